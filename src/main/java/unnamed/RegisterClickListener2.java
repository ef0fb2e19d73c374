/*
 * Opens the register dialog activity for a result with request code 100. MenuLoginClickListener
 * uses 200, so the two launches can be told apart when the result returns.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import net.bridario.core.v2.tablet.RegisterTabletDialogActivity;
import net.bridario.core.v2.tablet.ShopTabletActivity;

public final class RegisterClickListener2 implements View.OnClickListener{
	final ShopTabletActivity activity;
	
	public RegisterClickListener2(ShopTabletActivity pActivity){
		activity = pActivity;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
        intent.setClass(activity, RegisterTabletDialogActivity.class);
        activity.startActivityForResult(intent, 100);
	}	
}
