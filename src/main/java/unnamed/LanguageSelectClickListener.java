/*
 * Applies a language chosen in the main activity's language dialog. With the network available it
 * keeps a few values from the old preferences, wipes the preferences, stores the chosen language,
 * deletes the stored notifications, alerts, products and cart rows, and starts a configuration
 * sync for the new id. Offline, or if any step throws, it shows a network error toast instead.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

public final class LanguageSelectClickListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * Entry that supplies the id, the flag icon path and the content language written below.
     */
    final Language language;
    final Dialog dialog;

    public LanguageSelectClickListener(MainActivity mainActivity, Language language, Dialog dialog) {
        this.activity = mainActivity;
        this.language = language;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (AppUtils.isNetworkAvailable(MainActivity.getAppContext(this.activity))) {
            try {
                // These two values are read and handed to the activity before the preferences are
                // cleared, because the commit below removes them from storage.
                MainActivity.setWebUrl(this.activity, MainActivity.getPreferences(this.activity).getString("ticket_cheking", ""));
                MainActivity.setFacebookUrl(this.activity, MainActivity.getPreferences(this.activity).getString("ticket_logo", ""));
                SharedPreferences.Editor edit = MainActivity.getPreferences(this.activity).edit();
                edit.putString("id", this.language.id);
                this.dialog.dismiss();
                // An editor applies clear first on commit, whatever the call order, so the id put
                // above and the puts below survive while every other entry is removed.
                edit.clear();
                edit.putBoolean("language_selected", true);
                // The splash background is written back so it outlives the clear.
                edit.putString("bg_splash", MainActivity.getSplashBackground(this.activity));
                edit.putString("url_icon_flag", "http://www.appbuilder.example/" + this.language.flagIconPath);
                edit.putString("content_lang", this.language.contentLang);
                edit.commit();
                // All four tables are emptied before the sync task is started, so no rows from the
                // previous content remain when it runs.
                MainActivity.getAppContext(this.activity).getContentResolver().delete(NotificationContract.CONTENT_URI, null, null);
                MainActivity.getAppContext(this.activity).getContentResolver().delete(AlertsContract.CONTENT_URI, null, null);
                MainActivity.getAppContext(this.activity).getContentResolver().delete(ProductsContract.CONTENT_URI, null, null);
                MainActivity.getAppContext(this.activity).getContentResolver().delete(ProductsCarritoContract.CONTENT_URI, null, null);
                // Read back after the commit, so this is the newly chosen language id.
                String id = MainActivity.getPreferences(this.activity).getString("id", "");
                new SyncConfigTask(this.activity)
                        .execute(new String[]{"http://www.appbuilder.example/api/appchanges/adv/" + id
                        + "/vjson/0/format/json"});
                // Returning here skips the error toast below.
                return;
            } catch (Exception e) {
            }
        }
        // Reached when offline or when switching the language failed
        Toast.makeText(MainActivity.getAppContext(this.activity), R.string.error_network_not_available, Toast.LENGTH_SHORT).show();
    }
}
