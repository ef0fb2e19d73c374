/*
 * Test helpers that seed the saved config and advertiser id as first start leaves them, then read
 * back the launched screens in order, naming each by class or by action plus data.
 */
package net.bridario.core.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.ConfigUtils;

/** The bundled config as the splash saves it, and the screens the app starts. */
final class Start {
    static void config(String json, String adv, int projectType) {
        Application app = RuntimeEnvironment.getApplication();
        // Only the exact text "projectType": "2" is rewritten. With projectType 1 it becomes
        // "projectType": "1"; JSON spaced any other way is saved unchanged.
        ConfigUtils.saveConfig(app, json.replace("\"projectType\": \"2\"", "\"projectType\": \"" + projectType + "\""));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("id", adv).commit();
    }

    /** Every activity started so far, oldest first. */
    static List<Intent> started(List<Intent> into) {
        // Robolectric hands started intents back newest first and removes each one, so inserting
        // at index 0 restores launch order. A second call sees only later launches.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) into.add(0, i);
        return into;
    }

    static String target(Intent i) {
        return i.getComponent() == null ? i.getAction() + " " + i.getDataString() : i.getComponent().getShortClassName();
    }
}
