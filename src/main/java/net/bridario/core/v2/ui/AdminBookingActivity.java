/*
 * Shows an administrator the bookings of one category in five collapsible sections: pending,
 * accepted, rejected, cancelled and expired. onCreate reads device identifiers and the API key
 * from default shared preferences. It then parses the reservations JSON from the launching intent
 * into five UserBooking lists and inflates one row per booking into each section's container.
 * Tapping a section header shows or hides its rows; each row's action view carries its booking as
 * a tag and gets a section-specific listener, and showBookingDialog renders one booking's details.
 * A broadcast receiver is registered in onResume and removed in onDestroy, and static accessors
 * expose the lists, containers and parse and populate steps to helper classes.
 */
package net.bridario.core.v2.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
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
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfigUtils;
import unnamed.BookingCancelListener;
import unnamed.BookingCardClickListener;
import unnamed.BookingConfirmListener;
import unnamed.BookingItemClickListener;
import unnamed.BookingItemSelectListener;
import unnamed.BookingItemTapListener;
import unnamed.BookingRowClickListener;
import unnamed.BookingUpdateReceiver;
import unnamed.DialogDismissListener;
import unnamed.AppUtils;
import unnamed.FontApplier;
import unnamed.FontType;

public class AdminBookingActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Holds the activity itself, so helpers reach it through getContext; every use of context
     * below refers to this activity.
     */
    private Context context = this;
    private int categoryId;
    private BookingUpdateReceiver bookingReceiver;

    private SharedPreferences prefs;
    /**
     * Starts empty and is replaced in onCreate by the stored X-API-KEY preference, which itself
     * defaults to an empty string.
     */
    private String apiKey = "";
    private String udid = "";
    private String deviceId = "";
    private String title = "";
    private String reservationsJson = "";
    /**
     * Starts at 0; this class only stores it, and it is read or written through getRequestState
     * and setRequestState.
     */
    private int requestState = 0;

    /**
     * There is one list per section. parseBookings fills each in JSON order and the matching
     * populate method reads it; nothing here clears them, so a second parse appends to earlier
     * entries.
     */
    private ArrayList<UserBooking> pendingBookings = new ArrayList<>();
    private ArrayList<UserBooking> acceptedBookings = new ArrayList<>();
    private ArrayList<UserBooking> rejectedBookings = new ArrayList<>();
    private ArrayList<UserBooking> cancelledBookings = new ArrayList<>();
    private ArrayList<UserBooking> expiredBookings = new ArrayList<>();

    public ProgressDialog progressDialog;
    private ViewGroup rootNode;
    private ImageView logoHeader;
    private TextView titleScreen;
    private RelativeLayout headBar;
    private View companyLogo;
    private LinearLayout pendingLayout;
    /**
     * Each section has a header layout that toggles, a container that holds inflated rows and
     * starts GONE, and a count label.
     */
    private LinearLayout pendingList;
    private TextView pendingCount;
    private LinearLayout acceptedLayout;
    private LinearLayout acceptedList;
    private TextView acceptedCount;
    private LinearLayout rejectedLayout;
    private LinearLayout rejectedList;
    private TextView rejectedCount;
    private LinearLayout cancelledLayout;
    private LinearLayout cancelledList;
    private TextView cancelledCount;
    private LinearLayout expiredLayout;
    private LinearLayout expiredList;
    private TextView expiredCount;

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is created once and reused across resumes; onDestroy unregisters this same
        // instance.
        if (bookingReceiver == null) {
            bookingReceiver = new BookingUpdateReceiver(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts carrying this exact action string reach the receiver.
        intentFilter.addAction("com.bridario.puublix2.action.remote_update_booking");
        registerReceiver(bookingReceiver, intentFilter);

    }

    /**
     * Writes the pending count, then inflates one row per booking and appends it to pendingList in
     * list order. Earlier rows are kept, so a caller refreshing the section must first remove
     * pendingList's children or rows appear twice.
     */
    private void populatePendingViews() {
        pendingCount.setText(String.valueOf(pendingBookings.size()));
        for (int i = 0; i < pendingBookings.size(); i++) {
            UserBooking item = pendingBookings.get(i);
            LayoutInflater inflater = getLayoutInflater();
            // With a null parent, the row root's XML layout parameters are not applied; addView
            // later gives it the container's default parameters.
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.list_item_booking_user_admin, null);

            View separator = view.findViewById(R.id.separator);
            // With three bookings, row 0 hides its separator and rows 1 and 2 show it; INVISIBLE
            // still reserves the separator's space, so all rows keep the same height.
            if (i == 0) {
                separator.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
            TextView action = (TextView) view.findViewById(R.id.action);
            // The tag carries the booking, so the click listener can tell which booking was
            // tapped.
            action.setTag(item);
            action.setTypeface(ConfigUtils.getToolsFont(context));
            // Pending rows use BookingItemClickListener; each of the other four sections sets a
            // different listener class on the same action view.
            action.setOnClickListener(new BookingItemClickListener(this));
            ((TextView) view.findViewById(R.id.user)).setText(item.getUserBooking());
            ((TextView) view.findViewById(R.id.date)).setText(item.getDate());
            ((TextView) view.findViewById(R.id.time)).setText(item.getTime());
            pendingList.addView(view);
        }
    }

    /**
     * Same steps as populatePendingViews, applied to acceptedBookings and acceptedList; only the
     * listener class differs.
     */
    private void populateAcceptedViews() {
        acceptedCount.setText(String.valueOf(acceptedBookings.size()));
        for (int i = 0; i < acceptedBookings.size(); i++) {
            UserBooking item = acceptedBookings.get(i);
            LayoutInflater inflater = getLayoutInflater();
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.list_item_booking_user_admin, null);

            View separator = view.findViewById(R.id.separator);
            if (i == 0) {
                separator.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
            TextView action = (TextView) view.findViewById(R.id.action);
            action.setTag(item);
            action.setTypeface(ConfigUtils.getToolsFont(context));
            action.setOnClickListener(new BookingItemTapListener(this));
            ((TextView) view.findViewById(R.id.user)).setText(item.getUserBooking());
            ((TextView) view.findViewById(R.id.date)).setText(item.getDate());
            ((TextView) view.findViewById(R.id.time)).setText(item.getTime());
            acceptedList.addView(view);
        }
    }

    /**
     * Same row building for rejectedBookings into rejectedList, with BookingItemSelectListener on
     * each action view.
     */
    private void populateRejectedViews() {
        rejectedCount.setText(String.valueOf(rejectedBookings.size()));
        for (int i = 0; i < rejectedBookings.size(); i++) {
            UserBooking item = rejectedBookings.get(i);
            LayoutInflater inflater = getLayoutInflater();
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.list_item_booking_user_admin, null);

            View separator = view.findViewById(R.id.separator);
            if (i == 0) {
                separator.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
            TextView action = (TextView) view.findViewById(R.id.action);
            action.setTag(item);
            action.setTypeface(ConfigUtils.getToolsFont(context));
            action.setOnClickListener(new BookingItemSelectListener(this));
            ((TextView) view.findViewById(R.id.user)).setText(item.getUserBooking());
            ((TextView) view.findViewById(R.id.date)).setText(item.getDate());
            ((TextView) view.findViewById(R.id.time)).setText(item.getTime());
            rejectedList.addView(view);
        }
    }

    /**
     * Same row building for cancelledBookings into cancelledList, with BookingRowClickListener on
     * each action view.
     */
    private void populateCancelledViews() {
        cancelledCount.setText(String.valueOf(cancelledBookings.size()));
        for (int i = 0; i < cancelledBookings.size(); i++) {
            UserBooking item = cancelledBookings.get(i);
            LayoutInflater inflater = getLayoutInflater();
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.list_item_booking_user_admin, null);

            View separator = view.findViewById(R.id.separator);
            if (i == 0) {
                separator.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
            TextView action = (TextView) view.findViewById(R.id.action);
            action.setTag(item);
            action.setTypeface(ConfigUtils.getToolsFont(context));
            action.setOnClickListener(new BookingRowClickListener(this));
            ((TextView) view.findViewById(R.id.user)).setText(item.getUserBooking());
            ((TextView) view.findViewById(R.id.date)).setText(item.getDate());
            ((TextView) view.findViewById(R.id.time)).setText(item.getTime());
            cancelledList.addView(view);
        }
    }

    /**
     * Same row building for expiredBookings into expiredList, with BookingCardClickListener on
     * each action view.
     */
    private void populateExpiredViews() {
        expiredCount.setText(String.valueOf(expiredBookings.size()));
        for (int i = 0; i < expiredBookings.size(); i++) {
            UserBooking item = expiredBookings.get(i);
            LayoutInflater inflater = getLayoutInflater();
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.list_item_booking_user_admin, null);

            View separator = view.findViewById(R.id.separator);
            if (i == 0) {
                separator.setVisibility(View.INVISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
            TextView action = (TextView) view.findViewById(R.id.action);
            action.setTag(item);
            action.setTypeface(ConfigUtils.getToolsFont(context));
            action.setOnClickListener(new BookingCardClickListener(this));
            ((TextView) view.findViewById(R.id.user)).setText(item.getUserBooking());
            ((TextView) view.findViewById(R.id.date)).setText(item.getDate());
            ((TextView) view.findViewById(R.id.time)).setText(item.getTime());
            expiredList.addView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_booking_admin_m1);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Status bar uses a darker shade of the primary color
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            float[] hsv = new float[3];
            int color = Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor);
            Color.colorToHSV(color, hsv);
            // Scaling the HSV value by 0.8 turns a brightness of 1.0 into 0.8 and 0.5 into 0.4,
            // while hue and saturation stay unchanged.
            hsv[2] *= 0.80f;
            color = Color.HSVToColor(hsv);
            window.setStatusBarColor(color);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        udid = prefs.getString("udid", "");
        deviceId = prefs.getString("id_device", "");
        Intent intent = getIntent();
        // The JSON holding the five booking arrays arrives only through this extra and is parsed
        // near the end of onCreate.
        reservationsJson = intent.getStringExtra("json_info_reservations");

        // If no udid was stored, a fresh one is taken from AppUtils instead.
        if (udid.equals("")) {
            udid = AppUtils.getDeviceId(getApplicationContext());
        }
        apiKey = prefs.getString("X-API-KEY", "");
        // Defaults to 0 when the extra is absent; the value indexes the configured categories list
        // to build the title.
        categoryId = getIntent().getIntExtra("com.bridario.puublix2.extra.category_id", 0);
        // The title is the localized admin label, one space, then the selected category's name.
        title = getApplicationContext().getResources().getString(R.string.reservas_administracion) + " "
                + ConfigUtils.getConfig(getApplicationContext()).categories.get(categoryId).name;

        rootNode = (ViewGroup) findViewById(R.id.rootNode);
        logoHeader = (ImageView) findViewById(R.id.logoHeader);
        // The header logo is stored as Base64 text under ic_header and is decoded into a bitmap on
        // each create.
        String imageBase64 = prefs.getString("ic_header", "");
        byte[] imageAsBytes = Base64.decode(imageBase64, Base64.DEFAULT);
        Bitmap icon = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        logoHeader.setImageBitmap(icon);

        titleScreen = (TextView) findViewById(R.id.titleScreen);
        titleScreen.setText(title);
        titleScreen.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).titleColor));

        companyLogo = findViewById(R.id.logoEmpresa);
        companyLogo.setOnClickListener(this);

        headBar = (RelativeLayout) findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));

        pendingLayout = (LinearLayout) findViewById(R.id.layoutPendientes);
        pendingLayout.setOnClickListener(this);
        pendingList = (LinearLayout) findViewById(R.id.poblarPendientes);
        // Every section starts collapsed; onClick expands one only when its list holds bookings.
        pendingList.setVisibility(View.GONE);
        pendingCount = (TextView) findViewById(R.id.pendientesCount);

        acceptedLayout = (LinearLayout) findViewById(R.id.layoutAceptadas);
        acceptedLayout.setOnClickListener(this);
        acceptedList = (LinearLayout) findViewById(R.id.poblarAceptadas);
        acceptedList.setVisibility(View.GONE);
        acceptedCount = (TextView) findViewById(R.id.aceptadasCount);

        rejectedLayout = (LinearLayout) findViewById(R.id.layoutRechazadas);
        rejectedLayout.setOnClickListener(this);
        rejectedList = (LinearLayout) findViewById(R.id.poblarRechazadas);
        rejectedList.setVisibility(View.GONE);
        rejectedCount = (TextView) findViewById(R.id.rechazadasCount);

        cancelledLayout = (LinearLayout) findViewById(R.id.layoutAnuladas);
        cancelledLayout.setOnClickListener(this);
        cancelledList = (LinearLayout) findViewById(R.id.poblarAnuladas);
        cancelledList.setVisibility(View.GONE);
        cancelledCount = (TextView) findViewById(R.id.anuladasCount);

        expiredLayout = (LinearLayout) findViewById(R.id.layoutCaducadas);
        expiredLayout.setOnClickListener(this);
        expiredList = (LinearLayout) findViewById(R.id.poblarCaducadas);
        expiredList.setVisibility(View.GONE);
        expiredCount = (TextView) findViewById(R.id.caducadasCount);

        // Layout type 3 gets the light font and types 1, 2, 4, 7 and 9 the regular one; any other
        // value leaves the layout's fonts untouched.
        switch (ConfigUtils.getConfig(context).layoutType) {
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

        // Parsing must come first, because each populate method reads the list that parseBookings
        // fills; counts are written even for empty lists, where they read 0.
        parseBookings(reservationsJson);
        populatePendingViews();
        populateAcceptedViews();
        populateRejectedViews();
        populateCancelledViews();
        populateExpiredViews();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The booking push is notified under id_device when it is a decimal int, otherwise under
        // its hash.
        notificationManager.cancel(GcmIntentService.bookingNoticeId(deviceId));
    }

    /**
     * Reads the pending, accepted, rejected, cancelled and expired arrays from one JSON object and
     * appends one UserBooking per entry to the matching list. All five arrays are fetched before
     * any loop, so a missing key stops parsing with no list filled. A failure inside a later loop
     * leaves the earlier lists filled.
     */
    private void parseBookings(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray pendingObject = root.getJSONArray("pending");
            JSONArray acceptedObject = root.getJSONArray("accepted");
            JSONArray rejectedObject = root.getJSONArray("rejected");
            JSONArray cancelledObject = root.getJSONArray("cancelled");
            JSONArray expiredObject = root.getJSONArray("expired");
            for (int a = 0; a < pendingObject.length(); a++) {
                JSONObject jPending = pendingObject.getJSONObject(a);
                // date_txt is split on single spaces: token 0 becomes the date and token 1 the
                // time. The value therefore needs at least one space, and any further tokens are
                // dropped.
                String[] dateTxtArray = jPending.getString("date_txt").split(" ");
                UserBooking pendingBooking = new UserBooking();

                // status and date are read as strings and then converted, so both must hold
                // decimal integer text; status later selects the colour and buttons in
                // showBookingDialog.
                pendingBooking.setCodeStatus(Integer.valueOf(jPending.getString("status")));
                pendingBooking.setDateUnix(Long.parseLong(jPending.getString("date")));
                pendingBooking.setDate(dateTxtArray[0]);
                pendingBooking.setTime(dateTxtArray[1]);
                pendingBooking.setIdUser(jPending.getString("idUser"));
                pendingBooking.setId(jPending.getString("id"));
                pendingBooking.setUserBooking(jPending.getString("username"));

                ArrayList<InfoReservation> infoReservation = new ArrayList<>();
                // fields is optional: optJSONArray returns null when it is absent, leaving an
                // empty info list. Each entry that is present must have both label and value.
                JSONArray jsonArrayInfo = jPending.optJSONArray("fields");
                if (jsonArrayInfo != null) {
                    for (int i = 0; i < jsonArrayInfo.length(); i++) {
                        JSONObject itemInfo = jsonArrayInfo.getJSONObject(i);
                        InfoReservation info = new InfoReservation();
                        String infoKey = itemInfo.getString("label");
                        String infoValue = itemInfo.getString("value");
                        info.setKey(infoKey);
                        info.setValue(infoValue);
                        infoReservation.add(info);
                    }
                }
                pendingBooking.setmInfoReservation(infoReservation);

                pendingBookings.add(pendingBooking);
            }
            for (int i = 0; i < acceptedObject.length(); i++) {
                JSONObject jAccepted = acceptedObject.getJSONObject(i);
                String[] dateTxtArray = jAccepted.getString("date_txt").split(" ");
                UserBooking acceptedBooking = new UserBooking();

                acceptedBooking.setCodeStatus(Integer.valueOf(jAccepted.getString("status")));
                acceptedBooking.setDateUnix(Long.parseLong(jAccepted.getString("date")));
                acceptedBooking.setDate(dateTxtArray[0]);
                acceptedBooking.setTime(dateTxtArray[1]);
                acceptedBooking.setIdUser(jAccepted.getString("idUser"));
                acceptedBooking.setId(jAccepted.getString("id"));
                acceptedBooking.setUserBooking(jAccepted.getString("username"));

                ArrayList<InfoReservation> infoReservation = new ArrayList<>();
                JSONArray jsonArrayInfo = jAccepted.optJSONArray("fields");
                if (jsonArrayInfo != null) {
                    for (int a = 0; a < jsonArrayInfo.length(); a++) {
                        JSONObject itemInfo = jsonArrayInfo.getJSONObject(a);
                        InfoReservation info = new InfoReservation();
                        String infoKey = itemInfo.getString("label");
                        String infoValue = itemInfo.getString("value");
                        info.setKey(infoKey);
                        info.setValue(infoValue);
                        infoReservation.add(info);
                    }
                }
                acceptedBooking.setmInfoReservation(infoReservation);

                acceptedBookings.add(acceptedBooking);
            }
            for (int i = 0; i < rejectedObject.length(); i++) {
                JSONObject jRejected = rejectedObject.getJSONObject(i);
                String[] dateTxtArray = jRejected.getString("date_txt").split(" ");
                UserBooking acceptedBooking = new UserBooking();

                acceptedBooking.setCodeStatus(Integer.valueOf(jRejected.getString("status")));
                acceptedBooking.setDateUnix(Long.parseLong(jRejected.getString("date")));
                acceptedBooking.setDate(dateTxtArray[0]);
                acceptedBooking.setTime(dateTxtArray[1]);
                acceptedBooking.setIdUser(jRejected.getString("idUser"));
                acceptedBooking.setId(jRejected.getString("id"));
                acceptedBooking.setUserBooking(jRejected.getString("username"));

                ArrayList<InfoReservation> infoReservation = new ArrayList<>();
                JSONArray jsonArrayInfo = jRejected.optJSONArray("fields");
                if (jsonArrayInfo != null) {
                    for (int a = 0; a < jsonArrayInfo.length(); a++) {
                        JSONObject itemInfo = jsonArrayInfo.getJSONObject(a);
                        InfoReservation info = new InfoReservation();
                        String infoKey = itemInfo.getString("label");
                        String infoValue = itemInfo.getString("value");
                        info.setKey(infoKey);
                        info.setValue(infoValue);
                        infoReservation.add(info);
                    }
                }
                acceptedBooking.setmInfoReservation(infoReservation);

                rejectedBookings.add(acceptedBooking);
            }
            for (int i = 0; i < cancelledObject.length(); i++) {
                JSONObject jCancelled = cancelledObject.getJSONObject(i);
                String[] dateTxtArray = jCancelled.getString("date_txt").split(" ");
                UserBooking acceptedBooking = new UserBooking();

                acceptedBooking.setCodeStatus(Integer.valueOf(jCancelled.getString("status")));
                acceptedBooking.setDateUnix(Long.parseLong(jCancelled.getString("date")));
                acceptedBooking.setDate(dateTxtArray[0]);
                acceptedBooking.setTime(dateTxtArray[1]);
                acceptedBooking.setIdUser(jCancelled.getString("idUser"));
                acceptedBooking.setId(jCancelled.getString("id"));
                acceptedBooking.setUserBooking(jCancelled.getString("username"));

                ArrayList<InfoReservation> infoReservation = new ArrayList<>();
                JSONArray jsonArrayInfo = jCancelled.optJSONArray("fields");
                if (jsonArrayInfo != null) {
                    for (int a = 0; a < jsonArrayInfo.length(); a++) {
                        JSONObject itemInfo = jsonArrayInfo.getJSONObject(a);
                        InfoReservation info = new InfoReservation();
                        String infoKey = itemInfo.getString("label");
                        String infoValue = itemInfo.getString("value");
                        info.setKey(infoKey);
                        info.setValue(infoValue);
                        infoReservation.add(info);
                    }
                }
                acceptedBooking.setmInfoReservation(infoReservation);

                cancelledBookings.add(acceptedBooking);
            }
            for (int i = 0; i < expiredObject.length(); i++) {
                JSONObject jExpired = expiredObject.getJSONObject(i);
                String[] dateTxtArray = jExpired.getString("date_txt").split(" ");
                UserBooking acceptedBooking = new UserBooking();

                acceptedBooking.setCodeStatus(Integer.valueOf(jExpired.getString("status")));
                // Only expired entries read oldStatus, which showBookingDialog uses when the
                // status code is 4.
                acceptedBooking.setOldCodeStatus(Integer.valueOf(jExpired.getString("oldStatus")));
                acceptedBooking.setDateUnix(Long.parseLong(jExpired.getString("date")));
                acceptedBooking.setDate(dateTxtArray[0]);
                acceptedBooking.setTime(dateTxtArray[1]);
                acceptedBooking.setIdUser(jExpired.getString("idUser"));
                acceptedBooking.setId(jExpired.getString("id"));
                acceptedBooking.setUserBooking(jExpired.getString("username"));

                ArrayList<InfoReservation> infoReservation = new ArrayList<>();
                JSONArray jsonArrayInfo = jExpired.optJSONArray("fields");
                if (jsonArrayInfo != null) {
                    for (int a = 0; a < jsonArrayInfo.length(); a++) {
                        JSONObject itemInfo = jsonArrayInfo.getJSONObject(a);
                        InfoReservation info = new InfoReservation();
                        String infoKey = itemInfo.getString("label");
                        String infoValue = itemInfo.getString("value");
                        info.setKey(infoKey);
                        info.setValue(infoValue);
                        infoReservation.add(info);
                    }
                }
                acceptedBooking.setmInfoReservation(infoReservation);

                expiredBookings.add(acceptedBooking);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by identity against the stored views; a tap on any other view does
        // nothing.
        if (v == companyLogo) {
            closeScreen();
        } else if (v == pendingLayout) {
            // An empty section never expands. A non-empty one alternates between GONE and VISIBLE,
            // and while its rows show the header uses a background without rounded bottom corners.
            if (pendingBookings.size() != 0) {
                if (pendingList.getVisibility() == View.VISIBLE) {
                    pendingList.setVisibility(View.GONE);
                    pendingLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_pendientes_layout));
                } else {
                    pendingList.setVisibility(View.VISIBLE);
                    pendingLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_pendientes_not_bottom_rounded_layout));
                }
            }
        } else if (v == acceptedLayout) {
            if (acceptedBookings.size() != 0) {
                if (acceptedList.getVisibility() == View.VISIBLE) {
                    acceptedList.setVisibility(View.GONE);
                    acceptedLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_aceptadas_layout));
                } else {
                    acceptedList.setVisibility(View.VISIBLE);
                    acceptedLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_aceptadas_not_bottom_rounded_layout));
                }
            }
        } else if (v == rejectedLayout) {
            if (rejectedBookings.size() != 0) {
                if (rejectedList.getVisibility() == View.VISIBLE) {
                    rejectedList.setVisibility(View.GONE);
                    rejectedLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_rechazadas_layout));
                } else {
                    rejectedList.setVisibility(View.VISIBLE);
                    rejectedLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_rechazadas_not_bottom_rounded_layout));
                }
            }
        } else if (v == cancelledLayout) {
            if (cancelledBookings.size() != 0) {
                if (cancelledList.getVisibility() == View.VISIBLE) {
                    cancelledList.setVisibility(View.GONE);
                    cancelledLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_anuladas_layout));
                } else {
                    cancelledList.setVisibility(View.VISIBLE);
                    cancelledLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_anuladas_not_bottom_rounded_layout));
                }
            }
        } else if (v == expiredLayout) {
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

    @Override
    public void onBackPressed() {
        // Back goes through closeScreen, so it plays the same exit animation as a tap on the logo.
        closeScreen();
    }

    private void closeScreen() {
        finish();
        // Called right after finish, so this closing transition replaces the default one.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }

    /**
     * Builds a full-screen, untitled, cancelable dialog for one booking and fills in the user,
     * date and time. It picks the status colour and text from the status code and lists the extra
     * fields. It is public so listeners holding this activity can open it.
     */
    public final void showBookingDialog(final UserBooking booking) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_booking_info);
        dialog.setCancelable(true);
        dialog.setOwnerActivity(this);
        // The dialog is shown before its window attributes change; the current attributes are
        // copied first, so only width and height are overridden.
        dialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
        final Button btnReject = (Button) dialog.findViewById(R.id.btnRechazar);
        btnReject.setOnClickListener(new BookingConfirmListener(this, dialog, booking));
        final Button btnAccept = (Button) dialog.findViewById(R.id.btnAceptar);
        btnAccept.setOnClickListener(new BookingCancelListener(this, dialog, booking));
        final TextView textUser = (TextView) dialog.findViewById(R.id.user_in);
        textUser.setTypeface(ConfigUtils.getMediumFont(context));
        textUser.setText(booking.getUserBooking());
        final TextView textDate = (TextView) dialog.findViewById(R.id.date_in);
        textDate.setTypeface(ConfigUtils.getLightFont(context));
        textDate.setText(booking.getDate());
        final TextView textTime = (TextView) dialog.findViewById(R.id.time_in);
        textTime.setTypeface(ConfigUtils.getMediumFont(context));
        textTime.setText(booking.getTime());
        final TextView statusBooking = (TextView) dialog.findViewById(R.id.status);
        final ImageView statusBall = (ImageView) dialog.findViewById(R.id.status_ball);
        // Code 0 keeps both buttons, 1 hides btnAceptar, 2 hides btnRechazar, and 3 and 4 hide
        // both; any other code sets neither colour nor text and keeps both buttons.
        switch (booking.getCodeStatus()) {
            case 0:
                statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_pendiente));
                statusBooking.setText(context.getResources().getString(R.string.pendiente));
                break;
            case 1:
                statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_aceptada));
                statusBooking.setText(context.getResources().getString(R.string.aceptada));
                btnAccept.setVisibility(View.GONE);
                break;
            case 2:
                statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_rechazada));
                statusBooking.setText(context.getResources().getString(R.string.rechazada));
                btnReject.setVisibility(View.GONE);
                break;
            case 3:
                statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_anulada));
                statusBooking.setText(context.getResources().getString(R.string.anulada));
                btnReject.setVisibility(View.GONE);
                btnAccept.setVisibility(View.GONE);
                break;
            case 4:
                // Expired bookings show the status they had before expiring
                switch (booking.getOldCodeStatus()) {
                    case 0:
                        statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_pendiente));
                        statusBooking.setText(context.getResources().getString(R.string.pendiente));
                        break;
                    case 1:
                        statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_aceptada));
                        statusBooking.setText(context.getResources().getString(R.string.aceptada));
                        break;
                    case 2:
                        statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_rechazada));
                        statusBooking.setText(context.getResources().getString(R.string.rechazada));
                        break;
                    case 3:
                        statusBall.setColorFilter(context.getResources().getColor(R.color.reservas_anulada));
                        statusBooking.setText(context.getResources().getString(R.string.anulada));
                        break;
                }
                btnAccept.setVisibility(View.GONE);
                btnReject.setVisibility(View.GONE);
                break;
        }
        final LinearLayout layoutInfo = (LinearLayout) dialog.findViewById(R.id.layoutInfo);
        // A field whose value is exactly the string false is skipped. Each other field adds four
        // views in order: its key in gray, a 2 dp spacer, its value in black, and an 8 dp spacer.
        for (int a = 0; a < booking.getmInfoReservation().size(); a++) {
            String key = booking.getmInfoReservation().get(a).getKey();
            String value = booking.getmInfoReservation().get(a).getValue();

            if (!value.equals("false")) {
                TextView txtKey = new TextView(getApplicationContext());
                txtKey.setText(key);
                txtKey.setTextSize(12f);
                txtKey.setTypeface(ConfigUtils.getMediumFont(context));
                txtKey.setTextColor(context.getResources().getColor(R.color.reservas_gray));
                layoutInfo.addView(txtKey);
                View marginView = new View(context);
                LinearLayout.LayoutParams marginParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ConfigUtils.dpToPx(context, 2));
                marginView.setLayoutParams(marginParam);
                layoutInfo.addView(marginView);
                TextView txtValue = new TextView(getApplicationContext());
                txtValue.setText(value);
                txtValue.setTextSize(12f);
                txtValue.setTypeface(ConfigUtils.getRegularFont(context));
                txtValue.setTextColor(context.getResources().getColor(R.color.reservas_black));
                layoutInfo.addView(txtValue);
                View marginView2 = new View(context);
                LinearLayout.LayoutParams marginParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ConfigUtils.dpToPx(context, 8));
                marginView2.setLayoutParams(marginParam2);
                layoutInfo.addView(marginView2);
            }
        }
        final Button btnClose = (Button) dialog.findViewById(R.id.btnSalir);
        // DialogDismissListener receives this dialog so the close button can act on it.
        btnClose.setOnClickListener(new DialogDismissListener(this, dialog));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver instance that onResume registered.
        unregisterReceiver(bookingReceiver);
    }

    // Accesos usados por FetchBookingsTask, UpdateBookingTask y BookingUpdateReceiver
    public static Context getContext(AdminBookingActivity a) { return a.context; }
    /**
     * Each static accessor takes the activity explicitly. Lists and containers are returned by
     * reference, so changes made through them act directly on this screen's state.
     */
    public static String getApiKey(AdminBookingActivity a) { return a.apiKey; }
    public static String getDeviceId(AdminBookingActivity a) { return a.deviceId; }
    public static int getRequestState(AdminBookingActivity a) { return a.requestState; }
    public static void setRequestState(AdminBookingActivity a, int requestState) { a.requestState = requestState; }
    public static ArrayList<UserBooking> getPendingBookings(AdminBookingActivity a) { return a.pendingBookings; }
    public static ArrayList<UserBooking> getAcceptedBookings(AdminBookingActivity a) { return a.acceptedBookings; }
    public static ArrayList<UserBooking> getRejectedBookings(AdminBookingActivity a) { return a.rejectedBookings; }
    public static ArrayList<UserBooking> getCancelledBookings(AdminBookingActivity a) { return a.cancelledBookings; }
    public static ArrayList<UserBooking> getExpiredBookings(AdminBookingActivity a) { return a.expiredBookings; }
    public static LinearLayout getPendingLayout(AdminBookingActivity a) { return a.pendingLayout; }
    public static LinearLayout getAcceptedLayout(AdminBookingActivity a) { return a.acceptedLayout; }
    public static LinearLayout getRejectedLayout(AdminBookingActivity a) { return a.rejectedLayout; }
    public static LinearLayout getPendingList(AdminBookingActivity a) { return a.pendingList; }
    public static LinearLayout getAcceptedList(AdminBookingActivity a) { return a.acceptedList; }
    public static LinearLayout getRejectedList(AdminBookingActivity a) { return a.rejectedList; }
    public static LinearLayout getCancelledList(AdminBookingActivity a) { return a.cancelledList; }
    public static LinearLayout getExpiredList(AdminBookingActivity a) { return a.expiredList; }
    /**
     * These let helpers rerun parsing and row building; both only append, so callers must clear
     * the lists and containers first.
     */
    public static void runParseBookings(AdminBookingActivity a, String json) { a.parseBookings(json); }
    public static void runPopulatePendingViews(AdminBookingActivity a) { a.populatePendingViews(); }
    public static void runPopulateAcceptedViews(AdminBookingActivity a) { a.populateAcceptedViews(); }
    public static void runPopulateRejectedViews(AdminBookingActivity a) { a.populateRejectedViews(); }
    public static void runPopulateCancelledViews(AdminBookingActivity a) { a.populateCancelledViews(); }
    public static void runPopulateExpiredViews(AdminBookingActivity a) { a.populateExpiredViews(); }
}
