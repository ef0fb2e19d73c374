/*
 * Shows a single-choice dialog listing a booking field's params; ChoiceConfirmClickListener copies
 * the accepted item into the text field.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import net.bridario.core.v2.booking.model.BookingField;
import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class ChoiceDialogClickListener implements View.OnClickListener {
    final UserBookingTabletFragment fragment;
    final BookingField field;
    final EditText textField;

    public ChoiceDialogClickListener(UserBookingTabletFragment fragment, BookingField field, EditText textField) {
        this.fragment = fragment;
        this.field = field;
        this.textField = textField;
    }

    @Override
    public final void onClick(View view) {
        // params are copied into a CharSequence array because setSingleChoiceItems takes one. Each
        // element is cast, so the list must hold CharSequence values, such as the Strings
        // LoadBookingsTask stores.
        final CharSequence[] array = new CharSequence[this.field.getmParams().size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (CharSequence) this.field.getmParams().get(i);
        }
        // No item listener is given; the selection is read from the list view when accept is
        // pressed.
        new AlertDialog.Builder(this.fragment.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setSingleChoiceItems(array, 0, null).setPositiveButton(R.string.reservas_aceptar, new ChoiceConfirmClickListener(this, array)).show();
    }
}
