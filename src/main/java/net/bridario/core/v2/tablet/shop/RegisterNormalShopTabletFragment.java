/*
 * Builds and runs a tablet registration form whose inputs are generated at runtime from the
 * "registrationField" array in the stored JSON config. The inputs are prefilled, and some are
 * locked, from the fragment arguments. onCreateView parses the field definitions into
 * fieldDefinitions, and buildFields turns each one into a view placed in either dataAccessLayout
 * or personalInformationLayout. Tapping send runs validateTextFields, validateSelections and the
 * password check, which fill formValues keyed by each field's post name; RegisterUserTask3 starts
 * only when all three pass. Request code 5 brings back the picked date, and request code 1 with
 * result 1 saves the registration to SharedPreferences and shows a confirmation dialog.
 */
package net.bridario.core.v2.tablet.shop;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import net.bridario.core.v1.commons.ui.WebActivity;
import net.bridario.core.v2.tablet.DateDialogTabletActivity;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ConfigUtils;
import unnamed.ApplyPrefsHelper;
import unnamed.AppUtils;
import unnamed.OptionEntry;
import unnamed.RegisterCheckBoxListener;
import unnamed.PasswordVisibilityListener4;
import unnamed.DialogCancelListener;
import unnamed.RegisterUserTask3;
import unnamed.SdkPrefs;

/**
 * Acts as its own click listener for the send button, the legal warning text and the date button;
 * onClick tells them apart by comparing the clicked view against these stored fields.
 */
public class RegisterNormalShopTabletFragment extends Fragment implements View.OnClickListener {

    private LinearLayout headBar;
    private TextView warningText;
    private TextView infoMessage;
    private TextView infoText;
    private TextView registrationIcon;
    private Button sendButton;
    private TextView titleScreen;
    private ImageView drawerIndicator;
    private Context context = getActivity();

    public ProgressDialog progressDialog;

    /**
     * These hold the HTTP status codes 200, 201, 500, 400 and 401 as instance fields; all except
     * statusCreated are exposed through the static getters below.
     */
    private int statusOk = 200;
    private int statusCreated = 201;
    private int statusServerError = 500;
    private int statusBadRequest = 400;
    private int statusUnauthorized = 401;

    /**
     * Starts at 0 and changes only through setRequestState; within this class only getRequestState
     * reads it.
     */
    private int requestState = 0;
    /**
     * Prefill values taken from the fragment arguments; onCreateView turns any missing argument
     * into an empty string, so none of them is null after it runs.
     */
    private String userName = "";
    private String userSurname = "";
    private String userEmail = "";
    private String password = "";
    /**
     * Expected to be "male", "female" or empty; buildFields compares against these exact strings
     * to preselect and lock the sex checkboxes.
     */
    private String sex = "";

    private SharedPreferences prefs;

    /**
     * Both stay null when the config defines no password field, and onClick then treats the
     * password check as passed.
     */
    private EditText passwordField;
    private EditText confirmPasswordField;

    /**
     * Results of the latest send attempt; all three are overwritten on every send tap before the
     * combined check.
     */
    private boolean passwordsMatch = true;
    private boolean textFieldsValid = true;
    private boolean dateFieldValid = true;

    /**
     * fieldsLayout only receives spacer views; generated inputs go to dataAccessLayout (email and
     * password) or personalInformationLayout (all other types).
     */
    private LinearLayout fieldsLayout;
    private LinearLayout dataAccessLayout;
    private LinearLayout personalInformationLayout;

    /**
     * Created only for a "date" field; with several date definitions, the last one built is the
     * only one onClick recognizes.
     */
    private Button dateButton;

    /**
     * xid and udid are null until the first send that passes validation, when onClick fills them
     * just before starting the task.
     */
    private String xid;
    private String platform = "Android";
    private String udid;

    String countryCode = "";

    /**
     * Read from the "id" preference when the view is created and saved as "idRegistro" after a
     * successful registration.
     */
    public String registrationId = "";

    private static String pendingValue = null;

    /**
     * Set from outside through setDeviceId and saved as "id_device" after a successful
     * registration.
     */
    private String deviceId;

    /**
     * When true, the name, surname and email inputs are disabled, the password row is not shown,
     * and onClick skips the password comparison.
     */
    private boolean isFacebookLogin = false;

