/*
 * Fetches one contact's profile behind a blocking progress dialog. Credentials are read from the
 * default preferences before the request, and the GET runs in the background. On HTTP 200 the JSON
 * is cached under "jsonInfoChatProfile", the contact data go into ChatActivity's statics and the
 * profile is opened.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.IOException;

import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Movil: pide la ficha de un contacto y abre ChatProfileFragment. Deja en los estaticos de
 * ChatActivity el contacto (userIdentifier), si esta bloqueado (chatUserName, "1"/"0") y su
 * plataforma (chatRoomId), que la ficha usa para los iconos y para bloquear/desbloquear.
 */
public final class FetchProfileTask extends AsyncTask<String, Void, String> {
    private static final String PROFILE_URL = "http://www.chatservice.example/api/chat/profile/user/";
    final Context context;
    private final String contactName, contactId, banned, platform;
    private String apiKey, deviceId;
    /**
     * Stays 0 when the request throws, so a network failure never counts as success.
     */
    private int status;
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;

    public FetchProfileTask(Context context, String name, String idUserDevice, String banned, String platform) {
        this.context = context;
        this.contactName = name;
        this.contactId = idUserDevice;
        this.banned = banned;
        this.platform = platform;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.recuperando_informacion_contacto));
        progressDialog.setMessage(context.getString(R.string.cargando_));
        // Not cancelable, so the dialog closes only in onPostExecute, which dismisses it on every
        // path.
        progressDialog.setCancelable(false);
        progressDialog.show();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing keys become empty strings, and the request is still sent.
        apiKey = preferences.getString("X-API-KEY", "");
        deviceId = preferences.getString("id_device", "");
    }

    @Override
    protected String doInBackground(String... params) {
        // Example: device D and contact C give PROFILE_URL + "D/friend/C".
        HttpGet get = new HttpGet(PROFILE_URL + deviceId + "/friend/" + contactId);
        get.addHeader("X-API-KEY", apiKey);
        try {
            HttpResponse response = new DefaultHttpClient().execute(get);
            status = response.getStatusLine().getStatusCode();
            // The body is read for every status, so an error text from the server reaches the
            // toast below.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        if (status == 200) {
            preferences.edit().putString("jsonInfoChatProfile", result).commit();
            ChatActivity.userIdentifier = contactId;
            ChatActivity.chatUserName = banned;
            ChatActivity.chatRoomId = platform;
            // Al volver de la ficha se vuelve a la lista de contactos
            ChatActivity.contactListPending = true;
            ((ChatActivity) context).openProfile(result);
        } else if (result != null) {
            // A server error shows the contact name and the body with quotes removed. When the
            // request threw, result is null, so nothing is shown beyond the dialog closing.
            Toast.makeText(context, contactName + ": " + result.replace("\"", ""), Toast.LENGTH_LONG).show();
        }
    }
}
