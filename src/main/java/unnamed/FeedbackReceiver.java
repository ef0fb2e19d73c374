/*
 * Turns broadcasts carrying the SDK notifier action into callbacks. The FEEDBACK_KEY extra chooses
 * between onMessage with the bundle extras, onRegistered, and onError with the error id extra.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receiver that dispatches SDK feedback broadcasts to the callbacks below.
 */
public abstract class FeedbackReceiver extends BroadcastReceiver {

    protected abstract void onRegistered(Context context);

    protected abstract void onMessage(Context context, Bundle extras);

    protected abstract void onError(String errorId);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.xtify.sdk.NOTIFIER")) {
            String feedbackKey = intent.getStringExtra("FEEDBACK_KEY");
            // Broadcasts with no key or an unknown key are ignored without a callback.
            if (feedbackKey != null) {
                if ("com.xtify.sdk.MSG_RCVD".equals(feedbackKey)) {
                    Bundle extras = intent.getBundleExtra("com.xtify.sdk.BUNDLE_EXTRAS");
                    // The bundle is null when the sender attached no bundle extra.
                    onMessage(context, extras);
                } else if ("com.xtify.sdk.SDK_REGISTERED".equals(feedbackKey)) {
                    onRegistered(context);
                } else if ("com.xtify.sdk.SDK_ERROR".equals(feedbackKey)) {
                    onError(intent.getStringExtra("com.xtify.sdk.ERROR_ID_EXTRA"));
                }
            }
        }
    }

}
