/*
 * Dispatches clicks on the buttons of layout variant four. The clicked view is matched by identity
 * against the fields from MainActivity.getVariantFourViews in a fixed order. Contact, geo, unread,
 * profile and shop open app screens through ConfigUtils.startActivityWithTransition, while the
 * logo and the four social buttons open configured URLs with a plain startActivity. Register shows
 * logout for a logged-in user and otherwise opens registration. Geo and shop report their category
 * ids first, and every click that does not throw ends with a vibration.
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

public final class MainMenuClickListener5 implements View.OnClickListener {
  final MainActivity activity;

  public MainMenuClickListener5(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    try {
  
      // Contact opens InfoActivity labelled with the contact menu string.
      if (v == MainActivity.getVariantFourViews(activity).contactButton) {
        Intent intent = new Intent();
        intent.setClass(activity , InfoActivity.class);
        intent.putExtra("Categoria", activity.getString(R.string.menu_contact));
        ConfigUtils.startActivityWithTransition(activity, intent);
        
      }
      else if (v == MainActivity.getVariantFourViews(activity).geoButton) {
        CategoryOpenReporter reporter = new CategoryOpenReporter();
        // Geo reports "11000" before AlertasActivity opens; the id and context are set before
        // execute so the task has them when it runs.
        reporter.setCategoryId(String.valueOf("11000"));
        reporter.setContext(activity.getApplicationContext());
        reporter.execute(new String[0]);
        
        
        Intent intent = new Intent();
        intent.setClass(activity , AlertasActivity.class);
        intent.putExtra("Categoria", activity.getString(R.string.menu_geopromo));
        ConfigUtils.startActivityWithTransition(activity, intent);
      }
      else if (v == MainActivity.getVariantFourViews(activity).unreadButton) {
        // The selection gets one placeholder per enabled category, and the arguments are the same
        // set as an array. For example, four categories give four of each.
        final Set<String> enabledCategories = ConfigUtils
            .getConfig(activity).enabledCategories;
        NotificationFilter filter = new NotificationFilter();
        filter.setSelection("id_category IN "
            + ConfigUtils.buildPlaceholders(enabledCategories.size()));
        filter.setSelectionArgs(enabledCategories.toArray(new String[enabledCategories.size()]));
  
        Intent intent = new Intent();
        intent.setClass(activity,NotificationsListActivity.class);
        intent.putExtra(
            "com.bridario.puublix2.extra.notification_filter", filter);
        intent.putExtra("Categoria", activity.getString(R.string.unread_notifications));
        // Limpiar historia anterior (NOtificationsListActivity(s)) abierta.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ConfigUtils.startActivityWithTransition(activity, intent);
      }
      else if (v == MainActivity.getVariantFourViews(activity).registerButton) {
        // Permitir cerrar sesión
        if (MainActivity.getUserLoggedFlag(activity)) {
          // A logged-in user gets the logout dialog; only a logged-out user is sent to
          // registration.
          activity.showLogoutDialog();
        }
        // Abrir registro
        else {
          // Go to register activity
          Intent intent = new Intent(activity,
              PreRegisterActivity.class);
          
          ConfigUtils.startActivityWithTransition(activity, intent);
  
          // Cerrar MainActtivity para que PreRegisterActivity quede al tope
          // del stack.
          activity.finish();
        }
      }
       else if (v == MainActivity.getVariantFourViews(activity).logoImage) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(ConfigUtils.getConfig(activity).wwwUrl));
          activity.startActivity(intent);
       }

      else if (v==MainActivity.getVariantFourViews(activity).facebookButton) {
        // The four social panels open their own configured URLs.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ConfigUtils.getConfig(activity).facebookUrl));
        activity.startActivity(intent);
      }

      else if (v==MainActivity.getVariantFourViews(activity).twitterButton) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ConfigUtils.getConfig(activity).twitterUrl));
        activity.startActivity(intent);
      }

      else if (v==MainActivity.getVariantFourViews(activity).instagramButton) {
        // This variant reads instagramUrl, while the bottom and side menus read otherSocialUrl for
        // their instagram buttons.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ConfigUtils.getConfig(activity).instagramUrl));
        activity.startActivity(intent);
      }
      else if (v==MainActivity.getVariantFourViews(activity).linkedInButton) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ConfigUtils.getConfig(activity).linkedInUrl));
        activity.startActivity(intent);
      }
      else if (v==MainActivity.getVariantFourViews(activity).profileButton) {
        // Profile opens PerfilActivity and leaves MainActivity running underneath.
        Intent intent = new Intent(activity, PerfilActivity.class);
        ConfigUtils.startActivityWithTransition(activity, intent);
      }

      else if (v == MainActivity.getVariantFourViews(activity).shopButton) {
        CategoryOpenReporter reporter = new CategoryOpenReporter();
        // Shop reports "12000", and MainActivity is finished after the shop starts.
        reporter.setCategoryId(String.valueOf("12000"));
        reporter.setContext(activity.getApplicationContext());
        reporter.execute(new String[0]);


        Intent intent = new Intent(activity,PrincipalActivityShop.class);
        ConfigUtils.startActivityWithTransition(activity, intent);

        // Cerrar MainActtivity para que PrincipalActivityShop quede al tope
        // del stack.
        activity.finish();
      }
      // Also runs for clicks that match no branch; an exception in any branch skips it through the
      // catch below.
      AppUtils.vibrate2(activity);
    } catch (Exception e) {
      // On error do nothing
    }
  }
}