    /**
     * Parsed field specs: key is the hint and visible label, label selects the input type, value
     * is the post name used as the formValues key, and enabled is the required flag.
     */
    private ArrayList<OptionEntry> fieldDefinitions = new ArrayList<OptionEntry>();
    /**
     * Each validation pass appends accepted entries, and nothing in this class clears the list, so
     * repeated sends add the same entries again.
     */
    private ArrayList<OptionEntry> collectedFields = new ArrayList<OptionEntry>();
    /**
     * Holds the "Vengo" argument, or an empty string when the arguments are missing.
     */
    private String origin = "";
    /**
     * Maps post name to submitted value; put overwrites, so the latest validation pass decides
     * each value.
     */
    private HashMap<String, String> formValues = new HashMap<String, String>();
    private ViewGroup rootNode;

    /**
     * Returns the live map rather than a copy, so changes a caller makes are seen by this fragment
     * and by later validation.
     */
    public static HashMap getFormValues(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.formValues;
    }

    public static EditText getPasswordField(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.passwordField;
    }

    public static EditText getConfirmPasswordField(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.confirmPasswordField;
    }

    public static String getXid(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.xid;
    }

    public static String getPlatform(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.platform;
    }

    public static String getUdid(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.udid;
    }

    public static boolean isFacebookLogin(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.isFacebookLogin;
    }

    public static String getPassword(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.password;
    }

    public static String getUserName(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.userName;
    }

    public static String getUserSurname(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.userSurname;
    }

    public static String getUserEmail(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.userEmail;
    }

    public static String getSex(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.sex;
    }

    public static int getStatusOk(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.statusOk;
    }

    public static int getStatusBadRequest(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.statusBadRequest;
    }

    public static int getStatusUnauthorized(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.statusUnauthorized;
    }

    public static int getStatusServerError(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.statusServerError;
    }

    public static int getRequestState(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.requestState;
    }

    /**
     * Stores the new state and returns the same value, so the call can be used inside an
     * expression.
     */
    public static int setRequestState(RegisterNormalShopTabletFragment mRegister, int requestState) {
        mRegister.requestState = requestState;
        return requestState;
    }

    public static String getDeviceId(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.deviceId;
    }

    public static String setDeviceId(RegisterNormalShopTabletFragment mRegister, String deviceId) {
        mRegister.deviceId = deviceId;
        return deviceId;
    }

    /**
     * Null until onCreateView has run, since prefs is assigned there.
     */
    public static SharedPreferences getPrefs(RegisterNormalShopTabletFragment mRegister) {
        return mRegister.prefs;
    }

