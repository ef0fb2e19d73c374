// Stand-in for the Xtify push SDK (C2DMIntentService): written from the app's callers, not the real library.
// No C2DM/GCM messages are received; sendFeedback broadcasts what unnamed.FeedbackReceiver reads.
package com.xtify.sdk.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class C2DMIntentService extends IntentService {
    public C2DMIntentService() {
        super("C2DMIntentService");
    }

    public static void sendFeedback(Context context, String feedbackKey, Bundle extras, String errorId) {
        Intent intent = new Intent("com.xtify.sdk.NOTIFIER").setPackage(context.getPackageName())
                .putExtra("FEEDBACK_KEY", feedbackKey);
        if (extras != null) intent.putExtra("com.xtify.sdk.BUNDLE_EXTRAS", extras);
        if (errorId != null) intent.putExtra("com.xtify.sdk.ERROR_ID_EXTRA", errorId);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
