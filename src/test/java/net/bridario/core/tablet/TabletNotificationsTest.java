/*
 * Robolectric tests of the tablet's notification flows, each starting from Tab.synced. They cover
 * a category list and its detail with comments, back navigation checked through
 * NavigationState.currentFragmentTag, search, and the organize mode that deletes a checked row
 * from the content provider. The last test checks that the saved content intents of status-bar
 * notices open MainActivityTablet on a detail. Shown fragments are found through Tab.shown, and
 * AppStart.settle follows each step whose result comes from queued or background work.
 */
package net.bridario.core.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.ComentariosTabletFragment;
import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;
import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.core.v2.tablet.fragments.MainTabletFragment;
import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.ConfigUtils;
import unnamed.NavigationState;
import unnamed.NotificationContract;
import unnamed.VideosContract;

/** Opening a menu module, notification lists, details and comments, on the tablet. */
@RunWith(AppTestRunner.class)
public class TabletNotificationsTest {

    /**
     * Casts the view found by id to TextView, so the id must name a TextView inside root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the list from the fragment's current view; callers fetch it again after the fragment
     * reloads.
     */
    private static ListView list(NotificationsListTabletFragment f) {
        return (ListView) f.getView().findViewById(R.id.notificationsList);
    }

    @Test
    public void aPushCategoryListsItsNotificationsOpensOneWithCommentsAndGoesBack() throws Exception {
        MainActivityTablet a = Tab.synced();
        // The title of the first child under the category tree's root is the label the menu shows
        // for it.
        String news = ConfigUtils.getConfig(a).categoryTree.root.children.get(0).data.title;
        NotificationsListTabletFragment f = Tab.open(a, news, NotificationsListTabletFragment.class);
        // The tag is the prefix plus the category title plus ",1"; for a title "Noticias" it would
        // read "push_notificaciones_fragment" + "Noticias,1".
        assertEquals("push_notificaciones_fragment" + news + ",1", NavigationState.currentFragmentTag);
        ListView l = list(f);
        assertEquals(1, l.getAdapter().getCount());

        Tab.tap(l, 0);
        DetailNotificationActivityTabletFragment d = Tab.shown(a, DetailNotificationActivityTabletFragment.class);
        assertEquals("Bienvenidos", text(d.getView(), R.id.txtTitle));
        // The detail's first child fragment holds the comments; its box starts with one comment,
        // by Marta.
        Fragment c = d.getChildFragmentManager().getFragments().get(0);
        assertTrue(c instanceof ComentariosTabletFragment);
        LinearLayout box = (LinearLayout) c.getView().findViewById(R.id.cajaComentarios);
        assertEquals("Marta", text(box.getChildAt(0), R.id.nickname));

        // Sending with an empty comment only shows a toast; the box keeps its single row.
        c.getView().findViewById(R.id.btnComentar).performClick();
        AppStart.settle();
        assertEquals(a.getString(R.string.no_deje_el_comentario_vacio), ShadowToast.getTextOfLatestToast());
        assertEquals(1, box.getChildCount());
        ((EditText) c.getView().findViewById(R.id.editTextNick)).setText("");
        ((EditText) c.getView().findViewById(R.id.editTextComentario)).setText("Muy bien");
        c.getView().findViewById(R.id.btnComentar).performClick();
        AppStart.settle();
        assertEquals(a.getString(R.string.comentario_anadido_con_exito), ShadowToast.getTextOfLatestToast());
        assertEquals(2, box.getChildCount());
        assertEquals("Muy bien", text(box.getChildAt(0), R.id.comment));
        assertEquals(a.getString(R.string.anonimo), text(box.getChildAt(0), R.id.nickname));

        // Each back step pops one level: detail, then list, then the main fragment tagged
        // "main_fragment,90004", and a last back finishes the activity.
        a.onBackPressed();
        AppStart.settle();
        assertNotNull(Tab.shown(a, NotificationsListTabletFragment.class));
        a.onBackPressed();
        AppStart.settle();
        assertNotNull(Tab.shown(a, MainTabletFragment.class));
        assertEquals("main_fragment,90004", NavigationState.currentFragmentTag);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchOpensTheLoyaltyDetailAndOrganizeDeletesTheSelectedNotification() throws Exception {
        MainActivityTablet a = Tab.synced();
        NotificationsListTabletFragment f = Tab.open(a, "Promociones", NotificationsListTabletFragment.class);
        f.getView().findViewById(R.id.btnSearch).performClick();
        AutoCompleteTextView search = (AutoCompleteTextView) f.getView().findViewById(R.id.txtSearch);
        // "zzz" is expected to yield no suggestions and "Compar" exactly one.
        search.setText("zzz");
        AppStart.settle();
        assertEquals(0, search.getAdapter().getCount());
        search.setText("Compar");
        AppStart.settle();
        assertEquals(1, search.getAdapter().getCount());
        // Calls the listener directly with position 0, as if the single suggestion were tapped.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppStart.settle();
        assertNotNull(Tab.shown(a, DetailFidelizacionNotificationTabletFragment.class));
        // Unlike the category tag above, this one has no title between the prefix and the comma.
        assertEquals("push_notificaciones_fragment,90009", NavigationState.currentFragmentTag);

        a.onBackPressed();
        Tab.services();
        f = Tab.shown(a, NotificationsListTabletFragment.class);
        // The qa_menu button opens a popup; the view with the qa_organize text is found there and
        // its parent is clicked.
        f.getView().findViewById(R.id.qa_menu).performClick();
        ArrayList<View> found = new ArrayList<>();
        shadowOf(Tab.app()).getLatestPopupWindow().getContentView().findViewsWithText(found, a.getString(R.string.qa_organize), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        AppStart.settle();
        ListView l = list(f);
        // the list reloads on a background task: a loaded machine may need more than one settle
        for (int i = 0; i < 10 && l.getChildCount() == 0; i++) AppStart.settle();
        ((CheckBox) l.getChildAt(0).findViewById(R.id.chkDeleteItem)).setChecked(true);
        // After delete, a query for _id 105 must come back empty, so the checked first row was
        // notification 105.
        f.getView().findViewById(R.id.btnDelete).performClick();
        AppStart.settle();
        try (Cursor c = a.getContentResolver().query(NotificationContract.CONTENT_URI, null, "_id = ?", new String[]{"105"}, null)) {
            assertEquals(0, c.getCount());
        }
        // With the list now empty, search shows the no_data_2 toast instead of opening.
        f.getView().findViewById(R.id.btnSearch).performClick();
        assertEquals(a.getString(R.string.no_data_2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusBarNoticesOfTheSyncOpenTheirDetailInTheTabletScreen() throws Exception {
        // The tablet qualifiers are set before Tab.synced, so the activity is built for the large
        // screen.
        RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
        MainActivityTablet a = Tab.synced();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSavedIntent unwraps notice 105's PendingIntent; a fresh MainActivityTablet built from
        // it must open the loyalty detail.
        Intent loyalty = shadowOf(shadowOf(nm).getNotification(105).contentIntent).getSavedIntent();
        assertEquals(MainActivityTablet.class.getName(), loyalty.getComponent().getClassName());
        MainActivityTablet b = Robolectric.buildActivity(MainActivityTablet.class, loyalty).setup().get();
        AppStart.settle();
        assertNotNull(Tab.shown(b, DetailFidelizacionNotificationTabletFragment.class));

        // The link row for 101 is inserted before notice 101's intent is used, so its detail lists
        // the link.
        ContentValues link = new ContentValues();
        link.put("id_notification", "101");
        link.put("url_video", "http://www.appmaker.example/Rebajas");
        a.getContentResolver().insert(VideosContract.CONTENT_URI, link);
        Intent plain = shadowOf(shadowOf(nm).getNotification(101).contentIntent).getSavedIntent();
        MainActivityTablet c = Robolectric.buildActivity(MainActivityTablet.class, plain).setup().get();
        AppStart.settle();
        assertEquals("Bienvenidos", text(Tab.shown(c, DetailNotificationActivityTabletFragment.class).getView(), R.id.txtTitle));
        // The tag after opening from a notice carries the id 90008 and no category title.
        assertEquals("push_notificaciones_fragment,90008", NavigationState.currentFragmentTag);
        // a plain web link is listed as the address itself
        LinearLayout links = Tab.shown(c, DetailNotificationActivityTabletFragment.class).getView().findViewById(R.id.detailLinks);
        assertEquals("http://www.appmaker.example/Rebajas", ((TextView) links.getChildAt(0)).getText().toString());
    }
}
