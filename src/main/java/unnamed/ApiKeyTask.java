/*
 * Requests an API key in the background by posting the stored advertiser id, then on the main
 * thread saves the returned key and starts the app-open report and the usage timer. requestApiKey
 * runs on the worker thread and records the HTTP outcome in resultCode, which onPostExecute reads
 * once it finishes, so that field links the two threads.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v1.commons.components.AppGlobals;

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

public final class ApiKeyTask extends AsyncTask<String, Integer, String> {

	final AppGlobals globals;

	private boolean busy = false;
	// 1 when the server answered 200, 2 on any other status
	int resultCode = 0;

	public ApiKeyTask(AppGlobals global) {
		this.globals = global;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final String doInBackground(String... params) {
		return requestApiKey(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		String apiKey;

		// resultCode is still 0 after a caught network exception, so 0 and 2 both fall to default
		// and nothing is stored or started.
		switch (resultCode) {
			case 1:
				apiKey = "";

				try {
					JSONObject json = new JSONObject(result);
					apiKey = json.getString("key");
				} catch (JSONException e) {
					// an unparsable answer stores an empty key
				}

				SharedPreferences prefs = globals.preferences;
				SharedPreferences.Editor prefsEditor = prefs.edit();

				// This is the preference AppBootstrap checks; an empty value, as after an
				// unparsable answer, makes the next foreground event request a key again.
				prefsEditor.putString("X-API-KEY", apiKey);
				ApplyPrefsHelper.apply(prefsEditor);

				// The same report and timer start that AppBootstrap performs directly when a key
				// is already stored.
				AppOpenReporter openReporter = new AppOpenReporter();
				openReporter.context = globals.getApplicationContext();
				openReporter.execute(new String[0]);

				AppGlobals.setSettings(globals, new UsageTimer(AppGlobals.appContext));
				AppGlobals.getSettings(globals).start();

				break;

			default:
				break;
		}
	}

	private String requestApiKey(String... params) {
		String response = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(params[0]);

		httpPost.addHeader("X-API-KEY", "API_KEY_PLACEHOLDER");

		try {
			String advertiserId = globals.preferences.getString("id", "");
			List<NameValuePair> nameValuePairs = new ArrayList<>(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", advertiserId));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse httpResponse = httpclient.execute(httpPost);

			response = EntityUtils.toString(httpResponse.getEntity());

			if (httpResponse.getStatusLine().getStatusCode() == 200)
				this.resultCode = 1;
			else
				this.resultCode = 2;

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return response;
	}
}
