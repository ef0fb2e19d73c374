/*
 * Registers a push token with the server's endpoint API and saves the returned "arn". The caller
 * sets the public token and context fields before execute. onPreExecute loads the default
 * preferences, and registerEndpoint reads the API key from them. A 200 response keeps state 0, and
 * onPostExecute stores the arn under "pref_registration_arn". A 400 response sets state 1, and the
 * body is unescaped and shown as a toast.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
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

/**
 * Background task that registers the push token as an endpoint and stores the returned ARN.
 */
public final class RegisterEndpointTask extends AsyncTask {

	public String token;
	
	private int okCode = 200;
	private int errorCode = 400;
	
	/**
	 * 0 is both the start value and the success value, so a failed request or an unhandled status
	 * also leads onPostExecute to parse the body as a success response.
	 */
	private int state = 0;
	
	private String url = "http://www.appserver.example/api/sns/createEndPoint";

	public Context context;
	
	private SharedPreferences preferences;
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return registerEndpoint();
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
					jsonString = jsonObject.getString("arn");
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("pref_registration_arn", jsonString);
					ApplyPrefsHelper.apply(editor);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				jsonString = StringEscapeUtils.unescapeJava(json);
				Toast.makeText(context, jsonString, Toast.LENGTH_SHORT).show();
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
		
		this.token = token;
		
	}

	// Metodo: registerEndpoint
	// Este metodo registra el token en el servidor
	// @return String.

	private String registerEndpoint() {
		// The body starts as "" rather than null, so onPostExecute never skips a failed request.
		// Parsing "" then throws JSONException, which is printed, and no arn is stored.
		String json="";
		HttpClient client = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(url);
		postRequest.addHeader("X-API-KEY", preferences.getString("X-API-KEY", ""));

		try {
			List <BasicNameValuePair> nameValuePairs = new ArrayList <BasicNameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", token));
			// The platform is always sent as "GCM".
			nameValuePairs.add(new BasicNameValuePair("platform", "GCM"));
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(context).advertiserId)));
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse getResponse = client.execute(postRequest);
			json = EntityUtils.toString(getResponse.getEntity());
			
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			
		    if (statusCode == okCode) {
		    	state = 0;
		    } else if (statusCode == errorCode) {
		    	state = 1;
		    }
			
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return json;
	}
}
