/*
 * Shows a tablet screen of bookings with colour-coded status, loads them on each resume and lets
 * the user compose a reservation in a full-screen dialog whose inputs are built from BookingField
 * definitions. onCreateView caches the view references and image options; onResume reads udid,
 * device id and API key from preferences, registers a RemoteUpdateReceiver, clears the lists and
 * starts a LoadBookingsTask; onPause unregisters the receiver. Public static getters expose the
 * bookings and bookingFields lists, and populateBookings turns bookings into rows. The reserve
 * button builds inputs with buildBookingFields, and validateAndCollectFields reads them back from
 * that same container.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.TimePickerClickListener;
import unnamed.BookingDateClickListener;
import unnamed.UserBookingDateSetListener;
import unnamed.ReservationTagClickListener;
import unnamed.ChangeStatusClickListener;
import unnamed.DialogDismissClickListener;
import unnamed.DialogCloseClickListener;
import unnamed.CreateReservationClickListener;
import unnamed.ChoiceDialogClickListener;
import unnamed.DatePickerClickListener;
import unnamed.RemoteUpdateReceiver;
import unnamed.LoadBookingsTask;
import unnamed.NavigationState;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * The fragment is the click listener for both reserveButton and logoView. Most methods dereference
 * view fields that onCreateView assigns, so they need onCreateView to have run first.
 */
public class UserBookingTabletFragment extends Fragment implements View.OnClickListener {

    /**
     * getActivity() returns null while the fragment is not attached, so this field holds null
     * until onCreateView (and again onResume) assigns the activity to it.
     */
    private Context context = getActivity();
    /**
     * Created on the first onResume and reused after that. It is registered in onResume and
     * unregistered in onPause, so each resume and pause cycle keeps one registration.
     */
    private RemoteUpdateReceiver updateReceiver;
    /**
     * Default shared preferences, loaded in onResume. They supply udid, deviceId and apiKey.
     */
    private SharedPreferences preferences;
    private TextView titleScreen;
    private View logoView;
    private RelativeLayout headBar;
    private ViewGroup rootNode;
    private ImageView drawerIndicator;

    /**
     * Rows come from this list in populateBookings, and clearBookings empties it. The same list
     * object is kept for the fragment's lifetime and is handed out by getBookings, so any holder
     * of that reference also sees the clear.
     */
    private ArrayList<UserBooking> bookings = new ArrayList<UserBooking> ();
    /**
     * Definitions from which buildBookingFields creates the reservation dialog inputs.
     * clearBookings empties this together with bookings, so an empty list gives a dialog with no
     * input fields.
     */
    private ArrayList<BookingField> bookingFields = new ArrayList<BookingField> ();

    private ImageView bookingImage;

    private TextView titleBooking;
    private TextView descriptionBooking;

    private LinearLayout file1Layout;
    private TextView file1Text;
    private TextView icon1Text;

    private LinearLayout file2Layout;
    private TextView file2Text;
    private TextView icon2Text;

    /**
     * onCreateView looks these up with the same ids as titleBooking and descriptionBooking, so
     * each pair refers to one view.
     */
    private TextView titleBookingAlt;
    private TextView descriptionBookingAlt;

    /**
     * Created in onCreateView with the no-argument constructor, so it starts at the current date
     * and time in the default zone. It is public, so other classes can read or move it.
     */
    public GregorianCalendar calendar;

    private Button reserveButton;

    /**
     * These stay empty until onResume reads them. udid falls back to AppUtils.getDeviceId when the
     * stored value is empty; deviceId and apiKey stay empty if their keys are absent.
     */
    private String apiKey = "";
    private String udid = "";
    private String deviceId = "";
    private String filterText = "";
    private String searchText = "";
    private String categoryName = "";
    /**
     * This class gives the value no meaning of its own. It is only written by setRequestState and
     * read by getRequestState.
     */
    private int requestState = 0;
    /**
     * Read in onCreateView from the fragment arguments, defaulting to 0 when the extra is missing.
     * It selects the category whose title becomes categoryName.
     */
    private int categoryId;

    /**
     * The process-wide ImageLoader from getInstance, not a per-fragment loader. imageOptions holds
     * the display options built for this screen.
     */
    public ImageLoader appConfig = ImageLoader.getInstance();
    public DisplayImageOptions imageOptions;

    private LinearLayout bookingsLayout;
    private LinearLayout bookingFieldsLayout;

