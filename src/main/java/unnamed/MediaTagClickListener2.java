/*
 * Handles taps on media icons by reading the view's string tag, split at its first colon into a
 * type and an action. A video action holding a YouTube watch link or short link opens the app's
 * YouTube dialog with the extracted id; any other video action opens through a VIEW intent. An
 * image action opens the gallery activity at the given position.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.bridario.core.v2.tablet.ImageGalleryTabletActivity;
import net.bridario.core.v2.tablet.YoutubeTabletDialog;
import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class MediaTagClickListener2 implements View.OnClickListener {
    final DetailNotificationActivityTabletFragment fragment;

    public MediaTagClickListener2(DetailNotificationActivityTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String tag = (String) view.getTag();

        // Only the first colon splits, so colons inside a URL stay in the action; a tag with no
        // colon makes substring throw.
        int colonIndex = tag.indexOf(":");
        String type = tag.substring(0, colonIndex);

        int colonIndex1 = tag.indexOf(":") + 1;
        String action = tag.substring(colonIndex1);

        if (type.compareTo("video") == 0) {
            // Es un video
            if (action.contains("youtube.com/watch?v=")) {
                // 20 is the length of the matched marker, so the id is everything after it,
                // including any later query parameters.
                int i2 = action.indexOf("youtube.com/watch?v=") + 20;
                String idVideo = action.substring(i2, action.length());
                Intent intent = new Intent(DetailNotificationActivityTabletFragment.getAppContext(fragment), YoutubeTabletDialog.class);
                intent.putExtra("idVideo", idVideo);
                fragment.startActivity(intent);
                return;
            } else if (action.contains("youtu.be")) {
                // Adding 9 skips the 8-character marker and the character after it, normally the
                // slash before the id.
                int i1 = action.indexOf("youtu.be") + 9;
                String idVideo = action.substring(i1, action.length());
                Intent intent = new Intent(DetailNotificationActivityTabletFragment.getAppContext(fragment), YoutubeTabletDialog.class);
                intent.putExtra("idVideo", idVideo);
                fragment.startActivity(intent);
                return;
            }

            Intent viewVideo = new Intent("android.intent.action.VIEW");
            viewVideo.setData(Uri.parse(action));
            viewVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(viewVideo);
        } else if (type.compareTo("image") == 0) {
            // Es una imagen
            Intent imagePagerIntent = new Intent(fragment.getActivity(), ImageGalleryTabletActivity.class);
            imagePagerIntent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", DetailNotificationActivityTabletFragment.getImageUrls(fragment));
            // The action must be a decimal page index, as in the image:N tags that the gallery
            // dots carry.
            imagePagerIntent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(action));
            fragment.startActivity(imagePagerIntent);
            fragment.getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
        }
    }
}
