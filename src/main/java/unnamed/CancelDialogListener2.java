/*
 * Dialog button handler that cancels its dialog on any button index, which dismisses it and fires
 * the dialog's cancel listener if one is set.
 */
package unnamed;

import android.content.DialogInterface;

import net.bridario.core.v2.tablet.MainActivityTablet;

public final class CancelDialogListener2
implements DialogInterface.OnClickListener
{
	final MainActivityTablet activity;
	
	 public CancelDialogListener2(MainActivityTablet activityTablet)
	  {
	    this.activity = activityTablet;
	  }
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}
