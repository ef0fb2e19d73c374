/*
 * Tablet login screen. onCreateView styles the head bar and buttons from the configured colours
 * and reads the stored API key, the registration flag and the saved "id". It then, when online,
 * starts an ApiKeyTask4 against the API-key endpoint. onClick checks that both fields are filled,
 * copies them into userName and password, and starts a LoginTask4 on loginUrl, blocked only when a
 * push-related preference is set without an "xid". The static accessors expose these fields, the
 * status codes and the request state to code holding the fragment, and finishLogin switches the
 * host activity to its main content.
 */
package net.bridario.core.v2.tablet.fragments;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.ApiKeyTask4;
import unnamed.AppUtils;
import unnamed.ChangePasswordClickListener;
import unnamed.ConfigUtils;
import unnamed.LoginTask4;

public class LoginTabletFragment extends Fragment implements View.OnClickListener{

    private Context context = getActivity();

    /**
     * HTTP status values (200 OK, 401 Unauthorized, 400 Bad Request, 201 Created) that code
     * outside the class reads through the getters to compare against responses.
     */
    private int successCode = 200;
	private int unauthorizedCode = 401;
	private int badRequestCode = 400;
	private int createdCode = 201;

    /**
     * Set only when onClick finds both fields non-empty.
     */
    private String userName;
    private String password;

    private TextView iconView;
    private TextView forgotPasswordView;

    private String apiKey;
    private EditText userNameField;
    private EditText passwordField;
    private ImageView logoView;
    private Button loginButton;
    private Button registerButton;

    private String loginUrl = "https://www.backend.example/login/logindevice/format/json";

    private ViewGroup rootView;
    private SharedPreferences prefs;

    private RelativeLayout headBar;

    /**
     * userId is written through setUserId or setIdDevice; savedUserId is the "id" preference read
     * in onCreateView.
     */
    private String userId;
    private String savedUserId;

    private boolean isUserRegistered;

    /**
     * Starts at 0 and is shared by setRequestState and setResultCode, which write the same field.
     */
    private int requestState = 0;
	
	/**
	 * Reset to true at the start of every login click.
	 */
	private boolean formValid = true;

    /**
     * Set from the "Vengo" and "Vengo2" arguments; if getArguments() fails the exception is
     * swallowed and both stay "", while an absent key makes them null.
     */
    private String sourceTag = "";
    private String sourceTag2 = "";
	
	private ImageView drawerIndicator;

    public ProgressDialog progressDialog;

    private TextView titleView;



    /**
     * Built at field initialisation with this fragment and attached to the forgot-password text in
     * onCreateView.
     */
    View.OnClickListener forgotPasswordListener = new ChangePasswordClickListener(this);

    // Accessors used by the background tasks
    public static SharedPreferences getPreferences(LoginTabletFragment fragment) { return fragment.prefs; }
    public static String getEmail(LoginTabletFragment fragment) { return fragment.userName; }
    /**
     * Both of these return savedUserId, the value read from the "id" preference.
     */
    public static String getIdAdvertiser(LoginTabletFragment fragment) { return fragment.savedUserId; }
    public static String getAdvertiserId(LoginTabletFragment fragment) { return fragment.savedUserId; }
    /**
     * Aliases for the userId field; setIdDevice returns the id it stored.
     */
    public static String getIdDevice(LoginTabletFragment fragment) { return fragment.userId; }
    public static String setIdDevice(LoginTabletFragment fragment, String id) { return fragment.userId = id; }
    /**
     * Aliases for requestState under result-code names.
     */
    public static int getResultCode(LoginTabletFragment fragment) { return fragment.requestState; }
    public static int setResultCode(LoginTabletFragment fragment, int code) { return fragment.requestState = code; }
    /**
     * getSuccessStatusCode gives 200, getErrorStatusCode 401 and getOtherErrorStatusCode 400, the
     * same values as the getters further down.
     */
    public static int getSuccessStatusCode(LoginTabletFragment fragment) { return fragment.successCode; }
    public static int getErrorStatusCode(LoginTabletFragment fragment) { return fragment.unauthorizedCode; }
    public static int getOtherErrorStatusCode(LoginTabletFragment fragment) { return fragment.badRequestCode; }
    /**
     * Delegates to finishLogin.
     */
    public static void onLoginSuccess(LoginTabletFragment fragment) { finishLogin(fragment); }

