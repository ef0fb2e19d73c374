/*
 * Tests the phone map reached from the "Tiendas" menu row. At the starting zoom, the three places
 * collapse into one cluster marker titled with their count. Zooming to 16 splits the cluster into
 * the place titles. Choosing a group in the select dialog narrows the markers. A marker's info
 * window leads to MapInfoMarkDialog, whose buttons start call, web and navigation intents. Without
 * an API key, the row starts nothing and shows a toast.
 */
package net.bridario.core.geo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.MapInfoMarkDialog;
import net.bridario.core.v2.ui.MapsActivity;
import net.bridario.core.v1.commons.ui.PhoneOptionsDialog;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TreeSet;

import unnamed.ClusterManager;

@RunWith(AppTestRunner.class)
public class MapTest {

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map) throws Exception {
        // Reads the map's private markers field by reflection, so the assertions see every marker
        // the map holds.
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<Marker>) f.get(map);
    }

    /**
     * Collects the titles into a TreeSet, so the comparisons ignore the order in which markers
     * were added.
     */
    private static TreeSet<String> titles(GoogleMap map) throws Exception {
        TreeSet<String> t = new TreeSet<>();
        for (Marker m : markers(map)) t.add(m.getTitle());
        return t;
    }

    private static void zoomIn(MapsActivity a) throws Exception {
        // Zoom 16 and a settle let the cluster manager redraw, so the places appear as individual
        // markers.
        a.map.moveCamera(CameraUpdateFactory.zoomTo(16));
        AppStart.settle();
    }

    @Test
    public void menuRowShowsThePlacesAGroupFilterAndAMarkersInfo() throws Exception {
        Activity main = Geo.main(false);
        Geo.tap(main, "Tiendas");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Tiendas", intent.getStringExtra("com.bridario.puublix2.extra.map_activity_titulo"));
        MapsActivity a = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        AppStart.settle();
        assertEquals(3, MapsActivity.getPositions(a).size());
        // At the starting zoom the three places are one cluster titled "3" plus the
        // _lugares_encontrados text.
        assertEquals(new TreeSet<>(List.of("3" + a.getString(R.string._lugares_encontrados))), titles(a.map));
        zoomIn(a);
        assertEquals(new TreeSet<>(List.of("Quiosco estación", "Tienda centro", "Tienda norte")), titles(a.map));

        a.findViewById(R.id.btnSeleccionar).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the group dialog is the group that textGrupos then names, "Recogida".
        // Confirming it leaves two of the three places.
        shadowOf(d).clickOnItem(1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        // The camera is zoomed again after filtering, so the remaining places are drawn as
        // individual markers.
        zoomIn(a);
        assertEquals(new TreeSet<>(List.of("Quiosco estación", "Tienda norte")), titles(a.map));
        assertEquals(a.getString(R.string.seeing) + " Recogida", ((TextView) a.findViewById(R.id.textGrupos)).getText().toString());

        Marker norte = null;
        for (Marker m : markers(a.map)) if ("Tienda norte".equals(m.getTitle())) norte = m;
        ((ClusterManager<?>) MapsActivity.getClusterManager(a)).onInfoWindowClick(norte);
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals("+34910000002", info.getStringExtra("telefono"));
        // Coordinates travel as strings, so "40.45" is compared as text.
        assertEquals("40.45", info.getStringExtra("latitud"));

        MapInfoMarkDialog dialog = Robolectric.buildActivity(MapInfoMarkDialog.class, info).setup().get();
        assertEquals("Tienda norte", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.btnLlamar).performClick();
        Intent call = shadowOf(dialog).getNextStartedActivity();
        // Calling opens the app's PhoneOptionsDialog with the number, rather than dialing
        // directly.
        assertEquals(PhoneOptionsDialog.class.getName(), call.getComponent().getClassName());
        assertEquals("+34910000002", call.getStringExtra("telefono"));
        dialog.findViewById(R.id.btnWeb).performClick();
        assertEquals("http://www.appmaker.example", shadowOf(dialog).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.btnComoLlegar).performClick();
        // The navigation URI is built from the place's latitude and longitude.
        assertEquals("google.navigation:q=40.45,-3.69", shadowOf(dialog).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAnApiKeyTheMapIsRefused() throws Exception {
        Activity main = Geo.main(false);
        // The key stored by Geo.main is emptied after startup, so only the check made at tap time
        // is tested.
        Geo.prefs().edit().putString("X-API-KEY", "").commit();
        Geo.tap(main, "Tiendas");
        // Nothing is started, and the must_register toast is shown instead.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.must_register), ShadowToast.getTextOfLatestToast());
    }
}
