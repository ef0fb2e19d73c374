/*
 * Submits the reservation form. If the activity's fields validate, fieldsToSend is serialised to a
 * JSON array with Gson and handed, together with the form dialog, to BookingSubmitTask. Otherwise
 * the collected values are cleared and an error toast is shown. When offline, only a no-connection
 * toast is shown.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import net.bridario.core.v2.ui.UserBookingActivity;
import net.bridario.packpr2752id4066.R;

public final class SubmitReservationListener implements View.OnClickListener {
    final Dialog dialog;
    final UserBookingActivity activity;

    public SubmitReservationListener(UserBookingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (activity.validateFields()) {
            // getAsJsonArray needs fieldsToSend to serialise as a JSON array, as a collection
            // does; any other shape makes Gson throw here.
            JsonElement jsonElement = new GsonBuilder().create().toJsonTree(activity.fieldsToSend);
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            if (!AppUtils.isNetworkAvailable(UserBookingActivity.resolveContext(activity))) {
                Toast.makeText(UserBookingActivity.resolveContext(activity), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    BookingSubmitTask task = new BookingSubmitTask(activity);
                    task.enableProgress();
                    task.setDialog(dialog);
                    task.setReservation(jsonArray.toString());
                    task.execute("http://www.booking-api.example/api/booking/createReservation");
                } catch (Exception e) {
                }
            }
        } else {
            // The list is emptied only on a validation failure; on success it is left as it was
            // after serialising.
            activity.fieldsToSend.clear();
            Toast.makeText(UserBookingActivity.resolveContext(activity), UserBookingActivity.resolveContext(activity).getResources().getString(R.string.parametros2), Toast.LENGTH_SHORT).show();
        }
    }
}
