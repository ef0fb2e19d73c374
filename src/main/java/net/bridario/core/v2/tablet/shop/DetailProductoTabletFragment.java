/*
 * Shows one product's details on the tablet shop screen. It reads a parcelable product and its
 * category labels from the fragment arguments, then fills in the name, description, prices and
 * add-to-cart label, and loads the product image through the shared ImageLoader. loadCartCount
 * refreshes the cart badge in the host activity by adding up item quantities from the cart content
 * provider. The static accessor methods give separate listener and callback classes, which are
 * built with this fragment, access to its private state. activityContext is static and is
 * overwritten on every onCreateView, so it always holds the activity that most recently built a
 * detail view.
 */
package net.bridario.core.v2.tablet.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.shop.ProductoCompradoBase;
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.util.ProgressWheel;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.DetailFragmentAddToCartListener;
import unnamed.DetailFragmentCallback;
import unnamed.DetailFragmentVisibilityListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.FileLogger;
import unnamed.FontApplier;
import unnamed.FontType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ProductoFilter;
import unnamed.ProductsCarritoContract;

/**
 * Besides the click listener, this fragment is handed as the receiver to
 * DetailFragmentAddToCartListener, DetailFragmentVisibilityListener and DetailFragmentCallback.
 * Those classes reach its private fields only through the static accessors below.
 */
