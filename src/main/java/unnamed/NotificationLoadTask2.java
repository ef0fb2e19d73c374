/*
 * Loads one notification into DetailNotificationActivity. onPreExecute clears media flags and the
 * gallery, hides the content and shows the progress bar. doInBackground checks that the
 * notification row still exists and, if it does, marks it read. It then posts the header fill,
 * video loading and pager setup to the activity's handler, which runs them in posting order.
 * Locations are read directly on the background thread. onPostExecute either leaves for
 * MainActivity when the row is gone, or reveals the content. The date field and dateFormat are
 * shared with DateDisplayUpdater.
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
import net.bridario.core.v1.m1.ui.DetailNotificationActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Operacion asincrona que recupera la informacion necesaria para
 * poblar la vista con los datos de la notificacion.
 */
public final class NotificationLoadTask2 extends AsyncTask<Object, Integer, Object> {
    /**
     * Written by DateDisplayUpdater on the UI thread. It stays null until then, and stays null
     * whenever the notification has no date string.
     */
    public Calendar date;
    final DetailNotificationActivity activity;
    /**
     * Formats as two-digit day, abbreviated month name and four-digit year in the device's default
     * locale.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

    public NotificationLoadTask2(DetailNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Stays false when the cursor is null or has no rows, which sends onPostExecute down the
        // leave-screen path.
        Boolean result = false;
        // The id string must be numeric, because it is parsed into the last segment of the item
        // URI.
        Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(DetailNotificationActivity.getNotification(this.activity).get_id()));
        // Only _id is projected, since only whether a row exists matters here.
        Cursor c = this.activity.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
        if (!(c == null || c.getCount() <= 0)) {
            result = true;
        }
        if (c != null) {
            c.close();
        }
        if (result.booleanValue()) {
            if (DetailNotificationActivity.getNotification(this.activity).isNew()) {
                FileLogger.log("NUEVA NOTIFICACION. Marcarla como leida");
                ContentValues values = new ContentValues();
                values.put("is_new", 0);
                // Marking read updates the base URI filtered by _id, and the matching system
                // notification is then cancelled using the same id as an int.
                DetailNotificationActivity.getContext(this.activity).getContentResolver().update(NotificationContract.CONTENT_URI, values, "_id = ?", new String[]{DetailNotificationActivity.getNotification(this.activity).get_id()});
                ((NotificationManager) this.activity.getSystemService("notification")).cancel(Integer.valueOf(DetailNotificationActivity.getNotification(this.activity).get_id()).intValue());
            } else {
                FileLogger.log("NO ES nueva notificacion");
            }
            // DateDisplayUpdater is posted first, so the header is filled before the video and
            // pager work queued after it.
            DetailNotificationActivity.getHandler(this.activity).post(new DateDisplayUpdater(this));
            // loadVideos must run before onPostExecute, which reads the media flags it sets. Posted
            // before onPostExecute is, it runs first, and on the UI thread, as its views need.
            DetailNotificationActivity.getHandler(this.activity).post(this::loadVideos);
            // The pager is a view: its adapter is set on the UI thread
            DetailNotificationActivity.getHandler(this.activity).post(this::setupImagePager);
            // Runs on the background thread because it only reads the content resolver and fills
            // the activity's list, touching no views.
            loadLocations();
            result = true;
        }
        // This Boolean is what onPostExecute casts back to decide its path.
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // False means the row no longer exists. With CLEAR_TOP,
        // MainActivity comes forward with the activities above it closed, and this screen then
        // finishes.
        if (!((Boolean) result).booleanValue()) {
            // The Intent is built with the activity's context, and MainActivity is targeted
            // explicitly.
            Intent intent = new Intent(DetailNotificationActivity.getContext(this.activity), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            DetailNotificationActivity.finishWithTransition(this.activity);
            return;
        }

        // In this file only loadVideos adds a bit to the media flags. With no videos, the flags
        // still equal the none value and the description container is hidden.
        if (DetailNotificationActivity.getMediaFlags(this.activity) == DetailNotificationActivity.getFlagNone(this.activity)) {
            DetailNotificationActivity.getDescriptionContainer(this.activity).setVisibility(View.GONE);
        } else {
            DetailNotificationActivity.getDescriptionContainer(this.activity).setVisibility(View.VISIBLE);
        }
        // INVISIBLE keeps the progress bar's space in the layout, unlike GONE.
        DetailNotificationActivity.getProgressBar(this.activity).setVisibility(View.INVISIBLE);
        // Uses the platform fade-in. Its listener does nothing, so visibility is set right after
        // the animation starts.
        Animation fadeIn = AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_in);
        fadeIn.setAnimationListener(new EmptyAnimationListener(this));
        DetailNotificationActivity.getViewContainer(this.activity).startAnimation(fadeIn);
        DetailNotificationActivity.getViewContainer(this.activity).setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Flags go back to none so that loadVideos starts from a clean value each time the task
        // runs.
        DetailNotificationActivity.setMediaFlags(this.activity, DetailNotificationActivity.getFlagNone(this.activity));
        // Removes earlier gallery children so a rerun does not stack old content.
        DetailNotificationActivity.getGalleryContainer(this.activity).removeAllViews();
        DetailNotificationActivity.getViewContainer(this.activity).setVisibility(View.GONE);
        DetailNotificationActivity.getProgressBar(this.activity).setVisibility(View.VISIBLE);
    }

    private void setupImagePager() {
        // Stores the fetched list on the activity first, because the adapter's getItem later reads
        // it from there.
        DetailNotificationActivity.setImageUrls(this.activity, DetailNotificationActivity.fetchImageUrls(this.activity));
        // Null and empty lists are handled alike: both the pager and the dot row are hidden.
        if (DetailNotificationActivity.getImageUrls(this.activity) == null) {
            DetailNotificationActivity.getPager(this.activity).setVisibility(View.GONE);
            DetailNotificationActivity.getActionsLayout(this.activity).setVisibility(View.GONE);
        } else if (DetailNotificationActivity.getImageUrls(this.activity).size() == 0) {
            DetailNotificationActivity.getPager(this.activity).setVisibility(View.GONE);
            DetailNotificationActivity.getActionsLayout(this.activity).setVisibility(View.GONE);
        } else {
            // The same URL list gives both the page count and the page titles.
            DetailNotificationActivity.setPagerAdapter(this.activity, new ImageDetailPagerAdapter(this.activity, this.activity.getSupportFragmentManager(), DetailNotificationActivity.getImageUrls(this.activity).size(), DetailNotificationActivity.getImageUrls(this.activity)));
            DetailNotificationActivity.getPager(this.activity).setAdapter(DetailNotificationActivity.getPagerAdapter(this.activity));
            // 80 dp is converted to pixels for the current screen density and used as the gap
            // between pages.
            DetailNotificationActivity.getPager(this.activity).setPageMargin(AppUtils.dpToPx(DetailNotificationActivity.getContext(this.activity), 80));
            DetailNotificationActivity.getPager(this.activity).setOnPageChangeListener(DetailNotificationActivity.getPageChangeListener(this.activity));
            DetailNotificationActivity.getPager(this.activity).setCurrentItem(0);
            // One dot is made per image. With three images the tags are "image:0", "image:1" and
            // "image:2", so a dot can be found by its page index.
            for (int i = 0; i < DetailNotificationActivity.getImageUrls(this.activity).size(); i++) {
                ImageView imageView = new ImageView(DetailNotificationActivity.getContext(this.activity));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setTag("image:" + i);
                // Only the first dot starts as active, tinted with the configured main colour.
                // Every other dot uses the off drawable in grey.
                if (i == 0) {
                    imageView.setImageResource(R.drawable.dot_on);
                    imageView.setColorFilter(Color.parseColor(ConfigUtils.getConfig(DetailNotificationActivity.getContext(this.activity)).mainColor));
                } else {
                    imageView.setImageResource(R.drawable.dot_off);
                    imageView.setColorFilter(Color.parseColor("#808080"));
                }
                imageView.setPadding(0, 0, 5, 0);
                // Dots are added through the handler, in posting order, after this method has run.
                DetailNotificationActivity.getHandler(this.activity).post(new DotViewPoster(this, imageView));
            }
        }
    }

    private void loadVideos() {
        // Stays null when the cursor is null or empty, which selects the branch that hides the
        // video container.
        List<String> videos = null;
        String[] projection = new String[]{"url_video"};
        Cursor c = this.activity.getContentResolver().query(VideosContract.CONTENT_URI, projection, "id_notification = ?", new String[]{DetailNotificationActivity.getNotification(this.activity).get_id()}, null);
        FileLogger.log("Recuperar los videos de la id " + DetailNotificationActivity.getNotification(this.activity).get_id());
        if (!(c == null || c.getCount() <= 0)) {
            videos = new ArrayList<String>();
            // Collects url_video from every row linked to this notification id, in cursor order.
            while (c.moveToNext()) {
                videos.add(c.getString(c.getColumnIndex(projection[0])));
            }
            c.close();
        }
        if (videos != null) {
            FileLogger.log("Hay videos disponibles");
            DetailNotificationActivity.getVideoContainer(this.activity).setVisibility(View.VISIBLE);
            // ORs the video bit into the byte flags. This makes onPostExecute show the description
            // container.
            DetailNotificationActivity.setMediaFlags(this.activity, (byte) (DetailNotificationActivity.getMediaFlags(this.activity) | DetailNotificationActivity.getFlagVideos(this.activity)));
            for (String video : videos) {
                // Each link is preceded by a full-width white divider 5 px high.
                LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
                View horizontalLine = new View(DetailNotificationActivity.getContext(this.activity));
                horizontalLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
                horizontalLine.setLayoutParams(paramsView);
                DetailNotificationActivity.getVideoContainer(this.activity).addView(horizontalLine);
                LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsIcon.gravity = Gravity.CENTER;
                ImageView thumb = new ImageView(DetailNotificationActivity.getContext(this.activity));
                thumb.setClickable(true);
                thumb.setOnClickListener(this.activity.videoClickListener);
                // The URL is lower-cased so that matching ignores case. The tag uses this
                // lower-case form unless the YouTube branch below overrides it.
                String url = video.toLowerCase();
                thumb.setTag("video:" + url);
                // Checks run in order and the first match wins. For example, "a.doc.pdf" contains
                // ".doc" and gets the doc icon, because that test comes before the pdf test.
                if (url.contains(".xls") || url.contains(".xlsx")) {
                    thumb.setImageResource(R.drawable.url_xls);
                } else if (url.contains(".doc") || url.contains(".docx")) {
                    thumb.setImageResource(R.drawable.url_doc);
                } else if (url.contains(".ppt") || url.contains(".pptx")) {
                    thumb.setImageResource(R.drawable.url_ppt);
                } else if (url.contains(".pdf")) {
                    thumb.setImageResource(R.drawable.url_pdf);
                } else if (url.contains("youtube") || url.contains("youtu.be")) {
                    thumb.setImageResource(R.drawable.url_youtube);
                    // YouTube tags keep the URL's original case, because YouTube video ids are
                    // case-sensitive.
                    thumb.setTag("video:" + video);
                } else if (url.contains("vimeo")) {
                    thumb.setImageResource(R.drawable.url_vimeo);
                } else {
                    // Anything matching none of the patterns gets the generic link icon.
                    thumb.setImageResource(R.drawable.url_url);
                }
                thumb.setPadding(5, 5, 10, 5);
                thumb.setLayoutParams(paramsIcon);
                // The icon is added through the handler, after this method has run.
                DetailNotificationActivity.getHandler(this.activity).post(new VideoIconPoster(this, thumb));
            }
        } else {
            FileLogger.log("NO hay videos disponibles");
            DetailNotificationActivity.getVideoContainer(this.activity).setVisibility(View.GONE);
        }
    }

    private void loadLocations() {
        // Six columns are read back by name, using the same array indexes, into one
        // NotificationLocation each.
        String[] projection = new String[]{"country", "city", "address", "alias", "latitude", "longitude"};
        Cursor c = this.activity.getContentResolver().query(LocationUris.CONTENT_URI, projection, "id_notification = ?", new String[]{DetailNotificationActivity.getNotification(this.activity).get_id()}, null);
        // With no rows, the method returns before touching the activity, so its previous locations
        // list is left as it was.
        if (c == null || c.getCount() <= 0) {
            FileLogger.log("NO hay localizaciones disponibles");
            return;
        }
        FileLogger.log("Hay localizaciones disponibles");
        // A new list is set on every run, so reloading does not append duplicates.
        DetailNotificationActivity.setLocations(this.activity, new ArrayList());
        while (c.moveToNext()) {
            NotificationLocation location = new NotificationLocation();
            location.setCountry(c.getString(c.getColumnIndex(projection[0])));
            location.setCity(c.getString(c.getColumnIndex(projection[1])));
            location.setAddress(c.getString(c.getColumnIndex(projection[2])));
            location.setAlias(c.getString(c.getColumnIndex(projection[3])));
            location.setLatitude(c.getString(c.getColumnIndex(projection[4])));
            location.setLongitude(c.getString(c.getColumnIndex(projection[5])));
            DetailNotificationActivity.getLocations(this.activity).add(location);
        }
        c.close();
    }
}
