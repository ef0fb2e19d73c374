package net.bridario.core.v1.commons.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import unnamed.ImagesContract;
import unnamed.LocationUris;
import unnamed.NotificationContract;
import unnamed.VideosContract;
import unnamed.TimeFormat;
import unnamed.FileLogger;

/**
 * Representa una noticia
 */
public class Notification extends NotificationBase implements Comparable<Notification> {

    private Context mContext;
    private boolean mSelected;

    private String mTag;

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    /**
     * Inserts the parent row first, then its images, videos and locations, and returns the id
     * parsed from the last path segment of the URI the provider returns.
     */
    public long save() {
        ContentResolver resolver = mContext.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("_id", get_id());
        values.put("version", getVersionCode());
        values.put("id_category", getCategory());
        values.put("created_at", System.currentTimeMillis());
        values.put("start_date", getStartDate());
        // The end date is requested in milliseconds. The cast to Long picks the
        // ContentValues.put(String, Long) overload.
        values.put("end_date", (Long) getEndDate(TimeFormat.MILISECONDS));
        values.put("title", getTitle());
        values.put("description", getDescription());
        // A saved notification always starts as new. markAsRead() later sets is_new to 0.
        values.put("is_new", 1);
        values.put("dateCalendar", getDateCalendar());

        Uri result = resolver.insert(NotificationContract.CONTENT_URI, values);

        //Log el insert
        long id = Long.parseLong(result.getLastPathSegment());
        FileLogger.log("Registro insertado en la tabla tbl_notifications con id " + id);

        //Si se inserta correctamente el item, se guardan las imágenes, videos y ubicaciones
        if (id != -1) {
            saveImages(resolver);
            saveVideos(resolver);
            saveLocations(resolver);
        }

        return id;
    }

    /**
     * Método utilizado para guardar la lista de imágenes de esta noticia
     *
     * @param resolver ContentProvider delegado
     */
    private void saveImages(ContentResolver resolver) {
        List<String> imageURIs = getURIImages();
        // A null or empty list inserts nothing and leaves cover_image as it was.
        if (imageURIs != null && imageURIs.size() > 0) {
            String coverImage = null;
            for (int i = 0; i < imageURIs.size(); i++) {
                String imageURI = imageURIs.get(i);
                // The last URI in the list becomes the cover image, so with a single image that
                // image is the cover.
                if (i == imageURIs.size() - 1) coverImage = imageURI;

                ContentValues values = new ContentValues();
                values.put("id_notification", get_id());
                values.put("image_url", imageURI);

                Uri result = resolver.insert(ImagesContract.CONTENT_URI, values);
                FileLogger.log("Registro insertado en la tabla tbl_images con id " + result.getLastPathSegment() + ": " + imageURI);
            }
            // The cover is written in a separate update once every image row exists. It goes
            // through mContext's resolver rather than the one passed in, so a context must already
            // be set.
            if(coverImage != null) updateCoverImage(coverImage);
        }
    }

    /**
     * Método utilizado para guardar la lista de videos de esta noticia
     *
     * @param resolver ContentProvider delegado
     */
    private void saveVideos(ContentResolver resolver) {
        List<String> videos = getVideos();
        if (videos != null) {
            for (String url : videos) {
                ContentValues values = new ContentValues();
                values.put("id_notification", get_id());
                values.put("url_video", url);

                Uri result = resolver.insert(VideosContract.CONTENT_URI, values);
                FileLogger.log("Registro insertado en la tabla tbl_videos con id " + result.getLastPathSegment());
            }
        }
    }

    /**
     * Método utilizado para guardar la lista de ubicaciones de esta noticia
     *
     * @param resolver ContentProvider delegado
     */
    private void saveLocations(ContentResolver resolver) {
        List<NotificationLocation> locations = getLocations();
        if (locations != null) {
            for (NotificationLocation location : locations) {
                ContentValues values = new ContentValues();
                values.put("id_notification", get_id());
                values.put("country", location.getCountry());
                values.put("city", location.getCity());
                values.put("address", location.getAddress());
                values.put("alias", location.getAlias());
                values.put("latitude", location.getLatitude());
                values.put("longitude", location.getLongitude());

                Uri result = resolver.insert(LocationUris.CONTENT_URI, values);
                FileLogger.log("Registro insertado en la tabla tbl_locations con id " + result.getLastPathSegment());

            }
        }
    }

