/*
 * Logs a user in on a background thread. It posts the email, password and advertiser id from
 * LoginActivity as a form to the URL given as the first execute argument, and records in status
 * whether the server answered 200. On the main thread, a success body is parsed as JSON. Its key
 * and device id are stored on the activity and in preferences, the user is marked as registered,
 * and the login finishes. Any failure shows an error toast, and the progress dialog is dismissed
 * in every case.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.LoginActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiKeyTask6 extends AsyncTask {

	final LoginActivity activity;

	boolean keyRequested = false;

	String userName;
	
	/**
	 * 0 until sendRequest runs, 1 for HTTP 200, and 2 for any other code or a network error. It is
	 * written on the background thread and read in onPostExecute.
	 */
	int status = 0;

	public ApiKeyTask6(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... nada) {
		// Realizamos la llamada al servidor para obtener la api key
		String result = sendRequest(java.util.Arrays.copyOf(nada, nada.length, String[].class));
		return result;
	}

	@Override
	protected void onPostExecute(Object obj) {

		String result = (String) obj;
		super.onPostExecute(result);

		// Dismissed before the status check so the dialog never stays up, whatever the outcome.
		activity.progressDialog.dismiss();

		if (result != null) {

			switch (status) {
			case 1:

				// Api obtenida
				try {
					JSONObject json = new JSONObject(result);
					LoginActivity.setApiKey(activity, json.getString("key"));
					LoginActivity.setUserDeviceId(activity, json.getString("idUserDevice"));
				} catch (JSONException e) {
					Toast.makeText(
							LoginActivity.getContext(activity),
							LoginActivity.getContext(activity).getResources().getString(
									R.string.error_getting_api_key),
							Toast.LENGTH_SHORT).show();
					// A malformed body skips both saving and finishing, so the login stays
					// unfinished.
					break;
				}

				// Abrimos nuevo editor para actualizar el archivo de
				// preferencias
				SharedPreferences.Editor e = LoginActivity.getPreferences(activity).edit();

				// Guardamos la api obtenida
				e.putString("X-API-KEY", LoginActivity.getApiKey(activity));
				
				//Guardamos el id del dispositivo recibido del servidor
				e.putString("id_device", LoginActivity.getUserDeviceId(activity));
				
				//Activar este usuario como registrado
				e.putBoolean("is_user_registered", true);

				// Nothing is written to preferences until this apply, so a failure earlier leaves
				// the stored key untouched.
				ApplyPrefsHelper.apply(e);

				Toast.makeText(LoginActivity.getContext(activity), "Bienvenido " + userName,
						Toast.LENGTH_SHORT).show();

				LoginActivity.finishLogin(activity);

				break;

			case 2:

				Toast.makeText(
						LoginActivity.getContext(activity),
						LoginActivity.getContext(activity).getResources().getString(
								R.string.error_getting_api_key),
						Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	private String sendRequest(String... parametros) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(parametros[0]);
		String resp = "";
		HttpResponse httpResponse;

		try {
			// Creamos la sublista de parejas de nombre/valor con los parametros
			// que se enviaran al servidor
			List<NameValuePair> sublist = new ArrayList<NameValuePair>(2);
			sublist.add(new BasicNameValuePair("email", LoginActivity.getEmail(activity)));
			sublist.add(new BasicNameValuePair("password", LoginActivity.getPassword(activity)));
			sublist.add(new BasicNameValuePair("idAdvertiser", LoginActivity
					.getAdvertiserId(activity)));

			httpPost.setEntity(new UrlEncodedFormEntity(sublist, HTTP.UTF_8));

			httpResponse = httpClient.execute(httpPost);
			resp = EntityUtils.toString(httpResponse.getEntity());

			// The body is read before the status check, so an error response's body is also
			// returned but handled as status 2.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				status = 1;
			} else {
				status = 2;
			}

		} catch (ClientProtocolException e) {
			status = 2;
		} catch (IOException e) {
			status = 2;
		}
		return resp;
	}

}
