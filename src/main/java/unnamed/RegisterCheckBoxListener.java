/*
 * Makes the two option CheckBoxes of a registration field act like a radio pair. The clicked box
 * always ends up checked and its partner unchecked. The clicked box's label is stored in the
 * fragment's form values under the option's key.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import net.bridario.core.v2.tablet.shop.RegisterNormalShopTabletFragment;

/**
 * OnClickListener for the pair of option CheckBoxes in the register form.
 * 
 */
public final class RegisterCheckBoxListener implements View.OnClickListener {

	
	/**
	 * The value of this OptionEntry is the form-values key where the chosen label is written.
	 */
	final OptionEntry field;
	final LinearLayout layout;
	final RegisterNormalShopTabletFragment fragment;
	
	/**
	 * Public constructor for this listener.
	 * @param layout The layout that contains the views which will use this listener.
	 * @param field The OptionEntry associated to the view.
	 */
	public RegisterCheckBoxListener(RegisterNormalShopTabletFragment fragment, LinearLayout layout, OptionEntry field) {
		this.fragment = fragment;
		this.layout = layout;
		this.field = field;
	}

	@Override
	public void onClick(View v) {
		CheckBox clicked = (CheckBox)v;
		CheckBox not_clicked = null;
		// The pair is found by view id inside the layout: clicking id 1 looks up id 2, and any
		// other id looks up id 1. Both boxes must carry these ids.
		if(clicked.getId() == 1) {
			not_clicked = ((CheckBox)layout.findViewById(2));
		}else{
			not_clicked = ((CheckBox)layout.findViewById(1));
		}
		

		// Both branches do the same thing, so a click on an already checked box re-checks it
		// instead of clearing it. Writing the label again overwrites the previous choice under the
		// same key.
		if(clicked.isChecked()){
			clicked.setChecked(true);
			RegisterNormalShopTabletFragment.getFormValues(this.fragment).put(field.value, clicked.getText().toString());
			not_clicked.setChecked(false);
		}else{
			clicked.setChecked(true);
			RegisterNormalShopTabletFragment.getFormValues(this.fragment).put(field.value, clicked.getText().toString());
			not_clicked.setChecked(false);
		}
	}

}
