/*
 * One click listener for every entry of the main sliding menu. onClick compares the clicked view
 * by identity with the views in MainActivity.getMenuViews(activity), so each entry must be the
 * same instance the holder keeps. Actions either move the sliding menu, load one of four
 * configured link URLs into the menu's WebView, or open another screen through
 * ConfigUtils.startActivityWithTransition. Some branches also report the category opening or
 * finish the main activity. A view that matches no branch is ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.Set;

import net.bridario.core.v1.commons.ui.InfoActivity;
import net.bridario.core.v2.ui.AlertasActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.NotificationsListActivity;
import net.bridario.core.v2.ui.PerfilActivity;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.packpr2752id4066.R;

public final class MainMenuClickListener3 implements View.OnClickListener {

	final MainActivity activity;

	public MainMenuClickListener3(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Branches are tested in order, and the first identity match wins.
		if (v == MainActivity.getMenuViews(activity).categoryLabel) {
			// Click Boton Atras
			MainActivity.getMenuViews(activity).slidingMenu.toggle();
		} else if (v == MainActivity.getMenuViews(activity).socialLabel) {
			// Click Search
			if (MainActivity.getMenuViews(activity).slidingMenu.isSecondaryMenuShowing() == true) {
				// socialLabel works as a toggle: it returns to the content when the secondary menu
				// is showing and opens the secondary menu otherwise.
				MainActivity.getMenuViews(activity).slidingMenu.showContent();
			} else {
				MainActivity.getMenuViews(activity).slidingMenu.showSecondaryMenu();
			}

		} else if (v == MainActivity.getMenuViews(activity).advertiserInfoButton) {
			// Mostrar información de contacto
			Intent intent = new Intent();
			intent.setClass(activity, InfoActivity.class);
			intent.putExtra("Categoria", activity.getString(R.string.menu_contact));
			ConfigUtils.startActivityWithTransition(activity, intent);

		} else if (v == MainActivity.getMenuViews(activity).facebookButton) {

			// Cargamos el enlace en el WebView si no esta ocupado
			if (!MainActivity.getMenuViews(activity).loading) {
				MainActivity.getMenuViews(activity).selectedButton = (Button) v;
				MainActivity.getMenuViews(activity).webView.clearHistory();
				MainActivity.getMenuViews(activity).webView.loadUrl(ConfigUtils.getConfig(activity).firstLinkUrl);
			}

		} else if (v == MainActivity.getMenuViews(activity).twitterButton) {

			if (!MainActivity.getMenuViews(activity).loading) {
				MainActivity.getMenuViews(activity).selectedButton = (Button) v;
				MainActivity.getMenuViews(activity).webView.clearHistory();
				MainActivity.getMenuViews(activity).webView.loadUrl(ConfigUtils.getConfig(activity).secondLinkUrl);
			}

		} else if (v == MainActivity.getMenuViews(activity).instagramButton) {

			if (!MainActivity.getMenuViews(activity).loading) {
				MainActivity.getMenuViews(activity).selectedButton = (Button) v;
				MainActivity.getMenuViews(activity).webView.clearHistory();
				MainActivity.getMenuViews(activity).webView.loadUrl(ConfigUtils.getConfig(activity).thirdLinkUrl);
			}

		} else if (v == MainActivity.getMenuViews(activity).linkedInButton) {

			if (!MainActivity.getMenuViews(activity).loading) {
				MainActivity.getMenuViews(activity).selectedButton = (Button) v;
				MainActivity.getMenuViews(activity).webView.clearHistory();
				MainActivity.getMenuViews(activity).webView.loadUrl(ConfigUtils.getConfig(activity).fourthLinkUrl);
			}

		} else if (v == MainActivity.getMenuViews(activity).unreadItem.view) {
			// Click en el boton de notificaciones
			Set cats = ConfigUtils.getConfig(activity).notificationCategoryIds;

			NotificationFilter filter = new NotificationFilter();
			// The filter matches any configured notification category. Example: three ids give
			// "id_category IN " followed by three placeholders from buildPlaceholders, with the
			// ids as selection arguments in the set's iteration order.
			filter.setSelection("id_category IN "
					+ ConfigUtils.buildPlaceholders(cats.size()));
			filter.setSelectionArgs((String[]) cats.toArray(new String[cats.size()]));

			Intent i = new Intent();
			i.setClass(activity, NotificationsListActivity.class);
			i.putExtra(
					"com.bridario.puublix2.extra.notification_filter", filter);
			i.putExtra("Categoria",
					activity.getString(R.string.unread_notifications));
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing NotificationsListActivity in the task
			// forward and closes the activities above it, instead of stacking a new one.
			i
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			ConfigUtils.startActivityWithTransition(activity, i);

		} else if (MainActivity.getMenuViews(activity).geoItem != null
				&& v == MainActivity.getMenuViews(activity).geoItem.view) {

			// Click Geopromociones
			// Informamos de la apertura de la categoria
			CategoryOpenReporter categoryTask = new CategoryOpenReporter();
			categoryTask.setCategoryId(String.valueOf("11000"));
			// The reporter gets the application context, not the activity, and runs without
			// arguments.
			categoryTask.setContext(activity.getApplicationContext());
			categoryTask.execute(new String[0]);

			Intent intent = new Intent();
			intent.setClass(activity, AlertasActivity.class);
			intent.putExtra("Categoria", activity.getString(R.string.menu_geopromo));

			ConfigUtils.startActivityWithTransition(activity, intent);

		} else if (v == MainActivity.getMenuViews(activity).contactItem.view) {

			// Abrir menu de información
			Intent intent = new Intent();
			intent.setClass(activity, InfoActivity.class);
			intent.putExtra("Categoria", activity.getString(R.string.menu_contact));

			ConfigUtils.startActivityWithTransition(activity, intent);

		} else if (v == MainActivity.getMenuViews(activity).registerItem.view) {

			// Abrir registro
			if (MainActivity.isUserLogged(activity)) {
				activity.showLogoutDialog();
			} else {
				Intent intent = new Intent(activity, PreRegisterActivity.class);
				ConfigUtils.startActivityWithTransition(activity, intent);

				activity.finish();
			}

		} else if (v == MainActivity.getMenuViews(activity).infoItem.view) {

			// Abrir perfil
			MainActivity.getMenuViews(activity).slidingMenu.toggle();
			Intent intent = new Intent(activity, PerfilActivity.class);
			ConfigUtils.startActivityWithTransition(activity, intent);

		} else if (v == MainActivity.getMenuViews(activity).shopItem.view) {

			// Ir a tienda virtual
			MainActivity.getMenuViews(activity).slidingMenu.toggle();

			// Informamos de la apertura de la categoria de la tienda
			CategoryOpenReporter categoryTask = new CategoryOpenReporter();
			categoryTask.setCategoryId(String.valueOf("12000"));
			categoryTask.setContext(activity.getApplicationContext());
			categoryTask.execute(new String[0]);

			Intent intent = new Intent(activity, PrincipalActivityShop.class);
			ConfigUtils.startActivityWithTransition(activity, intent);

			// The shop replaces the main screen, so the main activity finishes after starting it.
			activity.finish();

		}

	}

}