    public ProgressDialog progressDialog;

    /**
     * Name-to-value map filled by validateAndCollectFields. Two fields with the same name keep
     * only the later value here, while fieldsToSend keeps both entries.
     */
    private HashMap<String, String> fieldValues = new HashMap<String, String>();
    /**
     * Ordered list of collected values, one entry per filled field per validateAndCollectFields
     * call.
     */
    public ArrayList<BookingFieldToSend> fieldsToSend = new ArrayList<BookingFieldToSend>();

    boolean pendingFlag = false;

    private String selectedValue = "";

    @Override
    public void onClick(View v) {

        // Only reserveButton is handled. logoView also has this fragment as its listener, but its
        // clicks match no branch and have no effect.
        if (v == this.reserveButton) {
            // An untitled dialog with a transparent window background, so only the layout's own
            // drawing shows. It is cancelable, so the back key closes it.
            final Dialog basicDialog = new Dialog(getActivity());
            basicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            basicDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            basicDialog.setContentView(R.layout.dialog_do_booking);
            basicDialog.setCancelable(true);
            basicDialog.setOwnerActivity(this.getActivity());
            basicDialog.show();

            // Expand the dialog to fill the screen
            WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
            Window window = basicDialog.getWindow();
            // Copying the current attributes first keeps the window's other settings; only width
            // and height are replaced.
            WMLP.copyFrom(window.getAttributes());
            WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            WMLP.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(WMLP);

            // Get and set the color of the dialog's title
            TextView title = (TextView) basicDialog.findViewById(R.id.title);
            title.setTypeface(ConfigUtils.getMediumFont(context));
            title.setTextColor(Color.parseColor(ConfigUtils
                    .getConfig(getActivity()).primaryColor));

            // Each time the dialog opens, bookingFieldsLayout is pointed at that dialog's
            // container. validateAndCollectFields later walks this same reference. removeAllViews
            // drops any children the layout defines before the generated inputs are added.
            bookingFieldsLayout = (LinearLayout) basicDialog
                    .findViewById(R.id.layoutFields);
            bookingFieldsLayout.removeAllViews();

            final Button btnCancel = (Button) basicDialog
                    .findViewById(R.id.btnCancelar);
            // Both buttons get listeners that receive the fragment and this dialog instance, so
            // they act on the dialog that was just shown.
            btnCancel.setOnClickListener(new DialogCloseClickListener(this, basicDialog));

            final Button btnSend = (Button) basicDialog
                    .findViewById(R.id.btnSolicitar);
            btnSend.setOnClickListener(new CreateReservationClickListener(this, basicDialog));

            // A primaryColor drawable and a secondaryColor drawable, each also given textColor,
            // are combined by createPressedFocusDrawable into one StateListDrawable for the send
            // button. onCreateView uses the same recipe for reserveButton.
            GradientDrawable stateListDrawable1 = ConfigUtils
                    .createRoundedBorderDrawableDefault(getActivity(),
                            ConfigUtils.getConfig(getActivity()).primaryColor,
                            ConfigUtils.getConfig(getActivity()).textColor);

            GradientDrawable stateListDrawable2 = ConfigUtils
                    .createRoundedBorderDrawableDefault(getActivity(),
                            ConfigUtils.getConfig(getActivity()).secondaryColor,
                            ConfigUtils.getConfig(getActivity()).textColor);

            StateListDrawable stateListDrawable3 = ConfigUtils
                    .createPressedFocusDrawable(stateListDrawable1,
                            stateListDrawable2);

            btnSend.setBackgroundDrawable(stateListDrawable3);

            // Color.parseColor throws IllegalArgumentException if the configured colour string is
            // malformed, for example when it lacks the leading #.
            btnSend.setTextColor(Color.parseColor(ConfigUtils
                    .getConfig(getActivity()).textColor));

            // This has to come after bookingFieldsLayout is pointed at the dialog's container,
            // because buildBookingFields adds its inputs there.
            this.buildBookingFields();
        }
    }

    /**
     * Static setter that writes the private field and returns the value it set; for example,
     * setRequestState(f, 2) returns 2.
     */
    public static int setRequestState(UserBookingTabletFragment fragment,
                                      int requestState) {
        fragment.requestState = requestState;
        return requestState;
    }

