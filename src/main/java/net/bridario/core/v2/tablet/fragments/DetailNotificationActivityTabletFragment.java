/*
 * Shows one notification on a tablet. onCreateView binds the layout views and reads the
 * notification from the arguments, and onActivityCreated starts the load task. The static query
 * helpers read image urls, attachment urls and locations from content providers, filtered by the
 * notification id, and the load helpers use them to rebuild the pager dots, attachment icons and
 * text links. The static accessors let the helper tasks, runnables, receivers and listeners read
 * and write this fragment's fields, so those fields are the state they share. Button clicks lead
 * to calendar, e-mail, locations, Facebook and Twitter actions, and the static field current
 * routes results with request code 1 to the detail resumed most recently.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import java.util.StringTokenizer;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v2.tablet.AlarmSettingsTabletDialogActivity;
import net.bridario.core.v2.tablet.LocationsListTabletDialogActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.AttachmentViewAddRunnable;
import unnamed.CalendarUpdateRunnable;
import unnamed.ConfigUtils;
import unnamed.DetailFeedDialogListener;
import unnamed.DetailTextUpdater2;
import unnamed.DetailTwitterAuthTask;
import unnamed.DotPageChangeListener3;
import unnamed.DotViewAddRunnable;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.GalleryPagerAdapter;
import unnamed.ImagesContract;
import unnamed.LoadDetailTask;
import unnamed.LocationUris;
import unnamed.MediaTagClickListener2;
import unnamed.NotificationReceiver3;
import unnamed.PageChangeListener;
import unnamed.SessionStateCallback;
import unnamed.SessionUserCallback4;
import unnamed.ShareTwitterTask;
import unnamed.ValueUpdateRunnable;
import unnamed.VideosContract;

/**
 * Detalle de una notificación dentro de MainActivityTablet: pager de imágenes con puntos, título,
 * fecha, descripción, adjuntos (vídeos y documentos) y enlaces, y las acciones agregar al
 * calendario, "estoy interesado" (correo), localizaciones, compartir en Facebook/Twitter y los
 * comentarios (ComentariosTabletFragment). Argumentos: "id_fragment" y
 * "com.bridario.puublix2.extra.notification". La carga la hace LoadDetailTask; las
 * actualizaciones remotas llegan por NotificationReceiver3.
 * <p>
 * Los inicios de sesión de Facebook y de Twitter se lanzan desde la actividad con el request
 * code 1, que MainActivityTablet devuelve a handleFacebookResult.
 * </p>
 */
public class DetailNotificationActivityTabletFragment extends Fragment implements View.OnClickListener {
    /**
     * REQUEST_EXIT is the request code for both the Facebook open request and the Twitter auth
     * task, so both results return through handleFacebookResult; REQUEST_CALENDAR marks the return
     * from the alarm settings dialog in onActivityResult.
     */
    static final int REQUEST_EXIT = 1, REQUEST_CALENDAR = 2;
    /** Detalle mostrado ahora (recibe los resultados de la actividad con request code 1). */
    static DetailNotificationActivityTabletFragment current;
    /** Bits de flags: sin media, con vídeos/enlaces. */
    byte flagNone = 0, flagVideos = 1, flags;
    /**
     * Set in onCreateView to the hosting activity itself, not its application context, and used
     * for content queries, toasts, fonts and the views the helpers build.
     */
    Context appContext;
    /**
     * Bound to the looper of the thread that creates the fragment; the runnables that add dots and
     * attachment icons or update text are posted here instead of touching views directly.
     */
    final Handler handler = new Handler();
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    /**
     * Read from the arguments in onCreateView and replaceable through setNotification; its id
     * filters every provider query, so it must be set before any load helper runs.
     */
    NotificationBase notification;
    /**
     * Null, never empty, when the images provider has no rows for the notification, because
     * queryColumn maps no rows to null.
     */
    ArrayList<String> imageUrls;
    /**
     * Replaced by loadLocations only when rows exist, so an empty query keeps the previous list;
     * null until the first read that finds rows.
     */
    ArrayList<NotificationLocation> locations;
    View progressBar, viewContainer, mediaContainer, dataLayout, attachmentsTitle, attachmentsShadow, linksLabel, linksShadow;
    LinearLayout galleryContainer, dataContainer, dotsContainer, linksLayout;
    TextView titleText, descriptionText, dateView;
    ImageView dotImage;
    ViewPager pager;
    private GalleryPagerAdapter adapter;
    /**
     * Index of the image now shown; loadImages resets it to 0 together with setCurrentItem(0) so
     * the lit dot and the page agree.
     */
    int pageIndex = 0;
    /**
     * Kept in a field so that loadImages attaches the same listener each time it rebuilds the
     * adapter.
     */
    PageChangeListener pageChangeListener = new DotPageChangeListener3(this);
    /**
     * Formats a two-digit day, the short month name in the default locale and a four-digit year.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    Calendar calendar;
    String consumerKey, consumerSecret;
    /**
     * Set just before a Facebook share starts and cleared when the session opens or closes, so a
     * later state change does not publish a second time.
     */
    boolean pendingFacebookShare;
    /**
     * Registered in onResume and unregistered in onPause, so remote update and delete broadcasts
     * reach it only while the fragment is resumed.
     */
    BroadcastReceiver receiver = new NotificationReceiver3(this);
    Session.StatusCallback sessionCallback = new SessionStateCallback(this);
    public View.OnClickListener mediaTagClickListener = new MediaTagClickListener2(this);

