/*
 * Serves four SQLite tables (alerts, plus images, videos and locations that carry an id_alert
 * column) through the ContentProvider interface, choosing the table from the URI path. The static
 * UriMatcher turns each collection path and its numeric-id form into a code. Every method switches
 * on that code and throws IllegalArgumentException for anything unmatched. Id URIs narrow the work
 * to the row whose _id equals the last path segment. Insert, update and delete call notifyChange,
 * and query registers its cursor on the request URI so that open cursors hear those changes.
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

import unnamed.AlertDbHelper;
import unnamed.AlertImageProvider;
import unnamed.AlertLocationProvider;
import unnamed.AlertVideosContract;
import unnamed.AlertsContract;

public class AlertProvider extends ContentProvider {
	/**
	 * Built in onCreate and shared by every operation: writes ask it for a writable database,
	 * query for a readable one.
	 */
	private AlertDbHelper databaseHelper;

	// utilizado para los UriMatcher
	private static final int ALERTS = 1;
	/**
	 * Each even code is the single-row form of the odd code before it, and every switch below
	 * lists each pair side by side.
	 */
	private static final int ALERTSID = 2;
	private static final int ALERTSIMAGES = 3;
	private static final int ALERTSIMAGESID = 4;
	private static final int ALERTSVIDEOS = 5;
	private static final int ALERTSVIDEOSID = 6;
	private static final int ALERTSLOCATIONS = 7;
	private static final int ALERTSLOCATIONSID = 8;

	/**
	 * Built with NO_MATCH, so any URI not registered below matches as NO_MATCH and lands in each
	 * switch's default branch.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Identity maps from requested column name to SQL column, one per table, given to
	 * SQLiteQueryBuilder in query; with a null projection the builder selects every column in the
	 * map.
	 */
	private static HashMap<String, String> alertsProjectionMap;
	private static HashMap<String, String> alertImagesProjectionMap;
	private static HashMap<String, String> alertVideosProjectionMap;
	private static HashMap<String, String> alertLocationsProjectionMap;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066.alerts", "alerts", ALERTS);
		// '#' matches one all-digit segment only, so alerts/12 yields ALERTSID while alerts/abc or
		// alerts/12/x matches nothing.
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066.alerts", "alerts/#", ALERTSID);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066.alerts", "alertsimages", ALERTSIMAGES);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066.alerts", "alertsimages/#", ALERTSIMAGESID);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066.alerts", "alertsvideos", ALERTSVIDEOS);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066.alerts", "alertsvideos/#", ALERTSVIDEOSID);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066.alerts", "alertslocations", ALERTSLOCATIONS);
		uriMatcher.addURI("net.bridario.provider.packpr2752id4066.alerts", "alertslocations/#", ALERTSLOCATIONSID);
		// Mapeamos los Campos para el Query
		alertsProjectionMap = new HashMap<String, String>();
		alertsProjectionMap.put("_id", "_id");
		alertsProjectionMap.put("version", "version");
		alertsProjectionMap.put("title", "title");
		alertsProjectionMap.put("description", "description");
		alertsProjectionMap.put("is_new", "is_new");
		alertsProjectionMap.put("range", "range");
		alertsProjectionMap.put("insert_date_db", "insert_date_db");
		// Mapeamos los Campos para el Query ImageTABLE
		alertImagesProjectionMap = new HashMap<String, String>();
		alertImagesProjectionMap.put("_id", "_id");
		alertImagesProjectionMap.put("id_alert", "id_alert");
		alertImagesProjectionMap.put("image_url", "image_url");
		// Mapeamos los Campos para el Query VideoTABLE
		alertVideosProjectionMap = new HashMap<String, String>();
		alertVideosProjectionMap.put("_id", "_id");
		alertVideosProjectionMap.put("id_alert", "id_alert");
		alertVideosProjectionMap.put("url_video", "url_video");
		// Mapeamos los Campos para el Query LocationTABLE
		alertLocationsProjectionMap = new HashMap<String, String>();
		alertLocationsProjectionMap.put("_id", "_id");
		alertLocationsProjectionMap.put("id_alert", "id_alert");
		alertLocationsProjectionMap.put("latitude", "latitude");
		alertLocationsProjectionMap.put("longitude",
				"longitude");

	}

	/**
	 * Para la creacion del proveedor obtenemos la instancia de su base de datos.
	 */
	@Override
	public boolean onCreate() {
		databaseHelper = new AlertDbHelper(this, getContext());
		// Returning true reports that the provider started; the helper is the only instance state
		// the other methods depend on.
		return true;
	}

	/**
	 * Devuelve el tipo de la URI.
	 */
	@Override
	public String getType(Uri uri) {
		String contentType;
		// Collection paths report a vnd.android.cursor.dir type and id paths a
		// vnd.android.cursor.item type, which is how a client tells a list from a single row.
		switch (uriMatcher.match(uri)) {
		case ALERTS:
			contentType = "vnd.android.cursor.dir/vnd.publiapp.alerts";
			break;
		case ALERTSID:
			contentType = "vnd.android.cursor.item/vnd.publiapp.alerts";
			break;
		case ALERTSIMAGES:
			contentType = "vnd.android.cursor.dir/vnd.publiapp.alertsimages";
			break;
		case ALERTSIMAGESID:
			contentType = "vnd.android.cursor.item/vnd.publiapp.alertsimages";
			break;
		case ALERTSVIDEOS:
			contentType = "vnd.android.cursor.dir/vnd.publiapp.alertsvideos";
			break;
		case ALERTSVIDEOSID:
			contentType = "vnd.android.cursor.item/vnd.publiapp.alertsvideos";
			break;
		case ALERTSLOCATIONS:
			contentType = "vnd.android.cursor.dir/vnd.publiapp.alertslocations";
			break;
		case ALERTSLOCATIONSID:
			contentType = "vnd.android.cursor.item/vnd.publiapp.alertslocations";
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

		// Each collection code sets matchAll and then falls through, with no break, into its id
		// case to pick up the same table and id field; an id code leaves matchAll false.
		switch (uriMatcher.match(uri)) {
		case ALERTS:
			matchAll = true;
		case ALERTSID:
			table = "tbl_alerts";
			idField = "_id";
			break;
		case ALERTSIMAGES:
			matchAll = true;
		case ALERTSIMAGESID:
			table = "tbl_alert_images";
			idField = "_id";
			break;
		case ALERTSVIDEOS:
			matchAll = true;
		case ALERTSVIDEOSID:
			table = "tbl_alert_videos";
			idField = "_id";
			break;
		case ALERTSLOCATIONS:
			matchAll = true;
		case ALERTSLOCATIONSID:
			table = "tbl_alert_locations";
			idField = "_id";
			break;
		default:
			throw new IllegalArgumentException("URI desconocida: " + uri);
		}

		if (matchAll) {
			// The caller's selection is passed unchanged, so a null selection on a collection URI
			// deletes every row of that table.
			deleteCount = db.delete(table, selection, selectionArgs);
		} else {
			// Segment 1 is the numeric id: alerts/7 has segments [alerts, 7], giving _id=7, or
			// _id=7 AND (title=?) when a selection is given, with selectionArgs still bound to
			// that selection's placeholders.
			id = uri.getPathSegments().get(1);
			String whereClause = idField + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			deleteCount = db.delete(table, whereClause, selectionArgs);
		}

		// Observers hear about the request URI even when deleteCount is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return deleteCount;
	}

	/** Insertar registros en las tablas de la base de datos. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String table;
		// Only collection URIs are accepted; an id URI such as alerts/7 reaches the default
		// branch, since the row id comes from the database.
		switch (uriMatcher.match(uri)) {
		case ALERTS:
			table = "tbl_alerts";
			break;
		case ALERTSIMAGES:
			table = "tbl_alert_images";
			break;
		case ALERTSVIDEOS:
			table = "tbl_alert_videos";
			break;
		case ALERTSLOCATIONS:
			table = "tbl_alert_locations";
			break;
		default:
			throw new IllegalArgumentException("URI desconocida: " + uri);
		}
		// SQLiteDatabase.insert returns -1 on failure, so any id not above zero ends in the
		// SQLException below.
		long id = db.insert(table, null, values);
		if (id > 0) {
			// The row URI appends the new id, e.g. alerts plus id 15 gives alerts/15, and
			// observers are told about that URI rather than the collection.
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
		// First pass picks only the columns a caller may name for this table; the list holds the
		// same names as that table's projection map used further down.
		switch (uriMatcher.match(uri)) {
		case ALERTS:
		case ALERTSID:
			allowedColumns = new String[] { "_id", "version",
					"title", "description", "range",
					"insert_date_db", "is_new" };
			break;
		case ALERTSIMAGES:
		case ALERTSIMAGESID:
			allowedColumns = new String[] { "_id", "id_alert",
					"image_url" };
			break;
		case ALERTSVIDEOS:
		case ALERTSVIDEOSID:
			allowedColumns = new String[] { "_id", "id_alert",
					"url_video" };
			break;
		case ALERTSLOCATIONS:
		case ALERTSLOCATIONSID:
			allowedColumns = new String[] { "_id", "id_alert",
					"latitude", "longitude" };
			break;
		default:
			throw new IllegalArgumentException("URI desconocida: " + uri);

		}
		// A null projection skips the check and means all mapped columns; a projection such as
		// {title, foo} throws here, before any database is opened.
		if (projection != null) {
			Set<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
			Set<String> availableColumns = new HashSet<String>(Arrays.asList(allowedColumns));
			if (!availableColumns.containsAll(requestedColumns)) {
				throw new IllegalArgumentException("Columnas desconocidas en la proyeccion de " + uri);
			}
		}
		SQLiteQueryBuilder sqLiteQueryBuilder;
		sqLiteQueryBuilder = new SQLiteQueryBuilder();
		// Second pass configures the builder with the table, its default order and its projection
		// map; for id URIs, appendWhere adds an _id condition that the builder ANDs with the
		// caller's selection.
		switch (uriMatcher.match(uri)) {
		case ALERTS:
		case ALERTSID:
			sqLiteQueryBuilder.setTables("tbl_alerts");
			defaultOrderBy = AlertsContract.SORT_ORDER;
			sqLiteQueryBuilder.setProjectionMap(alertsProjectionMap);
			if (uriMatcher.match(uri) == ALERTSID) {
				sqLiteQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
			}
			break;
		case ALERTSIMAGES:
		case ALERTSIMAGESID:
			sqLiteQueryBuilder.setTables("tbl_alert_images");
			defaultOrderBy = AlertImageProvider.SORT_ORDER;
			sqLiteQueryBuilder.setProjectionMap(alertImagesProjectionMap);
			if (uriMatcher.match(uri) == ALERTSIMAGESID) {
				sqLiteQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
			}
			break;
		case ALERTSVIDEOS:
		case ALERTSVIDEOSID:
			sqLiteQueryBuilder.setTables("tbl_alert_videos");
			defaultOrderBy = AlertVideosContract.SORT_ORDER;
			sqLiteQueryBuilder.setProjectionMap(alertVideosProjectionMap);
			if (uriMatcher.match(uri) == ALERTSVIDEOSID) {
				sqLiteQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
			}
			break;
		case ALERTSLOCATIONS:
		case ALERTSLOCATIONSID:
			sqLiteQueryBuilder.setTables("tbl_alert_locations");
			defaultOrderBy = AlertLocationProvider.SORT_ORDER;
			sqLiteQueryBuilder.setProjectionMap(alertLocationsProjectionMap);
			if (uriMatcher.match(uri) == ALERTSLOCATIONSID) {
				sqLiteQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
			}
			break;
		default:
			throw new IllegalArgumentException("URI desconocida " + uri);

		}
		String orderBy;
		// A null or empty sortOrder falls back to the table's SORT_ORDER constant.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = defaultOrderBy;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		// No GROUP BY or HAVING clause is used; selection and selectionArgs go to the builder as
		// given.
		Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// Registering the request URI lets this cursor receive the notifyChange calls made by
		// insert, update and delete.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** Actualiza registros en las tablas de la base de datos. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int updateCount;
		String id;
		// Only the alerts table can be updated; images, videos and locations URIs, though matched
		// by the other methods, reach the default branch and throw.
		switch (uriMatcher.match(uri)) {
		case ALERTS:
			updateCount = db.update("tbl_alerts", values, selection, selectionArgs);
			break;
		case ALERTSID:
			// Built like the id clause in delete: alerts/3 with selection is_new=? becomes _id=3
			// AND (is_new=?).
			id = uri.getPathSegments().get(1);
			updateCount = db.update(
					"tbl_alerts",
					values,
					"_id"
							+ "="
							+ id
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
									+ ")" : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("URI desconocida: " + uri);

		}
		// Notifies with the URI as passed, so a collection update reports the collection and an id
		// update reports that row's URI.
		getContext().getContentResolver().notifyChange(uri, null);
		return updateCount;
	}
}
