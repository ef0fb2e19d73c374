/*
 * Posts the advertiser id from the configuration to the URL passed as the first execute argument
 * on a background thread, and keeps the response body. Back on the UI thread, a 200 answer is
 * parsed as JSON, its "key" value becomes the activity's API key and is saved in preferences under
 * "X-API-KEY", and the location service is started when GPS is enabled in the configuration. The
 * two phases communicate through resultCode: the background step sets it and onPostExecute reads
 * it, so any other outcome leaves the activity untouched.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v1.commons.components.LocationService;
import net.bridario.core.v2.ui.MainActivity;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiKeyRequestTask extends AsyncTask<String, Void, String> {
  final MainActivity activity;

  public ApiKeyRequestTask(MainActivity activity) {
    this.activity = activity;
  }

  private boolean busy = false;
  /**
   * Stays 0 if the request throws, becomes 1 for HTTP 200 and 2 for any other status.
   */
  int resultCode = 0;

  @Override
  protected String doInBackground(String... params) {
    return requestApiKey(params);
  }

  @Override
  protected void onPostExecute(String result) {

    super.onPostExecute(result);

    // Only code 1 has a case, so a non-200 answer (2) or a failed request (0) ends the task with
    // no change to the activity.
    switch (resultCode) {
      case 1:
        JSONObject jsonObj;
        try {
          // Parse JSON
          jsonObj = new JSONObject(result);
          MainActivity.setApiKey(activity, jsonObj.getString("key"));

        } catch (JSONException e) {
        }

        // Save api key on user preferences
        final SharedPreferences.Editor editor = MainActivity.getPreferences(activity).edit();
        // The saved value is read back from the activity, not from the JSON, so if parsing failed
        // above, the key the activity already held is written again.
        editor.putString("X-API-KEY", MainActivity.getApiKey(activity));
        ApplyPrefsHelper.apply(editor);

        // Si GPS habilitado en configuración
        if (ConfigUtils.getConfig(activity
            .getApplicationContext()).gpsEnabled) {
          // Iniciar servicio de localización
          Intent i = new Intent(activity
              .getApplicationContext(), LocationService.class);
          activity.startService(i);
        }
        break;
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  /**
   * Only url[0] is used; extra arguments are ignored, and executing with no argument throws
   * ArrayIndexOutOfBoundsException in the background thread.
   */
  private String requestApiKey(String... url) {
    final HttpClient httpclient = new DefaultHttpClient();
    final HttpPost httppost = new HttpPost(url[0]);
    httppost.addHeader("X-API-KEY", "YOUR_API_KEY");
    // Returned unchanged when the request throws before a body is read.
    String s = "";
    try {
      // Add your data
      List<NameValuePair> params = new ArrayList<NameValuePair>(2);
      params.add(new BasicNameValuePair("idAdvertiser",
          String.valueOf(ConfigUtils.getConfig(activity
              .getApplicationContext()).advertiserId)));
      httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

      // Execute HTTP Post Request
      HttpResponse response = httpclient.execute(httppost);
      // The body is read before the status is checked, so error bodies are returned too, though
      // onPostExecute ignores them.
      s = EntityUtils.toString(response.getEntity());

      if (response.getStatusLine().getStatusCode() == 200) {
        resultCode = 1;
      } else {
        resultCode = 2;
      }

    } catch (ClientProtocolException e) {
    } catch (IOException e) {
    }

    return s;
  }

}
