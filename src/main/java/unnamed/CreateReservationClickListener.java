/*
 * Submits the reservation form. If the fragment validates and collects its fields, they are
 * serialized with Gson and posted by a CreateReservationTask when a network is available.
 * Otherwise a toast says why nothing was sent.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class CreateReservationClickListener implements View.OnClickListener {
    final UserBookingTabletFragment fragment;
    final Dialog dialog;

    public CreateReservationClickListener(UserBookingTabletFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.validateAndCollectFields()) {
            // toJsonTree must yield an array here; getAsJsonArray throws IllegalStateException for
            // any other JSON shape, such as an object.
            final JsonArray jsonElements = new GsonBuilder().create().toJsonTree(fragment.fieldsToSend).getAsJsonArray();
            if (AppUtils.isNetworkAvailable(UserBookingTabletFragment.getFragmentContext(fragment))) {
                try {
                    final CreateReservationTask createReservationTask = new CreateReservationTask(fragment);
                    // The task's onPostExecute dismisses fragment.progressDialog without checking,
                    // so progress is enabled first to create that dialog. The form dialog is
                    // passed so a 200 reply can close it.
                    createReservationTask.enableProgress();
                    createReservationTask.setDialog(this.dialog);
                    createReservationTask.setReservation(jsonElements.toString());
                    createReservationTask.execute(new String[]{"https://www.booking-api.example/api/booking/createReservation"});
                } catch (Exception ex) {
                }
            }
            else {
                Toast.makeText(UserBookingTabletFragment.getFragmentContext(fragment), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Emptied after failed validation, so the next attempt collects fields into an empty
            // collection.
            fragment.fieldsToSend.clear();
            Toast.makeText(UserBookingTabletFragment.getFragmentContext(fragment), UserBookingTabletFragment.getFragmentContext(fragment).getResources().getString(R.string.parametros2), Toast.LENGTH_SHORT).show();
        }
    }
}
