/*
 * Starts navigation to an alert's first stored location when its button is tapped. onClick reads
 * every latitude and longitude row for the alert from AlertLocationProvider into AlertLocation
 * objects, and returns silently when there are none. Otherwise it builds a
 * "google.navigation:q=lat,lng" ACTION_VIEW intent from the first row, and if no app handles it, a
 * toast reports the error.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.geomarketing.AlertLocation;
import net.bridario.packpr2752id4066.R;

final class NavigationClickListener implements View.OnClickListener
{
	final AlertsAdapter adapter;
	final Alert alert;

	NavigationClickListener(AlertsAdapter adapter, Alert alert)
	{
		this.adapter = adapter;
		this.alert = alert;
	}

	@Override
	public final void onClick(View v)
	{
		/* Obtener las localizaciones */
		List<AlertLocation> locationList = new ArrayList<AlertLocation>();

		/* Recuperar localizaciones de la alerta */
		Cursor cursor = adapter.activity.getContentResolver().query(AlertLocationProvider.CONTENT_URI,
			new String[] { "latitude", "longitude" }, "id_alert = ?",
			new String[] { alert.get_id() }, null);

		// No sort order is given, so rows come back in the provider's default order, and that
		// order decides which location counts as first.
		if (cursor != null && cursor.getCount() > 0)
		{
			FileLogger.log("Hay localizaciones disponibles");
			while (cursor.moveToNext())
			{
				AlertLocation location = new AlertLocation();
				// Coordinates stay as the strings stored in the provider and are joined unchanged,
				// e.g. "40.41" and "-3.70" give q=40.41,-3.70.
				location.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				location.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
				locationList.add(location);
			}
			cursor.close();
		}
		else
			FileLogger.log("NO hay localizaciones disponibles");

		/* Sin localizaciones no hay destino al que navegar */
		if (locationList.isEmpty())
			return;

		/* Generar información sobre las localizaciones de esta alerta */
		String location = locationList.get(0).getLatitude() + "," + locationList.get(0).getLongitude();

		/* Generar el intent */
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + location));

		/* Intentar lanzar la aplicación de Google Maps */
		try
		{
			// startActivity throws ActivityNotFoundException when nothing handles the URI, and the
			// catch turns that into a short toast instead of a crash.
			adapter.activity.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			/* No se puede lanzar Google Maps */
			Toast.makeText(adapter.activity, R.string.error_not_gps_app_available, Toast.LENGTH_SHORT).show();
		}
	}
}
