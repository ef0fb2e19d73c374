/*
 * Robolectric tests of the phone gallery screens: the card list of gallery notifications chosen by
 * category, and the full-screen image pager. Before each test, setUp calls Notifs.configure. Tests
 * then call Notifs.sync or insert rows with AppStart.notification, and open the activity with the
 * same intent extras the menu or a status-bar notice uses. Results are read through static
 * accessors on the list activity, views found by id, the intents Robolectric records as started,
 * and the shadow NotificationManager.
 */
package net.bridario.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.gallerypush.CardContainer;
import net.bridario.core.v2.ui.NotificationsGalleryListActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.NotificationFilter;

@RunWith(AppTestRunner.class)
public class GalleryTest {

    /**
     * Robolectric's application, used as the Context for intents and for the shadow lookups of
     * started services and activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit runs this before every test, so no test depends on what another test left behind.
     */
    @Before
    public void setUp() throws Exception {
        Notifs.configure(app);
    }

    /** The gallery of category 12, as the menu opens it. */
    private NotificationsGalleryListActivity openGallery() throws Exception {
        // Selection id_category = ? with the argument "12", so rows inserted with category 12, as
        // the second test does, match it.
        NotificationFilter filter = new NotificationFilter();
        filter.setSelection("id_category = ?");
        filter.setSelectionArgs(new String[]{"12"});
        Intent intent = new Intent(app, NotificationsGalleryListActivity.class)
                .putExtra("com.bridario.puublix2.extra.notification_filter", filter)
                .putExtra("Categoria", "Galería").putExtra("com.bridario.puublix2.extra.category_id", 4);
        // setup() takes the activity through create, start and resume; settle then runs 60 rounds
        // of 250 ms of looper time, 15 s in all, with short real sleeps so background loads can
        // finish.
        NotificationsGalleryListActivity a = Robolectric.buildActivity(NotificationsGalleryListActivity.class, intent).setup().get();
        net.bridario.core.AppStart.settle();
        return a;
    }

    @Test
    public void emptyGallerySyncsOnTapAndShowsOneCardPerNotificationOpeningItsImages() throws Exception {
        // Traces the empty state, the tap that starts a sync, and the card that follows.
        NotificationsGalleryListActivity a = openGallery();
        CardContainer cards = NotificationsGalleryListActivity.getCardContainer(a);
        assertEquals(0, cards.getChildCount());
        // The tap on the no-data view starts a service; getNextStartedService hands its recorded
        // intent to Notifs.sync.
        NotificationsGalleryListActivity.getNoDataView(a).performClick();
        Notifs.sync(app, shadowOf(app).getNextStartedService());

        assertEquals(1, cards.getChildCount());
        assertEquals("Nuestra tienda", ((TextView) cards.getSelectedView().findViewById(R.id.title)).getText().toString());
        // The "x3" label matches the three image paths checked at the end of this test.
        assertEquals("x3", ((TextView) cards.getSelectedView().findViewById(R.id.countPhotos)).getText().toString());
        cards.getSelectedView().findViewById(R.id.imageView).performClick();
        // The intent is read from the activity's shadow, so nothing is actually launched.
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("http://www.media.example/uploads/gallery/3.jpg",
                photos.getStringArrayListExtra("com.bridario.puublix2.extra.images_paths").get(0));
        assertEquals(3, photos.getStringArrayListExtra("com.bridario.puublix2.extra.images_paths").size());
    }

    @Test
    public void galleryOrdersItsNotificationsByVersionNumber() throws Exception {
        // A blank Intent stands in for the service intent the first test takes from the tap.
        Notifs.sync(app, new Intent());
        // a later version of the gallery comes after it, by number: "10" sorts before "3" as text
        net.bridario.core.AppStart.notification(app, "110", 10, 12, null);
        NotificationsGalleryListActivity a = openGallery();
        // Index 0 is expected to hold version 3 and index 1 the version 10 row inserted just
        // above.
        List<Notification> shown = NotificationsGalleryListActivity.getNotifications(a);
        assertEquals(3, shown.get(0).getVersionCode());
        assertEquals(10, shown.get(1).getVersionCode());
    }

    @Test
    public void galleryFromStatusBarOpensOnTheChosenImageAndClearsItsNotice() {
        // Notice 103 is posted first so that opening the gallery with Id_Notification_Por_Push
        // "103" has something to clear.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(103, new android.app.Notification());
        Intent intent = new Intent(app, ImageGalleryActivity.class)
                .putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", new ArrayList<>(Arrays.asList(
                        "http://www.media.example/uploads/gallery/3.jpg", "http://www.media.example/uploads/gallery/2.jpg")))
                .putExtra("com.bridario.puublix2.extra.pos_image_selected", 1).putExtra("Id_Notification_Por_Push", "103");
        ImageGalleryActivity g = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        ViewPager pager = g.findViewById(R.id.pager);
        // Two paths give two pages; pos_image_selected 1 opens on the second, 2.jpg.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Opening the activity is expected to have removed notice 103.
        assertNull(shadowOf(nm).getNotification(103));
        g.findViewById(R.id.logoEmpresa).performClick();
        assertTrue(g.isFinishing());
    }
}
