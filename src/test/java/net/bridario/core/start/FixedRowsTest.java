/*
 * Checks the fixed rows and buttons of the main menu in all ten layout variants: unread
 * notifications, geo promotions, contact, Facebook, shop and registration. It also checks the
 * logged-in info row, the phone and mail buttons, and logout in variant five. Mismatches are
 * collected as text instead of failing at once, so a single run reports every variant that breaks.
 * A final assertion against the empty string prints the whole list.
 */
package net.bridario.core.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.NotificationFilter;

/** The fixed rows and buttons of the main menu, through each variant's own listener. */
@RunWith(AppTestRunner.class)
public class FixedRowsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each variant names its Facebook button differently; the first id present in the layout is
     * the one used.
     */
    private static final int[] FACEBOOK = {R.id.btnFb, R.id.btnFacebook, R.id.facebookButton, R.id.appFacebook};

    /**
     * Labels the last started intent: "nothing" when none was started, its data string when it is
     * implicit, or else the simple class name and the Categoria extra, which prints as null when
     * absent. For example, shop yields "PrincipalActivityShop null". Any notification filter it
     * carries must select by category id with at least one argument, or a fault is recorded.
     */
    private static String last(List<String> faults, int variant, String what) {
        List<Intent> s = Start.started(new ArrayList<>());
        if (s.isEmpty()) return "nothing";
        Intent i = s.get(s.size() - 1);
        if (i.hasExtra("com.bridario.puublix2.extra.notification_filter")) {
            NotificationFilter f = (NotificationFilter) i.getSerializableExtra("com.bridario.puublix2.extra.notification_filter");
            if (!f.getSelection().startsWith("id_category IN (?") || f.getSelectionArgs().length == 0) faults.add(variant + ": " + what + " filter " + f.getSelection());
        }
        return i.getComponent() == null ? i.getDataString() : i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("Categoria");
    }

    /**
     * Taps the view showing word and records a fault when the label differs from expected.
     * Catching Throwable keeps a missing row or a failed assertion in one variant from stopping
     * the other variants.
     */
    private void expect(List<String> faults, MainActivity a, int variant, String word, String expected) {
        try {
            MainMenuTest.tap(a, word);
            String got = last(faults, variant, word);
            if (!got.equals(expected)) faults.add(variant + ": " + word + " -> " + got);
        } catch (Throwable e) {
            faults.add(variant + ": " + word + " " + e.getMessage());
        }
    }

    @Test
    public void fixedRowsOpenTheirScreensInEveryVariant() throws Exception {
        List<String> faults = new ArrayList<>();
        String unread = app.getString(R.string.menu_unread_notifications), geo = app.getString(R.string.menu_geopromo),
                contact = app.getString(R.string.menu_contact), shop = app.getString(R.string.shop), register = app.getString(R.string.loginRegistro);
        for (int variant = 1; variant <= 10; variant++) {
            MainActivity a = MainMenuTest.menu(variant);
            expect(faults, a, variant, unread, "NotificationsListActivity " + app.getString(R.string.unread_notifications));
            expect(faults, a, variant, geo, "AlertasActivity " + geo);
            expect(faults, a, variant, contact, "InfoActivity " + contact);
            View fb = null;
            for (int id : FACEBOOK) if (fb == null && a.findViewById(id) != null) fb = a.findViewById(id);
            if (fb == null) faults.add(variant + ": no facebook button");
            else {
                fb.performClick();
                // Variant 1 loads the Facebook page into its own WebView instead of starting an
                // intent, so the URL is read from that view.
                String got = variant == 1 ? shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl() : last(faults, variant, "facebook");
                if (!got.equals("https://www.facebook.com/bridario")) faults.add(variant + ": facebook -> " + got);
            }
            expect(faults, a, variant, shop, "PrincipalActivityShop null");
            // Opening the shop must finish the menu, so a fresh menu is built before testing
            // registration.
            if (!a.isFinishing()) faults.add(variant + ": menu stays under the shop");
            a = MainMenuTest.menu(variant);
            expect(faults, a, variant, register, "PreRegisterActivity null");
            if (!a.isFinishing()) faults.add(variant + ": menu stays under pre-registration");
        }
        assertEquals("", String.join("\n", faults));
    }

    @Test
    public void loggedUserGetsInfoAndLogoutAndVariantFiveReachesPhoneAndMail() throws Exception {
        // Both a logged-in and a registered user are needed for the info row and the logout row to
        // appear.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_user_logged", true).putBoolean("is_user_registered", true).commit();
        MainActivity a = MainMenuTest.menu(5);
        List<String> faults = new ArrayList<>();
        expect(faults, a, 5, app.getString(R.string.my_info), "PerfilActivity null");
        assertEquals("", String.join("\n", faults));

        a.findViewById(R.id.appPhoneLayout).performClick();
        assertEquals("PhoneOptionsDialog null", last(faults, 5, "phone"));
        a.findViewById(R.id.appMailLayout).performClick();
        // The mail button starts a chooser-style intent whose EXTRA_INTENT holds the real mail
        // intent, so the mailto data and recipient are read from that inner intent.
        Intent mail = Start.started(new ArrayList<>()).get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("info@bridario-demo.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        MainMenuTest.tap(a, app.getString(R.string.menu_logout));
        // Logout only shows a confirmation dialog with this message and starts nothing until the
        // user answers.
        assertEquals(app.getString(R.string.menu_logout_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Start.started(new ArrayList<>()).isEmpty());
    }
}
