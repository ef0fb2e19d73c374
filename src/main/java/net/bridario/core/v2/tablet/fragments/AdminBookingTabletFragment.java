/*
 * Shows an administrator's reservations for one category on a tablet, in five collapsible
 * sections: pending, accepted, rejected, cancelled and expired. The reservations arrive as a JSON
 * string in the fragment arguments. onCreateView binds the views. Every onResume empties the five
 * booking lists and their rows, reparses that string into UserBooking objects and inflates one row
 * per booking. Tapping a section header expands or collapses its rows, and showBookingDialog
 * presents one booking full-screen with buttons that depend on its status. Static accessors at the
 * end let other classes read the shared state and rerun the clear, parse and populate steps.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bridario.core.v1.commons.components.GcmIntentService;
import net.bridario.core.v2.booking.model.InfoReservation;
import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DismissDialogListener;
import unnamed.BookingSelectListener;
import unnamed.BookingOpenListener;
import unnamed.BookingViewListener;
import unnamed.BookingInfoListener;
import unnamed.BookingDetailListener;
import unnamed.CancelBookingListener;
import unnamed.ConfirmBookingListener;
import unnamed.RemoteBookingUpdateReceiver;
import unnamed.NavigationState;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;

/**
 * The fragment is its own click listener for the five section headers. Rows and dialog buttons
 * instead get separate listener objects that are built with a reference to this fragment.
 */
public class AdminBookingTabletFragment extends Fragment implements View.OnClickListener {

    /**
     * Category taken from the arguments in onCreateView, or 0 when the extra is missing; it
     * selects the category name appended to the screen title.
     */
    private int categoryId;


    public ProgressDialog progressDialog;

    /**
     * Each section pairs a clickable header layout (the ...Layout field) with a container (the
     * ...List field) that holds the inflated rows. The containers start hidden and are shown by
     * onClick.
     */
    private LinearLayout pendingList;
    private LinearLayout pendingLayout;

    private LinearLayout acceptedList;
    private LinearLayout acceptedLayout;

    private LinearLayout rejectedList;
    private LinearLayout rejectedLayout;

    private LinearLayout cancelledList;
    private LinearLayout cancelledLayout;

    private LinearLayout expiredList;
    private LinearLayout expiredLayout;

    /**
     * Count labels in the section headers; each populate method writes its list size here.
     */
    private TextView pendingCountView;
    private TextView acceptedCountView;
    private TextView rejectedCountView;
    private TextView cancelledCountView;
    private TextView expiredCountView;
    private TextView titleView;

    /**
     * Reassigned to the host activity in onCreateView and again in onResume. Click handling, row
     * fonts and the dialog read resources through this field.
     */
    private Context context = getActivity();

    private ViewGroup rootNode;
    private View logoView;


    /**
     * Model lists for the five sections, filled by parseBookings and read by the populate methods
     * and onClick. They are appended to, not replaced, so clearBookings has to run before each
     * reparse or every booking would appear twice.
     */
    private ArrayList<UserBooking> pendingBookings = new ArrayList<UserBooking>();
    private ArrayList<UserBooking> acceptedBookings = new ArrayList<UserBooking>();
    private ArrayList<UserBooking> rejectedBookings = new ArrayList<UserBooking>();
    private ArrayList<UserBooking> cancelledBookings = new ArrayList<UserBooking>();
    private ArrayList<UserBooking> expiredBookings = new ArrayList<UserBooking>();
    /**
     * Preferences and the values below are read on each resume. apiKey and deviceId are exposed
     * through the static accessors and stay empty strings until the first resume.
     */
    private SharedPreferences prefs;
    private String apiKey = "";
    private String deviceUdid = "";
    private String deviceId = "";
    /**
     * Built once in onCreateView and pushed to the host activity's title on every resume, because
     * the title view in this layout is kept hidden.
     */
    private String title = "";
    /**
     * Raw reservation JSON taken from the arguments. onResume parses this same string every time,
     * so the sections show the argument data unless a caller reparses through triggerParseBookings
     * before the next resume.
     */
    private String reservationsJson = "";
    /**
     * Starts at 0 and is read and written only through getRequestState and setRequestState below.
     */
    private int requestState = 0;

    // Remote notification for updating the status of a booking
    private RemoteBookingUpdateReceiver bookingReceiver;

    /**
     * Header bar tinted from the configured header color in onCreateView.
     */
    private RelativeLayout headBar;
    /**
     * Bound in onCreateView and hidden in onResume, so it is hidden again on every resume.
     */
    private ImageView drawerIndicator;


