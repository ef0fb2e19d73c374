/*
 * Shows the user's bookings for one category and lets them request a new booking through a
 * full-screen form dialog. onCreate themes the screen from the shared configuration, reads device
 * and key values from the default SharedPreferences and starts a BookingLoadTask. The static
 * accessors and populateBookings give code holding this activity, such as the task and listener
 * objects created here, access to its lists and views. The book button builds the form from
 * bookingFields through addBookingFields, and validateFields reads that form back into fieldValues
 * and fieldsToSend. A receiver for remote booking updates is registered in onResume and released
 * in onDestroy.
 */
package net.bridario.core.v2.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import net.bridario.core.v1.commons.components.GcmIntentService;
import net.bridario.core.v2.booking.model.BookingField;
import net.bridario.core.v2.booking.model.BookingFieldToSend;
import net.bridario.core.v2.booking.model.InfoReservation;
import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.packpr2752id4066.R;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import unnamed.BookingDateListener;
import unnamed.BookingLoadTask;
import unnamed.BookingStatusClickListener;
import unnamed.BookingUpdateReceiver2;
import unnamed.CancelDialogListener10;
import unnamed.ChoiceDialogClickListener2;
import unnamed.CloseDialogListener;
import unnamed.DateTimePickClickListener;
import unnamed.DatePickerClickListener2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.AppUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.SubmitReservationListener;
import unnamed.TimePickClickListener;
import unnamed.UserBookingClickListener;

/**
 * Handles clicks itself for the company logo, the book button and the two file rows, all of which
 * are wired to this class in onCreate.
 */
