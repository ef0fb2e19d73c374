/*
 * Menu text click handler: if the clicked TextView shows the logout label, the activity asks to
 * confirm logout; any other text opens the registration dialog for a result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.RegisterTabletDialogActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Logs out or opens the registration dialog, depending on the clicked text.
 */
public final class MenuClickListener implements View.OnClickListener {

	final MainActivityTablet activity;


	public MenuClickListener(final MainActivityTablet activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final String suscribe = ((TextView) v).getText().toString();
		String logout = activity.getResources().
				getString(R.string.MENU_LOGOUT);
		if (suscribe.equals(logout)) {
			activity.showLogoutDialog();
		} else {
			Intent intent = new Intent();
			intent.setClass(activity, RegisterTabletDialogActivity.class);
			// Request code 200 identifies this result when it returns to the activity.
			activity.startActivityForResult(intent, 200);
		}
	}

}
