/*
 * Downloads geo alerts for AlertasActivity and redraws its list. onPreExecute shows a
 * non-cancelable progress dialog, doInBackground sends a GET with the API key header and records
 * the outcome in resultCode, and onPostExecute dismisses the dialog and acts on that code. On
 * success the JSON becomes Alert objects appended to the activity's list, which goes to
 * removeStaleAlerts and is then replaced by loadAlertsFromDb before a new adapter is set. On
 * failure only the empty-text and list visibility change.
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
import net.bridario.core.v2.ui.AlertasActivity;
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

public final class FetchAlertsTask extends AsyncTask<String, String, String> {
    /**
     * Created in onPreExecute and dismissed at the start of onPostExecute.
     */
    ProgressDialog progressDialog;
    final AlertasActivity activity;
    private boolean showProgress;
    /**
     * Outcome of the request: 0 if no status line was received, 1 for HTTP 200, 2 for any other
     * status. Written on the background thread and read in onPostExecute.
     */
    int resultCode;

    public FetchAlertsTask(AlertasActivity alertasActivity) {
        this.showProgress = false;
        this.resultCode = 0;
        this.activity = alertasActivity;
    }


    @Override
    protected final String doInBackground(final String... s) {
        return this.requestAlerts(s);
    }

    @Override
    protected final void onPostExecute(final String s) {
        super.onPostExecute(s);
        this.progressDialog.dismiss();
        // Everything is skipped only when a 200 response's body could not be read (null body with
        // code 1). A null body with code 0 or 2 still updates visibility.
        if (s != null || this.resultCode != 1) {
            switch (this.resultCode) {
                case 1: {
                    try {
                        // A body that is not JSON, or has no "alerts", lands in the outer catch,
                        // and the stale-alert and database steps below still run.
                        final JSONArray jsonArray = new JSONObject(s).getJSONArray("alerts");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            final Alert alert = new Alert();
                            final List<String> list = new ArrayList<String>();
                            final List<AlertLocation> locations = new ArrayList<AlertLocation>();
                            // A missing field or a non-integer "versioncode" drops just this
                            // alert, since it is added to the activity only after every field has
                            // been read.
                            try {
                                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                alert.set_id(jsonObject.getString("id"));
                                alert.setTitle(jsonObject.getString("title"));
                                alert.setRange(jsonObject.getString("range"));
                                alert.setDescription(jsonObject.getString("description"));
                                alert.setVersionCode(Integer.parseInt(jsonObject.getString("versioncode")));
                                // Each alert gets exactly one location, built from its "lat" and
                                // "lon" strings.
                                final AlertLocation alertLocation = new AlertLocation();
                                alertLocation.setLatitude(jsonObject.getString("lat"));
                                alertLocation.setLongitude(jsonObject.getString("lon"));
                                locations.add(alertLocation);
                                alert.setLocations(locations);
                                final JSONArray images = jsonObject.getJSONArray("images");
                                for (int j = 0; j < images.length(); ++j) {
                                    try {
                                        final JSONObject image = images.getJSONObject(j);
                                        // The value is unused, but reading "id" throws when it is
                                        // absent, so images without an id are skipped.
                                        image.getString("id");
                                        final String imageUrl = ImageUrlUtils.cleanUrl(image.getString("url"));
                                        // The thumbnail name is the part before the first dot,
                                        // then "_thumb", then the rest: "img/a.jpg" becomes
                                        // "img/a_thumb.jpg". A URL with no dot makes substring
                                        // throw, and that image is skipped.
                                        final String extension = imageUrl.substring(imageUrl.indexOf("."), imageUrl.length());
                                        final String baseName = imageUrl.substring(0, imageUrl.indexOf("."));
                                        final String thumbName = String.valueOf(baseName) + "_thumb" + extension;
                                        list.add("http://www.app-backend.example/" + thumbName);
                                    } catch (Exception ex) {
                                    }
                                }
                                alert.setImages(list);
                                alert.setContext(AlertasActivity.getContext(this.activity));
                                AlertasActivity.getAlerts(this.activity).add(alert);
                            } catch (JSONException ex) {
                            } catch (NumberFormatException ex) {
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // The shown list is whatever loadAlertsFromDb returns after removeStaleAlerts
                    // has seen the parsed alerts, not the parsed list itself.
                    AlertasActivity.removeStaleAlerts(this.activity, AlertasActivity.getAlerts(this.activity));
                    AlertasActivity.setAlerts(this.activity, this.activity.loadAlertsFromDb());
                    // Exactly one of the text and the list is shown.
                    if (AlertasActivity.getAlerts(this.activity).size() == 0) {
                        AlertasActivity.getAlertsTextView(this.activity).setVisibility(View.VISIBLE);
                        AlertasActivity.getAlertsList(this.activity).setVisibility(View.GONE);
                    } else {
                        AlertasActivity.getAlertsTextView(this.activity).setVisibility(View.GONE);
                        AlertasActivity.getAlertsList(this.activity).setVisibility(View.VISIBLE);
                    }
                    // A fresh adapter is built over the reloaded list on every successful fetch.
                    AlertasActivity.setAdapter(this.activity, new AlertListAdapter(this.activity, AlertasActivity.getAlerts(this.activity), this.activity.getSupportFragmentManager()));
                    AlertasActivity.getAlertsList(this.activity).setAdapter(AlertasActivity.getAdapter(this.activity));
                    break;
                }
                // Code 0 (no response) or 2 (non-200) keeps the current alerts and only chooses
                // between the empty text and the list.
                case 0:
                case 2: {
                    if (AlertasActivity.getAlerts(this.activity).size() == 0) {
                        AlertasActivity.getAlertsTextView(this.activity).setVisibility(View.VISIBLE);
                        AlertasActivity.getAlertsList(this.activity).setVisibility(View.GONE);
                        break;
                    }
                    AlertasActivity.getAlertsTextView(this.activity).setVisibility(View.GONE);
                    AlertasActivity.getAlertsList(this.activity).setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(AlertasActivity.getContext(this.activity));
        this.progressDialog.setTitle(AlertasActivity.getContext(this.activity).getResources().getString(R.string.get_geoalerts));
        this.progressDialog.setMessage(AlertasActivity.getContext(this.activity).getResources().getString(R.string.procesando));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Only urls[0] is used. Returns the body only for HTTP 200. Other statuses close the content
     * and throw, so the catch returns null with resultCode 2; a failure before any status returns
     * null with resultCode still 0.
     */
    private String requestAlerts(String... urls) {
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpGet httpGet = new HttpGet(urls[0]);
        httpGet.setHeader("X-API-KEY", AlertasActivity.getApiKey(this.activity));
        String body = null;
        try {
            final HttpResponse response = httpClient.execute(httpGet);
            final StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                this.resultCode = 1;
                // The body is decoded by ByteArrayOutputStream.toString(), which uses the platform
                // default charset.
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                response.getEntity().writeTo(byteArrayOutputStream);
                byteArrayOutputStream.close();
                body = byteArrayOutputStream.toString();
            } else {
                this.resultCode = 2;
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException ex) {
        } catch (IOException ex) {
        }
        return body;
    }
}
