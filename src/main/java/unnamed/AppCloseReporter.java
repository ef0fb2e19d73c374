/*
 * Reports an app close to the analytics endpoint with the seconds of use stored in the shared
 * counter, then deducts what was sent. setContext must be called before execute. onPreExecute
 * reads the API key, udid and device id on the UI thread. sendRequest runs on the worker thread,
 * takes a snapshot of saved_seconds and posts a form with the key in the X-API-KEY header.
 * onPostExecute then acts on the status it recorded. The counter is the same saved_seconds
 * preference that UsageTimer increments and AppOpenReporter resets.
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

public final class AppCloseReporter extends AsyncTask {
    Context context;
    private SharedPreferences prefs;
    private int successCode = 200;
    private int clientErrorCode = 400;
    private int unauthorizedCode = 401;
    /**
     * Maps the response: 0 for 200, 1 for 400, 2 for 401, and -1 until one of those is seen.
     */
    private int resultState = -1;
    /**
     * Seconds read at send time; the success branch subtracts exactly this amount.
     */
    private int sentSeconds;
    private String endpointUrl = "https://www.appvendor.example/api/analytics/appLog/format/json";
    private String apiKey;
    private String udid;
    private String deviceId;

    public AppCloseReporter() {
    }

    protected final Object doInBackground(Object[] params) {
        return this.sendRequest();
    }

    protected final void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);
        // resultState starts at -1 and only 200, 400 or 401 change it. A thrown request or any
        // other status code therefore lands in default.
        switch (this.resultState) {
            // Example: 30 seconds are sent and the timer adds 5 while the request runs, so the
            // store holds 35; 35 minus 30 leaves 5.
            case 0:
                // Removes the reported seconds from the counter that UsageTimer adds to, so the
                // next close reports only time not yet sent.
                this.prefs.edit().putInt("saved_seconds",
                        this.prefs.getInt("saved_seconds", 0) - this.sentSeconds).commit();
                return;
            // On 400 or 401 the counter is left as it is, so the same seconds are reported again
            // by the next close.
            case 1:
                StringEscapeUtils.unescapeJava(response);
                return;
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
        // Missing keys read as "", so the idUserDevice check in sendRequest never compares against
        // null.
        this.deviceId = this.prefs.getString("id_device", "");
    }

    private String sendRequest() {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(this.endpointUrl);
        post.addHeader("X-API-KEY", this.apiKey);
        // Stays "" when execute or reading the entity throws.
        String body = "";

        try {
            String applicationId = this.prefs.getString("idApplication", "");
            int seconds = this.prefs.getInt("saved_seconds", 0);
            this.sentSeconds = seconds;
            List params = new ArrayList(2);
            params.add(new BasicNameValuePair("idApplication", applicationId));
            params.add(new BasicNameValuePair("udid", this.udid));
            params.add(new BasicNameValuePair("platform", "Android"));
            params.add(new BasicNameValuePair("action", "closeApp"));
            params.add(new BasicNameValuePair("seconds", String.valueOf(seconds)));
            // Five fields are always sent; idUserDevice is added only once a device id has been
            // stored.
            if (!this.deviceId.equals("")) {
                params.add(new BasicNameValuePair("idUserDevice", this.deviceId));
            }

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            // The body is read before the status is checked, so error responses also reach
            // onPostExecute.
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
            ;
        } catch (IOException e) {
            ;
        }

        return body;
    }

}
