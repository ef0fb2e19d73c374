/*
 * Loads the user's profile by posting the stored credentials to the URL given to execute, then
 * fills the profile screen from the JSON reply. postLogin runs on the worker thread, stores an
 * outcome in resultCode and returns the raw body. onPostExecute reads that code on the UI thread.
 * Only code 1 (HTTP 200) sets the name and email views and passes the JSON to showProfileInfo;
 * every other code leaves the screen unchanged.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.PerfilActivity;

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

public final class FetchProfileTask2 extends
		AsyncTask<String, Void, String> {

	/**
	 * Outcome codes set by postLogin: 0 means no status was read (for example after an exception),
	 * 1 is HTTP 200, 2 is 400, 3 is 401, 4 is any other status and 5 is no network.
	 */
	private int resultCode = 0;

	private int okStatus = 200;

	private int unauthorizedStatus = 401;

	private int badRequestStatus = 400;

	private boolean cancelled = false;

    final PerfilActivity activity;

	public FetchProfileTask2(PerfilActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored.
	 */
	public FetchProfileTask2(PerfilActivity activity, byte unused) {
		this(activity);
	}

	@Override
	protected final String doInBackground(final String... params) {
		return postLogin(params);
	}

	@Override
	protected final void onPostExecute(final String result) {
		super.onPostExecute(result);
		if (result != null) {
			switch (this.resultCode) {
				case 1:
					try {
						// If the body is not valid JSON, or the name, surname or email key is
						// missing, an exception ends the update silently. Views set before the
						// failure keep their new text, for example the name when only email is
						// missing.
						JSONObject json = new JSONObject(result);
						String name = json.getString("name");
						String lastname = json.getString("surname");
						PerfilActivity.getNameView(this.activity).setText(name + " " + lastname);
						String email = json.getString("email");
						PerfilActivity.getEmailView(this.activity).setText(email);
						this.activity.showProfileInfo(json);
					} catch (Exception ignored) {}
					break;
				default:
					break;
			}
		}
	}

	public final void cancel() {
		this.cancelled = false;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private String postLogin(String... urls) {
		String responseText = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost request = new HttpPost(urls[0]);
		// The API key header is attached before the network check, so it is in place for the
		// request built below.
		request.addHeader("X-API-KEY", PerfilActivity.getApiKey(this.activity));

		try {

			// With no network, no request is made: the body becomes a local message and resultCode
			// becomes 5, which onPostExecute ignores.
			if (!AppUtils.isNetworkAvailable(
                    PerfilActivity.getContext(this.activity))) {
				responseText = "No dispone de conexi\u00f3n a internet";
				this.resultCode = 5;
			} else {

				// The form fields are the stored email and password (empty strings if absent), the
				// configured advertiserId, the XID from SdkPrefs and a fixed platform name, sent
				// URL-encoded as UTF-8.
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("email", PerfilActivity.getPrefs(this.activity)
						.getString("emailRegistro", "")));
				params.add(new BasicNameValuePair("password", PerfilActivity.getPrefs(this.activity)
						.getString("password", "")));
				params.add(new BasicNameValuePair("idAdvertiser", String.valueOf(
                        ConfigUtils.getConfig(PerfilActivity.getContext(this.activity)).advertiserId)));
				params.add(new BasicNameValuePair("XID", SdkPrefs
						.getXid(PerfilActivity.getContext(this.activity))));
				params.add(new BasicNameValuePair("platform", "Android"));

				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

				HttpResponse response = httpclient.execute(request);
				responseText = EntityUtils.toString(response.getEntity());

				StatusLine status = response.getStatusLine();
				// Status mapping example: a 401 reply sets resultCode 3, while a 500 falls through
				// to 4.
				if (status.getStatusCode() == this.okStatus) {
					this.resultCode = 1;
				} else if (status.getStatusCode() == this.badRequestStatus) {
					this.resultCode = 2;
				} else if (status.getStatusCode() == this.unauthorizedStatus) {
					this.resultCode = 3;
				} else {
					this.resultCode = 4;
                }

			}

		} catch (ClientProtocolException ignored) {} catch (IOException ignored) {}
		// After an I/O or protocol failure, the text read so far is returned, normally the initial
		// empty string, and resultCode stays unchanged.
		return responseText;
	}

}
