/*
 * Binds a list of VehicleHistory entries to list rows showing speed, an ignition label, a location
 * and LocDate. The constructor copies the list into vehicleList, which getView reads, while the
 * row count comes from ArrayAdapter's own list passed to super. Rows are recycled through a
 * TextHolder stored as the view tag. Unlike VehicleAdapter, there is no text filter and no status
 * image.
 */
package com.velbevo.etisalat.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevo.etisalat.R;
import com.velbevo.etisalat.VehicleHistory;

import java.util.ArrayList;
import java.util.List;

public class VehicleHistoryAdapter extends ArrayAdapter<VehicleHistory> {
	private List<VehicleHistory> vehicleList = new ArrayList<VehicleHistory>();
	private Activity context;
	private int layoutResourceId;
	private LayoutInflater inflator;
	int progress, total;
	Typeface tf;
	ListView lv;
	int blueColor;

	public VehicleHistoryAdapter(ListView _lv, Activity _context,
			int textViewResourceId, List<VehicleHistory> mposts) {

		super(_context, textViewResourceId, mposts);
		vehicleList.addAll(mposts);

		this.inflator = _context.getLayoutInflater();
		this.context = _context;
		this.lv = _lv;
		layoutResourceId = textViewResourceId;
		blueColor = Color.parseColor("#0099CB");
		// getFilter is not overridden here, so this reaches ArrayAdapter's default filter, and the
		// result is not kept.
		getFilter();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int greenColor = Color.parseColor("#A4C639");
		View row = convertView;
		TextHolder holder = null;

		if (row == null) {
			if (inflator != null)
				row = inflator.inflate(layoutResourceId, parent, false);

			// Lookups and styling run only when a row is inflated; a recycled row reuses the
			// holder from its tag.
			holder = new TextHolder();
			holder.vehicleIgnition = (TextView) row.findViewById(R.id.vHisIgnition);
			holder.vehicleID = (TextView) row.findViewById(R.id.vHisID);
			holder.vehicleSpeed = (TextView) row.findViewById(R.id.vHisSpeed);
			holder.vehicleSpeed.setTextAppearance(context, R.style.SpeedoText);
			holder.vehicleSpeed.setTextColor(Color.RED);
			holder.vehicleSpeed.setTextSize(15.0f);

			holder.vehicleLoc = (TextView) row.findViewById(R.id.vHisLocation);

			holder.vehicleID.setTextColor(blueColor);
			holder.vehicleID.setTextSize(15.0f);
			// The speed view gets the federation font, and the view with id vHisLocation gets the
			// bold font.
			this.setFont(row, holder.vehicleSpeed, "fonts/federation.ttf",
					R.id.vHisSpeed);
			this.setFont(row, holder.vehicleID, "fonts/DroidSansBold.ttf",
					R.id.vHisLocation);

			row.setTag(holder);
		} else {
			holder = (TextHolder) row.getTag();
		}

		holder.vehicleSpeed.setText(vehicleList.get(position).Speed);
		holder.vehicleIgnition.setText("Ignition: "+ vehicleList.get(position)
				.getIgnition());
		// Location must be non-null. One leading comma is dropped, so ",Area" becomes "Area".
		String loc = vehicleList.get(position).Location;

		if (loc.startsWith(",")) {
			loc = loc.substring(1, loc.length());
		}
		// The date goes into the view held as vehicleLoc, and the trimmed location goes into the
		// view held as vehicleID.
		holder.vehicleLoc.setText(vehicleList.get(position).LocDate);
		holder.vehicleID.setText(loc);
		

		return row;
	}

	void setFont(View row, TextView name, String path, int res) {
		TextView view = (TextView) row.findViewById(res);
		Typeface font = Typeface.createFromAsset(context.getAssets(), path);
		view.setTypeface(font);
	}

	/**
	 * Holds the views found at inflation so recycled rows skip findViewById.
	 */
	static class TextHolder {
		TextView vehicleIgnition;
		TextView vehicleDate;
		TextView vehicleSpeed;
		TextView vehicleID;
		TextView vehicleLoc;
	}
}
