/*
 * Posts the user's email, password, advertiser id and device identifiers as a form to the URL
 * passed to execute. On success it stores the logged-in user and chains a LoginTask3 to fetch an
 * API key; on failure it clears stored credentials and shows the server's message. The background
 * step sets a result code on the fragment from the response status, and onPostExecute reads it
 * back, so both steps share that fragment field. enableProgress must be called before execute for
 * a progress dialog to appear.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import net.bridario.core.v2.tablet.fragments.LoginTabletFragment;
import net.bridario.packpr2752id4066.R;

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

public final class LoginTask4 extends AsyncTask {
    final LoginTabletFragment fragment;
    private boolean progressEnabled = false;

    private LoginTask4(LoginTabletFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored; this public constructor only delegates to the private one.
     */
    public LoginTask4(LoginTabletFragment fragment, byte b) {
        this(fragment);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        return sendLoginRequest(java.util.Arrays.copyOf(objArr, objArr.length, String[].class));
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);
        LoginTabletFragment.getPrefs(this.fragment).edit();
        // The dialog exists only when enableProgress was called before execute, and it is left up
        // if the fragment has been detached.
        if (this.fragment.progressDialog != null && this.fragment.isAdded()) {
            this.fragment.progressDialog.dismiss();
        }
        if (result != null) {
            // Code 1 is success and 4 an unrecognised status, while 2, 3 and 5 (the two known
            // error statuses and no connection) all take the default branch.
            switch (LoginTabletFragment.getResultCode(this.fragment)) {
                case 1:
                    try {
                        // Because getString throws on a missing key, a response lacking any of
                        // these eleven fields skips everything below, including storing the user.
                        JSONObject jSONObject = new JSONObject(result);
                        String name = jSONObject.getString("name");
                        String surname = jSONObject.getString("surname");
                        String email = jSONObject.getString("email");
                        // the remaining fields are only required to be present, not stored
                        jSONObject.getString("phone_number");
                        jSONObject.getString("cp");
                        jSONObject.getString("locality");
                        String advertiserId = jSONObject.getString("idAdvertiser");
                        jSONObject.getString("address");
                        jSONObject.getString("city");
                        jSONObject.getString("country");
                        jSONObject.getString("dni");
                        SharedPreferences.Editor edit = LoginTabletFragment.getPrefs(this.fragment).edit();
                        edit.putString("emailRegistro", email);
                        // The stored password is the one typed into the fragment, not a value from
                        // the response.
                        edit.putString("password", LoginTabletFragment.getPassword(this.fragment));
                        edit.putString("usuarioRegistro", name);
                        edit.putString("apellidoRegistro", surname);
                        edit.putString("idRegistro", advertiserId);
                        edit.putBoolean("is_user_logged", true);
                        edit.putBoolean("user_logged_fb", false);
                        ApplyPrefsHelper.apply(edit);
                        SdkPrefs.getXid(this.fragment.getActivity());
                        AppUtils.getDeviceId(this.fragment.getActivity());
                        // LoginTask3 continues the login by requesting an API key, carrying the
                        // user's first name and showing its own progress.
                        LoginTask3 loginTask3 = new LoginTask3(this.fragment);
                        loginTask3.userName = name;
                        loginTask3.showProgress = true;
                        loginTask3.execute(new String[]{"http://www.backend.example/login/getapikey"});
                    } catch (Exception e2) {
                    }
                    break;
                case 4: {
                    // Both failure branches clear the stored email and password and mark the user
                    // logged out before showing the message.
                    SharedPreferences.Editor edit = LoginTabletFragment.getPrefs(this.fragment).edit();
                    edit.putString("emailRegistro", "");
                    edit.putString("password", "");
                    edit.putBoolean("is_user_logged", false);
                    ApplyPrefsHelper.apply(edit);
                    // getActivity returns null once the fragment is detached, so the toast is
                    // skipped then.
                    if (this.fragment.getActivity() == null) {
                        break;
                    }
                    // The body is shown after removing double quotes, trimming and undoing Java
                    // escapes, so a body of Invalid user wrapped in quotes shows without the
                    // quotes.
                    Toast.makeText(this.fragment.getActivity(), StringEscapeUtils.unescapeJava(result.replace("\"", "").trim()), Toast.LENGTH_SHORT).show();
                    break;
                }
                default: {
                    SharedPreferences.Editor edit = LoginTabletFragment.getPrefs(this.fragment).edit();
                    edit.putString("emailRegistro", "");
                    edit.putString("password", "");
                    edit.putBoolean("is_user_logged", false);
                    ApplyPrefsHelper.apply(edit);
                    if (this.fragment.getActivity() == null) {
                        break;
                    }
                    // Here the text also goes through HTML decoding twice before unescaping, so a
                    // doubly encoded entity such as &amp;amp; becomes &amp; and then &; the fixed
                    // no-connection message passes through unchanged.
                    Toast.makeText(this.fragment.getActivity(), StringEscapeUtils.unescapeJava(Html.fromHtml(Html.fromHtml(result.replace("\"", "").trim()).toString()).toString()), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    public final void enableProgress() {
        this.progressEnabled = true;
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.progressEnabled) {
            // The dialog is stored on the fragment so onPostExecute can dismiss it, and it stays
            // cancellable by the user.
            this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
            this.fragment.progressDialog.setTitle(this.fragment.getActivity().getResources().getString(R.string.check_login));
            this.fragment.progressDialog.setMessage(this.fragment.getActivity().getResources().getString(R.string.checking));
            this.fragment.progressDialog.show();
        }
    }

    private String sendLoginRequest(String... strArr) {
        HttpClient defaultHttpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(strArr[0]);
        httpPost.addHeader("X-API-KEY", LoginTabletFragment.getApiKey(this.fragment));
        // Starts empty; every failure path below replaces it with a fixed message.
        String str = "";
        try {
            // The network check runs on the background thread; without a connection no request is
            // sent and code 5 is set.
            if (AppUtils.isNetworkAvailable(this.fragment.getActivity())) {
                ArrayList arrayList = new ArrayList(2);
                arrayList.add(new BasicNameValuePair("email", LoginTabletFragment.getEmail(this.fragment)));
                arrayList.add(new BasicNameValuePair("password", LoginTabletFragment.getPassword(this.fragment)));
                arrayList.add(new BasicNameValuePair("idAdvertiser", LoginTabletFragment.getAdvertiserId(this.fragment)));
                // The device identifier from SdkPrefs and the stored registration arn, empty when
                // absent, go with the credentials.
                arrayList.add(new BasicNameValuePair("XID", SdkPrefs.getXid(this.fragment.getActivity())));
                arrayList.add(new BasicNameValuePair("arn", LoginTabletFragment.getPrefs(this.fragment).getString("pref_registration_arn", "")));
                arrayList.add(new BasicNameValuePair("platform", "Android"));
                httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
                HttpResponse execute = defaultHttpClient.execute(httpPost);
                // The body is read before the status is checked, so error responses also hand
                // their text to onPostExecute for display.
                str = EntityUtils.toString(execute.getEntity());
                StatusLine statusLine = execute.getStatusLine();
                // The expected status values come from the fragment; a status matching none of
                // them, for example 500 when none of the three is 500, gives code 4.
                if (statusLine.getStatusCode() == LoginTabletFragment.getSuccessStatusCode(this.fragment)) {
                    LoginTabletFragment.setResultCode(this.fragment, 1);
                } else if (statusLine.getStatusCode() == LoginTabletFragment.getErrorStatusCode(this.fragment)) {
                    LoginTabletFragment.setResultCode(this.fragment, 2);
                } else if (statusLine.getStatusCode() == LoginTabletFragment.getOtherErrorStatusCode(this.fragment)) {
                    LoginTabletFragment.setResultCode(this.fragment, 3);
                } else {
                    LoginTabletFragment.setResultCode(this.fragment, 4);
                }
            } else {
                LoginTabletFragment.setResultCode(this.fragment, 5);
                str = "No dispone de conexión a internet";
            }
        } catch (ClientProtocolException e) {
            // Protocol and I/O failures are treated the same as having no connection.
            LoginTabletFragment.setResultCode(this.fragment, 5);
            str = "No dispone de conexión a internet";
        } catch (IOException e2) {
            LoginTabletFragment.setResultCode(this.fragment, 5);
            str = "No dispone de conexión a internet";
        }
        return str;
    }
}
