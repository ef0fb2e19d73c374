/*
 * Shows one loyalty notification received in the launching intent and lets the user act on it.
 * onCreate binds the layout, registers a receiver for remote update and delete broadcasts and
 * starts FidelizacionDetailTask, which reaches the private fields through the static accessors
 * below. User actions arrive in onClick. The calendar and Twitter flows leave the screen and
 * resume in onActivityResult, which either posts a runnable to the handler or starts the next task
 * with the stored request code. The Facebook share is carried across the asynchronous login by
 * pendingFacebookShare and finished in handleSessionState, and every exit goes through closeScreen
 * so the same transition is used.
 */
package net.bridario.core.v1.m4.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.commons.ui.AlarmSettingsDialog;
import net.bridario.core.v1.commons.ui.LocationsListDialog;
import net.bridario.core.v2.twitter.TwitterShareActivity;
import net.bridario.core.v2.ui.ComentariosFragment;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;
import unnamed.AppUtils;
import unnamed.ItemClickListener2;
import unnamed.ConfigUtils;
import unnamed.DeferredCalendarCall;
import unnamed.DetailFeedDialogListener;
import unnamed.FidelizacionDetailTask;
import unnamed.DeferredStringCall;
import unnamed.DetailTwitterAuthTask;
import unnamed.FacebookUserCallback3;
import unnamed.FileLogger;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.NotificationUpdateReceiver5;
import unnamed.FacebookSessionCallback5;
import unnamed.TwitterPublishTask2;

/**
 * Detalle de una notificacion de fidelizacion, tarjeta m4: fila de miniaturas en el contenedor de imagenes;
 * enlaces, localizaciones, agregar al calendario, compartir (suma puntos: ShareNotificationTask, SharedDialog) y comentarios.
 * La carga la hace FidelizacionDetailTask; los cambios remotos llegan por NotificationUpdateReceiver5.
 */
public class DetailFidelizacionNotificationActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request codes shared by startActivityForResult, DetailTwitterAuthTask and onActivityResult.
     * Twitter login comes back with REQUEST_TWITTER_AUTH and is then continued with
     * REQUEST_TWITTER_SHARE, so changing one value means changing every place that matches it.
     */
    static final int REQUEST_CALENDAR = 1, REQUEST_TWITTER_AUTH = 2, REQUEST_TWITTER_SHARE = 3;
    /** Bits de currentState: sin contenido, con imagenes, con videos. */
    private byte statusDefault = 0, statusActive = 1, statusVideo = 2;
    /**
     * Combination of the bit values above, written and read only through setCurrentState and
     * getCurrentState. 0 means neither, while 1 and 2 are separate bits, so 1 | 2 gives 3 when
     * both kinds are present.
     */
    private byte currentState;
    private Context context;
    /**
     * Created when the activity is instantiated on the main thread, so runnables posted from
     * onClick and onActivityResult run later on the UI thread, after the current event has
     * finished.
     */
    private final Handler handler = new Handler();
    private SharedPreferences sharedPrefs;
    /**
     * Assigned from outside through setProgressDialog. onTwitterPublished dismisses it only when
     * it exists and is showing, so calling that with no dialog does nothing.
     */
    private ProgressDialog progressDialog;
    private NotificationBase notification;
    private ArrayList<String> imageUrls;
    private ArrayList<NotificationLocation> locations;
    private ViewGroup rootView;
    private View progressView, viewContainer, mediaFrame, auxMediaFrame;
    private LinearLayout galleryContainer;
    private TextView titleView, descriptionView, dateView;
    private String consumerKey, consumerSecret;
    /**
     * fromStatusBar decides where back navigation goes. pendingFacebookShare is true only between
     * a Facebook button press and the next opened or closed session state.
     */
    private boolean fromStatusBar, pendingFacebookShare;
    /**
     * Built with this activity at construction time. It is registered in onCreate and must be
     * unregistered in onDestroy, or Android reports a leaked receiver.
     */
    private final NotificationUpdateReceiver5 receiver = new NotificationUpdateReceiver5(this);
    private final Session.StatusCallback sessionCallback = new FacebookSessionCallback5(this);
    /**
     * Process-wide Universal Image Loader singleton; onCreate initialises it and builds
     * imageOptions before the detail task starts.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions imageOptions;
    public View.OnClickListener clickListener = new ItemClickListener2(this);

    // accesos usados por las tareas, receivers y listeners auxiliares
    public static Context getContext(DetailFidelizacionNotificationActivity a) { return a.context; }
    public static Handler getHandler(DetailFidelizacionNotificationActivity a) { return a.handler; }
    public static SharedPreferences getPreferences(DetailFidelizacionNotificationActivity a) { return a.sharedPrefs; }
    public static NotificationBase getNotification(DetailFidelizacionNotificationActivity a) { return a.notification; }
    public static NotificationBase setNotification(DetailFidelizacionNotificationActivity a, NotificationBase n) { a.notification = n; return n; }
    public static ProgressDialog getProgressDialog(DetailFidelizacionNotificationActivity a) { return a.progressDialog; }
    public static ProgressDialog setProgressDialog(DetailFidelizacionNotificationActivity a, ProgressDialog d) { a.progressDialog = d; return d; }
    /**
     * Also called from onDestroy, so an open progress dialog never outlives the window it is
     * attached to.
     */
    public static void onTwitterPublished(DetailFidelizacionNotificationActivity a) { if (a.progressDialog != null && a.progressDialog.isShowing()) a.progressDialog.dismiss(); }
    public static View getProgressView(DetailFidelizacionNotificationActivity a) { return a.progressView; }
    public static View getViewContainer(DetailFidelizacionNotificationActivity a) { return a.viewContainer; }
    public static LinearLayout getGalleryContainer(DetailFidelizacionNotificationActivity a) { return a.galleryContainer; }
    /** Mismo contenedor que getGalleryContainer: la tarea lo vacia y los adders le agregan las vistas. */
    public static LinearLayout getImagesContainer(DetailFidelizacionNotificationActivity a) { return a.galleryContainer; }
    public static View getMediaFrame(DetailFidelizacionNotificationActivity a) { return a.mediaFrame; }
    public static View getAuxMediaFrame(DetailFidelizacionNotificationActivity a) { return a.auxMediaFrame; }
    public static TextView getTitleView(DetailFidelizacionNotificationActivity a) { return a.titleView; }
    public static TextView getDescriptionView(DetailFidelizacionNotificationActivity a) { return a.descriptionView; }
    public static TextView getDateView(DetailFidelizacionNotificationActivity a) { return a.dateView; }
    public static ArrayList<String> getImageUrls(DetailFidelizacionNotificationActivity a) { return a.imageUrls; }
    public static ArrayList<String> setImageUrls(DetailFidelizacionNotificationActivity a, ArrayList<String> urls) { a.imageUrls = urls; return urls; }
    public static ArrayList<NotificationLocation> getLocations(DetailFidelizacionNotificationActivity a) { return a.locations; }
    public static ArrayList<NotificationLocation> setLocations(DetailFidelizacionNotificationActivity a, ArrayList<NotificationLocation> l) { a.locations = l; return l; }
    public static byte getCurrentState(DetailFidelizacionNotificationActivity a) { return a.currentState; }
    public static byte setCurrentState(DetailFidelizacionNotificationActivity a, byte state) { a.currentState = state; return state; }
    public static byte getStatusDefault(DetailFidelizacionNotificationActivity a) { return a.statusDefault; }
    public static byte getStatusActive(DetailFidelizacionNotificationActivity a) { return a.statusActive; }
    public static byte getStatusDone(DetailFidelizacionNotificationActivity a) { return a.statusVideo; }
    public static String getConsumerKey(DetailFidelizacionNotificationActivity a) { return a.consumerKey; }
    public static String getConsumerSecret(DetailFidelizacionNotificationActivity a) { return a.consumerSecret; }
    /**
     * Both route to closeScreen, so a remote delete closes the screen with the same animation as
     * the back button.
     */
    public static void onNotificationDeleted(DetailFidelizacionNotificationActivity a) { a.closeScreen(); }
    public static void endActivity(DetailFidelizacionNotificationActivity a) { a.closeScreen(); }

    /** Sesion de Facebook abierta tras pedir compartir: se lee el usuario y se abre el feed dialog. */
    public static void handleSessionState(DetailFidelizacionNotificationActivity a, Session session, SessionState state) {
        // Only a share the user asked for proceeds. The flag is cleared before anything else so a
        // second opened state from the same session does not show the dialog twice.
        if (state.isOpened() && a.pendingFacebookShare) {
            a.pendingFacebookShare = false;
            Request.newMeRequest(session, new FacebookUserCallback3(a, session)).executeAsync();
            // Runs right after the user request is queued, without waiting for its callback.
            DetailFeedDialogListener.publish(a, session, a.notification, true);
        } else if (state.isClosed()) {
            // A closed session cancels the pending request, so a later unrelated open does not
            // post to the feed.
            a.pendingFacebookShare = false;
        }
    }

    /**
     * Order matters here: every field is assigned before the receiver is registered and the detail
     * task is started, since both reach the fields through the accessors.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_fidelizacion_notification_m4);
        context = this;
        // Holds the Twitter oauth_token that onClick reads to decide whether authorisation is
        // still needed.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        consumerKey = getString(R.string.twitter_consumer_key);
        consumerSecret = getString(R.string.twitter_consumer_secret);
        // The notification comes as a Parcelable extra; the comments check, the share intents and
        // all title, description and date reads depend on it.
        notification = getIntent().getParcelableExtra("com.bridario.puublix2.extra.notification");
        // Defaults to false when the extra is missing, which makes back behave like a plain
        // finish.
        fromStatusBar = getIntent().getBooleanExtra("com.bridario.puublix2.extra.from_status_bar", false);
        rootView = (ViewGroup) findViewById(R.id.rootNode);
        progressView = findViewById(R.id.loading);
        viewContainer = findViewById(R.id.viewContainer);
        mediaFrame = findViewById(R.id.mediaFrame);
        auxMediaFrame = findViewById(R.id.auxMediaFrame);
        galleryContainer = (LinearLayout) findViewById(R.id.galleryContainer);
        titleView = (TextView) findViewById(R.id.txtTitle);
        descriptionView = (TextView) findViewById(R.id.txtDescription);
        dateView = (TextView) findViewById(R.id.txtDate);
        dateView.setOnClickListener(this);
        // The four buttons share onClick, which tells them apart by view id.
        for (int id : new int[] {R.id.btnInterest, R.id.btnLocations, R.id.btnFacebook, R.id.btnTwitter}) findViewById(id).setOnClickListener(this);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The default image is shown both while loading and for an empty URI. RGB_565 stores 2
        // bytes per pixel instead of 4, so a 1000 x 1000 image takes about 2 MB rather than 4 MB
        // in the memory cache.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        // Only fontType 3 selects ROBOTO_LIGHT; any other value, 0 included, falls back to
        // ROBOTO_REGULAR for the whole tree under rootView.
        FontApplier.applyFont(this, rootView, ConfigUtils.getConfig(this).fontType == 3 ? FontType.ROBOTO_LIGHT : FontType.ROBOTO_REGULAR);
        // Skipped when savedInstanceState is not null because the fragment manager restores the
        // fragment itself; adding it again would swap the restored one for a fresh copy.
        if (savedInstanceState == null && net.bridario.core.v1.m1.ui.DetailNotificationActivity.hasComments(this, notification)) {
            ComentariosFragment comments = new ComentariosFragment();
            Bundle args = new Bundle();
            args.putString("idNotification", notification.get_id());
            comments.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.commentsContainer, comments).commit();
        }
        // A single receiver handles both the update and the delete action.
        IntentFilter filter = new IntentFilter("com.bridario.puublix2.action.remote_update_notification");
        filter.addAction("com.bridario.puublix2.action.remote_delete_notification");
        registerReceiver(receiver, filter);
        // Started last, once every field the static accessors expose has been assigned.
        new FidelizacionDetailTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        onTwitterPublished(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Matched by reference to the stored field rather than by id.
        if (v == dateView) {
            // la fecha del evento ("yyyy-MM-dd") solo es visible cuando se pudo leer
            try {
                // The date string is parsed in the default time zone, so the extra holds the epoch
                // milliseconds of local midnight of that day.
                startActivityForResult(new Intent(this, AlarmSettingsDialog.class).putExtra("notificationDate",
                        new SimpleDateFormat("yyyy-MM-dd").parse(notification.getDateCalendar()).getTime()), REQUEST_CALENDAR);
            } catch (ParseException e) {
                // A string that does not match the pattern is only logged, and the tap has no
                // visible effect.
                FileLogger.logException(e);
            }
        } else if (id == R.id.btnInterest) {
            // Subject is the im_interested text, a colon and the title; body is the description.
            // The call is posted to the handler instead of running inside the click.
            handler.post(new DeferredStringCall(this, getString(R.string.im_interested) + ": " + notification.getTitle(), notification.getDescription()));
        } else if (id == R.id.btnLocations) {
            // Null and empty lists are treated alike, so a notification without locations shows a
            // toast instead of an empty dialog.
            if (locations == null || locations.isEmpty()) showMessage(R.string.no_locations);
            else startActivity(new Intent(this, LocationsListDialog.class)
                    .putParcelableArrayListExtra("com.bridario.puublix2.extra.notification_locations", locations));
        } else if (!AppUtils.isNetworkAvailable(this)) {
            // Placed after the actions that need no network, so date, interest and locations still
            // work offline while Facebook and Twitter are blocked with this toast.
            showMessage(R.string.no_dispone_de_una_conexion_activa_de_internet_para_ejecutar_la_accion);
        } else if (id == R.id.btnFacebook) {
            // Set before the session is touched because the open may finish later in
            // sessionCallback, which must still know that a share was requested.
            pendingFacebookShare = true;
            Session session = Session.getActiveSession();
            // An already open session is handled at once with its current state; otherwise
            // openActiveSession may show the login UI and reports back through sessionCallback.
            if (session != null && session.isOpened()) handleSessionState(this, session, session.getState());
            else Session.openActiveSession(this, true, sessionCallback);
        } else if (id == R.id.btnTwitter) {
            Intent share = new Intent(this, TwitterShareActivity.class).putExtra("com.bridario.puublix2.extra.notification", notification);
            // An empty stored oauth_token means no Twitter login yet, so the auth task starts with
            // REQUEST_TWITTER_AUTH and no share intent, and sharing waits for onActivityResult.
            // With a token the share screen opens directly.
            if (sharedPrefs.getString("oauth_token", "").length() == 0)
                new DetailTwitterAuthTask(this, consumerKey, consumerSecret, REQUEST_TWITTER_AUTH, null).execute();
            else startActivityForResult(share, REQUEST_TWITTER_SHARE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the active Facebook session first, ahead of the RESULT_OK check, so
        // its login flow also sees cancelled results.
        Session session = Session.getActiveSession();
        if (session != null) session.onActivityResult(this, requestCode, resultCode, data);
        // Cancelled or failed results stop here; data is read below only on RESULT_OK.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CALENDAR) {
            // The Calendar chosen in AlarmSettingsDialog is handed to DeferredCalendarCall and run
            // later on the UI thread.
            handler.post(new DeferredCalendarCall(this, (Calendar) data.getSerializableExtra("com.bridario.puublix.extra2.calendar_date")));
        } else if (requestCode == REQUEST_TWITTER_AUTH) {
            // Second step of the Twitter login: the verifier from the returned intent goes to a
            // new auth task, this time with REQUEST_TWITTER_SHARE and the share intent for this
            // notification.
            new DetailTwitterAuthTask(this, consumerKey, consumerSecret, REQUEST_TWITTER_SHARE, new Intent(this, TwitterShareActivity.class)
                    .putExtra("com.bridario.puublix2.extra.notification", notification)).execute(data.getStringExtra("oauth_verifier"));
        } else if (requestCode == REQUEST_TWITTER_SHARE) {
            // Reached only after the share screen returns RESULT_OK; the notification title is
            // what TwitterPublishTask2 receives.
            new TwitterPublishTask2(this).execute(notification.getTitle());
        }
    }

    /** Crea un evento en el calendario del dispositivo con la fecha y hora elegidas. */
    public void addToCalendar(Calendar calendar) {
        // The event lasts one hour: 3600000 ms is 60 x 60 x 1000, so a start at 10:00 ends at
        // 11:00.
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendar.getTimeInMillis() + 3600000L)
                .putExtra(CalendarContract.Events.TITLE, notification.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, notification.getDescription());
        // With no app handling ACTION_INSERT on the events URI, startActivity throws
        // ActivityNotFoundException, which becomes a toast instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage(R.string.error_no_calendar_app);
        }
    }

    /** Correo de interes al anunciante (email de la configuracion), con el asunto y el texto dados. */
    public void updateTitleAndDescription(String subject, String body) {
        // The recipient is the email from the ConfigUtils configuration, read again on every call.
        AppUtils.sendEmail(this, ConfigUtils.getConfig(this).email, subject, body);
    }

    /**
     * Short toast used by every user-facing error message in this screen.
     */
    public void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Both branches still reach closeScreen, so this screen always finishes;
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the
        // activities above it.
        if (fromStatusBar) {
            // abierta desde la barra de estado: volver a la pantalla principal
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        // super.onBackPressed is not called, so the exit animation comes from closeScreen alone.
        closeScreen();
    }

    private void closeScreen() {
        finish();
        // Must follow finish directly for this animation to replace the default one.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }
}