    /**
     * Rebuilds the screen from reservationsJson each time the fragment resumes, after it refreshes
     * credentials, fonts and navigation state. All of it runs only while the fragment is attached,
     * because every step needs the host activity.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isAdded()) {
            // Refreshed on every resume so later reads use the current host activity.
            context = getActivity();

            // Listen for remote booking updates while the fragment is resumed
            if (bookingReceiver == null) {
                // Created once and reused, so the same instance is registered here and
                // unregistered in onPause.
                bookingReceiver = new RemoteBookingUpdateReceiver(this);
            }

            // The filter matches only the one custom action; broadcasts with any other action do
            // not reach the receiver.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.bridario.puublix2.action.remote_update_booking");
            getActivity().registerReceiver(bookingReceiver, intentFilter);

            // If no "udid" is stored, the empty default triggers the fallback below, which asks
            // AppUtils for an identifier. The fallback value is not written back to preferences,
            // so the lookup repeats on each resume.
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            deviceUdid = prefs.getString("udid", "");
            deviceId = prefs.getString("id_device", "");

            if (deviceUdid.equals("")) {

                deviceUdid = AppUtils.getDeviceId(getActivity());
            }

            apiKey = prefs.getString("X-API-KEY", "");

            // Styles 1, 2, 4, 7 and 9 get the regular Roboto face and style 3 gets the light one.
            // Any other style value leaves the fonts under rootNode as inflated. rootNode must
            // already have been set by onCreateView.
            switch (ConfigUtils.getConfig(getActivity()).layoutStyle) {
                case 1:
                    FontApplier.applyFont(getActivity(), rootNode, FontType.ROBOTO_REGULAR);
                    break;
                case 2:
                    FontApplier.applyFont(getActivity(), rootNode, FontType.ROBOTO_REGULAR);
                    break;
                case 3:
                    FontApplier.applyFont(getActivity(), rootNode, FontType.ROBOTO_LIGHT);
                    break;
                case 4:
                    FontApplier.applyFont(getActivity(), rootNode, FontType.ROBOTO_REGULAR);
                    break;
                case 7:
                    FontApplier.applyFont(getActivity(), rootNode, FontType.ROBOTO_REGULAR);
                    break;

                case 9:
                    FontApplier.applyFont(getActivity(), rootNode, FontType.ROBOTO_REGULAR);
                    break;
            }

            // The host must be a MainActivityTablet: this cast and the setScreenTitle call below
            // throw ClassCastException for any other activity.
            if (isAdded() && (MainActivityTablet) getActivity() != null) {

                getActivity();
                drawerIndicator.setVisibility(View.GONE);
            }

            // Requires arguments that carry "id_fragment"; it records this fragment as the current
            // one for navigation.
            NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
            ((MainActivityTablet) getActivity()).setScreenTitle(title);

            // Order matters: clear first, then parse, then populate. Parsing appends to the model
            // lists and populating appends rows, so skipping the clear would duplicate each
            // booking on every resume.
            clearBookings();

            parseBookings(reservationsJson);

            // Each populate call also rewrites its header count, so a section that a reparse has
            // emptied shows 0.
            populatePendingList();
            populateAcceptedList();
            populateRejectedList();
            populateCancelledList();
            populateExpiredList();

            // Dismiss the booking notification shown for this device
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the stored "id_device" when it is a decimal int, otherwise
            // its hash.
            notificationManager.cancel(GcmIntentService.bookingNoticeId(deviceId));
        }
    }

    /**
     * After the view is torn down, looks up a fragment registered under this fragment's own tag
     * and removes it in a new transaction.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Any exception thrown during lookup or commit is caught and discarded, so view
        // destruction goes on regardless. commit() schedules the removal rather than running it at
        // once.
        try {
            if (getFragmentManager().findFragmentByTag(getTag()) != null) {
                Fragment fragment = getFragmentManager().findFragmentByTag(getTag());
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses a JSON object with the arrays "pending", "accepted", "rejected", "cancelled" and
     * "expired" into the matching lists. All five keys must exist, because getJSONArray throws
     * JSONException for a missing one before any loop runs, and then nothing is added. A
     * JSONException inside a loop leaves the bookings parsed before it in place. Failures that are
     * not JSON errors, such as NumberFormatException from a bad status or
     * ArrayIndexOutOfBoundsException from a date without a space, are not caught here.
     */
    private void parseBookings(String str) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray pendingReservationsArray = jsonObject.getJSONArray("pending");
            JSONArray acceptedReservationsArray = jsonObject.getJSONArray("accepted");
            JSONArray rejectedReservationsArray = jsonObject.getJSONArray("rejected");
            JSONArray cancelledReservationsArray = jsonObject.getJSONArray("cancelled");
            JSONArray expiredReservationsArray = jsonObject.getJSONArray("expired");

