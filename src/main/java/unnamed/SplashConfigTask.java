/*
 * Downloads the app configuration while the splash screen shows. When it arrives, the task saves
 * it, applies the background colour and image, refreshes the cached logos if a newer logo version
 * is stored, and decides from the full JSON config whether registration fields are needed. It then
 * starts SplashNavigationTimer to leave the splash screen; if the download fails, it starts
 * SplashTimer instead. The blocking GET runs in doInBackground, and onPostExecute runs on the main
 * thread.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.ui.SplashActivity;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SplashConfigTask extends AsyncTask<String, Void, String> {
    /**
     * The splash activity whose preferences, layout and state this task updates;
     * SplashNavigationTimer reaches it through this field.
     */
    final SplashActivity activity;

    public SplashConfigTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final String doInBackground(String[] params) {
        // Only params[0] is used, as the URL.
        return downloadText(params);
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            ConfigUtils.saveConfig(SplashActivity.getContext(activity), result);
            // The background colour is applied only when the activity is not yet configured, and
            // it is read back from the config just saved.
            if (!SplashActivity.isConfigured(activity)) {
                SplashActivity.getRootLayout(activity).setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(SplashActivity.getContext(activity)).backgroundColor));
            }
            try {
                // A failure while loading the background image is ignored, so the splash flow goes
                // on.
                SplashActivity.loadBackground(activity);
            } catch (Exception e) {
            }
            // The versions are stored as strings. Defaults of 0 and 1 make a download happen when
            // neither key exists. For example, old "2" and new "3" download the logos, while "3"
            // and "3" skip the download.
            int oldLogoVersion = Integer.valueOf(activity.preferences.getString("logoOldVersion", "0")).intValue();
            int logoVersion = Integer.valueOf(activity.preferences.getString("logoVersion", "1")).intValue();
            SharedPreferences.Editor editor = activity.preferences.edit();
            // Download and cache the logos again when a newer logo version is announced
            if (oldLogoVersion < logoVersion) {
                // The upper-cased bundle name selects the per-bundle asset folder for all three
                // images and is also stored for the ticket keys.
                String bundle = activity.preferences.getString("bundle", "");
                Bitmap bmp = SplashActivity.fetchBitmap("http://www.cdn-assets.example/resources/android/" + bundle.toUpperCase() + "/ic_header.png");
                Bitmap bmp2 = SplashActivity.fetchBitmap("http://www.cdn-assets.example/resources/android/" + bundle.toUpperCase() + "/ic_launcher.png");
                Bitmap bmp3 = SplashActivity.fetchBitmap("http://www.cdn-assets.example/resources/android/" + bundle.toUpperCase() + "/logo_aux.png");
                // Each bitmap is saved through the activity, and the returned path is stored under
                // the same key as the image name.
                String path = SplashActivity.saveBitmapPreference(activity, bmp, "ic_header");
                String path2 = SplashActivity.saveBitmapPreference(activity, bmp2, "ic_launcher");
                String path3 = SplashActivity.saveBitmapPreference(activity, bmp3, "logo_aux");
                editor.putString("ic_header", path);
                editor.putString("ic_launcher", path2);
                editor.putString("logo_aux", path3);
                editor.putString("ticket_cheking", bundle.toUpperCase());
                editor.putString("ticket_logo", "http://www.cdn-assets.example/resources/android/" + bundle.toUpperCase() + "/logo_aux.png");
                // The editor is used again after this apply, so the version update below is
                // committed by a second apply.
                editor.apply();
            }
            // Recording the current version as the old one makes the next launch skip the download
            // until the logo version rises.
            editor.putString("logoOldVersion", String.valueOf(logoVersion));
            ApplyPrefsHelper.apply(editor);
            // The full config comes from the "fullNewJsonConfig" preference, not from the
            // downloaded text.
            SplashActivity.setFullConfig(activity, activity.preferences.getString("fullNewJsonConfig", ""));
            try {
                JSONObject full = new JSONObject(SplashActivity.getFullConfig(activity));
                // The config is checked only when it has "categoriesNew". Then an empty
                // "registrationField" array marks push as ready with registration_fields_set
                // false, and a non-empty array marks the opposite.
                if (full.has("categoriesNew")) {
                    JSONArray formFields = full.getJSONArray("registrationField");
                    if (formFields.length() == 0) {
                        SplashActivity.setPushReady(activity, true);
                        SharedPreferences.Editor edit = activity.preferences.edit();
                        edit.putBoolean("registration_fields_set", false);
                        ApplyPrefsHelper.apply(edit);
                    } else {
                        SplashActivity.setPushReady(activity, false);
                        SharedPreferences.Editor edit2 = activity.preferences.edit();
                        edit2.putBoolean("registration_fields_set", true);
                        ApplyPrefsHelper.apply(edit2);
                    }
                }
            } catch (Exception e2) {
                // Any parse failure, including a missing "registrationField" array, is treated as
                // no registration needed.
                SplashActivity.setPushReady(activity, true);
                SharedPreferences.Editor edit3 = activity.preferences.edit();
                edit3.putBoolean("registration_fields_set", false);
                ApplyPrefsHelper.apply(edit3);
            }
            // The timer delays navigation so the splash stays visible, and it reaches the activity
            // through this task.
            new SplashNavigationTimer(this).start();
        } else {
            // No config (timeout, server error): go on as offline with the config already stored.
            new SplashTimer(activity).start();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    // Returns the response body for status 200 or 202, otherwise null
    private static String downloadText(String... urls) {
        HttpClient client = new DefaultHttpClient();
        String text = null;
        try {
            HttpResponse response = client.execute(new HttpGet(urls[0]));
            StatusLine statusLine = response.getStatusLine();
            // Bodies with status 200 and 202 are read fully into memory and decoded with the
            // platform default charset.
            if (statusLine.getStatusCode() == 200) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                response.getEntity().writeTo(stream);
                stream.close();
                text = stream.toString();
            } else {
                if (statusLine.getStatusCode() != 202) {
                    // For other statuses the content stream is closed before the throw, and the
                    // catches below turn the error into a null return.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                response.getEntity().writeTo(stream);
                stream.close();
                text = stream.toString();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        // A null here sends onPostExecute down the offline path.
        return text;
    }
}
