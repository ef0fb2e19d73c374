/*
 * Builds the list rows for geomarketing alerts. Each row shows the alert's title and description,
 * an icon with its own click listener for that alert, and a strip of remote images. Image URLs and
 * alert locations are read through content providers and filtered by the alert id. Images are
 * fetched asynchronously by the shared Universal Image Loader instance, using the display options
 * built in the constructor. The image views are handed to runnables posted on a handler bound to
 * the thread that created the adapter. Several click and image listeners receive this adapter so
 * they can reach its state.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.geomarketing.AlertLocation;
import net.bridario.packpr2752id4066.R;

public final class AlertListAdapter extends ArrayAdapter<Alert> {
	  
	/**
	 * Supplies the content resolver, the layout inflater, the app config and the context for every
	 * view this adapter creates.
	 */
	final Activity activity;
	private final List<Alert> alerts;
	DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader;
	View.OnClickListener clickListener = new TagSplitClickListener(this);
	private Handler handler = new Handler();
    /**
     * Overwritten on every getView call, so it holds only the URL list of the row bound most
     * recently.
     */
    private ArrayList<String> imageUrls;
    private HashMap<String, SoftReference<String>> thumbCache = new HashMap<String, SoftReference<String>>();
    private FragmentManager fragmentManager;

	/** Recuperar las localizaciones de una alerta */
	static List<AlertLocation> getAlertLocations(final AlertListAdapter adapter, final String alertId) {
		// Returns an empty list, never null, when the cursor is null or has no rows. Latitude and
		// longitude are copied as the stored strings, in the provider's default order because no
		// sort order is passed.
		final List<AlertLocation> locations = new ArrayList<AlertLocation>();
		final String[] projection = { "latitude", "longitude" };
		final Cursor cursor = adapter.activity.getContentResolver().query(
				AlertLocationProvider.CONTENT_URI, projection, "id_alert = ?",
				new String[] { alertId }, null);
		// The cursor is closed on both branches, so no query result is left open whether rows were
		// found or not.
		if (cursor != null && cursor.getCount() > 0) {
			FileLogger.log("Hay localizaciones disponibles");
			while (cursor.moveToNext()) {
				final AlertLocation location = new AlertLocation();
				location.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				location.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
				locations.add(location);
			}
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			FileLogger.log("NO hay localizaciones disponibles");
		}
		return locations;
	}

		/**
		 * ArrayAdapter would put item text into R.id.title by default. getView below inflates and
		 * binds its own layout without calling super.getView, so that default is not used.
		 */
		public AlertListAdapter(final Activity args,
				final List<Alert> args1,FragmentManager fm) {
			super(args, R.layout.list_item_alerta, R.id.title, args1);
			activity = args;
			fragmentManager = fm;
			alerts = args1;
			
	        // ImageLoader is a process-wide singleton, so the configuration given to init is
	        // shared with every other user of the loader.
	        imageLoader = ImageLoader.getInstance();
	        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
            final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.default_img);
            builder.showImageOnFail(R.drawable.default_img);
            // Memory and disk caching let rebuilt rows show images that were already fetched
            // without downloading them again. default_img is shown while an image loads and when
            // it fails.
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha
            // channel, which halves the bitmap memory.
            displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();			
		}
		
		@Override
		public final Filter getFilter() {
			return super.getFilter();
		}

		@Override
		public final int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public final View getView(final int position, View convertView, final ViewGroup parent) {
		// 1. Create the view
		// 2. Customize the view
		// 3. Return the view
		final Alert alert = getItem(position);
		final LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView;
		// Each call inflates a fresh row and builds a new holder. The holder is stored as the
		// row's tag and read back a few lines below.
		rowView = inflater.inflate(R.layout.list_item_alerta, parent, false);
		
		final NotificationCellHolder viewHolder = new NotificationCellHolder(this);

		ViewGroup rootRowLayout = (ViewGroup) rowView.findViewById(R.id.rootNode);
		viewHolder.headerLayout = (LinearLayout) rowView.findViewById(R.id.layoutParentContainer);
		viewHolder.bodyLayout = (LinearLayout) rowView.findViewById(R.id.media_container);
		viewHolder.titleView = (TextView) rowView.findViewById(R.id.titleAlerta);
		viewHolder.dateView = (TextView) rowView.findViewById(R.id.textDescripcion);
		viewHolder.iconView = (ImageView) rowView.findViewById(R.id.textTakeMe);
		rowView.setTag(viewHolder);

		// Aplicar la fuente seleccionada
		switch (ConfigUtils.getConfig(activity).font) {
		// Font codes 1, 2, 4, 7 and 9 select Roboto Regular and code 3 selects Roboto Light. Any
		// other code leaves the layout's own font.
		case 1:
			FontApplier.applyFont(activity, rootRowLayout, FontType.ROBOTO_REGULAR);
			break;
		case 2:
			FontApplier.applyFont(activity, rootRowLayout, FontType.ROBOTO_REGULAR);
			break;
		case 3:
			FontApplier.applyFont(activity, rootRowLayout, FontType.ROBOTO_LIGHT);
			break;
		case 4:
			FontApplier.applyFont(activity, rootRowLayout, FontType.ROBOTO_REGULAR);
			break;
		case 7:
			FontApplier.applyFont(activity, rootRowLayout, FontType.ROBOTO_REGULAR);
			break;
		case 9:
			FontApplier.applyFont(activity, rootRowLayout, FontType.ROBOTO_REGULAR);
			break;
		}
		
		final NotificationCellHolder holder = (NotificationCellHolder) rowView.getTag();

		holder.titleView.setText(alert.getTitle());
		holder.dateView.setText(alert.getDescription());
		// Color.parseColor throws IllegalArgumentException when the configured primary color is
		// not a recognised color string such as #RRGGBB.
		holder.iconView.setColorFilter(Color.parseColor(ConfigUtils.getConfig(activity).primaryColor));
		holder.iconView.setOnClickListener(new NavigateToAlertListener(this,alert));
		
        ConfigUtils.createRoundedBorderDrawableDefault(activity,
        		ConfigUtils.getConfig(activity).primaryColor,
        		ConfigUtils.getConfig(activity).secondaryColor);
                
		// --------------------------------------------
		// Aniadir los controles multimedia
		// --------------------------------------------
		
		// Recuperar las imagenes de la notificacion
		imageUrls = loadImageUrls(alert.get_id());			
			
		// The image is 150x130 dp and the border is 160x140 dp. Suppose the image is placed right
		// after the border, which is 160 dp wide with a 9 dp right margin. The image's -164 dp
		// left margin then starts it 169 - 164 = 5 dp inside the border. Its 5 dp top margin
		// leaves 5 dp above and below it within the 140 dp height.
		final LinearLayout.LayoutParams fixedSize = new LinearLayout.LayoutParams(
				AppUtils.dpToPx(activity, 150), AppUtils.dpToPx(
						activity, 130));

		final LinearLayout.LayoutParams fixedSizeBorder = new LinearLayout.LayoutParams(
				AppUtils.dpToPx(activity, 160), AppUtils.dpToPx(
						activity, 140));

		fixedSize.setMargins(AppUtils.dpToPx(activity, -164), AppUtils.dpToPx(
				activity, 5), AppUtils.dpToPx(activity, 9), 0);

		fixedSizeBorder.setMargins(0, 0, AppUtils
				.dpToPx(activity, 9), 0);
		
		// loadImageUrls returns null when the alert has no images, and the row then gets no media
		// views.
		if(imageUrls!=null){
			// Añadir una imágen por cada una de las remotas.
			for (int i = 0; i < imageUrls.size(); i++) {
				
				// Crear la imágen (ImageView)
				final ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setClickable(true);
                // The tag joins the alert id and the image index. For example, the first image of
                // alert "12" gets "image:12,0".
                imageView.setTag("image:" + alert.get_id() + "," + i);
				// The loading listener and the progress listener both receive this adapter. The
				// view shows default_img until the load finishes or fails.
				this.imageLoader.displayImage(AppUtils.coverUrlOrDefault(imageUrls.get(i)), imageView, displayOptions,
                        new AlertImageLoadingListener(this),
                        new AlertImageProgressListener(this));
				imageView.setOnClickListener(new ImageGalleryClickListener(this));				
				
				// Crear el borde de la imagen
				final ImageView borderUI = new ImageView(activity);
				borderUI.setScaleType(ScaleType.CENTER_CROP);
				borderUI.setBackgroundColor(Color.TRANSPARENT);
				
				// Both views and their layout params go to a runnable posted on the handler
				// together with the holder. That work therefore runs only after getView has
				// returned the row.
				handler.post(new AddViewsRunnable(this,holder,borderUI,fixedSizeBorder,imageView,fixedSize));	
			}
		}

		return rowView;
	}

	/** Recuperar las URLs de las imagenes de una alerta, sin el sufijo de miniatura */
	final ArrayList<String> loadImageUrls(final String alertId) {
		// Rows are sorted by _id ascending, and every occurrence of "_thumb" is removed, so
		// "photo_thumb.jpg" becomes "photo.jpg". The method returns null, not an empty list, when
		// nothing matches, and getView checks for that.
		final String[] projection = { "image_url" };
		final Cursor cursor = activity.getContentResolver().query(
				AlertImageProvider.CONTENT_URI, projection, "id_alert = ?",
				new String[] { alertId }, "_id asc");
		FileLogger.log("Recuperar las imagenes de la id " + alertId);
		ArrayList<String> urls;
		if (cursor != null && cursor.getCount() > 0) {
			urls = new ArrayList<String>();
			while (cursor.moveToNext()) {
				urls.add(cursor.getString(cursor.getColumnIndex(projection[0])).replace("_thumb", ""));
			}
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			urls = null;
		}
		return urls;
	}
}
