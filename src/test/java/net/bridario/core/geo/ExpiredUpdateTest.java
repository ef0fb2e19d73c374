/*
 * Checks two screens that take the user out of or around normal use. The expired screen's button
 * opens the configured expiredUrl. The update dialog refetches the config for the stored
 * advertiser id, stores it, and finishes itself; for an advertiser the server does not know, it
 * finishes without touching the stored values. colorMain is set to black first, so any change
 * shows that the server's config was written.
 */
package net.bridario.core.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.ui.ExpiredActivity;
import net.bridario.core.v2.ui.UpdateDialog;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import unnamed.ConfigUtils;

@RunWith(AppTestRunner.class)
public class ExpiredUpdateTest {

    @Test
    public void expiredButtonOpensTheConfiguredUrl() throws Exception {
        Geo.config();
        ExpiredActivity a = Robolectric.buildActivity(ExpiredActivity.class).setup().get();
        a.findViewById(R.id.expiredButton).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The expected URL is read back from the stored config rather than hard-coded.
        assertEquals(ConfigUtils.getConfig(a).expiredUrl, open.getDataString());
    }

    @Test
    public void pushedUpdateStoresTheServersConfigAfterThreeSeconds() throws Exception {
        Geo.config();
        Geo.prefs().edit().putString("colorMain", "#000000").commit();
        // The dialog is started with new-task and clear-task flags, as it would be from outside an
        // activity.
        UpdateDialog d = Robolectric.buildActivity(UpdateDialog.class, new Intent(Geo.context(), UpdateDialog.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)).setup().get();
        // Settling runs the dialog's delayed work, which stores the config and finishes the
        // dialog.
        AppStart.settle();
        assertTrue(d.isFinishing());
        assertEquals("#1E88E5", Geo.prefs().getString("colorMain", ""));
    }

    @Test
    public void updateForAnUnknownAdvertiserKeepsTheStoredConfig() throws Exception {
        Geo.config();
        // Advertiser id 9999 is unknown to the server, so the black colorMain must survive.
        Geo.prefs().edit().putString("id", "9999").putString("colorMain", "#000000").commit();
        UpdateDialog d = Robolectric.buildActivity(UpdateDialog.class).setup().get();
        AppStart.settle();
        assertTrue(d.isFinishing());
        assertEquals("#000000", Geo.prefs().getString("colorMain", ""));
    }
}
