/*
 * Opens the image gallery screen when a tagged view in the alert list is clicked, passing the
 * image URLs for the tapped post and the index of the tapped image.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.packpr2752id4066.R;

final class ImageGalleryClickListener implements View.OnClickListener {
  final AlertListAdapter owner;

  ImageGalleryClickListener(AlertListAdapter owner) {
    this.owner = owner;
  }

  public final void onClick(View view)
  {
    String tag = (String)view.getTag();
    // Tag format is "prefix:key,index": the text after the first colon is split on commas, so
    // "img:42,3" gives key "42" and index 3. A tag without a comma throws
    // ArrayIndexOutOfBoundsException.
    String[] parts = tag.substring(1 + tag.indexOf(":")).split(",");
    String position = parts[1];
    ArrayList imageUrls = owner.loadImageUrls(parts[0]);
    Intent intent = new Intent(owner.activity, ImageGalleryActivity.class);
    intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", imageUrls);
    intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(position));
    owner.activity.startActivity(intent);
    // Called right after startActivity, as overridePendingTransition requires, to apply the custom
    // enter and exit animations.
    owner.activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
  }
}