    /**
     * Builds the whole form: reads prefs and config, parses field definitions, styles the fixed
     * views, captures the prefill arguments, generates the inputs and chooses the info text.
     * Definitions must be parsed before buildFields runs, because buildFields only walks
     * fieldDefinitions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Vista fragmento
        View vista = inflater.inflate(R.layout.register_tablet_m1, container, false);

        // The default shared preferences hold both the JSON config read here and the registration
        // values written later in onActivityResult.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // getArguments() may return null; the resulting exception lands in the catch and leaves
        // origin empty.
        try {
            origin = getArguments().getString("Vengo");
        } catch (Exception e) {
            origin = "";
        }

        countryCode = ConfigUtils.getConfig(getActivity()).countryCode;

        // Register ID
        registrationId = prefs.getString("id", "");

        // An empty or malformed config string throws in the JSONObject constructor; the empty
        // catch then leaves fieldDefinitions empty, and the form shows no inputs.
        String fullManifest = prefs.getString("fullNewJsonConfig", "");
        try {
            JSONObject origJsonMan = new JSONObject(fullManifest);
            // The field array is read only when the config also contains "categoriesNew"; without
            // that key, no fields are defined.
            if (origJsonMan.has("categoriesNew")) {

                JSONArray registrationFields = origJsonMan
                        .getJSONArray("registrationField");

                // Each element needs name, type, post and required. A missing key throws, the
                // catch ends the loop, and only earlier entries are kept. Example: with three
                // elements where the second lacks "post", only the first field is built.
                for (int i = 0; i < registrationFields.length(); i++) {
                    JSONObject field = registrationFields.getJSONObject(i);
                    OptionEntry newField = new OptionEntry();
                    String name = field.getString("name");
                    String type = field.getString("type");
                    String post = field.getString("post");
                    boolean required = field.getBoolean("required");

                    // This is the mapping every other method relies on: key becomes the hint,
                    // label picks the widget in buildFields, value names the formValues key, and
                    // enabled marks the field as required.
                    newField.key = name;
                    newField.label = type;
                    newField.value = post;
                    newField.enabled = required;
                    fieldDefinitions.add(newField);
                }
            }

        } catch (Exception e) {

        }

        // HEAD BAR
        headBar = (LinearLayout) vista.findViewById(R.id.head_bar);
        // The bar takes the configured main color but is set to GONE right after, so it takes no
        // space in the layout.
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));
        headBar.setVisibility(View.GONE);

        // FONDOS
        GradientDrawable gradientBG = null;
        // Normal and pressed rounded backgrounds, both bordered with accentColor; they differ only
        // in fill, mainColor versus pressedColor.
        gradientBG = ConfigUtils
                .createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).mainColor,
                        ConfigUtils.getConfig(getActivity()).accentColor);

        GradientDrawable gradientBGSelected = null;
        gradientBGSelected = ConfigUtils
                .createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).pressedColor,
                        ConfigUtils.getConfig(getActivity()).accentColor);

        StateListDrawable selected = ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawable(getActivity(), "#EEEEEE", "#808080", 2),
                ConfigUtils.createRoundedBorderDrawable(getActivity(), "#EEEEEE", "#808080", 2));

        StateListDrawable selector = ConfigUtils.createPressedFocusDrawable(
                gradientBG, gradientBGSelected);

        // The send button background is built by createPressedFocusDrawable from the normal and
        // pressed drawables above.
        StateListDrawable button = ConfigUtils.createPressedFocusDrawable(
                gradientBG, gradientBGSelected);

        ConfigUtils.createPressedFocusDrawable(gradientBG, gradientBGSelected);

        rootNode = (ViewGroup) vista.findViewById(R.id.rootNode);

        // Fields layout
        fieldsLayout = (LinearLayout) vista
                .findViewById(R.id.layoutFields);

        // SEND BUTTON
        sendButton = (Button) vista.findViewById(R.id.btnEnviar);
        sendButton.setOnClickListener(this);
        sendButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).accentColor));
        sendButton.setBackgroundDrawable(button);

        // WARNING
        warningText = (TextView) vista.findViewById(R.id.txtAviso);
        // Taps on the warning text are routed to onClick, which opens the legal page.
        warningText.setOnClickListener(this);
        warningText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        // INFORMATION
        infoText = (TextView) vista.findViewById(R.id.textInfo);

        // infoText and infoMessage are looked up by the same id, so they are one view; the text
        // set at the end of onCreateView replaces this one.
        infoText.setText(R.string.infoRegistro);

        infoMessage = (TextView) vista.findViewById(R.id.textInfo);

        // ICONO REGISTRO
        registrationIcon = (TextView) vista
                .findViewById(R.id.txtRegistroIcono);
        registrationIcon.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        registrationIcon.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        // DataAccess layout and Personal information layout
        dataAccessLayout = (LinearLayout) vista
                .findViewById(R.id.layDataAccess);
        personalInformationLayout = (LinearLayout) vista
                .findViewById(R.id.layPersonalInformation);

        // INDICADOR MENU DESLIZANTE
        drawerIndicator = (ImageView) vista
                .findViewById(R.id.drawer_indicator);

        // TITLE SCREEN
        titleScreen = (TextView) vista.findViewById(R.id.titleScreen);

        getActivity();

        // Capturo extras del bundle
        try {
            // Bundle.getString returns null for an absent key, so each value is null-checked
            // below; only a null Bundle reaches the catch.
            userName = getArguments().getString("usuarioRegistro");
            userSurname = getArguments().getString(
                    "apellidoRegistro");
            userEmail = getArguments().getString("emailRegistro");
            password = getArguments().getString("password");
            sex = getArguments().getString("Sexo");
            isFacebookLogin = getArguments().getBoolean("Facebook", false);
        } catch (Exception e) {
            userName = "";
            userSurname = "";
            userEmail = "";
            password = "";
            sex = "";
            isFacebookLogin = false;
        }

        // Normalizes to empty strings so that buildFields and the later equals calls on sex never
        // see null.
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

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // Para que al inicio no aparezca el teclado

        // Runs after the arguments are normalized, because buildFields uses them to prefill and
        // lock inputs.
        buildFields(userName, userSurname, userEmail,
                isFacebookLogin, sex);

        // Chooses the info text by whether the config enables login; this replaces the text set on
        // the same view earlier.
        if (ConfigUtils.getConfig(getActivity()).loginEnabled) {
            infoMessage.setText(getActivity().getResources().getString(R.string.infoRegistro));
        } else {
            infoMessage.setText(getActivity().getResources().getString(
                    R.string.infoRegistroNoLogin));
        }

        return vista;
    }

    /**
     * Builds all fields needed to register.
     */

