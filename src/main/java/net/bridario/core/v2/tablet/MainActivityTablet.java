/*
 * Runs the tablet main screen: it builds a side menu of category rows from the app configuration,
 * swaps content fragments into one container, and keeps the login band, title and highlighted row
 * in step with what is shown. Most navigation goes through showFragment, and callers must first
 * set NavigationState.currentFragmentTag to the same "name,id" string they put in the fragment's
 * "id_fragment" argument. The id part after the comma is what the menu rows carry as their tag, so
 * highlighting, back navigation and state saving all match rows by it. Login state lives in
 * SharedPreferences and is re-read by refreshUserState and updateLoginUi on create and resume.
 * Facebook results, push intents and chat intents enter through onActivityResult and onCreate.
 * Other classes reach the private state through the static get/set helpers.
 */
package net.bridario.core.v2.tablet;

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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.bridario.core.v1.commons.components.AppGlobals;
import net.bridario.core.v1.commons.components.LocationService;
import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v2.tablet.chat.ChatMainTabletFragment;
import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;
import net.bridario.core.v2.tablet.fragments.AlertasTabletFragment;
import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;
import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.core.v2.tablet.fragments.LoginTabletFragment;
import net.bridario.core.v2.tablet.fragments.MainTabletFragment;
import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;
import net.bridario.core.v2.tablet.fragments.PerfilTabletFragment;
import net.bridario.core.v2.tablet.fragments.PlayerTabletFragment;
import net.bridario.core.v2.tablet.fragments.RegisterNormalTabletFragment;
import net.bridario.core.v2.tablet.listeners.CommonListener;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.SdkPrefs;
import unnamed.NotificationFilter;
import unnamed.ApplyPrefsHelper;
import unnamed.AppUtils;
import unnamed.AlertFetchTask;
import unnamed.Category;
import unnamed.Language;
import unnamed.FacebookSessionCallback6;
import unnamed.MenuClickListener;
import unnamed.MainMenuClickListener;
import unnamed.FacebookUserCallback5;
import unnamed.RestartAppClickListener;
import unnamed.AcceptTermsClickListener;
import unnamed.DrawerSlideListener;
import unnamed.MenuToggleClickListener;
import unnamed.RegisterTabletClickListener;
import unnamed.LogoutClickListener;
import unnamed.MainMenuClickListener2;
import unnamed.LogoutConfirmListener;
import unnamed.CancelDialogListener2;
import unnamed.RegisterClickListener;
import unnamed.EmptyReceiver;
import unnamed.NotificationReceiver2;
import unnamed.ApiKeyTask2;
import unnamed.MainViewHolder;
import unnamed.TabletViewHolder;
import unnamed.TabletCategoryClickListener;
import unnamed.NavigationState;
import unnamed.LoopingTrailDrawable;
import unnamed.ConfigUtils;
import unnamed.TreeNode;
import unnamed.AudioCategoryNodeView;
import unnamed.CategoryClickListener3;
import unnamed.BaseTreeNodeView;

/**
 * Actividad principal de la aplicación para tablets.
 * <p>
 *     Controla la navegación entre las diferentes pantallas de la aplicación mostrando en cada caso el fragment
 *     correspondiente y gestiona los recursos comunes a los fragments: views del menú, fragment manager y
 *     estado de sesión del usuario.
 * </p>
 * <p>
 *     Despliega en la pantalla el menú con las categorías construyendo las views a partir del árbol de categorías
 *     de la configuración.
 * </p>
 */
public class MainActivityTablet extends FragmentActivity {

    //CONSTANTES
    /**
     * Notificaciones no leídas
     */
    private static final int NOTIFICATION_TYPE_LAST = 90001;
    /**
     * Geopromos
     */
    private static final int NOTIFICATION_TYPE_GEOPROMO = 90002;
    /**
     * Contenidos de la Tienda
     */
    private static final int NOTIFICATION_TYPE_SHOP = 90003;
    /**
     * Pantalla de Inicio
     */
    private static final int NOTIFICATION_TYPE_MAIN = 90004;
    /**
     * Contacto
     */
    private static final int NOTIFICATION_TYPE_CONTACT_US = 90004;
    /**
     * Inicio de sesión normal
     */
    private static final int NOTIFICATION_TYPE_LOGIN_NORMAL = 90006;
    /**
     * Registro normal
     */
    private static final int NOTIFICATION_TYPE_REGISTER_NORMAL = 90007;
    /**
     * Detalle de la notificación recibida opción normal
     */
    private static final int NOTIFICATION_TYPE_PUSH_DATA = 90008;
    //Datos de fidelización
    private static final int NOTIFICATION_TYPE_LOYALTY_PUSH_DATA = 90009;
    /**
     * Datos Personales opción normal
     */
    private static final int NOTIFICATION_TYPE_PROFILE_NORMAL = 90005;
    /**
     * List View Notificaciones
     */
    private static final int NOTIFICATION_TYPE_PUSH_NOTIFICATIONS = 90001;

    /**
     * Indica si la categoría resaltada es una subcategoría
     */
    public static boolean categoryHighlighted = false;
    //Códigos de respuesta del Login/Registro con usuario y contraseña
    private int loginSuccessCode = 200;
    /**
     * The codes come in pairs with equal values: authFailCode and authRequiredCode are both 401,
     * and badRequestCode and validationErrorCode are both 400. A caller comparing a response
     * against either member of a pair gets the same result.
     */
    private int authFailCode = 401;
    private int badRequestCode = 400;
    private int okCode = 200;
    private int serverErrorCode = 500;
    private int validationErrorCode = 400;
    private int authRequiredCode = 401;
    //flag para el registro normal y contraseña
    private boolean userRegistered = false;
    /**
     * Copy of the "is_user_logged" preference, refreshed at the start of every updateLoginUi call;
     * isUserLogged reads this copy, not the preference.
     */
    private boolean userLogged = false;
    /**
     * Set only by updateRegistrationFieldsFlag; when true, the login/register band is hidden and
     * the login texts are left untouched.
     */
    private boolean registrationFieldsEmpty;
    /**
     * Read and written only through the static accessors below.
     */
    private boolean facebookSessionActive;

    /**
     * The three register fields, together with password and deviceId, are filled through the
     * static setters and written to preferences when a REQUEST_REGISTER_CLOSE result arrives, so
     * they must be set before that result comes back.
     */
    private String registerFirstName;
    private String registerLastName;

    private String registerEmail;
    /**
     * Loaded from the "id" preference in onCreate (empty string when absent) and stored back as
     * "idRegistro" after registration closes.
     */
    private String userId;
    private String deviceId;
    //Password para registro/login normal
    private String password;
    private String lastTitle;


    /**
     * Reachable only through setLastSelectedSection and getLastSelectedSection.
     */
    private String lastSelectedSection;
    /**
     * Taken from the "bg_splash" preference near the end of onCreate.
     */
    private String splashBackground;
    /**
     * Last locale applied by setLanguage.
     */
    private Locale locale;
    AppGlobals appGlobals;
    /**
     * Accessed only through getScreenScale and setScreenScale.
     */
    private float screenScale;
    /**
     * 1 selects the drawer, portraitMenu and frame_container; 2 selects landscapeMenu and
     * frame_container_landscape. onCreate sets it to 2 before any view lookup, and no setter
     * exists.
     */
    private int layoutMode;
    /**
     * Drawer fields are assigned only in the layoutMode 1 branch of onCreate and stay null
     * otherwise.
     */
    private LoopingTrailDrawable drawerArrowDrawable;
    private DrawerLayout drawerLayout;
    private ImageView drawerIndicator;
    private RelativeLayout homeBar;
    /**
     * Only one of the two holders is built, matching layoutMode; the other stays null.
     */
    private TabletViewHolder portraitMenu;
    private MainViewHolder landscapeMenu;
    /**
     * Static, so it holds the title across instances; onSaveInstanceState stores it under
     * "titleScreen" and onCreate restores it.
     */
    public static String screenTitle;
    private TextView titleView;
    private Resources resources;
    private FragmentManager fragmentManager;
    //Get Preferences
    private SharedPreferences prefs;

    //SharedPreference config
    private String configJson = "";
    /**
     * Row that highlightCategory last coloured; the next call uses it to put back that row's
     * normal colours.
     */
    public static View selectedCategoryView;
    /**
     * Request code del detalle de notificación
     */
    protected static final int REQUEST_EXIT = 1;
    /**
     * Request code para la respuesta de la Facebook SDK
     */
    private final int FACEBOOK_REQUEST = 64206;
    /**
     * REQUEST_LOGIN leads to the register screen on a "normal" result, while LOGIN_REQUEST_CODE
     * leads to the login screen; both open a Facebook session on a "facebook" result.
     */
    private final int REQUEST_LOGIN = 100;
    private final int REQUEST_REGISTER_CLOSE = 2;
    private static final int LOGIN_REQUEST_CODE = 200;
    /**
     * Ciclo de vida de la UI de Facebook
     */
    private UiLifecycleHelper uiLifecycleHelper;
    /**
     * Receptor de altas, actualizaciones y borrados remotos de notificaciones
     */
    private NotificationReceiver2 notificationReceiver = new NotificationReceiver2(this);

    /**
     * Receptor del resultado del servicio de sincronización
     */
    private EmptyReceiver syncReceiver = new EmptyReceiver(this);

    /**
     * Callback de los cambios de estado de la sesión de Facebook
     */
    private Session.StatusCallback sessionCallback = new FacebookSessionCallback6(this);
    public GraphUser facebookUser;

    /**
     * Indica que hay un inicio de sesión con Facebook pendiente
     */
    private boolean loginPending;

    /**
     * Points at this same instance; the static open* helpers cast it back to MainActivityTablet,
     * so those casts always succeed.
     */
    public Context context = MainActivityTablet.this;