    public static int setRequestState(LoginTabletFragment fragment, int requestState) {
        fragment.requestState = requestState;
        return requestState;
    }

    public static String getApiKey(LoginTabletFragment fragment) {
        return fragment.apiKey;
    }

    public static String setApiKey(LoginTabletFragment fragment, String apiKey) {
        fragment.apiKey = apiKey;
        return apiKey;
    }

    public static String getUserName(LoginTabletFragment fragment) {
        return fragment.userName;
    }

    public static String setUserId(LoginTabletFragment fragment, String userId) {
        fragment.userId = userId;
        return userId;
    }

    public static String getPassword(LoginTabletFragment fragment) {
        return fragment.password;
    }

    public static String getSavedUserId(LoginTabletFragment fragment) {
        return fragment.savedUserId;
    }

    public static SharedPreferences getPrefs(LoginTabletFragment fragment) {
        return fragment.prefs;
    }

    public static int getSuccessCode(LoginTabletFragment fragment) {
        return fragment.successCode;
    }

    public static int getBadRequestCode(LoginTabletFragment fragment) {
        return fragment.badRequestCode;
    }

    public static int getUnauthorizedCode(LoginTabletFragment fragment) {
        return fragment.unauthorizedCode;
    }

    public static int getRequestState(LoginTabletFragment fragment) {
        return fragment.requestState;
    }

    public static String getUserId(LoginTabletFragment fragment) {
        return fragment.userId;
    }

