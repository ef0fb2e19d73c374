/*
 * Background task that blocks or unblocks one chat contact. onPreExecute shows a modal progress
 * dialog and reads the API key and device id from default preferences. doInBackground then sends
 * one GET request, and onPostExecute dismisses the dialog and reacts to the outcome stored in
 * resultCode. On success it shows a confirmation toast and starts ChatUserLoadTask to reload the
 * contacts. The preference reads must happen before doInBackground, because the request URL and
 * header are built from them.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.IOException;

import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Desbloquear o bloquear a un contacto en background.
 * 
 */
public final class BanUserTask2 extends AsyncTask {

	private String apiKey, deviceId, contactId, banFlag, endpointUrl;
	/**
	 * resultCode carries the HTTP outcome to onPostExecute: 1 for 200, 2 for 400 and 3 for 403.
	 * Any other status, or a caught network exception, leaves it at 0, and onPostExecute then only
	 * dismisses the dialog.
	 */
	private int okStatus = 200, badRequestStatus = 400, forbiddenStatus = 403,
			resultCode = 0;

	private SharedPreferences preferences;

	ProgressDialog progressDialog;
	Context context;

	public BanUserTask2(Context c, String id, String banFlag) {
		context = c;
		contactId = id;
		this.banFlag = banFlag;

		// A banFlag of "0" selects the ban endpoint and any other value selects the unban one; a
		// null banFlag throws NullPointerException here.
		if (this.banFlag.equals("0")) {
			endpointUrl = "http://www.chatservice.example/api/chat/ban/user/";
		} else {
			endpointUrl = "http://www.chatservice.example/api/chat/unban/user/";
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(context.getResources().getString(
				R.string.procesando_informacion_));
		progressDialog.setMessage(context.getResources()
				.getString(R.string.cargando_));
		progressDialog.setCancelable(false);
		progressDialog.show();

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		apiKey = preferences.getString("X-API-KEY", "");
		deviceId = preferences.getString("id_device", "");
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		return sendBanRequest();
	}

	private String sendBanRequest() {
		String result = null;

		HttpClient httpClient = new DefaultHttpClient();

		// The path is the chosen endpoint, then the device id, then "/friend/", then the contact
		// id; for example, device 12 and contact 7 end in "12/friend/7".
		HttpGet httpGet = new HttpGet(endpointUrl + deviceId + "/friend/"
				+ contactId);
		httpGet.addHeader("X-API-KEY", apiKey);

		HttpResponse response;

		try {
			response = httpClient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();

			if (statusLine.getStatusCode() == okStatus) {
				resultCode = 1;

				// Only a 200 response reads the body; for every other outcome result stays null.
				result = EntityUtils.toString(response.getEntity());
			} else if (statusLine.getStatusCode() == badRequestStatus) {
				resultCode = 2;
			} else if (statusLine.getStatusCode() == forbiddenStatus) {
				resultCode = 3;
			}

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String resultString = (String) result;
		super.onPostExecute(resultString);

		progressDialog.dismiss();

		switch (resultCode) {
		// The toast text is chosen by comparing endpointUrl with the ban endpoint, which repeats
		// the banFlag choice made in the constructor.
		case 1:
			// Bloqueado o desbloqueado correctamente
			if (endpointUrl.equals("http://www.chatservice.example/api/chat/ban/user/"))
				Toast.makeText(context,
						R.string.usuario_bloqueado_correctamente,
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context,
						R.string.usuario_desbloqueado_correctamente,
						Toast.LENGTH_SHORT).show();

			new ChatUserLoadTask(context).execute(new String[0]);
			break;
		case 2:
			// Bad Request
			Toast.makeText(context, resultString, Toast.LENGTH_LONG).show();
			break;
		case 3:
			// Forbidden
			Toast.makeText(context, resultString, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}

	}
}
