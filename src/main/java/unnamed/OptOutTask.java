/*
 * Deletes the user's account on the server by posting the stored device id, then on success wipes
 * the saved login and registration data and returns the tablet activity to its main screen.
 * postDeviceId runs on a worker thread, sets result from the HTTP status and returns the body.
 * onPostExecute uses result to choose between clearing preferences, showing the server's message,
 * or doing nothing.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.PerfilTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class OptOutTask extends AsyncTask {
    final PerfilTabletFragment fragment;
    private boolean cancelled = false;
    /**
     * Stays 0 until a response is mapped: 1 for HTTP 200, 2 for 400 or 503; any other status
     * leaves 0, which onPostExecute ignores.
     */
    int result = 0;

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Sets only this class's flag; it does not call AsyncTask.cancel, so a running request is not
     * interrupted.
     */
    public final void cancel() {
        this.cancelled = true;
    }

    public OptOutTask(PerfilTabletFragment perfilTabletFragment) {
        this.fragment = perfilTabletFragment;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return postDeviceId(java.util.Arrays.copyOf(objArr, objArr.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String str = (String) obj;
        super.onPostExecute(str);
        if (str != null) {
            int i = this.result;
            if (i == 1) {
                // Preferences are reset only while attached, because the toast and the cast below
                // need the fragment's live activity.
                if (this.fragment.isAdded()) {
                    Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.gracias_optout), Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor edit = PerfilTabletFragment.getPreferences(this.fragment).edit();
                    edit.putBoolean("is_user_logged", false);
                    edit.putBoolean("is_user_registered", false);
                    edit.putString("password", "");
                    // Every login and registration key is reset together, so the app is left
                    // showing a logged-out, unregistered user.
                    edit.putString("X-API-KEY", "");
                    edit.putString("id_device", "");
                    edit.putString("usuarioRegistro", "");
                    edit.putString("apellidoRegistro", "");
                    edit.putString("emailRegistro", "");
                    edit.putString("xid", "");
                    edit.putString("idRegistro", "");
                    edit.putString("udid", "");
                    edit.putBoolean("user_logged_fb", false);
                    ApplyPrefsHelper.apply(edit);
                    ((MainActivityTablet) this.fragment.getActivity()).updateLoginUi();
                    ((MainActivityTablet) this.fragment.getActivity()).showMainFragment();
                }
            } else if (i == 2 && this.fragment.isAdded()) {
                // On 400 or 503 the body becomes the toast text: quotes are stripped, HTML is
                // decoded twice to undo double-encoded entities, then Java escapes are resolved.
                // For example, "&amp;amp;" becomes "&amp;", then "&".
                Toast.makeText(this.fragment.getActivity(), StringEscapeUtils.unescapeJava(Html.fromHtml(Html.fromHtml(str.replace("\"", "").trim()).toString()).toString()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String postDeviceId(String... strArr) {
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        // Only strArr[0] is used as the endpoint; further arguments are ignored.
        HttpPost httpPost = new HttpPost(strArr[0]);
        httpPost.setHeader("X-API-KEY", PerfilTabletFragment.getApiKey(this.fragment));
        String str = "";
        try {
            ArrayList arrayList = new ArrayList(2);
            // Only the stored device id is sent, and it is an empty string if none was saved.
            arrayList.add(new BasicNameValuePair("id", PerfilTabletFragment.getPreferences(this.fragment).getString("id_device", "")));
            httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
            HttpResponse execute = defaultHttpClient.execute(httpPost);
            str = EntityUtils.toString(execute.getEntity());
            StatusLine statusLine = execute.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                this.result = 1;
            } else if (statusLine.getStatusCode() == 400 || statusLine.getStatusCode() == 503) {
                this.result = 2;
            }
        } catch (ClientProtocolException unused) {
        } catch (IOException unused2) {
        }
        // After a network or protocol exception the empty string is returned with result 0, so
        // onPostExecute passes its null check but does nothing.
        return str;
    }
}
