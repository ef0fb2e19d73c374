/*
 * Shows one shop product passed in the launching intent as a "Producto" parcelable: its name,
 * description, formatted prices, category breadcrumb and image, plus the cart item count read from
 * the cart content provider. onCreate builds the whole screen once, themed from the shared config
 * colors and fonts, and hands this activity to the image-loading and add-to-cart listener objects.
 * Those objects reach its private fields through the static accessor methods at the bottom. The
 * back button, the back key and the cart button finish the screen with a result code that tells
 * the caller where to return: 1 for the product list, 2 for the cart and 3 for search.
 */
package net.bridario.core.v2.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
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

import unnamed.DetailActivityRef;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.FileLogger;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ProductDetailLoadingListener;
import unnamed.ProductoFilter;
import unnamed.ProductsCarritoContract;
import unnamed.StockCheckClickListener;

public class DetailProductoActivity extends FragmentActivity implements View.OnClickListener {

    private ViewGroup rootView;
    private ProductoCompradoBase producto;
    private RelativeLayout homeBar;
    /**
     * These three are overwritten in onCreate from the "Categoria", "SubCategoria" and "Vengo"
     * extras; origin decides which result code back navigation returns.
     */
    private String category = "";
    private String subCategory = "";
    private String origin = "";


    private ImageView appIcon;
    private TextView screenTitle;
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Sum of quantities over all cart rows as computed by loadCartCount; other code holding the
     * activity can replace it through setCartCount.
     */
    private int cartCount = 0;

    /**
     * Static so that getAppContext can hand it out without an instance; onCreate reassigns it, so
     * it points at the most recently created activity.
     */
    private static transient Context appContext;

    private TextView cartCountView;
    private TextView backButton;
    private TextView chartButton;
    private Handler handler = new Handler();

    DisplayImageOptions imageOptions;
    private SharedPreferences preferences;

    private LinearLayout addCartLayout;
    private TextView addButton;

    private TextView titleText, descriptionText, priceText;
    private TextView titleView;
    private View lineView;
    private ImageView imageView;
    private TextView parentName;
    private TextView arrowView;
    private TextView childName;
    private ProgressWheel progressWheel;
    private TextView cartButton;
    private ArrayList<String> stringList = new ArrayList<String>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private String apiKey = "";
    /**
     * Read and written only through getRequestState and setRequestState; nothing in this class
     * changes it from its initial 0.
     */
    private int requestState = 0;

