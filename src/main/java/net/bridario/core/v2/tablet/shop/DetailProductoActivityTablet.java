/*
 * Shows the detail screen for one product passed in the intent as a parcelable: name, description,
 * price with an optional offer price, a category breadcrumb, the product image and an add-to-cart
 * bar that is hidden when stock is zero. onCreate does all setup in order: status bar tint, image
 * options, API key from default preferences, view lookup and styling, cart count from the cart
 * content provider, then filling the fields and starting the image load. Closing sets a result
 * code that tells the caller where to return: 1 for the product list, 2 for the cart, 3 for
 * search. Static accessors that take an instance expose private fields and the shared context to
 * code outside the class.
 */
package net.bridario.core.v2.tablet.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import net.bridario.core.v2.util.ProgressWheel;
import net.bridario.packpr2752id4066.R;

import unnamed.ProductsCarritoContract;
import unnamed.FileLogger;
import unnamed.ProductoFilter;
import unnamed.DetailActivityVisibilityListener;
import unnamed.DetailActivityCallback;
import unnamed.DetailActivityAddToCartListener;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class DetailProductoActivityTablet extends FragmentActivity implements View.OnClickListener {

    //Globals
    private ViewGroup rootNode;
    /**
     * Static, so it is shared by every instance and holds whichever activity ran onCreate last;
     * getAppContext() returns it.
     */
    private static transient Context appContext;
    private Handler handler = new Handler();
    private ArrayList<String> list = new ArrayList<String>();

    //Elementos del layout
    private ProgressWheel progressWheel;

    private TextView nameParent;
    private TextView arrow;
    private TextView nameItem;
    private TextView name;
    private TextView descripcion;
    private SharedPreferences settings;
    private TextView textPrice;
    private TextView textPriceOferta;
    private View line;
    private ImageView imagenSola;

    private TextView add;
    private LinearLayout addCart;

    private TextView chart;

    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private TextView backButton;
    private TextView cartButton;

    private TextView titleScreen;
    private RelativeLayout topbar;

    private Animation slide_up;
    private Animation slide_down;

    //Variables con los datos del producto
    private ProductoCompradoBase producto;
    /**
     * Read from default shared preferences under "X-API-KEY", with the empty string as the stored
     * default.
     */
    private String apikey = "";
    private TextView cartCartCount;
    /**
     * The total quantity across cart rows, recomputed by countCartItems() and also writable
     * through setCartCount().
     */
    private int cartCount = 0;
    private String category = "";
    private String subCategory = "";
    /**
     * Set from the "Vengo" extra. The values "Producto" and "Busqueda" choose the result code used
     * when leaving by back.
     */
    private String from = "";

    /**
     * Only written and read through the static setRequestState/getRequestState pair; nothing else
     * in this class changes it.
     */
    private int requestState = 0;


    //Método para añadir el producto al carrito
    View.OnClickListener ocl = new DetailActivityAddToCartListener(this);

    // Imagenes
    private boolean openImage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_producto_shop);

        // Statusbar color Lollipop
        if (Build.VERSION.SDK_INT >= 21) {
            // Dibujamos el fondo de las barras del sistema
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Oscurecemos el color principal un 20%
            float[] rgb = new float[3];
            int green = Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor);
            Color.colorToHSV(green, rgb);

            // The array holds hue, saturation and value, so index 2 is the value. For example, 0.5
            // becomes 0.4 while hue and saturation stay the same.
            rgb[2] *= 0.8f;

            int g = Color.HSVToColor(rgb);

            // Statusbar color Lollipop
            window.setStatusBarColor(g);
        }

        // Assigned before the preference, animation and resource lookups below, which all go
        // through appContext.
        appContext = this;

        /**
         Opciones de imagen, para descarga
         **/
        //Establecemos las opciones con las que estamos cargando la imagen
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        // No loading placeholder is set; default_img appears only for an empty URL or a failed
        // load.
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        displayOptionsBuilder.showImageOnFail(R.drawable.default_img);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);

        options = displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();


        settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        apikey = settings.getString("X-API-KEY", "");

        //Obtenemos el producto que se ha pulsado
        Intent i = getIntent();
        // The caller must put a ProductoCompradoBase under "Producto". setContext is called on it
        // at once, and its stock, prices, name, description and image link drive the rest of
        // onCreate.
        producto = i.getParcelableExtra("Producto");
        producto.setContext(appContext);

        rootNode = (ViewGroup) findViewById(R.id.rootNode);

        // Loaded here but never started in this class; they are handed out through
        // getSlideInAnimation and getSlideOutAnimation.
        slide_up = AnimationUtils.loadAnimation(appContext, R.anim.top_to_mid);
        slide_down = AnimationUtils.loadAnimation(appContext, R.anim.mid_to_top);

        ColorDrawable colorPrincipal = ConfigUtils.createColorDrawable(getApplicationContext(),
                ConfigUtils.getConfig(getApplicationContext()).primaryColor, "#FFFFFF");

        ColorDrawable colorSecundario = ConfigUtils.createColorDrawable(getApplicationContext(),
                ConfigUtils.getConfig(getApplicationContext()).secondaryColor, "#FFFFFF");

        StateListDrawable bgDrawable = ConfigUtils.createSelector(
                colorPrincipal, colorSecundario);

        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
        progressWheel.setBarColor(Color.parseColor(ConfigUtils.getConfig(appContext).primaryColor));

        addCart = (LinearLayout) findViewById(R.id.layoutAddCart);
        addCart.setBackgroundDrawable(bgDrawable);
        addCart.setOnClickListener(ocl);
        add = (TextView) findViewById(R.id.add);

        chart = (TextView) findViewById(R.id.carrito);
        chart.setTypeface(ConfigUtils.getCartIconTypeface(appContext));
        name = (TextView) findViewById(R.id.txtTitle);
        descripcion = (TextView) findViewById(R.id.txtDescription);

        textPrice = (TextView) findViewById(R.id.textPrecio);
        textPriceOferta = (TextView) findViewById(R.id.title);
        textPriceOferta.setTextColor(Color.parseColor(ConfigUtils.getConfig(appContext).primaryColor));

        line = (View) findViewById(R.id.line);

        imagenSola = (ImageView) findViewById(R.id.imagen_sola);
        imagenSola.setOnClickListener(this);

        titleScreen = (TextView) findViewById(R.id.titleScreen);
        titleScreen.setText(R.string.info_del_producto);

        name.setSelected(true);

        topbar = (RelativeLayout) findViewById(R.id.shop_home_bar);
        topbar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor));

        cartCartCount = (TextView) findViewById(R.id.shop_home_bar_chart_count);
        // cartCartCount must already be assigned, because countCartItems writes the total into
        // that view itself.
        cartCount = countCartItems();
        cartCartCount.setText(String.valueOf(cartCount));

        nameParent = (TextView) findViewById(R.id.nameParent);
        nameItem = (TextView) findViewById(R.id.nameChild);

        FontApplier.applyFont(appContext, rootNode, FontType.ROBOTO_MEDIUM);

        //Iniciamos el back
        backButton = (TextView) findViewById(R.id.shop_home_bar_back);
        backButton.setTypeface(ConfigUtils.getArrowIconTypeface(appContext));
        backButton.setOnClickListener(this);

        cartButton = (TextView) findViewById(R.id.shop_home_bar_chart);
        cartButton.setTypeface(ConfigUtils.getCartIconTypeface(appContext));
        cartButton.setOnClickListener(this);

        arrow = (TextView) findViewById(R.id.arrow);
        arrow.setTypeface(ConfigUtils.getArrowIconTypeface(appContext));

        // With a stock of 0 the add-to-cart bar is removed from the layout, so the product can't
        // be added from this screen.
        if (producto.getmStock() == 0) {
            addCart.setVisibility(View.GONE);
        }

        category = i.getStringExtra("Categoria");
        subCategory = i.getStringExtra("SubCategoria");
        from = i.getStringExtra("Vengo");

        // An empty subcategory shows only the parent category and hides the arrow and child label;
        // otherwise the breadcrumb reads category, arrow, subcategory. The "SubCategoria" extra
        // must be present, since equals is called on it.
        if (subCategory.equals("")) {
            //Categoria padre
            nameParent.setText(category);

            arrow.setVisibility(View.GONE);
            nameItem.setVisibility(View.GONE);
        } else {
            //Categoria padre
            nameParent.setText(category);

            //Subcategoria
            nameItem.setText(subCategory);
        }
        name.setText(producto.getmNombre());
        descripcion.setText(producto.getmDescripcion());

        // Grouping and the decimal mark follow the locale, with exactly two fraction digits. In an
        // English locale 5 becomes "5.00" and 1234.5 becomes "1,234.50".
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        float fPrecio = producto.getmPrecioOferta();
        // An offer price of 0 means there is no offer. The regular price then goes into the
        // highlighted offer view, and the plain price and line views are hidden. Otherwise both
        // prices show, each prefixed with the SHIP_COIN preference.
        if (fPrecio == 0) {
            textPriceOferta.setText(settings.getString("SHIP_COIN", "") + nf.format(producto.getmPrecio()));
            textPrice.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            textPrice.setText(settings.getString("SHIP_COIN", "") + nf.format(producto.getmPrecio()));
            textPriceOferta.setText(settings.getString("SHIP_COIN", "") + nf.format(producto.getmPrecioOferta()));
        }

        // The label shows whether the product was already in the cart when the screen opened.
        if (producto.alreadyExist() == false) {

            add.setText(appContext.getResources().getString(R.string.anadir));

        } else {

            add.setText(appContext.getResources().getString(R.string.anadido));

        }

        String urlImagen = "";
        // An empty image link shows the default image and hides the progress wheel at once, since
        // no load is started in this branch.
        if (producto.getLink_img().equals("")) {
            imagenSola.setImageResource(R.drawable.default_img);

            progressWheel.setVisibility(View.GONE);
        } else {

            //Rellenamos los datos con la imagen
            urlImagen = "http://www.catalog-host.example/" + producto.getLink_img();

            //Recuperamos la información
            imageLoader.displayImage(urlImagen, imagenSola, options, new DetailActivityVisibilityListener(DetailProductoActivityTablet.this), new DetailActivityCallback(DetailProductoActivityTablet.this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View view) {
        //Boton back
        if (view == backButton) {
            if (from.equals("Producto")) {
                this.finishWithProductResult();
            } else if (from.equals("Busqueda")) {
                this.finishWithSearchResult();
            }
        } else if (view == cartButton) {
            // Result code 2 sends the caller to the cart; codes 1 and 3 come from
            // finishWithProductResult and finishWithSearchResult.
            setResult(2);
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
        }
        //Imagen pulsado
        else if (view == imagenSola) {
            // The full-image dialog opens only when a link exists; with no link, tapping the image
            // does nothing.
            if (!producto.getLink_img().equals("") && !openImage) {
                openImage = true;

                Intent i = new Intent(appContext, ImageCarritoDialogTablet.class);
                // Passes the same absolute URL that was loaded into imagenSola.
                i.putExtra("UrlImagen", "http://www.catalog-host.example/" + producto.getLink_img());
                startActivity(i);
                openImage = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Any other "Vengo" value makes back do nothing, so the screen stays open.
        if (from.equals("Producto")) {
            this.finishWithProductResult();
        } else if (from.equals("Busqueda")) {
            this.finishWithSearchResult();
        }
    }

    private void finishWithProductResult() {
        // Code 1 marks a return to the product list.
        setResult(1);
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }

    private void finishWithSearchResult() {
        // Code 3 marks a return to the search results.
        setResult(3);
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }

    /**
     * Sums the quantity column over the cart rows returned by the content provider; for example,
     * rows with quantities 2 and 3 give 5. Any exception, including a null cursor, is logged and
     * yields 0, even if some rows were already added. The cursor is closed in finally either way.
     * The total is also written to cartCartCount, which must be set before the call.
     */
    public final int countCartItems() {

        int total = 0;
        ProductoFilter filter = new ProductoFilter();
        filter.setSelection("_id");
        String[] projection = {"_id"
                , "quantity"
                , "title"
                , "sku"
                , "description"
                , "price"
                , "saleprice"
                , "stock"
                , "link"
                , "option_selected"};

        Cursor response = null;
        try {
            response = getApplication().getContentResolver().query(ProductsCarritoContract.CONTENT_URI, projection, filter.getSelection(), filter.getSelectionArgs(), null);

            while (response.moveToNext()) {
                ProductoComprado item = new ProductoComprado();

                item.setmId(response.getInt(response.getColumnIndex("_id")));
                item.setQuantity(response.getInt(response.getColumnIndex("quantity")));
                item.setmNombre(response.getString(response.getColumnIndex("title")));
                item.setmSku(response.getString(response.getColumnIndex("sku")));
                item.setmDescripcion(response.getString(response.getColumnIndex("description")));
                item.setmPrecio(response.getFloat(response.getColumnIndex("price")));
                item.setmPrecioOferta(response.getFloat(response.getColumnIndex("saleprice")));
                item.setmStock(response.getInt(response.getColumnIndex("stock")));
                item.setLink_img(response.getString(response.getColumnIndex("link")));
                item.setmOption(response.getString(response.getColumnIndex("option_selected")));
                item.setContext(appContext);

                total = total + item.getQuantity();
            }
        } catch (Exception e) {
            FileLogger.logException(e);
            total = 0;
        } finally {
            if (response != null) {
                response.close();
            }
        }

        cartCartCount.setText(String.valueOf(total));

        return total;
    }

    /**
     * These static accessors take the activity explicitly. Each setter returns the value it was
     * given, so a caller can assign it and use it in one expression.
     */
    public static int setRequestState(DetailProductoActivityTablet activityTablet, int requestState) {
        activityTablet.requestState = requestState;
        return requestState;
    }

    public static ProgressWheel getProgressWheel(DetailProductoActivityTablet activityTablet) {
        return activityTablet.progressWheel;
    }

    public static int setCartCount(DetailProductoActivityTablet activityTablet, int cartCount) {
        activityTablet.cartCount = cartCount;
        return cartCount;
    }

    /**
     * Returns the shared static context: the last instance that ran onCreate, or null if none has.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static ProductoCompradoBase getProduct(DetailProductoActivityTablet activityTablet) {
        return activityTablet.producto;
    }

    public static String getApiKey(DetailProductoActivityTablet activityTablet) {
        return activityTablet.apikey;
    }

    public static int getRequestState(DetailProductoActivityTablet activityTablet) {
        return activityTablet.requestState;
    }

    public static TextView getAddText(DetailProductoActivityTablet activityTablet) {
        return activityTablet.add;
    }

    public static Animation getSlideInAnimation(DetailProductoActivityTablet activityTablet) {
        return activityTablet.slide_up;
    }

    public static TextView getCartCountText(DetailProductoActivityTablet activityTablet) {
        return activityTablet.cartCartCount;
    }

    public static Animation getSlideOutAnimation(DetailProductoActivityTablet activityTablet) {
        return activityTablet.slide_down;
    }
}
