/*
 * Routes clicks from the bottom-menu views of layout variant seven. The clicked view is compared
 * by identity with the fields from MainActivity.getVariantSevenViews in a fixed order, and the
 * first match acts. Social buttons open configured URLs with ACTION_VIEW, menu rows start app
 * screens through ConfigUtils.startActivityWithTransition, and the geo and shop rows first report
 * their category id through a CategoryOpenReporter. After any click that does not throw, matched
 * or not, the device vibrates; an exception anywhere is caught and swallowed, so that click has no
 * effect and no vibration.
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

public final class MainBottomMenuClickListener implements View.OnClickListener {
  final MainActivity activity;

  public MainBottomMenuClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    try {


      if(v==MainActivity.getVariantSevenViews(activity).facebookButton) {
        // If no installed app can handle the URL, startActivity throws ActivityNotFoundException,
        // which the outer catch swallows.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ConfigUtils.getConfig(activity).facebookUrl));
        activity.startActivity(intent);
      }

      else if (v == MainActivity.getVariantSevenViews(activity).linkedInButton) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ConfigUtils.getConfig(activity).linkedInUrl));
        activity.startActivity(intent);
         }
        else if (v == MainActivity.getVariantSevenViews(activity).twitterButton)  {

          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(ConfigUtils.getConfig(activity).twitterUrl));
          activity.startActivity(intent);
        }

      else if (v == MainActivity.getVariantSevenViews(activity).instagramButton) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The instagram button is wired to otherSocialUrl from the configuration.
        intent.setData(Uri.parse(ConfigUtils.getConfig(activity).otherSocialUrl));
        activity.startActivity(intent);
      }

        else if (MainActivity.getVariantSevenViews(activity).geoItem!=null && v == MainActivity.getVariantSevenViews(activity).geoItem.view) {
          // Only geoItem is null-checked. shopItem must be set whenever a click falls through to
          // it, or the comparison throws.
          CategoryOpenReporter reporter = new CategoryOpenReporter();
          // The id and the context are set before execute, so they are in place when the task
          // runs; geo reports "11000".
          reporter.setCategoryId(String.valueOf("11000"));
          reporter.setContext(activity.getApplicationContext());
          reporter.execute(new String[0]);

          Intent intent = new Intent();
          intent.setClass(activity,AlertasActivity.class);
          intent.putExtra("Categoria", activity.getString(R.string.menu_geopromo));
          ConfigUtils.startActivityWithTransition(activity, intent);

        } else if (v == MainActivity.getVariantSevenViews(activity).unreadItem.view) {
          final Set<String> enabledCategories = ConfigUtils.getConfig(activity).enabledCategories;
          final NotificationFilter filter = new NotificationFilter();
          // There is one placeholder per enabled category, and the arguments come from the same
          // set. For example, three enabled categories give three placeholders and a three-element
          // array, so both must keep being built from the same set.
          filter.setSelection("id_category IN " +
              ConfigUtils.buildPlaceholders(enabledCategories.size()));
          filter.setSelectionArgs(
              enabledCategories.toArray(new String[enabledCategories.size()])
          );
          Intent intent = new Intent();
          intent.setClass(activity, NotificationsListActivity.class);
          intent.putExtra("com.bridario.puublix2.extra.notification_filter", filter);
          intent.putExtra("Categoria", activity.getString(R.string.unread_notifications));
          // Limpiar historia anterior
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          ConfigUtils.startActivityWithTransition(activity, intent);

        } else if (v == MainActivity.getVariantSevenViews(activity).contactItem.view) {
          // The contact row and the info text both open the contact info screen.
          Intent intent = new Intent();
          intent.setClass(activity,InfoActivity.class);
          intent.putExtra("Categoria", activity.getString(R.string.menu_contact));
          ConfigUtils.startActivityWithTransition(activity,intent);

        } else if (v == MainActivity.getVariantSevenViews(activity).infoText) {
          Intent intent = new Intent();
          intent.setClass(activity,InfoActivity.class);
          intent.putExtra("Categoria", activity.getString(R.string.menu_contact));
          ConfigUtils.startActivityWithTransition(activity,intent);

        } else if (v == MainActivity.getVariantSevenViews(activity).registerButton) {
          // A logged-in user gets the logout dialog instead of the registration screen.
          if (MainActivity.getUserLoggedFlag(activity)) {
            activity.showLogoutDialog();
          } else {
            // Go to register activity
            Intent intent = new Intent(activity,
                PreRegisterActivity.class);
            ConfigUtils.startActivityWithTransition(activity, intent);

            // Cerrar MainActtivity para que PreRegisterActivity quede al tope
            // del stack.
            activity.finish();
          }
        }

          else if (v == MainActivity.getVariantSevenViews(activity).infoItem.view) {
            Intent intent = new Intent(activity, PerfilActivity.class);
            ConfigUtils.startActivityWithTransition(activity, intent);
            }

          else if (v == MainActivity.getVariantSevenViews(activity).shopItem.view) {
            CategoryOpenReporter reporter = new CategoryOpenReporter();
            // Shop reports category "12000" before its screen opens.
            reporter.setCategoryId(String.valueOf("12000"));
            reporter.setContext(activity.getApplicationContext());
            reporter.execute(new String[0]);


            Intent intent = new Intent(activity, PrincipalActivityShop.class);
            ConfigUtils.startActivityWithTransition(activity, intent);
            // Cerrar MainActtivity para que PrincipalActivityShop quede al tope
            // del stack.
            activity.finish();
          }
      // Runs for every click that does not throw, including clicks on views that match no branch.
      AppUtils.vibrate2(activity);
    } catch (Exception e) {
      // On error do nothing
    }
  }
}
