/*
 * Robolectric tests of two tablet modules opened from Tab.synced through Tab.open. In the
 * calendar, the date markers, month changes and day selection drive an event list held in a child
 * fragment. In the gallery, rows of photos start ImageGalleryTabletActivity. Event counts go
 * through count, which skips day-header rows, and each change of month or day is followed by
 * AppStart.settle so that queued work runs before the list is read.
 */
package net.bridario.core.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.tablet.ImageGalleryTabletActivity;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.CalendarioTabletFragment;
import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.core.v2.tablet.fragments.GalleryTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.GregorianCalendar;

/** The calendar and the photo gallery of the tablet. */
@RunWith(AppTestRunner.class)
public class TabletCalendarGalleryTest {

    /**
     * Looks the child list fragment up again on every call and returns its notificationsList view.
     */
    private static ListView events(CalendarioTabletFragment f) {
        View list = f.getChildFragmentManager().findFragmentById(R.id.listCalendar).getView();
        return (ListView) list.findViewById(R.id.notificationsList);
    }

    /** Events in the list, without the adapter's day headers. */
    private static int count(ListView l) {
        // Returns 0 when the adapter is null; otherwise it counts items whose _id is not "header",
        // so [header, event] gives 1.
        int n = 0;
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
            if (!"header".equals(((Notification) l.getAdapter().getItem(i)).get_id())) n++;
        return n;
    }

    @Test
    public void calendarMarksTheEventDayListsItByDayAndMonthAndOpensItsDetail() throws Exception {
        MainActivityTablet a = Tab.synced();
        CalendarioTabletFragment f = Tab.open(a, "Agenda", CalendarioTabletFragment.class);
        // GregorianCalendar months are zero-based: 4 is May, so this is 20 May 2030, the marker
        // key "2030-05-20".
        Date day = new GregorianCalendar(2030, 4, 20).getTime();
        assertEquals("2030-05-20", CalendarioTabletFragment.getDateMarkers(f).get(day));
        assertEquals(0, count(events(f)));

        // Here months are one-based: 5, May, is expected to list the one event, and 6, June, none.
        CalendarioTabletFragment.getCalendarFragment(f).getCaldroidListener().onChangeMonth(5, 2030);
        AppStart.settle();
        assertEquals(1, count(events(f)));
        CalendarioTabletFragment.getCalendarFragment(f).getCaldroidListener().onChangeMonth(6, 2030);
        AppStart.settle();
        assertEquals(0, count(events(f)));
        // Selecting the marked day lists its one event.
        CalendarioTabletFragment.getCalendarFragment(f).getCaldroidListener().onSelectDate(day, null);
        AppStart.settle();
        ListView l = events(f);
        assertEquals(1, count(l));

        // Skips a day header at position 0 when one is there, so the tap lands on the event.
        int i = "header".equals(((Notification) l.getAdapter().getItem(0)).get_id()) ? 1 : 0;
        Tab.tap(l, i);
        View d = Tab.shown(a, DetailNotificationActivityTabletFragment.class).getView();
        assertEquals("Feria de primavera", ((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void galleryShowsEachNotificationsPhotosAndOpensThePagerAtTheTappedOne() throws Exception {
        MainActivityTablet a = Tab.synced();
        // a later version of the gallery comes after it, by number: "10" sorts before "3" as text
        AppStart.notification(a, "110", 10, 12, null);
        GalleryTabletFragment f = Tab.open(a, "Galería", GalleryTabletFragment.class);
        LinearLayout gallery = (LinearLayout) f.getView().findViewById(R.id.galleryContainer);
        // Child 0 is the header (title, then "3 fotos"); child 1 is the row holding the three
        // photos.
        LinearLayout header = (LinearLayout) gallery.getChildAt(0);
        assertEquals("Nuestra tienda", ((TextView) header.getChildAt(0)).getText().toString());
        assertEquals("3 fotos", ((TextView) header.getChildAt(1)).getText().toString());
        LinearLayout row = (LinearLayout) gallery.getChildAt(1);
        assertEquals(3, row.getChildCount());

        // Tapping the middle photo is expected to start the pager with all three paths, with 2.jpg
        // at index 1.
        row.getChildAt(1).performClick();
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageGalleryTabletActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(3, pager.getStringArrayListExtra("com.bridario.puublix2.extra.images_paths").size());
        assertEquals("http://www.media.example/uploads/gallery/2.jpg",
                pager.getStringArrayListExtra("com.bridario.puublix2.extra.images_paths").get(1));
        // Built from the recorded intent, the pager opens on the tapped index 1.
        ImageGalleryTabletActivity g = Robolectric.buildActivity(ImageGalleryTabletActivity.class, pager).setup().get();
        assertEquals(1, ((ViewPager) g.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(((ViewPager) g.findViewById(R.id.pager)).getAdapter().getCount() == 3);
    }
}
