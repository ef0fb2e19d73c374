/*
 * Specializes the cart line to keep its own Context, to send every database method to the cart
 * content URI, and to compare instances by id. setContext is overridden to store into this class's
 * field, and update, alreadyExist, delete and save are all overridden to read that field instead
 * of the parent's.
 */
package net.bridario.core.v2.shop;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import unnamed.ProductsCarritoContract;
import unnamed.FileLogger;

public class ProductoComprado extends ProductoCompradoBase 
	implements Comparable<ProductoComprado> {
	
	/**
	 * Separate from the parent's private mContext. setContext on this class fills only this field.
	 */
	private Context mContext;

	@Override
	public void setContext(Context context){
		mContext = context;
	}
	
	/**
	 * Writes the cart row for mId. Quantity and stock are put as their String forms here, while
	 * save puts them as ints. Throws IllegalStateException if no Context is set.
	 */
	@Override
	public boolean update(){
		if(mContext == null)
			throw new IllegalStateException("Antes de invocar al metodo debe "
					+ "asociar un contexto a la instancia de Producto a traves "
					+ "del metodo setContext(Context)");
		
		ContentResolver cr = mContext.getContentResolver();
		
		Uri uri = ContentUris.withAppendedId(
				ProductsCarritoContract.CONTENT_URI, Long.parseLong(
						String.valueOf(getmId())));
		
		ContentValues values = new ContentValues();
		
		values.put("quantity", String.valueOf(getQuantity()));
		values.put("title", getmNombre());
		values.put("sku", getmSku());
		values.put("description", getmDescripcion());
		values.put("price", getmPrecio());
		values.put("saleprice", getmPrecioOferta());
		values.put("stock", String.valueOf(getmStock()));
		values.put("link", getLink_img());
		values.put("option_selected", getmOption());
		
		int registrosActualizados = cr.update(uri, values, null, null);
		FileLogger.log("Registro actualizado: " + (registrosActualizados > 0));
		return registrosActualizados > 0;
	}
	
	/**
	 * Reports whether the cart row for mId exists. A null or empty cursor means absent.
	 */
	@Override
	public boolean alreadyExist(){
		if(mContext == null)
			throw new IllegalStateException("Antes de invocar al metodo debe "
					+ "asociar un contexto a la instancia de Producto a traves "
					+ "del metodo setContext(Context)");
		
		String[] projection = {"_id"}; 
		
		Uri uri = ContentUris.withAppendedId(
				ProductsCarritoContract.CONTENT_URI, Long.parseLong(
						String.valueOf(getmId())));
		
		Cursor c = mContext.getContentResolver().query(uri, projection, null, 
				null, null);
		
		boolean existe = c != null && c.getCount() > 0;
		if(c != null)
			c.close();
		
		return existe;
	}
	
	/**
	 * Deletes the cart row for mId. Returns false when no row matched.
	 */
	@Override
	public boolean delete(){
		
		if(mContext == null)
			throw new IllegalStateException("Antes de invocar al metodo debe "
					+ "asociar un contexto a la instancia de Producto a traves "
					+ "del metodo setContext(Context)");
		
		Uri uri = ContentUris.withAppendedId(
				ProductsCarritoContract.CONTENT_URI, 
				Long.parseLong(String.valueOf(getmId())));
	
		int resultado = mContext.getContentResolver().delete(uri, null, null);
		
		return resultado > 0;
	}
	
	/**
	 * Inserts with mId as _id and returns the id parsed from the last path segment of the URI the
	 * provider returns. Needs setContext first.
	 */
	@Override
	public long save(){

		ContentResolver cr = mContext.getContentResolver();
		
		ContentValues values = new ContentValues();
		
		values.put("_id", getmId());
		values.put("quantity", getQuantity());
		values.put("title", getmNombre());
		values.put("sku", getmSku());
		values.put("description", getmDescripcion());
		values.put("price", getmPrecio());
		values.put("saleprice", getmPrecioOferta());
		values.put("stock", getmStock());
		values.put("link", getLink_img());
		values.put("option_selected", getmOption());
		
		Uri ct = cr.insert(ProductsCarritoContract.CONTENT_URI, values);
		
		long registroId = Long.parseLong(ct.getLastPathSegment());
		
		FileLogger.log("Registro insertado en la tabla " +
				"tbl_ProductosComprados con id " + registroId);
		
		return registroId;
	}

	/**
	 * Sorts by ascending id using subtraction. Ids 7 and 3 give 4, so this item sorts after the
	 * other; equal ids give 0.
	 */
	@Override
	public int compareTo(ProductoComprado another) {
     
		Integer num = Integer.valueOf(this.getmId()) - Integer.valueOf(another.getmId());

		if (num.intValue() != 0) {
				return num.intValue();
		}
		return 0;
	}

	/**
	 * Returns only the name in lower case, so "Camisa" gives "camisa".
	 */
	@Override
	public String toString() {
	    return this.getmNombre().toLowerCase();
	}
}
