/*
 * Checks the events calendar built from synced notifications. After a sync, the calendar marks the
 * day of the single event and lists it with a plural footer count. Showing another month empties
 * the list, selecting the event day refills it, and tapping the row opens the detail screen. The
 * fragment's Caldroid listener is called directly, so every month or day change is followed by a
 * settle before the list is read.
 */
package net.bridario.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.ui.CalendarioActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.ConfigUtils;

@RunWith(AppTestRunner.class)
public class CalendarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Finds the list through the fragment on every call, because the adapter can be replaced after
     * each month or day change.
     */
    private ListView list(CalendarioActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.listCalendar).getView().findViewById(R.id.notificationsList);
    }

    @Test
    public void calendarMarksEventDaysListsThemByDayAndMonthAndOpensTheDetail() throws Exception {
        Notifs.configure(app);
        Notifs.sync(app, new Intent().putExtra("intent.extra.activity_request", true));
        Intent intent = new Intent(app, CalendarioActivity.class).putExtra("Categoria", "Agenda")
                .putExtra("com.bridario.puublix2.extra.category_id", 3);
        CalendarioActivity a = Robolectric.buildActivity(CalendarioActivity.class, intent).setup().get();
        AppStart.settle();

        // GregorianCalendar months are zero-based, so 4 is May and this date maps to the
        // 2030-05-20 key.
        Date day = new GregorianCalendar(2030, 4, 20).getTime();
        assertEquals("2030-05-20", CalendarioActivity.getDates(a).get(day));
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("Feria de primavera", ((Notification) list(a).getAdapter().getItem(0)).getTitle());
        TextView footer = a.getSupportFragmentManager().findFragmentById(R.id.listCalendar).getView().findViewById(R.id.txtFooterLeyend);
        // Only the prefix is compared, because the footer may carry more text after the event
        // count.
        assertTrue(footer.getText().toString().startsWith(a.getResources().getQuantityString(R.plurals.totalNumberOfEvents, 1, 1)));

        CalendarioActivity.getEventsFragment(a).getCaldroidListener().onChangeMonth(6, 2030);
        AppStart.settle();
        // After a month switch the list can have no adapter at all, and that case is counted as
        // zero rows.
        assertEquals(0, list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount());
        CalendarioActivity.getEventsFragment(a).getCaldroidListener().onSelectDate(day, null);
        AppStart.settle();
        assertEquals(1, list(a).getAdapter().getCount());

        list(a).performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfigUtils.getDetailNotificationActivity(a).getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped Notification as a parcelable, and its id must be
        // 102.
        assertEquals("102", ((Notification) detail.getParcelableExtra("com.bridario.puublix2.extra.notification")).get_id());
    }
}