public class DetailProductoTabletFragment extends Fragment
        implements View.OnClickListener
{
	/* Variables de la clase ProductoComprado las que llamamos producto */

    private ProductoCompradoBase product;

    /**
     * Default shared preferences. They supply the stored API key and the "SHIP_COIN" text that is
     * prefixed to every price shown.
     */
    private SharedPreferences preferences;

    /**
     * Tinted with the primary colour. It is hidden at once when the product has no image.
     * Otherwise it is left as inflated, and getProgressWheel exposes it to the image callbacks.
     */
    private ProgressWheel loadingWheel;
    private ImageView productImageView;
    private TextView nameView;

    private TextView descriptionView;
    /**
     * When the product has an offer, priceView shows the regular price and finalPriceView the
     * offer price. When it has none, only finalPriceView is shown.
     */
    private TextView priceView, finalPriceView;
    private TextView addToCartView;
    /**
     * cartCountView is not part of this fragment's layout. It is looked up in the host activity,
     * so the badge it shows belongs to the activity.
     */
    private TextView backView, arrowView, cartIconView, cartChartView, cartCountView;
    private TextView titleScreenView;
    private TextView parentNameView, childNameView;

    private LinearLayout addCartLayout;
    private RelativeLayout homeBar;

    private Animation showAnim, hideAnim;
    /**
     * Shows the default image while loading and for an empty URI, caches in memory and on disk,
     * and decodes to RGB_565.
     */
    DisplayImageOptions imageOptions;

    private Handler handler = new Handler();

    private ArrayList<String> stringList = new ArrayList<String>();

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Shared by every instance and read by the other classes through getActivityContext. It stays
     * null until the first onCreateView runs.
     */
    private static transient Context activityContext;

    /**
     * Empty until onCreateView reads it from preferences. An empty string is also what is kept
     * when no key was ever saved.
     */
    private String apiKey = "";
    private View separatorLine;
    private ViewGroup rootNode;
    /**
     * Each accessor takes the fragment as an explicit receiver. The setters return the value just
     * assigned, which is what the assignment expression yields.
     */
    public static int setRequestState(DetailProductoTabletFragment receiver, int requestState) {
        return receiver.requestState = requestState;
    }

    public static ProgressWheel getProgressWheel(DetailProductoTabletFragment receiver) {
        return receiver.loadingWheel;
    }

    /**
     * Only stores the number. cartCountView keeps its old text until a caller also updates it, for
     * example through getCartCountView.
     */
    public static int setCartCount(DetailProductoTabletFragment receiver, int count) {
        return receiver.cartCount = count;
    }

    public static Context getActivityContext() {
        return activityContext;
    }

    public static ProductoCompradoBase getProduct(DetailProductoTabletFragment receiver) {
        return receiver.product;
    }

    public static String getApiKey(DetailProductoTabletFragment receiver) {
        return receiver.apiKey;
    }

    public static int getRequestState(DetailProductoTabletFragment receiver) {
        return receiver.requestState;
    }

    public static TextView getAddToCartView(DetailProductoTabletFragment receiver) {
        return receiver.addToCartView;
    }

    public static int getCartCount(DetailProductoTabletFragment receiver) {
        return receiver.cartCount;
    }

    public static TextView getCartCountView(DetailProductoTabletFragment receiver) {
        return receiver.cartCountView;
    }

    /* Contador para el carrito */
    private int cartCount = 0;
    private String category = "";
    private String subCategory = "";

    private String comeFrom = "";
    /**
     * Starts at 0. It is read and written only through getRequestState and setRequestState.
     */
    private int requestState = 0;

    /**
     * Set and cleared within a single onClick around startActivity, which returns without waiting
     * for the dialog. The guard therefore only covers that synchronous launch.
     */
    private boolean clickInProgress = false;

   
    /**
     * Built when the field is initialised, so it already exists by the time onCreateView attaches
     * it to addCartLayout.
     */
    View.OnClickListener addCartListener = new DetailFragmentAddToCartListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        View v;

        v = inflater.inflate(R.layout.detail_producto_shop_tablet, container, false);

        // Assigned first because the preferences, animations, fonts and the product context below
        // all depend on it.
        activityContext = getActivity();

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.default_img);
        optionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
        imageOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();


        /* Inicializamos las variables e instancia preferences para obtener datos el fichero de preferencias */

        preferences = PreferenceManager.getDefaultSharedPreferences(activityContext);

        apiKey = preferences.getString("X-API-KEY", "");

        /* Obtenemos los datos del Bundle */

        Bundle b = getArguments();

        /* Obtenemos el producto de los Argumentos preparados en las posiciones */

        product = b.getParcelable("Producto");
        // The arguments must carry a parcelable under "Producto". Without it, product is null and
        // this call throws.
        product.setContext(activityContext);

        /* Declaramos todos los views */

        rootNode = (ViewGroup) v.findViewById(R.id.rootNode);

        /* Animations */

        showAnim = AnimationUtils.loadAnimation(activityContext, R.anim.top_to_mid);
        hideAnim = AnimationUtils.loadAnimation(activityContext, R.anim.mid_to_top);

        /* Drawables */

        GradientDrawable drawable1 = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, "#FFFFFF");
        GradientDrawable drawable2 = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, "#FFFFFF");
        // The primary-colour drawable and the secondary-colour drawable become the two states of
        // the add-to-cart background.
        StateListDrawable stateDrawable = ConfigUtils.createPressedFocusDrawable(drawable1, drawable2);

        loadingWheel = (ProgressWheel) v.findViewById(R.id.progressWheel);
        loadingWheel.setBarColor(Color.parseColor(ConfigUtils.getConfig(activityContext).primaryColor));

        addCartLayout = (LinearLayout) v.findViewById(R.id.layoutAddCart);
        addCartLayout.setBackgroundDrawable(stateDrawable);
        addCartLayout.setOnClickListener(addCartListener);

        addToCartView = (TextView) v.findViewById(R.id.add);
        cartIconView = (TextView) v.findViewById(R.id.carrito);
        cartIconView.setTypeface(ConfigUtils.getCategoriesFont(activityContext));

        nameView = (TextView) v.findViewById(R.id.txtTitle);
        descriptionView = (TextView) v.findViewById(R.id.txtDescription);
        priceView = (TextView) v.findViewById(R.id.textPrecio);
        finalPriceView = (TextView) v.findViewById(R.id.title);
        finalPriceView.setTextColor(Color.parseColor(ConfigUtils.getConfig(activityContext).primaryColor));

        separatorLine = v.findViewById(R.id.line);

        productImageView = (ImageView) v.findViewById(R.id.imagen_sola);
        productImageView.setOnClickListener(this);
        titleScreenView = (TextView) v.findViewById(R.id.titleScreen);
        titleScreenView.setText(R.string.info_del_producto) ;

        nameView.setSelected(true);

        homeBar = (RelativeLayout) v.findViewById(R.id.shop_home_bar);
        homeBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
        // The in-fragment home bar stays hidden, although its back and cart views still get
        // listeners below.
        homeBar.setVisibility(View.GONE);

        // The host layout must contain this id. Otherwise the lookup returns null and the setText
        // calls that follow fail.
        cartCountView = (TextView) getActivity().findViewById(R.id.shop_home_bar_chart_count);

        // loadCartCount already writes the count into cartCountView, so the next line repeats the
        // same text.
        cartCount= loadCartCount();

        cartCountView.setText(String.valueOf(cartCount));

        parentNameView = (TextView) v.findViewById(R.id.nameParent);
        childNameView = (TextView) v.findViewById(R.id.nameChild);

        FontApplier.applyFont(activityContext, rootNode, FontType.ROBOTO_MEDIUM);

        backView = (TextView) v.findViewById(R.id.shop_home_bar_back);
        backView.setTypeface(ConfigUtils.getToolsFont(activityContext));
        backView.setOnClickListener(this);

        cartChartView = (TextView) v.findViewById(R.id.shop_home_bar_chart);
        cartChartView.setTypeface(ConfigUtils.getCategoriesFont(activityContext));
        cartChartView.setOnClickListener(this);

        arrowView = (TextView) v.findViewById(R.id.arrow);
        arrowView.setTypeface(ConfigUtils.getToolsFont(activityContext));

        /** If this product's stock is 0, we just hide de add layout **/

        if (product.getmStock() == 0)
        {
            // Only a stock of exactly 0 hides the add button. Any other value, including a
            // negative one, keeps it visible.
            addCartLayout.setVisibility(View.GONE);
        }

        /* Construir las etiquetas de texto y datos del producto */

        category = getArguments().getString("Categoria");
        // The arguments must carry "SubCategoria", with an empty string meaning none, because the
        // equals call below throws on null.
        subCategory = getArguments().getString("SubCategoria");
        comeFrom = getArguments().getString("Vengo");


        // With no sub-category only the parent label is shown. For example, category "Ropa" with
        // subcategory "" hides the arrow and the child label.
        if (subCategory.equals(""))
        {
            parentNameView.setText(category);
            arrowView.setVisibility(View.GONE);
            childNameView.setVisibility(View.GONE);
        }

        else {
            parentNameView.setText(category);
            childNameView.setText(subCategory);
        }

        nameView.setText(product.getmNombre());
        descriptionView.setText(product.getmDescripcion());

        // Uses the device locale with exactly two decimals. For example, 1234.5 becomes "1,234.50"
        // in an English locale and "1.234,50" in a Spanish one.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        // An offer price of exactly 0 means there is no offer. For price 20 and offer 15,
        // priceView shows the prefix plus "20.00" and finalPriceView the prefix plus "15.00". With
        // offer 0, only the prefix plus "20.00" is shown, and the regular price and its separator
        // line are hidden.
        if (product.getmPrecioOferta() == 0f)
        {
            finalPriceView.setText(preferences.getString("SHIP_COIN", "") + formatter.format(product.getmPrecio()));
            priceView.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);
        }

        else
        {
            priceView.setText(preferences.getString("SHIP_COIN", "") + formatter.format(product.getmPrecio()));
            finalPriceView.setText(preferences.getString("SHIP_COIN", "") + formatter.format(product.getmPrecioOferta()));
        }

        // The button label tells the user whether the product is already in the cart.
        if (!product.alreadyExist())
        {
            addToCartView.setText(activityContext.getResources().getString(R.string.anadir));
        }

        else
        {
            addToCartView.setText(activityContext.getResources().getString(R.string.anadido));
        }

        // No image path means no load is started, so the default image is set directly and the
        // wheel is hidden here.
        if (product.getLink_img().equals(""))
        {
            productImageView.setImageResource(R.drawable.default_img);
            loadingWheel.setVisibility(View.GONE);
        }

        else
        {
            // The product holds a relative path, which is appended to a fixed base address. The
            // same address is built again in onClick for the enlarged view.
            String imageUrl =
                    "http://www.app-platform.example/"+product.getLink_img();
            // Both the listener and the callback receive this fragment so they can update its
            // views once the load progresses or ends.
            imageLoader.displayImage(imageUrl, productImageView, imageOptions,
                    new DetailFragmentVisibilityListener(this),
                    new DetailFragmentCallback(this));
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ShopTabletActivity) getActivity()).hideSearchBar();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onClick(View v) {

        /* Acción del botón de atrás de la vista */

        if (v == backView)
        {

        }

        /* Acción de la imagen de carrito*/

        else if (v == cartChartView)
        {

        }

        /* Acción de la imagen grande de la vista */

        else if (v == productImageView)
        {
            // Products without an image path do not open the enlarged-image activity.
            if (!product.getLink_img().equals("") && !clickInProgress)
            {
                clickInProgress = true;

				/* Intent para la vista de la imagen grande del Producto  */

                Intent intent = new Intent(activityContext, ImageCarritoDialogTablet.class);
                intent.putExtra("UrlImagen", "http://www.app-platform.example/"+product.getLink_img());

                startActivity(intent);

                clickInProgress = false;
            }
        }
    }
    /* Método cargador del contador del carrito */

    public final int loadCartCount()
    {
        int count = 0;

        ProductoFilter filter = new ProductoFilter();

        filter.setSelection("_id");

        // uri to fetch records

        Uri contentProduct = ProductsCarritoContract.CONTENT_URI;

        // Instance of cursor for fetching records
        Cursor csrProduct = null;

        // The projection must contain every column read below. getColumnIndex returns -1 for a
        // missing column, the getter then throws, and the catch block turns the count into 0.
        String[] arrayProductos = {"_id","quantity", "title", "sku", "description", "price", "saleprice", "stock", "link", "option_selected"};

        //Efectuar la query o consulta

        try
        {
            csrProduct = getActivity().getContentResolver().query(contentProduct, arrayProductos, filter.getSelection(), filter.getSelectionArgs(), null);

          // A null cursor from the provider throws here and ends up in the catch block as a count
          // of 0.
          while (csrProduct.moveToNext())
          {
              /* Instanciamos el objeto 'producto' de ProductoComprado */

              ProductoComprado producto = new ProductoComprado();

              producto.setmId(csrProduct.getInt(csrProduct.getColumnIndex("_id")));
              producto.setQuantity(csrProduct.getInt(csrProduct.getColumnIndex("quantity")));
              producto.setmNombre(csrProduct.getString(csrProduct.getColumnIndex("title")));
              producto.setmSku(csrProduct.getString(csrProduct.getColumnIndex("sku")));
              producto.setmDescripcion(csrProduct.getString(csrProduct.getColumnIndex("description")));
              producto.setmPrecio(csrProduct.getFloat(csrProduct.getColumnIndex("price")));
              producto.setmPrecioOferta(csrProduct.getFloat(csrProduct.getColumnIndex("saleprice")));

              producto.setmStock(csrProduct.getInt(csrProduct.getColumnIndex("stock")));
              producto.setLink_img(csrProduct.getString(csrProduct.getColumnIndex("link")));
              producto.setmOption(csrProduct.getString(csrProduct.getColumnIndex("option_selected")));
              producto.setContext(activityContext);

             count += producto.getQuantity();
           }
        }

        catch (Exception e)
        {
            FileLogger.logException(e);
            // Resets the count so that a partial sum from rows read before the failure is never
            // shown.
            count = 0;
        }

        finally
        {
            if (csrProduct != null)
            {
                csrProduct.close();
            }
        }

        // The badge is updated even after a failure, in which case it shows 0.
        cartCountView.setText(String.valueOf(count));

        return count;
    }
}
