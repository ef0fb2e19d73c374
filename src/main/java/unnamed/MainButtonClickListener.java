/*
 * Handles every click on MainActivity's buttons and links in one listener. The clicked view is
 * matched by reference against the views held in MainActivity's button holder. Each branch either
 * opens a screen through ConfigUtils.startActivityWithTransition, opens a configured URL in the
 * browser, or shows the logout dialog, and some branches also report a category opening first.
 * After any branch the device vibrates, and all exceptions are swallowed.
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

public final class MainButtonClickListener implements View.OnClickListener {

	final MainActivity activity;

	public MainButtonClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {

			// Matching uses ==, so only the exact view instances in the holder count. A view that
			// matches no branch falls through and still triggers the vibration.
			if (v == MainActivity.getButtonViews(activity).contactButton) {

				// Mostrar información de contacto
				Intent intent = new Intent();
				intent.setClass(activity, InfoActivity.class);
				// The "Categoria" extra carries the title the opened screen is given, taken here
				// from a string resource.
				intent.putExtra("Categoria", activity.getString(R.string.menu_contact));

				ConfigUtils.startActivityWithTransition(activity, intent);

			} else if (v == MainActivity.getButtonViews(activity).facebookText) {

				// Abrimos el enlace en el navegador
				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(ConfigUtils.getConfig(activity).firstLinkUrl));

				// The four link branches differ only in which configured URL they pass to a VIEW
				// intent. Each is handled by whatever app claims that URI, usually the browser.
				activity.startActivity(browserIntent);

			} else if (v == MainActivity.getButtonViews(activity).twitterText) {

				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(ConfigUtils.getConfig(activity).secondLinkUrl));

				activity.startActivity(browserIntent);

			} else if (v == MainActivity.getButtonViews(activity).instagramText) {

				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(ConfigUtils.getConfig(activity).thirdLinkUrl));

				activity.startActivity(browserIntent);

			} else if (v == MainActivity.getButtonViews(activity).linkedInText) {

				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(ConfigUtils.getConfig(activity).fourthLinkUrl));

				activity.startActivity(browserIntent);

			} else if (v == MainActivity.getButtonViews(activity).geoButton) {

				// Click Geopromociones
				// Informamos de la apertura de la categoria
				CategoryOpenReporter categoryTask = new CategoryOpenReporter();
				categoryTask.setCategoryId(String.valueOf("11000"));
				categoryTask.setContext(activity.getApplicationContext());
				// The report is sent by an AsyncTask. The screen opens right away, without waiting
				// for the report to finish.
				categoryTask.execute(new String[0]);

				Intent intent = new Intent();
				intent.setClass(activity, AlertasActivity.class);
				intent.putExtra("Categoria", activity.getString(R.string.menu_geopromo));

				ConfigUtils.startActivityWithTransition(activity, intent);

			} else if (v == MainActivity.getButtonViews(activity).unreadButton) {

				// Click en el boton de notificaciones
				Set cats = ConfigUtils.getConfig(activity).notificationCategoryIds;

				NotificationFilter filter = new NotificationFilter();
				// The query lists one placeholder per configured category id. With three ids,
				// buildPlaceholders(3) supplies the placeholders and the next line supplies three
				// matching arguments, so both must come from the same set.
				filter.setSelection("id_category IN "
						+ ConfigUtils.buildPlaceholders(cats.size()));
				filter.setSelectionArgs((String[]) cats.toArray(new String[cats.size()]));

				Intent i = new Intent();
				i.setClass(activity, NotificationsListActivity.class);
				i.putExtra(
						"com.bridario.puublix2.extra.notification_filter", filter);
				i.putExtra("Categoria",
						activity.getString(R.string.unread_notifications));
				// CLEAR_TOP means that if the notifications list is already in the back stack, the
				// screens above it are closed instead of a new copy being stacked on top.
				i
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				ConfigUtils.startActivityWithTransition(activity, i);

			} else if (v == MainActivity.getButtonViews(activity).registerButton) {

				// Abrir registro
				if (MainActivity.isUserLogged(activity)) {
					// A logged-in user gets the logout dialog. Otherwise the pre-registration
					// screen opens and this activity finishes, so Back does not lead back to it.
					activity.showLogoutDialog();
				} else {
					Intent intent = new Intent(activity, PreRegisterActivity.class);
					ConfigUtils.startActivityWithTransition(activity, intent);
					activity.finish();
				}

			} else if (v == MainActivity.getButtonViews(activity).backLayout) {
				activity.onBackPressed();
			} else if (v == MainActivity.getButtonViews(activity).profileButton) {

				// Abrir perfil
				Intent intent = new Intent(activity, PerfilActivity.class);
				ConfigUtils.startActivityWithTransition(activity, intent);

			} else if (v == MainActivity.getButtonViews(activity).shopButton) {

				// Ir a tienda virtual
				// Informamos de la apertura de la categoria de la tienda
				CategoryOpenReporter categoryTask = new CategoryOpenReporter();
				categoryTask.setCategoryId(String.valueOf("12000"));
				categoryTask.setContext(activity.getApplicationContext());
				categoryTask.execute(new String[0]);

				Intent intent = new Intent(activity, PrincipalActivityShop.class);
				ConfigUtils.startActivityWithTransition(activity, intent);

				// Like the registration branch, opening the shop ends the main screen rather than
				// leaving it underneath.
				activity.finish();
			}

			
			// The vibration is skipped only when a branch throws, because the empty catch below
			// then ends the click silently.
			AppUtils.vibrate2(activity);
			
		} catch (Exception e) {
		}

	}

}
