/*
 * Posts one message through twitter4j on a worker thread, using the consumer key and secret from
 * the activity and the access token saved in shared preferences. The outcome travels through the
 * result field rather than the return value: postToTwitter sets it in the background, and
 * onPostExecute reads it on the main thread to choose a toast, report a successful share, and
 * close the progress dialog that onPreExecute opened.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import net.bridario.core.v1.m3.ui.DetailNotificationActivity;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Clase que recibe un mensaje y lo publica mediante el API de Twitter.
 * El resultado queda en result: 1 publicado, 2 mensaje duplicado, 0 error.
 */
@SuppressWarnings("JavaDoc")
public final class TwitterPostTask3 extends AsyncTask<String, Void, Object> {
	final DetailNotificationActivity activity;
	/**
	 * Stays 0 for messages of 139 or more characters and for any error code other than 187.
	 */
	int result=0;
	
	public TwitterPostTask3(DetailNotificationActivity notificationActivity) {
		super();
		activity=notificationActivity;
	}

	@SuppressWarnings("SameReturnValue")
	@Override
	protected Object doInBackground(String... data) {		
		/*
		 * Acciones en segundo plano.
		 */		
		return postToTwitter(data);
	}

	@Override
	protected void onPostExecute(Object status) {
		/*
		 * Volver al thread principal para actualizar la interfaz
		 */
		if(result == 1){
				activity.showToast(net.bridario.packpr2752id4066.R.string.facebook_confirm_publish);			
				
				//registrar que se ha realizado una publicacion en Twitter
				ShareReporter reporter = new ShareReporter();
				// The share report gets the context, type "TW" and the notification id before
				// execute starts it.
				reporter.context = DetailNotificationActivity.getContext(activity);
				reporter.shareType = "TW";
				reporter.pushId = DetailNotificationActivity.getNotification(activity).get_id();
				reporter.execute(new String[0]);
				
		}
		else if(result == 2){
			activity.showToast(net.bridario.packpr2752id4066.R.string.mensaje_duplicado_en_tu_timeline);
			
		}
		else{
			
			activity.showToast(net.bridario.packpr2752id4066.R.string.error_interno);
			
		}
		// Runs after every branch, so the dialog closes whatever the outcome.
		DetailNotificationActivity.dismissProgressDialog(activity);
	}

	@Override
	protected void onPreExecute() {
		/*
		 * Acciones preliminares en el thread principal
		 */
		super.onPreExecute();
		// A new dialog per run, stored on the activity so onPostExecute can dismiss it;
		// setCancelable(false) stops the back key from closing it mid-post.
		DetailNotificationActivity.setProgressDialog(activity, new ProgressDialog(activity));
		DetailNotificationActivity.getProgressDialog(activity).setMessage("Loading...");			
		DetailNotificationActivity.getProgressDialog(activity).setCancelable(false);
		DetailNotificationActivity.getProgressDialog(activity).show();
	}

	private Void postToTwitter(String... data) {
		// Only the first argument is posted; execute needs at least one string or data[0] throws.
		String message = data[0];
		
		ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(DetailNotificationActivity.getConsumerKey(activity));
        builder.setOAuthConsumerSecret(DetailNotificationActivity.getConsumerSecret(activity));
      	
        // Both token parts default to empty strings when nothing was saved.
        final String stoken=DetailNotificationActivity.getSharedPrefs(activity).getString("oauth_token", "");
        final String stokenSecret = DetailNotificationActivity.getSharedPrefs(activity).getString("oauth_token_secret", "");
        
        String s1 = "Consumer Key in Post Process : " + stoken;	       
        String s2 = "Consumer Secreat Key in post Process : " + stokenSecret;
       
        /* crear el cliente de Twitter con el token de acceso guardado */
		
         AccessToken accessToken = new AccessToken(stoken , stokenSecret );
         TwitterFactory factory = new TwitterFactory(builder.build());
         Twitter twitter = factory.getInstance(accessToken);
         
         
         try{
        	
        	 // A 138-character message is sent; 139 or more is skipped, leaving result 0 and
        	 // showing the generic error toast.
        	 if (message.length() < 139){
        		 
			     StatusUpdate status = new StatusUpdate(message);                
			    
			     twitter4j.Status response = twitter.updateStatus(status);
			
			     response.getText();			
				 result =1;
        	 }
			    
         }
         catch (TwitterException e) 
	    {
        	 // Code 187 sets result 2 and the duplicate-message toast; any other TwitterException
        	 // leaves 0.
        	 if (e.getErrorCode() == 187){
        		 
        		 result = 2;

        	}
        	
        }
         // onPostExecute ignores this null and reads result instead.
         return null;
	}
}
