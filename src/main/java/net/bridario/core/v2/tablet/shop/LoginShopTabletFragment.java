/*
 * Runs the shop login screen on tablets. On creation it styles the form with the configured
 * colours and reads the stored API key, the registration flag, the user id and any origin
 * arguments from preferences and arguments. When the network is available, it starts ApiKeyTask5
 * to fetch a new API key. A click on the login button checks that both fields are filled, keeps
 * the credentials in fields and starts LoginTask7 against the login endpoint with a progress
 * indicator. The tasks use the static accessors to read the credentials, key, user id and
 * status-code constants, and to write back the status code, token and API key. refreshShopActivity
 * then asks the host to update its login button.
 */
package net.bridario.core.v2.tablet.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.ApiKeyTask5;
import unnamed.AppUtils;
import unnamed.ChangePasswordClickListener2;
import unnamed.ConfigUtils;
import unnamed.LoginTask7;

public class LoginShopTabletFragment extends Fragment
        implements View.OnClickListener {
    /** Campos del Layout **/

    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    private Button extraButton;
    
private ImageView logoView;

    private TextView loginIconView;
    private TextView titleScreenView;

	private ImageView drawerIndicator;
    private TextView forgotPasswordView;

	/* Todo el LinearLayout raíz de esta vista */

	private ViewGroup homeRootNode;

	/**
	 * Default shared preferences, which supply the API key, the registration flag and the user id.
	 * They are also exposed to other classes through getPreferences.
	 */
	private SharedPreferences preferences;

	/** Campos de carácter público **/

	public ProgressDialog progressDialog;

	private LinearLayout headBar;

	private boolean isRegistered;

	/** Campos de carácter privado **/
	Activity hostActivity = null;
	private Context activityContext = this.getActivity();

	/**
	 * HTTP status values, 200 for success, 401 for unauthorized and 400 for bad request, exposed
	 * through getters so the login task can compare them with statusCode.
	 */
	private int successCode = 200;
	private int unauthorizedCode = 401;
    private int badRequestCode = 400;

	private int createdCode = 201;
	/**
	 * Passed as the only parameter of LoginTask7 when the login button is pressed.
	 */
	private String loginUrl = "https://www.app-platform.example/login/logindevice/format/json";

	private String apiKey;
	private String userName;
	private String password;

	private String token;

	private String userId;
	/**
	 * Stays 0 until setStatusCode is called from outside this class.
	 */
	private int statusCode = 0;

	/**
	 * Reset to true at the start of every login click, so the result of an earlier attempt never
	 * carries over.
	 */
	private boolean validInput = true;

	private String origin = "";
	private String secondaryOrigin = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View v;

        v = inflater.inflate(R.layout.login_tablet_fragment, container, false);

            /* Vista Completa del Login */
            /* Inicializar las variables */

            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Bundle getBundle = this.getArguments();


            headBar = (LinearLayout) v.findViewById(R.id.head_bar);
            headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
            // The head bar is coloured but hidden on this screen.
            headBar.setVisibility(View.GONE);

            /* Drawables de plantillas */
            /* Normal Drawable */

            GradientDrawable normalDrawablePrincipal = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, ConfigUtils.getConfig(getActivity()).textColor);

            /* Pressed Drawable */

            GradientDrawable pressedDrawablePrincipal = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, ConfigUtils.getConfig(getActivity()).textColor);

            /* Pressed Drawable Checkbox */

            GradientDrawable pressedCheckDrawable = ConfigUtils.createRoundedBorderDrawable(getActivity(), "#DEDEDE", "#808080", 2f);

            /* Focused Drawable Checkbox */

            GradientDrawable focusedCheckDrawable = ConfigUtils.createRoundedBorderDrawable(getActivity(), "#DEDEDE", "#808080", 2);

            /* State List Drawable */

            StateListDrawable stateDrawablePrincipal = ConfigUtils.createPressedFocusDrawable(normalDrawablePrincipal, pressedDrawablePrincipal);
            StateListDrawable stateCheckDrawable = ConfigUtils.createPressedFocusDrawable(pressedCheckDrawable, focusedCheckDrawable);
            usernameField = (EditText) v.findViewById(R.id.editTextNombreUsuario);
            passwordField = (EditText) v.findViewById(R.id.editTextPassword);

            loginButton = (Button) v.findViewById(R.id.btnLogin);
            loginButton.setOnClickListener(this);
            loginButton.setBackgroundDrawable(stateDrawablePrincipal);
            loginButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
            forgotPasswordView = (TextView) v.findViewById(R.id.textOlvidada);
            // forgotListener is a field initialiser, so it already exists when onCreateView runs
            // and is never null here.
            forgotPasswordView.setOnClickListener(forgotListener);

            homeRootNode = (ViewGroup) v.findViewById(R.id.home_rootNode);
            loginIconView = (TextView) v.findViewById(R.id.txtInicioSesionIcon);
            loginIconView.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
            loginIconView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));

            // Empty when no key has been saved. A new key can replace it through setApiKey.
            apiKey = preferences.getString("X-API-KEY", "");
            drawerIndicator = (ImageView) v.findViewById(R.id.drawer_indicator);
            

            titleScreenView = (TextView) v.findViewById(R.id.titleScreen);

            // Keeps the soft keyboard hidden when the login screen opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            /** Obtener si el user se ha registrado de las preferences **/

            isRegistered = preferences.getBoolean("is_user_registered", false);

            /** Comprobar de donde proviene **/
            try {

                // The try block covers the case of missing arguments, where getArguments returns
                // null. origin and secondaryOrigin then stay "". If the arguments exist but lack a
                // key, getString returns null instead.
                origin = getArguments().getString("Vengo");
                secondaryOrigin = getArguments().getString("Vengo2");

            } catch (Exception ignore) {

            }


            // Empty string when no user id is stored. Other classes read it through getUserId.
            userId = preferences.getString("id", "");

            /* Asegurarse de que la conexión a Internet está disponible */

            if (AppUtils.isNetworkAvailable(getActivity())) {
                // The key request is only attempted when a network is available. Any exception
                // while starting it is ignored, and the key read from preferences is kept.
                try {
                    /** Obtener la apiKey **/
                    ApiKeyTask5 getApiKey = new ApiKeyTask5(this);
                    getApiKey.enableSaveOnFinish();
                    getApiKey.execute(new String[]{"http://www.app-platform.example/api/login/getapikey"});

                } catch (Exception e) {
                }
            }

        return v;
    }

    View.OnClickListener forgotListener = new ChangePasswordClickListener2(this);

    @Override
    public void onClick(View v) {

		/* Si el clic es sobre el botón de login */

        if (v == loginButton) {

            // Both fields are checked before deciding, so both are highlighted when both are
            // empty.
            validInput = true;

			/* Comprobar todos los datos si se han rellenado */
			/*  Si no se han rellenado, volver al estado inicial
				y mostrar indicaciones para rellenar todos los campos */
            if (TextUtils.isEmpty(usernameField.getText().toString())) {

                // An empty field gets a red hint colour instead of a message next to it. The toast
                // below explains what is missing.
                usernameField.setHintTextColor(getResources().getColor(R.color.redHint));
                validInput = false;
            }

            if (TextUtils.isEmpty(passwordField.getText().toString())) {

                passwordField.setHintTextColor(getResources().getColor(R.color.redHint));
                validInput = false;
            }

            /* Si están todos los datos */

            if (validInput) {

				/* Almacenar nombre de usuario y contraseña en variables */

                userName = usernameField.getText().toString();
                password = passwordField.getText().toString();

				/* Lanzar la llamada de autenticación como AsyncTask */

                LoginTask7 loginTask = new LoginTask7(this);
                // Progress is enabled before execute, so the indicator covers the whole request.
                loginTask.enableProgress();
                loginTask.execute(new String[]{loginUrl});

            } else {

				/* Notificar que no se han rellenado todos los datos */

                Toast.makeText(getActivity(), "Rellene todos los parámetros", Toast.LENGTH_SHORT).show();
            }

        } else if (v == logoView) {

        } else if (v == extraButton) {

        }
    }

    /**
     * Called from outside the class to record a response code. Returns the value assigned.
     */
    public static int setStatusCode(LoginShopTabletFragment receiver, int code) {
        return receiver.statusCode = code;
    }

    public static String getApiKey(LoginShopTabletFragment receiver) {
        return receiver.apiKey;
    }

    public static String setApiKey(LoginShopTabletFragment receiver, String key) {
        return receiver.apiKey = key;
    }

    public static String getUserName(LoginShopTabletFragment receiver) {
        return receiver.userName;
    }

    public static String setToken(LoginShopTabletFragment receiver, String value) {
        return receiver.token = value;
    }

    public static String getPassword(LoginShopTabletFragment receiver) {
        return receiver.password;
    }

    public static String getUserId(LoginShopTabletFragment receiver) {
        return receiver.userId;
    }

    public static int getSuccessCode(LoginShopTabletFragment receiver) {
        return receiver.successCode;
    }

    public static int getBadRequestCode(LoginShopTabletFragment receiver) {
        return receiver.badRequestCode;
    }

    public static int getUnauthorizedCode(LoginShopTabletFragment receiver) {
        return receiver.unauthorizedCode;
    }

    public static SharedPreferences getPreferences(LoginShopTabletFragment receiver) {
        return receiver.preferences;
    }

    public static int getStatusCode(LoginShopTabletFragment receiver) {
        return receiver.statusCode;
    }

    public static String getToken(LoginShopTabletFragment receiver) {
        return receiver.token;
    }

    /**
     * Requires the host to be a ShopTabletActivity and the fragment to still be attached.
     * Otherwise the cast or getActivity fails.
     */
    public static void refreshShopActivity(LoginShopTabletFragment receiver) {
        ((ShopTabletActivity)receiver.getActivity()).updateLoginButton();
    }

}
