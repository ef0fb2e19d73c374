/*
 * Runs the tablet shop screen: a drawer menu with categories, policy pages, refresh, cart and
 * login/register entries, and a single frame container whose fragment is swapped by showFragment
 * and recorded on the back stack. onCreate builds and colors the views from ConfigUtils, picks the
 * cart or main shop fragment, and starts background tasks that load deleted products, shop
 * settings, categories and an API key. Cart state lives in a content provider queried through
 * ProductsCarritoContract, and login state lives in default SharedPreferences. Helper classes
 * (tasks, listeners, Facebook callbacks) receive this activity and reach its private state through
 * the static accessors at the bottom.
 */
package net.bridario.core.v2.tablet;

import android.view.Gravity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.util.Arrays;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.fragments.RegisterNormalTabletFragment;
import net.bridario.core.v2.tablet.shop.CarritoTabletFragment;
import net.bridario.core.v2.tablet.shop.LoginShopTabletFragment;
import net.bridario.core.v2.tablet.shop.MainShopTabletFragment;
import net.bridario.core.v2.tablet.shop.NoInternetTabletFragment;
import net.bridario.core.v2.tablet.shop.RegisterNormalShopTabletFragment;
import net.bridario.core.v2.tablet.shop.WebShopTabletFragment;
import net.bridario.core.v2.util.ProgressWheel;
import net.bridario.packpr2752id4066.R;

import org.json.JSONObject;

import unnamed.SdkPrefs;
import unnamed.ProductsCarritoContract;
import unnamed.FileLogger;
import unnamed.ApplyPrefsHelper;
import unnamed.AppUtils;
import unnamed.ProductoFilter;
import unnamed.ShopSessionCallback;
import unnamed.CancelDialogListener3;
import unnamed.CategoryClickListener;
import unnamed.DrawerSlideListener2;
import unnamed.DrawerToggleListener2;
import unnamed.ClickableResetRunnable;
import unnamed.MenuLoginClickListener;
import unnamed.RegisterClickListener2;
import unnamed.FacebookUserCallback6;
import unnamed.RestartClickListener;
import unnamed.LogoutDialogListener;
import unnamed.ApiKeyTask3;
import unnamed.CategoryLoadTask;
import unnamed.ShopListTask;
import unnamed.ShopSettingsTask;
import unnamed.DeletedProductsDialog;
import unnamed.ArrowDrawable;
import unnamed.NavigationState;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;

/**
 * Every menu view and the top bar's refresh and cart views share this class's onClick; login and
 * register text use their own listeners.
 */
public class ShopTabletActivity extends FragmentActivity implements View.OnClickListener {

    private Context activityContext;
    private ViewGroup menuRootNode;

    private LinearLayout categoriesLayout;
    private LinearLayout privacyPolicyLayout;
    private LinearLayout shippingPolicyLayout;
    private LinearLayout salesPolicyLayout;
    private LinearLayout exitLayout;


    private TextView titleView, refreshView, searchView, cartView;
    private TextView loginTextView, registerTextView;

    /**
     * Pressed/default color pairs built once in onCreate and handed out through the static
     * accessors, so category rows drawn later can share them.
     */
    private ColorStateList primaryColorStates;
    private ColorStateList secondaryColorStates;

    private RelativeLayout homeBarLayout;
    private TextView cartCountLabel;

    private ArrowDrawable menuDrawable;
    private Resources resources;

    /**
     * Last slide offset reported to the drawer listener, kept here so DrawerSlideListener2 and
     * DrawerToggleListener2 can read and write it through getDrawerOffset and setDrawerOffset.
     */
    private float drawerOffset;
    /** Estado del icono del menu lateral, gestionado por los listeners del drawer */
    private boolean drawerFlipped;



    private ProgressWheel progressWheel;
    private SharedPreferences preferences;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private DrawerLayout drawerLayout;
    private ImageView drawerIndicator;



    /**
     * HTTP status values that this activity never reads itself; the tasks fetch them through the
     * get...Code accessors to compare against server replies.
     */
    private int apiSuccessCode = 200;
    private int unauthorizedCode = 401;
    private int badRequestCode = 400;

    private int configSuccessCode = 200;
    private int createdCode = 201;
    private int serverErrorCode = 500;

    private int errorCode = 400;
    private int unauthorizedAltCode = 401;

    /**
     * Request codes matched in onActivityResult; REAUTH_ACTIVITY_CODE and LOGIN take the same
     * "facebook"/"normal" result extra but start different screens.
     */
    private static final int REAUTH_ACTIVITY_CODE = 100;
    private UiLifecycleHelper facebookHelper;
    private Handler handler = new Handler();
    private static final int LOGIN = 200;


    /**
     * registrationFieldsEmpty must be set by updateRegistrationFieldsFlag before updateLoginButton
     * or loadSavedState read it, which is why onCreate calls it first.
     */
    private boolean isRegistered = false,
                     isLogged = false,
                      registrationFieldsEmpty;

