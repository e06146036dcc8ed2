package com.velbevo.etisalat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map of the one selected vehicle: the fleet map, keeping only that vehicle from each poll.
 */
public class MapActivity extends MutlipleMapActivity {

	@Override
	public void onTaskComplete(JSONObject jobj) {
		if (jobj != null) {
			try {
				JSONArray all = jobj.getJSONArray("vehicles");
				JSONArray selected = new JSONArray();
				for (int i = 0; i < all.length(); i++) {
					if (FleetManApp.getSelVehicle().VehicleUno.equals(all.getJSONObject(i).optString("VehicleUno")))
						selected.put(all.get(i));
				}
				jobj.put("vehicles", selected);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onTaskComplete(jobj);
	}
}
