/*
 * Shows one notification taken from the launch intent and drives the same screen as
 * DetailNotificationActivity, reusing that class's static helpers for every query, dot and link
 * icon, comments fragment, broadcast filter, calendar insert and Twitter intent, so a change there
 * reaches both screens. onCreate binds the views, registers the update receiver and starts
 * NotificationLoadTask last. Helper tasks, runnables and listeners then read and write this
 * instance only through the public static accessors. Clicks split into local actions (calendar,
 * interest, locations) and network actions (Facebook, Twitter), whose results return through the
 * Facebook session callback and onActivityResult.
 */
package net.bridario.core.v1.m1.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.commons.ui.AlarmSettingsDialog;
import net.bridario.core.v1.commons.ui.LocationsListDialog;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.AddImageToFirstLayoutRunnable;
import unnamed.AddImageToSecondLayoutRunnable;
import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.DetailCalendarRunnable;
import unnamed.DetailFeedDialogListener;
import unnamed.DetailTextRunnable;
import unnamed.DetailTwitterAuthTask;
import unnamed.FacebookSessionCallback;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ImagePagerAdapter;
import unnamed.ImagesContract;
import unnamed.MediaTagClickListener;
import unnamed.NotificationLoadTask;
import unnamed.NotificationUpdateReceiver;
import unnamed.PageChangeListener;
import unnamed.PageDotsListener;
import unnamed.SessionUserCallback;
import unnamed.TwitterShareTask;
import unnamed.UpdateDetailViewsRunnable;
import unnamed.VideosContract;

/**
 * Detalle de una notificacion de fidelizacion, tarjeta m1: el mismo contenido que
 * DetailNotificationActivity (pager de imagenes con puntos, enlaces, localizaciones, calendario,
 * comentarios) y, al compartir en Facebook o Twitter, se suman puntos (ShareNotificationTask, que
 * muestra SharedDialog). La carga la hace NotificationLoadTask.
 */
public class DetailFidelizacionNotificationActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult that onActivityResult dispatches on;
     * REQUEST_TWITTER_SHARE is also handed to DetailTwitterAuthTask so that the follow-up result
     * lands in the share branch.
     */
    static final int REQUEST_CALENDAR = 1, REQUEST_TWITTER_AUTH = 2, REQUEST_TWITTER_SHARE = 3;
    /** Bits de loadedFlags: vacio, con videos/enlaces. */
    private byte emptyFlag = 0, videoFlag = 1;
    /**
     * Bit set that setupVideos ORs videoFlag into; emptyFlag is 0 and adds no bit, so a value of 0
     * means no links were loaded, and after one load 0 | 1 gives 1.
     */
    private byte loadedFlags;
    /**
     * Holds the activity itself, not the application context.
     */
    private Context appContext;
    /**
     * Created on the main thread during construction, so runnables posted here run on the UI
     * thread in posting order, and dots and link icons appear in the order they were posted.
     */
    private final Handler handler = new Handler();
    private SharedPreferences sharedPrefs;
    private ProgressDialog progressDialog;
    private NotificationBase notification;
    private ArrayList<String> imageUrls;
    private ArrayList<NotificationLocation> locations;
    private ViewGroup rootView;
    private View progressBar, viewContainer, mediaFrame;
    private LinearLayout galleryContainer, dataContainer, dotsContainer;
    private TextView titleView, descriptionView, dateView;
    private ImageView coverImageView;
    private ViewPager pager;
    private ImagePagerAdapter pagerAdapter;
    private int currentPage = 0;
    /**
     * Built with this instance at field initialisation and attached to the pager again each time
     * setupImagePager rebuilds the gallery.
     */
    private final PageChangeListener pageChangeListener = new PageDotsListener(this);
    /**
     * Day, abbreviated month and year in the default locale, shared with helpers through
     * getDateFormat.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    private Calendar calendar;
    private String twitterConsumerKey, twitterConsumerSecret;
    /**
     * fromStatusBar comes from the launch intent and changes the back behaviour;
     * pendingFacebookShare records a share request so the next opened session state publishes
     * once.
     */
    private boolean fromStatusBar, pendingFacebookShare;
    private NotificationLoadTask loadTask;
    private final NotificationUpdateReceiver receiver = new NotificationUpdateReceiver(this);
    private final Session.StatusCallback sessionCallback = new FacebookSessionCallback(this);
    public View.OnClickListener videoClickListener = new MediaTagClickListener(this);

    // accesos usados por las tareas, receivers y listeners auxiliares
    public static Context getAppContext(DetailFidelizacionNotificationActivity a) { return a.appContext; }
    public static Handler getHandler(DetailFidelizacionNotificationActivity a) { return a.handler; }
    public static SharedPreferences getSharedPrefs(DetailFidelizacionNotificationActivity a) { return a.sharedPrefs; }
    public static NotificationBase getNotification(DetailFidelizacionNotificationActivity a) { return a.notification; }
    public static NotificationBase setNotification(DetailFidelizacionNotificationActivity a, NotificationBase n) { a.notification = n; return n; }
    public static ProgressDialog getProgressDialog(DetailFidelizacionNotificationActivity a) { return a.progressDialog; }
    public static ProgressDialog setProgressDialog(DetailFidelizacionNotificationActivity a, ProgressDialog d) { a.progressDialog = d; return d; }
    public static void dismissProgress(DetailFidelizacionNotificationActivity a) { if (a.progressDialog != null && a.progressDialog.isShowing()) a.progressDialog.dismiss(); }
    public static View getProgressBar(DetailFidelizacionNotificationActivity a) { return a.progressBar; }
    public static View getViewContainer(DetailFidelizacionNotificationActivity a) { return a.viewContainer; }
    public static View getMediaFrame(DetailFidelizacionNotificationActivity a) { return a.mediaFrame; }
    public static LinearLayout getGalleryContainer(DetailFidelizacionNotificationActivity a) { return a.galleryContainer; }
    public static LinearLayout getDataContainer(DetailFidelizacionNotificationActivity a) { return a.dataContainer; }
    public static LinearLayout getDotsContainer(DetailFidelizacionNotificationActivity a) { return a.dotsContainer; }
    public static TextView getTitleView(DetailFidelizacionNotificationActivity a) { return a.titleView; }
    public static TextView getDescriptionView(DetailFidelizacionNotificationActivity a) { return a.descriptionView; }
    public static TextView getDateView(DetailFidelizacionNotificationActivity a) { return a.dateView; }
    public static SimpleDateFormat getDateFormat(DetailFidelizacionNotificationActivity a) { return a.dateFormat; }
    public static Calendar getCalendar(DetailFidelizacionNotificationActivity a) { return a.calendar; }
    public static Calendar setCalendar(DetailFidelizacionNotificationActivity a, Calendar c) { a.calendar = c; return c; }
    public static ImageView getCoverImageView(DetailFidelizacionNotificationActivity a) { return a.coverImageView; }
    public static ImageView setCoverImageView(DetailFidelizacionNotificationActivity a, ImageView v) { a.coverImageView = v; return v; }
    public static ViewPager getPager(DetailFidelizacionNotificationActivity a) { return a.pager; }
    public static ImagePagerAdapter getPagerAdapter(DetailFidelizacionNotificationActivity a) { return a.pagerAdapter; }
    public static ImagePagerAdapter setPagerAdapter(DetailFidelizacionNotificationActivity a, ImagePagerAdapter p) { a.pagerAdapter = p; return p; }
    public static PageChangeListener getPageChangeListener(DetailFidelizacionNotificationActivity a) { return a.pageChangeListener; }
    public static int getCurrentPage(DetailFidelizacionNotificationActivity a) { return a.currentPage; }
    public static int setCurrentPage(DetailFidelizacionNotificationActivity a, int page) { a.currentPage = page; return page; }
    public static ArrayList<String> getImageUrls(DetailFidelizacionNotificationActivity a) { return a.imageUrls; }
    public static ArrayList<String> setImageUrls(DetailFidelizacionNotificationActivity a, ArrayList<String> urls) { a.imageUrls = urls; return urls; }
    public static ArrayList<NotificationLocation> getLocations(DetailFidelizacionNotificationActivity a) { return a.locations; }
    public static ArrayList<NotificationLocation> setLocations(DetailFidelizacionNotificationActivity a, ArrayList<NotificationLocation> l) { a.locations = l; return l; }
    public static byte getLoadedFlags(DetailFidelizacionNotificationActivity a) { return a.loadedFlags; }
    public static byte setLoadedFlags(DetailFidelizacionNotificationActivity a, byte flags) { a.loadedFlags = flags; return flags; }
    public static byte getEmptyFlag(DetailFidelizacionNotificationActivity a) { return a.emptyFlag; }
    public static byte getVideoFlag(DetailFidelizacionNotificationActivity a) { return a.videoFlag; }
    public static String getTwitterConsumerKey(DetailFidelizacionNotificationActivity a) { return a.twitterConsumerKey; }
    public static String getTwitterConsumerSecret(DetailFidelizacionNotificationActivity a) { return a.twitterConsumerSecret; }
    public static void finishActivity(DetailFidelizacionNotificationActivity a) { a.closeScreen(); }
    /**
     * Image URLs for this notification sorted by _id descending, or null when the query yields no
     * cursor or no rows; notification must already be set, since its get_id() is called.
     */
    public static ArrayList<String> loadImageUrls(DetailFidelizacionNotificationActivity a) { return DetailNotificationActivity.queryColumn(a, ImagesContract.CONTENT_URI, "image_url", a.notification.get_id(), "_id desc"); }
    /**
     * Same query on the videos table with no sort order, so rows arrive in provider order.
     */
    public static List<String> loadVideoUrls(DetailFidelizacionNotificationActivity a) { return DetailNotificationActivity.queryColumn(a, VideosContract.CONTENT_URI, "url_video", a.notification.get_id(), null); }

    /** Vuelve a pintar titulo, descripcion y fecha (tras una actualizacion remota). */
    public static void scheduleUiUpdate(DetailFidelizacionNotificationActivity a) { a.handler.post(new UpdateDetailViewsRunnable(a)); }

    /** Rehace el pager de imagenes y sus puntos con las imagenes actuales de la notificacion. */
    public static void setupImagePager(DetailFidelizacionNotificationActivity a) {
        // Replaces the list on every call, and currentPage returns to 0 to match setCurrentItem(0)
        // further down.
        a.imageUrls = loadImageUrls(a);
        a.currentPage = 0;
        // Null and empty are treated alike: pager and dot row are hidden and the method returns
        // before building an adapter.
        boolean empty = a.imageUrls == null || a.imageUrls.isEmpty();
        a.pager.setVisibility(empty ? View.GONE : View.VISIBLE);
        a.dotsContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) return;
        a.pagerAdapter = new ImagePagerAdapter(a, a.getSupportFragmentManager(), a.imageUrls.size(), a.imageUrls);
        a.pager.setAdapter(a.pagerAdapter);
        a.pager.setOnPageChangeListener(a.pageChangeListener);
        a.pager.setCurrentItem(0);
        // One dot per image, the first tinted with the config accentColor and the rest gray; each
        // add is posted, so it runs on the main thread and the dot order matches the image order.
        for (ImageView dot : DetailNotificationActivity.createDots(a, a.imageUrls.size(), ConfigUtils.getConfig(a).accentColor)) a.handler.post(new AddImageToFirstLayoutRunnable(a, dot));
    }

    /** Rehace los iconos de enlaces (videos, documentos, webs). */
    public static void setupVideos(DetailFidelizacionNotificationActivity a) {
        // Null covers both a missing cursor and zero rows, and in that case both the link
        // container and the frame are hidden.
        List<String> videos = loadVideoUrls(a);
        a.dataContainer.setVisibility(videos == null ? View.GONE : View.VISIBLE);
        a.mediaFrame.setVisibility(videos == null ? View.GONE : View.VISIBLE);
        if (videos == null) return;
        // Sets the video bit without clearing any other bit.
        a.loadedFlags |= a.videoFlag;
        // Each URL becomes a clickable icon that shares videoClickListener; the adds are posted in
        // URL order.
        for (String url : videos) a.handler.post(new AddImageToSecondLayoutRunnable(a, DetailNotificationActivity.createLinkIcon(a, url, a.videoClickListener)));
    }

    /** Relee las localizaciones; sin filas se conserva la lista anterior. */
    public static void loadLocations(DetailFidelizacionNotificationActivity a) {
        ArrayList<NotificationLocation> l = DetailNotificationActivity.queryLocations(a, a.notification.get_id());
        // A null result keeps the previous list, so a refresh with no rows never clears locations
        // already loaded.
        if (l != null) a.locations = l;
    }

    /** Sesion de Facebook abierta tras pedir compartir: se lee el usuario y se abre el feed dialog (con puntos). */
    public static void onFacebookSessionState(DetailFidelizacionNotificationActivity a, Session session, SessionState state) {
        // Publishes only when a share was requested and the session is open; the flag is cleared
        // first so later state callbacks for the same session do not publish again. The user
        // request runs asynchronously while publish is called at once, with true as last argument
        // where DetailNotificationActivity passes false.
        if (state.isOpened() && a.pendingFacebookShare) {
            a.pendingFacebookShare = false;
            Request.newMeRequest(session, new SessionUserCallback(a, session)).executeAsync();
            DetailFeedDialogListener.publish(a, session, a.notification, true);
        } else if (state.isClosed()) {
            a.pendingFacebookShare = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_notification_m1);
        appContext = this;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Consumer key and secret come from string resources and are passed to every
        // DetailTwitterAuthTask this screen creates.
        twitterConsumerKey = getString(R.string.twitter_consumer_key);
        twitterConsumerSecret = getString(R.string.twitter_consumer_secret);
        // The query helpers call get_id() on this notification, so the intent must carry it.
        notification = getIntent().getParcelableExtra("com.bridario.puublix2.extra.notification");
        fromStatusBar = getIntent().getBooleanExtra("com.bridario.puublix2.extra.from_status_bar", false);
        rootView = (ViewGroup) findViewById(R.id.rootNode);
        progressBar = findViewById(R.id.loading);
        viewContainer = findViewById(R.id.viewContainer);
        mediaFrame = findViewById(R.id.descriptionContainer);
        galleryContainer = (LinearLayout) findViewById(R.id.galleryContainer);
        dataContainer = (LinearLayout) findViewById(R.id.videoContainer);
        dotsContainer = (LinearLayout) findViewById(R.id.dotsContainer);
        pager = (ViewPager) findViewById(R.id.pager);
        titleView = (TextView) findViewById(R.id.txtTitle);
        descriptionView = (TextView) findViewById(R.id.txtDescription);
        dateView = (TextView) findViewById(R.id.txtDate);
        // All five action buttons route to onClick, which dispatches on the view id.
        for (int id : new int[] {R.id.btnCalendar, R.id.btnInterest, R.id.btnLocations, R.id.btnFacebook, R.id.btnTwitter}) findViewById(id).setOnClickListener(this);
        // fontType 3 selects the light Roboto face; any other value gets the regular face.
        FontApplier.applyFont(this, rootView, ConfigUtils.getConfig(this).fontType == 3 ? FontType.ROBOTO_LIGHT : FontType.ROBOTO_REGULAR);
        // Added only on a fresh start, because after recreation the fragment manager restores the
        // comments fragment itself.
        if (savedInstanceState == null) DetailNotificationActivity.addComments(this, notification);
        // Registered here and released in onDestroy; the filter covers both remote update and
        // remote delete actions.
        registerReceiver(receiver, DetailNotificationActivity.remoteFilter());
        // Started last, once the notification and every view field are set, because the task
        // reaches them through the static accessors.
        loadTask = new NotificationLoadTask(this);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; skipping it leaks the receiver.
        unregisterReceiver(receiver);
        // Closes a dialog left showing so its window is not leaked when the activity goes away.
        dismissProgress(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCalendar) {
            // fecha del evento si la tiene, si no la de hoy
            Calendar date = calendar != null ? calendar : loadTask.calendar;
            // Preference is this activity's calendar, then loadTask.calendar; the chosen time goes
            // to the dialog as epoch milliseconds and the picked date comes back under
            // REQUEST_CALENDAR.
            startActivityForResult(new Intent(this, AlarmSettingsDialog.class).putExtra("notificationDate",
                    date != null ? date.getTimeInMillis() : System.currentTimeMillis()), REQUEST_CALENDAR);
        } else if (id == R.id.btnInterest) {
            // The subject is the im_interested string, a colon and the title, and the description
            // is the body; posting defers the runnable to the main loop.
            handler.post(new DetailTextRunnable(this, getString(R.string.im_interested) + ": " + notification.getTitle(), notification.getDescription()));
        } else if (id == R.id.btnLocations) {
            // Null and empty lists both show the no_locations toast instead of opening an empty
            // dialog.
            if (locations == null || locations.isEmpty()) showToast(R.string.no_locations);
            else startActivity(new Intent(this, LocationsListDialog.class)
                    .putParcelableArrayListExtra("com.bridario.puublix2.extra.notification_locations", locations));
        } else if (!AppUtils.isNetworkAvailable(this)) {
            // Only Facebook and Twitter reach this check, since calendar, interest and locations
            // are matched first and never need the network.
            showToast(R.string.no_dispone_de_una_conexion_activa_de_internet_para_ejecutar_la_accion);
        } else if (id == R.id.btnFacebook) {
            // Set before opening the session so the state callback knows to publish; with a
            // session already open the handler is called directly instead of waiting for a
            // callback.
            pendingFacebookShare = true;
            Session session = Session.getActiveSession();
            if (session != null && session.isOpened()) onFacebookSessionState(this, session, session.getState());
            else Session.openActiveSession(this, true, sessionCallback);
        } else if (id == R.id.btnTwitter) {
            // An empty stored oauth_token means no Twitter login yet, so authorisation runs first
            // under REQUEST_TWITTER_AUTH; otherwise the share screen opens at once.
            if (sharedPrefs.getString("oauth_token", "").length() == 0)
                new DetailTwitterAuthTask(this, twitterConsumerKey, twitterConsumerSecret, REQUEST_TWITTER_AUTH, null).execute();
            else startActivityForResult(DetailNotificationActivity.twitterShareIntent(this, notification), REQUEST_TWITTER_SHARE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session session = Session.getActiveSession();
        // Every result goes to the active Facebook session before the RESULT_OK filter, so a
        // cancelled login also reaches the session.
        if (session != null) session.onActivityResult(this, requestCode, resultCode, data);
        // Cancelled results stop here for the calendar and Twitter branches.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CALENDAR) {
            // The picked date arrives as a Serializable Calendar under the calendar_date extra and
            // is handed to the runnable on the main loop.
            handler.post(new DetailCalendarRunnable(this, (Calendar) data.getSerializableExtra("com.bridario.puublix.extra2.calendar_date")));
        } else if (requestCode == REQUEST_TWITTER_AUTH && data != null) {
            // Second Twitter step: the oauth_verifier from the result goes to a new auth task, now
            // carrying REQUEST_TWITTER_SHARE and the share intent, so the next result arrives in
            // the branch below.
            new DetailTwitterAuthTask(this, twitterConsumerKey, twitterConsumerSecret, REQUEST_TWITTER_SHARE,
                    DetailNotificationActivity.twitterShareIntent(this, notification)).execute(data.getStringExtra("oauth_verifier"));
        } else if (requestCode == REQUEST_TWITTER_SHARE) {
            // Once the share screen returns OK, TwitterShareTask runs with the notification title.
            new TwitterShareTask(this).execute(notification.getTitle());
        }
    }

    /** Crea un evento en el calendario del dispositivo con la fecha y hora elegidas. */
    public void addToCalendar(Calendar calendar) {
        // Delegates to the shared helper, which inserts a one-hour event and shows a toast when no
        // calendar app answers.
        DetailNotificationActivity.insertCalendarEvent(this, calendar, notification);
    }

    /** Correo de interes al anunciante (email de la configuracion). */
    public void sendInterestEmail(String subject, String body) {
        // The recipient is the email address from the app config.
        AppUtils.sendEmail(this, ConfigUtils.getConfig(this).email, subject, body);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Starting MainActivity with FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the
        // task and clears activities above it.
        if (fromStatusBar) {
            // abierta desde la barra de estado: volver a la pantalla principal
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        // Runs in both cases and replaces the default back handling, since super.onBackPressed is
        // never called.
        closeScreen();
    }

    private void closeScreen() {
        finish();
        // Must follow finish() so the custom animation applies to this close.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }
}
