/*
 * Gates a protected category behind a PIN. onCreate finds the category named by the launching
 * intent's category-id extra in ConfigUtils' config, keeps its protectedStr as the expected value,
 * and styles the title, the OK button and the fonts from the config. On OK, onClick passes that
 * value and the typed text to ConfigUtils.verifyHash. On a match it opens the category's
 * notification list or gallery, filtered by its idCategory, and finishes. onCreate must run before
 * onClick, because it sets both the view fields and category.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.bridario.packpr2752id4066.R;

import unnamed.Category;
import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.NotificationFilter;

public class PasswordActivity extends Activity implements OnClickListener {

	private View okButton;
	private EditText passwordInput;
	private ViewGroup rootLayout;
    private Context context = this;
	private Category category;
	private String pinCode = "";
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		this.rootLayout = ((ViewGroup)this.findViewById(R.id.rootNode));

		
		// A missing extra yields 0, which is then used for the lookup; if categories has no entry
		// for the id, this lookup or the protectedStr read below fails.
		int id = getIntent().getIntExtra("com.bridario.puublix2.extra.category_id", 0);
		category = ConfigUtils.getConfig(this).categories.get(id);
		pinCode = category.protectedStr;
		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
		findViewById(R.id.rootNode);

		TextView label = (TextView) findViewById(R.id.category_name);
		label.setText(category.title);
		label.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor));

		passwordInput = (EditText) findViewById(R.id.txtPassword);
		okButton = (View) findViewById(R.id.btnOK);
		


		// Both rounded drawables use primaryColor; the second prefixes its hex with the alpha byte
		// 70, so "#3366CC" becomes "#703366CC" (about 44% opaque). primaryColor must therefore be
		// a six-digit "#RRGGBB" string, or parseColor throws.
		StateListDrawable states =  ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).primaryColor, ConfigUtils.getConfig(getApplicationContext()).textColor), ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).primaryColor.replace("#", "#70"), ConfigUtils.getConfig(getApplicationContext()).textColor));
	                         		
		okButton.setBackgroundDrawable(states);
		

		
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
		okButton.setOnClickListener(this);
		// Themes 1, 2, 4, 7 and 9 get Roboto Regular and theme 3 gets Roboto Light; any other
		// value leaves the layout's fonts as they are.
		switch (ConfigUtils.getConfig(context).theme) {
		case 1:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_REGULAR);
			break;
		case 2:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_REGULAR);
			break;
		case 3:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_LIGHT);
			break;
		case 4:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_REGULAR);
			break;
		case 7:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_REGULAR);
			break;
		case 9:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_REGULAR);
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		
		if (v == okButton) {
			String passwordStr = passwordInput.getText().toString();
			// Empty input only shows the request-PIN toast. A wrong PIN clears the field before
			// its toast, so the user types the PIN again from scratch.
			if (TextUtils.isEmpty(passwordStr)) {
				Toast.makeText(this, getResources().getString(R.string.request_pin_code), Toast.LENGTH_SHORT).show();
			} else if (!ConfigUtils.verifyHash(pinCode, passwordStr)) {
				String str = getResources().getString(R.string.pin_failed);
				passwordInput.setText("");
				Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				// category.type must be non-null; only the exact string "gallery" opens the
				// gallery screen. Both branches filter by extraData's "idCategory", which must
				// hold an Integer; only the gallery branch also forwards categoryId.
				if (category.type.equals("gallery")){
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] {((Integer)category.extraData.get("idCategory")).toString() });
					intent.setClass(this, NotificationsGalleryListActivity.class);
					intent.putExtra("com.bridario.puublix2.extra.notification_filter", filter);
					intent.putExtra("Categoria", category.title);
					intent.putExtra("com.bridario.puublix2.extra.category_id", category.categoryId);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}else{
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] {((Integer)category.extraData.get("idCategory")).toString() });
					intent.setClass(this, NotificationsListActivity.class);
					intent.putExtra("com.bridario.puublix2.extra.notification_filter", filter);
					intent.putExtra("Categoria", category.title);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}	
				
				// Finishing after the start keeps this PIN screen off the back stack, so Back from
				// the opened list does not return here.
				ConfigUtils.startActivityWithTransition(this, intent);
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes without calling super, then applies the close animations, which must follow
		// finish() to affect this exit.
		finish();
		
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    
	}
}
