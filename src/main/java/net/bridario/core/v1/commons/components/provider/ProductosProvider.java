/*
 * Serves five tables of one database, tbl_products, tbl_categorias, tbl_marcas, tbl_wish and
 * tbl_products_top, under a single provider authority. Each table is reachable by a collection
 * path and by that path plus a numeric row id. A static UriMatcher maps the ten paths to codes 1
 * to 10. Every method switches on that code to pick the table and whether one row is meant; query
 * also picks the allowed columns and the projection map. Writes notify the request URI and query
 * registers its cursor on it. A new table has to be added in the matcher, in getType and in all
 * four data methods alike.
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

import unnamed.ProductsDbHelper;

public class ProductosProvider extends ContentProvider {

    /**
     * Paths end in "s" for lists and "/#" for one row. Pairs are 1-2 products, 3-4 categorias, 5-6
     * productswish, 7-8 productstop and 9-10 marcas. Every switch in this class relies on these
     * same numbers.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Built in onCreate and used by every data method; it is null before that.
     */
    private ProductsDbHelper dbHelper;

    //Projection maps
    private static HashMap<String, String> productsProjectionMap;
    /**
     * Like productsProjectionMap, each of these maps client column names to the same table column
     * names for one table. When a query's projection is null, SQLiteQueryBuilder selects the
     * columns of the map in use.
     */
    private static HashMap<String, String> categoriasProjectionMap;
    private static HashMap<String, String> marcasProjectionMap;
    /**
     * The wish map has no id_category, so that column can neither be requested from nor returned
     * by a wish query.
     */
    private static HashMap<String, String> wishProjectionMap;
    private static HashMap<String, String> topProjectionMap;

    //Initialization
    static {
        // Every path shares one authority. The # wildcard matches only digits, so productstop/abc
        // gives NO_MATCH.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.products", "products", 1);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.products", "products/#", 2);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.products", "categorias", 3);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.products", "categorias/#", 4);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.products", "marcas", 9);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.products", "marcas/#", 10);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.products", "productswish", 5);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.products", "productswish/#", 6);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.products", "productstop", 7);
        uriMatcher.addURI("net.bridario.provider.packpr2752id4066.products", "productstop/#", 8);

        // Creo los mapas de la proyección para todas las columnas

        //PRODUCTS
        productsProjectionMap = new HashMap<String, String>();
        productsProjectionMap.put("_id", "_id");
        productsProjectionMap.put("sku", "sku");
        productsProjectionMap.put("title", "title");
        productsProjectionMap.put("description", "description");
        productsProjectionMap.put("price", "price");
        productsProjectionMap.put("saleprice", "saleprice");
        productsProjectionMap.put("stock", "stock");
        productsProjectionMap.put("link", "link");
        productsProjectionMap.put("id_category", "id_category");

        //TOP
        topProjectionMap = new HashMap<String, String>();
        // Same nine columns as the products map. Each map must stay in step with its matching
        // allowed-column array in query.
        topProjectionMap.put("_id", "_id");
        topProjectionMap.put("sku", "sku");
        topProjectionMap.put("title", "title");
        topProjectionMap.put("description", "description");
        topProjectionMap.put("price", "price");
        topProjectionMap.put("saleprice", "saleprice");
        topProjectionMap.put("stock", "stock");
        topProjectionMap.put("link", "link");
        topProjectionMap.put("id_category", "id_category");

        //WISH
        wishProjectionMap = new HashMap<String, String>();
        wishProjectionMap.put("_id", "_id");
        wishProjectionMap.put("sku", "sku");
        wishProjectionMap.put("title", "title");
        wishProjectionMap.put("description", "description");
        wishProjectionMap.put("price", "price");
        wishProjectionMap.put("saleprice", "saleprice");
        wishProjectionMap.put("stock", "stock");
        wishProjectionMap.put("link", "link");

        //CATEGORIAS
        categoriasProjectionMap = new HashMap<String, String>();
        categoriasProjectionMap.put("_id", "_id");
        // Rows in categorias and marcas carry their own id column (id_categoria, id_marca) besides
        // _id, plus name.
        categoriasProjectionMap.put("id_categoria", "id_categoria");
        categoriasProjectionMap.put("name", "name");

        //MARCAS
        marcasProjectionMap = new HashMap<String, String>();
        marcasProjectionMap.put("_id", "_id");
        marcasProjectionMap.put("id_marca", "id_marca");
        marcasProjectionMap.put("name", "name");
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; the database is opened only when a method
        // asks the helper for it.
        dbHelper = new ProductsDbHelper(this, getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        // Odd codes return a cursor.dir type for lists and even codes a cursor.item type for one
        // row; the subtype suffix names the path.
        switch (uriMatcher.match(uri)) {
            case 1:
                contentType = "vnd.android.cursor.dir/vnd.publiapp.products";
                break;
            case 2:
                contentType = "vnd.android.cursor.item/vnd.publiapp.products";
                break;
            case 3:
                contentType = "vnd.android.cursor.dir/vnd.publiapp.categorias";
                break;
            case 4:
                contentType = "vnd.android.cursor.item/vnd.publiapp.categorias";
                break;
            case 5:
                contentType = "vnd.android.cursor.dir/vnd.publiapp.productswish";
                break;
            case 6:
                contentType = "vnd.android.cursor.item/vnd.publiapp.productswish";
                break;
            case 7:
                contentType = "vnd.android.cursor.dir/vnd.publiapp.productstop";
                break;
            case 8:
                contentType = "vnd.android.cursor.item/vnd.publiapp.productstop";
                break;
            case 9:
                contentType = "vnd.android.cursor.dir/vnd.publiapp.marcas";
                break;
            case 10:
                contentType = "vnd.android.cursor.item/vnd.publiapp.marcas";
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
        // Even (item) codes set whereField to _id and raise isElementUri. For odd codes whereField
        // stays empty and is never read.
        switch (uriMatcher.match(uri))
        {
            case 1:
                table = "tbl_products";
                break;
            case 2:
                table =  "tbl_products";
                whereField = "_id";
                isElementUri = true;
                break;

            case 3:
                table = "tbl_categorias";
                break;
            case 4:
                table =  "tbl_categorias";
                whereField = "_id";
                isElementUri = true;
                break;

            case 5:
                table = "tbl_wish";
                break;
            case 6:
                table =  "tbl_wish";
                whereField = "_id";
                isElementUri = true;
                break;

            case 7:
                table = "tbl_products_top";
                break;
            case 8:
                table =  "tbl_products_top";
                whereField = "_id";
                isElementUri = true;
                break;

            case 9:
                table = "tbl_marcas";
                break;
            case 10:
                table =  "tbl_marcas";
                whereField = "_id";
                isElementUri = true;
                break;

            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        // For example, categorias/3 with selection name=? deletes where _id=3 AND (name=?), and
        // selectionArgs binds only the caller's placeholders.
        if(isElementUri)
        {
            /** El segundo segmento de la URI es utilizado para elegir el elemento */
            String id = uri.getPathSegments().get(1);
            /** Borro el elemento que coincide con la URI */
            cont = db.delete(
                    table,
                    whereField + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" +
                            selection + ')' : ""),
                    selectionArgs);
        }
        else
        {
            /*** ¡Utilizar con precaución!:
             * El borrado sin limite elimina todos los registros de la tabla
             */
            cont = db.delete(
                    table,
                    selection,
                    selectionArgs);
        }

        // The request URI is notified whether or not rows were removed. Cursors registered on it
        // or on a parent path are told to requery.
        getContext().getContentResolver().notifyChange(uri, null);
        return cont;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        Uri _uri;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the five collection codes accept inserts; an item URI such as products/4 falls to
        // default and throws IllegalArgumentException.
        switch (uriMatcher.match(uri))
        {
            case 1:
                table = "tbl_products";
                break;
            case 3:
                table =  "tbl_categorias";
                break;
            case 5:
                table =  "tbl_wish";
                break;
            case 7:
                table =  "tbl_products_top";
                break;
            case 9:
                table =  "tbl_marcas";
                break;
            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        // With a null nullColumnHack, an empty ContentValues cannot form a valid INSERT.
        // SQLiteDatabase.insert reports that as -1, which leads to the SQLException below.
        long rowID = db.insert(table, null, values);

        // On success the row id is appended to the request URI, for example marcas/15; that URI is
        // notified and returned.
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
        // Each pair of codes shares one allowed list that matches its table's projection map.
        // productswish lacks id_category, while productstop has the same nine names as products.
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                String[] _validColumns = {
                        "_id",
                        "sku",
                        "title",
                        "description",
                        "price",
                        "saleprice",
                        "stock",
                        "link",
                        "id_category"
                };
                validColumns = new HashSet<String>((Arrays.asList(_validColumns)));
                break;

            case 3:
            case 4:
                String[] _validColumns3 = {
                        "_id",
                        "id_categoria",
                        "name"
                };
                validColumns = new HashSet<String>((Arrays.asList(_validColumns3)));
                break;

            case 9:
            case 10:
                String[] _validColumns9 = {
                        "_id",
                        "id_marca",
                        "name"
                };
                validColumns = new HashSet<String>((Arrays.asList(_validColumns9)));
                break;

            case 5:
            case 6:
                String[] _validColumns5 = {
                        "_id",
                        "sku",
                        "title",
                        "description",
                        "price",
                        "saleprice",
                        "stock",
                        "link"
                };
                validColumns = new HashSet<String>((Arrays.asList(_validColumns5)));
                break;

            case 7:
            case 8:
                String[] _validColumnsTop = {
                        "_id",
                        "sku",
                        "title",
                        "description",
                        "price",
                        "saleprice",
                        "stock",
                        "link",
                        "id_category"
                };
                validColumns = new HashSet<String>((Arrays.asList(_validColumnsTop)));
                break;

            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        /**
         * Proyección
         * Se validan los nombres de las columnas, que estén dentro de las
         * columnas existentes (los habitantes del mapa de proyección)
         */
        if (projection != null)
        {
            HashSet<String> requestedColumns = new HashSet<String>
                    (Arrays.asList(projection));

            // For example, {"_id","id_marca"} on a categorias URI throws, because id_marca appears
            // only in the marcas list.
            if (!validColumns.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas desconocidas en la proyeccion de "
                        + uri);
            }
        }

        boolean isElementUri = false;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Second pass over the same code. Each even code sets isElementUri and falls into its odd
        // case, which sets the table and projection map; the id filter is added only when the flag
        // is set.
        switch (uriMatcher.match(uri))
        {
            case 2:
                isElementUri = true;
            case 1:
                queryBuilder.setTables("tbl_products");
                queryBuilder.setProjectionMap(productsProjectionMap);
                /** Agrego el ID de la URI como criterio de selección */
                if(isElementUri)
                {
                    // The builder wraps this text and ANDs it with the caller's selection:
                    // products/9 with price<? becomes (_id=9) AND (price<?).
                    queryBuilder.appendWhere(("_id" + "=") +
                            uri.getPathSegments().get(1));
                }
                break;

            case 4:
                isElementUri = true;
            case 3:
                queryBuilder.setTables("tbl_categorias");
                queryBuilder.setProjectionMap(categoriasProjectionMap);
                /** Agrego el ID de la URI como criterio de selección */
                if(isElementUri)
                {
                    queryBuilder.appendWhere(("_id" + "=") +
                            uri.getPathSegments().get(1));
                }
                break;

            case 10:
                isElementUri = true;
            case 9:
                queryBuilder.setTables("tbl_marcas");
                queryBuilder.setProjectionMap(marcasProjectionMap);
                /** Agrego el ID de la URI como criterio de selección */
                if(isElementUri)
                {
                    queryBuilder.appendWhere(("_id" + "=") +
                            uri.getPathSegments().get(1));
                }
                break;

            case 6:
                isElementUri = true;
            case 5:
                queryBuilder.setTables("tbl_wish");
                queryBuilder.setProjectionMap(wishProjectionMap);
                /** Agrego el ID de la URI como criterio de selección */
                if(isElementUri)
                {
                    queryBuilder.appendWhere(("_id" + "=") +
                            uri.getPathSegments().get(1));
                }
                break;

            case 8:
                isElementUri = true;
            case 7:
                queryBuilder.setTables("tbl_products_top");
                queryBuilder.setProjectionMap(topProjectionMap);
                /** Agrego el ID de la URI como criterio de selección */
                if(isElementUri)
                {
                    queryBuilder.appendWhere(("_id" + "=") +
                            uri.getPathSegments().get(1));
                }
                break;

            // The first switch already threw for unmatched URIs, so this branch runs only if the
            // two switches come to list different codes.
            default:
                throw new IllegalArgumentException("URI desconocida " + uri);
        }

        // A null projection is allowed here and makes the builder select every column of the
        // chosen projection map.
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
        String whereArg = "";
        String table;
        int cont;
        boolean isElementUri = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Update accepts all ten codes, unlike insert. For even codes whereArg holds the column
        // name _id, not a value.
        switch (uriMatcher.match(uri))
        {
            case 1:
                table = "tbl_products";
                break;
            case 2:
                table =  "tbl_products";
                whereArg = "_id";
                isElementUri = true;
                break;

            case 3:
                table = "tbl_categorias";
                break;
            case 4:
                table =  "tbl_categorias";
                whereArg = "_id";
                isElementUri = true;
                break;

            case 9:
                table = "tbl_marcas";
                break;
            case 10:
                table =  "tbl_marcas";
                whereArg = "_id";
                isElementUri = true;
                break;

            case 5:
                table = "tbl_wish";
                break;
            case 6:
                table =  "tbl_wish";
                whereArg = "_id";
                isElementUri = true;
                break;

            case 7:
                table = "tbl_products_top";
                break;
            case 8:
                table =  "tbl_products_top";
                whereArg = "_id";
                isElementUri = true;
                break;

            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }

        // For example, productswish/6 with selection sku=? updates rows where _id=6 AND (sku=?).
        if(isElementUri)
        {
            /** El segundo segmento de la URI es utilizado para elegir el elemento */
            String id = uri.getPathSegments().get(1);

            /** Actualizo el elemento que coincide con la URI */
            cont = db.update(
                    table,
                    values,
                    whereArg + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" +
                            selection + ')' : ""),
                    selectionArgs);
        }
        else
        {
            // With a null selection, every row of the chosen table receives values; the result is
            // the number of rows changed.
            cont = db.update(
                    table,
                    values,
                    selection,
                    selectionArgs);
        }

        // Notifies the request URI even when cont is 0, so registered cursors requery either way.
        getContext().getContentResolver().notifyChange(uri, null);

        return cont;
    }

}
