/*
 * Opens the notification detail screens exactly as a tapped status-bar notice would, then checks
 * their behaviour. The general detail marks the row read, cancels the notice, and offers places, a
 * calendar entry and comments. The loyalty detail shows no comments and grants points for a share
 * only once. A delete push closes an open detail, and a detail whose row has vanished sends the
 * user home. setUp syncs as a push, so every fixture id has a notice whose saved intent names the
 * screen to build.
 */
package net.bridario.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.commons.ui.AlarmSettingsDialog;
import net.bridario.core.v1.commons.ui.LocationsListDialog;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.SharedDialog;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import unnamed.DetailFeedDialogListener;
import unnamed.NotificationContract;

@RunWith(AppTestRunner.class)
public class DetailTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        Notifs.configure(app);
        Notifs.sync(app, new Intent());
    }

    /** The screen the status-bar notice of a pushed notification opens, with the notice's own intent. */
    private Activity openFromNotice(int id) throws Exception {
        Intent intent = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
        // The target class is loaded from the name in the notice's intent, because it varies with
        // the configured project type. The activity is then built with that same intent.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        AppStart.settle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects each comment row as "nickname: text" in display order, for the containment checks.
     */
    private static java.util.List<String> comments(Activity a) {
        android.view.ViewGroup box = a.findViewById(R.id.cajaComentarios);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++)
            out.add(text(box.getChildAt(i), R.id.nickname) + ": " + text(box.getChildAt(i), R.id.comment));
        return out;
    }

    /**
     * View overload used for comment rows, which are child views rather than activities.
     */
    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void noticeOpensTheVariantDetailMarksItReadAndOffersLocationsCalendarAndComments() throws Exception {
        Activity a = openFromNotice(101);
        assertTrue(a.getClass().getName().contains(".m2.ui.DetailNotificationActivity"));
        assertEquals("Bienvenidos", text(a, R.id.txtTitle));
        assertEquals("Ya puedes recibir nuestras noticias en la app.", text(a, R.id.txtDescription));
        // Opening the detail cancels notice 101 and clears is_new for row 101 in the provider, as
        // the query below checks.
        assertNull(shadowOf(nm).getNotification(101));
        try (Cursor c = app.getContentResolver().query(NotificationContract.CONTENT_URI, new String[]{"is_new"}, "_id = ?", new String[]{"101"}, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        assertTrue(comments(a).contains("Marta: ¡Genial!"));

        a.findViewById(R.id.btnLocations).performClick();
        // The places button starts LocationsListDialog. Building it with that intent and tapping
        // the first place starts navigation to that place's coordinates.
        Activity places = Robolectric.buildActivity(LocationsListDialog.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((ListView) places.findViewById(R.id.locationsList)).performItemClick(null, 0, 0);
        assertEquals("google.navigation:q=40.4200,-3.7050", shadowOf(places).getNextStartedActivity().getDataString());

        a.findViewById(R.id.btnCalendar).performClick();
        // The calendar button asks for a date with a result request. The test runs
        // AlarmSettingsDialog itself and hands its result back through receiveResult.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        AlarmSettingsDialog alarm = Robolectric.buildActivity(AlarmSettingsDialog.class, ask).setup().get();
        alarm.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(alarm).getResultCode());
        Intent picked = shadowOf(alarm).getResultIntent();
        assertTrue(picked.getSerializableExtra("com.bridario.puublix.extra2.calendar_date") instanceof Calendar);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, picked);
        AppStart.settle();
        Intent event = shadowOf(a).getNextStartedActivity();
        // Once a date comes back, the detail starts an insert intent for a calendar event titled
        // with the notification's title.
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Bienvenidos", event.getStringExtra(CalendarContract.Events.TITLE));

        // Back from a detail opened through a notice starts MainActivity and finishes the detail.
        a.onBackPressed();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void commentIsPostedAndListedAgainButAnEmptyOneIsRefused() throws Exception {
        Activity a = openFromNotice(101);
        EditText nick = a.findViewById(R.id.editTextNick), comment = a.findViewById(R.id.editTextComentario);
        // Both fields are still empty, so the post is refused with a toast.
        a.findViewById(R.id.btnComentar).performClick();
        assertEquals(a.getString(R.string.no_deje_el_comentario_vacio), ShadowToast.getTextOfLatestToast());
        nick.setText("Luis");
        // The nanoTime suffix makes the text unique, so the listing check can only match this
        // comment.
        comment.setText("Me apunto " + System.nanoTime());
        String sent = comment.getText().toString();
        a.findViewById(R.id.btnComentar).performClick();
        AppStart.settle();
        assertEquals(a.getString(R.string.comentario_anadido_con_exito), ShadowToast.getTextOfLatestToast());
        // A successful post clears the comment box and reloads the list, which now contains the
        // new comment.
        assertEquals("", comment.getText().toString());
        assertTrue(comments(a).contains("Luis: " + sent));
    }

    @Test
    public void loyaltyNoticeOpensLoyaltyDetailWithoutCommentsAndASharedPostEarnsPointsOnce() throws Exception {
        Activity a = openFromNotice(105);
        assertTrue(a.getClass().getName().contains(".m2.ui.DetailFidelizacionNotificationActivity"));
        assertEquals(0, ((android.view.ViewGroup) a.findViewById(R.id.commentsContainer)).getChildCount());
        Notifs.registerUser(app);
        NotificationBase n = a.getIntent().getParcelableExtra("com.bridario.puublix2.extra.notification");
        Bundle posted = new Bundle();
        posted.putString("post_id", "fb_1");
        // Simulates the feed dialog's completion with a post_id, as the share callback would
        // deliver it.
        new DetailFeedDialogListener(a, n, true).onComplete(posted, null);
        AppStart.settle();
        Intent dialog = shadowOf(a).getNextStartedActivity();
        // Skips other started activities until it reaches the SharedDialog intent that carries the
        // points.
        while (dialog != null && !SharedDialog.class.getName().equals(dialog.getComponent() == null ? "" : dialog.getComponent().getClassName()))
            dialog = shadowOf(a).getNextStartedActivity();
        assertEquals("10", dialog.getStringExtra("Points"));

        // Reporting the same share a second time is refused with a toast, and no further points
        // are granted.
        new DetailFeedDialogListener(a, n, true).onComplete(posted, null);
        AppStart.settle();
        assertEquals(a.getString(R.string.no_se_puede_compartir_mas_de_una_vez_la_misma_red_social), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletePushClosesTheOpenDetail() throws Exception {
        Activity a = openFromNotice(101);
        net.bridario.core.v1.commons.components.DeleteNotificationService s =
                Robolectric.buildService(net.bridario.core.v1.commons.components.DeleteNotificationService.class).create().get();
        // Deleting the row that the open detail shows makes the detail toast the one-deleted
        // plural and finish.
        s.onStartCommand(new Intent().putExtra("com.bridario.puublix2.extra.notification_id", 101L), 0, 1);
        AppStart.settle();
        assertEquals(a.getResources().getQuantityString(R.plurals.deletedNotifications, 1, 1), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void detailOfARowDeletedMeanwhileGoesBackToTheMainScreen() throws Exception {
        Intent intent = shadowOf(shadowOf(nm).getNotification(102).contentIntent).getSavedIntent();
        // The row is deleted after its notice was posted. The detail therefore finds nothing to
        // show and goes back to MainActivity.
        app.getContentResolver().delete(NotificationContract.CONTENT_URI, "_id = ?", new String[]{"102"});
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        AppStart.settle();
        Intent home = shadowOf(a).getNextStartedActivity();
        while (home != null && home.getComponent() == null) home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