    private void buildFields(String name, String surname, String email,
                             boolean isFacebookLogin, String sex) {

        // Walks fieldDefinitions in config order. Each entry yields one input or group, chosen by
        // its label, plus one spacer in fieldsLayout. An unknown label builds an EditText that is
        // never added, so that field does not appear while its spacer remains.
        for (int i = 0; i < fieldDefinitions.size(); i++) {
            final OptionEntry entry = fieldDefinitions.get(i);

            // A plain EditText is prepared for every entry, although the password, sex and date
            // cases build their own views instead of using it.
            final EditText editText = new EditText(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) ConfigUtils.dpToPx(getActivity(), 50));
            params.setMargins(0, 15, 0, 0);
            editText.setLayoutParams(params);
            editText.setTextSize(14);
            editText.setTextColor(getActivity().getResources().getColor(
                    R.color.almost_black));
            editText.setHintTextColor(Color.parseColor("#d2d2d2"));
            editText.setPadding(25, 0, 0, 0);
            editText.setBackgroundResource(R.drawable.bg_app_gray_register_corners);
            // The OptionEntry tag is how validateTextFields later maps the view back to its
            // definition and post name.
            editText.setTag(entry);

            editText.setHint(entry.key);

            switch (entry.label) {
                case "text":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Only the post names "name" and "surname" receive a prefill; other text
                    // fields start empty.
                    if (entry.value.equals("name")) {
                        editText.setText(name);
                    } else if (entry.value.equals("surname")) {
                        editText.setText(surname);
                    }

                    // For Facebook logins, the prefilled name and surname cannot be edited.
                    if (isFacebookLogin
                            && (entry.value.equals("name") || entry.value
                            .equals("surname"))) {
                        editText.setEnabled(false);
                    }

                    personalInformationLayout.addView(editText);
                    break;

                case "phone":
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    personalInformationLayout.addView(editText);
                    break;

                // Every email field is prefilled with the email argument, whatever its post name,
                // but only the one posted as "email" is locked for Facebook logins.
                case "email":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    editText.setText(email);

                    if (isFacebookLogin && entry.value.equals("email")) {
                        editText.setEnabled(false);
                    }

                    dataAccessLayout.addView(editText);
                    break;

                // Builds a row with a vertical column on the left (weight 1) holding the password
                // and confirm inputs, and a visibility checkbox on the right. The two inputs are
                // stored in fields because onClick compares them directly. They sit two levels
                // below dataAccessLayout, so validateTextFields never visits them.
                case "password":
                    LinearLayout passwordLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams passParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    passParams.setMargins(0, 15, 0, 0);
                    passwordLayout.setLayoutParams(passParams);
                    passwordLayout.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout editLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);


                    editLayout.setOrientation(LinearLayout.VERTICAL);
                    editLayout.setLayoutParams(paramsLayout);

                    LinearLayout checkboxLayout = new LinearLayout(getActivity());
                    checkboxLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

                    LinearLayout.LayoutParams paramsCheckBox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsCheckBox.gravity = Gravity.CENTER_VERTICAL;

                    final CheckBox showPassword = new CheckBox(getActivity());
                    showPassword.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.show_pass));
                    showPassword.setPadding(10, 10, 10, 10);

                    showPassword.setLayoutParams(paramsCheckBox);
                    // The toggle starts checked; PasswordVisibilityListener4 receives the fragment
                    // and this checkbox and handles later taps.
                    showPassword.setChecked(true);

                    showPassword.setOnClickListener(new PasswordVisibilityListener4(this, showPassword));
                    checkboxLayout.addView(showPassword);

                    passwordField = new EditText(getActivity());
                    passwordField.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) ConfigUtils.dpToPx(getActivity(), 50)));
                    passwordField.setTextSize(14);
                    passwordField.setTextColor(getActivity().getResources().getColor(
                            R.color.almost_black));
                    passwordField.setHintTextColor(Color.parseColor("#d2d2d2"));
                    passwordField.setPadding(25, 0, 0, 0);
                    passwordField.setBackgroundResource(R.drawable.bg_app_gray_register_corners);
                    // Tagged with the entry like the other inputs, while the confirm field gets a
                    // plain String tag instead.
                    passwordField.setTag(entry);
                    passwordField.setHint(entry.key);
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );

                    editLayout.addView(passwordField);

                    View divider = new View(getActivity());
                    divider.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            20));
                    divider.setBackgroundColor(Color.parseColor("#FFFFFF"));

                    editLayout.addView(divider);

                    confirmPasswordField = new EditText(getActivity());
                    confirmPasswordField.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) ConfigUtils.dpToPx(getActivity(), 50)));
                    confirmPasswordField.setTextSize(14);
                    confirmPasswordField.setTextColor(getActivity().getResources().getColor(
                            R.color.almost_black));
                    confirmPasswordField.setHintTextColor(Color.parseColor("#d2d2d2"));
                    confirmPasswordField.setPadding(25, 0, 0, 0);
                    confirmPasswordField.setBackgroundResource(R.drawable.bg_app_gray_register_corners);
                    // Being a String rather than an OptionEntry, this tag makes any cast of it to
                    // OptionEntry throw, so such code cannot mistake the view for a field
                    // definition.
                    confirmPasswordField.setTag("ConfirmarPass");

                    confirmPasswordField.setHint(getActivity().getResources().getString(R.string.confirm_password));
                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
                    editLayout.addView(confirmPasswordField);

                    passwordLayout.addView(editLayout);
                    passwordLayout.addView(checkboxLayout);

                    // For Facebook logins the row is built but never attached, yet passwordField
                    // is still set; onClick skips the comparison through isFacebookLogin.
                    if (isFacebookLogin != true) {
                        dataAccessLayout.addView(passwordLayout);
                    }

                    break;

                // Builds a horizontal row inside sexLayout: a "key: " label, then two checkboxes
                // (male, female) separated by 20-pixel spacers.
                case "sex":
                    LinearLayout sexLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams paramsSex = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsSex.gravity = Gravity.LEFT;
                    sexLayout.setOrientation(LinearLayout.HORIZONTAL);
                    sexLayout.setPadding(10, 10, 10, 10);
                    sexLayout.setLayoutParams(paramsSex);
                    personalInformationLayout.addView(sexLayout);

                    TextView textSex = new TextView(getActivity());
                    textSex.setTextSize(14);
                    textSex.setText(entry.key + ": ");
                    textSex.setTextColor(Color.parseColor("#1a1a1a"));
                    textSex.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    textSex.setGravity(Gravity.LEFT);
                    sexLayout.addView(textSex);

                    View space = new View(getActivity());
                    space.setLayoutParams(new ViewGroup.LayoutParams(20,
                            20));
                    space.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    sexLayout.addView(space);

                    // num 0 is the male option and num 1 the female option; they get view ids 1
                    // and 2.
                    for (int num = 0; num < 2; num++) {
                        CheckBox selectSex = new CheckBox(getActivity());
                        selectSex.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.selector_option));
                        selectSex.setPadding(25, 0, 0, 0);

                        if (num == 0) {
                            selectSex.setText(getActivity().getResources().getString(R.string.hombre));
                            // An empty sex argument preselects male and records "Hombre"; "female"
                            // preselects the other box and records "Mujer"; any other value leaves
                            // both boxes unchecked and records nothing.
                            if (sex.equals("male") || sex.equals("")) {
                                selectSex.setChecked(true);
                                formValues.put(entry.value, "Hombre");
                            }
                        } else {
                            selectSex.setText(getActivity().getResources().getString(R.string.mujer));
                            if (sex.equals("female")) {
                                selectSex.setChecked(true);
                                formValues.put(entry.value, "Mujer");
                            }
                        }

                        // A sex given in the arguments locks both boxes, so the prefilled choice
                        // cannot be changed.
                        if (sex.equals("female") || sex.equals("male")) {
                            selectSex.setEnabled(false);
                        }

                        selectSex.setTag(entry);
                        selectSex.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));
                        // RegisterCheckBoxListener receives the parent row and the entry, so one
                        // handler can reach both boxes of the group.
                        selectSex.setOnClickListener(new RegisterCheckBoxListener(this, sexLayout, entry));
                        selectSex.setTextSize(14);
                        selectSex.setId(num + 1);

                        sexLayout.addView(selectSex);

                        space = new View(getActivity());
                        space.setLayoutParams(new ViewGroup.LayoutParams(20,
                                20));
                        space.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        sexLayout.addView(space);
                    }

                    break;

                // The date field is a button styled like the send button; its text starts as the
                // uppercased key and is replaced by the picked date in onActivityResult.
                case "date":
                    StateListDrawable stateListDrawable = null;
                    stateListDrawable = ConfigUtils.createPressedFocusDrawable(
                            ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).mainColor,
                                    ConfigUtils.getConfig(getActivity()).accentColor),
                            ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).pressedColor,
                                    ConfigUtils.getConfig(getActivity()).accentColor));

                    dateButton = new Button(getActivity());
                    dateButton
                            .setLayoutParams(new ViewGroup.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                    dateButton.setText(entry.key.toUpperCase());
                    dateButton.setTextSize(15);
                    dateButton.setShadowLayer(1, 0, 1, Color.BLACK);
                    dateButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).accentColor));
                    dateButton.setTag(entry);
                    dateButton.setPadding(20, 25, 20, 25);
                    dateButton.setBackgroundDrawable(stateListDrawable);
                    dateButton.setGravity(Gravity.CENTER);
                    // Clicks open the date picker through onClick, which matches the view against
                    // dateButton.
                    dateButton.setOnClickListener(this);

                    personalInformationLayout.addView(dateButton);
                    break;

                // Numbers use the phone input class, the same as "phone".
                case "number":
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    personalInformationLayout.addView(editText);
                    break;

            }

            // space between
            View space = new View(getActivity());
            space.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    20));
            space.setBackgroundColor(Color.parseColor("#FFFFFF"));
            fieldsLayout.addView(space);
        }
    }

    /**
     * Handles three sources: sendButton validates and submits, dateButton opens the date picker,
     * and warningText opens the legal page. Any other view does nothing.
     */
    @Override
    public void onClick(View v) {

        // Send button
        if (v == sendButton) {

            // Both validators always run before the password check, so every invalid field is
            // marked and formValues is filled even when the send is refused.
            textFieldsValid = validateTextFields();
            dateFieldValid = validateSelections();

            // A missing field reads as an empty string, so the comparison below never dereferences
            // null.
            String pass = passwordField != null ? passwordField.getText().toString() : "";
            String confirmPass = confirmPasswordField != null ? confirmPasswordField.getText().toString() : "";

            boolean passwordAndConfirm = false;

            // No comparison is made when there is no password field or for Facebook logins.
            if (isFacebookLogin || passwordField == null) {
                passwordAndConfirm = true;
            } else {
                // Both inputs must match and be non-empty. Example: "abc" and "abc" pass; "" and
                // "" fail even though they match; "abc" and "abd" fail.
                passwordAndConfirm = pass.equals(confirmPass) && !pass.equals("")
                        && !confirmPass.equals("");
            }

            if (passwordAndConfirm) {
                passwordsMatch = true;
                // A non-null passwordField means confirmPasswordField was set too, because
                // buildFields assigns both in the same case.
                if (passwordField != null) {
                    passwordField.setTextColor(Color.BLACK);
                    confirmPasswordField.setTextColor(Color.BLACK);

                    // Stored under the fixed key "password", not under the entry's post name, and
                    // only once the match is confirmed.
                    formValues.put("password", passwordField.getText().toString());
                }
            } else {
                // Reached only with a non-null passwordField, because a null field forces the
                // match branch above.
                passwordsMatch = false;
                passwordField.setTextColor(getResources().getColor(R.color.redHint));
                confirmPasswordField.setTextColor(getResources().getColor(R.color.redHint));
                passwordField.setHintTextColor(getResources().getColor(R.color.redHint));
                confirmPasswordField.setHintTextColor(getResources().getColor(R.color.redHint));

                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_password_match), Toast.LENGTH_SHORT).show();
            }

            // All three flags must hold; otherwise a generic parameters toast is shown and nothing
            // is sent.
            if (textFieldsValid && passwordsMatch && dateFieldValid) {

                // xid and udid are read fresh on every accepted submit, just before the task is
                // built, so the static getters return current values for this submission.
                xid = SdkPrefs.getXid(getActivity());
                udid = AppUtils.getDeviceId(getActivity());

                // The task receives the fragment itself; progress is enabled before execute, which
                // gets the register endpoint as its only parameter.
                RegisterUserTask3 task = new RegisterUserTask3(this);
                task.enableProgress();
                task.execute("https://www.register-service.example/login/regdevice");

            } else {

                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.parametros2), Toast.LENGTH_SHORT)
                        .show();

            }

            // Texto Plano Date (Fecha de nacimiento)
        } else if (v == dateButton) {
            // Request code 5 is the one onActivityResult handles as the picked date.
            startActivityForResult(new Intent(getActivity(), DateDialogTabletActivity.class),
                    5);

            // LEGAL WARNING
        } else if (v == warningText) {
            String webTitle = getString(R.string.avisoLegal);
            String webUrl = "http://www.vendor.example/policy/privacy";
            // Swaps the fixed host prefix for the configured appSubdomain plus ".portal", so each
            // app opens its own policy page.
            webUrl = webUrl.replace("www.vendor", ConfigUtils.getConfig(getActivity()).appSubdomain + ".portal");
            Intent i = new Intent();
            i.setClass(getActivity(), WebActivity.class);
            // WebActivity receives the page title and address under these two extra keys.
            i.putExtra("com.bridario.puublix2.extra.web_activity_titulo",
                    webTitle);
            i.putExtra("com.bridario.puublix2.extra.web_activity_url", webUrl);
            startActivity(i);
        }
    }

    /**
     * Handles two request codes: 1 saves the completed registration and 5 receives the date. All
     * other codes are ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {

        switch (reqCode) {
            case 1:
                // Only result code 1 counts as success; any other result leaves the preferences
                // untouched.
                if (resCode == 1) {
                    // Saves the password, device id, name, surname and email from formValues, and
                    // marks the user as registered.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("password",
                            formValues.get("password"));
                    editor.putString("id_device", deviceId);
                    editor.putBoolean("is_user_registered", true);
                    editor.putString("usuarioRegistro",
                            formValues.get("name"));
                    editor.putString("apellidoRegistro",
                            formValues.get("surname"));
                    editor.putString("emailRegistro",
                            formValues.get("email"));
                    // For Facebook logins, the argument values are put after the form values into
                    // the same editor, so they replace them; only these logins set is_user_logged.
                    if (isFacebookLogin) {
                        editor.putBoolean("is_user_logged", true);
                        editor.putString("password", password);
                        editor.putString("usuarioRegistro",
                                userName);
                        editor.putString("apellidoRegistro",
                                userSurname);
                        editor.putString("emailRegistro",
                                userEmail);
                    }

                    editor.putString("xid", xid);
                    editor.putString("idRegistro",
                            registrationId);
                    editor.putString("udid", udid);
                    // All edits are written together through ApplyPrefsHelper before the
                    // confirmation dialog opens.
                    ApplyPrefsHelper.apply(editor);

                    showRegisteredDialog();

                }

                break;

            case 5:
                getActivity();
                // Only a RESULT_OK reply is read for the calendar; any other result leaves the
                // button text as it was.
                if (resCode == Activity.RESULT_OK) {
                    Calendar calendar = (Calendar) data
                            .getSerializableExtra("com.bridario.puublix.extra2.calendar_date");

                    // The formatted date replaces the button text, and validateSelections later
                    // reads this text back as the date value.
                    dateButton.setText(AppUtils.formatDate(calendar
                            .getTimeInMillis()));

                }

                break;

        }
    }

    private static boolean isValidEmail(String target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Checks each tagged EditText among the direct children of dataAccessLayout, then of
     * personalInformationLayout. Accepted values are copied into the entry's icon, collectedFields
     * and formValues under the post name. Failures are marked red and scanning continues; the
     * result is false if any field failed.
     */
    private boolean validateTextFields() {
        // This local flag shadows the field of the same name; onClick copies the returned value
        // into the field.
        boolean textFieldsValid = true;

        for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
            try {
                // Children that are not EditTexts, such as the password row or the date button,
                // throw on this cast and are skipped by the empty catch.
                EditText et = (EditText) dataAccessLayout.getChildAt(i);
                OptionEntry entry = (OptionEntry) et.getTag();
                String text = et.getText().toString().trim();

                // Required fields must be non-empty, and a required email must also match the
                // pattern.
                if (entry.enabled) {

                    if (!text.equals("")) {
                        if (entry.label.equals("email")) {
                            if (isValidEmail(text) == true) {
                                entry.icon = et.getText().toString();
                                collectedFields.add(entry);
                                formValues.put(entry.value, et
                                        .getText().toString());
                            } else {
                                textFieldsValid = false;
                                et.setTextColor(getResources().getColor(R.color.redHint));
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT)
                                        .show();
                            }

                        } else {
                            entry.icon = et.getText().toString();
                            collectedFields.add(entry);
                            formValues.put(entry.value, et
                                    .getText().toString());
                        }
                    } else {
                        // An empty required field turns its hint red, without a toast.
                        textFieldsValid = false;
                        et.setHintTextColor(getResources().getColor(R.color.redHint));
                    }

                } else if (entry.label.equals("email")) {

                    if (isValidEmail(text) == true) {
                        entry.icon = et.getText().toString();
                        collectedFields.add(entry);
                        formValues.put(entry.value, et
                                .getText().toString());
                    } else {
                        textFieldsValid = false;
                        et.setTextColor(getResources().getColor(R.color.redHint));
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    entry.icon = et.getText().toString();
                    collectedFields.add(entry);
                    formValues.put(entry.value, et
                            .getText().toString());
                }

            } catch (Exception e) {
            }
        }

        // Applies the same rules to the personal information inputs; the sex row and the date
        // button are not EditTexts and fall into the catch.
        for (int i = 0; i < personalInformationLayout.getChildCount(); i++) {
            try {
                EditText et = (EditText) personalInformationLayout
                        .getChildAt(i);
                OptionEntry entry = (OptionEntry) et.getTag();
                String text = et.getText().toString().trim();

                if (entry.enabled) {

                    if (!text.equals("")) {
                        if (entry.label.equals("email")) {
                            if (isValidEmail(text) == true) {
                                entry.icon = et.getText().toString();
                                collectedFields.add(entry);
                                formValues.put(entry.value, et
                                        .getText().toString());
                            } else {
                                textFieldsValid = false;
                                et.setTextColor(getResources().getColor(R.color.redHint));
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            entry.icon = et.getText().toString();
                            collectedFields.add(entry);
                            formValues.put(entry.value, et
                                    .getText().toString());
                        }
                    } else {
                        textFieldsValid = false;
                        et.setHintTextColor(getResources().getColor(R.color.redHint));
                    }

                } else if (entry.label.equals("email")) {

                    if (isValidEmail(text) == true) {
                        entry.icon = et.getText().toString();
                        collectedFields.add(entry);
                        formValues.put(entry.value, et
                                .getText().toString());
                    } else {
                        textFieldsValid = false;
                        et.setTextColor(getResources().getColor(R.color.redHint));
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    entry.icon = et.getText().toString();
                    collectedFields.add(entry);
                    formValues.put(entry.value, et
                            .getText().toString());
                }

            } catch (Exception e) {
            }
        }

        return textFieldsValid;
    }

    /**
     * Scans the direct children of personalInformationLayout for checkboxes and the date button,
     * recording their text in collectedFields and formValues. Returns false only when a required
     * date is still unpicked.
     */
    private boolean validateSelections() {
        boolean dateFieldValid = true;

        for (int i = 0; i < personalInformationLayout.getChildCount(); i++) {
            try {
                // A child that is not a CheckBox throws here and the catch retries it as a Button;
                // a child that is neither is skipped by the inner catch.
                CheckBox cb = (CheckBox) personalInformationLayout.getChildAt(i);
                OptionEntry entry = (OptionEntry) cb.getTag();
                // Unchecked boxes record nothing.
                if (cb.isChecked()) {
                    entry.icon = cb.getText().toString();
                    collectedFields.add(entry);
                    formValues.put(entry.value, cb.getText()
                            .toString());
                }

            } catch (Exception e) {
                try {
                    Button bt = (Button) personalInformationLayout.getChildAt(i);
                    OptionEntry entry = (OptionEntry) bt.getTag();
                    if (entry.enabled) {

                        // A button whose text still equals the fecha_de_nacimiento string counts
                        // as no date chosen.
                        if (bt.getText()
                                .equals(getActivity().getResources().getString(
                                        R.string.fecha_de_nacimiento))) {
                            dateFieldValid = false;
                            Toast.makeText(getActivity(),
                                    getActivity().getResources().getString(R.string.intro_set_correct_date),
                                    Toast.LENGTH_SHORT).show();
                            dateFieldValid = false;
                        } else {
                            entry.icon = bt.getText().toString();
                            collectedFields.add(entry);
                            formValues.put(entry.value, bt.getText()
                                    .toString());
                        }

                    } else {

                        // An unpicked optional date is recorded as an empty string, so its post
                        // name is still present in formValues.
                        if (bt.getText()
                                .equals(getActivity().getResources().getString(
                                        R.string.fecha_de_nacimiento))) {
                            entry.icon = "";
                            collectedFields.add(entry);
                            formValues.put(entry.value, "");
                        } else {
                            entry.icon = bt.getText().toString();
                            collectedFields.add(entry);
                            formValues.put(entry.value, bt.getText()
                                    .toString());
                        }

                    }

                } catch (Exception ex) {
                }
            }
        }

        return dateFieldValid;
    }

    /**
     * Shows the success dialog; its only listener is the DialogCancelListener attached to the OK
     * button.
     */
    public final void showRegisteredDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.registered_dialog);

        // Back presses and outside taps cannot dismiss the dialog.
        dialog.setCancelable(false);

        dialog.setOwnerActivity(getActivity());

        dialog.show();

        // The size is changed after show(), copying the current attributes first so that only
        // width and height change: full width and content height.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());

        wmlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wmlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wmlp);

        StateListDrawable background = ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).mainColor, ConfigUtils.getConfig(getActivity()).accentColor),
                ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).pressedColor, ConfigUtils.getConfig(getActivity()).accentColor));

        // The OK button reuses the send button's rounded main-color and pressed-color backgrounds
        // and its accent text color.
        Button close = (Button) dialog.findViewById(R.id.btnOK);
        close.setBackgroundDrawable(background);
        close.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).accentColor));
        close.setOnClickListener(new DialogCancelListener(this, dialog));

    }

}
