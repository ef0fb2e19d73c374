/*
 * Posts the device id, the configuration id stored by BookingLoadTask and the caller's reservation
 * text. postRequest stores request state 1 on the activity for HTTP 200 and 2 for any other code
 * or a failed request; onPostExecute then acts on that state on the UI thread. On success it
 * closes the caller's form dialog, shows a confirmation, clears the activity's bookings and starts
 * a fresh BookingLoadTask without a progress dialog; on state 2 it only shows an error toast.
 * setDialog and setReservation belong before execute.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.UserBookingActivity;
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
 * Version movil de CreateReservationTask: envia la reserva (idUser, idConfig, reservation) a
 * booking/createReservation; con HTTP 200 cierra el formulario y recarga las reservas.
 */
public final class BookingSubmitTask extends AsyncTask {
    final UserBookingActivity activity;
    private boolean showProgress;
    /**
     * Sent as-is in the form body; it starts empty, so without setReservation an empty value is
     * sent.
     */
    private String reservationData;
    /**
     * Closed only on success, so it must be set before a 200 reply arrives.
     */
    private Dialog dialog;

    public BookingSubmitTask(final UserBookingActivity activity) {
        this.showProgress = false;
        this.reservationData = "";
        this.activity = activity;
    }

    protected final Object doInBackground(final Object[] array) {
        // Same copy into a String array as in BookingLoadTask; the first element is the URL.
        return this.postRequest(java.util.Arrays.copyOf(array, array.length, String[].class));
    }

    protected final void onPostExecute(final Object o) {
        final String s = (String) o;
        super.onPostExecute((Object) s);
        // Dismissed without a showProgress check, so the activity's progressDialog must already
        // exist, normally from enableProgress.
        this.activity.progressDialog.dismiss();
        if (s != null){
            switch (UserBookingActivity.getRequestState(activity)) {
                case 1: {
                    // On failure the form dialog stays open.
                    this.dialog.dismiss();
                    Toast.makeText(UserBookingActivity.resolveContext(activity), UserBookingActivity.resolveContext(this.activity).getResources().getString(R.string.reservas_solicitada), Toast.LENGTH_SHORT).show();
                    try {
                        // Cleared first because BookingLoadTask appends to the booking list rather
                        // than replacing it.
                        UserBookingActivity.clearBookings(this.activity);
                        final BookingLoadTask loadBookingsTask2 = new BookingLoadTask(this.activity);
                        // The reload shows no dialog of its own.
                        loadBookingsTask2.showProgress = false;
                        // The reload writes the shared request state again and re-parses the
                        // configuration and reservations.
                        loadBookingsTask2.execute(new String[]{"http://www.booking-api.example/api/booking/index"});
                    } catch (Exception ex) {
                    }
                    break;
                }
                case 2:
                    Toast.makeText(UserBookingActivity.resolveContext(activity), (CharSequence) "Error!", Toast.LENGTH_SHORT).show();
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
            this.activity.progressDialog = new ProgressDialog(UserBookingActivity.resolveContext(activity));
            this.activity.progressDialog.setTitle((CharSequence) UserBookingActivity.resolveContext(this.activity).getResources().getString(R.string.create_reservations));
            this.activity.progressDialog.setMessage((CharSequence) UserBookingActivity.resolveContext(this.activity).getResources().getString(R.string.procesando));
            this.activity.progressDialog.setCancelable(false);
            this.activity.progressDialog.show();
        }
    }

    private String postRequest(final String... array) {
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpPost httpPost = new HttpPost(array[0]);
        httpPost.addHeader("X-API-KEY", UserBookingActivity.getApiKey(activity));
        String entityUtils = "";
        try {
            // Three pairs are added; the 2 only sizes the list's initial array.
            final List nameValuePairs = new ArrayList<>(2);
            nameValuePairs.add(new BasicNameValuePair("idUser", UserBookingActivity.getDeviceId(this.activity)));
            nameValuePairs.add(new BasicNameValuePair("idConfig", UserBookingActivity.getSelectedValue(this.activity)));
            nameValuePairs.add(new BasicNameValuePair("reservation", this.reservationData));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            final HttpResponse execute = httpClient.execute(httpPost);
            entityUtils = EntityUtils.toString(execute.getEntity());
            if (execute.getStatusLine().getStatusCode() == 200) {
                UserBookingActivity.setRequestState(activity, 1);
            } else {
                UserBookingActivity.setRequestState(activity, 2);
            }
        } catch (final ClientProtocolException ex) {
            // Failures also set state 2, so a lost connection ends in the error toast rather than
            // in whatever state was stored before.
            UserBookingActivity.setRequestState(activity, 2);
        } catch (final IOException ex2) {
            UserBookingActivity.setRequestState(activity, 2);
        }
        return entityUtils;
    }
}
