/*
 * Posts an email address and the advertiser id to a URL on a background thread and reports the
 * outcome with a toast in LoginActivity. The caller sets the email, optionally enables the
 * progress dialog, and then executes the task with the URL as its first argument. sendRequest
 * records success or failure in the status field off the main thread; onPostExecute reads that
 * field on the main thread to choose a message and dismisses the dialog it shares with the
 * activity.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.LoginActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public final class RetrieveTask extends AsyncTask {

	/**
	 * Sent as the "email" form field. It must be set before execute, because the background thread
	 * reads it.
	 */
	String email;
	
	final LoginActivity activity;

	private boolean showProgress = false;

	/**
	 * 0 until a request finishes, then 1 for a 200 or 201 response and 2 for any other status or a
	 * network failure.
	 */
	int status = 0;

	public RetrieveTask(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... nada) {
		// Realizamos la llamada a la URL con el metodo POST,
		// y adjuntando email
		String result = sendRequest(java.util.Arrays.copyOf(nada, nada.length, String[].class));
		return result;
	}

	@Override
	protected void onPostExecute(Object obj) {

		String result = (String) obj;
		super.onPostExecute(result);

		// This dismisses whatever dialog activity.progressDialog holds, and onPreExecute creates
		// one only when enableProgress was called before execute.
		activity.progressDialog.dismiss();

		if (result != null) {

			// Status 2 covers both server rejections and exceptions, so the user sees one error
			// message for either; status 0 shows nothing.
			switch (status) {
			// Enviado correctamente
			case 1:

				Toast.makeText(
						LoginActivity.getContext(activity),
						LoginActivity.getContext(activity).getResources().getString(
								R.string.success_retrieving),
						Toast.LENGTH_LONG).show();
				break;

			case 2:

				Toast.makeText(
						LoginActivity.getContext(activity),
						LoginActivity.getContext(activity).getResources().getString(
								R.string.error_retrieving),
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}

		}
	}

	public void setEmail(String parEmail) {
		email = parEmail;
	}

	public void enableProgress() {
		showProgress = true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Si el progress esta habilitado mostramos el progress dialog antes de
		// que empiece la tarea asíncrona
		if (showProgress) {
			activity.progressDialog = new ProgressDialog(LoginActivity.getContext(activity));
			activity.progressDialog.setTitle(LoginActivity.getContext(activity).getResources()
					.getString(R.string.retrieving));
			activity.progressDialog.setMessage(LoginActivity.getContext(activity).getResources()
					.getString(R.string.procesando));
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
		}
	}

	private String sendRequest(String... parametros) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(parametros[0]);
		String resp = "";
		StatusLine statusLine;
		HttpResponse httpResponse;

		try {
			// Creamos la sublista de parejas de nombre/valor con los parametros
			// que se enviaran al servidor
			List<NameValuePair> sublist = new ArrayList<NameValuePair>(2);
			sublist.add(new BasicNameValuePair("email", email));
			sublist.add(new BasicNameValuePair("idAdvertiser", LoginActivity
					.getAdvertiserId(activity)));
			// The two fields are sent URL-encoded as UTF-8 form data.
			httpPost.setEntity(new UrlEncodedFormEntity(sublist, HTTP.UTF_8));
			
			httpResponse = httpClient.execute(httpPost);
			// The body is read before the status is checked, so an error response body is returned
			// as well; only status decides which message is shown.
			resp = EntityUtils.toString(httpResponse.getEntity());
			
			statusLine = httpResponse.getStatusLine();

			// Both 200 and 201 count as success. For example, 201 shows the success toast, while
			// 404 sets status 2 and shows the error toast.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK
					|| statusLine.getStatusCode() == HttpStatus.SC_CREATED) {
				status = 1;

			} else {
				status = 2;
			}

		} catch (ClientProtocolException e) {
			status = 2;

		} catch (IOException e) {
			status = 2;

		}
		// resp stays empty when an exception occurs, so the result is never null from this path
		// and the switch above still runs with status 2.
		return resp;
	}
}
