/*
 * Sends an account removal request for the stored device id and, if it succeeds, signs the user
 * out locally. postRequest runs on the worker thread with the activity's API key and sets
 * resultCode. onPostExecute then acts on that code: 1 (HTTP 200) clears the stored login and
 * closes the profile screen, 2 (HTTP 400 or 503) shows the server's error text, and any other
 * value does nothing.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.PerfilActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class OptOutTask2 extends
        AsyncTask<String, Void, String> {

    /**
     * Stays 0 unless a response arrives with status 200 (code 1) or 400/503 (code 2); any other
     * status or an exception leaves it at 0, which onPostExecute ignores.
     */
    int resultCode = 0;

    private boolean cancelled = false;

    final PerfilActivity activity;

    public OptOutTask2(PerfilActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final String doInBackground(String... params) {
        return postRequest(params);
    }

    @Override
    protected final void onPostExecute(final String result) {
        super.onPostExecute(result);
        if (result != null) {
            switch (this.resultCode) {
                case 1:
                    final Toast toast = Toast.makeText(
                            this.activity.getApplicationContext(),
                            this.activity.getApplicationContext().getResources()
                                    .getString(R.string.gracias_optout),
                            Toast.LENGTH_SHORT);

                    toast.show();
                    // Every stored login and registration value is reset, so later screens see the
                    // user as neither logged in nor registered. The edit is committed through
                    // ApplyPrefsHelper before the screen closes.
                    final SharedPreferences.Editor prefsEditor = PerfilActivity.getPrefs(this.activity)
                            .edit();
                    prefsEditor.putBoolean("is_user_logged", false);
                    prefsEditor.putBoolean("is_user_registered", false);
                    prefsEditor.putString("password", "");
                    prefsEditor.putString("X-API-KEY", "");
                    prefsEditor.putString("id_device", "");
                    prefsEditor.putString("usuarioRegistro", "");
                    prefsEditor.putString("apellidoRegistro", "");
                    prefsEditor.putString("emailRegistro", "");
                    prefsEditor.putString("xid", "");
                    prefsEditor.putString("idRegistro", "");
                    prefsEditor.putString("udid", "");
                    prefsEditor.putBoolean("user_logged_fb", false);
                    ApplyPrefsHelper.apply(prefsEditor);
                    PerfilActivity.closeActivity(this.activity);
                    break;
                case 2:
                    // The server text is cleaned in steps: double quotes are removed and the text
                    // trimmed, HTML is decoded twice, and Java escape sequences are then
                    // unescaped. For example, a body of "Error <b>x</b>" with quotes becomes Error
                    // x.
                    StringBuilder errorMsg = new StringBuilder(Html.fromHtml(result
                            .replace("\"", "").trim()).toString());
                    Toast.makeText(
                            this.activity.getApplicationContext(),
                            StringEscapeUtils.unescapeJava(Html.fromHtml(
                                    errorMsg.toString()).toString()),
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }

    }

    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private String postRequest(String... urls) {
        String responseText = "";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost request = new HttpPost(urls[0]);
        // setHeader replaces any X-API-KEY header already on this request.
        request.setHeader("X-API-KEY", PerfilActivity.getApiKey(this.activity));
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            // The only form field is id, taken from the stored id_device value, or an empty string
            // if it is absent.
            params.add(new BasicNameValuePair("id", PerfilActivity.getPrefs(this.activity)
                    .getString("id_device", "")));

            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse response = httpclient.execute(request);
            responseText = EntityUtils.toString(response.getEntity());

            StatusLine status = response.getStatusLine();
            // Example: a 503 maps to 2 and shows the server text, while a 500 leaves resultCode at
            // 0 and shows nothing.
            if (status.getStatusCode() == 200) {
                this.resultCode = 1;
            } else if (status.getStatusCode() == 400 || status.getStatusCode() == 503) {
                this.resultCode = 2;
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        }

        // When the request fails before a body is read, an empty string comes back, and
        // onPostExecute still runs its switch on it.
        return responseText;
    }

}
