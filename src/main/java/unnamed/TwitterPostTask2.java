/*
 * Posts a status message to Twitter on a worker thread for the notification detail activity and
 * reports the outcome. onPreExecute shows a non-cancelable progress dialog stored on the activity.
 * postStatus builds a client from the activity's consumer key and secret plus the access token and
 * secret kept in its preferences, and records the outcome in the result field. onPostExecute picks
 * a toast from that field, logs a successful share and dismisses the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;
import net.bridario.packpr2752id4066.R;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterPostTask2 extends AsyncTask<String, Void, Void> {

    /** Activity padre del task */
    final DetailFidelizacionNotificationActivity activity;

    /** Resultado del post */
    int result = 0;

    public TwitterPostTask2(DetailFidelizacionNotificationActivity parent) {
        activity = parent;
    }

    @Override
    protected final Void doInBackground(String... params) {
        // postStatus always returns null; the outcome travels through the result field, which
        // onPostExecute reads after this returns.
        return postStatus(params);
    }

    @Override
    protected final void onPostExecute(Void unused) {
        /** Verificar si el resultado fue correcto */
        if (result == 1) {
            // Success also starts two tasks tagged "TW": one carries the notification's version
            // code and the other its id.
            activity.showToast(R.string.facebook_confirm_publish);
            ShareNotificationTask shareLog = new ShareNotificationTask();
            shareLog.versionCode = String.valueOf(DetailFidelizacionNotificationActivity.getNotification(activity).getVersionCode());
            shareLog.network = "TW";
            shareLog.context = DetailFidelizacionNotificationActivity.getContext(activity);
            shareLog.execute();
            ShareReporter shareEvent = new ShareReporter();
            shareEvent.context = DetailFidelizacionNotificationActivity.getContext(activity);
            shareEvent.shareType = "TW";
            shareEvent.pushId = DetailFidelizacionNotificationActivity.getNotification(activity).get_id();
            shareEvent.execute();
            /** Mensaje duplicado en el timeline */
        } else if (result == 2) {
            activity.showToast(R.string.mensaje_duplicado_en_tu_timeline);
        } else {
            // Reached for result 0: a failed post, a message that is too long, or a Twitter error
            // other than 187.
            activity.showToast(R.string.error_interno);
        }
        /** Cerrar el progress dialog */
        DetailFidelizacionNotificationActivity.dismissProgressDialog(activity);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        /** Iniciar la barra de progreso */
        DetailFidelizacionNotificationActivity.setProgressDialog(activity, new ProgressDialog(activity));
        DetailFidelizacionNotificationActivity.getProgressDialog(activity).setMessage("Loading...");
        // The dialog stays up until onPostExecute dismisses it, whatever the result.
        DetailFidelizacionNotificationActivity.getProgressDialog(activity).setCancelable(false);
        DetailFidelizacionNotificationActivity.getProgressDialog(activity).show();
    }

    /** Realizar un nuevo status sobre Twitter */
    private Void postStatus(String... params) {
        // The task must be executed with at least one argument, and only the first one is posted.
        String message = params[0];
        /** Inicializar el objeto de configuracion */
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(DetailFidelizacionNotificationActivity.getTwitterConsumerKey(activity));
        builder.setOAuthConsumerSecret(DetailFidelizacionNotificationActivity.getTwitterConsumerSecret(activity));
        /** Leer el token de acceso y su secreto de las preferencias */
        String consumerKey = DetailFidelizacionNotificationActivity.getPreferences(activity).getString("oauth_token", "");
        String consumerSecreatKey = DetailFidelizacionNotificationActivity.getPreferences(activity).getString("oauth_token_secret", "");
        String consumerKeyLog = "Consumer Key in Post Process : " + consumerKey;
        String consumerSecreatKeyLog = "Consumer Secreat Key in post Process : " + consumerSecreatKey;
        /** Generar el token de acceso desde el token de twitter */
        AccessToken accessToken = new AccessToken(consumerKey, consumerSecreatKey);
        /** Publicar el status */
        Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
        try {
            /** Solo se publica si el mensaje tiene menos de 139 caracteres */
            if (message.length() < 139) {
                twitter4j.Status status = twitter.updateStatus(new StatusUpdate(message));
                status.getText();
                result = 1;
            }
        } catch (TwitterException e) {
            // Error code 187 is Twitter's duplicate-status error, mapped to result 2 and the
            // duplicate-in-timeline toast. Any other TwitterException leaves result at 0.
            if (e.getErrorCode() == 187) {
                result = 2;
            }
        }
        return null;
    }

}
