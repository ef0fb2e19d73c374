/*
 * Asks the backend whether surveys are available for this advertiser and device, then updates
 * ListEncuestasActivity. A body of exactly "true" chains a SurveyListTask. Any other reply
 * switches between the empty-state view and the list, depending on whether the activity already
 * holds items. The outcome flag lives on the activity through setRequestState: 1 for success and 2
 * for failure. It is set on the background thread and read in onPostExecute.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.ui.ListEncuestasActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class SurveyAvailabilityTask2 extends AsyncTask {

	final ListEncuestasActivity activity;

	private boolean showProgress = false;

	public SurveyAvailabilityTask2(final ListEncuestasActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		// Any execute arguments are ignored; the URL is built from the configured advertiserId and
		// the activity's udid.
		return fetchAvailability();
	}

	@Override
	protected final void onPostExecute(Object arg0) {
		String string = (String) arg0;
		super.onPostExecute(string);
		// The activity must already hold a progress dialog, either from onPreExecute with
		// showProgress set or from earlier.
		this.activity.progressDialog.dismiss();
		// Failures return an empty string rather than null, so they still reach the switch and are
		// handled by state 2.
		if (string != null)
			switch (ListEncuestasActivity.getRequestState(this.activity)) {
			case 1:
				ListEncuestasActivity.setSelectedName(this.activity, string);
				// The raw body is stored and compared to "true" exactly, so "true\n" or a
				// JSON-quoted "\"true\"" takes the branches below.
				if (ListEncuestasActivity.getSelectedName(this.activity).equals("true")) {
					{
						SurveyListTask surveyListTask = new SurveyListTask(this.activity);
						surveyListTask.showProgress = true;
						surveyListTask.execute(new String[0]);
					}
				} else if (ListEncuestasActivity.getItems(this.activity).size() == 0) {
					ListEncuestasActivity.getSurveysView(this.activity).setVisibility(View.VISIBLE);
					ListEncuestasActivity.getSurveysList(this.activity).setVisibility(View.GONE);
				} else {
					ListEncuestasActivity.getSurveysView(this.activity).setVisibility(View.GONE);
				}
				break;
			case 2:
				// Failures follow the same visibility rule as an unavailable answer.
				if (ListEncuestasActivity.getItems(this.activity).size() == 0) {
					ListEncuestasActivity.getSurveysView(this.activity).setVisibility(View.VISIBLE);
					ListEncuestasActivity.getSurveysList(this.activity).setVisibility(View.GONE);
				} else {
					ListEncuestasActivity.getSurveysView(this.activity).setVisibility(View.GONE);
				}
				break;
			}
	}

	public final void setShowProgress() {
		this.showProgress = true;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.showProgress) {
			this.activity.progressDialog = new ProgressDialog(ListEncuestasActivity.getContext(this.activity));
			this.activity.progressDialog.setTitle(ListEncuestasActivity.getContext(this.activity).getResources().getString(R.string.check_surveys));
			this.activity.progressDialog.setMessage(ListEncuestasActivity.getContext(this.activity).getResources().getString(R.string.procesando));
			this.activity.progressDialog.setCancelable(false);
			this.activity.progressDialog.show();
		}
	}

	private String fetchAvailability() {
		String dialogResult = null;
		HttpClient httpClient = new DefaultHttpClient();
		// advertiserId and udid are joined into the path as they are, with no URL encoding.
		HttpGet httpRequest = new HttpGet("http://www.loyalty-backend.example/api/surveys/isavailable/idAdvertiser/" + ConfigUtils.getConfig(ListEncuestasActivity.getContext(this.activity)).advertiserId + "/udid/" + ListEncuestasActivity.getUdid(this.activity) + "/format/json");
		httpRequest.setHeader("X-API-KEY", ListEncuestasActivity.getApiKey(this.activity));
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Any status other than 200 counts as failure: the body is closed and the IOException
			// lands in the catch below, which returns an empty string.
			if (statusCode != HttpStatus.SC_OK) {
				ListEncuestasActivity.setRequestState(this.activity, 2);
				httpResponse.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
			// State 1 is set before the body is read; if reading fails, the catch resets it to 2.
			ListEncuestasActivity.setRequestState(this.activity, 1);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			httpResponse.getEntity().writeTo(outputStream);
			outputStream.close();
			dialogResult = outputStream.toString();
		} catch (ClientProtocolException e) {
			ListEncuestasActivity.setRequestState(this.activity, 2);
			return "";
		} catch (IOException e) {
			ListEncuestasActivity.setRequestState(this.activity, 2);
			return "";
		}
		return dialogResult;
	}

}
