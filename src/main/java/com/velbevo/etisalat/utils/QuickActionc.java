package com.velbevo.etisalat.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbevo.etisalat.R;

/**
 * A popup anchored under a view, showing a row of action items (icon above title). A tap on an
 * item calls the listener with the item's position and action id, then closes the popup.
 */
public class QuickActionc extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickActionc source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout track;
	private OnActionItemClickListener listener;
	private boolean animateTrack = true;

	public QuickActionc(Context context) {
		super(context);
		this.context = context;
		track = new LinearLayout(context);
		setContentView(track);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void addActionItem(final ActionItem item) {
		final int pos = track.getChildCount();
		TextView view = new TextView(context);
		view.setText(item.getTitle());
		view.setTextColor(Color.WHITE);
		view.setPadding(16, 8, 16, 8);
		view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(QuickActionc.this, pos, item.getActionId());
				dismiss();
			}
		});
		track.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/** Turns the items' entry animation on or off. */
	public void mAnimateTrack(boolean animate) {
		animateTrack = animate;
	}

	public void show(View anchor) {
		if (animateTrack)
			track.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
		showAsDropDown(anchor);
	}
}
