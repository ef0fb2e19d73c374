/*
 * Handles clicks in the sliding side menu of layout variant six, comparing the clicked view by
 * identity with the fields from MainActivity.getVariantSixViews. The category label toggles the
 * sliding menu, the advertiser-info button opens the contact info screen, and the four social
 * buttons open configured URLs. Any other view falls into a second chain over the menu rows, which
 * open notifications, alerts, contact, profile, registration or the shop. There is no try/catch
 * and no vibration, so exceptions from the lookups or start calls propagate to the caller.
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

public final class MainSideMenuClickListener implements View.OnClickListener {
  final MainActivity activity;

  public MainSideMenuClickListener(MainActivity activity) {
    this.activity = activity;
  }

  
  public final void onClick(View v) {
      // The label opens and closes the menu, since toggle flips its current state.
      if(v == MainActivity.getVariantSixViews(activity).categoryLabel) {
        MainActivity.getVariantSixViews(activity).slidingMenu.toggle();
      }

        else if(v == MainActivity.getVariantSixViews(activity).advertiserInfoButton) {
          // The advertiser-info button shows InfoActivity with the same contact label as the
          // contact row below.
          Intent intent = new Intent();
          intent.setClass(activity, InfoActivity.class);
          intent.putExtra("Categoria", activity.getString(R.string.menu_contact) );
          ConfigUtils.startActivityWithTransition(activity,intent);
        }
        else if(v == MainActivity.getVariantSixViews(activity).facebookButton) {
          // Social links use a plain startActivity without the transition helper.
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(ConfigUtils.getConfig(activity).facebookUrl));
          activity.startActivity(intent);
        }
        else if(v == MainActivity.getVariantSixViews(activity).twitterButton) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(ConfigUtils.getConfig(activity).twitterUrl));
          activity.startActivity(intent);
        }
        else if(v == MainActivity.getVariantSixViews(activity).instagramButton) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // The instagram button is wired to otherSocialUrl from the configuration.
          intent.setData(Uri.parse(ConfigUtils.getConfig(activity).otherSocialUrl));
          activity.startActivity(intent);
        }
        else if(v == MainActivity.getVariantSixViews(activity).linkedInButton) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(ConfigUtils.getConfig(activity).linkedInUrl));
          activity.startActivity(intent);
        }


       else {


         // unreadItem is always set; geoItem may be absent and is null-checked.
         if (v == MainActivity.getVariantSixViews(activity).unreadItem.view) {

           // The placeholders and the arguments are both built from enabledCategories, so their
           // counts match. For example, three categories give three of each.
           final Set<String> enabledCategories = ConfigUtils.getConfig(activity).enabledCategories;
           final NotificationFilter filter = new NotificationFilter();
           filter.setSelection("id_category IN " +
               ConfigUtils.buildPlaceholders(enabledCategories.size()));
           filter.setSelectionArgs(
               enabledCategories.toArray(new String[enabledCategories.size()])
           );
           Intent intent = new Intent();
           intent.setClass(activity, NotificationsListActivity.class);
           // The filter travels as an intent extra under this key, alongside the unread label as
           // the category title.
           intent.putExtra("com.bridario.puublix2.extra.notification_filter", filter);
           intent.putExtra("Categoria", activity.getString(R.string.unread_notifications));
           // Limpiar historia anterior
           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           ConfigUtils.startActivityWithTransition(activity, intent);

            } else if(MainActivity.getVariantSixViews(activity).geoItem!=null && v==MainActivity.getVariantSixViews(activity).geoItem.view) {
             // geoItem may be absent, which is why it is null-checked before its view is read.
             CategoryOpenReporter reporter = new CategoryOpenReporter();
             // Category "11000" is reported asynchronously before the alerts screen starts.
             reporter.setCategoryId(String.valueOf("11000"));
             reporter.setContext(activity.getApplicationContext());
             reporter.execute(new String[0]);

           Intent intent = new Intent();
           intent.setClass(activity,AlertasActivity.class);
           intent.putExtra("Categoria", activity.getString(R.string.menu_geopromo));
           ConfigUtils.startActivityWithTransition(activity, intent);

              } else if (v == MainActivity.getVariantSixViews(activity).contactItem.view) {
                Intent intent = new Intent();
                intent.setClass(activity,InfoActivity.class);
                intent.putExtra("Categoria", activity.getString(R.string.menu_contact));
                ConfigUtils.startActivityWithTransition(activity,intent);

                  } else if (v == MainActivity.getVariantSixViews(activity).registerItem.view) {
                    // A logged-in user is offered logout; only a logged-out user is sent to
                    // PreRegisterActivity.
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
                  } else if (v == MainActivity.getVariantSixViews(activity).infoItem.view) {
                    // Profile opens without finishing MainActivity, so back returns to this menu.
                    Intent intent = new Intent(activity, PerfilActivity.class);
                    ConfigUtils.startActivityWithTransition(activity, intent);
                  }
                  else if (v == MainActivity.getVariantSixViews(activity).shopItem.view) {
                    CategoryOpenReporter reporter = new CategoryOpenReporter();
                    // Shop reports "12000", then MainActivity is finished after the shop starts.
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
}
