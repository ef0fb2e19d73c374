/*
 * OK-button handler for the category password dialog. It checks the typed text against the
 * category's stored hash, reports empty or wrong input with a toast, and on a match calls the
 * callback and closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.bridario.packpr2752id4066.R;

final class PasswordConfirmListener2 implements
        View.OnClickListener {

    private Dialog dialog;
    private Activity activity;
    private int attempts = 3;
    private EditText passwordInput;
    private final View view;
    private final PasswordCallback callback;
    private final Category item;

    public PasswordConfirmListener2(Dialog dialog, Activity activity, View view, PasswordCallback callback, Category item) {
        this.dialog = dialog;
        this.activity = activity;
        this.view = view;
        this.callback = callback;
        this.item = item;

        // The field is looked up in the dialog passed in, so the dialog must already have its
        // content view set.
        passwordInput = (EditText) dialog.findViewById(R.id.txtPassword);
    }


    @Override
    public final void onClick(final View view2) {

        String passToValidate = passwordInput.getText().toString();

        // Empty input is rejected before any hashing, so verifyHash only ever sees non-empty text.
        if (TextUtils.isEmpty(passToValidate)) {
            Toast.makeText(this.activity,
                    this.activity.getResources().getString(R.string.request_pin_code), Toast.LENGTH_SHORT).show();
        } else {
            boolean valid = ConfigUtils.verifyHash(item.passwordHash, passToValidate);
            if (!valid) {
                String msg = this.activity.getResources().getString(R.string.pin_failed);
                // A wrong entry is cleared through the factory's static passwordField, which
                // points at the field of the most recently built dialog.
                PasswordDialogFactory.passwordField.setText("");
                Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The callback runs first and the dialog is dismissed after it.
                this.callback.onPasswordValidated(item);
                dialog.dismiss();
            }
        }
    }
}
