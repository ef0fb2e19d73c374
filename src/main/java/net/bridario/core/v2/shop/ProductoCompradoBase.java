/*
 * Holds one cart line, made of a product's fields plus a quantity and a selected option, and
 * stores it through the ContentResolver under the cart content URI. update, alreadyExist and
 * delete find the row by appending mId to that URI. save inserts a new row and returns its id,
 * taken from the URI the provider hands back. setContext must be called before any of these
 * methods. The class is Parcelable, and its write and read methods share one field order.
 */
package net.bridario.core.v2.shop;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ProductsCarritoContract;
import unnamed.FileLogger;
import unnamed.ProductoCompradoBaseCreator;

public class ProductoCompradoBase implements Parcelable  {

	/**
	 * Not parcelled, so after unparcelling call setContext again before any database method.
	 */
	private Context mContext;
	
	/**
	 * The cart row id. It is the URI suffix for update, query and delete, and the _id value on
	 * insert.
	 */
	private int mId;
	private String mNombre;
	private String mSku;
	private String mDescripcion;
	private float mPrecio;
	private float mPrecioOferta;
	private int mStock;
	private String link_img;
	/**
	 * Written to the quantity column. No range check is made.
	 */
	private int quantity;
	/**
	 * Written to the option_selected column and parcelled last.
	 */
	private String mOption;
	
	/**
	 * Android finds this static field by name when it rebuilds instances from a Parcel.
	 */
	public static final Parcelable.Creator<ProductoCompradoBase> CREATOR = 
			new ProductoCompradoBaseCreator();
	
	/**
	 * The creator argument is not used; it only picks this overload, which delegates to the
	 * private Parcel constructor.
	 */
	public ProductoCompradoBase(Parcel parcel, ProductoCompradoBaseCreator creator){
		this(parcel);
	}
	
	public ProductoCompradoBase(){}

	private ProductoCompradoBase(Parcel parcel){
		readFromParcel(parcel);
	}

	
	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}
	
	public int getQuantity(){
		return quantity;
	}
	
	public String getmSku(){
		return mSku;
	}
	
	public void setmSku(String mSku){
		this.mSku = mSku;
	}
	
	public float getmPrecioOferta(){
		return mPrecioOferta;
	}
	 
	public void setmPrecioOferta(float mPrecioOferta){
		this.mPrecioOferta = mPrecioOferta;
	}
	
	public void setQuantity(int quantity){
		this.quantity = quantity;
	}
	
	public String getmNombre() {
		return mNombre;
	}

	public void setmNombre(String mNombre) {
		this.mNombre = mNombre;
	}

	public String getmDescripcion() {
		return mDescripcion;
	}
	
	public void setmDescripcion(String mDescripcion) {
		this.mDescripcion = mDescripcion;
	}

	public float getmPrecio() {
		return mPrecio;
	}

	public void setmPrecio(float mPrecio) {
		this.mPrecio = mPrecio;
	}

	public int getmStock() {
		return mStock;
	}

	public void setmStock(int mStock) {
		this.mStock = mStock;
	}

	public String getLink_img() {
		return link_img;
	}

	public void setLink_img(String link_img) {
		this.link_img = link_img;
	}
	
	public void setContext(Context context){
		mContext = context;
	}
	
	public String getmOption(){
		return mOption;
	}
	
	public void setmOption(String option){
		mOption = option;
	}
	
	/**
	 * Overwrites the cart row for mId with every field except _id. Returns true only when at least
	 * one row changed. Throws IllegalStateException if no Context is set.
	 */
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
		
		values.put("quantity", getQuantity());
		values.put("title", getmNombre());
		values.put("sku", getmSku());
		values.put("description", getmDescripcion());
		values.put("price", getmPrecio());
		values.put("saleprice", getmPrecioOferta());
		values.put("stock", getmStock());
		values.put("link", getLink_img());
		values.put("option_selected", getmOption());
		
		int registrosActualizados = cr.update(uri, values, null, null);
		FileLogger.log("Registro actualizado: " + (registrosActualizados > 0));
		return registrosActualizados > 0;
	}
	
	/**
	 * Asks only for the _id of the row. A null or empty cursor means the row is absent, and the
	 * cursor is closed before the result is returned.
	 */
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
	 * Deletes the cart row for mId and reports whether any row was removed.
	 */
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
	 * Inserts every field with mId as _id. When the returned URI ends in /15, the method returns
	 * 15. Needs setContext first.
	 */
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
				"tbl_Productos con id " + registroId);
		
		return registroId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * quantity is written second, right after mId. readFromParcel mirrors this exact order, so any
	 * change must be made in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeInt(quantity);
		dest.writeString(mNombre);
		dest.writeString(mSku);
		dest.writeString(mDescripcion);
		dest.writeFloat(mPrecio);
		dest.writeFloat(mPrecioOferta);
		dest.writeInt(mStock);
		dest.writeString(link_img);
		dest.writeString(mOption);
	}
	
	private void readFromParcel(Parcel src){
		mId = src.readInt();
		quantity = src.readInt();
		mNombre = src.readString();
		mSku = src.readString();
		mDescripcion = src.readString();
		mPrecio = src.readFloat();
		mPrecioOferta = src.readFloat();
		mStock = src.readInt();
		link_img = src.readString();
		mOption = src.readString();
	}

	@Override
	public String toString() {
		return "ProductoCompradoBase [mId=" + mId + ", mNombre=" + mNombre
				+ ", mSku=" + mSku + ", mDescripcion=" + mDescripcion
				+ ", mPrecio=" + mPrecio + ", mPrecioOferta=" + mPrecioOferta
				+ ", mStock=" + mStock + ", link_img=" + link_img
				+ ", quantity=" + quantity + ", mOption=" + mOption + "]";
	}
}
