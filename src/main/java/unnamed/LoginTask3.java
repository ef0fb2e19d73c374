/*
 * Logs in by posting the e-mail, password and advertiser id from the login fragment, then saves
 * the returned API key and device id. postLogin runs off the UI thread, records the HTTP outcome
 * in resultCode, and returns the body. onPostExecute, which runs after it on the UI thread,
 * switches on that code. On success it writes "X-API-KEY", "id_device" and "is_user_registered" to
 * the fragment's preferences, greets the user and calls onLoginSuccess. On failure it shows the
 * api key error toast. Both paths first dismiss the fragment's shared progress dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.fragments.LoginTabletFragment;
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

public final class LoginTask3 extends AsyncTask {
    /**
     * Used only in the welcome toast. If it is still null, string concatenation produces
     * "Bienvenido null".
     */
    String userName;
    final LoginTabletFragment fragment;

    boolean showProgress = false;
    int resultCode = 0;

    public LoginTask3(LoginTabletFragment loginTabletFragment) {
        super();
        this.fragment = loginTabletFragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Every parameter must be a String, or the copy throws ArrayStoreException.
        return postLogin(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    private String postLogin(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        // Callers must pass at least one URL; an empty array throws here, outside the try.
        String url = params[0];
        HttpPost httpPost = new HttpPost(url);
        // Starts as "", so a network failure returns "" with resultCode 2, and onPostExecute shows
        // the api key error.
        String soapHttpEntity = "";

        try {
            SharedPreferences preferences = LoginTabletFragment.getPreferences(this.fragment);
            final String FLAG_ID = "id";
            preferences.getString(FLAG_ID, "");

            List nameValuePairs = new ArrayList(2);

            final String KEY_EMAIL = "email";
            // The fragment's credentials are read from the background thread.
            String email = LoginTabletFragment.getEmail(this.fragment);
            BasicNameValuePair paramEmail = new BasicNameValuePair(KEY_EMAIL, email);

            nameValuePairs.add(paramEmail);

            final String KEY_PASSWORD = "password";
            String password = LoginTabletFragment.getPassword(this.fragment);
            BasicNameValuePair paramPassword = new BasicNameValuePair(KEY_PASSWORD, password);

            nameValuePairs.add(paramPassword);

            final String FLAG_ID_ADVERTISER = "idAdvertiser";
            String idAdvertiser = LoginTabletFragment.getIdAdvertiser(this.fragment);
            BasicNameValuePair paramIdAdvertiser = new BasicNameValuePair(FLAG_ID_ADVERTISER, idAdvertiser);
            nameValuePairs.add(paramIdAdvertiser);

            final String CHARSET_SCHEME = "UTF-8";
            UrlEncodedFormEntity entityLogin = new UrlEncodedFormEntity(nameValuePairs, CHARSET_SCHEME);
            httpPost.setEntity(entityLogin);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpResponseEntity = httpResponse.getEntity();
            // The body is kept whatever the status, but only a 200 response leads to parsing it.
            soapHttpEntity = EntityUtils.toString(httpResponseEntity);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            int API_OK = 200;
            if (statusCode == API_OK) {
                resultCode = 1;
            } else {
                resultCode = 2;
            }
        } catch (ClientProtocolException clientProtocolException) {
            resultCode = 2;
        } catch (IOException ioException) {
            resultCode = 2;
        }
        String finalResult = soapHttpEntity;
        return finalResult;
    }

    @Override
    protected final void onPostExecute(Object object) {
        String result = (String) object;
        super.onPostExecute(result);
        ProgressDialog progressDialog = this.fragment.progressDialog;
        // The dialog is dismissed only while the fragment is attached, which avoids touching a
        // window that has already been torn down.
        if (progressDialog != null) {
            boolean added = this.fragment.isAdded();
            if (added) {
                this.fragment.progressDialog.dismiss();
            }
        }

        if (result != null) {
            switch (this.resultCode) {
                case 1:
                    try {
                        JSONObject json = new JSONObject(result);
                        // If "key" is missing, the exception skips the idUserDevice read as well.
                        // The values saved below are then whatever the fragment already held.
                        String key = json.getString("key");
                        LoginTabletFragment.setApiKey(this.fragment, key);
                        String idUserDevice = json.getString("idUserDevice");
                        LoginTabletFragment.setIdDevice(this.fragment, idUserDevice);
                    } catch (JSONException jsonException) {
                    }
                    // Preferences are saved even when the JSON could not be parsed, and the user
                    // is still marked as registered.
                    SharedPreferences.Editor editor = LoginTabletFragment.getPreferences(this.fragment).edit();

                    final String apiKeyFlag = "X-API-KEY";
                    String apiKey = LoginTabletFragment.getApiKey(this.fragment);
                    editor.putString(apiKeyFlag, apiKey);

                    final String KEY_ID_DEVICE = "id_device";
                    String idDevice = LoginTabletFragment.getIdDevice(this.fragment);
                    editor.putString(KEY_ID_DEVICE, idDevice);

                    final String isRegisteredFlag = "is_user_registered";
                    editor.putBoolean(isRegisteredFlag, true);
                    ApplyPrefsHelper.apply(editor);

                    String welcomeMessage = "Bienvenido ";
                    welcomeMessage += this.userName;
                    // Once the fragment is detached, the preferences are already saved, but
                    // neither the toast nor onLoginSuccess runs.
                    if (this.fragment.getActivity() == null) {
                        break;
                    }
                    Toast.makeText(this.fragment.getActivity(), welcomeMessage, Toast.LENGTH_SHORT).show();
                    LoginTabletFragment.onLoginSuccess(this.fragment);
                    break;

                case 2:
                    // Without an activity, no resources are available, so the error toast is
                    // skipped.
                    if (this.fragment.getActivity() == null) {
                        break;
                    }
                    String errorMessage = this.fragment.getActivity().getResources().getString(R.string.error_getting_api_key);
                    Toast.makeText(this.fragment.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
