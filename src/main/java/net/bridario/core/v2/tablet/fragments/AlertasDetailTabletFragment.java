/*
 * Shows one alert passed in the fragment arguments: a header, an image gallery with page dots, a
 * map with a single marker, and a button that starts turn-by-turn navigation to that marker.
 * onCreateView binds the views and starts FadeInLoadTask. It then reads the alert's locations from
 * AlertLocationProvider and centres the map on the first one. The static loadGallery fills the
 * pager from AlertImageProvider and queues the dot views on the shared handler. The static getters
 * and setters let code holding a fragment reference read and write its private view and gallery
 * state.
 */
package net.bridario.core.v2.tablet.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.geomarketing.AlertLocation;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.AlertImageProvider;
import unnamed.AlertLocationProvider;
import unnamed.AlertDetailTextUpdater;
import unnamed.ImageViewAdder4;
import unnamed.DotsPageChangeListener;
import unnamed.FadeInLoadTask;
import unnamed.FileLogger;
import unnamed.AppUtils;
import unnamed.ImagePagerAdapter2;
import unnamed.NavigationState;
import unnamed.ZoomPageTransformer;
import unnamed.ConfigUtils;
import unnamed.PageChangeListener;

public class AlertasDetailTabletFragment extends Fragment implements View.OnClickListener, GoogleMap.OnInfoWindowClickListener {

	/*VARIABLES DE CONFIGURACIÓN*/
	private int currentPage = 0;
	private String primaryColor;
	private String secondaryColor;
	private String textColor;

	/**
	 * Set from the "alert" argument in onCreateView; its id keys both the image query and the
	 * location query.
	 */
	private Alert alert = null;

	/**
	 * Locations are parsed from AlertLocationProvider rows; latitude and longitude hold the first
	 * one and are reused by llevame as the navigation target.
	 */
	private List<AlertLocation> locations;
	private Double latitude;
	private Double longitude;

	//Mapa
	MapView mapView;
	GoogleMap map;
	private Button routeButton;

	private ViewPager pager;

	private LinearLayout galleryContainer;

	private TextView titleText;
	private TextView dateText;
	private TextView descriptionText;
	private ImageView selectedDot;
	private View progressBar;
	private View viewContainer;
	private LinearLayout dotsContainer;

	private ImagePagerAdapter2 pagerAdapter;
	private Context context = getActivity();

	/**
	 * Replaced by loadGallery, which sets it to null when the alert has no image rows, so anything
	 * reading it through getImageUrls must handle null.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * Created with the fragment, so it is bound to the Looper of the thread that constructs it;
	 * loadGallery and postAlertTexts post their view updates through it.
	 */
	private Handler handler = new Handler();


	private RelativeLayout headBar;
	private TextView titleScreen;
	private ImageView drawerIndicator;

	/**
	 * INICIO DE GALERÍA
	 */

	private PageChangeListener pageChangeListener = new DotsPageChangeListener(this);

	/**
	 * The static accessors below hand this fragment's private fields to outside code; each setter
	 * returns the value it stored.
	 */
	public static int setCurrentPage(AlertasDetailTabletFragment fragment, int currentPage) {
		fragment.currentPage = currentPage;
		return currentPage;
	}

	public static ImageView setSelectedDot(AlertasDetailTabletFragment fragment, ImageView selectedDot) {
		fragment.selectedDot = selectedDot;
		return selectedDot;
	}

	public static LinearLayout getGalleryContainer(AlertasDetailTabletFragment fragment) {
		return fragment.galleryContainer;
	}

	public static View getViewContainer(AlertasDetailTabletFragment fragment) {
		return fragment.viewContainer;
	}

	public static View getProgressBar(AlertasDetailTabletFragment fragment) {
		return fragment.progressBar;
	}

	public static void postAlertTexts(AlertasDetailTabletFragment fragment) {
		// The text update is queued on the fragment's handler, so it runs later on that handler's
		// thread rather than inside the caller.
		fragment.handler.post(new AlertDetailTextUpdater(fragment));
	}

