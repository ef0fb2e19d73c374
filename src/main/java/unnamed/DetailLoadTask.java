/*
 * Loads one notification's detail screen as an AsyncTask. onPreExecute resets the activity's state
 * flags, clears old gallery views and shows progress. doInBackground checks that the notification
 * row still exists, marks it read if new, then gathers videos, images and locations from their
 * providers, posting every view change to the activity's handler. onPostExecute either returns to
 * MainActivity when the row is gone, or picks which media frames to show from the state flags and
 * fades the content in. The state byte, image list and locations live in the activity and are
 * reached through its static accessors.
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
import android.widget.LinearLayout.LayoutParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.m3.ui.DetailNotificationActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

/**
 * A result of true means the notification row was found and its media was queued. False sends the
 * user back to the main screen.
 */
public final class DetailLoadTask extends AsyncTask<Void, Void, Boolean> {
    final DetailNotificationActivity activity;

    Calendar date;
    /**
     * The pattern gives a two-digit day, the locale's abbreviated month name and a four-digit
     * year.
     */
    final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd MMM yyyy");

    /**
     * This runs off the UI thread, so widget changes are posted to the activity's handler. The
     * notification id is a String holding a long, parsed here to build the row URI.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // 1.- Verificar si aun existe la noticia en el sistema.
        Uri uri =
                ContentUris.withAppendedId(
                        NotificationContract.CONTENT_URI,
                        Long.parseLong(DetailNotificationActivity.getNotification(activity).get_id()));
        // Only the _id column is requested, because this query just checks that the row exists.
        Cursor cursor =
                activity
                        .getContentResolver()
                        .query(uri, new String[] {
                                "_id"
                        }, null, null, null);
        // A null cursor and zero rows both count as the notification having been deleted.
        boolean exists = ((cursor != null) && (cursor.getCount() > 0));
        cursor.close();
        if (exists) {
            // 2.- Verificar si es nueva o no para marcarla como leida y en caso
            // de ser nueva cancelar la notificacion.
            if (DetailNotificationActivity.getNotification(activity).isNew()) {
                FileLogger.log("NUEVA NOTIFICACION. Marcarla como leida");
                // Marcar la notificacion como leida.
                ContentValues values = new ContentValues();
                // Writing 0 to is_new records the notification as read in the provider.
                values.put("is_new", 0);
                // The update targets the collection URI filtered by _id. The cancel after it uses
                // the same id parsed as an int, so it removes the status-bar entry only if that
                // entry was posted under the row id.
                DetailNotificationActivity.getContext(activity).getContentResolver()
                        .update(NotificationContract.CONTENT_URI,
                                values,
                                "_id = ?",
                                new String[] {
                                    DetailNotificationActivity.getNotification(activity).get_id()
                                });
                // Eliminar la notificacion de la barra de estado.
                ((NotificationManager) activity.getSystemService(
                        Context.NOTIFICATION_SERVICE)).cancel(
                                Integer.valueOf(DetailNotificationActivity.getNotification(activity)
                                        .get_id()));
            } else {
                FileLogger.log("NO ES nueva notificacion");
            }
            // 3.- Actualizar la vista en el hilo principal.
            DetailNotificationActivity.getHandler(activity).post(new NotificationHeaderUpdater(this));
            // 4.- Recuperar los videos de la notificación si los hay.
            loadVideos();
            // 5.- Recuperar las imagenes de la notificación si los hay.
            // The single image and the frames are views: they are set on the UI thread
            DetailNotificationActivity.getHandler(activity).post(this::loadImages);
            // 6.- Recuperar las localizaciones de la notificacion.
            loadLocations();
            // Handler posts made above may still be pending when true is returned; their views
            // appear as the handler runs them.
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result) {
            // La notificacion ya no existe: retornar a la MainActivity.
            Intent intent = new Intent(DetailNotificationActivity.getContext(activity), MainActivity.class);
            // CLEAR_TOP removes activities stacked above an existing MainActivity instead of
            // adding another one on top, and endActivity then closes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            DetailNotificationActivity.endActivity(activity);
        } else {
            // If the state still equals the default set in onPreExecute, neither loadVideos nor
            // loadImages ORed in a flag, so the auxiliary frame replaces the media frame and
            // single image. Any added flag shows the media frame.
            if (DetailNotificationActivity.getCurrentState(activity) == DetailNotificationActivity.getStatusDefault(activity)) {
                DetailNotificationActivity.getMediaFrame(activity).setVisibility(View.GONE);
                DetailNotificationActivity.getAuxMediaFrame(activity).setVisibility(View.VISIBLE);
                DetailNotificationActivity.getSingleImage(activity).setVisibility(View.GONE);
            } else {
                DetailNotificationActivity.getMediaFrame(activity).setVisibility(View.VISIBLE);
            }
            // Ocultar el loading y mostrar el contenido con efecto fade in.
            DetailNotificationActivity.getProgressView(activity).setVisibility(View.INVISIBLE);
            // The progress view goes INVISIBLE, keeping its space, while the container fades in.
            Animation fadeIn =
                    AnimationUtils.loadAnimation(activity,
                            android.R.anim.fade_in);
            fadeIn.setAnimationListener(new FadeInListener(this));
            DetailNotificationActivity.getViewContainer(activity).startAnimation(fadeIn);
            // The container is made visible right after the fade starts, because onPreExecute set
            // it to GONE.
            DetailNotificationActivity.getViewContainer(activity).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The load steps only OR flags into the state, so resetting to the default here keeps
        // flags from an earlier run from carrying over.
        DetailNotificationActivity.setCurrentState(activity, DetailNotificationActivity.getStatusDefault(activity));
        // Limpiar el contenedor en caso existan imágenes o videos antiguos.
        DetailNotificationActivity.getGalleryContainer(activity).removeAllViews();
        // Ocultar el contenido y mostrar el loading.
        DetailNotificationActivity.getViewContainer(activity).setVisibility(View.GONE);
        DetailNotificationActivity.getProgressView(activity).setVisibility(View.VISIBLE);
    }

    /**
     * Genera el Diseño Grafico para las miniaturas de las imágenes.
     */
    private void loadImages() {
        String[] projection = {
                "image_url"
        };
        // Rows come newest id first (_id desc), and that order becomes the index order used by the
        // image tags and the gallery list.
        Cursor cursor =
                activity
                        .getContentResolver()
                        .query(ImagesContract.CONTENT_URI, projection,
                                "id_notification = ?",
                                new String[] {
                                    DetailNotificationActivity.getNotification(activity).get_id()
                                }, "_id desc");
        FileLogger.log("Recuperar las imagenes de la id "
                + DetailNotificationActivity.getNotification(activity).get_id());
        // The list stays null when there are no rows; null, not an empty list, marks the no-image
        // case below.
        ArrayList<String> images = null;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            images = new ArrayList<String>();
            while (cursor.moveToNext()) {
                images.add(cursor.getString(cursor
                        .getColumnIndex(projection[0])));
            }
            cursor.close();
        }
        // The list is stored on the activity because the click handling reads this same list to
        // open the gallery.
        DetailNotificationActivity.setImageUrls(activity, images);
        if (DetailNotificationActivity.getImageUrls(activity) != null) {
            FileLogger.log("Hay imagenes disponibles");
            // ORs the active flag into the state byte that onPostExecute compares with the
            // default.
            DetailNotificationActivity.setCurrentState(activity, (byte) (DetailNotificationActivity
                    .getCurrentState(activity) | DetailNotificationActivity.getStatusActive(activity)));
            // A single image reuses the activity's fixed single image view with the tag "image:0".
            // Two or more images hide that view and get new thumbnails.
            if (DetailNotificationActivity.getImageUrls(activity).size() == 1) {
                DetailNotificationActivity.getMediaFrame(activity).setVisibility(View.GONE);
                DetailNotificationActivity.getSingleImage(activity).setScaleType(ScaleType.CENTER_CROP);
                DetailNotificationActivity.getSingleImage(activity).setClickable(true);
                DetailNotificationActivity.getSingleImage(activity).setTag("image:0");
                DetailNotificationActivity.getSingleImage(activity).setOnClickListener(activity.clickListener);
                // Further work on the single image is posted to the handler as ImageLoadRunnable2.
                DetailNotificationActivity.getHandler(activity).post(new ImageLoadRunnable2(this));
            } else {
                DetailNotificationActivity.getSingleImage(activity).setVisibility(View.GONE);
                // The thumbnail size is 150x130 dp, converted to pixels for the current screen.
                LayoutParams params =
                        new LayoutParams(AppUtils.dpToPx(DetailNotificationActivity.getContext(activity),
                                150), AppUtils.dpToPx(DetailNotificationActivity.getContext(activity),
                                130));
                // The border size is 160x140 dp, 10 dp larger than the thumbnail in each
                // direction.
                LayoutParams bParams =
                        new LayoutParams(AppUtils.dpToPx(DetailNotificationActivity.getContext(activity),
                                160), AppUtils.dpToPx(DetailNotificationActivity.getContext(activity),
                                140));
                // The margins are left -164 dp, top 5 dp, right 9 dp and bottom 0. The negative
                // left margin pulls the thumbnail 164 dp left of where the layout would place it.
                params.setMargins(AppUtils.dpToPx(DetailNotificationActivity.getContext(activity),
                        -164), AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 5),
                        AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 9), 0);
                bParams.setMargins(0, 0, AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 9),
                        0);
                // Each index i becomes the tag "image:i", so tapping the third thumbnail sends
                // position 2 to the gallery. The same two LayoutParams objects are shared by every
                // item.
                for (int i = 0; i < DetailNotificationActivity.getImageUrls(activity).size(); i++) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setScaleType(ScaleType.CENTER_CROP);
                    imageView.setClickable(true);
                    imageView.setTag("image:" + i);
                    imageView.setOnClickListener(activity.clickListener);
                    ImageView borderImage = new ImageView(activity);
                    borderImage.setScaleType(ScaleType.CENTER_CROP);
                    borderImage.setBackgroundColor(Color.WHITE);
                    borderImage.setBackgroundResource(R.drawable.image_border);
                    // The thumbnail, its border and both params are handed together to
                    // ImageItemRunnable, posted once per image.
                    DetailNotificationActivity.getHandler(activity).post(new ImageItemRunnable(this, i, imageView, borderImage, bParams,
                            params));
                }
            }
        } else {
            FileLogger.log("No hay imagenes disponibles");
        }
    }

    private void loadVideos() {
        String[] projection = {
                "url_video"
        };
        // No sort order is given, so rows come in the provider's default order; each row becomes
        // one tappable thumbnail.
        Cursor cursor =
                activity
                        .getContentResolver()
                        .query(VideosContract.CONTENT_URI, projection,
                                "id_notification = ?",
                                new String[] {
                                    DetailNotificationActivity.getNotification(activity).get_id()
                                }, null);
        FileLogger.log("Recuperar los videos de la id "
                + DetailNotificationActivity.getNotification(activity).get_id());
        // The list stays null, not empty, when there are no videos, and that skips the block
        // below.
        List<String> urlVideos = null;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            urlVideos = new ArrayList<String>();
            while (cursor.moveToNext()) {
                urlVideos.add(cursor.getString(cursor
                        .getColumnIndex(projection[0])));
            }
            cursor.close();
        }
        if (urlVideos != null) {
            FileLogger.log("Hay videos disponibles");
            // ORs the video flag into the state, which makes onPostExecute show the media frame.
            DetailNotificationActivity.setCurrentState(activity, (byte) (DetailNotificationActivity
                    .getCurrentState(activity) | DetailNotificationActivity.getStatusVideo(activity)));
            // Creamos los parámetros que usaremos para agregar las
            // miniaturas.
            LayoutParams params =
                    new LayoutParams(AppUtils.dpToPx(DetailNotificationActivity.getContext(activity),
                            140), AppUtils.dpToPx(DetailNotificationActivity.getContext(activity),
                            110));
            // Thumbnails are 140x110 dp with a 6 dp gap on the right and are centered vertically;
            // one params object serves every thumbnail.
            params.setMargins(0, 0,
                    AppUtils.dpToPx(DetailNotificationActivity.getContext(activity), 6), 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            for (String url : urlVideos) {
                // El tag no solo identifica al Thumbnail, sino que tambiém
                // identificara el click.
                ImageView video = new ImageView(activity);
                video.setScaleType(ScaleType.FIT_CENTER);
                String realUrl = url.toLowerCase();
                // The tests run in order and the first match wins: "report.docx" matches ".doc",
                // and a link holding both ".pdf" and "youtube" gets the PDF icon.
                if (realUrl.contains(".xls") || realUrl.contains(".xlsx")) {
                    video.setImageResource(R.drawable.url_xls);
                    // Every type stores the original-case URL in its tag; only the tests above use
                    // the lowercased copy.
                } else {
                    if (realUrl.contains(".doc") || realUrl.contains(".docx")) {
                        video.setImageResource(R.drawable.url_doc);
                    } else {
                        if (realUrl.contains(".ppt") || realUrl.contains(".pptx")) {
                            video.setImageResource(R.drawable.url_ppt);
                        } else {
                            if (realUrl.contains(".pdf")) {
                                video.setImageResource(R.drawable.url_pdf);
                            } else {
                                // Both YouTube hosts get the same icon; the click listener later
                                // parses the watch or youtu.be form from the tag.
                                if (realUrl.contains("youtube") || realUrl.contains("youtu.be")) {
                                    // Se conserva la url original para el id del video.
                                    video.setImageResource(R.drawable.url_youtube);
                                } else {
                                    if (realUrl.contains("vimeo")) {
                                        video.setImageResource(R.drawable.url_vimeo);
                                    } else {
                                        // Para cualquier otro tipo de url.
                                        video.setImageResource(R.drawable.url_url);
                                    }
                                }
                            }
                        }
                    }
                }
                video.setClickable(true);
                video.setOnClickListener(activity.clickListener);
                // Este tag se usara para recuperar el video.
                video.setTag("video:" + url);
                // The view is built off the UI thread and handed to ViewAdder with its params
                // through the handler.
                DetailNotificationActivity.getHandler(activity).post(new ViewAdder(this, video, params));
            }
        } else {
            FileLogger.log("NO hay videos disponibles");
        }
    }

    /**
     * Obtiene las localizaciones y las registra en la lista de la actividad.
     */
    private void loadLocations() {
        // These are the column names. Each value is read by name through getColumnIndex, and
        // latitude and longitude are kept as Strings.
        String[] projection = {
                "country",
                "city",
                "address",
                "alias",
                "latitude",
                "longitude"
        };
        Cursor cursor =
                activity
                        .getContentResolver()
                        .query(
                                LocationUris.CONTENT_URI,
                                projection,
                                "id_notification = ?",
                                new String[] {
                                    DetailNotificationActivity.getNotification(activity).get_id()
                                }, null);
        // A fresh list replaces the activity's locations only when rows exist; with no rows, the
        // activity's current list is left as it is.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            FileLogger.log("Hay localizaciones disponibles");
            DetailNotificationActivity.setLocations(activity, new ArrayList<NotificationLocation>());
            NotificationLocation location;
            while (cursor.moveToNext()) {
                location = new NotificationLocation();
                location.setCountry(cursor.getString(cursor
                        .getColumnIndex(projection[0])));
                location.setCity(cursor.getString(cursor
                        .getColumnIndex(projection[1])));
                location.setAddress(cursor.getString(cursor
                        .getColumnIndex(projection[2])));
                location.setAlias(cursor.getString(cursor
                        .getColumnIndex(projection[3])));
                location.setLatitude(cursor.getString(cursor
                        .getColumnIndex(projection[4])));
                location.setLongitude(cursor.getString(cursor
                        .getColumnIndex(projection[5])));
                // Locations are appended in cursor order, since the query gives no sort.
                DetailNotificationActivity.getLocations(activity).add(location);
            }
            cursor.close();
        } else {
            FileLogger.log("NO hay localizaciones disponibles");
        }
    }

    public DetailLoadTask(DetailNotificationActivity activity) {
        this.activity = activity;
    }
}
