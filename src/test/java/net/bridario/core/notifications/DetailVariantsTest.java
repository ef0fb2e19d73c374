/*
 * Repeats the detail checks for project types 1, 3 and 4 by rewriting projectType in the bundled
 * config before each round. Each round empties the notifications table and resets
 * last_version_code to 0, so the push sync reloads every row and posts fresh notices. The saved
 * intents of those notices must then name the m1, m3 or m4 detail and loyalty-detail classes.
 */
package net.bridario.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConfigUtils;
import unnamed.NotificationContract;

/** The other card variants (projectType 1, 3, 4) of the detail and loyalty-detail screens, opened from their notices. */
@RunWith(AppTestRunner.class)
public class DetailVariantsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds whichever activity the notice's saved intent names, using that intent, and settles
     * pending work.
     */
    private Activity open(int id) throws Exception {
        Intent intent = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        AppStart.settle();
        return a;
    }

    @Test
    public void eachVariantShowsTheNotificationMarksItReadAndListsItsPlaces() throws Exception {
        for (int v : new int[]{1, 3, 4}) {
            // The bundled config has projectType 2. Swapping the value for v = 3, for example,
            // makes the expected classes below m3 ones.
            ConfigUtils.saveConfig(app, AppStart.bundledConfig().replace("\"projectType\": \"2\"", "\"projectType\": \"" + v + "\""));
            app.getContentResolver().delete(NotificationContract.CONTENT_URI, null, null);
            // Resetting the version to 0 makes the sync treat the server content as new. At an
            // unchanged version the rows deleted just above would not be reloaded.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_version_code", "0").commit();
            Notifs.sync(app, new Intent());

            Activity a = open(101);
            assertEquals("net.bridario.core.v1.m" + v + ".ui.DetailNotificationActivity", a.getClass().getName());
            assertEquals("Bienvenidos", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
            assertNull(shadowOf(nm).getNotification(101));
            a.findViewById(R.id.btnLocations).performClick();
            Intent places = shadowOf(a).getNextStartedActivity();
            // The places button passes the notification's locations as a parcelable list extra,
            // and the first entry is Madrid.
            assertEquals("Madrid", places.<NotificationLocation>getParcelableArrayListExtra("com.bridario.puublix2.extra.notification_locations").get(0).getCity());

            Activity loyalty = open(105);
            assertEquals("net.bridario.core.v1.m" + v + ".ui.DetailFidelizacionNotificationActivity", loyalty.getClass().getName());
            assertEquals("Comparte y gana", ((TextView) loyalty.findViewById(R.id.txtTitle)).getText().toString());
        }
    }
}
