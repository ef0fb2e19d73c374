/*
 * Handles taps on attachment views of the notification detail screen by reading each view's String
 * tag and splitting it at its first colon into a type and a payload. For "video", the payload is a
 * link: YouTube watch or youtu.be links open YoutubeDialog with the extracted id, other http or
 * https links go to any app that can view them, and anything else shows an error toast. For
 * "image", the payload is a list position that opens ImageGalleryActivity over the activity's
 * image URL list. Other types do nothing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v1.m3.ui.DetailNotificationActivity;
import net.bridario.core.v2.ui.YoutubeDialog;
import net.bridario.packpr2752id4066.R;

public final class AttachmentClickListener2 implements View.OnClickListener {
    final DetailNotificationActivity activity;

    public AttachmentClickListener2(DetailNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a String that holds a colon. With no colon, indexOf returns -1 and
        // substring(0, -1) throws.
        String tag = (String) view.getTag();
        // to distinguish between video resources or image resources.
        String typeString = tag.substring(0, tag.indexOf(":"));
        String urlString = tag.substring(tag.indexOf(":") + 1);
        if (typeString.compareTo("video") == 0) {
            // Only web links can be opened.
            if ((urlString.contains("http://")) ||
                    (urlString.contains("https://"))) {
                if (urlString.contains("youtube.com/watch?v=")) {
                    String idVideo = urlString.substring(urlString.indexOf("youtube.com/watch?v=") + 20, urlString.length());
                    Intent intent = new Intent(DetailNotificationActivity.getContext(activity), YoutubeDialog.class);
                    intent.putExtra("idVideo", idVideo);
                    activity.startActivity(intent);
                } else {
                    if (urlString.contains("youtu.be")) {
                        String idVideo = urlString.substring(urlString.indexOf("youtu.be") + 9, urlString.length());
                        Intent intent = new Intent(DetailNotificationActivity.getContext(activity), YoutubeDialog.class);
                        intent.putExtra("idVideo", idVideo);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlString));
                        // The link goes to whatever app handles ACTION_VIEW for it, started in a
                        // new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(DetailNotificationActivity.getContext(activity),
                        R.string.error_intentando_acceder_al_enlace_asociado, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            if (typeString.compareTo("image") == 0) {
                Intent intent =
                        new Intent(activity, ImageGalleryActivity.class);
                // The gallery gets the whole image URL list and the tapped position, so the tag
                // index must follow that list's order: "image:2" opens the third URL.
                intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths",
                        DetailNotificationActivity.getImageUrls(activity));
                intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer
                        .parseInt(urlString));
                activity.startActivity(intent);
                // This is called right after startActivity so that the custom open and close
                // animations replace the default transition.
                activity.overridePendingTransition(R.anim.activity_open_enter,
                        R.anim.activity_close_exit);
            }
        }
    }
}
