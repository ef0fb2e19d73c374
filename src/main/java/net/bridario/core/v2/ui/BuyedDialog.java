/*
 * Shows the dialog_buyed layout sliding up from the bottom. Each resume starts a new
 * DialogCloseTimer given this activity. Back closes it with the slide-down animation.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.os.Bundle;

import net.bridario.packpr2752id4066.R;

import unnamed.DialogCloseTimer;

public class BuyedDialog extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_buyed);        
	    overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
	}

	@Override
	protected void onResume() {
	    super.onResume();

	    // Created on every resume rather than once in onCreate.
	    DialogCloseTimer closeDialogTimer = new DialogCloseTimer(this);
	    closeDialogTimer.start();
	}

	@Override
	public void onBackPressed() {
	    finish();
	    overridePendingTransition(0, R.anim.slideout_up_to_bottom);
	}

}
