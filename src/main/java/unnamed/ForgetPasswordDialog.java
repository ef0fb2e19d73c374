/*
 * Builds the forgot-password dialog: an untitled dialog with a transparent window that shows the
 * activity_forget layout. Its OK button takes its fill and text colors from the shared ConfigUtils
 * settings. Pressing it runs EmailValidateListener, which validates the email and forwards it to
 * the caller's listener. Fonts are applied to the root view from the configured fontType. The
 * caller must show the returned dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import net.bridario.packpr2752id4066.R;

public final class ForgetPasswordDialog {

	public static Dialog create(Activity context, final EmailSubmitListener listener) {
		// This sets the theme on the passed activity itself, not only on the dialog.
		context.setTheme(R.style.Theme_Translucent);
		LayoutInflater inflater = context.getLayoutInflater();
		// This separately inflated copy is only handed on to EmailValidateListener; the dialog's
		// visible content comes from setContentView below.
		final View inflatedView = inflater.inflate(R.layout.activity_forget, null);
		Dialog dialog = new Dialog(context);

		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.activity_forget);
		dialog.setOwnerActivity(context);

		ViewGroup rootView = (ViewGroup) dialog.findViewById(R.id.rootNode);
		dialog.findViewById(R.id.editEmail);
		TextView btnAccept = (TextView) dialog.findViewById(R.id.btnOK);
		// The start and end drawables share the accent-colored border and differ only in their
		// fill color.
		Drawable startDrawable = ConfigUtils.createRoundedBorderDrawableDefault(context, 
				ConfigUtils.getConfig(context).buttonStartColor, 
				ConfigUtils.getConfig(context).accentColor);
		Drawable endDrawable = ConfigUtils.createRoundedBorderDrawableDefault(context, 
				ConfigUtils.getConfig(context).buttonEndColor, 
				ConfigUtils.getConfig(context).accentColor);
		Drawable stateDrawable = ConfigUtils.createPressedFocusDrawable(startDrawable, endDrawable);
		btnAccept.setBackgroundDrawable(stateDrawable);
		btnAccept.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).accentColor));
		// This must follow setContentView, because the listener's constructor looks up editEmail
		// in the dialog.
		EmailValidateListener listener2 = new EmailValidateListener(dialog, context, inflatedView, listener);
		btnAccept.setOnClickListener(listener2);

		// Types 1, 2, 4, 7 and 9 get Roboto Regular and type 3 gets Roboto Light; any other value
		// keeps the layout's default fonts.
		switch (ConfigUtils.getConfig(context).fontType) {
			case 1:
				FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
				break;
			case 2:
				FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
				break;
			case 3:
				FontApplier.applyFont(context, rootView, FontType.ROBOTO_LIGHT);
				break;
			case 4:
				FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
				break;
			case 7:
				FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
				break;
			case 9:
				FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
				break;
		}
		
		return dialog;
	}

}
