/*
 * Holds one position record of a vehicle, all as strings. Helpers turn the ignition and status
 * codes into a label, a local drawable and a remote image file name.
 */
package com.velbevo.etisalat;

public class VehicleHistory {
	public String DeviceID;
	public String LocDate;
	public String Lon;
	public String Status;
	public String Lat;
	public String Ignition;
	public String VehicleUno;
	public String Location;
	public String FolderName;
	public String VehicleID;
	public String Speed;
	
	
	public String getIgnition(){
		// "1" gives "On". Any other value gives "Off".
		return Ignition.contentEquals("1")?"On":"Off";
	}
	
	public int getImageByStatus(){
		int imageId = R.drawable.car_gray;
		// Integer.parseInt throws on a non-numeric Status. Codes other than 0 to 4 keep the gray
		// default.
		switch(Integer.parseInt(Status)){
		case 0:
			imageId = R.drawable.car_red;
			break;
		case 1:
			imageId = R.drawable.car_yellow;
			break;
		case 2:
			imageId = R.drawable.car_green;
			break;
		case 3:
			imageId = R.drawable.car_gray;
			break;
		case 4:
			imageId = R.drawable.car_blue;
			break;	
		}
		return imageId;
	}
	
	public String getRemoteImageByStatus(){
		String imgName = null;
		// Codes other than 0 to 4 return null.
		switch(GConvert.ToInt(Status)){
		case 0:
			imgName = "Stop.png";
			break;
		case 1:
			imgName = "Idle.png";
			break;
		case 2:
			imgName = "Move.png";
			break;
		case 3:
			imgName = "Inactive.png";
			break;	
		case 4:
			imgName = "NC.png";
			break;		
		}
		return imgName;		
	}
}
