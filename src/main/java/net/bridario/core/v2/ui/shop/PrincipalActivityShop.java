/*
 * Runs the shop screen. It has a navigation drawer with category and policy entries, a top bar
 * with title, refresh and cart controls, and one fragment container whose content showFragment
 * swaps. onCreate colours the bars from the configured main colour. It shows the cart fragment
 * when the launching intent carries the "Vengo" extra and the main fragment otherwise. With a
 * network connection it then starts three background tasks, for deleted products, shop settings
 * and categories. Those tasks and the drawer listeners reach this activity's private fields
 * through the static accessors at the end, so these fields are state shared between them. Cart
 * rows sit behind a content provider: countCartItems sums their quantities and deleteCartProduct
 * removes matching rows.
 */
package net.bridario.core.v2.ui.shop;

import android.view.Gravity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.util.ProgressWheel;
import net.bridario.packpr2752id4066.R;

import unnamed.ProductsCarritoContract;
import unnamed.FileLogger;
import unnamed.AppUtils;
import unnamed.ProductoFilter;
import unnamed.LoopingTrailDrawable;
import unnamed.PrincipalDrawerListener;
import unnamed.DrawerToggleClickListener;
import unnamed.CategoryClickListener2;
import unnamed.CategoryLoadTask2;
import unnamed.ShopListTask2;
import unnamed.ShopSettingsTask2;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;
import unnamed.DeletedProductsDialog;

/**
 * One onClick handles every drawer entry and bar button by comparing the tapped view with the
 * stored view references.
 */
public class PrincipalActivityShop extends FragmentActivity implements View.OnClickListener {

    /**
     * It is public so it can be attached to views outside this class, and the constructor builds
     * it with a reference to this activity.
     */
    public View.OnClickListener clickListener;
    /**
     * Holds the fragment most recently put into frame_container, set by onCreate and by
     * showFragment.
     */
    Fragment currentFragment;
    private SharedPreferences preferences;
    private DrawerLayout drawerLayout;
    private ViewGroup menuRoot;
    private RelativeLayout topBar;
    private ImageView drawerIndicator;
    private Resources resources;
    private LoopingTrailDrawable drawerArrow;
    /**
     * slideOffset and drawerOpened are changed only through their static setters and read through
     * the matching getters.
     */
    private float slideOffset;
    private boolean drawerOpened;
    private Handler handler;
    private boolean loaded;
    private LinearLayout categoriesLayout;
    private LinearLayout privacyLayout;
    private LinearLayout shippingLayout;
    private LinearLayout salesLayout;
    private LinearLayout exitLayout;
    private TextView searchButton;
    private TextView titleView;
    private TextView refreshButton;
    private TextView cartButton;
    private TextView cartCountView;
    private ProgressWheel progressWheel;
    /**
     * Starts empty and is replaced in onCreate by the "X-API-KEY" preference, falling back to
     * empty when that preference is absent.
     */
    private String apiKey = "";
    /**
     * Starts at 0 and changes only through setRequestState.
     */
    private int requestState = 0;
    private Context context;
    private int itemCount;
    /**
     * Read and written only through getTotal and setTotal.
     */
    private double total;
    /**
     * Both lists are built in onCreate: text uses the main colour while pressed and black or gray
     * otherwise.
     */
    private ColorStateList blackTextColors;
    private ColorStateList grayTextColors;
    /**
     * Set inside one deleteCartProduct call and cleared at its end, so it never carries a result
     * over to the next call.
     */
    private boolean productDeleted = false;

    private TextView menuButton;
    private ImageView appIcon;
    /**
     * The empty default is overwritten in onCreate by the intent extra, which is null when the
     * extra is absent.
     */
    private String origin="";
    /**
     * The fragment most recently passed to showFragment from this class; it can also be replaced
     * through setPendingFragment.
     */
    private Fragment pendingFragment;