            // Every entry must carry status, date, date_txt, idUser, id and username, while
            // "fields" is optional. The four loops after this one repeat the same mapping, and
            // only the expired loop also reads oldStatus.
            for (int i = 0; i < pendingReservationsArray.length(); i++) {

                JSONObject singleObject = pendingReservationsArray.getJSONObject(i);
                // date_txt is split on single spaces and only the first two parts are kept. For
                // example, "12/05/2015 18:30" gives date "12/05/2015" and time "18:30". A value
                // with no space has no second part and throws.
                String[] dateParts = singleObject.getString("date_txt").split(" ");

                UserBooking booking = new UserBooking();
                // getString coerces a numeric JSON value to text, so status 1 and "1" both parse
                // to 1. "date" must be a whole number that fits in a long.
                booking.setCodeStatus(Integer.valueOf(singleObject.getString("status")));
                booking.setDateUnix(Long.parseLong(singleObject.getString("date")));
                booking.setDate(dateParts[0]);
                booking.setTime(dateParts[1]);
                booking.setIdUser(singleObject.getString("idUser"));
                booking.setId(singleObject.getString("id"));
                booking.setUserBooking(singleObject.getString("username"));

                ArrayList<InfoReservation> infoReservationList = new ArrayList<InfoReservation>();

                // optJSONArray returns null when "fields" is absent or not an array, which leaves
                // the booking with an empty list instead of failing.
                JSONArray infoReservationsArray = singleObject.optJSONArray("fields");

                if (infoReservationsArray != null) {

                    for (int j = 0; j < infoReservationsArray.length(); j++) {
                        JSONObject object = infoReservationsArray.getJSONObject(j);

                        InfoReservation infoReservation = new InfoReservation();

                        // Each field object needs both "label" and "value". The value keeps its
                        // text form, so a JSON boolean false arrives as "false", which
                        // showBookingDialog later skips.
                        String key = object.getString("label");
                        String value = object.getString("value");

                        infoReservation.setKey(key);
                        infoReservation.setValue(value);

                        infoReservationList.add(infoReservation);
                    }
                }

                // A list is attached even when no fields were present.
                booking.setmInfoReservation(infoReservationList);

                // A booking is added only after all of its fields have parsed, so an entry that
                // fails is never added half-built.
                pendingBookings.add(booking);
            }

            // Same mapping as the pending loop, appending to acceptedBookings.
            for (int i = 0; i < acceptedReservationsArray.length(); i++) {
                JSONObject jsonReservation = acceptedReservationsArray.getJSONObject(i);
                String[] dateParts = jsonReservation.getString("date_txt").split(" ");

                UserBooking reservation = new UserBooking();
                reservation.setCodeStatus(Integer.valueOf(jsonReservation.getString("status")));
                reservation.setDateUnix(Long.parseLong(jsonReservation.getString("date")));
                reservation.setDate(dateParts[0]);
                reservation.setTime(dateParts[1]);
                reservation.setIdUser(jsonReservation.getString("idUser"));
                reservation.setId(jsonReservation.getString("id"));
                reservation.setUserBooking(jsonReservation.getString("username"));

                ArrayList<InfoReservation> infoReservationList = new ArrayList<InfoReservation>();

                JSONArray infoReservationsArray = jsonReservation.optJSONArray("fields");

                if (infoReservationsArray != null) {
                    for (int j = 0; j < infoReservationsArray.length(); j++) {
                        JSONObject object = infoReservationsArray.getJSONObject(j);

                        InfoReservation infoReservation = new InfoReservation();

                        String key = object.getString("label");
                        String value = object.getString("value");

                        infoReservation.setKey(key);
                        infoReservation.setValue(value);

                        infoReservationList.add(infoReservation);
                    }
                }

                reservation.setmInfoReservation(infoReservationList);

                acceptedBookings.add(reservation);
            }

            // Same mapping as the pending loop, appending to rejectedBookings.
            for (int i = 0; i < rejectedReservationsArray.length(); i++) {
                JSONObject jsonReservation = rejectedReservationsArray.getJSONObject(i);

                String[] dateParts = jsonReservation.getString("date_txt").split(" ");
                UserBooking reservation = new UserBooking();
                reservation.setCodeStatus(Integer.valueOf(jsonReservation.getString("status")));
                reservation.setDateUnix(Long.parseLong(jsonReservation.getString("date")));
                reservation.setDate(dateParts[0]);
                reservation.setTime(dateParts[1]);
                reservation.setIdUser(jsonReservation.getString("idUser"));
                reservation.setId(jsonReservation.getString("id"));
                reservation.setUserBooking(jsonReservation.getString("username"));

                ArrayList<InfoReservation> infoReservationList = new ArrayList<InfoReservation>();

                JSONArray infoReservationsArray = jsonReservation.optJSONArray("fields");

                if (infoReservationsArray != null) {

                    for (int j = 0; j < infoReservationsArray.length(); j++) {

                        JSONObject object = infoReservationsArray.getJSONObject(j);

                        InfoReservation infoReservation = new InfoReservation();

                        String key = object.getString("label");
                        String value = object.getString("value");

                        infoReservation.setKey(key);
                        infoReservation.setValue(value);

                        infoReservationList.add(infoReservation);
                    }
                }

                reservation.setmInfoReservation(infoReservationList);

                rejectedBookings.add(reservation);
            }