    // accesos usados por las tareas, receivers y listeners auxiliares
    public static Context getAppContext(DetailNotificationActivityTabletFragment f) { return f.appContext; }
    public static Handler getHandler(DetailNotificationActivityTabletFragment f) { return f.handler; }
    public static SharedPreferences getPreferences(DetailNotificationActivityTabletFragment f) { return f.preferences; }
    public static NotificationBase getNotification(DetailNotificationActivityTabletFragment f) { return f.notification; }
    /**
     * Each setter assigns the field and returns the new value, so callers can use the assignment
     * as an expression.
     */
    public static NotificationBase setNotification(DetailNotificationActivityTabletFragment f, NotificationBase n) { return f.notification = n; }
    public static ProgressDialog getProgressDialog(DetailNotificationActivityTabletFragment f) { return f.progressDialog; }
    public static ProgressDialog setProgressDialog(DetailNotificationActivityTabletFragment f, ProgressDialog d) { return f.progressDialog = d; }
    /**
     * Dismisses only a dialog that exists and is showing, so it can be called when no dialog was
     * ever created.
     */
    public static void dismissProgressDialog(DetailNotificationActivityTabletFragment f) { if (f.progressDialog != null && f.progressDialog.isShowing()) f.progressDialog.dismiss(); }
    public static View getProgressBar(DetailNotificationActivityTabletFragment f) { return f.progressBar; }
    public static View getViewContainer(DetailNotificationActivityTabletFragment f) { return f.viewContainer; }
    public static View getMediaContainer(DetailNotificationActivityTabletFragment f) { return f.mediaContainer; }
    public static View getDataLayout(DetailNotificationActivityTabletFragment f) { return f.dataLayout; }
    public static View getAttachmentsTitle(DetailNotificationActivityTabletFragment f) { return f.attachmentsTitle; }
    public static View getAttachmentsShadow(DetailNotificationActivityTabletFragment f) { return f.attachmentsShadow; }
    public static View getLinksLabel(DetailNotificationActivityTabletFragment f) { return f.linksLabel; }
    public static View getLinksShadow(DetailNotificationActivityTabletFragment f) { return f.linksShadow; }
    public static LinearLayout getGalleryContainer(DetailNotificationActivityTabletFragment f) { return f.galleryContainer; }
    public static LinearLayout getDataContainer(DetailNotificationActivityTabletFragment f) { return f.dataContainer; }
    public static LinearLayout getDotsContainer(DetailNotificationActivityTabletFragment f) { return f.dotsContainer; }
    public static LinearLayout getLinksLayout(DetailNotificationActivityTabletFragment f) { return f.linksLayout; }
    public static TextView getTitleText(DetailNotificationActivityTabletFragment f) { return f.titleText; }
    public static TextView getDescriptionText(DetailNotificationActivityTabletFragment f) { return f.descriptionText; }
    public static TextView getDateView(DetailNotificationActivityTabletFragment f) { return f.dateView; }
    public static ImageView getDotImage(DetailNotificationActivityTabletFragment f) { return f.dotImage; }
    public static ImageView setDotImage(DetailNotificationActivityTabletFragment f, ImageView v) { return f.dotImage = v; }
    public static ViewPager getPager(DetailNotificationActivityTabletFragment f) { return f.pager; }
    public static GalleryPagerAdapter getAdapter(DetailNotificationActivityTabletFragment f) { return f.adapter; }
    public static GalleryPagerAdapter setAdapter(DetailNotificationActivityTabletFragment f, GalleryPagerAdapter a) { return f.adapter = a; }
    public static PageChangeListener getPageChangeListener(DetailNotificationActivityTabletFragment f) { return f.pageChangeListener; }
    public static int getPageIndex(DetailNotificationActivityTabletFragment f) { return f.pageIndex; }
    public static int setPageIndex(DetailNotificationActivityTabletFragment f, int i) { return f.pageIndex = i; }
    public static SimpleDateFormat getDateFormat(DetailNotificationActivityTabletFragment f) { return f.dateFormat; }
    public static Calendar getCalendar(DetailNotificationActivityTabletFragment f) { return f.calendar; }
    public static Calendar setCalendar(DetailNotificationActivityTabletFragment f, Calendar c) { return f.calendar = c; }
    public static ArrayList<String> getImageUrls(DetailNotificationActivityTabletFragment f) { return f.imageUrls; }
    public static ArrayList<String> setImageUrls(DetailNotificationActivityTabletFragment f, ArrayList<String> urls) { return f.imageUrls = urls; }
    public static ArrayList<NotificationLocation> getLocations(DetailNotificationActivityTabletFragment f) { return f.locations; }
    public static ArrayList<NotificationLocation> setLocations(DetailNotificationActivityTabletFragment f, ArrayList<NotificationLocation> l) { return f.locations = l; }
    public static byte getFlags(DetailNotificationActivityTabletFragment f) { return f.flags; }
    public static byte setFlags(DetailNotificationActivityTabletFragment f, byte b) { return f.flags = b; }
    public static byte getFlagNone(DetailNotificationActivityTabletFragment f) { return f.flagNone; }
    public static byte getFlagVideos(DetailNotificationActivityTabletFragment f) { return f.flagVideos; }
    public static String getConsumerKey(DetailNotificationActivityTabletFragment f) { return f.consumerKey; }
    public static String getConsumerSecret(DetailNotificationActivityTabletFragment f) { return f.consumerSecret; }
    /**
     * Rows are ordered by _id descending, so the image row with the highest _id becomes page 0 of
     * the pager.
     */
    public static ArrayList<String> fetchImageUrls(DetailNotificationActivityTabletFragment f) { return queryColumn(f.appContext, ImagesContract.CONTENT_URI, "image_url", f.notification.get_id(), "_id desc"); }

