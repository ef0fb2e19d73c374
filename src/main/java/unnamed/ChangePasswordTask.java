/*
 * Posts an e-mail address and the advertiser id to a change-password URL in the background, then
 * reports the outcome with a toast. The caller must call setEmail before execute, and may call
 * enableProgress so that onPreExecute shows a progress dialog. The dialog is stored in the
 * fragment's progressDialog field, which onPostExecute dismisses, so any other task that replaces
 * that field changes which dialog gets closed. The HTTP outcome goes through resultCode from the
 * background thread to onPostExecute.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.fragments.LoginTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class ChangePasswordTask extends AsyncTask {
    /**
     * Read on the background thread in postChangePassword, so it must be set before execute; a
     * null is sent as a form value without a check here.
     */
    String email;
    final LoginTabletFragment fragment;
    private boolean showProgress = false;
    /**
     * 0 means an exception and no response, 1 means status 200 or 201, and 2 means any other
     * status.
     */
    int resultCode = 0;

    public ChangePasswordTask(LoginTabletFragment loginTabletFragment) {
        super();
        fragment = loginTabletFragment;
    }

    private String postChangePassword(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        String urlChangePassword = params[0];
        HttpPost httpPost = new HttpPost(urlChangePassword);
        String result = "";

        try {
            List nameValuePairs = new ArrayList(2);
            String FLAG_EMAIL = "email";
            String email = this.email;
            BasicNameValuePair paramEmail = new BasicNameValuePair(FLAG_EMAIL, email);

            nameValuePairs.add(paramEmail);
            String FLAG_IDADVERTISER = "idAdvertiser";
            // Both fragment reads happen off the UI thread.
            String idAdvertiser = LoginTabletFragment.getIdAdvertiser(fragment);
            BasicNameValuePair paramIdAdvertiser = new BasicNameValuePair(FLAG_IDADVERTISER, idAdvertiser);

            nameValuePairs.add(paramIdAdvertiser);
            String charset = "UTF-8";

            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, charset);

            httpPost.setEntity(formEntity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String content = EntityUtils.toString(entity);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            final int POLICY_API_SUCCESS = 200;
            final int POLICY_API_CREATED = 201;

            // For example, 201 Created counts as success just as 200 does, while 404 sets 2. The
            // body is returned in both cases.
            if(statusCode == POLICY_API_SUCCESS || statusCode == POLICY_API_CREATED) {
                resultCode = 1;
                result = content;
            } else {
                resultCode = 2;
                result = content;
            }
        } catch(ClientProtocolException clientException) {
        } catch(IOException ioException) {
        }

        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Every execute argument must be a String, or the copy throws ArrayStoreException.
        String doInBackground = postChangePassword(java.util.Arrays.copyOf(params, params.length, String[].class));
        return doInBackground;
    }

    @Override
    protected final void onPostExecute(Object object) {
        String result = (String) object;
        super.onPostExecute(result);
        ProgressDialog progressDialog = fragment.progressDialog;

        // The dialog is dismissed only while the fragment is attached; a detached fragment keeps
        // its reference.
        if(progressDialog != null && fragment.isAdded()) {
            fragment.progressDialog.dismiss();
        }
        // After an exception resultCode stays 0, so the default branch runs and no toast is shown,
        // even though the result is "".
        if(result != null && fragment.isAdded()) {
            switch(resultCode) {
            case 1:
                String toastSuccess = fragment.getActivity().getResources().getString(R.string.success_retrieving);
                Toast.makeText(fragment.getActivity(), toastSuccess, Toast.LENGTH_LONG).show();
                break;
            case 2:
                String toastFailure = fragment.getActivity().getResources().getString(R.string.error_retrieving);
                Toast.makeText(fragment.getActivity(), toastFailure, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void enableProgress() {
        this.showProgress = true;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Stays false unless enableProgress was called before execute.
        if(this.showProgress) {
            ProgressDialog progress = new ProgressDialog(fragment.getActivity());
            // Stored in the fragment rather than in the task so that onPostExecute, and any task
            // sharing this fragment, can dismiss it.
            fragment.progressDialog = progress;

            fragment.progressDialog.setIcon(fragment.getActivity().getResources().getDrawable(R.drawable.ic_launcher_app));
            String retrieving = fragment.getActivity().getResources().getString(R.string.retrieving);

            fragment.progressDialog.setTitle(retrieving);

            String processing = fragment.getActivity().getResources().getString(R.string.procesando);

            fragment.progressDialog.setMessage(processing);

            fragment.progressDialog.show();
        }
    }
}
