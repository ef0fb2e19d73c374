/*
 * Switches the app's content language when a language is picked in the dialog. Picking the
 * language already stored in content_lang just closes the dialog, and without a network a toast is
 * shown and the dialog stays open. Otherwise it saves the chosen language's id, wipes the other
 * preferences except the few it rewrites, deletes all rows under the notification, alert, product
 * and cart-product content URIs, and starts a ConfigSyncTask for the new id.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v1.commons.ui.InfoActivity;
import net.bridario.packpr2752id4066.R;

public final class LanguageSelectListener implements View.OnClickListener {

    final InfoActivity activity;
    final Language language;
    final Dialog dialog;

    public LanguageSelectListener(InfoActivity infoactivity, Language language1, Dialog dialog1) 
    {
        activity = infoactivity;
        language = language1;
        dialog = dialog1;
    }

    public final void onClick(View view) 
    {
        if(InfoActivity.getPrefs(activity).getString("content_lang", "").equals(language.code))
        {
            dialog.dismiss();
            return;
        }
        if(!AppUtils.isNetworkAvailable(InfoActivity.getContext(activity)))
        {
            Toast.makeText(InfoActivity.getContext(activity), R.string.error_network_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        try
        {
            // These two values are read into the activity before the editor clears the
            // preferences.
            InfoActivity.setSubject(activity, InfoActivity.getPrefs(activity).getString("ticket_cheking", ""));
            InfoActivity.setBody(activity, InfoActivity.getPrefs(activity).getString("ticket_logo", ""));
            SharedPreferences.Editor editor = InfoActivity.getPrefs(activity).edit();
            editor.putString("id", language.id);
            dialog.dismiss();
            // On commit, SharedPreferences applies clear() before any put, so the id put above
            // survives while every other key is dropped.
            editor.clear();
            editor.putBoolean("language_selected", true);
            // The splash background is written back so it outlives the clear.
            editor.putString("bg_splash", InfoActivity.getSplashBg(activity));
            editor.putString("url_icon_flag", (new StringBuilder()).append("http://www.contenthost.example/").append(language.flagPath).toString());
            editor.putString("content_lang", language.code);
            editor.commit();
            InfoActivity.getContext(activity).getContentResolver().delete(NotificationContract.CONTENT_URI, null, null);
            InfoActivity.getContext(activity).getContentResolver().delete(AlertsContract.CONTENT_URI, null, null);
            InfoActivity.getContext(activity).getContentResolver().delete(ProductsContract.CONTENT_URI, null, null);
            InfoActivity.getContext(activity).getContentResolver().delete(ProductsCarritoContract.CONTENT_URI, null, null);
            // Read after commit, so this is the id of the language just chosen.
            String id = InfoActivity.getPrefs(activity).getString("id", "");
            (new ConfigSyncTask(activity)).execute((new String[] {
                (new StringBuilder()).append("http://www.contenthost.example/api/appchanges/adv/").append(id).append("/vjson/0/format/json").toString()
            }));
            
        } catch(Exception exception)
        {
            Toast.makeText(InfoActivity.getContext(activity), R.string.error_network_not_available, Toast.LENGTH_SHORT).show();
        }
    }
}
