/*
 * Finds the id of the first category of type "booking" in the JSON config stored under
 * "fullNewJsonConfig". It then starts a BookingsTask for the reservations endpoint with that id
 * and finishes at once without setting a layout. Any failure (missing or malformed config, a
 * missing field, or a non-numeric id) is swallowed, and the id stays 0.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BookingsTask;

public class BookingLoginActivity extends Activity {
	private SharedPreferences preferences;
	private Context context = this;
	private int bookingCategoryId = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		String jsonConfig = preferences.getString("fullNewJsonConfig", "");
		
		try {
			JSONObject json = new JSONObject(jsonConfig);
			if(json.has("categoriesNew")) {
				JSONArray categoriesNew = json.getJSONArray("categoriesNew");
				for(int i = 0; i < categoriesNew.length(); i++) {
					JSONObject category = categoriesNew.getJSONObject(i);
					String type = category.getString("type");
					if(type.equals("booking")) {
						// Parses the string id, so "12" becomes 12. The break keeps the first
						// booking category if several exist.
						bookingCategoryId = Integer.valueOf(category.getString("id"));
						break;
					}
				}
			}
		} catch (Exception e) {
		}
        
        new BookingsTask(this, bookingCategoryId).execute(new String[] { "http://www.backend.example/api/booking/getReservations" });
        
        // Called right after starting the task, so this activity shows nothing itself.
        finish();
	}

}
