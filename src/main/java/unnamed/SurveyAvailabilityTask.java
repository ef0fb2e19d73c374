/*
 * Sends a GET request with the fragment's API key header and writes the outcome to the fragment's
 * request state: 1 for HTTP 200 and 2 for any failure. onPostExecute runs on the UI thread after
 * the background step and reads that state. With state 1 and the exact body "true", it starts a
 * SurveyListTask. Otherwise it shows the empty view, or hides it when the fragment already has
 * surveys. The request state is the value shared between the two threads through the fragment.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.tablet.fragments.ListEncuestasTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asks the backend whether surveys are available for this advertiser and device. If they are, it
 * starts SurveyListTask to load them.
 */
public final class SurveyAvailabilityTask extends AsyncTask {
    final ListEncuestasTabletFragment fragment;
    /**
     * Read only in onPreExecute, so enableProgress must be called before execute.
     */
    private boolean showProgress = false;

    public SurveyAvailabilityTask(ListEncuestasTabletFragment fragment) {
        super();
        this.fragment = fragment;
    }

    private String fetchAvailability() {
        HttpClient httpClient = new DefaultHttpClient();
        // The advertiser id comes from the app config and the udid from the fragment, both read on
        // the background thread.
        String url = "https://www.backend.example/api/surveys/isavailable/idAdvertiser/" + ConfigUtils.getConfig(fragment.getActivity()).advertiserId + "/udid/" + ListEncuestasTabletFragment.getUdid(fragment) + "/format/json";
        HttpGet httpGet = new HttpGet(url);
        String headerName = "X-API-KEY";
        String apiKey = ListEncuestasTabletFragment.getApiKey(fragment);
        httpGet.setHeader(headerName, apiKey);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            int statusOk = 200;
            // For a non-200 status, state 2 is recorded and the body stream is closed, then the
            // thrown IOException is caught below and an empty string is returned.
            if(statusCode != statusOk) {
                ListEncuestasTabletFragment.setRequestState(fragment, 2);
                HttpEntity entity = response.getEntity();

                // Closing the content stream releases the connection before the exception leaves
                // the success path.
                entity.getContent().close();
                String reasonPhrase = statusLine.getReasonPhrase();
                throw new IOException(reasonPhrase);
            }
            // State 1 is set before the body is read. A failed read records state 2 and
            // returns an empty string.
            ListEncuestasTabletFragment.setRequestState(fragment, 1);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            HttpEntity httpEntity = response.getEntity();

            httpEntity.writeTo(outputStream);
            outputStream.close();
            // Converted with the platform default charset.
            String toString = outputStream.toString();
            return toString;
        } catch(ClientProtocolException clientException) {
            // Both failure paths record state 2 and return an empty string, so onPostExecute shows the empty state.
            ListEncuestasTabletFragment.setRequestState(fragment, 2);
            return "";
        } catch(IOException ioException) {
            ListEncuestasTabletFragment.setRequestState(fragment, 2);
        }
        return "";
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String doInBackground = fetchAvailability();
        return doInBackground;
    }

    @Override
    protected final void onPostExecute(Object object) {
        String result = (String) object;
        super.onPostExecute(result);
        ProgressDialog progressDialog = this.fragment.progressDialog;
        if(progressDialog != null) {
            boolean added = fragment.isAdded();
            if(added) {
                fragment.progressDialog.dismiss();
            }
        }

        if(result != null) {
            // Holds 1 or 2 once the background step has run; any other value falls to the default
            // branch and changes nothing.
            final int apiDataState = ListEncuestasTabletFragment.getRequestState(fragment);
            switch(apiDataState) {
                default:
                    break;
                case 1:
                    ListEncuestasTabletFragment.setLastResponse(fragment, result);

                    // The comparison is exact and case-sensitive, so "True" or "true" followed by
                    // a newline counts as not available.
                    if(ListEncuestasTabletFragment.getLastResponse(fragment).equals("true")) {
                        SurveyListTask surveysTask = new SurveyListTask(fragment);
                        // The flag is set directly on the new task rather than through a setter,
                        // so it shows its own progress dialog.
                        surveysTask.showProgress = true;
                        surveysTask.execute(new String[0]);
                    } else if(ListEncuestasTabletFragment.getItems(fragment).size() == 0) {
                        ListEncuestasTabletFragment.getEmptyStateView(fragment).setVisibility(View.VISIBLE);
                        ListEncuestasTabletFragment.getSurveysList(fragment).setVisibility(View.GONE);
                    } else {
                        ListEncuestasTabletFragment.getEmptyStateView(fragment).setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // A failed request keeps any surveys already shown and shows the empty view
                    // only when the list is empty.
                    if(ListEncuestasTabletFragment.getItems(fragment).size() == 0) {
                        ListEncuestasTabletFragment.getEmptyStateView(fragment).setVisibility(View.VISIBLE);
                        ListEncuestasTabletFragment.getSurveysList(fragment).setVisibility(View.GONE);
                    } else {
                        ListEncuestasTabletFragment.getEmptyStateView(fragment).setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    public final void enableProgress() {
        this.showProgress = true;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The dialog is created only while the fragment is attached, since the activity's
        // resources are needed for its texts.
        if(fragment.isAdded() && this.showProgress) {
            ProgressDialog pd = new ProgressDialog(fragment.getActivity());

            // Stored in the fragment so that onPostExecute, or a later task on the same fragment,
            // can dismiss it.
            fragment.progressDialog = pd;
            String title = fragment.getActivity().getResources().getString(R.string.check_surveys);

            fragment.progressDialog.setTitle(title);
            String message = fragment.getActivity().getResources().getString(R.string.procesando);

            fragment.progressDialog.setMessage(message);

            fragment.progressDialog.show();
        }
    }
}
