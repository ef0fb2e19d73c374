/*
 * Turns location fixes into proximity alerts. On each fix it reloads the alerts held by
 * LocationService. When the fix is better than the last accepted one, it checks each alert's first
 * stored location against the new position. For each alert that is new and within its range, it
 * marks the alert read and posts a status-bar notification. That notification opens the alert
 * detail screen and has an extra action that opens a map at the alert's coordinates. The alert
 * data and the last accepted location live in the service.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v1.commons.components.LocationService;
import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.geomarketing.AlertLocation;
import net.bridario.core.v2.ui.DetailAlertActivity;
import net.bridario.packpr2752id4066.R;

public final class AlertLocationListener
  implements LocationListener
{
  /**
   * Owns the alert lists and lastLocation, and supplies the context, resources and notification
   * service.
   */
  final LocationService service;
  
  public AlertLocationListener(LocationService locationService)
  {
    this.service = locationService;
  }
  
  public final void onLocationChanged(Location location)
  {
    this.service.loadAlerts();
    // Fixes are ignored when no alerts are loaded or when isBetterLocation rejects them against
    // lastLocation; only accepted fixes replace lastLocation.
    if (LocationService.getAlerts(this.service).size() != 0&&LocationService.isBetterLocation(location, service.lastLocation)) 
    {
      service.lastLocation = location;
      int i = 0;
      while (i < LocationService.getAlerts(this.service).size())
      {
        // Each alert must have at least one stored location, since only its first entry is read
        // and get(0) on an empty list throws.
        List locations = LocationService.getAlertLocations(this.service, ((Alert)LocationService.getAlerts(this.service).get(i)).get_id());
        String latString = ((AlertLocation)locations.get(0)).getLatitude();
        String lngString = ((AlertLocation)locations.get(0)).getLongitude();
        Location alertPoint = new Location("point A");
        alertPoint.setLatitude(Double.parseDouble(((AlertLocation)locations.get(0)).getLatitude()));
        alertPoint.setLongitude(Double.parseDouble(((AlertLocation)locations.get(0)).getLongitude()));
        Location currentPoint = new Location("point B");
        currentPoint.setLatitude(location.getLatitude());
        currentPoint.setLongitude(location.getLongitude());
        // distanceTo returns metres, which are compared directly with the range string parsed as a
        // float; for example, a range of "150" and a distance of 120.5 pass the test.
        float distance = alertPoint.distanceTo(currentPoint);
        if ((distance < Float.parseFloat(((Alert)LocationService.getAlerts(this.service).get(i)).getRange())) && (((Alert)LocationService.getAlerts(this.service).get(i)).isNew())) {
          ArrayList<String> imagePaths = LocationService.getAlertImages(this.service, ((Alert)LocationService.getAlerts(this.service).get(i)).get_id());
          ((Alert)LocationService.getAlerts(this.service).get(i)).setContext(this.service.getApplicationContext());
          ((Alert)LocationService.getAlerts(this.service).get(i)).markAsRead();
          Notification notification = new Notification();
          notification.set_id("");
          notification.setCategory(999);
          notification.setCreationDate(((Alert)LocationService.getAlerts(this.service).get(i)).getVersionCode());
          notification.setDescription(((Alert)LocationService.getAlerts(this.service).get(i)).getDescription());
          notification.setTitle(((Alert)LocationService.getAlerts(this.service).get(i)).getTitle());
          // The cast keeps the low 32 bits of the clock, so the value can be negative.
          notification.setVersionCode((int) System.currentTimeMillis());

          Intent detailIntent = new Intent(this.service.getApplicationContext(), DetailAlertActivity.class);
          detailIntent.putExtra("com.bridario.puublix2.extra.notification", notification);
          detailIntent.putExtra("com.bridario.puublix2.extra.alert", (Parcelable)LocationService.getAlerts(this.service).get(i));
          detailIntent.putExtra("idalerta", ((Alert)LocationService.getAlerts(this.service).get(i)).get_id());
          detailIntent.putExtra("com.bridario.puublix2.extra.from_status_bar", true);
          String title = notification.getTitle();
          // The alert id, parsed as an integer, is both this request code and the notification id
          // below. Each alert therefore gets its own PendingIntent, and a repeat for the same
          // alert replaces its entry. A non-numeric id throws NumberFormatException.
          PendingIntent contentIntent = PendingIntent.getActivity(this.service.getApplicationContext(), Integer.valueOf(((Alert)LocationService.getAlerts(this.service).get(i)).get_id()), detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
          String coordinates = latString + "," + lngString;
          Intent mapIntent = new Intent("android.intent.action.VIEW");
          // Uri.encode escapes the comma, so latitude "40.4" and longitude "-3.7" give
          // geo:0,0?q=40.4%2C-3.7.
          mapIntent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(coordinates)));
          PendingIntent mapPendingIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 0, mapIntent, 0);
          // Low priority, unlike the maximum priority used for pushed notifications.
          NotificationCompat.Builder builder = new NotificationCompat.Builder(this.service.getApplicationContext())
                  .setAutoCancel(false)
                  .setSmallIcon(R.drawable.ic_pin_drop_white_24dp)
                  .setContentTitle(this.service.getResources().getString(R.string.app_name))
                  .setColor(Color.parseColor(ConfigUtils.getConfig(this.service.getApplicationContext()).language))
                  .setContentText(title)
                  .setDefaults(NotificationCompat.DEFAULT_ALL)
                  .setPriority(NotificationCompat.PRIORITY_LOW)
                  .addAction(android.R.drawable.ic_menu_mylocation, this.service.getApplicationContext().getResources().getString(R.string.llevame), mapPendingIntent)
                  .setContentIntent(contentIntent);

          // With image paths, the first one is downloaded for the expanded picture; without them,
          // the expanded text joins the title and description with a blank line.
          if (imagePaths != null)
          {
            Bitmap bitmap = LocationService.downloadBitmap((String)imagePaths.get(0));
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            style.setBigContentTitle(title);
            style.setSummaryText(notification.getDescription());
            builder.setStyle(style);
          }
          else
          {
             title = notification.getTitle() + "\n\n" + notification.getDescription();
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(title));
          }
          ((NotificationManager)this.service.getSystemService("notification")).notify(Integer.valueOf(((Alert)LocationService.getAlerts(this.service).get(i)).get_id()).intValue(), builder.build());
        }
        i++;
      }
    }
  }
  
  /**
   * Provider and status changes are ignored; only new fixes drive alerts.
   */
  public final void onProviderDisabled(String provider) {}
  
  public final void onProviderEnabled(String provider) {}
  
  public final void onStatusChanged(String provider, int status, Bundle extras) {}

}