    /**
     * Casts the host to MainActivityTablet, so it must run while the fragment is attached to that
     * activity; it refreshes the menu before showing the main content.
     */
    public static void finishLogin(LoginTabletFragment fragment) {
        ((MainActivityTablet) fragment.getActivity()).refreshMenu();
        ((MainActivityTablet) fragment.getActivity()).showMainContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.login_tablet_fragment, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		headBar = (RelativeLayout) rootView.findViewById(R.id.headBar);
        
		//Para la tablet
		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));

        // Login button: primaryColor fill normally, secondaryColor when pressed, both bordered
        // with textColor.
        GradientDrawable normalLoginDrawable = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(),
                ConfigUtils.getConfig(getActivity()).primaryColor,
                ConfigUtils.getConfig(getActivity()).textColor);

        GradientDrawable pressedLoginDrawable = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(),
                ConfigUtils.getConfig(getActivity()).secondaryColor,
                ConfigUtils.getConfig(getActivity()).textColor);

        // Normal and pressed register drawables are built with identical grey fill, grey border
        // and width 2, so pressing shows no change.
        GradientDrawable normalRegisterDrawable = ConfigUtils.createRoundedBorderDrawable(getActivity(),
                "#DEDEDE",
                "#808080",
                2);

        GradientDrawable pressedRegisterDrawable = ConfigUtils.createRoundedBorderDrawable(getActivity(),
                "#DEDEDE",
                "#808080",
                2);

        // Combines each normal/pressed pair into one StateListDrawable for use as a button
        // background.
        StateListDrawable drawableLogin = ConfigUtils.createPressedFocusDrawable(normalLoginDrawable, pressedLoginDrawable);

        StateListDrawable drawableRegister = ConfigUtils.createPressedFocusDrawable(normalRegisterDrawable, pressedRegisterDrawable);

        this.userNameField = (EditText) rootView.findViewById(R.id.editTextNombreUsuario);
        this.passwordField = (EditText) rootView.findViewById(R.id.editTextPassword);

        this.loginButton = (Button) rootView.findViewById(R.id.btnLogin);

        this.loginButton.setOnClickListener(this);
        this.loginButton.setBackgroundDrawable(drawableLogin);
        this.loginButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));

        this.forgotPasswordView = (TextView) rootView.findViewById(R.id.textOlvidada);

        this.forgotPasswordView.setOnClickListener(forgotPasswordListener);

        // Keeps the home_rootNode subtree rather than the whole inflated view.
        this.rootView = (ViewGroup) rootView.findViewById(R.id.home_rootNode);

        this.iconView = (TextView) rootView.findViewById(R.id.txtInicioSesionIcon);

        iconView.setTypeface(ConfigUtils.getCategoriesFont(this.getActivity()));

        iconView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));

        //Obtenemos la apiKey
        apiKey = prefs.getString("X-API-KEY", "");

		drawerIndicator =(ImageView)rootView.findViewById(R.id.drawer_indicator);
		
        //Para la tablet
        this.titleView = (TextView) rootView.findViewById(R.id.titleScreen);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        titleView.setTypeface(ConfigUtils.getBoldFont(this.getActivity()));

		if (isAdded()) {
		   //Ocultamos el icono del menú de la barra de navegación
	
	           if (isAdded()) {
	
	               if (isAdded() && ((MainActivityTablet) getActivity()) != null) {
	
	                   drawerIndicator.setVisibility(View.GONE);
	
	               }
	
	           }
	       }

        // Keeps the soft keyboard hidden when the screen opens, even though it starts with text
        // fields.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Defaults to false when the flag was never stored.
        isUserRegistered = prefs.getBoolean("is_user_registered", false);

        try {

            this.sourceTag = getArguments().getString("Vengo");
            this.sourceTag2 = getArguments().getString("Vengo2");

        }
        catch (Exception e) {

        }

        savedUserId = prefs.getString("id", "");

        // The API key is fetched on every view creation while online; offline nothing is requested
        // and no message is shown, and any exception when starting the task is ignored.
        if (AppUtils.isNetworkAvailable(getActivity())) {

            try {

                ApiKeyTask4 apiKeyTask = new ApiKeyTask4(this);
                apiKeyTask.enableProgress();
                apiKeyTask.execute(new String[]{"https://www.backend.example/api/login/getapikey"});

            } catch (Exception e) {

            }

        }

        return rootView;

    }

    @Override
    public void onClick(View v) {

        // Only the login button is handled; other views registered with this listener do nothing.
        if (v == loginButton) {

            formValid = true;


            // Both fields are checked before deciding, so both hints turn red when both are empty.
            // A red hint shows only while its field is empty.
            if(TextUtils.isEmpty(userNameField.getText().toString())){
                userNameField.setHintTextColor(getResources().getColor(R.color.redHint));
                formValid = false;
            }

            if(TextUtils.isEmpty(passwordField.getText().toString())){
                passwordField.setHintTextColor(getResources().getColor(R.color.redHint));
                formValid = false;
            }

            if (formValid) {

                userName = userNameField.getText().toString();
                password = passwordField.getText().toString();

                // When this preference is non-empty, login also needs a non-empty "xid"; without
                // it an error toast replaces the request. When the first preference is empty,
                // login goes ahead directly.
                if (!prefs.getString("xtify", "").equals("")) {

                    if (!prefs.getString("xid", "").equals("") && prefs.getString("xid", "") != null) {

                        // Each valid click starts a new LoginTask4 on loginUrl with a byte
                        // argument of 0, reading userName and password set just above.
                        LoginTask4 asynctask = new LoginTask4(LoginTabletFragment.this, (byte) 0);
                        asynctask.enableProgress();
                        asynctask.execute(new String[] { loginUrl });

                    } else {
                        Toast.makeText(getActivity(), R.string.error_no_xid, Toast.LENGTH_LONG).show();
                    }

                } else {

                    LoginTask4 asynctask = new LoginTask4(LoginTabletFragment.this, (byte) 0);
                    asynctask.enableProgress();
                    asynctask.execute(new String[] { loginUrl });

                }

            } else {

                Toast.makeText(getActivity(), "Rellene todos los parámetros", Toast.LENGTH_SHORT).show();

            }

        }

    }

}
