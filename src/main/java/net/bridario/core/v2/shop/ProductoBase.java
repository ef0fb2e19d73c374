/*
 * Holds one catalog product's fields and stores them through the Android ContentResolver under
 * three content URIs: the products table, a wish list and a top-products list. Each database
 * method appends mId to a contract's CONTENT_URI to address one row, or inserts a row with mId as
 * _id, using the same column names each time. Success is read from the affected-row count or from
 * the URI the provider returns. A Context must be attached with setContext before any database
 * call. Instances also cross component boundaries as a Parcelable, and writeToParcel and
 * readFromParcel share one fixed field order.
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

import unnamed.ProductoBaseCreator;
import unnamed.ProductsContract;
import unnamed.WishContract;
import unnamed.TopProductsContract;
import unnamed.FileLogger;

public class ProductoBase implements Parcelable {

	/**
	 * Set only through setContext and never parcelled, so an instance rebuilt from a Parcel has no
	 * Context until setContext is called again.
	 */
	private Context mContext;
	
	/**
	 * Serves as the row id: it is appended to the content URI to address a row and written as _id
	 * on insert.
	 */
	private int mId;
	private String mNombre;
	private String mSku;
	private String mDescripcion;
	private float mPrecio;
	private float mPrecioOferta;
	private int mStock;
	private String link_img;
	private String id_category;
	
	/**
	 * Android finds this static field by name when it rebuilds ProductoBase instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<ProductoBase> CREATOR = 
			new ProductoBaseCreator();
	
	/**
	 * The creator argument is not used; it only selects this public overload, which hands the
	 * parcel to the private constructor.
	 */
	public ProductoBase(Parcel parcel, ProductoBaseCreator creator){
		this(parcel);
	}
	
	public ProductoBase(){}

	/**
	 * Fills every field from the parcel in the same order writeToParcel wrote them.
	 */
	private ProductoBase(Parcel parcel){
		readFromParcel(parcel);
	}

	
	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}
	
	public String getmNombre() {
		return mNombre;
	}

	public void setmSku(String sku){
		mSku = sku;
	}
	
	public String getmSku(){
		return mSku;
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
	
	public float getmPrecioOferta() {
		return mPrecioOferta;
	}

	public void setmPrecioOferta(float mPrecioOferta) {
		this.mPrecioOferta = mPrecioOferta;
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

	public String getId_category() {
		return id_category;
	}
	
	public void setId_category(String id_category){
		this.id_category = id_category;
	}

	public void setLink_img(String link_img) {
		this.link_img = link_img;
	}
	
	
	/**
	 * The Context is kept only for its ContentResolver. Call this before update, the delete and
	 * exist methods, and the save methods.
	 */
	public void setContext(Context context){
		mContext = context;
	}
	
	/**
	 * Rewrites the products row for mId with every field except _id. Returns true when the
	 * provider reports at least one changed row, and false when no row has that id. Throws
	 * IllegalStateException if no Context is set.
	 */
	public boolean update(){
		if(mContext == null)
			throw new IllegalStateException("Antes de invocar al metodo debe "
					+ "asociar un contexto a la instancia de Producto a traves "
					+ "del metodo setContext(Context)");
		
		ContentResolver cr = mContext.getContentResolver();
		
		// For mId 42 this gives CONTENT_URI with /42 appended. The int is turned into a String and
		// parsed back as a long.
		Uri uri = ContentUris.withAppendedId(
				ProductsContract.CONTENT_URI, Long.parseLong(
						String.valueOf(getmId())));
		
		ContentValues values = new ContentValues();
		
		values.put("title", getmNombre());
		values.put("sku", getmSku());
		values.put("description", getmDescripcion());
		values.put("price", getmPrecio());
		values.put("saleprice", getmPrecioOferta());
		values.put("stock", getmStock());
		values.put("link", getLink_img());
		values.put("id_category", getId_category());
		
		
		int registrosActualizados = cr.update(uri, values, null, null);
		FileLogger.log("Registro actualizado: " + (registrosActualizados > 0));
		return registrosActualizados > 0;
	}
	
	/**
	 * Works like update, but against the wish-list URI and without the id_category column.
	 */
	public boolean updateWish(){
		if(mContext == null)
			throw new IllegalStateException("Antes de invocar al metodo debe "
					+ "asociar un contexto a la instancia de Producto a traves "
					+ "del metodo setContext(Context)");
		
		ContentResolver cr = mContext.getContentResolver();
		
		Uri uri = ContentUris.withAppendedId(
				WishContract.CONTENT_URI, Long.parseLong(
						String.valueOf(getmId())));
		
		ContentValues values = new ContentValues();
		
		values.put("title", getmNombre());
		values.put("sku", getmSku());
		values.put("description", getmDescripcion());
		values.put("price", getmPrecio());
		values.put("saleprice", getmPrecioOferta());
		values.put("stock", getmStock());
		values.put("link", getLink_img());
		
		int registrosActualizados = cr.update(uri, values, null, null);
		FileLogger.log("Registro actualizado: " + (registrosActualizados > 0));
		return registrosActualizados > 0;
	}
	
	/**
	 * Queries only the _id column of the row for mId, and any returned row counts as existence. A
	 * null cursor counts as absent. The cursor is closed before the method returns.
	 */
	public boolean alreadyExist(){
		if(mContext == null)
			throw new IllegalStateException("Antes de invocar al metodo debe "
					+ "asociar un contexto a la instancia de Producto a traves "
					+ "del metodo setContext(Context)");
		
		String[] projection = {"_id"}; 
		
		Uri uri = ContentUris.withAppendedId(
				ProductsContract.CONTENT_URI, Long.parseLong(
						String.valueOf(getmId())));
		
		Cursor c = mContext.getContentResolver().query(uri, projection, null, 
				null, null);
		
		// The count must be read before close, because a closed cursor can't be queried.
		boolean existe = c != null && c.getCount() > 0;
		if(c != null)
			c.close();
		
		return existe;
	}
	
	/**
	 * Same check as alreadyExist, run against the wish-list URI.
	 */
	public boolean wishAlreadyExist(){
		if(mContext == null)
			throw new IllegalStateException("Antes de invocar al metodo debe "
					+ "asociar un contexto a la instancia de Producto a traves "
					+ "del metodo setContext(Context)");
		
		String[] projection = {"_id"}; 
		
		Uri uri = ContentUris.withAppendedId(
				WishContract.CONTENT_URI, Long.parseLong(
						String.valueOf(getmId())));
		
		Cursor c = mContext.getContentResolver().query(uri, projection, null, 
				null, null);
		
		boolean existe = c != null && c.getCount() > 0;
		if(c != null)
			c.close();
		
		return existe;
	}
	
	
	/**
	 * Removes the products row for mId. Returns true only when the provider deleted at least one
	 * row.
	 */
	public boolean delete(){
		
		if(mContext == null)
			throw new IllegalStateException("Antes de invocar al metodo debe "
					+ "asociar un contexto a la instancia de Producto a traves "
					+ "del metodo setContext(Context)");
		
		Uri uri = ContentUris.withAppendedId(
				ProductsContract.CONTENT_URI, 
				Long.parseLong(String.valueOf(getmId())));
	
		int resultado = mContext.getContentResolver().delete(uri, null, null);
		
		return resultado > 0;
	}
	
	public boolean deleteWish(){
		
		if(mContext == null)
			throw new IllegalStateException("Antes de invocar al metodo debe "
					+ "asociar un contexto a la instancia de Producto a traves "
					+ "del metodo setContext(Context)");
		
		Uri uri = ContentUris.withAppendedId(
				WishContract.CONTENT_URI, 
				Long.parseLong(String.valueOf(getmId())));
	
		int resultado = mContext.getContentResolver().delete(uri, null, null);
		
		return resultado > 0;
	}
	
	/**
	 * Same as delete, but against the top-products URI. deleteWish above does the same for the
	 * wish list.
	 */
	public boolean deleteTop(){
		
		if(mContext == null)
			throw new IllegalStateException("Antes de invocar al metodo debe "
					+ "asociar un contexto a la instancia de Producto a traves "
					+ "del metodo setContext(Context)");
		
		Uri uri = ContentUris.withAppendedId(
				TopProductsContract.CONTENT_URI, 
				Long.parseLong(String.valueOf(getmId())));
	
		int resultado = mContext.getContentResolver().delete(uri, null, null);
		
		return resultado > 0;
	}
	
	/**
	 * Inserts all fields, including mId as _id, into the products table. Returns the id parsed
	 * from the last segment of the URI the provider returns, so a URI ending in /42 gives 42.
	 * Requires setContext beforehand, because mContext is read directly.
	 */
	public long save(){

		ContentResolver cr = mContext.getContentResolver();
		
		ContentValues values = new ContentValues();
		
		values.put("_id", getmId());
		values.put("title", getmNombre());
		values.put("sku", getmSku());
		values.put("description", getmDescripcion());
		values.put("price", getmPrecio());
		values.put("saleprice", getmPrecioOferta());
		values.put("stock", getmStock());
		values.put("link", getLink_img());
		values.put("id_category", getId_category());
		
		Uri ct = cr.insert(ProductsContract.CONTENT_URI, values);
		
		long registroId = Long.parseLong(ct.getLastPathSegment());
		
		FileLogger.log("Registro insertado en la tabla " +
				"tbl_Productos con id " + registroId);
		
		return registroId;
	}
	
	/**
	 * Inserts the same columns as save, under the top-products URI.
	 */
	public long saveTop(){

		ContentResolver cr = mContext.getContentResolver();
		
		ContentValues values = new ContentValues();
		
		values.put("_id", getmId());
		values.put("title", getmNombre());
		values.put("sku", getmSku());
		values.put("description", getmDescripcion());
		values.put("price", getmPrecio());
		values.put("saleprice", getmPrecioOferta());
		values.put("stock", getmStock());
		values.put("link", getLink_img());
		values.put("id_category", getId_category());
		
		Uri ct = cr.insert(TopProductsContract.CONTENT_URI, values);
		
		long registroId = Long.parseLong(ct.getLastPathSegment());
		
		FileLogger.log("Registro insertado en la tabla " +
				"tbl_Productos_Top con id " + registroId);
		
		return registroId;
	}
	
	/**
	 * Inserts under the wish-list URI without id_category, the same columns that updateWish
	 * writes.
	 */
	public long saveWish(){

		ContentResolver cr = mContext.getContentResolver();
		
		ContentValues values = new ContentValues();
		
		values.put("_id", getmId());
		values.put("title", getmNombre());
		values.put("sku", getmSku());
		values.put("description", getmDescripcion());
		values.put("price", getmPrecio());
		values.put("saleprice", getmPrecioOferta());
		values.put("stock", getmStock());
		values.put("link", getLink_img());
		
		Uri ct = cr.insert(WishContract.CONTENT_URI, values);
		
		long registroId = Long.parseLong(ct.getLastPathSegment());
		
		FileLogger.log("Registro insertado en la tabla " +
				"tbl_Productos con id " + registroId);
		
		return registroId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeString(mNombre);
		dest.writeString(mSku);
		dest.writeString(mDescripcion);
		dest.writeFloat(mPrecio);
		dest.writeFloat(mPrecioOferta);
		dest.writeInt(mStock);
		dest.writeString(link_img);
		dest.writeString(id_category);
		
	}
	
	private void readFromParcel(Parcel src){
		mId = src.readInt();
		mNombre = src.readString();
		mSku = src.readString();
		mDescripcion = src.readString();
		mPrecio = src.readFloat();
		mPrecioOferta = src.readFloat();
		mStock = src.readInt();
		link_img = src.readString();
		id_category = src.readString();
	}

	@Override
	public String toString() {
		// Includes the Context's own string form along with every product field.
		return "ProductoBase [mContext=" + mContext + ", mId=" + mId
				+ ", mNombre=" + mNombre + ", mSku=" + mSku
				+ ", mDescripcion=" + mDescripcion + ", mPrecio=" + mPrecio
				+ ", mPrecioOferta=" + mPrecioOferta + ", mStock=" + mStock
				+ ", link_img=" + link_img + ", id_category=" + id_category
				+ "]";
	}
}
