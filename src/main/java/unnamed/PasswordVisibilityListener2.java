/*
 * Click handler for a show-password checkbox that switches the profile fragment's new-password and
 * confirm-password fields between masked and plain text input.
 */
package unnamed;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import net.bridario.core.v2.tablet.fragments.PerfilTabletFragment;

public final class PasswordVisibilityListener2 implements View.OnClickListener {
    final PerfilTabletFragment fragment;
    final CheckBox passwordCheckBox;

    public PasswordVisibilityListener2(PerfilTabletFragment perfilTabletFragment, CheckBox checkBox) {
        this.fragment = perfilTabletFragment;
        this.passwordCheckBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        // When onClick runs, isChecked already holds the new state: checked masks both fields,
        // unchecked shows them as plain text. setInputType replaces the whole type, so any other
        // flags on the fields are dropped.
        if (this.passwordCheckBox.isChecked()) {
            PerfilTabletFragment.getNewPasswordField(this.fragment).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            PerfilTabletFragment.getConfirmPasswordField(this.fragment).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            return;
        }
        PerfilTabletFragment.getNewPasswordField(this.fragment).setInputType(InputType.TYPE_CLASS_TEXT);
        PerfilTabletFragment.getConfirmPasswordField(this.fragment).setInputType(InputType.TYPE_CLASS_TEXT);
    }
}