            // Same mapping as the pending loop, appending to cancelledBookings.
            for (int i = 0; i < cancelledReservationsArray.length(); i++) {
                JSONObject jsonReservation = cancelledReservationsArray.getJSONObject(i);
                String[] dateParts = jsonReservation.getString("date_txt").split(" ");

                UserBooking reservation = new UserBooking();
                reservation.setCodeStatus(Integer.valueOf(jsonReservation.getString("status")));
                reservation.setDateUnix(Long.parseLong(jsonReservation.getString("date")));
                reservation.setDate(dateParts[0]);
                reservation.setTime(dateParts[1]);
                reservation.setIdUser(jsonReservation.getString("idUser"));
                reservation.setId(jsonReservation.getString("id"));
                reservation.setUserBooking(jsonReservation.getString("username"));

                ArrayList<InfoReservation> infoReservationList = new ArrayList<InfoReservation>();

                JSONArray infoReservationsArray = jsonReservation.optJSONArray("fields");

                if (infoReservationsArray != null) {
                    for (int j = 0; j < infoReservationsArray.length(); j++) {
                        JSONObject object = infoReservationsArray.getJSONObject(j);

                        InfoReservation infoReservation = new InfoReservation();

                        String key = object.getString("label");
                        String value = object.getString("value");

                        infoReservation.setKey(key);
                        infoReservation.setValue(value);

                        infoReservationList.add(infoReservation);
                    }
                }

                reservation.setmInfoReservation(infoReservationList);

                cancelledBookings.add(reservation);
            }

