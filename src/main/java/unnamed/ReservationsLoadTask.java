/*
 * Posts the advertiser id and device id to the endpoint given as the first execute parameter. On
 * success it asks AdminBookingTabletFragment to rebuild its booking lists. The outcome is kept in
 * the fragment's request state, not in the task: loadReservations sets it on the worker thread and
 * onPostExecute reads it back. A progress dialog stored on the fragment is shown and dismissed
 * only when showProgress is true.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.fragments.AdminBookingTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class ReservationsLoadTask extends AsyncTask {

    final AdminBookingTabletFragment fragment;
    /**
     * Starts false and every shown assignment sets it to false, so both callbacks skip the
     * progress dialog.
     */
    private boolean showProgress;

    public ReservationsLoadTask(AdminBookingTabletFragment adminbookingtabletfragment) {
        showProgress = false;
        fragment = adminbookingtabletfragment;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // The raw Object[] is copied into a String[]; a parameter that is not a String throws
        // ArrayStoreException.
        return loadReservations(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        String reservations = (String)result;
        super.onPostExecute(reservations);
        // Dismisses the dialog that onPreExecute created, under the same flag.
        if (showProgress)
            fragment.progressDialog.dismiss();
        // A null body from a network failure changes nothing. State 1 clears the bookings, parses
        // the body and fills each status list in turn; state 2 leaves the previous lists in place.
        if (reservations != null) {
            switch (AdminBookingTabletFragment.getRequestState(fragment)) {
                case 1:
                    AdminBookingTabletFragment.triggerClearBookings(fragment);
                    AdminBookingTabletFragment.triggerParseBookings(fragment, reservations);
                    AdminBookingTabletFragment.triggerPopulatePending(fragment);
                    AdminBookingTabletFragment.triggerPopulateAccepted(fragment);
                    AdminBookingTabletFragment.triggerPopulateRejected(fragment);
                    AdminBookingTabletFragment.triggerPopulateCancelled(fragment);
                    AdminBookingTabletFragment.triggerPopulateExpired(fragment);
                    break;
                default:
                    break;
            }
        }
    }

    public final void disableProgress() {
        showProgress = false;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            fragment.progressDialog = new ProgressDialog(AdminBookingTabletFragment.contextOf(fragment));
            fragment.progressDialog.setTitle(AdminBookingTabletFragment.contextOf(fragment).getResources().getString(R.string.check_reservations));
            fragment.progressDialog.setMessage(AdminBookingTabletFragment.contextOf(fragment).getResources().getString(R.string.procesando));
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();
        }
    }

    private String loadReservations(String params[]) {
        String results = "";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // params[0] is the endpoint; executing with no parameters throws
        // ArrayIndexOutOfBoundsException.
        HttpPost httpPost = new HttpPost(params[0]);
        httpPost.addHeader("X-API-KEY", AdminBookingTabletFragment.getApiKey(fragment));
        List postParams = new ArrayList(2);

        // The advertiser id comes from the app config for the fragment's context and is sent as a
        // string form field.
        postParams.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(AdminBookingTabletFragment.contextOf(fragment)).advertiserId)));
        postParams.add(new BasicNameValuePair("idUser", AdminBookingTabletFragment.getDeviceId(fragment)));
        try {
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(postParams, "UTF-8");
            httpPost.setEntity(urlEncodedFormEntity);
            HttpResponse response = httpClient.execute(httpPost);
            // The body is read before the status check, so a non-200 reply still returns its text;
            // request state 2 then keeps it from being parsed.
            results = EntityUtils.toString(response.getEntity());
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                // success
                AdminBookingTabletFragment.setRequestState(fragment, 1);
            } else {
                // other code
                AdminBookingTabletFragment.setRequestState(fragment, 2);
            }
        } catch (ClientProtocolException e) {
            // On failure the result becomes null and the fragment's request state keeps its
            // previous value.
            results = null;
        } catch (IOException e) {
            results = null;
        }
        return results;
    }
}
