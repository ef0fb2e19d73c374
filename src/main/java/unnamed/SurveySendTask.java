/*
 * Submits a completed survey for the surveys fragment. postSurvey builds a form POST with the
 * advertiser, device and poll ids plus all answers serialised by hand into one JSON string, and
 * maps the HTTP status into resultCode. onPostExecute dismisses the dialog. On success it may open
 * the points dialog, then toasts and leaves the screen. On 401 it reports an already-answered
 * survey.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.EncuestasTabletFragment;
import net.bridario.core.v2.ui.SharedDialog;
import net.bridario.packpr2752id4066.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class SurveySendTask extends AsyncTask {

	public SurveySendTask(final EncuestasTabletFragment encuestasTabletFragment) {
		this.cancelled   = false;
		this.resultCode  = 0;
		this.fragment    = encuestasTabletFragment;
	}

	@Override
	protected final Object doInBackground(final Object[] array) {
		return this.postSurvey();
	}

	@Override
	protected final void onPostExecute(final Object o) {
		final String s = (String) o;
		super.onPostExecute(s);
		
		if (this.fragment.progressDialog != null && this.fragment.isAdded()) {
			this.fragment.progressDialog.dismiss();
		}
		
		// postSurvey returns "" rather than null on a network error, so this test passes and
		// resultCode 0 falls to default, doing nothing.
		if (s != null) {
			switch (this.resultCode) {
			
				case 1:
					try {
						final JSONObject jsonObject = new JSONObject(StringEscapeUtils.unescapeJava(s));
						final String nuevoscreditos = jsonObject.getString("points");
						// The points dialog opens only when the server added points and a device
						// id is known. A body that fails to parse skips it, while the success
						// toast and back navigation below still run.
						if (jsonObject.getBoolean("pointsAdded") && !EncuestasTabletFragment.getDeviceId(this.fragment).equals("")) {
                            final Intent intent = new Intent(this.fragment.getActivity(), SharedDialog.class);
							intent.putExtra("Points", nuevoscreditos);
							this.fragment.getActivity().startActivity(intent);
						}
						
					} catch (final Exception ex) {
					}
					
					// This is skipped when the fragment is no longer attached to an activity.
					if (this.fragment.getActivity() != null) {
						Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.survey_ok), Toast.LENGTH_SHORT).show();
						((MainActivityTablet) this.fragment.getActivity()).onBackPressed();
					}
					
					break;
					
				case 2:
					StringEscapeUtils.unescapeJava(s);
					if (this.fragment.getActivity() != null) {
						Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.already_answer), Toast.LENGTH_SHORT).show();
					}
					break;
					
				default:
					break;
			}
		}
		return;
	}

	/**
	 * Only sets the flag that onPreExecute reads; the progress dialog is shown only when this ran
	 * before execute().
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.fragment.isAdded() && this.cancelled) {
			this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
			this.fragment.progressDialog.setTitle(this.fragment.getActivity().getResources().getString(R.string.send_surveys));
			this.fragment.progressDialog.setMessage(this.fragment.getActivity().getResources().getString(R.string.procesando));
			this.fragment.progressDialog.show();
		}
		return;
	}

	private String postSurvey() {
		
		final HttpClient defaultHttpClient = new DefaultHttpClient();
		final HttpPost httpPost = new HttpPost("https://www.backend.example/api/surveys/saveresult/format/json");
		
		httpPost.setHeader("X-API-KEY", EncuestasTabletFragment.getApiKey(this.fragment));
		
		String s = "";
		try {
			final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(this.fragment.getActivity()).advertiserId)));
			nameValuePairs.add(new BasicNameValuePair("udid", EncuestasTabletFragment.getUdid(this.fragment)));
			nameValuePairs.add(new BasicNameValuePair("idUserDevice", EncuestasTabletFragment.getDeviceId(this.fragment)));
			nameValuePairs.add(new BasicNameValuePair("idPoll", EncuestasTabletFragment.getSurveyId(this.fragment)));
			String s2 = "";
			for (int i = 0; i < EncuestasTabletFragment.getQuestions(this.fragment).size(); ++i) {
				final String s3 = String.valueOf(((KeyValue) EncuestasTabletFragment.getQuestions(this.fragment).get(i)).key);
				// String.valueOf turns a null value into the text "null".
				String s4 = String.valueOf(((KeyValue) EncuestasTabletFragment.getQuestions(this.fragment).get(i)).value);
				// A trailing comma is removed and the value is trimmed and JSON-quoted, so key 12
				// with "3,7," yields "12":{"idQuestion":"12","answer":"3,7"}.
				if (s4.endsWith(",")) {
					s4 = s4.substring(0, s4.length() - 1);
				}
				s2 = s2 + "\"" + s3 + "\":{\"idQuestion\":\"" + s3 + "\",\"answer\":" + JSONObject.quote(s4.trim()) + "}";
				// A comma follows every entry but the last, and the whole string is wrapped in
				// braces afterwards.
				if (i != EncuestasTabletFragment.getQuestions(this.fragment).size() - 1) {
					s2 = s2 + ",";
				}
			}
			
			nameValuePairs.add(new BasicNameValuePair("answers", "{" + s2 + "}"));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			
			// Execute HTTP Post Request
			final HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
			// The body is read before the status is checked, so it is returned whatever the
			// status.
			s = EntityUtils.toString(httpResponse.getEntity());
			
			final StatusLine statusLine = httpResponse.getStatusLine();
			// 200 gives 1. 401 gives 2, which onPostExecute reports as already answered. Anything
			// else leaves 0.
			if (statusLine.getStatusCode() == 200) {
				this.resultCode = 1;
			} else if (statusLine.getStatusCode() == 401) {
				this.resultCode = 2;
			}
		} catch (ClientProtocolException ex2) {
		} catch (IOException ex3) {
		}
		
		return s;
	}

	private boolean cancelled;
	/**
	 * 0 until a response arrives, then 1 for HTTP 200 or 2 for HTTP 401.
	 */
	int             resultCode;
	final EncuestasTabletFragment fragment;
}
