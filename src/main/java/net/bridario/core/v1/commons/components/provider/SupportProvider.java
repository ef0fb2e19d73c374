/*
 * Gives access to the rows of tbl_chatMessages through a ContentProvider, using a collection URI
 * and an item URI that ends in a numeric row id. A static UriMatcher maps them to codes 1 and 2.
 * query and delete accept both codes, while insert and update accept only the collection URI and
 * throw IllegalArgumentException for an item URI. Writes notify the request URI, and query
 * registers its cursor there so open message lists can requery. Requested columns are checked
 * against seven fixed names before the SQL is built.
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

import unnamed.ChatDbHelper;

public class SupportProvider extends ContentProvider {

    /**
     * Code 1 is chatMessages and code 2 is chatMessages followed by a slash and digits; any other
     * URI gives NO_MATCH.
     */
    private static final UriMatcher uriMatcher;
    private ChatDbHelper dbHelper;
    /**
     * Maps each of the seven message columns to the same name. With a null projection the query
     * builder selects exactly these.
     */
    private static HashMap<String, String> projectionMap;

    //Inicialización
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.chatMessages", "chatMessages", 1);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.chatMessages", "chatMessages/#", 2);

        // Crea el mapa de la projeccion para todas las columnas

        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("fromIdUserDevice", "fromIdUserDevice");
        projectionMap.put("toIdUserDevice", "toIdUserDevice");
        projectionMap.put("type", "type");
        projectionMap.put("msg", "msg");
        projectionMap.put("timestamp", "timestamp");
        projectionMap.put("is_read", "is_read");
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; the helper is kept for every later database
        // call.
        dbHelper = new ChatDbHelper(this, getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        switch (uriMatcher.match(uri)) {
            case 1:
                contentType = "vnd.android.cursor.dir/vnd.publiapp.chatMessages";
                break;
            case 2:
                contentType = "vnd.android.cursor.item/vnd.publiapp.chatMessages";
                break;
            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }
        return contentType;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        int cont;
        String whereField = "";
        boolean isElementUri = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Code 2 restricts the delete to one _id; code 1 leaves all filtering to the caller's
        // selection.
        switch (uriMatcher.match(uri))
        {
            case 1:
                table = "tbl_chatMessages";
                break;
            case 2:
                table =  "tbl_chatMessages";
                whereField = "_id";
                isElementUri = true;
                break;

            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        if(isElementUri)
        {
            // chatMessages/42 splits into [chatMessages, 42]. With selection is_read=? the WHERE
            // becomes _id=42 AND (is_read=?).
            String id = uri.getPathSegments().get(1);
            cont = db.delete(table,
                    whereField + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" +
                            selection + ')' : ""),
                    selectionArgs);
        }
        else
        {
            // A null selection deletes every message in the table and returns the number removed.
            cont = db.delete(
                    table,
                    selection,
                    selectionArgs);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return cont;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        Uri _uri;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the collection URI accepts inserts; chatMessages/42 falls to default and throws.
        switch (uriMatcher.match(uri))
        {
            case 1:
                table = "tbl_chatMessages";
                break;
            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        long rowID = db.insert(table, null, values);

        // insert returns -1 on failure. Otherwise the new id is appended, for example
        // chatMessages/43, and that URI is notified and returned.
        if (rowID > 0)
        {
            _uri = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }

        throw new SQLException("Error al insertar fila en " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        HashSet<String> validColumns = null;
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                String[] _validColumns = {
                        "_id", "fromIdUserDevice",
                        "toIdUserDevice", "type",
                        "msg", "timestamp",
                        "is_read"
                };
                validColumns = new HashSet<String>((Arrays.asList(_validColumns)));
                break;

            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        if (projection != null)
        {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));

            // Any requested name outside the seven allowed columns makes the whole query fail.
            if (!validColumns.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas desconocidas en la proyeccion de " + uri);
            }
        }

        boolean isElementUri = false;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Case 2 sets the flag and falls into case 1, so both use the same table and map; only the
        // item URI adds the _id filter.
        switch (uriMatcher.match(uri))
        {
            case 2:
                isElementUri = true;
            case 1:
                queryBuilder.setTables("tbl_chatMessages");
                queryBuilder.setProjectionMap(projectionMap);
                /** Agrego el ID de la URI como criterio de selección */
                if(isElementUri)
                {
                    queryBuilder.appendWhere(("_id" + "=") +
                            uri.getPathSegments().get(1));
                }
                break;

            default:
                throw new IllegalArgumentException("URI desconocida " + uri);
        }

        // Reads from the readable database. The collection URI with a null selection returns every
        // message row.
        Cursor c = queryBuilder.query(
                dbHelper.getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        /** Registra para que "escuche" los cambios del URI */
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table;
        int cont;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only the collection URI is matched. To update one message, the caller passes its id in
        // the selection, such as _id=? with the id in selectionArgs; chatMessages/42 throws.
        switch (uriMatcher.match(uri))
        {
            case 1:
                table = "tbl_chatMessages";
                break;

            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        // With a null selection, every message row receives values. The return value is the count
        // of rows changed, and the collection URI is notified even when it is 0.
        cont = db.update(
                table,
                values,
                selection,
                selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return cont;
    }

}