    /**
     * apiKey and deviceId are reloaded from preferences in loadSavedState; apiKey may also be
     * replaced by ApiKeyTask3 through setApiKey.
     */
    private String apiKey = "",
                    deviceId,
                    configJson = "";

    /**
     * requestState and cartTotal are only changed through their static setters by the helper
     * classes; cartItemCount mirrors the last loadCartCount result.
     */
    private int requestState = 0, cartItemCount = 0;
    private double cartTotal;

    /**
     * Set while deleteCartItem removes rows and cleared in its finally block, so it is only true
     * during a single call.
     */
    private boolean cartChanged = false;
    /**
     * Holds the "Vengo" intent extra; any non-null value makes onCreate open the cart instead of
     * the main shop.
     */
    private String origin = "";

    /** Instancia de la clase de loguin de facebook */
    public GraphUser facebookUser;
    /** Bandera que indica que el inicio de sesion con Facebook se lanzo desde el login */
    private boolean facebookLoginPending;
    /** Variablaes para obtencion de campos de formulario de registro */
    private String  registrationName, registrationLastName,
                    registrationEmail, registrationPassword, registrationId;

    /**
     * The fragment most recently placed in the container; showFragment overwrites it on every
     * swap.
     */
    Fragment containerFragment;

    // --- Inicio facebook --------------- //

    private Session.StatusCallback sessionCallback = new ShopSessionCallback(this);
    /**
     * One listener object shared by both fields, so code that swaps either field does not change
     * the other.
     */
    public View.OnClickListener categoryClickListener = new CategoryClickListener(this);
    public View.OnClickListener clickListener = categoryClickListener;

    public static void handleSessionState(SessionState sessionState) {
        if (sessionState.isOpened()) {

        } else if (sessionState.isClosed()) {

        }
    }

