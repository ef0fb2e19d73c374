/*
 * Copies one product into three content-provider tables, all keyed by the product id: the main
 * products table, the wish list and the top list. For each table there are methods to insert a
 * row, update it, check whether it exists and delete it. Every method works through the Context
 * passed to setContext, so setContext must be called first.
 */
package net.bridario.core.v2.shop;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import unnamed.ProductsContract;
import unnamed.WishContract;
import unnamed.TopProductsContract;
import unnamed.FileLogger;

public class Producto extends ProductoBase implements Comparable<Producto> {
	/**
	 * Only source of the ContentResolver; it stays null until setContext is called.
	 */
	private Context mContext;

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public boolean update() {
		// Each update, exists and delete method starts with this same guard and fails fast with
		// IllegalStateException when no Context is set.
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de Producto a traves del metodo setContext(Context)");
		}

		ContentResolver resolver = mContext.getContentResolver();
		// Appends the product id to the table URI to address a single row. parseLong throws
		// NumberFormatException if the id isn't numeric.
		Uri productoUri = ContentUris.withAppendedId(
				ProductsContract.CONTENT_URI,
				Long.parseLong(String.valueOf(this.getmId())));

		ContentValues valores = new ContentValues();
		// Keys are the provider's column names; they must match the names the save methods use so
		// that inserted rows can be updated.
		valores.put("title", this.getmNombre());
		valores.put("sku", this.getmSku());
		valores.put("description", this.getmDescripcion());
		valores.put("price", this.getmPrecio());
		valores.put("saleprice", this.getmPrecioOferta());
		valores.put("stock", this.getmStock());
		valores.put("link", this.getLink_img());
		valores.put("id_category", this.getId_category());

