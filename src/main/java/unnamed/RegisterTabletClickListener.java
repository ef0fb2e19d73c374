/*
 * Opens the registration dialog activity for a result on any click, using request code 100 like
 * RegisterClickListener, so both launches return their result under the same code.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.RegisterTabletDialogActivity;

public final class RegisterTabletClickListener
		implements View.OnClickListener
{
    final MainActivityTablet activity;

    public RegisterTabletClickListener(MainActivityTablet activityTablet)
    {
        this.activity = activityTablet;
    }

    @Override
    public final void onClick(View paramView)
    {
        Intent localIntent = new Intent();
        localIntent.setClass(this.activity, RegisterTabletDialogActivity.class);
        this.activity.startActivityForResult(localIntent, 100);
    }
}
