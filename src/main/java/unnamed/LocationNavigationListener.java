/*
 * When a row in LocationsListDialog is tapped, takes the NotificationLocation at that position and
 * starts a navigation intent to its coordinates. The dialog is then closed.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.commons.ui.LocationsListDialog;
import net.bridario.packpr2752id4066.R;

public final class LocationNavigationListener implements AdapterView.OnItemClickListener {

	final LocationsListDialog dialog;

	public LocationNavigationListener(final LocationsListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(final AdapterView<?> paramAdapterView, final View paramView, final int paramInt,
			final long paramLong) {
		// The tapped position indexes directly into the dialog's location list, so the adapter
		// must show that list in the same order.
		final String latLong = ((NotificationLocation) LocationsListDialog.getLocations(this.dialog).get(paramInt))
				.getStringLatLon();
		// Only an app registered for the google.navigation URI scheme can handle this intent.
		final Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latLong));
		try {
			this.dialog.startActivity(navigation);
		} catch (final ActivityNotFoundException e) {
			// With no such app a toast is shown instead. The finally block closes the dialog in
			// both cases.
			Toast.makeText(this.dialog, R.string.error_not_gps_app_available, Toast.LENGTH_SHORT).show();
		} finally {
			this.dialog.finish();
		}
	}

}
