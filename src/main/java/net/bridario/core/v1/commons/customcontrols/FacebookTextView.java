package net.bridario.core.v1.commons.customcontrols;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;

import net.bridario.packpr2752id4066.R;

import unnamed.FileLogger;
import unnamed.FacebookTextLoginListener;
import unnamed.FacebookTextPublishListener;
import unnamed.FacebookWallPost;
import unnamed.PostData;
import unnamed.SocialPublisher;

/**
 * Custom text view for Facebook integration. Accomplish not only for logging in Facebook but also for publishing
 * a post in your Facebook profile. For that purpose, we provide you a class called FacebookWallPost you have
 * to instance. Then call the method sendPost.
 *
 * public void onClickFacebook(View view) {
 *     FacebookWallPost event = new FacebookWallPost();
 *     event.titleInfo = getString(R.string.app_name);
 *     event.subtitleInfo = "...."
 *     event.descriptionInfo = "...."
 *     event.linkInfo = "...."
 *     event.urlMainPictureInfo = "...."
 *     facebookButton.sendPost(event, "Title Dialogo", "No name generic error", getApplicationContext());
 * }
 */
public class FacebookTextView extends TextView implements SocialPublisher {

    /* Custom Object */
    private SharedPreferences preferences;
    private Facebook facebook;

    /* Internal references */
    private Activity activity;
    private int requestCode;

    /* Static accessors */
    public static SharedPreferences getPreferences(FacebookTextView facebookButton) {
        return facebookButton.preferences;
    }

    public static Facebook getFacebook(FacebookTextView facebookButton) {
        return facebookButton.facebook;
    }

    /* Constructors */
    public FacebookTextView(Context context) {
        super(context);
    }

    public FacebookTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * @param params[0]: Activity
     * @param params[1]: int requestCode
     */
    public final void initialize(Object... objects) {
        // Call this first, because preferences, facebook and activity remain null until it runs.
        // objects[0] must be an Activity and objects[1] a non-null Integer, or the casts throw.
        this.activity = (Activity)objects[0];
        this.requestCode = (Integer)objects[1];
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

    }

    @Override
    public final boolean isLoggedIn() {

        // Loads a session stored in the default shared preferences. A null token or a zero expiry
        // keeps whatever the Facebook object already holds.
        String access_token = preferences.getString("access_token", null);
        long expires = preferences.getLong("access_expires", 0);

        if(access_token != null){
            facebook.setAccessToken(access_token);
        }

        if(expires != 0){
            facebook.setAccessExpires(expires);
        }

        FileLogger.log("Facebook Session valid: " + String.valueOf(facebook.isSessionValid()));
        // The answer comes from the Facebook SDK, based on the token and expiry applied above.
        return facebook.isSessionValid();


    }

    /*
     * Only works with objects of class FacebookWallPost
     */
    @Override
    public final void publish(final PostData data, final String errorMessage, final String dialogTitle, final Context context) {

        // This cast happens before the try block, so a PostData that is not a FacebookWallPost
        // throws ClassCastException to the caller.
        FacebookWallPost postData = (FacebookWallPost)data;

        Bundle params = new Bundle();
        params.putString("name", postData.titleInfo);

        // The caption is the only optional key; null values for the others are still put.
        if(postData.subtitleInfo != null) {
            params.putString("caption", postData.subtitleInfo);
        }

        params.putString("description", postData.descriptionInfo);
        params.putString("picture", postData.urlMainPictureInfo);
        params.putString("link", postData.linkInfo);

        try {
            // Unlike the button's publish listener, this one also receives dialogTitle and takes
            // context before the message texts.
            facebook.dialog(activity, "feed", params, new FacebookTextPublishListener(this, context, dialogTitle, errorMessage));
        } catch (Exception e) {
            // Dialog failures are logged and reported with a toast instead of propagating.
            FileLogger.logException(e);
            showToast(R.string.facebook_error);
        }

    }

    @Override
    public final void sendPost(final PostData postData, final String errorMessage, final String dialogTitle, final Context context) {

        // Requests publish_actions and gives the login listener the post together with both
        // message texts.
        facebook.authorize(
                activity,
                new String[]{"publish_actions"},
                1,
                new FacebookTextLoginListener(this, postData, errorMessage, dialogTitle, context)
        );

    }

    public Facebook getFacebookIntance(){
        return facebook;
    }

    public final void showToast(final int textID){

        Toast.makeText(activity, textID, Toast.LENGTH_LONG).show();

    }

}
