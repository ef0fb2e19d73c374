/*
 * Logs a Facebook-authenticated user into the backend and, on success, chains the API-key fetch.
 * The caller sets email and password and executes with the login URL. sendRequest, on the worker
 * thread, posts them together with the user id, XID, stored push ARN and platform, then maps the
 * HTTP status to resultCode. onPostExecute either stores the returned profile and starts
 * LoginApiKeyTask, or clears the stored credentials and shows the server's text as a toast. The
 * status codes it compares against come from the activity rather than from constants here.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.PreRegisterActivity;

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
import org.json.JSONObject;

public final class FacebookRegisterTask extends AsyncTask {
    /**
     * 1 is the activity's OK code, 2 bad request, 3 unauthorized, 4 any other status, and 5 no
     * network or a transport failure; 0 means sendRequest never set it.
     */
    private int resultCode = 0;
    final PreRegisterActivity activity;
    private String password;
    private String email;

    private FacebookRegisterTask(PreRegisterActivity preRegisterActivity) {
        this.activity = preRegisterActivity;
    }

    /**
     * The byte argument is ignored; it only gives package code a way to reach the private
     * constructor.
     */
    FacebookRegisterTask(PreRegisterActivity preRegisterActivity, byte marker) {
        this(preRegisterActivity);
    }

    protected final Object doInBackground(Object... params) {
        return this.sendRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    protected final void onPostExecute(Object given) {
        String result = (String)given;
        super.onPostExecute(result);
        // Every branch below replaces this editor with a fresh one before writing.
        SharedPreferences.Editor prefsEditor = PreRegisterActivity.getPrefs(this.activity).edit();
        switch(this.resultCode) {
            case 1:
                try {
                    // All eleven fields must be present, because one missing getString throws into
                    // the catch below and skips both the preference writes and the key task. Only
                    // name, surname, email and idAdvertiser are stored.
                    JSONObject json = new JSONObject(result);
                    String name = json.getString("name");
                    String surname = json.getString("surname");
                    String userEmail = json.getString("email");
                    String phone = json.getString("phone_number");
                    String cp = json.getString("cp");
                    String locality = json.getString("locality");
                    String idAdvertiser = json.getString("idAdvertiser");
                    String address = json.getString("address");
                    String city = json.getString("city");
                    String country = json.getString("country");
                    String dni = json.getString("dni");
                    prefsEditor = PreRegisterActivity.getPrefs(this.activity).edit();
                    prefsEditor.putString("emailRegistro", userEmail);
                    prefsEditor.putString("password", this.password);
                    prefsEditor.putString("usuarioRegistro", name);
                    prefsEditor.putString("apellidoRegistro", surname);
                    prefsEditor.putString("idRegistro", idAdvertiser);
                    prefsEditor.putBoolean("is_user_logged", true);
                    prefsEditor.putBoolean("user_logged_fb", true);
                    ApplyPrefsHelper.apply(prefsEditor);
                    // The key task is given the email and password this task was started with, not
                    // the email from the response, and it runs only after the profile preferences
                    // have been applied.
                    LoginApiKeyTask hashTask = new LoginApiKeyTask(this.activity);
                    hashTask.userName = name;
                    hashTask.email = email;
                    hashTask.password = password;
                    hashTask.execute(new String[]{"http://www.backend.example/login/getapikey"});
                } catch (Exception e) {
                }
                break;
            case 4:
                prefsEditor = PreRegisterActivity.getPrefs(this.activity).edit();
                prefsEditor.putString("emailRegistro", "");
                prefsEditor.putString("password", "");
                prefsEditor.putBoolean("is_user_logged", false);
                ApplyPrefsHelper.apply(prefsEditor);
                Toast.makeText(PreRegisterActivity.getAppContext(this.activity), StringEscapeUtils.unescapeJava(result.replace("\"", "").trim()), Toast.LENGTH_SHORT).show();
                break;
            // Codes 0, 2, 3 and 5 end here. The body is HTML-decoded twice before Java unescaping,
            // so "&amp;aacute;" becomes "&aacute;" and then "á". For code 5 the body is the fixed
            // no-connection text.
            default:
                prefsEditor = PreRegisterActivity.getPrefs(this.activity).edit();
                prefsEditor.putString("emailRegistro", "");
                prefsEditor.putString("password", "");
                prefsEditor.putBoolean("is_user_logged", false);
                ApplyPrefsHelper.apply(prefsEditor);
                Toast.makeText(PreRegisterActivity.getAppContext(this.activity), StringEscapeUtils.unescapeJava(Html.fromHtml(Html.fromHtml(result.replace("\"", "").trim()).toString()).toString()), Toast.LENGTH_SHORT).show();
        }
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private String sendRequest(String... params) {
        HttpClient client = new DefaultHttpClient();
        HttpPost postRequest = new HttpPost(params[0]);
        // Uses the key the activity holds at this moment, the one LoginApiKeyTask and
        // ApiKeyRefreshTask store.
        postRequest.addHeader("X-API-KEY", PreRegisterActivity.getApiKey(this.activity));
        String response = "";
        try {
            // With no network the request is never sent, and code 5 is returned with the fixed
            // message.
            if(!AppUtils.isNetworkAvailable(PreRegisterActivity.getAppContext(this.activity))) {
                this.resultCode = 5;
                response = "No dispone de conexi\u00f3n a internet";
            } else {
                List valueList = new ArrayList(2);
                valueList.add(new BasicNameValuePair("email", this.email));
                valueList.add(new BasicNameValuePair("password", this.password));
                valueList.add(new BasicNameValuePair("idAdvertiser", PreRegisterActivity.getUserId(this.activity)));
                String xid = SdkPrefs.getXid(PreRegisterActivity.getAppContext(this.activity));
                valueList.add(new BasicNameValuePair("XID", xid));
                SharedPreferences pref = PreRegisterActivity.getPrefs(this.activity);
                // The ARN is sent as an empty value when no push registration has been stored.
                String arn = pref.getString("pref_registration_arn", "");
                valueList.add(new BasicNameValuePair("arn", arn));
                valueList.add(new BasicNameValuePair("platform", "Android"));
                postRequest.setEntity(new UrlEncodedFormEntity(valueList, "UTF-8"));
                HttpResponse serverResponse = client.execute(postRequest);
                response = EntityUtils.toString(serverResponse.getEntity());
                StatusLine status = serverResponse.getStatusLine();
                // Any success status other than the activity's OK code, such as 201 if it differs,
                // falls through to code 4.
                if(status.getStatusCode() == PreRegisterActivity.getCodeOk(this.activity)) {
                    this.resultCode = 1;
                } else {
                    if(status.getStatusCode() == PreRegisterActivity.getCodeBadRequest(this.activity)) {
                        this.resultCode = 2;
                    } else if(status.getStatusCode() == PreRegisterActivity.getCodeUnauthorized(this.activity)) {
                        this.resultCode = 3;
                    } else {
                        this.resultCode = 4;
                    }
                }
            }
        } catch (ClientProtocolException e) {
            this.resultCode = 5;
            response = "No dispone de conexi\u00f3n a internet";
        } catch (IOException e) {
            this.resultCode = 5;
            response = "No dispone de conexi\u00f3n a internet";
        }

        return response;
    }

}
