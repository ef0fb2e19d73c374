/*
 * Logs in again in the background with the saved email and password, and on success fills the
 * profile screen from the returned JSON. doInBackground runs postLogin on a worker thread, which
 * records an outcome in resultCode and returns the response body. onPostExecute then reads both on
 * the UI thread. Only resultCode 1 (HTTP 200) updates the views; any other outcome, or a JSON
 * error, leaves the screen as it was.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import net.bridario.core.v2.tablet.fragments.PerfilTabletFragment;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class LoginTask5 extends AsyncTask {
    final PerfilTabletFragment fragment;
    private int badRequestStatus = 400;
    private int okStatus = 200;
    /**
     * Written by postLogin and read in onPostExecute: 0 when nothing was sent or the request
     * failed, 1 for 200, 2 for 400, 3 for 401, 4 for any other status, 5 when there is no network.
     */
    private int resultCode = 0;
    private boolean running = false;
    private int unauthorizedStatus = 401;

    public LoginTask5(PerfilTabletFragment perfilTabletFragment) {
        this.fragment = perfilTabletFragment;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the one above.
     */
    public LoginTask5(PerfilTabletFragment perfilTabletFragment, byte b) {
        this(perfilTabletFragment);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // AsyncTask passes an Object[], and copying it into a String[] lets the varargs helper
        // take it, so every execute argument must be a String or the copy throws
        // ArrayStoreException.
        return postLogin(java.util.Arrays.copyOf(objArr, objArr.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String str2 = (String) obj;
        super.onPostExecute(str2);
        // A skipped or failed request still returns an empty string, not null, so resultCode 1 is
        // what actually gates the parsing.
        if (str2 != null && this.resultCode == 1) {
            try {
                JSONObject jSONObject = new JSONObject(str2);
                String string = jSONObject.getString("name");
                String string2 = jSONObject.getString("surname");
                // getString throws when a key is missing and the catch swallows it, so a reply
                // without "email" leaves the name updated but the email view unchanged.
                PerfilTabletFragment.getNameView(this.fragment).setText(string + " " + string2);
                String string3 = jSONObject.getString("email");
                PerfilTabletFragment.getEmailView(this.fragment).setText(string3);
                this.fragment.populateFields(jSONObject);
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Only clears this class's flag; the AsyncTask itself is not cancelled.
     */
    public final void stop() {
        this.running = false;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private String postLogin(String... urlArr) {
        String str = "";
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urlArr[0]);
        httpPost.addHeader("X-API-KEY", PerfilTabletFragment.getApiKey(this.fragment));
        // When the fragment is detached, nothing is sent and an empty string comes back with
        // resultCode still 0.
        if (this.fragment.isAdded()) {
            try {
                if (!AppUtils.isNetworkAvailable(this.fragment.getActivity())) {
                    // onPostExecute acts only on resultCode 1, so this message never reaches the
                    // screen.
                    this.resultCode = 5;
                    return "No dispone de conexi\u00f3n a internet";
                }
                ArrayList arrayList = new ArrayList(2);
                // Both credentials come from the fragment's preferences and default to empty
                // strings if they were never saved.
                arrayList.add(new BasicNameValuePair("email", PerfilTabletFragment.getPreferences(this.fragment).getString("emailRegistro", "")));
                arrayList.add(new BasicNameValuePair("password", PerfilTabletFragment.getPreferences(this.fragment).getString("password", "")));
                arrayList.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(this.fragment.getActivity()).advertiserId)));
                arrayList.add(new BasicNameValuePair("XID", SdkPrefs.getXid(this.fragment.getActivity())));
                arrayList.add(new BasicNameValuePair("platform", "Android"));
                httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
                HttpResponse execute = defaultHttpClient.execute(httpPost);
                str = EntityUtils.toString(execute.getEntity());
                StatusLine statusLine = execute.getStatusLine();
                // For example, a 401 reply maps to 3 and a 500 to 4.
                if (statusLine.getStatusCode() == this.okStatus) {
                    this.resultCode = 1;
                } else if (statusLine.getStatusCode() == this.badRequestStatus) {
                    this.resultCode = 2;
                } else if (statusLine.getStatusCode() == this.unauthorizedStatus) {
                    this.resultCode = 3;
                } else {
                    this.resultCode = 4;
                }
            } catch (ClientProtocolException unused) {
            } catch (IOException unused2) {
            }
        }
        // If execute or reading the body throws, resultCode is still 0 and the empty string is
        // returned.
        return str;
    }
}
