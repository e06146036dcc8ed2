/*
 * An ImageView that turns its image with the R.anim.rotate animation in discrete jumps, like a
 * frame-based spinner. The XML constructors read frameCount (default 12) and frameDuration
 * (default 1000 ms) and start the animation, except in edit mode. The code-only constructor starts
 * nothing, so callers must use setAnimation(int, int).
 */
package com.velbevo.etisalat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class ProgressView extends ImageView {

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()) {
			setAnimation(attrs);
		}
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			setAnimation(attrs);
		}
	}

	public ProgressView(Context context) {
		super(context);
	}

	private void setAnimation(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.ProgressView);
		int frameCount = typedArray.getInt(R.styleable.ProgressView_frameCount,
				12);
		int duration = typedArray.getInt(R.styleable.ProgressView_frameDuration,
				1000);
		// The TypedArray is recycled as soon as both values are read.
		typedArray.recycle();

		setAnimation(frameCount, duration);
	}

	public void setAnimation(final int frameCount, final int duration) {
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate);
		animation.setDuration(duration);
		// step through the rotation in discrete frames
		animation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				// Rounds progress down to whole steps. With 12 frames, input 0.49 gives
				// floor(5.88)/12 ≈ 0.417 and input 0.5 gives 0.5, so the image jumps 1/12 of the
				// rotation at a time.
				return (float) Math.floor(input * frameCount) / frameCount;
			}
		});

		startAnimation(animation);
	}
}
