/*
 * Reloads every booking list of AdminBookingActivity from the server. onPreExecute may show a
 * progress dialog kept in the activity's shared progressDialog field. requestBookings posts the
 * advertiser id and device id and records the HTTP outcome in the activity's request state.
 * onPostExecute rebuilds all five sections only when a body came back and that state is 1.
 * UpdateBookingTask sets and reads the same request state and progress dialog in the same way.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public final class FetchBookingsTask extends AsyncTask<String, String, String> {
    /**
     * Screen whose lists, section views, API key and request state this task reads and writes.
     */
    final AdminBookingActivity activity;

    /**
     * Gates both creating the activity's progress dialog in onPreExecute and dismissing it in
     * onPostExecute, so the two steps stay paired.
     */
    private boolean showProgress;

    public FetchBookingsTask(AdminBookingActivity adminBookingActivity) {
        this.showProgress = false;
        this.activity = adminBookingActivity;
    }


    @Override
    protected final String doInBackground(String... s) {
        return this.requestBookings(s);
    }

    @Override
    protected final void onPostExecute(final String s) {
        super.onPostExecute(s);
        if (this.showProgress) {
            this.activity.progressDialog.dismiss();
        }
        // A null body means the request threw; nothing is touched and the current lists stay as
        // they are.
        if (s != null) {
            // requestBookings sets the request state: 1 after HTTP 200, 2 after any other status. Other
            // values change nothing.
            switch (AdminBookingActivity.getRequestState(this.activity)) {
                case 1: {
                    // Every data list and view container is emptied before parsing, so the screen
                    // holds only this response's bookings and each populate call starts from an
                    // empty container.
                    AdminBookingActivity.getPendingBookings(this.activity).clear();
                    AdminBookingActivity.getAcceptedBookings(this.activity).clear();
                    AdminBookingActivity.getRejectedBookings(this.activity).clear();
                    AdminBookingActivity.getCancelledBookings(this.activity).clear();
                    AdminBookingActivity.getExpiredBookings(this.activity).clear();
                    AdminBookingActivity.getAcceptedList(this.activity).removeAllViews();
                    AdminBookingActivity.getCancelledList(this.activity).removeAllViews();
                    AdminBookingActivity.getPendingList(this.activity).removeAllViews();
                    AdminBookingActivity.getExpiredList(this.activity).removeAllViews();
                    AdminBookingActivity.getRejectedList(this.activity).removeAllViews();
                    AdminBookingActivity.runParseBookings(this.activity, s);
                    AdminBookingActivity.runPopulatePendingViews(this.activity);
                    AdminBookingActivity.runPopulateAcceptedViews(this.activity);
                    AdminBookingActivity.runPopulateRejectedViews(this.activity);
                    AdminBookingActivity.runPopulateCancelledViews(this.activity);
                    AdminBookingActivity.runPopulateExpiredViews(this.activity);
                    break;
                }

            }
        }
    }

    /**
     * BookingUpdateReceiver calls this so its background refreshes run without a dialog; it must
     * be called before execute to have any effect.
     */
    public final void disableProgress() {
        this.showProgress = false;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The dialog is non-cancelable and is stored in the activity's progressDialog field,
        // replacing whatever that field held.
        if (this.showProgress) {
            this.activity.progressDialog = new ProgressDialog(AdminBookingActivity.getContext(this.activity));
            this.activity.progressDialog.setTitle(AdminBookingActivity.getContext(this.activity).getResources().getString(R.string.check_reservations));
            this.activity.progressDialog.setMessage(AdminBookingActivity.getContext(this.activity).getResources().getString(R.string.procesando));
            this.activity.progressDialog.setCancelable(false);
            this.activity.progressDialog.show();
        }
    }

    /**
     * Only urls[0] is used. The body is read whatever the status code, and becomes null if the
     * request throws. The request state is written on the background thread and read in
     * onPostExecute.
     */
    private String requestBookings(String... urls) {
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpPost httpPost = new HttpPost(urls[0]);
        httpPost.addHeader("X-API-KEY", AdminBookingActivity.getApiKey(this.activity));
        String body = "";
        try {
            final List<NameValuePair> list = new ArrayList<NameValuePair>(2);
            // The form fields are idAdvertiser, taken from the app config, and idUser, taken from
            // the activity's device id, encoded as UTF-8.
            list.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(AdminBookingActivity.getContext(this.activity)).advertiserId)));
            list.add(new BasicNameValuePair("idUser", AdminBookingActivity.getDeviceId(this.activity)));
            httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
            final HttpResponse response = httpClient.execute(httpPost);
            // If the request throws, the state is not written and keeps the last request's value;
            // the null body stops onPostExecute from acting on it.
            body = EntityUtils.toString(response.getEntity());
            if (response.getStatusLine().getStatusCode() == 200) {
                AdminBookingActivity.setRequestState(this.activity, 1);
            } else {
                AdminBookingActivity.setRequestState(this.activity, 2);
            }
        } catch (ClientProtocolException ex) {
            body = null;
        } catch (IOException ex) {
            body = null;
        }
        return body;
    }
}
