/*
 * Shows one notification taken from the launch intent: an image pager with dots, title, date,
 * description, link icons, locations and a comments fragment, plus actions for calendar, interest
 * email, Facebook and Twitter. Besides the screen it holds the static helpers that
 * DetailFidelizacionNotificationActivity also calls, covering provider queries by notification id,
 * dot and link icon builders, the comments fragment, the broadcast filter, the Twitter share
 * intent and the calendar insert. onCreate binds views, registers NotificationUpdateReceiver2 and
 * starts NotificationLoadTask2 last, and helper classes then reach this instance only through the
 * static accessors. Results of the dialogs and Twitter steps return through onActivityResult,
 * while Facebook goes through the session callback.
 */
package net.bridario.core.v1.m1.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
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

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.commons.ui.AlarmSettingsDialog;
import net.bridario.core.v1.commons.ui.LocationsListDialog;
import net.bridario.core.v2.twitter.TwitterShareActivity;
import net.bridario.core.v2.ui.ComentariosFragment;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.ActiveSessionUserCallback;
import unnamed.AppUtils;
import unnamed.CalendarRunnable;
import unnamed.Category;
import unnamed.ConfigUtils;
import unnamed.DetailFeedDialogListener;
import unnamed.DetailHeaderRefresher;
import unnamed.DetailTwitterAuthTask;
import unnamed.DotPageChangeListener;
import unnamed.DotViewAdder;
import unnamed.FacebookSessionCallback2;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ImageDetailPagerAdapter;
import unnamed.ImagesContract;
import unnamed.LocationUris;
import unnamed.MediaClickListener;
import unnamed.NotificationLoadTask2;
import unnamed.NotificationUpdateReceiver2;
import unnamed.PageChangeListener;
import unnamed.ShowTextRunnable;
import unnamed.ThumbnailViewAdder;
import unnamed.TwitterPublishTask;
import unnamed.VideosContract;

/**
 * Detalle de una notificacion, tarjeta m1: imagenes en un ViewPager con puntos indicadores, titulo,
 * fecha, descripcion, enlaces (videos y documentos) en vertical, localizaciones, agregar al
 * calendario, compartir en Facebook/Twitter y comentarios. La carga la hace NotificationLoadTask2;
 * las actualizaciones remotas llegan por NotificationUpdateReceiver2.
 */
