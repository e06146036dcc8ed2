/*
 * Holds process-wide state and helpers as static members. onCreate starts Crashlytics, obtains the
 * connectivity service, opens the private preferences and reads the server URLs from string
 * resources. Screens such as HistoryActivity then read and replace the logged-in user, the
 * selected vehicle and the vehicle and history lists through static getters and setters. Static
 * helpers check connectivity, show or dismiss one shared progress dialog, clear the cache
 * directory, show toasts and turn on immersive mode. The isOnline methods and the URL fields
 * depend on onCreate having run first.
 */
package com.velbevo.etisalat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.velbevo.etisalat.utils.Login;
import com.velbevo.etisalat.utils.Vehicle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FleetManApp extends Application {

	public static String fleetman_main_url = "";
	public static String fleetman_feedback_url = "";
	public static String fleetman_image_url = "";
	public static String fleetman_gcm_url = "203.0.113.10/spws/mapi/GCMRegister/";
	
	public static String GCM_SENDER_ID ="YOUR_GCM_SENDER_ID";
	public static String PackageName;
	
	/**
	 * Set in onCreate; both isOnline overloads dereference it.
	 */
	private static ConnectivityManager cm;
	/**
	 * These start as empty objects rather than null, so their getters return non-null values until
	 * a setter is given null.
	 */
	private static Login userLogin = new Login();
	private static Vehicle selVehicle = new Vehicle();
	private static List<Vehicle> vehicles = new ArrayList<Vehicle>();
	private static List<VehicleHistory> vehicleHistory = new ArrayList<VehicleHistory>();
	private static SharedPreferences mPrefs;
	
	@Override
	@SuppressLint("InlinedApi")
	public void onCreate() {
		super.onCreate();
		Crashlytics.start(this);
		
		// This is the first value of the shared dialog field, built on the application context;
		// showProgressDialog later replaces or clears it.
		FleetManApp.dialog = new ProgressDialog(this);
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		fleetman_main_url = getString(R.string.fleetman_main_url);
		FleetManApp.setmPrefs(getSharedPreferences("fleetman_prefs", Context.MODE_PRIVATE));
		fleetman_feedback_url = getString(R.string.fleetman_feedback_url);
		fleetman_image_url = getString(R.string.fleetman_image_url);
		
		FleetManApp.PackageName = getApplicationContext().getPackageName();
		
	}
	
	public static void setOpen_udid(String open_udid) {
	}
	
	public static SharedPreferences getmPrefs() {
		return mPrefs;
	}


	public static void setmPrefs(SharedPreferences mPrefs) {
		FleetManApp.mPrefs = mPrefs;
	}


	public static List<Vehicle> getVehicles() {
		return vehicles;
	}


	public static void setVehicles(List<Vehicle> vehicles) {
		FleetManApp.vehicles = vehicles;
	}


	/**
	 * Any failure while listing or deleting is swallowed, so callers get no sign that the cache
	 * was only partly removed.
	 */
	public static void deleteCache(Context context) {
	    try {
	        File dir = context.getCacheDir();

	        if (dir != null && dir.isDirectory()) {
	            deleteDir(dir);
	        }
	    } catch (Exception e) {
	    }
	}

	/**
	 * Deletes depth-first and stops at the first failure, returning false. A directory is deleted
	 * only after its children, because File.delete fails on a non-empty directory. For example,
	 * with cache/a/b.txt it deletes b.txt, then a, then cache itself.
	 */
	static public boolean deleteDir(File dir) {
	    if (dir != null && dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    // This line is reached both for plain files and for directories whose children are all
	    // gone.
	    return dir.delete();
	}
	public static List<VehicleHistory> getVehicleHistory() {
		return vehicleHistory;
	}


	public static void setVehicleHistory(List<VehicleHistory> vehicleHistory) {
		FleetManApp.vehicleHistory = vehicleHistory;
	}


	static ProgressDialog dialog;
	
	@SuppressLint("InlinedApi")
	public static void enableImmersivemode(Activity ctx){
		// The immersive-sticky flag exists from KitKat on, so older versions keep their default
		// system UI.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	        ctx.getWindow().getDecorView().setSystemUiVisibility(
	        		View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	        		| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	        		| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	        		| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	        		| View.SYSTEM_UI_FLAG_FULLSCREEN
	        		| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
	/**
	 * Returns true while a connection is still being set up, not only once it is connected; a null
	 * active network means there is no network at all.
	 */
	public static boolean isOnline(){
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo == null)
	        return false;
	    return netInfo.isConnectedOrConnecting();
	}
	
	public static Login getUserLogin() {
		return userLogin;
	}


	public static void setUserLogin(Login userLogin) {
		
		
		FleetManApp.userLogin = userLogin;
		FleetManApp.userLogin.Url = "http://"+userLogin.Url+"/Fleetmanspws/Serv.svc/";
		
	}


	public static void Toast(Context ctx,String text){
		Toast toast= Toast.makeText(ctx,text, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static Vehicle getSelVehicle() {
		return selVehicle;
	}


	public static void setSelVehicle(Vehicle selVehicle) {
		FleetManApp.selVehicle = selVehicle;
	}


	/**
	 * Works like isOnline() but shows a toast only when there is no active network; a network that
	 * exists but is not connecting returns false with no message.
	 */
	public static boolean isOnline(Context ctx){
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo == null){
	    	Toast.makeText(ctx, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
	        return false;
	    }
	    return netInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Status 1 shows a dialog that cannot be dismissed by touching outside it but can be cancelled
	 * with Back. Status 0 cancels it if it is showing and drops the reference, and any other
	 * status does nothing. Only one dialog is tracked, so a second status 1 replaces the
	 * reference.
	 */
	public static void showProgressDialog(int status,Context ctx){
		switch(status){
			case 1:
				dialog = ProgressDialog.show(ctx, "", "Please wait..", false, true);
				dialog.setCanceledOnTouchOutside(false);
				break;
			case 0:
				if( dialog != null && dialog.isShowing() )
					dialog.cancel();
				dialog = null;
				break;
		}
	}
}
