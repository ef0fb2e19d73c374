/*
 * Loads the user's chat contacts to learn whether the user is a chat administrator, then opens the
 * chat in a way that fits the caller. A progress dialog blocks the screen during the download. The
 * static fetch is shared with the contact and conversation loaders; it returns the raw body and
 * writes the HTTP code into a one-slot array. The answer's code decides the stored role, and the
 * context type decides what opens next.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.IOException;

import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.chat.ChatMainTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Carga los contactos del chat del usuario (id_device). 200 = es administrador: guarda la lista en
 * "jsonChatContactList"; 403 = usuario normal. Despues abre el chat (o lo refresca tras un bloqueo).
 */
public final class ChatUserLoadTask extends AsyncTask<String, Void, String> {

    /**
     * The device id from preferences is appended to this base to form the request.
     */
    static final String CONTACTS_URL = "http://www.chatservice.example/api/chat/contacts/user/";

    private final Context context;
    /**
     * Passed on to the tablet chat fragment; the one-argument constructor sets 0.
     */
    private final int categoryId;
    private final int[] status = new int[1];
    private SharedPreferences preferences;
    private ProgressDialog progressDialog;

    public ChatUserLoadTask(Context context) {
        this(context, 0);
    }

    public ChatUserLoadTask(Context context, int categoryId) {
        this.context = context;
        this.categoryId = categoryId;
    }

    /** GET del listado de contactos del usuario; status[0] recibe el codigo HTTP (0 si falla la red). */
    static String fetchContacts(SharedPreferences prefs, int[] status) {
        // A missing "id_device" or "X-API-KEY" is sent as an empty value.
        HttpGet get = new HttpGet(CONTACTS_URL + prefs.getString("id_device", ""));
        get.addHeader("X-API-KEY", prefs.getString("X-API-KEY", ""));
        try {
            HttpResponse response = new DefaultHttpClient().execute(get);
            // The code is stored before the body is read, so a failure while reading it still
            // overwrites it with 0 below.
            status[0] = response.getStatusLine().getStatusCode();
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            // Status 0 with a null body marks a network failure for every caller.
            status[0] = 0;
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.procesando_informacion_));
        progressDialog.setMessage(context.getString(R.string.cargando_));
        // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchContacts(preferences, status);
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismissed first, so every outcome below, including failure, closes it.
        progressDialog.dismiss();
        SharedPreferences.Editor editor = preferences.edit();
        // 200 means administrator: the contact list is cached along with the flag.
        if (status[0] == 200) {
            editor.putBoolean("isAdmin", true).putString("jsonChatContactList", result).commit();
        } else if (status[0] == 403) {
            // 403 means a normal user: only the flag is stored and nothing is cached.
            editor.putBoolean("isAdmin", false).commit();
        } else {
            // Any other code shows the server text without quotes and opens nothing; a network
            // failure, with a null body, fails silently.
            if (result != null)
                Toast.makeText(context, result.replace("\"", ""), Toast.LENGTH_LONG).show();
            return;
        }
        if (context instanceof MainActivityTablet) {
            ChatMainTabletFragment fragment = new ChatMainTabletFragment();
            Bundle args = new Bundle();
            // The fragment id and NavigationState's current tag are the same joined pair of tags,
            // so navigation can find this fragment.
            args.putString("id_fragment", "chat_main_fragment" + "," + "contactListFragment");
            args.putInt("com.bridario.puublix2.extra.category_id", categoryId);
            fragment.setArguments(args);
            NavigationState.currentFragmentTag = "chat_main_fragment" + "," + "contactListFragment";
            ((MainActivityTablet) context).showFragment(fragment);
        } else if (context instanceof ChatActivity) {
            // Tras bloquear/desbloquear: la lista de contactos muestra el estado nuevo
            if (status[0] == 200)
                ((ChatActivity) context).openContactList();
        } else {
            // The flag is needed to start an activity from a context that is not an activity.
            context.startActivity(new Intent(context, ChatActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
