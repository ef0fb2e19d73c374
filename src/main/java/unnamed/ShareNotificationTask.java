/*
 * Reports to the server that a notification version was shared on Twitter or Facebook, and shows
 * the points earned. The caller sets context, versionCode and network through the setters before
 * execute. onPreExecute reads the device id and API key from the default preferences. sendShare
 * sets state 0 on 200 and 1 on 405, and onPostExecute then either opens SharedDialog with the
 * points or shows a toast saying the same network cannot be shared twice.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.SharedDialog;
import net.bridario.packpr2752id4066.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Background task that tells the server a notification was shared on a social network.
 */
public final class ShareNotificationTask extends AsyncTask {

	public Context context;
	public String versionCode;
	public String network;
	
	private String deviceId;
	private String apiKey;
	
	private int okCode = 200;
	private int conflictCode = 405;
	
	/**
	 * 0 is both the start and success value, so any status other than 405, or a failed request,
	 * takes the success branch in onPostExecute.
	 */
	private int state = 0;
	
	private String url = "http://www.appserver.example/api/points/sharenotification/format/json";

	private SharedPreferences preferences;

	public final void setContext(Context context) {
		this.context = context;
	}
	
	public final void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	
	public final void setNetwork(String network) {
		this.network = network;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return sendShare();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		String json = (String) result;

		if (json != null) {
			String jsonString;
			switch (state) {
			case 0:				
				try {
					JSONObject jsonObject = new JSONObject(json);
					jsonString = jsonObject.getString("points");
					// The dialog opens only when the server reports "pointsAdded" true and the
					// device id is non-empty. Any parse error or missing key is swallowed by the
					// catch below, and nothing is shown.
					if (jsonObject.getBoolean("pointsAdded") && !deviceId.equals("")) {
						// The activity is started from the stored context without
						// FLAG_ACTIVITY_NEW_TASK, so that context must be an Activity.
						Intent intent = new Intent(context, SharedDialog.class);
						intent.putExtra("Points", jsonString);
						context.startActivity(intent);
					}						
				} catch (Exception e) {
				}
				break;
			case 1:
				jsonString = StringEscapeUtils.unescapeJava(json);
				Toast.makeText(context, R.string.no_se_puede_compartir_mas_de_una_vez_la_misma_red_social, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		deviceId = preferences.getString("id_device", "");
        this.apiKey = preferences.getString("X-API-KEY", "");
		
		this.versionCode = versionCode;
		this.network = network;
	}

	// Metodo: sendShare
	// Este metodo notifica al servidor que se ha compartido una notificacion
	// @return String.

	private String sendShare() {
		// Returns "" on failure, so onPostExecute still runs the success branch; parsing "" throws
		// and is swallowed, and nothing is shown.
		String result = "";
		HttpClient client = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(url);
		postRequest.addHeader("X-API-KEY", apiKey);

		try {
			List <BasicNameValuePair> nameValuePairs = new ArrayList <BasicNameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("idUserDevice", deviceId));
			nameValuePairs.add(new BasicNameValuePair("idVersionCode", versionCode));
			
			// network must be non-null; "TW" or "FB" adds the matching shared flag, and any other
			// value sends no network flag.
			if (network.equals("TW")) {
				nameValuePairs.add(new BasicNameValuePair("TW_shared", "1"));
			} else if (network.equals("FB")) {
				nameValuePairs.add(new BasicNameValuePair("FB_shared", "1"));
			}
			
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse getResponse = client.execute(postRequest);
			result = EntityUtils.toString(getResponse.getEntity());
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			
			if (statusCode == okCode) {
				state = 0;
			} else if (statusCode == conflictCode) {
				state = 1;
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return result;
	}
}
