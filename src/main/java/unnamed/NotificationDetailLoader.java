/*
 * Loads the detail screen's data for the notification held by DetailNotificationActivity as an
 * AsyncTask. onPreExecute clears the media views and content flags and shows the loading view.
 * doInBackground confirms the record still exists, marks a new notification as read and cancels
 * its status-bar entry. It then reads videos, images and locations through content providers. View
 * work goes to runnables posted on the activity's handler in the order text, videos, images, so
 * video icons enter the media container before images. onPostExecute then either returns to
 * MainActivity when the record is gone or reveals the content with a fade-in.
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.m4.ui.DetailNotificationActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

/** Async task to load notification records from the database. */
public final class NotificationDetailLoader extends
		AsyncTask<Void, Object, Boolean> {
	/**
	 * The helper runnables and listeners reach the activity through this field.
	 */
	final DetailNotificationActivity activity;
	/**
	 * Set by DetailTextUpdater while it parses the date, and null until then.
	 */
	Calendar calendar;
	/**
	 * Produces a two-digit day, the month's short name in the default locale and a four-digit
	 * year, separated by spaces.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

	public NotificationDetailLoader(
			final DetailNotificationActivity pushDetailActivity) {
		this.activity = pushDetailActivity;
	}

	/**
	 * Checks that the current notification still exists, marks it as read and
	 * loads its videos, images and locations.
	 */
	@Override
	protected final Boolean doInBackground(final Void... params) {
		// Obtener una referencia a la URI de la notificación actual
		final Uri pushUri = ContentUris.withAppendedId(
				NotificationContract.CONTENT_URI, Long.parseLong(DetailNotificationActivity
						.getNotification(activity).get_id()));

		// Long.parseLong above throws NumberFormatException if the notification id is not numeric,
		// which stops the task before any query runs.
		boolean result = false;

		// Comprobar que la notificación con la URI proporcionada existe
		Cursor c = activity.getContentResolver().query(
				pushUri,
				new String[] { "_id" },
				null, null, null);
		// A null cursor or a cursor with zero rows means the record no longer exists. result then
		// stays false and onPostExecute returns to the main screen.
		if (c != null && c.getCount() > 0) {
			result = true;
		}
		c.close();

		// Only progress if result is true
		if (result) {
			// Marcar la notificación actual como leida
			if (DetailNotificationActivity.getNotification(activity).isNew()) {
				FileLogger.log("NUEVA NOTIFICACION. Marcarla como leida");
				final ContentValues vals = new ContentValues();
				// is_new is set to 0 on the row with the matching _id. The in-memory
				// notification's own flag is not changed here.
				vals.put("is_new", Integer.valueOf(0));
				DetailNotificationActivity
						.getContext(activity)
						.getContentResolver()
						.update(
								NotificationContract.CONTENT_URI,
								vals,
								"_id = ?",
								new String[] { DetailNotificationActivity.getNotification(activity)
										.get_id() });

				// Eliminar la notificación de la barra de estado
				final NotificationManager notificationManager = (NotificationManager) activity
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The status-bar notification id is the record id converted to an int. An id
				// outside the int range makes Integer.valueOf throw NumberFormatException.
				notificationManager
						.cancel(Integer.valueOf(DetailNotificationActivity.getNotification(activity).get_id()));
			} else {
				FileLogger.log("NO ES nueva notificacion");
			}
			
			// Text is posted before any media runnable, so the title, description and date are
			// filled in first.
			DetailNotificationActivity.getHandler(activity).post(new DetailTextUpdater(this));

			// Cargar videos
			loadVideos();

			// Cargar imágenes
			loadImages();

			// Cargar localizaciones
			loadLocations();

		}
		
		return result;
	}

	@Override
	protected final void onPostExecute(final Boolean result) {
		if (!result) {
			// Si la notificación en la base de datos no existe, volver a la
			// pantalla principal
			final Intent homeIntent = new Intent(DetailNotificationActivity.getContext(activity),
					MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in
			// the task instead of stacking a new one on top.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(homeIntent);
			// Cerrar esta Activity
			DetailNotificationActivity.closeActivity(activity);
		} else {
			// If the flags still equal the no-content value, neither loadVideos nor loadImages
			// added a bit. Locations never set a flag, so a notification with only locations still
			// shows the no-media view.
			if (DetailNotificationActivity.getContentFlags(activity) == DetailNotificationActivity
					.getNoContentFlags(activity)) {
				DetailNotificationActivity.getMediaBar(activity).setVisibility(View.GONE);
				DetailNotificationActivity.getNoMediaView(activity).setVisibility(View.VISIBLE);
			} else {
				DetailNotificationActivity.getMediaBar(activity).setVisibility(View.VISIBLE);
			}
			DetailNotificationActivity.getLoadingView(activity).setVisibility(View.INVISIBLE);
			Animation anim = AnimationUtils.loadAnimation(activity,
					android.R.anim.fade_in);
			anim.setAnimationListener(new FadeAnimationListener2(this));
			DetailNotificationActivity.getContentLayout(activity).startAnimation(anim);
			DetailNotificationActivity.getContentLayout(activity).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before doInBackground. Resetting the flags and removing the media
		// views matters when the receiver starts a new loader after an update; otherwise the bits
		// and views from the earlier run would stay.
		super.onPreExecute();
		// Reset all flags
		DetailNotificationActivity.setContentFlags(activity,
				DetailNotificationActivity.getNoContentFlags(activity));
		// Limpiar vistas
		DetailNotificationActivity.getMediaContainer(activity).removeAllViews();
		DetailNotificationActivity.getContentLayout(activity).setVisibility(View.GONE);
		DetailNotificationActivity.getLoadingView(activity).setVisibility(View.VISIBLE);
	}

	/** Load available images */
	private void loadImages() {
		// Rows are sorted by _id descending and the URLs are kept unmodified. The list is stored
		// on the activity as null when no rows match.
		ArrayList<String> imageList;
		// Cargar imagenes si hubiera alguna
		final String[] projection = { "image_url" };
		final String selection = "id_notification = ?";
		final Cursor imageOnlyCursor = activity.getContentResolver().query(
				ImagesContract.CONTENT_URI, projection, selection,
				new String[] { DetailNotificationActivity.getNotification(activity).get_id() },
				"_id desc");
		FileLogger.log("Recuperar las imagenes de la id "
				+ DetailNotificationActivity.getNotification(activity).get_id());
		if (imageOnlyCursor != null && imageOnlyCursor.getCount() > 0) {
			imageList = new ArrayList<String>();
			while (imageOnlyCursor.moveToNext()) {
				imageList
						.add(imageOnlyCursor.getString(imageOnlyCursor
								.getColumnIndex(projection[0])));
			}
			imageOnlyCursor.close();
		} else {
			imageList = null;
		}
		DetailNotificationActivity.setImageUrls(activity, imageList);

		// si hay imágenes que mostrar, mostrar los indicadores de imágenes.
		if (DetailNotificationActivity.getImageUrls(activity) != null) {
			FileLogger.log("Hay imagenes disponibles");
			// Marcar que hay imágenes
			final byte tempColors = (byte) (DetailNotificationActivity.getContentFlags(activity)
					| DetailNotificationActivity.getImageFlag(activity));
			DetailNotificationActivity.setContentFlags(activity, tempColors);

			// fixedSizeBorder (150x130 dp, -164 dp left margin) becomes the image's params and
			// fixedSize (160x140 dp, 9 dp right margin) becomes the border's params in
			// ImageViewAdder3. One pair of objects is shared by every image.
			final LinearLayout.LayoutParams fixedSizeBorder = new LinearLayout.LayoutParams(
					AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 150), AppUtils.dpToPx(
							DetailNotificationActivity.getContext(activity), 130));

			final LinearLayout.LayoutParams fixedSize = new LinearLayout.LayoutParams(
					AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 160), AppUtils.dpToPx(
							DetailNotificationActivity.getContext(activity), 140));

			fixedSizeBorder.setMargins(AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), -164),
					AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 5),
					AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 9), 0);

			fixedSize.setMargins(0, 0, AppUtils
					.dpToPx(DetailNotificationActivity.getContext(activity), 9), 0);

			// Añadir una imágen por cada una de las remotas.
			for (int i = 0; i < DetailNotificationActivity.getImageUrls(activity).size(); i++) {
				// Crear la imágen
				final ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setClickable(true);
				// The tag carries the index into the activity's image URL list, for example
				// "image:0" for the first image. Video icons use the same listener with a "video:"
				// prefix.
				imageView.setTag("image:" + i);
				imageView.setOnClickListener(activity.mediaClickListener);

				// Crear el borde de la imagen
				final ImageView borderUI = new ImageView(activity);
				borderUI.setScaleType(ScaleType.CENTER_CROP);
				borderUI.setBackgroundColor(Color.WHITE);
				borderUI.setBackgroundResource(R.drawable.image_border);
				
				// Añadir la imagen a la UI desde el hilo principal
				DetailNotificationActivity.getHandler(activity).post(
						new ImageViewAdder3(this, i,
								imageView, borderUI, fixedSize, fixedSizeBorder));
			}
		}else{
			FileLogger.log("No hay imagenes disponibles");
		}
	}

	/** Load available videos */
	private void loadVideos() {
		// Cargar vídeo si hubiera alguno
		final String[] projection = { "url_video" };
		final String selection = "id_notification = ?";
		final Cursor videoOnlyCursor = activity.getContentResolver().query(
				VideosContract.CONTENT_URI, projection, selection,
				new String[] { DetailNotificationActivity.getNotification(activity).get_id() }, null);
		ArrayList<String> videoList;
		FileLogger.log("Recuperar los videos de la id "
				+ DetailNotificationActivity.getNotification(activity).get_id());
		// No sort order is passed, so the video icons follow the provider's default row order.
		if (videoOnlyCursor != null && videoOnlyCursor.getCount() > 0) {
			videoList = new ArrayList<String>();
			while (videoOnlyCursor.moveToNext()) {
				videoList.add(videoOnlyCursor.getString(videoOnlyCursor
						.getColumnIndex(projection[0])));
			}
			videoOnlyCursor.close();
		} else {
			videoList = null;
		}

		// si hay vídeos que mostrar: mostrar los indicadores de vídeos.
		if (videoList != null) {
			FileLogger.log("Hay videos disponibles");
			// Marcar que hay vídeos
			final byte tempColors = (byte) (DetailNotificationActivity.getContentFlags(activity)
					| DetailNotificationActivity.getVideoFlag(activity));
			DetailNotificationActivity.setContentFlags(activity, tempColors);

			// One LayoutParams object, 140x110 dp with a 6 dp right margin and vertical centering,
			// is shared by every video icon.
			final LinearLayout.LayoutParams fixedSize = new LinearLayout.LayoutParams(
					AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 140), AppUtils.dpToPx(
							DetailNotificationActivity.getContext(activity), 110));

			fixedSize.setMargins(0, 0, AppUtils
					.dpToPx(DetailNotificationActivity.getContext(activity), 6), 0);
			fixedSize.gravity = Gravity.CENTER_VERTICAL;

			for (String url : videoList) {
				final ImageView videoView = new ImageView(activity);
				videoView.setScaleType(ScaleType.FIT_CENTER);
				// The tests are substring checks on the lowercased URL, so "Report.PDF" matches
				// ".pdf". The branch order decides the icon when several markers appear: a link
				// containing both ".pdf" and "youtube" gets the PDF icon because that test comes
				// first.
				final String tmp = url.toLowerCase();

				// Los enlaces de YouTube conservan su URL original; el resto se
				// guarda en minúsculas
				if (tmp.contains(".xls") || tmp.contains(".xlsx")) {
					videoView.setImageResource(R.drawable.url_xls);
					url = tmp;
				} else if (tmp.contains(".doc") || tmp.contains(".docx")) {
					videoView.setImageResource(R.drawable.url_doc);
					url = tmp;
				} else if (tmp.contains(".ppt") || tmp.contains(".pptx")) {
					videoView.setImageResource(R.drawable.url_ppt);
					url = tmp;
				} else if (tmp.contains(".pdf")) {
					videoView.setImageResource(R.drawable.url_pdf);
					url = tmp;
				} else if (tmp.contains("youtube")
						|| tmp.contains("youtu.be")) {
					videoView.setImageResource(R.drawable.url_youtube);
				} else if (tmp.contains("vimeo")) {
					videoView.setImageResource(R.drawable.url_vimeo);
					url = tmp;
				} else {
					videoView.setImageResource(R.drawable.url_url);
					url = tmp;
				}

				videoView.setClickable(true);
				videoView.setOnClickListener(activity.mediaClickListener);
				// The tag carries the URL after the case change above. A PDF link, for example, is
				// tagged "video:" followed by the lowercased link.
				videoView.setTag("video:" + url);

				// Repaint views
				DetailNotificationActivity.getHandler(activity).post(
						new VideoViewAdder3(this, videoView,
								fixedSize));
			}
		}else{
			FileLogger.log("NO hay videos disponibles");
		}

	}

	/** Load available locations */
	private void loadLocations() {
		// Cargar localizaciones si hubiera alguna
		final String[] projection = {
				"country",
				"city",
				"address",
				"alias",
				"latitude",
				"longitude" };
		// Six text columns are copied, in projection order, into NotificationLocation objects.
		// Latitude and longitude stay strings.
		final String selection = "id_notification = ?";
		final Cursor locationOnlyCursor = activity.getContentResolver().query(
				LocationUris.CONTENT_URI, projection, selection,
				new String[] { DetailNotificationActivity.getNotification(activity).get_id() }, null);
		NotificationLocation notificationLocation;
		if (locationOnlyCursor != null && locationOnlyCursor.getCount() > 0) {
			FileLogger.log("Hay localizaciones disponibles");
			// A new list replaces the activity's list only when rows exist. With no rows, the
			// activity's current list, possibly from an earlier run, is left as it was.
			DetailNotificationActivity.setLocations(activity, new ArrayList<NotificationLocation>());
			while (locationOnlyCursor.moveToNext()) {
				notificationLocation = new NotificationLocation();
				notificationLocation
						.setCountry(locationOnlyCursor.getString(locationOnlyCursor
								.getColumnIndex(projection[0])));
				notificationLocation
						.setCity(locationOnlyCursor.getString(locationOnlyCursor
								.getColumnIndex(projection[1])));
				notificationLocation
						.setAddress(locationOnlyCursor.getString(locationOnlyCursor
								.getColumnIndex(projection[2])));
				notificationLocation
						.setAlias(locationOnlyCursor.getString(locationOnlyCursor
								.getColumnIndex(projection[3])));
				notificationLocation
						.setLatitude(locationOnlyCursor.getString(locationOnlyCursor
								.getColumnIndex(projection[4])));
				notificationLocation
						.setLongitude(locationOnlyCursor.getString(locationOnlyCursor
								.getColumnIndex(projection[5])));
				DetailNotificationActivity.getLocations(activity).add(notificationLocation);
			}
			locationOnlyCursor.close();
		}else{
			FileLogger.log("NO hay localizaciones disponibles");
		}

	}

}
