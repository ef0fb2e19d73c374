/*
 * Loads the booking screen from the server in the background and fills the fragment with it.
 * postRequest posts the advertiser and device ids and records 1 or 2 in the fragment's request
 * state. For state 1 only, onPostExecute parses the JSON body into the title, the description, the
 * header image, two optional attachments, the form's BookingField list and the user's UserBooking
 * list, then calls populateBookings. CreateReservationTask and RemoteUpdateReceiver start it after
 * refreshing the fragment, with progress off.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoadBookingsTask extends AsyncTask {
    final UserBookingTabletFragment fragment;
    /**
     * Package-visible so CreateReservationTask can clear it directly; this one flag governs both
     * showing the dialog in onPreExecute and dismissing it in onPostExecute.
     */
    boolean showProgress;

    public LoadBookingsTask(UserBookingTabletFragment fragment) {
        this.showProgress = false;
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // Copies the raw Object[] parameters into a String[] for postRequest; the first element is
        // the URL.
        return postRequest(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object o) {
        final String s = (String) o;
        super.onPostExecute(s);
        if (this.showProgress) {
            this.fragment.progressDialog.dismiss();
        }
        if (s != null){
            final JSONObject jsonObject;
            // Only state 1 is handled: after a non-200 reply nothing on screen changes and
            // populateBookings is not called.
            switch (UserBookingTabletFragment.getRequestState(fragment)) {
                case 1: {
                    try {
                        // Required keys are read with getString or getJSONArray, which throw
                        // JSONException when absent. The throw skips every later step, but changes
                        // already made, such as the title or fields already added, stay, and
                        // populateBookings still runs.
                        jsonObject = new JSONObject(s);
                        UserBookingTabletFragment.setSelectedValue(fragment, jsonObject.getString("id"));
                        final String string = jsonObject.getString("title");
                        UserBookingTabletFragment.getTitleBooking(fragment).setText(string);
                        final String string2 = jsonObject.getString("desc");
                        UserBookingTabletFragment.getDescriptionBooking(fragment).setText(string2);
                        final String string3 = jsonObject.getString("header");
                        // The literal string "false" means no header image and hides the view; any
                        // other value is loaded into it.
                        if (!string3.equals("false")) {
                            UserBookingTabletFragment.getBookingImage(fragment).setVisibility(View.VISIBLE);
                            this.fragment.appConfig.displayImage(string3, UserBookingTabletFragment.getBookingImage(fragment), this.fragment.imageOptions, new ImageLoadListener1(this), new OwnerHolder(this));
                        } else {
                            UserBookingTabletFragment.getBookingImage(fragment).setVisibility(View.GONE);
                        }
                        // optJSONObject gives null when opt1 is absent or not an object, and the
                        // attachment row is then hidden.
                        final JSONObject optJSONObject = jsonObject.optJSONObject("opt1");
                        if (optJSONObject != null) {
                            UserBookingTabletFragment.getFile1Layout(fragment).setVisibility(View.VISIBLE);
                            final String string4 = optJSONObject.getString("label");
                            UserBookingTabletFragment.getFile1Text(fragment).setText(string4);
                            final String string5 = optJSONObject.getString("url");
                            // A url of "false" keeps the row visible with its label but sets no
                            // tag, icon or click listener.
                            if (!string5.equals("false")) {
                                // The extension is the text after the last dot: "plan.docx" gives
                                // "docx". A url without a dot gives lastIndexOf -1, so the whole
                                // url is compared. Matching is case-sensitive, so "PDF" falls to
                                // the default, which uses the same icon as the document group;
                                // only the four image extensions get the other icon.
                                final String substring = string5.substring(string5.lastIndexOf(".") + 1, string5.length());
                                switch (substring) {
                                    case "pdf":
                                    case "doc":
                                    case "xls":
                                    case "docx":
                                    case "xlsx":
                                        UserBookingTabletFragment.getIcon1Text(fragment).setText((CharSequence) "„");
                                        break;
                                    case "png":
                                    case "jpg":
                                    case "gif":
                                    case "jpeg":
                                        UserBookingTabletFragment.getIcon1Text(fragment).setText((CharSequence) "\\");
                                        break;
                                    default:
                                        UserBookingTabletFragment.getIcon1Text(fragment).setText((CharSequence) "„");
                                        break;
                                }
                                // The url is stored as the row's tag; the listener attached next
                                // is built from this task only, not from the url.
                                UserBookingTabletFragment.getFile1Layout(fragment).setTag(string5);
                                UserBookingTabletFragment.getFile1Layout(fragment).setOnClickListener(new UrlClickListener2(this));
                            }
                        } else {
                            UserBookingTabletFragment.getFile1Layout(fragment).setVisibility(View.GONE);
                        }
                        final JSONObject optJSONObject2 = jsonObject.optJSONObject("opt2");
                        if (optJSONObject2 != null) {
                            UserBookingTabletFragment.getFile2Layout(fragment).setVisibility(View.VISIBLE);
                            final String string6 = optJSONObject2.getString("label");
                            UserBookingTabletFragment.getFile2Text(fragment).setText(string6);
                            final String string7 = optJSONObject2.getString("url");
                            if (!string7.equals("false")) {
                                // Same rules as opt1: "false" leaves the row without a tag or
                                // listener, and the extension picks the icon.
                                final String substring2 = string7.substring(string7.lastIndexOf(".") + 1, string7.length());
                                switch (substring2) {
                                    case "pdf":
                                    case "doc":
                                    case "xls":
                                    case "docx":
                                    case "xlsx":
                                        UserBookingTabletFragment.getIcon2Text(fragment).setText((CharSequence) "„");
                                        break;
                                    case "png":
                                    case "jpg":
                                    case "gif":
                                    case "jpeg":
                                        UserBookingTabletFragment.getIcon2Text(fragment).setText((CharSequence) "\\");
                                        break;
                                    default:
                                        UserBookingTabletFragment.getIcon2Text(fragment).setText((CharSequence) "„");
                                        break;
                                }
                                UserBookingTabletFragment.getFile2Layout(fragment).setTag(string7);
                                UserBookingTabletFragment.getFile2Layout(fragment).setOnClickListener(new UrlClickListener2(this));
                            }
                        } else {
                            UserBookingTabletFragment.getFile2Layout(fragment).setVisibility(View.GONE);
                        }
                        // fields is required; the loop variable advances through length = i + 1,
                        // an ordinary step of one.
                        final JSONArray jsonArray = jsonObject.getJSONArray("fields");
                        int length;
                        for (int i = 0; i < jsonArray.length(); i = length) {
                            final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            final BookingField bookingField = new BookingField();
                            bookingField.setName(jsonObject2.getString("label"));
                            bookingField.setType(jsonObject2.getString("type"));
                            // required must be present and boolean, or getBoolean throws. fixed
                            // uses optBoolean and is false when absent, which leaves
                            // BookingDateClickListener without a minimum date.
                            bookingField.setRequired(jsonObject2.getBoolean("required"));
                            bookingField.setFixed(jsonObject2.optBoolean("fixed"));
                            // params is optional; without it setmParams is never called and the
                            // field keeps whatever list BookingField starts with.
                            final JSONArray optJSONArray = jsonObject2.optJSONArray("params");
                            if (optJSONArray != null) {
                                final ArrayList<String> list = new ArrayList<>();
                                for (int j = 0; j < optJSONArray.length(); ++j) {
                                    list.add(optJSONArray.getString(j));
                                }
                                bookingField.setmParams(list);
                            }
                            // Appended, never replaced; the callers shown call
                            // UserBookingTabletFragment.refresh before starting this task.
                            UserBookingTabletFragment.getBookingFields(fragment).add(bookingField);
                            length = i + 1;
                        }
                        final JSONArray jsonArray2 = jsonObject.getJSONArray("reservations");
                        int k = 0;
                        while (k < jsonArray2.length()) {
                            final JSONObject jsonObject3 = jsonArray2.getJSONObject(k);
                            final UserBooking userBooking = new UserBooking();
                            // date_txt must contain a space: its first token becomes the date and
                            // the second the time. With no space, split returns one element and
                            // split[1] throws ArrayIndexOutOfBoundsException, which the
                            // JSONException handler does not catch.
                            final String[] split = jsonObject3.getString("date_txt").split(" ");
                            // The user name and device id come from preferences, not from the
                            // response, and are "" when the keys are absent.
                            userBooking.setUserBooking(UserBookingTabletFragment.getPreferences(fragment).getString("usuarioRegistro", ""));
                            // status and date must be numeric strings; otherwise Integer.valueOf
                            // and Long.parseLong throw NumberFormatException, which also falls
                            // outside the JSONException handler.
                            userBooking.setCodeStatus(Integer.valueOf(jsonObject3.getString("status")));
                            userBooking.setDateUnix(Long.parseLong(jsonObject3.getString("date")));
                            userBooking.setDate(split[0]);
                            userBooking.setTime(split[1]);
                            userBooking.setIdUser(UserBookingTabletFragment.getPreferences(fragment).getString("id_device", ""));
                            userBooking.setId(jsonObject3.getString("id"));
                            final ArrayList<InfoReservation> list2 = new ArrayList<>();
                            // Each reservation's own fields become InfoReservation label/value
                            // pairs, kept in response order.
                            final JSONArray jsonArray3 = jsonObject3.getJSONArray("fields");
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
                            UserBookingTabletFragment.getBookings(fragment).add(userBooking);
                            ++k;
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // Reached after a full parse and after a JSONException alike, so the screen
                    // shows whatever was added before the failure.
                    UserBookingTabletFragment.populateBookings(fragment);
                }
            }
        }
    }

    /**
     * Must be called before execute, since onPreExecute reads the flag on the UI thread when the
     * task starts.
     */
    public final void setShowProgress(final boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Builds and shows the dialog only when showProgress is set, and stores it on the fragment for
     * onPostExecute to dismiss.
     */
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.showProgress) {
            this.fragment.progressDialog = new ProgressDialog(UserBookingTabletFragment.getFragmentContext(this.fragment));
            this.fragment.progressDialog.setTitle((CharSequence) UserBookingTabletFragment.getFragmentContext(this.fragment).getResources().getString(R.string.check_reservations));
            this.fragment.progressDialog.setMessage((CharSequence) UserBookingTabletFragment.getFragmentContext(this.fragment).getResources().getString(R.string.procesando));
            this.fragment.progressDialog.setCancelable(false);
            this.fragment.progressDialog.show();
        }
    }
    /**
     * Sends idAdvertiser from the app configuration and idUser from the device id as UTF-8 form
     * fields with the API key header. The body is read before the status check, so a non-200 reply
     * still returns its text; only the status code decides between states 1 and 2.
     */
    private String postRequest(final String... array) {
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpPost httpPost = new HttpPost(array[0]);
        httpPost.addHeader("X-API-KEY", UserBookingTabletFragment.getApiKey(fragment));
        String entityUtils = "";
        try {
            final List nameValuePairs = new ArrayList<>(2);// initial capacity
            nameValuePairs.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(UserBookingTabletFragment.getFragmentContext(fragment)).advertiserId)));
            nameValuePairs.add(new BasicNameValuePair("idUser", UserBookingTabletFragment.getDeviceId(fragment)));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            final HttpResponse execute = httpClient.execute(httpPost);
            entityUtils = EntityUtils.toString(execute.getEntity());
            if (execute.getStatusLine().getStatusCode() == 200) {
                UserBookingTabletFragment.setRequestState(fragment, 1);
            } else {
                UserBookingTabletFragment.setRequestState(fragment, 2);
            }
        } catch (final ClientProtocolException ex) {
        } catch (final IOException ex2) {
        }
        // On a protocol or I/O failure "" is returned and the request state keeps its earlier
        // value. If that value is 1, onPostExecute parsing "" throws JSONException, which is
        // logged, and populateBookings still runs.
        return entityUtils;
    }
}
