/*
 * Fetches an API key for the configured email on a background thread and stores it in the login
 * preferences. sendRequest posts the email to the URL passed to execute and sets status from the
 * response code. onPostExecute then parses the JSON body, sets the key on LoginActivity, and
 * writes it under "X-API-KEY".
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.LoginActivity;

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

public final class SaveApiKeyTask extends AsyncTask {

	final LoginActivity activity;

	private boolean showProgress = false;

	/**
	 * Stays 0 when the request throws, becomes 1 only for HTTP 200 and 2 for any other code. Only
	 * 1 leads to saving.
	 */
	int status = 0;

	public SaveApiKeyTask(LoginActivity activity) {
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

		if (result != null) {

			switch (status) {
			case 1:
				// Api obtenida
				try {
					// A body that is not JSON or has no "key" field is ignored here, so the key
					// already held by LoginActivity is the one written below.
					JSONObject json = new JSONObject(result);
					LoginActivity.setApiKey(activity, json.getString("key"));

				} catch (JSONException e) {
				}

				// Abrimos nuevo editor para actualizar el archivo de
				// preferencias
				SharedPreferences.Editor e = LoginActivity.getPreferences(activity).edit();
				// Guardamos la api key obtenida y cerramos el Editor
				e.putString("X-API-KEY", LoginActivity.getApiKey(activity));

				ApplyPrefsHelper.apply(e);

				break;

			default:
				break;
			}
		}
	}

	public void enableProgress() {
		showProgress = true;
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
			sublist.add(new BasicNameValuePair("email", String
					.valueOf(ConfigUtils.getConfig(LoginActivity.getContext(activity)).email)));

			httpPost.setEntity(new UrlEncodedFormEntity(sublist, HTTP.UTF_8));

			httpResponse = httpClient.execute(httpPost);
			resp = EntityUtils.toString(httpResponse.getEntity());

			// Only 200 counts as success; any other code, including 201, sets status 2 and nothing
			// is saved.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				status = 1;
			} else {
				status = 2;
			}

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
		return resp;
	}

}
