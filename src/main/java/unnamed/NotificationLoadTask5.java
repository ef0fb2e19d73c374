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
import java.util.List;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Cargar la notificacion en un hilo separado
 *
 */
public final class NotificationLoadTask5 extends AsyncTask<Void, Void, Boolean> {

    /** Variables globales del task */
    final DetailFidelizacionNotificationActivity activity;
    /**
     * Day with two digits, month name abbreviated in the default locale, and a four-digit year.
     * NotificationInfoUpdater reads it through the task.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    /**
     * Set by NotificationInfoUpdater only when a date is parsed and shown.
     */
    Calendar date;

    public NotificationLoadTask5(DetailFidelizacionNotificationActivity parent) {
        activity = parent;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        /** Reinicio del estado de las imagenes, videos y galeria */
        DetailFidelizacionNotificationActivity.setDialogState(activity, DetailFidelizacionNotificationActivity.getMode(activity));
        /** Remover los views de la galeria */
        DetailFidelizacionNotificationActivity.getGalleryContainer(activity).removeAllViews();
        /** Quitamos visibilidad al container del dialog e iniciamos la barra de progreso */
        DetailFidelizacionNotificationActivity.getViewContainer(activity).setVisibility(View.GONE);
        // Content stays hidden until onPostExecute fades it in.
        DetailFidelizacionNotificationActivity.getProgressView(activity).setVisibility(View.VISIBLE);
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        // Stays false when the notification row no longer exists, which makes onPostExecute go
        // back to MainActivity and close this screen.
        boolean result = false;
        /** Comprobar si todavia sigue existiendo la notificacion en la base de datos */
        Uri notificationUri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()));
        Cursor notificationCursor=activity.getContentResolver().query(notificationUri, new String[]{"_id"},null, null, null);
        // Only existence matters here, so only _id is projected.
        boolean b =(notificationCursor != null && notificationCursor.getCount() > 0);
        notificationCursor.close();
        if (b) {
            /** Marcamos la notificacion como leida si fuera nueva */
            if (DetailFidelizacionNotificationActivity.getNotification(activity).isNew()) {
                FileLogger.log("NUEVA NOTIFICACION. Marcarla como leida");
                ContentValues values = new ContentValues();
                values.put("is_new", 0);
                // Clears is_new for this row and cancels the status bar notification posted under
                // the same numeric id.
                DetailFidelizacionNotificationActivity.getContext(activity).getContentResolver().update(NotificationContract.CONTENT_URI, values, "_id = ?", new String[]{DetailFidelizacionNotificationActivity.getNotification(activity).get_id()});
                ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.valueOf(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()));
            } else {
                FileLogger.log("NO ES nueva notificacion");
            }
            /** Cargar la info sobre un handler */
            DetailFidelizacionNotificationActivity.getHandler(activity).post(new NotificationInfoUpdater(this));
            //Se cargan los videos, imagenes y localizaciones en pantalla
            loadVideos();
            // Videos are loaded before images, so their thumbnails are posted to the handler first
            // and come first in the gallery container. The single image and the frames are views:
            // they are set on the UI thread.
            DetailFidelizacionNotificationActivity.getHandler(activity).post(this::loadImages);
            loadLocations();
            // True even when no media or locations were found; only a missing row gives false.
            result = true;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (result.booleanValue()) {
            /** Comprobamos si hay contenido multimedia que mostrar */
            if (DetailFidelizacionNotificationActivity.getDialogState(activity) == DetailFidelizacionNotificationActivity.getMode(activity)) {
                /** Sin contenido multimedia mostrar la vista alternativa */
                DetailFidelizacionNotificationActivity.getMediaFrame(activity).setVisibility(View.GONE);
                // No loader changed the state, so the media frame is swapped for the no-media
                // frame.
                DetailFidelizacionNotificationActivity.getAuxNoMediaFrame(activity).setVisibility(View.VISIBLE);
                DetailFidelizacionNotificationActivity.getSingleImage(activity).setVisibility(View.GONE);
            } else {
                DetailFidelizacionNotificationActivity.getMediaFrame(activity).setVisibility(View.VISIBLE);
            }
            /** Quitar progressbar y hacer aparecer progresivamente el contenido */
            DetailFidelizacionNotificationActivity.getProgressView(activity).setVisibility(View.INVISIBLE);
            Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            anim.setAnimationListener(new FadeAnimationListener(this));
            DetailFidelizacionNotificationActivity.getViewContainer(activity).startAnimation(anim);
            DetailFidelizacionNotificationActivity.getViewContainer(activity).setVisibility(View.VISIBLE);
        } else {
            /** En caso de error cerrar actividad */
            Intent i = new Intent(DetailFidelizacionNotificationActivity.getContext(activity), MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity and drops the activities above it, and
            // then this activity closes itself.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
            DetailFidelizacionNotificationActivity.closeActivity(activity);
        }
    }

    /** Cargar las imagenes desde la base de datos y preparar sus vistas */
    private void loadImages() {
        ArrayList<String> list;
        Cursor cursor;
        String[] projection = new String[]{"image_url"};
        // Newest first by _id. Index N of this list is what the "image:N" tags and the gallery
        // position refer to.
        cursor = activity.getContentResolver().query(ImagesContract.CONTENT_URI, projection, "id_notification = ?", new String[]{DetailFidelizacionNotificationActivity.getNotification(activity).get_id()}, "_id desc");
        FileLogger.log("Recuperar las imagenes de la id " + DetailFidelizacionNotificationActivity.getNotification(activity).get_id());
        /** Se comprueba si hay imagenes en la base de datos */
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<String>();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex(projection[0])));
            }
            cursor.close();
        } else {
            // With no rows the list is stored as null, not empty, and the null check below depends
            // on that.
            list = null;
        }
        DetailFidelizacionNotificationActivity.setItemList(activity, list);
        /** Comprobando si hay al menos una imagen */
        if (DetailFidelizacionNotificationActivity.getItemList(activity) != null) {
            FileLogger.log("Hay imagenes disponibles");
            /** Establecer como estado de imagenes realizado */
            DetailFidelizacionNotificationActivity.setDialogState(activity, (byte)(DetailFidelizacionNotificationActivity.getDialogState(activity) | DetailFidelizacionNotificationActivity.getStatusActive(activity)));
            /** Verificar si es una sola imagen */
            if (DetailFidelizacionNotificationActivity.getItemList(activity).size() == 1) {
                /** Utilizar la unica imagen disponible */
                DetailFidelizacionNotificationActivity.getMediaFrame(activity).setVisibility(View.GONE);
                // A single image uses its dedicated view instead of the gallery. Its "image:0" tag
                // opens the gallery at position 0.
                DetailFidelizacionNotificationActivity.getSingleImage(activity).setScaleType(ImageView.ScaleType.CENTER_CROP);
                DetailFidelizacionNotificationActivity.getSingleImage(activity).setClickable(true);
                DetailFidelizacionNotificationActivity.getSingleImage(activity).setTag("image:0");
                DetailFidelizacionNotificationActivity.getSingleImage(activity).setOnClickListener(activity.clickListener);
                /** Cargar la imagen a traves del handler */
                DetailFidelizacionNotificationActivity.getHandler(activity).post(new SingleImageLoader(this));
            } else {
                DetailFidelizacionNotificationActivity.getSingleImage(activity).setVisibility(View.GONE);
                /** Caso contrario crear las previews */
                LayoutParams layoutParamsThumb = new LayoutParams(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 150), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 130));
                LayoutParams layoutParamsBack = new LayoutParams(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 160), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 140));
                // Worked layout: the backing takes 160 + 9 = 169 dp. The thumbnail's -164 dp left
                // margin starts it 5 dp inside the backing, and its 150 dp width plus 5 dp top
                // inset leave a 5 dp border on each side.
                layoutParamsThumb.setMargins(AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), -164), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity),5), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity),9), 0);
                layoutParamsBack.setMargins(0, 0, AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity),9), 0);
                for (int i = 0; i < DetailFidelizacionNotificationActivity.getItemList(activity).size(); i++) {
                    ImageView imagePreview = new ImageView(activity);
                    imagePreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imagePreview.setClickable(true);
                    imagePreview.setTag("image:" + i);
                    imagePreview.setOnClickListener(activity.clickListener);
                    /** Vista de fondo (blanca) para el borde de la preview */
                    ImageView backAux = new ImageView(activity);
                    backAux.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    backAux.setBackgroundColor(Color.WHITE);
                    backAux.setBackgroundResource(R.drawable.image_border);
                    // Loading and attaching happen on the handler. i selects the matching list
                    // entry when the runnable runs.
                    DetailFidelizacionNotificationActivity.getHandler(activity).post(new ThumbnailLoader(this, i, imagePreview, backAux, layoutParamsBack, layoutParamsThumb));
                }
            }
        } else {
            FileLogger.log("No hay imagenes disponibles");
        }
    }

    /** Cargar videos en el container de la galeria */
    private void loadVideos() {
        List<String> paths = null;
        String projection[] = new String[]{"url_video"};
        // No sort order is given, so video thumbnails follow the provider's default order.
        Cursor cursor = this.activity.getContentResolver().query(VideosContract.CONTENT_URI, projection, "id_notification = ?", new String[]{DetailFidelizacionNotificationActivity.getNotification(this.activity).get_id()}, null);
        FileLogger.log("Recuperar los videos de la id " + DetailFidelizacionNotificationActivity.getNotification(this.activity).get_id());
        /** Comprobando si hay pathes en la BDD */
        if (cursor != null && cursor.getCount() > 0) {
            paths = new ArrayList<String>();
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(cursor.getColumnIndex(projection[0])));
            }
            cursor.close();
        }
        /** Verificar si hay al menos un pathe */
        if (paths != null) {
            FileLogger.log("Hay videos disponibles");
            /** Establecer estado de videos como realizado */
            DetailFidelizacionNotificationActivity.setDialogState(activity, (byte)(DetailFidelizacionNotificationActivity.getDialogState(activity) | DetailFidelizacionNotificationActivity.getStatusDone(activity)));
            /** Generar el LayoutParams para el thumbnail de video */
            LayoutParams vidThumbLayoutParams = new LayoutParams(
                    AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 140), AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 110));
            // One LayoutParams object, 140x110 dp with a 6 dp right gap, is shared by every video
            // thumbnail.
            vidThumbLayoutParams.setMargins(0, 0, AppUtils.dpToPx(DetailFidelizacionNotificationActivity.getContext(activity), 6), 0);
            vidThumbLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            /** Generar los views con los thumbnails */
            for (String path : paths) {
                /** Establecer el scaletype para el thumbnail siempre como FIT_CENTER */
                ImageView vidThumbView = new ImageView(activity);
                vidThumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                /** Establecer thumbnail basado en el tipo de archivo (extension); los enlaces de youtube conservan las mayusculas */
                String lowerPath = path.toLowerCase();
                // Checks are substring tests and the first match wins. For example "a.xlsx"
                // matches the xls branch, and a link containing ".pdf" is labelled pdf even if it
                // is a YouTube link.
                if ((lowerPath.contains(".xls")) || (lowerPath.contains(".xlsx"))) {
                    vidThumbView.setImageResource(R.drawable.url_xls);
                    path = lowerPath;
                } else if ((lowerPath.contains(".doc")) || (lowerPath.contains(".docx"))) {
                    vidThumbView.setImageResource(R.drawable.url_doc);
                    path = lowerPath;
                } else if ((lowerPath.contains(".ppt")) || (lowerPath.contains(".pptx"))) {
                    vidThumbView.setImageResource(R.drawable.url_ppt);
                    path = lowerPath;
                } else if (lowerPath.contains(".pdf")) {
                    vidThumbView.setImageResource(R.drawable.url_pdf);
                    path = lowerPath;
                } else if ((lowerPath.contains("youtube"))  || (lowerPath.contains("youtu.be"))) {
                    // The path is not lowercased here because YouTube ids are case-sensitive.
                    vidThumbView.setImageResource(R.drawable.url_youtube);
                } else if (lowerPath.contains("vimeo")) {
                    vidThumbView.setImageResource(R.drawable.url_vimeo);
                    path = lowerPath;
                } else {
                    vidThumbView.setImageResource(R.drawable.url_url);
                    path = lowerPath;
                }
                vidThumbView.setClickable(true);
                vidThumbView.setOnClickListener(activity.clickListener);
                // "video:<url>" is split at its first colon by AttachmentClickListener.
                vidThumbView.setTag("video:" + path);
                /** Agregar la vista a la galeria a traves del handler */
                DetailFidelizacionNotificationActivity.getHandler(activity).post(new VideoViewAdder2(this, vidThumbView, vidThumbLayoutParams));
            }
        } else {
            FileLogger.log("NO hay videos disponibles");
        }
    }

    /** Cargar las localizaciones desde la base de datos */
    private void loadLocations() {
        Cursor cursor;
        String[] projection = new String[] { "country", "city", "address", "alias", "latitude", "longitude" };
        // The locations list is only replaced when rows exist. With no rows, any list set earlier
        // is kept.
        cursor = activity.getContentResolver().query(LocationUris.CONTENT_URI, projection, "id_notification = ?", new String[]{DetailFidelizacionNotificationActivity.getNotification(activity).get_id()}, null);
        /** comprobando si hay localizaciones en la base de datos */
        if (cursor != null && cursor.getCount() > 0) {
            FileLogger.log("Hay localizaciones disponibles");
            DetailFidelizacionNotificationActivity.setLocations(activity, new ArrayList<NotificationLocation>());
            while (cursor.moveToNext()) {
                NotificationLocation notificationLocation = new NotificationLocation();
                notificationLocation.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                notificationLocation.setCity(cursor.getString(cursor.getColumnIndex("city")));
                notificationLocation.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                notificationLocation.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                // Latitude and longitude are read as strings.
                notificationLocation.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                notificationLocation.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                DetailFidelizacionNotificationActivity.getLocations(activity).add(notificationLocation);
            }
            cursor.close();
        } else {
            FileLogger.log("NO hay localizaciones disponibles");
        }
    }

}
