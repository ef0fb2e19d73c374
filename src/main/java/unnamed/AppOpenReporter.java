/*
 * Reports an app open to the analytics endpoint and, on success, clears the shared seconds counter
 * that UsageTimer increments and AppCloseReporter reports. setContext must be called before
 * execute, since onPreExecute loads the API key, udid and device id through it on the UI thread.
 * sendRequest then posts the form on the worker thread with the key in the X-API-KEY header, and
 * onPostExecute acts on the recorded status. FirstInstallReporter starts one of these after its
 * own request succeeds.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public final class AppOpenReporter extends AsyncTask {
    public Context context;
    private SharedPreferences prefs;
    private int successCode = 200;
    private int clientErrorCode = 400;
    private int unauthorizedCode = 401;
    /**
     * Stays -1 until a 200, 400 or 401 arrives, which set 0, 1 and 2.
     */
    private int resultState = -1;
    private String endpointUrl = "https://www.appvendor.example/api/analytics/appLog/format/json";
    private String apiKey;
    private String udid;
    private String deviceId;

    public AppOpenReporter() {
    }

    protected final Object doInBackground(Object[] params) {
        return this.sendRequest();
    }

    protected final void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);
        SharedPreferences.Editor editor;
        // resultState stays -1 unless the status is 200, 400 or 401, so a thrown request or any
        // other code takes the default case and keeps the counter.
        switch (this.resultState) {
            case 0:
                editor = this.prefs.edit();
                // The counter is set to zero, not reduced, so any seconds still stored are
                // dropped, such as 40 not yet sent by a close. Seconds the timer added while the
                // request ran are dropped too.
                editor.putInt("saved_seconds", 0);
                // commit writes synchronously, here on the UI thread.
                editor.commit();
                break;
            // On 400 or 401 the counter is kept.
            case 1:
                StringEscapeUtils.unescapeJava(response);
                break;
            case 2:
                StringEscapeUtils.unescapeJava(response);
            default:
        }
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.apiKey = this.prefs.getString("X-API-KEY", "");
        this.udid = AppUtils.getDeviceId(this.context);
        this.deviceId = this.prefs.getString("id_device", "");
    }

    private String sendRequest() {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(this.endpointUrl);
        post.addHeader("X-API-KEY", this.apiKey);
        // Returned as "" if the request or the body read throws.
        String body = "";

        try {
            String applicationId = this.prefs.getString("idApplication", "");
            this.prefs.getInt("saved_seconds", 0);
            List params = new ArrayList(2);
            params.add(new BasicNameValuePair("idApplication", applicationId));
            params.add(new BasicNameValuePair("udid", this.udid));
            params.add(new BasicNameValuePair("platform", "Android"));
            params.add(new BasicNameValuePair("action", "openApp"));
            // The open event always carries 0 seconds, whatever the counter holds.
            params.add(new BasicNameValuePair("seconds", "0"));
            // idUserDevice is the only optional field, sent once a device id is stored.
            if (!this.deviceId.equals("")) {
                params.add(new BasicNameValuePair("idUserDevice", this.deviceId));
            }

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            // Read before the status check, so error bodies reach onPostExecute as well.
            body = EntityUtils.toString(response.getEntity());
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == this.successCode) {
                this.resultState = 0;
            } else if (statusLine.getStatusCode() == this.clientErrorCode) {
                this.resultState = 1;
            } else if (statusLine.getStatusCode() == this.unauthorizedCode) {
                this.resultState = 2;
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }

        return body;
    }
}
