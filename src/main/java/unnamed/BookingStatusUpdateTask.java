/*
 * Sends an accept or reject decision for one booking to the server in the background, then moves
 * the booking between the fragment's pending, accepted and rejected lists. Before execute, the
 * caller sets the booking, its id, the status string and the dialog; execute's first parameter is
 * the POST URL. sendStatusUpdate stores the outcome in the fragment's request state. onPostExecute
 * reads that state together with the booking's code status (0 pending, 1 accepted, 2 rejected) to
 * decide which lists and layouts to redraw.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.tablet.fragments.AdminBookingTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class BookingStatusUpdateTask extends AsyncTask {
    private boolean cancelled = false;
    /**
     * Supplied by the caller and dismissed after request state 1 or 2, so it must be set before
     * execute or those branches throw.
     */
    private Dialog dialog;
    /**
     * Sent as the idBooking form value, so an empty string is posted if it is never set.
     */
    private String bookingId = "";
    /**
     * Sent as the form status. "1" moves the booking toward accepted and "2" toward rejected; any
     * other value still dismisses the dialog on success, without a toast or list change.
     */
    private String status = "";
    /**
     * The list remove calls find this booking by equals, so it must match an element the
     * fragment's lists hold, or remove leaves those lists unchanged while the add still happens.
     */
    private UserBooking booking;
    final AdminBookingTabletFragment fragment;

    public BookingStatusUpdateTask(AdminBookingTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        // Retypes AsyncTask's Object[] into String[] for the varargs method; a non-String element
        // throws ArrayStoreException.
        return this.sendStatusUpdate(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        super.onPostExecute((String) result);
        this.fragment.progressDialog.dismiss();
        // sendStatusUpdate starts from an empty string, so a caught failure still reaches the
        // switch, where it takes the error state.
        if (result != null) {
            // The branch comes from the request state set in sendStatusUpdate: 1 after an HTTP 200, 2
            // after any other status. Any other value does nothing and leaves the dialog open.
            switch (AdminBookingTabletFragment.getRequestState(fragment)) {
                case 1:
                    // Accepting a pending booking (code 0) moves it from pending to accepted and
                    // records old code 0. Accepting a rejected one (code 2) moves it from rejected
                    // to accepted. A booking already at code 1 changes no list but still gets the
                    // accepted toast.
                    if (this.status.equals("1")) {
                        if (this.booking.getCodeStatus() == 0) {
                            booking.setCodeStatus(1);
                            booking.setOldCodeStatus(0);
                            AdminBookingTabletFragment.getPendingBookings(fragment).remove(this.booking);
                            AdminBookingTabletFragment.getAcceptedBookings(fragment).add(this.booking);
                            // Both affected row containers are emptied before the populate
                            // triggers run against the updated lists.
                            AdminBookingTabletFragment.getPendingList(fragment).removeAllViews();
                            AdminBookingTabletFragment.getAcceptedList(fragment).removeAllViews();
                            AdminBookingTabletFragment.triggerPopulatePending(fragment);
                            AdminBookingTabletFragment.triggerPopulateAccepted(fragment);
                            // A section left empty gets its section background drawable; a section
                            // that still has bookings keeps its current background.
                            if (AdminBookingTabletFragment.getPendingBookings(fragment).size() == 0) {
                                AdminBookingTabletFragment.getPendingLayout(fragment).setBackgroundDrawable(AdminBookingTabletFragment.contextOf(fragment).getResources().getDrawable(R.drawable.bg_booking_pendientes_layout));
                            }
                            if (AdminBookingTabletFragment.getAcceptedBookings(fragment).size() == 0) {
                                AdminBookingTabletFragment.getAcceptedLayout(fragment).setBackgroundDrawable(AdminBookingTabletFragment.contextOf(fragment).getResources().getDrawable(R.drawable.bg_booking_aceptadas_layout));
                            }
                        } else if (this.booking.getCodeStatus() == 2) {
                            this.booking.setCodeStatus(1);
                            AdminBookingTabletFragment.getRejectedBookings(fragment).remove(this.booking);
                            AdminBookingTabletFragment.getAcceptedBookings(fragment).add(this.booking);
                            AdminBookingTabletFragment.getRejectedList(fragment).removeAllViews();
                            AdminBookingTabletFragment.getAcceptedList(fragment).removeAllViews();
                            AdminBookingTabletFragment.triggerPopulateRejected(fragment);
                            AdminBookingTabletFragment.triggerPopulateAccepted(fragment);
                            if (AdminBookingTabletFragment.getRejectedBookings(fragment).size() == 0) {
                                AdminBookingTabletFragment.getRejectedLayout(fragment).setBackgroundDrawable(AdminBookingTabletFragment.contextOf(fragment).getResources().getDrawable(R.drawable.bg_booking_rechazadas_layout));
                            }
                            if (AdminBookingTabletFragment.getAcceptedBookings(fragment).size() == 0) {
                                AdminBookingTabletFragment.getAcceptedLayout(fragment).setBackgroundDrawable(AdminBookingTabletFragment.contextOf(fragment).getResources().getDrawable(R.drawable.bg_booking_aceptadas_layout));
                            }
                        }
                        Toast.makeText(AdminBookingTabletFragment.contextOf(fragment), AdminBookingTabletFragment.contextOf(fragment).getResources().getString(R.string.reservas_aceptada), Toast.LENGTH_SHORT).show();
                    } else if (this.status.equals("2")) {
                        // Rejecting mirrors accepting: a pending (0) or accepted (1) booking moves
                        // to rejected, and a booking already at code 2 changes no list.
                        if (this.booking.getCodeStatus() == 0) {
                            this.booking.setCodeStatus(2);
                            AdminBookingTabletFragment.getPendingBookings(fragment).remove(this.booking);
                            AdminBookingTabletFragment.getRejectedBookings(fragment).add(this.booking);
                            AdminBookingTabletFragment.getPendingList(fragment).removeAllViews();
                            AdminBookingTabletFragment.getRejectedList(fragment).removeAllViews();
                            AdminBookingTabletFragment.triggerPopulatePending(fragment);
                            AdminBookingTabletFragment.triggerPopulateRejected(fragment);
                            if (AdminBookingTabletFragment.getPendingBookings(fragment).size() == 0) {
                                AdminBookingTabletFragment.getPendingLayout(fragment).setBackgroundDrawable(AdminBookingTabletFragment.contextOf(fragment).getResources().getDrawable(R.drawable.bg_booking_pendientes_layout));
                            }
                            if (AdminBookingTabletFragment.getRejectedBookings(fragment).size() == 0) {
                                AdminBookingTabletFragment.getRejectedLayout(fragment).setBackgroundDrawable(AdminBookingTabletFragment.contextOf(fragment).getResources().getDrawable(R.drawable.bg_booking_rechazadas_layout));
                            }
                        } else if (this.booking.getCodeStatus() == 1) {
                            this.booking.setCodeStatus(2);
                            AdminBookingTabletFragment.getAcceptedBookings(fragment).remove(this.booking);
                            AdminBookingTabletFragment.getRejectedBookings(fragment).add(this.booking);
                            AdminBookingTabletFragment.getRejectedList(fragment).removeAllViews();
                            AdminBookingTabletFragment.getAcceptedList(fragment).removeAllViews();
                            AdminBookingTabletFragment.triggerPopulateRejected(fragment);
                            AdminBookingTabletFragment.triggerPopulateAccepted(fragment);
                            if (AdminBookingTabletFragment.getRejectedBookings(fragment).size() == 0) {
                                AdminBookingTabletFragment.getRejectedLayout(fragment).setBackgroundDrawable(AdminBookingTabletFragment.contextOf(fragment).getResources().getDrawable(R.drawable.bg_booking_rechazadas_layout));
                            }
                            if (AdminBookingTabletFragment.getAcceptedBookings(fragment).size() == 0) {
                                AdminBookingTabletFragment.getAcceptedLayout(fragment).setBackgroundDrawable(AdminBookingTabletFragment.contextOf(fragment).getResources().getDrawable(R.drawable.bg_booking_aceptadas_layout));
                            }
                        }
                        // The rejected toast shows whenever status is "2", even when no list
                        // moved.
                        Toast.makeText(AdminBookingTabletFragment.contextOf(fragment), AdminBookingTabletFragment.contextOf(fragment).getResources().getString(R.string.reservas_rechazada), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                    return;
                case 2:
                    // Any non-200 status or caught exception ends here with a generic toast, and
                    // the booking and its lists stay as they were.
                    Toast.makeText(AdminBookingTabletFragment.contextOf(fragment), "Error!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                default:
                    return;
            }
        }
    }

    public final void cancel() {
        cancelled = true;
    }

    public final void setStatus(String s) {
        this.status = s;
    }

    public final void setDialog(Dialog dialog2) {
        this.dialog = dialog2;
    }

    public final void setBookingId(String bookingId2) {
        this.bookingId = bookingId2;
    }

    public final void setBooking(UserBooking booking2) {
        this.booking = booking2;
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        if (cancelled) {
            fragment.progressDialog = new ProgressDialog(AdminBookingTabletFragment.contextOf(fragment));
            fragment.progressDialog.setTitle(AdminBookingTabletFragment.contextOf(fragment).getResources().getString(R.string.update_reservations));
            fragment.progressDialog.setMessage(AdminBookingTabletFragment.contextOf(fragment).getResources().getString(R.string.procesando));
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();
        }
    }

    private String sendStatusUpdate(String... strArr) {
        String respStr = "";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(strArr[0]);
        // The fragment's API key goes in the X-API-KEY header.
        httpPost.addHeader("X-API-KEY", AdminBookingTabletFragment.getApiKey(this.fragment));
        try {
            // The form carries three fields: idUser from the fragment's device id, then idBooking
            // and status, URL-encoded as UTF-8.
            List nameValuePairs = new ArrayList(2);
            nameValuePairs.add(new BasicNameValuePair("idUser", AdminBookingTabletFragment.getDeviceId(fragment)));
            nameValuePairs.add(new BasicNameValuePair("idBooking", this.bookingId));
            nameValuePairs.add(new BasicNameValuePair("status", this.status));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = httpclient.execute(httpPost);
            // The body is read before the status is checked, so it is returned whatever the status
            // code.
            respStr = EntityUtils.toString(response.getEntity());
            // A completed response sets the request state from its status code. A caught exception
            // sets the error state.
            if (response.getStatusLine().getStatusCode() == 200) {
                AdminBookingTabletFragment.setRequestState(fragment, 1);
            } else {
                AdminBookingTabletFragment.setRequestState(fragment, 2);
            }
        } catch (ClientProtocolException e) {
            AdminBookingTabletFragment.setRequestState(fragment, 2);
        } catch (IOException e2) {
            AdminBookingTabletFragment.setRequestState(fragment, 2);
        }
        return respStr;
    }
}
