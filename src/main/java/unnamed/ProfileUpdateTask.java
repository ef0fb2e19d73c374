/*
 * Changes the user's password from PerfilActivity in two round trips. The first run, with an empty
 * pending text, posts the email and current password. A 201 reply carries a hash, which
 * onPostExecute stores as pending text before starting a second task that posts the hash and the
 * new password instead. A 200 reply saves the new password to preferences, clears the three fields
 * and resets the pending text, so the next change starts again from the first step. Both requests
 * add the configured advertiser id.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.PerfilActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class ProfileUpdateTask extends AsyncTask {
	final PerfilActivity activity;
	ProgressDialog progressDialog;
	private boolean showProgress = false;
	/**
	 * sendRequest compares against okStatus, createdStatus and expectedErrorStatus only, so a 401
	 * reply becomes code 3.
	 */
	private int okStatus = 200;
	private int createdStatus = 201;
	private int serverErrorStatus = 500;
	private int badRequestStatus = 400;
	private int unauthorizedStatus = 401;
	private int expectedErrorStatus = 401;
    /**
     * 1 for 200, 2 for 201, 3 for 401, 4 for any other status; an exception leaves 0, which has no
     * branch below, so nothing is shown.
     */
    private int resultCode = 0;

	public ProfileUpdateTask(PerfilActivity perfilActivity) {
		activity = perfilActivity;
	}

	protected final Object doInBackground(Object... params) {
		return sendRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	protected final void onPostExecute(Object given) {
		String result = (String) given;
		super.onPostExecute(result);
		// The dialog exists only when enableProgress was called before execute, as the chained
		// retry below does.
		progressDialog.dismiss();
		if (result != null) {
			switch (resultCode) {
			case 1:
				SharedPreferences.Editor prefsEditor = PerfilActivity.getPrefs(activity).edit();
				// The new password is read back from its input at this point, so the field still
				// has to hold what was sent; it is cleared only afterwards.
				prefsEditor.putString("password", PerfilActivity.getNewPasswordInput(activity).getText().toString().trim());
				ApplyPrefsHelper.apply(prefsEditor);
				PerfilActivity.getActualPasswordInput(activity).setText("");
				PerfilActivity.getNewPasswordInput(activity).setText("");
				PerfilActivity.getConfirmPasswordInput(activity).setText("");
				PerfilActivity.getActualPasswordInput(activity).requestFocus();
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				Toast.makeText(PerfilActivity.getContext(activity), PerfilActivity.getContext(activity).getResources().getString(R.string.update_ok), Toast.LENGTH_SHORT).show();
				PerfilActivity.setPendingText(activity, "");
				break;
			case 2:
				// The server answered with a hash: send the update again using it
				PerfilActivity.setPendingText(activity, result.replace("\"", "").trim());
				try {
					ProfileUpdateTask task = new ProfileUpdateTask(activity);
					task.enableProgress();
					// The chained task reads the pending text set just above, so its sendRequest
					// takes the hash branch.
					task.execute(new String[]{"http://www.backend.example/login/editUser"});
				} catch (Exception e) {
				}
				break;
			case 3:
				Toast.makeText(PerfilActivity.getContext(activity), "Faltan datos necesarios para poder actualizar", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(PerfilActivity.getContext(activity), R.string.error_interno, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	public final void enableProgress() {
		showProgress = true;
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		if (showProgress == true) {
			progressDialog = new ProgressDialog(PerfilActivity.getContext(activity));
			progressDialog.setTitle(PerfilActivity.getContext(activity).getResources().getString(R.string.procesando));
			progressDialog.setMessage(PerfilActivity.getContext(activity).getResources().getString(R.string.enviando_));
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	private String sendRequest(String... params) {
		HttpClient client = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(params[0]);
		String response = "";
		try {
			List valueList = new ArrayList(2);
			// An empty pending text means the first step, which sends credentials. Otherwise the
			// hash from the 201 reply is sent with the new password.
			if (PerfilActivity.getPendingText(activity).equals("")) {
				valueList.add(new BasicNameValuePair("email", PerfilActivity.getEmailView(activity).getText().toString()));
				valueList.add(new BasicNameValuePair("password", PerfilActivity.getActualPasswordInput(activity).getText().toString().trim()));
			} else {
				valueList.add(new BasicNameValuePair("hash", PerfilActivity.getPendingText(activity)));
				valueList.add(new BasicNameValuePair("newpassword", PerfilActivity.getNewPasswordInput(activity).getText().toString().trim()));
			}
			// The advertiser id is appended in both steps.
			valueList.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(PerfilActivity.getContext(activity)).advertiserId)));
			postRequest.setEntity(new UrlEncodedFormEntity(valueList, "UTF-8"));
			HttpResponse serverResponse = client.execute(postRequest);
			response = EntityUtils.toString(serverResponse.getEntity());
			StatusLine status = serverResponse.getStatusLine();
			if (status.getStatusCode() == okStatus) {
				resultCode = 1;
			} else if (status.getStatusCode() == createdStatus) {
				resultCode = 2;
			} else if (status.getStatusCode() == expectedErrorStatus) {
				resultCode = 3;
			} else {
				resultCode = 4;
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return response;
	}
}
