/*
 * Downloads the application config in the background behind a progress dialog that cannot be
 * cancelled, then on the UI thread either stores the new config and restarts at the splash screen,
 * or just dismisses the dialog. onPreExecute creates progressDialog, which onPostExecute later
 * dismisses, so that order is required. Only the first argument passed to execute is used, as the
 * request URL. The HTTP work happens in download, which reports any failure as null.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.SplashActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask que sincroniza la configuración de la aplicación y
 * relanza la {@link SplashActivity}.
 */
public final class SyncConfigTask extends AsyncTask<String, Integer, String> {
	/**
	 * Not cancelable, so the user cannot leave it while syncing. Within this class it is dismissed
	 * when the download returns null or when no update is reported.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Activity that supplies preferences, resources and URLs, and launches the splash screen.
	 */
	final MainActivity activity;
	
	public SyncConfigTask(MainActivity activity) {
	    this.activity = activity;
	}

	@Override
	protected String doInBackground(String... strings) {
		return download(strings);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		progressDialog = new ProgressDialog(activity);
		SharedPreferences prefs = MainActivity.getPreferences(activity);
		// The stored logo is a Base64 string; a missing key returns the "" default and no icon is
		// set.
		String logo = prefs.getString("logoB", "");
		
		if (!logo.equals("")) {
			byte[] logoBytes = Base64.decode(logo, Base64.DEFAULT);
			// BitmapFactory.decodeByteArray returns null when the bytes are not an image.
			Bitmap logoImage = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
			BitmapDrawable logoDrawable = new BitmapDrawable(activity.getResources(), logoImage);
			
			progressDialog.setIcon(logoDrawable);
		}
		
		progressDialog.setTitle(activity.getApplicationContext().getResources().getString(R.string.app_name));
		progressDialog.setMessage(activity.getApplicationContext().getResources().getString(R.string.synchronizing));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * A null result means the request failed or answered with neither 200 nor 202; that path shows
	 * a toast. When "update" is "yes", the config and images are stored and the splash is
	 * relaunched. Any other "update" value only dismisses the dialog.
	 */
	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			super.onPostExecute(result);
			
			try {
				JSONObject jsonResponse = new JSONObject(result);
				
				// If the "update" key is missing, getString throws a JSONException, which is
				// handled by the catch below: it relaunches with "ES".
				if (jsonResponse.getString("update").equals("yes")) {
					if (result != null) {
						ConfigUtils.saveConfig(MainActivity.getAppContext(activity), result);
						SharedPreferences.Editor edit = MainActivity.getPreferences(activity).edit();
						
						// These three bitmap downloads run inside onPostExecute, on the UI thread,
						// before the preferences are written.
						Bitmap ic_header = MainActivity.downloadBitmap("http://www.appbuilder.example/resources/android/" + MainActivity.getWebUrl(activity) + "/ic_header.png");
						Bitmap ic_launcher = MainActivity.downloadBitmap("http://www.appbuilder.example/resources/android/" + MainActivity.getWebUrl(activity) + "/ic_launcher.png");
						Bitmap logo_aux = MainActivity.downloadBitmap(MainActivity.getFacebookUrl(activity));
						 				
						String ic_header_converted = MainActivity.encodeBitmapToBase64(ic_header);
						String ic_launcher_converted = MainActivity.encodeBitmapToBase64(ic_launcher);
						String logo_aux_converted = MainActivity.encodeBitmapToBase64(logo_aux);
						
						edit.putString("ic_header", ic_header_converted);
						edit.putString("ic_launcher", ic_launcher_converted);
						edit.putString("logo_aux", logo_aux_converted);
						// The web URL is stored under two keys. The Facebook URL, which is also
						// where logo_aux was downloaded from, is stored as ticket_logo.
						edit.putString("ticket_cheking", MainActivity.getWebUrl(activity));
						edit.putString("idApplication", MainActivity.getWebUrl(activity));
						edit.putString("ticket_logo", MainActivity.getFacebookUrl(activity));
						// "config" holds a JSON string, so it is parsed again each time one of its
						// fields is read.
						edit.putString("app_lang", new JSONObject(jsonResponse.getString("config")).getString("app_lang"));
						
						ApplyPrefsHelper.apply(edit);
						
						// An empty app_lang falls back to "ES"; otherwise the configured language
						// is applied.
						if (new JSONObject(jsonResponse.getString("config")).getString("app_lang").equals(""))
							activity.setAppLanguage("ES");
						else
							activity.setAppLanguage(new JSONObject(jsonResponse.getString("config")).getString("app_lang"));
						
						// Any error from reloading the config is ignored, and the relaunch still
						// happens.
						try {
							ConfigUtils.loadConfig(MainActivity.getAppContext(activity));
						} catch (Exception e) {}
					}
					
					Intent i = new Intent(activity, SplashActivity.class);
			 		i.putExtra("background", MainActivity.getSplashBackground(activity));
	        	    // NEW_TASK together with CLEAR_TASK removes the current task's activities, so
	        	    // the splash screen becomes the new root.
	        	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        	    activity.startActivity(i);
				} else {
					progressDialog.dismiss();
				}
			} 
			catch (JSONException e) {
				// On malformed JSON, the language is set to "ES" and the app restarts at the
				// splash screen anyway.
				e.printStackTrace();
				activity.setAppLanguage("ES");
				
				Intent i = new Intent(activity, SplashActivity.class);
		 		i.putExtra("background", MainActivity.getSplashBackground(activity));
        	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	    activity.startActivity(i);
			}
		}
		else {
			// A null result means the request failed or returned another status; a toast is shown
			// and the dialog closed.
			Toast.makeText(MainActivity.getAppContext(activity), MainActivity.getAppContext(activity).getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
	}

	/**
	 * Makes a GET to url[0]. For status 200 and 202 alike, the body is read into a string using
	 * the platform's default charset. Any other status closes the content and throws, and that
	 * exception is caught together with protocol errors. Every failure therefore returns null.
	 */
	private static String download(String... url) {
		String responseString = null;
		HttpClient httpclient = new DefaultHttpClient();
		
		try {
		    HttpResponse response = httpclient.execute(new HttpGet(url[0]));
		    StatusLine statusLine = response.getStatusLine();
		    if (statusLine.getStatusCode() == HttpURLConnection.HTTP_OK) {
		        ByteArrayOutputStream out = new ByteArrayOutputStream();
		        response.getEntity().writeTo(out);
		        out.close();
		        responseString = out.toString();
		    } 
		    else if (statusLine.getStatusCode() == HttpURLConnection.HTTP_ACCEPTED) {
		        ByteArrayOutputStream out = new ByteArrayOutputStream();
		        response.getEntity().writeTo(out);
		        out.close();
		        
		        responseString = out.toString();
		    } 
		    else {
		        // Closes the connection.
		        response.getEntity().getContent().close();
		        // The throw takes the error path so that the method returns null.
		        throw new IOException(statusLine.getReasonPhrase());
		    }
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}

		return responseString;
	}
}
