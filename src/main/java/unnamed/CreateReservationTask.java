/*
 * Creates a reservation on the server in the background and updates the form afterwards.
 * onPreExecute can show a progress dialog. postRequest sends the device id, the configuration id
 * and the reservation JSON. On success, onPostExecute closes the form, confirms with a toast,
 * refreshes the fragment and starts a LoadBookingsTask. The request state lives on the fragment
 * and LoadBookingsTask writes it too.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts the reservation JSON as form data. postRequest stores a result code on the fragment's
 * request state, 1 for HTTP 200 and 2 otherwise, and onPostExecute reads it back.
 */
public final class CreateReservationTask extends AsyncTask {
    final UserBookingTabletFragment fragment;
    /**
     * Set only through enableProgress; decides whether onPreExecute builds the fragment's progress
     * dialog.
     */
    private boolean showProgress;
    /**
     * Sent as the "reservation" form value; it starts empty, so a task run without setReservation
     * posts an empty string.
     */
    private String reservationData;
    /**
     * Form dialog closed on success; onPostExecute calls dismiss on it, so setDialog must come
     * before execute.
     */
    private Dialog dialog;

    public CreateReservationTask(final UserBookingTabletFragment fragment) {
        this.showProgress = false;
        this.reservationData = "";
        this.fragment = fragment;
    }

    protected final Object doInBackground(final Object[] array) {
        // The raw AsyncTask hands its parameters over as Object[]. Copying them into a String[]
        // lets postRequest take them, and a non-String element throws ArrayStoreException. Only
        // the first element, the URL, is used.
        return this.postRequest(java.util.Arrays.copyOf(array, array.length, String[].class));
    }

    protected final void onPostExecute(final Object o) {
        final String s = (String) o;
        super.onPostExecute((Object) s);
        // Dismissed whether or not this task showed it, so callers call enableProgress before
        // executing.
        this.fragment.progressDialog.dismiss();
        if (s != null){
            // postRequest sets state 1 or 2; any other value leaves the form untouched.
            switch (UserBookingTabletFragment.getRequestState(fragment)) {
                case 1: {
                    this.dialog.dismiss();
                    Toast.makeText(UserBookingTabletFragment.getFragmentContext(fragment), UserBookingTabletFragment.getFragmentContext(this.fragment).getResources().getString(R.string.reservas_solicitada), Toast.LENGTH_SHORT).show();
                    try {
                        // refresh runs before the reload, the same order RemoteUpdateReceiver
                        // uses, since LoadBookingsTask appends to the fragment's lists.
                        UserBookingTabletFragment.refresh(this.fragment);
                        final LoadBookingsTask loadBookingsTask2 = new LoadBookingsTask(this.fragment);
                        // The follow-up load has no progress dialog of its own, so it never
                        // touches the fragment's progressDialog that was just dismissed.
                        loadBookingsTask2.showProgress = false;
                        loadBookingsTask2.execute(new String[]{"https://www.booking-api.example/api/booking/index"});
                    } catch (Exception ex) {
                    }
                    break;
                }
                case 2:
                    Toast.makeText(UserBookingTabletFragment.getFragmentContext(fragment), (CharSequence) "Error!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    public final void enableProgress() {
        this.showProgress = true;
    }

    public final void setReservation(final String reservationData) {
        this.reservationData = reservationData;
    }

    public final void setDialog(final Dialog dialog2) {
        this.dialog = dialog2;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.showProgress) {
            this.fragment.progressDialog = new ProgressDialog(UserBookingTabletFragment.getFragmentContext(fragment));
            this.fragment.progressDialog.setTitle((CharSequence) UserBookingTabletFragment.getFragmentContext(this.fragment).getResources().getString(R.string.create_reservations));
            this.fragment.progressDialog.setMessage((CharSequence) UserBookingTabletFragment.getFragmentContext(this.fragment).getResources().getString(R.string.procesando));
            this.fragment.progressDialog.setCancelable(false);
            this.fragment.progressDialog.show();
        }
    }

    /**
     * Posts URL-encoded UTF-8 form fields with the API key header to array[0]. The body is read
     * before the status check, so a non-200 reply still returns its body. idConfig comes from
     * getSelectedValue, the counterpart of the setSelectedValue call LoadBookingsTask makes with
     * the response id.
     */
    private String postRequest(final String... array) {
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpPost httpPost = new HttpPost(array[0]);
        httpPost.addHeader("X-API-KEY", UserBookingTabletFragment.getApiKey(fragment));
        String entityUtils = "";
        try {
            final List nameValuePairs = new ArrayList<>(2);// initial capacity
            nameValuePairs.add(new BasicNameValuePair("idUser", UserBookingTabletFragment.getDeviceId(this.fragment)));
            nameValuePairs.add(new BasicNameValuePair("idConfig", UserBookingTabletFragment.getSelectedValue(this.fragment)));
            nameValuePairs.add(new BasicNameValuePair("reservation", this.reservationData));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            final HttpResponse execute = httpClient.execute(httpPost);
            entityUtils = EntityUtils.toString(execute.getEntity());
            if (execute.getStatusLine().getStatusCode() == 200) {
                UserBookingTabletFragment.setRequestState(fragment, 1);
            } else {
                UserBookingTabletFragment.setRequestState(fragment, 2);
            }
        } catch (final ClientProtocolException ex) {
            UserBookingTabletFragment.setRequestState(fragment, 2);
        } catch (final IOException ex2) {
            UserBookingTabletFragment.setRequestState(fragment, 2);
        }
        // On a protocol or I/O failure "" is returned, and the request state is set to 2.
        return entityUtils;
    }
}
