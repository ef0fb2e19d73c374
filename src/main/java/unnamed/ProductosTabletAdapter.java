/*
 * Backs the tablet product list. For each position, getView inflates a row and copies the product
 * into a one-unit product that is stored as the row tag. It then wires ProductClickListener to the
 * image and AddToCartClickListener to the add-to-cart area, and fills in prices, name, image and
 * cart state. Images load asynchronously through Universal Image Loader, using the display options
 * built in the constructor. The price currency prefix and some user values come from default
 * shared preferences.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.shop.ProductosTabletFragment;
import net.bridario.core.v2.util.ProgressWheel;
import net.bridario.packpr2752id4066.R;

/**
 * Adapter for the product list of ProductosTabletFragment.
 * 
 */
public final class ProductosTabletAdapter extends BaseAdapter {
	
	final Activity activity;
	final ProductosTabletFragment fragment;
	/**
	 * This holds the caller's list reference rather than a copy, so later changes to that list
	 * show up after notifyDataSetChanged.
	 */
	private List<ProductoComprado> productos = new ArrayList<ProductoComprado>();
	private Handler handler = new Handler();
	/**
	 * These three preference values are read once at construction, with empty or false defaults,
	 * and are not refreshed afterwards.
	 */
	private String idDevice = "";
	private String apiKey = "";
	private boolean isUserLogged = false;
	/**
	 * The process-wide ImageLoader singleton, shared by every adapter instance.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	private SharedPreferences preferences;

	/**
	 * Public constructor for the adapter.
	 * @param fragment The fragment where the adapter is attached to.
	 * @param activity The activity hosting the list.
	 * @param productos List of products to show.
	 */
	public ProductosTabletAdapter(ProductosTabletFragment fragment, Activity activity, List<ProductoComprado> productos) {
		
		this.fragment = fragment;
		this.activity = activity;
	    // Replaces the empty list from the field initializer.
	    this.productos = productos;
	    
	    //Iniciamos el cargador de imágenes
	    imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
	    // The placeholder drawable is shown both while loading and for an empty URI. Images are
	    // cached in memory and on disk, and EXIF orientation is honoured.
	    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.default_img);
		builder.showImageForEmptyUri(R.drawable.default_img);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory at the cost of
		// alpha.
		displayOptions  =   builder.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()) 
				.build();

		// Also kept in a field, because getView reads SHIP_COIN from it on every row.
		preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
	    idDevice = preferences.getString("id_device", "");
	    apiKey = preferences.getString("X-API-KEY", "");
	    isUserLogged = preferences.getBoolean("is_user_logged", false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Throws IndexOutOfBoundsException if the list has shrunk without the list being notified.
		ProductoComprado producto = productos.get(position);
		Context context = activity;
		
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row and holder are built on every call; convertView is not consulted.
		View rowView = inflater.inflate(R.layout.list_row_producto_tablet, parent, false);
		rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		
		float precio = producto.getmPrecio();
		float precioConDescuento = producto.getmPrecioOferta();

		// Guardo el producto en el view para tenerlo controlado
		final ProductoComprado productoAux = new ProductoComprado();
		// The copy always starts with quantity 1, so an add-to-cart tap adds one unit whatever
		// quantity the source product holds.
		productoAux.setmId(producto.getmId());
		productoAux.setQuantity(1);
		productoAux.setmNombre(producto.getmNombre());
		productoAux.setmSku(producto.getmSku());
		productoAux.setmDescripcion(producto.getmDescripcion());
		productoAux.setmPrecio(precio);
		productoAux.setmPrecioOferta(precioConDescuento);
		productoAux.setmStock(producto.getmStock());
		productoAux.setLink_img(producto.getLink_img());
		productoAux.setContext(context);
		
		// The row carries the copy, while the image and add-to-cart views are tagged with the
		// original product.
		rowView.setTag(productoAux);
		
		// The source product gets the fragment's activity as its context, while the copy was given
		// the adapter's activity.
		producto.setContext(this.fragment.getActivity());
		
		final ProductViewHolder2 holder = new ProductViewHolder2(this);
		holder.line = (View) rowView.findViewById(R.id.line);
		holder.precio = (TextView) rowView.findViewById(R.id.textPrecio);
		holder.title = (TextView) rowView.findViewById(R.id.title);
		// mainColor must be a string that Color.parseColor accepts, or this throws
		// IllegalArgumentException; the same holds at each parseColor call below.
		holder.title.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).mainColor));
		holder.titleProduct = (TextView) rowView.findViewById(R.id.titleProduct);
		holder.imgCover = (ImageView) rowView.findViewById(R.id.imgCoverProducto);
		// Both click listeners receive productoAux rather than this original.
		holder.imgCover.setTag(producto);
		holder.imgCover.setOnClickListener(
				new ProductClickListener(this, rowView, productoAux)
				);
		holder.progressWheel = (ProgressWheel) rowView.findViewById(R.id.progressWheel);
		holder.progressWheel.setBarColor(Color.parseColor(ConfigUtils.getConfig(this.activity).mainColor));
		holder.layoutAddCart = (LinearLayout) rowView.findViewById(R.id.layoutAddCart);
		holder.layoutAddCart.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(activity).mainColor));
		holder.layoutAddCart.setTag(producto);
		// A product with zero stock hides the fragment's banner layout. Any exception from the
		// lookup, for example when no banner is present, is swallowed.
		if(productoAux.getmStock() == 0){
			try {
				ProductosTabletFragment.getBannerLayout(this.fragment).setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
		holder.add = (TextView) rowView.findViewById(R.id.add);
		holder.carrito = (TextView) rowView.findViewById(R.id.carrito);
		// The cart icon text uses the categories font and starts white, then may be recoloured
		// below according to cart state.
		holder.carrito.setTypeface(ConfigUtils.getCategoriesFont(activity));
		holder.carrito.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.white));

		// OnClickListener para el boton ADD PRODUCT
		holder.layoutAddCart.setOnClickListener(
				new AddToCartClickListener(this, productoAux, rowView)
				); 

		
		// The default-locale number format is fixed at two decimals. For example, 12.5 becomes
		// "12.50" and 1234.567 becomes "1,234.57" in an English locale.
		NumberFormat nf_in = NumberFormat.getNumberInstance();
		nf_in.setMinimumFractionDigits(2);
		nf_in.setMaximumFractionDigits(2);


		// An empty image path skips the network and shows the default drawable. Any other path is
		// appended to the shop server's base address.
		if(producto.getLink_img().equals("")) {
			holder.imgCover.setImageResource(R.drawable.default_img);

		} else {
			String url = "http://www.shopserver.example/" + producto.getLink_img();

			this.imageLoader.displayImage(url, holder.imgCover, this.displayOptions,
					new ProgressImageListener(this, holder), new ImageProgressListener(this));
		}

		// A discount price of 0 means no offer. For example, with precio 20 and oferta 0, title
		// shows the prefix plus "20.00", and the old-price text and its line are hidden. With
		// oferta 15, precio shows "20.00" and title shows "15.00".
		if (precioConDescuento == 0) {
			holder.title.setText(this.preferences.getString("SHIP_COIN", "") + nf_in.format(precio));
			holder.precio.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		} else {
			holder.precio.setText(this.preferences.getString("SHIP_COIN", "") + nf_in.format(precio));
			holder.title.setText(this.preferences.getString("SHIP_COIN", "") + nf_in.format(precioConDescuento));

		}

		holder.titleProduct.setText(producto.getmNombre());
		// A product already in the cart swaps the colours: a white background with the text in
		// mainColor, and the label set to the "added" string.
		if (producto.alreadyExist()) {
			holder.carrito.setTextColor(Color.parseColor(ConfigUtils.getConfig(activity).mainColor));
			holder.add.setTextColor(Color.parseColor(ConfigUtils.getConfig(activity).mainColor));
			holder.layoutAddCart.setBackgroundColor(this.fragment.getActivity().getResources().getColor(R.color.white));
			holder.add.setText(context.getResources().getString(R.string.anadido));
		} else {
			// Only the cart icon colour and label are reset here. The add text keeps its layout
			// colour and the background keeps mainColor from above.
			holder.carrito.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.white));
			holder.add.setText(context.getResources().getString(R.string.anadir));
		}

		return rowView;

	}

	@Override
	public int getCount() {
		// The row count is the current size of the shared list.
		return productos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return productos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every position reports id 0.
		return 0;
	}

}
