/*
 * Serves either a tablet fragment or a phone activity: exactly one of the two fields is non-null,
 * and every context, API key, device id and redraw call picks the side that is set. The background
 * step returns only the HTTP status code, or 0 on an I/O error, so the response body is never
 * read. setStatus, setBookingId and setBooking must be called before execute: the post sends
 * status and bookingId, and onPostExecute parses status into the booking.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;
import net.bridario.core.v2.ui.UserBookingActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * El usuario cambia el estado de una reserva suya (anularla: "3") con booking/changeStatus
 * (idUser, idBooking, status). Con HTTP 200 la reserva toma el nuevo estado y se redibuja la lista
 * de UserBookingTabletFragment o UserBookingActivity; si no, un toast de error.
 */
public final class BookingStatusTask extends AsyncTask<String, Void, Integer> {
    final UserBookingTabletFragment fragment;
    final UserBookingActivity activity;
    /**
     * status must be a decimal integer string, because it is parsed with Integer.parseInt after a
     * 200 reply.
     */
    private String status = "", bookingId = "";
    /**
     * In-memory booking updated on success; it must be set before a 200 reply arrives.
     */
    private UserBooking booking;
    private boolean showProgress = false;
    private ProgressDialog progressDialog;

    public BookingStatusTask(UserBookingTabletFragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public BookingStatusTask(UserBookingActivity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    public void setStatus(String status) { this.status = status; }
    public void setBookingId(String bookingId) { this.bookingId = bookingId; }
    public void setBooking(UserBooking booking) { this.booking = booking; }
    /** Muestra el dialogo de progreso mientras se envia la anulacion (tableta). */
    public void markCancelled() { showProgress = true; }
    /**
     * Same effect as markCancelled.
     */
    public void enableProgress() { showProgress = true; }

    /**
     * Activity context when built from an activity, otherwise the fragment's context.
     */
    private Context context() {
        return activity != null ? UserBookingActivity.resolveContext(activity) : UserBookingTabletFragment.getFragmentContext(fragment);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            progressDialog = new ProgressDialog(context());
            progressDialog.setTitle(context().getResources().getString(R.string.update_reservations));
            progressDialog.setMessage(context().getResources().getString(R.string.procesando));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Integer doInBackground(String... urls) {
        HttpPost post = new HttpPost(urls[0]);
        post.addHeader("X-API-KEY", activity != null ? UserBookingActivity.getApiKey(activity) : UserBookingTabletFragment.getApiKey(fragment));
        List<NameValuePair> list = new ArrayList<NameValuePair>(3);
        list.add(new BasicNameValuePair("idUser", activity != null ? UserBookingActivity.getDeviceId(activity) : UserBookingTabletFragment.getDeviceId(fragment)));
        list.add(new BasicNameValuePair("idBooking", bookingId));
        list.add(new BasicNameValuePair("status", status));
        try {
            post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(post);
            return response.getStatusLine().getStatusCode();
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // The dialog is null when progress was not enabled, hence the null check.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // If the fragment is no longer added, nothing further runs, so no toast or redraw touches
        // a detached fragment.
        if (fragment != null && !fragment.isAdded()) return;
        // Any code other than 200, including 0 from a failed connection, shows the error toast and
        // leaves the booking unchanged.
        if (code != 200) {
            Toast.makeText(context(), "Error!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The booking's status is set before the redraw so the rebuilt list shows it; the toast
        // always uses the anulada text, whatever status was sent.
        booking.setCodeStatus(Integer.parseInt(status));
        Toast.makeText(context(), context().getResources().getString(R.string.anulada), Toast.LENGTH_SHORT).show();
        if (activity != null) {
            // Existing rows are cleared before populateBookings runs.
            UserBookingActivity.getBookingsLayout(activity).removeAllViews();
            UserBookingActivity.populateBookings(activity);
        } else {
            UserBookingTabletFragment.getBookingsLayout(fragment).removeAllViews();
            UserBookingTabletFragment.populateBookings(fragment);
        }
    }
}
