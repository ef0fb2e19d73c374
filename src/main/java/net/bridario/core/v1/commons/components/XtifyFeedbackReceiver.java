/*
 * Relays push messages delivered to this FeedbackReceiver on to GcmIntentService, and only logs
 * registration and errors.
 */
package net.bridario.core.v1.commons.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import unnamed.FeedbackReceiver;

/**
 * Receptor de los avisos del SDK de Xtify (accion com.xtify.sdk.NOTIFIER): un mensaje push lleva las
 * mismas claves que uno de GCM (appUpdate, booking, newNotification, chatMessage...), asi que se
 * trata igual, en GcmIntentService.
 */
public class XtifyFeedbackReceiver extends FeedbackReceiver {

    @Override
    protected void onMessage(Context context, Bundle extras) {
        // A message without extras is dropped; otherwise its extras are copied into an explicit
        // service intent. No wake lock is taken here, unlike GcmBroadcastReceiver, so
        // completeIntent has nothing to release for these intents.
        if (extras != null) {
            context.startService(new Intent(context, GcmIntentService.class).putExtras(extras));
        }
    }

    @Override
    protected void onRegistered(Context context) {
        Log.i("XtifyFeedbackReceiver", "Dispositivo registrado en Xtify");
    }

    @Override
    protected void onError(String errorId) {
        Log.w("XtifyFeedbackReceiver", "Error de Xtify: " + errorId);
    }
}