    /**
     * Inicializa la vista de la tienda
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, otherwise they all return
        // null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shop_tablet);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            float[]hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
            // Scales the HSV brightness to 80% to get a darker status bar; for example a primary
            // color with V = 1.0 gives V = 0.8 with the same hue and saturation.
            hsv[2] *= 0.8f;
            int color = Color.HSVToColor(hsv);
            window.setStatusBarColor(color);
        }

        // The helper must receive onCreate, onResume, onPause, onDestroy and onActivityResult in
        // step with this activity; each lifecycle method below forwards its own call.
        facebookHelper = new UiLifecycleHelper(this, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);
        activityContext = this;


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);



        // The menu drawer starts open, and the transparent scrim keeps the content beside it
        // undimmed.
        drawerLayout.openDrawer(Gravity.START);
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        fragmentManager = getSupportFragmentManager();

        drawerIndicator = (ImageView) findViewById(R.id.drawer_indicator);

        resources = getResources();
        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
        progressWheel.setBarColor(Color.parseColor(ConfigUtils.getConfig(activityContext).primaryColor));
        menuDrawable = new ArrowDrawable(resources);
        menuDrawable.setColor(Color.parseColor("#FFFFFF"));
        drawerIndicator.setImageDrawable(menuDrawable);
        // The slide listener and the indicator's click listener both receive this activity, and
        // through the accessors they share drawerOffset, drawerFlipped and menuDrawable.
        drawerLayout.setDrawerListener(new DrawerSlideListener2(this));
        drawerIndicator.setOnClickListener(new DrawerToggleListener2(this));
        menuRootNode = (ViewGroup) findViewById(R.id.shop_home_menu_rootNode);
        categoriesLayout = (LinearLayout) findViewById(R.id.layoutCategorias);
        categoriesLayout.setOnClickListener(this);

        privacyPolicyLayout = (LinearLayout) findViewById(R.id.politicaPrivacidad);
        privacyPolicyLayout.setOnClickListener(this);

        shippingPolicyLayout = (LinearLayout) findViewById(R.id.politicaEnvio);
        shippingPolicyLayout.setOnClickListener(this);
        salesPolicyLayout = (LinearLayout) findViewById(R.id.politicaVentas);
        salesPolicyLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.titleScreen);
        titleView.setText(R.string.shop);

        homeBarLayout = (RelativeLayout) findViewById(R.id.shop_home_bar);
        homeBarLayout.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor));
        cartCountLabel = (TextView) findViewById(R.id.shop_home_bar_chart_count);
        // Reads the cart rows now, so the badge shows the stored item count before any fragment
        // loads.
        cartItemCount = loadCartCount();
        cartCountLabel.setText(String.valueOf(cartItemCount));

        // Applies the font to every view under the menu root, so views added later to that tree do
        // not get it from this call.
        FontApplier.applyFont(activityContext, menuRootNode, FontType.ROBOTO_MEDIUM);
        refreshView = (TextView) findViewById(R.id.refresh);
        refreshView.setTypeface(ConfigUtils.getToolsFont(activityContext));
        refreshView.setOnClickListener(this);
        searchView = (TextView) findViewById(R.id.shop_home_bar_search);
        searchView.setTypeface(ConfigUtils.getToolsFont(activityContext));
        cartView = (TextView) findViewById(R.id.shop_home_bar_chart);
        cartView.setTypeface(ConfigUtils.getCategoriesFont(activityContext));
        cartView.setOnClickListener(this);
        // The cart starts unclickable; the runnable posted three seconds later receives this
        // activity and its handler.
        cartView.setClickable(false);

        Handler h = new Handler();
        h.postDelayed(new ClickableResetRunnable(this, h), 3000);

        // A ColorStateList picks the first state set that matches, so the pressed entry has to
        // come before the empty default set, which matches any state.
        primaryColorStates = new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[] { } // Default
        }, new int[] {
                Color.parseColor(ConfigUtils.getConfig(activityContext).primaryColor),
                Color.parseColor("#000000")
        });

        secondaryColorStates = new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[] { } // Default
        }, new int[] {
                Color.parseColor(ConfigUtils.getConfig(activityContext).primaryColor),
                Color.parseColor("#666666")
        });

        loginTextView = (TextView) findViewById(R.id.textLogin);
        loginTextView.setOnClickListener(new MenuLoginClickListener(this));

        registerTextView = (TextView) findViewById(R.id.textRegistro);
        registerTextView.setOnClickListener(new RegisterClickListener2(this));

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // getStringExtra returns null when the extra is missing, so origin stays null when the
        // shop is opened without it.
        try{ origin = getIntent().getStringExtra("Vengo"); }catch (Exception ignored){}

        apiKey = preferences.getString("X-API-KEY", "");
        // Example: an intent with "Vengo" set to any string, even an empty one, opens
        // CarritoTabletFragment; without the extra MainShopTabletFragment is shown.
        if(origin != null){
            containerFragment = new CarritoTabletFragment();
        }else{
            containerFragment = new MainShopTabletFragment();
        }

        // On recreation the fragment manager restores its own fragments and back stack, so the
        // first fragment is added and the network tasks run only on a fresh start.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.frame_container, containerFragment)
                    .addToBackStack(String.valueOf(containerFragment.getId()))
                    .commit();

            // The search bar is hidden at start; fragments show it again through showSearchBar
            // when they need it.
            searchView.setVisibility(View.GONE);

            // Both tasks are skipped without a network; the no-internet fragment is stacked over
            // the first fragment, so back returns to it.
            if (AppUtils.isNetworkAvailable(activityContext)) {
                try {
                    new ShopListTask(this).execute("http://www.shop-api.example/api/shop/deletedproducts/format/json/idAdvertiser/" + ConfigUtils.getConfig(activityContext).advertiserId);
                } catch (Exception ignored) {

                }

                try {
                    new ShopSettingsTask(this).execute("http://www.shop-api.example/api/shop/config/format/json/idAdvertiser/" + ConfigUtils.getConfig(activityContext).advertiserId);
                } catch (Exception ignored) {

                }
            }else {
                // Goes through showFragment, which also sets the title; this fragment has no
                // arguments, so the title becomes "Oops!".
                currentFragment = new NoInternetTabletFragment();
                showFragment(currentFragment);
            }
        }

        // Order matters: the registration-fields flag must be computed before loadSavedState and
        // updateLoginButton decide what the login text shows.
        updateRegistrationFieldsFlag();
        loadSavedState();
        updateLoginButton();
    }

    public void backToApp(View view) {
        returnToMainActivity();
    }

    public final void setTitleText(String msg) {
        titleView.setText(msg);
    }
    public final void hideSearchBar(){
        searchView.setVisibility(View.GONE);
    }
    public final void showSearchBar(){
        searchView.setVisibility(View.VISIBLE);
    }

    /**
     * Controla los clics de los botones del menu y de la barra superior
     */
    @Override
    public void onClick(View view) {


        // The three policy entries differ only in their title string; each closes the menu by
        // clicking the drawer indicator, which runs the same listener as a user tap.
        if (view == privacyPolicyLayout) {
            drawerIndicator.performClick();
            hideSearchBar();

            Bundle bundle = new Bundle();
            bundle.putString("link", "");
            bundle.putString("titulo", getApplicationContext().getResources().getString(R.string.privacy_policy));
            currentFragment = new WebShopTabletFragment();
            currentFragment.setArguments(bundle);
            showFragment(currentFragment);

        }else if (view == shippingPolicyLayout) {
            drawerIndicator.performClick();
            hideSearchBar();

            Bundle bundle = new Bundle();
            bundle.putString("link", "");
            bundle.putString("titulo", getApplicationContext().getResources().getString(R.string.send_policy));
            currentFragment = new WebShopTabletFragment();
            currentFragment.setArguments(bundle);
            showFragment(currentFragment);

        }else if (view == salesPolicyLayout) {
            drawerIndicator.performClick();
            hideSearchBar();

            Bundle bundle = new Bundle();
            bundle.putString("link", "");
            bundle.putString("titulo", getApplicationContext().getResources().getString(R.string.sales_policy));
            currentFragment = new WebShopTabletFragment();
            currentFragment.setArguments(bundle);
            showFragment(currentFragment);

        }else if (view == cartView) {
            // The cart can be opened from the top bar with the drawer in either state, so the
            // drawer is only closed when it is open.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            hideSearchBar();

            Bundle bundle = new Bundle();
            bundle.putString("titulo", getString(R.string.carrito));
            currentFragment = new CarritoTabletFragment();
            currentFragment.setArguments(bundle);
            showFragment(currentFragment);

        } else if (view == exitLayout) {
            returnToMainActivity();

        } else if (view == refreshView) {

            // Refresh re-runs the deleted-products and settings tasks, then clears the category
            // rows before reloading them so the new rows are not appended after the old ones.
            if (AppUtils.isNetworkAvailable(activityContext)) {



                try {
                    new ShopListTask(this).execute("http://www.shop-api.example/api/shop/deletedproducts/format/json/idAdvertiser/" + ConfigUtils.getConfig(activityContext).advertiserId);
                } catch (Exception ignored) {

                }

                try {
                    new ShopSettingsTask(this).execute("http://www.shop-api.example/api/shop/config/format/json/idAdvertiser/" + ConfigUtils.getConfig(activityContext).advertiserId);
                } catch (Exception ignored) {

                }



                categoriesLayout.removeAllViews();

                try {
                    new CategoryLoadTask(this).execute("http://www.shop-api.example/api/shop/categories/format/json/idAdvertiser/" + ConfigUtils.getConfig(activityContext).advertiserId);
                } catch (Exception ignored) {

                }

            }else {
                currentFragment = new NoInternetTabletFragment();
                showFragment(currentFragment);
            }

        }

        // Runs after every click that reaches this method, including views that matched no branch.
        AppUtils.vibrate2(activityContext);

    }
    @Override
    public void onBackPressed() {
        // The first fragment was also added to the back stack, so the default handling pops it
        // too; for example main shop then cart gives two entries, and the second back press leaves
        // zero and returns to MainActivityTablet.
        super.onBackPressed();

        if (fragmentManager.getBackStackEntryCount() == 0) {
            returnToMainActivity();
        }
    }

