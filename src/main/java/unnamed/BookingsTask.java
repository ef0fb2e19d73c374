/*
 * Posts the advertiser id and device id to a reservations URL and opens a booking screen based on
 * the HTTP status. The constructor supplies the context and category id. onPreExecute reads the
 * API key and device id from the default preferences. fetchReservations maps 200, 404, 403 and 402
 * to states 1 to 4. onPostExecute stores "isAdmin" and opens the admin screen with the JSON for
 * 200 or the user screen for 403, and shows the body as a toast for 404 and 402.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.AdminBookingActivity;
import net.bridario.core.v2.ui.UserBookingActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Background task that fetches the reservations and opens the matching booking screen.
 */
public final class BookingsTask extends AsyncTask {

	private int okCode = 200;
	private int notFoundCode = 404;
	private int forbiddenCode = 403;
	private int paymentCode = 402;
	
	/**
	 * Stays 0 when the request throws or the status is not one of the four handled codes, and
	 * onPostExecute then does nothing.
	 */
	private int state = 0;
	
	private String url = "http://www.appserver.example/api/booking/getReservations";

	Context context;
	private int categoryId;
	private SharedPreferences preferences;
	private String apiKey;
	private String deviceId;
	
	@Override
	protected final Object doInBackground(Object[] params) {
		// Copies the Object[] into a String[] for the varargs call; execute must get at least one
		// String, and only the first is used as the URL.
		return fetchReservations(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		String json = (String) result;
		super.onPostExecute(json);
		
		Intent intent = new Intent();
		// The editor is always created but committed only in states 1 and 3.
		SharedPreferences.Editor editor = preferences.edit();
		
		switch (state) {
		case 1:
			editor.putBoolean("isAdmin", true);
			// commit writes the flag synchronously before the admin activity is started.
			editor.commit();
			
			intent.setClass(context, AdminBookingActivity.class);
			intent.putExtra("json_info_reservations", json);
			intent.putExtra("com.bridario.puublix2.extra.category_id", categoryId);
			((Activity)context).startActivity(intent);
			break;
		case 2:
			// Double quotes are stripped from the body, so "\"Not found\"" is shown as Not found.
			Toast.makeText(context, json.replace("\"", ""), Toast.LENGTH_LONG).show();
			break;
		case 3:
			editor.putBoolean("isAdmin", false);
			editor.commit();
			
			intent.setClass(context, UserBookingActivity.class);
			intent.putExtra("com.bridario.puublix2.extra.category_id", categoryId);
			((Activity)context).startActivity(intent);
			break;
		case 4:
			Toast.makeText(context, json.replace("\"", ""), Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	public BookingsTask(Context context, int categoryId) {
		this.context = context;
		this.categoryId = categoryId;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

	    preferences = PreferenceManager.getDefaultSharedPreferences(context);
        apiKey = preferences.getString("X-API-KEY", "");        
        this.deviceId = preferences.getString("id_device", "");
	}

	// Metodo: fetchReservations
	// Este metodo sirve para devolver las reservas
	// @return String.
	
	private String fetchReservations(String... urls) {
		HttpClient client = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(urls[0]);
		postRequest.addHeader("X-API-KEY", apiKey);

		String json = null;
		try {
			List <BasicNameValuePair> nameValuePairs = new ArrayList <BasicNameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(context).advertiserId)));
			nameValuePairs.add(new BasicNameValuePair("idUser", deviceId));
			
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			
			HttpResponse getResponse = client.execute(postRequest);
			// The body is read before the status is checked, so for 404 and 402 json holds the
			// server's message that the toast shows.
			json = EntityUtils.toString(getResponse.getEntity());
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			
		    if (statusCode == okCode) {
		    	state = 1;
			} else if (statusCode == notFoundCode) {
				state = 2;
			} else if (statusCode == forbiddenCode) {
				state = 3;
			} else if (statusCode == paymentCode) {
				state = 4;
			}
		    
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return json;
	}
}
