/*
 * Holds the shared state of one location update and posts a fix to the server. The handler,
 * timeoutTask and callback fields are not set by the constructor and must be assigned before
 * updates start, because the listener, send and timeout tasks all use them to tear down.
 * sendLocation builds the JSON body, posts it and treats only a 204 response as success.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.util.Date;

import org.json.JSONObject;

public final class LocationUpdater {
    public Context context;
    public LocationListener listener = new LocationUpdateListener(this);
    public Handler handler;
    public Runnable timeoutTask;
    public UpdateCallback callback;
    public LocationManager locationManager;
    /**
     * Read and set by LocationUpdateListener; sendLocation resets it on both return paths so a
     * later fix can be sent.
     */
    boolean sending = false;

    public LocationUpdater(Context paramContext) {
        this.context = paramContext.getApplicationContext();
        this.locationManager = (LocationManager) paramContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public final boolean sendLocation(Context paramContext, Location paramLocation) {
        String xid = ConfigUtils.getXid(paramContext);
        // Without an id there is no endpoint to post to, so the send fails at once.
        if (xid == null || xid.length() == 0) {
            sending = false;
            return false;
        }
        boolean success = false;
        try {

            xid = ConfigUtils.getXid(paramContext);
            String url = "http://sdk.api.xtify.com/2.0/location/" + xid + "/update";
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("appKey", ConfigUtils.getAppKey(paramContext));
            localJSONObject.put("lat", paramLocation.getLatitude());
            localJSONObject.put("lng", paramLocation.getLongitude());
            localJSONObject.put("alt", paramLocation.getAltitude());
            localJSONObject.put("accuracy", paramLocation.getAccuracy());
            localJSONObject.put("provider", paramLocation.getProvider());
            localJSONObject.put("speed", paramLocation.getSpeed());
            localJSONObject.put("course", paramLocation.getBearing());
            // The time of sending, not the fix's own time.
            localJSONObject.put("ts", TimestampUtils.format(new Date()));
            String data = localJSONObject.toString();

            String message = "Sending location using this url: " + url
                    + "  , and posting this data: "
                    + data;
            AppLog.trace();
            HttpResponse2 httpResponse = HttpClient2.post(url,
                    data, "json");
            // Any other status, or the IOException that HttpClient2 raises for error statuses,
            // leaves success false.
            if (httpResponse.responseCode == 204) {
                success = true;
                EventType eventType = EventType.XTIFY_LOC_UPDATE;
                AppLog.logEvent("success", data);
            }
            String response = "Response: " + httpResponse.toString();
            AppLog.trace();
        } catch (Exception e) {
            EventType eventType = EventType.XTIFY_LOC_UPDATE;
            AppLog.warn();
            AppLog.logException();
        }
        sending = false;
        return success;
    }

}
