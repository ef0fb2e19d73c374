/*
 * Tracks the device position for geomarketing alerts and reads the stored alert data from content
 * providers. onCreate starts a background HandlerThread and registers one AlertLocationListener
 * with the network and GPS providers on that thread's looper, so fixes arrive off the main thread.
 * onDestroy unregisters the listener before it quits the thread. The static helpers take the
 * service as an argument and query alerts, their coordinates and their image URLs, while
 * isBetterLocation and downloadBitmap need no service state. The alerts list stays empty until
 * loadAlerts is called.
 */
package net.bridario.core.v1.commons.components;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.IBinder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.geomarketing.AlertLocation;
import unnamed.AlertImageProvider;
import unnamed.AlertLocationProvider;
import unnamed.AlertLocationListener;
import unnamed.AlertsContract;
import unnamed.FileLogger;

/**
 * Servicio de geomarketing: recibe posiciones del LocationManager (red y GPS) y las pasa a
 * AlertLocationListener, que avisa de las alertas guardadas cuya zona contiene la posición.
 * Las posiciones llegan en un hilo propio, porque el listener consulta la base de datos y
 * descarga imágenes.
 */
public class LocationService extends Service {
    /** Una posición con más de dos minutos de diferencia se considera nueva o caducada. */
    private static final long TWO_MINUTES = 2 * 60 * 1000;
    /**
     * Passed as the minimum-time hint to requestLocationUpdates. Together with MIN_DISTANCE_M it
     * limits how often the listener is called.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 50;

    public Location lastLocation;
    /**
     * loadAlerts never edits this list in place; it assigns a new one. A list already obtained
     * from getAlerts therefore keeps its old contents.
     */
    private List<Alert> alerts = new ArrayList<Alert>();
    private LocationManager locationManager;
    private AlertLocationListener listener;
    private HandlerThread thread;

    /**
     * Returns the live field, not a copy, so callers see whatever list loadAlerts last assigned.
     */
    public static List<Alert> getAlerts(LocationService service) {
        return service.alerts;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("LocationService");
        // The thread must be started before getLooper is used below, because getLooper returns
        // null for a thread that is not running.
        thread.start();
        listener = new AlertLocationListener(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
            // Each provider is tried on its own, so a missing permission or provider skips only
            // that one. With both enabled, the same listener gets fixes from both on one thread.
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener, thread.getLooper());
                }
            } catch (Exception e) { // sin permiso de localización o sin ese proveedor
                FileLogger.logException(e);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed and call this
        // again with a null intent, which is ignored here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Updates are removed before the thread quits, so no fix is delivered to a looper that no
        // longer runs.
        try {
            locationManager.removeUpdates(listener);
        } catch (Exception e) {
            FileLogger.logException(e);
        }
        thread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only started.
        return null;
    }

    /** Carga de la base de datos todas las alertas guardadas. */
    public void loadAlerts() {
        // A fresh list is filled and assigned only at the end, so an exception while reading
        // leaves the previous alerts in place. A null cursor yields an empty list.
        List<Alert> loaded = new ArrayList<Alert>();
        String[] projection = { "_id", "version", "title", "description", "range", "insert_date_db", "is_new" };
        Cursor cursor = getContentResolver().query(AlertsContract.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Alert alert = new Alert();
                alert.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                alert.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                alert.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                alert.setRange(cursor.getString(cursor.getColumnIndex("range")));
                alert.setDate_insert_bd(cursor.getString(cursor.getColumnIndex("insert_date_db")));
                alert.setVersionCode(cursor.getInt(cursor.getColumnIndex("version")));
                // is_new is stored as an integer, and any positive value marks the alert as new.
                alert.isNew(cursor.getInt(cursor.getColumnIndex("is_new")) > 0);
                loaded.add(alert);
            }
            cursor.close();
        }
        alerts = loaded;
    }

    /** Localizaciones guardadas de una alerta, en el orden en que se guardaron. */
    public static List<AlertLocation> getAlertLocations(LocationService service, String alertId) {
        List<AlertLocation> locations = new ArrayList<AlertLocation>();
        // Coordinates are copied as text without parsing. A null cursor gives an empty list, never
        // null.
        Cursor cursor = service.getContentResolver().query(AlertLocationProvider.CONTENT_URI,
                new String[] { "latitude", "longitude" }, "id_alert = ?", new String[] { alertId }, "_id asc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AlertLocation location = new AlertLocation();
                location.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                location.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                locations.add(location);
            }
            cursor.close();
        }
        return locations;
    }

    /** URLs de las imágenes de una alerta, o null si no tiene. */
    public static ArrayList<String> getAlertImages(LocationService service, String alertId) {
        // This stays null until the first row is read, so an alert with no image rows, or a null
        // cursor, returns null rather than an empty list.
        ArrayList<String> images = null;
        Cursor cursor = service.getContentResolver().query(AlertImageProvider.CONTENT_URI,
                new String[] { "image_url" }, "id_alert = ?", new String[] { alertId }, "_id asc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (images == null) {
                    images = new ArrayList<String>();
                }
                // Column 0 is image_url, the only column in the projection.
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        return images;
    }

    /**
     * Si location mejora a la última conocida: cualquier posición mejora a ninguna; una más de dos
     * minutos más nueva, siempre; una más de dos minutos más vieja, nunca; si no, la más precisa,
     * o la más nueva de igual precisión, o la más nueva del mismo proveedor si no es mucho menos
     * precisa (hasta 200 m peor).
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        // Example: a fix 150 s newer than the current best is accepted at once, and one 150 s
        // older is rejected. Within 120 s either way, the accuracy rules below decide.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        }
        if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        // Accuracy is a radius in metres, so a negative delta means the new fix is tighter. The
        // cast truncates toward zero, so 40.7 against 40.2 counts as equal.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean newer = timeDelta > 0;
        // Null-safe provider comparison, in which two null providers count as the same.
        boolean sameProvider = location.getProvider() == null ? currentBestLocation.getProvider() == null
                : location.getProvider().equals(currentBestLocation.getProvider());
        // Example within two minutes, newer and from the same provider: 250 m against 40 m gives a
        // delta of 210 and is rejected, while 150 m against 40 m gives 110 and is accepted. An
        // older fix wins only by being more accurate.
        return accuracyDelta < 0 || (newer && accuracyDelta == 0) || (newer && accuracyDelta <= 200 && sameProvider);
    }

    /** Descarga una imagen; null si no se puede. */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // decodeStream returns null for data that is not an image, so a null result can mean
            // either no image or a failed request.
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed here, before the outer finally disconnects the connection.
                in.close();
            }
        } catch (Exception e) {
            FileLogger.logException(e);
            // Any failure, including a malformed URL or an HTTP error status raised by
            // getInputStream, is logged and becomes null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
