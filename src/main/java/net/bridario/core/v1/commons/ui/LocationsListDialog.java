/*
 * Lists the NotificationLocation items passed in a parcelable list extra, in a dialog-styled
 * activity. LocationsAdapter renders them, and LocationNavigationListener handles taps, reaching
 * the list through the static getLocations. Cancel and back close with a slide-down animation.
 */
package net.bridario.core.v1.commons.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.LocationsAdapter;
import unnamed.LocationNavigationListener;

public class LocationsListDialog extends Activity implements View.OnClickListener {
	public SharedPreferences preferences;
	private String color = "";
	private Context context = LocationsListDialog.this;
	private ViewGroup rootView;
	private ArrayList<NotificationLocation> locations;
	private LocationsAdapter adapter;
	private ListView locationsList;
	private View cancelButton;
	/**
	 * Built during construction, while locations is still null; through getLocations it sees the
	 * list as filled in onCreate.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new LocationNavigationListener(this);

	public static ArrayList getLocations(LocationsListDialog instance) {
		return instance.locations;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_locations_list);
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        Intent intent = getIntent();
        // Null when the extra is absent, and passed to the adapter as it is.
        locations = intent.getParcelableArrayListExtra("com.bridario.puublix2.extra.notification_locations");

		// Get Preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		color = ConfigUtils.getConfig(context).primaryColor;

		rootView = (ViewGroup) findViewById(R.id.rootNode);
		locationsList = (ListView) findViewById(R.id.locationsList);
		cancelButton = findViewById(R.id.btnCancel);
		
		cancelButton.setOnClickListener(this);
		
		// The adapter is made after locations is read, so it gets the list from the intent.
		adapter = new LocationsAdapter(this, locations);

		locationsList.setAdapter(adapter);
		locationsList.setOnItemClickListener(itemClickListener);
		
		FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			closeDialog();
		}
	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	private void closeDialog(){
		// overridePendingTransition must follow finish directly to swap the default exit for the
		// slide-down.
		finish();
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);
	}
}
