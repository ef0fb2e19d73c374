/*
 * Persists an alert and its child images, videos and locations through a ContentResolver. The
 * alert row is stored first, then one row per child, each keyed by the alert's id in id_alert. A
 * Context must be given through setContext before any database method runs; update, delete,
 * markAsRead and alreadyExist throw IllegalStateException when it is missing. update rewrites the
 * alert row, deletes every child row carrying that id and re-inserts them from the current lists,
 * so children are replaced rather than merged. Each insert is logged with the id taken from the
 * last path segment of the returned URI.
 */
package net.bridario.core.v2.geomarketing;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import unnamed.AlertImageProvider;
import unnamed.AlertLocationProvider;
import unnamed.AlertVideosContract;
import unnamed.AlertsContract;
import unnamed.FileLogger;

public class Alert extends AlertBase{
	/**
	 * Used only to obtain the ContentResolver; it must be set before any method that touches the
	 * database.
	 */
	private Context mContext;
	private String mTag;
	private boolean mSelected;
	
	public void setContext(Context context){
		mContext = context;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}
	
	/**
	 * Inserts a new alert row, then its children, and returns the id parsed from the last segment
	 * of the URI that insert returns; for example, a URI ending in "/17" yields 17. Children are
	 * written only when that id is not -1.
	 */
	public long save(){
	    ContentResolver cr = mContext.getContentResolver();
	    Uri uri;
	    long insertedId = -1;
	    ContentValues values = new ContentValues();
		
		// The _id is taken from the alert itself rather than generated, and the child rows reuse
		// the same value in id_alert.
		values.put("_id", get_id());
		values.put("version", getVersionCode());
		values.put("title", getTitle());
		values.put("description", getDescription());
		values.put("range", getRange());
		// The timestamp is the current epoch time in milliseconds, stored as text.
		values.put("insert_date_db", String.valueOf(System.currentTimeMillis()));
		values.put("is_new", 1);
		
		uri = cr.insert(AlertsContract.CONTENT_URI, values);
		
		insertedId = Long.parseLong(uri.getLastPathSegment());
		FileLogger.log("Registro insertado en la tabla tbl_notifications con id "+insertedId);

		if(insertedId!=-1){
			// Guardar imágenes
			saveImages(cr);
			// Guardar videos
			saveVideos(cr);
			// Guardar localizaciones
			saveLocations(cr);
		}
		
		return insertedId;
	}
  
	/**
	 * Guardar en la db las imagenes asociadas al registro correspondientes
	 * 
	 * @param cr Content Resolver
	 */
	private void saveImages(ContentResolver cr) {
		ContentValues values;
		Uri uri;
		
		// A null or empty list writes no rows; otherwise each URI becomes one row linked through
		// id_alert.
		List<String> imageURIs = getURIImages();
		
		if (imageURIs != null && imageURIs.size() > 0) {
			for (int i = 0; i < imageURIs.size(); i++) {
				String imageURI = imageURIs.get(i);
				
				values = new ContentValues();
				values.put("id_alert", get_id());
				values.put("image_url", imageURI);

				uri = cr.insert(AlertImageProvider.CONTENT_URI, values);
				
				String insertedId = uri.getLastPathSegment();
				
				FileLogger.log("Registro insertado en la tabla tbl_images con id "+insertedId+": "+imageURI);
			}
		}
	}
  
	/**
	 * Guardar en la db los videos asociados al registro correspondientes
	 * 
	 * @param cr Content Resolver
	 */
	private void saveVideos(ContentResolver cr) {
		ContentValues values;
		Uri uri;
		
		// A null list is skipped, and an empty one loops zero times.
		List<String> videoURLs = getVideos();
		
		if (videoURLs != null) {
			for (String videoURL : videoURLs) {
				values = new ContentValues();
				values.put("id_alert", get_id());
				values.put("url_video", videoURL);

				uri = cr.insert(AlertVideosContract.CONTENT_URI, values);
				
				String insertedId = uri.getLastPathSegment();
				FileLogger.log("Registro insertado en la tabla tbl_videos con id "+insertedId);
			}
		}
	}
  
	/**
	 * Guardar en la db las localizaciones asociadas al registro correspondientes
	 * 
	 * @param cr Content Resolver
	 */
	private void saveLocations(ContentResolver cr) {
		ContentValues values;
		Uri uri;
		// Coordinates are stored as the strings held by AlertLocation, with no conversion.
		List<AlertLocation> locations = getLocations();
		if (locations != null) {
			for (AlertLocation location : locations) {
				values = new ContentValues();
				values.put("id_alert", get_id());
				values.put("latitude", location.getLatitude());
				values.put("longitude", location.getLongitude());
		
				uri = cr.insert(AlertLocationProvider.CONTENT_URI, values);
				
				String insertedId = uri.getLastPathSegment();
				FileLogger.log("Registro insertado en la tabla tbl_locations con id "+insertedId);
			}
		}
	}
  
