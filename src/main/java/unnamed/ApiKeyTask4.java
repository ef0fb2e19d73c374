/*
 * Asks the backend for an API key in the background and stores it in the login fragment and its
 * shared preferences. doInBackground passes the caller's URL to postApiKeyRequest, which posts the
 * advertiser id taken from ConfigUtils and records the HTTP outcome in resultCode. onPostExecute
 * reads that field on the UI thread, which AsyncTask runs only after the background step has
 * returned. Only a 200 response leads to reading the JSON "key" and saving it under "X-API-KEY".
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.fragments.LoginTabletFragment;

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

public final class ApiKeyTask4 extends AsyncTask {
    final LoginTabletFragment fragment;
    private boolean showProgress = false;
    /**
     * 0 means no response arrived (a protocol or I/O exception), 1 means HTTP 200, and 2 means any
     * other status.
     */
    int resultCode = 0;

    public ApiKeyTask4(LoginTabletFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Only params[0] is used, and an empty array throws before the try. The result is "" unless a
     * response body was read.
     */
    private String postApiKeyRequest(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        String urlRequestApiKey = params[0];
        HttpPost httpPost = new HttpPost(urlRequestApiKey);
        String apiKey = "YOUR_API_KEY";

        httpPost.addHeader("X-API-KEY", apiKey);
        String result = "";
        try {
            List nameValuePairs = new ArrayList(2);

            final String FLAG_ID_ADVERTISER = "idAdvertiser";
            // The form carries only the advertiser id from the app config; the key travels in the
            // header set above.
            String idAdvertiser = String.valueOf(ConfigUtils.getConfig(this.fragment.getActivity()).advertiserId);

            BasicNameValuePair paramIdAdvertiser = new BasicNameValuePair(FLAG_ID_ADVERTISER, idAdvertiser);
            nameValuePairs.add(paramIdAdvertiser);

            final String CHARSET_SCHEME = "UTF-8";
            UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs, CHARSET_SCHEME);
            httpPost.setEntity(httpEntity);


            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpResponseEntity = httpResponse.getEntity();
            // The body is read before the status is checked, so error responses also return their
            // text, but onPostExecute ignores them because resultCode is 2.
            result = EntityUtils.toString(httpResponseEntity);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            int API_OK = 200;
            if(statusCode == API_OK) {
                resultCode = 1;
            } else {
                resultCode = 2;
            }
        } catch(ClientProtocolException clientProtocolException) {
        } catch(IOException ioException) {
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Arrays.copyOf into String[] throws ArrayStoreException if any parameter is not a String.
        String doInBackground = postApiKeyRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
        return doInBackground;
    }

    @Override
    protected final void onPostExecute(Object object) {
        String result = (String) object;
        super.onPostExecute(result);
        if(result != null) {
            // An exception in the background leaves resultCode at 0 and the result at "", so this
            // switch does nothing and no key is stored.
            switch(resultCode) {
            case 1:

                try {
                    JSONObject json = new JSONObject(result);

                    final String KEY_KEY = "key";
                    String key = json.getString(KEY_KEY);

                    LoginTabletFragment.setApiKey(this.fragment, key);
                } catch(JSONException e) {
                }

                // This runs even when the JSON parse fails, so it then saves whatever key the
                // fragment already held.
                SharedPreferences.Editor editor = LoginTabletFragment.getPreferences(this.fragment).edit();
                final String KEY_API_KEY = "X-API-KEY";
                String apiKey = LoginTabletFragment.getApiKey(this.fragment);
                editor.putString(KEY_API_KEY, apiKey);
                ApplyPrefsHelper.apply(editor);
                break;
            default:
                break;
            }
        }
    }

    public final void enableProgress() {
        this.showProgress = true;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