    private boolean clickInProgress = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_producto_shop);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Status bar uses a darker shade of the main color
            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).mainColor), hsv);
            // Scaling the HSV value channel by 0.8 darkens the color without changing its hue or
            // saturation: a main color with value 1.0 becomes 0.8.
            hsv[2] *= 0.8f;
            int darkColor = Color.HSVToColor(hsv);
            getWindow().setStatusBarColor(darkColor);
        }

        appContext = this;

        // RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha; images are cached
        // in memory and on disk, and default_img shows both while loading and on failure.
        final DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.default_img);
        optionsBuilder.showImageOnFail(R.drawable.default_img);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.displayer(new SimpleBitmapDisplayer());
        imageOptions = optionsBuilder.build();

        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Kept for other code through getApiKey; it is an empty string when the preference was
        // never stored.
        apiKey = preferences.getString("X-API-KEY", "");

        Intent intent = getIntent();
        // The cast requires the caller to have put a ProductoCompradoBase parcelable under
        // "Producto"; the context is attached before the product's other methods are called below.
        producto = (ProductoCompradoBase) intent.getParcelableExtra("Producto");
        producto.setContext(appContext);

        rootView = (ViewGroup) findViewById(R.id.rootNode);

        appIcon = (ImageView) findViewById(R.id.drawer_app_icon);
        // The launcher icon is stored in preferences as Base64 text and is decoded into a bitmap
        // here.
        byte[] decodedIcon = Base64.decode(preferences.getString("ic_launcher", ""), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedIcon, 0, decodedIcon.length);
        appIcon.setImageBitmap(bitmap);

        inAnimation = AnimationUtils.loadAnimation(appContext, R.anim.top_to_mid);
        outAnimation = AnimationUtils.loadAnimation(appContext, R.anim.mid_to_top);


        // The add-to-cart background switches between two drawables built from the main and
        // secondary config colors, depending on pressed or focused state.
        StateListDrawable sld = ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).mainColor, "#FFFFFF"),
                ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).secondaryColor, "#FFFFFF"));

        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
        progressWheel.setBarColor(Color.parseColor(ConfigUtils.getConfig(appContext).mainColor));

        addCartLayout = (LinearLayout) findViewById(R.id.layoutAddCart);
        addCartLayout.setBackgroundDrawable(sld);
        // cartClickListener is a field initializer, so it already exists here: instance
        // initializers run when the activity object is constructed, before onCreate.
        addCartLayout.setOnClickListener(cartClickListener);
        addButton = (TextView) findViewById(R.id.add);

        cartButton = (TextView) findViewById(R.id.carrito);
        cartButton.setTypeface(ConfigUtils.getCategoriesFont(appContext));

        titleText = (TextView) findViewById(R.id.txtTitle);
        descriptionText = (TextView) findViewById(R.id.txtDescription);
        priceText = (TextView) findViewById(R.id.textPrecio);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(appContext).mainColor));

        lineView = (View) findViewById(R.id.line);

        imageView = (ImageView) findViewById(R.id.imagen_sola);
        imageView.setOnClickListener(this);

        screenTitle = (TextView) findViewById(R.id.titleScreen);
        screenTitle.setText(R.string.info_del_producto);

        titleText.setSelected(true);

        homeBar = (RelativeLayout) findViewById(R.id.shop_home_bar);
        homeBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).mainColor));

        cartCountView = (TextView) findViewById(R.id.shop_home_bar_chart_count);
        // loadCartCount also writes the count into cartCountView itself, so that view must be
        // bound before this call.
        cartCount = loadCartCount();
        cartCountView.setText(String.valueOf(cartCount));

        parentName = (TextView) findViewById(R.id.nameParent);
        childName = (TextView) findViewById(R.id.nameChild);

        FontApplier.applyFont(appContext, rootView, FontType.ROBOTO_MEDIUM);

        backButton = (TextView) findViewById(R.id.shop_home_bar_back);
        backButton.setTypeface(ConfigUtils.getToolsFont(appContext));
        backButton.setOnClickListener(this);

        chartButton = (TextView) findViewById(R.id.shop_home_bar_chart);
        chartButton.setTypeface(ConfigUtils.getCategoriesFont(appContext));
        chartButton.setOnClickListener(this);

        arrowView = (TextView) findViewById(R.id.arrow);
        arrowView.setTypeface(ConfigUtils.getToolsFont(appContext));

        // Products with zero stock get no add-to-cart control at all.
        if (producto.getmStock() == 0)
            addCartLayout.setVisibility(View.GONE);

        category = intent.getStringExtra("Categoria");
        subCategory = intent.getStringExtra("SubCategoria");
        origin = intent.getStringExtra("Vengo");

        // With an empty subcategory the breadcrumb shows only the category and drops the arrow and
        // child label; otherwise it reads category, arrow, subcategory.
        if (subCategory.equals("")) {
            parentName.setText(category);
            arrowView.setVisibility(View.GONE);
            childName.setVisibility(View.GONE);
        } else {
            parentName.setText(category);
            childName.setText(subCategory);
        }

        titleText.setText(producto.getmNombre());
        descriptionText.setText(producto.getmDescripcion());

        // Always exactly two decimals in the default locale: 12.5 formats as 12.50, and 1234.5 as
        // 1,234.50 in an English locale. The SHIP_COIN preference is prepended as currency text.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        // A sale price of 0 means there is no offer, so titleView shows only the regular price.
        // Otherwise titleView shows the sale price, while priceText and lineView show the regular
        // price next to it.
        if (producto.getmPrecioOferta() == 0) {
            titleView.setText(preferences.getString("SHIP_COIN", "") + formatter.format(producto.getmPrecio()));
            priceText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            priceText.setText(preferences.getString("SHIP_COIN", "") + formatter.format(producto.getmPrecio()));
            titleView.setText(preferences.getString("SHIP_COIN", "") + formatter.format(producto.getmPrecioOferta()));
        }

        // The button label shows whether the product is already in the cart.
        if (!producto.alreadyExist())
            addButton.setText(appContext.getResources().getString(R.string.anadir));
        else
            addButton.setText(appContext.getResources().getString(R.string.anadido));

        // Without an image link the placeholder is set directly and the progress wheel is hidden.
        // With a link, the loader fetches the path appended to the shop image host and receives
        // listener objects that hold this activity.
        if (producto.getLink_img().equals("")) {
            imageView.setImageResource(R.drawable.default_img);
            progressWheel.setVisibility(View.GONE);
        } else {
            String imageUrl = "http://www.shop-images.example/" + producto.getLink_img();
            imageLoader.displayImage(imageUrl, imageView, imageOptions, new ProductDetailLoadingListener(DetailProductoActivity.this), new DetailActivityRef(DetailProductoActivity.this));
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
    public void onClick(View v) {
        // The back button mirrors onBackPressed and the cart button returns result 2. Tapping the
        // image opens ImageCarritoDialog with the full image URL under "UrlImagen", but only when
        // the product has a link.
        if (v == backButton) {
            if (origin.equals("Producto")) {
                finishToProduct();
            } else if (origin.equals("Busqueda")) {
                finishToSearch();
            }
        } else if (v == chartButton) {
            // setResult must come before finish for the caller to receive the code; the transition
            // override after finish sets the closing animation.
            setResult(2);
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
        } else if (v == imageView && !producto.getLink_img().equals("") && !clickInProgress) {
            clickInProgress = true;
            Intent intent = new Intent(appContext, ImageCarritoDialog.class);
            intent.putExtra("UrlImagen", "http://www.shop-images.example/" + producto.getLink_img());
            startActivity(intent);
            clickInProgress = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Only the two known origins finish the screen; with any other origin value the back key
        // does nothing.
        if (origin.equals("Producto")) {
            finishToProduct();
        } else if (origin.equals("Busqueda")) {
            finishToSearch();
        }
    }

    private void finishToProduct() {
        setResult(1);
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }

    private void finishToSearch() {
        setResult(3);
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }

    /**
     * Queries the cart provider and sums the quantity column across rows: rows with quantities 2
     * and 3 give 5. Each row is also built into a ProductoComprado, but only its quantity feeds
     * the result.
     */
    public final int loadCartCount() {
        int cartCount = 0;

        ProductoFilter productFilter = new ProductoFilter();
        productFilter.setSelection("_id");

        String[] RESULT_COLUMNS = new String[]{"_id",
                "quantity",
                "title",
                "sku",
                "description",
                "price",
                "saleprice",
                "stock",
                "link",
                "option_selected"};
        Cursor cursor = null;
        try {
            cursor = getApplication().getContentResolver().query(
                    ProductsCarritoContract.CONTENT_URI, RESULT_COLUMNS,
                    productFilter.getSelection(), productFilter.getSelectionArgs(), null);

            while (cursor.moveToNext()) {
                ProductoComprado prod = new ProductoComprado();
                prod.setmId(cursor.getInt(cursor.getColumnIndex("_id")));
                prod.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
                prod.setmNombre(cursor.getString(cursor.getColumnIndex("title")));
                prod.setmSku(cursor.getString(cursor.getColumnIndex("sku")));
                prod.setmDescripcion(cursor.getString(cursor.getColumnIndex("description")));
                prod.setmPrecio(cursor.getFloat(cursor.getColumnIndex("price")));
                prod.setmPrecioOferta(cursor.getFloat(cursor.getColumnIndex("saleprice")));
                prod.setmStock(cursor.getInt(cursor.getColumnIndex("stock")));
                prod.setLink_img(cursor.getString(cursor.getColumnIndex("link")));
                prod.setmOption(cursor.getString(cursor.getColumnIndex("option_selected")));
                prod.setContext(appContext);
                cartCount += prod.getQuantity();
            }

        } catch (Exception e) {
            FileLogger.logException(e);
            cartCount = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        cartCountView.setText(String.valueOf(cartCount));

        return cartCount;
    }

    /**
     * Returns the most recently created DetailProductoActivity, or null before any onCreate has
     * run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * These static accessors let code outside the activity that holds an instance read or change
     * its private views, animations and state; the set variants return the value they store.
     */
    public static ProductoCompradoBase getProducto(DetailProductoActivity inst) {
        return inst.producto;
    }

    public static String getApiKey(DetailProductoActivity inst) {
        return inst.apiKey;
    }

    public static int getRequestState(DetailProductoActivity inst) {
        return inst.requestState;
    }

    public static int setRequestState(DetailProductoActivity inst, int requestState) {
        inst.requestState = requestState;
        return requestState;
    }

    public static TextView getAddButton(DetailProductoActivity inst) {
        return inst.addButton;
    }

    public static Animation getInAnimation(DetailProductoActivity inst) {
        return inst.inAnimation;
    }

    public static TextView getCartCountView(DetailProductoActivity inst) {
        return inst.cartCountView;
    }

    public static Animation getOutAnimation(DetailProductoActivity inst) {
        return inst.outAnimation;
    }

    public static int setCartCount(DetailProductoActivity inst, int count) {
        inst.cartCount = count;
        return count;
    }

    public static ProgressWheel getProgressWheel(DetailProductoActivity inst) {
        return inst.progressWheel;
    }

    /**
     * Handles taps on the add-to-cart layout; it is built with this activity as its argument.
     */
    View.OnClickListener cartClickListener = new StockCheckClickListener(this);

}
