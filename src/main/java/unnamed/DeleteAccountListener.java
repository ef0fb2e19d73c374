/*
 * Confirm-button handler for an account deletion dialog. It closes the dialog, then starts an
 * OptOutTask against the delete-user endpoint when a network is available, and otherwise shows a
 * short no-connection toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import net.bridario.core.v2.tablet.fragments.PerfilTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class DeleteAccountListener implements DialogInterface.OnClickListener {
    final PerfilTabletFragment fragment;

    public DeleteAccountListener(PerfilTabletFragment perfilTabletFragment) {
        this.fragment = perfilTabletFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        if (AppUtils.isNetworkAvailable(this.fragment.getActivity())) {
            try {
                OptOutTask optOutTask = new OptOutTask(this.fragment);
                // This is OptOutTask's own cancel, which only sets its flag; it does not call
                // AsyncTask.cancel, so the execute on the next line still runs.
                optOutTask.cancel();
                // The endpoint is the single varargs element that the task reads as strArr[0]; any
                // exception thrown while creating or launching the task is swallowed.
                optOutTask.execute(new String[]{"https://www.appserver.example/api/users/deleteUser"});
            } catch (Exception unused) {
            }
        } else {
            Toast.makeText(this.fragment.getActivity(), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
        }
    }
}
