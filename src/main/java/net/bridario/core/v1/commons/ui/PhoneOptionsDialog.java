/*
 * Offers to dial a phone number from a dialog-styled activity. The number comes from the telefono
 * extra, falling back to the app config's phone when there is no intent or the value is empty.
 * Tapping the number opens the dialer with a tel: URI and closes the dialog. Cancel and back only
 * close it.
 */
package net.bridario.core.v1.commons.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;

public class PhoneOptionsDialog extends Activity implements View.OnClickListener {
	public SharedPreferences preferences;
	private String color = "";
	private Context context = PhoneOptionsDialog.this;
	private ViewGroup rootView;
	
	private View cancelButton;
	private View phoneButton;

    private String phoneNumber = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_phone_options);
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
		
		// Get Preferences		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // With an intent but no extras, getExtras returns null and the call throws; the catch then
        // leaves the number empty.
        try{
            if (getIntent() == null) {
                phoneNumber = ConfigUtils.getConfig(this).phone;

            } else {
                phoneNumber = getIntent().getExtras().getString("telefono");
            }
        }catch(Exception e){
            this.phoneNumber = "";
        }

        // The colour is read after the number, from the same config.
        color = ConfigUtils.getConfig(context).primaryColor;
		
		rootView = (ViewGroup) findViewById(R.id.rootNode);
		cancelButton = findViewById(R.id.btnCancel);
		phoneButton = findViewById(R.id.txtPhone1);

		cancelButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		
		FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			closeDialog();
		} else if(v == phoneButton){
			try {
                // The fallback runs at click time, so a missing, null or empty extra still dials
                // the configured number.
                if (phoneNumber == null || phoneNumber.equals("")) {
                    phoneNumber = ConfigUtils.getConfig(context).phone;
                }
                // ACTION_DIAL only fills in the dialer and places no call, so no call permission
                // is needed. Any failure, such as no dialer app, shows a toast and keeps the
                // dialog open.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
				startActivity(i);
				closeDialog();
			} catch (Exception e) {
				Toast.makeText(context, "Oops! Error!", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	private void closeDialog(){
		// Closing always slides the dialog down, matching the slide-up on entry.
		finish();
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);
		
	}
}
