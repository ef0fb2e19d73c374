/*
 * Builds and drives a sign-up form whose fields are described by a JSON config held in shared
 * preferences. onCreate parses that config into OptionEntry records, and populateFields turns each
 * record into a tagged input view. Pressing send runs validateTextFields and validateCheckBoxes,
 * which walk the form's views and copy accepted input into the shared values map keyed by each
 * field's post name. A DeviceRegistrationTask is then started with this activity; the many static
 * accessors let it and the listener classes read the activity's private state. onActivityResult
 * saves the outcome to preferences when request code 1 returns, or shows a picked birth date when
 * request code 5 returns.
 */
package net.bridario.core.v1.commons.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApplyPrefsHelper;
import unnamed.AppUtils;
import unnamed.CheckBoxSelectionListener;
import unnamed.ConfigUtils;
import unnamed.DeviceRegistrationTask;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.OpenMainAfterDismissListener;
import unnamed.OptionEntry;
import unnamed.PasswordVisibilityListener;
import unnamed.SdkPrefs;

/**
 * Acts as its own click listener for the send, cancel, notice and birth-date views, so onClick
 * tells them apart by comparing the clicked view with the stored references.
 */
public class RegisterSinglePush extends Activity implements View.OnClickListener {
    private static String cachedId = null;
    /**
     * Holds whatever the helper classes store through setDeviceId; onActivityResult saves it under
     * "id_device".
     */
    private String deviceId;
    /**
     * Public so that helper classes given this activity can show or dismiss it.
     */
    public ProgressDialog progressDialog;
    /**
     * Captured when the instance is built; the same Activity serves as the Context for all views
     * and resources.
     */
    private Context context = this;
    private SharedPreferences prefs;
    private String xtifyId;
    private String udid;
    /**
     * Status codes are kept as fields only so that helpers can compare against them through the
     * static getters.
     */
    private int httpOkCode = 200;
    private int httpCreatedCode = 201;
    private int httpServerErrorCode = 500;
    private int httpBadRequestCode = 400;
    private int httpUnauthorizedCode = 401;
    /**
     * Starts at 0 and changes only through setPendingCode, which helper classes call.
     */
    private int pendingCode = 0;
    private EditText passwordField;
    private EditText confirmField;
    /**
     * Each of these fields is replaced by its intent extra in onCreate and reset to an empty
     * string when that extra is missing, so later equals calls never see null.
     */
    private String userName = "";
    private String userSurname = "";
    private String userEmail = "";
    private String platform = "Android";
    private String password = "";
    private String sex = "";
    /**
     * All three flags are recomputed on every send press, and registration starts only when every
     * one of them is true.
     */
    private boolean passwordValid = true;
    private boolean textFieldsValid = true;
    private boolean checkboxesValid = true;
    private Button birthButton;
    private TextView noticeText;
    private TextView appNameText;
    private TextView infoText;
    String appName = "";
    /**
     * Read from the "id" preference in onCreate and written back under "idRegistro" after a
     * successful registration.
     */
    public String registrationId = "";
    /**
     * When true, the name, surname and email inputs are locked, the password row is never shown,
     * and password checks are skipped.
     */
    private boolean fromFacebook = false;
    private ImageView logoView;
    private ViewGroup rootNode;
    private Button sendButton;
    private Button cancelButton;


    private TextView infoView;
    private LinearLayout fieldsLayout;

    /**
     * One entry per configured field, in config order; this order is also the order of the views
     * in fieldsLayout.
     */
    private ArrayList<OptionEntry> registrationFields = new ArrayList<OptionEntry>();
    /**
     * Grows by one entry for each accepted field on every validation pass.
     */
    private ArrayList<OptionEntry> filledFields = new ArrayList<OptionEntry>();
    /**
     * Set from the "Vengo" extra; goBack relies on it being null when that extra was absent.
     */
    private String origin = "";


    /**
     * Collects the submitted data keyed by each field's post name, such as "name", "surname",
     * "email" and "password"; entries come from validation, from the sex preselection in
     * populateFields and from the listeners.
     */
    private HashMap<String, String> values = new HashMap<String, String>();

