/*
 * Requests an API key on a background thread by posting the advertiser id stored under "id" in the
 * app preferences to the URL passed as the first execute argument. requestApiKey records the
 * outcome in the status field, and onPostExecute reads it afterwards on the UI thread; AsyncTask
 * runs doInBackground to completion before onPostExecute. On success the returned key is set on
 * the activity and written to preferences under "X-API-KEY". If the loaded config enables it, the
 * location service is then started.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v1.commons.components.LocationService;
import net.bridario.core.v2.tablet.MainActivityTablet;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiKeyTask2 extends AsyncTask {
	final MainActivityTablet activity;
	private boolean finished = false;

	/**
	 * 0 until a response arrives, 1 for HTTP 200 and 2 for any other status. A network exception
	 * leaves it at 0, and onPostExecute then does nothing.
	 */
	int status = 0;

	public ApiKeyTask2(MainActivityTablet activityTablet) {
		this.activity = activityTablet;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		// AsyncTask passes the arguments as Object[]. Copying them into a String[] lets
		// requestApiKey take them as varargs, and the copy throws ArrayStoreException if any
		// argument is not a String.
		return requestApiKey(java.util.Arrays.copyOf(arg0, arg0.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String result = (String) obj;
		super.onPostExecute(result);
		switch (status) {
		case 1:
			try {
				JSONObject localJSONObject1 = new JSONObject(result);
				// If the body is not JSON or has no "key", the activity keeps its previous key,
				// and that unchanged value is still written below.
				MainActivityTablet.setApiKey(activity, localJSONObject1.getString("key"));
			} catch (JSONException localJSONException) {
			}
			SharedPreferences.Editor localEditor = MainActivityTablet.getAppPreferences(activity).edit();
			localEditor.putString("X-API-KEY", MainActivityTablet.getApiKey(activity));
			ApplyPrefsHelper.apply(localEditor);
			// Reached only after a 200 response, once the key has been put into the editor and
			// applied.
			if (ConfigUtils.getConfig(activity.getApplicationContext()).locationServiceEnabled) {
				Intent localIntent = new Intent(activity.getApplicationContext(), LocationService.class);
				activity.startService(localIntent);
			}
			break;
		default:
			return;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private String requestApiKey(String... paramVarArgs) {
		HttpClient localHttpClient = new DefaultHttpClient();
		HttpPost localHttpPost = new HttpPost(paramVarArgs[0]);
		localHttpPost.addHeader("X-API-KEY", "YOUR_API_KEY");
		String str1 = "";
		try {
			String str2 = MainActivityTablet.getAppPreferences(this.activity).getString("id", "");
			List localArrayList = new ArrayList(2);
			localArrayList.add(new BasicNameValuePair("idAdvertiser", str2));
			localHttpPost.setEntity(new UrlEncodedFormEntity(localArrayList, "UTF-8"));
			HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);
			str1 = EntityUtils.toString(localHttpResponse.getEntity());
			// The body is read before the status is checked, so it is returned whatever the
			// status; only 200 counts as success.
			if (localHttpResponse.getStatusLine().getStatusCode() == 200)
				this.status = 1;
			else
				this.status = 2;
		} catch (ClientProtocolException localClientProtocolException) {
		} catch (IOException localIOException) {
		}
		return str1;
	}
}
