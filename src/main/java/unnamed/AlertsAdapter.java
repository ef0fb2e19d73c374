/*
 * Backs a list of alerts: for each position getView inflates a fresh tablet row, fills an
 * AlertViewHolder and colours it from ConfigUtils. It wires three listeners: the row opens the
 * detail fragment, the navigation button starts navigation, and the image opens the gallery. Image
 * URLs come from queryImageUrls, which ImageClickListener also calls to rebuild the full list on a
 * click. Image views are attached to the row later through the Handler, so they appear only after
 * getView has returned.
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.packpr2752id4066.R;

public final class AlertsAdapter extends ArrayAdapter<Alert>
{
	/**
	 * Bound to the looper of the thread that constructs the adapter; getView posts
	 * AddImageViewsRunnable through it.
	 */
	private Handler handler = new Handler();
	private HashMap<String, SoftReference<String>> imageCache = new HashMap<String, SoftReference<String>>();
	/**
	 * Overwritten on every getView call, so it holds only the URLs of the row bound most recently.
	 */
	private ArrayList<String> imageUrls;
	
	private FragmentManager fragmentManager;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and shared by every displayImage call.
     */
    DisplayImageOptions displayOptions;

	View.OnClickListener textClickListener = new TagClickListener(this);

	/* Valores de la lista */
	private final List<Alert> alerts;

	/* Actividad padre */
	final Activity activity;

	/* Constructor */
	public AlertsAdapter(Activity activity, List<Alert> alerts, FragmentManager fm)
	{
		// The layout and text-view ids are what ArrayAdapter would use by default; getView builds
		// its own row and never calls super.getView.
		super(activity, R.layout.list_item_alerta, R.id.title, alerts);
		this.activity = activity;
		this.fragmentManager = fm;
		this.alerts = alerts;

		imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.default_img);
        builder.showImageOnFail(R.drawable.default_img);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // Empty URIs and load failures both show default_img. RGB_565 stores 2 bytes per pixel
        // instead of 4, so a 150x130 px bitmap takes 39,000 bytes rather than 78,000.
        displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public final Filter getFilter() { return super.getFilter(); }

	@Override
	public final int getItemViewType(int position) { return super.getItemViewType(position); }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused: each call inflates a new row, so every findViewById below
		// runs on a fresh view tree.
		final Alert alert = getItem(position);

		/* Recuperamos el LayoutInflater */
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/* Creamos la vista por defecto */
		View listItem = inflater.inflate(R.layout.list_item_tablet_alerta, parent, false);

		/* Creamos el view holder y almacenamos las referencias */
		AlertViewHolder holder = new AlertViewHolder(this);
		ViewGroup rootNode = (ViewGroup) listItem.findViewById(R.id.rootNode);

		holder.rootLayout = (LinearLayout) listItem.findViewById(R.id.rootNode);
		holder.parentContainer = (RelativeLayout) listItem.findViewById(R.id.layoutParentContainer);
		holder.mediaContainer = (LinearLayout) listItem.findViewById(R.id.media_container);
		holder.titleView = (TextView) listItem.findViewById(R.id.titleAlerta);
		holder.descriptionView = (TextView) listItem.findViewById(R.id.textDescripcion);
		holder.dateView = (TextView) listItem.findViewById(R.id.dateFound);
		holder.takeMeButton = (ImageView) listItem.findViewById(R.id.textTakeMe);

		listItem.setTag(holder);
		
		// Only fontStyle 1 changes the typeface, applying Roboto Regular under rootNode; any other
		// value keeps the layout's fonts.
		switch (ConfigUtils.getConfig(activity).fontStyle)
		{
			case 1:
				FontApplier.applyFont(activity, rootNode, FontType.ROBOTO_REGULAR);
				break;
		}

		// The holder was just stored as the row's tag, so this reads back the same object.
		holder = (AlertViewHolder) listItem.getTag();

		/* Obtener los colores de la configuración */
		View rootLayout = holder.rootLayout;
		int defaultBackgroundColor = activity.getResources().getColor(R.color.white);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
		// malformed config colour makes getView fail.
		int toolbarsBackgroundColor = Color.parseColor(ConfigUtils.getConfig(activity).toolbarsBackgroundColor);
		int normalColor = Color.parseColor(ConfigUtils.getConfig(activity).normalColor);
		int pressedColor = Color.parseColor(ConfigUtils.getConfig(activity).pressedColor);

		/* Configurar el fondo según el estado */
		StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the empty-state default
		// must stay last. Focused and pressed rows show the toolbar colour and all other rows show
		// white.
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(toolbarsBackgroundColor));
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(toolbarsBackgroundColor));
		stateListDrawable.addState(new int[] {}, new ColorDrawable(defaultBackgroundColor));
		rootLayout.setBackgroundDrawable(stateListDrawable);

		// Each bind creates a new listener that captures this row's alert, so a click opens the
		// alert that was bound to the row.
		holder.rootLayout.setOnClickListener(new AlertClickListener(this, alert));
		
		/* Colocar la información */
		holder.titleView.setText(alert.getTitle());
		holder.descriptionView.setText(alert.getDescription());
		// date_insert_bd must hold a decimal long, or Long.parseLong throws NumberFormatException.
		// Every occurrence of "de" in the formatted text is removed, including inside words.
		holder.dateView.setText(AppUtils.formatLocalizedDate(Long.parseLong(alert.getDate_insert_bd())).replace("de", ""));
		holder.takeMeButton.setColorFilter(Color.parseColor(ConfigUtils.getConfig(activity).toolbarsBackgroundColor));
		holder.takeMeButton.setOnClickListener(new NavigationClickListener(this, alert));

		ConfigUtils.createRoundedBorderDrawableDefault(activity, ConfigUtils.getConfig(activity).toolbarsBackgroundColor, ConfigUtils.getConfig(activity).pressedColor);

		// A null result means the alert has no image rows, and the whole image block below is
		// skipped.
		imageUrls = queryImageUrls(alert.get_id());
		final LinearLayout.LayoutParams mainImageParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 150), AppUtils.dpToPx(activity, 130));
		final LinearLayout.LayoutParams secondImageParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 160), AppUtils.dpToPx(activity ,140)); 
		
		// If mediaContainer lays out horizontally, the transparent view comes first and takes 160
		// dp plus a 9 dp right margin. The -164 dp left margin then pulls the main image back to
		// start 5 dp into the container, overlapping that view.
		mainImageParams.setMargins(AppUtils.dpToPx(activity, -164), AppUtils.dpToPx(activity, 5), AppUtils.dpToPx(activity, 9), 0);
		secondImageParams.setMargins(0, 0, AppUtils.dpToPx(activity, 9), 0);

		if (imageUrls != null)
		{
			/* Solo se muestra la primera imagen */
			int numImages = 0;
			
			// numImages is 0 and the bound is inclusive, so the body runs exactly once, for i = 0,
			// and only the first URL is shown. A non-null imageUrls always has at least one entry,
			// so get(0) cannot fail.
			for (int i = 0; i <= numImages; i++)
			{
				final ImageView queueImageView = new ImageView(activity);
				queueImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				queueImageView.setClickable(true);
				// ImageClickListener parses this tag: the text after the colon is split at the
				// comma into alert id and image index, e.g. "image:42,0".
				queueImageView.setTag("image:" + alert.get_id() + "," + i);
				// Loading is asynchronous, so the view is handed to the loader before it is
				// attached to any parent.
				imageLoader.displayImage(AppUtils.coverUrlOrDefault(imageUrls.get(i)), queueImageView, displayOptions, new AlertImageLoadingListener(this), new AlertImageCallback(this));
				queueImageView.setOnClickListener(new ImageClickListener(this));
				
				final ImageView queueImageView2 = new ImageView(activity);
				queueImageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
				queueImageView2.setBackgroundColor(Color.TRANSPARENT);
				
				// With this argument order the transparent view is added first with
				// secondImageParams and the loaded image second with mainImageParams. Posting
				// defers both additions until after this row is returned.
				handler.post(new AddImageViewsRunnable(this, holder, queueImageView2, secondImageParams, queueImageView, mainImageParams));
			}
		}
		
		return listItem;
	}
	
	/**
	 * Reads image_url for every row whose id_alert matches, ordered by _id ascending, and strips
	 * "_thumb" from each, e.g. "a_thumb.jpg" becomes "a.jpg". It returns null, not an empty list,
	 * when the cursor is null or has no rows.
	 */
	final ArrayList<String> queryImageUrls(String alertId)
	{
		ArrayList<String> imageUrls = null;
		Cursor cursor = activity.getContentResolver().query(AlertImageProvider.CONTENT_URI, new String[] { "image_url" }, "id_alert = ?", new String[] { alertId }, "_id asc");
		FileLogger.log("Recuperar las imagenes de la id " + alertId);
		
		if (cursor != null && cursor.getCount() > 0)
		{
			imageUrls = new ArrayList<String>();
			while (cursor.moveToNext())
				imageUrls.add(cursor.getString(cursor.getColumnIndex("image_url")).replace("_thumb", ""));
		}
		// The cursor is closed whether or not it had rows.
		if (cursor != null)
			cursor.close();
		
		return imageUrls;
	}
}
