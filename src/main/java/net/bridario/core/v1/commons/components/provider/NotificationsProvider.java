/*
 * Exposes notifications and their images, videos and locations, each in its own SQLite table,
 * through Android's ContentProvider calls, using a different authority from the alerts provider in
 * this package. Every request is first classified by the static UriMatcher into one of eight
 * codes: a collection path or the same path followed by a numeric id. The code then picks the
 * table, the allowed columns and the default order, and for id codes it adds an _id condition
 * built from the second path segment. Each write ends with notifyChange, and query hands back a
 * cursor that listens on the request URI.
 */
package net.bridario.core.v1.commons.components.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.ImagesContract;
import unnamed.LocationUris;
import unnamed.NotificationContract;
import unnamed.VideosContract;
import unnamed.NotificationsDbHelper;

public class NotificationsProvider extends ContentProvider {

	/**
	 * Assigned once in onCreate; every CRUD method reads it, so none of them can run before the
	 * framework has called onCreate.
	 */
	private NotificationsDbHelper databaseHelper;

	// utilizado para los UriMatcher
	private static final int NOTIFICATIONS = 1;
	/**
	 * Codes come in pairs: the odd one is a whole table and the next even one is one row of it,
	 * and the switches below group each pair together.
	 */
	private static final int NOTIFICATIONSID = 2;
	private static final int IMAGES = 3;
	private static final int IMAGESID = 4;
	private static final int VIDEOS = 5;
	private static final int VIDEOSID = 6;
	private static final int LOCATIONS = 7;
	private static final int LOCATIONSID = 8;

	/**
	 * Unregistered URIs match as NO_MATCH, which falls into every switch's default branch and an
	 * IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Per-table identity maps handed to SQLiteQueryBuilder; a null projection selects every key of
	 * the map.
	 */
	private static HashMap<String, String> notificationsProjectionMap;
	private static HashMap<String, String> imagesProjectionMap;
	private static HashMap<String, String> videosProjectionMap;
	private static HashMap<String, String> locationsProjectionMap;

