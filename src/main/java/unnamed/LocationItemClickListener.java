/*
 * On a tap in the locations list, asks a navigation app to route to the chosen location's
 * coordinates, shows a toast if no app can handle the request, and closes the dialog either way.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v2.tablet.LocationsListTabletDialogActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Starts navigation to the clicked location and closes the dialog.
 */
public final class LocationItemClickListener implements AdapterView.OnItemClickListener {

	final LocationsListTabletDialogActivity activity;


	public LocationItemClickListener(final LocationsListTabletDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> adapterView,
			final View view, final int position, final long id) {

		// position indexes the activity's locations list directly, so the list must be in the same
		// order as the adapter's rows.
		final String stringLatLon = ((NotificationLocation) LocationsListTabletDialogActivity.
				getLocations(activity).get(position)).getStringLatLon();

		final Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri
				.parse("google.navigation:q=" + stringLatLon));
		try {
			activity.startActivity(intent3);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(
					activity,
					R.string.error_not_gps_app_available,
					Toast.LENGTH_SHORT).show();
		} finally {
			// Runs in finally, so the dialog closes even when no navigation app was found.
			activity.finish();
		}
	}

}
