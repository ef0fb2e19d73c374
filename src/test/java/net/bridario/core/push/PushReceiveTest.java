/*
 * Sends GCM broadcasts into the app and checks which component each push key leads to. gcm()
 * builds a broadcast from key-value pairs, and handle() runs the chain by hand. It idles the main
 * looper so the receiver runs, then runs the GcmIntentService the receiver started. It then idles
 * every looper and returns the next started service, or null if there is none. The tests then run
 * that service or check started activities, broadcasts, stored rows and posted notices. Each test
 * first lowers the stored config version to 2, so that version 3 is newer.
 */
package net.bridario.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.components.ChatNotificationService;
import net.bridario.core.v1.commons.components.ContentSyncService;
import net.bridario.core.v1.commons.components.DeleteNotificationService;
import net.bridario.core.v1.commons.components.GcmIntentService;
import net.bridario.core.v2.tablet.UpdateDialogTablet;
import net.bridario.core.v2.ui.BookingLoginActivity;
import net.bridario.core.v2.ui.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.xtify.sdk.c2dm.C2DMIntentService;
import unnamed.AlertsContract;
import unnamed.ConfigUtils;
import unnamed.NotificationContract;

@RunWith(AppTestRunner.class)
public class PushReceiveTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void configure() throws Exception {
        // With the stored version at 2, the update dialog has version 3 to write to the
        // preferences.
        ConfigUtils.saveConfig(app, AppStart.bundledConfig().replace("\"version\": \"3\"", "\"version\": \"2\""));
    }

    /** The GCM broadcast reaches GcmIntentService through the wakeful receiver; returns the service it starts. */
    private Intent gcm(String... extras) {
        // The category and the package limit delivery to this app's receiver.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // The extras come as alternating key and value; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) push.putExtra(extras[i], extras[i + 1]);
        app.sendBroadcast(push);
        return handle();
    }

    private Intent handle() {
        // Broadcasts are delivered on the main looper, so the receiver runs only once it idles.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test runs GcmIntentService itself.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        // Idles every looper, not only the main one, so work the service posts elsewhere finishes
        // too.
        for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
        return shadowOf(app).getNextStartedService();
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void eachPushKindStartsItsHandler() throws Exception {
        // appUpdate starts no service; it opens UpdateDialog instead.
        assertNull(gcm("appUpdate", "1"));
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDialog.class.getName(), target(update));
        UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, update).setup().get();
        AppStart.settle();
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("version", ""));
        assertTrue(dialog.isFinishing());

        // geoUpdate also starts no service, but it stores alerts; after settle the alerts provider
        // holds two rows.
        assertNull(gcm("geoUpdate", "1"));
        AppStart.settle();
        try (Cursor c = app.getContentResolver().query(AlertsContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }

        // newPersonalNotification forwards the push value 7 as the personal content id, with the
        // sync_personal_content flag set.
        Intent personal = gcm("newPersonalNotification", "7");
        assertEquals(ContentSyncService.class.getName(), target(personal));
        assertTrue(personal.getBooleanExtra("com.bridario.puublix2.extra.sync_personal_content", false));
        assertEquals("7", personal.getStringExtra("com.bridario.puublix2.extra.id_personal_content"));

        Intent chat = gcm("chatMessage", "hola");
        assertEquals(ChatNotificationService.class.getName(), target(chat));
        assertEquals("hola", chat.getStringExtra("Chat"));
    }

    /** A new-content push syncs the notifications from the backend, and a delete push removes one of them. */
    @Test
    public void contentPushesUpdateTheStoredNotifications() throws Exception {
        AppStart.bindServices(app);
        // Runs the sync that the newNotification push started; afterwards five notifications are
        // stored.
        Robolectric.buildService(ContentSyncService.class, gcm("newNotification", "6")).create().startCommand(0, 1);
        AppStart.settle();
        assertEquals(5, count());
        // deleteNotification 103 starts DeleteNotificationService, which removes that row (5 to
        // 4).
        Robolectric.buildService(DeleteNotificationService.class, gcm("deleteNotification", "103")).create().startCommand(0, 1);
        for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
        assertEquals(4, count());
        // The push sent the string "103", but the broadcast carries it as a long; the default of 0
        // makes the match fail if the extra is missing.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.bridario.puublix2.action.remote_delete_notification".equals(i.getAction())
                && i.getLongExtra("com.bridario.puublix2.extra.notification_id", 0) == 103));
    }

    private int count() {
        try (Cursor c = app.getContentResolver().query(NotificationContract.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void oddPushesStartNothingAndTabletUpdatesUseTheTabletDialog() throws Exception {
        // A non-numeric id starts nothing.
        assertNull(gcm("deleteNotification", "abc"));
        // A booking push without a logged-in user starts nothing and posts no notice.
        assertNull(gcm("booking", "1", "subject", "Reserva", "message", "Aceptada"));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        // The xlarge-land qualifiers make the same appUpdate push open UpdateDialogTablet.
        RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
        gcm("appUpdate", "1");
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDialogTablet.class.getName(), target(update));
        UpdateDialogTablet dialog = Robolectric.buildActivity(UpdateDialogTablet.class, update).setup().get();
        AppStart.settle();
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("version", ""));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void bookingPushForALoggedUserIsNotifiedAndBroadcast() {
        // With is_user_logged true, the booking notice is posted under id 15, the same value
        // stored as id_device.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_user_logged", true).putString("id_device", "15").commit();
        gcm("booking", "1", "subject", "Reserva", "message", "Aceptada");

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(15);
        // The notice text is the subject and the message joined by a blank line.
        assertEquals("Reserva\n\nAceptada", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BookingLoginActivity.class.getName(), target(open));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.bridario.puublix2.action.remote_update_booking".equals(i.getAction())));
    }

    @Test
    public void xtifyMessageIsHandledLikeAGcmPush() {
        Bundle message = new Bundle();
        message.putString("chatMessage", "hola");
        // The message is delivered through the Xtify SDK's sendFeedback instead of a GCM
        // broadcast, yet handle() still finds GcmIntentService started.
        C2DMIntentService.sendFeedback(app, "com.xtify.sdk.MSG_RCVD", message, null);
        Intent chat = handle();
        assertEquals(ChatNotificationService.class.getName(), target(chat));
        assertEquals("hola", chat.getStringExtra("Chat"));
    }
}
