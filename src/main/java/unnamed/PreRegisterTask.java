package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.core.v2.ui.SharedDialog;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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

/**
 * Sends a user pre-registration form to the URL passed to execute and acts on the reply on the UI
 * thread. Callers set name, surname, email and password, and optionally call enableProgress,
 * before execute. Those fields feed both the POST body and the values saved after success.
 * sendRegistration maps the HTTP status to resultCode 1 to 4 using codes the activity supplies. On
 * 1, onPostExecute parses the reply and either opens SharedDialog to show awarded points or saves
 * the registration and restarts at MainActivity. Codes 2, 3 and 4 show a toast each.
 */
public final class PreRegisterTask extends AsyncTask {
	final PreRegisterActivity activity;

	@Override
	protected final Object doInBackground(Object[] arrayOfObject) {
		return sendRegistration(java.util.Arrays.copyOf(arrayOfObject, arrayOfObject.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		String retorno = (String) result;
		super.onPostExecute(retorno);
		activity.progressDialog.dismiss();
		switch (this.resultCode) {
			case 1:
				try {
					// The reply must be an object whose "result" holds idUserDevice, points and
					// pointsAdded. A missing key throws JSONException, which is swallowed, so the
					// user sees no message. Because the device id is set first, a reply lacking
					// "points" leaves the device id set but the name fields unset.
					JSONObject result2 = new JSONObject(retorno).getJSONObject("result");
					PreRegisterActivity.setDeviceId(activity, result2.getString("idUserDevice"));
					String points = result2.getString("points");
					boolean pointsAdded = result2.getBoolean("pointsAdded");
					PreRegisterActivity.setUserName(activity, this.name);
					PreRegisterActivity.setUserSurname(activity, this.surname);
					PreRegisterActivity.setUserEmail(activity, this.email);
					PreRegisterActivity.setUserPassword(activity, this.password);
					// The points dialog opens only when points were added and a non-empty device
					// id came back. It is started for a result with request code 1, and the
					// registration prefs are not written on this path.
					if ((pointsAdded) && (!PreRegisterActivity.getDeviceId(this.activity).equals(""))) {
						Intent i = new Intent(PreRegisterActivity.getAppContext(this.activity), SharedDialog.class);
						i.putExtra("Points", points);
						this.activity.startActivityForResult(i, 1);
					} else {
						// Persists the registration (password, device id, names, email, xid,
						// advertiser id, udid) and marks is_user_registered true.
						SharedPreferences.Editor localEditor = PreRegisterActivity.getPrefs(activity).edit();
						localEditor.putString("password", this.password);
						localEditor.putString("id_device", PreRegisterActivity.getDeviceId(activity));
						localEditor.putBoolean("is_user_registered", true);
						localEditor.putString("usuarioRegistro", this.name);
						localEditor.putString("apellidoRegistro", this.surname);
						localEditor.putString("emailRegistro", this.email);
						localEditor.putString("xid", SdkPrefs.getXid(PreRegisterActivity.getAppContext(this.activity)));
						localEditor.putString("idRegistro", PreRegisterActivity.getUserId(this.activity));
						localEditor.putString("udid", AppUtils.getDeviceId(PreRegisterActivity.getAppContext(this.activity)));
						ApplyPrefsHelper.apply(localEditor);
						Intent i = new Intent(this.activity.getApplicationContext(), MainActivity.class);
						i.putExtra("com.bridario.puublix2.extra.force_sync", true);
						// NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
						// MainActivity cannot return to the registration screen.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						this.activity.startActivity(i);
					}
				} catch (JSONException localJSONException) {
				}
				break;
			case 2:
				Toast.makeText(PreRegisterActivity.getAppContext(this.activity), PreRegisterActivity.getAppContext(this.activity).getResources().getString(R.string.parametros), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(PreRegisterActivity.getAppContext(this.activity), PreRegisterActivity.getAppContext(this.activity).getResources().getString(R.string.user_exist), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(PreRegisterActivity.getAppContext(this.activity), R.string.error_interno, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	private String name;
	private String surname;
	private String password;
	private String email;
	/**
	 * Stays 0 when the status matches none of the four activity codes; onPostExecute then only
	 * dismisses the dialog.
	 */
	private int resultCode = 0;

	public final void setName(String byName1) {
		this.name = byName1;
	}

	public final void setSurname(String byName2) {
		this.surname = byName2;
	}

	public final void setPassword(String byPassword) {
		this.password = byPassword;
	}

	public final void setEmail(String byEmail) {
		this.email = byEmail;
	}

	/**
	 * Read in onPreExecute, so enableProgress must be called before execute to have any effect.
	 */
	private boolean progressEnabled = false;

	public final void enableProgress() {
		this.progressEnabled = true;
	}

	public PreRegisterTask(PreRegisterActivity activity1) {
		this.activity = activity1;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.progressEnabled) {
			// The dialog is stored on the activity so onPostExecute can dismiss it.
			this.activity.progressDialog = new ProgressDialog(PreRegisterActivity.getAppContext(this.activity));
			this.activity.progressDialog.setTitle(PreRegisterActivity.getAppContext(this.activity).getResources().getString(R.string.procesando));
			this.activity.progressDialog.setMessage(PreRegisterActivity.getAppContext(this.activity).getResources().getString(R.string.enviando_));
			// Not cancelable, so the user is held on this screen until the reply arrives.
			this.activity.progressDialog.setCancelable(false);
			this.activity.progressDialog.show();
		}
	}

	private String sendRegistration(String... paramVarArgs) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(paramVarArgs[0]);
		HttpResponse response;
		String xtifyId = "";
		String id = "";
		try {
			// When the "xtify" preference is non-empty, the value sent as XID is replaced by the
			// SDK's xid. When it is empty, an empty XID is sent.
			xtifyId = PreRegisterActivity.getPrefs(activity).getString("xtify", "");
			if (!xtifyId.equals("")) {
				xtifyId = SdkPrefs.getXid(PreRegisterActivity.getAppContext(activity));
			}
			// The capacity of 2 is only a starting size; the list grows to the ten fields added
			// below.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", PreRegisterActivity.getUserId(activity)));
			nameValuePairs.add(new BasicNameValuePair("XID", xtifyId));
			nameValuePairs.add(new BasicNameValuePair("platform", "Android"));
			nameValuePairs.add(new BasicNameValuePair("facebook", "1"));
			nameValuePairs.add(new BasicNameValuePair("udid", AppUtils.getDeviceId(PreRegisterActivity.getAppContext(activity))));
			nameValuePairs.add(new BasicNameValuePair("name", this.name));
			nameValuePairs.add(new BasicNameValuePair("surname", this.surname));
			nameValuePairs.add(new BasicNameValuePair("email", this.email));
			nameValuePairs.add(new BasicNameValuePair("password", this.password));
			nameValuePairs.add(new BasicNameValuePair("arn", PreRegisterActivity.getPrefs(activity).getString("pref_registration_arn", "")));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			response = httpclient.execute(httppost);
			id = EntityUtils.toString(response.getEntity());
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Checked in this order against the activity's codes. A status matching none of them
			// leaves resultCode at 0.
			if (statusCode == PreRegisterActivity.getCodeOkAlt(activity)){
				this.resultCode = 1;
			}else if (statusCode == PreRegisterActivity.getCodeBadRequestAlt(activity)) {
				this.resultCode = 2;
			}else if (statusCode == PreRegisterActivity.getCodeUnauthorizedAlt(activity)) {
				this.resultCode = 3;
			}else if (statusCode == PreRegisterActivity.getCodeServerError(activity)) {
				this.resultCode = 4;
			}
		} catch (ClientProtocolException e) {
			this.resultCode = 4;
		} catch (IOException e) {
			this.resultCode = 4;
		}
		return id;
	}
}
