/*
 * Posts the stored advertiser id to the URL passed to execute and, on HTTP 200, reads a "key"
 * field from the JSON reply and saves it in preferences under "X-API-KEY". After saving, it starts
 * GCM registration when the activity has no xtify id, and sends a one-time install report with the
 * device id and last known location. postRequest runs on the background thread and sets
 * resultCode. onPostExecute reads that field on the UI thread, so the field must be written before
 * the body is returned.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.SplashActivity;

import org.apache.http.HttpResponse;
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

public final class FetchApiKeyTask extends AsyncTask {
	final SplashActivity activity;
	private boolean started = false;
	private String apiKey = "";

	public FetchApiKeyTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] paramVarArgs) {

		return postRequest(java.util.Arrays.copyOf(paramVarArgs, paramVarArgs.length, String[].class));
	}

	protected final void onPostExecute(Object result) {
		String paramString = (String) result;
		super.onPostExecute(paramString);

		if (paramString != null) {
			// Only resultCode 1 (status 200) does anything. A code of 2 (any other status) or 0
			// (the request threw) leaves preferences untouched.
			switch (this.resultCode) {
				case 1:
					try {
						JSONObject result1 = new JSONObject(paramString);
						this.apiKey = result1.getString("key");
					} catch (JSONException localJSONException) {
					}
					// If the reply is not JSON or lacks "key", apiKey keeps its "" default and
					// that empty string is still saved over any earlier key.
					SharedPreferences.Editor localEditor = this.activity.preferences.edit();
					localEditor.putString("X-API-KEY", this.apiKey);
					ApplyPrefsHelper.apply(localEditor);
					if (SplashActivity.getXtify(this.activity).equals("")) {
						SplashActivity.registerGcm(this.activity);
					}
					try {
						LatLng coordenadas = SplashActivity.getLastKnownLocation2(this.activity);
						// The install report goes out only while this flag is false; this code
						// reads the flag but never sets it.
						if (!this.activity.preferences.getBoolean("is_first_install_analytics", false)) {
							FirstInstallReporter instalado = new FirstInstallReporter();
							instalado.context = SplashActivity.getContext(this.activity);
							instalado.udid = AppUtils.getDeviceId(SplashActivity.getContext(this.activity));
							// A missing location fix is reported as empty latitude and longitude
							// strings rather than skipping the report.
							if (coordenadas == null) {
								instalado.lat = "";
								instalado.lon = "";
							} else {
								instalado.lat = String.valueOf(coordenadas.latitude);
								instalado.lon = String.valueOf(coordenadas.longitude);
							}
							instalado.execute(new String[0]);
						}
					} catch (Exception Ex) {}
					break;
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 0 means the request threw before a status was read, 1 means status 200, 2 means any other
	 * status.
	 */
	int resultCode = 0;

	/**
	 * paramVarArgs[0] is the target URL. The form body carries only idAdvertiser, taken from the
	 * "id" preference ("" if unset). The body is read before the status is checked, so error pages
	 * are returned too. On an exception the result stays "" and resultCode stays 0.
	 */
	private String postRequest(String... paramVarArgs) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(paramVarArgs[0]);
		httppost.addHeader("X-API-KEY", "YOUR_API_KEY");
		HttpResponse response;
		String id = "";
		try {
			StatusLine statusLine;
			String userId = this.activity.preferences.getString("id", "");
			List nameValuePairs = new ArrayList(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", userId));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			response = httpclient.execute(httppost);
			id = EntityUtils.toString(response.getEntity());
			statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (Integer.valueOf(statusCode).intValue() == 200) {
				this.resultCode = 1;
			} else {
				this.resultCode = 2;
			}
		} catch (ClientProtocolException localClientProtocolException) {
		} catch (IOException localIOException) {
		}
		return id;
	}
}
