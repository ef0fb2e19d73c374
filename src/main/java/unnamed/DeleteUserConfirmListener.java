/*
 * Confirms account deletion from the profile screen. It closes the dialog, then either starts an
 * OptOutTask2 POST to the delete-user endpoint when a network is available, or shows a
 * no-connection toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import net.bridario.core.v2.ui.PerfilActivity;
import net.bridario.packpr2752id4066.R;

public final class DeleteUserConfirmListener implements
        DialogInterface.OnClickListener {

    final PerfilActivity activity;

    public DeleteUserConfirmListener(PerfilActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
        if (AppUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
            try {
                OptOutTask2 optOutTask = new OptOutTask2(activity);
                optOutTask.cancel();
                // execute runs the request off the UI thread; OptOutTask2 handles the response
                // and, on HTTP 200, clears the stored login and closes the profile screen.
                optOutTask.execute("https://www.app-backend.example/api/users/deleteUser");
            } catch (Exception ignored) {

            }
        } else {
            Toast.makeText(this.activity.getApplicationContext(),
                    R.string.no_dispone_de_una_conexion_activa_de_internet,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
