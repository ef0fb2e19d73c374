/*
 * Logs the stored user into the backend by POSTing email, password and advertiser id as a UTF-8
 * form, with the activity's API key header, to the URL passed to execute. On a 200 reply,
 * onPostExecute parses the JSON into a new DetailRecord on the activity and shows the user's
 * points. A non-200 reply or a network error shows a toast instead. Callers set showProgress
 * directly before execute.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.FidelizacionActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserLoadTask extends AsyncTask {

	final FidelizacionActivity activity;

	/**
	 * Package-visible so ProductsLoadTask3 can set it; it is read only in onPreExecute, so it must
	 * be set before execute.
	 */
	boolean showProgress = false;
	/**
	 * 0 until postLogin runs, then 1 for status 200, or 2 for any other status or an I/O error.
	 */
	int resultCode = 0;

	public UserLoadTask(FidelizacionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		return postLogin(java.util.Arrays.copyOf(arg0, arg0.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object arg0) {
		String string = (String) arg0;
		super.onPostExecute(string);
		// The activity must already hold a progress dialog here.
		FidelizacionActivity.getProgressDialog(this.activity).dismiss();
		// postLogin sets its result to an empty string before any request work, so a normal return
		// is never null. After a network error it is "" with resultCode 2, which shows the toast.
		if (string != null) {
			switch (this.resultCode) {
			case 1:
				JSONObject jsonObject;
				try {
					// All fields are read before the record is replaced, so one missing key leaves
					// both the previous record and the points text unchanged.
					jsonObject = new JSONObject(string);
					String idUserDevice = jsonObject.getString("idUserDevice");
					String name = jsonObject.getString("name");
					String surname = jsonObject.getString("surname");
					String email = jsonObject.getString("email");
					String phoneNumber = jsonObject.getString("phone_number");
					String currentPoints = jsonObject.getString("currentPoints");

					// The old record is replaced, not updated, so an adapter built earlier still
					// holds the old values.
					FidelizacionActivity.setAdapter(this.activity, new DetailRecord());
					FidelizacionActivity.getAdapter(this.activity).first = idUserDevice;
					FidelizacionActivity.getAdapter(this.activity).second = name;
					FidelizacionActivity.getAdapter(this.activity).third = surname;
					FidelizacionActivity.getAdapter(this.activity).fourth = email;
					FidelizacionActivity.getAdapter(this.activity).fifth = phoneNumber;
					FidelizacionActivity.getAdapter(this.activity).sixth = currentPoints;

					// For example, currentPoints "120" is shown as "120 " followed by the points
					// string.
					FidelizacionActivity.getPointsView(this.activity).setText(
							FidelizacionActivity.getAdapter(this.activity).sixth + " " + 
							FidelizacionActivity.getContext(this.activity).getResources().getString(R.string.points));
				} catch (JSONException e) {
				}
				break;
			case 2:
				Toast.makeText(FidelizacionActivity.getContext(this.activity), R.string.error_al_obtener_los_datos_del_usuario , Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.showProgress) {
			FidelizacionActivity.setProgressDialog(this.activity, new ProgressDialog(FidelizacionActivity.getContext(this.activity)));
			FidelizacionActivity.getProgressDialog(this.activity).setTitle(FidelizacionActivity.getContext(this.activity).getResources().getString(R.string.geting_user));
			FidelizacionActivity.getProgressDialog(this.activity).setMessage(FidelizacionActivity.getContext(this.activity).getResources().getString(R.string.procesando));
			FidelizacionActivity.getProgressDialog(this.activity).setCancelable(false);
			FidelizacionActivity.getProgressDialog(this.activity).show();
		}
	}

	private String postLogin(String... params) {
		String dialogResult = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(params[0]);
		httpRequest.addHeader("X-API-KEY", FidelizacionActivity.getApiKey(this.activity));
		try {
			dialogResult = "";
			// The capacity of 2 is only a starting size; the list grows as the three pairs are
			// added.
			List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
			pairs.add(new BasicNameValuePair("email", FidelizacionActivity.getRegisteredEmail(this.activity)));
			pairs.add(new BasicNameValuePair("password", FidelizacionActivity.getPassword(this.activity)));
			pairs.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(FidelizacionActivity.getContext(this.activity)).advertiserId)));
			httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// The body is read before the status check, so a non-200 reply still returns its body,
			// and onPostExecute reaches case 2.
			dialogResult = EntityUtils.toString(httpResponse.getEntity());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				this.resultCode = 1;
			} else {
				this.resultCode = 2;
			}
		} catch (ClientProtocolException e) {
			this.resultCode = 2;
			
		} catch (IOException e) {
			this.resultCode = 2;
			
		}
		return dialogResult;
	}

}
