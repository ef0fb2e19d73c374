/*
 * Builds the password prompt shown for a protected category. The dialog has no title and a
 * transparent window, shows the category name in the primary color and a masked password field,
 * and has an OK button styled from the configured colors and wired to PasswordConfirmListener2.
 * The caller must show the returned dialog. Fonts follow the configured fontType.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import net.bridario.packpr2752id4066.R;

public final class PasswordDialogFactory {

    /**
     * Static reference to the password field of the last dialog built. PasswordConfirmListener2
     * clears it after a wrong entry, and building another dialog points it at the new field.
     */
    static EditText passwordField;

    public static Dialog createPasswordDialog(final Activity activity, final PasswordCallback callback, Category item) {
        // The translucent theme is set on the activity itself, not only on this dialog.
        activity.setTheme(R.style.Theme_Translucent);
        // This inflated view is separate from the views the dialog inflates in setContentView; all
        // the lookups below go through the dialog.
        final View authNode = activity.getLayoutInflater().inflate(R.layout.activity_password, null);
        Dialog dialog = new Dialog(activity);
        // requestWindowFeature must be called before setContentView, or the platform rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_password);
        dialog.setOwnerActivity(activity);

        final ViewGroup rootView = (ViewGroup) dialog.findViewById(R.id.rootNode);

        TextView category_name = (TextView) dialog.findViewById(R.id.category_name);
        category_name.setText(item.name);
        // Color.parseColor throws IllegalArgumentException if the configured primaryColor is not a
        // valid color string.
        category_name.setTextColor(Color.parseColor(ConfigUtils.getConfig(activity).primaryColor));

        passwordField = (EditText) dialog.findViewById(R.id.txtPassword);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        TextView okButton = (TextView) dialog.findViewById(R.id.btnOK);
        // The button background switches between two rounded drawables, one built from the primary
        // color and one from the secondary color, both bordered with the tertiary color.
        okButton.setBackgroundDrawable(ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawableDefault(activity, ConfigUtils.getConfig(activity).primaryColor,
                        ConfigUtils.getConfig(activity).tertiaryColor),
                ConfigUtils.createRoundedBorderDrawableDefault(activity, ConfigUtils.getConfig(activity).secondaryColor,
                        ConfigUtils.getConfig(activity).tertiaryColor)
        ));
        okButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(activity).tertiaryColor));
        okButton.setOnClickListener(new PasswordConfirmListener2(dialog, activity, authNode, callback, item));

        // fontType 3 uses Roboto Light; 1, 2, 4, 7 and 9 use Roboto Regular; any other value
        // leaves the layout's fonts unchanged.
        switch (ConfigUtils.getConfig(activity).fontType) {
            case 3:
                FontApplier.applyFont(activity, rootView, FontType.ROBOTO_LIGHT);
                break;

            case 1:
                FontApplier.applyFont(activity, rootView, FontType.ROBOTO_REGULAR);
                break;

            case 2:
                FontApplier.applyFont(activity, rootView, FontType.ROBOTO_REGULAR);
                break;

            case 4:
                FontApplier.applyFont(activity, rootView, FontType.ROBOTO_REGULAR);
                break;

            case 7:
                FontApplier.applyFont(activity, rootView, FontType.ROBOTO_REGULAR);

            case 9:
                FontApplier.applyFont(activity, rootView, FontType.ROBOTO_REGULAR);
                break;
        }

        return dialog;
    }
}