    /**
     * Null until onCreateView has run, as set by the field initializer.
     */
    public static Context getFragmentContext(UserBookingTabletFragment fragment) {
        return fragment.context;
    }

    /**
     * Same pattern as setRequestState: it stores the string on the fragment and returns it
     * unchanged.
     */
    public static String setSelectedValue(UserBookingTabletFragment fragment,
                                          String selectedValue2) {
        fragment.selectedValue = selectedValue2;
        return selectedValue2;
    }

    /**
     * The public static getters from here down give code outside the class a fragment's private
     * fields. They return the live references, so changing a returned list or view changes this
     * fragment's state.
     */
    public static String getApiKey(UserBookingTabletFragment fragment) {
        return fragment.apiKey;
    }

    public static String getDeviceId(UserBookingTabletFragment fragment) {
        return fragment.deviceId;
    }

    public static int getRequestState(UserBookingTabletFragment fragment) {
        return fragment.requestState;
    }

    public static TextView getTitleBooking(UserBookingTabletFragment fragment) {
        return fragment.titleBooking;
    }

    public static TextView getDescriptionBooking(UserBookingTabletFragment fragment) {
        return fragment.descriptionBooking;
    }

    public static ImageView getBookingImage(UserBookingTabletFragment fragment) {
        return fragment.bookingImage;
    }

    public static LinearLayout getFile1Layout(UserBookingTabletFragment fragment) {
        return fragment.file1Layout;
    }

    public static TextView getFile1Text(UserBookingTabletFragment fragment) {
        return fragment.file1Text;
    }

    public static TextView getIcon1Text(UserBookingTabletFragment fragment) {
        return fragment.icon1Text;
    }

    public static LinearLayout getFile2Layout(UserBookingTabletFragment fragment) {
        return fragment.file2Layout;
    }

    public static TextView getFile2Text(UserBookingTabletFragment fragment) {
        return fragment.file2Text;
    }

    public static TextView getIcon2Text(UserBookingTabletFragment fragment) {
        return fragment.icon2Text;
    }

    public static ArrayList<BookingField> getBookingFields(UserBookingTabletFragment fragment) {
        return fragment.bookingFields;
    }

    public static SharedPreferences getPreferences(UserBookingTabletFragment fragment) {
        return fragment.preferences;
    }

    public static ArrayList<UserBooking> getBookings(UserBookingTabletFragment fragment) {
        return fragment.bookings;
    }


    /**
     * Appends one inflated row per booking to bookingsLayout, in list order. It does not remove
     * earlier rows, so callers must run clearBookings first or rows repeat. It needs an attached
     * activity for the inflater, and context and bookingsLayout set by onCreateView.
     */
    public static void populateBookings(UserBookingTabletFragment fragment) {
        for (int i = 0; i < fragment.bookings.size(); ++i) {
            final UserBooking booking = fragment.bookings.get(i);
            LayoutInflater inflater = fragment.getActivity()
                    .getLayoutInflater();

            // The row is inflated with a null parent, so layout_ attributes on its XML root are
            // ignored and bookingsLayout applies its default params when the row is added.
            RelativeLayout itemLayout = (RelativeLayout) inflater
                    .inflate(R.layout.list_item_booking_status_user_tablet,
                            null);

            // Each row carries its UserBooking as its tag, and its action view gets a
            // ChangeStatusClickListener bound to the same booking.
            itemLayout.setTag(booking);

            itemLayout
                    .setOnClickListener(new ReservationTagClickListener(fragment));

            TextView action = (TextView) itemLayout.findViewById(R.id.action);
            action.setTypeface(ConfigUtils.getToolsFont(fragment.context));

            action.setOnClickListener(new ChangeStatusClickListener(fragment, booking));

            TextView status = (TextView) itemLayout.findViewById(R.id.status);
            TextView date = (TextView) itemLayout.findViewById(R.id.date);
            date.setText(booking.getDate());
            TextView time = (TextView) itemLayout.findViewById(R.id.time);
            time.setText(booking.getTime());
            ImageView statusBall = (ImageView) itemLayout
                    .findViewById(R.id.status_ball);
            // Codes 0 and 1 make the action view visible; codes 2, 3 and 4 keep the visibility the
            // layout inflates. Code 4 also recolours date and time with reservas_status_caducada.
            // Any other code, such as 7, gets the reservas_pendiente colour but keeps the layout's
            // status text. Labels are uppercased with the default locale.
            int attendance = booking.getCodeStatus();
            switch (attendance) {
                case 0:
                    statusBall.setColorFilter(fragment.context.getResources().getColor(
                            R.color.reservas_pendiente));
                    action.setVisibility(View.VISIBLE);
                    status.setText(fragment.context.getResources().getString(
                            R.string.pendiente).toUpperCase());
                    break;
                case 1:
                    statusBall.setColorFilter(fragment.context.getResources().getColor(
                            R.color.reservas_aceptada));
                    action.setVisibility(View.VISIBLE);
                    status.setText(fragment.context.getResources().getString(
                            R.string.aceptada).toUpperCase());
                    break;
                case 2:
                    statusBall.setColorFilter(fragment.context.getResources().getColor(
                            R.color.reservas_rechazada));
                    status.setText(fragment.context.getResources().getString(
                            R.string.rechazada).toUpperCase());
                    break;
                case 3:
                    statusBall.setColorFilter(fragment.context.getResources().getColor(
                            R.color.reservas_anulada));
                    status.setText(fragment.context.getResources().getString(
                            R.string.anulada).toUpperCase());
                    break;
                case 4:
                    statusBall.setColorFilter(fragment.context.getResources().getColor(
                            R.color.reservas_caducada));
                    date.setTextColor(fragment.context.getResources().getColor(
                            R.color.reservas_status_caducada));
                    time.setTextColor(fragment.context.getResources().getColor(
                            R.color.reservas_status_caducada));
                    status.setText(fragment.context.getResources().getString(
                            R.string.caducada).toUpperCase());
                    break;
                default:
                    statusBall.setColorFilter(fragment.context.getResources().getColor(
                            R.color.reservas_pendiente));
                    break;
            }


            // Rows are appended at the end, so the on-screen order matches the order of the
            // bookings list.
            fragment.bookingsLayout.addView(itemLayout);
        }

    }