    //Lista donde se guardarán los listener a las Clases que lo requieran
    private ArrayList<CommonListener> listeners = new ArrayList<>();
    /**
     * hasApiKey overwrites this from the "X-API-KEY" preference each time it runs, so a value set
     * with setApiKey lasts only until the next hasApiKey call.
     */
    private String apiKey = "";
    /**
     * The static get/set helpers from here on expose private fields and methods to other classes;
     * each setter returns the value it stored.
     */
    public static float getScreenScale(MainActivityTablet activity) {
        return activity.screenScale;
    }
    public static float setScreenScale(MainActivityTablet activity, float value) {
        activity.screenScale = value;
        return value;
    }
    public static SharedPreferences getAppPreferences(MainActivityTablet activity) {
        return activity.prefs;
    }
    /**
     * Encodes as PNG, which is lossless, so the quality argument 100 has no effect; Base64.DEFAULT
     * output contains line breaks, and the caller must strip them if a single-line string is
     * needed.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    public static String setApiKey(MainActivityTablet activity, String value) {
        activity.apiKey = value;
        return value;
    }
    public static String getApiKey(MainActivityTablet activity) {
        return activity.apiKey;
    }
    /**
     * Same as dispatchSessionState but usable without an instance.
     */
    public static void onSessionStateChanged(SessionState state) {
        handleSessionState(state);
    }
    /**
     * Performs a blocking HTTP download through downloadBitmap and returns null when the download
     * fails with an IOException.
     */
    public static Bitmap fetchBitmap(String url) {
        return MainActivityTablet.downloadBitmap(url);
    }
    public static DrawerLayout getDrawerLayout(MainActivityTablet activity) {
        return activity.drawerLayout;
    }
    public static SharedPreferences getPreferences(MainActivityTablet activity) {
        return activity.prefs;
    }
    /**
     * Returns the same userId field as getUserId.
     */
    public static String getRegistrationId(MainActivityTablet activity) {
        return activity.userId;
    }
    /**
     * Name, surname and email are forwarded to the register-field setters, so they end up in the
     * preferences written on REQUEST_REGISTER_CLOSE.
     */
    public static String setUserName(MainActivityTablet activity, String value) {
        return setRegisterFirstName(activity, value);
    }
    public static String setSurname(MainActivityTablet activity, String value) {
        return setRegisterLastName(activity, value);
    }
    public static String setEmail(MainActivityTablet activity, String value) {
        return setRegisterEmail(activity, value);
    }
    /**
     * Returns okCode, which holds 200.
     */
    public static int getStatusSuccess(MainActivityTablet activity) {
        return activity.okCode;
    }
    public static int getStatusBadRequest(MainActivityTablet activity) {
        return activity.validationErrorCode;
    }
    /**
     * Returns authRequiredCode, which holds 401.
     */
    public static int getStatusUserExists(MainActivityTablet activity) {
        return activity.authRequiredCode;
    }
    /**
     * Returns serverErrorCode, which holds 500.
     */
    public static int getStatusInternalError(MainActivityTablet activity) {
        return activity.serverErrorCode;
    }
    public static void openFacebookRegistration(MainActivityTablet mainTablet, GraphUser user) {
        openFacebookRegister(mainTablet, user);
    }
    public final void dispatchSessionState(SessionState state) {
        handleSessionState(state);
    }
    public final void replaceFragment(Fragment f) {
        showFragment(f);
    }
    public final void showLogoutDialog() {
        closeSessionDialog();
    }
    /** Tras iniciar sesión: actualiza la banda de login y la fila "Mis datos" del menú. */
    public final void refreshMenu() {
        updateLoginUi();
    }
    /** Vuelve a la pantalla de inicio con su categoría resaltada. */
    public final void showMainContent() {
        showMainFragment();
        // Picks whichever menu holder layoutMode selects; with layoutMode at 2 that is
        // landscapeMenu.
        highlightContactCategory(layoutMode == 2 ? landscapeMenu.layout : portraitMenu.layout);
    }
    /** Registro con Facebook completado: pantalla de inicio y menú con la sesión iniciada. */
    public final void onUserRegistered() {
        refreshMenu();
        showMainContent();
    }
    public static String setRegisterFirstName(MainActivityTablet activity, String value) {
        activity.registerFirstName = value;
        return value;
    }
    public static String setRegisterLastName(MainActivityTablet activity, String value) {
        activity.registerLastName = value;
        return value;
    }
    public static String setRegisterEmail(MainActivityTablet activity, String value) {
        activity.registerEmail = value;
        return value;
    }
    public static String setPassword(MainActivityTablet activity, String value) {
        activity.password = value;
        return value;
    }
    public static String setDeviceId(MainActivityTablet activity, String value) {
        activity.deviceId = value;
        return value;
    }
    /**
     * Always returns false, the value it has just stored.
     */
    public static boolean clearLoginPending(MainActivityTablet activity) {
        activity.loginPending = false;
        return activity.loginPending;
    }
    public static boolean isLoginPending(MainActivityTablet activity) {
        return activity.loginPending;
    }
    public static int getLoginSuccessCode(MainActivityTablet activity) {
        return activity.loginSuccessCode;
    }
    public static int getAuthFailCode(MainActivityTablet activity) {
        return activity.authFailCode;
    }
    public static int getBadRequestCode(MainActivityTablet activity) {
        return activity.badRequestCode;
    }
    public static int getOkCode(MainActivityTablet activity) {
        return activity.okCode;
    }
    public static int getServerErrorCode(MainActivityTablet activity) {
        return activity.serverErrorCode;
    }
    public static int getValidationErrorCode(MainActivityTablet activity) {
        return activity.validationErrorCode;
    }
    public static int getAuthRequiredCode(MainActivityTablet activity) {
        return activity.authRequiredCode;
    }
    /**
     * Lets listener classes apply the row colouring of highlightCategory, which updates
     * selectedCategoryView.
     */
    public static void highlightCategoryOf(MainActivityTablet activity, View view) {
        activity.highlightCategory(view);
    }
    public static String getLastSelectedSection(MainActivityTablet activity) {
        return activity.lastSelectedSection;
    }
    public static String getLastTitle(MainActivityTablet activity) {
        return activity.lastTitle;
    }
    public static LoopingTrailDrawable getDrawerArrowDrawable(MainActivityTablet activity) {
        return activity.drawerArrowDrawable;
    }
    /**
     * Opens the register form pre-filled from the Facebook user: first and last name, the Facebook
     * id passed as the password, and gender and email read from the user's properties.
     */
    public static void openFacebookRegister(MainActivityTablet mainTablet, GraphUser user) {
        RegisterNormalTabletFragment registerFragment = new RegisterNormalTabletFragment();
        Bundle args = new Bundle();
        args.putBoolean("com.bridario.puublix2.extra.force_sync", true);
        // The tag has its own "_from_facebook" name, so it differs from the tag of the plain
        // register screen while sharing the id part 90007.
        args.putString("id_fragment", "registro_normal_fragment_from_facebook" + "," + NOTIFICATION_TYPE_REGISTER_NORMAL);
        args.putString("usuarioRegistro", user.getFirstName());
        args.putString("apellidoRegistro", user.getLastName());
        args.putString("password", user.getId());
        args.putBoolean("Facebook", true);
        args.putString("Sexo", user.getProperty("gender").toString());
        args.putString("emailRegistro", user.getProperty("email").toString());
        registerFragment.setArguments(args);
        // Must equal the "id_fragment" argument, because showFragment looks up an existing
        // fragment by this tag and adds the new one under "id_fragment".
        NavigationState.currentFragmentTag = "registro_normal_fragment_from_facebook" + "," + NOTIFICATION_TYPE_REGISTER_NORMAL;
        mainTablet.showFragment(registerFragment);
        if (getLayoutMode(mainTablet) == 2) {
            // screenTitle is assigned whatever the layout mode, so onSaveInstanceState always has
            // the current title to store.
            mainTablet.titleView.setText(mainTablet.getString(R.string.register_login_normal));
        }
        MainActivityTablet.screenTitle = mainTablet.getString(R.string.register_login_normal);
    }
    public static void openGeopromos(MainActivityTablet mainTablet) {
        AlertasTabletFragment geopromosFragment = new AlertasTabletFragment();
        Bundle args = new Bundle();
        args.putString("id_fragment", "geopromos_fragment" + "," + NOTIFICATION_TYPE_GEOPROMO);
        String title = (mainTablet.getString(R.string.menu_geopromo));
        args.putString("Categoria", title);
        geopromosFragment.setArguments(args);
        NavigationState.currentFragmentTag = "geopromos_fragment" + "," + NOTIFICATION_TYPE_GEOPROMO;
        ((MainActivityTablet)mainTablet.context).showFragment(geopromosFragment);
        if (getLayoutMode(mainTablet) == 2) {
            // setScreenTitle already stores screenTitle; the assignment after the if covers the
            // mode where the title view is not updated.
            mainTablet.setScreenTitle(mainTablet.getString(R.string.menu_geopromo));
        }
        MainActivityTablet.screenTitle = mainTablet.getString(R.string.menu_geopromo);
    }
    public static void openNotifications(MainActivityTablet mainTablet) {
        NotificationsListTabletFragment notificationsFragment = new NotificationsListTabletFragment();
        // The set's elements must be Strings, because toArray into a String[] throws
        // ArrayStoreException for any other type.
        Set filteredIds = ConfigUtils.getConfig(mainTablet).notificationCategoryIds;
        NotificationFilter notificationFilter = new NotificationFilter();
        // Builds a SQL-style selection "id_category IN" followed by as many placeholders as there
        // are ids, for example placeholders for 2 values when the set holds two category ids; the
        // ids themselves travel as selection args.
        notificationFilter.setSelection("id_category" + " IN " + ConfigUtils.buildPlaceholders(filteredIds.size()));
        notificationFilter.setSelectionArgs(((String[]) filteredIds.toArray(new String[filteredIds.size()])));
        Bundle args = new Bundle();
        // Produces the tag "push_notificaciones_fragmentlastNoti,90001"; the id part 90001 is what
        // menu highlighting compares against row tags.
        args.putString("id_fragment", "push_notificaciones_fragment" + "last" + "Noti" + "," + NOTIFICATION_TYPE_PUSH_NOTIFICATIONS);
        args.putSerializable("com.bridario.puublix2.extra.notification_filter", notificationFilter);
        String title = mainTablet.getString(R.string.unread_notifications);
        args.putString("Categoria", title);
        notificationsFragment.setArguments(args);
        NavigationState.currentFragmentTag = "push_notificaciones_fragment" + "last" + "Noti" + "," + NOTIFICATION_TYPE_PUSH_NOTIFICATIONS;
        ((MainActivityTablet)mainTablet.context).showFragment(notificationsFragment);
        if (MainActivityTablet.getLayoutMode(mainTablet) == 2) {
            mainTablet.titleView.setText(mainTablet.getString(R.string.unread_notifications));
        }
        MainActivityTablet.screenTitle = mainTablet.getString(R.string.unread_notifications);
    }
    /**
     * Recomputes the flag from the stored configuration before returning it.
     */
    public static boolean checkRegistrationFields(MainActivityTablet activity) {
        return activity.updateRegistrationFieldsFlag();
    }
    public static boolean checkFewRegistrationFields(MainActivityTablet activity) {
        return activity.hasFewRegistrationFields();
    }
    public static TabletViewHolder getPortraitMenu(MainActivityTablet activity) {
        return activity.portraitMenu;
    }
    public static MainViewHolder getLandscapeMenu(MainActivityTablet activity) {
        return activity.landscapeMenu;
    }
    /**
     * Re-reads registration state, requests an api key if none is stored, and refreshes the login
     * band.
     */
    public static void refreshUserStateOf(MainActivityTablet activity) {
        activity.refreshUserState();
    }
    public static int getLayoutMode(MainActivityTablet activity) {
        return activity.layoutMode;
    }
    public static ArrayList getListeners(MainActivityTablet activity) {
        return activity.listeners;
    }
    public static void openProfile(MainActivityTablet mainTablet) {
        PerfilTabletFragment perfilFragment = new PerfilTabletFragment();
        Bundle args = new Bundle();
        args.putString("id_fragment", "perfil_normal_fragment" + "," + NOTIFICATION_TYPE_PROFILE_NORMAL);
        perfilFragment.setArguments(args);
        NavigationState.currentFragmentTag = "perfil_normal_fragment" + "," + NOTIFICATION_TYPE_PROFILE_NORMAL;
        mainTablet.showFragment(perfilFragment);
        if (getLayoutMode(mainTablet) == 2) {
            mainTablet.titleView.setText(mainTablet.getString(R.string.mi_perfil));
        }
        MainActivityTablet.screenTitle = mainTablet.getString(R.string.mi_perfil);
    }
    /**
     * Returns the value it has just stored.
     */
    public static boolean setFacebookSessionActive(MainActivityTablet activity, boolean value) {
        activity.facebookSessionActive = value;
        return value;
    }
    public static boolean isFacebookSessionActive(MainActivityTablet activity) {
        return activity.facebookSessionActive;
    }
    public static String setLastSelectedSection(MainActivityTablet activity, String value) {
        activity.lastSelectedSection = value;
        return value;
    }
    public static String getUserId(MainActivityTablet activity) {
        return activity.userId;
    }
    public static String getSplashBackground(MainActivityTablet activity) {
        return activity.splashBackground;
    }
    public static String getDeviceId(MainActivityTablet activity) {
        return activity.deviceId;
    }
    public static String setLastTitle(MainActivityTablet activity, String value) {
        activity.lastTitle = value;
        return value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run first: every findViewById below depends on this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_tablet_1);

