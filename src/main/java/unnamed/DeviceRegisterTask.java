/*
 * Registers this device with a user's email and password in the background and saves the returned
 * credentials. doInBackground posts the form to the URL given as the first execute argument and
 * sets resultCode from the HTTP status. onPostExecute then runs on the UI thread. On success it
 * stores the key and device id and welcomes the user; on any other status it shows an error toast.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceRegisterTask extends AsyncTask<String, Void, String> {
	final ShopTabletActivity activity;
	
	/**
	 * 0 after a transport error, 1 for HTTP 200 and 2 for any other status; a 0 leaves
	 * onPostExecute doing nothing.
	 */
	int resultCode = 0;
	/**
	 * These fields have no setters here, so callers in the same package must assign them before
	 * execute(). postRequest reads email and password on the background thread, and onPostExecute
	 * reads userName.
	 */
	String userName;
	String password;
	String email;

	public DeviceRegisterTask(ShopTabletActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		return this.postRequest(params);
	}

	@Override
	protected void onPostExecute(String result) {
		String jsonResult = result;
		super.onPostExecute(jsonResult);
		SharedPreferences.Editor editor;
		switch (this.resultCode) {
		case 1:
			try {
				JSONObject localJsonResult = new JSONObject(jsonResult);

				ShopTabletActivity.setApiKey(activity, localJsonResult.getString("key"));
				// If "key" is missing, the exception skips this line as well, so the device id
				// keeps its old value.
				ShopTabletActivity.setDeviceId(activity, localJsonResult.getString("idUserDevice"));

			} catch (JSONException e) {
			}
			

			// Preferences are written even if parsing failed, and under case 1 the user is always
			// marked as registered.
			editor = ShopTabletActivity.getPreferences(activity).edit();
			editor.putString("X-API-KEY", ShopTabletActivity.getApiKey(activity));
			editor.putString("id_device", ShopTabletActivity.getDeviceId(activity));
			editor.putBoolean("is_user_registered", true);
			ApplyPrefsHelper.apply(editor);
			
			// userName is used only for this greeting; it is never sent to the server.
			Toast.makeText(ShopTabletActivity.getActivityContext(activity), "Bienvenido " + userName,
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(ShopTabletActivity.getActivityContext(activity),
					ShopTabletActivity.getActivityContext(activity).getResources().getString(
							R.string.error_getting_api_key), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	private String postRequest(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(params[0]);

		String jsonResult = "";

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			// idAdvertiser comes from the activity's registration id rather than from preferences.
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser",
					ShopTabletActivity.getRegistrationId(activity)));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			jsonResult = EntityUtils.toString(response.getEntity());
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {// JSON
				this.resultCode = 1;
			} else {
				this.resultCode = 2;
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
		return jsonResult;
	}
}
