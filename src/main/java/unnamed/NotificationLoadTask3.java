/*
 * Loads a notification's detail screen from the app's content providers. onPreExecute resets the
 * pending media state to the activity's phase, clears the gallery and shows the progress view.
 * doInBackground checks that the notification row still exists and marks a new one read. It then
 * posts the text, link thumbnails and image thumbnails through the activity's handler and collects
 * the locations. onPostExecute either returns to MainActivity when the row is gone, or chooses a
 * media container from the flags OR'd into the pending state and fades the content in. calendar
 * and dateFormat are shared with NotificationDetailsRunnable.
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
import java.util.Calendar;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationLoadTask3 extends AsyncTask {

    public NotificationLoadTask3(DetailFidelizacionNotificationActivity activity) {
        // SimpleDateFormat built without a locale uses the default locale for month abbreviations;
        // NotificationDetailsRunnable formats the notification date with it.
        dateFormat = new SimpleDateFormat("dd MMM yyyy");
        this.activity = activity;
    }

    protected final Object doInBackground(Object...paramVarArgs) {
        Uri uri = NotificationContract.CONTENT_URI;
        // get_id is a string; a non-numeric id makes parseLong throw and the task fails before any
        // query.
        long id = Long.parseLong(DetailFidelizacionNotificationActivity.getNotification(activity).get_id());
        uri = ContentUris.withAppendedId(uri, id);
        String projection[] = new String[1];
        projection[0] = "_id";

        // Only _id is requested because this query is just an existence check on the
        // notification's own row.
        Cursor cursor = this.activity.getContentResolver().query(uri,
                projection, null,
                null, null);
        boolean findedNotification = false;
        if (cursor != null) findedNotification = cursor.getCount() > 0;
        cursor.close();
        if (findedNotification) {
            // Marking as read happens only while the notification is flagged new; otherwise only a
            // log line is written.
            if (DetailFidelizacionNotificationActivity.getNotification(activity).isNew()) {
                FileLogger.log("NUEVA NOTIFICACION. Marcarla como leida");
                ContentValues vals = new ContentValues();
                vals.put("is_new", Integer.valueOf(0));
                // Sets is_new to 0 on the row whose _id equals the notification id, so the next
                // load takes the other branch.
                DetailFidelizacionNotificationActivity.getContext(activity).getContentResolver().update(NotificationContract.CONTENT_URI, vals,
                        "_id = ?", new String[]{
                                DetailFidelizacionNotificationActivity.getNotification(activity).get_id()
                        });
                NotificationManager nm = (NotificationManager) activity.getSystemService("notification");
                // cancel needs an int id; an id text outside int range makes Integer.valueOf throw
                // NumberFormatException.
                nm.cancel(Integer.valueOf(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()).intValue());
            } else {
                FileLogger.log("NO ES nueva notificacion");
            }
            // Text views are filled through the handler rather than here, because doInBackground
            // runs on a worker thread.
            DetailFidelizacionNotificationActivity.getHandler(activity).post(new NotificationDetailsRunnable(this));
            // Order matters. Handler posts run in order, so link icons from loadVideos come before
            // image thumbnails in the gallery, and both loaders set their flags before
            // onPostExecute reads them.
            loadVideos();
            loadImages();
            loadLocations();
            // The Boolean result tells onPostExecute whether the notification row was found.
            return Boolean.valueOf(true);
        } else {
            return Boolean.valueOf(false);
        }
    }

    protected final void onPostExecute(Object paramObject) {
        // false means the row no longer exists, so the user goes back to MainActivity with
        // CLEAR_TOP and this activity is closed.
        if (!(Boolean) paramObject) {
            Intent intent = new Intent(DetailFidelizacionNotificationActivity.getContext(activity), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            DetailFidelizacionNotificationActivity.closeActivity(activity);
        } else {
            // pendingState equals phase unless loadVideos or loadImages OR'd in a flag. With no
            // media, the main container is hidden and the auxiliary one is shown.
            if (DetailFidelizacionNotificationActivity.getPendingState(activity) == DetailFidelizacionNotificationActivity.getPhase(activity)) {
                DetailFidelizacionNotificationActivity.getMediaContainer(activity).setVisibility(View.GONE);
                DetailFidelizacionNotificationActivity.getAuxMediaContainer(activity).setVisibility(View.VISIBLE);
            } else {
                DetailFidelizacionNotificationActivity.getMediaContainer(activity).setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps the progress view's layout space.
            DetailFidelizacionNotificationActivity.getProgressView(activity).setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            // The fade listener takes no action, so the container is visible as soon as the
            // animation starts.
            animation.setAnimationListener(new NotificationFadeListener(this));
            DetailFidelizacionNotificationActivity.getViewContainer(activity).startAnimation(animation);
            DetailFidelizacionNotificationActivity.getViewContainer(activity).setVisibility(View.VISIBLE);
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // Resetting matters when the broadcast receiver reruns the task; flags OR'd in by an
        // earlier run would otherwise stay set.
        DetailFidelizacionNotificationActivity.setPendingState(activity, DetailFidelizacionNotificationActivity.getPhase(activity));
        // Clearing the gallery keeps a rerun from adding a second copy of every thumbnail.
        DetailFidelizacionNotificationActivity.getGalleryContainer(activity).removeAllViews();
        DetailFidelizacionNotificationActivity.getViewContainer(activity).setVisibility(View.GONE);
        DetailFidelizacionNotificationActivity.getProgressView(activity).setVisibility(View.VISIBLE);
    }

    private void loadImages() {
        Cursor cursor;
        java.util.ArrayList arraylist;
        String projection[] = new String[1];
        projection[0] = "image_url";
        // Images come newest first by _id, and each one's position in this order becomes its tag
        // index and gallery position.
        cursor = this.activity.getContentResolver().query(ImagesContract.CONTENT_URI, projection,
                "id_notification = ?",
                new String[]{
                        DetailFidelizacionNotificationActivity.getNotification(activity).get_id()
                }, "_id desc");
        FileLogger.log((new StringBuilder("Recuperar las imagenes de la id ")).append(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()).toString());
        // No rows stores null rather than an empty list, so no images flag is set and no
        // thumbnails are built.
        if (cursor != null && cursor.getCount() > 0) {
            arraylist = new java.util.ArrayList();
            while (cursor.moveToNext()) {
                arraylist.add(cursor.getString(cursor.getColumnIndex(projection[0])));
            }
            cursor.close();
        } else {
            arraylist = null;
        }
        DetailFidelizacionNotificationActivity.setImagePaths(activity, arraylist);
        if (DetailFidelizacionNotificationActivity.getImagePaths(activity) != null) {
            FileLogger.log("Hay imagenes disponibles");
            // The OR sets the images bit without clearing a videos bit set earlier; the byte cast
            // fits the result back into the byte-typed state.
            DetailFidelizacionNotificationActivity.setPendingState(activity, (byte) (DetailFidelizacionNotificationActivity.getPendingState(activity) | DetailFidelizacionNotificationActivity.getImagesFlag(activity)));
            // Worked sizes: the border is 160 by 140 dp with a 9 dp right margin. The image is 150
            // by 130 dp with a -164 dp left margin and a 5 dp top margin. After each border, the
            // image steps back 164 dp and sits 5 dp inside the border's left, top and bottom
            // edges. The same two params objects are shared by every thumbnail.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 150), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 130));
            LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 160), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 140));
            params.setMargins(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), -164), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 5), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 9), 0);
            borderParams.setMargins(0, 0, AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 9), 0);
            int i = 0;
            while (i < DetailFidelizacionNotificationActivity.getImagePaths(activity).size()) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setClickable(true);
                // The tag image:i is parsed back by NotificationAttachmentClickListener to open
                // the gallery at position i.
                imageView.setTag((new StringBuilder("image:")).append(i).toString());
                imageView.setOnClickListener(activity.clickListener);
                ImageView imageborder = new ImageView(activity);
                imageborder.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageborder.setBackgroundColor(Color.WHITE);
                imageborder.setBackgroundResource(R.drawable.image_border);
                // The views are created here but only added to the container when
                // ImageLoadRunnable runs on the handler.
                DetailFidelizacionNotificationActivity.getHandler(activity).post(new ImageLoadRunnable(this, i, imageView, imageborder, borderParams, params));
                i++;
            }

        } else {
            FileLogger.log("No hay imagenes disponibles");
        }
        return;
    }

    private void loadVideos() {
        java.util.List arraylist;
        android.database.Cursor cursor;
        String projection[];
        projection = new String[1];
        projection[0] = "url_video";
        // Each url_video row becomes one tappable icon in the gallery, in cursor order.
        cursor = activity.getContentResolver().query(
                VideosContract.CONTENT_URI,
                projection,
                "id_notification = ?",
                new String[]{
                        DetailFidelizacionNotificationActivity.getNotification(activity).get_id()
                }, null
        );
        FileLogger.log((new StringBuilder("Recuperar los videos de la id ")).append(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()).toString());
        if (cursor != null && cursor.getCount() > 0) {
            arraylist = new java.util.ArrayList();
            while (cursor.moveToNext()) {
                arraylist.add(cursor.getString(cursor.getColumnIndex(projection[0])));
            }
            cursor.close();
        } else {
            arraylist = null;
        }

        // As with images, no rows means no videos flag and no icons.
        if (arraylist != null) {
            FileLogger.log("Hay videos disponibles");
            // The byte cast keeps the OR of the pending state and the videos flag within the
            // byte-typed state.
            DetailFidelizacionNotificationActivity.setPendingState(activity, (byte) (DetailFidelizacionNotificationActivity.getPendingState(activity) | DetailFidelizacionNotificationActivity.getVideosFlag(activity)));
            // Every link icon shares these params: 140 by 110 dp, a 6 dp right margin, vertically
            // centered.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 140), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 110));
            params.setMargins(0, 0, AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 6), 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            String s;
            for (java.util.Iterator iterator = arraylist.iterator(); iterator.hasNext(); ) {
                s = (String) iterator.next();
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // YouTube links keep their original case in the tag; all other links are tagged lower-cased
                String lowerCase = s.toLowerCase();
                // The checks run in order: xls, doc, ppt, pdf, YouTube, Vimeo. A link containing
                // both .pdf and youtube gets the pdf icon and a lower-cased tag.
                if (!lowerCase.contains(".xls") && !lowerCase.contains(".xlsx")) {
                    if (!lowerCase.contains(".doc") && !lowerCase.contains(".docx")) {
                        if (!lowerCase.contains(".ppt") && !lowerCase.contains(".pptx")) {
                            if (lowerCase.contains(".pdf")) {
                                imageView.setImageResource(R.drawable.url_pdf);
                                s = lowerCase;
                            } else if (lowerCase.contains("youtube") || lowerCase.contains("youtu.be")) {
                                // Only this branch leaves s as written, so the id the click
                                // listener cuts from a YouTube link keeps its letter case.
                                imageView.setImageResource(R.drawable.url_youtube);
                            } else if (lowerCase.contains("vimeo")) {
                                imageView.setImageResource(R.drawable.url_vimeo);
                                s = lowerCase;
                            } else {
                                imageView.setImageResource(R.drawable.url_url);
                                s = lowerCase;
                            }
                        } else {
                            imageView.setImageResource(R.drawable.url_ppt);
                            s = lowerCase;
                        }
                    } else {
                        imageView.setImageResource(R.drawable.url_doc);
                        s = lowerCase;
                    }
                } else {
                    imageView.setImageResource(R.drawable.url_xls);
                    s = lowerCase;
                }
                imageView.setClickable(true);
                imageView.setOnClickListener(activity.clickListener);
                // The video: prefix sends taps on this icon down the link branch of
                // NotificationAttachmentClickListener.
                imageView.setTag((new StringBuilder("video:")).append(s).toString());
                // Posting keeps the view insertion on the handler, in the same order the rows were
                // read.
                DetailFidelizacionNotificationActivity.getHandler(activity).post(new VideoViewRunnable(this, imageView, params));
            }

        } else {
            FileLogger.log("NO hay videos disponibles");
        }
        return;
    }

    private void loadLocations() {
        String projection[];
        // Six columns are read per row, each into the matching NotificationLocation setter.
        projection = (new String[]{
                "country", "city", "address", "alias", "latitude", "longitude"
        });
        android.database.Cursor cursor = activity.getContentResolver().query(
                LocationUris.CONTENT_URI,
                projection,
                "id_notification = ?",
                new String[]{
                        DetailFidelizacionNotificationActivity.getNotification(activity).get_id()
                },
                null
        );
        if (cursor != null && cursor.getCount() > 0) {
            FileLogger.log("Hay localizaciones disponibles");
            // A fresh list replaces the activity's locations only when rows exist; with none, the
            // earlier value is left as it was.
            DetailFidelizacionNotificationActivity.setLocations(activity, new java.util.ArrayList());
            while (cursor.moveToNext()) {
                NotificationLocation notificationlocation = new NotificationLocation();
                notificationlocation.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                notificationlocation.setCity(cursor.getString(cursor.getColumnIndex("city")));
                notificationlocation.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                notificationlocation.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                // Latitude and longitude stay as strings, as the cursor returns them.
                notificationlocation.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                notificationlocation.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                DetailFidelizacionNotificationActivity.getLocations(activity).add(notificationlocation);
            }
            cursor.close();
        } else {
            FileLogger.log("NO hay localizaciones disponibles");
        }
        return;
    }

    /**
     * Created by NotificationDetailsRunnable when the notification has a date string, and set to
     * that date when it parses.
     */
    public Calendar calendar;

    final DetailFidelizacionNotificationActivity activity;
    final SimpleDateFormat dateFormat;
}
