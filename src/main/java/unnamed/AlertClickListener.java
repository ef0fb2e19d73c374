/*
 * Opens the alert detail screen when a row is tapped. It builds an AlertasDetailTabletFragment
 * whose arguments carry a fragment id and the parcelable alert, and records the same id in
 * NavigationState. It then asks the activity to show the fragment and sets the screen title to the
 * alert's title.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.AlertasDetailTabletFragment;

final class AlertClickListener implements View.OnClickListener
{
	final AlertsAdapter adapter;
	final Alert alert;

	AlertClickListener(AlertsAdapter adapter, Alert alert)
	{
		this.adapter = adapter;
		this.alert = alert;
	}
	
	@Override
	public final void onClick(View v)
	{
		/* Fragmento que muestra el detalle de la alerta */
		AlertasDetailTabletFragment fragment = new AlertasDetailTabletFragment();

		/* Establecer el ID del fragmento */
		Bundle params = new Bundle();
		params.putString("id_fragment", "detail_geopromos_fragment");
		params.putParcelable("alert", alert);
		// The adapter's activity must be a MainActivityTablet, or the casts below throw
		// ClassCastException.
		fragment.setArguments(params);

		/* Mostrar el fragmento de detalle */
		NavigationState.currentFragmentTag = "detail_geopromos_fragment";
		((MainActivityTablet) adapter.activity).showFragment(fragment);

		((MainActivityTablet) adapter.activity).setScreenTitle(alert.getTitle());
	}
}