            // Same mapping as the pending loop plus oldStatus, appending to expiredBookings.
            for (int i = 0; i < expiredReservationsArray.length(); i++) {
                JSONObject jsonReservation = expiredReservationsArray.getJSONObject(i);

                String[] dateParts = jsonReservation.getString("date_txt").split(" ");
                UserBooking reservation = new UserBooking();
                reservation.setCodeStatus(Integer.valueOf(jsonReservation.getString("status")));
                // Expired entries also need "oldStatus". For status code 4, showBookingDialog
                // colors and labels the booking from this value instead of from its own status.
                reservation.setOldCodeStatus(Integer.valueOf(jsonReservation.getString("oldStatus")));
                reservation.setDateUnix(Long.parseLong(jsonReservation.getString("date")));
                reservation.setDate(dateParts[0]);
                reservation.setTime(dateParts[1]);
                reservation.setIdUser(jsonReservation.getString("idUser"));
                reservation.setId(jsonReservation.getString("id"));
                reservation.setUserBooking(jsonReservation.getString("username"));

                ArrayList<InfoReservation> infoReservationList = new ArrayList<InfoReservation>();

                JSONArray infoReservationsArray = jsonReservation.optJSONArray("fields");

                if (infoReservationsArray != null) {

                    for (int j = 0; j < infoReservationsArray.length(); j++) {

                        JSONObject object = infoReservationsArray.getJSONObject(j);

                        InfoReservation infoReservation = new InfoReservation();

                        String key = object.getString("label");
                        String value = object.getString("value");

                        infoReservation.setKey(key);
                        infoReservation.setValue(value);

                        infoReservationList.add(infoReservation);
                    }
                }

                reservation.setmInfoReservation(infoReservationList);

                expiredBookings.add(reservation);
            }

        } catch (JSONException exception) {
            // Only the stack trace is printed, and the fragment keeps and shows whatever bookings
            // were parsed before the failure.
            exception.printStackTrace();
        }
    }

    /**
     * Inflates the layout, reads the reservation JSON and the category from the arguments, and
     * binds every view the other methods use. It adds no rows; onResume does that after this
     * method has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_booking_admin_tablet_m1, container, false);
        context = getActivity();
        reservationsJson = getArguments().getString("json_info_reservations");
        categoryId = getArguments().getInt("com.bridario.puublix2.extra.category_id", 0);
        // The title is the localized prefix, a space, and the name of the configured category
        // looked up with categoryId. It is stored in title for setScreenTitle and is also set on
        // the title view, which is hidden.
        title = getActivity().getResources().getString(R.string.reservas_administracion) + " " + ConfigUtils.getConfig(getActivity()).categories.get(categoryId).name;

        rootNode = (ViewGroup) view.findViewById(R.id.rootNode);

        titleView = (TextView) view.findViewById(R.id.titleScreen);
        titleView.setText(title);
        // Color.parseColor throws IllegalArgumentException unless the configured value is a color
        // string it accepts, such as "#RRGGBB"; the same holds for headerColor below.
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).titleColor));
        getActivity();
        // The title view stays hidden, and the title the user sees comes from setScreenTitle in
        // onResume.
        titleView.setVisibility(View.GONE);

        logoView = view.findViewById(R.id.logoEmpresa);

        headBar = (RelativeLayout) view.findViewById(R.id.headBar);

        headBar.setBackgroundColor((Color.parseColor(ConfigUtils.getConfig(context).headerColor)));

        // Header layouts take this fragment as their click listener, and onClick tells the five
        // apart by identity.
        pendingLayout = (LinearLayout) view.findViewById(R.id.layoutPendientes);
        pendingLayout.setOnClickListener(this);

        pendingList = (LinearLayout) view.findViewById(R.id.poblarPendientes);
        // Every section starts collapsed, and its rows appear once the header is tapped.
        pendingList.setVisibility(View.GONE);

        pendingCountView = (TextView) view.findViewById(R.id.pendientesCount);

        acceptedLayout = (LinearLayout) view.findViewById(R.id.layoutAceptadas);
        acceptedLayout.setOnClickListener(this);

        acceptedList = (LinearLayout) view.findViewById(R.id.poblarAceptadas);
        acceptedList.setVisibility(View.GONE);

        acceptedCountView = (TextView) view.findViewById(R.id.aceptadasCount);

        rejectedLayout = (LinearLayout) view.findViewById(R.id.layoutRechazadas);
        rejectedLayout.setOnClickListener(this);

        rejectedList = (LinearLayout) view.findViewById(R.id.poblarRechazadas);
        rejectedList.setVisibility(View.GONE);

        rejectedCountView = (TextView) view.findViewById(R.id.rechazadasCount);

        cancelledLayout = (LinearLayout) view.findViewById(R.id.layoutAnuladas);
        cancelledLayout.setOnClickListener(this);

        cancelledList = (LinearLayout) view.findViewById(R.id.poblarAnuladas);
        cancelledList.setVisibility(View.GONE);

        cancelledCountView = (TextView) view.findViewById(R.id.anuladasCount);

        expiredLayout = (LinearLayout) view.findViewById(R.id.layoutCaducadas);
        expiredLayout.setOnClickListener(this);

        expiredList = (LinearLayout) view.findViewById(R.id.poblarCaducadas);
        expiredList.setVisibility(View.GONE);

        expiredCountView = (TextView) view.findViewById(R.id.caducadasCount);

        drawerIndicator = (ImageView) view.findViewById(R.id.drawer_indicator);

        return view;
    }

    /**
     * Writes the pending count and appends one row per pending booking to pendingList, in list
     * order. It removes no existing rows, so callers clear first. Each row's action view holds its
     * booking as a tag and gets a new BookingSelectListener built with this fragment.
     */
    private void populatePendingList() {

        // For an empty section the count reads "0", and onClick then ignores taps on that header.
        pendingCountView.setText(String.valueOf(pendingBookings.size()));

        for (int i = 0; i < pendingBookings.size(); i++) {

            final UserBooking reservation = pendingBookings.get(i);

            // Inflated with a null parent, so the row's root layout params are not resolved
            // against a parent before it is added to the container below.
            RelativeLayout itemView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.list_item_booking_user_admin_tablet, null);

            View separator = itemView.findViewById(R.id.separator);

            // The first row hides its separator with INVISIBLE, which keeps the space the
            // separator takes, so the first row has the same height as the others. With three
            // bookings, rows 0, 1 and 2 get invisible, visible and visible.
            if (i == 0) {
                separator.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }

            TextView action = (TextView) itemView.findViewById(R.id.action);
            // The booking is stored as the action view's tag, where a click handler given that
            // view can read it.
            action.setTag(reservation);
            action.setTypeface(ConfigUtils.getToolsFont(context));

            action.setOnClickListener(new BookingSelectListener(this));

            TextView user = (TextView) itemView.findViewById(R.id.user);
            user.setText(reservation.getUserBooking());

            TextView date = (TextView) itemView.findViewById(R.id.date);
            date.setText(reservation.getDate());

            TextView time = (TextView) itemView.findViewById(R.id.time);
            time.setText(reservation.getTime());

            // Rows are added in list order, so the display follows the order of the JSON array.
            pendingList.addView(itemView);
        }

    }

    /**
     * Builds rows the same way as the pending list, for accepted bookings, but gives each action
     * view a BookingOpenListener.
     */
    private void populateAcceptedList() {

        acceptedCountView.setText(String.valueOf(acceptedBookings.size()));

        for (int i = 0; i < acceptedBookings.size(); i++) {
            UserBooking reservation = acceptedBookings.get(i);

            RelativeLayout itemView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.list_item_booking_user_admin_tablet, null);

            View separator = itemView.findViewById(R.id.separator);
            if (i == 0) {
                separator.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }

            TextView action = (TextView) itemView.findViewById(R.id.action);
            action.setTag(reservation);
            action.setTypeface(ConfigUtils.getToolsFont(context));
            action.setOnClickListener(new BookingOpenListener(this));

            TextView user = (TextView) itemView.findViewById(R.id.user);
            user.setText(reservation.getUserBooking());

            TextView date = (TextView) itemView.findViewById(R.id.date);
            date.setText(reservation.getDate());

            TextView time = (TextView) itemView.findViewById(R.id.time);
            time.setText(reservation.getTime());

            acceptedList.addView(itemView);
        }

    }

    /**
     * Builds rows the same way as the pending list, for rejected bookings, with a
     * BookingViewListener on each action view.
     */
    private void populateRejectedList() {

        rejectedCountView.setText(String.valueOf(rejectedBookings.size()));

        for (int i = 0; i < rejectedBookings.size(); i++) {

            UserBooking reservation = rejectedBookings.get(i);

            RelativeLayout itemView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.list_item_booking_user_admin_tablet, null);
            View separator = itemView.findViewById(R.id.separator);
            if (i == 0) {
                separator.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }

            TextView action = (TextView) itemView.findViewById(R.id.action);
            action.setTag(reservation);
            action.setTypeface(ConfigUtils.getToolsFont(context));
            action.setOnClickListener(new BookingViewListener(this));

            TextView user = (TextView) itemView.findViewById(R.id.user);
            user.setText(reservation.getUserBooking());

            TextView date = (TextView) itemView.findViewById(R.id.date);
            date.setText(reservation.getDate());

            TextView time = (TextView) itemView.findViewById(R.id.time);
            time.setText(reservation.getTime());

            rejectedList.addView(itemView);
        }
    }

    /**
     * Builds rows the same way as the pending list, for cancelled bookings, with a
     * BookingInfoListener on each action view.
     */
    private void populateCancelledList() {

        cancelledCountView.setText(String.valueOf(cancelledBookings.size()));

        for (int i = 0; i < cancelledBookings.size(); i++) {

            UserBooking reservation = cancelledBookings.get(i);

            RelativeLayout itemView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.list_item_booking_user_admin_tablet, null);
            View separator = itemView.findViewById(R.id.separator);
            if (i == 0) {
                separator.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }

            TextView action = (TextView) itemView.findViewById(R.id.action);
            action.setTag(reservation);
            action.setTypeface(ConfigUtils.getToolsFont(context));

            action.setOnClickListener(new BookingInfoListener(this));

            TextView user = (TextView) itemView.findViewById(R.id.user);
            user.setText(reservation.getUserBooking());

            TextView date = (TextView) itemView.findViewById(R.id.date);
            date.setText(reservation.getDate());

            TextView time = (TextView) itemView.findViewById(R.id.time);
            time.setText(reservation.getTime());

            cancelledList.addView(itemView);

        }
    }

    /**
     * Builds rows the same way as the pending list, for expired bookings, with a
     * BookingDetailListener on each action view.
     */
    private void populateExpiredList() {

        expiredCountView.setText(String.valueOf(expiredBookings.size()));

        for (int i = 0; i < expiredBookings.size(); i++) {

            UserBooking reservation = expiredBookings.get(i);

            RelativeLayout itemView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.list_item_booking_user_admin_tablet, null);
            View separator = itemView.findViewById(R.id.separator);

            if (i == 0) {
                separator.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }

            TextView action = (TextView) itemView.findViewById(R.id.action);
            action.setTag(reservation);
            action.setTypeface(ConfigUtils.getToolsFont(context));

            action.setOnClickListener(new BookingDetailListener(this));

            TextView user = (TextView) itemView.findViewById(R.id.user);
            user.setText(reservation.getUserBooking());

            TextView date = (TextView) itemView.findViewById(R.id.date);
            date.setText(reservation.getDate());

            TextView time = (TextView) itemView.findViewById(R.id.time);
            time.setText(reservation.getTime());

            expiredList.addView(itemView);
        }

    }


    /**
     * Toggles the tapped section between expanded and collapsed and swaps its header background to
     * match. A header whose section has no bookings ignores the tap, so tapping cannot expand an
     * empty section. Views other than the five headers fall through with no effect.
     */
    @Override
    public void onClick(View view) {

        if (view == pendingLayout) {
            if (pendingBookings.size() != 0) {
                // Visibility is the only state kept. VISIBLE goes to GONE with one background, and
                // any other visibility goes to VISIBLE with the other background. Two taps on a
                // section with bookings return it to how it started.
                if (pendingList.getVisibility() == View.VISIBLE) {
                    pendingList.setVisibility(View.GONE);
                    pendingLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_pendientes_layout));
                } else {
                    pendingList.setVisibility(View.VISIBLE);
                    pendingLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_pendientes_not_bottom_rounded_layout));
                }
            }
        } else if (view == acceptedLayout) {
            if (acceptedBookings.size() != 0) {
                if (acceptedList.getVisibility() == View.VISIBLE) {
                    acceptedList.setVisibility(View.GONE);
                    acceptedLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_aceptadas_layout));
                } else {
                    acceptedList.setVisibility(View.VISIBLE);
                    acceptedLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_aceptadas_not_bottom_rounded_layout));
                }
            }

        } else if (view == rejectedLayout) {
            if (rejectedBookings.size() != 0) {
                if (rejectedList.getVisibility() == View.VISIBLE) {
                    rejectedList.setVisibility(View.GONE);
                    rejectedLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_rechazadas_layout));
                } else {
                    rejectedList.setVisibility(View.VISIBLE);
                    rejectedLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_rechazadas_not_bottom_rounded_layout));
                }
            }

        } else if (view == cancelledLayout) {
            if (cancelledBookings.size() != 0) {
                if (cancelledList.getVisibility() == View.VISIBLE) {
                    cancelledList.setVisibility(View.GONE);
                    cancelledLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_anuladas_layout));
                } else {
                    cancelledList.setVisibility(View.VISIBLE);
                    cancelledLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_anuladas_not_bottom_rounded_layout));
                }
            }
        } else if (view == expiredLayout) {
            if (expiredBookings.size() != 0) {
                if (expiredList.getVisibility() == View.VISIBLE) {
                    expiredList.setVisibility(View.GONE);
                    expiredLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_caducadas_layout));
                } else {
                    expiredList.setVisibility(View.VISIBLE);
                    expiredLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_caducadas_not_bottom_rounded_layout));
                }
            }
        }
    }

    /**
     * Opens a full-screen, cancelable dialog for one booking. It shows the user, date, time, a
     * colored status dot and label, and the booking's extra fields, with cancel, confirm and exit
     * buttons. Which of cancel and confirm remain depends on the status code. Each button gets a
     * listener that holds this fragment and the dialog, and the cancel and confirm listeners also
     * hold the booking. The fragment must be attached, because the dialog is built on
     * getActivity().
     */
    public final void showBookingDialog(final UserBooking booking) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_booking_info);
        dialog.setCancelable(true);

        dialog.setOwnerActivity(getActivity());
        dialog.show();

        // The window is resized after show(). The current attributes are copied so that only width
        // and height change, and both are set to MATCH_PARENT to fill the screen.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wmlp);

        final Button cancel = (Button) dialog.findViewById(R.id.btnRechazar);
        // Both cancel and confirm are wired for every booking, and the status switch below hides
        // the ones that do not apply.
        cancel.setOnClickListener(new CancelBookingListener(this, dialog, booking));

        final Button confirm = (Button) dialog.findViewById(R.id.btnAceptar);
        confirm.setOnClickListener(new ConfirmBookingListener(this, dialog, booking));

        TextView user = (TextView) dialog.findViewById(R.id.user_in);
        user.setTypeface(ConfigUtils.getMediumFont(context));
        user.setText(booking.getUserBooking());

        TextView date = (TextView) dialog.findViewById(R.id.date_in);
        date.setTypeface(ConfigUtils.getLightFont(context));
        date.setText(booking.getDate());

        TextView time = (TextView) dialog.findViewById(R.id.time_in);
        time.setTypeface(ConfigUtils.getMediumFont(context));
        time.setText(booking.getTime());

        TextView status = (TextView) dialog.findViewById(R.id.status);

        ImageView statusBall = (ImageView) dialog.findViewById(R.id.status_ball);
        // Status codes work as follows: 0 keeps both buttons, 1 hides confirm, 2 hides cancel, and
        // 3 and 4 hide both. Any other code sets no color or label and keeps both buttons. For
        // example, status 2 shows the rejected color and label with only confirm left.
        switch (booking.getCodeStatus()) {
            case 0:
                statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_pendiente));
                status.setText(context.getResources().getString(R.string.pendiente));
                break;

            case 1:
                statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_aceptada));
                status.setText(context.getResources().getString(R.string.aceptada));
                confirm.setVisibility(View.GONE);
                break;
            case 2:
                statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_rechazada));
                status.setText(context.getResources().getString(R.string.rechazada));
                cancel.setVisibility(View.GONE);
                break;

            case 3:
                statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_anulada));
                status.setText(context.getResources().getString(R.string.anulada));
                cancel.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                break;

            case 4:

                // Code 4 takes its color and label from the old status instead, and an old status
                // outside 0 to 3 leaves both unset. For example, code 4 with old status 1 shows
                // the accepted color and label, with both buttons hidden.
                switch (booking.getOldCodeStatus()) {
                    case 0:
                        statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_pendiente));
                        status.setText(context.getResources().getString(R.string.pendiente));
                        break;

                    case 1:
                        statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_aceptada));
                        status.setText(context.getResources().getString(R.string.aceptada));
                        break;
                    case 2:
                        statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_rechazada));
                        status.setText(context.getResources().getString(R.string.rechazada));
                        break;

                    case 3:
                        statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_anulada));
                        status.setText(context.getResources().getString(R.string.anulada));
                        break;
                }
                cancel.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                break;
        }

        LinearLayout info = (LinearLayout) dialog.findViewById(R.id.layoutInfo);


        // Adds four views per shown field: label, a 2dp gap, value, and an 8dp gap. With fields
        // Guests = "4" and Terrace = "false", only Guests adds views, four in total.
        for (int i = 0; i < booking.getmInfoReservation().size(); i++) {

            String infoKey = booking.getmInfoReservation().get(i).getKey();
            String infoValue = booking.getmInfoReservation().get(i).getValue();

            // equals is case-sensitive, so a value such as "False" is still shown.
            if (infoValue.equals("false")) {
                continue;
            }

            TextView infoTitle = new TextView(getActivity());
            infoTitle.setText(infoKey);
            // setTextSize(float) uses scaled pixels, so 12 means 12sp and follows the user's font
            // scale.
            infoTitle.setTextSize(12);
            infoTitle.setTypeface(ConfigUtils.getMediumFont(context));
            infoTitle.setTextColor(context.getResources().getColor(R.color.reservas_gray));

            info.addView(infoTitle);

            View space = new View(context);
            // The int cast truncates any fraction of the converted pixel value toward zero.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ConfigUtils.dpToPx(context, 2));

            space.setLayoutParams(params2);
            info.addView(space);

            TextView infoDescription = new TextView(getActivity());
            infoDescription.setText(infoValue);
            infoDescription.setTextSize(12);

            infoDescription.setTypeface(ConfigUtils.getRegularFont(context));
            infoDescription.setTextColor(context.getResources().getColor(R.color.reservas_black));

            info.addView(infoDescription);

            View space2 = new View(context);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ConfigUtils.dpToPx(context, 8));

            space2.setLayoutParams(params3);
            info.addView(space2);

        }

        // The exit button closes the dialog through a DismissDialogListener, and because the
        // dialog is cancelable the back key also dismisses it.
        Button exit = (Button) dialog.findViewById(R.id.btnSalir);
        exit.setOnClickListener(new DismissDialogListener(this, dialog));

    }

    /**
     * Unregisters the receiver that onResume registered, so remote booking updates reach this
     * fragment only while it is resumed. Registration and unregistration have to stay paired,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(bookingReceiver);
    }

    /**
     * Resets both the model lists and the row containers, but leaves counts, visibility and header
     * backgrounds as they are. The populate methods rewrite the counts, and a section that is
     * expanded stays expanded and shows its new rows.
     */
    private void clearBookings() {
        // Clean the array of reservations and all the "injected" views
        pendingBookings.clear();
        acceptedBookings.clear();
        rejectedBookings.clear();
        cancelledBookings.clear();
        expiredBookings.clear();

        rejectedList.removeAllViews();
        cancelledList.removeAllViews();
        pendingList.removeAllViews();
        expiredList.removeAllViews();
        acceptedList.removeAllViews();
    }

    // Accesos usados por ReservationsLoadTask, BookingStatusUpdateTask y RemoteBookingUpdateReceiver
    public static Context contextOf(AdminBookingTabletFragment f) { return f.context; }
    /**
     * Each accessor returns the field or list itself, not a copy, so changes a caller makes show
     * up in this fragment's state.
     */
    public static String getApiKey(AdminBookingTabletFragment f) { return f.apiKey; }
    public static String getDeviceId(AdminBookingTabletFragment f) { return f.deviceId; }
    public static int getRequestState(AdminBookingTabletFragment f) { return f.requestState; }
    public static void setRequestState(AdminBookingTabletFragment f, int requestState) { f.requestState = requestState; }
    /**
     * Only the pending, accepted and rejected lists and their views are exposed; the cancelled and
     * expired sections are reached only through the trigger methods.
     */
    public static ArrayList<UserBooking> getPendingBookings(AdminBookingTabletFragment f) { return f.pendingBookings; }
    public static ArrayList<UserBooking> getAcceptedBookings(AdminBookingTabletFragment f) { return f.acceptedBookings; }
    public static ArrayList<UserBooking> getRejectedBookings(AdminBookingTabletFragment f) { return f.rejectedBookings; }
    public static LinearLayout getPendingLayout(AdminBookingTabletFragment f) { return f.pendingLayout; }
    public static LinearLayout getAcceptedLayout(AdminBookingTabletFragment f) { return f.acceptedLayout; }
    public static LinearLayout getRejectedLayout(AdminBookingTabletFragment f) { return f.rejectedLayout; }
    public static LinearLayout getPendingList(AdminBookingTabletFragment f) { return f.pendingList; }
    public static LinearLayout getAcceptedList(AdminBookingTabletFragment f) { return f.acceptedList; }
    public static LinearLayout getRejectedList(AdminBookingTabletFragment f) { return f.rejectedList; }
    /**
     * A full refresh from a caller should mirror onResume: triggerClearBookings, then
     * triggerParseBookings with the new JSON, then the five populate triggers, because parsing and
     * populating both append.
     */
    public static void triggerClearBookings(AdminBookingTabletFragment f) { f.clearBookings(); }
    /**
     * Parses the given string rather than reservationsJson, so the next resume reparses the
     * argument JSON and replaces what this call produced.
     */
    public static void triggerParseBookings(AdminBookingTabletFragment f, String json) { f.parseBookings(json); }
    public static void triggerPopulatePending(AdminBookingTabletFragment f) { f.populatePendingList(); }
    public static void triggerPopulateAccepted(AdminBookingTabletFragment f) { f.populateAcceptedList(); }
    public static void triggerPopulateRejected(AdminBookingTabletFragment f) { f.populateRejectedList(); }
    public static void triggerPopulateCancelled(AdminBookingTabletFragment f) { f.populateCancelledList(); }
    public static void triggerPopulateExpired(AdminBookingTabletFragment f) { f.populateExpiredList(); }
}