    /** Vuelve a pintar título, descripción y fecha (tras una actualización remota). */
    public static void postDeferredLoad(DetailNotificationActivityTabletFragment f) {
        // The update is posted rather than run here, so the text views change on the handler's
        // thread, not the caller's.
        f.handler.post(new DetailTextUpdater2(f));
    }

    /** Rehace el pager de imágenes y sus puntos. */
    public static void loadImages(DetailNotificationActivityTabletFragment f) {
        // The urls are read again from the provider on every call, so a remote update that changed
        // the images is reflected; null means no image rows.
        f.imageUrls = fetchImageUrls(f);
        f.pageIndex = 0;
        // With no images, the pager and dots are hidden and no new adapter is set.
        if (f.imageUrls == null) {
            f.pager.setVisibility(View.GONE);
            f.dotsContainer.setVisibility(View.GONE);
            return;
        }
        // The adapter gets the count and the list; with three urls it has three pages, and the
        // loop below posts three dots tagged image:0, image:1 and image:2, of which only the first
        // is lit.
        f.adapter = new GalleryPagerAdapter(f, f.getChildFragmentManager(), f.imageUrls.size(), f.imageUrls);
        f.pager.setAdapter(f.adapter);
        f.pager.setOnPageChangeListener(f.pageChangeListener);
        f.pager.setCurrentItem(0);
        // Each dot is added by a posted runnable, so the dots appear after this method returns, in
        // index order.
        for (int i = 0; i < f.imageUrls.size(); i++) f.handler.post(new DotViewAddRunnable(f, createDot(f.appContext, i)));
    }

