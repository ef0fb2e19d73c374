/*
 * Covers the first-run language choice on the phone menu, which reads the language list stored as
 * JSON under language_list. With two languages a non-cancelable dialog lists them by name. Picking
 * one stores its advertiser id and language, reloads that advertiser's config and restarts the
 * splash. With a single language it is applied directly and no dialog is shown.
 */
package net.bridario.core.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The first-run language choice on the phone menu (language_list as LanguageListTask stored it). */
@RunWith(AppTestRunner.class)
public class LanguageTest {

    /**
     * Language entries in the stored JSON form, with advertiser id, language code, display name
     * and a relative flag path.
     */
    private static final String ES = "{\"id\":\"4414\",\"lang\":\"es\",\"name\":\"Español\",\"flag\":\"img/flags/es.png\"}";
    private static final String EN = "{\"id\":\"4415\",\"lang\":\"en\",\"name\":\"English\",\"flag\":\"img/flags/en.png\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Stores the language list together with the ticket values; the first test checks that the
     * ticket check value is still stored after the switch.
     */
    private void list(String json) {
        prefs.edit().putString("language_list", json).putString("ticket_cheking", "PACKPR2752ID4066")
                .putString("ticket_logo", "http://www.cdn-assets.example/resources/android/PACKPR2752ID4066/logo_aux.png").commit();
    }

    @Test
    public void choosingALanguageSwitchesAdvertiserReloadsItsConfigAndRestartsTheSplash() throws Exception {
        Start.config(AppStart.bundledConfig(), "4414", 2);
        list("[" + ES + "," + EN + "]");
        MainActivity a = MainMenuTest.menu(2);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog cannot be dismissed without a choice.
        assertFalse(shadowOf(d).isCancelable());
        assertTrue(MainMenuTest.text(d.getWindow().getDecorView(), "Español") != null);
        MainMenuTest.tap(d.getWindow().getDecorView(), "English");
        assertFalse(d.isShowing());
        assertTrue(prefs.getBoolean("language_selected", false));
        // The advertiser id switches to the chosen entry's id as soon as the dialog closes, before
        // the reload settles.
        assertEquals("4415", prefs.getString("id", ""));
        AppStart.settle();

        List<Intent> started = Start.started(new ArrayList<>());
        // The last started screen must be the splash, which restarts the app under the new
        // advertiser.
        assertEquals("net.bridario.core.v2.ui.SplashActivity", started.get(started.size() - 1).getComponent().getClassName());
        assertEquals("en", prefs.getString("app_lang", ""));
        assertEquals("4415", prefs.getString("id", ""));
        // The reloaded config belongs to advertiser 4415, as its description shows.
        assertEquals("Bridario's demo app", unnamed.ConfigUtils.getConfig(app).appDescription);
        assertFalse(prefs.getString("ic_launcher", "").isEmpty());
        assertEquals("PACKPR2752ID4066", prefs.getString("ticket_cheking", ""));
    }

    @Test
    public void aSingleLanguageIsAppliedWithoutDialog() throws Exception {
        Start.config(AppStart.bundledConfig(), "4414", 2);
        list("[" + EN + "]");
        // Clears recorded dialogs so that a null latest dialog proves that building this menu
        // showed none.
        ShadowDialog.reset();
        MainMenuTest.menu(2);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("en", prefs.getString("app_lang", ""));
        // The relative flag path from the list is stored as a full URL.
        assertEquals("http://www.appmaker.example/img/flags/en.png", prefs.getString("url_icon_flag", ""));
    }
}
