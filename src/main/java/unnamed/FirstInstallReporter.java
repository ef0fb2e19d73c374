/*
 * Reports a first install with the caller's udid and coordinates. On success it marks the install
 * as reported and starts an app-open report. The caller sets context, lat, lon and udid before
 * execute. onPreExecute loads only the API key from preferences, and sendRequest posts the form on
 * the worker thread with that key in the X-API-KEY header. onPostExecute, back on the UI thread,
 * acts on the recorded status. Unlike the other reporters it sends no idUserDevice, and it takes
 * udid from its setter, not from AppUtils.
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

public final class FirstInstallReporter extends AsyncTask {
    public Context context;
    private SharedPreferences prefs;
    private int successCode = 200;
    private int clientErrorCode = 400;
    private int unauthorizedCode = 401;
    /**
     * Stays -1 until a 200, 400 or 401 sets 0, 1 or 2.
     */
    private int resultState = -1;
    private String endpointUrl = "https://www.appvendor.example/api/analytics/appLog/format/json";
    private String apiKey;
    public String lat;
    public String lon;
    public String udid;

    public FirstInstallReporter() {
    }

    protected final Object doInBackground(Object[] params) {
        return this.sendRequest();
    }

    protected final void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);
        // resultState stays -1 unless the status is 200, 400 or 401, so a thrown request or any
        // other code takes the default case.
        switch (this.resultState) {
            case 0:
                SharedPreferences.Editor editor = this.prefs.edit();
                // The flag is written only after a 200, so a failed first-install report leaves it
                // unset.
                editor.putBoolean("is_first_install_analytics", true);
                ApplyPrefsHelper.apply(editor);
                // The open report starts only after the install request has succeeded, and it uses
                // this task's context. Its params array is empty because doInBackground ignores
                // it.
                AppOpenReporter openReporter = new AppOpenReporter();
                openReporter.setContext(this.context);
                openReporter.execute(new String[0]);
                return;
            // 400 and 401 neither set the flag nor start the open report.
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

    public final void setLat(String lat) {
        this.lat = lat;
    }

    public final void setLon(String lon) {
        this.lon = lon;
    }

    /**
     * Sent as the udid field just as given; onPreExecute does not replace it.
     */
    public final void setUdid(String udid) {
        this.udid = udid;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.apiKey = this.prefs.getString("X-API-KEY", "");
    }

    private String sendRequest() {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(this.endpointUrl);
        post.addHeader("X-API-KEY", this.apiKey);
        // Returned as "" if the request or the body read throws.
        String body = "";

        try {
            String applicationId = this.prefs.getString("idApplication", "");
            List params = new ArrayList(2);
            params.add(new BasicNameValuePair("idApplication", applicationId));
            params.add(new BasicNameValuePair("udid", this.udid));
            params.add(new BasicNameValuePair("platform", "Android"));
            params.add(new BasicNameValuePair("action", "firstInstall"));
            // Coordinates are sent as the strings the caller set, with no formatting here.
            params.add(new BasicNameValuePair("lat", this.lat));
            params.add(new BasicNameValuePair("lon", this.lon));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            // Read before the status check, so error bodies are passed on as well.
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
