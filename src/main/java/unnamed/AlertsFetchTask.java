/*
 * Downloads the alerts list over HTTP in the background, parses it on the UI thread, and rebuilds
 * the fragment's alert list and its empty-state view. onPreExecute shows a progress dialog.
 * doInBackground hands the parameters to fetchAlerts, which uses the first one as the URL and
 * records the outcome in resultCode for onPostExecute to branch on. Parsed alerts are appended to
 * the fragment's list and passed to compareAlerts, then the list is replaced by loadLocalAlerts,
 * and that list is what the adapter shows.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.geomarketing.AlertLocation;
import net.bridario.core.v2.tablet.fragments.AlertasTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlertsFetchTask extends AsyncTask {
    /**
     * Created in onPreExecute only while the fragment is attached; otherwise it stays null, which
     * onPostExecute checks before dismissing.
     */
    ProgressDialog progressDialog;
    /**
     * Written on the background thread and read in onPostExecute: it stays 0 when execute throws
     * before a status is read, becomes 1 after HTTP 200 and 2 after any other status.
     */
    int resultCode = 0;
    private boolean isLoading = false;
    final AlertasTabletFragment fragment;

    public AlertsFetchTask(AlertasTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        // AsyncTask passes an Object[]; Arrays.copyOf with String[].class retypes it for the
        // varargs String method, and a non-String element throws ArrayStoreException.
        return this.fetchAlerts(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        String result2 = (String) result;
        super.onPostExecute(result2);
        if (this.progressDialog != null && fragment.isAdded()) {
            this.progressDialog.dismiss();
        }
        // result2 is null when the request failed or returned a non-200 status, and those cases
        // only refresh the empty-state view below.
        if (result2 != null || resultCode != 1) {
            switch (resultCode) {
                case 1:
                    try {
                        // A body without an "alerts" array, or one that is not JSON, throws
                        // JSONException, caught below. No alerts are appended, but the merge and
                        // view updates after the catch still run.
                        JSONArray alertsArr = new JSONObject(result2).getJSONArray("alerts");
                        for (int i = 0; i < alertsArr.length(); i++) {
                            Alert alert = new Alert();
                            ArrayList<String> thumbnails = new ArrayList<String>();
                            List<AlertLocation> locations = new ArrayList<AlertLocation>();
                            // A missing field or a non-integer "versioncode" throws here and skips
                            // only this alert, because it is added to the fragment's list as the
                            // last step.
                            try {
                                JSONObject alertObj = alertsArr.getJSONObject(i);
                                alert.set_id(alertObj.getString("id"));
                                alert.setTitle(alertObj.getString("title"));
                                alert.setRange(alertObj.getString("range"));
                                alert.setDescription(alertObj.getString("description"));
                                alert.setVersionCode(Integer.parseInt(alertObj.getString("versioncode")));
                                // Each alert gets exactly one location, built from its "lat" and
                                // "lon" strings.
                                AlertLocation location = new AlertLocation();
                                location.setLatitude(alertObj.getString("lat"));
                                location.setLongitude(alertObj.getString("lon"));
                                locations.add(location);
                                alert.setLocations(locations);
                                JSONArray imagesArr = alertObj.getJSONArray("images");
                                for (int j = 0; j < imagesArr.length(); j++) {
                                    try {
                                        JSONObject imgObj = imagesArr.getJSONObject(j);
                                        String id = imgObj.getString("id");
                                        String url = ImageUrlUtils.cleanUrl(imgObj.getString("url"));
                                        // The thumbnail path puts "_thumb" before the first dot,
                                        // so "img/a.jpg" becomes "img/a_thumb.jpg" and "a.b.jpg"
                                        // becomes "a_thumb.b.jpg", before the fixed thumbnail host
                                        // is prefixed. A URL with no dot makes substring throw,
                                        // and the catch below drops only that image.
                                        String suf = url.substring(url.indexOf("."), url.length());
                                        String base1 = url.substring(0, url.indexOf("."));
                                        String base2 = base1 + "_thumb";
                                        String total = base2 + suf;
                                        String resultUrl = "http://www.thumbs.example/" + total;
                                        thumbnails.add(resultUrl);
                                    } catch (Exception e) {
                                    }
                                }
                                // An alert whose images all failed is still added, with an empty
                                // thumbnail list.
                                alert.setImages(thumbnails);
                                alert.setContext(this.fragment.getActivity());
                                AlertasTabletFragment.getAlerts(this.fragment).add(alert);
                            } catch (JSONException e2) {
                            } catch (NumberFormatException e2) {
                            }
                        }
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    // The fetched list goes to compareAlerts before it is replaced with
                    // loadLocalAlerts, so the list checked and shown below is the locally loaded
                    // one.
                    AlertasTabletFragment.compareAlerts(this.fragment, AlertasTabletFragment.getAlerts(this.fragment));
                    AlertasTabletFragment.setAlerts(this.fragment, this.fragment.loadLocalAlerts());
                    // An empty list shows the count view in place of the list view.
                    if (AlertasTabletFragment.getAlerts(this.fragment).size() == 0) {
                        AlertasTabletFragment.getAlertsCountView(this.fragment).setVisibility(View.VISIBLE);
                        AlertasTabletFragment.getAlertsList(this.fragment).setVisibility(View.GONE);
                    } else {
                        AlertasTabletFragment.getAlertsCountView(this.fragment).setVisibility(View.GONE);
                        AlertasTabletFragment.getAlertsList(this.fragment).setVisibility(View.VISIBLE);
                    }
                    // Building the adapter needs the activity and the child fragment manager, so
                    // it happens only while attached. The visibility changes above run even when
                    // the fragment is detached.
                    if (this.fragment.isAdded()) {
                        AlertasTabletFragment.setAlertsAdapter(this.fragment, new AlertsAdapter(this.fragment.getActivity(), AlertasTabletFragment.getAlerts(this.fragment), this.fragment.getChildFragmentManager()));
                        AlertasTabletFragment.getAlertsList(this.fragment).setAdapter(AlertasTabletFragment.getAlertsAdapter(this.fragment));
                        return;
                    }
                    return;
                case 0:
                // With no usable response, the existing alert list is kept and only the
                // empty-state view is toggled by its size.
                case 2:
                    if (AlertasTabletFragment.getAlerts(this.fragment).size() == 0) {
                        AlertasTabletFragment.getAlertsCountView(this.fragment).setVisibility(View.VISIBLE);
                        AlertasTabletFragment.getAlertsList(this.fragment).setVisibility(View.GONE);
                        return;
                    }
                    AlertasTabletFragment.getAlertsCountView(this.fragment).setVisibility(View.GONE);
                    AlertasTabletFragment.getAlertsList(this.fragment).setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
        }
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        if (fragment.isAdded()) {
            progressDialog = new ProgressDialog(fragment.getActivity());
            progressDialog.setTitle(fragment.getActivity().getResources().getString(R.string.get_geoalerts));
            progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.procesando));
            progressDialog.show();
        }
    }

    private String fetchAlerts(String... strArr) {
        // Stays null unless a 200 response body is read completely, so every caught failure
        // returns null.
        String responseToString = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(strArr[0]);
        httpget.setHeader("X-API-KEY", AlertasTabletFragment.getApiKey(this.fragment));
        try {
            HttpResponse response = httpclient.execute(httpget);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                // resultCode becomes 1 before the body is read, so a failure while reading leaves
                // 1 with a null result.
                this.resultCode = 1;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                responseToString = out.toString();
            } else {
                this.resultCode = 2;
                // The unread response stream is closed. The IOException thrown with the reason
                // phrase is caught below, so the method returns null.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e2) {
        }
        return responseToString;
    }
}
