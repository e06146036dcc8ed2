/*
 * Binds a list of Vehicle reports to list rows and filters them by text. The constructor copies
 * the given list into vehicleList, which getView, getCount and getItem all read. Rows are recycled
 * through a TextHolder kept as the view tag, and each bind loads a status image by URL with a
 * bundled drawable as placeholder and fallback. VehicleFilter matches location, vehicle ID or
 * registration number, then publishes the result by building a new adapter around the matches and
 * installing it on the ListView.
 */
package com.velbevo.etisalat.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevo.etisalat.FleetManApp;
import com.velbevo.etisalat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VehicleAdapter extends ArrayAdapter<Vehicle> {
  /**
   * Private copy of the constructor list. Every row, count and item lookup reads this list rather
   * than ArrayAdapter's own storage.
   */
  private List<Vehicle> vehicleList = new ArrayList<Vehicle>();
  private List<Vehicle> fiteredVehicleList;
  private Activity context;
  private int layoutResourceId;
  private LayoutInflater inflator;
  int progress, total;
  Typeface tf;
  ListView lv;
  int blueColor;
  private VehicleFilter filter;
  public VehicleAdapter(ListView _lv,Activity _context, int textViewResourceId, List<Vehicle> mposts) {

    super(_context, textViewResourceId, mposts);
    vehicleList.addAll(mposts);
    fiteredVehicleList = new ArrayList<Vehicle> ();
    fiteredVehicleList.addAll(vehicleList);
    
    this.inflator = _context.getLayoutInflater();
    this.context=_context;
    this.lv=_lv;
    layoutResourceId = textViewResourceId;
    blueColor=Color.parseColor("#0099CB");
    // Creates the VehicleFilter up front so later getFilter calls reuse the same instance.
    getFilter();
  }
   
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  int greenColor=Color.parseColor("#A4C639");
    View row = convertView;
    TextHolder holder = null;
    
    if(row == null)
    {
        if(inflator!=null)
        row = inflator.inflate(layoutResourceId, parent, false);

        // View lookups and styling happen only when a row is inflated; a recycled row takes its
        // holder back from the tag.
        holder = new TextHolder();
        holder.vehicleType = (TextView)row.findViewById(R.id.vType);
        holder.registerNo = (TextView)row.findViewById(R.id.registerNo);
        holder.vehicleDate = (TextView)row.findViewById(R.id.vDate);
        holder.ivStatus = (ImageView)row.findViewById(R.id.ivStatus);
        holder.vehicleDriver = (TextView)row.findViewById(R.id.vDriver);
        holder.vehicleDriverMob=(TextView)row.findViewById(R.id.vDriverMobile);
        holder.vehicleStatus = (TextView)row.findViewById(R.id.vStatus);
        holder.vehicleStatusSpl = (TextView)row.findViewById(R.id.vStatusspl);
        holder.vehicleID = (TextView)row.findViewById(R.id.vID);     
        holder.vehicleSpeed = (TextView)row.findViewById(R.id.vSpeed);
       
        holder.vehicleSpeed.setTextAppearance(context, R.style.SpeedoText);
        holder.vehicleSpeed.setTextColor(Color.RED);
        holder.vehicleSpeed.setTextSize(15.0f);
        
        holder.vehicleLoc = (TextView)row.findViewById(R.id.vLocation);

        holder.vehicleID.setTextColor(blueColor);
        holder.vehicleID.setTextSize(15.0f);
        // Each typeface goes on the view found by the given id, here the speed view and the
        // location view.
        this.setFont(row, holder.vehicleSpeed, "fonts/federation.ttf", R.id.vSpeed);
        this.setFont(row, holder.vehicleID, "fonts/DroidSansBold.ttf", R.id.vLocation);
        
        row.setTag(holder);
    } 
    else 
    {
        holder = (TextHolder)row.getTag();
    }
    
    // For Status "2" and FolderName F, this requests FleetManApp.fleetman_image_url + "F/Move.png"
    // and shows the bundled green car while loading or if the load fails.
    Picasso.with(context)
    .load(FleetManApp.fleetman_image_url + vehicleList.get(position).FolderName+"/"+vehicleList.get(position).getRemoteImageByStatus())
    .placeholder(vehicleList.get(position).getImageByStatus())
    .error(vehicleList.get(position).getImageByStatus())
    .into(holder.ivStatus);
    
    
    holder.vehicleDate.setText(vehicleList.get(position).LocDate);
    holder.vehicleSpeed.setText(vehicleList.get(position).Speed);
    holder.vehicleDriver.setText("Driver: "+vehicleList.get(position).DriverName);
    holder.vehicleDriverMob.setText("Mobile: "+vehicleList.get(position).DriverMobile);
    // Visibility is set on every bind because a recycled row may still hide or show these views as
    // they were for the previous vehicle.
    holder.vehicleDriverMob.setVisibility(vehicleList.get(position).isMobVisible());
    holder.vehicleType.setText("Vehicle Type: "+vehicleList.get(position).VehicleModal);
    holder.registerNo.setText("Registration Number: "+vehicleList.get(position).getRegistrationNo());
    holder.vehicleDriver.setVisibility(vehicleList.get(position).isDriverVisible());
    holder.vehicleStatusSpl.setText(vehicleList.get(position).isOverSpeedingOrIdling());
    holder.vehicleStatusSpl.setTextColor(vehicleList.get(position).setStatusColor());
    if (vehicleList.get(position).shouldAnimate()) {
    	holder.vehicleStatusSpl.startAnimation(blinkText());
	} else {
		// Clearing is needed because a recycled row may still be blinking from a flagged vehicle
		// it showed before.
		holder.vehicleStatusSpl.clearAnimation();
	}
    
    holder.vehicleStatus.setText("Status: "+vehicleList.get(position).StatusDuration);
    
    String loc=vehicleList.get(position).LocationEN;
    
    // LocationEN must be non-null here. Only one leading comma is dropped, so ",Area" becomes
    // "Area".
    if(loc.startsWith(","))
    {
    	loc=loc.substring(1, loc.length());
    }
    holder.vehicleLoc.setText(loc);
    holder.vehicleID.setText("Vehicle ID: "+vehicleList.get(position).VehicleID);
    return row;
  }

  private Animation blinkText() {
	  
	  // Fades alpha from 0 to 1 over 75 ms and then back, repeating without end, so the alert text
	  // blinks with a 150 ms full cycle until its animation is cleared.
	  Animation anim = new AlphaAnimation(0.0f, 1.0f);
	  anim.setDuration(75); 													//manage the time of the blink with this parameter
	  anim.setStartOffset(1);
	  anim.setRepeatMode(Animation.REVERSE);
	  anim.setRepeatCount(Animation.INFINITE);
	  return anim;
  }

