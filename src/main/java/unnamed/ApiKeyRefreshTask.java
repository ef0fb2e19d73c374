/*
 * Fetches a fresh API key for the pre-registration screen in the background. doInBackground posts
 * the configured advertiser id to the URL passed to execute, records in resultCode whether the
 * server answered 200, and hands the body to onPostExecute on the UI thread. Only on that success
 * path is the "key" field parsed from the JSON body, stored on the activity and then saved under
 * the "X-API-KEY" preference. resultCode is written on the worker thread and read later on the UI
 * thread, so each instance serves exactly one execute.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.PreRegisterActivity;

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

public final class ApiKeyRefreshTask extends AsyncTask {
	final PreRegisterActivity activity;
    /**
     * Stays 0 until sendRequest finishes; 1 means HTTP 200 and 2 any other status, while a thrown
     * exception leaves it at 0 so onPostExecute does nothing.
     */
    int resultCode;
	private boolean progressEnabled = false;

	public ApiKeyRefreshTask(PreRegisterActivity preRegisterActivity) {
        resultCode = 0;
		activity = preRegisterActivity;
	}

	protected final Object doInBackground(Object... params) {
		// AsyncTask passes the arguments as Object[]; copying them into a String[] lets
		// sendRequest read the URL as params[0], and a non-String argument throws
		// ArrayStoreException here.
		return sendRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	protected final void onPostExecute(Object given) {
		String result = (String) given;
		super.onPostExecute(result);
		if (result != null) {
			switch (resultCode) {
			case 1:
                try {
                    JSONObject json = new JSONObject(result);
                    PreRegisterActivity.setApiKey(activity, json.getString("key"));
                } catch (JSONException e) {
                }
				// If the body is not JSON or lacks "key", the exception above is swallowed and
				// this still writes whatever key the activity already held.
				SharedPreferences.Editor prefsEditor = PreRegisterActivity.getPrefs(activity).edit();
				prefsEditor.putString("X-API-KEY", PreRegisterActivity.getApiKey(activity));
                ApplyPrefsHelper.apply(prefsEditor);
				break;
			}
		}
	}

	public final void enableProgress() {
        progressEnabled = true;
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private String sendRequest(String... params) {
		HttpClient client = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(params[0]);
		postRequest.addHeader("X-API-KEY", "YOUR_API_KEY");
		String response = "";
        try {
            List valueList = new ArrayList(2);
            valueList.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(PreRegisterActivity.getAppContext(activity)).advertiserId)));
            postRequest.setEntity(new UrlEncodedFormEntity(valueList, "UTF-8"));
            HttpResponse serverResponse = client.execute(postRequest);
            response = EntityUtils.toString(serverResponse.getEntity());
            if(serverResponse.getStatusLine().getStatusCode() == 200) {
                resultCode = 1;
            } else {
                resultCode = 2;
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
		return response;
	}
}
