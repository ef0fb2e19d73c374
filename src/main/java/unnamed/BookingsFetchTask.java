/*
 * Fetches bookings in the background and opens a booking screen based on the HTTP status of the
 * reply. onPreExecute reads the API key and device id from the default shared preferences on the
 * UI thread. doInBackground then posts them to the URL given as the first execute argument and
 * turns the status into resultCode. onPostExecute reads resultCode back on the UI thread. A 200 or
 * 403 stores the admin flag and shows the admin or user fragment for categoryId; a 400 or 404
 * shows the response body in a toast. Any other outcome does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.AdminBookingTabletFragment;
import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class BookingsFetchTask extends AsyncTask<String, String, String> {
    Context context;
    private SharedPreferences prefs;
    private String apiKey;
    private String deviceId;
    private int statusOk = 200;
    private int statusBadRequest = 400;
    private int statusForbidden = 403;
    private int statusNotFound = 404;
    /**
     * 0 means no handled status; 1, 2, 3 and 4 stand for 200, 400, 403 and 404. It is written on
     * the background thread and read only in onPostExecute, after doInBackground has returned.
     */
    private int resultCode = 0;
    private String url = "http://www.reservations.example/api/booking/getReservations";
    /**
     * Appended to the fragment tag and passed as the category extra, so each category gets its own
     * tag string.
     */
    private int categoryId;

    public BookingsFetchTask(Context activityContext, int parentCategoryId) {
        super();
        context = activityContext;
        this.categoryId = parentCategoryId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Must run before doInBackground, which sends apiKey and deviceId. prefs is kept because
        // onPostExecute edits it. Missing keys give empty strings rather than null.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        apiKey = prefs.getString("X-API-KEY", "");
        deviceId = prefs.getString("id_device", "");

    }

    @Override
    protected String doInBackground(String... args) {
        // The caller must pass the endpoint as the first argument; execute() with no arguments
        // makes args[0] throw ArrayIndexOutOfBoundsException.
        return fetchReservations(args);
    }

    private String fetchReservations(String... args) {
        // Stays null when the request throws, and the caught exceptions also leave resultCode at
        // 0.
        String response = null;

        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(args[0]);
        httpPost.addHeader("X-API-KEY", apiKey);

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(context).advertiserId)));
            nameValuePairs.add(new BasicNameValuePair("idUser", deviceId));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // Execute HTTP Post Request
            HttpResponse resPost = httpclient.execute(httpPost);
            StatusLine statusLine = resPost.getStatusLine();

            // the body is read for every status: the 400/404 toasts show it
            response = EntityUtils.toString(resPost.getEntity());
            // Statuses other than these four, such as 500, keep resultCode at 0, so the body read
            // above is returned but never used.
            if (statusLine.getStatusCode() == statusOk) {
                resultCode = 1;
            }
            else if (statusLine.getStatusCode() == statusBadRequest) {
                resultCode = 2;
            }
            else if (statusLine.getStatusCode() == statusForbidden) {
                resultCode = 3;
            }
            else if (statusLine.getStatusCode() == statusNotFound) {
                resultCode = 4;
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        // The returned string reaches onPostExecute as its parameter: the JSON for the admin
        // fragment or the text for the 400/404 toasts.
        return response;
    }

    @Override
    protected void onPostExecute(String parameter) {
        super.onPostExecute(parameter);

        Intent intent = new Intent();
        SharedPreferences.Editor editor = prefs.edit();

        // With resultCode 0 no case matches and the screen stays as it is.
        switch (resultCode) {
            case 1:
                // commit() writes synchronously, so isAdmin is saved before the fragment is shown
                // and can read it.
                editor.putBoolean("isAdmin", true);
                editor.commit();

                AdminBookingTabletFragment adminBookingFragment = new AdminBookingTabletFragment();
                // Create bundle
                Bundle adminData = new Bundle();
                // For categoryId 7 this gives "booking_admin_fragment,7", the same string stored
                // in NavigationState.currentFragmentTag below. The two must match for the tag to
                // describe the shown fragment.
                adminData.putString("id_fragment", "booking_admin_fragment," + this.categoryId);
                // Only the admin fragment receives the raw response; the user fragment for 403
                // gets no reservation JSON.
                adminData.putString("json_info_reservations", parameter);
                adminData.putInt("com.bridario.puublix2.extra.category_id", this.categoryId);
                adminBookingFragment.setArguments(adminData);

                // The cast below requires context to be a MainActivityTablet; any other Context
                // throws ClassCastException.
                NavigationState.currentFragmentTag = "booking_admin_fragment," + this.categoryId;
                ((MainActivityTablet)context).showFragment(adminBookingFragment);
                break;
            case 2:
                Toast.makeText(this.context, parameter, Toast.LENGTH_LONG).show();
                break;
            case 3:
                // A 403 is treated as a non-admin user, not as an error: the flag is cleared and
                // the user booking fragment opens.
                editor.putBoolean("isAdmin", false);
                editor.commit();

                UserBookingTabletFragment userBookingFragment = new UserBookingTabletFragment();
                // Create bundle
                Bundle data = new Bundle();
                data.putString("id_fragment", "booking_user_fragment," + this.categoryId);
                data.putInt("com.bridario.puublix2.extra.category_id", this.categoryId);
                userBookingFragment.setArguments(data);

                NavigationState.currentFragmentTag = "booking_user_fragment," + this.categoryId;
                ((MainActivityTablet)context).showFragment(userBookingFragment);
                break;
            case 4:
                Toast.makeText(this.context, parameter, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
