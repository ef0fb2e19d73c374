/*
 * Requests an API key for the configured advertiser and stores it. doInBackground posts the
 * advertiser id from ConfigUtils with a fixed X-API-KEY header and records the HTTP outcome in
 * resultCode. onPostExecute then runs on the UI thread and reads that code. On success it parses
 * the key from the JSON body, sets it on the fragment and writes it to the fragment's preferences.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.shop.LoginShopTabletFragment;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiKeyTask5 extends AsyncTask {
   final LoginShopTabletFragment fragment;
   /**
    * 0 until a response arrives, 1 for HTTP 200, 2 for any other status. requestApiKey writes it
    * on the worker thread and onPostExecute reads it on the UI thread.
    */
   int resultCode = 0;
   private boolean saveOnFinish = false;

   public ApiKeyTask5(LoginShopTabletFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      // AsyncTask passes params as Object[]. Copying them into a String[] lets the varargs helper
      // take the first element as the URL.
      return this.requestApiKey(java.util.Arrays.copyOf(params, params.length, String[].class));
   }

   @Override
   protected final void onPostExecute(Object response) {
      String result = (String)response;
      super.onPostExecute(result);
      // Only a 200 response writes anything. Status 2 and a network failure, where the code stays
      // 0, leave the stored preference untouched.
      switch(this.resultCode) {
      case 1:
         try {
            JSONObject object = new JSONObject(result);
            LoginShopTabletFragment.setApiKey(this.fragment, object.getString("key"));
         } catch (JSONException e) {}

         SharedPreferences.Editor preferences = LoginShopTabletFragment.getPreferences(this.fragment).edit();
         // The value saved is whatever getApiKey returns after the parse above, and this line runs
         // even when that parse threw.
         preferences.putString("X-API-KEY", LoginShopTabletFragment.getApiKey(this.fragment));
         ApplyPrefsHelper.apply(preferences);
         break;
      default:
      }
   }

   public final void enableSaveOnFinish() {
      this.saveOnFinish = true;
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
   }

   private String requestApiKey(String ... urls) {
      HttpClient httpclient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(urls[0]);
      httpPost.addHeader("X-API-KEY", "YOUR_API_KEY");
      String json = "";

      try {
         List nameValuePairs = new ArrayList(2);
         nameValuePairs.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(this.fragment.getActivity()).advertiserId)));
         httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
         HttpResponse response = httpclient.execute(httpPost);
         String result = EntityUtils.toString(response.getEntity());
         json = result;
         if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            this.resultCode = 1;
         } else {
            this.resultCode = 2;
         }

         return json;
      } catch (ClientProtocolException cpe) {
         return json;
      } catch (IOException ie) {
         return json;
      }
   }
}
