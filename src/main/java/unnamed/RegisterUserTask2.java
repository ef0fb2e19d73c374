/*
 * Sends a registration form on a background thread and acts on the server's answer on the UI
 * thread. Callers set name, surname, email and password, optionally call enableProgressDialog,
 * then execute with the endpoint URL as first argument. postRegistration maps the HTTP status to
 * resultCode 1 to 4 by comparing it against codes returned by ShopTabletActivity. Only code 1
 * parses the JSON body, stores the registration and then either opens SharedDialog or saves
 * preferences and shows the registered dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.ShopTabletActivity;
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

/** Registrar al usuario en el servidor */
public final class RegisterUserTask2 extends AsyncTask<String, Void, String>
{
  @Override
  protected final String doInBackground(String... params) { return postRegistration(params); }

	/**
	 * Runs on the UI thread after doInBackground; AsyncTask makes resultCode, written in the
	 * background, visible here.
	 */
	@Override
	protected final void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// Non-null only when enableProgressDialog was called before execute.
		if (progressDialog != null)
			progressDialog.dismiss();

		// A status matching none of the four configured codes leaves resultCode 0, which matches
		// no case, so only the dialog is dismissed and the user sees nothing.
		switch (resultCode)
		{
			case 1:
				JSONObject json, jsonResult;
				try
				{
					// Expects a JSON object with a "result" object holding idUserDevice, points
					// (read as a string) and pointsAdded. A missing key or malformed body throws
					// JSONException, which ends this case with no further action, though
					// setDeviceId may already have run.
					json = new JSONObject(result);
					jsonResult = json.getJSONObject("result");
					
					ShopTabletActivity.setDeviceId(activity, jsonResult.getString("idUserDevice"));
					String points = jsonResult.getString("points");
					boolean pointsAdded = jsonResult.getBoolean("pointsAdded");
					
					ShopTabletActivity.setRegistrationName(activity, name);
					ShopTabletActivity.setRegistrationLastName(activity, surname);
					ShopTabletActivity.setRegistrationEmail(activity, email);
					ShopTabletActivity.setRegistrationPassword(activity, password);
					
					// The device id is read back after setDeviceId, so an empty idUserDevice from
					// the server takes the else branch even when points were added.
					if (pointsAdded && ShopTabletActivity.getDeviceId(activity).equals("") == false)
					{
						/* Lanzar un interstitial para compartir */
						Intent intent = new Intent(ShopTabletActivity.getActivityContext(activity), SharedDialog.class);
						intent.putExtra("Points", points);
						// Results of this launch come back to the activity's onActivityResult
						// under request code 2.
						activity.startActivityForResult(intent, 2);
					}
					else
					{
						// Writes the password, device id and registered flag, plus name, surname,
						// email, XID, registration id and udid, into the activity's preferences in
						// one edit.
						SharedPreferences prefs = ShopTabletActivity.getPreferences(activity);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("password", password);
						editor.putString("id_device", ShopTabletActivity.getDeviceId(activity));
						editor.putBoolean("is_user_registered", true);

						editor.putString("usuarioRegistro", name);
						editor.putString("apellidoRegistro", surname);
						editor.putString("emailRegistro", email);
						
						editor.putString("xid", SdkPrefs.getXid(ShopTabletActivity.getActivityContext(activity)));
						editor.putString("idRegistro", ShopTabletActivity.getRegistrationId(activity));
						editor.putString("udid", AppUtils.getDeviceId(ShopTabletActivity.getActivityContext(activity)));
						
						ApplyPrefsHelper.apply(editor);
						
						activity.showRegisteredDialog();
					}
				}
				catch (JSONException e)
				{
				}
				break;
			case 2: /* Parámetros de registro incompletos */
				Toast.makeText(ShopTabletActivity.getActivityContext(activity),
					ShopTabletActivity.getActivityContext(activity).getResources().getString(R.string.parametros),
					Toast.LENGTH_SHORT).show();
				break;
			case 3: /* Usuario ya existe */
				Toast.makeText(ShopTabletActivity.getActivityContext(activity),
					ShopTabletActivity.getActivityContext(activity).getResources().getString(R.string.user_exist),
					Toast.LENGTH_SHORT).show();
				break;
			case 4: /* Error al intentar crear el usuario */
				Toast.makeText(ShopTabletActivity.getActivityContext(activity), R.string.error_interno, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/* Atributos */
	final ShopTabletActivity activity;
	/**
	 * 0 means no recognised status; 1 is success, 2 incomplete parameters, 3 user exists, and 4
	 * server error or network failure.
	 */
	private int resultCode = 0;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog progressDialog = null;
	
	/* Construcción */
	public RegisterUserTask2(ShopTabletActivity activity) { this.activity = activity; }
	
	/* Datos del usuario */
	private String name;
	private String surname;
	private String password;
	private String email;

	/* Setters */
	public final void setName(String name) { this.name = name; }
	public final void setSurname(String surname) { this.surname = surname; }
	public final void setPassword(String password) { this.password = password; }
	public final void setEmail(String email) { this.email = email; }
	
	/* Mostrar diálogo de progreso */
	private boolean showProgress = false;
	/**
	 * Must be called before execute, because onPreExecute reads showProgress before the background
	 * work starts.
	 */
	public final void enableProgressDialog() { this.showProgress = true; }

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
		if (showProgress)
		{
			progressDialog = new ProgressDialog(ShopTabletActivity.getActivityContext(activity));
			progressDialog.setIcon(ShopTabletActivity.getActivityContext(activity).getResources().getDrawable(R.drawable.ic_launcher_app));
			progressDialog.setTitle(ShopTabletActivity.getActivityContext(activity).getResources().getString(R.string.procesando));
			progressDialog.setMessage(ShopTabletActivity.getActivityContext(activity).getResources().getString(R.string.enviando_));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	/**
	 * args[0] is the registration URL and any other arguments are ignored. The body is UTF-8
	 * url-encoded with nine fields: advertiser id, XID, platform, a fixed facebook value of "1",
	 * udid, and the four user fields.
	 */
	private String postRegistration(String... args)
	{
		String result = "";
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(args[0]);

		try
		{
			// The initial capacity of 2 only sizes the backing array; the list grows to hold all
			// nine pairs.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", ShopTabletActivity.getRegistrationId(activity)));
			nameValuePairs.add(new BasicNameValuePair("XID", SdkPrefs.getXid(ShopTabletActivity.getActivityContext(activity))));
			nameValuePairs.add(new BasicNameValuePair("platform", "Android"));
			nameValuePairs.add(new BasicNameValuePair("facebook", "1"));
			nameValuePairs.add(new BasicNameValuePair("udid", AppUtils.getDeviceId(ShopTabletActivity.getActivityContext(activity))));
			nameValuePairs.add(new BasicNameValuePair("name", name));
			nameValuePairs.add(new BasicNameValuePair("surname", surname));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = client.execute(post);
			// The body is read before the status is checked, so result carries the server's text
			// for every status, and onPostExecute decides from resultCode alone whether to parse
			// it.
			result = EntityUtils.toString(response.getEntity());
			StatusLine statusLine = response.getStatusLine();

			/* Guardar el código de resultado */
			if (statusLine.getStatusCode() == ShopTabletActivity.getConfigSuccessCode(activity))
				resultCode = 1;
			else if (statusLine.getStatusCode() == ShopTabletActivity.getErrorCode(activity))
				resultCode = 2;
			else if (statusLine.getStatusCode() == ShopTabletActivity.getUnauthorizedAltCode(activity))
				resultCode = 3;
			else if (statusLine.getStatusCode() == ShopTabletActivity.getServerErrorCode(activity))
				resultCode = 4;
		}
		catch (ClientProtocolException e) { resultCode = 4; }
		catch (IOException e) { resultCode = 4; }

		// On a network or protocol exception result stays the empty string and resultCode becomes
		// 4, which is shown as an internal error.
		return result;
	}
}