	public Object read() {
		throw new UnsupportedOperationException("Metodo no implementado");
	}
	
	/**
	 * get_id() must parse as a long, or Long.parseLong throws NumberFormatException. The result
	 * reflects only the alert row update; the children are deleted and re-inserted whether or not
	 * that row matched.
	 */
	public boolean update() {
		boolean updated=false;
	    int updatedRows;
		
		if(mContext!=null){
			ContentResolver cr = mContext.getContentResolver();
		    Uri uri;
		    ContentValues values = new ContentValues();
			
			uri = ContentUris.withAppendedId(AlertsContract.CONTENT_URI, Long.parseLong(get_id()));

			values.put("version", getVersionCode());
			values.put("title", getTitle());
			values.put("description", getDescription());
			values.put("range", getRange());
			// insert_date_db is refreshed on every update, and is_new follows isNew() instead of
			// being forced to 1 as in save.
			values.put("insert_date_db", String.valueOf(System.currentTimeMillis()));
			values.put("is_new", isNew() ? 1 : 0);
			
			// This count alone decides the return value; the deletes and inserts that follow do
			// not affect it.
			updatedRows = cr.update(uri, values, null, null);
			
			// Eliminar imágenes, videos y localizaciones actuales del registro
			cr.delete(AlertImageProvider.CONTENT_URI, "id_alert = ?", new String[]{get_id()});
			// Deleting before re-inserting keeps child rows from piling up: an alert with two
			// images, updated with the same two images, ends with two image rows, not four.
			cr.delete(AlertVideosContract.CONTENT_URI, "id_alert = ?", new String[]{get_id()});
			cr.delete(AlertLocationProvider.CONTENT_URI, "id_alert = ?", new String[]{get_id()});
	
			// Guardar imágenes
			saveImages(mContext.getContentResolver());
			// Guardar videos
			saveVideos(mContext.getContentResolver());
			// Guardar localidades
			saveLocations(mContext.getContentResolver());
			
			updated = updatedRows > 0;
			FileLogger.log("Registro actualizado: "+updated);
		}else{
			throw new IllegalStateException("Antes de invocar al metodo debe asociar un contexto a la instancia de Notification a traves del metodo setContext(Context)");
		}
		
		return updated;
	}

	/**
	 * Removes only the alert row with this id; this method does not touch the image, video or
	 * location rows.
	 */
	public boolean delete() {
		Uri uri;
	    int rowsDeleted;
	    
		if (mContext != null) {
			// Borrar notificación actual de la base de datos
			uri = ContentUris.withAppendedId(AlertsContract.CONTENT_URI, Long.parseLong(get_id()));
			rowsDeleted = mContext.getContentResolver().delete(uri, null, null);
		} else {
			throw new IllegalStateException("Antes de invocar al metodo debe asociar un contexto a la instancia de Notification a traves del metodo setContext(Context)");
		}
		return rowsDeleted > 0;
	}
	
	/**
	 * Marcar la notificación como leida
	 * 
	 * @return boolean true: la notificación se ha marcado correctamente
	 */
	public boolean markAsRead() {
		// Changes only is_new, setting it to 0, and returns true when at least one row matched the
		// id.
		boolean marked = false;
		Uri uri;
		ContentValues values;
	    int rowsUpdated;
		
		if (mContext != null) {
			uri = ContentUris.withAppendedId(AlertsContract.CONTENT_URI, Long.parseLong(get_id()));
			
			// Ponemos is_new a 0
			values = new ContentValues();
			values.put("is_new", 0);
			rowsUpdated = mContext.getContentResolver().update(uri, values, null, null);
			
			marked = rowsUpdated > 0;
		} else {
			throw new IllegalStateException("Antes de invocar al metodo debe asociar un contexto a la instancia de Notification a traves del metodo setContext(Context)");
		}
		return marked;
	}
	
	/**
	 * Determina si la notificación existe previamente en nuestra base de datos
	 * 
	 * @return boolean true: el registro existe
	 */
	public boolean alreadyExist(){
		// Queries just the _id column of the alert's own URI, treats any row count above zero as
		// existing, and closes the cursor before returning.
		Uri uri;
		
		if (mContext != null) {
		  	 String[] columns = {"_id"};
		  	 uri = ContentUris.withAppendedId(AlertsContract.CONTENT_URI, Long.parseLong(get_id()));
			Cursor cursor= mContext.getContentResolver().query(uri,columns,null,null,null);
	
			boolean exist = cursor.getCount() > 0;
			if (cursor != null) {
	            cursor.close();
	        }
			return exist;
		}else{
			throw new IllegalStateException("Antes de invocar al metodo debe asociar un contexto a la instancia de Notification a traves del metodo setContext(Context)");
		}
	}

	@Override
	public String toString() {
		// Lowercases the title using the default locale; a null title throws NullPointerException.
		return getTitle().toLowerCase();
	}
}
