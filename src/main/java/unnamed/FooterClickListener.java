/*
 * Routes taps from the footer layout of the main screen to their destinations. One listener serves
 * every footer view: onClick compares the tapped view by identity with the buttons in the
 * activity's variant-three view holder and takes the first branch that matches. Social buttons
 * open configured links with an external VIEW intent. Menu items start in-app screens through the
 * shared transition helper, some after reporting a category open, and the register and shop items
 * also finish the main activity. A click that completes without an exception ends with a
 * vibration.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Set;

import net.bridario.core.v1.commons.ui.InfoActivity;
import net.bridario.core.v2.ui.AlertasActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.NotificationsListActivity;
import net.bridario.core.v2.ui.PerfilActivity;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.packpr2752id4066.R;

public final class FooterClickListener implements View.OnClickListener {
    /**
     * Host activity that supplies the view holder, the configuration and the login flag read by
     * each branch.
     */
    final MainActivity activity;

    public FooterClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            // The holder is fetched again for every comparison rather than cached, so the buttons
            // compared are those the activity holds at the moment of the tap.
            if (view == MainActivity.getVariantThreeViews(this.activity).facebookButton) {
                // An implicit VIEW intent lets whichever installed app handles the configured URL
                // open it; if none does, or the URL is missing, the exception ends up in the catch
                // below.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(ConfigUtils.getConfig(this.activity).primaryLinkUrl));
                this.activity.startActivity(intent);
            } else if (view == MainActivity.getVariantThreeViews(this.activity).twitterButton) {
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse(ConfigUtils.getConfig(this.activity).secondaryLinkUrl));
                this.activity.startActivity(intent2);
            } else if (view == MainActivity.getVariantThreeViews(this.activity).instagramButton) {
                Intent intent3 = new Intent("android.intent.action.VIEW");
                intent3.setData(Uri.parse(ConfigUtils.getConfig(this.activity).tertiaryLinkUrl));
                this.activity.startActivity(intent3);
            } else if (view == MainActivity.getVariantThreeViews(this.activity).linkedInButton) {
                Intent intent4 = new Intent("android.intent.action.VIEW");
                intent4.setData(Uri.parse(ConfigUtils.getConfig(this.activity).quaternaryLinkUrl));
                this.activity.startActivity(intent4);
            } else if (MainActivity.getVariantThreeViews(this.activity).geoItem != null && view == MainActivity.getVariantThreeViews(this.activity).geoItem.button) {
                // The category open is reported before the alerts screen starts, using the fixed
                // category code for this item and the application context rather than the
                // activity.
                CategoryOpenReporter categoryOpenReporter = new CategoryOpenReporter();
                categoryOpenReporter.setCategoryId(String.valueOf("11000"));
                categoryOpenReporter.setContext(this.activity.getApplicationContext());
                categoryOpenReporter.execute(new String[0]);
                Intent intent5 = new Intent();
                intent5.setClass(this.activity, AlertasActivity.class);
                // The Categoria extra passes the localized menu label of the item that was tapped.
                intent5.putExtra("Categoria", this.activity.getString(R.string.menu_geopromo));
                ConfigUtils.startActivityWithTransition(this.activity, intent5);
            } else if (view == MainActivity.getVariantThreeViews(this.activity).unreadItem.button) {
                // Unread notifications are selected by the configured category ids: one
                // placeholder is built per id and the same set becomes the selection arguments, so
                // three ids give three placeholders and a three-entry argument array.
                Set<String> set = ConfigUtils.getConfig(this.activity).notificationCategoryIds;
                NotificationFilter notificationFilter = new NotificationFilter();
                notificationFilter.setSelection("id_category IN " + ConfigUtils.buildPlaceholders(set.size()));
                notificationFilter.setSelectionArgs((String[]) set.toArray(new String[set.size()]));
                Intent intent6 = new Intent();
                intent6.setClass(this.activity, NotificationsListActivity.class);
                // The filter reaches the list screen as an extra under this key.
                intent6.putExtra("com.bridario.puublix2.extra.notification_filter", notificationFilter);
                intent6.putExtra("Categoria", this.activity.getString(R.string.unread_notifications));
                // An existing list instance is brought forward and the activities above it are
                // finished.
                intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ConfigUtils.startActivityWithTransition(this.activity, intent6);
            } else if (view == MainActivity.getVariantThreeViews(this.activity).contactItem.button) {
                Intent intent7 = new Intent();
                intent7.setClass(this.activity, InfoActivity.class);
                intent7.putExtra("Categoria", this.activity.getString(R.string.menu_contact));
                ConfigUtils.startActivityWithTransition(this.activity, intent7);
            } else if (view == MainActivity.getVariantThreeViews(this.activity).registerItem.button) {
                // A logged-in user gets the logout confirmation instead of registration; otherwise
                // pre-registration starts and the main activity finishes.
                if (MainActivity.getUserLoggedFlag(this.activity)) {
                    this.activity.showLogoutDialog();
                } else {
                    Intent intent8 = new Intent(this.activity, PreRegisterActivity.class);
                    ConfigUtils.startActivityWithTransition(this.activity, intent8);
                    this.activity.finish();
                }
            } else if (view == MainActivity.getVariantThreeViews(this.activity).infoItem.button) {
                Intent intent9 = new Intent(this.activity, PerfilActivity.class);
                ConfigUtils.startActivityWithTransition(this.activity, intent9);
            } else if (view == MainActivity.getVariantThreeViews(this.activity).shopItem.button) {
                // The shop open is reported with its own fixed category code before the shop
                // screen starts.
                CategoryOpenReporter categoryOpenReporter2 = new CategoryOpenReporter();
                categoryOpenReporter2.setCategoryId(String.valueOf("12000"));
                categoryOpenReporter2.setContext(this.activity.getApplicationContext());
                categoryOpenReporter2.execute(new String[0]);
                Intent intent10 = new Intent(this.activity, PrincipalActivityShop.class);
                ConfigUtils.startActivityWithTransition(this.activity, intent10);
                // The main activity finishes so it is not left beneath the shop.
                this.activity.finish();
            }
            // Runs after any branch, and after a tap on a view that matched none of them; an
            // exception in a branch skips it.
            AppUtils.vibrate2(this.activity);
        } catch (Exception e) {
        }
    }
}
