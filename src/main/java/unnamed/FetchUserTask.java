/*
 * Fetches the user's profile and points in the background and fills the loyalty screen of the
 * fragment with them. The background step posts the fragment's email, password and configured
 * advertiser id to the URL given as the first execute argument, and records in status whether the
 * reply was HTTP 200 or an error. onPostExecute then runs on the UI thread, hides any progress
 * dialog, and for a success parses the JSON into a new DetailRecord on the fragment and shows the
 * points and the number of affordable gifts; for an error it shows a toast. The gift count uses
 * whatever gift list the fragment holds when the reply arrives.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.fragments.FidelizacionTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class FetchUserTask extends AsyncTask {

	final FidelizacionTabletFragment fragment;
	
	public FetchUserTask(FidelizacionTabletFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	/**
	 * Must be set before execute; when false, onPreExecute creates no dialog, and onPostExecute
	 * still dismisses any dialog the fragment already holds.
	 */
	boolean showDialog = false;
	/**
	 * Written on the background thread by requestUserData and read in onPostExecute: 1 means HTTP
	 * 200, 2 means any other status or a network failure, and 0 leaves the result ignored.
	 */
	int status = 0;
	/**
	 * Number of gifts costing no more than the user's current points; an AsyncTask instance runs
	 * only once, so this starts from 0 for each fetch.
	 */
	int matchingCount = 0;

	/**
	 * The task is declared without type parameters, so the Object arguments are copied into a
	 * String array; only the first one, the endpoint, is used.
	 */
	@Override
	protected final Object doInBackground(final Object[] params) {
		// Perform download operation in background.
		return requestUserData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(final Object object) {
		// requestUserData returns the body or an empty string after a failed request; which branch
		// runs is decided by status, not by this text.
		final String result = (String)object;
		super.onPostExecute(result);

		// Hide progress dialog.
		if (FidelizacionTabletFragment.getProgressDialog(fragment) != null && fragment.isAdded()) {
			FidelizacionTabletFragment.getProgressDialog(fragment).dismiss();
		}
		if (result != null) {

			// A failed request sets status 2, so its empty body is never handed to the JSON
			// parser.
			switch (status) {
			case 1:

				// Management login request completed.
				try {
					// Each field is read with getString, so a missing key throws JSONException
					// before setPoints runs, and the fragment keeps its previous record and views.
					final JSONObject response = new JSONObject(result);
					final String intIdUserDevice = response
							.getString("idUserDevice");
					final String stringName = response.getString("name");
					final String stringSurname = response.getString("surname");
					final String stringEmail = response.getString("email");
					final String stringPhone = response
							.getString("phone_number");
					final String stringCurrentPoints = response
							.getString("currentPoints");

					// Assemble the user record.
					FidelizacionTabletFragment.setPoints(fragment, new DetailRecord());
					// The record was replaced by a fresh DetailRecord just before, so no value
					// from an earlier fetch survives in it.
					FidelizacionTabletFragment.getPoints(fragment).userDeviceId = intIdUserDevice;
					FidelizacionTabletFragment.getPoints(fragment).name = stringName;
					FidelizacionTabletFragment.getPoints(fragment).surname = stringSurname;
					FidelizacionTabletFragment.getPoints(fragment).email = stringEmail;
					FidelizacionTabletFragment.getPoints(fragment).phoneNumber = stringPhone;
					FidelizacionTabletFragment.getPoints(fragment).currentPoints = stringCurrentPoints;

					// Pass the result to the fragment.
					FidelizacionTabletFragment.getPointsView(fragment).setText(
							FidelizacionTabletFragment.getPoints(fragment).currentPoints);
					// Must run after the record is stored, because it compares each gift against
					// getPoints(fragment).currentPoints.
					updatePointsCount();
					FidelizacionTabletFragment.getGiftsAvailableView(fragment).setText(
							String.valueOf(matchingCount));
				} catch (final JSONException jsone) {
				}
				break;
			case 2:

				// Error getting the user data.
				if (fragment.isAdded()) {
					// The toast is shown only while the fragment is attached, since it needs the
					// fragment's activity as its context.
					Toast.makeText(fragment.getActivity(),
							R.string.error_al_obtener_los_datos_del_usuario,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Count the gifts the user has enough points for.
	 */
	private void updatePointsCount() {
		// Costs and points are compared as long values, and an equal cost counts as affordable:
		// with 120 points and gifts costing 100, 120 and 150, the first two match and
		// matchingCount becomes 2.
		for (int n = 0; n < FidelizacionTabletFragment.getGifts(fragment).size(); n++) {
			if (Long.valueOf(FidelizacionTabletFragment.getPoints(fragment).currentPoints) >= Long
					.valueOf(((GiftItem) FidelizacionTabletFragment.getGifts(fragment).get(n)).points)) {
				matchingCount++;
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		// Show progress dialog before sending the login request.
		if (fragment.isAdded() && showDialog) {
			// Runs on the UI thread before the request; the dialog is stored on the fragment so
			// onPostExecute can find and dismiss it there.
			FidelizacionTabletFragment.setProgressDialog(fragment, new ProgressDialog(fragment.getActivity()));
			FidelizacionTabletFragment.getProgressDialog(fragment).setTitle(
					fragment.getActivity().getResources()
							.getString(R.string.geting_user));
			FidelizacionTabletFragment.getProgressDialog(fragment).setMessage(
					fragment.getActivity().getResources()
							.getString(R.string.procesando));
			FidelizacionTabletFragment.getProgressDialog(fragment).show();
		}
	}

	/**
	 * Runs on the background thread and touches no views; it reads the fragment's API key, email
	 * and password, and sets status as the side effect onPostExecute depends on.
	 */
	private String requestUserData(final String... param) {
		String response = "";
		final HttpClient httpclient = new DefaultHttpClient();
		// param[0] is the endpoint; an execute call with no arguments would throw
		// ArrayIndexOutOfBoundsException here.
		final HttpPost httppost = new HttpPost(param[0]);

		// Add special header.
		httppost.addHeader("X-API-KEY", FidelizacionTabletFragment.getApiKey(fragment));

		try {

			// Add parameters.
			final List nameValuePairs = new ArrayList(2);
			nameValuePairs.add(new BasicNameValuePair("email", FidelizacionTabletFragment
					.getEmail(fragment)));
			nameValuePairs.add(new BasicNameValuePair("password", FidelizacionTabletFragment
					.getPassword(fragment)));
			// The advertiser id comes from the configuration looked up through the fragment's
			// activity.
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", String
					.valueOf(ConfigUtils.getConfig(fragment.getActivity()).advertiserId)));
			httppost
					.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			final HttpResponse httpresponse = httpclient.execute(httppost);
			// The body is read for every status code, so an error reply's text is returned too,
			// though onPostExecute only parses it when status is 1.
			final HttpEntity resEntityGet = httpresponse.getEntity();

			// Build response string.
			response = EntityUtils.toString(resEntityGet);

			// Only exactly 200 counts as success; any other code, including other 2xx codes, sets
			// status 2.
			if (httpresponse.getStatusLine().getStatusCode() == 200) {

				// Management fetch request completed.
				status = 1;
			} else {

				// Error on management request.
				status = 2;
			}
		} catch (final ClientProtocolException e) {
			// A protocol or I/O failure leaves response as the empty string and sets status 2, so
			// onPostExecute shows the error toast.
			status = 2;
		} catch (final IOException e) {
			status = 2;
		}
		return response;
	}
}
