/*
 * Shows one stored alert with its images and a route to its location. onCreate loads the alert row
 * from AlertsContract by the "idalerta" extra, marks it read and cancels its notification. It then
 * posts a TitleUpdater to the handler and builds an image pager with one indicator dot per image
 * from AlertImageProvider. Pager position, the current image and the dots are shared with the
 * adapter and listeners through the static accessors. The take-me button re-reads the locations
 * from AlertLocationProvider and opens navigation to the first one. Back starts the main screen as
 * a fresh task.
 */
package net.bridario.core.v2.ui;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.geomarketing.AlertLocation;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.AlertImageProvider;
import unnamed.AlertLocationProvider;
import unnamed.AlertsContract;
import unnamed.AppUtils;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.DotsPageListener;
import unnamed.FileLogger;
import unnamed.FontApplier;
import unnamed.FontType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.ImagePagerAdapter4;
import unnamed.ImageViewAdder5;
import unnamed.MediaClickListener3;
import unnamed.NotificationFilter2;
import unnamed.PageChangeListener;
import unnamed.TitleUpdater;
import unnamed.ZoomPageTransformer;

/**
 * La actividad mostrará el detalle de la alerta en sí.
 * 
 */
public class DetailAlertActivity extends FragmentActivity implements
		View.OnClickListener {
	private final int defaultTextSize = 1;
	private byte sizeSmall = 0, sizeMedium = 1,
			sizeLarge = 2;
	/**
	 * The shared ImageLoader singleton is initialised in onCreate. displayOptions is built there
	 * too, for pages that load images through it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
			DisplayImageOptions displayOptions;
	private TextView titleView, descriptionView;
	private ImageView takeMeButton;
	private Alert alert;
	private View descriptionContainer;
	private Handler handler = new Handler();
	private Context context;
	private ViewGroup rootView;
	private ImageView currentImage;
	private SharedPreferences prefs;
	private View viewContainer;
	private String alertId = "";
	private boolean hasLoaded;
	/**
	 * Index into textSizes, taken from the "description_text_size" preference. It must stay
	 * between 0 and 5.
	 */
	private int textSizeIndex = 1;
	/**
	 * Description sizes in dip: index 0 gives 15, index 5 gives 20.
	 */
	private byte[] textSizes = new byte[] { 15, 16, 17, 18, 19, 20 };
	private ArrayList<String> imageUrls;
	private ViewPager pager;
	private LinearLayout dotsContainer;
	private ImagePagerAdapter4 pagerAdapter;
	private int currentPage=0;
	private PageChangeListener pageListener = new DotsPageListener(this);
	private NotificationBase notification;
	View.OnClickListener clickListener = new MediaClickListener3(this);
	private boolean fromStatusBar;

	// accesos usados por el adaptador, los listeners y las tareas auxiliares
	public static int setCurrentPage(DetailAlertActivity activity, int page) {
		activity.currentPage = page;
		return page;
	}

	public static ImageView setCurrentImage(DetailAlertActivity activity, ImageView view) {
		activity.currentImage = view;
		return view;
	}

	public static ArrayList<String> getImageUrls(DetailAlertActivity activity) {
		return activity.imageUrls;
	}

	public static int getCurrentPage(DetailAlertActivity activity) {
		return activity.currentPage;
	}

	public static LinearLayout getDotsContainer(DetailAlertActivity activity) {
		return activity.dotsContainer;
	}

	public static ImageView getCurrentImage(DetailAlertActivity activity) {
		return activity.currentImage;
	}

	public static Context getContext(DetailAlertActivity activity) {
		return activity.context;
	}

	public static NotificationBase getNotification(DetailAlertActivity activity) {
		return activity.notification;
	}

	public static TextView getTitleView(DetailAlertActivity activity) {
		return activity.titleView;
	}

	public static TextView getDescriptionView(DetailAlertActivity activity) {
		return activity.descriptionView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detail_alert);
		
		//Si es de tipo lollipop
		if (Build.VERSION.SDK_INT>=21){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			float[] hsv = new float[3];
			Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
			// Drops the HSV value by 20% for a darker status bar, e.g. value 1.0 becomes 0.8.
			hsv[2] *= 0.8f;
			int secondaryDarkColor = Color.HSVToColor(hsv);
			getWindow().setStatusBarColor(secondaryDarkColor);
		}// fin if - is lollipop or above API-21
		
		this.context = this;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
				
		this.rootView 				= (ViewGroup) this.findViewById (R.id.rootNode);
		this.descriptionView 		= (TextView) this.findViewById(R.id.txtDescription);
		this.descriptionContainer 	= this.findViewById (R.id.descriptionContainer);
		
		this.pager= (ViewPager) this.findViewById(R.id.pager);
		// The true flag reverses drawing order so the zoom transform can draw later pages
		// underneath earlier ones.
		this.pager.setPageTransformer(true, new ZoomPageTransformer());
		this.dotsContainer=(LinearLayout) this.findViewById(R.id.dotsContainer);
		
		this.titleView 		= (TextView) this.findViewById(R.id.txtTitle);
		// A TextView ellipsized as a marquee scrolls only while selected, so this keeps a long
		// title moving.
		this.titleView.setSelected(true);
		this.takeMeButton		= (ImageView) this.findViewById(R.id.textTakeMe);
		this.takeMeButton.setOnClickListener(this);
		this.takeMeButton.setColorFilter(Color.parseColor(ConfigUtils.getConfig(this.context).primaryColor));
		
		this.viewContainer = this.findViewById (R.id.viewContainer);
		
		// Reading the preference with default 0 gives 15 dip when no size has been saved.
		this.textSizeIndex = this.prefs.getInt("description_text_size", 0);
		this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				this.textSizes[this.textSizeIndex]);
		
		//Configuramos el ImageLoader y las opciones de visualizacion
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		// Options: default_img while loading and for an empty URI, disk and memory caching, EXIF
		// orientation honoured. RGB_565 uses 2 bytes per pixel instead of 4.
		DisplayImageOptions.Builder builder  = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.default_img);
		builder.showImageForEmptyUri(R.drawable.default_img);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.considerExifParams(true);
		displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
		
		Intent intent = this.getIntent();
		
		// The parcelable notification is kept for helpers that read it through getNotification.
		this.notification 	= (NotificationBase) intent.getParcelableExtra("com.bridario.puublix2.extra.notification");
		this.alertId = getIntent().getStringExtra("idalerta");
		// loadAlert returns null when no row matches or the query fails. The calls that follow
		// need a loaded alert.
		this.alert				= this.loadAlert(alertId);
		//Establecemos el contexto en el alerta.
		this.alert.setContext(this.context);
		this.alert.markAsRead();
		
		NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// alertId must parse as an int. The notification with that integer id is removed from the
		// status bar.
		notificationManager.cancel(Integer.valueOf(alertId));
		
		this.fromStatusBar 		= intent.getBooleanExtra(
				"com.bridario.puublix2.extra.from_status_bar", false);

		//Actualizamos los datos de la alerta
		this.handler.post (new TitleUpdater(this));
		
		
		
		String idAlert = alertId;
		
		/*Recuperamos las imagenes de la alerta*/
		Cursor cursor;
    	// Selects only the image_url column of rows for this alert. The rows are ordered by _id
    	// ascending, so pages follow insertion order.
    	String[] projection = {"image_url"};
    	String selection = "id_alert = ?";
    	String[] selectionArgs = {idAlert};
    	String sortOrder = "_id asc";
    	List<String> images = null;
    	
    	cursor = this.getContentResolver().query(
    			AlertImageProvider.CONTENT_URI, 
    			projection, 
    			selection, 
    			selectionArgs, 
    			sortOrder);
    	
    	FileLogger.log("Recuperar las imagenes de la id "+idAlert);
    	
    	if (cursor != null && cursor.getCount() > 0) {
    		
    		images = new ArrayList<>();
			
			while (cursor.moveToNext()) {

				// Stored URLs point at thumbnails, and removing "_thumb" gives the full image,
				// e.g. "a/b_thumb.jpg" becomes "a/b.jpg".
				images.add(cursor.getString(cursor.getColumnIndex(projection[0])).replace("_thumb", ""));	
			}//fin-while
			
			cursor.close();
			
		}//fin-if
    	
    	// images stays null when the cursor is null or empty, so imageUrls is null in that case.
    	this.imageUrls = (ArrayList<String>) images;
    	
    	
    	// A null list and an empty list both hide the pager and the dots. Only a non-empty list
    	// builds the adapter.
    	if (this.imageUrls != null) {
    		
    		if (this.imageUrls.size()!= 0) {
				
				this.pagerAdapter = new ImagePagerAdapter4(this,getSupportFragmentManager(), this.imageUrls.size(), this.imageUrls);
				this.pager.setAdapter(pagerAdapter);
				
				// 80 dp is converted to pixels for the gap between pages.
				this.pager.setPageMargin(AppUtils.dpToPx(context, 80));
				this.pager.setOnPageChangeListener(pageListener);
				this.pager.setCurrentItem(0);
				
				// Builds one dot per image. Index 0 starts as dot_on in primaryColor, every other
				// dot as dot_off in grey.
				for (int j = 0; j < this.imageUrls.size(); j++) {
					
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The "image:<index>" tag lets page-change code find a dot by position, e.g.
					// "image:2" for the third image.
					imageView.setTag("image:"+j);
					
					if (j == 0) {
						imageView.setImageResource(R.drawable.dot_on);
						imageView.setColorFilter(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
					}// fin-index is 0
					else{
						imageView.setImageResource(R.drawable.dot_off);
						imageView.setColorFilter(Color.parseColor("#808080"));
					}// fin-index is not 0
					
					imageView.setPadding(0, 0, 5, 0);
					
					// The handler was created on the main thread. Each dot is added after onCreate
					// returns, in loop order.
					handler.post(new ImageViewAdder5(this, imageView));
					
				}//fin for
			}//fin-if
    		else{
    			this.pager.setVisibility(View.GONE);
    			this.dotsContainer.setVisibility(View.GONE);
    		}
    	}//fin-if
    	else{
    		this.pager.setVisibility(View.GONE);
    		this.dotsContainer.setVisibility(View.GONE);
    	}
    	
		this.loadLocations(alertId);
		
		switch (ConfigUtils.getConfig(this.context).fontType) {
		case 1:
			FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
			break;
		case 2:
			FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
			break;
		case 3:
			FontApplier.applyFont(context, rootView, FontType.ROBOTO_LIGHT);
			break;
		case 4:
			FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
			break;
		case 7:
			FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
			break;

		case 9:
			FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
			break;
		default:
			break;
		}
		
	}// fin - onCreate

	/**
	 * Queries the alert columns for one id and builds an Alert from each row. If several rows
	 * matched, the last one would win.
	 */
	private Alert loadAlert(String alertId){
		
		//Recuperamos las alertas de la base de datos
    			Cursor cursor = null;
    			Alert result = null; 
    			
    			try {

					NotificationFilter2 filter = new NotificationFilter2();
					// "_id IN (?)" with a single argument matches only the row whose _id equals
					// alertId.
					filter.setSelection("_id IN (?)");
					filter.setSelectionArgs(new String[] { alertId });
					String[] projection = new String[] { 
							"_id",
							"title",
							"description",
							"range",
							"insert_date_db",
							"is_new" };

    				cursor = this.getApplicationContext().getContentResolver().query(
    						AlertsContract.CONTENT_URI,
    						projection,
    						filter.getSelection(),
    						filter.getSelectionArgs(),
    						null);
    				
    				while (cursor.moveToNext()) {
    					
    					Alert alert = new Alert();
    					
    					alert.set_id(cursor.getString(cursor.getColumnIndex("_id")));
    					alert.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    					alert.setDescription(cursor.getString(cursor.getColumnIndex("description")));
    					alert.setRange(cursor.getString(cursor.getColumnIndex("range")));
    					alert.setDate_insert_bd(cursor.getString(cursor.getColumnIndex("insert_date_db")));
    					alert.isNew(cursor.getInt(cursor.getColumnIndex("is_new")) > 0);
    					
    					result = alert;
    				}
    			} catch (Exception e) {
    				// Failures are logged and result stays null, so the caller gets null instead
    				// of an exception.
    				FileLogger.logException(e);
    			}
		
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Returns the latitude/longitude pairs stored for the alert as strings. The list is empty when
	 * there are no rows, and the cursor is closed on both branches.
	 */
	private List<AlertLocation> loadLocations(String alertId){
		
		//Recuperamos la localizacion de la alerta
		String[] projection = {"latitude",
				"longitude"};
		String selection = "id_alert = ?";
		
		Cursor cursor = this.getContentResolver().query(
				AlertLocationProvider.CONTENT_URI,
    			projection,
    			selection,
    			new String[]{alertId},
    			null);
		
		List<AlertLocation> locations = new ArrayList<>();
		
		if (cursor != null && cursor.getCount() > 0) {
			
			FileLogger.log("Hay localizaciones disponibles");
			
			while (cursor.moveToNext()) {
				AlertLocation al = new AlertLocation();
				al.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				al.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
				locations.add(al);
			}//fin-while
			
			cursor.close();
			cursor = null;
		}//fin-if
		else{
			if (cursor != null) {
				cursor.close();
			}
			FileLogger.log("NO hay localizaciones disponibles");
		}//fin-else
		
		return locations;
	}//fin-function loadLocations

	@Override
	public void onBackPressed() {
		// Chooses MainActivityTablet or MainActivity from ConfigUtils.isTablet. This activity is
		// not finished directly.
		Intent intent = new Intent(); 
		
		if (ConfigUtils.isTablet(this.context)) {
			intent.setClass(this.context, MainActivityTablet.class);
		}//fin-if
		else{
			intent.setClass(this.context, MainActivity.class);
		}
		
				
		// NEW_TASK with CLEAR_TASK drops the current task, so the main screen becomes the only
		// activity and back from there does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
						 |Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(intent);
		
		this.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
	}


	@Override
	public void onClick(View v) {
		 if (v == this.takeMeButton) {
			 
			 // Locations are queried again on every press, so rows stored after onCreate are
			 // picked up.
			 List<AlertLocation> locations = this.loadLocations(alertId);
			 
			 // Uses the first location as "lat,lng", e.g. "40.4,-3.7", then turns it into
			 // "google.navigation:q=40.4,-3.7" for the navigation intent.
			 String gpsCoordinate = locations.get(0).getLatitude()+","+locations.get(0).getLongitude();
			 
			 Intent intent = new Intent(
					    android.content.Intent.ACTION_VIEW, 
					    Uri.parse("google.navigation:q="+gpsCoordinate));
			 
			 try {
			 	this.context.startActivity(intent);
			 }//fin-try
			 catch (ActivityNotFoundException e) {
				 // ActivityNotFoundException means no installed app handles the navigation URI, so
				 // a short toast explains that no GPS app is available.
				 Toast.makeText(this.context, 
						 this.getResources().getString(R.string.error_not_gps_app_available),
						 Toast.LENGTH_SHORT).show();
			 }//fin-catch
		}// fin-if
    	
    }//fin-onClick
}//fin - clase
