/*
 * Opens the full-screen image gallery for one card when its image is tapped. onClick queries the
 * images content provider for every image_url stored under the card's notification id, newest row
 * first, and passes that list to ImageGalleryActivity, starting at index 0.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import java.util.ArrayList;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.packpr2752id4066.R;

final class GalleryItemClickListener implements View.OnClickListener {
    final PhotoGalleryAdapter adapter;
    final GalleryItem item;

    GalleryItemClickListener(final PhotoGalleryAdapter a, final GalleryItem i) {
        this.adapter = a;
        this.item = i;

    }

    @Override
    public final void onClick(final View v) {
        ArrayList<String> urls = null;
        String[] projection = new String[]{
                "image_url"
        };
        // Sorting by _id descending puts the most recently inserted image first, which is the one
        // shown at index 0.
        Cursor cursor = adapter.context2.getContentResolver().query(ImagesContract.CONTENT_URI, projection,
                "id_notification = ?", new String[] { item.notificationId }, "_id desc");
        FileLogger.log("Recuperar las imagenes de la id " + item.notificationId);
        // With a null cursor or no rows, urls stays null and no activity is started.
        if (cursor != null && cursor.getCount() > 0) {
            urls = new ArrayList<String>();
            while (cursor.moveToNext()) {
                urls.add(cursor.getString(cursor.getColumnIndex(projection[0])));
            }
            cursor.close();
        }
        if (urls != null) {
            // adapter.context2 must be an Activity, because it is cast below to set the transition
            // animation.
            final Intent intent = new Intent(adapter.context2, ImageGalleryActivity.class);
            intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", urls);
            intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", 0);
            adapter.context2.startActivity(intent);
            ((Activity) adapter.context2).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
        }
    }
}
