/*
 * Shows one loyalty notification taken from the launching intent and lets the user save it to the
 * calendar, email interest, list its locations and share it on Facebook or Twitter. onCreate binds
 * the views, font and image loader, registers the update receiver and then starts
 * NotificationLoadTask3. That task, the receiver and the listener classes reach this screen's
 * state through the static accessors instead of the fields. Button taps in onClick either act at
 * once or start Facebook login or Twitter OAuth, and onActivityResult and onSessionStateChange
 * carry those flows on when the outside screens return.
 */
package net.bridario.core.v1.m2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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

import java.util.ArrayList;
import java.util.Calendar;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.commons.ui.AlarmSettingsDialog;
import net.bridario.core.v1.commons.ui.LocationsListDialog;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.DetailActionRunnable;
import unnamed.AppUtils;
import unnamed.CalendarActionRunnable;
import unnamed.ConfigUtils;
import unnamed.DetailFeedDialogListener;
import unnamed.DetailTwitterAuthTask;
import unnamed.SessionUserCallback2;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.NotificationAttachmentClickListener;
import unnamed.NotificationLoadTask3;
import unnamed.NotificationBroadcastReceiver;
import unnamed.FacebookSessionCallback3;
import unnamed.TwitterShareTask2;

/**
 * Detalle de una notificacion de fidelizacion, tarjeta m2: el mismo contenido que
 * DetailNotificationActivity (miniaturas y enlaces en tira horizontal, localizaciones, calendario,
 * comentarios) y, al compartir en Facebook o Twitter, se suman puntos (ShareNotificationTask, que
 * muestra SharedDialog). La carga la hace NotificationLoadTask3.
 */
public class DetailFidelizacionNotificationActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the flows apart by them.
     * REQUEST_TWITTER_AUTH and REQUEST_TWITTER_SHARE are also handed to DetailTwitterAuthTask
     * together with this activity.
     */
    static final int REQUEST_CALENDAR = 1, REQUEST_TWITTER_AUTH = 2, REQUEST_TWITTER_SHARE = 3;
    /** Bits de pendingState: fase inicial (sin media), con imagenes, con videos/enlaces. */
    private byte phase = 0, imagesFlag = 1, videosFlag = 2;
    /**
     * Holds a combination of the phase, imagesFlag and videosFlag bits; for example imagesFlag |
     * videosFlag gives 3. This class never reads it itself and only exposes it through
     * getPendingState and setPendingState.
     */
    private byte pendingState;
    private Context context;
    /**
     * Created with the activity on the main thread, so runnables posted from onClick and
     * onActivityResult run on the UI thread after the current callback returns.
     */
    private final Handler handler = new Handler();
    private SharedPreferences sharedPrefs;
    private ProgressDialog progressDialog;
    private NotificationBase notification;
    private ArrayList<String> imagePaths;
    private ArrayList<NotificationLocation> locations;
    private ViewGroup rootView;
    private View progressView, viewContainer, mediaContainer, auxMediaContainer;
    private LinearLayout galleryContainer;
    private TextView titleView, descriptionView, dateView;
    private String consumerKey, consumerSecret;
    /**
     * fromStatusBar comes from the launching intent and changes what back does.
     * pendingFacebookShare remembers a Facebook tap across the login round trip, so only a
     * requested share publishes.
     */
    private boolean fromStatusBar, pendingFacebookShare;
    /**
     * Kept so onClick can read its calendar field, which may still be null if the load has not set
     * it.
     */
    private NotificationLoadTask3 loadTask;
    /**
     * Registered in onCreate and unregistered in onDestroy; being final, both calls use the same
     * instance.
     */
    private final NotificationBroadcastReceiver receiver = new NotificationBroadcastReceiver(this);
    /**
     * Passed to Session.openActiveSession when no open Facebook session exists, so state changes
     * of the session opened there are reported to it.
     */
    private final Session.StatusCallback sessionCallback = new FacebookSessionCallback3(this);
    /**
     * Process-wide singleton, initialised in onCreate; public like displayOptions and
     * clickListener, so other classes reach them directly without accessors.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions displayOptions;
    public View.OnClickListener clickListener = new NotificationAttachmentClickListener(this);

    // accesos usados por las tareas, receivers y listeners auxiliares
    public static Context getContext(DetailFidelizacionNotificationActivity a) { return a.context; }
    public static Handler getHandler(DetailFidelizacionNotificationActivity a) { return a.handler; }
    public static SharedPreferences getTwitterPreferences(DetailFidelizacionNotificationActivity a) { return a.sharedPrefs; }
    public static NotificationBase getNotification(DetailFidelizacionNotificationActivity a) { return a.notification; }
    public static NotificationBase setNotification(DetailFidelizacionNotificationActivity a, NotificationBase n) { a.notification = n; return n; }
    public static ProgressDialog getProgressDialog(DetailFidelizacionNotificationActivity a) { return a.progressDialog; }
    public static ProgressDialog setProgressDialog(DetailFidelizacionNotificationActivity a, ProgressDialog d) { a.progressDialog = d; return d; }
    /**
     * Does nothing when no dialog was set or it is already hidden, so onDestroy can call it
     * unconditionally.
     */
    public static void dismissProgressDialog(DetailFidelizacionNotificationActivity a) { if (a.progressDialog != null && a.progressDialog.isShowing()) a.progressDialog.dismiss(); }
    public static View getProgressView(DetailFidelizacionNotificationActivity a) { return a.progressView; }
    public static View getViewContainer(DetailFidelizacionNotificationActivity a) { return a.viewContainer; }
    public static View getMediaContainer(DetailFidelizacionNotificationActivity a) { return a.mediaContainer; }
    public static View getAuxMediaContainer(DetailFidelizacionNotificationActivity a) { return a.auxMediaContainer; }
    public static LinearLayout getGalleryContainer(DetailFidelizacionNotificationActivity a) { return a.galleryContainer; }
    public static TextView getTitleView(DetailFidelizacionNotificationActivity a) { return a.titleView; }
    public static TextView getDescriptionView(DetailFidelizacionNotificationActivity a) { return a.descriptionView; }
    public static TextView getDateView(DetailFidelizacionNotificationActivity a) { return a.dateView; }
    public static ArrayList<String> getImagePaths(DetailFidelizacionNotificationActivity a) { return a.imagePaths; }
    public static ArrayList<String> setImagePaths(DetailFidelizacionNotificationActivity a, ArrayList<String> paths) { a.imagePaths = paths; return paths; }
    public static ArrayList<NotificationLocation> getLocations(DetailFidelizacionNotificationActivity a) { return a.locations; }
    public static ArrayList<NotificationLocation> setLocations(DetailFidelizacionNotificationActivity a, ArrayList<NotificationLocation> l) { a.locations = l; return l; }
    public static byte getPendingState(DetailFidelizacionNotificationActivity a) { return a.pendingState; }
    /**
     * Setters return the value they store, so a caller can assign and use it in one expression.
     */
    public static byte setPendingState(DetailFidelizacionNotificationActivity a, byte state) { a.pendingState = state; return state; }
    public static byte getPhase(DetailFidelizacionNotificationActivity a) { return a.phase; }
    public static byte getImagesFlag(DetailFidelizacionNotificationActivity a) { return a.imagesFlag; }
    public static byte getVideosFlag(DetailFidelizacionNotificationActivity a) { return a.videosFlag; }
    public static String getConsumerKey(DetailFidelizacionNotificationActivity a) { return a.consumerKey; }
    public static String getConsumerSecret(DetailFidelizacionNotificationActivity a) { return a.consumerSecret; }
    /**
     * Lets helpers close the screen with the same finish-and-animate step that back uses.
     */
    public static void closeActivity(DetailFidelizacionNotificationActivity a) { a.closeScreen(); }

    /** Sesion de Facebook abierta tras pedir compartir: se lee el usuario y se abre el feed dialog (con puntos). */
    public static void onSessionStateChange(DetailFidelizacionNotificationActivity a, Session session, SessionState state) {
        // Shares only when the session is open and a Facebook tap is pending; an open state with
        // nothing pending is ignored.
        if (state.isOpened() && a.pendingFacebookShare) {
            // Cleared first, so a later callback for the same open session does not publish a
            // second time.
            a.pendingFacebookShare = false;
            // The user request runs asynchronously with its result going to SessionUserCallback2,
            // while the feed dialog starts right away without waiting for it. The last argument
            // true differs from the false that DetailNotificationActivity passes.
            Request.newMeRequest(session, new SessionUserCallback2(a, session)).executeAsync();
            DetailFeedDialogListener.publish(a, session, a.notification, true);
        } else if (state.isClosed()) {
            // A closed session drops the pending share, so a later login does not publish this
            // notification unasked.
            a.pendingFacebookShare = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_detail_notification_m2);
        context = this;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        consumerKey = getString(R.string.twitter_consumer_key);
        consumerSecret = getString(R.string.twitter_consumer_secret);
        // Precondition: the intent carries this extra, since onClick and onActivityResult read its
        // title and description directly.
        notification = getIntent().getParcelableExtra("com.bridario.puublix2.extra.notification");
        fromStatusBar = getIntent().getBooleanExtra("com.bridario.puublix2.extra.from_status_bar", false);
        rootView = (ViewGroup) findViewById(R.id.rootNode);
        progressView = findViewById(R.id.loading);
        viewContainer = findViewById(R.id.viewContainer);
        mediaContainer = findViewById(R.id.mediaContainer);
        auxMediaContainer = findViewById(R.id.auxMediaContainer);
        galleryContainer = (LinearLayout) findViewById(R.id.galleryContainer);
        titleView = (TextView) findViewById(R.id.txtTitle);
        descriptionView = (TextView) findViewById(R.id.txtDescription);
        dateView = (TextView) findViewById(R.id.txtDate);
        // All five ids must exist in the layout; every tap goes to onClick, which tells them apart
        // by view id.
        for (int id : new int[] {R.id.btnCalendar, R.id.btnInterest, R.id.btnLocations, R.id.btnFacebook, R.id.btnTwitter}) findViewById(id).setOnClickListener(this);
        // Must run before the load task or any view asks the loader for an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Reuses the options built by the m2 DetailNotificationActivity, so both screens show
        // images the same way.
        displayOptions = DetailNotificationActivity.createDisplayOptions();
        // Font type 3 in the config selects Roboto Light; any other value selects Roboto Regular.
        FontApplier.applyFont(this, rootView, ConfigUtils.getConfig(this).fontType == 3 ? FontType.ROBOTO_LIGHT : FontType.ROBOTO_REGULAR);
        // Comments are added only on first creation; on recreation savedInstanceState is non-null
        // and they are skipped.
        if (savedInstanceState == null) net.bridario.core.v1.m1.ui.DetailNotificationActivity.addComments(this, notification);
        // Registered before loading starts, so updates that arrive during the load are received.
        registerReceiver(receiver, net.bridario.core.v1.m1.ui.DetailNotificationActivity.remoteFilter());
        // Started last, once every field the task reaches through the accessors has been set.
        loadTask = new NotificationLoadTask3(this);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        // Closes a dialog that is still showing so it does not outlive the activity's window.
        dismissProgressDialog(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCalendar) {
            // fecha del evento si la tiene, si no la de hoy
            Calendar date = loadTask.calendar;
            // The date is passed as epoch milliseconds under notificationDate, and the dialog's
            // result comes back under REQUEST_CALENDAR.
            startActivityForResult(new Intent(this, AlarmSettingsDialog.class).putExtra("notificationDate",
                    date != null ? date.getTimeInMillis() : System.currentTimeMillis()), REQUEST_CALENDAR);
        } else if (id == R.id.btnInterest) {
            // Posted to the handler rather than run inline. The subject joins the im_interested
            // text, a colon and the title: text X with title Sale gives "X: Sale"; the body is the
            // description.
            handler.post(new DetailActionRunnable(this, getString(R.string.im_interested) + ": " + notification.getTitle(), notification.getDescription()));
        } else if (id == R.id.btnLocations) {
            // locations stays null until set through setLocations, so an early tap or a
            // notification with no locations shows a toast instead of an empty list.
            if (locations == null || locations.isEmpty()) showToast(R.string.no_locations);
            else startActivity(new Intent(this, LocationsListDialog.class)
                    .putParcelableArrayListExtra("com.bridario.puublix2.extra.notification_locations", locations));
        } else if (!AppUtils.isNetworkAvailable(this)) {
            // Reached only by taps not handled above, so the network check gates just the Facebook
            // and Twitter buttons.
            showToast(R.string.no_dispone_de_una_conexion_activa_de_internet_para_ejecutar_la_accion);
        } else if (id == R.id.btnFacebook) {
            // Set before the session check so onSessionStateChange publishes both on the direct
            // call below and on the callback after login.
            pendingFacebookShare = true;
            Session session = Session.getActiveSession();
            // An already open session shares at once; otherwise login opens with its UI allowed
            // and the share waits for sessionCallback.
            if (session != null && session.isOpened()) onSessionStateChange(this, session, session.getState());
            else Session.openActiveSession(this, true, sessionCallback);
        } else if (id == R.id.btnTwitter) {
            // With no stored OAuth token, authorization starts with a null follow-up intent; with
            // a token the share screen opens directly and its result arrives under
            // REQUEST_TWITTER_SHARE.
            if (sharedPrefs.getString("oauth_token", "").length() == 0)
                new DetailTwitterAuthTask(this, consumerKey, consumerSecret, REQUEST_TWITTER_AUTH, null).execute();
            else startActivityForResult(net.bridario.core.v1.m1.ui.DetailNotificationActivity.twitterShareIntent(this, notification), REQUEST_TWITTER_SHARE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session session = Session.getActiveSession();
        // Every result goes to the Facebook session first, including cancelled ones, because its
        // login screen also returns here.
        if (session != null) session.onActivityResult(this, requestCode, resultCode, data);
        // Cancelled or failed results stop here after the session has seen them.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CALENDAR) {
            // The dialog returns the chosen date as a Calendar extra, which CalendarActionRunnable
            // receives when posted to the handler.
            handler.post(new CalendarActionRunnable(this, (Calendar) data.getSerializableExtra("com.bridario.puublix.extra2.calendar_date")));
        } else if (requestCode == REQUEST_TWITTER_AUTH && data != null) {
            // Second step of the Twitter flow: the verifier returned by the auth screen goes to a
            // new auth task, this time with the share intent and REQUEST_TWITTER_SHARE.
            new DetailTwitterAuthTask(this, consumerKey, consumerSecret, REQUEST_TWITTER_SHARE, net.bridario.core.v1.m1.ui.DetailNotificationActivity.twitterShareIntent(this, notification))
                    .execute(data.getStringExtra("oauth_verifier"));
        } else if (requestCode == REQUEST_TWITTER_SHARE) {
            // Runs only after the share screen returns OK; the notification title is passed to
            // TwitterShareTask2.
            new TwitterShareTask2(this).execute(notification.getTitle());
        }
    }

    /** Crea un evento en el calendario del dispositivo con la fecha y hora elegidas. */
    public void applyCalendar(Calendar calendar) {
        // Delegates to the m1 helper with the stored notification; the calendar carries the date
        // and time to use.
        net.bridario.core.v1.m1.ui.DetailNotificationActivity.insertCalendarEvent(this, calendar, notification);
    }

    /** Correo de interes al anunciante (email de la configuracion). */
    public void performAction(String subject, String body) {
        // The address is read from the app config on each call, not from the notification.
        AppUtils.sendEmail(this, ConfigUtils.getConfig(this).email, subject, body);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before finishing; with FLAG_ACTIVITY_CLEAR_TOP an instance
        // already in the task comes to the front with the screens above it cleared.
        if (fromStatusBar) {
            // abierta desde la barra de estado: volver a la pantalla principal
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        // Runs in both cases, so back always finishes this screen.
        closeScreen();
    }

    private void closeScreen() {
        finish();
        // Called right after finish so the custom close animation replaces the default one for
        // this exit.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }
}
