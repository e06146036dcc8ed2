/*
 * Signs a user in against the fleet server and opens HomeActivity on success. onCreate fills the
 * fields from saved preferences and decrypts the stored password. onLogin validates the input,
 * encrypts the password and posts username and password as JSON with Ion. The asynchronous
 * callback clears the busy flag and reports failures with Crouton messages. On success it stores
 * the parsed login in FleetManApp, saves the encrypted password and finishes this activity.
 */
package com.velbevo.etisalat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.crashlytics.android.Crashlytics;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.velbevo.etisalat.utils.Hashing;
import com.velbevo.etisalat.utils.Login;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONException;

public class LoginActivity extends SherlockActivity{

	String pass;
	String user;
	EditText passEt;
	EditText userEt;
	View progressBar;
	SharedPreferences loginPrefs;
	/**
	 * Set while a request is in flight and left set after success; while it is true, onLogin shows
	 * a wait toast instead of sending.
	 */
	boolean isLoggingIn = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Crashlytics.start(this);
		getSupportActionBar().hide();
		
		loginPrefs = FleetManApp.getmPrefs();

		userEt=(EditText) findViewById(R.id.etUser);
		passEt=(EditText) findViewById(R.id.etPass);

		userEt.setHint("Username");
		passEt.setHint("Password");
		
		progressBar = findViewById(R.id.progress);
		
		if(!loginPrefs.getString("pass","" ).isEmpty()){ // if previously logged in
			// Uses the same key as onLogin, so this reverses the encryption applied before the
			// password was saved; with nothing saved, pass stays null and the field shows empty.
			pass = Hashing.Decrypt(Hashing.GetHashKey(getString(R.string.hash_key)), (loginPrefs.getString("pass","") ));
		}
		
		userEt.setText(loginPrefs.getString("user", ""));
		passEt.setText(pass);
		
	}


	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	public void onLogin(View v) throws JSONException {
		
		FleetManApp.deleteCache(this);
		if (isLoggingIn){ // a login is already in progress
			FleetManApp.Toast(this, "Please Wait..");
		}else {
			
			Crouton.cancelAllCroutons();
			//retrieve and validate username + password
			user = userEt.getText().toString().trim();
			pass = passEt.getText().toString().trim();
			
			// Fields are checked after trimming, username first; an empty one is shaken and no
			// request is sent.
			if (user.isEmpty()){
				shakeEditText(userEt);
			} else if (pass.isEmpty()){
				shakeEditText(passEt);
				
			} else if (FleetManApp.isOnline(this)){
				
				// The encrypted form replaces pass, so it is both what the server receives and
				// what setloginPrefs later stores.
				pass = Hashing.Encrypt(Hashing.GetHashKey(getString(R.string.hash_key)), pass);
				progressBar.setVisibility(View.VISIBLE);
				isLoggingIn = true;

				JsonObject param = new JsonObject();
				param.addProperty("username",user);
				param.addProperty("password",pass);
				
				//make post request to login using Ion network library
				Ion.with(this)
			      	 .load(FleetManApp.fleetman_main_url)
			      	 .setJsonObjectBody(param)
			         .asJsonObject()
					 .setCallback(new FutureCallback<JsonObject>() {

			            @Override
			            public void onCompleted(Exception e, JsonObject jobj) {
			            	
			            	FleetManApp.showProgressDialog(0,LoginActivity.this);
			            	isLoggingIn = false;
			            	progressBar.setVisibility(View.INVISIBLE);
			            	// Ion passes a null result when the request fails, for example on a
			            	// network error or a body that is not JSON; e itself is not inspected.
			            	if (jobj==null){ // connection error
			            		Crouton.makeText(LoginActivity.this, "Error in Connection!",Style.ALERT).show();
			            	}
			            	else {
			            		try {
			            			// A UserUno of "0" is treated as rejected credentials; any
			            			// other value counts as a successful login.
			            			if(jobj.get("UserUno").getAsString().equals("0")) // unauthenticated
				            		{
										Crouton.makeText(LoginActivity.this, "Invalid Username/Password", Style.ALERT).show();
				            		}
				            		else //authenticated
				            		{	
				            			FleetManApp.setUserLogin(new Gson().fromJson(jobj.toString(),Login.class));
					            		setloginPrefs(user,pass,true);
					            		
				            			// Set again so that taps between here and finish() cannot
				            			// start a second request.
				            			isLoggingIn = true;
				            			
				            			Intent intent= new Intent(LoginActivity.this,HomeActivity.class);
				            			intent.putExtra("user", user);
				            			startActivity(intent);     
				            			finish();
					            	}
			            		} catch (JsonIOException ex) {
			            			ex.printStackTrace();
			            		}
			            	}
			            }
			        });
			}
			
		}
	}
	
	private Boolean isFirstLaunch() {
		return loginPrefs.getBoolean("first_launch", true);
	}
	
	private void shakeEditText(EditText et) {
		
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		et.startAnimation(shake);
	}
	
	/**
	 * Writes the encrypted password under "pass", the key onCreate reads back; commit saves it
	 * synchronously.
	 */
	private void setloginPrefs(String user, String pass, Boolean status) {
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		editor.putString("pass", pass);
		editor.commit();		
		
	}
	
	

}
