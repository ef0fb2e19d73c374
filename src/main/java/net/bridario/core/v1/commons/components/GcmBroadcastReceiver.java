/*
 * Forwards each incoming push broadcast to GcmIntentService while a wake lock keeps the device
 * awake, and offers the static call that releases that lock.
 */
package net.bridario.core.v1.commons.components;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receptor de los mensajes de GCM: mantiene el dispositivo despierto y pasa el mensaje a
 * GcmIntentService, que al terminar llama a completeIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // setComponent rewrites the received intent in place and returns it, so the service gets
        // the original extras, addressed to GcmIntentService in this app's own package.
        startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName())));
    }

    /** Libera el wake lock tomado para este intent. */
    public static boolean completeIntent(Intent intent) {
        // Returns false when the intent carries no wake lock id, for example when it was started
        // without startWakefulService.
        return completeWakefulIntent(intent);
    }
}