    /**
     * The extra asks MainActivityTablet to sync, and FLAG_ACTIVITY_CLEAR_TOP reuses an existing
     * instance of it in the task instead of stacking a new one.
     */
    private void returnToMainActivity() {
        finish();
        // Called right after finish so the close animation replaces the default exit transition.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
        Intent intent = new Intent(this, MainActivityTablet.class);
        intent.putExtra("com.bridario.puublix2.extra.force_sync", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }



    /**
     * Every swap is pushed on the back stack, so back walks through earlier screens;
     * commitAllowingStateLoss lets task callbacks call this even after the activity's state has
     * been saved.
     */
    public final void showFragment(Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, fragment)
                .addToBackStack(String.valueOf(fragment.getId()))
                .commitAllowingStateLoss();
        // Keeps containerFragment pointing at whatever is displayed, whichever caller swapped it.
        containerFragment = fragment;

        // Fragments built without arguments throw here and get the title "Oops!"; callers whose
        // bundles lack "titulo" set the title again right after this call.
        try{
            setTitleText(fragment.getArguments().getString("titulo"));
        }catch (Exception e){
            setTitleText("Oops!");
        }
    }

    public final void closeDrawer(){
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }


    /**
     * Sums the quantity column over every cart row; for example rows with quantities 3 and 1 give
     * 4. Any failure, including a null cursor, is logged and gives 0.
     */
    public final int loadCartCount() {

        int count = 0;

        ProductoFilter filter = new ProductoFilter();
        filter.setSelection("_id");
        String[] args = new String[]{
                "_id",
                "quantity",
                "title",
                "sku",
                "description",
                "price",
                "saleprice",
                "stock",
                "link",
                "option_selected"
        };

        // The cursor is closed in finally, so it is released on both the normal and the failing
        // path.
        Cursor c = null;
        try {
            c = getApplication().getContentResolver().query(ProductsCarritoContract.CONTENT_URI,
                    args,
                    filter.getSelection(),
                    filter.getSelectionArgs(),
                    null
            );
            ProductoComprado productoComprado;

            while (c.moveToNext()) {
                productoComprado = new ProductoComprado();
                productoComprado.setmId(c.getInt(c.getColumnIndex("_id")));
                productoComprado.setQuantity(c.getInt(c.getColumnIndex("quantity")));
                productoComprado.setmNombre(c.getString(c.getColumnIndex("title")));
                productoComprado.setmSku(c.getString(c.getColumnIndex("sku")));
                productoComprado.setmDescripcion(c.getString(c.getColumnIndex("description")));
                productoComprado.setmPrecio(c.getFloat(c.getColumnIndex("price")));
                productoComprado.setmPrecioOferta(c.getFloat(c.getColumnIndex("saleprice")));
                productoComprado.setmStock(c.getInt(c.getColumnIndex("stock")));
                productoComprado.setLink_img(c.getString(c.getColumnIndex("link")));
                productoComprado.setmOption(c.getString(c.getColumnIndex("option_selected")));
                productoComprado.setContext(activityContext);

                // Only the quantity adds to the result; the badge counts units, not distinct
                // products.
                count += productoComprado.getQuantity();
            }
        } catch (final Exception e) {
            FileLogger.logException(e);
            count = 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Updates the badge on every call, so refreshCartBar needs no separate label update.
        cartCountLabel.setText(String.valueOf(count));
        return count;
    }

    /**
     * Deletes every cart row the query returns for the given argument, and shows
     * DeletedProductsDialog once if at least one row was deleted.
     */
    public final void deleteCartItem (String productos) {
        ProductoFilter filter = new ProductoFilter();
        filter.setSelection("_id IN (?)");
        // Projection
        String[] args = new String[]{
                "_id",
                "quantity",
                "title",
                "sku",
                "description",
                "price",
                "saleprice",
                "stock",
                "link",
                "option_selected"

        };

        Cursor c = null;
        try {
            // The whole string is bound to the single placeholder as one argument.
            filter.setSelectionArgs(new String[]{productos});
            c = getApplication().getContentResolver().query(ProductsCarritoContract.CONTENT_URI,
                    args,
                    filter.getSelection(),
                    filter.getSelectionArgs(),
                    null
            );
            ProductoComprado productoComprado;

            while (c.moveToNext()) {
                productoComprado = new ProductoComprado();
                productoComprado.setmId(c.getInt(c.getColumnIndex("_id")));
                productoComprado.setQuantity(c.getInt(c.getColumnIndex("quantity")));
                productoComprado.setmNombre(c.getString(c.getColumnIndex("title")));
                productoComprado.setmSku(c.getString(c.getColumnIndex("sku")));
                productoComprado.setmDescripcion(c.getString(c.getColumnIndex("description")));
                productoComprado.setmPrecio(c.getFloat(c.getColumnIndex("price")));
                productoComprado.setmPrecioOferta(c.getFloat(c.getColumnIndex("saleprice")));
                productoComprado.setmStock(c.getInt(c.getColumnIndex("stock")));
                productoComprado.setLink_img(c.getString(c.getColumnIndex("link")));
                productoComprado.setmOption(c.getString(c.getColumnIndex("option_selected")));
                productoComprado.setContext(activityContext);

                // Each matching row is removed through ProductoComprado.delete, which gets the
                // context set just above.
                productoComprado.delete();
                cartChanged = true;
            }
        } catch (final Exception e) {
            FileLogger.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            // If deleted products dialog needs to be shown, show it
            if (cartChanged) {
                startActivity(new Intent(activityContext, DeletedProductsDialog.class));
            }
            cartChanged = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Categories are rebuilt on every resume, including the first one right after onCreate;
        // the layout is cleared first so rows are not duplicated.
        categoriesLayout.removeAllViews();
        new CategoryLoadTask(this).execute("http://www.shop-api.example/api/shop/categories/format/json/idAdvertiser/" + ConfigUtils.getConfig(activityContext).advertiserId);

        final Session session = Session.getActiveSession();
        // Only a session that is opened or closed is passed on; sessions in other states are
        // ignored here.
        if (session != null &&
                (session.isOpened() || session.isClosed())) {
            handleSessionState(session.getState());
        }

        facebookHelper.onResume();

        // Sets this activity as the cart's click listener again on every resume.
        cartView.setOnClickListener(this);

        updateLoginButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        facebookHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        facebookHelper.onDestroy();
    }

    /**
     * Actualiza la información del botón de log in/out
     */
    public final void updateLoginButton() {

        // Reads the login flag on every call, so changes written by other screens show up the next
        // time this runs.
        isLogged = preferences.getBoolean("is_user_logged", false);

        // With no registration fields or login disabled the text is left as it is in the layout.
        if (!registrationFieldsEmpty && ConfigUtils.getConfig(getApplicationContext()).loginEnabled) {
            if (isLogged) {
                loginTextView.setText(getResources().getString(R.string.MENU_LOGOUT));
            } else {
                loginTextView.setText(getResources().getString(R.string.info_inicio_sesion));
            }
        }
    }

    /**
     * Comprueba si la configuración guardada tiene pocos campos de registro
     *
     * @return false si la configuración tiene categorías nuevas y más de cuatro campos de registro,
     *         true en cualquier otro caso
     */
    private boolean isConfigIncomplete () {
        // Example: a config with "categoriesNew" and 5 registration fields gives false; with 4
        // fields, without "categoriesNew", or with no parsable config it gives true.
        String configJson = preferences.getString("fullNewJsonConfig", "");
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            // If "categoriesNew" is present but "registrationField" is missing, getJSONArray
            // throws and the catch returns true.
            return !jsonObject.has("categoriesNew") || jsonObject.getJSONArray("registrationField").length() <= 4;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Muestra el formulario de registro con los datos del usuario de Facebook
     */
    private void showFacebookRegistration(GraphUser user) {
        // Copies the Facebook user's first and last name, id, gender and email into the fragment's
        // arguments.
        RegisterNormalTabletFragment registerFragment = new RegisterNormalTabletFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.bridario.puublix2.extra.force_sync", true);
        bundle.putString("id_fragment", "registro_normal_fragment_from_facebook");
        bundle.putString("usuarioRegistro", user.getFirstName());
        bundle.putString("apellidoRegistro", user.getLastName());
        bundle.putString("Facebook", user.getId());
        bundle.putString("Sexo", user.getProperty("gender").toString());
        bundle.putString("emailRegistro", user.getProperty("email").toString());
        registerFragment.setArguments(bundle);
        // The tag is set before the swap so code that reads NavigationState sees the new screen.
        NavigationState.currentFragmentTag = "registro_normal_fragment_from_facebook";
        showFragment(registerFragment);
        // Set after showFragment because the bundle has no "titulo" and showFragment would leave
        // "Oops!".
        titleView.setText(getString(R.string.register_login_normal));
    }

    /**
     * Método que maneja el resultado de distintos eventos ocurridos en el activity.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook helper gets every result first, so a pending session login can finish
        // before the codes below are handled.
        facebookHelper.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1:
                break;

            case REAUTH_ACTIVITY_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    int resultValue;

                    // The result extra is first mapped to 0 ("facebook"), 1 ("normal") or -1
                    // (anything else), and the second switch acts on that number.
                    switch (result) {
                        case "facebook":
                            resultValue = 0;
                            break;

                        case "normal":
                            resultValue = 1;
                            break;

                        default:
                            resultValue = -1;
                            break;
                    }

                    switch (resultValue) {
                        case 0:
                            startFacebookLogin();
                            break;

                        case 1:
                            openRegistrationScreen();
                            break;

                        default:
                            // Nothing here...
                            break;
                    } // End of switch
                }
                break;


            case LOGIN:

                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    int resultValue;

                    switch (result) {
                        case "facebook":
                            resultValue = 0;
                            break;

                        case "normal":
                            resultValue = 1;
                            break;

                        default:
                            resultValue = -1;
                            break;
                    }

                    switch (resultValue) {
                        case 0:
                            // Set before starting the login so the Facebook callbacks can tell
                            // this login began from the login menu; the flag is read and cleared
                            // through the static accessors.
                            facebookLoginPending = true;
                            startFacebookLogin();
                            break;

                        case 1:

                            // "normal" from the login menu opens the shop login fragment, while
                            // the same answer under REAUTH_ACTIVITY_CODE opens registration
                            // instead.
                            LoginShopTabletFragment loginNormalFragment = new LoginShopTabletFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("id_fragment", "login_normal_fragment");
                            loginNormalFragment.setArguments(bundle);
                            NavigationState.currentFragmentTag = "login_normal_fragment";
                            showFragment(loginNormalFragment);
                            titleView.setText(getString(R.string.REGISTER_LOGIN_NORMAL));
                            break;

                        default:
                            // Nothing here...
                            break;
                    }
                }
                // Runs whatever the result code was, so the menu text follows the stored login
                // flag even after a cancel.
                updateLoginButton();

                break;

            case 2:
                // Stores the registration values set earlier through the static setters and marks
                // the user as registered, logged in and logged in through Facebook before showing
                // the success dialog.
                SharedPreferences.Editor editor = preferences.edit();

                editor.putString("password", registrationPassword);
                editor.putString("id_device", deviceId);
                editor.putBoolean("is_user_registered", true);
                editor.putBoolean("is_user_logged", true);
                editor.putBoolean("user_logged_fb", true);
                editor.putString("usuarioRegistro", registrationName);
                editor.putString("apellidoRegistro", registrationLastName);
                editor.putString("emailRegistro", registrationEmail);
                editor.putString("xid", SdkPrefs.getXid(activityContext));
                editor.putString("idRegistro", registrationId);
                editor.putString("udid", AppUtils.getDeviceId(activityContext));
                ApplyPrefsHelper.apply(editor);

                showRegisteredDialog();

                break;

            case 64206:
                Session session = Session.getActiveSession();
                // Sends a "me" request on the active session; FacebookUserCallback6 receives the
                // user.
                Request.executeBatchAsync(Request.newMeRequest(Session.getActiveSession(), new FacebookUserCallback6(this)));
                break;
        }
    }


    /**
     * Despliega el dialog que se muestra al finalizar el registro e informa que el mismo fue exitoso.
     */
    public final void showRegisteredDialog () {

        // The dialog cannot be cancelled with back or an outside touch, so it closes only through
        // its button's listener.
        Dialog registeredDialog = new Dialog(this);
        registeredDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        registeredDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        registeredDialog.setContentView(R.layout.registered_dialog);
        registeredDialog.setCancelable(false);
        registeredDialog.setOwnerActivity(this);

        registeredDialog.show();

        // The window attributes are set after show() so the dialog spans the full width and wraps
        // its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = registeredDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        Button closeButton = (Button) registeredDialog.findViewById(R.id.btnOK);

        // The button background is built from two rounded drawables, one in the primary color and
        // one in the secondary color, both with the configured text color.
        StateListDrawable buttonsDrawablePrimary =
                ConfigUtils.createPressedFocusDrawable(
                        ConfigUtils.createRoundedBorderDrawableDefault(
                                getApplicationContext(),
                                ConfigUtils.getConfig(getApplicationContext()).primaryColor,
                                ConfigUtils.getConfig(getApplicationContext()).textColor
                        ),
                        ConfigUtils.createRoundedBorderDrawableDefault(
                                getApplicationContext(),
                                ConfigUtils.getConfig(getApplicationContext()).secondaryColor,
                                ConfigUtils.getConfig(getApplicationContext()).textColor
                        )
                );

        closeButton.setBackgroundDrawable(buttonsDrawablePrimary);
        closeButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(activityContext).textColor));



        // The listener receives both this activity and the dialog.
        closeButton.setOnClickListener(new RestartClickListener(this, registeredDialog));
    }

    private void startFacebookLogin () {

        // An open session is closed and its token cleared, so the user goes through a new login
        // rather than reusing the old one.
        Session session = Session.getActiveSession();

        if (session.isOpened()) {
            session.closeAndClearTokenInformation();
        }

        // A new session is built and made active before opening, so the SDK's result comes back
        // through onActivityResult to facebookHelper.
        session = new Session.Builder(getApplicationContext()).build();
        Session.setActiveSession(session);
        // Only the "email" read permission is requested, and no callback is passed here.
        session.openForRead(new Session.OpenRequest(this)
                .setPermissions(Arrays.asList("email"))
                .setCallback(null));
    }

    /**
     * Same pattern as showFacebookRegistration: set the navigation tag, swap the fragment, then
     * set the title that showFragment cannot read from the bundle.
     */
    public final void openRegistrationScreen() {
        RegisterNormalShopTabletFragment registerNormalFragment = new RegisterNormalShopTabletFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.bridario.puublix2.extra.force_sync", true);
        bundle.putString("id_fragment", "registro_normal_fragment");
        registerNormalFragment.setArguments(bundle);
        NavigationState.currentFragmentTag = "registro_normal_fragment";
        showFragment(registerNormalFragment);
        titleView.setText(getString(R.string.register_login_normal));
    }



    /**
     * Carga los valores iniciales desde preferencias
     */
    private void loadSavedState() {
        preferences.getString("emailRegistro", "");
        // Refreshes the key and device id from preferences, replacing the values read in onCreate.
        apiKey = preferences.getString("X-API-KEY", "");
        deviceId = preferences.getString("id_device", "");

        // isKeyEmpty is true when a key is stored, so ApiKeyTask3 runs only when the stored key is
        // empty.
        boolean isKeyEmpty = !apiKey.equals("");

        if (!isKeyEmpty) {
            new ApiKeyTask3(this).execute("http://www.shop-api.example/api/login/getapikey");
        }

        // Stored registration flag, written as true by the onActivityResult code 2 branch.
        isRegistered = preferences.getBoolean("is_user_registered", false);
        if (!registrationFieldsEmpty) {
            if (ConfigUtils.getConfig(getApplicationContext()).loginEnabled) {
                if (isRegistered) {
                }
            }
        }

        updateLoginButton();
    }

    /**
     * Comprueba si la configuración no tiene campos de registro y guarda el resultado en preferencias
     *
     */
    private boolean updateRegistrationFieldsFlag() {
        // Reads the full stored config; the flag and the "registration_fields_set" preference
        // change only when the config has "categoriesNew" or cannot be parsed.
        configJson = preferences.getString("fullNewJsonConfig", "");
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            if (jsonObject.has("categoriesNew")) {
                // Example: "registrationField" with 0 entries sets the flag true and the
                // preference false; 3 entries set the flag false and the preference true.
                if(jsonObject.getJSONArray("registrationField").length() == 0){
                    registrationFieldsEmpty = true;

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("registration_fields_set", false);
                    ApplyPrefsHelper.apply(editor);

                }else{
                    registrationFieldsEmpty = false;

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("registration_fields_set", true);
                    ApplyPrefsHelper.apply(editor);
                }
            }
        } catch (Exception e) {
            // A missing or unparsable config, or one without "registrationField", counts as having
            // no registration fields.
            registrationFieldsEmpty = true;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("registration_fields_set", false);
            ApplyPrefsHelper.apply(editor);
        }
        return registrationFieldsEmpty;
    }

