/*
 * Posts a user registration in the background and reacts on the UI thread. Call enableProgress
 * before execute to get a modal progress dialog. postRegistration sends device identifiers, every
 * form value and, for a Facebook login, the Facebook profile fields. It maps the HTTP status to a
 * request state stored on the fragment. onPostExecute reads that state back. On success it either
 * opens the points dialog activity or saves the registration to shared preferences and shows the
 * registered dialog; other states show an error toast.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.bridario.core.v2.tablet.SharedTabletDialogActivity;
import net.bridario.core.v2.tablet.shop.RegisterNormalShopTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask for a registration request.
 * 
 */
public final class RegisterUserTask3 extends AsyncTask<String, Void, String> {

	/**
	 * Read only in onPreExecute, so enableProgress has an effect only before execute is called.
	 */
	private boolean showProgress = false;
	final RegisterNormalShopTabletFragment fragment;
	
	public RegisterUserTask3(RegisterNormalShopTabletFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		// Only the first string, the registration endpoint, is used.
		return postRegistration(arg0);
	}

	@Override
	protected void onPostExecute(String serverResponse) {
		super.onPostExecute(serverResponse);
		
		// Assumes fragment.progressDialog is already set, normally by onPreExecute after
		// enableProgress.
		this.fragment.progressDialog.dismiss();
		// If no status matched and no exception occurred, the state is left as it was before this
		// task, so none of these cases may run.
		switch(RegisterNormalShopTabletFragment.getRequestState(this.fragment)) {
			case 1:
					JSONObject response;
					try {
						// The body must be a JSON object whose result object holds idUserDevice,
						// points and pointsAdded; a missing key throws JSONException, which skips
						// the rest silently.
						response = new JSONObject(serverResponse).getJSONObject("result");
						
						// The device id is stored before the check below, so the check sees the
						// value just received.
						RegisterNormalShopTabletFragment.setDeviceId(this.fragment, response.getString("idUserDevice"));
						String points = response.getString("points");
						
						// When points were added and a device id is present, the points dialog
						// activity is started with request code 1. The preferences below are then
						// not written by this task.
						if (response.getBoolean("pointsAdded") && !RegisterNormalShopTabletFragment.getDeviceId(this.fragment).equals("")){
							//mensaje informando puntos
							Intent intent = new Intent(this.fragment.getActivity(), SharedTabletDialogActivity.class);
							intent.putExtra("Points", points);
							
							fragment.startActivityForResult(intent, 1);
							
						} else {
							// Form values supply the password, name, surname and email by default.
							SharedPreferences.Editor prefsEditor = RegisterNormalShopTabletFragment.getPrefs(this.fragment).edit();
			    			prefsEditor.putString("password", (String)RegisterNormalShopTabletFragment.getFormValues(this.fragment).get("password"));
			    			prefsEditor.putString("id_device", RegisterNormalShopTabletFragment.getDeviceId(this.fragment));
			    			prefsEditor.putBoolean("is_user_registered", true);
			    			prefsEditor.putString("usuarioRegistro", (String)RegisterNormalShopTabletFragment.getFormValues(this.fragment).get("name"));
			    			prefsEditor.putString("apellidoRegistro", (String)RegisterNormalShopTabletFragment.getFormValues(this.fragment).get("surname"));
			    			prefsEditor.putString("emailRegistro", (String)RegisterNormalShopTabletFragment.getFormValues(this.fragment).get("email"));
			    			// Si viene de Facebook, guardo también sus datos y lo marco como logueado.
			    			if (RegisterNormalShopTabletFragment.isFacebookLogin(this.fragment)){
			    				// A Facebook login is marked as logged in, and its profile values
			    				// replace the form values just written under the same keys,
			    				// because the later put wins.
			    				prefsEditor.putBoolean("is_user_logged", true);
			    				prefsEditor.putString("password", RegisterNormalShopTabletFragment.getPassword(this.fragment));
			    				prefsEditor.putString("usuarioRegistro", RegisterNormalShopTabletFragment.getUserName(this.fragment));
			    				prefsEditor.putString("apellidoRegistro", RegisterNormalShopTabletFragment.getUserSurname(this.fragment));
			    				prefsEditor.putString("emailRegistro", RegisterNormalShopTabletFragment.getUserEmail(this.fragment));
			    			}
			    			prefsEditor.putString("xid", RegisterNormalShopTabletFragment.getXid(this.fragment));
			    			prefsEditor.putString("idRegistro", this.fragment.registrationId);
				    		prefsEditor.putString("udid", RegisterNormalShopTabletFragment.getUdid(this.fragment));
				    		// Saving goes through ApplyPrefsHelper rather than directly through
				    		// the editor.
				    		ApplyPrefsHelper.apply(prefsEditor);
							
							// The registered dialog appears only after the preferences have been
							// saved.
							this.fragment.showRegisteredDialog();
						}
						
					} catch (JSONException e) {}
				
					break;
				
			case 2:
					// State 2 comes from the fragment's bad-request status and shows the
					// parameters message.
					Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.parametros), Toast.LENGTH_SHORT).show();
					break;
					