	/*Carga las imágenes de la alerta en el pager y crea los puntos indicadores*/
	public static void loadGallery(AlertasDetailTabletFragment fragment) {
		String[] projection = new String[]{
				"image_url",
		};

		String filter = "id_alert = ?";
		// Image rows for this alert come back in ascending _id order, which becomes the page
		// order.
		Cursor cur = fragment.getActivity().getContentResolver().query(AlertImageProvider.CONTENT_URI, projection, filter, new String[]{fragment.alert.get_id()}, "_id asc");

		ArrayList<String> images;
		// A null cursor and an empty one both leave imageUrls null, and the outer else below then
		// hides the pager and the dot row.
		if ((cur != null) && (cur.getCount() > 0)) {
			images = new ArrayList<String>();
			while (cur.moveToNext()) {
				// Every "_thumb" occurrence is removed from the stored URL before the URL is
				// handed to the pager.
				images.add(cur.getString(cur.getColumnIndex(projection[0])).replace("_thumb", ""));
			}
			cur.close();
		} else {
			images = null;
		}
		fragment.imageUrls = images;

		if (fragment.imageUrls != null) {
			if(fragment.imageUrls.size() != 0) {
				// The adapter gets the child fragment manager because its pages are nested inside
				// this fragment; the page count equals the list size.
				fragment.pagerAdapter =
						new ImagePagerAdapter2(
								fragment,
								fragment.getChildFragmentManager(),
								fragment.imageUrls.size(),
								fragment.imageUrls);
				fragment.pager.setAdapter(fragment.pagerAdapter);
				// Adds an 80 dp gap between pages, converted to pixels for the screen density.
				fragment.pager.setPageMargin(AppUtils.dpToPx(fragment.getActivity(), 80));
				fragment.pager.setOnPageChangeListener(fragment.pageChangeListener);
				fragment.pager.setCurrentItem(0);

				// Creates one dot per image. For example, three URLs give dots tagged image:0,
				// image:1 and image:2; only image:0 uses dot_on in the primary colour, and the
				// rest are grey dot_off.
				for (int i = 0; i < fragment.imageUrls.size(); i++) {
					ImageView dot = new ImageView(fragment.getActivity());
					dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
					dot.setTag("image:"+i);


					if (i == 0) {
						dot.setImageResource(R.drawable.dot_on);
						dot.setColorFilter(Color.parseColor(ConfigUtils.getConfig(fragment.getActivity()).colorPrimary));
					}
					else {
						dot.setImageResource(R.drawable.dot_off);
						dot.setColorFilter(Color.parseColor("#808080"));
					}
					// 5 px of right padding separates consecutive dots.
					dot.setPadding(0, 0, 5, 0);

					//Insertamos dynamicamente las view: pagerView separados para dar efecto en el PageTransformer
					//El método addView debe ejecutarse en un ThreadUI
					fragment.handler.post(new ImageViewAdder4(fragment, dot));
				}

			} else {
				fragment.pager.setVisibility(View.GONE);
				fragment.dotsContainer.setVisibility(View.GONE);
			}
		} else {
			fragment.pager.setVisibility(View.GONE);
			fragment.dotsContainer.setVisibility(View.GONE);
		}
	}

	public static Alert getAlert(AlertasDetailTabletFragment fragment) {
		return fragment.alert;
	}

	public static TextView getTitleText(AlertasDetailTabletFragment fragment) {
		return fragment.titleText;
	}

	public static TextView getDateText(AlertasDetailTabletFragment fragment) {
		return fragment.dateText;
	}

	public static TextView getDescriptionText(AlertasDetailTabletFragment fragment) {
		return fragment.descriptionText;
	}

	public static LinearLayout getDotsContainer(AlertasDetailTabletFragment fragment) {
		return fragment.dotsContainer;
	}

	public static ArrayList getImageUrls(AlertasDetailTabletFragment fragment) {
		return fragment.imageUrls;
	}

	public static int getCurrentPage(AlertasDetailTabletFragment fragment) {
		return fragment.currentPage;
	}