    /** Rehace los iconos de adjuntos y los enlaces. */
    public static void loadVideos(DetailNotificationActivityTabletFragment f) {
        // No sort order is passed, so attachments come in the provider's default order.
        ArrayList<String> videos = queryColumn(f.appContext, VideosContract.CONTENT_URI, "url_video", f.notification.get_id(), null);
        // The attachment area is shown only when at least one url row exists.
        f.dataContainer.setVisibility(videos == null ? View.GONE : View.VISIBLE);
        if (videos == null) return;
        // Sets the videos bit and keeps any other bits already in flags.
        f.flags |= f.flagVideos;
        // Old text links are cleared first so a reload does not duplicate them; createAttachment
        // adds text links to linksLayout at once, while the icons are only posted.
        f.linksLayout.removeAllViews();
        for (String url : videos) f.handler.post(new AttachmentViewAddRunnable(f, createAttachment(f.appContext, url, f.mediaTagClickListener, f.linksLayout)));
        // Because the text links were added inside the loop, the child count is already final
        // here: with two urls, one pdf and one plain page, one TextView exists and the links
        // layout is shown.
        f.linksLayout.setVisibility(f.linksLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Relee las localizaciones; sin filas se conserva la lista anterior. */
    public static void loadLocations(DetailNotificationActivityTabletFragment f) {
        ArrayList<NotificationLocation> l = queryLocations(f.appContext, f.notification.get_id());
        if (l != null) f.locations = l;
    }

    /** Valores de una columna para la notificación, o null si no hay filas. */
    public static ArrayList<String> queryColumn(Context ctx, Uri uri, String column, String id, String order) {
        // The id is bound through the ? placeholder rather than concatenated into the selection.
        Cursor c = ctx.getContentResolver().query(uri, new String[]{column}, "id_notification = ?", new String[]{id}, order);
        // A null cursor from the resolver is treated the same as no rows.
        if (c == null) return null;
        ArrayList<String> values = new ArrayList<String>();
        while (c.moveToNext()) values.add(c.getString(c.getColumnIndex(column)));
        c.close();
        // An empty result becomes null, so callers need to test only for null; two matching rows
        // give a list of two strings.
        return values.isEmpty() ? null : values;
    }

    /** Localizaciones de la notificación, o null si no hay filas. */
    public static ArrayList<NotificationLocation> queryLocations(Context ctx, String id) {
        // The columns are read by position below, so the getString indexes must follow this order,
        // from 0 for country to 5 for longitude.
        String[] p = {"country", "city", "address", "alias", "latitude", "longitude"};
        Cursor c = ctx.getContentResolver().query(LocationUris.CONTENT_URI, p, "id_notification = ?", new String[]{id}, null);
        if (c == null) return null;
        ArrayList<NotificationLocation> list = new ArrayList<NotificationLocation>();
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
        // As in queryColumn, no rows gives null rather than an empty list.
        return list.isEmpty() ? null : list;
    }

    /** Punto indicador de la imagen i ("image:i"); el primero encendido. */
    public static ImageView createDot(Context ctx, int i) {
        ImageView dot = new ImageView(ctx);
        dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tag carries the image index, so code that looks up dots by tag can find the dot for
        // a given page.
        dot.setTag("image:" + i);
        // Only index 0 starts lit, matching the pageIndex of 0 set by loadImages.
        dot.setImageResource(i == 0 ? R.drawable.dot_on : R.drawable.dot_off);
        // The lit dot is tinted with the configured primary color and every other dot with one
        // fixed color.
        dot.setColorFilter(Color.parseColor(i == 0 ? ConfigUtils.getConfig(ctx).primaryColor : "#808080"));
        dot.setPadding(0, 0, 5, 0);
        return dot;
    }

    /**
     * Icono pulsable de un adjunto ("video:url") elegido por extensión o servidor; las urls de otro
     * tipo se añaden además como enlace de texto a links.
     */
    public static ImageView createAttachment(Context ctx, String url, View.OnClickListener listener, LinearLayout links) {
        // The lowercased copy is used only for matching, so an upper-case .PDF still gets the pdf
        // icon while the tag and the link keep the url as given.
        String aux = url.toLowerCase();
        ImageView icon = new ImageView(ctx);
        icon.setClickable(true);
        icon.setOnClickListener(listener);
        icon.setTag("video:" + url);
        // The first match wins in this order: a url containing both .xls and .pdf gets the xls
        // icon, and .docx matches .doc.
        if (aux.contains(".xls")) icon.setImageResource(R.drawable.url_xls);
        else if (aux.contains(".doc")) icon.setImageResource(R.drawable.url_doc);
        else if (aux.contains(".ppt")) icon.setImageResource(R.drawable.url_ppt);
        else if (aux.contains(".pdf")) icon.setImageResource(R.drawable.url_pdf);
        else if (aux.contains("youtube") || aux.contains("youtu.be")) icon.setImageResource(R.drawable.url_youtube);
        else if (aux.contains("vimeo")) icon.setImageResource(R.drawable.url_vimeo);
        else {
            // A url of no known type gets both the returned icon, whose image is left unset, and a
            // text link whose web url Linkify makes clickable.
            TextView link = new TextView(ctx);
            LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linkParams.gravity = Gravity.LEFT;
            link.setAutoLinkMask(Linkify.WEB_URLS);
            link.setText(url);
            link.setLayoutParams(linkParams);
            link.setTextSize(18);
            // The link is added here, inside the call, so the caller already finds it in links
            // when this method returns.
            links.addView(link);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        icon.setPadding(5, 5, 10, 5);
        icon.setLayoutParams(params);
        return icon;
    }

    /** Cambio de estado de la sesión de Facebook: con la sesión abierta se publica lo pendiente. */
    public static void onSessionStateChanged(DetailNotificationActivityTabletFragment f, Session session, SessionState state) {
        // isAdded keeps a fragment no longer attached to its activity from publishing; the flag is
        // cleared before publishing, so a repeated opened state publishes only once.
        if (state.isOpened() && f.pendingFacebookShare && f.isAdded()) {
            f.pendingFacebookShare = false;
            f.onFacebookSessionOpened(session);
        } else if (state.isClosed()) {
            // A closed session drops the pending share, so reopening the session later does not
            // post anything unrequested.
            f.pendingFacebookShare = false;
        }
    }

    /** Publica la notificación en el muro (feed dialog). */
    void onFacebookSessionOpened(Session session) {
        // The me request runs asynchronously while the feed dialog is shown right away; neither
        // waits for the other.
        Request.newMeRequest(session, new SessionUserCallback4(this, session)).executeAsync();
        DetailFeedDialogListener.publish(getActivity(), session, notification, false);
    }

    /**
     * Resultado (request code 1) del inicio de sesión de Facebook o de la autorización de Twitter
     * lanzados desde el detalle mostrado; sin detalle mostrado se ignora.
     */
    public static void handleFacebookResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive when no detail is current, or after it was detached, are dropped.
        if (current == null || !current.isAdded()) return;
        current.handleActivityResult(requestCode, resultCode, data);
    }

    void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The oauth_verifier extra marks a Twitter authorization result; returning here keeps it
        // away from the Facebook session, and a cancelled authorization does nothing.
        if (data != null && data.hasExtra("oauth_verifier")) {
            if (resultCode == Activity.RESULT_OK)
                new DetailTwitterAuthTask(getActivity(), consumerKey, consumerSecret, REQUEST_EXIT, null).execute(data.getStringExtra("oauth_verifier"));
            return;
        }
        Session session = Session.getActiveSession();
        // Any other result goes to the active Facebook session, which continues the open request
        // started in onClick; with no active session, the result is ignored.
        if (session != null) session.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /** Tarea de carga del detalle. */
    AsyncTask<Object, Void, Boolean> newLoadTask() {
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once.
        return new LoadDetailTask(this);
    }

    /** Publica en Twitter el título de la notificación. */
    void shareOnTwitter(String text) {
        // The text is passed as the task's single parameter.
        new ShareTwitterTask(this).execute(new String[]{text});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.detail_notification_tablet_fragment, container, false);
        appContext = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        consumerKey = getString(R.string.twitter_consumer_key);
        consumerSecret = getString(R.string.twitter_consumer_secret);
        // The fragment requires arguments carrying the notification; with no arguments bundle,
        // getArguments() returns null and this line throws.
        notification = getArguments().getParcelable("com.bridario.puublix2.extra.notification");
        progressBar = view.findViewById(R.id.loading);
        viewContainer = view.findViewById(R.id.viewContainer);
        mediaContainer = view.findViewById(R.id.media_container);
        dataLayout = view.findViewById(R.id.detailDataLayout);
        attachmentsTitle = view.findViewById(R.id.detailAttachmentsLabel);
        attachmentsShadow = view.findViewById(R.id.detailAttachmentsShadow);
        linksLabel = view.findViewById(R.id.detailLinksLabel);
        linksShadow = view.findViewById(R.id.detailLinksShadow);
        galleryContainer = (LinearLayout) view.findViewById(R.id.galleryContainer);
        dataContainer = (LinearLayout) view.findViewById(R.id.detailAttachments);
        dotsContainer = (LinearLayout) view.findViewById(R.id.dotsContainer);
        linksLayout = (LinearLayout) view.findViewById(R.id.detailLinks);
        titleText = (TextView) view.findViewById(R.id.txtTitle);
        descriptionText = (TextView) view.findViewById(R.id.txtDescription);
        dateView = (TextView) view.findViewById(R.id.txtDate);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // All five action buttons share this fragment as their listener, and onClick tells them
        // apart by id.
        for (int id : new int[]{R.id.btnCalendar, R.id.btnInterest, R.id.btnLocations, R.id.btnFacebook, R.id.btnTwitter}) view.findViewById(id).setOnClickListener(this);
        FontApplier.applyFont(appContext, (ViewGroup) view, FontType.ROBOTO_REGULAR);
        // When the fragment is recreated, savedInstanceState is non-null and the child fragment
        // manager restores the comments fragment itself, so adding it only on first creation
        // avoids a second copy.
        if (savedInstanceState == null && net.bridario.core.v1.m1.ui.DetailNotificationActivity.hasComments(appContext, notification)) {
            ComentariosTabletFragment comments = new ComentariosTabletFragment();
            Bundle args = new Bundle();
            args.putString("idNotification", notification.get_id());
            comments.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.commentsContainer, comments).commit();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load task starts here, after onCreateView has bound every view it writes to.
        newLoadTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // current points to the detail resumed most recently; onDestroy clears it only while it
        // still points here.
        current = this;
        IntentFilter filter = new IntentFilter("com.bridario.puublix2.action.remote_update_notification");
        filter.addAction("com.bridario.puublix2.action.remote_delete_notification");
        // Both the remote update action and the remote delete action go to the same receiver.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration in onResume; unregistering a receiver that is not registered
        // throws, so these two callbacks must stay paired.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        // A dialog that is still showing is dismissed so it does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // The identity check keeps a newer detail that has resumed in the meantime as the target
        // for results.
        if (current == this) current = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCalendar) {
            // The date falls back in order: the calendar field if set, then the notification's
            // parsed date string, then the current time if parsing returns null.
            Calendar date = calendar != null ? calendar : parseDate(notification.getDateCalendar());
            startActivityForResult(new Intent(getActivity(), AlarmSettingsTabletDialogActivity.class).putExtra("notificationDate",
                    date != null ? date.getTimeInMillis() : System.currentTimeMillis()), REQUEST_CALENDAR);
        } else if (id == R.id.btnInterest) {
            postInterest(getString(R.string.im_interested) + ": " + notification.getTitle(), notification.getDescription());
        } else if (id == R.id.btnLocations) {
            // A null list and an empty list both show a toast, so the locations dialog never opens
            // without locations.
            if (locations == null || locations.isEmpty()) showToast(R.string.no_locations);
            else startActivity(new Intent(getActivity(), LocationsListTabletDialogActivity.class)
                    .putParcelableArrayListExtra("com.bridario.puublix2.extra.notification_locations", locations));
        } else if (!AppUtils.isNetworkAvailable(appContext)) {
            // The network check comes after the calendar, interest and locations branches, so only
            // Facebook and Twitter need a connection.
            showToast(R.string.no_dispone_de_una_conexion_activa_de_internet_para_ejecutar_la_accion);
        } else if (id == R.id.btnFacebook) {
            // Set before either path below so the state handler knows a share was requested.
            pendingFacebookShare = true;
            Session session = Session.getActiveSession();
            if (session != null && session.isOpened()) {
                // An already open session goes straight to the state handler, which publishes at
                // once.
                onSessionStateChanged(this, session, session.getState());
            } else {
                session = new Session.Builder(appContext).build();
                Session.setActiveSession(session);
                // Otherwise a new session becomes active and opens for read; its result returns
                // through the activity with request code 1 to handleFacebookResult, and state
                // changes then reach sessionCallback.
                session.openForRead(new Session.OpenRequest(getActivity()).setRequestCode(REQUEST_EXIT).setCallback(sessionCallback));
            }
        } else if (id == R.id.btnTwitter) {
            // An empty stored oauth_token means there is no Twitter login yet, so authorization
            // starts instead of the share.
            if (preferences.getString("oauth_token", "").length() == 0)
                new DetailTwitterAuthTask(getActivity(), consumerKey, consumerSecret, REQUEST_EXIT, null).execute();
            else shareOnTwitter(notification.getTitle());
        }
    }