			case 3:
					// State 3 comes from the unauthorized status and shows the user-exists
					// message.
					Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.user_exist), Toast.LENGTH_SHORT).show();
					break;
					
			case 4:
					// State 4 covers the server-error status and any network exception raised
					// during the request.
					Toast.makeText(this.fragment.getActivity(), R.string.error_interno, Toast.LENGTH_SHORT).show();
					break;
		}
	}

	/**
	 * Activates the progressDialog.
	 */
	public void enableProgress() {
		// Must be called before execute to take effect.
		this.showProgress = true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgress) {
			this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
			this.fragment.progressDialog.setTitle(this.fragment.getActivity().getResources().getString(R.string.procesando));
			this.fragment.progressDialog.setMessage(this.fragment.getActivity().getResources().getString(R.string.enviando_));
			// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
			this.fragment.progressDialog.setCancelable(false);
			this.fragment.progressDialog.show();
		}
	}

	private String postRegistration(String... uri) {
		HttpClient client = new DefaultHttpClient();
		// uri[0] must be a valid URL, or HttpPost throws before the try block.
		HttpPost post = new HttpPost(uri[0]); 
		HttpResponse response;
		// Returns an empty string if the request fails before a body is read.
		String answer = "";
		try {
			// The initial capacity of 2 is only a hint; the list grows as pairs are added.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", this.fragment.registrationId));
			nameValuePairs.add(new BasicNameValuePair("XID", RegisterNormalShopTabletFragment.getXid(this.fragment)));
			nameValuePairs.add(new BasicNameValuePair("platform", RegisterNormalShopTabletFragment.getPlatform(this.fragment)));
			nameValuePairs.add(new BasicNameValuePair("udid", RegisterNormalShopTabletFragment.getUdid(this.fragment)));
			
			// Every form entry is copied as a field, including option choices written by
			// RegisterCheckBoxListener.
			Iterator<Map.Entry<String, String>> it = RegisterNormalShopTabletFragment.getFormValues(this.fragment).entrySet().iterator();

		    while (it.hasNext()) {
		        Map.Entry<String,String> entry = (Map.Entry<String,String>)it.next();
		        String key = entry.getKey();
		        String value = entry.getValue();
		        nameValuePairs.add(new BasicNameValuePair(key, value));
		    }
		    
		    // Facebook values are appended after the form entries, so if the form holds the same
		    // key, both are sent.
		    if (RegisterNormalShopTabletFragment.isFacebookLogin(this.fragment)){
		    	// añadimos los datos del usuario de Facebook al POST
		    	nameValuePairs.add(new BasicNameValuePair("password",RegisterNormalShopTabletFragment.getPassword(this.fragment)));
		    	nameValuePairs.add(new BasicNameValuePair("name",RegisterNormalShopTabletFragment.getUserName(this.fragment)));
		    	nameValuePairs.add(new BasicNameValuePair("surname",RegisterNormalShopTabletFragment.getUserSurname(this.fragment)));
		    	nameValuePairs.add(new BasicNameValuePair("email",RegisterNormalShopTabletFragment.getUserEmail(this.fragment)));

		    	nameValuePairs.add(new BasicNameValuePair("facebook", "1"));
		    	// Any sex value other than "male", including an empty one, is sent as "Mujer".
		    	if (RegisterNormalShopTabletFragment.getSex(this.fragment).equals("male"))
			    	nameValuePairs.add(new BasicNameValuePair("genre","Hombre"));
				else
					nameValuePairs.add(new BasicNameValuePair("genre","Mujer"));
		    } else
		    	nameValuePairs.add(new BasicNameValuePair("facebook", "0"));
			
			
			// Fields are URL-encoded as UTF-8.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));		    
			response = client.execute(post);
			// The body is read before the status is checked, so error responses also return their
			// text.
			answer = EntityUtils.toString(response.getEntity());

			StatusLine statusLine = response.getStatusLine();
			// The status is compared with the fragment's status constants, in order: OK gives 1,
			// bad request 2, unauthorized 3, server error 4.
			if (statusLine.getStatusCode() == RegisterNormalShopTabletFragment.getStatusOk(this.fragment)){
				RegisterNormalShopTabletFragment.setRequestState(this.fragment, 1);

			} else if (statusLine.getStatusCode() == RegisterNormalShopTabletFragment.getStatusBadRequest(this.fragment)){
				RegisterNormalShopTabletFragment.setRequestState(this.fragment, 2);

			} else if (statusLine.getStatusCode() == RegisterNormalShopTabletFragment.getStatusUnauthorized(this.fragment)){
				RegisterNormalShopTabletFragment.setRequestState(this.fragment, 3);

			} else if (statusLine.getStatusCode() == RegisterNormalShopTabletFragment.getStatusServerError(this.fragment)){
				RegisterNormalShopTabletFragment.setRequestState(this.fragment, 4);
				
			}			
		} catch (ClientProtocolException e) {
			// Both protocol and I/O failures are treated like a server error.
			RegisterNormalShopTabletFragment.setRequestState(this.fragment, 4);
		} catch (IOException e) {
			RegisterNormalShopTabletFragment.setRequestState(this.fragment, 4);
		}
		// onPostExecute receives this body, but parses it only when the request state is 1.
		return answer;
	}

}
