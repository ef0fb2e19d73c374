/*
 * Shared click handler for the link and gallery thumbnails built by NotificationLoadTask4, reading
 * each view's "<type>:<value>" tag. Video tags open YouTube links in YoutubeDialog with the
 * extracted video id, and other http(s) links through an ACTION_VIEW intent; image tags open
 * ImageGalleryActivity on the activity's full image list at the tapped index.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v1.m2.ui.DetailNotificationActivity;
import net.bridario.core.v2.ui.YoutubeDialog;
import net.bridario.packpr2752id4066.R;

public final class NotificationItemClickListener implements View.OnClickListener {

  final DetailNotificationActivity activity;

  public NotificationItemClickListener(DetailNotificationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {

    // tag format is "<type>:<value>"
    String tag = (String) v.getTag();
    final String tag2 = tag.substring(0, tag.indexOf(":"));
    final String tag3 = tag.substring(tag.indexOf(":") + 1);
    if (tag2.compareTo("video") == 0) {
      if ((!tag3.contains("http://")) && (!tag3.contains("https://"))) {
        Toast.makeText(DetailNotificationActivity.getContext(activity), R.string.error_intentando_acceder_al_enlace_asociado,
          Toast.LENGTH_SHORT).show();
        return;
      }
      if (tag3.contains("youtube.com/watch?v=")) {
        // The id is everything after "watch?v=", so further query parameters stay in it:
        // "youtube.com/watch?v=abc&t=5" yields "abc&t=5".
        final String str1 = tag3.substring(tag3.indexOf("youtube.com/watch?v=") + "youtube.com/watch?v=".length(),
          tag3.length());
        Intent i = new Intent(DetailNotificationActivity.getContext(activity), YoutubeDialog.class);
        i.putExtra("idVideo", str1);
        activity.startActivity(i);
      } else if (tag3.contains("youtu.be")) {
        final String str2 = tag3.substring(tag3.indexOf("youtu.be") + "youtu.be/".length(), tag3.length());
        Intent i = new Intent(DetailNotificationActivity.getContext(activity), YoutubeDialog.class);
        i.putExtra("idVideo", str2);
        activity.startActivity(i);
      } else {
        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse(tag3));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
      }
    } else if (tag2.compareTo("image") == 0) {
      Intent i = new Intent(activity, ImageGalleryActivity.class);
      i.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths",
        DetailNotificationActivity.getImagePaths(activity));
      // The value is the list position written by loadImages, so "image:2" opens the gallery on
      // the third path.
      i.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(tag3));
      activity.startActivity(i);
      activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }
  }
}
