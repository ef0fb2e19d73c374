/*
 * Downloads the app configuration from the URL passed as the first execute argument while a
 * non-cancellable progress dialog is shown, and fetches the header, launcher and logo bitmaps in
 * the same background step. When the reply has "update" set to "yes", the raw reply is saved as
 * the config. The bitmaps go into preferences as Base64 text, together with ids and the language.
 * The language is then applied and the splash screen restarts the app in a fresh task. A null
 * reply only shows a network toast. Any JSONException falls back to language ES and also restarts
 * through the splash screen.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.tablet.MainActivityTablet;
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

public final class SyncTask extends AsyncTask
{
	final MainActivityTablet activity;
	/**
	 * Created in onPreExecute and dismissed on every path through onPostExecute, so the task must
	 * be started with execute for both calls to run on the UI thread.
	 */
	private ProgressDialog progressDialog;

	public SyncTask(MainActivityTablet activityTablet)
	{
		this.activity = activityTablet;
	}	 

  @Override
  protected final Object doInBackground(Object[] arg0)
  {
    String result = fetchUrl(java.util.Arrays.copyOf(arg0, arg0.length, String[].class));
    // Las imágenes de la nueva configuración se descargan aquí, fuera del hilo principal
    headerIcon = MainActivityTablet.fetchBitmap("http://www.appvendor.example/resources/android/" + MainActivityTablet.getLastTitle(activity) + "/ic_header.png");
    launcherIcon = MainActivityTablet.fetchBitmap("http://www.appvendor.example/resources/android/" + MainActivityTablet.getLastTitle(activity) + "/ic_launcher.png");
    // The logo URL is taken whole from the activity's last selected section, whereas both icon
    // URLs are built from the last title.
    logo = MainActivityTablet.fetchBitmap(MainActivityTablet.getLastSelectedSection(activity));
    return result;
  }

  /**
   * Written by doInBackground and read by onPostExecute; AsyncTask orders the two, so the UI
   * thread sees the downloaded bitmaps.
   */
  private Bitmap headerIcon, launcherIcon, logo;
  
  @Override
  protected final void onPostExecute(Object obj)
  {
	String result = (String)obj;
    super.onPostExecute(result);
    // fetchUrl returns null for any status other than 200 or 202 and on any network error, so null
    // means there is no usable reply.
    if (result == null)
    {
      Toast.makeText(this.activity.context, R.string.error_network_not_available, Toast.LENGTH_SHORT).show();
      this.progressDialog.dismiss();
      return;
    }
    try
    {
      JSONObject localJSONObject1 = new JSONObject(result);
      // A missing "update" throws into the JSONException branch, which still restarts the app. Any
      // value other than "yes" skips both saving and the restart, and only the dialog is
      // dismissed.
      if (localJSONObject1.getString("update").equals("yes"))
      {
    	if (result != null)
        {
          ConfigUtils.saveConfig(this.activity.context, result);
          SharedPreferences.Editor localEditor = MainActivityTablet.getAppPreferences(activity).edit();

    	  Bitmap localBitmap1 = headerIcon;
    	  Bitmap localBitmap2 = launcherIcon;
    	  Bitmap localBitmap3 = logo;
    	  // The bitmaps are encoded on the UI thread and stored under fixed keys, replacing the
    	  // previous config's images.
    	  String str1 = MainActivityTablet.bitmapToBase64(localBitmap1);
    	  String str2 = MainActivityTablet.bitmapToBase64(localBitmap2);
    	  String str3 = MainActivityTablet.bitmapToBase64(localBitmap3);
          localEditor.putString("ic_header", str1);
          localEditor.putString("ic_launcher", str2);
          localEditor.putString("logo_aux", str3);
          // The last title is stored under two keys, with the logo source URL stored beside them.
          localEditor.putString("ticket_cheking", MainActivityTablet.getLastTitle(activity));
          localEditor.putString("idApplication", MainActivityTablet.getLastTitle(activity));
          localEditor.putString("ticket_logo", MainActivityTablet.getLastSelectedSection(activity));

          JSONObject localJSONObject = new JSONObject(localJSONObject1.getString("config"));
          String localLanguage = localJSONObject.getString("app_lang");
          localEditor.putString("app_lang", localLanguage);
          ApplyPrefsHelper.apply(localEditor);

          // An empty app_lang falls back to ES. A missing app_lang throws before the editor is
          // applied, so the images and ids are not written, although saveConfig has already stored
          // the reply.
          if (!localLanguage.equals(""))
              activity.setLanguage(localLanguage);
    	  else
    	      activity.setLanguage("ES");

          // A failure in loadConfig is ignored, so the restart below still happens.
          try {
            ConfigUtils.loadConfig(this.activity.context);
          }
          catch (Exception localException) {
          }
        }
    	Intent localIntent2 = new Intent(activity, SplashActivity.class);
    	localIntent2.putExtra("background", MainActivityTablet.getSplashBackground(activity));
    	// NEW_TASK together with CLEAR_TASK finishes every activity in the task, this one
    	// included, so the splash screen starts the app over with the new configuration.
    	localIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	activity.startActivity(localIntent2);
      }
    }
    catch (JSONException localJSONException)
    {
    	// The error path restarts through the splash screen with ES, whether the reply itself or
    	// its nested config failed to parse.
    	localJSONException.printStackTrace(); 
    	activity.setLanguage("ES");
    	Intent localIntent1 = new Intent(activity, SplashActivity.class);
    	localIntent1.putExtra("background", MainActivityTablet.getSplashBackground(activity));
    	localIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	activity.startActivity(localIntent1);
    }
    // Reached after both the update path and the JSON error path; the null path has already
    // dismissed the dialog and returned.
    this.progressDialog.dismiss();
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // setCancelable(false) keeps Back from dismissing the dialog, so it stays until onPostExecute
    // dismisses it.
    this.progressDialog = new ProgressDialog(this.activity.context);
    this.progressDialog.setTitle(this.activity.context.getResources().getString(R.string.app_name));
    this.progressDialog.setMessage(this.activity.context.getResources().getString(R.string.synchronizing));
    this.progressDialog.setCancelable(false);
    this.progressDialog.show();
  }

  /**
   * Static, so it touches no task or activity state; only urls[0] is used.
   */
  private static String fetchUrl(String[] urls) {
    HttpClient localHttpClient = new DefaultHttpClient();
    String str = null;
    try {
      HttpResponse localHttpResponse = localHttpClient.execute(new HttpGet(urls[0]));
      StatusLine localStatusLine = localHttpResponse.getStatusLine();
      // 200 and 202 are handled alike. The body is decoded by ByteArrayOutputStream.toString using
      // the platform default charset.
      if (localStatusLine.getStatusCode() == 200) {
        ByteArrayOutputStream localByteArrayOutputStream2 = new ByteArrayOutputStream();
        localHttpResponse.getEntity().writeTo(localByteArrayOutputStream2);
        localByteArrayOutputStream2.close();
        str = localByteArrayOutputStream2.toString();
      } else if (localStatusLine.getStatusCode() == 202) {
        ByteArrayOutputStream localByteArrayOutputStream1 = new ByteArrayOutputStream();
        localHttpResponse.getEntity().writeTo(localByteArrayOutputStream1);
        localByteArrayOutputStream1.close();
        str = localByteArrayOutputStream1.toString();
      } else {
        // For any other status the content stream is closed to release the connection. The thrown
        // IOException is caught just below, so the result stays null.
        localHttpResponse.getEntity().getContent().close();
        throw new IOException(localStatusLine.getReasonPhrase());
      }
    }
    catch (ClientProtocolException localClientProtocolException) {
    }
    catch (IOException localIOException) {
    }
    return str;
  }
}
