/*
 * Switches both password inputs of the registration form between masked and plain input, according
 * to the CheckBox state. The fields are reached through static getters on
 * RegisterNormalShopTabletFragment.
 */
package unnamed;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import net.bridario.core.v2.tablet.shop.RegisterNormalShopTabletFragment;

/**
 * OnClickListener for the show/hide password CheckBox.
 * 
 */
public final class PasswordVisibilityListener4 implements View.OnClickListener {
	
	final CheckBox box;
	/**
	 * The fragment whose password and confirm-password fields are changed.
	 */
	final RegisterNormalShopTabletFragment fragment;
	
	/**
	 * Public constructor for this listener.
	 * @param box CheckBox for show/hide the password.
	 */
	public PasswordVisibilityListener4(RegisterNormalShopTabletFragment fragment, CheckBox box) {
		this.fragment = fragment;
		this.box = box;
	}

	@Override
	public void onClick(View v) {
		// The masked or plain mode follows the box's state after the click. Checked sets the
		// text-password variation, so characters are masked. Unchecked leaves only
		// TYPE_CLASS_TEXT, so characters are visible. Both fields are always set together, so they
		// never disagree.
		if(this.box.isChecked()) {
			RegisterNormalShopTabletFragment.getPasswordField(this.fragment).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			RegisterNormalShopTabletFragment.getConfirmPasswordField(this.fragment).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else {
			RegisterNormalShopTabletFragment.getPasswordField(this.fragment).setInputType(InputType.TYPE_CLASS_TEXT);
			RegisterNormalShopTabletFragment.getConfirmPasswordField(this.fragment).setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
	}

}