public class DetailNotificationActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult dispatches on; REQUEST_TWITTER_SHARE is also handed to
     * DetailTwitterAuthTask so its follow-up result reaches the share branch.
     */
    static final int REQUEST_CALENDAR = 1, REQUEST_TWITTER_AUTH = 2, REQUEST_TWITTER_SHARE = 3;
    /** Bits de mediaFlags: sin media, con videos/enlaces. */
    private byte flagNone = 0, flagVideos = 1;
    /**
     * Bit set that loadVideos ORs flagVideos into; flagNone is 0 and adds no bit, so 0 means no
     * links were loaded and one load turns 0 into 1.
     */
    private byte mediaFlags;
    /**
     * Holds the activity itself, not the application context.
     */
    private Context context;
    /**
     * Created on the main thread during construction, so posted runnables run on the UI thread in
     * posting order and views appear in the order posted.
     */
    private final Handler handler = new Handler();
    private SharedPreferences preferences;
    private ProgressDialog progressDialog;
    private NotificationBase notification;
    private ArrayList<String> imageUrls;
    private ArrayList<NotificationLocation> locations;
    private ViewGroup rootView;
    private View progressBar, viewContainer, descriptionContainer;
    /**
     * actionsLayout is bound to R.id.dotsContainer and receives the page dots.
     */
    private LinearLayout galleryContainer, videoContainer, actionsLayout;
    private TextView titleView, descriptionView, dateView;
    private ImageView coverImage;
    private ViewPager pager;
    private ImageDetailPagerAdapter pagerAdapter;
    private int currentPage = 0;
    /**
     * Attached to the pager each time loadGallery rebuilds it.
     */
    private final PageChangeListener pageChangeListener = new DotPageChangeListener(this);
    /**
     * Day, abbreviated month and year in the default locale, shared with helpers through
     * getDateFormat.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    private Calendar calendar;
    private String twitterConsumerKey, twitterConsumerSecret;
    /**
     * fromStatusBar comes from the launch intent and changes the back behaviour;
     * pendingFacebookShare records a share request so the next opened session publishes once.
     */
    private boolean fromStatusBar, pendingFacebookShare;
    private NotificationLoadTask2 loadTask;
    private final NotificationUpdateReceiver2 receiver = new NotificationUpdateReceiver2(this);
    private final Session.StatusCallback sessionCallback = new FacebookSessionCallback2(this);
    public View.OnClickListener videoClickListener = new MediaClickListener(this);

    // accesos usados por las tareas, receivers y listeners auxiliares
    public static Context getContext(DetailNotificationActivity a) { return a.context; }
    public static Handler getHandler(DetailNotificationActivity a) { return a.handler; }
    public static SharedPreferences getPreferences(DetailNotificationActivity a) { return a.preferences; }
    public static NotificationBase getNotification(DetailNotificationActivity a) { return a.notification; }
    public static NotificationBase setNotification(DetailNotificationActivity a, NotificationBase n) { a.notification = n; return n; }
    public static ProgressDialog getProgressDialog(DetailNotificationActivity a) { return a.progressDialog; }
    public static ProgressDialog setProgressDialog(DetailNotificationActivity a, ProgressDialog d) { a.progressDialog = d; return d; }
    public static void dismissProgressDialog(DetailNotificationActivity a) { if (a.progressDialog != null && a.progressDialog.isShowing()) a.progressDialog.dismiss(); }
    public static View getProgressBar(DetailNotificationActivity a) { return a.progressBar; }
    public static View getViewContainer(DetailNotificationActivity a) { return a.viewContainer; }
    public static View getDescriptionContainer(DetailNotificationActivity a) { return a.descriptionContainer; }
    public static LinearLayout getGalleryContainer(DetailNotificationActivity a) { return a.galleryContainer; }
    public static LinearLayout getVideoContainer(DetailNotificationActivity a) { return a.videoContainer; }
    public static LinearLayout getActionsLayout(DetailNotificationActivity a) { return a.actionsLayout; }
    public static TextView getTitleView(DetailNotificationActivity a) { return a.titleView; }
    public static TextView getDescriptionView(DetailNotificationActivity a) { return a.descriptionView; }
    public static TextView getDateView(DetailNotificationActivity a) { return a.dateView; }
    public static SimpleDateFormat getDateFormat(DetailNotificationActivity a) { return a.dateFormat; }
    public static Calendar getCalendar(DetailNotificationActivity a) { return a.calendar; }
    public static Calendar setCalendar(DetailNotificationActivity a, Calendar c) { a.calendar = c; return c; }
    public static ImageView getCoverImage(DetailNotificationActivity a) { return a.coverImage; }
    public static ImageView setCoverImage(DetailNotificationActivity a, ImageView v) { a.coverImage = v; return v; }
    public static ViewPager getPager(DetailNotificationActivity a) { return a.pager; }
    public static ImageDetailPagerAdapter getPagerAdapter(DetailNotificationActivity a) { return a.pagerAdapter; }
    public static ImageDetailPagerAdapter setPagerAdapter(DetailNotificationActivity a, ImageDetailPagerAdapter p) { a.pagerAdapter = p; return p; }
    public static PageChangeListener getPageChangeListener(DetailNotificationActivity a) { return a.pageChangeListener; }
    public static int getCurrentPage(DetailNotificationActivity a) { return a.currentPage; }
    public static int setCurrentPage(DetailNotificationActivity a, int page) { a.currentPage = page; return page; }
    public static ArrayList<String> getImageUrls(DetailNotificationActivity a) { return a.imageUrls; }
    public static ArrayList<String> setImageUrls(DetailNotificationActivity a, ArrayList<String> urls) { a.imageUrls = urls; return urls; }
    public static ArrayList<NotificationLocation> getLocations(DetailNotificationActivity a) { return a.locations; }
    public static ArrayList<NotificationLocation> setLocations(DetailNotificationActivity a, ArrayList<NotificationLocation> l) { a.locations = l; return l; }
    public static byte getMediaFlags(DetailNotificationActivity a) { return a.mediaFlags; }
    public static byte setMediaFlags(DetailNotificationActivity a, byte flags) { a.mediaFlags = flags; return flags; }
    public static byte getFlagNone(DetailNotificationActivity a) { return a.flagNone; }
    public static byte getFlagVideos(DetailNotificationActivity a) { return a.flagVideos; }
    public static String getTwitterConsumerKey(DetailNotificationActivity a) { return a.twitterConsumerKey; }
    public static String getTwitterConsumerSecret(DetailNotificationActivity a) { return a.twitterConsumerSecret; }
    public static void finishWithTransition(DetailNotificationActivity a) { a.closeScreen(); }
    /**
     * Newest rows first by _id; null when the query gives no cursor or no rows, and notification
     * must already be set.
     */
    public static ArrayList<String> fetchImageUrls(DetailNotificationActivity a) { return queryColumn(a, ImagesContract.CONTENT_URI, "image_url", a.notification.get_id(), "_id desc"); }

    /** Vuelve a pintar titulo, descripcion y fecha (tras una actualizacion remota). */
    public static void postGalleryUpdate(DetailNotificationActivity a) { a.handler.post(new DetailHeaderRefresher(a)); }

    /** Rehace el pager de imagenes y sus puntos con las imagenes actuales de la notificacion. */
    public static void loadGallery(DetailNotificationActivity a) {
        a.imageUrls = fetchImageUrls(a);
        // Reset to 0 to match setCurrentItem(0) below.
        a.currentPage = 0;
        // Null and empty are treated alike: pager and dot row are hidden and the method returns
        // before any adapter is built.
        boolean empty = a.imageUrls == null || a.imageUrls.isEmpty();
        a.pager.setVisibility(empty ? View.GONE : View.VISIBLE);
        a.actionsLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) return;
        a.pagerAdapter = new ImageDetailPagerAdapter(a, a.getSupportFragmentManager(), a.imageUrls.size(), a.imageUrls);
        a.pager.setAdapter(a.pagerAdapter);
        a.pager.setOnPageChangeListener(a.pageChangeListener);
        a.pager.setCurrentItem(0);
        // One dot per image tinted with the config mainColor for the first; each add is posted to
        // the main thread so the dots keep image order.
        for (ImageView dot : createDots(a, a.imageUrls.size(), ConfigUtils.getConfig(a).mainColor)) a.handler.post(new DotViewAdder(a, dot));
    }

    /** Rehace los iconos de enlaces (videos, documentos, webs). */
    public static void loadVideos(DetailNotificationActivity a) {
        // Links come in provider order with no sort; null covers a missing cursor and zero rows
        // alike.
        ArrayList<String> videos = queryColumn(a, VideosContract.CONTENT_URI, "url_video", a.notification.get_id(), null);
        // With no links both the link container and the description container are hidden.
        a.videoContainer.setVisibility(videos == null ? View.GONE : View.VISIBLE);
        a.descriptionContainer.setVisibility(videos == null ? View.GONE : View.VISIBLE);
        if (videos == null) return;
        // Sets the video bit without clearing any other bit.
        a.mediaFlags |= a.flagVideos;
        // Each URL becomes a clickable icon sharing videoClickListener, added through the handler
        // in URL order.
        for (String url : videos) a.handler.post(new ThumbnailViewAdder(a, createLinkIcon(a, url, a.videoClickListener)));
    }

    /** Relee las localizaciones; sin filas se conserva la lista anterior. */
    public static void loadLocations(DetailNotificationActivity a) {
        ArrayList<NotificationLocation> l = queryLocations(a, a.notification.get_id());
        // A null result keeps the previous list, so a refresh with no rows never clears locations
        // already loaded.
        if (l != null) a.locations = l;
    }

    /** Valores de una columna para la notificacion, o null si no hay filas. */
    static ArrayList<String> queryColumn(Context ctx, Uri uri, String column, String id, String order) {
        // Selects one column for rows whose id_notification equals id, passed as a bound argument;
        // order may be null for provider order.
        Cursor c = ctx.getContentResolver().query(uri, new String[]{column}, "id_notification = ?", new String[]{id}, order);
        // A null cursor gives the same null result as a query with no rows.
        if (c == null) return null;
        ArrayList<String> values = new ArrayList<String>();
        while (c.moveToNext()) values.add(c.getString(c.getColumnIndex(column)));
        c.close();
        // Callers test only for null, so an empty list is turned into null; for example two rows
        // give a two-element list and zero rows give null.
        return values.isEmpty() ? null : values;
    }

    /** Localizaciones de la notificacion, o null si no hay filas. */
    static ArrayList<NotificationLocation> queryLocations(Context ctx, String id) {
        // Projection order fixes the indexes read below: 0 country, 1 city, 2 address, 3 alias, 4
        // latitude, 5 longitude.
        String[] p = {"country", "city", "address", "alias", "latitude", "longitude"};
        Cursor c = ctx.getContentResolver().query(LocationUris.CONTENT_URI, p, "id_notification = ?", new String[]{id}, null);
        if (c == null) return null;
        ArrayList<NotificationLocation> list = new ArrayList<NotificationLocation>();
        // Coordinates stay as strings; every row yields one location in cursor order.
        while (c.moveToNext()) {
            NotificationLocation l = new NotificationLocation();
            l.setCountry(c.getString(0));
            l.setCity(c.getString(1));
            l.setAddress(c.getString(2));
            l.setAlias(c.getString(3));
            l.setLatitude(c.getString(4));
            l.setLongitude(c.getString(5));
            list.add(l);
        }
        c.close();
        // As in queryColumn, no rows is reported as null so callers need a single check.
        return list.isEmpty() ? null : list;
    }

    /** Un punto por imagen ("image:<i>"); el primero encendido con el color dado. */
    static ArrayList<ImageView> createDots(Context ctx, int count, String color) {
        ArrayList<ImageView> dots = new ArrayList<ImageView>();
        // For count 3 the tags are image:0, image:1 and image:2, only image:0 gets dot_on with the
        // given color and the others get dot_off tinted gray; count 0 returns an empty list.
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(ctx);
            dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            dot.setTag("image:" + i);
            dot.setImageResource(i == 0 ? R.drawable.dot_on : R.drawable.dot_off);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the config color must be in a form it accepts.
            dot.setColorFilter(Color.parseColor(i == 0 ? color : "#808080"));
            // Right padding of 5 pixels spaces the dots in the row.
            dot.setPadding(0, 0, 5, 0);
            dots.add(dot);
        }
        return dots;
    }

    /** Icono pulsable de un enlace ("video:<url>") elegido por extension o por servidor. */
    static ImageView createLinkIcon(Context ctx, String video, View.OnClickListener listener) {
        // Lowercase copy is used only for matching; the tag keeps the URL as given.
        String url = video.toLowerCase();
        ImageView icon = new ImageView(ctx);
        icon.setClickable(true);
        icon.setOnClickListener(listener);
        // Click handling reads the URL from this tag after the video: prefix.
        icon.setTag("video:" + video);
        // Checks run in order and use contains, so document extensions win over hosts and longer
        // extensions match too: a lowercase URL ending in .docx gets the doc icon, and a YouTube
        // link that contains .pdf gets the pdf icon.
        if (url.contains(".xls")) icon.setImageResource(R.drawable.url_xls);
        else if (url.contains(".doc")) icon.setImageResource(R.drawable.url_doc);
        else if (url.contains(".ppt")) icon.setImageResource(R.drawable.url_ppt);
        else if (url.contains(".pdf")) icon.setImageResource(R.drawable.url_pdf);
        else if (url.contains("youtube") || url.contains("youtu.be")) {
            icon.setImageResource(R.drawable.url_youtube);
            // el id de YouTube distingue mayusculas
            icon.setTag("video:" + video);
        } else if (url.contains("vimeo")) icon.setImageResource(R.drawable.url_vimeo);
        else icon.setImageResource(R.drawable.url_url);
        // Left, top, right and bottom padding in pixels; gravity centres the icon within the
        // LinearLayout it is added to.
        icon.setPadding(5, 5, 10, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        icon.setLayoutParams(params);
        return icon;
    }

    /** Sesion de Facebook abierta tras pedir compartir: se lee el usuario y se abre el feed dialog. */
    public static void handleSessionState(DetailNotificationActivity a, Session session, SessionState state) {
        // Publishes only when a share was requested and the session is open; the flag is cleared
        // first so repeated state callbacks do not publish twice. The user request runs
        // asynchronously while publish starts at once, with false as last argument where the
        // loyalty screen passes true.
        if (state.isOpened() && a.pendingFacebookShare) {
            a.pendingFacebookShare = false;
            Request.newMeRequest(session, new ActiveSessionUserCallback(a, session)).executeAsync();
            DetailFeedDialogListener.publish(a, session, a.notification, false);
        } else if (state.isClosed()) {
            a.pendingFacebookShare = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_notification_m1);
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Consumer key and secret come from string resources and go to every DetailTwitterAuthTask
        // created here.
        twitterConsumerKey = getString(R.string.twitter_consumer_key);
        twitterConsumerSecret = getString(R.string.twitter_consumer_secret);
        // The query helpers call get_id() on this notification, so the intent must carry it.
        notification = getIntent().getParcelableExtra("com.bridario.puublix2.extra.notification");
        fromStatusBar = getIntent().getBooleanExtra("com.bridario.puublix2.extra.from_status_bar", false);
        rootView = (ViewGroup) findViewById(R.id.rootNode);
        progressBar = findViewById(R.id.loading);
        viewContainer = findViewById(R.id.viewContainer);
        descriptionContainer = findViewById(R.id.descriptionContainer);
        galleryContainer = (LinearLayout) findViewById(R.id.galleryContainer);
        videoContainer = (LinearLayout) findViewById(R.id.videoContainer);
        actionsLayout = (LinearLayout) findViewById(R.id.dotsContainer);
        pager = (ViewPager) findViewById(R.id.pager);
        titleView = (TextView) findViewById(R.id.txtTitle);
        descriptionView = (TextView) findViewById(R.id.txtDescription);
        dateView = (TextView) findViewById(R.id.txtDate);
        // All five action buttons route to onClick, which dispatches on the view id.
        for (int id : new int[] {R.id.btnCalendar, R.id.btnInterest, R.id.btnLocations, R.id.btnFacebook, R.id.btnTwitter}) findViewById(id).setOnClickListener(this);
        // fontType 3 selects the light Roboto face; any other value gets the regular face.
        FontApplier.applyFont(this, rootView, ConfigUtils.getConfig(this).fontType == 3 ? FontType.ROBOTO_LIGHT : FontType.ROBOTO_REGULAR);
        // Added only on a fresh start, since after recreation the fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) addComments(this, notification);
        registerReceiver(receiver, remoteFilter());
        // Started last, after the notification and all view fields are set, because the task
        // reaches them through the static accessors.
        loadTask = new NotificationLoadTask2(this);
        loadTask.execute();
    }

    /** Fragment de comentarios de la notificacion en R.id.commentsContainer, si su categoria los tiene activados. */
    public static void addComments(FragmentActivity activity, NotificationBase notification) {
        // Without comments enabled for the category the container is left as it is.
        if (!hasComments(activity, notification)) return;
        ComentariosFragment comments = new ComentariosFragment();
        Bundle args = new Bundle();
        args.putString("idNotification", notification.get_id());
        comments.setArguments(args);
        // replace swaps out any fragment already in R.id.commentsContainer; the fragment receives
        // the notification id under idNotification.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.commentsContainer, comments).commit();
    }

    /** Si la categoria de la notificacion tiene activado "comments" en el config. */
    public static boolean hasComments(Context context, NotificationBase notification) {
        // Two lookups: category name to Integer id, then id to Category; a missing name gives null
        // and the method returns false.
        Integer id = ConfigUtils.getConfig(context).categoryIds.get(notification.getCategory());
        Category category = id == null ? null : ConfigUtils.getConfig(context).itemsById.get(id);
        // Boolean.TRUE.equals gives false for a missing entry or any non-Boolean value, so only a
        // stored true enables comments.
        return category != null && Boolean.TRUE.equals(category.extraData.get("comments"));
    }

    /**
     * One filter carries both the remote update and remote delete actions, so the single receiver
     * hears both.
     */
    public static IntentFilter remoteFilter() {
        IntentFilter filter = new IntentFilter("com.bridario.puublix2.action.remote_update_notification");
        filter.addAction("com.bridario.puublix2.action.remote_delete_notification");
        return filter;
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; skipping it leaks the receiver.
        unregisterReceiver(receiver);
        // Closes a dialog left showing so its window is not leaked.
        dismissProgressDialog(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCalendar) {
            // fecha del evento si la tiene, si no la de hoy
            Calendar date = calendar != null ? calendar : loadTask.date;
            // Preference is this activity's calendar, then loadTask.date; the chosen time goes to
            // the dialog as epoch milliseconds and the picked date comes back under
            // REQUEST_CALENDAR.
            startActivityForResult(new Intent(this, AlarmSettingsDialog.class).putExtra("notificationDate",
                    date != null ? date.getTimeInMillis() : System.currentTimeMillis()), REQUEST_CALENDAR);
        } else if (id == R.id.btnInterest) {
            // The subject is the im_interested string, a colon and the title; posting defers the
            // runnable to the main loop.
            handler.post(new ShowTextRunnable(this, getString(R.string.im_interested) + ": " + notification.getTitle(), notification.getDescription()));
        } else if (id == R.id.btnLocations) {
            // Null and empty lists both show the no_locations toast instead of opening an empty
            // dialog.
            if (locations == null || locations.isEmpty()) showToast(R.string.no_locations);
            else startActivity(new Intent(this, LocationsListDialog.class)
                    .putParcelableArrayListExtra("com.bridario.puublix2.extra.notification_locations", locations));
        } else if (!AppUtils.isNetworkAvailable(this)) {
            // Only Facebook and Twitter reach this check, as the local actions are matched first.
            showToast(R.string.no_dispone_de_una_conexion_activa_de_internet_para_ejecutar_la_accion);
        } else if (id == R.id.btnFacebook) {
            // Set before opening the session so the callback knows to publish; an already open
            // session is handled directly.
            pendingFacebookShare = true;
            Session session = Session.getActiveSession();
            if (session != null && session.isOpened()) handleSessionState(this, session, session.getState());
            else Session.openActiveSession(this, true, sessionCallback);
        } else if (id == R.id.btnTwitter) {
            // An empty stored oauth_token means no Twitter login yet, so authorisation runs first;
            // otherwise the share screen opens at once.
            if (preferences.getString("oauth_token", "").length() == 0)
                new DetailTwitterAuthTask(this, twitterConsumerKey, twitterConsumerSecret, REQUEST_TWITTER_AUTH, null).execute();
            else startActivityForResult(twitterShareIntent(this, notification), REQUEST_TWITTER_SHARE);
        }
    }

    public static Intent twitterShareIntent(Context ctx, NotificationBase notification) {
        // The notification goes under the same extra key this activity reads in onCreate.
        return new Intent(ctx, TwitterShareActivity.class).putExtra("com.bridario.puublix2.extra.notification", notification);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session session = Session.getActiveSession();
        // Every result goes to the active Facebook session before the RESULT_OK filter, so a
        // cancelled login also reaches it.
        if (session != null) session.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CALENDAR) {
            // The picked date arrives as a Serializable Calendar and is handed to the runnable on
            // the main loop.
            handler.post(new CalendarRunnable(this, (Calendar) data.getSerializableExtra("com.bridario.puublix.extra2.calendar_date")));
        } else if (requestCode == REQUEST_TWITTER_AUTH && data != null) {
            // Second Twitter step: the returned oauth_verifier goes to a new auth task carrying
            // REQUEST_TWITTER_SHARE and the share intent, so the next result lands in the branch
            // below.
            new DetailTwitterAuthTask(this, twitterConsumerKey, twitterConsumerSecret, REQUEST_TWITTER_SHARE,
                    twitterShareIntent(this, notification)).execute(data.getStringExtra("oauth_verifier"));
        } else if (requestCode == REQUEST_TWITTER_SHARE) {
            // Once the share screen returns OK, TwitterPublishTask runs with the notification
            // title.
            new TwitterPublishTask(this).execute(notification.getTitle());
        }
    }

    /** Crea un evento en el calendario del dispositivo con la fecha y hora elegidas. */
    public void addToCalendar(Calendar calendar) {
        insertCalendarEvent(this, calendar, notification);
    }

    /**
     * Opens the calendar app's insert screen prefilled, not a direct write to the provider.
     */
    public static void insertCalendarEvent(Context ctx, Calendar calendar, NotificationBase notification) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendar.getTimeInMillis() + 3600000L)
                .putExtra(CalendarContract.Events.TITLE, notification.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, notification.getDescription());
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, R.string.error_no_calendar_app, Toast.LENGTH_SHORT).show();
        }
    }

    /** Correo de contacto al anunciante (email de la configuracion). */
    public void sendContactMessage(String subject, String body) {
        // The recipient is the email address from the app config.
        AppUtils.sendEmail(this, ConfigUtils.getConfig(this).email, subject, body);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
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
