/*
 * Fetches the booking configuration and the user's reservations in the background and renders them
 * on the UI thread. postRequest posts the advertiser id and device id and returns the body,
 * storing request state 1 on the activity for HTTP 200 and 2 for other codes; onPostExecute acts
 * only on state 1. That state is an activity field that BookingSubmitTask also writes, so each
 * task reads the value stored last. Parsing fills the header, two attachment rows, the form field
 * list and the booking list, then calls populateBookings. The first execute argument is the URL;
 * any further arguments are ignored.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.booking.model.BookingField;
import net.bridario.core.v2.booking.model.InfoReservation;
import net.bridario.core.v2.booking.model.UserBooking;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version movil de LoadBookingsTask: carga la configuracion de reservas (booking/index) y las
 * reservas del usuario y rellena la cabecera, los adjuntos, los campos y la lista de UserBookingActivity.
 */
public final class BookingLoadTask extends AsyncTask {
    /**
     * Activity whose views, lists, progress dialog and request state this task reads and writes.
     */
    final UserBookingActivity activity;
    /**
     * Read in both onPreExecute and onPostExecute, so it must be set before execute for showing
     * and dismissing to stay paired.
     */
    boolean showProgress;

    public BookingLoadTask(UserBookingActivity activity) {
        this.showProgress = false;
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // AsyncTask is raw here, so the Object arguments are copied into a String array; a
        // non-String argument makes copyOf throw ArrayStoreException.
        return postRequest(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object o) {
        final String s = (String) o;
        super.onPostExecute(s);
        // The dialog exists only if onPreExecute created it, which needs the same flag.
        if (this.showProgress) {
            this.activity.progressDialog.dismiss();
        }
        if (s != null){
            final JSONObject jsonObject;
            // Only state 1 is handled; state 2 or any other value leaves the screen unchanged.
            switch (UserBookingActivity.getRequestState(activity)) {
                case 1: {
                    try {
                        jsonObject = new JSONObject(s);
                        // Stores the configuration id on the activity; BookingSubmitTask later
                        // sends getSelectedValue as idConfig.
                        UserBookingActivity.setSelectedValue(activity, jsonObject.getString("id"));
                        final String string = jsonObject.getString("title");
                        UserBookingActivity.getBookingTitle(activity).setText(string);
                        final String string2 = jsonObject.getString("desc");
                        UserBookingActivity.getBookingDescription(activity).setText(string2);
                        final String string3 = jsonObject.getString("header");
                        // The literal string "false" marks a missing header image; any other value
                        // is loaded as an image URI with the activity's image options.
                        if (!string3.equals("false")) {
                            UserBookingActivity.getBookingImage(activity).setVisibility(View.VISIBLE);
                            this.activity.imageLoader.displayImage(string3, UserBookingActivity.getBookingImage(activity), this.activity.imageOptions);
                        } else {
                            UserBookingActivity.getBookingImage(activity).setVisibility(View.GONE);
                        }
                        // opt1 is optional: when absent, optJSONObject returns null and the row is
                        // hidden. When present but its url is "false", the row shows only its
                        // label, with no tag or click listener.
                        final JSONObject optJSONObject = jsonObject.optJSONObject("opt1");
                        if (optJSONObject != null) {
                            UserBookingActivity.getFile1Layout(activity).setVisibility(View.VISIBLE);
                            final String string4 = optJSONObject.getString("label");
                            UserBookingActivity.getFile1Text(activity).setText(string4);
                            final String string5 = optJSONObject.getString("url");
                            if (!string5.equals("false")) {
                                // The extension is the text after the last dot, e.g. "report.docx"
                                // gives "docx"; with no dot, lastIndexOf is -1 and the whole URL
                                // is kept, which falls to the default case. Matching is
                                // case-sensitive, so "PNG" also takes the default.
                                final String substring = string5.substring(string5.lastIndexOf(".") + 1, string5.length());
                                switch (substring) {
                                    case "pdf":
                                    case "doc":
                                    case "xls":
                                    case "docx":
                                    case "xlsx":
                                        // Document extensions and the default case share one icon
                                        // text; only the four image extensions get the other.
                                        UserBookingActivity.getIcon1Text(activity).setText((CharSequence) "„");
                                        break;
                                    case "png":
                                    case "jpg":
                                    case "gif":
                                    case "jpeg":
                                        UserBookingActivity.getIcon1Text(activity).setText((CharSequence) "\\");
                                        break;
                                    default:
                                        UserBookingActivity.getIcon1Text(activity).setText((CharSequence) "„");
                                        break;
                                }
                                // The URL travels as the row's tag; the click listener is given
                                // only this task, not the URL.
                                UserBookingActivity.getFile1Layout(activity).setTag(string5);
                                UserBookingActivity.getFile1Layout(activity).setOnClickListener(new UrlClickListener2(this));
                            }
                        } else {
                            UserBookingActivity.getFile1Layout(activity).setVisibility(View.GONE);
                        }
                        // Same handling as opt1, for the second attachment row and its icon.
                        final JSONObject optJSONObject2 = jsonObject.optJSONObject("opt2");
                        if (optJSONObject2 != null) {
                            UserBookingActivity.getFile2Layout(activity).setVisibility(View.VISIBLE);
                            final String string6 = optJSONObject2.getString("label");
                            UserBookingActivity.getFile2Text(activity).setText(string6);
                            final String string7 = optJSONObject2.getString("url");
                            if (!string7.equals("false")) {
                                final String substring2 = string7.substring(string7.lastIndexOf(".") + 1, string7.length());
                                switch (substring2) {
                                    case "pdf":
                                    case "doc":
                                    case "xls":
                                    case "docx":
                                    case "xlsx":
                                        UserBookingActivity.getIcon2Text(activity).setText((CharSequence) "„");
                                        break;
                                    case "png":
                                    case "jpg":
                                    case "gif":
                                    case "jpeg":
                                        UserBookingActivity.getIcon2Text(activity).setText((CharSequence) "\\");
                                        break;
                                    default:
                                        UserBookingActivity.getIcon2Text(activity).setText((CharSequence) "„");
                                        break;
                                }
                                UserBookingActivity.getFile2Layout(activity).setTag(string7);
                                UserBookingActivity.getFile2Layout(activity).setOnClickListener(new UrlClickListener2(this));
                            }
                        } else {
                            UserBookingActivity.getFile2Layout(activity).setVisibility(View.GONE);
                        }
                        // "fields" is required: if it is missing, getJSONArray throws, the rest of
                        // the parsing, reservations included, is skipped, and populateBookings
                        // still runs.
                        final JSONArray jsonArray = jsonObject.getJSONArray("fields");
                        int length;
                        // The index advances through length = i + 1 at the end of the body, which
                        // is the same as i++.
                        for (int i = 0; i < jsonArray.length(); i = length) {
                            final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            final BookingField bookingField = new BookingField();
                            bookingField.setName(jsonObject2.getString("label"));
                            bookingField.setType(jsonObject2.getString("type"));
                            // required must be present and readable as a boolean; fixed defaults
                            // to false when absent.
                            bookingField.setRequired(jsonObject2.getBoolean("required"));
                            bookingField.setFixed(jsonObject2.optBoolean("fixed"));
                            // params is optional; when absent, setmParams is not called for this
                            // field.
                            final JSONArray optJSONArray = jsonObject2.optJSONArray("params");
                            if (optJSONArray != null) {
                                final ArrayList<String> list = new ArrayList<>();
                                for (int j = 0; j < optJSONArray.length(); ++j) {
                                    list.add(optJSONArray.getString(j));
                                }
                                bookingField.setmParams(list);
                            }
                            // Fields are appended to the activity's list; this task never clears
                            // it.
                            UserBookingActivity.getBookingFields(activity).add(bookingField);
                            length = i + 1;
                        }
                        final JSONArray jsonArray2 = jsonObject.getJSONArray("reservations");
                        int k = 0;
                        while (k < jsonArray2.length()) {
                            final JSONObject jsonObject3 = jsonArray2.getJSONObject(k);
                            final UserBooking userBooking = new UserBooking();
                            // date_txt must hold at least one space: "A B" gives date A and time
                            // B, and without a space split[1] is out of range.
                            final String[] split = jsonObject3.getString("date_txt").split(" ");
                            // The user name and device id come from saved preferences, defaulting
                            // to an empty string, not from the server reply.
                            userBooking.setUserBooking(UserBookingActivity.getPrefs(activity).getString("usuarioRegistro", ""));
                            // status and date arrive as strings and are parsed to Integer and
                            // long; a non-numeric value throws NumberFormatException.
                            userBooking.setCodeStatus(Integer.valueOf(jsonObject3.getString("status")));
                            userBooking.setDateUnix(Long.parseLong(jsonObject3.getString("date")));
                            userBooking.setDate(split[0]);
                            userBooking.setTime(split[1]);
                            userBooking.setIdUser(UserBookingActivity.getPrefs(activity).getString("id_device", ""));
                            userBooking.setId(jsonObject3.getString("id"));
                            final ArrayList<InfoReservation> list2 = new ArrayList<>();
                            final JSONArray jsonArray3 = jsonObject3.getJSONArray("fields");
                            // Each reservation's fields become label/value pairs, kept in server
                            // order.
                            for (int l = 0; l < jsonArray3.length(); ++l) {
                                final JSONObject jsonObject4 = jsonArray3.getJSONObject(l);
                                final InfoReservation infoReservation = new InfoReservation();
                                final String string8 = jsonObject4.getString("label");
                                final String string9 = jsonObject4.getString("value");
                                infoReservation.setKey(string8);
                                infoReservation.setValue(string9);
                                list2.add(infoReservation);
                            }
                            userBooking.setmInfoReservation(list2);
                            UserBookingActivity.getBookings(activity).add(userBooking);
                            ++k;
                        }
                    } catch (JSONException ex) {
                        // A JSON error stops parsing at that point; items added before it stay in
                        // the activity's lists.
                        ex.printStackTrace();
                    }
                    // Runs after a full parse or after a JSON error, so the list is drawn from
                    // whatever was parsed.
                    UserBookingActivity.populateBookings(activity);
                }
            }
        }
    }

    /**
     * Call before execute; BookingSubmitTask sets the field directly instead.
     */
    public final void setShowProgress(final boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.showProgress) {
            // The dialog is stored on the activity, not in this task, so this task and
            // BookingSubmitTask share one dialog slot.
            this.activity.progressDialog = new ProgressDialog(UserBookingActivity.resolveContext(this.activity));
            this.activity.progressDialog.setTitle((CharSequence) UserBookingActivity.resolveContext(this.activity).getResources().getString(R.string.check_reservations));
            this.activity.progressDialog.setMessage((CharSequence) UserBookingActivity.resolveContext(this.activity).getResources().getString(R.string.procesando));
            this.activity.progressDialog.setCancelable(false);
            this.activity.progressDialog.show();
        }
    }
    /**
     * Sends idAdvertiser from ConfigUtils and idUser as a UTF-8 form body with the X-API-KEY
     * header and returns the response body. On a protocol or I/O exception the request state is
     * not set and an empty string is returned.
     */
    private String postRequest(final String... array) {
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpPost httpPost = new HttpPost(array[0]);
        httpPost.addHeader("X-API-KEY", UserBookingActivity.getApiKey(activity));
        String entityUtils = "";
        try {
            final List nameValuePairs = new ArrayList<>(2);// initial capacity
            nameValuePairs.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(UserBookingActivity.resolveContext(activity)).advertiserId)));
            nameValuePairs.add(new BasicNameValuePair("idUser", UserBookingActivity.getDeviceId(activity)));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            final HttpResponse execute = httpClient.execute(httpPost);
            // The body is read before the status check, so non-200 replies also return their body
            // text.
            entityUtils = EntityUtils.toString(execute.getEntity());
            if (execute.getStatusLine().getStatusCode() == 200) {
                UserBookingActivity.setRequestState(activity, 1);
            } else {
                UserBookingActivity.setRequestState(activity, 2);
            }
        } catch (final ClientProtocolException ex) {
        } catch (final IOException ex2) {
        }
        return entityUtils;
    }
}
