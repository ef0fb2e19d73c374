/*
 * Opens the attachment behind a tapped view of the notification detail activity, reading a
 * type:data string from the view's tag. Video data holding a web link opens YoutubeDialog with the
 * extracted id for YouTube links, or a generic view intent otherwise. Other video data shows an
 * error toast. Image data is a list position opened in ImageGalleryActivity over the activity's
 * item list, and other types do nothing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v2.ui.YoutubeDialog;
import net.bridario.packpr2752id4066.R;

/**
 * Listener para los clicks sobre los adjuntos
 *
 */
public final class AttachmentClickListener implements View.OnClickListener {

    final DetailFidelizacionNotificationActivity activity;

    public AttachmentClickListener(DetailFidelizacionNotificationActivity parent) {
        activity = parent;
    }

    @Override
    public final void onClick(View view) {
        /** Separar el tag por el primer ":" encontrado en tipo y dato */
        String tag = (String) view.getTag();
        // Only the first colon splits the tag, so a video URL keeps its scheme colon inside data.
        // The tag must be a String containing a colon; without one, indexOf returns -1 and
        // substring(0, -1) throws.
        String mediaType = tag.substring(0, tag.indexOf(":"));
        String data = tag.substring(tag.indexOf(":") + 1);

        /** Iniciar la actividad correspondiente */
        if (mediaType.compareTo("video") == 0) {
            /** Comprobar si el enlace es de youtube u otro */
            if (data.contains("http://") || data.contains("https://")) {
                if (data.contains("youtube.com/watch?v=")) {
                    // The marker is 20 characters long, so the id is everything after it, e.g.
                    // ...watch?v=abc123 yields abc123.
                    String youtubeId = data.substring(data.indexOf("youtube.com/watch?v=") + 20, data.length());
                    Intent youtubeIntent = new Intent(DetailFidelizacionNotificationActivity.getContext(activity), YoutubeDialog.class);
                    youtubeIntent.putExtra("idVideo", youtubeId);
                    activity.startActivity(youtubeIntent);
                } else if (data.contains("youtu.be")) {
                    // Adding 9 skips the 8-character marker and the slash after it, so
                    // youtu.be/abc123 yields abc123.
                    String youtubeId = data.substring(data.indexOf("youtu.be") + 9, data.length());
                    Intent youtubeIntent = new Intent(DetailFidelizacionNotificationActivity.getContext(activity), YoutubeDialog.class);
                    youtubeIntent.putExtra("idVideo", youtubeId);
                    activity.startActivity(youtubeIntent);
                } else {
                    Intent intentVideo = new Intent("android.intent.action.VIEW");
                    intentVideo.setData(Uri.parse(data));
                    intentVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intentVideo);
                }
            } else {
                Toast.makeText(DetailFidelizacionNotificationActivity.getContext(activity), R.string.error_intentando_acceder_al_enlace_asociado, Toast.LENGTH_SHORT).show();
            }
        } else if (mediaType.compareTo("image") == 0) {
            /** Activity con el pager para los imagenes */
            Intent imageIntent = new Intent(activity, ImageGalleryActivity.class);
            imageIntent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", DetailFidelizacionNotificationActivity.getItemList(activity));
            // The position comes from the tag: image:0 opens the gallery at the first path, and
            // non-numeric data throws NumberFormatException.
            imageIntent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(data));
            activity.startActivity(imageIntent);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
        }
    }

}
