/*
 * Loads one notification's detail content for DetailNotificationActivity off the UI thread.
 * onPreExecute clears the gallery and shows the progress view; doInBackground checks that the
 * notification row still exists, marks a new notification read and cancels its system
 * notification, then queries videos, images and locations and posts view work to the activity's
 * handler. onPostExecute either returns to MainActivity when the row is gone or reveals the
 * content with a fade. Videos and images OR flags into the activity's pending state, which
 * onPostExecute compares with the phase value to pick the media container. The calendar and
 * dateFormat fields are filled and used by NotificationTextUpdater.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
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

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.m2.ui.DetailNotificationActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationLoadTask4 extends AsyncTask<Void, Void, Boolean> {

  final DetailNotificationActivity activity;

  public NotificationLoadTask4(DetailNotificationActivity activity) {
    super();
    this.activity = activity;
  }
  /**
   * Assigned by NotificationTextUpdater whenever the notification has a non-empty date string,
   * even if parsing then fails and leaves it cleared; null before that.
   */
  public Calendar calendar;
  /**
   * Gives day, abbreviated month name and four-digit year in the default locale; used only from
   * NotificationTextUpdater on the UI thread.
   */
  final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

  @Override
  protected final Boolean doInBackground(Void[] params) {
    // The id string becomes the last path segment of the content URI; a non-numeric id makes
    // parseLong throw.
    Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI,
      Long.parseLong(DetailNotificationActivity.getNotification(activity).get_id()));

    // Only whether a row exists matters, so just the _id column is requested.
    Cursor cursor = activity.getContentResolver().query(uri, new String[] {
      "_id"
    }, null, null, null);

    boolean bValidCursor = false;
    if ((cursor != null) && (cursor.getCount() > 0)) {
      bValidCursor = true;
    }
    cursor.close();

    // With no row for this id the task returns false, and onPostExecute leaves for MainActivity
    // without loading media.
    if (!bValidCursor) return Boolean.valueOf(false);

    if (DetailNotificationActivity.getNotification(activity).isNew()) {
      FileLogger.log("NUEVA NOTIFICACION. Marcarla como leida");

      ContentValues cv = new ContentValues();
      // Writing is_new = 0 for this id means later runs take the else branch and skip the cancel.
      cv.put("is_new", Integer.valueOf(0));
      DetailNotificationActivity.getContext(activity).getContentResolver().update(
        NotificationContract.CONTENT_URI, cv, "_id = ?",
        new String[] {
          DetailNotificationActivity.getNotification(activity).get_id()
        });

      NotificationManager nManager = (NotificationManager) activity.getSystemService(
        "notification");
      // Cancels the system notification whose int id equals this notification's id; an id outside
      // int range makes the parse throw.
      nManager.cancel(Integer.valueOf(DetailNotificationActivity.getNotification(activity).get_id()).intValue());
    } else {
      FileLogger.log("NO ES nueva notificacion");
    }

    // View text may only be set on the UI thread, so it is posted; it can run before, during or
    // after the queries below.
    DetailNotificationActivity.getHandler(activity).post(new NotificationTextUpdater(this));
    // Videos are loaded before images, and both post their adders to the same handler queue, so
    // link thumbnails are attached ahead of gallery images.
    loadVideos();
    loadImages();
    // Locations are only stored on the activity; no views are built for them here.
    loadLocations();
    return Boolean.valueOf(true);
  }

  @Override
  protected final void onPostExecute(Boolean notification) {
    // False comes only from the existence check in doInBackground.
    if (!notification.booleanValue()) {
      Intent intent = new Intent(DetailNotificationActivity.getContext(activity),
        MainActivity.class);
      // CLEAR_TOP returns to an existing MainActivity in the task instead of stacking another, and
      // this screen is then closed.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(intent);
      DetailNotificationActivity.closeActivity(activity);
    } else {
      // Equality means the OR steps in loadVideos and loadImages left the value unchanged, as when
      // neither found rows; the auxiliary container is then shown in place of the media container.
      if (DetailNotificationActivity.getPendingState(activity) == DetailNotificationActivity.getPhase(activity)) {
        DetailNotificationActivity.getMediaContainer(activity).setVisibility(View.GONE);
        DetailNotificationActivity.getAuxMediaContainer(activity).setVisibility(View.VISIBLE);
      } else {
        DetailNotificationActivity.getMediaContainer(activity).setVisibility(View.VISIBLE);
      }

      DetailNotificationActivity.getProgressView(activity).setVisibility(View.INVISIBLE);
      Animation fade = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
      fade.setAnimationListener(new NoopAnimationListener(this));

      DetailNotificationActivity.getViewContainer(activity).startAnimation(fade);
      DetailNotificationActivity.getViewContainer(activity).setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();

    // Resets the pending state to the phase value so flags from an earlier run, such as one
    // started by NotificationUpdateReceiver3, do not carry over.
    DetailNotificationActivity.setPendingState(activity, DetailNotificationActivity.getPhase(activity));

    // On a rerun this removes the previous thumbnails, otherwise the new ones would be appended
    // after them.
    DetailNotificationActivity.getGalleryContainer(activity).removeAllViews();
    DetailNotificationActivity.getViewContainer(activity).setVisibility(View.GONE);
    DetailNotificationActivity.getProgressView(activity).setVisibility(View.VISIBLE);
  }

  private void loadImages() {
    String[] arrayOfString = {
      "image_url"
    };

    // Highest _id first; these positions become both the gallery order and the indexes written
    // into the tags.
    Cursor cursor = activity.getContentResolver().query(
      ImagesContract.CONTENT_URI, arrayOfString, "id_notification = ?",
      new String[] {
        DetailNotificationActivity.getNotification(activity).get_id()
      }, "_id desc");

    // Stays null when there are no rows, so the activity's list becomes null rather than empty and
    // the check below relies on that.
    ArrayList<String> imagePaths = null;

    FileLogger.log("Recuperar las imagenes de la id " + DetailNotificationActivity.getNotification(activity).get_id());
    if ((cursor != null) && (cursor.getCount() > 0)) {
      imagePaths = new ArrayList<String>();
      while (cursor.moveToNext()) {
        String path = cursor.getString(cursor.getColumnIndex(arrayOfString[0]));
        imagePaths.add(path);
      }
      cursor.close();
    }
    DetailNotificationActivity.setImagePaths(activity, imagePaths);

    if (DetailNotificationActivity.getImagePaths(activity) != null) {
      FileLogger.log("Hay imagenes disponibles");
      DetailNotificationActivity.setPendingState(activity, (byte)
        (DetailNotificationActivity.getPendingState(activity)
        | DetailNotificationActivity.getImagesFlag(activity)));

      // Foreground image size: 150 x 130 dp.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 150), AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 130));

      // Frame size 160 x 140 dp, with a 9 dp right gap before the next item.
      LinearLayout.LayoutParams paramsMargin = new LinearLayout.LayoutParams(AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 160), AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 140));

      // The -164 dp left margin pulls the image back over its frame: after 160 dp of frame and 9
      // dp gap, it starts 169 - 164 = 5 dp inside, with 5 dp at the top, centering 150 x 130 in
      // 160 x 140.
      params.setMargins(AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), -164), AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 5), AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 9), 0);

      paramsMargin.setMargins(0, 0, AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 9), 0);

      for (int i = 0; i < DetailNotificationActivity.getImagePaths(activity).size(); ++i) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setClickable(true);
        // The index is the position in imagePaths; NotificationItemClickListener parses it back to
        // select the gallery image.
        view.setTag("image:" + Integer.valueOf(i));
        view.setOnClickListener(activity.clickListener);

        ImageView background = new ImageView(activity);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.setBackgroundColor(Color.WHITE);
        background.setBackgroundResource(R.drawable.image_border);
        // Views are created here on the background thread but attached only by the posted runnable
        // on the UI thread; the two params objects are shared by every image.
        DetailNotificationActivity.getHandler(activity).post(new ImageViewAdder(this, i, view, background, paramsMargin, params));
      }
    } else {
      FileLogger.log("No hay imagenes disponibles");
    }
  }

  private void loadVideos() {
    String[] arrayOfString = {
      "url_video"
    };

    Cursor cursor = activity.getContentResolver().query(VideosContract.CONTENT_URI,
      arrayOfString, "id_notification = ?",
      new String[] { DetailNotificationActivity.getNotification(activity).get_id() }, null);

    // Null when there are no rows; only then is the videos flag left unset.
    List<String> results = null;

    FileLogger.log("Recuperar los videos de la id " + DetailNotificationActivity.getNotification(activity).get_id());
    if ((cursor != null) && (cursor.getCount() > 0)) {
      results = new ArrayList<String>();
      while (cursor.moveToNext()) {
          String path = cursor.getString(cursor.getColumnIndex(arrayOfString[0]));
          results.add(path);
      }
      cursor.close();
    }

    if (results != null) {
      FileLogger.log("Hay videos disponibles");
      DetailNotificationActivity.setPendingState(activity, (byte)
        (DetailNotificationActivity.getPendingState(activity)
        | DetailNotificationActivity.getVideosFlag(activity)));

      // Every link thumbnail is 140 x 110 dp with a 6 dp right gap, vertically centered; this one
      // params object is shared by all of them.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 140), AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 110));

      params.setMargins(0, 0, AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 6), 0);
      params.gravity = Gravity.CENTER_VERTICAL;

      for (String dataValue : results) {

        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // All links keep their original case; only the tests use the lowercased copy
        String data = dataValue.toLowerCase();
        // Extensions are tested before hosts, so a YouTube URL containing ".pdf" gets the PDF icon.
        if ((data.contains(".xls")) || (data.contains(".xlsx"))) {
          view.setImageResource(R.drawable.url_xls);
        } else if ((data.contains(".doc")) || (data.contains(".docx"))) {
          view.setImageResource(R.drawable.url_doc);
        } else if ((data.contains(".ppt")) || (data.contains(".pptx"))) {
          view.setImageResource(R.drawable.url_ppt);
        } else if (data.contains(".pdf")) {
          view.setImageResource(R.drawable.url_pdf);
        } else if ((data.contains("youtube")) || (data.contains("youtu.be"))) {
          view.setImageResource(R.drawable.url_youtube);
        } else if (data.contains("vimeo")) {
          view.setImageResource(R.drawable.url_vimeo);
        } else {
          // Any link matching none of the tests above gets the generic link icon.
          view.setImageResource(R.drawable.url_url);
        }

        view.setClickable(true);
        view.setOnClickListener(activity.clickListener);
        // The original-case URL follows "video:", and the click listener splits at this first
        // colon to recover it.
        view.setTag("video:" + dataValue);

        // Posted in query order, so thumbnails are attached in the order the rows came back.
        DetailNotificationActivity.getHandler(activity).post(new VideoViewAdder(this, view, params));
      }
    } else {
      FileLogger.log("NO hay videos disponibles");
    }
  }

  private void loadLocations() {
    String[] arrayOfString = {
      "country", "city",
      "address", "alias",
      "latitude", "longitude"
    };

    Cursor cursor = activity.getContentResolver().query(
      LocationUris.CONTENT_URI, arrayOfString,
      "id_notification = ?", new String[] {
      DetailNotificationActivity.getNotification(activity).get_id()
    }, null);

    // With no rows the activity's location list is not touched, so a list from an earlier run
    // stays in place.
    if ((cursor != null) && (cursor.getCount() > 0)) {
      FileLogger.log("Hay localizaciones disponibles");
      // A new list per run, so rows from a previous load do not accumulate.
      DetailNotificationActivity.setLocations(activity, new ArrayList<NotificationLocation>());
      while (cursor.moveToNext()) {
        NotificationLocation location = new NotificationLocation();
        // All six columns are read as strings, latitude and longitude included.
        location.setCountry(cursor.getString(cursor.getColumnIndex(arrayOfString[0])));

        location.setCity(cursor.getString(cursor.getColumnIndex(arrayOfString[1])));

        location.setAddress(cursor.getString(cursor.getColumnIndex(arrayOfString[2])));

        location.setAlias(cursor.getString(cursor.getColumnIndex(arrayOfString[3])));

        location.setLatitude(cursor.getString(cursor.getColumnIndex(arrayOfString[4])));

        location.setLongitude(cursor.getString(cursor.getColumnIndex(arrayOfString[5])));

        DetailNotificationActivity.getLocations(activity).add(location);
      }
      cursor.close();
    } else {
      FileLogger.log("NO hay localizaciones disponibles");
    }
  }
}
