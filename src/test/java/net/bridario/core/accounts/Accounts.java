/*
 * Helpers the account tests call in order. context stores and parses the bundled config and binds
 * the app's services. login drives LoginActivity through its own fields and button. registeredUser
 * combines a form registration with a login to give a fresh account. Each step that builds screens
 * or starts requests is followed by a settle.
 */
package net.bridario.core.accounts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import android.content.Intent;
import android.widget.EditText;

import net.bridario.core.AppStart;
import net.bridario.core.v2.ui.LoginActivity;
import net.bridario.packpr2752id4066.R;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import unnamed.ConfigUtils;

/** Shared set-up for the account tests: the bundled config saved as the splash does. */
final class Accounts {
    static Context context() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Stores the config the same way the splash screen does on a first run.
        ConfigUtils.saveConfig(c, AppStart.bundledConfig());
        ConfigUtils.getConfig(c); // parsed now, for this test's screen size
        // Services are bound so that screens built afterwards receive their binders.
        AppStart.bindServices(RuntimeEnvironment.getApplication());
        return c;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The app's own login screen, filled and sent. */
    static LoginActivity login(String email, String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // Settling first lets the screen's start-up work finish before the fields are filled.
        AppStart.settle();
        ((EditText) a.findViewById(R.id.editTextNombreUsuario)).setText(email);
        ((EditText) a.findViewById(R.id.editTextPassword)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
        // Lets the login request answer before returning, so the caller can check the resulting
        // activity or preferences.
        AppStart.settle();
        return a;
    }

    /** A new user registered through the app's register form, then logged in: returns the e-mail. */
    static String registeredUser(String password) throws Exception {
        String email = uniqueEmail();
        // Name, surname, e-mail and phone go in as a map, and the password is passed as both of
        // the last two arguments.
        RegisterSinglePushTest.register(Map.of("name", "Eva", "surname", "Ruiz", "email", email, "phone_number", "600123"), password, password);
        login(email, password);
        return email;
    }

    static String uniqueEmail() {
        // nanoTime makes the address differ between calls, so each registration uses a fresh
        // e-mail.
        return "u" + System.nanoTime() + "@example.com";
    }
}
