/*
 * Click handler for a dialog shown by the registration fragment: it cancels that dialog, then asks
 * the hosting tablet activity to show its main fragment.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.RegisterNormalTabletFragment;

public final class CancelDialogListener7 implements View.OnClickListener {

	public CancelDialogListener7(RegisterNormalTabletFragment frag, Dialog dial) {
		this.fragment = frag;
		this.dialog = dial;
	}

	final RegisterNormalTabletFragment fragment;
	final Dialog dialog;
	
	@Override
	public final void onClick(final View view) {
		// The dialog is cancelled first. The cast below requires the fragment's activity to be a
		// MainActivityTablet.
		this.dialog.cancel();
		((MainActivityTablet) fragment.getActivity()).showMainFragment();
	}
}