    /** Accesos estaticos a los campos privados para las clases auxiliares. */
    public static Context getAppContext(RegisterSinglePush a) { return a.context; }
    public static SharedPreferences getSharedPrefs(RegisterSinglePush a) { return a.prefs; }
    public static HashMap getValues(RegisterSinglePush a) { return a.values; }
    public static String getDeviceId(RegisterSinglePush a) { return a.deviceId; }
    /**
     * Returns the assigned value so a caller can set and read it in one expression.
     */
    public static String setDeviceId(RegisterSinglePush a, String deviceId) { return a.deviceId = deviceId; }
    public static int getPendingCode(RegisterSinglePush a) { return a.pendingCode; }
    public static int setPendingCode(RegisterSinglePush a, int code) { return a.pendingCode = code; }
    public static int getHttpOkCode(RegisterSinglePush a) { return a.httpOkCode; }
    public static int getHttpBadRequestCode(RegisterSinglePush a) { return a.httpBadRequestCode; }
    public static int getHttpUnauthorizedCode(RegisterSinglePush a) { return a.httpUnauthorizedCode; }
    public static int getHttpServerErrorCode(RegisterSinglePush a) { return a.httpServerErrorCode; }
    public static String getPlatform(RegisterSinglePush a) { return a.platform; }
    public static String getXtifyId(RegisterSinglePush a) { return a.xtifyId; }
    public static String getUdid(RegisterSinglePush a) { return a.udid; }
    public static String getSex(RegisterSinglePush a) { return a.sex; }
    public static String getPassword(RegisterSinglePush a) { return a.password; }
    public static String getUserName(RegisterSinglePush a) { return a.userName; }
    public static String getUserSurname(RegisterSinglePush a) { return a.userSurname; }
    public static String getUserEmail(RegisterSinglePush a) { return a.userEmail; }
    public static boolean isFromFacebook(RegisterSinglePush a) { return a.fromFacebook; }
    public static EditText getPasswordField(RegisterSinglePush a) { return a.passwordField; }
    public static EditText getConfirmField(RegisterSinglePush a) { return a.confirmField; }


