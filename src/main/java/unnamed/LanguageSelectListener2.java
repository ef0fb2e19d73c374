/*
 * Handles a tap on a language in the selection dialog. Picking the current content language just
 * closes the dialog. Otherwise it resets preferences to the chosen language, deletes locally
 * stored content and starts ConfigSyncTask2 to fetch that language's configuration. Without a
 * network, or if any step throws, the user sees a network error toast.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v2.tablet.fragments.MainTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class LanguageSelectListener2 implements View.OnClickListener {
    final Dialog dialog;
    final MainTabletFragment fragment;
    final Language language;

    public LanguageSelectListener2(MainTabletFragment mainTabletFragment, Language language, Dialog dialog) {
        this.fragment = mainTabletFragment;
        this.language = language;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (MainTabletFragment.getPrefs(this.fragment).getString("content_lang", "").equals(this.language.code)) {
            this.dialog.dismiss();
            return;
        }
        if (AppUtils.isNetworkAvailable(this.fragment.getActivity())) {
            try {
                // The saved last-language values are copied into the fragment before the clear
                // below erases them; ConfigSyncTask2 writes them back.
                MainTabletFragment.setLastLang(this.fragment, MainTabletFragment.getPrefs(this.fragment).getString("ticket_cheking", ""));
                MainTabletFragment.setLastLangName(this.fragment, MainTabletFragment.getPrefs(this.fragment).getString("ticket_logo", ""));
                SharedPreferences.Editor edit = MainTabletFragment.getPrefs(this.fragment).edit();
                edit.putString("id", this.language.id);
                this.dialog.dismiss();
                // SharedPreferences.Editor applies clear before any puts on commit, whatever the
                // call order, so the id put above survives and is read back after commit.
                edit.clear();
                edit.putBoolean("language_selected", true);
                edit.putString("bg_splash", MainTabletFragment.getSplashBackground(this.fragment));
                edit.putString("url_icon_flag", "http://www.backend.example/" + this.language.flagPath);
                edit.putString("content_lang", this.language.code);
                edit.commit();
                // Rows behind the four content providers are deleted, so nothing stored before the
                // switch remains.
                this.fragment.getActivity().getContentResolver().delete(NotificationContract.CONTENT_URI, null, null);
                this.fragment.getActivity().getContentResolver().delete(AlertsContract.CONTENT_URI, null, null);
                this.fragment.getActivity().getContentResolver().delete(ProductsContract.CONTENT_URI, null, null);
                this.fragment.getActivity().getContentResolver().delete(ProductsCarritoContract.CONTENT_URI, null, null);
                String string = MainTabletFragment.getPrefs(this.fragment).getString("id", "");
                ConfigSyncTask2 configSyncTask2 = new ConfigSyncTask2(this.fragment);
                configSyncTask2.execute(new String[]{"http://www.backend.example/api/appchanges/adv/" + string + "/vjson/0/format/json"});
                return;
            } catch (Exception e) {
            }
        }
        // Reached when there is no network or when any step above throws.
        Toast.makeText(this.fragment.getActivity(), R.string.error_network_not_available, Toast.LENGTH_SHORT).show();
    }
}
