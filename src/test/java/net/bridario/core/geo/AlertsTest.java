/*
 * Tests geomarketing alerts from the server fetch through to the list screen. Fetched alerts are
 * stored in the AlertsContract provider with is_new = 1. A location fix near one alert notifies it
 * and marks it not new, and its detail screen cancels the notification and offers navigation.
 * Loading the list screen deletes stored alerts the server no longer returns, but keeps them while
 * offline. Each test starts with Geo.config(), so the config and API key are stored before
 * anything talks to the server.
 */
package net.bridario.core.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.components.LocationService;
import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.ui.AlertasActivity;
import net.bridario.core.v2.ui.DetailAlertActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertFetchTask;
import unnamed.AlertsContract;

@RunWith(AppTestRunner.class)
public class AlertsTest {

    /**
     * Returns the _id values of the stored alerts that match the given selection, sorted by _id,
     * so comparing against a List is stable.
     */
    private static List<String> stored(String where) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = Geo.context().getContentResolver().query(AlertsContract.CONTENT_URI, new String[]{"_id"}, where, null, "_id")) {
            while (c.moveToNext()) ids.add(c.getString(0));
        }
        return ids;
    }

    /**
     * Runs the fetch task with the application context and settles, so the rows are stored before
     * the provider is queried.
     */
    private static void fetch() throws Exception {
        AlertFetchTask task = new AlertFetchTask();
        task.setContext(Geo.context());
        task.execute();
        AppStart.settle();
    }

    /**
     * Builds the list screen with an empty Categoria extra and settles, so its load has finished
     * before the caller reads the views.
     */
    private static AlertasActivity alertas() throws Exception {
        AlertasActivity a = Robolectric.buildActivity(AlertasActivity.class, new Intent(Geo.context(), AlertasActivity.class).putExtra("Categoria", "")).setup().get();
        AppStart.settle();
        return a;
    }

    @Test
    public void alertMetOnTheWayIsNotifiedReadAndListed() throws Exception {
        Geo.config();
        fetch();
        // Both fetched alerts start out new.
        assertEquals(List.of("301", "302"), stored("is_new = 1"));
        assertEquals(View.VISIBLE, alertas().findViewById(R.id.txtAlerts).getVisibility());

        LocationManager lm = (LocationManager) Geo.context().getSystemService(Context.LOCATION_SERVICE);
        // The network provider must be enabled before the service is created, or the service has
        // no provider to receive fixes from.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildService(LocationService.class).create();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // This fix is 0.001° of latitude, about 111 m, from alert 301's point at 40.4200, -3.7050,
        // which the navigation URI below confirms.
        here.setLatitude(40.4210);
        here.setLongitude(-3.7050);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        // Idles every looper for 20 rounds, so work the location callback posts to other loopers
        // also runs before the checks.
        for (int i = 0; i < 20; i++) for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();

        NotificationManager nm = Geo.context().getSystemService(NotificationManager.class);
        // Notification ids are the alert ids. Only 301 was notified; 302 was not.
        assertNull(shadowOf(nm).getNotification(302));
        Intent detail = shadowOf(shadowOf(nm).getNotification(301).contentIntent).getSavedIntent();
        // Notifying 301 cleared its is_new flag, while 302 stays new.
        assertEquals(List.of("301"), stored("is_new = 0"));

        DetailAlertActivity d = Robolectric.buildActivity(DetailAlertActivity.class, detail).setup().get();
        assertEquals("Oferta cerca de ti", ((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
        // Opening the detail from the notification's saved intent cancels that notification.
        assertNull(shadowOf(nm).getNotification(301));
        d.findViewById(R.id.textTakeMe).performClick();
        assertEquals("google.navigation:q=40.4200,-3.7050", shadowOf(d).getNextStartedActivity().getDataString());

        ListView list = alertas().findViewById(R.id.alertasList);
        // Only 301, the alert that was read, is listed; 302 is still new and is not among the
        // rows.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Oferta cerca de ti", ((TextView) row.findViewById(R.id.titleAlerta)).getText().toString());
    }

    /**
     * Stores a minimal alert with the given id and then marks it read, so it qualifies for the
     * list without coming from a fetch.
     */
    private static void saveRead(String id) {
        Alert a = new Alert();
        a.set_id(id);
        a.setTitle("Antigua");
        a.setDescription("-");
        a.setRange("100");
        a.setContext(Geo.context());
        a.save();
        a.markAsRead();
    }

    @Test
    public void alertTheServerDroppedIsDeletedWhenTheListLoads() throws Exception {
        Geo.config();
        // Alert 999 is not among the alerts the server returns, so loading the list deletes it
        // from the provider.
        saveRead("999");
        alertas();
        assertEquals(List.of(), stored("_id = 999"));
    }

    @Test
    public void offlineTheStoredReadAlertsAreListedAndKept() throws Exception {
        Geo.config();
        saveRead("998");
        // With no active network the list cannot be synced, so the stored read alert is both shown
        // and kept.
        shadowOf(Geo.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ListView list = alertas().findViewById(R.id.alertasList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(List.of("998"), stored("_id = 998"));
    }
}
