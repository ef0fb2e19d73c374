/*
 * Tests of the small tablet dialog activities and the config update dialog. Each dialog is built
 * from the intent its caller started, or from a plain intent, then driven through its buttons. Its
 * result or outgoing intent is checked, and for the alarm the result is handed back to the main
 * screen. The date tests pin the locale, qualifiers and clock first, because the birth-date dialog
 * reads all three.
 */
package net.bridario.core.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.tablet.AlarmSettingsTabletDialogActivity;
import net.bridario.core.v2.tablet.DateDialogTabletActivity;
import net.bridario.core.v2.tablet.LocationsListTabletDialogActivity;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.UpdateDialogTablet;
import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import unnamed.ConfigUtils;

/** The small dialog activities of the tablet (from the notification detail and the register form), and the config update dialog. */
@RunWith(AppTestRunner.class)
public class TabletDialogsTest {

    /**
     * Follows a notification into its detail, then its places button into the locations dialog and
     * its calendar button into the alarm dialog. The alarm's result is handed back so the main
     * screen starts a calendar insert.
     */
    @Test
    public void detailOpensItsPlacesForNavigationAndAnAlarmThatAddsTheEventToTheCalendar() throws Exception {
        MainActivityTablet a = Tab.synced();
        // The first root category of the saved config is opened by its title, so the test follows
        // whichever category the config lists first.
        ListView l = (ListView) Tab.open(a, ConfigUtils.getConfig(a).categoryTree.root.children.get(0).data.title,
                NotificationsListTabletFragment.class).getView().findViewById(R.id.notificationsList);
        Tab.tap(l, 0);
        DetailNotificationActivityTabletFragment d = Tab.shown(a, DetailNotificationActivityTabletFragment.class);

        d.getView().findViewById(R.id.btnLocations).performClick();
        Intent places = shadowOf(a).getNextStartedActivity();
        // The locations dialog is built from the intent the detail started, and it lists the
        // notification's single place.
        LocationsListTabletDialogActivity p = Robolectric.buildActivity(LocationsListTabletDialogActivity.class, places).setup().get();
        ListView pl = (ListView) p.findViewById(R.id.locationsList);
        assertEquals(1, pl.getAdapter().getCount());
        pl.performItemClick(pl.getAdapter().getView(0, null, pl), 0, 0);
        // Tapping the place starts a navigation intent with its coordinates and finishes the
        // dialog.
        assertEquals("google.navigation:q=40.4200,-3.7050", shadowOf(p).getNextStartedActivity().getDataString());
        assertTrue(p.isFinishing());

        d.getView().findViewById(R.id.btnCalendar).performClick();
        Intent alarm = shadowOf(a).getNextStartedActivity();
        assertEquals(AlarmSettingsTabletDialogActivity.class.getName(), alarm.getComponent().getClassName());
        AlarmSettingsTabletDialogActivity s = Robolectric.buildActivity(AlarmSettingsTabletDialogActivity.class, alarm).setup().get();
        ((DatePicker) s.findViewById(R.id.dayAlarm)).updateDate(2030, 4, 20);
        ((TimePicker) s.findViewById(R.id.timeAlarm)).setCurrentHour(18);
        // The date was set to 2030, month index 4 (May), day 20, and the hour to 18 before saving;
        // saving finishes the dialog with its result.
        s.findViewById(R.id.btnSave).performClick();
        assertTrue(s.isFinishing());
        // Robolectric does not deliver the dialog's result by itself. receiveResult passes the
        // code and intent to the main screen, which then starts the calendar insert.
        shadowOf(a).receiveResult(alarm, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        AppStart.settle();
        Intent event = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Bienvenidos", event.getStringExtra(CalendarContract.Events.TITLE));
        Calendar at = Calendar.getInstance();
        // The begin time is read back in the default time zone, so the year, day and hour match
        // what the pickers were set to.
        at.setTimeInMillis(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(2030, at.get(Calendar.YEAR));
        assertEquals(20, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * A birth date earlier than 1900 is refused with the fecha_invalida toast and the dialog stays
     * open. A later date is returned as a Calendar under the calendar_date extra.
     */
    @Test
    public void birthDateBeforeNineteenHundredIsRefusedAndAValidOneReturned() throws Exception {
        Tab.config();
        RuntimeEnvironment.setQualifiers("es-rES-xlarge-land-mdpi");
        Locale.setDefault(new Locale("es", "ES"));
        // Moves the emulated clock forward by the current wall-clock time before the dialog is
        // built, so the dialog reads a present-day now.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis()));
        DateDialogTabletActivity b = Robolectric.buildActivity(DateDialogTabletActivity.class, new Intent()).setup().get();
        DatePicker picker = (DatePicker) b.findViewById(R.id.dayAlarm);
        // Month index 4 with day 20 in 1899 falls before 1900, so saving must raise the toast
        // without finishing.
        picker.updateDate(1899, 4, 20);
        b.findViewById(R.id.btnSave).performClick();
        assertEquals(b.getString(R.string.fecha_invalida), ShadowToast.getTextOfLatestToast());
        assertTrue(!b.isFinishing());
        picker.updateDate(1980, 4, 20);
        b.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        Calendar born = (Calendar) shadowOf(b).getResultIntent().getSerializableExtra("com.bridario.puublix.extra2.calendar_date");
        assertEquals(1980, born.get(Calendar.YEAR));
        // Calendar months count from 0, so 4 is the May set on the picker.
        assertEquals(4, born.get(Calendar.MONTH));
        assertEquals(20, born.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Under en-US the same picker date must come back as month index 4, day 20, with month and day
     * not swapped by the month-first format.
     */
    @Test
    public void birthDateIsReadInTheMonthFirstOrderOfAnEnglishLocale() throws Exception {
        Tab.config();
        RuntimeEnvironment.setQualifiers("en-rUS-xlarge-land-mdpi");
        Locale.setDefault(Locale.US);
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis()));
        DateDialogTabletActivity b = Robolectric.buildActivity(DateDialogTabletActivity.class, new Intent()).setup().get();
        ((DatePicker) b.findViewById(R.id.dayAlarm)).updateDate(1980, 4, 20);
        b.findViewById(R.id.btnSave).performClick();
        Calendar born = (Calendar) shadowOf(b).getResultIntent().getSerializableExtra("com.bridario.puublix.extra2.calendar_date");
        assertEquals(4, born.get(Calendar.MONTH));
        assertEquals(20, born.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A config update the server refuses must leave both the saved config and the advertiser id
     * untouched and close the dialog.
     */
    @Test
    public void aConfigUpdateTheServerRefusesKeepsTheStoredConfigAndClosesTheDialog() throws Exception {
        Tab.config();
        String before = Tab.prefs().getString("fullNewJsonConfig", "");
        // The advertiser id used for the update request is set to 999999 and must survive the
        // refusal.
        Tab.prefs().edit().putString("id", "999999").commit();
        // The dialog is started with the clear-task and new-task flags.
        Intent push = new Intent(Tab.app(), UpdateDialogTablet.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        UpdateDialogTablet u = Robolectric.buildActivity(UpdateDialogTablet.class, push).setup().get();
        // Back does not close the dialog at once. It finishes only after settle lets the pending
        // update request complete.
        u.onBackPressed();
        assertTrue(!u.isFinishing());
        AppStart.settle();
        assertTrue(u.isFinishing());
        assertEquals(before, Tab.prefs().getString("fullNewJsonConfig", ""));
        assertEquals("999999", Tab.prefs().getString("id", ""));
    }
}
