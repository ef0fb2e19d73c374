/*
 * Changes the user's password in two rounds against the same server. With no hash stored in the
 * fragment, postUpdate sends the email and current password, and a 201 reply carries a hash.
 * onPostExecute saves that hash and launches a second task, which sends the hash with the new
 * password. A 200 reply then saves the new password, clears the three password fields and resets
 * the hash. The fragment's hash is the only state carried between rounds, and each round needs a
 * new task because an AsyncTask instance runs once.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import net.bridario.core.v2.tablet.fragments.PerfilTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class UpdateProfileTask extends AsyncTask {
    final PerfilTabletFragment fragment;
    private int badRequestStatus = 400;
    private int createdStatus = 201;
    private int okStatus = 200;
    ProgressDialog progressDialog;
    /**
     * Set by postUpdate: 0 when the request failed, 1 for 200, 2 for 201, 3 for 401, 4 for any
     * other status.
     */
    private int resultCode = 0;
    private int serverErrorStatus = 500;
    /**
     * When true, onPreExecute shows a progress dialog; enableProgress sets it, and the second
     * round sets it directly.
     */
    private boolean showProgress = false;
    private int unauthorizedCode = 401;
    private int unauthorizedStatus = 401;

    public final void enableProgress() {
        this.showProgress = true;
    }

    public UpdateProfileTask(PerfilTabletFragment perfilTabletFragment) {
        this.fragment = perfilTabletFragment;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return postUpdate(java.util.Arrays.copyOf(objArr, objArr.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String str = (String) obj;
        super.onPostExecute(str);
        // The dialog is closed before the result is handled, whatever the code is.
        if (this.progressDialog != null && this.fragment.isAdded()) {
            this.progressDialog.dismiss();
        }
        // A failed request returns an empty string with resultCode 0, which matches no branch
        // below.
        if (str != null) {
            int i = this.resultCode;
            if (i == 1) {
                SharedPreferences.Editor edit = PerfilTabletFragment.getPreferences(this.fragment).edit();
                // The new password is read from the field after the request has finished, and it
                // is stored before the fields are cleared.
                edit.putString("password", PerfilTabletFragment.getNewPasswordField(this.fragment).getText().toString().trim());
                ApplyPrefsHelper.apply(edit);
                PerfilTabletFragment.getCurrentPasswordField(this.fragment).setText("");
                PerfilTabletFragment.getNewPasswordField(this.fragment).setText("");
                PerfilTabletFragment.getConfirmPasswordField(this.fragment).setText("");
                PerfilTabletFragment.getCurrentPasswordField(this.fragment).requestFocus();
                if (this.fragment.isAdded()) {
                    // Keeps the soft keyboard hidden, even though focus moves to the
                    // current-password field.
                    this.fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.update_ok), Toast.LENGTH_SHORT).show();
                }
                // Clearing the hash makes the next update start again with the email and current
                // password.
                PerfilTabletFragment.setHash(this.fragment, "");
            } else if (i == 2) {
                if (this.fragment.isAdded()) {
                    // Store the returned hash and repeat the request with it
                    PerfilTabletFragment.setHash(this.fragment, str.replace("\"", "").trim());
                    try {
                        UpdateProfileTask updateProfileTask = new UpdateProfileTask(this.fragment);
                        // The second round always shows a progress dialog, even when this round
                        // did not.
                        updateProfileTask.showProgress = true;
                        // If launching fails, the exception is swallowed and the hash stays
                        // stored, so the next update goes straight to the hash round.
                        updateProfileTask.execute(new String[]{"https://www.appserver.example/login/editUser"});
                    } catch (Exception unused) {
                    }
                }
            } else if (i == 3) {
                if (this.fragment.isAdded()) {
                    // A 401 reply is reported as missing required data.
                    Toast.makeText(this.fragment.getActivity(), "Faltan datos necesarios para poder actualizar", Toast.LENGTH_SHORT).show();
                }
            } else if (i == 4 && this.fragment.isAdded()) {
                Toast.makeText(this.fragment.getActivity(), R.string.error_interno, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // A dialog needs the attached activity as its context; without it, progressDialog stays
        // null and onPostExecute skips the dismiss.
        if (this.fragment.isAdded() && this.showProgress) {
            this.progressDialog = new ProgressDialog(this.fragment.getActivity());
            this.progressDialog.setTitle(this.fragment.getActivity().getResources().getString(R.string.procesando));
            this.progressDialog.setMessage(this.fragment.getActivity().getResources().getString(R.string.enviando_));
            this.progressDialog.show();
        }
    }

    private String postUpdate(String... strArr) {
        String str2 = "";
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(strArr[0]);
        try {
            ArrayList arrayList = new ArrayList(2);
            // An empty hash selects the first round. With hash "" the form is email, password,
            // idAdvertiser; with hash "abc" it is hash, newpassword, idAdvertiser.
            if (PerfilTabletFragment.getHash(this.fragment).equals(str2)) {
                // The email is taken from the displayed email view, which the login task fills.
                arrayList.add(new BasicNameValuePair("email", PerfilTabletFragment.getEmailView(this.fragment).getText().toString()));
                arrayList.add(new BasicNameValuePair("password", PerfilTabletFragment.getCurrentPasswordField(this.fragment).getText().toString().trim()));
            } else {
                arrayList.add(new BasicNameValuePair("hash", PerfilTabletFragment.getHash(this.fragment)));
                arrayList.add(new BasicNameValuePair("newpassword", PerfilTabletFragment.getNewPasswordField(this.fragment).getText().toString().trim()));
            }
            // The advertiser id is sent in both rounds.
            arrayList.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(this.fragment.getActivity()).advertiserId)));
            httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
            HttpResponse execute = defaultHttpClient.execute(httpPost);
            String entityUtils = EntityUtils.toString(execute.getEntity());
            StatusLine statusLine = execute.getStatusLine();
            if (statusLine.getStatusCode() == this.okStatus) {
                this.resultCode = 1;
            } else if (statusLine.getStatusCode() == this.createdStatus) {
                this.resultCode = 2;
            } else if (statusLine.getStatusCode() == this.unauthorizedCode) {
                this.resultCode = 3;
            } else {
                this.resultCode = 4;
            }
            // The body is kept only after the status is mapped; if reading it throws, resultCode
            // is still 0 and the empty string is returned.
            str2 = entityUtils;
        } catch (ClientProtocolException unused) {
        } catch (IOException unused2) {
        }
        return str2;
    }
}