    public static HashMap<String, String> getFieldValues(UserBookingTabletFragment fragment) {
        return fragment.fieldValues;
    }

    public static LinearLayout getBookingsLayout(UserBookingTabletFragment fragment) {
        return fragment.bookingsLayout;
    }

    public static String getSelectedValue(UserBookingTabletFragment fragment) {
        return fragment.selectedValue;
    }

    /**
     * Static entry point to the private clearBookings; refresh below does exactly the same.
     */
    public static void clearBookings(UserBookingTabletFragment fragment) {
        fragment.clearBookings();
    }

    // CreateReservationTask y RemoteUpdateReceiver vacian la lista antes de recargar
    public static void refresh(UserBookingTabletFragment fragment) {
        fragment.clearBookings();
    }

    /**
     * Each resume re-reads credentials, registers the receiver, empties the list and reloads it,
     * so returning to the screen always shows fresh data rather than the rows from the last visit.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.isAdded()) {
            context = getActivity();

            if (this.updateReceiver == null) {
                this.updateReceiver = new RemoteUpdateReceiver(this);
            }

            IntentFilter filter = new IntentFilter();
            // The receiver is registered only for broadcasts that carry this action string.
            filter.addAction("com.bridario.puublix2.action.remote_update_booking");
            this.getActivity().registerReceiver(updateReceiver, filter);

            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            udid = preferences.getString("udid", "");
            deviceId = preferences.getString("id_device", "");

            // An empty stored udid is replaced with AppUtils.getDeviceId. The replacement is only
            // kept in the field; it is not written back to preferences here.
            if (udid.equals("")) {
                udid = AppUtils.getDeviceId(getActivity());
            }

            apiKey = preferences.getString("X-API-KEY", "");

            if (this.isAdded() && (MainActivityTablet) this.getActivity() != null) {
                this.drawerIndicator.setVisibility(View.GONE);
            }

            // getArguments() must be non-null here and in onCreateView. The id_fragment value goes
            // into the static NavigationState.currentFragmentTag, which is shared across the
            // process.
            NavigationState.currentFragmentTag = getArguments().getString("id_fragment");

            ((MainActivityTablet) getActivity()).setScreenTitle(categoryName);

            // Clearing before the task starts means the reload does not pile onto the rows from
            // the previous resume.
            this.clearBookings();

            // Without a network no task starts, the cleared list stays empty and a short toast is
            // shown. Any exception from creating or starting the task is discarded, which also
            // leaves the list empty.
            if (AppUtils.isNetworkAvailable(this.context)) {
                try {
                    LoadBookingsTask task = new LoadBookingsTask(this);
                    task.setShowProgress(true);
                    task.execute(new String[]{"http://www.bookings.example/api/booking/index"});

                } catch (Exception e) {

                }
            } else {
                Toast.makeText(this.context,
                        R.string.no_dispone_de_una_conexion_activa_de_internet,
                        Toast.LENGTH_SHORT).show();
            }
        }

        // fontType 3 applies ROBOTO_LIGHT to rootNode, and 1, 2, 4, 7 and 9 apply ROBOTO_REGULAR.
        // Any other value leaves the layout's fonts. This runs whether or not the fragment is
        // added.
        switch (ConfigUtils.getConfig(this.getActivity()).fontType) {
            case 1:
                FontApplier.applyFont(this.getActivity(), rootNode,
                        FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(this.getActivity(), rootNode,
                        FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(this.getActivity(), rootNode,
                        FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(this.getActivity(), rootNode,
                        FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(this.getActivity(), rootNode,
                        FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(this.getActivity(), rootNode,
                        FontType.ROBOTO_REGULAR);
                break;
        }

        // Uses context and deviceId as set earlier in this method, so the cancel relies on the
        // isAdded branch having run on this resume.
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The booking push is notified under the device id when it is a decimal int, otherwise
        // under its hash.
        notificationManager.cancel(GcmIntentService.bookingNoticeId(deviceId));
    }


    /**
     * Inflates the layout and assigns every view field the rest of the class uses. It also builds
     * imageOptions and resolves categoryName, and it must run before onResume, populateBookings
     * and clearBookings touch those fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.activity_booking_user_tablet_m1, container,
                false);
        context = getActivity();

        this.calendar = new GregorianCalendar();

        // Both the loading and the empty-URI placeholder are default_img. Images are cached in
        // memory and on disk and EXIF orientation is honoured. RGB_565 stores 2 bytes per pixel
        // instead of the 4 of ARGB_8888, halving decoded bitmap memory but dropping alpha.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.showImageOnLoading(R.drawable.default_img);

        builder.showImageForEmptyUri(R.drawable.default_img);

        builder.cacheInMemory(true);

        builder.cacheOnDisk(true);

        builder.considerExifParams(true);

        this.imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();

        categoryId = getArguments().getInt("com.bridario.puublix2.extra.category_id", 0);

        // A missing extra selects category 0. The category's title becomes both categoryName and
        // the header text, and onResume later passes it to setScreenTitle.
        this.categoryName = ConfigUtils.getConfig(getActivity()).categories
                .get(categoryId).title;

        rootNode = (ViewGroup) view.findViewById(R.id.rootNode);

        titleScreen = (TextView) view.findViewById(R.id.titleScreen);
        titleScreen.setText(categoryName);
        titleScreen.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.getActivity()).textColor));

        logoView = view.findViewById(R.id.logoEmpresa);

        logoView.setOnClickListener(this);

        headBar = (RelativeLayout) view.findViewById(R.id.headBar);
        // The header bar takes primaryColor. As with the other colours, a malformed string makes
        // parseColor throw here.
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));

        bookingImage = (ImageView) view.findViewById(R.id.imageBooking);

        titleBooking = (TextView) view.findViewById(R.id.titleBooking);

        descriptionBooking = (TextView) view
                .findViewById(R.id.descriptionBooking);

        file1Layout = (LinearLayout) view.findViewById(R.id.layoutFile1);

        file2Layout = (LinearLayout) view.findViewById(R.id.layoutFile2);

        // These are the same ids as titleBooking and descriptionBooking above, so findViewById
        // returns the same views.
        titleBookingAlt = (TextView) view.findViewById(R.id.titleBooking);

        descriptionBookingAlt = (TextView) view
                .findViewById(R.id.descriptionBooking);

        file1Text = (TextView) view.findViewById(R.id.txtFile1);

        file2Text = (TextView) view.findViewById(R.id.txtFile2);

        icon1Text = (TextView) view.findViewById(R.id.txtIcon1);

        // Both icon text views use the categories font, unlike the file labels, which keep the
        // layout's typeface.
        icon1Text.setTypeface(ConfigUtils.getCategoriesFont(this.context));

        icon2Text = (TextView) view.findViewById(R.id.txtIcon2);

        icon2Text.setTypeface(ConfigUtils.getCategoriesFont(this.context));

        // Same drawable recipe as the dialog's send button, applied here to reserveButton.
        GradientDrawable stateListDrawable1 = ConfigUtils
                .createRoundedBorderDrawableDefault(getActivity(),
                        ConfigUtils.getConfig(getActivity()).primaryColor,
                        ConfigUtils.getConfig(getActivity()).textColor);

        GradientDrawable stateListDrawable2 = ConfigUtils
                .createRoundedBorderDrawableDefault(getActivity(),
                        ConfigUtils.getConfig(getActivity()).secondaryColor,
                        ConfigUtils.getConfig(getActivity()).textColor);

        StateListDrawable stateListDrawable3 = ConfigUtils
                .createPressedFocusDrawable(stateListDrawable1,
                        stateListDrawable2);

        reserveButton = (Button) view.findViewById(R.id.btnReservar);
        reserveButton.setOnClickListener(this);
        reserveButton.setBackgroundDrawable(stateListDrawable3);
        reserveButton.setTextColor(Color.parseColor(ConfigUtils
                .getConfig(getActivity()).textColor));

        // bookingsLayout is the container that populateBookings fills and clearBookings empties;
        // onResume hides drawerIndicator.
        bookingsLayout = (LinearLayout) view.findViewById(R.id.layoutBookings);
        drawerIndicator = (ImageView) view.findViewById(R.id.drawer_indicator);
        return view;
    }


    /**
     * After the view is torn down, the fragment looks itself up by its own tag and queues a remove
     * transaction. commit() runs asynchronously and throws IllegalStateException after the
     * activity state is saved. That and any other exception, such as a null fragment manager or
     * activity, are discarded.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (this.getFragmentManager().findFragmentByTag(this.getTag()) != null) {

                Fragment fragment = this.getFragmentManager().findFragmentByTag(this.getTag());
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Full-screen, read-only detail dialog for one booking showing user, date, time, status and
     * extra info pairs. Unlike the list rows, the status label here is not uppercased, and an
     * unknown code leaves both the ball and the label as the layout defines them.
     */
    public final void showBookingInfo(UserBooking booking) {

        final Dialog basicDialog = new Dialog(getActivity());
        basicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        basicDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        basicDialog.setContentView(R.layout.dialog_booking_info);
        basicDialog.setCancelable(true);
        basicDialog.setOwnerActivity(this.getActivity());
        basicDialog.show();

        // Expand the dialog to fill the screen
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        Window window = basicDialog.getWindow();
        WMLP.copyFrom(window.getAttributes());
        WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        WMLP.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(WMLP);

        // The medium font goes on user and time, the light font on the date.
        TextView userIn = (TextView) basicDialog.findViewById(R.id.user_in);
        userIn.setTypeface(ConfigUtils.getMediumFont(context));
        userIn.setText(booking.getUserBooking());

        TextView dateIn = (TextView) basicDialog.findViewById(R.id.date_in);
        dateIn.setTypeface(ConfigUtils.getLightFont(context));
        dateIn.setText(booking.getDate());

        TextView timeIn = (TextView) basicDialog.findViewById(R.id.time_in);
        timeIn.setTypeface(ConfigUtils.getMediumFont(context));
        timeIn.setText(booking.getTime());

        TextView statusText = (TextView) basicDialog.findViewById(R.id.status);
        ImageView statusBall = (ImageView) basicDialog
                .findViewById(R.id.status_ball);
        int attendance = booking.getCodeStatus();
        switch (attendance) {
            case 0:
                statusBall.setColorFilter(context.getResources().getColor(
                        R.color.reservas_pendiente));
                statusText.setText(context.getResources().getString(
                        R.string.pendiente));
                break;
            case 1:
                statusBall.setColorFilter(context.getResources().getColor(
                        R.color.reservas_aceptada));
                statusText.setText(context.getResources().getString(
                        R.string.aceptada));
                break;
            case 2:
                statusBall.setColorFilter(context.getResources().getColor(
                        R.color.reservas_rechazada));
                statusText.setText(context.getResources().getString(
                        R.string.rechazada));
                break;
            case 3:
                statusBall.setColorFilter(context.getResources().getColor(
                        R.color.reservas_anulada));
                statusText.setText(context.getResources().getString(
                        R.string.anulada));
                break;
            case 4:
                statusBall.setColorFilter(context.getResources().getColor(
                        R.color.reservas_caducada));
                statusText.setText(context.getResources().getString(
                        R.string.caducada));
                break;
            default:
                break;
        }

        LinearLayout layoutFields = (LinearLayout) basicDialog
                .findViewById(R.id.layoutInfo);

        // Entries whose value is exactly the string "false" are skipped. Every other entry adds
        // four children in order: key label, a 2 dp gap, value, then an 8 dp gap. For example,
        // three entries with one "false" add eight children.
        for (int i = 0; i < booking.getmInfoReservation().size(); ++i) {
            String razon = ((InfoReservation) booking.getmInfoReservation().get(i)).getKey();

            String valor = ((InfoReservation) booking.getmInfoReservation().get(i)).getValue();
            if (!valor.equals("false")) {

                TextView razonText = new TextView(getActivity());

                razonText.setText(razon);

                razonText.setTextSize(12);
                razonText.setTypeface(ConfigUtils.getMediumFont(context));
                razonText.setTextColor(context.getResources().getColor(
                        R.color.reservas_gray));

                layoutFields.addView(razonText);

                View spacing = new View(context);
                spacing.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) ConfigUtils.dpToPx(context, 2)));
                layoutFields.addView(spacing);

