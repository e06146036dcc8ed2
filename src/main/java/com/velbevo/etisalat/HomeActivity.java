/*
 * Shows the signed-in user's fleet vehicles as a list and reloads it from the server on a
 * repeating timer. Every server request goes through RestService, which calls back onTaskComplete.
 * That method looks at the shape of the JSON and treats it as a vehicle list, a
 * device-registration result or a login reply. A vehicle list is parsed with Gson, sorted into
 * five status lists for the bottom bar counts and shown through a VehicleAdapter. Tapping a row
 * opens a quick-action popup that starts the map, info, history or call screens. The refresh loop
 * shares one Handler and must be stopped before it is restarted; the push receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.velbevo.etisalat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.crashlytics.android.Crashlytics;
import com.velbevo.etisalat.utils.ActionItem;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.velbevo.etisalat.utils.Login;
import com.velbevo.etisalat.utils.QuickActionc;
import com.velbevo.etisalat.utils.RestService;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.velbevo.etisalat.utils.Vehicle;
import com.velbevo.etisalat.utils.VehicleAdapter;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenbetra.augmented_reality.activity.AugmentedActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RestService delivers each reply to onTaskComplete, with null on a connection error, and vehicle
 * rows report taps to onItemClick.
 */
public class HomeActivity extends SherlockActivity implements
		RestService.AsyncTaskCompleteListener<JSONObject>, AdapterView.OnItemClickListener {

	private SharedPreferences mPrefs;

	/**
	 * Stays true until the delayed bottom-bar reveal runs; it is cleared inside that posted
	 * runnable, not when the runnable is posted.
	 */
	private boolean isFirst = true;
	Vehicle selVehicle;

	SharedPreferences loginPrefs;

	/**
	 * Static, so it can be read without an instance; it is true between onStart and onStop.
	 */
	static public boolean isActivityRunning;
	private static int mSelectedRow = 0;
	ListView vehicleList;
	VehicleAdapter mAdapter;
	QuickActionc quickAction;
	GoogleCloudMessaging gcm;
	String regID;
	String user, pass;

	ActionItem mapItem, infoItem, calItem, historyItem;
	Style.Builder builder;
	int blueColor;

	Gson gson;

	Handler handler = new Handler();

	/**
	 * Static, so showProgressDialog(0) cancels whichever dialog was last shown through this field,
	 * even one from an earlier instance.
	 */
	private static ProgressDialog dialog;

	/**
	 * The five status lists are refilled by filterVehicleList from status codes 0 to 4 on every
	 * load, and statusClick shows one of them.
	 */
	private List<Vehicle> vMoveList = new ArrayList<Vehicle>();
	private List<Vehicle> vStopList = new ArrayList<Vehicle>();
	private List<Vehicle> vIdleList = new ArrayList<Vehicle>();

	private List<Vehicle> vNCList = new ArrayList<Vehicle>();
	private List<Vehicle> vIAList = new ArrayList<Vehicle>();

	/**
	 * The full list from the most recent successful parse; it is handed to FleetManApp before the
	 * augmented reality screen opens.
	 */
	private List<Vehicle> vehicles = new ArrayList<Vehicle>();

	private static Boolean isLoggedIn = false;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		Crashlytics.start(this);
		// At this point the prefs still hold the user from earlier runs, because the user from the
		// intent is written to the "user" key only further down.
		Crashlytics.setUserName(FleetManApp.getmPrefs().getString("user", ""));
		mPrefs = FleetManApp.getmPrefs();
		regID = mPrefs.getString("registration_id", null);

		user = getIntent().getStringExtra("user");

		vehicleList = (ListView) findViewById(R.id.vehicleList);

		vehicleList.setOnItemClickListener(this);
		// The launch intent takes the same path as later intents, so a notification that started
		// the activity is shown as a dialog.
		onNewIntent(getIntent());
		// The matching unregisterReceiver is in onDestroy; the two calls must stay paired.
		registerReceiver(onNotification, new IntentFilter(
				FleetManApp.PackageName + ".onPush"));
		// This 1000 ms style is used only for the "Vehicle List Updated" crouton.
		builder = new Style.Builder().setDuration(1000);
		blueColor = Color.parseColor("#0099CB");
		gcm = GoogleCloudMessaging.getInstance(this);
		gson = new Gson();

		loginPrefs = FleetManApp.getmPrefs();
		mPrefs.edit().putString("user", user).commit();
		// This dialog is closed by the first onTaskComplete call, which always calls
		// FleetManApp.showProgressDialog(0, this).
		FleetManApp.showProgressDialog(1, this);

		// Runs the first fetch right away and schedules the next ones.
		startUpdatingVehicleList();

	}

	/**
	 * Compares the installed versionCode with the stored "version_code" (default 0) and stores it
	 * when they differ. Example: stored 0, installed 5 returns true and stores 5, so the next call
	 * returns false. If the package lookup fails, vCode stays -1, which differs from the default
	 * and is stored.
	 */
	public boolean checkwhetherAppUpdated() {

		int vCode = -1;
		boolean isUpdated = false;
		try {
			vCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		if (vCode != mPrefs.getInt("version_code", 0)) {
			mPrefs.edit().putInt("version_code", vCode).commit();
			isUpdated = true;
		}

		return isUpdated;
	}

	/**
	 * onCreate also calls this with the launch intent; only the "NotMessage" extra is acted on.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {

			if (extras.containsKey("NotMessage")) {

				String msg = extras.getString("NotMessage");

				showAlertDialogue(msg, "Notification");

			}

		}

	}

	/**
	 * Each call also clears "not_msg" and sets "msg_count" to 1, including when it shows the
	 * version text. The Close button only dismisses the dialog.
	 */
	private void showAlertDialogue(String msg, String Title) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);

		alertDialog.setTitle(Title);
		alertDialog.setMessage(msg);
		alertDialog.setIcon(R.drawable.ic_launcher);

		alertDialog.setPositiveButton("Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		mPrefs.edit().putString("not_msg", "").commit();
		mPrefs.edit().putInt("msg_count", 1).commit();
		alertDialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isActivityRunning = true;
	}

	/**
	 * Loads the typeface from the asset path and applies it to the view found by res.
	 */
	void setFont(TextView name, String path, int res) {
		TextView view = (TextView) findViewById(res);
		Typeface font = Typeface.createFromAsset(getAssets(), path);
		view.setTypeface(font);
	}

	/**
	 * Builds a new popup and four action items on every call. The ids 1 to 4 chosen here are the
	 * ones the click listener below switches on.
	 */
	private void setupQuickAction() {
		quickAction = new QuickActionc(this);

		mapItem = new ActionItem(1, "Map", getResources().getDrawable(
				R.drawable.maps));
		infoItem = new ActionItem(2, "Info", getResources().getDrawable(
				R.drawable.info));
		historyItem = new ActionItem(3, "History", getResources().getDrawable(
				R.drawable.history));
		calItem = new ActionItem(4, "Call", getResources().getDrawable(
				R.drawable.call));

		quickAction
				.setOnActionItemClickListener(new QuickActionc.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickActionc source, int pos,
							int actionId) {

						if (actionId == 1) {
							startActivity(new Intent(HomeActivity.this,
									MapActivity.class));
						} else if (actionId == 2) {
							startActivity(new Intent(HomeActivity.this,
									VehicleInfoActivity.class));
						} else if (actionId == 3) {
							startActivity(new Intent(HomeActivity.this,
									HistoryActivity.class));
						} else if (actionId == 4) {
							// The call item is added only when a mobile number exists, but the
							// number is checked again here before dialing.
							if (selVehicle.DriverMobile.isEmpty()) {
								Toast.makeText(HomeActivity.this,
										"No Attached Mobile Number",
										Toast.LENGTH_SHORT).show();
							} else {

								AlertDialog.Builder builder = new AlertDialog.Builder(
										HomeActivity.this);
								builder.setIcon(R.drawable.ic_launcher);
								builder.setTitle("Vehicle: "
										+ selVehicle.VehicleID);
								builder.setMessage("Do you want to make a call to Driver "
										+ selVehicle.DriverName + " ?");
								builder.setPositiveButton(
										"Call",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// ACTION_CALL places the call without showing the
												// dialer, so the app needs the CALL_PHONE
												// permission.
												Intent intent = new Intent(
														Intent.ACTION_CALL);
												intent.setData(Uri
														.parse("tel:"
																+ selVehicle.DriverMobile));
												startActivity(intent);

											}
										});
								builder.setNegativeButton("Cancel", null);
								builder.show();
							}
						}

					}
				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home, menu);
		// The search item's action view is cast to EditText, so the menu layout must supply one.
		final MenuItem menuItem = menu.findItem(R.id.menu_search);

		final EditText searchText = (EditText) menuItem.getActionView();
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The list may not have been loaded yet
				if (mAdapter != null)
					mAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Expanding the search pauses the timer so a refresh does not replace the filtered
		// adapter; collapsing restarts it.
		menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Pending callbacks are removed first, so restarting leaves only one self-posting
				// loop.
				stopUpdatingVehicleList();
				startUpdatingVehicleList();
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				searchText.requestFocus();
				// Automatic refresh is paused while searching
				stopUpdatingVehicleList();
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

				return true;
			}
		});
		return true;
	}

	/**
	 * Logout clears the stored user and password and the cache, then finishes this screen. Refresh
	 * does one fetch without touching the timer.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.login:
			FleetManApp.getmPrefs().edit().putString("user", "")
					.commit();
			FleetManApp.getmPrefs().edit().putString("pass", "")
					.commit();
			FleetManApp.deleteCache(this);
			startActivity(new Intent(HomeActivity.this, LoginActivity.class));
			finish();
			break;
		case R.id.refresh:
			fetchVehicleList();
			break;
		case R.id.aReality:
			FleetManApp.setVehicles(vehicles);

			startActivity(new Intent(HomeActivity.this, AugmentedActivity.class));
			break;
		case R.id.version:

			// If the package lookup fails, ver stays empty and the dialog shows no message.
			String ver = "";
			try {
				ver = "FleetMan Version:"
						+ getPackageManager().getPackageInfo(getPackageName(),
								0).versionName + "\nPowered By Sample Systems";
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			showAlertDialogue(ver, getString(R.string.app_name));
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Sends the rating rounded with Math.round, so 3.5 stars is sent as "4". The request has a
	 * null listener, so the reply is not handled and the thank-you toast shows as soon as the
	 * request is started.
	 */
	public void showFeedBackDialogue() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View dialogueView = getLayoutInflater().inflate(R.layout.feedback, null);

		final RatingBar ratingBar = (RatingBar) dialogueView
				.findViewById(R.id.ratingBar1);

		final EditText feedBackText = (EditText) dialogueView
				.findViewById(R.id.etFeedback);

		builder.setView(dialogueView);
		builder.setTitle("Feedback");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("Send",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject fObj = new JSONObject();
						try {
							fObj.put("loginUno",
									FleetManApp.getUserLogin().loginUno);
							fObj.put("feedback", feedBackText.getText()
									.toString());
							fObj.put("rating",
									String.valueOf(Math.round(ratingBar
											.getRating())));
							// The online check runs only after the JSON is built, so a
							// JSONException is still caught while offline.
							if (!FleetManApp.isOnline()) {
								Toast.makeText(HomeActivity.this,
										"Check Your Internet Connection",
										Toast.LENGTH_SHORT).show();
							} else {
								new RestService(null,
										FleetManApp.fleetman_feedback_url, 0, 1)
										.execute(fObj);
								Toast.makeText(HomeActivity.this,
										"Thank you for your feedback!",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	/**
	 * The fields are prefilled from the stored login. The positive button's listener is swapped
	 * after the dialog is shown, so invalid input shakes the field and the dialog stays open.
	 */
	private void showLoginDialogue() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View dialogueView = getLayoutInflater().inflate(R.layout.dialog_signin,
				null);

		final EditText userText = (EditText) dialogueView
				.findViewById(R.id.username);
		final EditText passText = (EditText) dialogueView
				.findViewById(R.id.password);
		userText.setText(loginPrefs.getString("user", ""));
		passText.setText(loginPrefs.getString("pass", ""));
		builder.setView(dialogueView);
		builder.setTitle("FleetMan Login");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("Login",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(HomeActivity.this, "Exiting Fleetman!",
								Toast.LENGTH_SHORT).show();
						// The 500 ms delay lets the exit toast appear before the activity
						// finishes.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								finish();
							}
						}, 500);

					}
				});

		// create() and show() must run before getButton, because the dialog's buttons exist only
		// once it is shown.
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// Replaces the default handler so the dialog stays open on invalid input
		Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		theButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userText.getText().toString().isEmpty()) {
					shakeEditText(userText);
					Toast.makeText(HomeActivity.this,
							"Please enter username",
							Toast.LENGTH_SHORT).show();
				} else if (passText.getText().toString().isEmpty()) {
					shakeEditText(passText);
					Toast.makeText(HomeActivity.this,
							"Please enter password",
							Toast.LENGTH_SHORT).show();
				} else {

					// Kept in fields so that onTaskComplete can save them with setLoginPrefs if
					// the login succeeds.
					user = userText.getText().toString();
					pass = passText.getText().toString();

					if (FleetManApp.isOnline()) {
						showProgressDialog(1);
						startLoginProcess(user, pass);
					} else {
						Toast.makeText(HomeActivity.this,
								"Check Your Internet Connection",
								Toast.LENGTH_SHORT).show();
					}
					alertDialog.dismiss();

				}
			}
		});
	}

	/**
	 * Both values are URL-encoded, so user "a b" goes into the path as "a%20b". The reply reaches
	 * the login branch of onTaskComplete.
	 */
	private void startLoginProcess(String user, String pass) {
		new RestService(this, FleetManApp.fleetman_main_url + Uri.encode(user)
				+ "?pass=" + Uri.encode(pass), 1, 0).execute((JSONObject) null);

	}

	private void shakeEditText(EditText et) {

		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		et.startAnimation(shake);
	}

	/**
	 * Status 0 cancels the dialog if it is showing; 1 shows a new one that Back can cancel but an
	 * outside touch cannot; other values do nothing.
	 */
	private void showProgressDialog(int status) {

		switch (status) {
		case 0:
			if (dialog != null && dialog.isShowing())
				dialog.cancel();
			break;
		case 1:
			dialog = ProgressDialog
					.show(this, "", "Please wait..", false, true);
			dialog.setCanceledOnTouchOutside(false);
			break;

		default:
			break;
		}
	}

	/**
	 * The keys are tested in order: "vehicles" first, then "Status", and anything else is treated
	 * as a login reply. A null reply only shows the connection-error crouton.
	 */
	@Override
	public void onTaskComplete(JSONObject jobj) {
		FleetManApp.showProgressDialog(0, this);
		if (jobj == null) {
			Crouton.makeText(this, "Error in Connection!", Style.ALERT).show();
		} else {

			if (jobj.has("vehicles")) {
				// The anonymous TypeToken subclass keeps the generic type List<Vehicle>, which
				// Gson needs to build Vehicle objects rather than maps.
				Type collectionType = new TypeToken<List<Vehicle>>() {
				}.getType();

				List<Vehicle> vehicleArray = new ArrayList<Vehicle>();

				try {
					// If parsing fails, the exception is only logged and the previous list and
					// counts stay on screen.
					vehicleArray = gson.fromJson(
							jobj.getJSONArray("vehicles").toString(),
							collectionType);
					vehicles = vehicleArray;
					populateVehicleList(vehicleArray);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (jobj.has("Status")) {
				try {
					// Storing the current versionCode makes checkwhetherAppUpdated return false
					// until the installed version changes.
					if (jobj.getBoolean("Status")) {
						mPrefs.edit().putBoolean("gcm_isRegistered", true).commit();
						mPrefs.edit().putBoolean("gcm_isEnabled", true).commit();

						int vCode = -1;
						try {
							vCode = getPackageManager().getPackageInfo(
									getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						mPrefs.edit().putInt("version_code", vCode).commit();

						Toast.makeText(this,
								"Device Registered with FleetMan Server!",
								Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {

				try {
					// UserUno "0" means the login was rejected and any other value means it was
					// accepted. A missing key throws JSONException, which closes the progress
					// dialog.
					if (!jobj.getString("UserUno").contentEquals("0")) {
						isLoggedIn = true;
						FleetManApp.setUserLogin(gson.fromJson(
								jobj.toString(), Login.class));
						setLoginPrefs(user, pass, true);

						startUpdatingVehicleList();
					} else if (jobj.getString("UserUno").contentEquals("0")) {
						showProgressDialog(0);
						Crouton.makeText(this, "Invalid Username/Password",
								Style.ALERT).show();
						isLoggedIn = false;
						showLoginDialogue();
					}
				} catch (JSONException e) {
					showProgressDialog(0);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds Url + "Vehicle/" + UserUno + "?key=" + Key, so Url "base/", UserUno "12" and Key "k"
	 * give "base/Vehicle/12?key=k". It expects a stored login, and when offline it sends nothing.
	 */
	private void fetchVehicleList() {
		Login logUser = FleetManApp.getUserLogin();

		if (FleetManApp.isOnline()) {
			new RestService(this, logUser.Url + "Vehicle/" + logUser.UserUno
					+ "?key=" + logUser.Key, 0, 0)
							.execute((JSONObject) null);
		}
	}

	/**
	 * Rebuilds the status lists and a new adapter over the full list on every load, so an active
	 * search filter is dropped.
	 */
	private void populateVehicleList(List<Vehicle> vehicleArray) {
		clearList();
		filterVehicleList(vehicleArray);

		mAdapter = new VehicleAdapter(vehicleList, this,
				R.layout.vehiclerow, vehicleArray);
		((TextView) findViewById(R.id.tvVehicleNo)).setText(vehicleArray.size() + "");
		vehicleList.setAdapter(mAdapter);
		vehicleList.setOnItemClickListener(this);
		showProgressDialog(0);
		// Pending croutons are cancelled first so the update notice shows at once instead of
		// waiting in the queue.
		Crouton.cancelAllCroutons();
		Crouton.makeText(this, "Vehicle List Updated",
				builder.build()).show();

		vehicleList.setTextFilterEnabled(true);
		if (isFirst) {
			// Reveal the status bar with an animation after the first load
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isFirst = false;
					findViewById(R.id.bottomBar).setVisibility(
							View.VISIBLE);
					findViewById(R.id.totalNo).setVisibility(View.VISIBLE);
					findViewById(R.id.bottomBar).startAnimation(
							AnimationUtils.loadAnimation(getApplicationContext(),
									R.anim.slide_up));

				}
			}, 1000);
		}

	}

	/**
	 * Writes the user, password and login flag to the "fleetman_login_prefs" file with a single
	 * commit.
	 */
	private void setLoginPrefs(String user, String pass, Boolean status) {
		SharedPreferences.Editor editor = getSharedPreferences(
				"fleetman_login_prefs", MODE_PRIVATE).edit();
		editor.putString("user", user);
		editor.putString("pass", pass);
		editor.putBoolean("isLoggedIn", status);

		editor.commit();
	}

	/**
	 * Stopping the timer keeps the Handler from fetching after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Crouton.cancelAllCroutons();
		stopUpdatingVehicleList();
		unregisterReceiver(onNotification);
	}

	/**
	 * Reads the "notMsg" extra, a different key from the "NotMessage" extra handled in
	 * onNewIntent.
	 */
	BroadcastReceiver onNotification = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			showAlertDialogue(intent.getStringExtra("notMsg"), "Notification");
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		isActivityRunning = false;
	}

	// Fetches the vehicle list now and then every five minutes
	Runnable UpdateRunnable = new Runnable() {

		@Override
		public void run() {
			// Fetches first and then posts itself again after 300000 ms; removeCallbacks in
			// stopUpdatingVehicleList is the only thing that ends the loop.
			fetchVehicleList();
			handler.postDelayed(this, 600000 / 2);
		}
	};

	/**
	 * Runs the runnable directly on the calling thread, so the fetch starts at once. Each call
	 * without a stop first starts another loop that posts itself.
	 */
	private void startUpdatingVehicleList() {
		UpdateRunnable.run();
	}

	private void stopUpdatingVehicleList() {
		handler.removeCallbacks(UpdateRunnable);
	}

	/**
	 * Has the public void (View) signature that XML onClick handlers need. It swaps in an adapter
	 * over one status list, which the search box does not filter, because the search filters
	 * mAdapter.
	 */
	public void statusClick(View v) {
		VehicleAdapter adapter = null;
		switch (v.getId()) {
		case R.id.vMove:
			setAdapterWithList(adapter, vMoveList);
			break;
		case R.id.vStop:
			setAdapterWithList(adapter, vStopList);
			break;
		case R.id.vIdle:
			setAdapterWithList(adapter, vIdleList);
			break;
		case R.id.vNC:
			setAdapterWithList(adapter, vNCList);
			break;
		case R.id.vIA:
			setAdapterWithList(adapter, vIAList);
			break;

		default:
			break;
		}
	}

	/**
	 * The adapter argument is replaced by a new adapter on every call.
	 */
	private void setAdapterWithList(VehicleAdapter adapter, List<Vehicle> vList) {
		adapter = new VehicleAdapter(vehicleList, this, R.layout.vehiclerow,
				vList);
		vehicleList.setAdapter(adapter);
	}

	/**
	 * Must run before each refill, or the counts would add up across refreshes.
	 */
	private void clearList() {
		vStopList.clear();
		vIdleList.clear();
		vMoveList.clear();
		vIAList.clear();
		vNCList.clear();
	}

	/**
	 * Status must be numeric, because parseInt throws on anything else. Codes 0 to 4 map to stop,
	 * idle, move, IA and NC; other codes stay only in the full list. Example: statuses "2", "0"
	 * and "7" give move 1 and stop 1 out of 3.
	 */
	private void filterVehicleList(List<Vehicle> vArray) {

		for (Vehicle v : vArray) {

			switch (Integer.parseInt(v.Status)) {
			case 0:
				vStopList.add(v);
				break;
			case 1:
				vIdleList.add(v);

				break;
			case 2:
				vMoveList.add(v);
				break;
			case 3:
				vIAList.add(v);
				break;
			case 4:
				vNCList.add(v);
				break;
			}

		}
		updateBottomStatusTitles();
	}

	private void updateBottomStatusTitles() {
		// The Handler was created on the main thread, so the buttons are updated there with the
		// list sizes as they are when the runnable runs.
		handler.post(new Runnable() {

			@Override
			public void run() {
				((Button) findViewById(R.id.btnMove)).setText("Move("
						+ vMoveList.size() + ")");

				((Button) findViewById(R.id.btnStop)).setText("Stop("
						+ vStopList.size() + ")");
				((Button) findViewById(R.id.btnIdle)).setText("Idle("
						+ vIdleList.size() + ")");
				((Button) findViewById(R.id.btnNC)).setText("NC("
						+ vNCList.size() + ")");
				((Button) findViewById(R.id.btnIA)).setText("IA("
						+ vIAList.size() + ")");

			}
		});
	}

	/**
	 * Rows with an empty LocationEN open no popup. For the others the popup is rebuilt with the
	 * call item only when a mobile number exists. The intents it starts carry no extras; the
	 * chosen vehicle is stored with FleetManApp.setSelVehicle.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		selVehicle = (Vehicle) parent.getItemAtPosition(position);

		if (!selVehicle.LocationEN.isEmpty()) {
			if (quickAction != null)
				quickAction = null;
			setupQuickAction();
			quickAction.addActionItem(mapItem);
			quickAction.addActionItem(infoItem);
			if (!selVehicle.DriverMobile.isEmpty())
				quickAction.addActionItem(calItem);
			quickAction.addActionItem(historyItem);
			quickAction.mAnimateTrack(false);
			quickAction.show(view);
			mSelectedRow = position;
			FleetManApp.setSelVehicle(selVehicle);
		}

	}

}
