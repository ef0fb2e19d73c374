/*
 * One menu entry serves as both logout and login. The click compares the view's text with the
 * logout label: on a match the activity's logout dialog is shown, otherwise the registration
 * dialog activity opens with request code 200. The clicked view must be a TextView, or the cast
 * throws ClassCastException.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.RegisterTabletDialogActivity;
import net.bridario.packpr2752id4066.R;

public final class LogoutClickListener
	implements View.OnClickListener
{
    final MainActivityTablet activity;

    public LogoutClickListener(MainActivityTablet activityTablet)
    {
        this.activity = activityTablet;
    }

    @Override
    public final void onClick(View paramView)
    {
        if (((TextView)paramView).getText().toString().equals(this.activity.getResources().getString(R.string.MENU_LOGOUT)))
            this.activity.showLogoutDialog();
        else
        {
            Intent localIntent = new Intent();
            localIntent.setClass(this.activity, RegisterTabletDialogActivity.class);
            this.activity.startActivityForResult(localIntent, 200);
        }
    }
}