@Override
public Filter getFilter() {
	// Built on first use and kept, so every caller gets the same filter.
	if(filter == null) {
		filter = new VehicleFilter();
		}
	return filter;
}

void setFont(View row,TextView name,String path, int res)
{
	// Loads the typeface from the asset path and applies it to the view found by res in row.
	TextView view=(TextView)row.findViewById(res);
	Typeface font=Typeface.createFromAsset(context.getAssets(), path);
	view.setTypeface(font);
}
	
  /**
   * Caches a row's view lookups so binding a recycled row needs no findViewById calls.
   */
  static class TextHolder {
	  ImageView ivStatus;
	  TextView vehicleType;
	  TextView registerNo;
	  TextView vehicleDate;
	  TextView vehicleDriver,vehicleDriverMob;
	  TextView vehicleSpeed;
	  TextView vehicleStatus;
	  TextView vehicleStatusSpl;
	  TextView vehicleID;
	  TextView vehicleLoc;
	  String status="";
	 }

  @Override
	public int getCount() {
	return vehicleList.size();
}

@Override
	public Vehicle getItem(int item) {
	return vehicleList.get(item);
}

@Override
	public long getItemId(int position) {
	// Item ids are positions, so an id points to a different vehicle once the list is filtered.
	return position;
}

public class VehicleFilter extends Filter{

	@Override
	protected FilterResults performFiltering(CharSequence constraint){
	// Trimmed and lowercased, so " ABC " matches "abc". The fields are trimmed and lowercased the
	// same way below.
	CharSequence sequence=constraint.toString().trim().toLowerCase();
	FilterResults result=new FilterResults();
	if(sequence.toString().isEmpty() || sequence==null || sequence.toString().length()<=0)
	{
	synchronized (this) {
		
	// Empty text returns the whole vehicleList object itself, not a copy.
	result.values=vehicleList;
	result.count=vehicleList.size();
	
	}
	}
	else
	{
	ArrayList<Vehicle> filteredItems=new ArrayList<Vehicle> ();
	
	for (int i = 0, l = vehicleList.size(); i < l; i++)
	{
		Vehicle v= vehicleList.get(i);
		 // && binds tighter than ||, so a vehicle is kept when any one of its three fields
		 // contains the text.
		 if(v.getLocationEN().toLowerCase().trim().contains(sequence) && !v.getLocationEN().isEmpty() 
				 || (v.getVehicleID().toLowerCase().trim().contains(sequence) && !v.getVehicleID().isEmpty()
				 || v.getRegistrationNo().toLowerCase().trim().contains(sequence) && !v.getRegistrationNo().isEmpty())){
            filteredItems.add(v);
         }
	}
		result.count = filteredItems.size();
	    result.values = filteredItems;
	}
	return result;
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// The cast holds because both branches store an ArrayList.
		fiteredVehicleList=(ArrayList<Vehicle>)results.values;
		// Publishing replaces the ListView's adapter instead of notifying this one. The new
		// adapter's own filter then searches only the matches it was built with.
		VehicleAdapter adapterNew= new VehicleAdapter(lv,context,layoutResourceId,fiteredVehicleList);
		lv.setAdapter(adapterNew);
	}

	}
}
