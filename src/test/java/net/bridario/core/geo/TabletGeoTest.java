/*
 * Tests the tablet's alert, map, web and video rows, each shown as a fragment inside
 * MainActivityTablet. A read alert is listed, and its detail offers navigation. The map fragment
 * lists places and groups, and clicking a place fills the side panel. The web and YouTube rows
 * load their pages into a WebView, while "Anuncio" opens the video outside the app.
 */
package net.bridario.core.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.AlertasDetailTabletFragment;
import net.bridario.core.v2.tablet.fragments.AlertasTabletFragment;
import net.bridario.core.v2.tablet.fragments.MapTabletFragment;
import net.bridario.core.v2.tablet.fragments.VideosTabletFragment;
import net.bridario.core.v2.tablet.fragments.WebFragmentTablet;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import net.bridario.core.AppStart;

@RunWith(AppTestRunner.class)
public class TabletGeoTest {

    /**
     * Depth-first search that returns the first WebView under v, or null, because the fragments
     * nest their WebView at different depths.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void readAlertIsListedAndOpensItsDetailWithTheWayThere() throws Exception {
        MainActivityTablet main = Geo.main(true);
        // Only the id is set, and the alert is marked read without being saved. The title the list
        // shows comes from the alert data loaded for id 301.
        Alert read = new Alert();
        read.set_id("301");
        read.setContext(main);
        read.markAsRead();
        Geo.tap(main, main.getString(R.string.menu_geopromo));
        AlertasTabletFragment f = Geo.shown(main, AlertasTabletFragment.class);
        ListView list = f.getView().findViewById(R.id.alertasList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Oferta cerca de ti", ((TextView) row.findViewById(R.id.titleAlerta)).getText().toString());
        row.findViewById(R.id.rootNode).performClick();
        AppStart.settle();
        AlertasDetailTabletFragment d = Geo.shown(main, AlertasDetailTabletFragment.class);
        assertEquals("Oferta cerca de ti", ((TextView) d.getView().findViewById(R.id.txtTitle)).getText().toString());
        d.getView().findViewById(R.id.btnAlertDetailComoLlegar).performClick();
        // The tablet builds the URI from the coordinates without trailing zeros, "40.42,-3.705",
        // unlike the phone detail's "40.4200,-3.7050".
        assertEquals("google.navigation:q=40.42,-3.705", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void mapShowsThePlacesAndAMarkersDetailsInThePanel() throws Exception {
        MainActivityTablet main = Geo.main(true);
        Geo.tap(main, "Tiendas");
        MapTabletFragment f = Geo.shown(main, MapTabletFragment.class);
        // The tablet fragment holds four places in two groups.
        assertEquals(4, MapTabletFragment.getPlaces(f).size());
        ListView groups = f.getView().findViewById(R.id.listMapGrupos);
        assertEquals(2, groups.getAdapter().getCount());
        // Selecting group row 1 leaves exactly one group selected.
        groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 0);
        AppStart.settle();
        assertEquals(1, MapTabletFragment.getSelectedGroups(f).size());
        Object norte = null;
        // Places are GalleryImage objects, found here by their title field.
        for (Object p : MapTabletFragment.getPlaces(f)) if ("Tienda norte".equals(((unnamed.GalleryImage) p).title)) norte = p;
        // A cluster item click fills the panel with the place's name and phone number.
        f.onClusterItemClick((unnamed.GalleryImage) norte);
        assertEquals("Tienda norte", ((TextView) f.getView().findViewById(R.id.textNombrePosicion)).getText().toString());
        assertEquals("+34910000002", ((TextView) f.getView().findViewById(R.id.textPhoneMap)).getText().toString());
    }

    @Test
    public void webAndYoutubeRowsLoadTheirPagesAndVideoOpensOutside() throws Exception {
        MainActivityTablet main = Geo.main(true);
        Geo.tap(main, "More");
        Geo.tap(main, "Web");
        WebFragmentTablet w = Geo.shown(main, WebFragmentTablet.class);
        // The Web row, reached through "More", loads the about page into the fragment's WebView.
        assertEquals("http://www.contenthost.example/pages/about", shadowOf(web(w.getView())).getLastLoadedUrl());
        Geo.tap(main, "Vídeos");
        VideosTabletFragment v = Geo.shown(main, VideosTabletFragment.class);
        // On the tablet, "Vídeos" loads the channel inside a WebView; on the phone, the same row
        // starts an outside intent.
        assertEquals("https://www.youtube.com/user/bridario", shadowOf(web(v.getView())).getLastLoadedUrl());
        Geo.tap(main, "Anuncio");
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://www.media.example/videos/promo.mp4", video.getDataString());
        assertNotNull(video);
    }
}