	public static ImageView getSelectedDot(AlertasDetailTabletFragment fragment) {
		return fragment.selectedDot;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceS) {

		View view;
		view = inflater.inflate(R.layout.activity_detail_alertas_tablet, container, false);

		// getArguments() must carry a Parcelable under "alert"; the screen title and both queries
		// read it.
		alert = getArguments().getParcelable("alert");
		primaryColor = ConfigUtils.getConfig(getActivity()).colorPrimary;
		secondaryColor = ConfigUtils.getConfig(getActivity()).colorSecondary;
		textColor = ConfigUtils.getConfig(getActivity()).colorText;



		titleText = (TextView)view.findViewById(R.id.txtTitle);
		this.dateText = (TextView)view.findViewById(R.id.dateFound);
		descriptionText = (TextView)view.findViewById(R.id.txtDescription);
		galleryContainer = (LinearLayout)view.findViewById(R.id.galleryContainer);
		progressBar = (View)view.findViewById(R.id.progressBar);
		viewContainer = (View)view.findViewById(R.id.viewContainer);


		pager = (ViewPager) view.findViewById(R.id.pager);
		// Applies the transformer to pages while scrolling; the true flag reverses the drawing
		// order of the pager's children.
		pager.setPageTransformer(true, new ZoomPageTransformer());

		dotsContainer = (LinearLayout)view.findViewById(R.id.dotsContainer);	


		/*Inicio TopBar*/
		headBar = (RelativeLayout) view.findViewById(R.id.headBar);
		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).colorPrimary));


		routeButton = (Button)view.findViewById(R.id.btnAlertDetailComoLlegar);
		routeButton.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).colorPrimary));
		routeButton.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).colorPrimary));
		routeButton.setTypeface(ConfigUtils.getButtonTypeface(getActivity()));
		// Clicks on the route button go to onClick, which calls llevame.
		routeButton.setOnClickListener(this);


		// The task runs with this fragment, and onCreateView carries on with the map setup without
		// waiting for it.
		new FadeInLoadTask(this).execute();




		titleScreen = (TextView) view.findViewById(R.id.titleScreen);
		titleScreen.setText(alert.getTitle());
		titleScreen.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).colorText));
		titleScreen.setTypeface(ConfigUtils.getTitleTypeface(getActivity()));
		titleScreen.setVisibility(View.GONE);

		/*Indicador del sliding Drawer*/
		drawerIndicator = (ImageView) view.findViewById(R.id.drawer_indicator);


		if (isAdded()) {
			if(isAdded()) {
				// The drawer indicator is hidden whenever the fragment is attached, and the cast
				// requires the host activity to be a MainActivityTablet.
				if((MainActivityTablet)getActivity() != null) {
					drawerIndicator.setVisibility(View.GONE);
				}
			}
		}
		mapView = (MapView) view.findViewById( R.id.map );
		// MapView needs lifecycle calls forwarded to it. Here onCreate gets no saved state, and
		// onResume is called straight away so the map is active while the view is being built.
		mapView.onCreate(null);
		mapView.onResume();

		// Any initialisation failure is printed and ignored, so getMap still runs afterwards.
		try {
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		map = mapView.getMap();

		/*Obtenemos el array de localizaciones de la alerta actual*/

		List<AlertLocation> mLocations = new ArrayList<AlertLocation>();

		Cursor cur;

		String[] projection = new String[]{
				"latitude",
				"longitude",

		};


		String filter = "id_alert = ?";
		// Location rows for this alert come back in the provider's default order.
		cur = getActivity().getContentResolver().query(AlertLocationProvider.CONTENT_URI, projection, filter, new String[]{this.alert.get_id()}, null);

		if ((cur != null) && (cur.getCount() > 0)) {
			FileLogger.log("Hay localizaciones disponibles");
			while (cur.moveToNext()) {

				AlertLocation itemLoc = new AlertLocation();

				// Coordinates stay strings here and are parsed later with Double.valueOf, which
				// throws NumberFormatException on text that is not a number.
				itemLoc.setLatitude(cur.getString(cur.getColumnIndex("latitude")));
				itemLoc.setLongitude(cur.getString(cur.getColumnIndex("longitude")));
				mLocations.add(itemLoc);
			}
			cur.close();
		} else {
			FileLogger.log("NO hay localizaciones disponibles");
		}

		locations = mLocations;

		// Only the first location is mapped, so the list must hold at least one row. For example,
		// rows (40.4, -3.7) and (41.3, 2.1) give one marker at 40.4,-3.7.
		latitude = Double.valueOf(locations.get(0).getLatitude());
		longitude = Double.valueOf(locations.get(0).getLongitude());


		MarkerOptions options =  new MarkerOptions()
		.position( new LatLng( latitude, longitude ) )
		.title(alert.getTitle());
		/*Pintamos el color del drawable correspondiente*/
		LayoutInflater mLayoutInflater = (LayoutInflater)
				getActivity().getLayoutInflater();
		// The marker icon comes from an inflated layout; its pin image is tinted with the primary
		// colour and the layout is then drawn into a bitmap.
		FrameLayout markerView = (FrameLayout) mLayoutInflater.inflate(R.layout.item_custom_marker, null);
		ImageView imagePin = (ImageView) markerView.findViewById(R.id.imageBackPin);
		imagePin.setColorFilter(Color.parseColor(ConfigUtils.getConfig(getActivity()).colorPrimary));

		markerView.setDrawingCacheEnabled(true);
		// Measuring with unspecified specs lets the view take its natural size, and layout applies
		// that size so the drawing cache has real bounds.
		markerView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
		markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());

		markerView.buildDrawingCache(true);
		// The cached bitmap is copied before the cache is disabled, because disabling the cache
		// destroys the cached bitmap.
		Bitmap loadBitmap = Bitmap.createBitmap(markerView.getDrawingCache());
		markerView.setDrawingCacheEnabled(false);

		options.icon(BitmapDescriptorFactory.fromBitmap(loadBitmap));
		map.addMarker(options);
		/*se centra la cámara en el marker con zoom*/

		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target( new LatLng( latitude, longitude ))
		.zoom(12)										                                  
		.build();                                                     

		// The camera animates to the marker's point at zoom level 12.
		map.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));

		return view;
	}

	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Removes this fragment by its tag from the activity's support fragment manager; any
			// exception is swallowed.
			Fragment fragment = getFragmentManager().findFragmentByTag(getTag());
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(fragment);
			fragmentTransaction.commit();
		} catch (Exception ex) {
		}
	}

	public void onResume() {
		super.onResume();

		// Records this screen's tag in the shared NavigationState whenever the fragment resumes.
		NavigationState.currentFragmentTag = "detail_geopromos_fragment";
	}


	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	/****** Mi ruta****/

	public void llevame() {
		// The target is "lat,lon" built from the string forms of the Double fields; for example,
		// 40.4 and -3.7 give "40.4,-3.7".
		String uri = latitude + ","
				             + longitude;


		// The google.navigation:q= URI asks an installed navigation app for directions to that
		// point.
		Intent navigation = new Intent ( Intent.ACTION_VIEW , Uri .parse ( "google.navigation:q="+uri ) );
		try
		{
			startActivity ( navigation );
		}

		catch ( ActivityNotFoundException innerEx )
		{
			// If no app handles the navigation URI, a long toast is shown and then a maps web URL
			// with the same point as destination (daddr) is opened.
			Toast.makeText ( getActivity() , R.string.no_tienes_google_navigator_instalado_la_acci_n_se_realizar_de_forma_externa_a_la_aplicaci_n , Toast.LENGTH_LONG ).show ();

			Intent browse = new Intent ( Intent.ACTION_VIEW , Uri .parse ( "http://maps.google.com/maps?daddr="+latitude+","+longitude));

			startActivity ( browse );
		}
	}
	public void onClick(View view) {
		// Only the route button is handled; any other view reaching this listener is ignored.
		if(view.getId() == routeButton.getId()) {
			llevame();
		} 
	}
}
