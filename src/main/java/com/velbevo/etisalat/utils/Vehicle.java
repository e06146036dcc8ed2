/*
 * Holds one tracked vehicle's latest report as raw strings and turns it into display values for a
 * list row. These values are null-safe text, ignition and alert labels, an alert colour, a blink
 * flag, view visibilities and a status icon. Status is a numeric code read by two lookups: one
 * picks a bundled drawable and the other picks a remote image file name. Most methods dereference
 * their fields directly, so those fields must be set before the method is called.
 */
package com.velbevo.etisalat.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.velbevo.etisalat.GConvert;
import com.velbevo.etisalat.R;

public class Vehicle {
	public String DeviceID;
	public String FolderName;
	public String RegistrationNo;
	public String Lat;
	public String Lon;
	public String LocDate;
	public String LocationEN;
	public String Speed;
	public String Ignition;
	public String Status;
	public String StatusDuration;
	public String VehicleType;
	public String OverSpeeding;
	public String Ideling;
	public String VehicleUno;
	public String DriverName;
	public String VehicleModal;
	public String DriverMobile;
	public String VehicleID;
	
	public String getRegistrationNo(){
		
		// TextUtils.isEmpty treats null as empty, so a null field comes back as "" and the list
		// filter can lowercase and search it without a null check.
		return TextUtils.isEmpty(RegistrationNo)? "" : RegistrationNo;
	}
	public String getLocationEN(){
		return TextUtils.isEmpty(LocationEN) ? "" : LocationEN ;
	}
	public String getVehicleID(){
		return TextUtils.isEmpty(VehicleID) ? "" : VehicleID ;
	}
	@Override
	public String toString() {
		// Returns the raw field, which, unlike getLocationEN, is not replaced by "" when null.
		return LocationEN;
	}
	public String getIgnition() {
		// The match is exact and case-sensitive: only "True" gives "On", while "true" or any other
		// text gives "Off".
		return Ignition.contentEquals("True") ? "On" : "Off";
	}
	public String isOverSpeedingOrIdling() {
		// Overspeeding wins when both flags are "1". setStatusColor uses the same order, so the
		// label and colour agree: both flags set gives "OverSpeeding" in red.
		return OverSpeeding.contentEquals("1") ? "OverSpeeding" : Ideling.contentEquals("1")? "Excessive\nIdling" :"";
	}
	public int setStatusColor() {
		return OverSpeeding.contentEquals("1") ? Color.RED : Ideling.contentEquals("1")? Color.GRAY : Color.WHITE;
	}
	
	public Boolean shouldAnimate(){
		// True when either flag is exactly "1", which is the same case in which the label above is
		// non-empty.
		return OverSpeeding.contentEquals("1") || Ideling.contentEquals("1")? true:false;
	}
	
	public int getImageByStatus() {
        //stop:red
        //move:green
        //idle:yellow
        //no communication:blue
        //anything else:gray
        int imgStatusResource;
        // parseInt throws on non-numeric text. Code 3 has no case here and shows gray, though
        // getRemoteImageByStatus names Inactive.png for it.
        switch (Integer.parseInt(Status)) {
            //stop
            case 0:
                imgStatusResource = R.drawable.car_red;
                break;
            //idle
            case 1:
                imgStatusResource = R.drawable.car_yellow;
                break;
            //move
            case 2:
                imgStatusResource = R.drawable.car_green;
                break;
            //no communication
            case 4:
                imgStatusResource = R.drawable.car_blue;
                break;
            default:
                imgStatusResource = R.drawable.car_gray;
        }

        return imgStatusResource;
    }

	public int isMobVisible() {
		return DriverMobile.isEmpty() ? View.GONE : View.VISIBLE;
	}
	public int isDriverVisible() {
		return DriverName.isEmpty() ? View.GONE : View.VISIBLE;
	}
	public String getRemoteImageByStatus() {
		String imageName = null ;
		
		// Codes outside 0 to 4 leave imageName null.
		switch(GConvert.ToInt(Status)){
			case 0 :
				imageName = "Stop.png";

				break;
			case 1 :
				imageName = "Idle.png";

				break;
			case 2 :
				imageName = "Move.png";
				break;
			case 3 :
				imageName = "Inactive.png";
				break;
			case 4 :
				imageName = "NC.png";
				break;
	
		}
		return imageName;
	}
}
