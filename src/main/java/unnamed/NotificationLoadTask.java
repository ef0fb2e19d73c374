/*
 * Loads one notification's detail screen. onPreExecute resets the loaded-media flags and shows the
 * progress bar; doInBackground checks the notification row still exists, marks a new one read and
 * cancels its status-bar entry, posts text binding, media icons and image pager to the activity
 * handler, and reads locations itself. onPostExecute returns to the main screen when the row is
 * gone, otherwise fades the content in, showing the media frame only when a media flag was set.
 * The task and its runnables share the activity's views plus the task's date format and calendar.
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
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationLoadTask extends AsyncTask
{
	/**
	 * Pattern dd MMM yyyy in the default locale, so month names follow the device language;
	 * BindDetailsRunnable formats the parsed date with it.
	 */
	final SimpleDateFormat dateFormat;
	final DetailFidelizacionNotificationActivity activity;
	/**
	 * Set by BindDetailsRunnable whenever the notification has date text, even if parsing then
	 * fails; null until then.
	 */
	public Calendar calendar;
	
	public NotificationLoadTask(DetailFidelizacionNotificationActivity activity)
	{
		dateFormat = new SimpleDateFormat("dd MMM yyyy");
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		Boolean result = false;
        Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()));
        Cursor cursorExist = activity.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
		boolean exist = cursorExist != null && cursorExist.getCount() > 0;
		cursorExist.close();
			
		if (exist)
		{
			if (DetailFidelizacionNotificationActivity.getNotification(activity).isNew())
			{
				FileLogger.log("NUEVA NOTIFICACION. Marcarla como leida");
				// Es una nueva notificacion, marcarla como leida
				ContentValues values = new ContentValues();
				// The update targets the base content URI with an _id selection, so only the
				// matching row's is_new column changes to 0.
				values.put("is_new", 0);
				DetailFidelizacionNotificationActivity.getAppContext(activity).getContentResolver().update(NotificationContract.CONTENT_URI, values, "_id = ?", new String[] { DetailFidelizacionNotificationActivity.getNotification(activity).get_id() });
				
				// Quitar de la barra de notificacion (si esta presente)
				NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
				// The status-bar entry is cancelled by the same numeric id, so only a notification
				// posted under that id is removed.
				mNotificationManager.cancel(Integer.valueOf(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()));
			}
			else
			{
				FileLogger.log("NO ES nueva notificacion");
			}
				
			// View work is posted to the activity handler rather than done on this background
			// thread; the binding, video and pager steps run in the order they are posted.
			DetailFidelizacionNotificationActivity.getHandler(activity).post(new BindDetailsRunnable(this));
			
			// Cargar videos
			DetailFidelizacionNotificationActivity.getHandler(activity).post(this::showVideos);
			// The pager is a view: its adapter is set on the UI thread
			DetailFidelizacionNotificationActivity.getHandler(activity).post(this::setupPager);
			// Locations are read here on the background thread and stored on the activity; this
			// step touches no views.
			loadLocations();
			
			result = true;
			
			return result;
		}
		else
		{
			return result;
		}
	}	
	
	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean show = (Boolean)result;
		// A missing row means the notification is gone, so MainActivity is started with CLEAR_TOP,
		// which closes activities above an existing MainActivity instance, and this activity
		// finishes.
		if (!show)
		{
			Intent in = new Intent(DetailFidelizacionNotificationActivity.getAppContext(activity), MainActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(in);
			DetailFidelizacionNotificationActivity.finishActivity(activity);
		}
		else
		{
			// In this task only showVideos adds a flag, so the media frame stays hidden when
			// loadVideoUrls returned null.
			if (DetailFidelizacionNotificationActivity.getLoadedFlags(activity) == DetailFidelizacionNotificationActivity.getEmptyFlag(activity))
			{
				DetailFidelizacionNotificationActivity.getMediaFrame(activity).setVisibility(View.GONE);
			}
			else
			{
				DetailFidelizacionNotificationActivity.getMediaFrame(activity).setVisibility(View.VISIBLE);
			}
			
			DetailFidelizacionNotificationActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
			
			Animation a = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
			a.setAnimationListener(new LoadAnimationListener(this));
			DetailFidelizacionNotificationActivity.getViewContainer(activity).startAnimation(a);
			DetailFidelizacionNotificationActivity.getViewContainer(activity).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		// Resetting to the empty flag gives showVideos a known base to OR its bit into and gives
		// onPostExecute a value to compare against.
		DetailFidelizacionNotificationActivity.setLoadedFlags(activity, DetailFidelizacionNotificationActivity.getEmptyFlag(activity));
		DetailFidelizacionNotificationActivity.getGalleryContainer(activity).removeAllViews();
		DetailFidelizacionNotificationActivity.getViewContainer(activity).setVisibility(View.GONE);
		DetailFidelizacionNotificationActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs when the activity handler processes it. Loads the image URL list into the activity;
	 * null or empty hides the pager and dots, otherwise it builds the adapter, wires the
	 * page-change listener, starts at page 0 and creates one dot per image, the first lit in the
	 * accent colour and the rest grey.
	 */
	private void setupPager()
	{
		DetailFidelizacionNotificationActivity.setImageUrls(activity, DetailFidelizacionNotificationActivity.loadImageUrls(activity));
		if (DetailFidelizacionNotificationActivity.getImageUrls(activity) != null)
		{
			if (DetailFidelizacionNotificationActivity.getImageUrls(activity).size() == 0)
			{
				DetailFidelizacionNotificationActivity.getPager(activity).setVisibility(View.GONE);
				DetailFidelizacionNotificationActivity.getDotsContainer(activity).setVisibility(View.GONE);
			}
			else
			{
				DetailFidelizacionNotificationActivity.setPagerAdapter(activity, new ImagePagerAdapter(activity, activity.getSupportFragmentManager(), DetailFidelizacionNotificationActivity.getImageUrls(activity).size(), DetailFidelizacionNotificationActivity.getImageUrls(activity)));
				
				DetailFidelizacionNotificationActivity.getPager(activity).setAdapter(DetailFidelizacionNotificationActivity.getPagerAdapter(activity));
				// 80 dp is converted to pixels for the current display density and used as the gap
				// between pages.
				DetailFidelizacionNotificationActivity.getPager(activity).setPageMargin(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getAppContext(activity), 80));
				DetailFidelizacionNotificationActivity.getPager(activity).setOnPageChangeListener(DetailFidelizacionNotificationActivity.getPageChangeListener(activity));
				DetailFidelizacionNotificationActivity.getPager(activity).setCurrentItem(0);
				
				for(int i=0; i < DetailFidelizacionNotificationActivity.getImageUrls(activity).size(); i++)
				{
					final boolean first = i == 0;
					final ImageView bola = new ImageView(DetailFidelizacionNotificationActivity.getAppContext(activity));
					bola.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The image:index tag uses the same type:value form that MediaClickListener
					// parses to open the gallery at that index.
					bola.setTag("image:" + i);
			
					if (first)
					{
						bola.setImageResource(R.drawable.dot_on);
						bola.setColorFilter(Color.parseColor(ConfigUtils.getConfig(DetailFidelizacionNotificationActivity.getAppContext(activity)).accentColor));
					}
					else
					{
						bola.setImageResource(R.drawable.dot_off);
						bola.setColorFilter(Color.parseColor("#808080"));
					}
				
					bola.setPadding(0, 0, 5, 0);
					
					// Each dot is added through its own posted runnable, so dots appear after this
					// method returns, in index order.
					DetailFidelizacionNotificationActivity.getHandler(activity).post(new AddDotRunnable(this, bola));
				}
			}
		}
		else
		{
			DetailFidelizacionNotificationActivity.getPager(activity).setVisibility(View.GONE);
			DetailFidelizacionNotificationActivity.getDotsContainer(activity).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs when the activity handler processes it. A null URL list hides the data container;
	 * otherwise it shows the container, ORs the video bit into the loaded flags and builds one
	 * clickable icon per URL, picked from substrings of the lowercased URL and posted through
	 * AddVideoRunnable.
	 */
	private void showVideos()
	{
		List<String> videoUrls = DetailFidelizacionNotificationActivity.loadVideoUrls(activity);
		if (videoUrls != null)
		{
			FileLogger.log("Hay videos disponibles");
			
			DetailFidelizacionNotificationActivity.getDataContainer(activity).setVisibility(View.VISIBLE);
			DetailFidelizacionNotificationActivity.setLoadedFlags(activity, (byte)(DetailFidelizacionNotificationActivity.getLoadedFlags(activity) | DetailFidelizacionNotificationActivity.getVideoFlag(activity)));
				
			int position = 0;
			for(String videoId : videoUrls)
			{
				// For every URL after the first, a full-width, 5-pixel-high white line is added to
				// the container directly, while the icon itself is posted for later.
				final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
					
				View linea = new View(DetailFidelizacionNotificationActivity.getAppContext(activity));
				linea.setBackgroundColor(Color.parseColor("#FFFFFF"));
				linea.setLayoutParams(params2);
					
				if (position > 0)
					DetailFidelizacionNotificationActivity.getDataContainer(activity).addView(linea);
					
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				
				final ImageView video = new ImageView(DetailFidelizacionNotificationActivity.getAppContext(activity));
				video.setClickable(true);
				video.setOnClickListener(activity.videoClickListener);
				// Lowercasing with the default locale makes the extension and host checks
				// case-insensitive, and the tag keeps the lowercased form for every type except
				// YouTube.
				String videoME = videoId.toLowerCase(Locale.getDefault());
				video.setTag("video:" + videoME);
				// Checks run in this order and stop at the first match, so a URL containing both
				// .doc and .pdf gets the document icon; the .xls and .doc tests already match
				// .xlsx and .docx.
				if (videoME.contains(".xls") || videoME.contains(".xlsx"))
				{
					video.setImageResource(R.drawable.url_xls);
				}
				else
				{
					if (videoME.contains(".doc") || videoME.contains(".docx"))
					{
						video.setImageResource(R.drawable.url_doc);
					}
					else
					{
						if (videoME.contains(".ppt") || videoME.contains(".pptx"))
						{
							video.setImageResource(R.drawable.url_ppt);
						}
						else
						{
							if (videoME.contains(".pdf"))
							{
								video.setImageResource(R.drawable.url_pdf);
							}
							else
							{
								if (videoME.contains("youtube") || videoME.contains("youtu.be"))
								{
									video.setImageResource(R.drawable.url_youtube);
									// YouTube entries are retagged with the original URL because
									// MediaClickListener copies the video id out of the tag, and
									// lowercasing would change any uppercase letters in it.
									video.setTag("video:" + videoId);
								}
								else
								{
									if (videoME.contains("vimeo"))
									{
										video.setImageResource(R.drawable.url_vimeo);
									}
									else
									{
										video.setImageResource(R.drawable.url_url);
									}
								}
							}
						}
					}
				}
					
				video.setPadding(5, 5, 10, 5);
				video.setLayoutParams(params);
					
				DetailFidelizacionNotificationActivity.getHandler(activity).post(new AddVideoRunnable(this, video));
				position++;
			}
		}
		else
		{
			FileLogger.log("NO hay videos disponibles");
			DetailFidelizacionNotificationActivity.getDataContainer(activity).setVisibility(View.GONE);
		}
	}

	/**
	 * Reads every location row linked to this notification into a new list on the activity,
	 * copying the six projected columns as strings; with no rows or a null cursor it only logs and
	 * leaves the activity's existing list as it was.
	 */
	private void loadLocations()
	{
		String[] projection = { "country", "city", "address", "alias", "latitude", "longitude" };
		Cursor cursor = activity.getContentResolver().query(LocationUris.CONTENT_URI, projection, "id_notification = ?", new String[] { DetailFidelizacionNotificationActivity.getNotification(activity).get_id() }, null);
		if (cursor != null && cursor.getCount() > 0)
		{
			FileLogger.log("Hay localizaciones disponibles");
				
			DetailFidelizacionNotificationActivity.setLocations(activity, new ArrayList<NotificationLocation>());
				
			while (cursor.moveToNext())
			{
				NotificationLocation l = new NotificationLocation();
				l.setCountry(cursor.getString(cursor.getColumnIndex("country")));
				l.setCity(cursor.getString(cursor.getColumnIndex("city")));
				l.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				l.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
				l.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				l.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
				DetailFidelizacionNotificationActivity.getLocations(activity).add(l);
			}
				
			cursor.close();
		}
		else
		{
			FileLogger.log("NO hay localizaciones disponibles");
		}
	}
}