public class UserBookingActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * These static accessors hand out the activity's own field references, not copies, so anything
     * changed through them shows up in the activity's views and lists.
     */
    public static Context resolveContext(UserBookingActivity activity) {
        return activity.context;
    }

    /**
     * Assigns and returns the new value, so a caller can set it and use it in one expression.
     */
    public static String setSelectedValue(UserBookingActivity receiver, String string) {
        return receiver.selectedValue = string;
    }

    public static String getApiKey(UserBookingActivity activity) {
        return activity.apiKey;
    }

    public static String getDeviceId(UserBookingActivity activity) {
        return activity.deviceId;
    }

    /**
     * requestState starts at 0, and in this class it is changed only through this setter.
     */
    public static int setRequestState(UserBookingActivity activity, int requestState) {
        return activity.requestState = requestState;
    }

    public static int getRequestState(UserBookingActivity activity) {
        return activity.requestState;
    }

    public static TextView getBookingTitle(UserBookingActivity activity) {
        return activity.bookingTitle;
    }

    public static TextView getBookingDescription(UserBookingActivity activity) {
        return activity.bookingDescription;
    }

    public static ImageView getBookingImage(UserBookingActivity activity) {
        return activity.bookingImage;
    }

    public static LinearLayout getFile1Layout(UserBookingActivity activity) {
        return activity.file1Layout;
    }

    public static TextView getFile1Text(UserBookingActivity activity) {
        return activity.file1Text;
    }

    public static TextView getIcon1Text(UserBookingActivity activity) {
        return activity.icon1Text;
    }

    public static LinearLayout getFile2Layout(UserBookingActivity activity) {
        return activity.file2Layout;
    }

    public static TextView getFile2Text(UserBookingActivity activity) {
        return activity.file2Text;
    }

    public static TextView getIcon2Text(UserBookingActivity activity) {
        return activity.icon2Text;
    }

    /**
     * Returned as raw types, so callers get no compile-time element type checking on what they
     * read or add.
     */
    public static ArrayList getBookingFields(UserBookingActivity activity) {
        return activity.bookingFields;
    }

    public static ArrayList getBookings(UserBookingActivity activity) {
        return activity.bookings;
    }

    public static HashMap getFieldValues(UserBookingActivity activity) {
        return activity.fieldValues;
    }

    public static LinearLayout getBookingsLayout(UserBookingActivity activity) {
        return activity.bookingsLayout;
    }

    public static String getSelectedValue(UserBookingActivity activity) {
        return activity.selectedValue;
    }

    public static SharedPreferences getPrefs(UserBookingActivity activity) {
        return activity.prefs;
    }

    /**
     * Empties both model lists and removes every row view; populateBookings only appends, so
     * running this first keeps a reload from showing duplicate rows.
     */
    public static void clearBookings(UserBookingActivity activity) {
        activity.bookings.clear();
        activity.bookingFields.clear();
        activity.bookingsLayout.removeAllViews();
    }

    /**
     * Shared singleton loader; images it loads can use imageOptions, which exists only after
     * onCreate.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate with the no-argument constructor, so it starts at the current date and
     * time.
     */
    public GregorianCalendar calendar;
    private TextView bookingTitleView, bookingDescriptionView, file1Text, file2Text, icon1Text, icon2Text;
    private LinearLayout file1Layout, file2Layout;
    private int categoryId;
    private TextView bookingTitle;
    private TextView screenTitle;
    private TextView bookingDescription;
    private ImageView bookingImage;
    private ImageView headerLogo;
    private SharedPreferences prefs;
    public ProgressDialog progressDialog;
    private ViewGroup rootNode;
    private RelativeLayout headBar;
    /**
     * Field initializers run before onCreate, so context is the activity itself from the start and
     * can be used by every later step.
     */
    private Context context = this;
    private View companyLogo;
    private Button bookButton;
    private LinearLayout fieldsLayout;
    /**
     * Model rows behind the views in bookingsLayout; populateBookings turns each entry into one
     * row.
     */
    private ArrayList<UserBooking> bookings = new ArrayList<>();
    /**
     * Definitions of the form fields; addBookingFields turns each one into a spacer plus an input
     * box.
     */
    private ArrayList<BookingField> bookingFields = new ArrayList<>();
    /**
     * Start as empty strings and are replaced from preferences in onCreate.
     */
    private String apiKey = "", deviceUdid = "", deviceId = "", spareText1 = "", spareText2 = "";
    private String categoryName = "";
    private int requestState = 0;
    /**
     * Keyed by field name, so two fields with the same name leave only the later value here.
     */
    private HashMap<String, String> fieldValues = new HashMap<>();
    /**
     * Collects a name and value pair for every non-empty field that validateFields reads.
     */
    public ArrayList<BookingFieldToSend> fieldsToSend = new ArrayList<>();
    boolean submitted = false;
    private String selectedValue = "";
    private LinearLayout bookingsLayout;
    /**
     * Bound to this activity so the listener can reach its state when a date is picked.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new BookingDateListener(UserBookingActivity.this);
    /**
     * Created lazily in onResume and kept, so the instance onDestroy unregisters is the one that
     * was registered.
     */
    private BookingUpdateReceiver2 updateReceiver;
    /**
     * Null until onCreate builds it.
     */
    public DisplayImageOptions imageOptions;

    @Override
    protected void onResume() {
        super.onResume();
        // Reusing one instance across resumes keeps a single receiver object for the whole
        // activity.
        if (updateReceiver == null) updateReceiver = new BookingUpdateReceiver2(this);
        IntentFilter intentFilter = new IntentFilter();
        // The filter matches only this one action, so other broadcasts never reach the receiver.
        intentFilter.addAction("com.bridario.puublix2.action.remote_update_booking");
        registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_user_m1);


        calendar = new GregorianCalendar();
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = UserBookingActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            float[] hsv = new float[3];
            // Darkens the primary colour by scaling its HSV value by 0.8 with hue and saturation
            // unchanged; a value of 1.0 becomes 0.8 and 0.5 becomes 0.4, giving a deeper shade of
            // the same colour.
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
            hsv[2] *= 0.8f; // value component
            int destino = Color.HSVToColor(hsv);
            window.setStatusBarColor(destino);
        }

        //Carga de imagenes
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        // The same default image shows while loading and after a failed load, so an image slot is
        // never empty.
        b.showImageOnLoading(R.drawable.default_img);
        b.showImageOnFail(R.drawable.default_img);
        b.cacheInMemory(true);
        b.cacheOnDisk(true);
        b.considerExifParams(true);
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving bitmap memory
        // at the cost of transparency.
        imageOptions = b.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        //Obtenemos informacion de los SharePreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        deviceUdid = prefs.getString("udid", "");
        deviceId = prefs.getString("id_device", "");
        // Falls back to an id computed on the device when no stored udid exists.
        if (deviceUdid.equals(""))
            deviceUdid = AppUtils.getDeviceId(getApplicationContext());
        // Read once here; the static getApiKey accessor exposes this copy to other code.
        apiKey = prefs.getString("X-API-KEY", "");

        //Capturamos de la categoria seleccionada
        categoryId = getIntent().getIntExtra("com.bridario.puublix2.extra.category_id", 0);
        // When the intent has no category extra, categoryId is 0 and the lookup uses that key.
        categoryName = ConfigUtils.getConfig(getApplicationContext()).categories.get(categoryId).name;

        //Encontramos la vista raiz
        rootNode = (ViewGroup) findViewById(R.id.rootNode);
        //Header
        headerLogo = (ImageView) findViewById(R.id.logoHeader);
        // The header logo is stored in preferences as Base64 text and decoded into a bitmap here
        // on every create.
        byte[] headerLogoArray = Base64.decode(prefs.getString("ic_header", ""), android.util.Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(headerLogoArray, 0, headerLogoArray.length);
        headerLogo.setImageBitmap(bitmap);

        screenTitle = (TextView) findViewById(R.id.titleScreen);
        screenTitle.setText(categoryName);
        // Header text and bar colours come from the shared configuration, so the screen follows
        // the app's theme.
        screenTitle.setTextColor(Color.parseColor(ConfigUtils.getConfig(UserBookingActivity.this).textColor));
        companyLogo = findViewById(R.id.logoEmpresa);
        // Tapping the logo closes the screen the same way the back button does.
        companyLogo.setOnClickListener(UserBookingActivity.this);
        headBar = (RelativeLayout) findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
        //Info Reserva
        bookingImage = (ImageView) findViewById(R.id.imageBooking);
        bookingTitle = (TextView) findViewById(R.id.titleBooking);
        bookingDescription = (TextView) findViewById(R.id.descriptionBooking);
        file1Layout = (LinearLayout) findViewById(R.id.layoutFile1);
        file1Layout.setOnClickListener(UserBookingActivity.this);
        file2Layout = (LinearLayout) findViewById(R.id.layoutFile2);
        file2Layout.setOnClickListener(UserBookingActivity.this);
        // These look up the same view ids as bookingTitle and bookingDescription, so both names
        // point at the same views.
        bookingTitleView = (TextView) findViewById(R.id.titleBooking);
        bookingDescriptionView = (TextView) findViewById(R.id.descriptionBooking);
        file1Text = (TextView) findViewById(R.id.txtFile1);
        file2Text = (TextView) findViewById(R.id.txtFile2);
        icon1Text = (TextView) findViewById(R.id.txtIcon1);
        // Both icon labels use the categories font so their glyph text renders as icons.
        icon1Text.setTypeface(ConfigUtils.getCategoriesFont(context));
        icon2Text = (TextView) findViewById(R.id.txtIcon2);
        icon2Text.setTypeface(ConfigUtils.getCategoriesFont(context));


        // Combines a rounded drawable on the primary colour and one on the secondary colour into a
        // state list, giving the button press and focus feedback.
        StateListDrawable stateListDrawable = ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).primaryColor, ConfigUtils.getConfig(getApplicationContext()).textColor), ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).secondaryColor, ConfigUtils.getConfig(getApplicationContext()).textColor));

        bookButton = (Button) findViewById(R.id.btnReservar);
        bookButton.setOnClickListener(UserBookingActivity.this);
        bookButton.setBackgroundDrawable(stateListDrawable);
        bookButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).textColor));

        bookingsLayout = (LinearLayout) findViewById(R.id.layoutBookings);

        // Without a network the load task never starts; a toast is shown and the booking list
        // stays empty.
        if (AppUtils.isNetworkAvailable(context)) {
            try {
                BookingLoadTask itemsLoadTask = new BookingLoadTask(UserBookingActivity.this);
                itemsLoadTask.setShowProgress(true);
                // Any exception while starting the task is swallowed, leaving the list empty with
                // no message.
                itemsLoadTask.execute("http://www.bookingservice.example/api/booking/index");
            } catch (Exception ignored) {
            }
        } else
            Toast.makeText(context, R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();


        // Theme 3 gets the light font and themes 1, 2, 4, 7 and 9 the regular one; any other theme
        // keeps the layout's fonts.
        switch (ConfigUtils.getConfig(context).themeType) {
            case 1:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
                break;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the booking notice posted for this device, whose id is derived from deviceId as
        // read from preferences, not from the udid fallback.
        notificationManager.cancel(GcmIntentService.bookingNoticeId(deviceId));


    }


    @Override
    public void onClick(View v) {
        // Only the logo and the book button have branches here; a click on any other view does
        // nothing.
        if (v == companyLogo) {
            closeActivity();
        } else if (v == bookButton) {

            final Dialog dialog = new Dialog(UserBookingActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A colour of 0 is fully transparent, so the dialog layout's own shapes show without
            // the default dialog frame.
            ColorDrawable colorDrawable = new ColorDrawable(0);
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            dialog.setContentView(R.layout.dialog_do_booking);
            dialog.setCancelable(true);
            dialog.setOwnerActivity(this);
            dialog.show();
            // Copying the current attributes keeps every other window setting and overrides only
            // width and height, making the dialog fill the screen.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            TextView message = (TextView) dialog.findViewById(R.id.title);
            message.setTypeface(ConfigUtils.getMediumFont(context));
            message.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor));

            // Points the field at this dialog's container; validateFields reads whatever the
            // latest dialog set, so it needs the book button to have been pressed at least once.
            fieldsLayout = (LinearLayout) dialog.findViewById(R.id.layoutFields);
            // Starts from an empty container so the only children are the spacers and boxes
            // addBookingFields adds.
            fieldsLayout.removeAllViews();

            Button closeBtn = (Button) dialog.findViewById(R.id.btnCancelar);
            closeBtn.setOnClickListener(new CloseDialogListener(UserBookingActivity.this, dialog));

            Button submitBtn = (Button) dialog.findViewById(R.id.btnSolicitar);
            // Gets the dialog along with the activity; the form itself is read through
            // validateFields, which walks fieldsLayout.
            submitBtn.setOnClickListener(new SubmitReservationListener(UserBookingActivity.this, dialog));


            StateListDrawable stateListDrawable = ConfigUtils.createPressedFocusDrawable(
                    ConfigUtils.createRoundedBorderDrawableDefault(
                            getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).primaryColor, ConfigUtils.getConfig(getApplicationContext()).textColor),
                    ConfigUtils.createRoundedBorderDrawableDefault(
                            getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).secondaryColor, ConfigUtils.getConfig(getApplicationContext()).textColor));

            // Looks up the same submit button as submitBtn above to style it; this local name
            // hides the bookButton field inside this branch.
            Button bookButton = (Button) dialog.findViewById(R.id.btnSolicitar);
            bookButton.setBackgroundDrawable(stateListDrawable);
            bookButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).textColor));

            // Has to run after fieldsLayout is assigned above, since it adds every view into that
            // layout.
            addBookingFields();
        }

    }

    @Override
    public void onBackPressed() {
        // Goes through closeActivity so the back button plays the same exit animation as the logo.
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // Called right after finish so this transition replaces the default one for leaving the
        // screen.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }

    /**
     * Opens a read-only, full-screen dialog for one booking with its user, date, time, status and
     * extra info rows; the accept and decline buttons are hidden, leaving only the exit button.
     */
    public final void showBookingInfo(UserBooking itmSelected) {

        final Dialog dialog = new Dialog(UserBookingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.setContentView(R.layout.dialog_booking_info);
        dialog.setCancelable(true);
        dialog.setOwnerActivity(this);
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);


        TextView userName = (TextView) dialog.findViewById(R.id.user_in);
        userName.setTypeface(ConfigUtils.getMediumFont(context));
        userName.setText(itmSelected.getUserBooking());

        TextView date_booking_info = (TextView) dialog.findViewById(R.id.date_in);
        date_booking_info.setTypeface(ConfigUtils.getLightFont(context));
        date_booking_info.setText(itmSelected.getDate());

        TextView time_booking_info = (TextView) dialog.findViewById(R.id.time_in);
        time_booking_info.setTypeface(ConfigUtils.getMediumFont(context));
        time_booking_info.setText(itmSelected.getTime());

        TextView status_booking_info = (TextView) dialog.findViewById(R.id.status);
        ImageView ball = (ImageView) dialog.findViewById(R.id.status_ball);


        // Codes 0 to 4 map to pending, accepted, rejected, cancelled and expired; any other code
        // leaves the ball and status text as the layout defines them.
        switch (itmSelected.getCodeStatus()) {
            case 0:
                ball.setColorFilter(context
                        .getResources().getColor(R.color.reservas_pendiente));
                status_booking_info.setText(context.getResources().getString(R.string.pendiente));
                break;
            case 1:
                ball.setColorFilter(context
                        .getResources().getColor(R.color.reservas_aceptada));
                status_booking_info.setText(context.getResources().getString(R.string.aceptada));
                break;
            case 2:
                ball.setColorFilter(context
                        .getResources().getColor(R.color.reservas_rechazada));
                status_booking_info.setText(context.getResources().getString(R.string.rechazada));
                break;
            case 3:
                ball.setColorFilter(context
                        .getResources().getColor(R.color.reservas_anulada));
                status_booking_info.setText(context.getResources().getString(R.string.anulada));
                break;
            case 4:
                ball.setColorFilter(context
                        .getResources().getColor(R.color.reservas_caducada));
                status_booking_info.setText(context.getResources().getString(R.string.caducada));
            default:
                break;
        }

        LinearLayout owner_info_layout = (LinearLayout) dialog.findViewById(R.id.layoutInfo);

        // Each info entry becomes a grey key label, a 2dp gap, a black value and an 8dp gap,
        // appended in list order.
        for (int z = 0; z < itmSelected.getmInfoReservation().size(); z++) {

            String valor_name_info = ((InfoReservation) itmSelected.getmInfoReservation().get(z)).getKey();

            String valor_value_info = ((InfoReservation) itmSelected.getmInfoReservation().get(z)).getValue();


            // Entries whose value is exactly the text "false" are left out; the match is
            // case-sensitive, so "False" is still shown.
            if (!valor_value_info.equals("false")) {


                TextView valor_key_info = new TextView(getApplicationContext());
                valor_key_info.setText(valor_name_info);
                valor_key_info.setTextSize(12.0f);
                valor_key_info
                        .setTypeface(ConfigUtils.getMediumFont(context));
                valor_key_info.setTextColor(context.getResources().getColor(R.color.reservas_gray));
                owner_info_layout.addView(valor_key_info);
                // Spacer views with fixed heights set the gaps instead of margins; for example the
                // dp height is turned into pixels through ConfigUtils.dpToPx.
                View space_top_line_info = new View(context);
                LinearLayout.LayoutParams params_top_line_info = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) ConfigUtils
                                .dpToPx(context, 2));
                space_top_line_info
                        .setLayoutParams(params_top_line_info);

                owner_info_layout
                        .addView(space_top_line_info);

                TextView valor_value_info_text = new TextView(getApplicationContext());
                valor_value_info_text.setText(valor_value_info);
                valor_value_info_text
                        .setTextSize(12.0f);
                valor_value_info_text
                        .setTypeface(ConfigUtils.getRegularFont(context));
                valor_value_info_text.setTextColor(context.getResources().getColor(R.color.reservas_black));

                owner_info_layout
                        .addView(valor_value_info_text);
                View space_bottom_line_info = new View(context);
                LinearLayout.LayoutParams params_bottom_line_info = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) ConfigUtils.dpToPx(context, 8));
                space_bottom_line_info
                        .setLayoutParams(params_bottom_line_info);
                owner_info_layout.addView(space_bottom_line_info);
            }

        }

        Button btn_Salir = (Button) dialog.findViewById(R.id.btnSalir);
        btn_Salir.setOnClickListener(new CancelDialogListener10(UserBookingActivity.this, dialog));
        Button btn_Cancelar = (Button) dialog.findViewById(R.id.btnRechazar);
        // This user view offers no accept or decline action, so both buttons are removed from the
        // layout.
        btn_Cancelar.setVisibility(View.GONE);
        Button btn_Aceptar = (Button) dialog.findViewById(R.id.btnAceptar);
        btn_Aceptar.setVisibility(View.GONE);

    }


    /**
     * For every field, adds a one-dip spacer and then an input box set up by the field's type; two
     * fields give four children in the order spacer, box, spacer, box.
     */
    private void addBookingFields() {
        for (int i = 0; i < bookingFields.size(); i++) {
            View space = new View((Context) context);// Create Space
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) AppUtils.getDipFactor(context));
            space.setLayoutParams(params);
            fieldsLayout.addView(space);

            // The spacer is already in the layout; setting its colour afterwards still applies
            // because it only changes its background.
            space.setBackgroundColor(Color.parseColor("#FFFFFF"));
            BookingField bookingField = bookingFields.get(i);
            EditText editBox = (EditText) getLayoutInflater().inflate(R.layout.edittext_textbox_booking, null);
            // The tag carries the field definition so validateFields can find which field a box
            // belongs to.
            editBox.setTag(bookingField);
            editBox.setHint(bookingField.getName());
            // A type not listed here still leaves its spacer in the layout but adds no input box.
            switch (bookingField.getType()) {
                case "textbox":
                    editBox.setInputType(InputType.TYPE_CLASS_TEXT);
                    fieldsLayout.addView(editBox);
                    break;
                case "textarea":
                    editBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editBox.setGravity(Gravity.TOP | Gravity.LEFT);
                    ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ConfigUtils.dpToPx(context, 100));
                    editBox.setLayoutParams(lps);
                    // Padding is given in raw pixels, so the text inset varies with screen
                    // density.
                    editBox.setPadding(25, 25, 25, 25);
                    fieldsLayout.addView(editBox);
                    break;
                case "combobox":
                    // TYPE_NULL keeps the soft keyboard from opening, so the only way to fill the
                    // box is through the chooser its click listener opens.
                    editBox.setInputType(InputType.TYPE_NULL);
                    editBox.setOnClickListener(new ChoiceDialogClickListener2(UserBookingActivity.this, bookingField, editBox));
                    fieldsLayout.addView(editBox);
                    break;
                case "datepicker":
                    editBox.setInputType(InputType.TYPE_NULL);
                    editBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_date_range_black_24dp, 0);
                    editBox.setOnClickListener(new DatePickerClickListener2(UserBookingActivity.this, editBox));
                    fieldsLayout.addView(editBox);
                    break;
                case "timepicker":
                    editBox.setInputType(InputType.TYPE_NULL);
                    editBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_access_time_black_24dp, 0);
                    editBox.setOnClickListener(new TimePickClickListener(UserBookingActivity.this, editBox));
                    fieldsLayout.addView(editBox);
                    break;
                case "datetimepicker":
                    editBox.setInputType(InputType.TYPE_NULL);
                    editBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_date_range_black_24dp, 0);
                    editBox.setOnClickListener(new DateTimePickClickListener(UserBookingActivity.this, editBox, bookingField));
                    fieldsLayout.addView(editBox);
                    break;
            }


        }


    }

    /**
     * Inflates one row per booking, in list order, and appends it to bookingsLayout; existing rows
     * are not removed first.
     */
    public static void populateBookings(UserBookingActivity activity) {
        for (int i = 0; i < activity.bookings.size(); i++) {
            UserBooking userBooking = activity.bookings.get(i);
            RelativeLayout myBooking =
                    (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.list_item_booking_status_user, null);
            // The row's tag holds its booking so the row click listener can recover which booking
            // was tapped.
            myBooking.setTag(userBooking);
            myBooking.setOnClickListener(new UserBookingClickListener(activity));

            TextView action_booking = (TextView) myBooking.findViewById(R.id.action);
            action_booking.setTypeface(ConfigUtils.getToolsFont(activity.context));
            // The action label gets its booking directly, so a tap on it does not depend on the
            // row's tag.
            action_booking.setOnClickListener(new BookingStatusClickListener(activity, userBooking));

            TextView status_booking = (TextView) myBooking.findViewById(R.id.status);

            TextView date_booking = (TextView) myBooking.findViewById(R.id.date);
            date_booking.setText(userBooking.getDate());

            TextView time_booking = (TextView) myBooking.findViewById(R.id.time);
            time_booking.setText(userBooking.getTime());

            ImageView ball = (ImageView) myBooking.findViewById(R.id.status_ball);
            // Codes 0 to 4 map to pending, accepted, rejected, cancelled and expired; only pending
            // and accepted rows make the action label visible, while the others keep the layout's
            // visibility.
            switch (userBooking.getCodeStatus()) {
                case 0:
                    ball.setColorFilter(activity.context
                            .getResources().getColor(R.color.reservas_pendiente));
                    action_booking.setVisibility(View.VISIBLE);
                    status_booking.setText(activity.context.getResources().getString(R.string.pendiente).toUpperCase());
                    break;
                case 1:
                    ball.setColorFilter(activity.context
                            .getResources().getColor(R.color.reservas_aceptada));
                    action_booking.setVisibility(View.VISIBLE);
                    status_booking.setText(activity.context.getResources().getString(R.string.aceptada).toUpperCase());
                    break;
                case 2:
                    ball.setColorFilter(activity.context
                            .getResources().getColor(R.color.reservas_rechazada));
                    status_booking.setText(activity.context.getResources().getString(R.string.rechazada).toUpperCase());
                    break;
                case 3:
                    ball.setColorFilter(activity.context
                            .getResources().getColor(R.color.reservas_anulada));
                    status_booking.setText(activity.context.getResources().getString(R.string.anulada).toUpperCase());
                    break;
                // Expired rows also get greyed date and time text, unlike every other status.
                case 4:
                    ball.setColorFilter(activity.context
                            .getResources().getColor(R.color.reservas_caducada));
                    date_booking.setTextColor(activity.context
                            .getResources().getColor(R.color.reservas_status_caducada));
                    time_booking.setTextColor(activity.context
                            .getResources().getColor(R.color.reservas_status_caducada));
                    status_booking.setText(activity.context.getResources().getString(R.string.caducada).toUpperCase());
                    break;
                // An unknown code shows the pending colour but sets no status text.
                default:
                    ball.setColorFilter(activity.context
                            .getResources().getColor(R.color.reservas_pendiente));
                    break;
            }
            // Appends after any rows already there.
            activity.bookingsLayout.addView(myBooking);
        }
    }

    /**
     * Walks every child of the current form and returns false if any required field is blank,
     * turning that field's hint red; it does not stop at the first blank, so every missing field
     * is marked in one pass.
     */
    public final boolean validateFields() {
        boolean isValid = true;
        for (int i = 0; i < fieldsLayout.getChildCount(); i++) {

            try {
                // The spacer views fail this cast and land in the catch below, so only the input
                // boxes are checked.
                EditText editText = (EditText) fieldsLayout.getChildAt(i);
                BookingField bookingField = (BookingField) editText.getTag();
                // Whitespace counts as empty: a required box holding only spaces makes the form
                // invalid.
                String value = editText.getText().toString().trim();

                if (bookingField.isRequired()) {
                    if (value.equals("")) {
                        isValid = false;
                        // The red hint shows because the box is empty, which is the case that
                        // reaches this line.
                        editText.setHintTextColor(getResources().getColor(R.color.redHint));
                    } else {
                        // The value stored is the untrimmed text, so leading and trailing spaces
                        // are kept in the field, the map and the send list.
                        bookingField.setValue(editText.getText().toString());
                        fieldValues.put(bookingField.getName(), editText.getText().toString());
                        BookingFieldToSend bookingFieldToSend = new BookingFieldToSend(bookingField.getName(), editText.getText().toString());
                        fieldsToSend.add(bookingFieldToSend);
                    }
                } else {
                    // Optional fields are recorded only when non-blank and never affect the
                    // result.
                    if (!value.equals("")) {
                        bookingField.setValue(editText.getText().toString());
                        fieldValues.put(bookingField.getName(), editText.getText().toString());
                        BookingFieldToSend bookingFieldToSend = new BookingFieldToSend(bookingField.getName(), editText.getText().toString());
                        fieldsToSend.add(bookingFieldToSend);
                    }
                }

            } catch (Exception ignored) {
            }
        }
        // True only when no required field was blank; an empty form returns true.
        return isValid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onResume so it does not outlive the activity.
        unregisterReceiver(updateReceiver);
    }
}
