/*
 * Logs in with the fragment's stored credentials and, on success, saves the returned key and
 * device id. sendLogin posts email, password and user id to the URL given to execute and sets
 * resultCode from the status. onPostExecute first dismisses the fragment's progress dialog. On
 * code 1 it parses the JSON, updates the fragment and preferences, greets the user and refreshes
 * the shop screen; on code 2 it shows an error toast.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.shop.LoginShopTabletFragment;
import net.bridario.packpr2752id4066.R;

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

public final class LoginTask6 extends AsyncTask {
   final LoginShopTabletFragment fragment;
   boolean active = false;
   /**
    * 0 while pending or after a network exception, 1 for HTTP 200, 2 for other statuses.
    */
   int resultCode = 0;
   /**
    * Set by the caller before execute and used only in the welcome toast; if it is null the toast
    * reads "null".
    */
   String userName;

   public LoginTask6(LoginShopTabletFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.sendLogin(java.util.Arrays.copyOf(params, params.length, String[].class));
   }

   @Override
   protected final void onPostExecute(Object response) {
      String result = (String)response;
      super.onPostExecute(result);
      // This task never creates the dialog, so the fragment must already hold one when the task
      // finishes.
      this.fragment.progressDialog.dismiss();
      switch(this.resultCode) {
      case 1:
         // If "key" is present but "idUserDevice" is missing, the key is set and the exception
         // skips setToken. The preferences below are still written from whatever the fragment then
         // holds.
         try {
            JSONObject object = new JSONObject(result);
            LoginShopTabletFragment.setApiKey(this.fragment, object.getString("key"));
            LoginShopTabletFragment.setToken(this.fragment, object.getString("idUserDevice"));
         } catch (JSONException e) {}

         SharedPreferences.Editor preferences = LoginShopTabletFragment.getPreferences(this.fragment).edit();
         preferences.putString("X-API-KEY", LoginShopTabletFragment.getApiKey(this.fragment));
         preferences.putString("id_device", LoginShopTabletFragment.getToken(this.fragment));
         // Set on every 200 response, whether or not the JSON parsed.
         preferences.putBoolean("is_user_registered", true);
         ApplyPrefsHelper.apply(preferences);
         Toast.makeText(this.fragment.getActivity(), "Bienvenido " + this.userName, Toast.LENGTH_SHORT).show();
         LoginShopTabletFragment.refreshShopActivity(this.fragment);
         break;
      case 2:
         Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.error_getting_api_key), Toast.LENGTH_SHORT).show();
         break;
      // Code 0 leaves the UI unchanged apart from the dismissed dialog.
      default:
      }
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
   }

   private String sendLogin(String ... urls) {
      HttpClient httpclient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(urls[0]);
      String json = "";

      try {
         List nameValuePairs = new ArrayList(2);
         nameValuePairs.add(new BasicNameValuePair("email", LoginShopTabletFragment.getUserName(this.fragment)));
         nameValuePairs.add(new BasicNameValuePair("password", LoginShopTabletFragment.getPassword(this.fragment)));
         nameValuePairs.add(new BasicNameValuePair("idAdvertiser", LoginShopTabletFragment.getUserId(this.fragment)));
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
