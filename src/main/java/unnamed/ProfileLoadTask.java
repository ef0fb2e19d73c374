/*
 * Fetches a contact's chat profile from the server off the UI thread and, on success, opens a
 * profile fragment with it. onPreExecute shows a non-cancelable progress dialog and reads the API
 * key and device id from default shared preferences. doInBackground then issues a GET request
 * using those values. onPostExecute dismisses the dialog and branches on the status mapping that
 * sendProfileRequest stored in resultCode. A successful body is both saved in preferences and
 * passed in the fragment's arguments.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.IOException;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.chat.fragments.ChatProfileFragmentTablet;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class ProfileLoadTask extends AsyncTask {

	private String apiKey, userId, profileUrl;
	/**
	 * resultCode stays 0 when there is no response or the status is unmapped; 1 to 4 stand for
	 * statuses 200, 400, 403 and 404.
	 */
	private int okStatus = 200, badRequestStatus = 400, forbiddenStatus = 403,
			notFoundStatus = 404, resultCode = 0;

	Context context;
	ProgressDialog progressDialog;

	private String contactName, contactId, isBanned, platform;
	private int color;

	private SharedPreferences preferences;

	public ProfileLoadTask(Context c, String name, String idUserDevice,
			String isBanned, String platform, int color) {
		context = c;

		profileUrl = "http://www.chatservice.example/api/chat/profile/user/";
		contactName = name;
		contactId = idUserDevice;
		this.isBanned = isBanned;
		this.platform = platform;
		this.color = color;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(context.getString(R.string.recuperando_informacion_contacto));
		progressDialog.setMessage(context.getString(R.string.cargando_));
		progressDialog.setCancelable(false);
		progressDialog.show();

		// This must run before doInBackground, because sendProfileRequest builds its URL and
		// header from these values, and onPostExecute reuses this preferences instance. Missing
		// keys yield empty strings.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		apiKey = preferences.getString("X-API-KEY", "");
		userId = preferences.getString("id_device", "");
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		return sendProfileRequest();
	}

	private String sendProfileRequest() {
		String result = null;

		HttpClient httpClient = new DefaultHttpClient();

		// With userId "7" and contactId "9", the request path ends in "user/7/friend/9".
		HttpGet httpGet = new HttpGet(profileUrl + userId + "/friend/"
				+ contactId);
		httpGet.addHeader("X-API-KEY", apiKey);

		HttpResponse response;

		// Protocol and I/O failures are swallowed, leaving resultCode 0 and result null, so
		// onPostExecute reaches its default branch and shows nothing.
		try {
			response = httpClient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();

			// Only a 200 status reads the body, so result stays null for every other status.
			if (statusLine.getStatusCode() == okStatus) {
				resultCode = 1;
				result = EntityUtils.toString(response.getEntity());
			} else if (statusLine.getStatusCode() == badRequestStatus)
				resultCode = 2;
			else if (statusLine.getStatusCode() == forbiddenStatus)
				resultCode = 3;
			else if (statusLine.getStatusCode() == notFoundStatus)
				resultCode = 4;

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

		Intent intent = new Intent();

		// Case 1 commits the body under "jsonInfoChatProfile" and records the fragment tag in
		// NavigationState before showing the fragment.
		switch (resultCode) {
		case 1:
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("jsonInfoChatProfile", resultString);
			editor.commit();

			String fragmentTag = "chat_main_fragment,profileFragment";

			Bundle bundle = new Bundle();
			bundle.putString("jsonInfoChatProfile", resultString);
			bundle.putString("contactIdUserDevice", contactId);
			bundle.putString("isUserBanned", isBanned);
			bundle.putString("platform", platform);
			bundle.putInt("color", color);
			bundle.putString("id_fragment", fragmentTag);

			NavigationState.currentFragmentTag = fragmentTag;
			// The context must be a MainActivityTablet here, or the cast that shows the fragment
			// throws ClassCastException.
			ChatProfileFragmentTablet fragment = new ChatProfileFragmentTablet();

			fragment.setArguments(bundle);

			((MainActivityTablet) context).showFragment(fragment);
			break;
		// Statuses 400, 403 and 404 each pass resultString to a long toast.
		case 2:
			Toast.makeText(context, resultString, Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(context, resultString, Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(context, resultString, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
