/*
 * Tests of the tablet main screen: the splash start, the language choice after the first sync, the
 * home contact views, the banner and the home flag. Each test starts from Tab helpers, clicks
 * views or dialog rows, settles, then checks stored preferences, the saved config, the content
 * provider and the activities started. NavigationState.currentFragmentTag is read as the record of
 * which module is showing.
 */
package net.bridario.core.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.PhoneOptionsTabletDialogActivity;
import net.bridario.core.v2.tablet.fragments.BannerTabletFragment;
import net.bridario.core.v2.tablet.fragments.MainTabletFragment;
import net.bridario.core.v2.ui.SplashActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.NavigationState;
import unnamed.NotificationContract;

/** Start, language, home/contact and banner of the tablet main screen. */
@RunWith(AppTestRunner.class)
public class TabletHomeTest {

    /**
     * The splash leads to the home fragment with the menu built and an API key stored. After the
     * first sync the language dialog shows, and choosing English switches the advertiser, clears
     * the stored notifications and restarts from the splash.
     */
    @Test
    public void splashOpensHomeAndTheLanguageChoiceLoadsTheOtherAdvertiser() throws Exception {
        MainActivityTablet a = Tab.tablet();
        assertNotNull(Tab.shown(a, MainTabletFragment.class));
        assertEquals("main_fragment,90004", NavigationState.currentFragmentTag);
        assertNotNull(Tab.row(a, "Agenda"));
        assertFalse(Tab.prefs().getString("X-API-KEY", "").isEmpty());

        // Running the sync after the screen is up is what brings the language dialog up as the
        // latest dialog here.
        Tab.sync();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Each language in the dialog's layoutLanguages is a view tagged with its code, here "en".
        View en = d.findViewById(R.id.layoutLanguages).findViewWithTag("en");
        assertEquals("English", ((TextView) en.findViewById(R.id.textLanguage)).getText().toString());
        en.performClick();
        assertFalse(d.isShowing());
        AppStart.settle();
        // Choosing a language stores that language's advertiser id, the selected flag, the app
        // language and the English config.
        assertEquals("4415", Tab.prefs().getString("id", ""));
        assertTrue(Tab.prefs().getBoolean("language_selected", false));
        assertEquals("en", Tab.prefs().getString("app_lang", ""));
        assertEquals("Bridario's demo app", unnamed.ConfigUtils.getConfig(a).appDescription);
        // The stored notifications are cleared, so the provider returns no rows until the next
        // sync.
        try (Cursor c = a.getContentResolver().query(NotificationContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        // The choice restarts the app from the splash.
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    /**
     * The home contact area shows the configured phone, the map text starts navigation, and the
     * phone text opens the phone options dialog that dials. The single banner opens its link.
     */
    @Test
    public void homeShowsContactCallsAndNavigatesAndTheBannerShowsItsCategory() throws Exception {
        MainActivityTablet a = Tab.synced();
        MainTabletFragment main = Tab.shown(a, MainTabletFragment.class);
        View home = main.getView();
        assertEquals("+34900000000", ((TextView) home.findViewById(R.id.textInfoLeftPhone)).getText().toString());

        home.findViewById(R.id.textInfoLeftMap).performClick();
        // The map click starts a navigation intent whose data carries the configured coordinates.
        assertEquals("google.navigation:q=40.4168, -3.7038", shadowOf(a).getNextStartedActivity().getDataString());
        home.findViewById(R.id.textInfoLeftPhone).performClick();
        Intent phone = shadowOf(a).getNextStartedActivity();
        assertEquals(PhoneOptionsTabletDialogActivity.class.getName(), phone.getComponent().getClassName());
        PhoneOptionsTabletDialogActivity p = Robolectric.buildActivity(PhoneOptionsTabletDialogActivity.class, phone).setup().get();
        p.findViewById(R.id.txtPhone1).performClick();
        assertEquals("tel:+34900000000", shadowOf(p).getNextStartedActivity().getDataString());

        // The banner fragment is found by its tag bannerFragment in the home fragment's child
        // manager; its flipper holds one banner.
        ViewFlipper flipper = BannerTabletFragment.getFlipper((BannerTabletFragment) main.getChildFragmentManager().findFragmentByTag("bannerFragment"));
        assertEquals(1, flipper.getChildCount());
        flipper.getChildAt(0).performClick();
        assertEquals("http://www.appmaker.example/rebajas", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /**
     * With no language list stored, the home opens and shows no language dialog. A list with one
     * language is applied at the next start without asking.
     */
    @Test
    public void withoutALanguageListTheHomeOpensWithoutAChoiceAndASingleLanguageIsApplied() throws Exception {
        Tab.config();
        Tab.prefs().edit().putString("id", "999999").putBoolean("is_first_app_run", false).commit();
        // Clearing earlier dialogs makes the null check below mean that this start showed none.
        ShadowDialog.reset();
        MainActivityTablet a = Tab.tablet();
        // Default "x" makes the assert prove an empty string is stored, not that the key is
        // absent.
        assertEquals("", Tab.prefs().getString("language_list", "x"));
        assertNotNull(Tab.shown(a, MainTabletFragment.class));
        assertEquals(null, ShadowDialog.getLatestDialog());

        Tab.prefs().edit().putString("language_list", "[{\"id\":\"4415\",\"lang\":\"en\",\"name\":\"English\",\"flag\":\"img/flags/en.png\"}]").commit();
        // A second main screen built from the same intent reads the one-language list that was
        // just stored.
        Robolectric.buildActivity(MainActivityTablet.class, a.getIntent()).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("en", Tab.prefs().getString("app_lang", ""));
        // The flag url is the server prefix joined to the flag path from the list entry.
        assertEquals("http://www.appserver.example/img/flags/en.png", Tab.prefs().getString("url_icon_flag", ""));
    }

    /**
     * Switching language from the home flag stores the new advertiser, content language and
     * config, starts the splash and recreates the screen. The recreated activity is read from
     * Tab.screen.
     */
    @Test
    public void theHomeFlagSwitchesTheLanguageAndRebuildsTheScreen() throws Exception {
        MainActivityTablet a = Tab.synced();
        Tab.shown(a, MainTabletFragment.class).getView().findViewById(R.id.logo_flag).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutLanguages).findViewWithTag("en").performClick();
        AppStart.settle();
        assertEquals("4415", Tab.prefs().getString("id", ""));
        assertEquals("en", Tab.prefs().getString("content_lang", ""));
        assertEquals("Bridario's demo app", unnamed.ConfigUtils.getConfig(a).appDescription);
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNotNull("the screen recreated for the new locale", Tab.shown(Tab.screen.get(), MainTabletFragment.class));
    }
}
