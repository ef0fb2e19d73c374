/*
 * Checks ConfigUtils.saveConfig against the app's bundled JSON. One test stores it and reads back
 * both the flat preferences and the parsed AppConfig. The other changes the update flag and
 * expects nothing to be stored. The runner clears the cached config before each test, so getConfig
 * parses what saveConfig just wrote.
 */
package net.bridario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.Category;
import unnamed.ConfigUtils;
import unnamed.TreeNode;

@RunWith(AppTestRunner.class)
public class ConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void bundledConfigIsSavedAndLoadedWithoutProtectedCategories() throws Exception {
        // Saves the bundled JSON the same way the first run does; the assertions below read back
        // what that produced.
        ConfigUtils.saveConfig(context, AppStart.bundledConfig());

        assertTrue(prefs.getBoolean("is_app_configured", false));
        assertEquals("4414", prefs.getString("id", ""));
        assertEquals("#1E88E5", prefs.getString("colorMain", ""));
        assertEquals("http://play.google.com/store/apps/details?id=net.bridario.packpr2752id4066",
                prefs.getString("market", ""));

        AppConfig config = ConfigUtils.getConfig(context);
        assertEquals("#1E88E5", config.primaryColor);
        assertEquals(4414, config.advertiserId);
        assertEquals(2, config.layoutVariant);
        assertEquals("https://www.facebook.com/bridario", config.facebookUrl);
        List<Integer> top = new ArrayList<>();
        // Collects the ids of the top-level categories only, in tree order.
        for (TreeNode<Category> node : config.categoryTree.root.children) top.add(node.data.id);
        assertTrue(top.contains(1) && top.contains(17));
        assertFalse("protected category dropped", top.contains(18));
        // If category 5 were missing, indexOf would give -1 and get would throw instead of failing
        // the assertion.
        assertEquals(3, config.categoryTree.root.children.get(top.indexOf(5)).children.size());
    }

    @Test
    public void configWithoutUpdateYesStoresNothing() throws Exception {
        // The replacement only matches the exact text with one space after the colon; any other
        // spacing would leave the JSON unchanged.
        String json = AppStart.bundledConfig().replace("\"update\": \"yes\"", "\"update\": \"no\"");
        ConfigUtils.saveConfig(context, json);

        // Both the configured flag and the stored JSON keep their defaults, so a refused update
        // leaves preferences untouched.
        assertFalse(prefs.getBoolean("is_app_configured", false));
        assertEquals("", prefs.getString("fullNewJsonConfig", ""));
    }
}