    /**
     * The accept and cancel listeners both receive this activity.
     */
    public final void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu_logout);
        builder.setMessage(R.string.menu_logout_message);
        builder.setPositiveButton(R.string.accept, new LogoutDialogListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener3(this));
        builder.show();
    }




    // Accesores estaticos usados por las clases auxiliares (tareas y listeners) de la tienda
    public final void openRegistration() { openRegistrationScreen(); }
    /**
     * Stores the count that loadCartCount returns, and that call also redraws the badge.
     */
    public final void refreshCartBar() { cartItemCount = loadCartCount(); }
    /**
     * Pops every back-stack entry at once; with an empty stack afterwards, the next back press
     * finishes the activity.
     */
    public final void clearBackStack() { fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); }
    /**
     * Static accessors take the activity as their first argument so helper classes can reach its
     * private state; each setter returns the value it stored.
     */
    public static Context getActivityContext(ShopTabletActivity a) { return a.activityContext; }
    public static SharedPreferences getPreferences(ShopTabletActivity a) { return a.preferences; }
    public static String getApiKey(ShopTabletActivity a) { return a.apiKey; }
    public static String setApiKey(ShopTabletActivity a, String v) { a.apiKey = v; return v; }
    public static String getDeviceId(ShopTabletActivity a) { return a.deviceId; }
    public static String setDeviceId(ShopTabletActivity a, String v) { a.deviceId = v; return v; }
    public static String getRegistrationId(ShopTabletActivity a) { return a.registrationId; }
    public static String setRegistrationName(ShopTabletActivity a, String v) { a.registrationName = v; return v; }
    public static String setRegistrationLastName(ShopTabletActivity a, String v) { a.registrationLastName = v; return v; }
    public static String setRegistrationEmail(ShopTabletActivity a, String v) { a.registrationEmail = v; return v; }
    public static String setRegistrationPassword(ShopTabletActivity a, String v) { a.registrationPassword = v; return v; }
    public static DrawerLayout getDrawerLayout(ShopTabletActivity a) { return a.drawerLayout; }
    public static LinearLayout getCategoriesLayout(ShopTabletActivity a) { return a.categoriesLayout; }
    public static TextView getSearchView(ShopTabletActivity a) { return a.searchView; }
    public static TextView getCartView(ShopTabletActivity a) { return a.cartView; }
    public static ProgressWheel getProgressWheel(ShopTabletActivity a) { return a.progressWheel; }
    public static ArrowDrawable getMenuDrawable(ShopTabletActivity a) { return a.menuDrawable; }
    public static ColorStateList getPrimaryColorStates(ShopTabletActivity a) { return a.primaryColorStates; }
    public static ColorStateList getSecondaryColorStates(ShopTabletActivity a) { return a.secondaryColorStates; }
    public static Fragment getCurrentFragment(ShopTabletActivity a) { return a.currentFragment; }
    public static Fragment setCurrentFragment(ShopTabletActivity a, Fragment f) { a.currentFragment = f; return f; }
    public static int getRequestState(ShopTabletActivity a) { return a.requestState; }
    public static int setRequestState(ShopTabletActivity a, int v) { a.requestState = v; return v; }
    public static double getCartTotal(ShopTabletActivity a) { return a.cartTotal; }
    public static double setCartTotal(ShopTabletActivity a, double v) { a.cartTotal = v; return v; }
    public static float getDrawerOffset(ShopTabletActivity a) { return a.drawerOffset; }
    public static float setDrawerOffset(ShopTabletActivity a, float v) { a.drawerOffset = v; return v; }
    /**
     * These two accessors read and write the drawerFlipped field.
     */
    public static boolean isPendingRefresh(ShopTabletActivity a) { return a.drawerFlipped; }
    public static boolean setPendingRefresh(ShopTabletActivity a, boolean v) { a.drawerFlipped = v; return v; }
    public static int getApiSuccessCode(ShopTabletActivity a) { return a.apiSuccessCode; }
    public static int getUnauthorizedCode(ShopTabletActivity a) { return a.unauthorizedCode; }
    public static int getBadRequestCode(ShopTabletActivity a) { return a.badRequestCode; }
    public static int getConfigSuccessCode(ShopTabletActivity a) { return a.configSuccessCode; }
    public static int getServerErrorCode(ShopTabletActivity a) { return a.serverErrorCode; }
    public static int getErrorCode(ShopTabletActivity a) { return a.errorCode; }
    public static int getUnauthorizedAltCode(ShopTabletActivity a) { return a.unauthorizedAltCode; }
    public static boolean isFacebookLoginPending(ShopTabletActivity a) { return a.facebookLoginPending; }
    public static void clearFacebookLoginPending(ShopTabletActivity a) { a.facebookLoginPending = false; }
    public static boolean checkConfigIncomplete(ShopTabletActivity a) { return a.isConfigIncomplete(); }
    /**
     * Besides returning the flag, this call rewrites the "registration_fields_set" preference
     * whenever the config has "categoriesNew" or cannot be parsed.
     */
    public static boolean checkRegistrationFields(ShopTabletActivity a) { return a.updateRegistrationFieldsFlag(); }
    public static void reloadSavedState(ShopTabletActivity a) { a.loadSavedState(); }
    public static void openFacebookRegistration(ShopTabletActivity a, GraphUser user) { a.showFacebookRegistration(user); }
}
