/*
 * Binds gallery items to photo cards for the stacked gallery. The constructor prepares the shared
 * image loader and its display options. createItemView fills each card with the item's image,
 * title and photo-count badge, tinted with the config's language colour. countImagesFor runs one
 * content provider query per card to count the images stored for the item's notification, and a
 * tap on the image opens the full gallery through GalleryItemClickListener.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bridario.packpr2752id4066.R;

public final class PhotoGalleryAdapter extends GalleryAdapter {

    /**
     * Process-wide singleton, shared with any other user of the image loader.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private StateListDrawable stateBackground = new StateListDrawable();
    DisplayImageOptions displayOptions;
    Context context2;

    public PhotoGalleryAdapter(Context context) {
        super(context);
        // Initialises the singleton with default settings each time an adapter is created.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Loading, empty-URI and failed images all show default_img; bitmaps are decoded as
        // RGB_565, two bytes per pixel, and cached in memory and on disk.
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageOnLoading(R.drawable.default_img);
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        displayOptionsBuilder.showImageOnFail(R.drawable.default_img);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        displayOptions = displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();

        // Same Context as the base class field; GalleryItemClickListener reads this one and casts
        // it to Activity.
        context2 = context;
        // All three states use the colour from config.language, which AppConfig fills from
        // mainColorHex; Color.parseColor throws IllegalArgumentException if that string is not a
        // colour.
        stateBackground.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(Color.parseColor(ConfigUtils.getConfig(context2).language)));
        stateBackground.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(ConfigUtils.getConfig(context2).language)));
        stateBackground.addState(new int[] {}, new ColorDrawable(Color.parseColor(ConfigUtils.getConfig(context2).language)));

    }

    @Override
    public final View createItemView(GalleryItem item, View convertView, ViewGroup parent) {
        // A recycled view skips inflation; the code below rebinds the image, listener, badge
        // visibility and texts, so nothing from the previous item is left showing.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_image_detail_gallery, parent,
                    false);
            assert convertView != null;
        }

        // Loads item.imageUrl asynchronously into the card's ImageView, with PhotoLoadListener for
        // load events and PhotoLoadCallbacks for progress.
        imageLoader.displayImage(item.imageUrl, ((ImageView)
                        convertView.findViewById(R.id.imageView)),
                displayOptions,
                new PhotoLoadListener(this),
                new PhotoLoadCallbacks(this));
        ImageView imageView =  convertView.findViewById(R.id.imageView);
        // A new listener is attached on each bind, so a recycled view opens the gallery of its
        // current item.
        imageView.setOnClickListener(new GalleryItemClickListener(this, item));
        LinearLayout linearLayout = convertView.findViewById(R.id.layoutCount);
        TextView countPhotos = convertView.findViewById(R.id.countPhotos);
        TextView photo = convertView.findViewById(R.id.photo);
        TextView title = convertView.findViewById(R.id.title);
        // One provider query per bind, run on the calling thread.
        int count = countImagesFor(item.notificationId);
        // The count badge is hidden when the notification has no stored images.
        if (count == 0) linearLayout.setVisibility(View.GONE);
        else linearLayout.setVisibility(View.VISIBLE);
        // Both arguments are rounded drawables built from the same colour pair, so the badge looks
        // the same in every state.
        StateListDrawable drawable = ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(context2, ConfigUtils.getConfig(context2).language, ConfigUtils.getConfig(context2).language),
                ConfigUtils.createRoundedBorderDrawableDefault(context2, ConfigUtils.getConfig(context2).language, ConfigUtils.getConfig(context2).language));
        photo.setTypeface(ConfigUtils.getCategoriesFont(context2));
        // Count with an x prefix, e.g. x3 for three images.
        countPhotos.setText("x" + String.valueOf(count));
        linearLayout.setBackgroundDrawable(drawable);
        title.setText(item.title);
        title.setTextColor(Color.parseColor(ConfigUtils.getConfig(context2).language));

        return convertView;
    }

    /**
     * Counts rows by stepping through the cursor, so three matching rows return 3; a null cursor
     * or zero rows gives 0.
     */
    private int countImagesFor(String idNotification) {
        int count = 0;
        String[] projection = new String[]{
                "image_url"
        };
        Cursor cursor = context2.getContentResolver().query(ImagesContract.CONTENT_URI, projection,
                "id_notification = ?", new String[]{idNotification}, null);
        FileLogger.log("Recuperar las imagenes de la id " + idNotification);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                count++;
            }
            cursor.close();
        } else {
            count = 0;
            if (cursor != null) cursor.close();
        }
        return count;
    }
}
