/*
 * Builds and runs the home screen in one of ten layout variants picked by
 * AppUtils.getConfig(this).layoutVariant: onCreate inflates the matching layout, fills the
 * matching view holder (variant1Views to variant10Views) and builds the category menu from the
 * configured category tree through addCategoryView and bindCategoryView, which call each other
 * recursively down the tree. Only the holder for the active variant is assigned, and
 * setMenuVisibility, setRegisterLabel and setLoginButtonVisibility act on the first non-null
 * holder, so they depend on that. Login, registration, API key and language state live in the
 * default SharedPreferences. onResume registers two broadcast receivers and runs
 * refreshRegisterState, which may start an API-key request and ends in refreshLoginState; onPause
 * unregisters the receivers. The static accessors let listener and task classes that receive this
 * activity read and change its private fields.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.google.android.gms.maps.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bridario.core.v1.commons.components.AppGlobals;
import net.bridario.core.v1.commons.components.LocationService;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertFetchTask;
import unnamed.AudioCategoryNodeView;
import unnamed.ApiKeyRequestTask;
import unnamed.AppUtils;
import unnamed.BottomBarTintListener;
import unnamed.ButtonPanelHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.CancelDialogListener8;
import unnamed.CategoryClickListener3;
import unnamed.Category;
import unnamed.DetailViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.AppUtils;
import unnamed.FirstInstallReporter;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.FooterClickListener;
import unnamed.GridViewHolder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.TreeNode;
import unnamed.Language;
import unnamed.LanguageSelectClickListener;
import unnamed.LayoutViews;
import unnamed.ListItemHolder;
import unnamed.LogoutConfirmListener2;
import unnamed.MainBottomMenuClickListener;
import unnamed.MainButtonClickListener;
import unnamed.MainDrawerClickListener;
import unnamed.MainIntentReceiver;
import unnamed.MainLayoutViews;
import unnamed.MainMenuClickListener3;
import unnamed.MainMenuClickListener4;
import unnamed.MainMenuClickListener5;
import unnamed.MainMenuViews;
import unnamed.MainPromoClickListener;
import unnamed.MainSideMenuClickListener;
import unnamed.MenuClickListener2;
import unnamed.MenuViewHolder;
import unnamed.ApplyPrefsHelper;
import unnamed.ProgressWebChromeClient;
import unnamed.RemoteNotificationReceiver2;
import unnamed.ScrollLayoutHolder;
import unnamed.SidebarClickListener;
import unnamed.SlidingMenuHolder;
import unnamed.SlidingMenuLayoutHolder;
import unnamed.SslWarningWebViewClient;

public class MainActivity extends FragmentActivity {

    /**
     * Link targets held for the click listeners, which store them through setWebUrl and
     * setFacebookUrl and read them back through the matching getters. This class only stores them.
     */
    private String pendingWebUrl;
    private String pendingFacebookUrl;
    /**
     * Whether the category menu counts as open. setMenuOpen changes it, and setupVariantNine sets
     * it to true because that variant makes the category container visible from the start.
     */
    private boolean menuOpen;

    /**
     * Reads the static width that setupVariantTen stores. It stays 0 until a variant-10 screen has
     * been built, and because it is static it holds the value from the most recent variant-10
     * setup of any instance.
     */
    public static int getMenuWidth() {
        return menuWidth;
    }

    /**
     * Declared width of the variant-10 categories layout, copied from its LayoutParams. It can
     * hold a pixel size or one of the negative constants MATCH_PARENT (-1) or WRAP_CONTENT (-2).
     */
    private static int menuWidth;

    /**
     * Returns the height that measureViewHeight last stored. It is 0 until that method has run.
     */
    public static int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Static, so every instance shares the last height measured by measureViewHeight.
     */
    private static int measuredHeight;
    /**
     * Cached copies of the "is_user_registered" and "is_user_logged" preferences.
     * refreshRegisterState and refreshLoginState refresh them; until then they hold false.
     */
    private boolean userRegistered = false;
    private boolean userLogged = false;

    /**
     * Both receivers are created once per activity instance so the same objects are registered in
     * onResume and unregistered in onPause. unregisterReceiver only accepts the exact instance
     * that was passed to registerReceiver.
     */
    private RemoteNotificationReceiver2 notificationReceiver = new RemoteNotificationReceiver2(this);
    private MainIntentReceiver syncResultReceiver = new MainIntentReceiver(this);


    /**
     * Image options built in onCreate: R.drawable.bg while loading and on failure, memory and disk
     * caching, EXIF orientation handling, and RGB_565 bitmaps, which use 2 bytes per pixel where
     * ARGB_8888 uses 4. The field is package-private so other classes in this package can read it.
     */
    DisplayImageOptions displayOptions;
    /**
     * Assigned in onCreate right after setContentView. It is null before that, so getAppContext
     * returns null if called earlier.
     */
    private Context appContext;

    private SharedPreferences preferences;
    private ViewGroup rootLayout;

    /**
     * Empty until hasApiKey loads "X-API-KEY" from preferences or setApiKey stores a value.
     * hasApiKey treats the empty string as "no key".
     */
    private String apiKey = "";
    /**
     * Raw copy of the "fullNewJsonConfig" preference from the last checkRegistrationFields run.
     */
    private String jsonConfig = "";
    /**
     * True when the stored configuration has no usable registration fields. It starts false, only
     * checkRegistrationFields changes it, and it gates the register and info entries in
     * refreshRegisterState and refreshLoginState.
     */
    private boolean noRegistrationFields;

    /**
     * Copied from the "bg_splash" preference near the end of onCreate, so getSplashBackground
     * returns null before that step.
     */
    private String splashBackground;

    /**
     * Locale last applied by setAppLanguage.
     */
    private Locale locale;
    /**
     * Default language code. Nothing in this class reassigns it.
     */
    private String language = "es";
    /**
     * Filled from the "id_device" preference as a side effect of hasApiKey.
     */
    private String deviceId = "";

    /**
     * Static accessors take the activity as an argument so that listener and task classes can
     * reach its private state. Each setter below stores the value and returns what it stored.
     */
    public static boolean isMenuOpen(MainActivity act) {
        return act.menuOpen;
    }
    public static SharedPreferences getPreferences(MainActivity act) {

        return act.preferences;
    }

    public static String getApiKey(MainActivity act) {
        return act.apiKey;
    }


    public static Context getAppContext(MainActivity act) {
        return act.appContext;
    }

    public static String getSplashBackground(MainActivity act) {
        return act.splashBackground;
    }

    public static String getWebUrl(MainActivity act) {
        return act.pendingWebUrl;
    }

    public static String getFacebookUrl(MainActivity act) { return act.pendingFacebookUrl; }

    /**
     * Returns the stored value, so callers can assign and use it in one expression.
     */
    public static String setWebUrl(MainActivity act, String url) {
        act.pendingWebUrl = url;
        return act.pendingWebUrl;
    }

    public static String setFacebookUrl(MainActivity act, String url) {
        act.pendingFacebookUrl = url;
        return act.pendingFacebookUrl;
    }

    public static boolean getUserLoggedFlag(MainActivity act) {
        return act.userLogged;
    }

    public static String setApiKey(MainActivity act, String key) {
        act.apiKey = key;
        return act.apiKey;
    }

    /**
     * Variant-1 holder, or null when another variant is active.
     */
    public static MainLayoutViews getVariantOneViews(MainActivity act) {
        return act.variant1Views;
    }

    // Names the older listeners use: the variant-1 menu views, the variant-8 button views, and the
    // login flag.
    public static MainLayoutViews getMenuViews(MainActivity act) {
        return act.variant1Views;
    }

    public static ListItemHolder getButtonViews(MainActivity act) {
        return act.variant8Views;
    }

    public static boolean isUserLogged(MainActivity act) {
        return act.userLogged;
    }

    /** Variant 7: the info bar at the bottom and the footer image tinted behind it. */
    public static ScrollLayoutHolder getBottomBarViews(MainActivity act) {
        return act.variant7Views;
    }

    /** Full size of the variant-10 pull-down panel: its declared width and last measured height. */
    public static int getExpandedWidth() {
        return menuWidth;
    }

    public static int getExpandedHeight() {
        return measuredHeight;
    }

    /**
     * Forwards an intent to onActivityResult with request code 1 and RESULT_OK, so callers only
     * need to supply the data intent.
     */
    public static void handleActivityResult(MainActivity act, Intent data) {
        act.onActivityResult(1, RESULT_OK, data);
    }

    /**
     * Stores and returns the open state. Variant-specific listeners use it to track whether their
     * category menu is showing.
     */
    public static boolean setMenuOpen(MainActivity act, boolean status) {
        act.menuOpen = status;
        return act.menuOpen;
    }

    /**
     * Returns true when there are no registration fields. It also rewrites the
     * "registration_fields_set" preference, as checkRegistrationFields does.
     */
    public static boolean callRegistrationCheck(MainActivity act) {
        return act.checkRegistrationFields();
    }

    /**
     * Re-reads "is_user_logged" and updates the register and info entries for the active variant.
     */
    public static void callLoginRefresh(MainActivity act) {
        act.refreshLoginState();
    }

    /**
     * Runs the full resume-time refresh, which may also start an API-key request when no key is
     * stored.
     */
    public static void callUserRefresh(MainActivity act) {
        act.refreshRegisterState();
    }

    /**
     * One holder per layout variant. onCreate assigns only the holder for the configured variant
     * and leaves the others null. The ordered null checks in setMenuVisibility, setRegisterLabel
     * and setLoginButtonVisibility rely on exactly one being set.
     */
    private MainLayoutViews variant1Views;
    private MenuViewHolder variant2Views;
    private GridViewHolder variant3Views;
    private DetailViewHolder variant4Views;
    private SlidingMenuHolder variant5Views;

    public static MenuViewHolder getVariantTwoViews(MainActivity act) {
        return act.variant2Views;
    }

    public static GridViewHolder getVariantThreeViews(MainActivity act) {
        return act.variant3Views;
    }

    public static DetailViewHolder getVariantFourViews(MainActivity act) {
        return act.variant4Views;
    }

    public static SlidingMenuHolder getVariantFiveViews(MainActivity act) {
        return act.variant5Views;
    }

    public static SlidingMenuLayoutHolder getVariantSixViews(MainActivity act) {
        return act.variant6Views;
    }

    public static ScrollLayoutHolder getVariantSevenViews(MainActivity act) {
        return act.variant7Views;
    }

    public static ListItemHolder getVariantEightViews(MainActivity act) {
        return act.variant8Views;
    }

    public static ButtonPanelHolder getVariantNineViews(MainActivity act) {
        return act.variant9Views;
    }

    public static MainMenuViews getVariantTenViews(MainActivity act) { return act.variant10Views; }

    private MainMenuViews variant10Views;

    private SlidingMenuLayoutHolder variant6Views;
    private ScrollLayoutHolder variant7Views;
    private ListItemHolder variant8Views;
    private ButtonPanelHolder variant9Views;

    /**
     * Counter used only by variant-6 rows in bindCategoryView. It decides which nested row gets
     * the shadow drawable and is never reset between builds.
     */
    private int visibleCategoryCount = 0;

    /**
     * Application object, cast in onCreate. The cast only succeeds when the app's Application
     * class is AppGlobals.
     */
    AppGlobals appGlobals;

    /**
     * The steps run in a fixed order: pick the layout, set the content view, tint the status bar,
     * load preferences, set up the image loader, build the active variant's views, hide the info
     * entry, check registration fields, toggle the banner, start location work, apply fonts,
     * report the first install, fetch alerts, and handle language choice. preferences must be
     * assigned before any variant setup because the setup code reads "ic_launcher" and "bgBase64".
     * The register entry's final state is decided later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Choose the XML layout for the selected variant.
        int layout = R.layout.principal_m1;
        if (AppUtils.getConfig(this).layoutVariant == 1) {
            layout = R.layout.principal_m1;
        } else if (AppUtils.getConfig(this).layoutVariant == 2) {
            layout = R.layout.principal_m2;
        } else if (AppUtils.getConfig(this).layoutVariant == 3) {
            layout = R.layout.principal_m3;
        } else if (AppUtils.getConfig(this).layoutVariant == 4) {
            layout = R.layout.principal_m4;
        } else if (AppUtils.getConfig(this).layoutVariant == 5) {
            layout = R.layout.principal_m5;
        } else if (AppUtils.getConfig(this).layoutVariant == 6) {
            layout = R.layout.principal_m6;
        } else if (AppUtils.getConfig(this).layoutVariant == 7) {
            layout = R.layout.principal_m7;
        } else if (AppUtils.getConfig(this).layoutVariant == 8) {
            layout = R.layout.principal_m8;
        } else if (AppUtils.getConfig(this).layoutVariant == 9) {
            layout = R.layout.principal_m9;
        } else if (AppUtils.getConfig(this).layoutVariant == 10) {
            layout = R.layout.principal_m10;
        }


        setContentView(layout);
        appContext = getApplicationContext();

        // Status-bar coloring exists from API 21 (LOLLIPOP) onward.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor), hsv);
            // The status bar uses primaryColor with its HSV value scaled by 0.8, one fifth darker.
            // For example, "#FF0000" has value 1.0, which becomes 0.8 and gives "#CC0000".
            hsv[2] *= 0.8f;
            int color = Color.HSVToColor(hsv);
            getWindow().setStatusBarColor(color);
        }

        // Every later preference read and write in this class goes through this default
        // SharedPreferences instance.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Initializes the shared ImageLoader with default settings. This has to happen before
        // showLanguageSelector, which calls ImageLoader.getInstance().displayImage.
        imageLoaderConfig.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.showImageOnLoading(R.drawable.bg);
        builder.showImageOnFail(R.drawable.bg);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // RGB_565 drops the alpha channel, which halves bitmap memory compared with ARGB_8888.
        displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        appGlobals = (AppGlobals) getApplicationContext();

        // rootNode is the view that gets the primary background color in variants 1 and 5, and the
        // tree FontApplier walks in applyFontSettings.
        rootLayout = (ViewGroup) findViewById(R.id.rootNode);

        // Variant 1 is a two-sided sliding menu: the left frame holds the category list and the
        // right frame is a secondary menu. The main content is a WebView with a load-progress
        // display.
        if (AppUtils.getConfig(this).layoutVariant == 1) {
            variant1Views = new MainLayoutViews(this);
            rootLayout.setBackgroundColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));
            // A value of 0 matches the library's TOUCHMODE_MARGIN mode, so the menu opens by
            // dragging from the edge of the screen rather than from anywhere on it.
            int touchModeMargin = 0;

            variant1Views.slidingMenu = new SlidingMenu(this);
            variant1Views.slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
            variant1Views.slidingMenu.setTouchModeAbove(touchModeMargin);
            variant1Views.slidingMenu.setTouchModeBehind(touchModeMargin);
            variant1Views.slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            variant1Views.slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
            // The menu behind moves at a quarter of the content's scroll speed and fades by a
            // quarter while it opens.
            variant1Views.slidingMenu.setBehindScrollScale(0.25f);
            variant1Views.slidingMenu.setFadeDegree(0.25f);

            variant1Views.advertiserImage = (ImageView) findViewById(R.id.menuAdvertiserImg);
            // The "ic_launcher" preference holds an image as Base64 text, which is decoded to
            // bytes and then to a bitmap for the advertiser image.
            byte[] binaryImage = android.util.Base64.decode(preferences.getString("ic_launcher", ""), Base64.DEFAULT);
            Bitmap splashImage = BitmapFactory.decodeByteArray(binaryImage, 0, binaryImage.length);
            variant1Views.advertiserImage.setImageBitmap(splashImage);


            variant1Views.backgroundImage = (ImageView) findViewById(R.id.background);
            loadBackgroundImage(variant1Views.backgroundImage);



            // setMenu inflates the left frame into the sliding menu, so menu_frame can only be
            // found on slidingMenu after this call.
            variant1Views.slidingMenu.setMenu(R.layout.principal_m1_menu_left_frame);
            FrameLayout menuLeft = (FrameLayout) variant1Views.slidingMenu.findViewById(R.id.menu_frame);
            // Replacing "#" with "#70" turns a "#RRGGBB" color into "#70RRGGBB", the ARGB form
            // with alpha 0x70 (112 of 255, about 44% opaque). For example, "#336699" becomes
            // "#70336699". This assumes primaryColor has no alpha part of its own.
            menuLeft.setBackgroundColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor.replace("#", "#70")));
            variant1Views.slidingMenu.setShadowDrawable(R.drawable.sliding_menu_left_shadow);
            variant1Views.slidingMenu.setSecondaryMenu(R.layout.principal_m1_menu_right_frame);
            variant1Views.slidingMenu.setSecondaryShadowDrawable(R.drawable.sliding_menu_right_shadow);
            // attachToActivity with SLIDING_CONTENT is called after both menus and shadows are
            // configured, and wraps only the activity's content area in the sliding menu.
            variant1Views.slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

            // One listener instance serves every clickable control in variant 1, including the
            // fixed menu entries bound below.
            variant1Views.clickListener = new MainMenuClickListener3(this);

            variant1Views.descriptionTitle = (TextView) findViewById(R.id.appDescriptionTitle);
            variant1Views.descriptionTitle.setText(AppUtils.getConfig(this).appName);
            variant1Views.descriptionText = (TextView) findViewById(R.id.appDescription);
            variant1Views.descriptionText.setText(AppUtils.getConfig(this).appDescription);
            variant1Views.facebookButton = (Button) findViewById(R.id.btnFacebook);
            if (variant1Views.facebookButton != null) {
                variant1Views.facebookButton.setOnClickListener(variant1Views.clickListener);
            }
            variant1Views.twitterButton = (Button) findViewById(R.id.btnTwitter);
            if (variant1Views.twitterButton != null) {
                variant1Views.twitterButton.setOnClickListener(variant1Views.clickListener);
            }
            variant1Views.instagramButton = (Button) findViewById(R.id.btnInstagram);
            if (variant1Views.instagramButton != null) {
                variant1Views.instagramButton.setOnClickListener(variant1Views.clickListener);
            }
            variant1Views.linkedInButton = (Button) findViewById(R.id.btnLinkedIn);
            if (variant1Views.linkedInButton != null) {
                variant1Views.linkedInButton.setOnClickListener(variant1Views.clickListener);
            }

            variant1Views.webView = (WebView) findViewById(R.id.webView);
            variant1Views.progressBar = (ProgressBar) findViewById(R.id.progressbar);
            variant1Views.loadPercentage = (TextView) findViewById(R.id.load_percentage);

            variant1Views.socialContent = (LinearLayout) findViewById(R.id.SocialContent);
            variant1Views.socialContent.setBackgroundColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));

            // JavaScript, built-in zoom and DOM storage are switched on for the embedded page. The
            // web view client receives the application context, and the chrome client receives
            // this activity so it can update the progress views.
            variant1Views.webView.getSettings().setJavaScriptEnabled(true);
            variant1Views.webView.getSettings().setBuiltInZoomControls(true);
            variant1Views.webView.getSettings().setDomStorageEnabled(true);
            variant1Views.webView.setWebViewClient(new SslWarningWebViewClient(appContext));
            variant1Views.webView.setWebChromeClient(new ProgressWebChromeClient(this));
            // Label that opens the menu that contains categories
            variant1Views.categoryLabel = (ImageView) findViewById(R.id.slidingCategoryLabel);
            if (variant1Views.categoryLabel != null) {
                variant1Views.categoryLabel.setOnClickListener(variant1Views.clickListener);
            }
            // Label to show or hide social buttons
            variant1Views.socialLabel = (ImageView) findViewById(R.id.slidingSocialLabel);
            if (variant1Views.socialLabel != null) {
                variant1Views.socialLabel.setOnClickListener(variant1Views.clickListener);
            }


            variant1Views.advertiserInfoButton = (Button) findViewById(R.id.menuAdvertiserInfoButton);

            if (variant1Views.advertiserInfoButton != null) {
                // The selector pairs a primaryColor shape with a secondaryColor shape, both built
                // with textColor, giving the button two looks depending on its press state.
                StateListDrawable states = AppUtils.createSelector(AppUtils.createButtonShape(getApplicationContext(), AppUtils.getConfig(getApplicationContext()).primaryColor, AppUtils.getConfig(getApplicationContext()).textColor), AppUtils.createButtonShape(getApplicationContext(), AppUtils.getConfig(getApplicationContext()).secondaryColor, AppUtils.getConfig(getApplicationContext()).textColor));

                variant1Views.advertiserInfoButton.setBackgroundDrawable(states);
                variant1Views.advertiserInfoButton.setTextColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).textColor));
                variant1Views.advertiserInfoButton.setOnClickListener(variant1Views.clickListener);
            }

            // When all four social URLs are empty, the social label is hidden and the menu
            // switches to LEFT mode, so the secondary (right) menu can no longer be opened.
            if(AppUtils.getConfig(this).facebookUrl.equals("") && AppUtils.getConfig(this).twitterUrl.equals("") && AppUtils.getConfig(this).instagramUrl.equals("") && AppUtils.getConfig(this).linkedInUrl.equals("")) {
                variant1Views.socialLabel.setVisibility(View.GONE);
                variant1Views.slidingMenu.setMode(SlidingMenu.LEFT);
            }

            // Each social button is hidden on its own when its URL is empty.
            if (AppUtils.getConfig(this).facebookUrl.equals("")) {
                variant1Views.facebookButton.setVisibility(View.GONE);
            }
            if (AppUtils.getConfig(this).twitterUrl.equals("")) {
                variant1Views.twitterButton.setVisibility(View.GONE);
            }
            if (AppUtils.getConfig(this).instagramUrl.equals("")) {
                variant1Views.instagramButton.setVisibility(View.GONE);
            }
            if (AppUtils.getConfig(this).linkedInUrl.equals("")) {
                variant1Views.linkedInButton.setVisibility(View.GONE);
            }
            // The menu is filled in a fixed order: unread notifications, configured categories,
            // shop (if shopEnabled), geo promotions (if geoEnabled), contact, my info, register.
            variant1Views.categoryContainer = (ViewGroup) findViewById(R.id.listaCategoriasLayout);
            // Fixed entries are Category nodes built here rather than taken from the configured
            // tree. They are bound with the variant's shared listener instead of
            // CategoryClickListener3, and their LayoutViews are kept in holder fields so later
            // code can find them again.
            TreeNode<Category> notificationsCategory = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_unread_notifications), "", "V", true));
            variant1Views.unreadItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(notificationsCategory, variant1Views.categoryContainer, variant1Views.unreadItem, variant1Views.clickListener);
            // Only the top-level configured categories are added here; addCategoryView and
            // bindCategoryView recurse to reach deeper nodes.
            for (TreeNode<Category> node : AppUtils.getConfig(this).categoryTree.root.children) {
                addCategoryView(node, variant1Views.categoryContainer, null);
            }

            if (AppUtils.getConfig(this).shopEnabled) {
                TreeNode<Category> shopItem = new TreeNode<>(new Category(0, false, "", getString(R.string.shop), "", "\u2013", true));
                variant1Views.shopItem = new LayoutViews(0, getLayoutInflater(), null);
                bindCategoryView(shopItem, variant1Views.categoryContainer, variant1Views.shopItem, variant1Views.clickListener);
            }

            if (AppUtils.getConfig(this).geoEnabled) {
                TreeNode<Category> geoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_geopromo), "", "]", true));
                variant1Views.geoItem = new LayoutViews(0, getLayoutInflater(), null);
                bindCategoryView(geoItem, variant1Views.categoryContainer, variant1Views.geoItem, variant1Views.clickListener);
            }

            TreeNode<Category> contactNode = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_contact), "", "\u00b5", true));
            variant1Views.contactItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(contactNode, variant1Views.categoryContainer, variant1Views.contactItem, variant1Views.clickListener);
            TreeNode<Category> infoButton = new TreeNode<>(new Category(0, false, "", getString(R.string.my_info), "", "R", true));
            // infoItem is the entry setLoginButtonVisibility shows or hides.
            variant1Views.infoItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(infoButton, variant1Views.categoryContainer, variant1Views.infoItem, variant1Views.clickListener);
            TreeNode<Category> registrationNode = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_register), "", "\u00a1", true));
            // registerItem is the entry setMenuVisibility toggles and setRegisterLabel renames. It
            // has to be assigned before setMenuVisibility runs on the next line.
            variant1Views.registerItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(registrationNode, variant1Views.categoryContainer, variant1Views.registerItem, variant1Views.clickListener);
            // The register entry starts hidden. refreshRegisterState and refreshLoginState in
            // onResume decide its final state.
            setMenuVisibility(View.GONE);
        } else if (AppUtils.getConfig(this).layoutVariant == 2) {
            variant2Views = new MenuViewHolder(this);

            variant2Views.clickListener = new SidebarClickListener(this);

            variant2Views.titleText = (TextView) findViewById(R.id.tituloApp);
            variant2Views.titleText.setText(AppUtils.getConfig(this).appName);

            variant2Views.backgroundImage = (ImageView) findViewById(R.id.background);
            loadBackgroundImage(variant2Views.backgroundImage);

            variant2Views.twitterButton = (Button) findViewById(R.id.btnTw);
            variant2Views.facebookButton = (Button) findViewById(R.id.btnFb);
            variant2Views.instagramButton = (Button) findViewById(R.id.btnInstagram);
            variant2Views.linkedInButton = (Button) findViewById(R.id.btnLinkedIn);
            variant2Views.facebookButton.setOnClickListener(variant2Views.clickListener);
            variant2Views.twitterButton.setOnClickListener(variant2Views.clickListener);
            variant2Views.instagramButton.setOnClickListener(variant2Views.clickListener);
            variant2Views.linkedInButton.setOnClickListener(variant2Views.clickListener);

            // Every variant that shows social controls treats an empty URL string as "hide this
            // control".
            if ("".equals(AppUtils.getConfig(this).twitterUrl)) {
                variant2Views.twitterButton.setVisibility(ImageView.GONE);
            } else {
                variant2Views.twitterButton.setVisibility(ImageView.VISIBLE);
            }

            if ("".equals(AppUtils.getConfig(this).facebookUrl)) {
                variant2Views.facebookButton.setVisibility(ImageView.GONE);
            } else {
                variant2Views.facebookButton.setVisibility(ImageView.VISIBLE);
            }

            if ("".equals(AppUtils.getConfig(this).instagramUrl)) {
                MenuViewHolder.getConfirmButton(variant2Views).setVisibility(ImageView.GONE);
            } else {
                MenuViewHolder.getConfirmButton(variant2Views).setVisibility(ImageView.VISIBLE);
            }

            if ("".equals(AppUtils.getConfig(this).linkedInUrl)) {
                MenuViewHolder.getCancelButton(variant2Views).setVisibility(ImageView.GONE);
            } else {
                MenuViewHolder.getCancelButton(variant2Views).setVisibility(ImageView.VISIBLE);
            }

            // The same list is assembled here, read through MenuViewHolder's static accessors.
            variant2Views.categoryContainer = (ViewGroup) findViewById(R.id.listaCategoriasLayout);
            TreeNode<Category> unreadNotificationsItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_unread_notifications), "", "V", true));
            variant2Views.unreadItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(unreadNotificationsItem, MenuViewHolder.getContainer(variant2Views), variant2Views.unreadItem, MenuViewHolder.getClickListener(variant2Views));

            for (TreeNode<Category> node : AppUtils.getConfig(this).categoryTree.getRoot().getChildren()) {
                addCategoryView(node, MenuViewHolder.getContainer(variant2Views), null);
            }

            if (AppUtils.getConfig(this).geoEnabled) {
                TreeNode<Category> geoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_geopromo), "", "]", true));
                variant2Views.geoItem = new LayoutViews(0, getLayoutInflater(), null);
                bindCategoryView(geoItem, MenuViewHolder.getContainer(variant2Views), variant2Views.geoItem, MenuViewHolder.getClickListener(variant2Views));
            }
            if (AppUtils.getConfig(this).shopEnabled) {
                TreeNode<Category> shopItem = new TreeNode<>(new Category(0, false, "", getString(R.string.shop), "", "\u2013", true));
                variant2Views.shopItem = new LayoutViews(0, getLayoutInflater(), null);
                bindCategoryView(shopItem, MenuViewHolder.getContainer(variant2Views), variant2Views.shopItem, MenuViewHolder.getClickListener(variant2Views));
            }
            TreeNode<Category> contactItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_contact), "", "\u00b5", true));
            variant2Views.contactItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(contactItem, MenuViewHolder.getContainer(variant2Views), variant2Views.contactItem, MenuViewHolder.getClickListener(variant2Views));
            TreeNode<Category> infoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.my_info), "", "R", true));
            variant2Views.infoItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(infoItem, MenuViewHolder.getContainer(variant2Views), variant2Views.infoItem, MenuViewHolder.getClickListener(variant2Views));
            TreeNode<Category> registerItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_register), "", "\u00a1", true));
            variant2Views.registerItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(registerItem, MenuViewHolder.getContainer(variant2Views), variant2Views.registerItem, MenuViewHolder.getClickListener(variant2Views));
            setMenuVisibility(View.GONE);
        } else if (AppUtils.getConfig(this).layoutVariant == 3) {
            variant3Views = new GridViewHolder(this);

            String backgroundColor = AppUtils.getConfig(getApplicationContext()).primaryColor.replace("#", "#70");
            FrameLayout frameFragment = (FrameLayout) findViewById(R.id.frameFragment);
            frameFragment.setBackgroundColor(Color.parseColor(backgroundColor));

            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
            scrollView.setBackgroundColor(Color.parseColor(backgroundColor));

            // A single footer listener is attached to all four social images through the
            // GridViewHolder accessors.
            variant3Views.clickListener = new FooterClickListener(this);

            variant3Views.twitterButton = (ImageView) findViewById(R.id.btnTwitter);
            variant3Views.facebookButton = (ImageView) findViewById(R.id.btnFacebook);
            variant3Views.instagramButton = (ImageView) findViewById(R.id.btnInstagram);
            variant3Views.linkedInButton = (ImageView) findViewById(R.id.btnLinkedIn);
            GridViewHolder.getIconImage(variant3Views).setOnClickListener(GridViewHolder.getClickListener(variant3Views));
            GridViewHolder.getAvatarImage(variant3Views).setOnClickListener(GridViewHolder.getClickListener(variant3Views));
            GridViewHolder.getThumbImage(variant3Views).setOnClickListener(GridViewHolder.getClickListener(variant3Views));
            GridViewHolder.getBannerImage(variant3Views).setOnClickListener(GridViewHolder.getClickListener(variant3Views));

            variant3Views.backgroundImage = (ImageView) findViewById(R.id.background);
            loadBackgroundImage(variant3Views.backgroundImage);


            if ("".equals(AppUtils.getConfig(this).twitterUrl)) {
                GridViewHolder.getAvatarImage(variant3Views).setVisibility(ImageView.GONE);
            } else {
                GridViewHolder.getAvatarImage(variant3Views).setVisibility(ImageView.VISIBLE);
            }

            if ("".equals(AppUtils.getConfig(this).facebookUrl)) {
                GridViewHolder.getIconImage(variant3Views).setVisibility(ImageView.GONE);
            } else {
                GridViewHolder.getIconImage(variant3Views).setVisibility(ImageView.VISIBLE);
            }

            if ("".equals(AppUtils.getConfig(this).instagramUrl)) {
                GridViewHolder.getThumbImage(variant3Views).setVisibility(ImageView.GONE);
            } else {
                GridViewHolder.getThumbImage(variant3Views).setVisibility(ImageView.VISIBLE);
            }

            if ("".equals(AppUtils.getConfig(this).linkedInUrl)) {
                GridViewHolder.getBannerImage(variant3Views).setVisibility(ImageView.GONE);
            } else {
                GridViewHolder.getBannerImage(variant3Views).setVisibility(ImageView.VISIBLE);
            }


            variant3Views.categoryContainer = (ViewGroup) findViewById(R.id.listaCategoriasLayout);
            TreeNode<Category> unreadNotifications = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_unread_notifications), "", "V", true));
            variant3Views.unreadItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(unreadNotifications, GridViewHolder.getContainer(variant3Views), variant3Views.unreadItem, GridViewHolder.getClickListener(variant3Views));
            for (TreeNode<Category> node : AppUtils.getConfig(this).categoryTree.getRoot().getChildren()) {
                addCategoryView(node, GridViewHolder.getContainer(variant3Views), null);
            }

            if (AppUtils.getConfig(this).geoEnabled) {
                TreeNode<Category> geoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_geopromo), "", "]", true));
                variant3Views.geoItem = new LayoutViews(0, getLayoutInflater(), null);
                bindCategoryView(geoItem, GridViewHolder.getContainer(variant3Views), variant3Views.geoItem, GridViewHolder.getClickListener(variant3Views));
            }

            if (AppUtils.getConfig(this).shopEnabled) {
                TreeNode<Category> shopItem = new TreeNode<>(new Category(0, false, "", getString(R.string.shop), "", "\u2013", true));
                variant3Views.shopItem = new LayoutViews(0, getLayoutInflater(), null);
                bindCategoryView(shopItem, GridViewHolder.getContainer(variant3Views), variant3Views.shopItem, GridViewHolder.getClickListener(variant3Views));
            }

            TreeNode<Category> contact = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_contact), "", "\u00b5", true));
            variant3Views.contactItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(contact, GridViewHolder.getContainer(variant3Views), variant3Views.contactItem, GridViewHolder.getClickListener(variant3Views));
            TreeNode<Category> info = new TreeNode<>(new Category(0, false, "", getString(R.string.my_info), "", "R", true));
            variant3Views.infoItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(info, GridViewHolder.getContainer(variant3Views), variant3Views.infoItem, GridViewHolder.getClickListener(variant3Views));
            TreeNode<Category> register = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_register), "", "\u00a1", true));
            variant3Views.registerItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(register, GridViewHolder.getContainer(variant3Views), variant3Views.registerItem, GridViewHolder.getClickListener(variant3Views));
            setMenuVisibility(View.GONE);
        } else if (AppUtils.getConfig(this).layoutVariant == 4) {

            variant4Views = new DetailViewHolder(this);


            variant4Views.clickListener = new MainMenuClickListener5(this);

            variant4Views.logoImage = (ImageView) findViewById(R.id.imgLogo);
            // The logo comes from the Base64 image stored under "ic_launcher", the same source
            // variants 1, 7 and 10 use.
            byte[] binaryImage = android.util.Base64.decode(preferences.getString("ic_launcher", ""), Base64.DEFAULT);
            Bitmap splashImage = BitmapFactory.decodeByteArray(binaryImage, 0, binaryImage.length);
            variant4Views.logoImage.setImageBitmap(splashImage);

            variant4Views.backgroundImage = (ImageView) findViewById(R.id.background);
            loadBackgroundImage(variant4Views.backgroundImage);
            variant4Views.appNameText = (TextView) findViewById(R.id.appNameText);
            variant4Views.appNameText.setText(AppUtils.getConfig(getApplicationContext()).appName);

            //Para iconos de la fuente

            int color = Color.parseColor(AppUtils.getConfig(this).textColor);
            variant4Views.contactButton = findViewById(R.id.contactButton);
            // Each panel's background is a selector built from a primaryColor shape and a
            // secondaryColor shape, the same pair the category tiles receive in bindCategoryView.
            DetailViewHolder.getPanelA(variant4Views).setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, AppUtils.getConfig(this).primaryColor, AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, AppUtils.getConfig(this).secondaryColor, AppUtils.getConfig(this).textColor)));

            ((TextView) findViewById(R.id.contactText)).setTextColor(color);

            ((TextView) findViewById(R.id.appNameText)).setTextColor(color);

            DetailViewHolder.getPanelA(variant4Views).setOnClickListener(DetailViewHolder.getClickListener(variant4Views));

            // The geo and shop panels are only styled, wired and made visible when their feature
            // flag is on; otherwise they keep the visibility set in the layout.
            if (AppUtils.getConfig(this).geoEnabled) {
                variant4Views.geoButton = findViewById(R.id.geoButton);

                DetailViewHolder.getPanelD(variant4Views).setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, AppUtils.getConfig(this).primaryColor, AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, AppUtils.getConfig(this).secondaryColor, AppUtils.getConfig(this).textColor)));
                TextView geoText = (TextView) DetailViewHolder.getPanelD(variant4Views).findViewById(R.id.geoText);
                geoText.setTextColor(color);
                DetailViewHolder.getPanelD(variant4Views).setOnClickListener(DetailViewHolder.getClickListener(variant4Views));
                DetailViewHolder.getPanelD(variant4Views).setVisibility(View.VISIBLE);
                TextView geoIcon = (TextView) DetailViewHolder.getPanelD(variant4Views).findViewById(R.id.geoButtonFontIcon);
                geoIcon.setTextColor(color);
                geoIcon.setTypeface(AppUtils.getIconTypeface(this));
            }
            if (AppUtils.getConfig(this).shopEnabled) {
                variant4Views.shopButton = findViewById(R.id.shopButton);
                DetailViewHolder.getPanelF(variant4Views).setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, AppUtils.getConfig(this).primaryColor, AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, AppUtils.getConfig(this).secondaryColor, AppUtils.getConfig(this).textColor)));
                TextView shopText = (TextView) DetailViewHolder.getPanelF(variant4Views).findViewById(R.id.shopText);
                shopText.setTextColor(color);
                DetailViewHolder.getPanelF(variant4Views).setOnClickListener(DetailViewHolder.getClickListener(variant4Views));
                DetailViewHolder.getPanelF(variant4Views).setVisibility(View.VISIBLE);
                TextView shopIcon = (TextView) DetailViewHolder.getPanelF(variant4Views).findViewById(R.id.shopButtonFontIcon);
                shopIcon.setTextColor(color);
                shopIcon.setTypeface(AppUtils.getIconTypeface(this));
            }
            variant4Views.unreadButton = findViewById(R.id.unreadNotificationsButton);
            DetailViewHolder.getPanelB(variant4Views).setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, AppUtils.getConfig(this).primaryColor, AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, AppUtils.getConfig(this).secondaryColor, AppUtils.getConfig(this).textColor)));
            TextView unreadNotifText = (TextView) findViewById(R.id.unreadNotifText);
            unreadNotifText.setTextColor(color);
            DetailViewHolder.getPanelB(variant4Views).setOnClickListener(DetailViewHolder.getClickListener(variant4Views));
            TextView unreadNotifIcon = (TextView) DetailViewHolder.getPanelB(variant4Views).findViewById(R.id.unreadNotificationsButtonFontIcon);
            unreadNotifIcon.setTextColor(color);
            unreadNotifIcon.setTypeface(AppUtils.getIconTypeface(this));
            variant4Views.profileButton = findViewById(R.id.profileButton);
            DetailViewHolder.getPanelG(variant4Views).setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, AppUtils.getConfig(this).primaryColor, AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, AppUtils.getConfig(this).secondaryColor, AppUtils.getConfig(this).textColor)));
            TextView profileText = (TextView) findViewById(R.id.profileText);
            profileText.setTextColor(color);
            DetailViewHolder.getPanelG(variant4Views).setOnClickListener(DetailViewHolder.getClickListener(variant4Views));
            TextView profileIcon = (TextView) DetailViewHolder.getPanelG(variant4Views).findViewById(R.id.profileButtonFontIcon);
            profileIcon.setTextColor(color);
            profileIcon.setTypeface(AppUtils.getIconTypeface(this));
            variant4Views.registerButton = findViewById(R.id.registerButton);

            DetailViewHolder.getPanelC(variant4Views).setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, AppUtils.getConfig(this).primaryColor, AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, AppUtils.getConfig(this).secondaryColor, AppUtils.getConfig(this).textColor)));
            TextView registerText = (TextView) findViewById(R.id.registerText);
            registerText.setTextColor(color);
            DetailViewHolder.getPanelC(variant4Views).setOnClickListener(DetailViewHolder.getClickListener(variant4Views));
            // The register panel starts hidden. setMenuVisibility later changes it through
            // variant4Views.registerButton.
            DetailViewHolder.getPanelC(variant4Views).setVisibility(View.GONE);
            TextView registerIcon = (TextView) DetailViewHolder.getPanelC(variant4Views).findViewById(R.id.registerButtonFontIcon);
            registerIcon.setTextColor(color);
            registerIcon.setTypeface(AppUtils.getIconTypeface(this));
            variant4Views.facebookButton = findViewById(R.id.facebookButton);
            // Social panels use fixed brand colors instead of the configured palette and are
            // hidden when their URL is empty.
            DetailViewHolder.getPanelE(variant4Views).setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, "#3B5998", AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, "#557ED3", AppUtils.getConfig(this).textColor)));
            DetailViewHolder.getPanelE(variant4Views).setOnClickListener(DetailViewHolder.getClickListener(variant4Views));
            TextView facebookIcon = (TextView) DetailViewHolder.getPanelE(variant4Views).findViewById(R.id.facebookButtonFontIcon);
            facebookIcon.setTypeface(AppUtils.getIconTypeface(this));
            if ("".equals(AppUtils.getConfig(this).facebookUrl)) {
                DetailViewHolder.getPanelE(variant4Views).setVisibility(View.GONE);
            } else {
                DetailViewHolder.getPanelE(variant4Views).setVisibility(View.VISIBLE);
            }

            variant4Views.twitterButton = findViewById(R.id.twitterButton);
            DetailViewHolder.getPanelH(variant4Views).setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, "#55ACEE", AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, "#58D1ED", AppUtils.getConfig(this).textColor)));
            DetailViewHolder.getPanelH(variant4Views).setOnClickListener(DetailViewHolder.getClickListener(variant4Views));
            TextView twitterIcon = (TextView) DetailViewHolder.getPanelH(variant4Views).findViewById(R.id.twitterButtonFontIcon);
            twitterIcon.setTypeface(AppUtils.getIconTypeface(this));
            if ("".equals(AppUtils.getConfig(this).twitterUrl)) {
                DetailViewHolder.getPanelH(variant4Views).setVisibility(View.GONE);
            } else {
                DetailViewHolder.getPanelH(variant4Views).setVisibility(View.VISIBLE);
            }

            variant4Views.instagramButton = findViewById(R.id.instagramButton);
            DetailViewHolder.getPanelI(variant4Views).setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, "#125688", AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, "#125688", AppUtils.getConfig(this).textColor)));
            DetailViewHolder.getPanelI(variant4Views).setOnClickListener(DetailViewHolder.getClickListener(variant4Views));
            TextView instagramIcon = (TextView) DetailViewHolder.getPanelI(variant4Views).findViewById(R.id.instagramButtonFontIcon);
            instagramIcon.setTypeface(AppUtils.getIconTypeface(this));
            if ("".equals(AppUtils.getConfig(this).instagramUrl)) {
                DetailViewHolder.getPanelI(variant4Views).setVisibility(View.GONE);
            } else {
                DetailViewHolder.getPanelI(variant4Views).setVisibility(View.VISIBLE);
            }

            variant4Views.linkedInButton = findViewById(R.id.linkedinButton);
            DetailViewHolder.getPanelJ(variant4Views).setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, "#0077b5", AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, "#0077b5", AppUtils.getConfig(this).textColor)));
            DetailViewHolder.getPanelJ(variant4Views).setOnClickListener(DetailViewHolder.getClickListener(variant4Views));
            TextView linkedinIcon = (TextView) DetailViewHolder.getPanelJ(variant4Views).findViewById(R.id.linkedinButtonFontIcon);
            linkedinIcon.setTypeface(AppUtils.getIconTypeface(this));
            if ("".equals(AppUtils.getConfig(this).linkedInUrl)) {
                DetailViewHolder.getPanelJ(variant4Views).setVisibility(View.GONE);
            } else {
                DetailViewHolder.getPanelJ(variant4Views).setVisibility(View.VISIBLE);
            }

            variant4Views.categoryContainer = (ViewGroup) findViewById(R.id.listaCategoriasLayout);

            // Fills the grid with the root's children. It also sets variant4Views.pages, which
            // onBackPressed needs in order to move up one level.
            showSubcategory(AppUtils.getConfig(this).categoryTree.getRoot());

        } else if (AppUtils.getConfig(this).layoutVariant == 5) {
            // Variants 5 to 10 are built in their own setup methods.
            setupVariantFive();
        } else if (AppUtils.getConfig(this).layoutVariant == 6) {
            setupVariantSix();
        } else if (AppUtils.getConfig(this).layoutVariant == 7) {
            setupVariantSeven();
        } else if (AppUtils.getConfig(this).layoutVariant == 8) {
            setupVariantEight();
        } else if (AppUtils.getConfig(this).layoutVariant == 9) {
            setupVariantNine();
        } else if (AppUtils.getConfig(this).layoutVariant == 10) {
            setupVariantTen();
        }

        // Hides the info entry until refreshLoginState runs in onResume.
        setLoginButtonVisibility(View.GONE);
        // Sets noRegistrationFields before onResume calls refreshRegisterState, which reads it.
        // The return value is not used here.
        checkRegistrationFields();

        // Every variant layout must contain fragment_banner, because the lookup result is used
        // without a null check.
        if (AppUtils.getConfig(this).bannerEnabled) {
            findViewById(R.id.fragment_banner).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fragment_banner).setVisibility(View.GONE);
        }


        // With no network only a toast is shown. With network, LocationService starts only when an
        // API key is stored and geoEnabled is on.
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this, R.string.error_network_not_available);
        } else {
            if (hasApiKey()) {
                if (AppUtils.getConfig(getApplicationContext()).geoEnabled) {
                    startService(new Intent(this, LocationService.class));
                }
            }
        }

        applyFontSettings();

        // The location lookup and the first-install report share one try block. Any exception,
        // such as a SecurityException from getLastKnownLocation when location permission is
        // missing, is swallowed and skips the report as well.
        LatLng latLng = null;

        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                latLng = new LatLng(lat, lon);
            }

            // The report is sent while "is_first_install_analytics" is false. This method never
            // sets that flag itself.
            boolean isFirstInstall = preferences.getBoolean("is_first_install_analytics", false);
            if (!isFirstInstall) {
                FirstInstallReporter reporter = new FirstInstallReporter();
                reporter.setContext(getApplicationContext());
                reporter.setUdid(AppUtils.getDeviceId(getApplicationContext()));

                // Without a last known network location, latitude and longitude are sent as empty
                // strings.
                if (latLng == null) {
                    reporter.setLat("");
                    reporter.setLon("");
                } else {
                    reporter.setLat(String.valueOf(latLng.latitude));
                    reporter.setLon(String.valueOf(latLng.longitude));
                }

                reporter.execute();
            }

        } catch (Exception ignored) {}

        // The alert fetch depends only on geoEnabled and not on the network check above.
        if (AppUtils.getConfig(this).geoEnabled) {
            AlertFetchTask task = new AlertFetchTask();
            task.setContext(this);
            task.execute();
        }

        // Read this late, so getSplashBackground returns null while earlier setup code runs.
        this.splashBackground = preferences.getString("bg_splash", "");

        Boolean languageSelected = preferences.getBoolean("language_selected", false);

        // Language setup runs only once: when multiple languages are enabled and
        // "language_selected" is still false. With more than one language the user picks from a
        // dialog; otherwise one language is applied directly.
        if(AppUtils.isMultiLanguageEnabled(this.appContext)) {
            if(!languageSelected) {

                List<Language> languages = this.loadLanguages();

                if(languages.size() > 1) {
                    showLanguageSelector();
                } else {

                    // "ES" is used when "language_list" is empty. Otherwise the first parsed entry
                    // wins; for example, a list holding one entry with lang "EN" calls
                    // setAppLanguage("EN"). If the stored list fails to parse, loadLanguages
                    // returns its built-in fallback entry, whose lang is also "ES".
                    String lng = "ES";

                    if(!preferences.getString("language_list", "").equals("")) {
                        lng = languages.get(0).lang;
                    }

                    this.setAppLanguage(lng);

                    SharedPreferences.Editor editor = preferences.edit();

                    // loadLanguages always returns at least one entry, so get(0) cannot fail. The
                    // stored value is the first entry's flag path appended to a fixed base
                    // address.
                    editor.putString("url_icon_flag", "http://www.appmaker.example/" + this.loadLanguages().get(0).flag);
                    ApplyPrefsHelper.apply(editor);
                }
            }
        }

    }

    /**
     * Default used when "fullNewJsonConfig" is absent.
     */
    private static final String NULL_EMPTY_STRING = "";

    /**
     * Returns true when registration has no fields, writing the same decision as the
     * "registration_fields_set" preference (the inverse of the return value). An empty or
     * unparsable config, or a missing "registrationField" array, gives true. A config without the
     * "categoriesNew" key changes nothing and returns the previous value, which is false at start.
     * An empty "registrationField" array gives true; a non-empty one gives false.
     */
    private boolean checkRegistrationFields() {

        this.jsonConfig = preferences.getString("fullNewJsonConfig", NULL_EMPTY_STRING);

        JSONObject jsonRegistrationField;

        try {

            // An empty string throws JSONException here, which the catch block turns into "no
            // registration fields".
            jsonRegistrationField = new JSONObject(jsonConfig);

            if(jsonRegistrationField.has("categoriesNew")) {

                // The key checked above ("categoriesNew") is not the key read here. When
                // "registrationField" is absent, getJSONArray throws and the catch block applies.
                JSONArray registrationFieldArray = jsonRegistrationField.getJSONArray("registrationField");

                if(registrationFieldArray.length() == 0) {
                    noRegistrationFields = true;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("registration_fields_set", false);
                    ApplyPrefsHelper.apply(editor);
                } else {
                    noRegistrationFields = false;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("registration_fields_set", true);
                    ApplyPrefsHelper.apply(editor);
                }
            }
        } catch(Exception ex) {
            noRegistrationFields = true;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("registration_fields_set", false);
            ApplyPrefsHelper.apply(editor);
        }

        return noRegistrationFields;
    }

    /**
     * Updates userLogged from preferences, then picks one of four cases in order. No registration
     * fields, or registrationEnabled off: hide the info entry. Logged in: show the register entry
     * labelled with menu_logout, and show info. Otherwise: show the register entry labelled with
     * register / login text, and hide info. Because refreshRegisterState calls this last, its
     * outcome is the one the user sees.
     */
    private void refreshLoginState() {
        userLogged = preferences.getBoolean("is_user_logged", false);

        if(noRegistrationFields) {
            setLoginButtonVisibility(View.GONE);
        } else if (!AppUtils.getConfig(getApplicationContext()).registrationEnabled) {
            setLoginButtonVisibility(View.GONE);
        } else if (userLogged) {
            setRegisterLabel(getApplicationContext().getResources().getString(R.string.menu_logout));

            setMenuVisibility(View.VISIBLE);
            setLoginButtonVisibility(View.VISIBLE);
        } else {
            setRegisterLabel(getApplicationContext().getResources().getString(R.string.menu_register) + "  / " + getApplicationContext().getResources().getString(R.string.loginRegistro));
            setMenuVisibility(View.VISIBLE);
            setLoginButtonVisibility(View.GONE);
        }
    }


    /**
     * Maps fontId to a typeface applied across rootLayout: 3 gives Roboto Light, 10 gives Roboto
     * Medium, and 1, 2, 4, 5, 7 and 8 give Roboto Regular. Any other id, for example 6 or 9,
     * leaves the layout fonts unchanged. showSubcategory and showSubcategoryGrid call this again
     * so newly added tiles get the font too.
     */
    private void applyFontSettings() {
        switch (AppUtils.getConfig(getApplicationContext()).fontId) {
            case 1:
                FontApplier.applyFont(getApplicationContext(), rootLayout, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(getApplicationContext(), rootLayout, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(getApplicationContext(), rootLayout, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(getApplicationContext(), rootLayout, FontType.ROBOTO_REGULAR);
                break;
            case 5:
                FontApplier.applyFont(getApplicationContext(), rootLayout, FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(getApplicationContext(), rootLayout, FontType.ROBOTO_REGULAR);
                break;
            case 8:
                FontApplier.applyFont(getApplicationContext(), rootLayout, FontType.ROBOTO_REGULAR);
                break;
            case 10:
                FontApplier.applyFont(getApplicationContext(), rootLayout, FontType.ROBOTO_MEDIUM);
                break;

        }
    }

    /**
     * Undoes the two registrations made in onResume. Android calls onPause only after onResume, so
     * each receiver is registered when it is removed here.
     */
    @Override
    protected void onPause() {
        super.onPause();

        this.unregisterReceiver(notificationReceiver);
        this.unregisterReceiver(syncResultReceiver);

    }

    /**
     * Registers for three remote notification actions and one sync-result action on every resume,
     * then refreshes the registration and login state, so changes made in other screens show up
     * when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final IntentFilter notificationFilter = new IntentFilter();

        notificationFilter.addAction("com.bridario.puublix2.action.remote_add_notification");
        notificationFilter.addAction("com.bridario.puublix2.action.remote_update_notification");
        notificationFilter.addAction("com.bridario.puublix2.action.remote_delete_notification");

        this.registerReceiver(notificationReceiver, notificationFilter);

        final IntentFilter resultFilter = new IntentFilter("com.bridario.puublix2.action.ACTION_SYNC_RESULT");
        this.registerReceiver(syncResultReceiver, resultFilter);

        refreshRegisterState();
    }

    /**
     * Back behaviour depends on the variant. Variant 1 steps back through web view history while
     * isMenuShowing() is true, and variants 1, 5 and 6 close the menu through showContent() before leaving. Grid
     * variants 4 and 8 move up one tree level. All other variants finish normally.
     */
    @Override
    public void onBackPressed() {
        // The holder null checks stop a variant number from reaching a holder that was never
        // built; such a case falls through to the next branch.
        if (AppUtils.getConfig(this).layoutVariant == 1 && variant1Views != null) {
            if (variant1Views.slidingMenu.isMenuShowing()) {
                if (variant1Views.webView.canGoBack()) {
                    variant1Views.webView.goBack();
                } else {
                    variant1Views.slidingMenu.showContent();
                }
            } else if (variant1Views.slidingMenu.isSecondaryMenuShowing()) {
                variant1Views.slidingMenu.showContent();
            } else {
                super.onBackPressed();
            }
        } else if(AppUtils.getConfig(this).layoutVariant == 4 && variant4Views != null) {
            // pages is first set by the showSubcategory call in onCreate, so after setup it points
            // at the currently shown level.
            if(variant4Views.pages != null) {
                TreeNode<Category> parent = variant4Views.pages.parent;

                if(parent != null) {
                    showSubcategory(parent);
                } else {
                    super.onBackPressed();
                }
            }

        } else if (AppUtils.getConfig(this).layoutVariant == 5 && variant5Views != null) {
            if (variant5Views.slidingMenu.isMenuShowing()) {
                variant5Views.slidingMenu.showContent();
            } else {
                super.onBackPressed();
            }
        } else if (AppUtils.getConfig(this).layoutVariant == 6 && variant6Views != null) {
            if (variant6Views.slidingMenu.isMenuShowing()) {
                variant6Views.slidingMenu.showContent();
            } else {
                super.onBackPressed();
            }
        }  else if (AppUtils.getConfig(this).layoutVariant == 8 && variant8Views != null) {

            // Works like variant 4, using the three-column grid from showSubcategoryGrid.
            if(variant8Views.pages != null) {

                TreeNode<Category> parent = variant8Views.pages.parent;

                if(parent != null) {
                    showSubcategoryGrid(parent);
                } else {
                    super.onBackPressed();
                }
            }

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Besides answering, this loads apiKey and deviceId from preferences into their fields. It
     * returns true only for a non-empty "X-API-KEY".
     */
    public final boolean hasApiKey() {

        apiKey = preferences.getString("X-API-KEY", "");
        deviceId = preferences.getString("id_device", "");

        if (!apiKey.equals("")) {
            return true;
        }

        return false;
    }

    /**
     * Runs on every resume. It requests an API key if none is stored, reads "is_user_registered",
     * sets the register entry, and then hands off to refreshLoginState. For example, with
     * registration enabled and fields present, a user who is registered but not logged in first
     * has the entry hidden here, and refreshLoginState then shows it again with the register /
     * login label.
     */
    private void refreshRegisterState() {
        preferences.getString("emailRegistro", "");

        // The request runs asynchronously, so hasApiKey still returns false for the rest of this
        // call. A new request starts on each resume until a key is stored.
        if (!hasApiKey()) {
            ApiKeyRequestTask requestApiKey = new ApiKeyRequestTask(this);
            requestApiKey.execute("https://www.appmaker.example/api/login/getapikey");
        }

        userRegistered = preferences.getBoolean("is_user_registered", false);

        // The entry is only changed when registration is enabled and the config has fields;
        // otherwise refreshLoginState hides the info entry and leaves the register entry as it
        // was.
        if (!noRegistrationFields && AppUtils.getConfig(getApplicationContext()).registrationEnabled) {
            if (!userRegistered) {
                setRegisterLabel(getApplicationContext().getResources().getString(R.string.menu_register) + "  / " + getApplicationContext().getResources().getString(R.string.loginRegistro));
                setMenuVisibility(View.VISIBLE);
            } else {
                setMenuVisibility(View.GONE);
            }
        }

        refreshLoginState();
    }

    /**
     * Despite its name, this shows or hides the register entry of the active variant:
     * registerItem's row in list variants, and registerButton in variants 4, 7 and 8. The first
     * non-null holder wins, and its register view must already be assigned.
     */
    private void setMenuVisibility(int visibility) {
        if (variant1Views != null) {
            variant1Views.registerItem.itemLayout.setVisibility(visibility);
        } else if (variant2Views != null) {
            variant2Views.registerItem.itemLayout.setVisibility(visibility);
        } else if (variant3Views != null) {
            variant3Views.registerItem.itemLayout.setVisibility(visibility);
        } else if (variant4Views != null) {
            variant4Views.registerButton.setVisibility(visibility);
        } else if (variant5Views != null) {
            variant5Views.registerItem.itemLayout.setVisibility(visibility);
        } else if (variant6Views != null) {
            variant6Views.registerItem.itemLayout.setVisibility(visibility);
        } else if (variant7Views != null) {
            variant7Views.registerButton.setVisibility(visibility);
        } else if (variant8Views != null) {
            variant8Views.registerButton.setVisibility(visibility);
        } else if (variant9Views != null) {
            variant9Views.registerItem.itemLayout.setVisibility(visibility);
        } else if (variant10Views != null) {
            variant10Views.registerItem.itemLayout.setVisibility(visibility);
        }
    }

    /**
     * Writes the register entry's label for the active variant. Variant 6 sets the text and then
     * upper-cases what is displayed; variant 8 upper-cases the label before setting it; the other
     * variants use it unchanged.
     */
    private void setRegisterLabel(String registerLabel) {
        if (variant1Views != null) {
            variant1Views.registerItem.titleText.setText(registerLabel);
        } else if (variant2Views != null) {
            variant2Views.registerItem.titleText.setText(registerLabel);
        } else if (variant3Views != null) {
            variant3Views.registerItem.titleText.setText(registerLabel);
        } else if (variant4Views != null) {
            TextView registerText = (TextView) variant4Views.registerButton.findViewById(R.id.registerText);
            registerText.setText(registerLabel);
        } else if (variant5Views != null) {
            variant5Views.registerItem.titleText.setText(registerLabel);
        } else if (variant6Views != null) {
            variant6Views.registerItem.titleText.setText(registerLabel);
            variant6Views.registerItem.titleText.setText(variant6Views.registerItem.titleText.getText().toString().toUpperCase());
        } else if (variant7Views != null) {
            variant7Views.registerText.setText(registerLabel);
        } else if (variant8Views != null) {

            TextView registerText = (TextView) variant8Views.registerButton.findViewById(R.id.registerText);
            registerText.setText(registerLabel.toUpperCase());
        } else if (variant9Views != null) {
            variant9Views.registerItem.titleText.setText(registerLabel);
        } else if (variant10Views != null) {
            variant10Views.registerItem.titleText.setText(registerLabel);
        }
    }

    /**
     * Shows or hides the "my info" entry: infoItem's row in list variants, and profileButton in
     * variants 4 and 8.
     */
    private void setLoginButtonVisibility(int visibility) {
        if (variant1Views != null) {
            variant1Views.infoItem.itemLayout.setVisibility(visibility);
        } else if (variant2Views != null) {
            variant2Views.infoItem.itemLayout.setVisibility(visibility);
        } else if (variant3Views != null) {
            variant3Views.infoItem.itemLayout.setVisibility(visibility);
        } else if (variant4Views != null) {
            variant4Views.profileButton.setVisibility(visibility);
        } else if (variant5Views != null) {
            variant5Views.infoItem.itemLayout.setVisibility(visibility);
        } else if (variant6Views != null) {
            variant6Views.infoItem.itemLayout.setVisibility(visibility);
        } else if (variant7Views != null) {
            variant7Views.infoItem.itemLayout.setVisibility(visibility);
        } else if (variant8Views != null) {
            variant8Views.profileButton.setVisibility(visibility);
        } else if (variant9Views != null) {
            variant9Views.infoItem.itemLayout.setVisibility(visibility);
        } else if (variant10Views != null) {
            variant10Views.infoItem.itemLayout.setVisibility(visibility);
        }
    }

    /**
     * Returns the cached flag from the last refreshLoginState run, not a fresh preference read.
     */
    public final boolean isUserLogged() {
        return userLogged;
    }

    /**
     * Creates the row for one configured node and binds it. Audio nodes get an
     * AudioCategoryNodeView plus a PlayerFragment placed in a pane inside the row; other nodes get
     * a plain LayoutViews. clickableLayout is passed through to the view constructor (null from
     * list builders, the row from the grids). Every configured node gets a CategoryClickListener3
     * holding the node and its views.
     */
    private void addCategoryView(TreeNode<Category> node, ViewGroup container, ViewGroup clickableLayout) {
        LayoutViews views;
        if ("audio".equals(node.data.type)) {

            views = new AudioCategoryNodeView(node, getLayoutInflater(), clickableLayout);
            PlayerFragment audioFragment;

            LinearLayout fragmentPlayerContainer = (LinearLayout) views.rootView.findViewById(R.id.nodoViewGroup);
            View audioCategoryLayout;

            // Variant 6's row layout uses a RelativeLayout for layInfoCategory and the others a
            // LinearLayout; the cast has to match the inflated type.
            if (AppUtils.getConfig(this).layoutVariant == 6) {
                audioCategoryLayout = (RelativeLayout) fragmentPlayerContainer.findViewById(R.id.layInfoCategory);
            } else {
                audioCategoryLayout = (LinearLayout) fragmentPlayerContainer.findViewById(R.id.layInfoCategory);
            }
            LinearLayout pane;
            // In the grid variants 4 and 8, the player pane is found from the row root; elsewhere
            // it sits inside layInfoCategory.
            if (AppUtils.getConfig(this).layoutVariant == 4 || AppUtils.getConfig(this).layoutVariant == 8) {
                pane = (LinearLayout) views.rootView.findViewById(R.id.fragment_player_container);
            } else {
                pane = (LinearLayout) audioCategoryLayout.findViewById(R.id.fragment_player_container);
            }
            // The pane takes the node's id as its view id so the fragment transaction below can
            // target it by that id.
            pane.setId(Integer.valueOf(node.data.id));

            // Grid variants add a new fragment every time, since their tiles are rebuilt on each
            // navigation step. List variants add one only when no fragment is registered under the
            // node's name, so a fragment the manager already holds under that tag, for example
            // after recreate(), is not added twice.
            if (AppUtils.getConfig(this).layoutVariant == 4 || AppUtils.getConfig(this).layoutVariant == 8) {
                audioFragment = new PlayerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("category", node.data.name);
                audioFragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().add(pane.getId(), audioFragment, node.data.name).commit();
            } else {
                if (getSupportFragmentManager().findFragmentByTag(node.data.name) == null) {
                    audioFragment = new PlayerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("category", node.data.name);
                    audioFragment.setArguments(bundle);

                    getSupportFragmentManager().beginTransaction().add(pane.getId(), audioFragment, node.data.name).commit();
                }
            }
        } else {
            views = new LayoutViews(0, getLayoutInflater(), clickableLayout);
        }
        bindCategoryView(node, container, views, new CategoryClickListener3(this, node, views));
    }

    /**
     * Styles one row for the active variant, attaches its click listener, and adds it to
     * container. Where a branch loops over node.children, each child row goes into
     * views.childrenLayout, so the nesting of rows follows the tree. Variants 4 and 8 do not
     * recurse, because their grids show one level at a time. level comes from AppUtils.getLevel,
     * and all colors are parsed from the config before the branch.
     */
    private void bindCategoryView(TreeNode<Category> node, ViewGroup container, LayoutViews views, View.OnClickListener clickListener) {
        int level = AppUtils.getLevel(node);
        int backgroundColor = Color.parseColor(AppUtils.getConfig(this).primaryColor);
        int activatedBackgroundColor = Color.parseColor(AppUtils.getConfig(this).secondaryColor);
        int textColor = Color.parseColor(AppUtils.getConfig(this).textColor);

        views.titleText.setText(node.data.name);


        if(AppUtils.getConfig(this).layoutVariant == 1) {

            StateListDrawable states = new StateListDrawable();
            // A StateListDrawable uses the first state that matches, so the empty state set has to
            // come last as the default. Focused or pressed rows show secondaryColor; other rows
            // show primaryColor.
            states.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(activatedBackgroundColor));
            states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(activatedBackgroundColor));
            states.addState(new int[] {}, new ColorDrawable(backgroundColor));

            views.clickableView.setBackgroundDrawable(states);

            views.titleText.setTextColor(textColor);
            views.separatorView.setBackgroundColor(textColor);
            views.iconText.setTextColor(textColor);
            views.iconText.setText(node.data.icon);
            views.iconText.setTypeface(AppUtils.getIconTypeface(this));

            // The indent is 20dp per level and 40dp high; for example, level 2 gives a 40dp-wide
            // spacer and level 0 gives none.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(level * (int) AppUtils.dpToPx(this, 20.0F), (int) AppUtils.dpToPx(this, 40.0F));

            views.indentView.setLayoutParams(layoutParams);

            for (TreeNode<Category> childNode : node.children) {
                addCategoryView(childNode, views.childrenLayout, null);
            }
        } else if(AppUtils.getConfig(this).layoutVariant == 2) {

            views.titleText.setTextColor(textColor);

            // Text size shrinks by 3sp per level with a floor of 12: level 0 gives 20, level 1
            // gives 17, level 2 gives 14, and level 3 would give 11, which is raised to 12.
            views.titleText.setTextSize(Math.max(12, 20 - (level * 3)));

            // The spacer is 100dp wide, and its height drops by 5dp per level down to 0: level 0
            // gives 15dp, level 1 gives 10dp, level 2 gives 5dp, and level 3 and deeper give 0,
            // because max clamps the negative value.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(this, 100.0F), Math.max(0, (int) AppUtils.dpToPx(this, (float) (15 - (level * 5)))));
            lp.gravity = Gravity.RIGHT;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(level * (int) AppUtils.dpToPx(this, 30.0F), (int) AppUtils.dpToPx(this, 40.0F));

            views.indentView.setLayoutParams(layoutParams);
            views.spacerView.setLayoutParams(lp);
            for (TreeNode<Category> childNode : node.children) {
                addCategoryView(childNode, views.childrenLayout, null);
            }
        } else if(AppUtils.getConfig(this).layoutVariant == 3) {

            String backgroundColorString = AppUtils.getConfig(this).primaryColor;
            backgroundColorString = backgroundColorString.replace("#", "#70");

            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(activatedBackgroundColor));
            states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(activatedBackgroundColor));
            states.addState(new int[] {}, new ColorDrawable(android.R.color.transparent));

            views.clickableView.setBackgroundDrawable(states);

            views.titleText.setTextColor(textColor);
            views.separatorView.setBackgroundColor(textColor);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(level * (int) AppUtils.dpToPx(this, 20.0F), (int) AppUtils.dpToPx(this, 40.0F));
            views.indentView.setLayoutParams(layoutParams);

            for (TreeNode<Category> childNode : node.children) {
                addCategoryView(childNode, views.childrenLayout, null);
            }
        } else if(AppUtils.getConfig(this).layoutVariant == 4) {

            // Grid tiles use the same primaryColor/secondaryColor selector as the fixed variant-4
            // panels.
            views.clickableView.setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, AppUtils.getConfig(this).primaryColor, AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, AppUtils.getConfig(this).secondaryColor, AppUtils.getConfig(this).textColor)));

            views.titleText.setTextColor(textColor);
            views.iconText.setTextColor(textColor);
            views.iconText.setText(node.data.icon);
            views.iconText.setTypeface(AppUtils.getIconTypeface(this));

        } else if(AppUtils.getConfig(this).layoutVariant == 5) {

            // Translucent black used for the text and icons of nested rows.
            int color = Color.parseColor("#4D000000");
            StateListDrawable states = new StateListDrawable();

            // Rows whose type is "none" use the same color in every state, so pressing them gives
            // no highlight.
            if (node.data.type.equals("none")) {
                states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(backgroundColor));
                states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(backgroundColor));
                states.addState(new int[]{}, new ColorDrawable(backgroundColor));
            } else {
                states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(activatedBackgroundColor));
                states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(activatedBackgroundColor));
                states.addState(new int[]{}, new ColorDrawable(backgroundColor));
            }
            views.clickableView.setBackgroundDrawable(states);

            // Nested rows show their name upper-cased at 10sp in the translucent color; top-level
            // rows keep the configured textColor.
            if (level != 0) {
                views.titleText.setText(node.data.name.toUpperCase());
                views.titleText.setTextSize(10);
                views.titleText.setTextColor(color);

            } else {
                views.titleText.setTextColor(textColor);
            }

            // Only top-level rows show the header. A top-level "none" row also swaps its separator
            // for emptyHeaderView.
            if (level == 0) {
                views.headerView.setVisibility(View.VISIBLE);
                views.separatorView.setBackgroundColor(backgroundColor);
                views.dividerView.setVisibility(View.GONE);
                if (node.data.type.equals("none")) {
                    views.separatorView.setVisibility(View.GONE);
                    views.emptyHeaderView.setVisibility(View.VISIBLE);
                }
            } else {
                views.headerView.setVisibility(View.GONE);
                views.separatorView.setVisibility(View.GONE);
            }

            if (level != 0) {
                views.iconText.setTextColor(color);
            } else {
                views.iconText.setTextColor(textColor);
            }

            views.iconText.setText(node.data.icon);
            views.iconText.setTypeface(AppUtils.getIconTypeface(this));

            for (TreeNode<Category> childNode : node.children) {
                addCategoryView(childNode, views.childrenLayout, null);
            }
        } else if(AppUtils.getConfig(this).layoutVariant == 6) {

            StateListDrawable states = new StateListDrawable();

            // Variant 6 uses a fixed dark palette, matching the #1A1A1A menu frame set in
            // setupVariantSix.
            int firstLevelBackgroundColor = android.graphics.Color.parseColor("#1A1A1A");
            int darkBackgroundColor = android.graphics.Color.parseColor("#0A0A0A");

            states.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(darkBackgroundColor));
            states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(darkBackgroundColor));
            states.addState(new int[] {}, new ColorDrawable(firstLevelBackgroundColor));

            views.clickableView.setBackgroundDrawable(states);

            Typeface fuente = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
            views.titleText.setTypeface(fuente);
            // Titles are upper-cased after setText, so the text shown differs from node.data.name.
            views.titleText.setText(views.titleText.getText().toString().toUpperCase());

            views.iconText.setTextColor(backgroundColor);
            views.iconText.setText(node.data.icon);
            views.iconText.setTypeface(AppUtils.getIconTypeface(this));

            // Level-1 rows raise the counter and every other row lowers it, with a floor of 0; the
            // shadow drawable goes to the level-1 row that brings the counter to exactly 1. Trace:
            // a level-0 row keeps 0, its first level-1 child makes 1 and gets the shadow, and its
            // second makes 2 and gets a flat #333333 background. The parent's counter update runs
            // before its children are bound.
            if (level == 1) {
                views.clickableView.setBackgroundColor(android.graphics.Color.parseColor("#333333"));
                views.titleText.setTextColor(android.graphics.Color.parseColor("#cccccc"));
                views.separatorView.setBackgroundColor(android.graphics.Color.parseColor("#4D4D4D"));
                views.iconText.setVisibility(View.GONE);

                visibleCategoryCount++;

                if (visibleCategoryCount == 1) {
                    views.shadowView.setVisibility(View.VISIBLE);
                    views.shadowView.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.repeat_shadow));
                } else {
                    views.shadowView.setVisibility(View.INVISIBLE);
                    views.shadowView.setBackgroundColor(android.graphics.Color.parseColor("#333333"));
                }

            } else {
                if (visibleCategoryCount != 0) {
                    visibleCategoryCount--;
                } else {
                    visibleCategoryCount = 0;
                }
            }

            for (TreeNode<Category> childNode : node.children) {
                addCategoryView(childNode, views.childrenLayout, null);
            }
        } else if(AppUtils.getConfig(this).layoutVariant == 7) {

            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(activatedBackgroundColor));
            states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(activatedBackgroundColor));
            states.addState(new int[] {}, new ColorDrawable(backgroundColor));

            // Rows get a flat white background instead of a state list.
            views.clickableView.setBackgroundColor(Color.parseColor("#FFFFFF"));

            views.titleText.setTextColor(Color.parseColor("#4d4d4d"));
            views.separatorView.setBackgroundColor(Color.parseColor("#CCCCCC"));

            views.iconText.setTextColor(backgroundColor);
            views.iconText.setText(node.data.icon);
            views.iconText.setTypeface(AppUtils.getIconTypeface(this));

            // Level-1 rows get a bullet prefix, lighter gray colors, a 16dp by 32dp indent, and a
            // 2px-high separator with a 16px left margin (2 * 8).
            if (level == 1) {
                views.titleText.setTextColor(Color.parseColor("#999999"));
                views.titleText.setText(" " + "\u2022" + "  " + views.titleText.getText().toString());
                views.iconText.setTextColor(Color.parseColor("#CCCCCC"));
                views.iconText.setText(node.data.icon);
                views.iconText.setTypeface(AppUtils.getIconTypeface(this));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(level * (int) AppUtils.dpToPx(this, 16.0F), (int) AppUtils.dpToPx(this, 32.0F));
                views.indentView.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                layoutParams2.setMargins(2 * 8, (int) 0, 0, (int) 0);

                views.separatorView.setLayoutParams(layoutParams2);
            }

            for (TreeNode<Category> childNode : node.children) {
                addCategoryView(childNode, views.childrenLayout, null);
            }
        }else if(AppUtils.getConfig(this).layoutVariant == 8) {


            // Grid tiles in variant 8 show the name upper-cased and a font icon on a
            // primary/secondary selector background.
            views.titleText.setText(node.data.name.toUpperCase());

            views.iconText.setTextColor(textColor);
            views.iconText.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape(AppUtils.getConfig(this).primaryColor), AppUtils.createColorShape(AppUtils.getConfig(this).secondaryColor)));
            views.iconText.setText(node.data.icon);
            views.iconText.setTypeface(AppUtils.getIconTypeface(this));

        }else if(AppUtils.getConfig(this).layoutVariant == 9) {

            // Rows get rounded shapes with radius 50 in primaryColor and secondaryColor; level-1
            // rows switch to #333333 and secondaryColor with gray text.
            StateListDrawable states = AppUtils.createSelector(AppUtils.createRoundedShape(getApplicationContext(), AppUtils.getConfig(getApplicationContext()).primaryColor, "#40000000", 50.0F), AppUtils.createRoundedShape(getApplicationContext(), AppUtils.getConfig(getApplicationContext()).secondaryColor, "#40000000", 50.0F));

            views.clickableView.setBackgroundDrawable(states);
            views.titleText.setTextColor(textColor);
            views.titleText.setTypeface(AppUtils.getCategoryTypeface(this));

            if (level == 1) {
                StateListDrawable statesChildren = AppUtils.createSelector(AppUtils.createRoundedShape(getApplicationContext(), "#333333", "#40000000", 50.0F), AppUtils.createRoundedShape(getApplicationContext(), AppUtils.getConfig(getApplicationContext()).secondaryColor, "#40000000", 50.0F));
                views.clickableView.setBackgroundDrawable(statesChildren);

                views.titleText.setTextColor(Color.parseColor("#999999"));
            }

            // Padding is given in pixels, 10 on each side.
            views.titleText.setPadding(10, 10, 10, 10);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(this, 100.0F), Math.max(0, (int) AppUtils.dpToPx(this, (float) (15 - (level * 5)))));
            lp.gravity = Gravity.RIGHT;
            views.spacerView.setLayoutParams(lp);
            for (TreeNode<Category> childNode : node.children) {
                addCategoryView(childNode, views.childrenLayout, null);
            }
        }else if(AppUtils.getConfig(this).layoutVariant == 10) {

            // Transparent background with a text color that follows the press state. Duplicating
            // the parent's state lets the title react when clickableView is pressed.
            views.clickableView.setBackgroundColor(Color.parseColor("#00000000"));
            ColorStateList colorStates = createCategoryTextColors(0);
            views.titleText.setDuplicateParentStateEnabled(true);
            views.titleText.setTextColor(colorStates);

            // Only level 1 gets the gray background and the subcategory colors; rows at level 2 or
            // deeper use the top-level colors.
            if (level == 1) {
                views.clickableView.setBackgroundColor(Color.parseColor("#E6E6E6"));
                ColorStateList colorStatesSubcategory = createCategoryTextColors(1);
                views.titleText.setTextColor(colorStatesSubcategory);
            }

            for (TreeNode<Category> childNode : node.children) {
                addCategoryView(childNode, views.childrenLayout, null);
            }
        }

        // Every variant routes clicks through clickableView, whichever listener the caller
        // supplied.
        views.clickableView.setOnClickListener(clickListener);


        // Audio rows are always attached and hidden when not visible, so the pane that holds their
        // player fragment stays in the view hierarchy. Other rows are only attached when visible.
        if (node.data.type.equals("audio")) {
            container.addView(views.rootView);
            if (node.data.visible) {
                views.rootView.setVisibility(View.VISIBLE);
            } else {
                views.rootView.setVisibility(View.GONE);
            }
        } else {
            if (node.data.visible) {
                container.addView(views.rootView);
            }
        }

        // Loyalty rows are hidden whenever loyaltyEnabled is off, even if the node is marked
        // visible.
        if (node.data.type.equals("loyalty") && !AppUtils.getConfig(this).loyaltyEnabled) {
            views.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a two-state text color list: pressed gives primaryColor; not pressed gives black for
     * level 0 and the subcategorym10 color resource for any other level. The first matching state
     * set wins, and {-state_pressed} matches every state in which the view is not pressed.
     */
    private ColorStateList createCategoryTextColors(int level) {

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_pressed},
        };

        ColorStateList colorStates;

        if (level == 0) {
            int[] colors = new int[]{
                    Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor),
                    Color.BLACK,
            };

            colorStates = new ColorStateList(states, colors);
        } else {
            int[] colors = new int[]{
                    Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor),
                    getResources().getColor(R.color.subcategorym10),
            };

            colorStates = new ColorStateList(states, colors);
        }

        return colorStates;
    }

    /**
     * Replaces the variant-4 grid with the children of pages and records pages for onBackPressed.
     * On every call after the first, it clears the grid and removes any player fragment tagged
     * with the name of the page being opened. Tiles go two per row, and pages other than the root
     * get an extra back tile.
     */
    public final void showSubcategory(TreeNode<Category> pages) {

        variant4Views.pages = pages;
        List<TreeNode<Category>> currentNodes = pages.children;

        if(((LinearLayout)variant4Views.categoryContainer).getChildCount() > 0) {
            ((LinearLayout)variant4Views.categoryContainer).removeAllViews();

            PlayerFragment audioFragment = (PlayerFragment)getSupportFragmentManager().findFragmentByTag(pages.data.name);

            if(audioFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(audioFragment).commit();
            }
        }

        LinearLayout parentRow = null;

        for (int i = 0; i < currentNodes.size(); i++) {
            TreeNode<Category> child = currentNodes.get(i);

            // A new row starts at every even index, so five children give the rows [0,1], [2,3]
            // and [4].
            if (i % 2 == 0) {

                parentRow = new LinearLayout(this);
                parentRow.setOrientation(LinearLayout.HORIZONTAL);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                parentRow.setLayoutParams(params);
                variant4Views.categoryContainer.addView(parentRow);
            }

            // The row is passed as both the container and clickableLayout.
            addCategoryView(child, parentRow, parentRow);
        }

        if (pages.parent != null) {
            // The back tile fills the free slot of the last row when the child count is odd, and
            // starts a row of its own when it is even. With five children it joins child 4; with
            // four children it gets a new third row. A page with no children also gets a new row.
            if (currentNodes.size() % 2 == 0) {
                parentRow = new LinearLayout(this);
                parentRow.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                parentRow.setLayoutParams(params);
                variant4Views.categoryContainer.addView(parentRow);
            }
            LayoutViews backViews = new LayoutViews(0, getLayoutInflater(), parentRow);

            int textColor = Color.parseColor(AppUtils.getConfig(this).textColor);


            // The selector shapes are passed in the opposite order to the category tiles, so the
            // back tile swaps the two colors the tiles use.
            backViews.clickableView.setBackground(AppUtils.createSelector(AppUtils.createButtonShape(this, AppUtils.getConfig(this).secondaryColor, AppUtils.getConfig(this).textColor), AppUtils.createButtonShape(this, AppUtils.getConfig(this).primaryColor, AppUtils.getConfig(this).textColor)));

            backViews.titleText.setTextColor(textColor);
            backViews.titleText.setText(R.string.volver);

            backViews.iconText.setTextColor(textColor);
            backViews.iconText.setText("");
            backViews.iconText.setTypeface(AppUtils.getIconTypeface(this));

            backViews.clickableView.setOnClickListener(new MainPromoClickListener(this));
            parentRow.addView(backViews.rootView);
        }
        // Applies the configured font again so the tiles just added get it too.
        applyFontSettings();
    }

    /**
     * Variant 5 uses a left-only sliding menu for the category list. The main screen shows a
     * header image, the app name in a script typeface, the description, social font icons, and
     * phone, mail and web rows that appear only when their config value is non-null and non-empty.
     */
    private void setupVariantFive() {
        variant5Views = new SlidingMenuHolder(this);
        rootLayout.setBackgroundColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));
        int touchModeMargin = 0;
        variant5Views.slidingMenu = new SlidingMenu(this);
        variant5Views.slidingMenu.setMode(SlidingMenu.LEFT);
        variant5Views.slidingMenu.setTouchModeAbove(touchModeMargin);
        variant5Views.slidingMenu.setTouchModeBehind(touchModeMargin);
        variant5Views.slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        variant5Views.slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        variant5Views.slidingMenu.setBehindScrollScale(0.25f);
        variant5Views.slidingMenu.setFadeDegree(0.25f);
        variant5Views.slidingMenu.setMenu(R.layout.principal_m1_menu_left_frame);

        variant5Views.headerImage = (ImageView) findViewById(R.id.cabeceraImageView);
        loadBackgroundImage(variant5Views.headerImage);

        FrameLayout menuLeft = (FrameLayout) variant5Views.slidingMenu.findViewById(R.id.menu_frame);
        menuLeft.setBackgroundColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor.replace("#", "#70")));

        variant5Views.slidingMenu.setShadowDrawable(R.drawable.sliding_menu_left_shadow);
        variant5Views.slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        variant5Views.clickListener = new MainDrawerClickListener(this);

        variant5Views.separator = findViewById(R.id.mainSeparator);
        variant5Views.separator.setBackgroundColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));
        variant5Views.appNameText = (TextView) findViewById(R.id.appName);
        variant5Views.appNameText.setText(AppUtils.getConfig(this).appName);

        variant5Views.appNameText.setTextColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));

        // The script typeface is loaded once and cached.
        Context applicationContext = getApplicationContext();
        // AppUtils.scriptTypeface is a static cache, so the font file is read only once per
        // process.
        if (AppUtils.scriptTypeface == null) {
            AppUtils.scriptTypeface = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/ThirstyScriptExtraBoldDemo.otf");
        }
        variant5Views.appNameText.setTypeface(AppUtils.scriptTypeface);
        variant5Views.appDescText = (TextView) findViewById(R.id.appDesc);
        variant5Views.appDescText.setText(AppUtils.getConfig(this).appDescription);


        variant5Views.appInfoText = (TextView) findViewById(R.id.appInfo);
        variant5Views.appInfoText.setOnClickListener(variant5Views.clickListener);

        variant5Views.facebookText = (TextView) findViewById(R.id.appFacebook);
        if (AppUtils.getConfig(this).facebookUrl != null && !AppUtils.getConfig(this).facebookUrl.equals("")) {
            variant5Views.facebookText.setVisibility(View.VISIBLE);
            variant5Views.facebookText.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant5Views.facebookText.setOnClickListener(variant5Views.clickListener);
        } else {
            variant5Views.facebookText.setVisibility(View.GONE);
        }

        variant5Views.twitterText = (TextView) findViewById(R.id.appTwitter);
        if (AppUtils.getConfig(this).twitterUrl != null && !AppUtils.getConfig(this).twitterUrl.equals("")) {
            variant5Views.twitterText.setVisibility(View.VISIBLE);
            variant5Views.twitterText.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant5Views.twitterText.setOnClickListener(variant5Views.clickListener);
        } else {
            variant5Views.twitterText.setVisibility(View.GONE);
        }

        variant5Views.instagramText = (TextView) findViewById(R.id.appInstagram);
        if (AppUtils.getConfig(this).instagramUrl != null && !AppUtils.getConfig(this).instagramUrl.equals("")) {
            variant5Views.instagramText.setVisibility(View.VISIBLE);
            variant5Views.instagramText.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant5Views.instagramText.setOnClickListener(variant5Views.clickListener);
        } else {
            variant5Views.instagramText.setVisibility(View.GONE);
        }

        variant5Views.linkedInText = (TextView) findViewById(R.id.appLinkedIn);
        if (AppUtils.getConfig(this).linkedInUrl != null && !AppUtils.getConfig(this).linkedInUrl.equals("")) {
            variant5Views.linkedInText.setVisibility(View.VISIBLE);
            variant5Views.linkedInText.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant5Views.linkedInText.setOnClickListener(variant5Views.clickListener);
        } else {
            variant5Views.linkedInText.setVisibility(View.GONE);
        }

        // Listeners are attached before the visibility checks, so hidden rows keep their listener
        // too.
        variant5Views.phoneLayout = (LinearLayout) findViewById(R.id.appPhoneLayout);
        variant5Views.phoneLayout.setOnClickListener(variant5Views.clickListener);
        if (AppUtils.getConfig(this).phone != null && !AppUtils.getConfig(this).phone.equals("")) {
            variant5Views.phoneLayout.setVisibility(View.VISIBLE);
            variant5Views.phoneIcon = (TextView) findViewById(R.id.appPhoneTextIcon);
            variant5Views.phoneIcon.setTextColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));
            variant5Views.phoneIcon.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant5Views.phoneText = (TextView) findViewById(R.id.appPhoneTextView);
            variant5Views.phoneText.setText(AppUtils.getConfig(this).phone);
        } else {
            variant5Views.phoneLayout.setVisibility(View.GONE);
        }

        variant5Views.mailLayout = (LinearLayout) findViewById(R.id.appMailLayout);

        variant5Views.mailLayout.setOnClickListener(variant5Views.clickListener);
        if (AppUtils.getConfig(this).email != null && !AppUtils.getConfig(this).email.equals("")) {
            variant5Views.mailLayout.setVisibility(View.VISIBLE);
            variant5Views.mailIcon = (TextView) findViewById(R.id.appMailTextIcon);
            variant5Views.mailIcon.setTextColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));
            variant5Views.mailIcon.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant5Views.mailText = (TextView) findViewById(R.id.appMailTextView);
            variant5Views.mailText.setText(AppUtils.getConfig(this).email);
        } else {
            variant5Views.mailLayout.setVisibility(View.GONE);
        }

        variant5Views.webLayout = (LinearLayout) findViewById(R.id.appWebLayout);
        variant5Views.webLayout.setOnClickListener(variant5Views.clickListener);
        if (AppUtils.getConfig(this).website != null && !AppUtils.getConfig(this).website.equals("")) {
            variant5Views.webLayout.setVisibility(View.VISIBLE);
            variant5Views.webIcon = (TextView) findViewById(R.id.appWebTextIcon);
            variant5Views.webIcon.setTextColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));
            variant5Views.webIcon.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant5Views.webText = (TextView) findViewById(R.id.appWebTextView);
            variant5Views.webText.setText(AppUtils.getConfig(this).website);
        } else {
            variant5Views.webLayout.setVisibility(View.GONE);
        }

        variant5Views.categoryButton = (TextView) findViewById(R.id.slidingCategoryButton);
        if (variant5Views.categoryButton != null) {
            variant5Views.categoryButton.setOnClickListener(variant5Views.clickListener);
            variant5Views.categoryButton.setTypeface(AppUtils.getMenuIconTypeface(getApplicationContext()));
        }

        variant5Views.categoryContainer = (ViewGroup) findViewById(R.id.listaCategoriasLayout);
        TreeNode<Category> unreadItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_unread_notifications), "", "V", true));
        variant5Views.unreadItem = new LayoutViews(0, getLayoutInflater(), null);
        // The menu holds the same fixed entries as variant 1, in the same order.
        bindCategoryView(unreadItem, variant5Views.categoryContainer, variant5Views.unreadItem, variant5Views.clickListener);
        for (TreeNode<Category> node : AppUtils.getConfig(this).categoryTree.root.children) {
            addCategoryView(node, variant5Views.categoryContainer, null);
        }

        if (AppUtils.getConfig(this).geoEnabled) {
            TreeNode<Category> geoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_geopromo), "", "]", true));
            variant5Views.geoItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(geoItem, variant5Views.categoryContainer, variant5Views.geoItem, variant5Views.clickListener);
        }

        if (AppUtils.getConfig(this).shopEnabled) {
            TreeNode<Category> shopItem = new TreeNode<>(new Category(0, false, "", getString(R.string.shop), "", "\u2013", true));
            variant5Views.shopItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(shopItem, variant5Views.categoryContainer, variant5Views.shopItem, variant5Views.clickListener);
        }
        TreeNode<Category> contactItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_contact), "", "\u00b5", true));
        variant5Views.contactItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(contactItem, variant5Views.categoryContainer, variant5Views.contactItem, variant5Views.clickListener);
        TreeNode<Category> infoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.my_info), "", "R", true));
        variant5Views.infoItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(infoItem, variant5Views.categoryContainer, variant5Views.infoItem, variant5Views.clickListener);
        TreeNode<Category> registerItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_register), "", "\u00a1", true));
        variant5Views.registerItem = new LayoutViews(0, getLayoutInflater(), null);

        bindCategoryView(registerItem, variant5Views.categoryContainer, variant5Views.registerItem, variant5Views.clickListener);
        setMenuVisibility(View.GONE);
    }

    /**
     * Variant 6 uses a left-only sliding menu with its own offset dimension and a #1A1A1A frame, a
     * primary-colored mask over the background image, and Roboto Light and Regular loaded from
     * assets for the title, description and info button.
     */
    private void setupVariantSix() {
        variant6Views = new SlidingMenuLayoutHolder(this);
        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        int touchModeMargin = 0;

        variant6Views.slidingMenu = new SlidingMenu(this);
        variant6Views.slidingMenu.setMode(SlidingMenu.LEFT);
        variant6Views.slidingMenu.setTouchModeAbove(touchModeMargin);
        variant6Views.slidingMenu.setTouchModeBehind(touchModeMargin);
        variant6Views.slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset_m6);
        variant6Views.slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        variant6Views.slidingMenu.setBehindScrollScale(0.25f);
        variant6Views.slidingMenu.setFadeDegree(0.25f);
        variant6Views.slidingMenu.setMenu(R.layout.principal_m1_menu_left_frame);

        variant6Views.backgroundImage = (ImageView) findViewById(R.id.image);
        loadBackgroundImage(variant6Views.backgroundImage);

        FrameLayout menuLeft = (FrameLayout) variant6Views.slidingMenu.findViewById(R.id.menu_frame);
        menuLeft.setBackgroundColor(Color.parseColor("#1A1A1A"));

        variant6Views.slidingMenu.setShadowDrawable(R.drawable.sliding_menu_left_shadow);
        variant6Views.slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        variant6Views.clickListener = new MainSideMenuClickListener(this);

        variant6Views.maskLayout = (LinearLayout) findViewById(R.id.maskLayout);
        variant6Views.maskLayout.setBackgroundColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));
        variant6Views.descriptionTitle = (TextView) findViewById(R.id.appDescriptionTitle);
        variant6Views.descriptionTitle.setText(AppUtils.getConfig(this).appName);
        variant6Views.descriptionTitle.setTypeface(roboto);
        variant6Views.descriptionTitle.setTextColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).textColor));

        variant6Views.descriptionText = (TextView) findViewById(R.id.appDescription);
        variant6Views.descriptionText.setText(AppUtils.getConfig(this).appDescription);
        variant6Views.descriptionText.setTypeface(robotoRegular);

        variant6Views.twitterButton = (Button) findViewById(R.id.btnTw);
        variant6Views.facebookButton = (Button) findViewById(R.id.btnFb);
        variant6Views.instagramButton = (Button) findViewById(R.id.btnInstagram);
        variant6Views.linkedInButton = (Button) findViewById(R.id.btnLinkedIn);
        variant6Views.facebookButton.setOnClickListener(variant6Views.clickListener);
        variant6Views.twitterButton.setOnClickListener(variant6Views.clickListener);
        variant6Views.instagramButton.setOnClickListener(variant6Views.clickListener);
        variant6Views.linkedInButton.setOnClickListener(variant6Views.clickListener);

        if ("".equals(AppUtils.getConfig(this).twitterUrl)) {
            variant6Views.twitterButton.setVisibility(ImageView.GONE);
        } else {
            variant6Views.twitterButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).facebookUrl)) {
            variant6Views.facebookButton.setVisibility(ImageView.GONE);
        } else {
            variant6Views.facebookButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).instagramUrl)) {
            variant6Views.instagramButton.setVisibility(ImageView.GONE);
        } else {
            variant6Views.instagramButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).linkedInUrl)) {
            variant6Views.linkedInButton.setVisibility(ImageView.GONE);
        } else {
            variant6Views.linkedInButton.setVisibility(ImageView.VISIBLE);
        }

        variant6Views.categoryLabel = (TextView) findViewById(R.id.slidingCategoryLabel);
        variant6Views.categoryLabel.setOnClickListener(variant6Views.clickListener);
        // The category label shows a glyph from the menu icon typeface rather than plain text.
        variant6Views.categoryLabel.setTypeface(AppUtils.getMenuIconTypeface(getApplicationContext()));

        variant6Views.advertiserInfoButton = (Button) findViewById(R.id.menuAdvertiserInfoButton);
        variant6Views.advertiserInfoButton.setTypeface(robotoRegular);

        if (variant6Views.advertiserInfoButton != null) {
            // Both selector states use the same white rounded shape, so the button looks the same
            // whether pressed or not.
            StateListDrawable states = AppUtils.createSelector(AppUtils.createRoundedShape(getApplicationContext(), "#FFFFFF", "#CCCCCC", 2.0F),
                                             AppUtils.createRoundedShape(getApplicationContext(), "#FFFFFF", "#CCCCCC", 2.0F));

            variant6Views.advertiserInfoButton.setBackgroundDrawable(states);
            variant6Views.advertiserInfoButton.setTextColor(Color.parseColor("#0a0a0a"));
            variant6Views.advertiserInfoButton.setOnClickListener(variant6Views.clickListener);
        }

        variant6Views.categoryContainer = (ViewGroup) findViewById(R.id.listaCategoriasLayout);
        TreeNode<Category> unreadItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_unread_notifications), "", "V", true));
        variant6Views.unreadItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(unreadItem, variant6Views.categoryContainer, variant6Views.unreadItem, variant6Views.clickListener);
        for (TreeNode<Category> node : AppUtils.getConfig(this).categoryTree.root.children) {
            addCategoryView(node, variant6Views.categoryContainer, null);
        }

        if (AppUtils.getConfig(this).geoEnabled) {
            TreeNode<Category> geoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_geopromo), "", "]", true));
            variant6Views.geoItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(geoItem, variant6Views.categoryContainer, variant6Views.geoItem, variant6Views.clickListener);
        }

        if (AppUtils.getConfig(this).shopEnabled) {
            TreeNode<Category> shopItem = new TreeNode<>(new Category(0, false, "", getString(R.string.shop), "", "\u2013", true));
            variant6Views.shopItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(shopItem, variant6Views.categoryContainer, variant6Views.shopItem, variant6Views.clickListener);
        }
        TreeNode<Category> contactItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_contact), "", "\u00b5", true));
        variant6Views.contactItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(contactItem, variant6Views.categoryContainer, variant6Views.contactItem, variant6Views.clickListener);
        TreeNode<Category> infoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.my_info), "", "R", true));
        variant6Views.infoItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(infoItem, variant6Views.categoryContainer, variant6Views.infoItem, variant6Views.clickListener);
        TreeNode<Category> registerItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_register), "", "\u00a1", true));
        variant6Views.registerItem = new LayoutViews(0, getLayoutInflater(), null);

        bindCategoryView(registerItem, variant6Views.categoryContainer, variant6Views.registerItem, variant6Views.clickListener);
        setMenuVisibility(View.GONE);
    }

    /**
     * Variant 7 is a scrolling page with a header image, app name, social buttons and a register
     * button; its category list has no register entry, and setMenuVisibility and setRegisterLabel
     * use registerButton and registerText instead. A global-layout listener on the header image is
     * added last, once the holder is filled.
     */
    private void setupVariantSeven() {
        variant7Views = new ScrollLayoutHolder(this);

        String newColor = AppUtils.getConfig(getApplicationContext()).primaryColor;
        newColor = newColor.replace("#", "#70");

        variant7Views.footerImage = (ImageView) findViewById(R.id.imageFooter);
        variant7Views.appInfoLayout = (LinearLayout) findViewById(R.id.layoutNameAppInfo);
        variant7Views.appInfoLayout.setBackgroundColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));
        variant7Views.auxiliaryLayout = (LinearLayout) findViewById(R.id.layoutAuxiliar);
        variant7Views.auxiliaryLayout.setBackgroundColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).secondaryColor));
        variant7Views.headerLayout = (RelativeLayout) findViewById(R.id.uno);
        // The static field and variant7Views.backgroundImage both point at the view R.id.image1.
        // Drawing cache is enabled on it, and BottomBarTintListener receives this activity.
        MainActivity.mainBackgroundImage = (ImageView) findViewById(R.id.image1);
        MainActivity.mainBackgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        MainActivity.mainBackgroundImage.setDrawingCacheEnabled(true);

        variant7Views.scrollView = (StickyScrollView) findViewById(R.id.ScrollView);
        variant7Views.backgroundImage = (ImageView) findViewById(R.id.image1);
        loadBackgroundImage(variant7Views.backgroundImage);

        variant7Views.homeImage = (ImageView) findViewById(R.id.imageHome);
        byte[] binaryImage = android.util.Base64.decode(preferences.getString("ic_launcher", ""), Base64.DEFAULT);
        Bitmap splashImage = BitmapFactory.decodeByteArray(binaryImage, 0, binaryImage.length);
        variant7Views.homeImage.setImageBitmap(splashImage);
        variant7Views.appNameText = (TextView) findViewById(R.id.nameApp);
        variant7Views.appNameText.setText(AppUtils.getConfig(getApplicationContext()).appName);

        variant7Views.overlayView = findViewById(R.id.viewTrans);
        // The overlay uses primaryColor at alpha 0x70, computed into newColor above.
        variant7Views.overlayView.setBackgroundColor(Color.parseColor(newColor));

        variant7Views.clickListener = new MainBottomMenuClickListener(this);
        variant7Views.infoText = (TextView) findViewById(R.id.imageInfo);
        variant7Views.infoText.setOnClickListener(variant7Views.clickListener);
        variant7Views.infoText.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));

        variant7Views.twitterButton = (RelativeLayout) findViewById(R.id.btnTwitter);
        variant7Views.facebookButton = (RelativeLayout) findViewById(R.id.btnFacebook);
        variant7Views.instagramButton = (RelativeLayout) findViewById(R.id.btnInstagram);
        variant7Views.linkedInButton = (RelativeLayout) findViewById(R.id.btnLinkedIn);

        variant7Views.facebookButton.setOnClickListener(variant7Views.clickListener);
        variant7Views.twitterButton.setOnClickListener(variant7Views.clickListener);
        variant7Views.instagramButton.setOnClickListener(variant7Views.clickListener);
        variant7Views.linkedInButton.setOnClickListener(variant7Views.clickListener);

        if ("".equals(AppUtils.getConfig(this).twitterUrl)) {
            variant7Views.twitterButton.setVisibility(ImageView.GONE);
        } else {
            variant7Views.twitterButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).facebookUrl)) {
            variant7Views.facebookButton.setVisibility(ImageView.GONE);
        } else {
            variant7Views.facebookButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).instagramUrl)) {
            variant7Views.instagramButton.setVisibility(ImageView.GONE);
        } else {
            variant7Views.instagramButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).linkedInUrl)) {
            variant7Views.linkedInButton.setVisibility(ImageView.GONE);
        } else {
            variant7Views.linkedInButton.setVisibility(ImageView.VISIBLE);
        }

        variant7Views.registerButton = (RelativeLayout) findViewById(R.id.btnRegistro);
        variant7Views.registerText = (TextView) findViewById(R.id.textRegistro);

        variant7Views.registerButton.setOnClickListener(variant7Views.clickListener);
        // The register button starts hidden until refreshRegisterState and refreshLoginState
        // decide.
        variant7Views.registerButton.setVisibility(ImageView.GONE);

        variant7Views.categoryContainer = (ViewGroup) findViewById(R.id.listaCategoriasLayout);
        TreeNode<Category> unreadItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_unread_notifications), "", "V", true));
        variant7Views.unreadItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(unreadItem, variant7Views.categoryContainer, variant7Views.unreadItem, variant7Views.clickListener);
        for (TreeNode<Category> node : AppUtils.getConfig(this).categoryTree.root.children) {
            addCategoryView(node, variant7Views.categoryContainer, null);
        }

        if (AppUtils.getConfig(this).geoEnabled) {
            TreeNode<Category> geoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_geopromo), "", "]", true));
            variant7Views.geoItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(geoItem, variant7Views.categoryContainer, variant7Views.geoItem, variant7Views.clickListener);
        }

        if (AppUtils.getConfig(this).shopEnabled) {
            TreeNode<Category> shopItem = new TreeNode<>(new Category(0, false, "", getString(R.string.shop), "", "\u2013", true));
            variant7Views.shopItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(shopItem, variant7Views.categoryContainer, variant7Views.shopItem, variant7Views.clickListener);
        }
        TreeNode<Category> contactItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_contact), "", "\u00b5", true));
        variant7Views.contactItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(contactItem, variant7Views.categoryContainer, variant7Views.contactItem, variant7Views.clickListener);
        TreeNode<Category> infoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.my_info), "", "R", true));
        variant7Views.infoItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(infoItem, variant7Views.categoryContainer, variant7Views.infoItem, variant7Views.clickListener);

        MainActivity.mainBackgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new BottomBarTintListener(this));
    }

    /**
     * Variant 8 is a three-column icon grid: fixed contact, profile, unread, register and optional
     * geo and shop buttons in three static layouts, social icons on colored backgrounds, and a
     * back row that replaces the static layouts when a subcategory is open.
     */
    private void setupVariantEight() {

        variant8Views = new ListItemHolder(this);

        variant8Views.clickListener = new MainButtonClickListener(this);

        variant8Views.backgroundImage = (ImageView) findViewById(R.id.background);
        loadBackgroundImage(variant8Views.backgroundImage);

        //Para iconos de la fuente
        int color = Color.parseColor(AppUtils.getConfig(this).textColor);

        variant8Views.appNameText = (TextView) findViewById(R.id.appName);
        variant8Views.appNameText.setText(AppUtils.getConfig(this).appName);

        variant8Views.facebookText = (TextView) findViewById(R.id.appFacebook);
        if (AppUtils.getConfig(this).facebookUrl != null && !AppUtils.getConfig(this).facebookUrl.equals("")) {
            variant8Views.facebookText.setVisibility(View.VISIBLE);
            variant8Views.facebookText.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant8Views.facebookText.setOnClickListener(variant8Views.clickListener);
            // Each social icon gets a fixed two-color selector background instead of the
            // configured palette.
            variant8Views.facebookText.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape("#2F5A9B"), AppUtils.createColorShape("#3D7CC8")));
        } else {
            variant8Views.facebookText.setVisibility(View.GONE);
        }

        variant8Views.twitterText = (TextView) findViewById(R.id.appTwitter);
        if (AppUtils.getConfig(this).twitterUrl != null && !AppUtils.getConfig(this).twitterUrl.equals("")) {
            variant8Views.twitterText.setVisibility(View.VISIBLE);
            variant8Views.twitterText.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant8Views.twitterText.setOnClickListener(variant8Views.clickListener);
            variant8Views.twitterText.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape("#00C8FF"), AppUtils.createColorShape("#00EAFF")));
        } else {
            variant8Views.twitterText.setVisibility(View.GONE);
        }

        variant8Views.instagramText = (TextView) findViewById(R.id.appInstagram);
        if (AppUtils.getConfig(this).instagramUrl != null && !AppUtils.getConfig(this).instagramUrl.equals("")) {
            variant8Views.instagramText.setVisibility(View.VISIBLE);
            variant8Views.instagramText.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant8Views.instagramText.setOnClickListener(variant8Views.clickListener);
            variant8Views.instagramText.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape("#125688"), AppUtils.createColorShape("#125688")));
        } else {
            variant8Views.instagramText.setVisibility(View.GONE);
        }

        variant8Views.linkedInText = (TextView) findViewById(R.id.appLinkedIn);
        if (AppUtils.getConfig(this).linkedInUrl != null && !AppUtils.getConfig(this).linkedInUrl.equals("")) {
            variant8Views.linkedInText.setVisibility(View.VISIBLE);
            variant8Views.linkedInText.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
            variant8Views.linkedInText.setOnClickListener(variant8Views.clickListener);
            variant8Views.linkedInText.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape("#0077b5"), AppUtils.createColorShape("#0077b5")));
        } else {
            variant8Views.linkedInText.setVisibility(View.GONE);
        }

        variant8Views.contactButton = findViewById(R.id.contactButton);

        TextView contactText = (TextView) findViewById(R.id.contactText);
        contactText.setText(getResources().getString(R.string.contact).toUpperCase());
        variant8Views.contactButton.setOnClickListener(variant8Views.clickListener);
        TextView contactIcon = (TextView) variant8Views.contactButton.findViewById(R.id.contactButtonFontIcon);
        contactIcon.setTextColor(color);
        contactIcon.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape(AppUtils.getConfig(this).primaryColor), AppUtils.createColorShape(AppUtils.getConfig(this).secondaryColor)));
        contactIcon.setTypeface(AppUtils.getIconTypeface(this));

        variant8Views.profileButton = findViewById(R.id.profileButton);

        TextView profileText = (TextView) findViewById(R.id.profileText);
        profileText.setText(getResources().getString(R.string.my_info).toUpperCase());
        variant8Views.profileButton.setOnClickListener(variant8Views.clickListener);
        TextView profileIcon = (TextView) variant8Views.profileButton.findViewById(R.id.profileButtonFontIcon);
        profileIcon.setTextColor(color);
        profileIcon.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape(AppUtils.getConfig(this).primaryColor), AppUtils.createColorShape(AppUtils.getConfig(this).secondaryColor)));
        profileIcon.setTypeface(AppUtils.getIconTypeface(this));

        if (AppUtils.getConfig(this).geoEnabled) {
            variant8Views.geoButton = findViewById(R.id.geoButton);

            TextView geoText = (TextView) variant8Views.geoButton.findViewById(R.id.geoText);
            geoText.setText(getResources().getString(R.string.menu_geopromo).toUpperCase());
            variant8Views.geoButton.setOnClickListener(variant8Views.clickListener);
            variant8Views.geoButton.setVisibility(View.VISIBLE);
            TextView geoIcon = (TextView) variant8Views.geoButton.findViewById(R.id.geoButtonFontIcon);
            geoIcon.setTextColor(color);
            geoIcon.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape(AppUtils.getConfig(this).primaryColor), AppUtils.createColorShape(AppUtils.getConfig(this).secondaryColor)));
            geoIcon.setTypeface(AppUtils.getIconTypeface(this));
        }

        if (AppUtils.getConfig(this).shopEnabled) {
            variant8Views.shopButton = findViewById(R.id.shopButton);

            TextView shopText = (TextView) variant8Views.shopButton.findViewById(R.id.shopText);
            shopText.setText(getResources().getString(R.string.shop).toUpperCase());
            variant8Views.shopButton.setOnClickListener(variant8Views.clickListener);
            variant8Views.shopButton.setVisibility(View.VISIBLE);
            TextView shopIcon = (TextView) variant8Views.shopButton.findViewById(R.id.shopButtonFontIcon);
            shopIcon.setTextColor(color);
            shopIcon.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape(AppUtils.getConfig(this).primaryColor), AppUtils.createColorShape(AppUtils.getConfig(this).secondaryColor)));
            shopIcon.setTypeface(AppUtils.getIconTypeface(this));
        }

        variant8Views.unreadButton = findViewById(R.id.unreadNotificationsButton);

        TextView unreadNotificationsText = (TextView) findViewById(R.id.unreadNotifText);
        unreadNotificationsText.setText(getResources().getString(R.string.unread_notifications).toUpperCase());
        variant8Views.unreadButton.setOnClickListener(variant8Views.clickListener);
        TextView unreadNotificationsIcon = (TextView) variant8Views.unreadButton.findViewById(R.id.unreadNotificationsButtonFontIcon);
        unreadNotificationsIcon.setTextColor(color);
        unreadNotificationsIcon.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape(AppUtils.getConfig(this).primaryColor), AppUtils.createColorShape(AppUtils.getConfig(this).secondaryColor)));
        unreadNotificationsIcon.setTypeface(AppUtils.getIconTypeface(this));
        variant8Views.registerButton = findViewById(R.id.registerButton);

        TextView registerText = (TextView) findViewById(R.id.registerText);

        registerText.setText(getResources().getString(R.string.menu_register).toUpperCase());
        variant8Views.registerButton.setOnClickListener(variant8Views.clickListener);
        // The register button starts hidden; setMenuVisibility acts on
        // variant8Views.registerButton.
        variant8Views.registerButton.setVisibility(View.GONE);
        TextView registerIcon = (TextView) variant8Views.registerButton.findViewById(R.id.registerButtonFontIcon);
        registerIcon.setTextColor(color);
        registerIcon.setBackground(AppUtils.createIconBackground(AppUtils.createColorShape(AppUtils.getConfig(this).primaryColor), AppUtils.createColorShape(AppUtils.getConfig(this).secondaryColor)));
        registerIcon.setTypeface(AppUtils.getIconTypeface(this));
        // showSubcategoryGrid hides these three static layouts while a subcategory is shown and
        // shows them again at the root.
        variant8Views.staticLayout1 = (LinearLayout) findViewById(R.id.layoutEstatico1);
        variant8Views.staticLayout2 = (LinearLayout) findViewById(R.id.layoutEstatico2);
        variant8Views.staticLayout3 = (LinearLayout) findViewById(R.id.layoutEstatico3);
        variant8Views.backLayout = (LinearLayout) findViewById(R.id.volverLayout);
        variant8Views.backLayout.setOnClickListener(variant8Views.clickListener);
        variant8Views.backText = (TextView) findViewById(R.id.volverText);
        variant8Views.backIcon = (TextView) findViewById(R.id.volverFontIcon);
        variant8Views.backIcon.setTypeface(AppUtils.getMenuIconTypeface(getApplicationContext()));
        variant8Views.categoryContainer = (ViewGroup) findViewById(R.id.listaCategoriasLayout);

        // Builds the first grid level from the root and sets variant8Views.pages for
        // onBackPressed.
        showSubcategoryGrid(AppUtils.getConfig(this).categoryTree.root);
    }

    /**
     * Replaces the variant-8 grid with the children of pages and records pages for onBackPressed.
     * Like showSubcategory, it clears the grid and removes the player fragment tagged with the
     * page's name on every call after the first. Instead of a back tile, it toggles the static
     * layouts and a back row that shows the page name upper-cased.
     */
    public final void showSubcategoryGrid(TreeNode<Category> pages) {

        variant8Views.pages = pages;
        List<TreeNode<Category>> currentNodes = pages.children;

        if(((LinearLayout)variant8Views.categoryContainer).getChildCount() > 0) {
            ((LinearLayout)variant8Views.categoryContainer).removeAllViews();

            PlayerFragment audioFragment = (PlayerFragment)getSupportFragmentManager().findFragmentByTag(pages.data.name);

            if(audioFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(audioFragment).commit();
            }
        }

        LinearLayout parentRow = null;

        for(int i = 0;i < currentNodes.size();i++) {

            TreeNode<Category> subItem = currentNodes.get(i);

            // Rows hold three tiles and are centered, so seven children give the rows [0,1,2],
            // [3,4,5] and [6], with the last tile centered alone.
            if(i % 3 == 0) {
                parentRow = new LinearLayout(this);
                parentRow.setOrientation(LinearLayout.HORIZONTAL);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );

                parentRow.setLayoutParams(params);
                parentRow.setGravity(Gravity.CENTER_HORIZONTAL);
                variant8Views.categoryContainer.addView(parentRow);
            }

            addCategoryView(subItem, parentRow, parentRow);
        }

        if(pages.parent != null) {
            variant8Views.staticLayout1.setVisibility(View.GONE);
            variant8Views.staticLayout2.setVisibility(View.GONE);
            variant8Views.staticLayout3.setVisibility(View.GONE);
            variant8Views.backLayout.setVisibility(View.VISIBLE);
            variant8Views.backText.setText(pages.data.name.toUpperCase());
        } else {
            variant8Views.staticLayout1.setVisibility(View.VISIBLE);
            variant8Views.staticLayout2.setVisibility(View.VISIBLE);
            variant8Views.staticLayout3.setVisibility(View.VISIBLE);
            variant8Views.backLayout.setVisibility(View.GONE);
        }
        applyFontSettings();
    }

    /**
     * Variant 9 shows a title bar with a menu button, a primary-colored band, social buttons and a
     * category list that starts expanded. The slide-in and slide-out animations go to
     * MenuClickListener2 for showing and hiding the list.
     */
    private void setupVariantNine() {

        variant9Views = new ButtonPanelHolder(this);
        String primaryColor = AppUtils.getConfig(getApplicationContext()).primaryColor;

        Animation animationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidein_right_to_left);
        Animation animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideout_left_to_right);

        variant9Views.clickListener = new MenuClickListener2(this, animationOut, animationIn);

        variant9Views.backgroundImage = (ImageView) findViewById(R.id.background);
        loadBackgroundImage(variant9Views.backgroundImage);

        variant9Views.menuLayout = (LinearLayout) findViewById(R.id.layoutMenu);
        variant9Views.menuLayout.setOnClickListener(variant9Views.clickListener);
        variant9Views.menuText = (TextView) findViewById(R.id.txtMenu);
        variant9Views.menuText.setTypeface(AppUtils.getMenuIconTypeface(getApplicationContext()));
        variant9Views.titleText = (TextView) findViewById(R.id.tituloApp9);
        variant9Views.titleText.setText(AppUtils.getConfig(this).appName);
        variant9Views.titleText.setTypeface(AppUtils.getTitleTypeface(this));
        variant9Views.colorBand = findViewById(R.id.bandaColorApp);
        variant9Views.colorBand.setBackgroundColor(Color.parseColor(primaryColor));

        variant9Views.twitterButton = (Button) findViewById(R.id.btnTw);
        variant9Views.facebookButton = (Button) findViewById(R.id.btnFb);
        variant9Views.instagramButton = (Button) findViewById(R.id.btnInstagram);
        variant9Views.linkedInButton = (Button) findViewById(R.id.btnLinkedIn);
        variant9Views.facebookButton.setOnClickListener(variant9Views.clickListener);
        variant9Views.twitterButton.setOnClickListener(variant9Views.clickListener);
        variant9Views.instagramButton.setOnClickListener(variant9Views.clickListener);
        variant9Views.linkedInButton.setOnClickListener(variant9Views.clickListener);

        if ("".equals(AppUtils.getConfig(this).twitterUrl)) {
            variant9Views.twitterButton.setVisibility(ImageView.GONE);
        } else {
            variant9Views.twitterButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).facebookUrl)) {
            variant9Views.facebookButton.setVisibility(ImageView.GONE);
        } else {
            variant9Views.facebookButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).instagramUrl)) {
            variant9Views.instagramButton.setVisibility(ImageView.GONE);
        } else {
            variant9Views.instagramButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).linkedInUrl)) {
            variant9Views.linkedInButton.setVisibility(ImageView.GONE);
        } else {
            variant9Views.linkedInButton.setVisibility(ImageView.VISIBLE);
        }
        variant9Views.categoryContainer = (ViewGroup) findViewById(R.id.listaCategoriasLayout);
        variant9Views.categoryContainer.setVisibility(View.VISIBLE);
        // The container was just made visible, so the shared open flag starts as true.
        menuOpen = true;
        TreeNode<Category> unreadItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_unread_notifications), "", "V", true));
        variant9Views.unreadItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(unreadItem, variant9Views.categoryContainer, variant9Views.unreadItem, variant9Views.clickListener);

        for (TreeNode<Category> node : AppUtils.getConfig(this).categoryTree.root.children) {
            addCategoryView(node, variant9Views.categoryContainer, null);
        }

        if (AppUtils.getConfig(this).geoEnabled) {
            TreeNode<Category> geoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_geopromo), "", "]", true));
            variant9Views.geoItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(geoItem, variant9Views.categoryContainer, variant9Views.geoItem, variant9Views.clickListener);
        }

        if (AppUtils.getConfig(this).shopEnabled) {
            TreeNode<Category> shopItem = new TreeNode<>(new Category(0, false, "", getString(R.string.shop), "", "\u2013", true));
            variant9Views.shopItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(shopItem, variant9Views.categoryContainer, variant9Views.shopItem, variant9Views.clickListener);
        }

        TreeNode<Category> contactItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_contact), "", "\u00b5", true));
        variant9Views.contactItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(contactItem, variant9Views.categoryContainer, variant9Views.contactItem, variant9Views.clickListener);
        TreeNode<Category> infoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.my_info), "", "R", true));
        variant9Views.infoItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(infoItem, variant9Views.categoryContainer, variant9Views.infoItem, variant9Views.clickListener);
        TreeNode<Category> registerItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_register), "", "\u00a1", true));
        variant9Views.registerItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(registerItem, variant9Views.categoryContainer, variant9Views.registerItem, variant9Views.clickListener);
        setMenuVisibility(View.GONE);
    }

    /**
     * Variant 10 has a pull-down category panel, a logo, a background image under a
     * half-transparent primary-color overlay, and social and info buttons. It also records the
     * panel's declared width in the static menuWidth.
     */
    private void setupVariantTen() {

        variant10Views = new MainMenuViews(this);

        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        String backgroundColorString = AppUtils.getConfig(getApplicationContext()).primaryColor;
        backgroundColorString = backgroundColorString.replace("#", "#70");

        variant10Views.logoImage = (ImageView) findViewById(R.id.image);
        byte[] binaryImage = android.util.Base64.decode(preferences.getString("ic_launcher", ""), Base64.DEFAULT);
        Bitmap splashImage = BitmapFactory.decodeByteArray(binaryImage, 0, binaryImage.length);
        variant10Views.logoImage.setImageBitmap(splashImage);

        variant10Views.alphaImage = (ImageView) findViewById(R.id.imageAlpha);
        loadBackgroundImage(variant10Views.alphaImage);

        variant10Views.overlayView = findViewById(R.id.vistaColorMainSemi);
        // Alpha 0.5 on the whole view lets the background image show through the primaryColor
        // fill.
        variant10Views.overlayView.setAlpha(0.5f);
        variant10Views.overlayView.setBackgroundColor(Color.parseColor(AppUtils.getConfig(this).primaryColor));

        variant10Views.menuLayout = (LinearLayout) findViewById(R.id.layoutMenu);
        variant10Views.menuLayout.setOnClickListener(variant10Views.clickListener);

        variant10Views.categoriesLayout = (LinearLayout) findViewById(R.id.layoutCategoriesShown);
        getWindowManager().getDefaultDisplay();
        variant10Views.separatorLayout = (LinearLayout) findViewById(R.id.separadorLayout);
        variant10Views.separatorLayout.setBackgroundColor(Color.parseColor(AppUtils.getConfig(getApplicationContext()).primaryColor));

        // Read before any layout pass, so this is the width declared in the XML (pixels or a
        // negative MATCH_PARENT/WRAP_CONTENT constant), not a measured width.
        menuWidth = variant10Views.categoriesLayout.getLayoutParams().width;
        variant10Views.menuWithCategoriesLayout = (LinearLayout) findViewById(R.id.layoutMenuWithCategories);
        variant10Views.pullDownText = (TextView) findViewById(R.id.txtMenuPullDown);
        variant10Views.pullDownText.setTypeface(AppUtils.getMenuIconTypeface(getApplicationContext()));
        variant10Views.descriptionTitle = (TextView) findViewById(R.id.appDescriptionTitle);
        variant10Views.descriptionTitle.setText(AppUtils.getConfig(getApplicationContext()).appName);
        variant10Views.descriptionTitle.setTypeface(robotoLight);

        variant10Views.descriptionText = (TextView) findViewById(R.id.appDescription);
        variant10Views.descriptionText.setText(AppUtils.getConfig(getApplicationContext()).appDescription);
        variant10Views.menuText = (TextView) findViewById(R.id.txtMenu);
        variant10Views.menuText.setTypeface(AppUtils.getMenuIconTypeface(getApplicationContext()));

        variant10Views.clickListener = new MainMenuClickListener4(this);

        variant10Views.advertiserInfoButton = (Button) findViewById(R.id.menuAdvertiserInfoButton);
        variant10Views.advertiserInfoButton.setTypeface(robotoLight);
        variant10Views.advertiserInfoButton.setOnClickListener(variant10Views.clickListener);

        variant10Views.twitterButton = (Button) findViewById(R.id.btnTw);
        variant10Views.facebookButton = (Button) findViewById(R.id.btnFb);
        variant10Views.instagramButton = (Button) findViewById(R.id.btnInstagram);
        variant10Views.linkedInButton = (Button) findViewById(R.id.btnLinkedIn);
        variant10Views.facebookButton.setOnClickListener(variant10Views.clickListener);
        variant10Views.twitterButton.setOnClickListener(variant10Views.clickListener);
        variant10Views.instagramButton.setOnClickListener(variant10Views.clickListener);
        variant10Views.linkedInButton.setOnClickListener(variant10Views.clickListener);
        // menuLayout gets its listener again here, now from the assigned
        // variant10Views.clickListener.
        variant10Views.menuLayout.setOnClickListener(variant10Views.clickListener);
        variant10Views.menuWithCategoriesLayout.setOnClickListener(variant10Views.clickListener);

        if ("".equals(AppUtils.getConfig(this).twitterUrl)) {
            variant10Views.twitterButton.setVisibility(ImageView.GONE);
        } else {
            variant10Views.twitterButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).facebookUrl)) {
            variant10Views.facebookButton.setVisibility(ImageView.GONE);
        } else {
            variant10Views.facebookButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).instagramUrl)) {
            variant10Views.instagramButton.setVisibility(ImageView.GONE);
        } else {
            variant10Views.instagramButton.setVisibility(ImageView.VISIBLE);
        }

        if ("".equals(AppUtils.getConfig(this).linkedInUrl)) {
            variant10Views.linkedInButton.setVisibility(ImageView.GONE);
        } else {
            variant10Views.linkedInButton.setVisibility(ImageView.VISIBLE);
        }

        variant10Views.categoryContainer = (ViewGroup) findViewById(R.id.listaCategoriasLayout);
        TreeNode<Category> unreadItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_unread_notifications), "", "V", true));
        variant10Views.unreadItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(unreadItem, variant10Views.categoryContainer, variant10Views.unreadItem, variant10Views.clickListener);
        for (TreeNode<Category> node : AppUtils.getConfig(this).categoryTree.root.children) {
            addCategoryView(node, variant10Views.categoryContainer, null);
        }

        if (AppUtils.getConfig(this).geoEnabled) {
            TreeNode<Category> geoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_geopromo), "", "]", true));
            variant10Views.geoItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(geoItem, variant10Views.categoryContainer, variant10Views.geoItem, variant10Views.clickListener);
        }

        if (AppUtils.getConfig(this).shopEnabled) {
            TreeNode<Category> shopItem = new TreeNode<>(new Category(0, false, "", getString(R.string.shop), "", "\u2013", true));
            variant10Views.shopItem = new LayoutViews(0, getLayoutInflater(), null);
            bindCategoryView(shopItem, variant10Views.categoryContainer, variant10Views.shopItem, variant10Views.clickListener);
        }

        TreeNode<Category> contactItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_contact), "", "\u00b5", true));
        variant10Views.contactItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(contactItem, variant10Views.categoryContainer, variant10Views.contactItem, variant10Views.clickListener);
        TreeNode<Category> infoItem = new TreeNode<>(new Category(0, false, "", getString(R.string.my_info), "", "R", true));
        variant10Views.infoItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(infoItem, variant10Views.categoryContainer, variant10Views.infoItem, variant10Views.clickListener);
        TreeNode<Category> registerItem = new TreeNode<>(new Category(0, false, "", getString(R.string.menu_register), "", "\u00a1", true));
        variant10Views.registerItem = new LayoutViews(0, getLayoutInflater(), null);
        bindCategoryView(registerItem, variant10Views.categoryContainer, variant10Views.registerItem, variant10Views.clickListener);
        setMenuVisibility(View.GONE);
    }

    /**
     * Measures view at the full display width with an unconstrained height, then stores the
     * measured height both in the view's LayoutParams object and in the static measuredHeight that
     * getMeasuredHeight and getExpandedHeight return. For example, on a 1080px-wide screen the
     * view is measured exactly 1080px wide and as tall as its content needs.
     */
    public static void measureViewHeight(final Activity activity, final View view) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), measuredHeight);

        int s = view.getMeasuredHeight();
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.height = s;
        MainActivity.measuredHeight = s;
    }

    /**
     * Asks the user to confirm logout. The accept button goes to LogoutConfirmListener2 and the
     * cancel button to CancelDialogListener8, each given this activity.
     */
    public final void showLogoutDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(R.string.menu_logout);
        dialog.setMessage(R.string.menu_logout_message);
        dialog.setPositiveButton(R.string.accept, new LogoutConfirmListener2(this));
        dialog.setNegativeButton(R.string.cancel, new CancelDialogListener8(this));

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Parses the "language_list" preference as a JSON array of objects with string fields id,
     * lang, name and flag. A missing field or malformed element throws JSONException, which stops
     * the loop but keeps the entries already parsed. When nothing was parsed, a single built-in
     * entry with lang "ES" is added, so the result always has at least one element.
     */
    private List<Language> loadLanguages() {
        List<Language> languages = new ArrayList<>();

        String languagesSource = preferences.getString("language_list", "");

        if(!languagesSource.equals("")) {
            languages.clear();

            try {
                JSONArray languagesArray = new JSONArray(languagesSource);

                for(int i = 0;i < languagesArray.length();i++) {
                    JSONObject languageObject = new JSONObject(languagesArray.get(i).toString());

                    String id = languageObject.getString("id");
                    String lang = languageObject.getString("lang");
                    String name = languageObject.getString("name");
                    String flag = languageObject.getString("flag");

                    languages.add(new Language(id, lang, name, flag));
                }
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }

        if(languages.isEmpty()) {
            languages.add(new Language("4414", "ES", "Español", "/img/flags/es.png"));
        }

        return languages;
    }

    /**
     * Shows a non-cancelable dialog with one row per language, so the user has to pick one to
     * continue. Each row is tagged with its lang code, loads its flag image through ImageLoader,
     * and gets a LanguageSelectClickListener that holds the dialog. A 20px white spacer follows
     * each row.
     */
    private void showLanguageSelector() {
        List<Language> languages = this.loadLanguages();

        Dialog languageDialog = new Dialog(MainActivity.this);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        languageDialog.setContentView(R.layout.languages_dialog);
        languageDialog.setCancelable(false);
        languageDialog.setOwnerActivity(MainActivity.this);
        languageDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = languageDialog.getWindow();
        // The window's attributes are copied after show(), then widened to MATCH_PARENT and
        // written back.
        lp.copyFrom(window.getAttributes());

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        LinearLayout languagesLayout = (LinearLayout)languageDialog.findViewById(R.id.layoutLanguages);

        for(Language language : languages) {
            LinearLayout row = (LinearLayout)this.getLayoutInflater().inflate(R.layout.row_language, null);
            row.setTag(language.lang);
            row.setOnClickListener(new LanguageSelectClickListener(this, language, languageDialog));

            ImageView image = (ImageView)row.findViewById(R.id.imageLanguage);
            TextView text = (TextView)row.findViewById(R.id.textLanguage);

            // Flag paths are relative and are appended to a fixed base address, as onCreate does
            // for "url_icon_flag".
            String url = "http://www.appmaker.example/" + language.flag;

            ImageLoader.getInstance().displayImage(url, image);
            text.setText(language.name);

            languagesLayout.addView(row);

            View space = new View(getApplicationContext());
            space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 20));
            space.setBackgroundColor(Color.parseColor("#FFFFFF"));

            languagesLayout.addView(space);
        }
    }

    /**
     * Downloads url and decodes the response into a bitmap. It returns null when the URL is
     * malformed, any IO step fails, or the data is not a decodable image. The call is blocking,
     * and Android rejects network calls made on the main thread from API 11 on, so callers have to
     * run it on a background thread.
     */
    private static Bitmap fetchBitmap(String url) {
        Bitmap bitmap = null;

        try {
            // Starts the query
            final URL imageURL = new URL(url);
            final HttpURLConnection conn = (HttpURLConnection) imageURL.openConnection();

            conn.setDoInput(true);
            conn.connect();

            // Processes the response
            final InputStream stream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(stream);
            conn.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Rebuilds the activity for any configuration change it receives. Below API 11 (HONEYCOMB),
     * where recreate() does not exist, it finishes and starts itself again with the same intent;
     * otherwise recreate() rebuilds it, and onCreate then picks the variant and reloads all state.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.finish();

            Intent intent = this.getIntent();
            this.startActivity(intent);
        } else {
            this.recreate();
        }
    }

    /**
     * Stores the code under "app_lang" and switches the app Resources to that locale; views that
     * are already inflated keep their text until they are rebuilt. new Locale lower-cases the
     * language, so "ES" becomes the language "es".
     */
    public final void setAppLanguage(String locale) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_lang", locale);
        ApplyPrefsHelper.apply(editor);

        this.locale = new Locale(locale);

        Resources res = this.getResources();
        res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = this.locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Decodes the Base64 image stored under "bgBase64" into imageView. Every variant setup uses
     * this for its background or header image.
     */
    private void loadBackgroundImage(ImageView imageView) {
        String base64 = getPreferences(this).getString("bgBase64", "");
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imageView.setImageBitmap(decodedByte);
    }

    /**
     * Encodes a bitmap as PNG and then as Base64 text. PNG is lossless, so the quality argument
     * 100 has no effect. Base64.DEFAULT inserts line breaks, which Base64.decode with DEFAULT
     * accepts when the text is read back.
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * Holds the ImageLoader singleton from the moment the activity is constructed; onCreate
     * initializes it through this field.
     */
    protected ImageLoader imageLoaderConfig = ImageLoader.getInstance();


    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Public entry point to the blocking download in fetchBitmap, with the same null result on
     * failure.
     */
    public static Bitmap downloadBitmap(String url) {
        return fetchBitmap(url);
    }

    /**
     * Header image view set in setupVariantSeven and shared statically. It stays null unless a
     * variant-7 screen has been built.
     */
    public static ImageView mainBackgroundImage;
}
