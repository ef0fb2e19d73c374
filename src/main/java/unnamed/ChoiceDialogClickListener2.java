/*
 * When a field's text box is tapped, opens a single-choice dialog that lists the field's options.
 * ChoiceConfirmListener handles the confirmation and writes the chosen option back into this
 * listener's text field and into the activity's value map.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import net.bridario.core.v2.booking.model.BookingField;
import net.bridario.core.v2.ui.UserBookingActivity;
import net.bridario.packpr2752id4066.R;

public final class ChoiceDialogClickListener2 implements View.OnClickListener {
    final EditText text;
    final BookingField field;
    final UserBookingActivity activity;

    public ChoiceDialogClickListener2(UserBookingActivity activity, BookingField field, EditText text) {
        this.activity = activity;
        this.field = field;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        // The options are copied into an array because setSingleChoiceItems takes a CharSequence
        // array. The same array goes to the confirm listener, so the checked index matches the
        // item shown.
        CharSequence[] items = new CharSequence[field.getmParams().size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = field.getmParams().get(i);
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mBuilder.setSingleChoiceItems(items, 0, null).setPositiveButton(R.string.reservas_aceptar, new ChoiceConfirmListener(this, items)).show();
    }
}
