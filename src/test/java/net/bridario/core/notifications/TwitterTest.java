/*
 * Covers sharing a notification on Twitter and the sign-in page. Before each test the config is
 * saved and one sync runs, which posts system notice 101. detail() opens whatever activity that
 * notice's pending intent targets. With stored OAuth tokens the share button leads to a confirm
 * screen that returns OK or cancelled. Without tokens the button shows an error toast. The sign-in
 * page turns its callback URL into a result that carries the verifier, or cancels.
 */
package net.bridario.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.twitter.TwitterAuthenticationActivity;
import net.bridario.core.v2.twitter.TwitterShareActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class TwitterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Notifs.configure(app);
        // This sync posts system notice 101, which detail() reads back.
        Notifs.sync(app, new Intent());
    }

    private Activity detail() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The detail class is read from the notice's saved intent rather than named, so the test
        // opens the same screen a tap on the notice would.
        Intent intent = shadowOf(shadowOf(nm).getNotification(101).contentIntent).getSavedIntent();
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        AppStart.settle();
        return a;
    }

    @Test
    public void signedInUserConfirmsTheTweetOfTheNotification() throws Exception {
        // Storing both oauth_token and oauth_token_secret makes the user count as signed in, so
        // the button goes straight to the confirm screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oauth_token", "t").putString("oauth_token_secret", "s").commit();
        Activity a = detail();
        a.findViewById(R.id.btnTwitter).performClick();
        // The confirm screen is started for a result, so the detail screen gets the user's choice
        // back.
        Intent confirm = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TwitterShareActivity.class.getName(), confirm.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(TwitterShareActivity.class, confirm).setup().get();
        // The proposed tweet text is the notification title.
        assertEquals("Bienvenidos", ((TextView) share.findViewById(R.id.share_text)).getText().toString());
        share.findViewById(R.id.btn_share).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // A second instance built from the same intent checks the cancel path, which sets
        // RESULT_CANCELED.
        Activity again = Robolectric.buildActivity(TwitterShareActivity.class, confirm).setup().get();
        again.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void unsignedUserWithoutTwitterReachableGetsAnError() throws Exception {
        Activity a = detail();
        a.findViewById(R.id.btnTwitter).performClick();
        AppStart.settle();
        // Without stored tokens the button shows the error_interno toast instead of a share
        // screen.
        assertEquals(a.getString(R.string.error_interno), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInPageReturnsTheVerifierOrCancels() {
        // extra_url is the sign-in page the web view loads.
        Intent intent = new Intent(app, TwitterAuthenticationActivity.class).putExtra("extra_url", "https://api.twitter.com/oauth/authenticate?oauth_token=r");
        TwitterAuthenticationActivity ok = Robolectric.buildActivity(TwitterAuthenticationActivity.class, intent).setup().get();
        WebView web = ok.findViewById(R.id.webview);
        // The client returns true for the callback URL, taking over the load, and puts the
        // oauth_verifier query value, v1, in the result intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "oauth://twitter_callback?oauth_verifier=v1"));
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        assertEquals("v1", shadowOf(ok).getResultIntent().getStringExtra("oauth_verifier"));

        TwitterAuthenticationActivity denied = Robolectric.buildActivity(TwitterAuthenticationActivity.class, intent).setup().get();
        WebView web2 = denied.findViewById(R.id.webview);
        // A callback with denied and no verifier sets RESULT_CANCELED and finishes the page.
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "oauth://twitter_callback?denied=r");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());
        assertTrue(denied.isFinishing());
    }
}
