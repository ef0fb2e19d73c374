package unnamed;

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

    // 129 is a hidden text password, 1 is plain text
    @Override
    public final void onClick(View view) {
        if (this.passwordCheckBox.isChecked()) {
            PerfilTabletFragment.getNewPasswordField(this.fragment).setInputType(129);
            PerfilTabletFragment.getConfirmPasswordField(this.fragment).setInputType(129);
            return;
        }
        PerfilTabletFragment.getNewPasswordField(this.fragment).setInputType(1);
        PerfilTabletFragment.getConfirmPasswordField(this.fragment).setInputType(1);
    }
}
