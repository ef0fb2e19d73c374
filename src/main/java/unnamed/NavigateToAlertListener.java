/*
 * Starts turn-by-turn navigation to an alert's first location by firing a VIEW intent with a
 * google.navigation URI, and shows a short toast when no installed app can handle it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.geomarketing.AlertLocation;
import net.bridario.packpr2752id4066.R;

final class NavigateToAlertListener implements View.OnClickListener {
  final AlertListAdapter owner;
  final Alert alert;

  NavigateToAlertListener(AlertListAdapter owner, Alert alert) {
    this.owner = owner;this.alert = alert;
  }

  public final void onClick(View view) {
    // Only the first location is used; an empty list makes get(0) throw IndexOutOfBoundsException.
    List locations = AlertListAdapter.getAlertLocations(owner, alert.get_id());
    // Destination is "lat,lng": latitude 40.4 and longitude -3.7 give the URI
    // "google.navigation:q=40.4,-3.7".
    String destination = ((AlertLocation)locations.get(0)).getLatitude() + "," + ((AlertLocation)locations.get(0)).getLongitude();
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("google.navigation:q=" + destination));
    try
    {
      owner.activity.startActivity(intent);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      // Reached when no installed app handles google.navigation URIs.
      Toast.makeText(owner.activity, R.string.error_not_gps_app_available, Toast.LENGTH_SHORT).show();
    }
  }
}
