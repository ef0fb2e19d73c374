/*
 * Signs a user in with a username and password. onCreate styles the screen from ConfigUtils, loads
 * the logo and stored values from default shared preferences, reads the caller's "Vengo" extras
 * and, when a network is available, starts SaveApiKeyTask. The login button validates both fields
 * and starts LoginTask8, while cancel and back leave for PreRegisterActivity. The helper tasks
 * receive this activity and reach its private fields only through the static accessors.
 * finishLogin is the exit that sends the user either to the shop screen or to MainActivity.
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
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ForgotPasswordClickListener;
import unnamed.SaveApiKeyTask;
import unnamed.LoginTask8;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;

public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    private Button cancelButton;
    private TextView forgotPasswordText;
    private TextView appNameText;
    public ProgressDialog progressDialog;
    private Context context = this;
    /**
     * These HTTP status codes (200, 401, 400) are exposed through getSuccessStatus,
     * getRejectedStatus and getFailedStatus, so helper classes can compare server responses
     * against them.
     */
    private int statusOk = 200;
    private int statusUnauthorized = 401;
    private int statusBadRequest = 400;
    private int statusCreated = 201;
    /**
     * This endpoint is passed to LoginTask8 on every login attempt.
     */
    private String loginUrl = "https://www.api-server.example/login/logindevice/format/json";
    private ImageView logoImage;
    /**
     * Starts at 0 and changes only through setLoginResult.
     */
    private int loginState = 0;
    private boolean fieldsValid = true;
    private SharedPreferences preferences;
    private String apiKey;
    private String origin = "";
    private String secondaryOrigin = "";
    private ImageView headerLogo;
    private String username;
    private String password;
    private String token;
    private String userId;
    private boolean isRegistered;

    /**
     * Built when the activity object is constructed, before onCreate runs, and attached to the
     * forgot-password text in onCreate.
     */
    View.OnClickListener forgotPasswordListener = new ForgotPasswordClickListener(this);

    /** Accesos estaticos a los campos privados para las clases auxiliares. */
    public static Context getContext(LoginActivity a) { return a.context; }
    public static SharedPreferences getPreferences(LoginActivity a) { return a.preferences; }
    /**
     * Accessor names do not match the fields they read. getEmail returns username, getAdvertiserId
     * returns userId (loaded from the "id" preference), and getUserDeviceId and setUserDeviceId
     * use token.
     */
    public static String getEmail(LoginActivity a) { return a.username; }
    public static String getPassword(LoginActivity a) { return a.password; }
    public static String getAdvertiserId(LoginActivity a) { return a.userId; }
    public static String getApiKey(LoginActivity a) { return a.apiKey; }
    /**
     * The setters return the value they assign, just as a Java assignment expression does.
     */
    public static String setApiKey(LoginActivity a, String apiKey) { return a.apiKey = apiKey; }
    public static String getUserDeviceId(LoginActivity a) { return a.token; }
    public static String setUserDeviceId(LoginActivity a, String id) { return a.token = id; }
    public static int getLoginResult(LoginActivity a) { return a.loginState; }
    public static int setLoginResult(LoginActivity a, int state) { return a.loginState = state; }
    public static int getSuccessStatus(LoginActivity a) { return a.statusOk; }
    public static int getRejectedStatus(LoginActivity a) { return a.statusUnauthorized; }
    public static int getFailedStatus(LoginActivity a) { return a.statusBadRequest; }
    private ViewGroup rootView;

    /**
     * First notifies AppUtils, then finishes this screen with the close animation, then starts the
     * next screen. A non-empty secondaryOrigin (the "Vengo2" extra) opens PrincipalActivityShop
     * marked Vengo=Login. Otherwise MainActivity starts with force_sync set and NEW_TASK plus
     * CLEAR_TASK, which clears the rest of the task so MainActivity becomes its root.
     */
    public static void finishLogin(LoginActivity activity) {
        AppUtils.notifyLoginCompleted(activity.context);
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
        // TextUtils.isEmpty treats null like an empty string, so a missing Vengo2 extra also takes
        // the MainActivity branch.
        if (!TextUtils.isEmpty(activity.secondaryOrigin)) {
            Intent intent = new Intent(activity, PrincipalActivityShop.class);
            intent.putExtra("Vengo", "Login");
            ConfigUtils.launchActivity(activity, intent);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("com.bridario.puublix2.extra.force_sync", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        if (Build.VERSION.SDK_INT >= 21) {
            //barra status color

            Window window = getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // darken the primary colour for the status bar
            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
            // The colour's HSV brightness is multiplied by 0.8 while hue and saturation are kept;
            // for example, 0.5 becomes 0.4.
            hsv[2] *= 0.8f;

            @ColorInt int color = Color.HSVToColor(hsv);

            // finally change the color
            window.setStatusBarColor(color);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The login button's background is a state list of two rounded shapes with accent borders,
        // differing only in fill: primary versus secondary colour. The cancel button uses two
        // identical grey shapes, so it looks the same in every state.
        GradientDrawable positiveShape = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).primaryColor, ConfigUtils.getConfig(getApplicationContext()).accentColor);
        GradientDrawable negativeShape = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).secondaryColor, ConfigUtils.getConfig(getApplicationContext()).accentColor);
        GradientDrawable cancelShapeClick = ConfigUtils.createRoundedBorderDrawable(context, "#DEDEDE", "#808080", 2f);
        GradientDrawable cancelShapeClick2 = ConfigUtils.createRoundedBorderDrawable(context, "#DEDEDE", "#808080", 2f);
        StateListDrawable cancelState = ConfigUtils.createPressedFocusDrawable(cancelShapeClick, cancelShapeClick2);
        StateListDrawable successState = ConfigUtils.createPressedFocusDrawable(positiveShape, negativeShape);

        usernameField = (EditText) findViewById(R.id.editTextNombreUsuario);
        passwordField = (EditText) findViewById(R.id.editTextPassword);
        loginButton = (Button) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        loginButton.setBackgroundDrawable(successState);
        loginButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).accentColor));
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setBackgroundDrawable(cancelState);
        appNameText = (TextView) findViewById(R.id.textNameApp);
        appNameText.setText(ConfigUtils.getConfig(context).appName);
        forgotPasswordText = (TextView) findViewById(R.id.textOlvidada);
        forgotPasswordText.setOnClickListener(forgotPasswordListener);
        rootView = (ViewGroup)findViewById(R.id.home_rootNode);

        // Starts from the stored "X-API-KEY" value; setApiKey lets helper classes replace it
        // later.
        apiKey = preferences.getString("X-API-KEY", "");

        logoImage = (ImageView) findViewById(R.id.imgLogo);
        // The logo comes from a Base64 string stored under "ic_launcher" and is decoded into a
        // bitmap here.
        byte[] decodedString = Base64.decode(preferences.getString("ic_launcher", ""),Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        logoImage.setImageBitmap(bitmap);

        // Keeps the soft keyboard hidden when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        isRegistered = preferences.getBoolean("is_user_registered", false);

        // getExtras() returns null when the intent has no extras; the resulting exception is
        // caught, and origin and secondaryOrigin keep their empty strings. If extras exist but a
        // key is absent, getString returns null instead.
        try {
            origin = getIntent().getExtras().getString("Vengo");
            secondaryOrigin = getIntent().getExtras().getString("Vengo2");
        } catch (Exception e) {
        }

        // Read from the "id" preference, with an empty string when nothing is stored, and exposed
        // to helpers as getAdvertiserId.
        userId = preferences.getString("id", "");

        // Without a network nothing is requested and no message is shown. Failures while creating
        // or starting the task are caught and ignored.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            try {
                SaveApiKeyTask loginTask = new SaveApiKeyTask(this);
                loginTask.enableProgress();
                loginTask.execute("https://www.api-server.example/api/login/getapikey");
            } catch (Exception e) {
            }
        }

        // Codes 1, 2, 4, 7 and 9 apply Roboto Regular, and 3 applies Roboto Light. Any other code
        // keeps the layout's fonts.
        switch (ConfigUtils.getConfig(context).fontType) {
            case 1:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by comparing the view's identity with the stored view references.
        if (v == loginButton) {

            // Reset on every click so an earlier failed attempt does not block this one. Both
            // fields are checked, so both can turn red in the same attempt.
            fieldsValid = true;

            if (TextUtils.isEmpty(usernameField.getText().toString())) {
                usernameField.setHintTextColor(getResources().getColor(R.color.redHint));
                fieldsValid = false;
            }
            if (TextUtils.isEmpty(passwordField.getText().toString())) {
                passwordField.setHintTextColor(getResources().getColor(R.color.redHint));
                fieldsValid = false;
            }

            if (fieldsValid) {
                // The text is stored exactly as typed, with no trimming, and only after both
                // checks pass. Helper classes read it through getEmail and getPassword.
                username = usernameField.getText().toString();
                password = passwordField.getText().toString();

                // Si hay xtify configurado, se exige un xid antes de hacer login
                preferences.getString("xtify", "");
                // Both success paths start an identical LoginTask8. The only difference is the
                // xtify case: there, an empty stored xid shows a long toast and no request is
                // made.
                if (!preferences.getString("xtify", "").equals("")) {
                    if (!preferences.getString("xid", "").equals("") && preferences.getString("xid", "") != null) {
                        LoginTask8 loginTask = new LoginTask8(this);
                        loginTask.enableProgress();
                        loginTask.execute(loginUrl);
                    } else {
                        Toast.makeText(context, R.string.error_no_xid, Toast.LENGTH_LONG).show();
                    }
                } else {
                    LoginTask8 loginTask = new LoginTask8(this);
                    loginTask.enableProgress();
                    loginTask.execute(loginUrl);
                }
            } else {
                // Shown when either field is empty; the empty fields have already had their hints
                // turned red.
                Toast.makeText(context, "Rellene todos los parámetros", Toast.LENGTH_SHORT).show();
            }
        } else if (v == headerLogo) {
            openRegister();
        } else if (v == cancelButton) {
            openRegister();
        }
    }

    @Override
    public void onBackPressed() {
        openRegister();
    }

    /**
     * Cancel and back both end here. This screen is finished and PreRegisterActivity is opened
     * with the default transition.
     */
    private void openRegister() {
        finish();
            startActivity(new Intent(this, PreRegisterActivity.class));
    }

}
