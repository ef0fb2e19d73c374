/*
 * Posts the login form in the background and turns the reply into stored session preferences or a
 * toast. sendRequest maps the HTTP status to a numeric login result kept in LoginActivity: 1
 * success, 2 rejected, 3 failed, 4 any other status, 5 no connection or request error.
 * onPostExecute switches on that number together with the returned body. On success it saves the
 * user's data and starts ApiKeyTask6; on any other result it clears the stored credentials and
 * shows the message as a toast. enableProgress() must be called before execute() for the dialog to
 * appear.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.LoginActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class LoginTask8 extends AsyncTask {

	final LoginActivity activity;

	private boolean showProgress = false;

	public LoginTask8(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this constructor behaves exactly like the one-argument
	 * constructor.
	 */
	public LoginTask8(LoginActivity activity, byte unused) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object... nada) {
		// Realizamos la llamada de login al servidor
		String result = sendRequest(java.util.Arrays.copyOf(nada, nada.length, String[].class));
		return result;
	}

	@Override
	protected void onPostExecute(Object obj) {

		String result = (String) obj;
		super.onPostExecute(result);
		String name;
		String surname;
		String email;
		String phone_number;
		String codPostal;
		String locality;
		String idAdvertiser;
		String address;
		String city;
		String country;
		String dni;
		String goBackMessage;

		// The editor is opened for every outcome, but changes only take effect where a branch
		// calls ApplyPrefsHelper.apply.
		SharedPreferences.Editor e = LoginActivity.getPreferences(activity).edit();

		activity.progressDialog.dismiss();

		if (result != null) {

			// Obtenemos el numero de mensaje
			switch (LoginActivity.getLoginResult(activity)) {

			case 1:

				JSONObject json;
				// Login correcto
				try {
					// Every field is read with getString, so a single missing key throws. The
					// empty catch then skips both saving and the API-key request.
					json = new JSONObject(result);

					name = json.getString("name");
					surname = json.getString("surname");
					email = json.getString("email");
					phone_number = json.getString("phone_number");
					codPostal = json.getString("cp");
					locality = json.getString("locality");
					idAdvertiser = json.getString("idAdvertiser");
					address = json.getString("address");
					city = json.getString("city");
					country = json.getString("country");
					dni = json.getString("dni");

					e.putString("emailRegistro", email);
					// The stored password is the one typed into LoginActivity, not a value from
					// the response.
					e.putString("password", LoginActivity.getPassword(activity));

					e.putString("usuarioRegistro", name);
					e.putString("apellidoRegistro", surname);
					e.putString("idRegistro", idAdvertiser);
					e.putBoolean("is_user_logged", true);
					e.putBoolean("user_logged_fb", false);
					ApplyPrefsHelper.apply(e);

					SdkPrefs.getXid(LoginActivity.getContext(activity));

					AppUtils.getDeviceId(activity.getApplicationContext());

					// The task is given the user name and keyRequested=true before it starts.
					ApiKeyTask6 task = new ApiKeyTask6(activity);
					
					task.userName = name;
					task.keyRequested = true;
					task.execute("http://api.login-service.example/login/getapikey");

				} catch (Exception exc) {

				}

				break;

			case 4:

				// Los datos introucidos son incorrectos
				// Borramos los datos del usuario
				e.putString("emailRegistro", "");
				// Result 4 is a status matching none of the three known ones. The stored email and
				// password are blanked, and the body becomes the toast text.
				e.putString("password", "");
				e.putBoolean("is_user_logged", false);
				ApplyPrefsHelper.apply(e);

				// Mostramos el mensaje en un Toast
				goBackMessage = result.replace("\"", "").trim();
				// After double quotes are removed and the text is trimmed, Java escapes are
				// undone. Example: a literal backslash followed by n becomes a real line break.
				goBackMessage = StringEscapeUtils
						.unescapeJava(goBackMessage);

				Toast.makeText(LoginActivity.getContext(activity), goBackMessage,
						Toast.LENGTH_SHORT).show();

				break;

			default:
				//Solucion a acentos y caracteres especiales
				e.putString("emailRegistro", "");
				// Results 2, 3 and 5 end here. For result 5 the text is the local no-connection
				// message instead of a server body.
				e.putString("password", "");
				e.putBoolean("is_user_logged", false);
				ApplyPrefsHelper.apply(e);

				// Pasar HtmlDecode y UnescejavaStringUtils
				goBackMessage = result.replace("\"", "").trim();
				// Decoding HTML twice also resolves doubly encoded entities. Example:
				// "&amp;aacute;" becomes "&aacute;" on the first pass and "á" on the second.
				goBackMessage = Html.fromHtml(goBackMessage).toString();
				goBackMessage = Html.fromHtml(goBackMessage).toString();
				goBackMessage = StringEscapeUtils
						.unescapeJava(goBackMessage);

				Toast.makeText(LoginActivity.getContext(activity), goBackMessage,
						Toast.LENGTH_SHORT).show();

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

		// Si el progress esta habilitado mostramos el progress dialog antes de
		// que empiece la tarea asíncrona
		if (showProgress) {
			// Runs only when enableProgress was called before execute.
			activity.progressDialog = new ProgressDialog(LoginActivity.getContext(activity));
			activity.progressDialog.setTitle(LoginActivity.getContext(activity).getResources()
					.getString(R.string.check_login));
			activity.progressDialog.setMessage(LoginActivity.getContext(activity).getResources()
					.getString(R.string.checking));
			activity.progressDialog.show();
		}
	}

	private String sendRequest(String... parametros) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(parametros[0]);

		httpPost.addHeader("X-API-KEY", LoginActivity.getApiKey(activity));

		String resp = "";
		StatusLine statusLine;
		HttpResponse httpResponse;

		try {

			// Offline, no request is made: the result becomes 5 and the fixed message is returned.
			if (!AppUtils.isNetworkAvailable(LoginActivity.getContext(activity))) {
				LoginActivity.setLoginResult(activity, 5);
				resp = "No dispone de conexión a internet";

			} else {

				// Obtenemos el identificador XID desde las preferencias
				SharedPreferences prefs = LoginActivity.getPreferences(activity);
				String XID = prefs.getString("xtify", "");

				// The stored XID preference is only checked for emptiness. When it is non-empty,
				// the value sent comes from SdkPrefs.getXid; when it is empty, an empty XID is
				// sent.
				if (!XID.equals("")) {

					// Obtenemos el identificador del dispositivo
					XID = SdkPrefs.getXid(LoginActivity.getContext(activity));

				}

				// Creamos la sublista de parejas de nombre/valor con los
				// parametros que se enviaran al servidor
				List<NameValuePair> sublist = new ArrayList<NameValuePair>(2);
				// The form is sent URL-encoded as UTF-8 and holds email, password, advertiser id,
				// XID, the stored registration arn and the platform name.
				sublist.add(new BasicNameValuePair("email", LoginActivity.getEmail(activity)));
				sublist.add(new BasicNameValuePair("password", LoginActivity.getPassword(activity)));
				sublist.add(new BasicNameValuePair("idAdvertiser", LoginActivity
						.getAdvertiserId(activity)));
				sublist.add(new BasicNameValuePair("XID", XID));
				sublist.add(new BasicNameValuePair("arn",
						LoginActivity.getPreferences(activity).getString("pref_registration_arn", "") ) );
				sublist.add(new BasicNameValuePair("platform", "Android"));

				httpPost
						.setEntity(new UrlEncodedFormEntity(sublist, HTTP.UTF_8));

				httpResponse = httpClient.execute(httpPost);
				// The body is read for every status, so each result branch in onPostExecute has a
				// message to show.
				resp = EntityUtils.toString(httpResponse.getEntity());

				statusLine = httpResponse.getStatusLine();

				// Traducimos el codigo de estado al resultado del login
				if (statusLine.getStatusCode() == LoginActivity.getSuccessStatus(activity)) {
					// The status is compared with LoginActivity's success, rejected and failed
					// codes in that order, and the first match wins.
					LoginActivity.setLoginResult(activity, 1);
				} else if (statusLine.getStatusCode() == LoginActivity.getRejectedStatus(activity)) {
					LoginActivity.setLoginResult(activity, 2);
				} else if (statusLine.getStatusCode() == LoginActivity.getFailedStatus(activity)) {
					LoginActivity.setLoginResult(activity, 3);
				} else {
					LoginActivity.setLoginResult(activity, 4);
				}
			}

		} catch (ClientProtocolException e) {
			// Protocol and I/O errors both give result 5 and the no-connection text. This includes
			// a failure while reading the body after the server has answered.
			LoginActivity.setLoginResult(activity, 5);
			resp = "No dispone de conexión a internet";
		} catch (IOException e) {
			LoginActivity.setLoginResult(activity, 5);
			resp = "No dispone de conexión a internet";
		}
		return resp;
	}

}
