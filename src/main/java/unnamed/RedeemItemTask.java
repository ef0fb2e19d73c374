/*
 * Sends a gift redemption for this device in the background and reports the outcome. Callers set
 * the item id and may enable the progress dialog, then execute with the endpoint URL. onPreExecute
 * shows the dialog; the background step posts the device id and item id with the adapter's API key
 * and maps the HTTP status to resultCode; onPostExecute hides the dialog and either opens the
 * purchase confirmation screen with a toast or shows a not-enough-points toast.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.BuyedTabletDialogActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class RedeemItemTask extends AsyncTask {

	final RewardsAdapter adapter;
	/**
	 * Must be set through enableProgress before execute, since onPreExecute reads it only once at
	 * the start.
	 */
	private boolean progressEnabled = false;
	/**
	 * Sent as idItemToExchange; stays empty unless setItemId is called before execute.
	 */
	private String itemId = "";

	public RedeemItemTask(RewardsAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	/**
	 * 1 means HTTP 200, 2 means HTTP 401, and 0 covers every other status and network failures.
	 * Set on the background thread and read in onPostExecute.
	 */
	int resultCode = 0;

	/**
	 * The Object arguments are copied into a String array for exchangeItem, which uses only the
	 * first one.
	 */
	@Override
	protected final Object doInBackground(final Object[] params) {
		// Perform the exchange request in background.
		return exchangeItem(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(final Object object) {
		final String result = (String) object;
		super.onPostExecute(result);

		// Hide progress dialog.
		if (adapter.progressDialog != null && adapter.fragment.isAdded()) {
			// The dialog lives on the adapter, so this dismisses the one most recently stored
			// there, and only while the fragment is attached.
			adapter.progressDialog.dismiss();
		}
		// exchangeItem returns the body or an empty string, so the outcome is decided by
		// resultCode alone.
		if (result != null) {

			// Display results.
			switch (resultCode) {
			// A code other than 1 or 2, for example a 500 reply or a network failure, shows
			// nothing.
			case 1:

				// Item has been exchanged.
				final Intent intent = new Intent(adapter.activity,
						BuyedTabletDialogActivity.class);
				adapter.activity.startActivity(intent);

				Toast.makeText(adapter.activity, R.string.buyed_product,
						Toast.LENGTH_SHORT).show();
				break;
			// A 401 reply is treated as not having enough points.
			case 2:

				// Not enough points to exchange the item.
				Toast.makeText(adapter.activity,
						R.string.no_enough_points, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Enable progress display.
	 */
	public final void enableProgress() {
		progressEnabled = true;
	}

	/**
	 * Set - exchange item ID.
	 * 
	 * @param itemId
	 *            ID of the item to exchange.
	 */
	public final void setItemId(final String itemId) {
		this.itemId = itemId;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		// Show progress dialog before sending the exchange request.
		if (progressEnabled) {
			// Each run with progress enabled replaces the adapter's dialog field, which
			// onPostExecute later dismisses.
			adapter.progressDialog = new ProgressDialog(adapter.activity);
			adapter.progressDialog.setTitle(adapter.activity.getResources()
					.getString(R.string.canjeando_producto));
			adapter.progressDialog.setMessage(adapter.activity.getResources()
					.getString(R.string.procesando_));
			adapter.progressDialog.show();
		}
	}

	/**
	 * Perform item exchange request.
	 */
	private String exchangeItem(final String... param) {
		String response = "";
		final HttpClient httpclient = new DefaultHttpClient();
		// param[0] must be the endpoint URL; an execute call with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		final HttpPost httppost = new HttpPost(param[0]);

		// Add special header.
		httppost.addHeader("X-API-KEY", adapter.apiKey);

		try {

			// Add parameters.
			final List nameValuePairs = new ArrayList(2);
			// deviceId and apiKey are the values the adapter read from shared preferences when it
			// was built, and are sent even when empty.
			nameValuePairs.add(new BasicNameValuePair("idUserDevice",
					adapter.deviceId));
			nameValuePairs.add(new BasicNameValuePair("idItemToExchange",
					itemId));
			httppost
					.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			final HttpResponse httpresponse = httpclient.execute(httppost);
			final HttpEntity resEntityGet = httpresponse.getEntity();

			// Build response string.
			response = EntityUtils.toString(resEntityGet);

			// Check the HTTP status code.
			final StatusLine statusLine = httpresponse.getStatusLine();
			// Only 200 and 401 change resultCode; every other status leaves it at 0, and the body
			// is still returned.
			if (statusLine.getStatusCode() == 200) {
				// Item has been exchanged.
				resultCode = 1;
			} else if (statusLine.getStatusCode() == 401) {
				// Not enough points to exchange the item.
				resultCode = 2;
			}
		} catch (final ClientProtocolException e) {
		} catch (final IOException e) {
		}
		return response;
	}
}
