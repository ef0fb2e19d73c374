/*
 * Routes clicks inside the sliding drawer of layout variant five. The clicked view is compared by
 * identity with the fields from MainActivity.getVariantFiveViews in a fixed order. The category
 * button toggles the drawer. The web and social entries open configured URLs in a new task, phone
 * opens PhoneOptionsDialog, and mail composes an email to the configured address. Menu rows start
 * app screens, and the geo and shop rows first report their category ids. There is no try/catch
 * and no vibration here, so an exception from a lookup or a start call propagates to the caller.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Set;

import net.bridario.core.v1.commons.ui.InfoActivity;
import net.bridario.core.v1.commons.ui.PhoneOptionsDialog;
import net.bridario.core.v2.ui.AlertasActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.NotificationsListActivity;
import net.bridario.core.v2.ui.PerfilActivity;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.packpr2752id4066.R;

public final class MainDrawerClickListener implements View.OnClickListener {
  final MainActivity activity;

  public MainDrawerClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
     // The same button both opens and closes the drawer, since toggle flips its current state.
     if(v==MainActivity.getVariantFiveViews(activity).categoryButton) {
       MainActivity.getVariantFiveViews(activity).slidingMenu.toggle();
    }

     else if(v==MainActivity.getVariantFiveViews(activity).appInfoText) {
       Intent intent = new Intent();
       intent.setClass(activity, InfoActivity.class);
       // Both the info text here and the contact row further down open InfoActivity with the
       // contact label.
       intent.putExtra("Categoria", activity.getString(R.string.menu_contact) );
       ConfigUtils.startActivityWithTransition(activity,intent);
    }
    else if(v==MainActivity.getVariantFiveViews(activity).webLayout) {
       // Each external link sets FLAG_ACTIVITY_NEW_TASK so the browser or app opens in its own
       // task, and it goes through startActivityWithTransition like the internal screens.
       String wwwUrl = ConfigUtils.getConfig(activity).wwwUrl ;
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wwwUrl));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ConfigUtils.startActivityWithTransition(activity, intent);
    }
    else if(v==MainActivity.getVariantFiveViews(activity).facebookText) {
       String facebookUrl = ConfigUtils.getConfig(activity).facebookUrl;
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ConfigUtils.startActivityWithTransition(activity, intent);
    }
    else if(v==MainActivity.getVariantFiveViews(activity).twitterText) {
       String twitterUrl = ConfigUtils.getConfig(activity).twitterUrl;
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ConfigUtils.startActivityWithTransition(activity, intent);
    }
    else if(v==MainActivity.getVariantFiveViews(activity).instagramText) {
      // The instagram entry reads otherSocialUrl from the configuration.
      String otherSocialUrl = ConfigUtils.getConfig(activity).otherSocialUrl;
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(otherSocialUrl));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ConfigUtils.startActivityWithTransition(activity, intent);
    }
    else if(v==MainActivity.getVariantFiveViews(activity).linkedInText) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigUtils.getConfig(activity).linkedInUrl));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ConfigUtils.startActivityWithTransition(activity, intent);
    }
    // Phone Menu Options

    else if(v == MainActivity.getVariantFiveViews(activity).phoneLayout) {
      // The phone options open as a separate activity rather than an in-place dialog.
      Intent intent = new Intent(activity,PhoneOptionsDialog.class);
      ConfigUtils.startActivityWithTransition(activity, intent);
    }

    // Footer Option

    else if (v==MainActivity.getVariantFiveViews(activity).mailLayout) {
      // Only the recipient comes from the configuration; the other arguments are passed as an
      // empty string and null.
      final String emailAddress = ConfigUtils.getConfig(activity).emailAddress;
      AppUtils.sendEmail(activity, emailAddress, "", null);
    }

    else if(v == MainActivity.getVariantFiveViews(activity).unreadItem.view) {
      // Only geoItem is null-checked. The unread, contact, register and info rows are always
      // set; shopItem (last) is set whenever its row exists.
      final Set<String> enabledCategories = ConfigUtils.getConfig(activity).enabledCategories;
      final NotificationFilter filter = new NotificationFilter();
      // The placeholder count and the argument array both come from enabledCategories, so they
      // always match. For example, two categories give two placeholders and two arguments.
      filter.setSelection("id_category IN " +
          ConfigUtils.buildPlaceholders(enabledCategories.size()));
      filter.setSelectionArgs(
          enabledCategories.toArray(new String[enabledCategories.size()])
      );
      Intent intent = new Intent();
      intent.setClass(activity,NotificationsListActivity.class);
      intent.putExtra("com.bridario.puublix2.extra.notification_filter", filter);
      intent.putExtra("Categoria", activity.getString(R.string.unread_notifications));
      // Limpiar historia anterior
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      ConfigUtils.startActivityWithTransition(activity, intent);
    }

    else if(MainActivity.getVariantFiveViews(activity).geoItem!=null && v==MainActivity.getVariantFiveViews(activity).geoItem.view) {
      // Category "11000" is reported asynchronously before the alerts screen starts.
      CategoryOpenReporter reporter = new CategoryOpenReporter();
      reporter.setCategoryId(String.valueOf("11000"));
      reporter.setContext(activity.getApplicationContext());
      reporter.execute(new String[0]);

      Intent intent = new Intent();
      intent.setClass(activity,AlertasActivity.class);
      intent.putExtra("Categoria", activity.getString(R.string.menu_geopromo));
      ConfigUtils.startActivityWithTransition(activity, intent);
    }

    else if(v == MainActivity.getVariantFiveViews(activity).contactItem.view) {
      Intent intent = new Intent();
      intent.setClass(activity,InfoActivity.class);
      intent.putExtra("Categoria", activity.getString(R.string.menu_contact));
      ConfigUtils.startActivityWithTransition(activity,intent);
    }
    else if(v == MainActivity.getVariantFiveViews(activity).registerItem.view) {
      // Permitir cerrar sesión
      if (MainActivity.getUserLoggedFlag(activity)) {
        // A logged-in user is offered logout instead of registration.
        activity.showLogoutDialog();
      }
      // Abrir registro
      else {
        // Go to register activity
        Intent intent = new Intent(activity,
            PreRegisterActivity.class);
        ConfigUtils.startActivityWithTransition(activity, intent);
        // MainActivity is finished after PreRegisterActivity starts, so going back does not return
        // to this screen.
        activity.finish();
      }
    }

    else if(v == MainActivity.getVariantFiveViews(activity).infoItem.view) {
      Intent intent = new Intent(activity, PerfilActivity.class);
      ConfigUtils.startActivityWithTransition(activity, intent);
    }

    else if(v == MainActivity.getVariantFiveViews(activity).shopItem.view) {
      CategoryOpenReporter reporter = new CategoryOpenReporter();
      // Shop reports "12000", then MainActivity is finished once the shop starts.
      reporter.setCategoryId(String.valueOf("12000"));
      reporter.setContext(activity.getApplicationContext());
      reporter.execute(new String[0]);

      Intent intent = new Intent(activity, PrincipalActivityShop.class);
      ConfigUtils.startActivityWithTransition(activity, intent);
      // Cerrar MainActtivity para que PrincipalActivityShop quede al tope
      // del stack.
      activity.finish();
    }
  }
}
