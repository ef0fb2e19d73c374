/*
 * Tests the splash start-up path: first-time configuration from the bundled JSON, downloads of
 * branding, the API key and the language list, and the choice of the next screen. The choice
 * depends on whether this is the first run, whether registration is needed and whether the device
 * is a tablet. SyncDialog's timing is checked separately: its dot index cycles and it closes on
 * its own. Each test reads the started screens through screens, which maps them to their target
 * names.
 */
package net.bridario.core.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.ui.SyncDialog;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.SplashActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;


@RunWith(AppTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Fills intents with the started intents and returns their target names in start order, so a
     * test can assert the screen sequence and still inspect the extras and flags.
     */
    private static List<String> screens(List<Intent> intents) {
        return Start.started(intents).stream().map(Start::target).collect(Collectors.toList());
    }

    @Test
    public void firstLaunchConfiguresFromBundledJsonThenDownloadsBrandingKeyAndOpensMenu() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(prefs.getBoolean("is_app_configured", false));
        assertEquals("1", prefs.getString("need_register", ""));
        // The splash root's background is a plain color taken from the bundled config.
        assertEquals(0xFF1E88E5, ((ColorDrawable) splash.findViewById(R.id.rootNode).getBackground()).getColor());
        AppStart.settle();

        List<Intent> intents = new ArrayList<>();
        assertEquals(List.of(SyncDialog.class.getName(), MainActivity.class.getName()), screens(intents));
        // On the first run, with the registration wizard still pending, the menu is started
        // without the force-sync extra.
        assertFalse("first run, registration wizard pending: plain start", intents.get(1).hasExtra("com.bridario.puublix2.extra.force_sync"));
        assertTrue(splash.isFinishing());
        assertFalse(prefs.getBoolean("is_first_app_run", true));
        assertTrue(prefs.getBoolean("registration_fields_set", false));
        assertFalse(prefs.getString("X-API-KEY", "").isEmpty());
        assertTrue(prefs.getString("language_list", "").contains("\"4415\""));
        assertFalse(prefs.getString("bgBase64", "").isEmpty());
        assertFalse(prefs.getString("logo_aux", "").isEmpty());
        assertEquals("PACKPR2752ID4066", prefs.getString("ticket_cheking", ""));
        assertEquals("1", prefs.getString("logoOldVersion", ""));
    }

    @Test
    public void syncDialogCyclesFourDotsAndClosesAfterThreeSecondsAndAHalf() {
        SyncDialog dialog = Robolectric.buildActivity(SyncDialog.class).setup().get();
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            seen.add(SyncDialog.getDotIndex(dialog));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        assertEquals(List.of(1, 2, 3, 0, 1), seen);
        assertFalse(dialog.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void unknownAdvertiserDoesNotHangTheSplash() throws Exception {
        // An advertiser id missing from the bundled config, on a run that is not the first, must
        // still reach the menu instead of waiting on the splash.
        Start.config(AppStart.bundledConfig(), "999999", 2);
        prefs.edit().putBoolean("is_first_app_run", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppStart.settle();

        List<Intent> intents = new ArrayList<>();
        assertEquals(List.of(MainActivity.class.getName()), screens(intents));
        assertTrue(intents.get(0).getBooleanExtra("com.bridario.puublix2.extra.force_sync", false));
        // The flags must be exactly CLEAR_TASK and CLEAR_TOP, so the menu replaces the task and
        // the splash.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intents.get(0).getFlags());
        assertTrue(splash.isFinishing());
        // The language list is written as an empty string; the default of "x" shows that the key
        // was written and not just missing.
        assertEquals("", prefs.getString("language_list", "x"));
        assertEquals("999999", prefs.getString("id", ""));
    }

    @Test
    public void firstRunOfAnAppWithoutRegistrationOnTabletOpensTabletMenuWithSync() throws Exception {
        // Tablet qualifiers make the splash pick the tablet menu class.
        RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
        Start.config(AppStart.bundledConfig(), "4416", 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppStart.settle();

        List<Intent> intents = new ArrayList<>();
        assertEquals(List.of(MainActivityTablet.class.getName()), screens(intents));
        assertTrue(intents.get(0).getBooleanExtra("com.bridario.puublix2.extra.force_sync", false));
        assertNotEquals("", prefs.getString("X-API-KEY", ""));
        // Advertiser 4416 needs no registration, so no registration fields are set and
        // need_register is stored as "0", while the API key is still fetched.
        assertFalse(prefs.getBoolean("registration_fields_set", true));
        assertEquals("0", prefs.getString("need_register", ""));
    }
}
