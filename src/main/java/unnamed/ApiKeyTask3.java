/*
 * Fetches an API key for this device in the background and stores it. doInBackground posts the
 * saved registration id to the URL given as the first execute argument. It records in resultCode
 * whether the server answered 200. onPostExecute then runs on the UI thread and acts only for
 * resultCode 1: it parses the body, sets the activity's key, saves it to preferences and may start
 * LocationService.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v1.commons.components.LocationService;
import net.bridario.core.v2.tablet.ShopTabletActivity;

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

public final class ApiKeyTask3 extends AsyncTask<String, Void, String> {
	final ShopTabletActivity activity;
	
	private boolean pending = false;
	/**
	 * 0 means no response arrived because of a transport error, 1 means HTTP 200 and 2 means any
	 * other status. AsyncTask makes the value written in doInBackground visible to onPostExecute.
	 */
	int resultCode = 0;

	public ApiKeyTask3(ShopTabletActivity pActivity) {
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
		// Only case 1 is handled, so a non-200 reply or a failed request finishes silently.
		switch (this.resultCode) {
		case 1:
			try {
				JSONObject localJsonResult = new JSONObject(jsonResult);

				ShopTabletActivity.setApiKey(activity, localJsonResult.getString("key"));

			} catch (JSONException e) {

			}
			// This runs even when parsing threw, so the preference then receives whatever key the
			// activity already held.
			editor = ShopTabletActivity.getPreferences(activity).edit();
			editor.putString("X-API-KEY", ShopTabletActivity.getApiKey(activity));
			ApplyPrefsHelper.apply(editor);

            // LocationService starts only after the key has been handed to ApplyPrefsHelper, and
            // only when config flag p is set.
            if (ConfigUtils.getConfig(activity.getApplicationContext()).p) {
                Intent locationIntent = new Intent(
                        activity.getApplicationContext(),
                        LocationService.class);
                activity.startService(locationIntent);
            }

			break;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	private String postRequest(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		// params[0] must be present; execute() with no arguments throws here.
		HttpPost httppost = new HttpPost(params[0]);
		httppost.addHeader("X-API-KEY",
				"YOUR_API_KEY");

		String jsonResult = "";

		try {

			SharedPreferences preferences = ShopTabletActivity.getPreferences(activity);
			// An unset "id" preference is sent as an empty idAdvertiser.
			String registrationId = preferences.getString("id", "");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs
					.add(new BasicNameValuePair("idAdvertiser", registrationId));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			// The body is read before the status check, so error bodies are returned too, and
			// onPostExecute ignores them.
			jsonResult = EntityUtils.toString(response.getEntity());
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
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
