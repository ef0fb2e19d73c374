/*
 * Opens the pre-registration hub and checks where each of its buttons leads, reading the started
 * intents from the application's shadow. The first test also checks that opening the hub stores an
 * API key and shows the app name. The second checks that cancelling goes to the main screen, while
 * backing out of a hub opened from the shop starts nothing.
 */
package net.bridario.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.ui.RegisterSinglePush;
import net.bridario.core.v2.ui.LoginActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PreRegisterActivityTest {

    private PreRegisterActivity open(Intent intent) throws Exception {
        Accounts.context();
        PreRegisterActivity a = Robolectric.buildActivity(PreRegisterActivity.class, intent).setup().get();
        AppStart.settle();
        return a;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next intent
     * started, or null when none is queued.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void hubFetchesAnApiKeyAndOpensRegisterLoginOrFacebook() throws Exception {
        PreRegisterActivity a = open(new Intent());
        // Only the presence of the key is checked, right after the hub opens and AppStart settles.
        assertFalse(Accounts.prefs().getString("X-API-KEY", "").isEmpty());
        assertEquals("Bridario Demo", ((android.widget.TextView) a.findViewById(R.id.textNameApp)).getText().toString());

        a.findViewById(R.id.btnRegistroNormal).performClick();
        Intent register = next();
        assertEquals(RegisterSinglePush.class.getName(), register.getComponent().getClassName());
        // The normal register form must be opened with force_sync set to true.
        assertTrue(register.getBooleanExtra("com.bridario.puublix2.extra.force_sync", false));
        a.findViewById(R.id.btnLoginNormal).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        a.findViewById(R.id.btnLoginFacebook).performClick();
        // Both Facebook buttons start the Facebook SDK's login activity.
        assertEquals("com.facebook.LoginActivity", next().getComponent().getClassName());
        a.findViewById(R.id.btnRegistroFacebook).performClick();
        assertEquals("com.facebook.LoginActivity", next().getComponent().getClassName());
    }

    @Test
    public void cancelReturnsToMainUnlessComingFromTheShop() throws Exception {
        PreRegisterActivity a = open(new Intent());
        a.findViewById(R.id.btnCancel).performClick();
        assertTrue(a.isFinishing());
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("com.bridario.puublix2.extra.force_sync", false));

        // The Vengo=Tienda extra marks a hub opened from the shop; backing out of it must only
        // finish, without starting another activity.
        a = open(new Intent().putExtra("Vengo", "Tienda"));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // null means no intent was started after the back press.
        assertEquals(null, next());
    }
}
