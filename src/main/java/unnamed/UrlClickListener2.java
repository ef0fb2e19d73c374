/*
 * Click handler that reads a URL from the clicked view's tag and hands it to whichever activity
 * handles ACTION_VIEW for it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

/** Abre en el navegador el adjunto de la reserva cuya URL guarda la fila en su tag (LoadBookingsTask / BookingLoadTask). */
public final class UrlClickListener2 implements View.OnClickListener {
    final AsyncTask owner;

    public UrlClickListener2(AsyncTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a String; a tag of another type fails this cast.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) view.getTag()));
        // NEW_TASK lets the start succeed even when the view's context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }
}
