/*
 * Shows an expiry screen whose button opens the configured expiredUrl with an ACTION_VIEW intent,
 * leaving the system to pick the app.
 */
package net.bridario.core.v1.commons.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;

public class ExpiredActivity extends Activity implements View.OnClickListener{
	
	private TextView expiredButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_expired);
		expiredButton = (TextView) findViewById(R.id.expiredButton);
		expiredButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==expiredButton){
			// If no installed app can view the URL, startActivity throws
			// ActivityNotFoundException.
			Intent l = new Intent(Intent.ACTION_VIEW,Uri.parse((ConfigUtils.getConfig(getApplicationContext()).expiredUrl)));
			startActivity(l);
		}
		
	}

}