    /** "Estoy interesado": correo al anunciante. */
    void postInterest(String subject, String body) {
        // Subject and body are handed to a posted runnable rather than passed straight to
        // sendInquiry.
        handler.post(new ValueUpdateRunnable(this, subject, body));
    }

    /** Fecha del evento ("yyyy-MM-dd") o null. */
    static Calendar parseDate(String date) {
        try {
            // The text is split on "-"; a null string, fewer than three tokens or a non-numeric
            // token throws and yields null, and any tokens after the third are ignored.
            StringTokenizer st = new StringTokenizer(date, "-");
            Calendar c = Calendar.getInstance();
            // clear drops the current time of day, so the result is midnight of the parsed day
            // with no leftover fields.
            c.clear();
            // The month is one-based in the text and zero-based in Calendar, so a month token of 3
            // becomes month index 2.
            c.set(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()) - 1, Integer.parseInt(st.nextToken()));
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed calendar choice is used; a cancel or any other request code does
        // nothing, and a confirmed result must carry the Calendar extra.
        if (requestCode == REQUEST_CALENDAR && resultCode == Activity.RESULT_OK)
            postCalendar((Calendar) data.getSerializableExtra("com.bridario.puublix.extra2.calendar_date"));
    }

    void postCalendar(Calendar date) {
        // Posted so the calendar action runs on the handler's thread after this callback returns.
        handler.post(new CalendarUpdateRunnable(this, date));
    }

    /** Crea un evento en el calendario del dispositivo con la fecha y hora elegidas. */
    public void addToCalendar(Calendar date) {
        // The event lasts one hour: its end time is the begin time plus 3600000 ms.
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date.getTimeInMillis() + 3600000L)
                .putExtra(CalendarContract.Events.TITLE, notification.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, notification.getDescription());
        // When no app handles the insert intent, a toast is shown instead of letting
        // ActivityNotFoundException escape.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.error_no_calendar_app);
        }
    }

    /** Correo de consulta al anunciante (email de la configuración). */
    public void sendInquiry(String subject, String body) {
        // The recipient comes from the app configuration, not from the notification.
        AppUtils.sendEmail(getActivity(), ConfigUtils.getConfig(appContext).email, subject, body);
    }

    public void showToast(int resId) {
        // appContext is the activity set in onCreateView, so toasts can be shown only after the
        // view has been created.
        Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
    }
}