    /**
     * Método utilizado para actualizar el campo cover_image de esta notificación
     *
     * @param coverImage la URL de la cover image
     */
    private void updateCoverImage(String coverImage) {
        // get_id() must parse as a long here and in every other row URI in this class, or
        // Long.parseLong throws NumberFormatException.
        Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(get_id()));
        ContentValues values = new ContentValues();
        values.put("cover_image", coverImage);
        mContext.getContentResolver().update(uri, values, null, null);
    }

    public boolean delete() {
        // delete, markAsRead, update and alreadyExist all require setContext(Context) to have been
        // called first.
        if (mContext == null)
            throw new IllegalStateException("Antes de invocar al metodo debe asociar un contexto " +
                    "a la instancia de " + Notification.class.getSimpleName() + " a traves del metodo setContext(Context)");
        Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(get_id()));
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Método utilizado para marcar como leida a una notificacion
     *
     * @return true si pudo marcar como leida. Caso contrario false
     */
    public boolean markAsRead() {
        if (mContext == null)
            throw new IllegalStateException("Antes de invocar al metodo debe asociar un contexto " +
                    "a la instancia de " + Notification.class.getSimpleName() + " a traves del metodo setContext(Context)");
        Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(get_id()));
        ContentValues values = new ContentValues();
        values.put("is_new", 0);
        return mContext.getContentResolver().update(uri, values, null, null) > 0;
    }

    public Object read() {
        throw new UnsupportedOperationException("Metodo no implementado");
    }

    public boolean update() {

        if (mContext == null)
            throw new IllegalStateException("Antes de invocar al metodo debe asociar un contexto " +
                    "a la instancia de " + Notification.class.getSimpleName() + " a traves del metodo setContext(Context)");

        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(get_id()));

        ContentValues values = new ContentValues();
        values.put("version", getVersionCode());
        values.put("id_category", getCategory());
        values.put("created_at", System.currentTimeMillis());
        values.put("start_date", getStartDate());
        values.put("end_date", (Long) getEndDate(TimeFormat.MILISECONDS));
        values.put("title", getTitle());
        values.put("description", getDescription());
        values.put("cover_image", getCoverImage());
        // Unlike save(), update keeps the model's own is_new flag instead of forcing it to 1.
        values.put("is_new", isNew() ? 1 : 0);
        values.put("dateCalendar", getDateCalendar());

        // rows counts only the parent row, so the returned flag says nothing about the child rows
        // below.
        int rows = resolver.update(uri, values, null, null);

        //Borro los subregistros para luego actualizarlos
        resolver.delete(ImagesContract.CONTENT_URI, "id_notification = ?", new String[]{get_id()});
        resolver.delete(VideosContract.CONTENT_URI, "id_notification = ?", new String[]{get_id()});
        resolver.delete(LocationUris.CONTENT_URI, "id_notification = ?", new String[]{get_id()});

        //Vuelvo a insertar los subregistros
        saveImages(mContext.getContentResolver());
        saveVideos(mContext.getContentResolver());
        saveLocations(mContext.getContentResolver());

        FileLogger.log("Registro actualizado: " + (rows > 0));
        return rows > 0;
    }

    public boolean alreadyExist() {
        if (mContext == null)
            throw new IllegalStateException("Antes de invocar al metodo debe asociar un contexto " +
                    "a la instancia de " + Notification.class.getSimpleName() + " a traves del metodo setContext(Context)");

        // Only _id is projected. The notification exists when the cursor is non-null and has at
        // least one row.
        String[] projection = {"_id"};
        Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(get_id()));
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);

        boolean exist = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        return exist;
    }

    @Override
    public String toString() {
        return getTitle().toLowerCase();
    }

    /**
     * Metodo utilizado para comparar dos noticias. Se utiliza la fecha de creacion, de la
     * mas reciente a la mas antigua.
     *
     * @param another La notificacion que se compara
     * @return un valor positivo si la otra noticia es mas reciente que esta, negativo si es mas
     * antigua y 0 si tienen la misma fecha de creacion.
     */
    @Override
    public int compareTo(Notification another) {
        // The newer notification sorts first. For example, if this was created at 1000 and another
        // at 3000, the result is positive, so this sorts after another.
        long difference = another.getCreationDate() - getCreationDate();
        return difference > 0 ? 1 : (difference < 0 ? -1 : 0);
    }
}