    /**
     * Builds the screen in a fixed order: the status bar colour, the preferences, the origin and
     * the config fields, then the buttons, then the intent data, and finally populateFields. The
     * fields must be parsed and the user data normalised before populateFields reads them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_single_notifications);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            float[] hsv = new float[3];
            int color = Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor);
            Color.colorToHSV(color, hsv);
            // Scales the HSV value component by 0.8, which darkens the primary colour for the
            // status bar; a value of 1.0 becomes 0.8 while hue and saturation stay the same.
            hsv[2] *= 0.8f;
            color = Color.HSVToColor(hsv);
            window.setStatusBarColor(color);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(context);


        try {
            // getStringExtra returns null when the extra is missing, and goBack depends on that
            // null; the catch branch sets a non-null empty string instead.
            origin = getIntent().getStringExtra("Vengo");
        } catch (Exception e) {
            origin = "";
        }

        appName = ConfigUtils.getConfig(this).appName;

        registrationId = prefs.getString("id", "");


        // Fields are loaded only when the stored config parses and contains "categoriesNew". Any
        // parse error or missing key ends the loop silently, so the entries added up to that point
        // remain and the form may be shorter.
        String fullConfig = prefs.getString("fullNewJsonConfig", "");
        try {
            JSONObject json = new JSONObject(fullConfig);
            if (json.has("categoriesNew")) {
                JSONArray arrayRegField = json.getJSONArray("registrationField");

                for (int i = 0; i < arrayRegField.length(); i++) {
                    JSONObject obj = arrayRegField.getJSONObject(i);
                    OptionEntry opt = new OptionEntry();
                    // Config keys map to entry fields as follows: "name" becomes the hint key,
                    // "type" selects the widget, "post" becomes the submission key, and "required"
                    // becomes enabled.
                    String key = obj.getString("name");
                    String label = obj.getString("type");
                    String value = obj.getString("post");
                    boolean enabled = obj.getBoolean("required");

                    opt.key = key;
                    opt.label = label;
                    opt.value = value;
                    opt.enabled = enabled;
                    registrationFields.add(opt);
                }

            }
        } catch (Exception e) {
        }


        logoView = (ImageView) findViewById(R.id.imgLogo);

        // Decodes a Base64 logo stored in preferences and shows it at the top of the form.
        final String logo64 = prefs.getString("logo_aux", "");
        byte[] logoBytes = Base64.decode(logo64, Base64.DEFAULT);
        Bitmap logoBitmap = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);

        logoView.setImageBitmap(logoBitmap);

        // The send button gets a state-list background that uses the primary colour normally and
        // the secondary colour when pressed.
        GradientDrawable btnSendRoundedNormal = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).primaryColor, ConfigUtils.getConfig(getApplicationContext()).contrastColor);
        GradientDrawable btnSendRoundedPressed = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).secondaryColor, ConfigUtils.getConfig(getApplicationContext()).contrastColor);

        StateListDrawable btnCancel = ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawable(context, "#EEEEEE", "#808080", 2), ConfigUtils.createRoundedBorderDrawable(context, "#EEEEEE", "#808080", 2));
        StateListDrawable btnSendDefaultDrawable = ConfigUtils.createPressedFocusDrawable(btnSendRoundedNormal, btnSendRoundedPressed);
        StateListDrawable btnSendDrawable = ConfigUtils.createPressedFocusDrawable(btnSendRoundedNormal, btnSendRoundedPressed);
        StateListDrawable btnCreateDrawable = ConfigUtils.createPressedFocusDrawable(btnSendRoundedNormal, btnSendRoundedPressed);

        rootNode = (ViewGroup) findViewById(R.id.rootNode);
        fieldsLayout = (LinearLayout) findViewById(R.id.layoutFields);

        sendButton = (Button) findViewById(R.id.btnEnviar);
        sendButton.setOnClickListener(this);
        sendButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).contrastColor));
        sendButton.setBackgroundDrawable(btnSendDrawable);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setBackgroundDrawable(btnCancel);

        noticeText = (TextView) findViewById(R.id.txtAviso);
        noticeText.setOnClickListener(this);
        noticeText.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));

        // infoText and infoView are found by the same id, so both refer to one view, and the text
        // set further down after the login check is what finally shows.
        infoText = (TextView) findViewById(R.id.textInfo);
        infoText.setText(R.string.infoRegistro);
        appNameText = (TextView) findViewById(R.id.textNameApp);
        appNameText.setText(appName);

        infoView = (TextView) findViewById(R.id.textInfo);


        // All user data comes from intent extras that the calling screen supplies, such as the
        // data returned by a social sign-in.
        try {
            userName = getIntent().getStringExtra("usuarioRegistro");
            userSurname = getIntent().getStringExtra("apellidoRegistro");
            userEmail = getIntent().getStringExtra("emailRegistro");
            password = getIntent().getStringExtra("password");
            sex = getIntent().getStringExtra("Sexo");
            fromFacebook = getIntent().getBooleanExtra("Facebook", false);
        } catch (Exception e) {
            userName = "";
            userSurname = "";
            userEmail = "";
            password = "";
            sex = "";
            fromFacebook = false;
        }

        // Missing extras arrive as null without throwing, so these checks, not the catch above,
        // provide the empty-string defaults.
        if (userName == null) {
            userName = "";
        }
        if (userSurname == null) {
            userSurname = "";
        }
        if (userEmail == null) {
            userEmail = "";
        }
        if (password == null) {
            password = "";
        }
        if (sex == null) {
            sex = "";
        }

        // Keeps the keyboard hidden on entry, so no generated field is focused with the keyboard
        // already showing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run after the intent extras are normalised, because the sex branch calls equals on
        // the sex value.
        populateFields(userName, userSurname, userEmail, fromFacebook, sex);

        if (ConfigUtils.getConfig(context).loginEnabled) {
            infoView.setText(context.getResources().getString(R.string.infoRegistro));
        } else {
            infoView.setText(context.getResources().getString(R.string.infoRegistroNoLogin));
        }

        // Templates 1, 2, 4, 7 and 9 use the regular font and template 3 uses the light one; any
        // other template leaves the layout fonts unchanged.
        switch (ConfigUtils.getConfig(context).templateId) {
            case 1:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
                break;
        }


    }

    /**
     * Adds one view group per configured field to fieldsLayout and puts a 20-pixel white spacer
     * after each one. Every input carries its OptionEntry as its tag, which is how the validators
     * match a view to its field. The password EditTexts and the sex boxes sit inside nested
     * layouts rather than directly in fieldsLayout.
     */
    private void populateFields(String userName2, String userSurname2, String userEmail2, boolean fromFb, String sex_) {

        OptionEntry mOpt;
        for (int i = 0; i < registrationFields.size(); i++) {
            mOpt = registrationFields.get(i);

            ViewGroup.LayoutParams lP;
            // Built for every entry, but added to the layout only in the text, number, phone and
            // email branches.
            EditText inputText = new EditText(context);
            lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ConfigUtils.dpToPx(context, 50));
            inputText.setLayoutParams(lP);
            inputText.setTextSize(14);
            inputText.setHintTextColor(Color.parseColor("#666666"));
            inputText.setPadding(25, 0, 0, 0);

            inputText.setBackgroundResource(R.drawable.bg_app_button_with_rounded_white_corners);
            inputText.setTag(mOpt);

            // The hint is the config's "name" string, while the prefill below is chosen by the
            // post value.
            inputText.setHint(mOpt.key);
            switch (mOpt.label) {

                case "text":
                    inputText.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (mOpt.value.equals("name")) {
                        inputText.setText(userName2);
                    } else if (mOpt.value.equals("surname")) {
                        inputText.setText(userSurname2);
                    }

                    // With fromFb set, prefilled name and surname inputs are disabled so the
                    // supplied values cannot be edited.
                    if (fromFb && (mOpt.value.equals("name") || mOpt.value.equals("surname"))) {
                        inputText.setEnabled(false);
                    }
                    fieldsLayout.addView(inputText);
                    break;
                // Number fields use the phone input type, the same as phone fields.
                case "number":
                    inputText.setInputType(InputType.TYPE_CLASS_PHONE);
                    fieldsLayout.addView(inputText);
                    break;
                case "phone":
                    inputText.setInputType(InputType.TYPE_CLASS_PHONE);
                    fieldsLayout.addView(inputText);
                    break;
                case "email":
                    inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    // Every email-type field is prefilled with the supplied email, whatever its
                    // post value; only one whose post value is "email" is locked for fromFb.
                    inputText.setText(userEmail2);
                    if (fromFb && mOpt.value.equals("email")) {
                        inputText.setEnabled(false);
                    }
                    fieldsLayout.addView(inputText);
                    break;
                // Builds a titled box holding two CheckBoxes, male first and then female.
                case "sex":

                    LinearLayout container_radios = new LinearLayout(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    container_radios.setOrientation(LinearLayout.VERTICAL);
                    container_radios.setPadding(10, 10, 10, 10);

                    container_radios.setBackgroundResource(R.drawable.bg_app_button_with_rounded_white_corners);
                    container_radios.setLayoutParams(params);
                    fieldsLayout.addView(container_radios);


                    TextView titulo = new TextView(context);
                    titulo.setTextSize(14);
                    titulo.setText(R.string.sexo_);
                    titulo.setTextColor(Color.parseColor("#1a1a1a"));
                    lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    titulo.setLayoutParams(lP);
                    titulo.setGravity(Gravity.CENTER_HORIZONTAL);
                    container_radios.addView(titulo);

                    View divisor2 = new View(context);
                    lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 20);
                    divisor2.setLayoutParams(lP);
                    divisor2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    container_radios.addView(divisor2);


                    // An unknown or empty sex preselects the male box and records "Hombre" in
                    // values. A supplied "male" or "female" checks the matching box and disables
                    // both, so the choice cannot change.
                    for (int u = 0; u < 2; u++) {
                        CheckBox radio = new CheckBox(context);
                        radio.setButtonDrawable(context.getResources().getDrawable(R.drawable.selector_option));
                        radio.setPadding(25, 0, 0, 0);

                        if (u == 0) {
                            radio.setText(context.getResources().getString(R.string.hombre));
                            if (sex_.equals("male") || sex_.equals(""))
                            {
                                radio.setChecked(true);
                                values.put(mOpt.value, "Hombre");
                            }
                        } else {
                            radio.setText(context.getResources().getString(R.string.mujer));
                            if (sex_.equals("female")) {
                                radio.setChecked(true);
                                values.put(mOpt.value, "Mujer");
                            }
                        }
                        if(sex_.equals("female") || sex_.equals("male"))
                        {
                            radio.setEnabled(false);
                        }

                        radio.setTag(mOpt);
                        radio.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
                        // CheckBoxSelectionListener receives this activity and the field entry and
                        // handles changes to the choice after the form is built.
                        radio.setOnClickListener(new CheckBoxSelectionListener(this, mOpt));
                        radio.setTextSize(14);
                        // Gives the boxes ids 1 and 2 in creation order, so male is 1 and female
                        // is 2.
                        radio.setId(u + 1);
                        container_radios.addView(radio);


                        View divisorRadio2 = new View(context);
                        lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 20);
                        divisorRadio2.setLayoutParams(lP);
                        divisorRadio2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        container_radios.addView(divisorRadio2);

                    }
                    break;
                // Adds a button whose text stays as the fecha_de_nacimiento placeholder until a
                // date is picked; validateCheckBoxes reads that text to tell whether a date was
                // chosen.
                case "date":

                    GradientDrawable drawableRoundedNormal = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).primaryColor, ConfigUtils.getConfig(getApplicationContext()).contrastColor);
                    GradientDrawable drawableRoundedPressed = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).secondaryColor, ConfigUtils.getConfig(getApplicationContext()).contrastColor);

                    StateListDrawable selector_drawable = ConfigUtils.createPressedFocusDrawable(drawableRoundedNormal, drawableRoundedPressed);
                    birthButton = new Button(context);
                    lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    birthButton.setLayoutParams(lP);
                    birthButton.setText(R.string.fecha_de_nacimiento);
                    birthButton.setTextSize(11);
                    birthButton.setShadowLayer(1, 0, 1, Color.BLACK);
                    birthButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).contrastColor));


                    // The tag lets validateCheckBoxes find this field's post name and required
                    // flag.
                    birthButton.setTag(mOpt);
                    birthButton.setPadding(20, 25, 20, 25);
                    birthButton.setBackgroundDrawable(selector_drawable);
                    birthButton.setGravity(Gravity.CENTER);
                    birthButton.setOnClickListener(this);
                    fieldsLayout.addView(birthButton);
                    break;
                // Builds a horizontal row with the password and confirm inputs stacked on the left
                // and a show-password toggle on the right.
                case "password":


                    LinearLayout linearTotal = new LinearLayout(context);
                    lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearTotal.setLayoutParams(lP);
                    linearTotal.setOrientation(LinearLayout.HORIZONTAL);


                    LinearLayout linearPasswords = new LinearLayout(context);
                    // The weight of 1.0 lets the input column take the space the toggle does not
                    // use.
                    LinearLayout.LayoutParams paramsFuerza = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    linearPasswords.setOrientation(LinearLayout.VERTICAL);
                    linearPasswords.setLayoutParams(paramsFuerza);

                    LinearLayout linearFuerza = new LinearLayout(context);
                    lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    linearFuerza.setLayoutParams(lP);

                    LinearLayout.LayoutParams paramsShow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsShow.gravity = Gravity.CENTER_VERTICAL;
                    CheckBox showBox = new CheckBox(context);
                    showBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.show_pass));
                    showBox.setPadding(10, 10, 10, 10);
                    showBox.setLayoutParams(paramsShow);
                    showBox.setChecked(true);
                    // PasswordVisibilityListener receives this activity and the toggle; the toggle
                    // starts checked.
                    showBox.setOnClickListener(new PasswordVisibilityListener(this, showBox));
                    linearFuerza.addView(showBox);


                    // passwordField and confirmField are assigned even when fromFb keeps the row
                    // out of the layout, so onClick still sees non-null fields in that case.
                    passwordField = new EditText(context);

                    lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ConfigUtils.dpToPx(context, 50));
                    passwordField.setLayoutParams(lP);
                    passwordField.setTextSize(14);
                    passwordField.setHintTextColor(Color.parseColor("#666666"));
                    passwordField.setPadding(25, 0, 0, 0);

                    passwordField.setBackgroundResource(R.drawable.bg_app_button_with_rounded_white_corners);
                    passwordField.setTag(mOpt);
                    passwordField.setHint(context.getResources().getString(R.string.password));

                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    linearPasswords.addView(passwordField);

                    View divisor = new View(context);
                    divisor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                    divisor.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    linearPasswords.addView(divisor);

                    confirmField = new EditText(context);

                    lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ConfigUtils.dpToPx(context, 50));
                    confirmField.setLayoutParams(lP);
                    confirmField.setTextSize(14);
                    confirmField.setHintTextColor(Color.parseColor("#666666"));
                    confirmField.setPadding(25, 0, 0, 0);

                    confirmField.setBackgroundResource(R.drawable.bg_app_button_with_rounded_white_corners);
                    // Tagged with a String, not an OptionEntry, so nothing that casts a tag to
                    // OptionEntry can treat it as a field.
                    confirmField.setTag("ConfirmarPass");

                    confirmField.setHint(context.getResources().getString(R.string.confirm_password));

                    confirmField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    linearPasswords.addView(confirmField);

                    linearTotal.addView(linearPasswords);
                    linearTotal.addView(linearFuerza);

                    // For fromFb the row is built but never attached, so no password is asked for.
                    if (!fromFb) {
                        fieldsLayout.addView(linearTotal);
                    }
                    break;
            }

            View divisor3 = new View(context);
            lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20);
            divisor3.setLayoutParams(lP);
            divisor3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            fieldsLayout.addView(divisor3);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == sendButton) {
            textFieldsValid = validateTextFields();
            checkboxesValid = validateCheckBoxes();

            // A null field counts as an empty string, so a form with no password entry never fails
            // on the comparison below.
            String pass1 = passwordField != null ? passwordField.getText().toString() : "";
            String pass2 = confirmField != null ? confirmField.getText().toString() : "";

            // Passes only when both inputs are non-empty and equal; for example, "abc" and "abc"
            // pass, while "abc" and "abd", or two empty inputs, fail.
            boolean passIsValid = pass1.equals(pass2) && !pass1.equals("") && !pass2.equals("");

            if (passwordField == null) {
                passwordValid = true;
            } else if ((fromFacebook ? true : passIsValid)) {
                passwordValid = true;
                passwordField.setTextColor(Color.BLACK);
                confirmField.setTextColor(Color.BLACK);
                values.put("password", passwordField.getText().toString());

            } else {
                passwordValid = false;
                passwordField.setTextColor(getResources().getColor(R.color.redHint));
                confirmField.setTextColor(getResources().getColor(R.color.redHint));
                passwordField.setHintTextColor(getResources().getColor(R.color.redHint));
                confirmField.setHintTextColor(getResources().getColor(R.color.redHint));
                Toast.makeText(context, context.getResources().getString(R.string.no_password_match), Toast.LENGTH_SHORT).show();
            }

            if (textFieldsValid && passwordValid && checkboxesValid) {
                // These ids are read just before the task starts, so the helper can read them
                // through getXtifyId and getUdid.
                xtifyId = SdkPrefs.getXid(context);
                udid = AppUtils.getDeviceId(getApplicationContext());
                // Registration goes ahead when the "xtify" preference is empty, or when it is set
                // and "xid" is non-empty; only a set "xtify" with an empty "xid" produces the
                // error toast.
                if (prefs.getString("xtify", "").equals("")) {
                    // The task is given this activity and reads the form through the static
                    // accessors; enableProgress is called before execute.
                    DeviceRegistrationTask drT = new DeviceRegistrationTask(this);
                    drT.enableProgress();
                    drT.execute(new String[]{"http://www.devices.example/login/regdevice"});
                } else if (!prefs.getString("xid", "").equals("")
                        && prefs.getString("xid", "") != null) {
                    DeviceRegistrationTask drT = new DeviceRegistrationTask(this);
                    drT.enableProgress();
                    drT.execute(new String[]{"http://www.devices.example/login/regdevice"});
                } else {
                    Toast.makeText(context, R.string.error_no_xid, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.parametros2), Toast.LENGTH_SHORT).show();
            }

        } else if (view == cancelButton) {
            goBack();
        } else if (view == birthButton) {
            // Request code 5 is what onActivityResult uses to route the picked date back to
            // birthButton.
            startActivityForResult(new Intent(context, AlarmSettingsDialog.class), 5);
        } else if (view == noticeText) {
            Intent webIntent = new Intent();
            webIntent.setClass(context, WebActivity.class);
            webIntent.putExtra("com.bridario.puublix2.extra.web_activity_titulo", getString(R.string.avisoLegal));
            webIntent.putExtra("com.bridario.puublix2.extra.web_activity_url", "http://www.legal.example/policy/privacy".replace("www.legal", ConfigUtils.getConfig(context).subdomain + ".apps"));
            startActivity(webIntent);
        }
    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // When the screen was opened with a "Vengo" extra, finishing is followed by a fresh start
        // of PrincipalActivityShop, marked as coming from "Registro", with the existing task
        // cleared. Without that extra the screen only finishes.
        if (origin != null) {
            AppUtils.vibrate2(context);
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
            Intent intentRegistrado = new Intent(RegisterSinglePush.this, PrincipalActivityShop.class);
            intentRegistrado.putExtra("Vengo", "Registro");
            intentRegistrado.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ConfigUtils.startActivityWithTransition(RegisterSinglePush.this, intentRegistrado);
        } else {
            AppUtils.vibrate2(context);
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // This branch checks for the literal result code 1, not Activity.RESULT_OK, which
                // is -1.
                if (resultCode == 1) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // Reads the password and the name, surname and email from values, so it relies
                    // on the entries that validation stored under those post names.
                    editor.putString("password", values.get("password"));
                    editor.putString("id_device", deviceId);
                    editor.putBoolean("is_user_registered", true);
                    editor.putString("usuarioRegistro", values.get("name"));
                    editor.putString("apellidoRegistro", values.get("surname"));
                    editor.putString("emailRegistro", values.get("email"));

                    // For fromFacebook the stored fields are overwritten with the intent-supplied
                    // data; the edits apply in call order, so the later values win.
                    if (fromFacebook) {
                        editor.putBoolean("is_user_logged", true);
                        editor.putBoolean("user_logged_fb", true);
                        editor.putString("password", password);
                        editor.putString("usuarioRegistro", userName);
                        editor.putString("apellidoRegistro", userSurname);
                        editor.putString("emailRegistro", userEmail);
                    }

                    editor.putString("xid", xtifyId);
                    editor.putString("idRegistro", registrationId);
                    editor.putString("udid", udid);
                    ApplyPrefsHelper.apply(editor);

                    // A social sign-in goes straight to MainActivity with a sync flag and a
                    // cleared task; a regular sign-up shows the confirmation dialog instead.
                    if (fromFacebook) {
                        Intent loggetIntent = new Intent(getApplicationContext(), MainActivity.class);
                        loggetIntent.putExtra("com.bridario.puublix2.extra.force_sync", true);
                        loggetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loggetIntent);
                    } else {
                        showRegisteredDialog();
                    }


                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK, this expects data to carry a Calendar under this extra key.
                    Calendar calendarDate = (Calendar) data.getSerializableExtra("com.bridario.puublix.extra2.calendar_date");
                    long birthdate = calendarDate.getTimeInMillis();

                    birthButton.setText(AppUtils.formatDate(birthdate));

                }
                break;
        }
    }

    private static boolean isValidEmail(String email) {
        // Uses the platform's email pattern and requires the whole string to match.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Reads the EditText children of the form; marks empty required fields and invalid emails.
    private boolean validateTextFields() {
        // Only direct children that are EditTexts get through the cast. Spacers, nested layouts,
        // buttons and a tag that is not an OptionEntry all throw, and the outer catch skips them.
        // The checks run on trimmed text, but the values stored are the untrimmed text.
        boolean isValid = true;
        for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
            try {
                final EditText inputText = (EditText) fieldsLayout.getChildAt(i);
                OptionEntry infoOption = (OptionEntry) inputText.getTag();
                String inputData = inputText.getText().toString().trim();
                // For a required field, empty input turns the hint red and fails the check, and a
                // non-empty email must also match the pattern. Every accepted entry is saved to
                // values and filledFields.
                if (infoOption.enabled) {
                    if (!inputData.equals("")) {
                        if (infoOption.label.equals("email")) {
                            boolean email_correct = isValidEmail(inputData);
                            if (email_correct) {
                                infoOption.icon = inputText.getText().toString();
                                filledFields.add(infoOption);
                                values.put(infoOption.value, inputText.getText().toString());
                            } else {
                                try {
                                    inputText.setTextColor(getResources().getColor(R.color.redHint));
                                    Toast.makeText(context, context.getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT).show();
                                    isValid = false;
                                } catch (Exception e) {
                                    isValid = false;
                                }
                            }
                        } else {
                            infoOption.icon = inputText.getText().toString();
                            filledFields.add(infoOption);
                            values.put(infoOption.value, inputText.getText().toString());
                        }
                    } else {
                        try {
                            inputText.setHintTextColor(getResources().getColor(R.color.redHint));
                            isValid = false;
                        } catch (Exception e) {
                            isValid = false;
                        }
                    }
                } else {
                    // For an optional field, an email is still checked against the pattern, so an
                    // empty optional email does not match and marks the form invalid; other
                    // optional text is accepted as it is, even when empty.
                    if (infoOption.label.equals("email")) {
                        boolean email_correct = isValidEmail(inputData);
                        if (email_correct) {
                            infoOption.icon = inputText.getText().toString();
                            filledFields.add(infoOption);
                            values.put(infoOption.value, inputText.getText().toString());
                        } else {
                            try {
                                inputText.setTextColor(getResources().getColor(R.color.redHint));
                                Toast.makeText(context, context.getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT).show();
                                isValid = false;
                            } catch (Exception e) {
                                isValid = false;
                            }
                        }

                    } else {
                        infoOption.icon = inputText.getText().toString();
                        filledFields.add(infoOption);
                        values.put(infoOption.value, inputText.getText().toString());

                    }
                }

            } catch (Exception e) {

            }
        }


        return isValid;
    }

    // Reads checked boxes and the birth date button; a required date must have been picked.
    private boolean validateCheckBoxes() {
        // Looks at each direct child of the form. A checked CheckBox is recorded with its text. A
        // child that is not a CheckBox throws, and the catch retries it as a plain Button, which
        // is how the birth-date button is reached. Anything else fails both casts and is ignored.
        boolean isValid = true;
        for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
            try {
                CheckBox radioButton = (CheckBox) fieldsLayout.getChildAt(i);
                OptionEntry infoOption = (OptionEntry) radioButton.getTag();
                if (radioButton.isChecked()) {
                    infoOption.icon = radioButton.getText().toString();
                    filledFields.add(infoOption);
                    values.put(infoOption.value, radioButton.getText().toString());
                }
            } catch (Exception e) {
                try {
                    Button button = (Button) fieldsLayout.getChildAt(i);
                    OptionEntry infoOption = (OptionEntry) button.getTag();

                    // A required date still showing the placeholder fails the check with a toast;
                    // a picked date is stored as the button text.
                    if (infoOption.enabled) {
                        if (button.getText().equals(context.getResources().getString(R.string.fecha_de_nacimiento))) {
                            isValid = false;
                            Toast.makeText(context, context.getResources().getString(R.string.intro_set_correct_date), Toast.LENGTH_SHORT).show();
                            isValid = false;
                        } else {
                            infoOption.icon = button.getText().toString();
                            filledFields.add(infoOption);
                            values.put(infoOption.value, button.getText().toString());
                        }
                    } else {
                        // An optional date left on the placeholder is recorded as an empty string,
                        // so its post name always appears in values.
                        if (button.getText().equals(context.getResources().getString(R.string.fecha_de_nacimiento))) {
                            infoOption.icon = "";
                            filledFields.add(infoOption);
                            values.put(infoOption.value, "");
                        } else {
                            infoOption.icon = button.getText().toString();
                            filledFields.add(infoOption);
                            values.put(infoOption.value, button.getText().toString());
                        }
                    }

                } catch (Exception ex) {

                }

            }
        }


        return isValid;
    }




    /**
     * Shows the completion dialog after a regular sign-up; it cannot be cancelled, so the OK
     * button is the only way on.
     */
    public final void showRegisteredDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.registered_dialog);
        dialog.setCancelable(false);

        dialog.setOwnerActivity(this);
        dialog.show();

        // The full-width size is applied after show(), copying the dialog window's current
        // attributes first so that only the width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ImageView logo = (ImageView) dialog.findViewById(R.id.imageLauncher);

        // Uses the launcher image stored under "ic_launcher" rather than the form logo.
        final String logo64 = prefs.getString("ic_launcher", "");
        byte[] logoBytes = Base64.decode(logo64, Base64.DEFAULT);
        final Bitmap logoBitmap = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);

        logo.setImageBitmap(logoBitmap);

        GradientDrawable drawableRoundedNormal = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).primaryColor, ConfigUtils.getConfig(getApplicationContext()).contrastColor);
        GradientDrawable drawableRoundedPressed = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).secondaryColor, ConfigUtils.getConfig(getApplicationContext()).contrastColor);

        StateListDrawable sendDrawable = ConfigUtils.createPressedFocusDrawable(drawableRoundedNormal, drawableRoundedPressed);

        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        btnOK.setBackgroundDrawable(sendDrawable);
        btnOK.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).contrastColor));

        // OpenMainAfterDismissListener is given this activity and the dialog it belongs to.
        btnOK.setOnClickListener(new OpenMainAfterDismissListener(this, dialog));

    }
}