                TextView valorText = new TextView(getActivity());
                valorText.setText(valor);

                valorText.setTextSize(12);
                valorText.setTypeface(ConfigUtils.getRegularFont(context));
                valorText.setTextColor(context.getResources().getColor(
                        R.color.reservas_black));

                layoutFields.addView(valorText);

                View spacing2 = new View(context);
                spacing2.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) ConfigUtils.dpToPx(context, 8)));
                layoutFields.addView(spacing2);
            }
        }

        final Button btnExit = (Button) basicDialog.findViewById(R.id.btnSalir);
        btnExit.setOnClickListener(new DialogDismissClickListener(this,
                basicDialog));

        // The reject and accept buttons are hidden, so the exit button is the only action in this
        // dialog.
        final Button btnReject = (Button) basicDialog
                .findViewById(R.id.btnRechazar);
        btnReject.setVisibility(View.GONE);

        final Button btnAccept = (Button) basicDialog
                .findViewById(R.id.btnAceptar);
        btnAccept.setVisibility(View.GONE);

    }


    /**
     * For each definition it adds a separator, then an EditText whose tag is the BookingField and
     * whose hint is its name. The type string decides the input behaviour. An unknown type adds
     * only the separator, so the separator count can exceed the input count.
     */
    private void buildBookingFields() {

        for (int i = 0; i < this.bookingFields.size(); ++i) {

            View hrRed = new View(context);

            // The height is getDipFactor truncated to int; a factor of 1.5, for example, gives a
            // 1-pixel white line.
            hrRed.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils.getDipFactor(context)));

            hrRed.setBackgroundColor(Color.parseColor("#FFFFFF"));

            this.bookingFieldsLayout.addView(hrRed);

            BookingField field = this.bookingFields.get(i);

            // Inflated with a null parent, so root layout_ attributes are dropped. Only textarea
            // sets explicit params; the other types get the container's defaults when added.
            LayoutInflater inflater = getActivity().getLayoutInflater();

            EditText editTextFront = (EditText) inflater.inflate(
                    R.layout.edittext_textbox_booking, null);

            editTextFront.setTag(field);

            editTextFront.setHint(field.getName());
            // A string switch compares with equals, so matching is exact and case-sensitive:
            // "TextBox" falls to default and adds no input.
            switch (field.getType()) {
                case "textbox":

                    editTextFront.setInputType(InputType.TYPE_CLASS_TEXT);

                    this.bookingFieldsLayout.addView(editTextFront);

                    break;
                case "textarea":

                    editTextFront.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                    editTextFront.setGravity(Gravity.TOP | Gravity.LEFT);

                    // A textarea is 100 dp tall with top-left gravity, so text starts in the
                    // corner. Its padding of 25 is raw pixels, not dp.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) ConfigUtils.dpToPx(context, 100));

                    editTextFront.setLayoutParams(layoutParams);

                    editTextFront.setPadding(25, 25, 25, 25);

                    this.bookingFieldsLayout.addView(editTextFront);

                    break;
                case "combobox":

                    // Picker-style types use TYPE_NULL, so typing opens no text input and taps go
                    // to the click listener, which receives the EditText to fill.
                    editTextFront.setInputType(InputType.TYPE_NULL);

                    editTextFront.setOnClickListener(new ChoiceDialogClickListener(this, field, editTextFront));

                    this.bookingFieldsLayout.addView(editTextFront);

                    break;
                case "datepicker":

                    editTextFront.setInputType(InputType.TYPE_NULL);

                    editTextFront.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_date_range_black_24dp, 0);

                    editTextFront.setOnClickListener(new DatePickerClickListener(this, editTextFront));

                    this.bookingFieldsLayout.addView(editTextFront);

                    break;
                case "timepicker":

                    editTextFront.setInputType(InputType.TYPE_NULL);

                    editTextFront.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_access_time_black_24dp, 0);

                    editTextFront.setOnClickListener(new TimePickerClickListener(this, editTextFront));

                    this.bookingFieldsLayout.addView(editTextFront);

                    break;
                case "datetimepicker":

                    editTextFront.setInputType(InputType.TYPE_NULL);

                    editTextFront.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_date_range_black_24dp, 0);

                    // datetimepicker shows the same calendar icon as datepicker but uses
                    // BookingDateClickListener, which also receives the field definition.
                    editTextFront.setOnClickListener(new BookingDateClickListener(this, editTextFront, field));

                    this.bookingFieldsLayout.addView(editTextFront);

                    break;
                default:
                    break;

            }


        }
    }


    /**
     * Created once per fragment instance during construction, holding a reference to this
     * fragment.
     */
    DatePickerDialog.OnDateSetListener fDate = new UserBookingDateSetListener(this);

    /**
     * Walks every child of bookingFieldsLayout, so it must run after onClick has built the current
     * dialog's inputs. Returns false if any required field is blank after trimming. The loop does
     * not stop early, so every blank required field is marked and every filled field is still
     * collected.
     */
    public final boolean validateAndCollectFields() {
        boolean valid = true;

        for (int i = 0; i < this.bookingFieldsLayout.getChildCount(); ++i) {

            try {
                // Separator Views are not EditTexts, so this cast throws and the empty catch moves
                // on; that catch also hides any other error for the same child.
                EditText fieldText = (EditText) this.bookingFieldsLayout
                        .getChildAt(i);

                BookingField field = (BookingField) fieldText.getTag();

                // Trimming is only used for the emptiness test; stored values keep their spaces,
                // so "  ab " is saved as "  ab ".
                String trimmedValue = fieldText.getText().toString().trim();

                if (field.isRequired()) {

                    if (trimmedValue.equals("")) {
                        valid = false;

                        // The hint turns redHint; nothing here restores the colour once the field
                        // is later filled.
                        fieldText.setHintTextColor(getResources().getColor(
                                R.color.redHint));
                        valid = false;
                    } else {

                        // A collected value is recorded three times: on the BookingField, in
                        // fieldValues and as a new BookingFieldToSend. Nothing here resets
                        // fieldValues or fieldsToSend, so two calls with three filled fields leave
                        // six entries in fieldsToSend.
                        field.setValue(fieldText.getText().toString());

                        this.fieldValues.put(field.getName(), fieldText.getText()
                                .toString());

                        BookingFieldToSend send = new BookingFieldToSend(
                                field.getName(), fieldText.getText().toString());

                        this.fieldsToSend.add(send);
                    }
                } else {
                    // Blank optional fields are skipped entirely, with no empty entry recorded for
                    // them.
                    if (!trimmedValue.equals("")) {
                        field.setValue(fieldText.getText().toString());

                        this.fieldValues.put(field.getName(), fieldText.getText()
                                .toString());

                        BookingFieldToSend send = new BookingFieldToSend(
                                field.getName(), fieldText.getText().toString());

                        this.fieldsToSend.add(send);
                    }
                }
            } catch (Exception e) {

            }
        }
        return valid;

    }


    /**
     * Empties both data lists and the row container. bookingsLayout must already be set by
     * onCreateView. Emptying bookingFields also leaves the next reservation dialog without inputs
     * until definitions are loaded again.
     */
    private void clearBookings() {
        this.bookings.clear();
        this.bookingFields.clear();
        this.bookingsLayout.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume: broadcasts are not received while paused, and
        // the next resume registers the same receiver again.
        this.getActivity().unregisterReceiver(this.updateReceiver);
    }




}