    /**
     * Runs before onCreate, so it creates only objects that need neither views nor a context; new
     * Handler() binds to the looper of the thread that constructs the activity.
     */
    public PrincipalActivityShop() {
        loaded = false;
        handler = new Handler();
        clickListener = new CategoryClickListener2(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal_shop);
        // setStatusBarColor exists only from API 21, and it needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS before the colour takes effect.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Oscurece el color principal para la barra de estado
            float hsvColor[] = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).mainColor), hsvColor);
            // Only the value component is scaled, so hue and saturation stay the same; for
            // example, pure red #FF0000 has value 1.0, which becomes 0.8, giving about #CC0000
            // (255 × 0.8 = 204).
            hsvColor[2] *= 0.80f;
            int darkenColor = Color.HSVToColor(hsvColor);
            getWindow().setStatusBarColor(darkenColor);
        }

        // Set early because the preferences, fonts, colours and network check below all read this
        // field.
        context=this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(Gravity.START);
        drawerIndicator = (ImageView) findViewById(R.id.drawer_indicator);
        resources = getResources();
        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
        progressWheel.setBarColor(Color.parseColor(ConfigUtils.getConfig(context).mainColor));
        appIcon = (ImageView) findViewById(R.id.drawer_app_icon);
        // The launcher icon is stored in preferences as Base64 text and turned back into a bitmap
        // here.
        byte[] decodedIcon = Base64.decode(preferences.getString("ic_launcher", ""), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedIcon, 0, decodedIcon.length);
        appIcon.setImageBitmap(bitmap);
        drawerArrow = new LoopingTrailDrawable(resources);
        drawerArrow.setColor(Color.parseColor("#FFFFFF"));
        drawerIndicator.setImageDrawable(drawerArrow);
        // The setOnClickListener call on the next line makes the indicator clickable again,
        // because attaching a click listener marks a view clickable.
        drawerIndicator.setClickable(false);
        drawerLayout.setDrawerListener(new PrincipalDrawerListener(this));
        drawerIndicator.setOnClickListener(new DrawerToggleClickListener(this));
        menuRoot = (ViewGroup) findViewById(R.id.shop_home_menu_rootNode);
        categoriesLayout = (LinearLayout) findViewById(R.id.layoutCategorias);
        categoriesLayout.setOnClickListener(this);
        // Each drawer entry gets this activity as its listener and is then made non-clickable, so
        // taps are ignored until its clickable state is set again; the static layout getters
        // expose these views for that.
        categoriesLayout.setClickable(false);
        privacyLayout = (LinearLayout) findViewById(R.id.politicaPrivacidad);
        privacyLayout.setOnClickListener(this);
        privacyLayout.setClickable(false);
        shippingLayout = (LinearLayout) findViewById(R.id.politicaEnvio);
        shippingLayout.setOnClickListener(this);
        shippingLayout.setClickable(false);
        salesLayout = (LinearLayout) findViewById(R.id.politicaVentas);
        salesLayout.setOnClickListener(this);
        salesLayout.setClickable(false);
        exitLayout = (LinearLayout) findViewById(R.id.layoutSalir);
        exitLayout.setOnClickListener(this);
        exitLayout.setClickable(false);

        titleView = ((TextView) findViewById(R.id.titleScreen));
        titleView.setText(R.string.shop);

        topBar = (RelativeLayout) findViewById(R.id.shop_home_bar);
        topBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).mainColor));


        cartCountView = (TextView) findViewById(R.id.shop_home_bar_chart_count);

        // cartCountView must already be assigned here, because countCartItems writes its result
        // into that view as well as returning it.
        itemCount = countCartItems();
        cartCountView.setText(String.valueOf(itemCount));
        // The count and the cart button are computed and set up but start hidden.
        cartCountView.setVisibility(View.GONE);

        FontApplier.applyFont(context, menuRoot, FontType.ROBOTO_MEDIUM);
        menuButton = (TextView) findViewById(R.id.menu);
        menuButton.setTypeface(ConfigUtils.getCategoriesFont(context));
        refreshButton = (TextView) findViewById(R.id.refresh);
        refreshButton.setTypeface(ConfigUtils.getToolsFont(context));
        refreshButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.shop_home_bar_search);
        searchButton.setTypeface(ConfigUtils.getToolsFont(context));
        cartButton = (TextView) findViewById(R.id.shop_home_bar_chart);
        cartButton.setTypeface(ConfigUtils.getCategoriesFont(context));
        cartButton.setOnClickListener(this);
        cartButton.setVisibility(View.GONE);

        // ColorStateList picks the first state set that matches, and the empty set matches every
        // state, so the default colour must come after the pressed entry.
        blackTextColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{Color.parseColor(ConfigUtils.getConfig(context).mainColor), Color.parseColor("#000000")});
        grayTextColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{Color.parseColor(ConfigUtils.getConfig(context).mainColor), Color.parseColor("#666666")});

        try {
            // Any value of the extra, even an empty string, leads to CarritoFragment below; only a
            // missing extra (null) leads to MainFragment.
            origin=getIntent().getStringExtra("Vengo");
        } catch (Exception e) {
        }

        apiKey=preferences.getString("X-API-KEY","");

        if(origin!=null)currentFragment=new CarritoFragment();
        else currentFragment=new MainFragment();

        // The first fragment is added directly rather than through showFragment, so the title
        // keeps the shop string set above.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, currentFragment).commit();
        searchButton.setVisibility(View.GONE);

        // Each task start has its own try block, so a failure starting one task does not stop the
        // others; the tasks then run independently of each other.
        if (AppUtils.isNetworkAvailable(context)) {
            try {
                new ShopListTask2(this).execute("http://api.shop-backend.example/api/shop/deletedproducts/format/json/idAdvertiser/" + ConfigUtils.getConfig(context).advertiserId);
            } catch (Exception e) {
            }

            try {
                new ShopSettingsTask2(this).execute("http://api.shop-backend.example/api/shop/config/format/json/idAdvertiser/" + ConfigUtils.getConfig(context).advertiserId);
            } catch (Exception e) {
            }

            try {
                new CategoryLoadTask2(this).execute("http://api.shop-backend.example/api/shop/categories/format/json/idAdvertiser/" + ConfigUtils.getConfig(context).advertiserId);
            } catch (Exception e) {
            }
        } else {
            // NoInternetFragment gets no arguments, so showFragment cannot read "titulo" and sets
            // the title to "Oops!".
            pendingFragment = new NoInternetFragment();
            showFragment(pendingFragment);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        if (view == privacyLayout) {
            // Passes the tap through the indicator's own click listener instead of calling the
            // drawer directly.
            drawerIndicator.performClick();
            searchButton.setVisibility(View.GONE);
            Bundle arguments = new Bundle();
            arguments.putString("link", "");
            // showFragment reads the "titulo" key to set the bar title.
            arguments.putString("titulo", getApplicationContext().getResources().getString(R.string.privacy_policy));
            pendingFragment = new WebFragment();
            pendingFragment.setArguments(arguments);
            showFragment(pendingFragment);
        } else if (view == shippingLayout) {
            drawerIndicator.performClick();
            searchButton.setVisibility(View.GONE);
            Bundle arguments = new Bundle();
            arguments.putString("link", "");
            arguments.putString("titulo", getApplicationContext().getResources().getString(R.string.send_policy));
            pendingFragment = new WebFragment();
            pendingFragment.setArguments(arguments);
            showFragment(pendingFragment);
        } else if (view == salesLayout) {
            drawerIndicator.performClick();
            searchButton.setVisibility(View.GONE);
            Bundle arguments = new Bundle();
            arguments.putString("link", "");
            arguments.putString("titulo", getApplicationContext().getResources().getString(R.string.sales_policy));
            pendingFragment = new WebFragment();
            pendingFragment.setArguments(arguments);
            showFragment(pendingFragment);
        } else if (view == cartButton) {
            // Unlike the policy entries, the cart button closes the drawer directly and only when
            // it is open.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            searchButton.setVisibility(View.GONE);
            Bundle arguments = new Bundle();
            arguments.putString("titulo", getString(R.string.carrito));
            pendingFragment = new CarritoFragment();
            pendingFragment.setArguments(arguments);
            showFragment(pendingFragment);
        } else if (view == exitLayout) {
            returnToMain();
        } else if (view == refreshButton) {
            if (AppUtils.isNetworkAvailable(context)) {
                try {
                    new ShopListTask2(this).execute("http://api.shop-backend.example/api/shop/deletedproducts/format/json/idAdvertiser/" + ConfigUtils.getConfig(context).advertiserId);
                } catch (Exception e) {
                }

                try {
                    new ShopSettingsTask2(this).execute("http://api.shop-backend.example/api/shop/config/format/json/idAdvertiser/" + ConfigUtils.getConfig(context).advertiserId);
                } catch (Exception e) {
                }
                // Only the category views are removed before their task restarts; the other two
                // tasks leave the drawer as it is.
                categoriesLayout.removeAllViews();
                try {
                    new CategoryLoadTask2(this).execute("http://api.shop-backend.example/api/shop/categories/format/json/idAdvertiser/" + ConfigUtils.getConfig(context).advertiserId);
                } catch (Exception e) {
                }
            } else {
                pendingFragment = new NoInternetFragment();
                showFragment(pendingFragment);
            }
        }
        // Runs for every click, including views that match none of the branches above.
        AppUtils.vibrate2(context);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then returnToMain finishes this activity and
        // opens MainActivity.
        super.onBackPressed();
        returnToMain();
    }

    /**
     * overridePendingTransition is called right after finish so the closing animation applies to
     * this exit. MainActivity is started with the force_sync extra set to true.
     */
    private void returnToMain() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("com.bridario.puublix2.extra.force_sync", true);
        startActivity(i);
    }

    public final void showFragment(Fragment fragment) {
        // commit() only schedules the replace, so currentFragment and the title change at once,
        // before the new fragment is actually attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        currentFragment = fragment;
        try {
            // A fragment without an arguments bundle makes getArguments() return null; the
            // resulting exception is caught and the title falls back to "Oops!".
            titleView.setText(fragment.getArguments().getString("titulo"));
        } catch (Exception ex) {
            titleView.setText("Oops!");
        }
    }

    public final void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Returns the total of the quantity column over the matched cart rows, not the number of rows;
     * for example, rows with quantities 2 and 3 give 5. It also writes that total into
     * cartCountView.
     */
    public final int countCartItems() {
        ProductoFilter productoFilter = new ProductoFilter();
        productoFilter.setSelection("_id");
        String[] whitelistColumns = {
                "_id",
                "quantity",
                "title",
                "sku",
                "description",
                "price",
                "saleprice",
                "stock",
                "link",
                "option_selected"};
        int count = 0;

        Cursor cursor = null;
        try {
            cursor = getApplication().getContentResolver().query(
                    ProductsCarritoContract.CONTENT_URI,         // URI
                    whitelistColumns,   // Columnas a devolver
                    productoFilter.getSelection(),       // Columnas para comparar
                    productoFilter.getSelectionArgs(),   // Valores para comparar
                    null                // Orden
            );

            // A null cursor or a missing column throws here, and the catch below logs the error
            // and reports 0.
            while (cursor.moveToNext()) {
                // Each row is copied into a ProductoComprado, but only its quantity affects the
                // result.
                ProductoComprado producto = new ProductoComprado();
                producto.setmId(cursor.getInt(cursor.getColumnIndex("_id")));
                producto.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
                producto.setmNombre(cursor.getString(cursor.getColumnIndex("title")));
                producto.setmSku(cursor.getString(cursor.getColumnIndex("sku")));
                producto.setmDescripcion(cursor.getString(cursor.getColumnIndex("description")));
                producto.setmPrecio(cursor.getFloat(cursor.getColumnIndex("price")));
                producto.setmPrecioOferta(cursor.getFloat(cursor.getColumnIndex("saleprice")));
                producto.setmStock(cursor.getInt(cursor.getColumnIndex("stock")));
                producto.setLink_img(cursor.getString(cursor.getColumnIndex("link")));
                producto.setmOption(cursor.getString(cursor.getColumnIndex("option_selected")));
                producto.setContext(context);
                count = count + producto.getQuantity();
            }

        } catch (Exception ex) {
            FileLogger.logException(ex);
            // Any failure partway through discards the partial sum, so the caller sees 0 instead
            // of a partial total.
            count = 0;
        } finally {
            // Closing in finally releases the cursor whether the loop ends normally or throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        cartCountView.setText(String.valueOf(count));

        return count;
    }

    /**
     * Queries the cart rows whose _id equals the given id, calls delete() on each one, and opens
     * DeletedProductsDialog when at least one row was deleted; with no matching row nothing is
     * deleted and no dialog appears.
     */
    public final void deleteCartProduct(String id) {
        ProductoFilter productoFilter = new ProductoFilter();
        productoFilter.setSelection("_id IN (?)");
        String[] whitelistColumns = {
                "_id",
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
            // The id is bound as one argument to the single placeholder, so it matches one _id
            // value.
            productoFilter.setSelectionArgs(new String[]{id});
            cursor = getApplication().getContentResolver().query(
                    ProductsCarritoContract.CONTENT_URI,         // URI
                    whitelistColumns,   // Columnas a devolver
                    productoFilter.getSelection(),       // Columnas para comparar
                    productoFilter.getSelectionArgs(),   // Valores para comparar
                    null                // Orden
            );

            while (cursor.moveToNext()) {
                ProductoComprado producto = new ProductoComprado();
                producto.setmId(cursor.getInt(cursor.getColumnIndex("_id")));
                producto.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
                producto.setmNombre(cursor.getString(cursor.getColumnIndex("title")));
                producto.setmSku(cursor.getString(cursor.getColumnIndex("sku")));
                producto.setmDescripcion(cursor.getString(cursor.getColumnIndex("description")));
                producto.setmPrecio(cursor.getFloat(cursor.getColumnIndex("price")));
                producto.setmPrecioOferta(cursor.getFloat(cursor.getColumnIndex("saleprice")));
                producto.setmStock(cursor.getInt(cursor.getColumnIndex("stock")));
                producto.setLink_img(cursor.getString(cursor.getColumnIndex("link")));
                producto.setmOption(cursor.getString(cursor.getColumnIndex("option_selected")));
                producto.setContext(context);
                // The flag is set only after delete() returns, so a row whose delete throws is not
                // counted.
                producto.delete();
                productDeleted = true;
            }

        } catch (Exception ex) {
            FileLogger.logException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // This check runs in finally, so rows deleted before an exception still open the
            // dialog; for example, with id "7" matching one row, one delete runs and the dialog
            // opens once.
            if (productDeleted) {
                Intent i = new Intent(context, DeletedProductsDialog.class);
                startActivity(i);
            }
            // Cleared on every exit path so the next call starts from false.
            productDeleted = false;
        }

    }

    // Accesores estaticos usados por las tareas y listeners de la tienda
    public static String getApiKey(PrincipalActivityShop a) { return a.apiKey; }
    public static SharedPreferences getPreferences(PrincipalActivityShop a) { return a.preferences; }
    public static Context getContext(PrincipalActivityShop a) { return a.context; }
    public static ColorStateList getBlackTextColors(PrincipalActivityShop a) { return a.blackTextColors; }
    public static ColorStateList getGrayTextColors(PrincipalActivityShop a) { return a.grayTextColors; }
    public static int getRequestState(PrincipalActivityShop a) { return a.requestState; }
    /**
     * Each setter returns the value it stores, so a caller can assign it and use it in the same
     * expression.
     */
    public static int setRequestState(PrincipalActivityShop a, int v) { a.requestState = v; return v; }
    public static double getTotal(PrincipalActivityShop a) { return a.total; }
    public static double setTotal(PrincipalActivityShop a, double v) { a.total = v; return v; }
    public static LinearLayout getCategoriesLayout(PrincipalActivityShop a) { return a.categoriesLayout; }
    public static LinearLayout getExitLayout(PrincipalActivityShop a) { return a.exitLayout; }
    public static LinearLayout getPrivacyLayout(PrincipalActivityShop a) { return a.privacyLayout; }
    public static LinearLayout getShippingLayout(PrincipalActivityShop a) { return a.shippingLayout; }
    public static LinearLayout getSalesLayout(PrincipalActivityShop a) { return a.salesLayout; }
    public static LoopingTrailDrawable getDrawerArrow(PrincipalActivityShop a) { return a.drawerArrow; }
    public static DrawerLayout getDrawerLayout(PrincipalActivityShop a) { return a.drawerLayout; }
    /**
     * The drawer state and slide offset are kept here for the drawer listener and toggle, which
     * read and write them only through these methods.
     */
    public static boolean getDrawerOpened(PrincipalActivityShop a) { return a.drawerOpened; }
    public static boolean setDrawerOpened(PrincipalActivityShop a, boolean v) { a.drawerOpened = v; return v; }
    public static float getSlideOffset(PrincipalActivityShop a) { return a.slideOffset; }
    public static float setSlideOffset(PrincipalActivityShop a, float v) { a.slideOffset = v; return v; }
    public static Fragment getPendingFragment(PrincipalActivityShop a) { return a.pendingFragment; }
    /**
     * Lets code outside this class replace the pending fragment without calling showFragment, so
     * the bar title is not changed.
     */
    public static Fragment setPendingFragment(PrincipalActivityShop a, Fragment f) { a.pendingFragment = f; return f; }
    public static ProgressWheel getProgressWheel(PrincipalActivityShop a) { return a.progressWheel; }
}
