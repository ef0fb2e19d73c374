/*
 * Creates the single SQLite table that holds cart products, with quantity, pricing, stock and the
 * selected option stored per row. Upgrades do nothing, so schema changes in onCreate reach only
 * newly created database files.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.bridario.core.v1.commons.components.provider.ProductosCompradosProvider;

public final class CartDbHelper extends SQLiteOpenHelper {

    /**
     * The provider using the handler.
     */
    final ProductosCompradosProvider provider;

    /**
     * Creates the database helper.
     */
    public CartDbHelper(final ProductosCompradosProvider productosCompradosProvider,
                                 final Context context) {
        // SQLiteOpenHelper creates puublix_productscarrito.db on first access and records version
        // 5 in it.
        super(context, "puublix_productscarrito.db", null, 5);
        provider = productosCompradosProvider;
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        FileLogger.log("Creando base de datos...");
        final StringBuilder builder = new StringBuilder();
        // Unlike the other tables, _id here has no PRIMARY KEY, so several rows may share the same
        // _id value.
        builder.append("CREATE TABLE tbl_products_carrito ("
                + "_id TEXT NOT NULL,"
                + "quantity INTEGER,"
                + "sku TEXT,"
                + "title TEXT,"
                + "description TEXT,"
                + "price DECIMAL,"
                + "saleprice DECIMAL,"
                + "stock INTEGER,"
                + "link TEXT,"
                + "option_selected TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        FileLogger.log("Base de datos creada correctamente.");
    }

    /**
     * Left empty, so raising the version keeps the existing table and its rows unchanged.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase database, final int oldVersion,
                                final int newVersion) {
        /* No upgrade steps. */
    }
}