		// The provider returns how many rows changed, so false means no row with this id existed
		// in the products table.
		int reg = resolver.update(productoUri, valores, null, null);
		FileLogger.log("Registro actualizado: " + String.valueOf(reg > 0));
		return reg > 0;
	}

	@Override
	public boolean updateWish() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de Producto a traves del metodo setContext(Context)");
		}

		ContentResolver resolver = mContext.getContentResolver();
		Uri productoUri = ContentUris.withAppendedId(WishContract.CONTENT_URI,
				Long.parseLong(String.valueOf(this.getmId())));

		// Same columns as update, but id_category is not sent, so this update leaves the stored
		// category unchanged.
		ContentValues valores = new ContentValues();
		valores.put("title", this.getmNombre());
		valores.put("sku", this.getmSku());
		valores.put("description", this.getmDescripcion());
		valores.put("price", this.getmPrecio());
		valores.put("saleprice", this.getmPrecioOferta());
		valores.put("stock", this.getmStock());
		valores.put("link", this.getLink_img());

		int reg = resolver.update(productoUri, valores, null, null);
		FileLogger.log("Registro actualizado: " + String.valueOf(reg > 0));
		return reg > 0;
	}

	public boolean updateTop() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de Producto a traves del metodo setContext(Context)");
		}

		ContentResolver resolver = mContext.getContentResolver();
		Uri productoUri = ContentUris.withAppendedId(
				TopProductsContract.CONTENT_URI,
				Long.parseLong(String.valueOf(this.getmId())));

		// Like updateWish, this writes no id_category column to the top table.
		ContentValues valores = new ContentValues();
		valores.put("title", this.getmNombre());
		valores.put("sku", this.getmSku());
		valores.put("description", this.getmDescripcion());
		valores.put("price", this.getmPrecio());
		valores.put("saleprice", this.getmPrecioOferta());
		valores.put("stock", this.getmStock());
		valores.put("link", this.getLink_img());

		int reg = resolver.update(productoUri, valores, null, null);
		FileLogger.log("Registro actualizado: " + String.valueOf(reg > 0));
		return reg > 0;
	}

	@Override
	public boolean alreadyExist() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de Producto a traves del metodo setContext(Context)");
		}

		// Only _id is fetched, because just the row count matters.
		final String columnas[] = { "_id" };
		final Uri producto = ContentUris.withAppendedId(
				ProductsContract.CONTENT_URI,
				Long.parseLong(String.valueOf(this.getmId())));
		Cursor c = mContext.getContentResolver().query(producto, columnas, null,
				null, null);
		// A null cursor counts as "not found". The cursor is closed on both outcomes before
		// returning.
		boolean success = c != null && c.getCount() > 0;
		if (c != null)
			c.close();
		return success;
	}

	public boolean alreadyTopExist() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de Producto a traves del metodo setContext(Context)");
		}

		// Same check as alreadyExist, but against the top-products table.
		final String columnas[] = { "_id" };
		final Uri producto = ContentUris.withAppendedId(
				TopProductsContract.CONTENT_URI,
				Long.parseLong(String.valueOf(this.getmId())));
		Cursor c = mContext.getContentResolver().query(producto, columnas,
				null, null, null);
		boolean success = c != null && c.getCount() > 0;
		if (c != null)
			c.close();
		return success;
	}

	@Override
	public boolean wishAlreadyExist() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de Producto a traves del metodo setContext(Context)");
		}

		// Same check against the wish-list table.
		final String columnas[] = { "_id" };
		final Uri producto = ContentUris.withAppendedId(WishContract.CONTENT_URI,
				Long.parseLong(String.valueOf(this.getmId())));
		Cursor c = mContext.getContentResolver().query(producto, columnas, null,
				null, null);
		boolean success = c != null && c.getCount() > 0;
		if (c != null)
			c.close();
		return success;
	}

	@Override
	public boolean delete() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de Producto a traves del metodo setContext(Context)");
		}

		final Uri producto = ContentUris.withAppendedId(
				ProductsContract.CONTENT_URI,
				Long.parseLong(String.valueOf(this.getmId())));
		// true only when the provider reports at least one deleted row, so deleting an absent id
		// returns false.
		return mContext.getContentResolver().delete(producto, null, null) > 0;
	}

	@Override
	public boolean deleteWish() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de Producto a traves del metodo setContext(Context)");
		}

		final Uri producto = ContentUris.withAppendedId(WishContract.CONTENT_URI,
				Long.parseLong(String.valueOf(this.getmId())));
		return mContext.getContentResolver().delete(producto, null, null) > 0;
	}

	@Override
	public boolean deleteTop() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de Producto a traves del metodo setContext(Context)");
		}

		final Uri producto = ContentUris.withAppendedId(
				TopProductsContract.CONTENT_URI,
				Long.parseLong(String.valueOf(this.getmId())));
		return mContext.getContentResolver().delete(producto, null, null) > 0;
	}

	@Override
	public long save() {
		// Unlike the methods above, this one has no guard, so a missing Context fails here with a
		// NullPointerException instead of IllegalStateException.
		ContentResolver resolver = mContext.getContentResolver();
		ContentValues contentValues = new ContentValues();
		// The row's _id is set explicitly from the product id, so the id later used by update,
		// exists and delete points at this same row.
		contentValues.put("_id", Integer.valueOf(this.getmId()));
		contentValues.put("title", this.getmNombre());
		contentValues.put("sku", this.getmSku());
		contentValues.put("description", this.getmDescripcion());
		contentValues.put("price", this.getmPrecio());
		contentValues.put("saleprice", this.getmPrecioOferta());
		contentValues.put("stock", this.getmStock());
		contentValues.put("link", this.getLink_img());
		contentValues.put("id_category", this.getId_category());

		// The inserted row's id is read from the last path segment of the URI that insert returns.
		// Example: ".../products/42" gives 42.
		long id = Long.parseLong(resolver.insert(ProductsContract.CONTENT_URI,
				contentValues).getLastPathSegment());
		FileLogger.log("Registro insertado en la tabla tbl_Productos con id " + id);
		return id;
	}

	@Override
	public long saveTop() {
		ContentResolver resolver = mContext.getContentResolver();
		ContentValues contentValues = new ContentValues();
		// Same columns as save, including id_category, inserted into the top-products table.
		contentValues.put("_id", Integer.valueOf(this.getmId()));
		contentValues.put("title", this.getmNombre());
		contentValues.put("sku", this.getmSku());
		contentValues.put("description", this.getmDescripcion());
		contentValues.put("price", this.getmPrecio());
		contentValues.put("saleprice", this.getmPrecioOferta());
		contentValues.put("stock", this.getmStock());
		contentValues.put("link", this.getLink_img());
		contentValues.put("id_category", this.getId_category());

		long id = Long.parseLong(resolver.insert(
				TopProductsContract.CONTENT_URI, contentValues).getLastPathSegment());
		FileLogger.log("Registro insertado en la tabla tbl_Productos_Top con id "
				+ id);
		return id;
	}

	@Override
	public long saveWish() {
		ContentResolver resolver = mContext.getContentResolver();
		ContentValues contentValues = new ContentValues();
		// The wish-list row gets no id_category, matching updateWish.
		contentValues.put("_id", Integer.valueOf(this.getmId()));
		contentValues.put("title", this.getmNombre());
		contentValues.put("sku", this.getmSku());
		contentValues.put("description", this.getmDescripcion());
		contentValues.put("price", this.getmPrecio());
		contentValues.put("saleprice", this.getmPrecioOferta());
		contentValues.put("stock", this.getmStock());
		contentValues.put("link", this.getLink_img());

		long id = Long.parseLong(resolver.insert(WishContract.CONTENT_URI,
				contentValues).getLastPathSegment());
		FileLogger.log("Registro insertado en la tabla tbl_Productos con id " + id);
		return id;
	}

	@Override
	public int compareTo(Producto another) {
		Integer a = Integer.valueOf(this.getmId());
		Integer b = Integer.valueOf(another.getmId());
		// Orders products by numeric id, ascending. Example: ids "5" and "12" give 5 - 12 = -7, so
		// id 5 sorts first.
		Integer diff = a - b;
		if (diff != 0) {
			return diff;
		} else
			return 0;
	}
}
