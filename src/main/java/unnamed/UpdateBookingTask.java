/*
 * Sends an accept or reject decision for one booking and moves it between the admin screen's
 * lists. The caller sets the booking, its id, the status string and the dialog to close, may
 * enable the progress dialog, then executes with the endpoint URL. sendStatusUpdate posts the
 * device id, booking id and status and sets the activity's shared request state. On state 1,
 * onPostExecute moves the booking object from its current list to the accepted or rejected one,
 * redraws both affected sections and shows a toast; on state 2 it shows an error toast. In both
 * states the caller's dialog is dismissed.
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
import net.bridario.core.v2.ui.AdminBookingActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class UpdateBookingTask extends AsyncTask<String, String, String> {
    /**
     * Screen whose booking lists, section views, request state and progress dialog this task
     * updates.
     */
    final AdminBookingActivity activity;
    /**
     * Set by setDialog before execute; dismissed in states 1 and 2.
     */
    private Dialog dialog;
    /**
     * Sent as idBooking; it stays the empty string if setBookingId is never called.
     */
    private String bookingId;
    /**
     * The in-memory booking moved between lists. It is read only in state 1 with status "1" or
     * "2", so it must be set before execute in those cases.
     */
    private UserBooking booking;
    private boolean showProgress;
    /**
     * Decision sent as the status field. On success "1" accepts and "2" rejects; any other value
     * is sent unchanged and, on state 1, only closes the dialog, with no toast.
     */
    private String status;

    public UpdateBookingTask(AdminBookingActivity adminBookingActivity) {
        this.showProgress = false;
        this.bookingId = "";
        this.status = "";
        this.activity = adminBookingActivity;
    }


    @Override
    protected final String doInBackground(String... s) {
        return this.sendStatusUpdate(s);
    }

    @Override
    protected final void onPostExecute(String s) {
        super.onPostExecute(s);
        // The activity's progress dialog is dismissed first, whatever the outcome.
        this.activity.progressDialog.dismiss();
        if (s != null) {
            // State 1 means HTTP 200 and 2 means any other status or a failed request. Any other state leaves
            // the caller's dialog open.
            switch (AdminBookingActivity.getRequestState(this.activity)) {
                case 1: {
                    // Accept: a booking with code 0 leaves the pending list, and one with code 2
                    // leaves the rejected list. Any other code changes no list but still shows the
                    // toast.
                    if (this.status.equals("1")) {
                        if (booking.getCodeStatus() == 0) {
                            booking.setCodeStatus(1);
                            // Only the pending-to-accepted move records the previous code.
                            booking.setOldCodeStatus(0);
                            AdminBookingActivity.getPendingBookings(this.activity).remove(booking);
                            AdminBookingActivity.getAcceptedBookings(this.activity).add(booking);
                            // Both containers are emptied before repopulating, so the populate
                            // calls start from empty views.
                            AdminBookingActivity.getPendingList(this.activity).removeAllViews();
                            AdminBookingActivity.getAcceptedList(this.activity).removeAllViews();
                            AdminBookingActivity.runPopulatePendingViews(this.activity);
                            AdminBookingActivity.runPopulateAcceptedViews(this.activity);

                            // A section whose list is now empty gets its plain background
                            // drawable.
                            if (AdminBookingActivity.getPendingBookings(this.activity).size() == 0) {
                                AdminBookingActivity.getPendingLayout(this.activity).setBackgroundDrawable(AdminBookingActivity.getContext(this.activity).getResources().getDrawable(R.drawable.bg_booking_pendientes_layout));
                            }
                            if (AdminBookingActivity.getAcceptedBookings(this.activity).size() == 0) {
                                AdminBookingActivity.getAcceptedLayout(this.activity).setBackgroundDrawable(AdminBookingActivity.getContext(this.activity).getResources().getDrawable(R.drawable.bg_booking_aceptadas_layout));
                            }
                        } else if (booking.getCodeStatus() == 2) {
                            booking.setCodeStatus(1);
                            AdminBookingActivity.getRejectedBookings(this.activity).remove(booking);
                            AdminBookingActivity.getAcceptedBookings(this.activity).add(booking);
                            AdminBookingActivity.getRejectedList(this.activity).removeAllViews();
                            AdminBookingActivity.getAcceptedList(this.activity).removeAllViews();
                            AdminBookingActivity.runPopulateRejectedViews(this.activity);
                            AdminBookingActivity.runPopulateAcceptedViews(this.activity);

                            if (AdminBookingActivity.getRejectedBookings(this.activity).size() == 0) {
                                AdminBookingActivity.getRejectedLayout(this.activity).setBackgroundDrawable(AdminBookingActivity.getContext(this.activity).getResources().getDrawable(R.drawable.bg_booking_rechazadas_layout));
                            }
                            if (AdminBookingActivity.getAcceptedBookings(this.activity).size() == 0) {
                                AdminBookingActivity.getAcceptedLayout(this.activity).setBackgroundDrawable(AdminBookingActivity.getContext(this.activity).getResources().getDrawable(R.drawable.bg_booking_aceptadas_layout));
                            }
                        }
                        // The accept toast shows after the checks above, whether or not a list
                        // changed.
                        Toast.makeText(AdminBookingActivity.getContext(this.activity), AdminBookingActivity.getContext(this.activity).getResources().getString(R.string.reservas_aceptada), Toast.LENGTH_SHORT).show();
                    } else if (status.equals("2")) {
                        if (booking.getCodeStatus() == 0) {
                            booking.setCodeStatus(2);
                            AdminBookingActivity.getPendingBookings(this.activity).remove(booking);
                            AdminBookingActivity.getRejectedBookings(this.activity).add(booking);
                            AdminBookingActivity.getPendingList(this.activity).removeAllViews();
                            AdminBookingActivity.getRejectedList(this.activity).removeAllViews();
                            AdminBookingActivity.runPopulatePendingViews(this.activity);
                            AdminBookingActivity.runPopulateRejectedViews(this.activity);

                            if (AdminBookingActivity.getPendingBookings(this.activity).size() == 0) {
                                AdminBookingActivity.getPendingLayout(this.activity).setBackgroundDrawable(AdminBookingActivity.getContext(this.activity).getResources().getDrawable(R.drawable.bg_booking_pendientes_layout));
                            }
                            if (AdminBookingActivity.getRejectedBookings(this.activity).size() == 0) {
                                AdminBookingActivity.getRejectedLayout(this.activity).setBackgroundDrawable(AdminBookingActivity.getContext(this.activity).getResources().getDrawable(R.drawable.bg_booking_rechazadas_layout));
                            }
                        } else if (booking.getCodeStatus() == 1) {
                            booking.setCodeStatus(2);
                            AdminBookingActivity.getAcceptedBookings(this.activity).remove(booking);
                            AdminBookingActivity.getRejectedBookings(this.activity).add(booking);
                            AdminBookingActivity.getRejectedList(this.activity).removeAllViews();
                            AdminBookingActivity.getAcceptedList(this.activity).removeAllViews();
                            AdminBookingActivity.runPopulateRejectedViews(this.activity);
                            AdminBookingActivity.runPopulateAcceptedViews(this.activity);

                            if (AdminBookingActivity.getRejectedBookings(this.activity).size() == 0) {
                                AdminBookingActivity.getRejectedLayout(this.activity).setBackgroundDrawable(AdminBookingActivity.getContext(this.activity).getResources().getDrawable(R.drawable.bg_booking_rechazadas_layout));
                            }
                            if (AdminBookingActivity.getAcceptedBookings(this.activity).size() == 0) {
                                AdminBookingActivity.getAcceptedLayout(this.activity).setBackgroundDrawable(AdminBookingActivity.getContext(this.activity).getResources().getDrawable(R.drawable.bg_booking_aceptadas_layout));
                            }
                        }
                        // The reject toast likewise shows whether or not a list changed.
                        Toast.makeText(AdminBookingActivity.getContext(this.activity), AdminBookingActivity.getContext(this.activity).getResources().getString(R.string.reservas_rechazada), Toast.LENGTH_SHORT).show();
                    }
                    // Closed after every state-1 outcome, including a status other than "1" or
                    // "2".
                    this.dialog.dismiss();
                    break;
                }

                // State 2 covers both a non-200 reply and a thrown request. A thrown request
                // leaves the body as "" rather than null, so this branch is still reached: a
                // timeout, for example, gives an "Error!" toast.
                case 2: {
                    Toast.makeText(AdminBookingActivity.getContext(this.activity), "Error!", Toast.LENGTH_SHORT).show();
                    this.dialog.dismiss();
                    break;
                }
            }
        }
    }

    /**
     * Must be called before execute, because onPreExecute reads the flag.
     */
    public final void enableProgress() {
        this.showProgress = true;
    }

    public final void setStatus(final String status) {
        this.status = status;
    }

    public final void setDialog(final Dialog dialog) {
        this.dialog = dialog;
    }

    public final void setBookingId(final String bookingId) {
        this.bookingId = bookingId;
    }

    public final void setBooking(final UserBooking booking) {
        this.booking = booking;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Creates a non-cancelable dialog in the activity's shared progressDialog field, the one
        // onPostExecute dismisses.
        if (this.showProgress) {
            this.activity.progressDialog = new ProgressDialog(AdminBookingActivity.getContext(this.activity));
            this.activity.progressDialog.setTitle(AdminBookingActivity.getContext(this.activity).getResources().getString(R.string.update_reservations));
            this.activity.progressDialog.setMessage(AdminBookingActivity.getContext(this.activity).getResources().getString(R.string.procesando));
            this.activity.progressDialog.setCancelable(false);
            this.activity.progressDialog.show();
        }
    }

    /**
     * Only urls[0] is used. Returns the response body whatever the status, or "" if the request
     * throws. The outcome travels through the request state, set on this background thread and
     * read in onPostExecute.
     */
    private String sendStatusUpdate(String... urls) {
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpPost httpPost = new HttpPost(urls[0]);
        httpPost.addHeader("X-API-KEY", AdminBookingActivity.getApiKey(this.activity));
        String body = "";
        try {
            final List<NameValuePair> list = new ArrayList<NameValuePair>(2);
            // Form fields idUser, idBooking and status, encoded as UTF-8; bookingId and status are
            // whatever the setters stored, "" by default.
            list.add(new BasicNameValuePair("idUser", AdminBookingActivity.getDeviceId(this.activity)));
            list.add(new BasicNameValuePair("idBooking", this.bookingId));
            list.add(new BasicNameValuePair("status", this.status));
            httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
            final HttpResponse response = httpClient.execute(httpPost);
            body = EntityUtils.toString(response.getEntity());
            if (response.getStatusLine().getStatusCode() == 200) {
                AdminBookingActivity.setRequestState(this.activity, 1);
            } else {
                AdminBookingActivity.setRequestState(this.activity, 2);
            }
        } catch (ClientProtocolException ex) {
            AdminBookingActivity.setRequestState(this.activity, 2);
        } catch (IOException ex) {
            AdminBookingActivity.setRequestState(this.activity, 2);
        }
        return body;
    }
}
