/*
 * Handles taps on the gallery thumbnails that NotificationLoadTask3 tags as kind:payload. For a
 * video tag, a YouTube link opens YoutubeDialog with the video id cut from the link. Any other
 * http or https link goes out through an ACTION_VIEW intent, and anything else only shows an error
 * toast. An image tag opens ImageGalleryActivity on the activity's image list at the tapped index,
 * with a custom transition.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v2.ui.YoutubeDialog;
import net.bridario.packpr2752id4066.R;

public final class NotificationAttachmentClickListener
        implements View.OnClickListener {

    public NotificationAttachmentClickListener(DetailFidelizacionNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView) {
        String type = ((String) paramView.getTag());
        String path = type.substring(0, type
                .indexOf(":"));
        String content = type.substring(1 + type
                .indexOf(":"));
        if (path.compareTo("video") == 0) {
            if (!content.contains("http://") && !content.contains("https://")) {
                Toast.makeText(
                        DetailFidelizacionNotificationActivity.getContext(activity), R.string.error_intentando_acceder_al_enlace_asociado,
                        Toast.LENGTH_SHORT).show();
            } else if (content.contains("youtube.com/watch?v=")) {
                // 20 is the length of youtube.com/watch?v=, so the id is everything after it,
                // including any further query parameters.
                type = content.substring(20 + content
                        .indexOf("youtube.com/watch?v="), content.length());
                Intent intent = new Intent(
                        DetailFidelizacionNotificationActivity.getContext(activity), YoutubeDialog.class);
                intent.putExtra("idVideo", type);
                activity.startActivity(intent);
            } else if (content.contains("youtu.be")) {
                // 9 skips youtu.be (8 characters) plus the slash after it, so a payload ending in
                // youtu.be/abc gives the id abc.
                type = content.substring(9 + content
                        .indexOf("youtu.be"), content.length());
                Intent intent = new Intent(
                        DetailFidelizacionNotificationActivity.getContext(activity), YoutubeDialog.class);
                intent.putExtra("idVideo", type);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(content));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } else if (path.compareTo("image") == 0) {
            Intent intent = new Intent(activity, ImageGalleryActivity.class);
            intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", DetailFidelizacionNotificationActivity.getImagePaths(activity));
            // The payload of an image tag is the list index written by loadImages, used as the
            // selected position; a non-numeric payload throws NumberFormatException.
            intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(content));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
        }
    }

    final DetailFidelizacionNotificationActivity activity;

}
