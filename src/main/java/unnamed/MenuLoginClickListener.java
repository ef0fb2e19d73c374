/*
 * Menu button that either starts logout or opens sign-in, depending on its label.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.bridario.core.v2.tablet.RegisterTabletDialogActivity;
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.packpr2752id4066.R;

public final class MenuLoginClickListener implements View.OnClickListener {
	final ShopTabletActivity activity;
		
	public MenuLoginClickListener(ShopTabletActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onClick(View view) {
		String loginText = ((TextView) view).getText().toString();
		// The view must be a TextView. When its text equals the MENU_LOGOUT string, the user is
		// asked to confirm logout; otherwise the register dialog opens with request code 200.
		if (loginText.equals(activity.getResources().getString(R.string.MENU_LOGOUT))) { 
			activity.showLogoutDialog();
		} else {
			Intent intent = new Intent();
            intent.setClass(activity, RegisterTabletDialogActivity.class);
            activity.startActivityForResult(intent, 200);
		}
	}
}
