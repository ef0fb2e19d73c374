/*
 * Downloads a configuration as text off the main thread and, when the server reports an update,
 * stores it with three images and restarts the app at the splash screen. onPreExecute shows a
 * progress dialog, doInBackground fetches the first URL passed to execute, and onPostExecute
 * parses the JSON, writes preferences and dismisses the dialog. The fragment's last-language
 * fields must hold values before execution, since they are written back into preferences and used
 * to build image addresses.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.tablet.fragments.MainTabletFragment;
import net.bridario.core.v2.ui.SplashActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigSyncTask2 extends AsyncTask {
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so the task must be started through
     * execute for the post step to find it non-null.
     */
    private ProgressDialog progressDialog;
    final MainTabletFragment fragment;

    public ConfigSyncTask2(MainTabletFragment mainTabletFragment) {
        this.fragment = mainTabletFragment;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        // The varargs arrive as Object[]; copying them into String[] lets downloadText read the
        // URL, and only element 0 is used.
        return downloadText(java.util.Arrays.copyOf(objArr, objArr.length, String[].class));
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        String str = (String) obj;
        super.onPostExecute(str);
        // A null body means a failed request or a status other than 200 or 202, and the user is
        // told the network is unavailable.
        if (str == null) {
            Toast.makeText(this.fragment.getActivity(), R.string.error_network_not_available, Toast.LENGTH_SHORT).show();
            this.progressDialog.dismiss();
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            // getString throws JSONException when the key is missing, which sends control to the
            // catch block below; any value other than yes skips saving and restarting and only
            // dismisses the dialog.
            if (jSONObject.getString("update").equals("yes")) {
                if (str != null) {
                    ConfigUtils.saveConfig(this.fragment.getActivity(), str);
                    SharedPreferences.Editor edit = MainTabletFragment.getPrefs(this.fragment).edit();
                    // The header and launcher icons come from paths built from the last-language
                    // value, and the third image uses the last-language-name value as its whole
                    // address; each bitmap is stored Base64-encoded in preferences.
                    Bitmap loadBitmapFromUrl = MainTabletFragment.loadBitmapFromUrl("http://www.resources.example/resources/android/" + MainTabletFragment.getLastLang(this.fragment) + "/ic_header.png");
                    Bitmap loadBitmapFromUrl2 = MainTabletFragment.loadBitmapFromUrl("http://www.resources.example/resources/android/" + MainTabletFragment.getLastLang(this.fragment) + "/ic_launcher.png");
                    Bitmap loadBitmapFromUrl3 = MainTabletFragment.loadBitmapFromUrl(MainTabletFragment.getLastLangName(this.fragment));
                    String encodeBitmapToBase6 = MainTabletFragment.encodeBitmapToBase64(loadBitmapFromUrl);
                    String encodeBitmapToBase62 = MainTabletFragment.encodeBitmapToBase64(loadBitmapFromUrl2);
                    String encodeBitmapToBase63 = MainTabletFragment.encodeBitmapToBase64(loadBitmapFromUrl3);
                    edit.putString("ic_header", encodeBitmapToBase6);
                    edit.putString("ic_launcher", encodeBitmapToBase62);
                    edit.putString("logo_aux", encodeBitmapToBase63);
                    // The last-language value is saved under two keys and the name under
                    // ticket_logo; LanguageSelectListener2 reads ticket_cheking and ticket_logo
                    // back into the fragment before it clears preferences, which is how these
                    // values survive a language switch.
                    edit.putString("ticket_cheking", MainTabletFragment.getLastLang(this.fragment));
                    edit.putString("idApplication", MainTabletFragment.getLastLang(this.fragment));
                    edit.putString("ticket_logo", MainTabletFragment.getLastLangName(this.fragment));
                    // The config field is itself a JSON string, so it is parsed a second time to
                    // reach app_lang.
                    String appLang = new JSONObject(jSONObject.getString("config")).getString("app_lang");
                    edit.putString("app_lang", appLang);
                    ApplyPrefsHelper.apply(edit);
                    // An empty app_lang falls back to ES, the same default the JSON error path
                    // uses.
                    if (appLang.equals("")) {
                        this.fragment.changeLanguage("ES");
                    } else {
                        this.fragment.changeLanguage(appLang);
                    }
                    // Reloading the saved config is best effort; a failure is ignored so the
                    // restart still happens.
                    try {
                        ConfigUtils.loadConfig(this.fragment.getActivity());
                    } catch (Exception e) {
                    }
                }
                Intent intent = new Intent(this.fragment.getActivity(), SplashActivity.class);
                intent.putExtra("background", MainTabletFragment.getSplashBackground(this.fragment));
                // NEW_TASK with CLEAR_TASK discards the current activity stack, so the app comes
                // back up from the splash screen with the new configuration.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.fragment.startActivity(intent);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            // Malformed JSON or a missing key still restarts at the splash screen, with the
            // default language.
            this.fragment.changeLanguage("ES");
            Intent intent2 = new Intent(this.fragment.getActivity(), SplashActivity.class);
            intent2.putExtra("background", MainTabletFragment.getSplashBackground(this.fragment));
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.fragment.startActivity(intent2);
        }
        this.progressDialog.dismiss();
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.fragment.getActivity());
        // logoB holds a Base64-encoded image; when present it is decoded into the dialog icon,
        // otherwise the dialog shows no icon.
        String string = MainTabletFragment.getPrefs(this.fragment).getString("logoB", "");
        if (!string.equals("")) {
            byte[] decode = Base64.decode(string, 0);
            this.progressDialog.setIcon(new BitmapDrawable(this.fragment.getResources(), BitmapFactory.decodeByteArray(decode, 0, decode.length)));
        }
        this.progressDialog.setTitle(this.fragment.getActivity().getResources().getString(R.string.app_name));
        this.progressDialog.setMessage(this.fragment.getActivity().getResources().getString(R.string.synchronizing));
        // Not cancellable, so the dialog stays up until onPostExecute dismisses it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    private static String downloadText(String... strArr) {
        HttpClient defaultHttpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(strArr[0]);
        String str = null;
        try {
            HttpResponse execute = defaultHttpClient.execute(httpGet);
            StatusLine statusLine = execute.getStatusLine();
            // Both 200 and 202 have their body read fully into memory and returned as a string in
            // the platform default charset.
            if (statusLine.getStatusCode() == 200) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                execute.getEntity().writeTo(byteArrayOutputStream);
                byteArrayOutputStream.close();
                str = byteArrayOutputStream.toString();
            } else if (statusLine.getStatusCode() == 202) {
                ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                execute.getEntity().writeTo(byteArrayOutputStream2);
                byteArrayOutputStream2.close();
                str = byteArrayOutputStream2.toString();
            } else {
                // Other statuses release the response stream and throw; that exception, like any
                // protocol or I/O failure, is swallowed, so the method returns null.
                execute.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e2) {
        }
        return str;
    }
}
