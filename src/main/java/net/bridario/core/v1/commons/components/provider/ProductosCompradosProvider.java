/*
 * Exposes the rows of tbl_products_carrito through the ContentProvider interface, using a
 * collection URI and a URI that ends in a numeric row id. A static UriMatcher turns each incoming
 * URI into code 1 or 2. Every CRUD method switches on that code before it uses the database taken
 * from the helper built in onCreate. The write methods call notifyChange on the affected URI, and
 * query registers its cursor on the request URI, so open cursors learn that their data changed.
 * Before any SQL is built, query checks the requested column names against a fixed list.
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

import unnamed.CartDbHelper;

/**
 * Conexion a Database > tbl_products_carrito - productos del carrito
 */
public class ProductosCompradosProvider extends ContentProvider {

    /**
     * Set in onCreate and used by every CRUD method to get a readable or writable database; it is
     * null until onCreate has run.
     */
    private CartDbHelper dbHelper;
    /**
     * Code 1 matches the whole collection and code 2 the same path plus digits, for example
     * productscarrito/7. Anything else gives NO_MATCH, and every method then throws
     * IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Maps each client column name to the same table column, ten entries in all. It is handed to
     * SQLiteQueryBuilder, so a query with a null projection selects exactly these columns.
     */
    private static HashMap<String, String> projectionMap;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.productscarrito", "productscarrito", 1);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.productscarrito", "productscarrito/#", 2);

        // Crea el mapa de la projeccion para todas las columnas
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("sku", "sku");
        projectionMap.put("quantity", "quantity");
        projectionMap.put("title", "title");
        projectionMap.put("description", "description");
        projectionMap.put("price", "price");
        projectionMap.put("saleprice", "saleprice");
        projectionMap.put("stock", "stock");
        projectionMap.put("link", "link");
        projectionMap.put("option_selected", "option_selected");
    }

    @Override
    public boolean onCreate() {
        dbHelper = new CartDbHelper(this, getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String contentType = null;
        // Item URIs get a cursor.item MIME type and collection URIs a cursor.dir type, which lets
        // resolvers tell one row from a list. Since default throws, the null start value is never
        // returned.
        switch (uriMatcher.match(uri)) {
            case 1:
                contentType = "vnd.android.cursor.dir/vnd.publiapp.productscarrito";
                break;
            case 2:
                contentType = "vnd.android.cursor.item/vnd.publiapp.productscarrito";
                break;
            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }
        return contentType;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        int count;
        String whereField = null;
        boolean isElementUri = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Case 2 falls through into case 1: the item URI first sets the _id filter, then shares
        // the table assignment.
        switch (uriMatcher.match(uri)) {
            case 2:
                isElementUri = true;
                whereField = "_id";
            case 1:
                table = "tbl_products_carrito";
                break;
            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        if (isElementUri) {
            // The path segments of productscarrito/7 are [productscarrito, 7], so index 1 is the
            // row id. A caller selection is ANDed in parentheses, for example _id=7 AND (sku=?).
            String id = uri.getPathSegments().get(1);
            count = db.delete(table, (whereField + "=" + id) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
        } else {
            // With a null selection, SQLiteDatabase.delete removes every row of the table and
            // returns how many it removed.
            count = db.delete(table, selection, selectionArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        Uri uriBase;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the collection URI accepts inserts; an item URI falls to default and throws.
        switch (uriMatcher.match(uri)) {
            case 1:
                table = "tbl_products_carrito";
                break;
            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        long rowID = db.insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which ends in the SQLException below. On
        // success, the new id is appended to the request URI, for example productscarrito/12, and
        // that URI is both notified and returned.
        if (rowID > 0) {
            uriBase = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(uriBase, null);
            return uriBase;
        }
        throw new SQLException("Error al insertar fila en " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        boolean isElementUri = false;

        HashSet<String> validColumns = null;
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                // Both codes allow the same ten names, the same set as the keys of projectionMap;
                // the two lists must stay in step.
                String[] _validColumns = {"_id", "sku",
                        "quantity", "title",
                        "description", "price",
                        "saleprice", "stock", "link",
                        "option_selected"};
                validColumns = new HashSet<String>(Arrays.asList(_validColumns));
                break;

            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        /**
         * Projection
         *   Se validan los nombres de las columnas, que esten dentro de las
         * columnas existentes (los habitantes del mapa de proyeccion)
         */
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));

            // One unknown name rejects the whole request: {"sku","color"} throws. Duplicate names
            // collapse in the set and are accepted.
            if (!validColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Columnas desconocidas en la proyeccion de " + uri);
            }
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // The URI is matched a second time because the first switch only chose the allowed
        // columns. Case 2 sets the flag and falls into case 1, which sets the table and map and
        // adds the id filter only for item URIs.
        switch (uriMatcher.match(uri))
        {
            case 2:
                isElementUri = true;
            case 1:
                queryBuilder.setTables("tbl_products_carrito");
                queryBuilder.setProjectionMap(projectionMap);
                // Agrega el ID de la URI como criterio de seleccion
                if (isElementUri) {
                    // The builder wraps this text and ANDs it with the caller's selection, so
                    // productscarrito/7 with quantity>? gives (_id=7) AND (quantity>?).
                    queryBuilder.appendWhere(("_id" + "=") +
                            uri.getPathSegments().get(1));
                }
                break;

            default:
                throw new IllegalArgumentException("URI desconocida " + uri);
        }

        Cursor c = queryBuilder.query(
                dbHelper.getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        // Cursor notification URIs also cover descendants, so a cursor on the collection URI is
        // flagged when insert notifies an item URI such as productscarrito/12.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String whereField = null;
        String table;
        int count;
        boolean isElementUri = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Same fall-through as in delete: code 2 sets the _id filter and then takes the table from
        // case 1.
        switch (uriMatcher.match(uri)) {
            case 2:
                isElementUri = true;
                whereField = "_id";
            case 1:
                table = "tbl_products_carrito";
                break;
            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        if (isElementUri) {
            String id = uri.getPathSegments().get(1);
            // For productscarrito/7 with selection quantity>? this updates rows matching _id=7 AND
            // (quantity>?). values holds the new column contents and selectionArgs fills the
            // placeholders.
            count = db.update(table, values, whereField + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
        } else {
            count = db.update(table, values, selection, selectionArgs);
        }

        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
