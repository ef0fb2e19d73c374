/*
 * Posts a comment in the background and refreshes the comment list when the post succeeds.
 * doInBackground passes the URL given to execute on to sendComment. sendComment builds a form POST
 * from the fragment's nickname and comment inputs and the idNotification argument, and records the
 * outcome in status. onPostExecute reads status on the UI thread. On success it shows a toast,
 * clears the input, comment views and comment list, and starts a CommentsLoadTask in reload mode.
 * On failure it only shows an error toast.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.fragments.ComentariosTabletFragment;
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

public final class CommentPostTask extends AsyncTask<String, Void, String>{
	
	private boolean busy = false;
	
	/**
	 * Outcome shared between the background and UI steps: 1 when the server answered 201, 2 on any
	 * other status or an I/O error, and 0 if sendComment never set it, in which case onPostExecute
	 * does nothing.
	 */
	int status = 0;
	
	final ComentariosTabletFragment fragment;
	
	public CommentPostTask(ComentariosTabletFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		return sendComment(params);
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		
		switch (status) {
		case 1:
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity(), R.string.comentario_anadido_con_exito, Toast.LENGTH_SHORT).show();
			//Limpiamos el form
			ComentariosTabletFragment.getCommentInput(fragment).setText("");
			// The views and the list are emptied before the reload so the reload fills them from
			// scratch instead of adding to the old entries.
			ComentariosTabletFragment.getCommentsBox(fragment).removeAllViews();
			
			//Limpiamos la lista antes de empezar a actualizar
			ComentariosTabletFragment.getComments(fragment).clear();
			
			// The reload starts only while the fragment is attached and a network is reported
			// available. Any exception thrown while starting it is swallowed, so the success toast
			// and the cleared form remain.
			if((fragment.isAdded()) && (AppUtils.isNetworkAvailable(fragment.getActivity()))) {
				try {
					CommentsLoadTask task = new CommentsLoadTask(fragment);
					task.reload = true;
					// The same idNotification argument that went into the POST body is appended to
					// the comments URL.
					task.execute(new String[]{"http://api.service.example/api/getcommentsofnotification/"
							+ fragment.getArguments().getString("idNotification")});
				} catch (Exception e) {
				}
			}
			break;
		case 2:
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity(), R.string.error_al_comentar, Toast.LENGTH_SHORT).show();
			break;
	
		default:
			break;
		}
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}
	
	/**
	 * Runs on the background thread. params[0] is the target URL and must be present. Returns the
	 * response body, or an empty string when the request fails before a body is read.
	 */
	private String sendComment(String... params) {

		HttpClient httpClient = new DefaultHttpClient();

		// In a POST request, we don't pass the values in the URL.
		// Therefore we use only the web page URL as the parameter of the
		// HttpPost argument
		HttpPost httpPost = new HttpPost(params[0]);
		
		// The fragment's API key is sent as a header on every request.
		httpPost.setHeader("X-API-KEY",ComentariosTabletFragment.getApiKey(fragment));
		

		// Because we are not passing values over the URL, we should have a
		// mechanism to pass the values that can be uniquely separate by the
		// other end.
		// To achieve that we use BasicNameValuePair
		// Things we need to pass with the POST request
		String entityContent = "";
		try{
			BasicNameValuePair nameBasicNameValuePair = null,commentBasicNameValuePair,idNotificationBasicNameValuePair;
			// We add the content that we want to pass with the POST request
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// We add the content that we want to pass with the POST request
			
			if(TextUtils.isEmpty(ComentariosTabletFragment.getNickInput(fragment).getText().toString())) {
				// An empty nickname field is replaced by the localized anonymous label, so a
				// nickname value is always sent.
				nameBasicNameValuePair = new BasicNameValuePair("nickname",fragment.getActivity().getResources().getString(R.string.anonimo));
			} else 
				nameBasicNameValuePair = new BasicNameValuePair("nickname",ComentariosTabletFragment.getNickInput(fragment).getText().toString());
			commentBasicNameValuePair = new BasicNameValuePair("comment", ComentariosTabletFragment.getCommentInput(fragment).getText().toString());
			// The pairs are form-encoded in UTF-8 in insertion order: nickname, comment,
			// idNotification.
			idNotificationBasicNameValuePair = new BasicNameValuePair("idNotification",fragment.getArguments().getString("idNotification"));
			nameValuePairs.add(nameBasicNameValuePair);
			nameValuePairs.add(commentBasicNameValuePair);	
			nameValuePairs.add(idNotificationBasicNameValuePair);	
			//We set the http post with the values to pass
			// We convert the content we want to pass to the correct HTTP content
			// encoding type
			//Set the entity body
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = httpClient.execute(httpPost);
			entityContent = EntityUtils.toString(response.getEntity());
			
			int stateCode = response.getStatusLine().getStatusCode();
			// Only HTTP 201 counts as success; a 200 response, for example, still gives status 2.
			if (stateCode == 201) {
				status = 1;
			}else {
				status = 2;
			}
			
		}catch(ClientProtocolException e){
			status = 2;
		}catch(IOException e){
			status = 2;
		}
		
		return entityContent;
	}

}
