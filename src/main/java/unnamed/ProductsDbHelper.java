/*
 * Creates the SQLite tables for the product catalogue, a separate top-products table, a wish list,
 * categories and brands. No triggers link these tables, so deleting from one never touches
 * another. Upgrades do nothing, so schema changes in onCreate only reach newly created database
 * files.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.bridario.core.v1.commons.components.provider.ProductosProvider;

public final class ProductsDbHelper extends SQLiteOpenHelper {

    /**
     * The provider using the handler.
     */
    final ProductosProvider provider;

    /**
     * Creates the database helper.
     */
    public ProductsDbHelper(final ProductosProvider productosProvider,
                                 final Context context) {
        // SQLiteOpenHelper creates puublix_products.db on first access and stamps it with version
        // 5.
        super(context, "puublix_products.db", null, 5);
        provider = productosProvider;
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        FileLogger.log("Creando base de datos...");
        final StringBuilder builder = new StringBuilder();
        // Products are keyed by a caller-supplied text _id, so inserting the same id twice
        // violates the primary key. price and saleprice are DECIMAL, which SQLite stores with
        // numeric affinity.
        builder.append("CREATE TABLE tbl_products ("
                + "_id TEXT NOT NULL PRIMARY KEY,"
                + "sku TEXT,"
                + "title TEXT,"
                + "description TEXT,"
                + "price DECIMAL,"
                + "saleprice DECIMAL,"
                + "stock INTEGER,"
                + "link TEXT,"
                + "id_category TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        // Has the same columns as tbl_products but is a separate table, so a product can appear in
        // both and each copy must be updated independently.
        builder.append("CREATE TABLE tbl_products_top ("
                + "_id TEXT NOT NULL PRIMARY KEY,"
                + "sku TEXT,"
                + "title TEXT,"
                + "description TEXT,"
                + "price DECIMAL,"
                + "saleprice DECIMAL,"
                + "stock INTEGER,"
                + "link TEXT,"
                + "id_category TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        // Matches the product columns except that it has no id_category.
        builder.append("CREATE TABLE tbl_wish ("
                + "_id TEXT NOT NULL PRIMARY KEY,"
                + "sku TEXT,"
                + "title TEXT,"
                + "description TEXT,"
                + "price DECIMAL,"
                + "saleprice DECIMAL,"
                + "stock INTEGER,"
                + "link TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        // Here the autoincrement _id is the key and id_categoria is plain text, so the same
        // category id can be stored more than once; tbl_marcas below follows the same pattern.
        builder.append("CREATE TABLE tbl_categorias ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_categoria TEXT,"
                + "name TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("CREATE TABLE tbl_marcas ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_marca TEXT,"
                + "name TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        FileLogger.log("Base de datos creada correctamente.");
    }

    /**
     * Empty, so raising the version leaves all five tables and their rows unchanged.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase database, final int oldVersion,
                                final int newVersion) {
        /* No upgrade steps. */
    }
}
