/*
 * Loads a notification's detail screen in three stages. onPreExecute resets the activity's state
 * byte to the default value, empties the gallery and shows the progress view. doInBackground
 * checks through the content resolver that the notification row still exists, marks a new one as
 * read and cancels its status-bar entry, then reads videos, images and locations, handing view
 * attachment to the activity's handler because it runs on a worker thread. onPostExecute either
 * returns to the main screen when the row is gone, or fades the content in, using the state bits
 * the loaders set to pick the media frame.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v2.ui.MainActivity;

/**
 * Clase que se ejecuta de forma asíncrona para mostrar los detalles de una notificación
 *
 * Una tarea AsyncTask permite realizar operaciones en dos fases claramente <b>separadas</b>
 *
 * <ol>
 *     <li><i>doInBackground</i> - Consultas a la base de datos en segundo plano.</li>
 *     <li><i>onPostExecute</i> - Mostrar el contenido obtenido. Conexión con la interfaz de usuario.</li>
 * </ol>
 */
public final class FidelizacionDetailTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * All shared state lives on this activity, reached through its static accessors: the
	 * notification, the state byte, the views and the url and location lists that the loaders
	 * replace.
	 */
	final DetailFidelizacionNotificationActivity activity;
	
	Calendar calendar;	
	final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
	
	public FidelizacionDetailTask(DetailFidelizacionNotificationActivity detailFidelizacionNotificationActivity) {
		super();
		activity=detailFidelizacionNotificationActivity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		/** #### Código a ejecutar en BACKGROUND ####**/
		final Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()));
		// Only _id is projected because this query just checks whether a row with that id exists.
		Cursor cursor = activity.getContentResolver().query(uri, new String[] {"_id"}, null, null, null);

		// A null cursor and an empty one both count as not found; false then makes onPostExecute
		// leave this screen for the main one.
		boolean result=cursor != null && cursor.getCount() > 0;
		// Closed right after counting, since no column values are read from it.
		if(cursor != null) {
			cursor.close();
		}
		
		if(result) {
 			if(DetailFidelizacionNotificationActivity.getNotification(activity).isNew()) {
				FileLogger.log("NUEVA NOTIFICACION. Marcarla como leida");
				/*
				 * Cambiar el estado a leido en la base de datos
				 */				
				ContentValues values = new ContentValues();
				// Storing 0 in is_new marks the row as read, so a later run takes the "not new"
				// branch below.
				values.put("is_new", 0);
				DetailFidelizacionNotificationActivity.getContext(activity).getContentResolver().update(NotificationContract.CONTENT_URI, values, "_id = ?", new String[] {DetailFidelizacionNotificationActivity.getNotification(activity).get_id()});
								
			 	// quitar la notificación de la barra de estado
				final NotificationManager notificationMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
				// The id also serves as the status-bar notification id, but Integer.valueOf limits
				// it to int range: "3000000000" passes Long.parseLong above yet throws
				// NumberFormatException here.
				notificationMgr.cancel(Integer.valueOf(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()));
			}
 			else {
 				FileLogger.log("NO ES nueva notificacion");
 			}
			
			// actualizar la información de la notificación
			DetailFidelizacionNotificationActivity.getHandler(activity).post(new NotificationDetailUpdater(this));
			
			// Each loader ORs its own status bit into the state reset in onPreExecute;
			// onPostExecute compares the final value with the default to pick the frame.
			loadVideos();
			loadImages();
			loadLocations();
		}
		// Carried to onPostExecute, which runs on the main thread.
		return result;
	}
	
	@Override	
	protected void onPostExecute(Boolean result) {	
		if(!result) {
			// mostrar pantalla principal
			Intent main = new Intent(DetailFidelizacionNotificationActivity.getContext(activity), MainActivity.class);
			// With CLEAR_TOP, an existing main activity in the task is brought forward and the
			// activities above it are removed, instead of a new copy being stacked on top.
			main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(main);
			DetailFidelizacionNotificationActivity.endActivity(activity);
		}
		else {
			/* ###### Código a ejecutar en el MAIN THREAD al acabar el post ########*/
			if(DetailFidelizacionNotificationActivity.getCurrentState(activity) == DetailFidelizacionNotificationActivity.getStatusDefault(activity)) {
				/* no hay imagenes o videos disponibles */
				DetailFidelizacionNotificationActivity.getMediaFrame(activity).setVisibility(View.GONE);
				// The state is unchanged from its default, so the auxiliary frame takes the empty
				// media frame's place.
				DetailFidelizacionNotificationActivity.getAuxMediaFrame(activity).setVisibility(View.VISIBLE);
			}
			else {
				DetailFidelizacionNotificationActivity.getMediaFrame(activity).setVisibility(View.VISIBLE);
			}
	
			// INVISIBLE instead of GONE keeps the progress view's layout space.
			DetailFidelizacionNotificationActivity.getProgressView(activity).setVisibility(View.INVISIBLE);		
	
			Animation loadAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
			loadAnimation.setAnimationListener(new EmptyAnimationListener2(this));	
			DetailFidelizacionNotificationActivity.getViewContainer(activity).startAnimation(loadAnimation);
	
			// onPreExecute set the container GONE; it becomes visible here while the platform
			// fade-in runs on it.
			DetailFidelizacionNotificationActivity.getViewContainer(activity).setVisibility(View.VISIBLE);	
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		/** ############### Código a ejecutar en el MAIN THREAD ############ */
		DetailFidelizacionNotificationActivity.setCurrentState(activity, DetailFidelizacionNotificationActivity.getStatusDefault(activity));
		
		// Emptying the gallery first stops a repeated execution from stacking new thumbnails onto
		// those added by the previous run.
		DetailFidelizacionNotificationActivity.getGalleryContainer(activity).removeAllViews();
		// Stays hidden until onPostExecute fades it in.
		DetailFidelizacionNotificationActivity.getViewContainer(activity).setVisibility(View.GONE);
		DetailFidelizacionNotificationActivity.getProgressView(activity).setVisibility(View.VISIBLE);
	}

	/**
	 * Cargar las imagenes asociadas a la notificación desde la base de datos
	 * 
	 */
	private void loadImages() {
		/* cargar las imagenes asociadas a la notificación actual */
		final String[] projection = new String[] {"image_url"};
		// Sorted by _id descending, so the newest row is index 0, and that index is what the
		// "image:" tag below carries.
		Cursor dbCursor = activity.getContentResolver().query(ImagesContract.CONTENT_URI, projection, "id_notification = ?", new String[] {DetailFidelizacionNotificationActivity.getNotification(activity).get_id()}, "_id desc");
		
		FileLogger.log("Recuperar las imagenes de la id " + DetailFidelizacionNotificationActivity.getNotification(activity).get_id());

		ArrayList<String> imagesTemp;
		// A null or empty cursor leaves imagesTemp null instead of an empty list; null is the "no
		// images" signal tested below.
		if(dbCursor != null && dbCursor.getCount() > 0) {
			imagesTemp = new ArrayList<String>();
			
			while(dbCursor.moveToNext()) {						
				imagesTemp.add(dbCursor.getString(dbCursor.getColumnIndex(projection[0])));
			}
			
			dbCursor.close();
		}
		else {
			imagesTemp = null;
		}

		// Replaces the activity's list from any earlier run, even with null.
		DetailFidelizacionNotificationActivity.setImageUrls(activity, imagesTemp);
		
		if(DetailFidelizacionNotificationActivity.getImageUrls(activity) != null) { 
			FileLogger.log("Hay imagenes disponibles");
			/* hay imagenes disponibles */
			DetailFidelizacionNotificationActivity.setCurrentState(activity, (byte) (DetailFidelizacionNotificationActivity.getCurrentState(activity) | DetailFidelizacionNotificationActivity.getStatusActive(activity)));
	
			// One pair of layout params is built before the loop and shared by every image and
			// frame pair.
			final LayoutParams secondImageLayoutParams = new LayoutParams(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 150), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 130));		
			final LayoutParams auxiliaryImageLayoutParams = new LayoutParams(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 160), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 140));
			
			// If each image is added right after its 160x140 frame, which with its right margin
			// spans 169, the -164 start margin places the image 5 in from the frame's left edge;
			// 150 wide, it ends 5 short of the right edge, and the 5 top margin with 130 height
			// leaves 5 above and below.
			secondImageLayoutParams.setMargins(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), -164), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 5), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 9), 0);
			auxiliaryImageLayoutParams.setMargins(0, 0, AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 9), 0);
			
			// Loops by index because the index becomes part of the tag and selects the URL.
			for(int i=0; i<DetailFidelizacionNotificationActivity.getImageUrls(activity).size(); i++) {
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setClickable(true);
				// The click listener reads the number after "image:" as the position to open in
				// the gallery.
				imageView.setTag("image:"+i);
				imageView.setOnClickListener(activity.clickListener);
	
				ImageView whiteView = new ImageView(activity);
				whiteView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				whiteView.setBackgroundColor(Color.WHITE);
				whiteView.setBackgroundResource(net.bridario.packpr2752id4066.R.drawable.image_border);
	
				// The views are built here on the worker thread, but adding them to the layout is
				// posted to the activity's handler.
				DetailFidelizacionNotificationActivity.getHandler(activity).post(new ImageRowLoader(this, i, imageView, whiteView, auxiliaryImageLayoutParams, secondImageLayoutParams));		
			}
		}
		else { 
			FileLogger.log("No hay imagenes disponibles");
		}		
	}

	/**
	 * Cargar los videos asociados a la notificación desde la base de datos
	 */
	private void loadVideos() {
		/* cargar los videos asociados a la notificación actual */
		final String[] projection = new String[] {"url_video"};
		// No sort order is given, so videos appear in whatever order the provider returns them.
		Cursor dbCursor = activity.getContentResolver().query(
				VideosContract.CONTENT_URI, 
				projection, 
				"id_notification = ?", 
				new String[] {DetailFidelizacionNotificationActivity.getNotification(activity).get_id()}, null);
		
		FileLogger.log("Recuperar los videos de la id " + DetailFidelizacionNotificationActivity.getNotification(activity).get_id());
		
		// Stays null when the cursor is null or empty, which skips the whole block below.
		ArrayList<String> videosTemp=null;
		if(dbCursor != null && dbCursor.getCount() > 0) {
			videosTemp = new ArrayList<String>();
			
			while(dbCursor.moveToNext()) {						
				videosTemp.add(dbCursor.getString(dbCursor.getColumnIndex(projection[0])));
			}
			
			dbCursor.close();
		}
		
		if(videosTemp != null) { 
			FileLogger.log("Hay videos disponibles");
			// Setting this bit makes onPostExecute show the media frame instead of the auxiliary
			// one.
			DetailFidelizacionNotificationActivity.setCurrentState(activity, (byte) (DetailFidelizacionNotificationActivity.getCurrentState(activity) | DetailFidelizacionNotificationActivity.getStatusDone(activity)));
			/* el icono depende del tipo de enlace: office, pdf, youtube, vimeo o url genérica;
			 * todos los enlaces conservan las mayúsculas originales
			 */
			final LayoutParams vidParams = new LayoutParams(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 140), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 110));			
			// Every link icon shares these params: 140x110 with a 6 right margin, centred
			// vertically in the row.
			vidParams.setMargins(0, 0, AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 6), 0);
			vidParams.gravity = Gravity.CENTER_VERTICAL;
		
			for(String url : videosTemp) {
				final ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				// Matching uses a lower-cased copy, so ".PDF" and ".pdf" pick the same icon.
				String lowerUrl = url.toLowerCase();
	 			
	 			// The first matching check wins and contains() matches anywhere in the URL, so
	 			// "a.pdf?from=youtube" gets the PDF icon; ".xls" alone already matches ".xlsx",
	 			// and the same goes for doc and ppt.
	 			if(lowerUrl.contains(".xls") || lowerUrl.contains(".xlsx")){
	 				imageView.setImageResource(net.bridario.packpr2752id4066.R.drawable.url_xls);
	 			}
	 			else if(lowerUrl.contains(".doc") || lowerUrl.contains(".docx")) {
	 				imageView.setImageResource(net.bridario.packpr2752id4066.R.drawable.url_doc);
	 			}
	 			else if(lowerUrl.contains(".ppt") || lowerUrl.contains(".pptx")) {
	 				imageView.setImageResource(net.bridario.packpr2752id4066.R.drawable.url_ppt);
	 			}
	 			else if(lowerUrl.contains(".pdf")) {
	 				imageView.setImageResource(net.bridario.packpr2752id4066.R.drawable.url_pdf);
	 			}
	 			else if(lowerUrl.contains("youtube") || lowerUrl.contains("youtu.be")) {
	 				imageView.setImageResource(net.bridario.packpr2752id4066.R.drawable.url_youtube);				
				}
	 			else if(lowerUrl.contains("vimeo")) {
	 				imageView.setImageResource(net.bridario.packpr2752id4066.R.drawable.url_vimeo);
	 			}
	 			else {
					imageView.setImageResource(net.bridario.packpr2752id4066.R.drawable.url_url);
	 			}
	 			imageView.setClickable(true);
	 			imageView.setOnClickListener(activity.clickListener);
				// The click listener treats every "video:" tag as a link, whatever icon it got
				// here.
				imageView.setTag("video:"+url);								
								
				// Each icon is posted separately, so icons are added to the layout in cursor
				// order.
				DetailFidelizacionNotificationActivity.getHandler(activity).post(new ImageViewAdder2(this, imageView, vidParams));
			}
		}
		else { 
			FileLogger.log("NO hay videos disponibles");
		}
	}

	/**
	 * Builds a new location list only when rows exist; with no rows the activity keeps whatever
	 * list it held before.
	 */
	private void loadLocations() {
		/* cargar las localizaciones asociadas a la notificación actual */
		final String[] projection = new String[] {
				"country",
				"city",
				"address",
				"alias",
				"latitude",
				"longitude"
		};
		Cursor dbCursor = activity.getContentResolver().query(
				LocationUris.CONTENT_URI, 
				projection, 
				"id_notification = ?", 
				new String[] {DetailFidelizacionNotificationActivity.getNotification(activity).get_id()}, null);
		
		if(dbCursor != null && dbCursor.getCount() > 0) {
			FileLogger.log("Hay localizaciones disponibles");
			// A fresh list on each run means a reload does not append duplicates to the previous
			// locations.
			DetailFidelizacionNotificationActivity.setLocations(activity, new ArrayList<NotificationLocation>());
			
			while(dbCursor.moveToNext()) {
				NotificationLocation location = new NotificationLocation();
				location.setCountry(dbCursor.getString(dbCursor.getColumnIndex(projection[0])));
				location.setCity(dbCursor.getString(dbCursor.getColumnIndex(projection[1])));
				location.setAddress(dbCursor.getString(dbCursor.getColumnIndex(projection[2])));
				location.setAlias(dbCursor.getString(dbCursor.getColumnIndex(projection[3])));
				// Latitude and longitude are stored as strings, exactly as the provider returns
				// them.
				location.setLatitude(dbCursor.getString(dbCursor.getColumnIndex(projection[4])));
				location.setLongitude(dbCursor.getString(dbCursor.getColumnIndex(projection[5])));
								
				DetailFidelizacionNotificationActivity.getLocations(activity).add(location);
			}
			
			dbCursor.close();
		}
		else { 
			FileLogger.log("NO hay localizaciones disponibles");
		}
	}
}