	// UriMatcher, para comparar con las uris de los ContentResolver.
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066", "notifications", NOTIFICATIONS);
		// A '#' segment accepts digits only, so notifications/5 maps to NOTIFICATIONSID and
		// notifications/new matches nothing.
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066", "notifications/#", NOTIFICATIONSID);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066", "images", IMAGES);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066", "images/#", IMAGESID);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066", "videos", VIDEOS);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066", "videos/#", VIDEOSID);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066", "locations", LOCATIONS);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066", "locations/#", LOCATIONSID);
		// Mapeamos los Campos para el Query NotificationTABLE
		notificationsProjectionMap = new HashMap<String, String>();
		notificationsProjectionMap.put("_id", "_id");
		notificationsProjectionMap.put("version", "version");
		notificationsProjectionMap.put("id_category",
				"id_category");
		notificationsProjectionMap.put("created_at",
				"created_at");
		notificationsProjectionMap.put("start_date",
				"start_date");
		notificationsProjectionMap.put("end_date", "end_date");
		notificationsProjectionMap.put("title", "title");
		notificationsProjectionMap.put("description",
				"description");
		notificationsProjectionMap.put("cover_image",
				"cover_image");
		notificationsProjectionMap.put("is_new", "is_new");
		notificationsProjectionMap
				.put("dateCalendar", "dateCalendar");
		// Mapeamos los Campos para el Query ImageTABLE
		imagesProjectionMap = new HashMap<String, String>();
		imagesProjectionMap.put("_id", "_id");
		imagesProjectionMap.put("id_notification", "id_notification");
		imagesProjectionMap.put("image_url", "image_url");
		// Mapeamos los Campos para el Query VideoTABLE
		videosProjectionMap = new HashMap<String, String>();
		videosProjectionMap.put("_id", "_id");
		videosProjectionMap.put("id_notification", "id_notification");
		videosProjectionMap.put("url_video", "url_video");
		// Mapeamos los Campos para el Query LocationTABLE
		locationsProjectionMap = new HashMap<String, String>();
		locationsProjectionMap.put("_id", "_id");
		locationsProjectionMap.put("id_notification", "id_notification");
		locationsProjectionMap.put("country", "country");
		locationsProjectionMap.put("city", "city");
		locationsProjectionMap.put("address", "address");
		locationsProjectionMap.put("alias", "alias");
		locationsProjectionMap.put("latitude", "latitude");
		locationsProjectionMap.put("longitude", "longitude");

	}

	/**
	 * Para la creacion del proveedor obtenemos la instancia de su base de datos.
	 */
	@Override
	public boolean onCreate() {
		databaseHelper = new NotificationsDbHelper(this, getContext());
		// Only the helper is created here; returning true tells the framework the provider is
		// ready.
		return true;
	}

	/**
	 * Devuelve el tipo de la Uri.
	 */
	@Override
	public String getType(Uri uri) {
		String contentType;
		// The dir/item prefix reflects whether the URI names a table or a single row, e.g. images
		// gives vnd.android.cursor.dir and images/4 gives vnd.android.cursor.item.
		switch (uriMatcher.match(uri)) {
		case NOTIFICATIONS:
			contentType = "vnd.android.cursor.dir/vnd.publiapp.notifications";
			break;
		case NOTIFICATIONSID:
			contentType = "vnd.android.cursor.item/vnd.publiapp.notifications";
			break;
		case IMAGES:
			contentType = "vnd.android.cursor.dir/vnd.publiapp.images";
			break;
		case IMAGESID:
			contentType = "vnd.android.cursor.item/vnd.publiapp.images";
			break;
		case VIDEOS:
			contentType = "vnd.android.cursor.dir/vnd.publiapp.videos";
			break;
		case VIDEOSID:
			contentType = "vnd.android.cursor.item/vnd.publiapp.videos";
			break;
		case LOCATIONS:
			contentType = "vnd.android.cursor.dir/vnd.publiapp.locations";
			break;
		case LOCATIONSID:
			contentType = "vnd.android.cursor.item/vnd.publiapp.locations";
			break;
		default:
			throw new IllegalArgumentException("URI desconocida: " + uri);
		}
		return contentType;
	}

	/** Borra los registros de las diferentes tablas de la base de datos. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int deleteCount;
		String table;
		String id;
		String idField;
		boolean matchAll = false;

		// Collection cases set matchAll and deliberately omit break, so they fall into the id case
		// below them and share its table and idField.
		switch (uriMatcher.match(uri)) {
		case NOTIFICATIONS:
			matchAll = true;
		case NOTIFICATIONSID:
			table = "tbl_notifications";
			idField = "_id";
			break;
		case IMAGES:
			matchAll = true;
		case IMAGESID:
			table = "tbl_images";
			idField = "_id";
			break;
		case VIDEOS:
			matchAll = true;
		case VIDEOSID:
			table = "tbl_videos";
			idField = "_id";
			break;
		case LOCATIONS:
			matchAll = true;
		case LOCATIONSID:
			table = "tbl_locations";
			idField = "_id";
			break;
		default:
			throw new IllegalArgumentException("URI desconocida: " + uri);
		}

		if (matchAll) {
			// No id filter is added, so a null selection empties the whole table.
			deleteCount = db.delete(table, selection, selectionArgs);
		} else {
			// For videos/9 the segments are [videos, 9], so the clause is _id=9; a caller
			// selection is ANDed in parentheses, e.g. _id=9 AND (url_video=?).
			id = uri.getPathSegments().get(1);
			String whereClause = idField + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			deleteCount = db.delete(table, whereClause, selectionArgs);
		}

		// Sent for the request URI regardless of how many rows were removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return deleteCount;
	}

	/** Insertar registros en las tablas de la base de datos. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String table;
		// Id URIs are rejected here because the new row's id is assigned by the database, not by
		// the caller.
		switch (uriMatcher.match(uri)) {
		case NOTIFICATIONS:
			table = "tbl_notifications";
			break;
		case IMAGES:
			table = "tbl_images";
			break;
		case VIDEOS:
			table = "tbl_videos";
			break;
		case LOCATIONS:
			table = "tbl_locations";
			break;
		default:
			throw new IllegalArgumentException("URI desconocida: " + uri);
		}
		// A failed insert returns -1, which fails the id > 0 test and reaches the SQLException.
		long id = db.insert(table, null, values);
		if (id > 0) {
			// ContentUris appends the generated id to the collection URI, e.g. locations plus 21
			// gives locations/21, and that row URI is both returned and notified.
			Uri uriInsertedRow = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(uriInsertedRow, null);
			return uriInsertedRow;
		}
		throw new SQLException("Error al insertar fila en " + uri);
	}

	/** Consultar registros en las tablas de la base de datos. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String defaultOrderBy;
		String[] allowedColumns;
		// Chooses the whitelist of column names a caller may request; each list matches the keys
		// of the projection map set in the second switch.
		switch (uriMatcher.match(uri)) {
		case NOTIFICATIONS:
		case NOTIFICATIONSID:
			allowedColumns = new String[] { "_id", "version",
					"id_category", "created_at",
					"start_date", "end_date",
					"title", "description",
					"cover_image", "is_new",
					"dateCalendar" };
			break;
		case IMAGES:
		case IMAGESID:
			allowedColumns = new String[] { "_id", "id_notification",
					"image_url" };
			break;
		case VIDEOS:
		case VIDEOSID:
			allowedColumns = new String[] { "_id", "id_notification",
					"url_video" };
			break;
		case LOCATIONS:
		case LOCATIONSID:
			allowedColumns = new String[] { "_id", "id_notification",
					"country", "city", "address",
					"alias", "latitude",
					"longitude" };
			break;
		default:
			throw new IllegalArgumentException("URI desconocida: " + uri);

		}
		// The check is skipped for a null projection; a name outside the whitelist, e.g. {city,
		// zip} on locations, throws before the database is opened.
		if (projection != null) {
			Set<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
			Set<String> availableColumns = new HashSet<String>(Arrays.asList(allowedColumns));
			if (!availableColumns.containsAll(requestedColumns)) {
				throw new IllegalArgumentException("Columnas desconocidas en la proyeccion de " + uri);
			}
		}
		SQLiteQueryBuilder sqLiteQueryBuilder;
		sqLiteQueryBuilder = new SQLiteQueryBuilder();
		// Matching once and reusing uriType lets the id test inside each case avoid calling match
		// again.
		int uriType = uriMatcher.match(uri);
		switch (uriType) {
		case NOTIFICATIONS:
		case NOTIFICATIONSID:
			// For id URIs, appendWhere adds _id=<segment>, and SQLiteQueryBuilder ANDs it with any
			// caller selection when the query is built.
			sqLiteQueryBuilder.setTables("tbl_notifications");
			defaultOrderBy = NotificationContract.SORT_ORDER;
			sqLiteQueryBuilder.setProjectionMap(notificationsProjectionMap);
			if (uriType == NOTIFICATIONSID) {
				sqLiteQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
			}
			break;
		case IMAGES:
		case IMAGESID:
			sqLiteQueryBuilder.setTables("tbl_images");
			defaultOrderBy = ImagesContract.SORT_ORDER;
			sqLiteQueryBuilder.setProjectionMap(imagesProjectionMap);
			if (uriType == IMAGESID) {
				sqLiteQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
			}
			break;
		case VIDEOS:
		case VIDEOSID:
			sqLiteQueryBuilder.setTables("tbl_videos");
			defaultOrderBy = VideosContract.SORT_ORDER;
			sqLiteQueryBuilder.setProjectionMap(videosProjectionMap);
			if (uriType == VIDEOSID) {
				sqLiteQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
			}
			break;
		case LOCATIONS:
		case LOCATIONSID:
			sqLiteQueryBuilder.setTables("tbl_locations");
			defaultOrderBy = LocationUris.SORT_ORDER;
			sqLiteQueryBuilder.setProjectionMap(locationsProjectionMap);
			if (uriType == LOCATIONSID) {
				sqLiteQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
			}
			break;
		default:
			throw new IllegalArgumentException("URI desconocida " + uri);

		}
		String orderBy;
		// The table's SORT_ORDER constant is used whenever sortOrder is null or empty.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = defaultOrderBy;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		// Grouping and having are passed as null; sorting uses the orderBy just chosen.
		Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// The cursor is tied to the request URI, so the notifyChange calls in insert, update and
		// delete can reach it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** Actualiza registros en las tablas de la base de datos. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int updateCount;
		String id;

		// Updates are supported for notifications only; images, videos and locations URIs go to
		// the default branch and throw.
		switch (uriMatcher.match(uri)) {
		case NOTIFICATIONS:
			updateCount = db.update("tbl_notifications", values, selection, selectionArgs);
			break;
		case NOTIFICATIONSID:
			// Same shape as the delete clause: notifications/2 with selection is_new=? becomes
			// _id=2 AND (is_new=?), and selectionArgs fill the selection's placeholders.
			id = uri.getPathSegments().get(1);
			updateCount = db.update(
					"tbl_notifications",
					values,
					"_id"
							+ "="
							+ id
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("URI desconocida: " + uri);

		}
		// The notified URI is the one passed in: the whole table for a collection update, the
		// single row for an id update.
		getContext().getContentResolver().notifyChange(uri, null);
		return updateCount;
	}

}
