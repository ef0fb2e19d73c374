/*
 * Loads the detail view of the fragment's notification. onPreExecute resets the media flags to the
 * fragment state, clears the gallery and shows the progress bar. doInBackground checks that the
 * row still exists, marks it read and cancels its system notification, then posts the text, link
 * and gallery setup to the fragment's handler and reads the locations directly. onPostExecute
 * either restarts MainActivityTablet or reveals the content with a fade. The media flags, image
 * URLs, pager adapter and locations live on the fragment and are reached only through its static
 * accessors, while calendar and dateFormat are used by NotificationTextUpdater2.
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
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

public final class NotificationLoadTask6 extends AsyncTask<Object, Void, Boolean> {
	
	final DetailFidelizacionNotificationTabletFragment fragment;
	
	public NotificationLoadTask6(DetailFidelizacionNotificationTabletFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Set by NotificationTextUpdater2 once a non-empty date string is seen; it stays null
	 * otherwise.
	 */
	Calendar calendar;

	/**
	 * Prints the date as day, short month name and full year in the default locale; only the
	 * posted NotificationTextUpdater2 uses it.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Starts the media flags equal to the state, so onPostExecute can tell whether setupVideos
		// OR-ed in the video bit.
		DetailFidelizacionNotificationTabletFragment.setMediaFlags(fragment, DetailFidelizacionNotificationTabletFragment.getState(fragment));
		DetailFidelizacionNotificationTabletFragment.getGalleryContainer(fragment).removeAllViews();
		// Stays GONE until onPostExecute fades it in.
		DetailFidelizacionNotificationTabletFragment.getViewContainer(fragment).setVisibility(View.GONE);
		DetailFidelizacionNotificationTabletFragment.getProgressBar(fragment).setVisibility(View.VISIBLE);
	}

	/*** {@inheritDoc} */
	@Override
	protected final Boolean doInBackground(Object... params) {
		// The fragment may be detached by the time this runs; then nothing is loaded and FALSE
		// goes to onPostExecute.
		if(fragment.isAdded()) {
			boolean stillAvailable = false;

			// Comprobar que sigue disponible
			Uri itemUri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(DetailFidelizacionNotificationTabletFragment.getNotification(fragment).get_id()));

			// Only the _id column is requested, because existence is all that is checked; the id
			// was parsed as a long just above, so a non-numeric id throws NumberFormatException.
			Cursor query = fragment.getActivity().getContentResolver().query(itemUri, new String[]{"_id"}, null, null, null);

			// A null cursor counts as not available, the same as zero rows.
			if (query != null && query.getCount() > 0) {
				stillAvailable = true;
			}

			if (query != null) {
				query.close();
			}

			// En el caso de seguir disponible
			if (stillAvailable) {
				// Marcar como leida
				if (DetailFidelizacionNotificationTabletFragment.getNotification(fragment).isNew()) {
					FileLogger.log("NUEVA NOTIFICACION. Marcarla como leida");
					// 1 - Update
					final ContentValues values = new ContentValues();
					values.put("is_new", 0);

					// Stores the read state by setting is_new to 0 on the row whose _id matches,
					// with the id passed as a selection argument.
					fragment.getActivity().getContentResolver().update(NotificationContract.CONTENT_URI, values, "_id = ?", new String[]{DetailFidelizacionNotificationTabletFragment.getNotification(fragment).get_id()});

					// 2 - Matar notificacion (si existe)
					NotificationManager notificationManager = (NotificationManager) fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
					// The row id is used as the system notification id, so the status-bar
					// notification with that id is removed; Integer.valueOf throws if the id is
					// outside int range.
					notificationManager.cancel(Integer.valueOf(DetailFidelizacionNotificationTabletFragment.getNotification(fragment).get_id()));
				} else {
					FileLogger.log("NO ES nueva notificacion");
				}
			}

			// Obtener textos en UI
			DetailFidelizacionNotificationTabletFragment
					.getHandler(fragment)
					.post(
							new NotificationTextUpdater2(
									this));

			// Enlaces
			DetailFidelizacionNotificationTabletFragment.getHandler(fragment).post(this::setupVideos);

			// Galeria de imagenes
			// The pager is a view: its adapter is set on the UI thread
			DetailFidelizacionNotificationTabletFragment.getHandler(fragment).post(this::setupPager);

			// Localizaciones
			loadLocations();

			// TRUE is returned even when the row was gone, because availability only decides
			// whether it is marked read; the posted text, link and pager work may still be waiting
			// on the handler here.
			return Boolean.TRUE;
		}

		// onPostExecute acts on this only if the fragment is attached again by then.
		return Boolean.FALSE;
	}

	/*** {@inheritDoc} */
	@Override
	protected final void onPostExecute(Boolean result) {
		// A detached fragment is left untouched, whatever the result.
		if(fragment.isAdded()) {
			// FALSE only comes from a fragment that was detached during the background step. If it
			// is attached again by now, the user is sent to MainActivityTablet with the activities above
			// it cleared.
			if(!result) {
				Intent intent = new Intent(fragment.getActivity(), MainActivityTablet.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				fragment.startActivity(intent);
			} else {
				// Flags still equal to the state mean the OR in setupVideos changed nothing,
				// either because there were no links or because the bit was already set, so the
				// media frame is hidden.
				if(DetailFidelizacionNotificationTabletFragment.getMediaFlags(fragment) == DetailFidelizacionNotificationTabletFragment.getState(fragment)) {
					DetailFidelizacionNotificationTabletFragment.getMediaFrame(fragment).setVisibility(View.GONE);
				} else {
					DetailFidelizacionNotificationTabletFragment.getMediaFrame(fragment).setVisibility(View.VISIBLE);
				}
				
				// INVISIBLE keeps the bar's layout space, unlike GONE.
				DetailFidelizacionNotificationTabletFragment.getProgressBar(fragment).setVisibility(View.INVISIBLE);
				final Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), android.R.anim.fade_in);
				animation.setAnimationListener(new FadeInAnimationListener(this));
				// The container is made VISIBLE just after the fade starts; it has been GONE since
				// onPreExecute.
				DetailFidelizacionNotificationTabletFragment.getViewContainer(fragment).startAnimation(animation);
				DetailFidelizacionNotificationTabletFragment.getViewContainer(fragment).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs from a handler post in doInBackground because it sets the pager adapter; it stores the
	 * image URLs on the fragment and then either builds the adapter, pager and dots or hides the
	 * pager and dots when the list is null or empty.
	 */
	private void setupPager() {
		DetailFidelizacionNotificationTabletFragment.setImageUrls(fragment, DetailFidelizacionNotificationTabletFragment.queryImageUrlsStatic(fragment));

		if(DetailFidelizacionNotificationTabletFragment.getImageUrls(fragment) != null) {
			if(DetailFidelizacionNotificationTabletFragment.getImageUrls(fragment).size() != 0) {
				// The adapter gets both the count and the list, taken from the same list stored on
				// the fragment.
				DetailFidelizacionNotificationTabletFragment.setPagerAdapter(fragment, new ImagePagerAdapter3(fragment, fragment.getChildFragmentManager(), DetailFidelizacionNotificationTabletFragment.getImageUrls(fragment).size(), DetailFidelizacionNotificationTabletFragment.getImageUrls(fragment)));
				DetailFidelizacionNotificationTabletFragment.getPager(fragment).setAdapter(DetailFidelizacionNotificationTabletFragment.getPagerAdapter(fragment));
				// An 80 dp page margin is converted to pixels for the device density.
				DetailFidelizacionNotificationTabletFragment.getPager(fragment).setPageMargin(AppUtils.dpToPx(fragment.getActivity(), 80));
				DetailFidelizacionNotificationTabletFragment.getPager(fragment).setOnPageChangeListener(DetailFidelizacionNotificationTabletFragment.getPageChangeListener(fragment));
				// Starts at the first image so the pager matches the dot that is drawn as on.
				DetailFidelizacionNotificationTabletFragment.getPager(fragment).setCurrentItem(0);

				// One dot per image, tagged image:<index>; for example, three URLs give dots
				// image:0, image:1 and image:2, with only image:0 on.
				for (int i = 0; i < DetailFidelizacionNotificationTabletFragment.getImageUrls(fragment).size(); i++) {
					final ImageView dotView = new ImageView(fragment.getActivity());
					
					dotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					dotView.setTag("image:"+i);
					if (i == 0) {
						dotView.setImageResource(R.drawable.dot_on);
						// The active dot is tinted with the configured primary color; parseColor
						// throws IllegalArgumentException if that value is not a color string.
						dotView.setColorFilter(Color.parseColor(ConfigUtils.getConfig(fragment.getActivity()).primaryColor));
					} else {
						dotView.setImageResource(R.drawable.dot_off);
						dotView.setColorFilter(Color.parseColor("#808080"));
					}
					dotView.setPadding(0, 0, 5, 0);

					// Each dot goes through a further post, so the dots appear after this method
					// returns, in index order.
					DetailFidelizacionNotificationTabletFragment.getHandler(fragment).post(new DotAddRunnable(this, dotView));
				}
			} else {
				DetailFidelizacionNotificationTabletFragment.getPager(fragment).setVisibility(View.GONE);
				DetailFidelizacionNotificationTabletFragment.getDotsContainer(fragment).setVisibility(View.GONE);
			}
		} else {
			DetailFidelizacionNotificationTabletFragment.getPager(fragment).setVisibility(View.GONE);
			DetailFidelizacionNotificationTabletFragment.getDotsContainer(fragment).setVisibility(View.GONE);
		}
	}

	/**
	 * Configura los enlaces y videos disponibles
	 */
	private void setupVideos() {
		// Null means no links; an empty list still takes the non-null branch and shows the data
		// container with nothing added.
		List<String> locations = DetailFidelizacionNotificationTabletFragment.queryVideoUrlsStatic(fragment);

		if(locations != null) {
			FileLogger.log("Hay videos disponibles");

			DetailFidelizacionNotificationTabletFragment.getDataContainer(fragment).setVisibility(View.VISIBLE);
			// Senalar la existencia de videos
			DetailFidelizacionNotificationTabletFragment.setMediaFlags(fragment, (byte) (DetailFidelizacionNotificationTabletFragment.getMediaFlags(fragment) | DetailFidelizacionNotificationTabletFragment.getVideoFlag(fragment)));

			// Each link gets a 5 px white separator, added at once, then an icon view chosen from
			// what the lowercased link contains; the icon view is added later through a post.
			for (final String location : locations) {

				final LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
	                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
	                    5);
				final View view = new View(DetailFidelizacionNotificationTabletFragment.getContext(fragment));
				view.setBackgroundColor(Color.parseColor("#FFFFFF"));
				view.setLayoutParams(lineParams);
				DetailFidelizacionNotificationTabletFragment.getDataContainer(fragment).addView(view);

				final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				final ImageView videoView = new ImageView(DetailFidelizacionNotificationTabletFragment.getContext(fragment));
				videoView.setClickable(true);
				videoView.setOnClickListener(fragment.attachmentClickListener);
				
				// The lowercased copy drives the type tests and the tag, so the click listener
				// sees the lowercased link except in the YouTube case.
				final String aux = location.toLowerCase();
				videoView.setTag("video:"+aux);

				// Otro tipo de enlace
				if(aux.contains(".xls") || aux.contains(".xlsx")) {
					videoView.setImageResource(R.drawable.url_xls);
				} else if(aux.contains(".doc") || aux.contains(".docx")) {
					videoView.setImageResource(R.drawable.url_doc);
				} else if(aux.contains(".ppt") || aux.contains(".pptx")) {
					videoView.setImageResource(R.drawable.url_ppt);
				} else if(aux.contains(".pdf")) {
					videoView.setImageResource(R.drawable.url_pdf);
				} else if(aux.contains("youtube") || aux.contains("youtu.be")) {
					videoView.setImageResource(R.drawable.url_youtube);
					// Replaces the lowercased tag with the link in its original case.
					videoView.setTag("video:"+location);
				} else if(aux.contains("vimeo")) {
					videoView.setImageResource(R.drawable.url_vimeo);
				} else {// URL generica.
					// A link that matches no type is also written as auto-linked text into the
					// links container, as given.
					final LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					linkParams.gravity = Gravity.LEFT;

					final TextView v = new TextView(fragment.getActivity());
					v.setAutoLinkMask(Linkify.WEB_URLS);
					v.setText(location);
					v.setLayoutParams(linkParams);
					v.setTextSize(18);
					// Added directly rather than through a post, so the child-count check below
					// already sees it.
					DetailFidelizacionNotificationTabletFragment.getLinksContainer(fragment).addView(v);
				}
				videoView.setPadding(5, 5, 10, 5);
				videoView.setLayoutParams(layoutParams);
				// The ImageView is posted for every link, including a generic one, which has no
				// image resource set.
				DetailFidelizacionNotificationTabletFragment.getHandler(fragment).post(new AttachmentAddRunnable(this, videoView));
			}

		} else {
			FileLogger.log("NO hay videos disponibles");
			DetailFidelizacionNotificationTabletFragment.getDataContainer(fragment).setVisibility(View.GONE);
		}

		// Only generic links fill this container, so with no generic link its container, title and
		// shadow are hidden.
		if(DetailFidelizacionNotificationTabletFragment.getLinksContainer(fragment).getChildCount() == 0) {
			DetailFidelizacionNotificationTabletFragment.getLinksContainer(fragment).setVisibility(View.GONE);
			DetailFidelizacionNotificationTabletFragment.getLinksTitle(fragment).setVisibility(View.GONE);
			DetailFidelizacionNotificationTabletFragment.getLinksShadow(fragment).setVisibility(View.GONE);
		}

		// Separators are added directly, so any non-empty list keeps the data layout; the icon
		// views posted above have not been added yet at this point.
		if(DetailFidelizacionNotificationTabletFragment.getDataContainer(fragment).getChildCount() == 0) {
			DetailFidelizacionNotificationTabletFragment.getDataLayout(fragment).setVisibility(View.GONE);
			DetailFidelizacionNotificationTabletFragment.getAttachmentsLabel(fragment).setVisibility(View.GONE);
			DetailFidelizacionNotificationTabletFragment.getAttachmentsShadow(fragment).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the background thread inside doInBackground and fills the fragment's location list
	 * from rows whose id_notification equals the notification id; the list is replaced only when
	 * at least one row exists, otherwise the earlier list stays.
	 */
	private void loadLocations() {
		Cursor cursor = null;

		String[] projection = new String[] {
				"country",
				"city",
				"address",
				"alias",
				"latitude",
				"longitude" };

		cursor = fragment.getActivity().getContentResolver().query(LocationUris.CONTENT_URI, projection, "id_notification = ?", new String[] {DetailFidelizacionNotificationTabletFragment.getNotification(fragment).get_id()}, null);

		if (cursor != null && cursor.getCount() > 0) {
			FileLogger.log("Hay localizaciones disponibles");
			DetailFidelizacionNotificationTabletFragment.setLocations(fragment, new ArrayList<NotificationLocation>());

			// moveToNext starts from before the first row, so every row is visited once.
			while (cursor.moveToNext()) {
				final NotificationLocation notificationLocation = new NotificationLocation();
				// getColumnIndex returns -1 for a column not in the projection; all six columns
				// read here are in it.
				notificationLocation.setCountry(cursor.getString(cursor.getColumnIndex("country")));
				notificationLocation.setCity(cursor.getString(cursor.getColumnIndex("city")));
				notificationLocation.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				notificationLocation.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
				notificationLocation.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				notificationLocation.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));

				DetailFidelizacionNotificationTabletFragment.getLocations(fragment).add(notificationLocation);
			}

			cursor.close();
		} else {
			FileLogger.log("NO hay localizaciones disponibles");
		}
	}

}
