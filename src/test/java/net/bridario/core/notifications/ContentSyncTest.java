/*
 * Exercises the notification content-sync and delete services against the notification provider. A
 * sync started from a screen stores the fixture rows, purges expired ones, records the version and
 * broadcasts a result. A push sync posts status-bar notices instead, and an offline push schedules
 * a retry and resyncs on a connectivity broadcast. A delete push removes one row, and a notice in
 * a PIN-protected category routes through the password screen. Every test starts from
 * Notifs.configure, and ids gives the stored ids in ascending order so each check compares a
 * single string.
 */
package net.bridario.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import net.bridario.core.AppTestRunner;
import net.bridario.core.AppStart;
import net.bridario.core.v1.commons.components.ContentSyncService;
import net.bridario.core.v1.commons.components.DeleteNotificationService;
import net.bridario.core.v2.ui.NotificationsListActivity;
import net.bridario.core.v2.ui.PasswordActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import unnamed.ConfigUtils;
import unnamed.NotificationContract;
import unnamed.SyncResult;

@RunWith(AppTestRunner.class)
public class ContentSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        Notifs.configure(app);
    }

    /**
     * Queries only _id sorted ascending and joins the values with single spaces. An empty table
     * yields an empty string because of the final trim.
     */
    private String ids() {
        StringBuilder s = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(NotificationContract.CONTENT_URI, new String[]{"_id"}, null, null, "_id")) {
            while (c.moveToNext()) s.append(c.getString(0)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void syncFromScreenStoresValidRowsDropsExpiredAndBroadcastsResult() throws Exception {
        // Seeds a row whose end date already passed one second ago. The sync must purge it, which
        // is why 99 is missing from the expected ids.
        ContentValues old = new ContentValues();
        old.put("_id", 99);
        old.put("title", "viejo");
        old.put("end_date", System.currentTimeMillis() - 1000);
        app.getContentResolver().insert(NotificationContract.CONTENT_URI, old);
        Notifs.sync(app, new Intent().putExtra("intent.extra.activity_request", true));

        assertEquals("101 102 103 104 105", ids());
        // The first sync records version 5. The second sync below runs at that same version and
        // reports NO_UPDATES.
        assertEquals("5", prefs.getString("last_version_code", ""));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent result = sent.stream().filter(i -> "com.bridario.puublix2.action.ACTION_SYNC_RESULT".equals(i.getAction())).findFirst().get();
        assertEquals(SyncResult.NEW_NOTIFICATIONS, result.getSerializableExtra("com.bridario.puublix2.extra.sync_service_result"));
        assertEquals(5, result.getIntExtra("com.bridario.puublix2.extra.num_notifications", 0));
        assertTrue(sent.stream().anyMatch(i -> "com.bridario.puublix2.action.remote_add_notification".equals(i.getAction())));
        // The activity_request extra marks a screen-started sync. Such a sync broadcasts its
        // result and posts no status-bar notices.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // Clearing the recorded broadcasts makes index 0 below the second sync's result and
        // nothing earlier.
        shadowOf(app).clearBroadcastIntents();
        Notifs.sync(app, new Intent().putExtra("intent.extra.activity_request", true));
        Intent none = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(SyncResult.NO_UPDATES, none.getSerializableExtra("com.bridario.puublix2.extra.sync_service_result"));
    }

    @Test
    public void pushSyncPostsStatusBarNoticesAndPersonalSyncKeepsVersion() throws Exception {
        // Without activity_request the sync behaves as a push. It posts one notice per
        // notification id, except for 104, whose category 13 has no menu row.
        Notifs.sync(app, new Intent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(101));
        assertNotNull(shadowOf(nm).getNotification(105));
        assertNull("category 13 is in no menu row", shadowOf(nm).getNotification(104));
        Intent next = shadowOf(app).getNextStartedService();
        // Passes when no service follows, or when the next service is not another
        // ContentSyncService run.
        assertTrue(next == null || !ContentSyncService.class.getName().equals(next.getComponent().getClassName()));

        // A personal-content sync fetches one item by id and leaves last_version_code as it was.
        // The preset 5 is therefore read back unchanged.
        prefs.edit().putString("last_version_code", "5").apply();
        Notifs.sync(app, new Intent().putExtra("com.bridario.puublix2.extra.sync_personal_content", true)
                .putExtra("com.bridario.puublix2.extra.id_personal_content", "201").putExtra("intent.extra.activity_request", true));
        assertTrue(ids().contains("201"));
        assertEquals("5", prefs.getString("last_version_code", ""));
    }

    @Test
    public void offlinePushWaitsForTheNetworkAndResyncsOnceItComesBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the push sync stores nothing. Instead it schedules an alarm
        // between 23 and 24 hours ahead.
        shadowOf(cm).setActiveNetworkInfo(null);
        Notifs.sync(app, new Intent());
        assertEquals("", ids());
        AlarmManager am = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        long next = shadowOf(am).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(next > 23 * 3600000L && next <= 24 * 3600000L);

        shadowOf(cm).setActiveNetworkInfo(online);
        // The connectivity broadcast, sent after the network is restored, triggers a full resync
        // that fills the same five rows.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppStart.settle();
        assertEquals("101 102 103 104 105", ids());
    }

    @Test
    public void deletePushRemovesTheRowAndTellsOnlyWhenOneWent() throws Exception {
        Notifs.sync(app, new Intent().putExtra("intent.extra.activity_request", true));
        shadowOf(app).clearBroadcastIntents();
        DeleteNotificationService s = Robolectric.buildService(DeleteNotificationService.class).create().get();
        // Deleting 103 removes a stored row and broadcasts its id. Id 777 matches no row and sends
        // nothing, which leaves exactly one broadcast.
        s.onStartCommand(new Intent().putExtra("com.bridario.puublix2.extra.notification_id", 103L), 0, 1);
        AppStart.settle();
        s.onStartCommand(new Intent().putExtra("com.bridario.puublix2.extra.notification_id", 777L), 0, 2);
        AppStart.settle();
        assertEquals("101 102 104 105", ids());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(103L, sent.get(0).getLongExtra("com.bridario.puublix2.extra.notification_id", 0));
    }

    @Test
    public void protectedCategoryNoticeOpensItsListOnlyBehindTheRightPin() throws Exception {
        // Builds the 32-digit lower-case hex MD5 of the PIN 1234 followed by the salt text, with
        // %032x keeping leading zeros. That hash replaces 0 as the first category's protected
        // value in the saved config.
        String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("1234YOUR_HASH_SALT".getBytes("UTF-8"))));
        ConfigUtils.saveConfig(app, AppStart.bundledConfig().replaceFirst("\"protected\": \"0\"", "\"protected\": \"" + hash + "\""));
        Notifs.sync(app, new Intent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Reads the intent wrapped by the notice's PendingIntent. For a protected category it
        // targets PasswordActivity instead of the list.
        Intent notice = shadowOf(shadowOf(nm).getNotification(101).contentIntent).getSavedIntent();
        assertEquals(PasswordActivity.class.getName(), notice.getComponent().getClassName());

        PasswordActivity pin = Robolectric.buildActivity(PasswordActivity.class, notice).setup().get();
        ((EditText) pin.findViewById(R.id.txtPassword)).setText("4321");
        // The wrong PIN 4321 is refused with pin_failed, and no activity is started.
        pin.findViewById(R.id.btnOK).performClick();
        assertEquals(app.getString(R.string.pin_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pin).getNextStartedActivity());
        ((EditText) pin.findViewById(R.id.txtPassword)).setText("1234");
        pin.findViewById(R.id.btnOK).performClick();
        // The correct PIN starts the notifications list. The service that was queued alongside it
        // is then run through Notifs.sync so the list fills with the category's single row.
        NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class, shadowOf(pin).getNextStartedActivity()).setup().get();
        Notifs.sync(app, shadowOf(app).getNextStartedService());
        ListView rows = list.findViewById(R.id.notificationsList);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Bienvenidos", ((net.bridario.core.v1.commons.model.Notification) rows.getAdapter().getItem(0)).getTitle());
    }
}
