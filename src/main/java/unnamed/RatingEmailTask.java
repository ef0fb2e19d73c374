/*
 * Sends the rating questionnaire text as an email through a mailing endpoint in the background and
 * reports the result. setContent must be called before execute. onPreExecute shows a progress
 * dialog and stores it on the fragment. sendMail posts destinatary, content and subject and sets
 * status. onPostExecute dismisses the dialog and acts on status. On success it stores the send
 * time under date_last_sent in preferences and enables the send button. On failure it shows an
 * error toast.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.fragments.CuestionarioCalidadTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class RatingEmailTask extends AsyncTask<Void, Void, String> {


	private boolean busy = false;

	/**
	 * Written by sendMail on the background thread and read in onPostExecute: 1 for HTTP 200, 2
	 * for any other status or an I/O failure, and 0 if never set.
	 */
	int status = 0;

	/**
	 * Email body; it stays empty unless setContent runs before execute.
	 */
	private String content = "";
	
	final CuestionarioCalidadTabletFragment fragment;

	
	public RatingEmailTask(CuestionarioCalidadTabletFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected String doInBackground(Void... params) {

		return sendMail();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The dialog is dismissed only if one exists and the fragment is still attached.
		if((fragment.progressDialog!=null)&&(fragment.isAdded()))
			fragment.progressDialog.dismiss();
		
		// sendMail starts from an empty string, so a failed request still reaches the switch and
		// is handled through status 2.
		if(result!=null) {
			switch (status) {
			case 1:
				if(fragment.isAdded()) {
					String id = result.replace("\"", "");
					StringEscapeUtils.unescapeJava(id);
					Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.rate_send), Toast.LENGTH_SHORT).show();
					// The send time is stored in milliseconds since the epoch.
					long dateLastSent = System.currentTimeMillis();
					SharedPreferences.Editor editor = CuestionarioCalidadTabletFragment.getPreferences(fragment).edit();
					editor.putLong("date_last_sent", dateLastSent);
					ApplyPrefsHelper.apply(editor);
					
					// The send button is enabled again only on success and only while the fragment
					// is attached.
					CuestionarioCalidadTabletFragment.getSendButton(fragment).setEnabled(true);
				}
				break;
			case 2:
				if(fragment.isAdded()) {
					String name = StringEscapeUtils.unescapeJava(result);
					Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.error_sending), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}


	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The dialog is created only while attached. Otherwise progressDialog keeps its previous
		// value, and onPostExecute dismisses that value if it is not null.
		if(fragment.isAdded()) {
			fragment.progressDialog = new ProgressDialog(fragment.getActivity());
			fragment.progressDialog.setTitle(fragment.getActivity().getResources().getString(R.string.valoracion_anonimo));
			fragment.progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.procesando));
			fragment.progressDialog.show();
		}

	}

	private String sendMail() {

		HttpClient httpClient = new DefaultHttpClient();

		// In a POST request, we don't pass the values in the URL.
		// Therefore we use only the web page URL as the parameter of the
		// HttpPost argument
		HttpPost httpPost = new HttpPost(
				"http://api.service.example/api/mailing/sendmail/format/json");

		// The fragment's API key goes in the request header.
		httpPost.setHeader("X-API-KEY", CuestionarioCalidadTabletFragment.getApiKey(fragment));
		

		// Because we are not passing values over the URL, we should have a
		// mechanism to pass the values that can be uniquely separate by the
		// other end.
		// To achieve that we use BasicNameValuePair
		// Things we need to pass with the POST request
		String entityContent = "";
		try {
			
			// The recipient is the contactEmail from the app config.
			BasicNameValuePair destinataryBasicNameValuePair,contentBasicNameValuePair,subjectBasicNameValuePair;
			// We add the content that we want to pass with the POST request

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// We add the content that we want to pass with the POST request
			destinataryBasicNameValuePair = new BasicNameValuePair("destinatary", ConfigUtils.getConfig(fragment.getActivity()).contactEmail);
			contentBasicNameValuePair = new BasicNameValuePair("content", content);
			// The subject reuses the string shown as the progress dialog title.
			subjectBasicNameValuePair = new BasicNameValuePair("subject", fragment.getActivity().getResources().getString(R.string.valoracion_anonimo));

			nameValuePairs.add(destinataryBasicNameValuePair);
			nameValuePairs.add(contentBasicNameValuePair);	
			nameValuePairs.add(subjectBasicNameValuePair);
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = httpClient.execute(httpPost);
			entityContent = EntityUtils.toString(response.getEntity());

			int stateCode = response.getStatusLine().getStatusCode();
			// Only HTTP 200 counts as success here, unlike the 201 that CommentPostTask expects.
			if (stateCode == 200) {
				status = 1;
			} else {
				status = 2;
			}

		} catch (ClientProtocolException e) {
			status = 2;
		} catch (IOException e) {
			status = 2;
		}

		return entityContent;
	}
	
	/**
	 * Must be called before execute, because sendMail reads content on the background thread.
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	

}
