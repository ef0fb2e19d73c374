/*
 * Checks the session handling and post flow of the share controls. A FacebookButton reads its
 * session from the default preferences, so it counts as logged in once a token with a future
 * expiry is stored. A completed login through either login listener keeps that token and shows a
 * dialog for posting the FacebookWallPost.
 */
package net.bridario.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.customcontrols.FacebookButton;
import net.bridario.core.v1.commons.customcontrols.FacebookTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FacebookButtonLoginListener;
import unnamed.FacebookTextLoginListener;
import unnamed.FacebookWallPost;

@RunWith(AppTestRunner.class)
public class FacebookWallTest {

    /**
     * Builds the wall post by setting its title, description and link fields directly.
     */
    private static FacebookWallPost post() {
        FacebookWallPost p = new FacebookWallPost();
        p.titleInfo = "Bienvenidos";
        p.descriptionInfo = "Ya puedes recibir nuestras noticias en la app.";
        p.linkInfo = "http://play.google.com/store/apps/details?id=net.bridario.packpr2752id4066";
        return p;
    }

    @Test
    public void sessionIsReadFromPreferencesAndACompletedLoginPublishesThePost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
        FacebookButton button = new FacebookButton(host);
        button.initialize(host, 7);
        assertFalse(button.isLoggedIn());
        // Stores a token that expires one hour ahead. isLoggedIn turns true without reinitializing
        // the button, so the stored values are read again on each call.
        prefs.edit().putString("access_token", "tok").putLong("access_expires", System.currentTimeMillis() + 3600000L).commit();
        assertTrue(button.isLoggedIn());

        // Even an empty result Bundle leaves the stored token unchanged and opens the post dialog.
        new FacebookButtonLoginListener(button, post(), "error", "Compartir", host).onComplete(new Bundle());
        assertEquals("tok", prefs.getString("access_token", ""));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        FacebookTextView text = new FacebookTextView(host);
        text.initialize(host, 8);
        // Dismisses the first dialog so that the isShowing check below can only pass if the text
        // control's listener opened a new one.
        ShadowDialog.getLatestDialog().dismiss();
        new FacebookTextLoginListener(text, post(), "error", "Compartir", host).onComplete(new Bundle());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
