/*
 * Handles every tap in the main menu layout that has a collapsible categories panel. onClick
 * matches the tapped view by identity against the activity's variant-ten view holder. Social
 * buttons open configured links. The menu toggle opens or closes the categories panel with an
 * expand or collapse animation and records the result in the activity's menu-open flag. The
 * remaining items start in-app screens through the shared transition helper; the register and shop
 * items also finish the main activity. A click that completes without an exception ends with a
 * vibration.
 */
package unnamed;

import android.app.Activity;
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

public final class MainMenuClickListener4 implements View.OnClickListener {
    /**
     * Activity that owns the view holder, the menu-open flag and the configuration read below.
     */
    final MainActivity activity;

    public MainMenuClickListener4(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            if (view == MainActivity.getVariantTenViews(this.activity).facebookButton) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(ConfigUtils.getConfig(this.activity).primaryLinkUrl));
                this.activity.startActivity(intent);
            } else if (view == MainActivity.getVariantTenViews(this.activity).twitterButton) {
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse(ConfigUtils.getConfig(this.activity).secondaryLinkUrl));
                this.activity.startActivity(intent2);
            } else if (view == MainActivity.getVariantTenViews(this.activity).instagramButton) {
                // These two buttons read the instagramUrl and linkedInUrl config fields, not the
                // third and fourth generic links used by the other menu listeners.
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ConfigUtils.getConfig(this.activity).instagramUrl)));
            } else if (view == MainActivity.getVariantTenViews(this.activity).linkedInButton) {
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ConfigUtils.getConfig(this.activity).linkedInUrl)));
            } else if (view == MainActivity.getVariantTenViews(this.activity).menuLayout || view == MainActivity.getVariantTenViews(this.activity).menuWithCategoriesLayout) {
                // The panel is measured before the open flag is checked, so this runs on both
                // opening and closing.
                MainActivity.measureViewHeight((Activity) MainActivity.getVariantTenViews(this.activity).context, MainActivity.getVariantTenViews(this.activity).categoriesLayout);
                if (!MainActivity.isMenuOpen(this.activity)) {
                    // When opening, the toggle gets its shown background and the panel is made
                    // visible before the animation starts, so the animation runs on a visible
                    // view.
                    MainActivity.getVariantTenViews(this.activity).menuLayout.setBackgroundResource(R.drawable.rounded_layout_oval_shown_m10);
                    MainActivity.getVariantTenViews(this.activity).categoriesLayout.setVisibility(View.VISIBLE);
                    // The animation targets the panel and also receives the toggle and panel
                    // views, with mode 0 in this opening branch and 1 in the closing one.
                    ExpandCollapseAnimation expandCollapseAnimation2 = new ExpandCollapseAnimation(this.activity, MainActivity.getVariantTenViews(this.activity).categoriesLayout, 0, MainActivity.getVariantTenViews(this.activity).menuLayout, MainActivity.getVariantTenViews(this.activity).categoriesLayout);
                    MainActivity.getVariantTenViews(this.activity).categoriesLayout.startAnimation(expandCollapseAnimation2);
                    // The flag flips as soon as the animation starts, not when it ends, so a
                    // second tap during the animation already takes the closing branch.
                    MainActivity.setMenuOpen(this.activity, true);
                } else {
                    // The panel is measured a second time on the closing path, just before the
                    // collapse animation is built.
                    MainActivity.measureViewHeight((Activity) MainActivity.getVariantTenViews(this.activity).context, MainActivity.getVariantTenViews(this.activity).categoriesLayout);
                    ExpandCollapseAnimation expandCollapseAnimation3 = new ExpandCollapseAnimation(this.activity, MainActivity.getVariantTenViews(this.activity).categoriesLayout, 1, MainActivity.getVariantTenViews(this.activity).menuLayout, MainActivity.getVariantTenViews(this.activity).categoriesLayout);
                    // This branch never changes the panel's visibility itself; it only swaps the
                    // background and starts the collapse animation.
                    MainActivity.getVariantTenViews(this.activity).menuLayout.setBackgroundResource(R.drawable.rounded_layout_oval_collapsed_no_border_m10);
                    MainActivity.getVariantTenViews(this.activity).categoriesLayout.startAnimation(expandCollapseAnimation3);
                    // After closing, the toggle gets the holder's shared listener again.
                    MainActivity.getVariantTenViews(this.activity).menuLayout.setOnClickListener(MainActivity.getVariantTenViews(this.activity).clickListener);
                    // Clearing the flag in the same tap makes the next tap open the panel again.
                    MainActivity.setMenuOpen(this.activity, false);
                }
            } else if (view == MainActivity.getVariantTenViews(this.activity).advertiserInfoButton) {
                // The advertiser info button and the contact item open the same info screen with
                // the same label.
                Intent intent3 = new Intent();
                intent3.setClass(this.activity, InfoActivity.class);
                intent3.putExtra("Categoria", this.activity.getString(R.string.menu_contact));
                ConfigUtils.startActivityWithTransition(this.activity, intent3);
            } else if (view == MainActivity.getVariantTenViews(this.activity).unreadItem.button) {
                // One placeholder is built per configured category id and the same set supplies
                // the arguments, so for two ids the selection and the argument array both have two
                // entries.
                Set<String> set = ConfigUtils.getConfig(this.activity).notificationCategoryIds;
                NotificationFilter notificationFilter = new NotificationFilter();
                notificationFilter.setSelection("id_category IN " + ConfigUtils.buildPlaceholders(set.size()));
                notificationFilter.setSelectionArgs((String[]) set.toArray(new String[set.size()]));
                Intent intent4 = new Intent();
                intent4.setClass(this.activity, NotificationsListActivity.class);
                // The filter reaches the list screen as an extra under this key.
                intent4.putExtra("com.bridario.puublix2.extra.notification_filter", notificationFilter);
                intent4.putExtra("Categoria", this.activity.getString(R.string.unread_notifications));
                // An existing list instance is reused and the activities above it are finished.
                intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ConfigUtils.startActivityWithTransition(this.activity, intent4);
            } else if (MainActivity.getVariantTenViews(this.activity).geoItem != null && view == MainActivity.getVariantTenViews(this.activity).geoItem.button) {
                // The category open is reported with a fixed code before the alerts screen starts.
                CategoryOpenReporter categoryOpenReporter = new CategoryOpenReporter();
                categoryOpenReporter.setCategoryId(String.valueOf("11000"));
                categoryOpenReporter.setContext(this.activity.getApplicationContext());
                categoryOpenReporter.execute(new String[0]);
                Intent intent5 = new Intent();
                intent5.setClass(this.activity, AlertasActivity.class);
                intent5.putExtra("Categoria", this.activity.getString(R.string.menu_geopromo));
                ConfigUtils.startActivityWithTransition(this.activity, intent5);
            } else if (view == MainActivity.getVariantTenViews(this.activity).contactItem.button) {
                Intent intent6 = new Intent();
                intent6.setClass(this.activity, InfoActivity.class);
                intent6.putExtra("Categoria", this.activity.getString(R.string.menu_contact));
                ConfigUtils.startActivityWithTransition(this.activity, intent6);
            } else if (view == MainActivity.getVariantTenViews(this.activity).registerItem.button) {
                // A logged-in user gets the logout confirmation; otherwise pre-registration starts
                // and the main activity finishes.
                if (MainActivity.getUserLoggedFlag(this.activity)) {
                    this.activity.showLogoutDialog();
                } else {
                    Intent intent7 = new Intent(this.activity, PreRegisterActivity.class);
                    ConfigUtils.startActivityWithTransition(this.activity, intent7);
                    this.activity.finish();
                }
            } else if (view == MainActivity.getVariantTenViews(this.activity).infoItem.button) {
                Intent intent8 = new Intent(this.activity, PerfilActivity.class);
                ConfigUtils.startActivityWithTransition(this.activity, intent8);
            } else if (view == MainActivity.getVariantTenViews(this.activity).shopItem.button) {
                // The shop open is reported with its own code, then the shop starts and the main
                // activity finishes so it is not left beneath it.
                CategoryOpenReporter categoryOpenReporter2 = new CategoryOpenReporter();
                categoryOpenReporter2.setCategoryId(String.valueOf("12000"));
                categoryOpenReporter2.setContext(this.activity.getApplicationContext());
                categoryOpenReporter2.execute(new String[0]);
                Intent intent9 = new Intent(this.activity, PrincipalActivityShop.class);
                ConfigUtils.startActivityWithTransition(this.activity, intent9);
                this.activity.finish();
            }
            // Runs after any branch, and after a tap on a view that matched none of them; an
            // exception in a branch skips it.
            AppUtils.vibrate2(this.activity);
        } catch (Exception e) {
        }
    }
}