        //Here we set the color for the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar gets the configured main colour with its HSV value scaled by 0.8; for
            // example #FF0000 has value 1.0, becomes 0.8, and turns into #CC0000. Color.parseColor
            // throws IllegalArgumentException when mainColor is not a recognised colour string.
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int header = Color.parseColor(ConfigUtils.getConfig(context).mainColor);
            float[] hsv = new float[3];
            Color.colorToHSV(header, hsv);
            hsv[2] *= 0.8f; // value component
            int darkerHeader = Color.HSVToColor(hsv);
            window.setStatusBarColor(darkerHeader);
        }
        // Shares this activity with NavigationState before any fragment is created.
        NavigationState.appContext = context;
        // Layout forzado para tablet
        this.layoutMode = 2;
        this.fragmentManager = this.getSupportFragmentManager();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.homeBar = (RelativeLayout)this.findViewById(R.id.home_bar);
        this.titleView = (TextView)this.findViewById(R.id.titleScreen);
        this.titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
        // An empty string means no user id has been stored yet.
        this.userId = this.prefs.getString("id", "");
        // Drawer setup: transparent scrim, a white arrow drawable in the indicator, slide and
        // toggle listeners, and the home bar hidden.
        if (this.layoutMode == 1) {
            this.drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
            this.drawerLayout.setScrimColor(this.getResources().getColor(android.R.color.transparent));
            this.drawerIndicator = (ImageView)this.findViewById(R.id.drawer_indicator);
            this.resources = this.getResources();
            this.drawerArrowDrawable = new LoopingTrailDrawable(this.resources);
            this.drawerArrowDrawable.setColor(Color.parseColor("#FFFFFF"));
            this.drawerIndicator.setImageDrawable(this.drawerArrowDrawable);
            this.drawerLayout.setDrawerListener(new DrawerSlideListener(this));
            this.drawerIndicator.setOnClickListener(new MenuToggleClickListener(this));
            this.homeBar.setVisibility(View.GONE);
        }
        //Construcción de las views del menú a partir del árbol de categorías
        switch (NavigationState.primaryCount) {
            case 1:
                if (this.layoutMode == 1) {
                    this.portraitMenu = new TabletViewHolder(this);
                    this.portraitMenu.layout = (LinearLayout)this.findViewById(R.id.layoutCategorias);
                    this.portraitMenu.contentLayout = (LinearLayout)this.findViewById(R.id.layoutRegistroLogin);
                    this.portraitMenu.titleView = (TextView)this.findViewById(R.id.textRegistro);
                    this.portraitMenu.titleView.setOnClickListener(new RegisterTabletClickListener(this));
                    this.portraitMenu.messageView = (TextView)this.findViewById(R.id.textLogin);
                    this.portraitMenu.messageView.setOnClickListener(new LogoutClickListener(this));
                    //Definimos el listener para menú
                    this.portraitMenu.clickListener = new MainMenuClickListener2(this);
                    //Creamos el nodo
                    Category unreadName = new Category(NOTIFICATION_TYPE_LAST, false, "", this.getString(R.string.menu_unread_notifications), "", "V", true);
                    TreeNode<Category> unreadNoteficationNode = new TreeNode<>(unreadName);
                    // These fixed rows go through addMenuItem directly and get the shared menu
                    // click listener, not a per-category listener.
                    this.portraitMenu.firstButton = new BaseTreeNodeView(0, this.getLayoutInflater(), null);
                    addMenuItem(unreadNoteficationNode, this.portraitMenu.layout, this.portraitMenu.firstButton, this.portraitMenu.clickListener);
                    this.refreshMenuItems();
                    //Creamos el nodo
                    if (ConfigUtils.getConfig(this).geopromosEnabled) {
                        Category geopromosName = new Category(NOTIFICATION_TYPE_GEOPROMO, false, "", this.getString(R.string.menu_geopromo), "", "]", true);
                        TreeNode<Category> geopromosNode = new TreeNode<>(geopromosName);
                        this.portraitMenu.secondButton = new BaseTreeNodeView(10001, this.getLayoutInflater(), null);
                        addMenuItem(geopromosNode, this.portraitMenu.layout, this.portraitMenu.secondButton, this.portraitMenu.clickListener);
                    }
                    if (ConfigUtils.getConfig(this).shopEnabled) {
                        //Creamos el nodo
                        Category shopName = new Category(NOTIFICATION_TYPE_SHOP, false, "", this.getString(R.string.shop), "", "\u2013", true);
                        TreeNode<Category> shopNode = new TreeNode<>(shopName);
                        this.portraitMenu.fourthButton = new BaseTreeNodeView(0, this.getLayoutInflater(), null);
                        addMenuItem(shopNode, this.portraitMenu.layout, this.portraitMenu.fourthButton, this.portraitMenu.clickListener);
                    }
                    //Creamos el nodo
                    Category cotactName = new Category(NOTIFICATION_TYPE_CONTACT_US, false, "", this.getString(R.string.menu_contact), "", "\u00b5", true);
                    TreeNode<Category> contactNode = new TreeNode<>(cotactName);
                    this.portraitMenu.thirdButton = new BaseTreeNodeView(0, this.getLayoutInflater(), null);
                    addMenuItem(contactNode, this.portraitMenu.layout, this.portraitMenu.thirdButton, this.portraitMenu.clickListener);
                    // The "my info" row becomes fifthButton, which setCategoryVisibility shows or
                    // hides according to login state.
                    Category myInfoName = new Category(NOTIFICATION_TYPE_PROFILE_NORMAL, false, "", this.getString(R.string.my_info), "", "R", true);
                    TreeNode<Category> myInfoNode = new TreeNode<>(myInfoName);
                    this.portraitMenu.fifthButton = new BaseTreeNodeView(0, this.getLayoutInflater(), null);
                    addMenuItem(myInfoNode, this.portraitMenu.layout, this.portraitMenu.fifthButton, this.portraitMenu.clickListener);
                    this.applyHeaderStyle();
                } else {
                    // This is the branch taken, because layoutMode was set to 2 above; the
                    // landscape holder also keeps the scroll view that wraps the category list.
                    this.landscapeMenu = new MainViewHolder(this);
                    this.landscapeMenu.layout = (LinearLayout)this.findViewById(R.id.layoutCategoriasLandscape);
                    this.landscapeMenu.contentLayout = (LinearLayout)this.findViewById(R.id.layoutRegistroLogin);
                    this.landscapeMenu.scrollView = (ScrollView)this.findViewById(R.id.scrollCategoriasLandscape);
                    this.landscapeMenu.titleView = (TextView)this.findViewById(R.id.textRegistro);
                    this.landscapeMenu.titleView.setOnClickListener(new RegisterClickListener(this));
                    this.landscapeMenu.messageView = (TextView)this.findViewById(R.id.textLogin);
                    this.landscapeMenu.messageView.setOnClickListener(new MenuClickListener(this));
                    //Definimos el listener para menú
                    this.landscapeMenu.clickListener = new MainMenuClickListener(this);
                    //Creamos el nodo
                    Category unreadName = new Category(NOTIFICATION_TYPE_LAST, false, "", this.getString(R.string.menu_unread_notifications), "", "V", true);
                    TreeNode<Category> unreadNoteficationNode = new TreeNode<>(unreadName);
                    this.landscapeMenu.firstButton = new BaseTreeNodeView(0, this.getLayoutInflater(), null);
                    addMenuItem(unreadNoteficationNode, this.landscapeMenu.layout, this.landscapeMenu.firstButton, this.landscapeMenu.clickListener);
                    // Configured categories are inserted right after the unread row and before the
                    // optional rows below.
                    this.refreshMenuItems();
                    //Creamos el nodo
                    if (ConfigUtils.getConfig(this).geopromosEnabled) {
                        Category geopromosName = new Category(NOTIFICATION_TYPE_GEOPROMO, false, "", this.getString(R.string.menu_geopromo), "", "]", true);
                        TreeNode<Category> geopromosNode = new TreeNode<>(geopromosName);
                        this.landscapeMenu.secondButton = new BaseTreeNodeView(0, this.getLayoutInflater(), null);
                        addMenuItem(geopromosNode, this.landscapeMenu.layout, this.landscapeMenu.secondButton, this.landscapeMenu.clickListener);
                    }
                    if (ConfigUtils.getConfig(this).shopEnabled) {
                        //Creamos el nodo
                        Category shopName = new Category(NOTIFICATION_TYPE_SHOP, false, "", this.getString(R.string.shop), "", "\u2013", true);
                        TreeNode<Category> shopNode = new TreeNode<>(shopName);
                        this.landscapeMenu.fourthButton = new BaseTreeNodeView(0, this.getLayoutInflater(), null);
                        addMenuItem(shopNode, this.landscapeMenu.layout, this.landscapeMenu.fourthButton, this.landscapeMenu.clickListener);
                    }
                    //Creamos el nodo
                    Category contactName = new Category(NOTIFICATION_TYPE_CONTACT_US, false, "", this.getString(R.string.menu_contact), "", "\u00b5", true);
                    TreeNode<Category> contactNode = new TreeNode<>(contactName);
                    this.landscapeMenu.thirdButton = new BaseTreeNodeView(0, this.getLayoutInflater(), null);
                    addMenuItem(contactNode, this.landscapeMenu.layout, this.landscapeMenu.thirdButton, this.landscapeMenu.clickListener);
                    Category myInfoName = new Category(NOTIFICATION_TYPE_PROFILE_NORMAL, false,"", this.getString(R.string.my_info), "", "R", true);
                    TreeNode<Category> myInfoNode = new TreeNode<>(myInfoName);
                    this.landscapeMenu.fifthButton = new BaseTreeNodeView(0, this.getLayoutInflater(), null);
                    addMenuItem(myInfoNode, this.landscapeMenu.layout, this.landscapeMenu.fifthButton, this.landscapeMenu.clickListener);
                    this.applyHeaderStyle();
                }
                break;
        }
        // Hides the my info row before login state is known; updateLoginUi shows it again for a
        // logged-in user.
        this.setCategoryVisibility(View.GONE);
        // Must run before refreshUserState and updateLoginUi, because both read
        // registrationFieldsEmpty.
        this.updateRegistrationFieldsFlag();
        this.refreshUserState();
        this.updateLoginUi();
        //Se crea una instancia de Facebook
        this.uiLifecycleHelper = new UiLifecycleHelper(this, this.sessionCallback);
        this.uiLifecycleHelper.onCreate(savedInstanceState);
        // LocationService starts only when the network is reachable, an api key is already stored
        // and geopromos are enabled in the configuration.
        if (!AppUtils.isNetworkAvailable(this)) {
            ConfigUtils.showToast(this, R.string.error_network_not_available);
        } else {
            if (this.hasApiKey()) {
                boolean isLocationDevice = ConfigUtils.getConfig(getApplicationContext()).geopromosEnabled;
                if (isLocationDevice) {
                    this.startService(new Intent(this, LocationService.class));
                }
            }
        }
        // On a fresh start the home fragment is shown and the contact row is highlighted.
        if (savedInstanceState == null) {
            this.showMainFragment();
            if (this.layoutMode == 2) {
                this.highlightContactCategory(this.landscapeMenu.layout);
            } else {
                this.highlightContactCategory(this.portraitMenu.layout);
            }
        } else {
            //Comprobamos que el fragment exista mediante su tag
            if (this.fragmentManager.findFragmentByTag(NavigationState.currentFragmentTag) != null) {
                Fragment f = this.fragmentManager.findFragmentByTag(NavigationState.currentFragmentTag);
                this.fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.fragmentManager.beginTransaction().remove(f).commit();
                if (this.layoutMode == 1) {
                    this.fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, f, NavigationState.currentFragmentTag)
                            .addToBackStack(f.getArguments().getString("id_fragment"))
                            .commitAllowingStateLoss();
                } else {
                    this.fragmentManager.beginTransaction()
                            .replace(R.id.frame_container_landscape, f, NavigationState.currentFragmentTag)
                            .addToBackStack(f.getArguments().getString("id_fragment"))
                            .commitAllowingStateLoss();
                }
                // Runs the queued transactions at once, so the fragment is in place before the
                // title and menu selection are restored below.
                this.fragmentManager.executePendingTransactions();
            }
            this.setScreenTitle(savedInstanceState.getString("titleScreen"));
            if (this.layoutMode == 2) {
                // Selects the row whose tag equals the "lastViewClickedID" saved by
                // onSaveInstanceState.
                this.restoreSelection(savedInstanceState, this.landscapeMenu.layout);
            } else {
                this.restoreSelection(savedInstanceState, this.portraitMenu.layout);
            }
        }
        //Comprobamos si hemos recibido la notificación por push
        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("com.bridario.puublix2.extra.notification")) {
                    NotificationBase notification = (NotificationBase)intent.getExtras().getParcelable("com.bridario.puublix2.extra.notification");
                    // A missing "loyalty_notification" extra reads as false and leads to the
                    // generic detail screen.
                    boolean isLoyalty = intent.getExtras().getBoolean("loyalty_notification");
                    if (isLoyalty) {
                        //Nos vamos a fidelización
                        DetailFidelizacionNotificationTabletFragment landscapeNotificationsFragment = new DetailFidelizacionNotificationTabletFragment();
                        Bundle args = new Bundle();
                        args.putString("id_fragment", "push_notificaciones_fragment" + "," + NOTIFICATION_TYPE_LOYALTY_PUSH_DATA);
                        args.putParcelable("com.bridario.puublix2.extra.notification", notification);
                        landscapeNotificationsFragment.setArguments(args);
                        NavigationState.currentFragmentTag = "push_notificaciones_fragment" + "," + NOTIFICATION_TYPE_LOYALTY_PUSH_DATA;
                        this.showFragment(landscapeNotificationsFragment);
                        // The loyalty detail uses the notification's title, while the generic
                        // detail below gets an empty title.
                        this.setScreenTitle(notification.getTitle());
                    } else {
                        DetailNotificationActivityTabletFragment landscapeNotificationsFragment = new DetailNotificationActivityTabletFragment();
                        Bundle args = new Bundle();
                        args.putString("id_fragment", "push_notificaciones_fragment" + "," + NOTIFICATION_TYPE_PUSH_DATA);
                        args.putParcelable("com.bridario.puublix2.extra.notification", notification);
                        landscapeNotificationsFragment.setArguments(args);
                        NavigationState.currentFragmentTag = "push_notificaciones_fragment" + "," + NOTIFICATION_TYPE_PUSH_DATA;
                        this.showFragment(landscapeNotificationsFragment);
                        this.setScreenTitle("");
                    }
                }
            }
        }
        // Check if we come from push init chat fragment
        Intent chatIntent = getIntent();
        if (chatIntent != null){
            if (chatIntent.getExtras() != null) {
                if (chatIntent.getExtras().containsKey("chatTablet")) {
                    try {
                        String idUser = getIntent().getStringExtra("id_user_device");
                        String sUserName = getIntent().getStringExtra("userName");
                        int numRooms = getIntent().getIntExtra("numRooms",0);
                        if (numRooms == 1){
                            Bundle rArgs = new Bundle();
                            rArgs.putString("id_user_device", idUser);
                            rArgs.putString("userName", sUserName);
                            rArgs.putBoolean("viaPush",true);
                            rArgs.putString("id_fragment", "chat_main_fragment" + "," + "roomFragment");
                            ChatRoomFragmentTablet roomFragment = new ChatRoomFragmentTablet();
                            roomFragment.setArguments(rArgs);
                            NavigationState.currentFragmentTag = "chat_main_fragment" + "," + "roomFragment";
                            ((MainActivityTablet) context).showFragment(roomFragment);
                        } else {
                            ChatMainTabletFragment chatMainFragment = new ChatMainTabletFragment();
                            Bundle args = new Bundle();
                            args.putString("id_fragment", "chat_main_fragment" + "," + "contactListFragment");
                            args.putString("id_user_device", idUser);
                            args.putString("userName", sUserName);
                            args.putInt("numRooms", numRooms);
                            args.putBoolean("viaPush", true);
                            chatMainFragment.setArguments(args);
                            NavigationState.currentFragmentTag = "chat_main_fragment" + "," + "contactListFragment";
                            ((MainActivityTablet) context).showFragment(chatMainFragment);
                        }

                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Requires the application object to be an AppGlobals, otherwise the cast throws
        // ClassCastException.
        this.appGlobals = ((AppGlobals) context.getApplicationContext());
        // Starts an alert fetch on every creation, including recreations after rotation.
        AlertFetchTask fetchTask = new AlertFetchTask();
        fetchTask.setContext(this);
        fetchTask.execute(new String[0]);
        splashBackground = prefs.getString("bg_splash","");
        // The language is asked for only once: nothing happens after "language_selected" is true,
        // or when the network is down. With several languages a dialog lets the user choose; with
        // exactly one it is applied directly; with none nothing happens.
        Boolean langSelected = prefs.getBoolean("language_selected",false);
        if (ConfigUtils.isNetworkAvailable(this)){
            if (!langSelected){
                // loadLanguages parses the stored JSON again on each call, up to three times on
                // this path.
                int numLang = loadLanguages().size();
                if (numLang > 1){
                    showLanguageDialog();
                } else if (numLang == 1) {
                    this.setLanguage(loadLanguages().get(0).lang);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The flag address is built from a fixed server prefix plus the language's
                    // "flag" field.
                    editor.putString("url_icon_flag", "http://www.appserver.example/" + loadLanguages().get(0).flag);
                    ApplyPrefsHelper.apply(editor);
                }
            }
        }
    }
    /**
     * Método que selecciona la categoría guardada en el bundle mediante el tag.
     */
    private void restoreSelection(Bundle bundle, LinearLayout layout) {
        // Walks the top-level rows through the nested layout ids down to the name text, whose tag
        // holds the category id; the first match is highlighted, and sibling rows are not searched
        // after it.
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup view = (ViewGroup)layout.getChildAt(i);
            LinearLayout llMain = (LinearLayout)view.findViewById(R.id.nodoViewGroup);
            LinearLayout datosCat = (LinearLayout)llMain.findViewById(R.id.datosCategoria);
            LinearLayout infoCategory = (LinearLayout)datosCat.findViewById(R.id.layInfoCategory);
            LinearLayout layCategoryName = (LinearLayout)infoCategory.findViewById(R.id.layNombreCategoria);
            TextView textCatName = (TextView)layCategoryName.findViewById(R.id.nombreCategoria);
            // String.valueOf turns a missing "lastViewClickedID" into the text "null", so no row
            // matches instead of a NullPointerException.
            if (textCatName.getTag().toString().equals(String.valueOf(bundle.getString("lastViewClickedID")))) {
                this.highlightCategory(datosCat);
                // false marks the selected row as a top-level one; highlightCategory uses this on
                // its next call to restore the white background instead of the sub-row colour.
                categoryHighlighted = false;
                break;
            } else {
                // Nested rows are searched through expandCurrentCategory, which compares against
                // the current fragment tag, not the saved bundle value.
                LinearLayout children_layout = (LinearLayout)view.findViewById(R.id.childrenViewGroup);
                for (int j = 0; j < children_layout.getChildCount(); j++) {
                    ViewGroup children_subview = (ViewGroup)children_layout.getChildAt(j);
                    this.expandCurrentCategory(children_subview, children_layout);
                }
            }
        }
    }

    /**
     * Same search as restoreSelection, keyed on the id part of NavigationState.currentFragmentTag;
     * for "main_fragment,90004" the id is "90004".
     */
    private void highlightCurrentCategory(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup view = (ViewGroup)layout.getChildAt(i);
            LinearLayout llMain = (LinearLayout)view.findViewById(R.id.nodoViewGroup);
            LinearLayout datosCat = (LinearLayout)llMain.findViewById(R.id.datosCategoria);
            LinearLayout infoCategory = (LinearLayout)datosCat.findViewById(R.id.layInfoCategory);
            LinearLayout layCategoryName = (LinearLayout)infoCategory.findViewById(R.id.layNombreCategoria);
            TextView textCatName = (TextView)layCategoryName.findViewById(R.id.nombreCategoria);
            // The tag must contain a comma, otherwise index 1 throws
            // ArrayIndexOutOfBoundsException.
            String currentFrag = (NavigationState.currentFragmentTag.split(","))[1];
            if (textCatName.getTag().toString().equals(currentFrag)) {
                this.highlightCategory(datosCat);
                categoryHighlighted = false;
                break;
            } else {
                LinearLayout children_layout = (LinearLayout)view.findViewById(R.id.childrenViewGroup);
                for (int j = 0; j < children_layout.getChildCount(); j++) {
                    ViewGroup children_subview = (ViewGroup)children_layout.getChildAt(j);
                    this.expandCurrentCategory(children_subview, children_layout);
                }
            }
        }
    }

    /**
     * Searches one level of sub-rows and calls back into highlightCurrentCategory for deeper
     * levels, so the two methods recurse together until a row's tag matches.
     */
    private void expandCurrentCategory(ViewGroup subview, LinearLayout layout) {
        for (int i = 0; i < subview.getChildCount(); i++) {
            ViewGroup view = (ViewGroup)subview.getChildAt(i);
            LinearLayout llMain = (LinearLayout)view.findViewById(R.id.nodoViewGroup);
            LinearLayout datosCat = (LinearLayout)llMain.findViewById(R.id.datosCategoria);
            LinearLayout infoCategory = (LinearLayout)datosCat.findViewById(R.id.layInfoCategory);
            LinearLayout layCategoryName = (LinearLayout)infoCategory.findViewById(R.id.layNombreCategoria);
            TextView textCatName = (TextView)layCategoryName.findViewById(R.id.nombreCategoria);
            String currentFrag = (NavigationState.currentFragmentTag.split(","))[1];
            if (textCatName.getTag().toString().equals(currentFrag)) {
                // Expands the parent's collapsed children container so that the highlighted
                // sub-row is visible.
                if (layout.getVisibility() == LinearLayout.GONE)
                    layout.setVisibility(LinearLayout.VISIBLE);
                this.highlightCategory(datosCat);
                // true marks the selection as a sub-row, so the next highlightCategory call
                // restores it to the sub-row background.
                categoryHighlighted = true;
                return;
            } else {
                LinearLayout children_layout = (LinearLayout)view.findViewById(R.id.childrenViewGroup);
                for (int j = 0; j < children_layout.getChildCount(); j++) {
                    ViewGroup children_subview = (ViewGroup)children_layout.getChildAt(j);
                    this.highlightCurrentCategory(children_subview);
                }
            }
        }
    }

    //Selecciona la categoría de contacto
    private void highlightContactCategory(LinearLayout layout) {
        // Checks only top-level rows and stops at the first whose tag equals
        // NOTIFICATION_TYPE_CONTACT_US as text.
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup view = (ViewGroup)layout.getChildAt(i);
            LinearLayout llMain = (LinearLayout)view.findViewById(R.id.nodoViewGroup);
            LinearLayout datosCat = (LinearLayout)llMain.findViewById(R.id.datosCategoria);
            LinearLayout infoCategory = (LinearLayout)datosCat.findViewById(R.id.layInfoCategory);
            LinearLayout layCategoryName = (LinearLayout)infoCategory.findViewById(R.id.layNombreCategoria);
            TextView textCatName = (TextView)layCategoryName.findViewById(R.id.nombreCategoria);
            if (textCatName.getTag().toString().equals(String.valueOf(NOTIFICATION_TYPE_CONTACT_US))) {
                this.highlightCategory(datosCat);
                break;
            }
        }
    }
    //Método para mostrar el título en la cabecera de la aplicación
    public final void setScreenTitle(String title) {
        // Keeps the static screenTitle equal to the shown title, which onSaveInstanceState relies
        // on.
        MainActivityTablet.screenTitle = title;
        this.titleView.setText(title);
    }
    /**
     * Se guarda en el bundle la pantalla en la que se encuentra el usuario
     * Esto es para cuando hay cambio de orientación
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two entries are read back in onCreate; the second keeps only the id after the
        // comma, for example "90001" from "push_notificaciones_fragmentlastNoti,90001".
        outState.putString("titleScreen", MainActivityTablet.screenTitle);
        outState.putString("lastViewClickedID", (NavigationState.currentFragmentTag.split(","))[1]);
        this.uiLifecycleHelper.onSaveInstanceState(outState);
    }
    /**
     * Indica si la aplicación tiene o no api key
     * @return true si se tiene, false si no se tiene todavía
     */
    public final boolean hasApiKey() {
        // Any non-empty stored key counts as present; the field is refreshed from preferences as a
        // side effect.
        this.apiKey = this.prefs.getString("X-API-KEY", "");
        String deviceId = this.prefs.getString("id_device","");
        return !this.apiKey.equals("");
    }

    //Método que sustituye el fragment existente
    public final void showFragment(Fragment f) {
        try {
            if (this.fragmentManager.findFragmentByTag(NavigationState.currentFragmentTag) == null) {
                if (this.layoutMode == 1) {
                    this.fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, f, f.getArguments().getString("id_fragment"))
                            .addToBackStack(f.getArguments().getString("id_fragment"))
                            .commitAllowingStateLoss();
                } else {
                    this.fragmentManager.beginTransaction()
                            .replace(R.id.frame_container_landscape, f, f.getArguments().getString("id_fragment"))
                            .addToBackStack(f.getArguments().getString("id_fragment"))
                            .commitAllowingStateLoss();
                }
            } else if (this.fragmentManager.findFragmentByTag(NavigationState.currentFragmentTag) != null &&
                    !this.fragmentManager.findFragmentByTag(NavigationState.currentFragmentTag).isVisible()) {
                if (this.layoutMode == 1) {
                    this.fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, f, f.getArguments().getString("id_fragment"))
                            .addToBackStack(f.getArguments().getString("id_fragment"))
                            .commitAllowingStateLoss();
                } else {
                    this.fragmentManager.beginTransaction()
                            .replace(R.id.frame_container_landscape, f, f.getArguments().getString("id_fragment"))
                            .addToBackStack(f.getArguments().getString("id_fragment"))
                            .commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Método que muestra el {@link MainTabletFragment}.
     * Una vez cargada la pantalla principal el usuario puede navegar a otros fragmentos de la aplicación
     */
    public final void showMainFragment() {
        // Sets the home tag before the lookup, so a visible home screen is left alone; a hidden
        // one is replaced without adding a back stack entry, while a missing one is added with an
        // entry.
        MainTabletFragment mainFragment = new MainTabletFragment();
        Bundle args = new Bundle();
        args.putString("id_fragment", "main_fragment" + "," + NOTIFICATION_TYPE_MAIN);
        Context ctx = this.context;
        args.putString("category", ctx.getResources().getString(R.string.bienvenido));
        mainFragment.setArguments(args);
        NavigationState.currentFragmentTag = "main_fragment" + "," + NOTIFICATION_TYPE_MAIN;
        MainActivityTablet activity = (MainActivityTablet)this.context;
        try {
            if (activity.fragmentManager.findFragmentByTag(NavigationState.currentFragmentTag) == null) {
                if (activity.layoutMode == 1) {
                    activity.fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, mainFragment, mainFragment.getArguments()
                                    .getString("id_fragment")).addToBackStack(mainFragment.getArguments()
                            .getString("id_fragment")).commitAllowingStateLoss();
                } else {
                    activity.fragmentManager.beginTransaction()
                            .replace(R.id.frame_container_landscape, mainFragment, mainFragment.getArguments()
                                    .getString("id_fragment")).addToBackStack(mainFragment.getArguments()
                            .getString("id_fragment")).commitAllowingStateLoss();
                }
            } else if (activity.fragmentManager.findFragmentByTag(NavigationState.currentFragmentTag) != null && !activity.fragmentManager.findFragmentByTag(NavigationState.currentFragmentTag).isVisible()) {
                if (activity.layoutMode == 1) {
                    activity.fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, mainFragment, mainFragment.getArguments()
                                    .getString("id_fragment")).commitAllowingStateLoss();
                } else {
                    activity.fragmentManager.beginTransaction()
                            .replace(R.id.frame_container_landscape, mainFragment, mainFragment.getArguments()
                                    .getString("id_fragment")).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The welcome title is stored in screenTitle in both layout modes; the title view is set
        // only in mode 2.
        if (this.layoutMode == 2) {
            this.setScreenTitle(this.context.getResources().getString(R.string.bienvenido));
        }
        MainActivityTablet.screenTitle = this.context.getResources().getString(R.string.bienvenido);
    }

    public final boolean isUserLogged() {
        return this.userLogged;
    }
    /**
     * Actualiza la view de login por si el usuario ha accedido a la aplicación o no.
     * En función de eso mostrará una cosa u otra en la barra banda inferior
     */
    public final void updateLoginUi() {
        // When registration fields exist the band is shown; when login is enabled, a logged-in
        // user gets the logout text, no register link and the my info row, and anyone else gets
        // the login prompt, the register link and no my info row. With login disabled the band is
        // shown but its texts are left as they were.
        this.userLogged = this.prefs.getBoolean("is_user_logged", false);
        if (!this.registrationFieldsEmpty) {
            this.showLoginButtons();
            if (ConfigUtils.getConfig(this.getApplicationContext()).loginEnabled) {
                if (isUserLogged()) {
                    if (getLayoutMode(this) == 2) {
                        getLandscapeMenu(this).messageView.setText(this.getResources().getString(R.string.MENU_LOGOUT));
                        getLandscapeMenu(this).titleView.setVisibility(View.GONE);
                    } else {
                        getPortraitMenu(this).messageView.setText(this.getResources().getString(R.string.MENU_LOGOUT));
                        getPortraitMenu(this).titleView.setVisibility(View.GONE);
                    }
                    this.setCategoryVisibility(View.VISIBLE);
                } else {
                    if (getLayoutMode(this) == 2) {
                        getLandscapeMenu(this).messageView.setText(this.getResources().getString(R.string.info_inicio_sesion));
                        getLandscapeMenu(this).titleView.setVisibility(View.VISIBLE);
                    } else {
                        getPortraitMenu(this).messageView.setText(this.getResources().getString(R.string.info_inicio_sesion));
                        getPortraitMenu(this).titleView.setVisibility(View.VISIBLE);
                    }
                    this.setCategoryVisibility(View.GONE);
                }
            }
        } else {
            this.hideLoginButtons();
        }
    }
    /**
     * Actualiza el flag que indica si la configuración no tiene campos de registro
     *
     * @return true si no hay campos de registro
     */
    private boolean updateRegistrationFieldsFlag() {
        // Reads the stored configuration JSON; an empty or unreadable string, or a
        // "registrationField" array that is missing, counts as no fields. Only configurations
        // containing "categoriesNew" are examined; for any other valid JSON the flag keeps its
        // previous value. Example: a "registrationField" array with one entry gives false.
        this.configJson = this.prefs.getString("fullNewJsonConfig", "");
        try {
            JSONObject jsonObj = new JSONObject(this.configJson);
            if (jsonObj.has("categoriesNew")) {
                JSONArray jArrayNew = jsonObj.getJSONArray("registrationField");
                if (jArrayNew.length() == 0) {
                    this.registrationFieldsEmpty = true;
                    SharedPreferences.Editor editor = this.prefs.edit();
                    // The preference mirrors the flag inverted: "registration_fields_set" is true
                    // exactly when fields exist.
                    editor.putBoolean("registration_fields_set", false);
                    ApplyPrefsHelper.apply(editor);
                } else {
                    this.registrationFieldsEmpty = false;
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putBoolean("registration_fields_set", true);
                    ApplyPrefsHelper.apply(editor);
                }
            }
        } catch (Exception e) {
            this.registrationFieldsEmpty = true;
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putBoolean("registration_fields_set", false);
            ApplyPrefsHelper.apply(editor);
        }
        return this.registrationFieldsEmpty;
    }

    /**
     * Pide la api key si aún no se tiene, lee si el usuario está registrado y actualiza la view de login.
     */
    private void refreshUserState() {
        String email = this.prefs.getString("emailRegistro", "");
        // Starts a fetch of the api key whenever none is stored, so this runs again on each
        // onResume until a key is saved.
        if (!hasApiKey()) {
            ApiKeyTask2 task = new ApiKeyTask2(this);
            task.execute(new String[]{"http://www.appserver.example/api/login/getapikey"});
        }
        // Loads the registered flag from preferences before the band visibility is decided.
        this.userRegistered = this.prefs.getBoolean("is_user_registered", false);
        if (!this.registrationFieldsEmpty) {
            this.showLoginButtons();
            if (ConfigUtils.getConfig(this.getApplicationContext()).loginEnabled && !this.userRegistered) {
            }
        } else {
            this.hideLoginButtons();
        }
        // Ends with the full login band update, so callers see the band in its final state.
        this.updateLoginUi();
    }

    /**
     * Hides the band with the register and login texts in whichever menu holder layoutMode
     * selects.
     */
    private void hideLoginButtons() {
        if (getLayoutMode(this) == 1) {
            getPortraitMenu(this).contentLayout.setVisibility(View.GONE);
        } else {
            getLandscapeMenu(this).contentLayout.setVisibility(View.GONE);
        }
    }
    private void showLoginButtons() {
        if (getLayoutMode(this) == 1) {
            getPortraitMenu(this).contentLayout.setVisibility(View.VISIBLE);
        } else {
            getLandscapeMenu(this).contentLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Cierra el DrawerLayout en caso de estar abierto
     */
    public final void closeDrawer() {
        // Relies on drawerLayout, which onCreate assigns only when layoutMode is 1.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These unregister the receivers that onResume registers; the pair must stay together,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        this.unregisterReceiver(this.notificationReceiver);
        this.unregisterReceiver(this.syncReceiver);
        this.uiLifecycleHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.uiLifecycleHelper.onDestroy();
    }

    //Resalta seleccionada una categoría del menú lateral
    private void highlightCategory(View categoria) {
        //deselecciona la categoria anterior
        if (MainActivityTablet.selectedCategoryView != null) {
            //Restaura el fondo de la categoría anterior
            if (categoryHighlighted) {
                View selectedCategoria = MainActivityTablet.selectedCategoryView;
                int primaryColor = Color.parseColor(ConfigUtils.getConfig(this).mainColor);
                selectedCategoria.setBackgroundColor(this.getResources().getColor(R.color.f2));
                ((TextView)selectedCategoria.findViewById(R.id.nombreCategoria)).setTextColor(this.getResources().getColor(R.color.almost_black));
                ((TextView)selectedCategoria.findViewById(R.id.categoriaFontIcon)).setTextColor(primaryColor);
            } else {
                View selectedCategoria = MainActivityTablet.selectedCategoryView;
                int primaryColor = Color.parseColor(ConfigUtils.getConfig(this).mainColor);
                selectedCategoria.setBackgroundColor(this.getResources().getColor(R.color.white));
                ((TextView)selectedCategoria.findViewById(R.id.nombreCategoria)).setTextColor(this.getResources().getColor(R.color.almost_black));
                ((TextView)selectedCategoria.findViewById(R.id.categoriaFontIcon)).setTextColor(primaryColor);
            }
        }
        //Pone un highlight a la categoría actual
        MainActivityTablet.selectedCategoryView = categoria;
        int primaryColor = Color.parseColor(ConfigUtils.getConfig(this).mainColor);
        categoria.setBackgroundColor(primaryColor);
        ((TextView)categoria.findViewById(R.id.nombreCategoria)).setTextColor(this.getResources().getColor(R.color.white));
        ((TextView)categoria.findViewById(R.id.categoriaFontIcon)).setTextColor(this.getResources().getColor(R.color.white));
    }
    /**
     * Muestra el diálogo de confirmación de cierre de sesión normal.
     */
    public final void closeSessionDialog() {
        // The accept button runs LogoutConfirmListener and cancel runs CancelDialogListener2; this
        // method itself changes no login state.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.menu_logout);
        dialogBuilder.setMessage(R.string.menu_logout_message);
        dialogBuilder.setPositiveButton(R.string.accept, new LogoutConfirmListener(this));
        dialogBuilder.setNegativeButton(R.string.cancel, new CancelDialogListener2(this));
        dialogBuilder.show();
    }
    /**
     * Vuelve atrás si el fragment de perfil de usuario está visible
     */
    public final void backFromProfile() {
        try {
            // Goes back only when the profile fragment exists under its tag and is visible;
            // otherwise, or on any exception, nothing happens.
            if (this.fragmentManager.findFragmentByTag("perfil_normal_fragment" + "," + NOTIFICATION_TYPE_PROFILE_NORMAL) == null ||
                    !this.fragmentManager.findFragmentByTag("perfil_normal_fragment" + "," + NOTIFICATION_TYPE_PROFILE_NORMAL).isVisible()) {
                return;
            } else {
                this.onBackPressed();
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Método que cambia el color de la barra de cabecera/título dinámicamente
     */
    private void applyHeaderStyle() {
        // Paints the header bar with the configured main colour and sets a bold font on the title.
        this.homeBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(this.getApplicationContext()).mainColor));
        this.titleView.setTypeface(ConfigUtils.getBoldFont(this));
    }
    //Método para insertar los elementos del menú dinámico
    private void refreshMenuItems() {
        // Adds each top-level node of the configuration's category tree as a row; addMenuItem then
        // adds their children recursively.
        List<TreeNode<Category>> rootNodes = ConfigUtils.getConfig(this).categoryTree.root.children;
        if (getLayoutMode(this) == 1) {
            for (TreeNode<Category> subtree : rootNodes) {
                addMenuItemView(subtree, this.portraitMenu.layout);
            }
        } else {
            for (TreeNode<Category> subtree : rootNodes) {
                addMenuItemView(subtree, this.landscapeMenu.layout);
            }
        }
    }

    /**
     * Se registran los receivers de notificaciones y de sincronización.
     * Se referencia a la sesión de Facebook activa si la hubiese.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registramos los receivers para manejar los dos tipos de mensajes
        IntentFilter rIntentFilter = new IntentFilter();
        rIntentFilter.addAction("com.bridario.puublix2.action.remote_add_notification");
        rIntentFilter.addAction("com.bridario.puublix2.action.remote_update_notification");
        rIntentFilter.addAction("com.bridario.puublix2.action.remote_delete_notification");
        this.registerReceiver(this.notificationReceiver, rIntentFilter);
        IntentFilter sIntentFilter = new IntentFilter("com.bridario.puublix2.action.ACTION_SYNC_RESULT");
        this.registerReceiver(this.syncReceiver, sIntentFilter);
        //Check for an open session
        Session session = Session.getActiveSession();
        // An existing Facebook session that is open or closed is passed on to the session handler.
        if ((session != null) && (session.isOpened() || session.isClosed())) {
            handleSessionState(session.getState());
        }
        this.uiLifecycleHelper.onResume();
        // Prints menu and scroll view sizes to standard output; on the first resume after creation
        // these are 0 because no layout pass has run yet.
        if (getLayoutMode(this) == 2) {
            System.out.println(this.landscapeMenu.layout.getHeight());
            System.out.println(this.landscapeMenu.layout.getMeasuredHeight());
            System.out.println(this.landscapeMenu.scrollView.getHeight());
            System.out.println(this.landscapeMenu.scrollView.getMeasuredHeight());
        }
        // refreshUserState already finishes with updateLoginUi, so the band is updated twice on
        // each resume.
        this.refreshUserState();
        this.updateLoginUi();
    }

    /**
     * Comprueba el estado de la sesión de Facebook; no realiza ninguna operación con él.
     * @param state estado de la sesión
     */
    private static void handleSessionState(SessionState state) {
        if (!state.isOpened()) {
            state.isClosed();
        }
    }
    /**
     * Metodo que constuye un elemento de la lista
     */
    private void addMenuItem(TreeNode<Category> subtree, final ViewGroup parent, BaseTreeNodeView nodeView, View.OnClickListener listener) {
        // Fills a row's view from its category: title, styling, click listener and visibility.
        // Child nodes are added only in menu style 1, inside the styled branch.
        final int depth = ConfigUtils.getCategoryDepth(subtree);
        final int white = this.getResources().getColor(R.color.white);
        final int primaryColor = Color.parseColor(ConfigUtils.getConfig(this).mainColor);
        final int almost_white = Color.parseColor(ConfigUtils.getConfig(this).secondaryColor);
        final int secondaryColor = Color.parseColor(ConfigUtils.getConfig(this).textColor);
        nodeView.nameText.setText(subtree.data.title);
        if (ConfigUtils.getConfig(this).menuStyle == 1) {
            StateListDrawable listItemDrawable = new StateListDrawable();
            // Focused and pressed rows take the main colour; the empty state set matches every
            // state, so it must be added last or it would hide the other entries.
            listItemDrawable.addState(
                    new int[]{android.R.attr.state_focused},
                    new ColorDrawable(primaryColor));
            listItemDrawable.addState(
                    new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(primaryColor));
            // Top-level rows (depth 0 or less) get a white default background, deeper rows get f2;
            // highlightCategory restores the same colours.
            if (depth <= 0) {
                listItemDrawable.addState(
                        new int[]{},
                        new ColorDrawable(white));
            } else {
                listItemDrawable.addState(
                        new int[]{},
                        new ColorDrawable(this.getResources().getColor(R.color.f2)));
            }
            nodeView.dataLayout.setBackgroundDrawable(listItemDrawable);
            nodeView.nameText.setTypeface(ConfigUtils.getLightFont(MainActivityTablet.this.context));
            nodeView.nameText.setTextColor(this.getResources().getColor(R.color.almost_black));
            nodeView.nameText.setTextSize(14);
            // The category id stored as a text tag is the key that restoreSelection,
            // highlightCurrentCategory and highlightContactCategory compare against.
            nodeView.nameText.setTag(String.valueOf(subtree.data.id));
            nodeView.separatorView.setBackgroundColor(secondaryColor);
            nodeView.iconText.setText(subtree.data.icon);
            nodeView.iconText.setTypeface(ConfigUtils.getCategoriesFont(this));
            // In a ColorStateList the first matching state wins, so focused and pressed give white
            // text and the final empty set gives the default colour.
            int[][] cstates1 = new int[][]{
                    new int[]{android.R.attr.state_focused},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            };
            int[] lcolorArray = new int[]{
                    Color.WHITE, Color.WHITE, this.getResources().getColor(R.color.almost_black)
            };
            ColorStateList catstyle = new ColorStateList(cstates1, lcolorArray);
            nodeView.nameText.setTextColor(catstyle);
            int[][] cstates2 = new int[][]{
                    new int[]{android.R.attr.state_focused},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            };
            int[] tcolorArray = new int[]{
                    Color.WHITE, Color.WHITE, primaryColor
            };
            ColorStateList catIconstyle = new ColorStateList(cstates2, tcolorArray);
            nodeView.iconText.setTextColor(catIconstyle);
            //Ancho nulo y 40dp de alto
            LinearLayout.LayoutParams textlayoutParams = new LinearLayout.LayoutParams(
                    (int)ConfigUtils.dpToPx(this, 20) * 0,
                    (int)ConfigUtils.dpToPx(this, 40));
            nodeView.indentView.setLayoutParams(textlayoutParams);
            // Each child goes through addMenuItemView into this row's children container, which
            // expandCurrentCategory makes visible when a child is selected.
            for (final TreeNode<Category> child : subtree.children) {
                addMenuItemView(child, nodeView.childrenLayout);
            }
        }
        // The click listener is set for every style, even when the styled branch above is skipped.
        nodeView.dataLayout.setOnClickListener(listener);
        // A disabled audio row is kept out of the parent and also marked GONE; any other disabled
        // row is simply not added.
        if (subtree.data.type.equals("audio")) {
            if (subtree.data.enabled) {
                parent.addView(nodeView.rootView);
            } else {
                nodeView.rootView.setVisibility(View.GONE);
            }
        } else {
            if (subtree.data.enabled) {
                parent.addView(nodeView.rootView);
            }
        }
        // Loyalty rows are hidden when loyalty is off in the configuration, whether or not they
        // were added above.
        if (subtree.data.type.equals("loyalty") && !ConfigUtils.getConfig(this).loyaltyEnabled) {
            nodeView.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the my info row, but only in menu style 1; other styles leave it unchanged.
     */
    private void setCategoryVisibility(int visibility) {
        if (ConfigUtils.getConfig(this).menuStyle == 1) {
            if (getLayoutMode(this) == 1) {
                getPortraitMenu(this).fifthButton.nodeLayout.setVisibility(visibility);
            } else {
                getLandscapeMenu(this).fifthButton.nodeLayout.setVisibility(visibility);
            }
        }
    }

    /**
     * Picks the view type and click listener for a category node, then lets addMenuItem fill and
     * attach it.
     */
    private void addMenuItemView(TreeNode<Category> subtree, ViewGroup parent) {
        final BaseTreeNodeView nodeView;
        if ("audio".equals(subtree.data.type)) {
            nodeView = new AudioCategoryNodeView(subtree, getLayoutInflater(), null);
            LinearLayout llMain = (LinearLayout)nodeView.rootView.findViewById(R.id.nodoViewGroup);
            LinearLayout llInfo = (LinearLayout)llMain.findViewById(R.id.layInfoCategory);
            LinearLayout fragmentContainer = (LinearLayout)llInfo.findViewById(R.id.fragment_player_container);
            // The player container takes the category id as its view id, so the id must be numeric
            // text or Integer.valueOf throws NumberFormatException.
            fragmentContainer.setId(Integer.valueOf(subtree.data.id));
            // The player fragment is added only when none exists under the category title, so
            // fragments that the fragment manager restored on recreation are not added twice.
            if (this.fragmentManager.findFragmentByTag(subtree.data.title) == null) {
                PlayerTabletFragment fragment = new PlayerTabletFragment();
                Bundle args = new Bundle();
                args.putString("category", subtree.data.title);
                fragment.setArguments(args);
                this.fragmentManager.beginTransaction().add(fragmentContainer.getId(), fragment, subtree.data.title).commitAllowingStateLoss();
            }
        } else {
            nodeView = new BaseTreeNodeView(0, getLayoutInflater(), null);
        }
        View.OnClickListener cicl;
        // Tablets get TabletCategoryClickListener and other devices get CategoryClickListener3,
        // both given the node and its view.
        if (ConfigUtils.isTablet(this.context)) {
            cicl = new TabletCategoryClickListener(this, subtree, nodeView);
        } else {
            cicl = new CategoryClickListener3(this, subtree, nodeView);
        }
        this.addMenuItem(subtree, parent, nodeView, cicl);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook helper sees every result first, before the request codes below are handled.
        this.uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXIT) {
            try {
                // Tries the loyalty detail handler first; if it throws, the generic detail handler
                // gets the same result.
                DetailFidelizacionNotificationTabletFragment.handleFacebookCallback(requestCode, resultCode, data);
            } catch(Exception exception) {
                DetailNotificationActivityTabletFragment.handleFacebookResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_LOGIN) {
            // A "normal" result opens the register form, and "facebook" starts a fresh Facebook
            // session with email permission; other results and cancellations do nothing.
            if (resultCode == RESULT_OK)  {
                String result = data.getStringExtra("result");
                switch(result) {
                    case "normal": {
                        RegisterNormalTabletFragment registerFragment = new RegisterNormalTabletFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("com.bridario.puublix2.extra.force_sync", true);
                        args.putString("id_fragment", "registro_normal_fragment" + "," + NOTIFICATION_TYPE_REGISTER_NORMAL);
                        registerFragment.setArguments(args);
                        NavigationState.currentFragmentTag = "registro_normal_fragment" + "," + NOTIFICATION_TYPE_REGISTER_NORMAL;
                        this.showFragment(registerFragment);
                        if (this.layoutMode == 2) {
                            this.titleView.setText(getString(R.string.register_login_normal));
                        }
                        MainActivityTablet.screenTitle = getString(R.string.register_login_normal);
                        break;
                    }
                    case "facebook":
                        this.openFacebookSession();
                        break;
                }
            }
        } else if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK)  {
                String result = data.getStringExtra("result");
                switch(result) {
                    case "normal": {
                        LoginTabletFragment loginFragment = new LoginTabletFragment();
                        Bundle args = new Bundle();
                        args.putString("id_fragment", "login_normal_fragment" + "," + NOTIFICATION_TYPE_LOGIN_NORMAL);
                        loginFragment.setArguments(args);
                        NavigationState.currentFragmentTag = "login_normal_fragment" + "," + NOTIFICATION_TYPE_LOGIN_NORMAL;
                        this.showFragment(loginFragment);
                        if (this.layoutMode == 2) {
                            this.titleView.setText(getString(R.string.REGISTER_LOGIN_NORMAL));
                        }
                        MainActivityTablet.screenTitle = getString(R.string.REGISTER_LOGIN_NORMAL);
                        break;
                    }
                    case "facebook":
                        // Marks a pending Facebook login before the session opens, so code reading
                        // isLoginPending knows a login is in progress.
                        this.loginPending = true;
                        this.openFacebookSession();
                        break;
                }
            }
            // Runs for every result of this request code, including cancellations.
            this.updateLoginUi();
        } else if (requestCode == REQUEST_REGISTER_CLOSE) {
            // Stores the register fields set earlier through the static setters, marks the user as
            // registered, logged in and logged in through Facebook, then shows the completion
            // dialog.
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("password", this.password);
            editor.putString("id_device", this.deviceId);
            editor.putBoolean("is_user_registered", true);
            editor.putBoolean("is_user_logged", true);
            editor.putBoolean("user_logged_fb", true);
            editor.putString("usuarioRegistro", this.registerFirstName);
            editor.putString("apellidoRegistro", this.registerLastName);
            editor.putString("emailRegistro", this.registerEmail);
            editor.putString("xid", SdkPrefs.getXid(this.context));
            editor.putString("idRegistro", this.userId);
            editor.putString("udid", AppUtils.getDeviceId(this.context));
            ApplyPrefsHelper.apply(editor);
            this.showRegisteredDialog();
        } else if (requestCode == FACEBOOK_REQUEST) {
            // Asks Facebook for the current user through the active session, with
            // FacebookUserCallback5 handling the reply; the band update below runs before that
            // reply arrives.
            Session.getActiveSession();
            Session activeSession = Session.getActiveSession();
            final Request request = Request.newMeRequest(activeSession, new FacebookUserCallback5(this));
            Request.executeBatchAsync(request);
            this.updateLoginUi();
        }
    }
    /**
     * Cierra la sesión de Facebook abierta y abre una nueva pidiendo permiso de email
     */
    private void openFacebookSession() {
        // An open session is closed and its token cleared before a new session is built on the
        // application context, made active and opened for reading with email permission.
        Session activeSession = Session.getActiveSession();
        if (activeSession.isOpened()) {
            activeSession.closeAndClearTokenInformation();
        }
        activeSession = new Session.Builder(this.getApplicationContext()).build();
        Session.setActiveSession(activeSession);
        activeSession.openForRead(new Session.OpenRequest(this)
                .setPermissions(Arrays.asList(new String[]{"email"})).setCallback(null));
    }

    @Override
    public void onBackPressed() {
        try {
            // Pops the back stack first. If it becomes empty, the app finishes when the current
            // tag is the home tag and otherwise shows home; in every other case the menu highlight
            // follows the current tag. Any exception is swallowed.
            super.onBackPressed();
            if (this.fragmentManager.getBackStackEntryCount() == 0) {
                if (("main_fragment" + "," + NOTIFICATION_TYPE_MAIN).equals(NavigationState.currentFragmentTag))
                    this.finish();
                else {
                    this.showMainFragment();
                    if (this.layoutMode == 2) {
                        this.highlightCurrentCategory((ViewGroup)this.landscapeMenu.layout);
                    } else {
                        this.highlightCurrentCategory((ViewGroup)this.portraitMenu.layout);
                    }
                }
            } else {
                if (this.layoutMode == 2) {
                    this.highlightCurrentCategory((ViewGroup)this.landscapeMenu.layout);
                } else {
                    this.highlightCurrentCategory((ViewGroup)this.portraitMenu.layout);
                }
            }
        } catch (Exception e) {
        }
    }
    public void puntuar(View v){
    }

    /**
     * Muestra al usuario un mensaje indicando que el registro se ha completado.
     */
    public final void showRegisteredDialog() {
        // The dialog cannot be cancelled, so only the OK button, wired to RestartAppClickListener,
        // dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.registered_dialog);
        dialog.setCancelable(false);
        dialog.setOwnerActivity(this);
        dialog.show();
        // Tamaño del diálogo
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // The OK button's background is a state list built from two rounded drawables, one in the
        // main colour and one in the secondary colour, both bordered with the text colour.
        StateListDrawable pressedDrawable = ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawableDefault(
                        this.getApplicationContext(),
                        ConfigUtils.getConfig(this.getApplicationContext()).mainColor,
                        ConfigUtils.getConfig(this.getApplicationContext()).textColor),
                ConfigUtils.createRoundedBorderDrawableDefault(
                        this.getApplicationContext(),
                        ConfigUtils.getConfig(this.getApplicationContext()).secondaryColor,
                        ConfigUtils.getConfig(this.getApplicationContext()).textColor));
        Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
        btnOK.setBackgroundDrawable(pressedDrawable);
        btnOK.setTextColor(Color.parseColor(ConfigUtils.getConfig(MainActivityTablet.this.context).textColor));
        btnOK.setOnClickListener(new RestartAppClickListener(MainActivityTablet.this, dialog));
    }
    /**
     * Indica si la configuración tiene como mucho cuatro campos de registro
     */
    private boolean hasFewRegistrationFields() {
        // Returns false only when the configuration contains "categoriesNew" and more than four
        // registration fields; for example five fields give false and four give true. Empty,
        // unreadable or incomplete configuration gives true.
        boolean fewRegistrationFields = true;
        String configJson = this.prefs.getString("fullNewJsonConfig", "");
        try {
            JSONObject jsonObj = new JSONObject(configJson);
            if (jsonObj.has("categoriesNew")) {
                JSONArray jArray = jsonObj.getJSONArray("registrationField");
                if (jArray.length() > 4) {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return fewRegistrationFields;
    }

    //Muestra el diálogo de selección del idioma
    private void showLanguageDialog() {
        // Not cancellable; each row carries its language code as tag and passes the language and
        // dialog to AcceptTermsClickListener, which handles the choice.
        List<Language> languageList = loadLanguages();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.languages_dialog_tablet);
        dialog.setCancelable(false);
        dialog.setOwnerActivity(this);
        dialog.show();
        // Tamaño del diálogo
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.layoutLanguages);
        for (Language language : languageList) {
            LinearLayout llRow = (LinearLayout) getLayoutInflater().inflate(R.layout.row_language, null);
            llRow.setTag(language.lang);
            llRow.setOnClickListener(new AcceptTermsClickListener(MainActivityTablet.this,language,dialog));
            ImageView imgFlag = (ImageView) llRow.findViewById(R.id.imageLanguage);
            TextView tvLanguage = (TextView) llRow.findViewById(R.id.textLanguage);
            //Carga la imagen de la bandera
            String sUrlReq = "http://www.appserver.example/" + language.flag;
            ImageLoader imageLoader = ImageLoader.getInstance(); if (!imageLoader.isInited()) imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            imageLoader.displayImage(sUrlReq, imgFlag);
            tvLanguage.setText(language.name);
            ll.addView(llRow);

            // Adds a white spacer 20 pixels high after each row; ViewGroup.LayoutParams takes
            // pixels, not dp.
            View fakeView = new View(getApplicationContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 20);
            fakeView.setLayoutParams(params);
            fakeView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ll.addView(fakeView);
        }
    }

    private List<Language> loadLanguages(){
        List<Language> languageList = new ArrayList<Language>();
        // Expects a JSON array of objects that all have id, lang, name and flag strings.
        String listJson = this.prefs.getString("language_list","");
        if (listJson != ""){
            try {
                JSONArray jsonArray = new JSONArray(listJson);
                for (int i = 0; i<jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    String id = jsonObject.getString("id");
                    String lang = jsonObject.getString("lang");
                    String name = jsonObject.getString("name");
                    String flag = jsonObject.getString("flag");
                    languageList.add(new Language(id,lang,name,flag));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return languageList;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any configuration change rebuilds the activity, through recreate on API 11 and later, or
        // a restart with the same intent otherwise; onSaveInstanceState and the restore path in
        // onCreate carry the screen across.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            recreate();
        } else {
            finish();
            startActivity(getIntent());
        }
    }
    /**
     * Stores the code in "app_lang" and switches the resources locale; only strings loaded
     * afterwards use it, so views already built keep their text until the activity is rebuilt.
     */
    public final void setLanguage(String lang){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("app_lang",lang);
        ApplyPrefsHelper.apply(editor);
        this.locale = new Locale(lang);

        Resources res = getResources();
        res.getDisplayMetrics();

        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    //Descarga una imagen por HTTP
    private static Bitmap downloadBitmap(String url) {
        // Blocking download: on API 11 and later a call from the main thread throws
        // NetworkOnMainThreadException, which is not caught here. Any IOException gives null, and
        // decodeStream also returns null for data it cannot decode.
        Bitmap image;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) imageUrl.openConnection();
            urlConn.setDoInput(true);
            urlConn.connect();
            image = BitmapFactory.decodeStream(urlConn.getInputStream());
            urlConn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            image = null;
        }
        return image;
    }
}
