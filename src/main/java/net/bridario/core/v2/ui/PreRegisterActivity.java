/*
 * Entry screen offering normal registration, Facebook registration, normal login, Facebook login
 * and cancel. onCreate colours the buttons from config, reads the API key, user id and a base64
 * logo from default SharedPreferences, sets up the Facebook UiLifecycleHelper and, when online,
 * starts an ApiKeyRefreshTask with this activity. Both Facebook buttons open a fresh read session
 * asking for email; onActivityResult then either saves the user fields (request code 1) or runs a
 * "me" request handled by FacebookUserCallback7. The static accessors expose fields, status codes,
 * prefs and goBack to other classes. The "Vengo" extra decides whether leaving relaunches
 * MainActivity.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.util.Arrays;

import net.bridario.core.v1.commons.ui.RegisterSinglePush;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiKeyRefreshTask;
import unnamed.ApplyPrefsHelper;
import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.FacebookSessionCallback7;
import unnamed.FacebookUserCallback7;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.SdkPrefs;

public class PreRegisterActivity extends Activity implements View.OnClickListener {
    //region Attributes
    private Button btnRegisterNormal, btnRegisterFacebook, btnLoginNormal, btnLoginFacebook, btnCancel;
    private ViewGroup rootNode;
    private String apiKey;
    private String userId;
    private String deviceId;
    private String userName;
    private String userSurname;
    private String userEmail;
    private String userPassword;
    /**
     * The activity itself serves as context for prefs, config and fonts.
     */
    private Context appContext = this;
    private TextView textInfo;
    private TextView textAppName;
    private UiLifecycleHelper uiHelper;
    /**
     * Receives Facebook session state changes through the UiLifecycleHelper created in onCreate.
     */
    private Session.StatusCallback sessionCallback = new FacebookSessionCallback7(this);
    public GraphUser graphUser;
    private SharedPreferences prefs;
    private String loginUrl = "http://www.appbackend.example/login/logindevice/format/json";
    /**
     * Set only by the Facebook login button, and it is the only difference between the two
     * Facebook handlers, so whatever reads the session result can tell login from registration
     * only through it; it is read and cleared through the static accessors.
     */
    private boolean facebookLoginPending = false;
    public ProgressDialog progressDialog;
    /**
     * Stays "" when the intent has no extras, because the exception in onCreate is swallowed; the
     * value "Tienda" makes goBack finish without relaunching MainActivity.
     */
    private String origin = "";
    private ImageView logoImage;

    /**
     * HTTP status values exposed through getters; each "Alt" field holds the same number as its
     * counterpart.
     */
    private int codeOk = 200;
    private int codeUnauthorized = 401;
    private int codeBadRequest = 400;
    private int codeOkAlt = 200;
    private int codeCreated = 201;
    private int codeServerError = 500;
    private int codeBadRequestAlt = 400;
    private int codeUnauthorizedAlt = 401;
    //endregion

    //region Properties
    public static String setApiKey(PreRegisterActivity activity, String apiKey) {
        activity.apiKey = apiKey;
        return apiKey;
    }

    public static void notifySessionStateChanged(SessionState state) {
        onSessionStateChanged(state);
    }

    public static boolean isFacebookLoginPending(PreRegisterActivity activity) {
        return activity.facebookLoginPending;
    }

    public static String setDeviceId(PreRegisterActivity activity, String deviceId) {
        activity.deviceId = deviceId;
        return deviceId;
    }

    public static boolean resetFacebookLoginPending(PreRegisterActivity activity) {
        activity.facebookLoginPending = false;
        return false;
    }

    public static String getLoginUrl(PreRegisterActivity activity) {
        return activity.loginUrl;
    }

    public static String setUserName(PreRegisterActivity activity, String userName) {
        activity.userName = userName;
        return userName;
    }

    public static Context getAppContext(PreRegisterActivity activity) {
        return activity.appContext;
    }

    public static String setUserSurname(PreRegisterActivity activity, String userSurname) {
        activity.userSurname = userSurname;
        return userSurname;
    }

    public static String setUserEmail(PreRegisterActivity activity, String userEmail) {
        activity.userEmail = userEmail;
        return userEmail;
    }

    public static boolean checkCategories(PreRegisterActivity activity) {
        return activity.hasCategories();
    }

    public static SharedPreferences getPrefs(PreRegisterActivity activity) {
        return activity.prefs;
    }

    public static String setUserPassword(PreRegisterActivity activity, String userPassword) {
        activity.userPassword = userPassword;
        return userPassword;
    }

    public static String getApiKey(PreRegisterActivity activity) {
        return activity.apiKey;
    }

    public static String getUserId(PreRegisterActivity activity) {
        return activity.userId;
    }

    public static int getCodeOk(PreRegisterActivity activity) {
        return activity.codeOk;
    }

    public static int getCodeBadRequest(PreRegisterActivity activity) {
        return activity.codeBadRequest;
    }

    public static int getCodeUnauthorized(PreRegisterActivity activity) {
        return activity.codeUnauthorized;
    }

    public static String getDeviceId(PreRegisterActivity activity) {
        return activity.deviceId;
    }

    public static void finishAndReturn(PreRegisterActivity activity) {
        activity.goBack();
    }

    public static int getCodeOkAlt(PreRegisterActivity activity) {
        return activity.codeOkAlt;
    }

    public static int getCodeBadRequestAlt(PreRegisterActivity activity) {
        return activity.codeBadRequestAlt;
    }

    public static int getCodeUnauthorizedAlt(PreRegisterActivity activity) {
        return activity.codeUnauthorizedAlt;
    }

    public static int getCodeServerError(PreRegisterActivity activity) {
        return activity.codeServerError;
    }
    //endregion

    //region Methods
    //region Overrides
    @Override
    public void onResume() {
        super.onResume();
        // Trigger the session state handling if the session is already open or closed.
        Session session = Session.getActiveSession();
        // A session restored already open or closed gets its state handled here, since no change
        // event may arrive for it.
        if (session != null && (session.isOpened() || session.isClosed())) {
            onSessionStateChanged(session.getState());
        }

        // uiHelper is created in onCreate, so it exists here, and it must receive every lifecycle
        // call for the session to track the activity.
        uiHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets uiHelper save session state, which it gets back through
        // uiHelper.onCreate(savedInstanceState).
        uiHelper.onSaveInstanceState(outState);
    }

    private static void onSessionStateChanged(SessionState state) {
        if (state.isOpened()) {
            // Log in just happened.
        } else if (state.isClosed()) {
            // Log out just happened.
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_register);

        // On Lollipop and later the status bar gets the primary colour darkened by scaling its HSV
        // value to 80%, so hue and saturation stay the same; a value of 1.0 becomes 0.8 and 0.5
        // becomes 0.4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
            hsv[2] *= 0.8f; // value component
            int color = Color.HSVToColor(hsv);

            getWindow().setStatusBarColor(color);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        // Each button gets a normal and a pressed rounded drawable, each made from one colour
        // passed twice, combined into a StateListDrawable below; cancel uses the same colour in
        // both states, so it shows no press change.
        GradientDrawable drawableRegisterNormal = ConfigUtils.createRoundedBorderDrawable(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).primaryColor, ConfigUtils.getConfig(getApplicationContext()).primaryColor, 2);
        GradientDrawable drawableRegisterNormalPressed = ConfigUtils.createRoundedBorderDrawable(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).secondaryColor, ConfigUtils.getConfig(getApplicationContext()).secondaryColor, 2);

        GradientDrawable drawableRegisterFacebook = ConfigUtils.createRoundedBorderDrawable(getApplicationContext(), appContext.getResources().getString(R.color.facebook), appContext.getResources().getString(R.color.facebook), 2);
        GradientDrawable drawableRegisterFacebookPressed = ConfigUtils.createRoundedBorderDrawable(getApplicationContext(), appContext.getResources().getString(R.color.facebook_pressed), appContext.getResources().getString(R.color.facebook_pressed), 2);

        GradientDrawable drawableLoginNormal = ConfigUtils.createRoundedBorderDrawable(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).primaryColor, ConfigUtils.getConfig(getApplicationContext()).primaryColor, 2);
        GradientDrawable drawableLoginNormalPressed = ConfigUtils.createRoundedBorderDrawable(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).secondaryColor, ConfigUtils.getConfig(getApplicationContext()).secondaryColor, 2);

        GradientDrawable drawableLoginFacebook = ConfigUtils.createRoundedBorderDrawable(getApplicationContext(), appContext.getResources().getString(R.color.facebook), appContext.getResources().getString(R.color.facebook), 2);
        GradientDrawable drawableLoginFacebookPressed = ConfigUtils.createRoundedBorderDrawable(getApplicationContext(), appContext.getResources().getString(R.color.facebook_pressed), appContext.getResources().getString(R.color.facebook_pressed), 2);

        GradientDrawable drawableCancel = ConfigUtils.createRoundedBorderDrawable(appContext, "#DEDEDE", "#DEDEDE", 2);
        GradientDrawable drawableCancelPressed = ConfigUtils.createRoundedBorderDrawable(appContext, "#DEDEDE", "#DEDEDE", 2);

        StateListDrawable drawableCancelFinalStates = ConfigUtils.createPressedFocusDrawable(drawableCancel, drawableCancelPressed);
        StateListDrawable drawableBtnRegisterNormalFinalStates = ConfigUtils.createPressedFocusDrawable(drawableRegisterNormal, drawableRegisterNormalPressed);
        StateListDrawable drawableRegisteFacebookrFinalStates = ConfigUtils.createPressedFocusDrawable(drawableRegisterFacebook, drawableRegisterFacebookPressed);
        StateListDrawable drawableLoginNormalFinalStates = ConfigUtils.createPressedFocusDrawable(drawableLoginNormal, drawableLoginNormalPressed);
        StateListDrawable drawableLoginFacebookFinalStates = ConfigUtils.createPressedFocusDrawable(drawableLoginFacebook, drawableLoginFacebookPressed);

        btnRegisterNormal = (Button) findViewById(R.id.btnRegistroNormal);
        btnRegisterNormal.setOnClickListener(this);
        btnRegisterNormal.setBackgroundDrawable(drawableBtnRegisterNormalFinalStates);
        btnRegisterNormal.setTextColor(Color.parseColor("#FFFFFF"));

        btnRegisterFacebook = (Button) findViewById(R.id.btnRegistroFacebook);
        btnRegisterFacebook.setOnClickListener(this);
        btnRegisterFacebook.setBackgroundDrawable(drawableRegisteFacebookrFinalStates);
        btnRegisterFacebook.setTextColor(Color.parseColor("#FFFFFF"));

        btnLoginNormal = (Button) findViewById(R.id.btnLoginNormal);
        btnLoginNormal.setOnClickListener(this);
        btnLoginNormal.setBackgroundDrawable(drawableLoginNormalFinalStates);
        btnLoginNormal.setTextColor(Color.parseColor("#FFFFFF"));

        btnLoginFacebook = (Button) findViewById(R.id.btnLoginFacebook);
        btnLoginFacebook.setOnClickListener(this);
        btnLoginFacebook.setBackgroundDrawable(drawableLoginFacebookFinalStates);
        btnLoginFacebook.setTextColor(Color.parseColor("#FFFFFF"));

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setBackgroundDrawable(drawableCancelFinalStates);
        btnCancel.setTextColor(Color.parseColor("#1A1A1A"));

        textInfo = (TextView) findViewById(R.id.textInfo);
        textAppName = (TextView) findViewById(R.id.textNameApp);
        textAppName.setText(ConfigUtils.getConfig(appContext).appName);

        rootNode = (ViewGroup) findViewById(R.id.home_rootNode);

        // Both default to "" when not stored; apiKey can be replaced later through setApiKey.
        apiKey = prefs.getString("X-API-KEY", "");
        userId = prefs.getString("id", "");

        logoImage = (ImageView) findViewById(R.id.imgLogo);

        // The logo is stored as a base64 string under "ic_launcher"; if the bytes cannot be
        // decoded, decodeByteArray returns null and the image view is left empty.
        byte[] byteIMG = Base64.decode(prefs.getString("ic_launcher", ""), Base64.DEFAULT);
        Bitmap bmLogo = BitmapFactory.decodeByteArray(byteIMG, 0, byteIMG.length);

        logoImage.setImageBitmap(bmLogo);

        // Must run before onResume, which calls uiHelper.onResume.
        uiHelper = new UiLifecycleHelper(this, sessionCallback);
        uiHelper.onCreate(savedInstanceState);

        // Obtenemos valor por parametro de vengo
        try {
            // The exception is swallowed so an intent without extras still opens the screen.
            origin = getIntent().getExtras().getString("Vengo");
        } catch (Exception ex) {
        }

        // The API key is refreshed only when online; offline, the stored key read above stays in
        // use, and any error starting the task is ignored.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            try {
                String httpUrlApiKey = "http://www.appbackend.example/api/login/getapikey";

                ApiKeyRefreshTask loginAPIKEY = new ApiKeyRefreshTask(PreRegisterActivity.this);
                loginAPIKEY.enableProgress();
                loginAPIKEY.execute(httpUrlApiKey);
            } catch (Exception ex) {
            }
        }

        // Style types not listed here, such as 5, 6, 8 or 10, get no font applied.
        switch (ConfigUtils.getConfig(appContext).styleType){
            case 1:
                FontApplier.applyFont(appContext, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(appContext, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(appContext, rootNode, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(appContext, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(appContext, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(appContext, rootNode, FontType.ROBOTO_REGULAR);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnRegisterNormal) {
            Intent newRegister = new Intent(PreRegisterActivity.this, RegisterSinglePush.class);
            // Origin is passed on only when it is "Tienda", so the register screen receives
            // "Vengo" only in that case.
            newRegister.putExtra("com.bridario.puublix2.extra.force_sync", true);
            if ("Tienda".equals(origin)) newRegister.putExtra("Vengo", origin); // vuelve a la tienda
            startActivity(newRegister);
        } else if (view == btnRegisterFacebook) {
            Session session = Session.getActiveSession();
            // Any open session is closed and its token cleared, so a new session always starts a
            // fresh sign-in. The result comes back through onActivityResult, reaches uiHelper, and
            // then goes to the default branch there.
            if (session.isOpened()) {
                // Close the session and clear the token information
                session.closeAndClearTokenInformation();
            }

            session = new Session.Builder(getApplicationContext()).build();
            Session.setActiveSession(session);

            session.openForRead(new Session.OpenRequest(PreRegisterActivity.this)
                    .setPermissions(Arrays.asList("email")).setCallback(null));
        } else if (view == btnLoginNormal) {
            Intent newLogin = new Intent(PreRegisterActivity.this, LoginActivity.class);
            // The login screen receives the origin under "Vengo2", not "Vengo".
            if ("Tienda".equals(origin)) newLogin.putExtra("Vengo2", origin); // vuelve a la tienda
            startActivity(newLogin);
        } else if (view == btnLoginFacebook) {

            // This flag is set before the same session steps as registration run, so the shared
            // result path can tell which button started it.
            facebookLoginPending = true;

            Session session = Session.getActiveSession();
            if (session.isOpened()) {
                // Close the session and clear the token information
                session.closeAndClearTokenInformation();
            }

            session = new Session.Builder(getApplicationContext()).build();
            Session.setActiveSession(session);

            session.openForRead(new Session.OpenRequest(PreRegisterActivity.this)
                    .setPermissions(Arrays.asList("email")).setCallback(null));
        } else if (view == btnCancel) {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Finishes first, with a custom transition; unless origin is "Tienda", MainActivity then
        // starts in a cleared new task with force_sync, so cancel or back from a launch flow opens
        // the app fresh instead of returning to an old screen.
        AppUtils.vibrate2(appContext);

        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);

        if (!origin.equals("Tienda")) {
            // Procedemos a abrir la aplicacion
            Intent x = new Intent(PreRegisterActivity.this, MainActivity.class);
            x.putExtra("com.bridario.puublix2.extra.force_sync", true);
            x.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(x);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // uiHelper must see the result first so the Facebook session can finish opening before the
        // branches below run.
        uiHelper.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 1 stores user fields that were set earlier through the static setters,
            // marks the user as registered and logged in through Facebook, and restarts
            // MainActivity in a cleared task so the list is rebuilt.
            case 1:
                // Guardamos la informacion del usuario
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("password", userPassword);
                editor.putString("id_device", deviceId);
                editor.putBoolean("is_user_registered", true);
                editor.putBoolean("is_user_logged", true);
                editor.putBoolean("user_logged_fb", true);
                editor.putString("usuarioRegistro", userName);
                editor.putString("apellidoRegistro", userSurname);
                editor.putString("emailRegistro", userEmail);
                editor.putString("xid", SdkPrefs.getXid(appContext));
                editor.putString("idRegistro", userId);
                editor.putString("udid", AppUtils.getDeviceId(appContext));

                ApplyPrefsHelper.apply(editor);

                // Procedemos a reiniciar la tienda, para que se actualice la lista
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("com.bridario.puublix2.extra.force_sync", true);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

                break;
            // Every other request code, including the Facebook sign-in result, sends a "me"
            // request for the active session, and its answer goes to FacebookUserCallback7 with
            // this activity.
            default:
                // Activando registro de usuario por facebook
                Session session = Session.getActiveSession();

                Request.executeBatchAsync(Request.newMeRequest(session, new FacebookUserCallback7(this)));

                break;
        }
    }

    /**
     * Returns true unless the saved "fullNewJsonConfig" has "categoriesNew" and its
     * "registrationField" array has more than 4 entries. For example, 5 fields give false and 4
     * give true. Missing or invalid JSON, or a missing "registrationField", throws and the
     * exception is swallowed, leaving true.
     */
    private boolean hasCategories() {
        boolean hasCategories = true;

        // Verificamos si existen datos guardados de la configuracion
        // anterior
        String fullNewJsonConfig = prefs.getString("fullNewJsonConfig", "");

        try {
            JSONObject fullJsonInfo = new JSONObject(fullNewJsonConfig);

            if (fullJsonInfo.has("categoriesNew")) {
                JSONArray newRegistrationField = fullJsonInfo.getJSONArray("registrationField");

                if (newRegistrationField.length() > 4) {
                    hasCategories = false;
                }
            }
        } catch (Exception ex) {
        }

        return hasCategories;
    }
    //endregion
    //endregion
}
