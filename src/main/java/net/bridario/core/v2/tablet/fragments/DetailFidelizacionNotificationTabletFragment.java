/*
 * Loyalty variant of the notification detail fragment. The constructor swaps in its own
 * page-change listener, update receiver, Facebook session callback and media listener before the
 * parent uses them. newLoadTask supplies the task that loads the notification. Helper classes read
 * and write the fragment's inherited fields through the static accessors, and the load methods
 * rebuild the image pager and video links from content-provider queries keyed by the notification
 * id. View changes go through the fragment's handler. Sharing uses a Facebook /me request plus a
 * feed publish, or TwitterShareTask3, and activity results reach the shown instance through
 * handleFacebookCallback.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.commons.model.NotificationLocation;

import unnamed.AddIndicatorRunnable;
import unnamed.AddViewRunnable;
import unnamed.CalendarRunnable3;
import unnamed.DetailFeedDialogListener;
import unnamed.DetailUpdateRunnable;
import unnamed.DotPageChangeListener2;
import unnamed.FragmentCallRunnable;
import unnamed.ImagePagerAdapter3;
import unnamed.ImagesContract;
import unnamed.MediaClickListener2;
import unnamed.NotificationLoadTask6;
import unnamed.NotificationUpdateReceiver7;
import unnamed.PageChangeListener;
import unnamed.SessionStatusListener2;
import unnamed.TwitterShareTask3;
import unnamed.UserInfoCallback;
import unnamed.VideosContract;

/**
 * Detalle de una notificación de fidelización dentro de MainActivityTablet: el mismo contenido y
 * acciones que DetailNotificationActivityTabletFragment, y al compartir en Facebook o Twitter se
 * suman puntos (ShareNotificationTask). Las imágenes se abren en ImageGalleryTabletActivity. La
 * carga la hace NotificationLoadTask6; las actualizaciones remotas llegan por
 * NotificationUpdateReceiver7.
 */
public class DetailFidelizacionNotificationTabletFragment extends DetailNotificationActivityTabletFragment {
    /**
     * Set and replaced by loadImages; helpers reach it through getPagerAdapter and
     * setPagerAdapter.
     */
    private ImagePagerAdapter3 pagerAdapter;
    /**
     * One listener instance, used both for the attachment icons built in loadVideos and as the
     * parent's mediaTagClickListener.
     */
    public View.OnClickListener attachmentClickListener = new MediaClickListener2(this);

    public DetailFidelizacionNotificationTabletFragment() {
        // Assigned in the constructor so the inherited fields already hold these variants when the
        // parent's lifecycle code uses them.
        pageChangeListener = new DotPageChangeListener2(this);
        receiver = new NotificationUpdateReceiver7(this);
        sessionCallback = new SessionStatusListener2(this);
        mediaTagClickListener = attachmentClickListener;
    }

    // accesos usados por las tareas, receivers y listeners auxiliares
    public static Context getContext(DetailFidelizacionNotificationTabletFragment f) { return f.appContext; }
    public static Handler getHandler(DetailFidelizacionNotificationTabletFragment f) { return f.handler; }
    public static SharedPreferences getPreferences(DetailFidelizacionNotificationTabletFragment f) { return f.preferences; }
    public static NotificationBase getNotification(DetailFidelizacionNotificationTabletFragment f) { return f.notification; }
    public static NotificationBase setNotification(DetailFidelizacionNotificationTabletFragment f, NotificationBase n) { return f.notification = n; }
    public static ProgressDialog getProgressDialog(DetailFidelizacionNotificationTabletFragment f) { return f.progressDialog; }
    public static ProgressDialog setProgressDialog(DetailFidelizacionNotificationTabletFragment f, ProgressDialog d) { return f.progressDialog = d; }
    public static void dismissProgressDialog(DetailFidelizacionNotificationTabletFragment f) { if (f.progressDialog != null && f.progressDialog.isShowing()) f.progressDialog.dismiss(); }
    public static View getProgressBar(DetailFidelizacionNotificationTabletFragment f) { return f.progressBar; }
    public static View getViewContainer(DetailFidelizacionNotificationTabletFragment f) { return f.viewContainer; }
    public static View getMediaFrame(DetailFidelizacionNotificationTabletFragment f) { return f.mediaContainer; }
    public static View getDataLayout(DetailFidelizacionNotificationTabletFragment f) { return f.dataLayout; }
    public static View getAttachmentsLabel(DetailFidelizacionNotificationTabletFragment f) { return f.attachmentsTitle; }
    public static View getAttachmentsShadow(DetailFidelizacionNotificationTabletFragment f) { return f.attachmentsShadow; }
    public static View getLinksTitle(DetailFidelizacionNotificationTabletFragment f) { return f.linksLabel; }
    public static View getLinksShadow(DetailFidelizacionNotificationTabletFragment f) { return f.linksShadow; }
    public static LinearLayout getGalleryContainer(DetailFidelizacionNotificationTabletFragment f) { return f.galleryContainer; }
    public static LinearLayout getDataContainer(DetailFidelizacionNotificationTabletFragment f) { return f.dataContainer; }
    public static LinearLayout getDotsContainer(DetailFidelizacionNotificationTabletFragment f) { return f.dotsContainer; }
    public static LinearLayout getLinksContainer(DetailFidelizacionNotificationTabletFragment f) { return f.linksLayout; }
    public static TextView getTitleText(DetailFidelizacionNotificationTabletFragment f) { return f.titleText; }
    public static TextView getDescriptionText(DetailFidelizacionNotificationTabletFragment f) { return f.descriptionText; }
    public static TextView getDateText(DetailFidelizacionNotificationTabletFragment f) { return f.dateView; }
    public static ImageView getCalendarIcon(DetailFidelizacionNotificationTabletFragment f) { return f.dotImage; }
    public static ImageView setCalendarIcon(DetailFidelizacionNotificationTabletFragment f, ImageView v) { return f.dotImage = v; }
    public static ViewPager getPager(DetailFidelizacionNotificationTabletFragment f) { return f.pager; }
    public static ImagePagerAdapter3 getPagerAdapter(DetailFidelizacionNotificationTabletFragment f) { return f.pagerAdapter; }
    public static ImagePagerAdapter3 setPagerAdapter(DetailFidelizacionNotificationTabletFragment f, ImagePagerAdapter3 a) { return f.pagerAdapter = a; }
    public static PageChangeListener getPageChangeListener(DetailFidelizacionNotificationTabletFragment f) { return f.pageChangeListener; }
    public static int getSelectedIndex(DetailFidelizacionNotificationTabletFragment f) { return f.pageIndex; }
    public static int setSelectedIndex(DetailFidelizacionNotificationTabletFragment f, int i) { return f.pageIndex = i; }
    public static SimpleDateFormat getDateFormat(DetailFidelizacionNotificationTabletFragment f) { return f.dateFormat; }
    public static Calendar getCalendar(DetailFidelizacionNotificationTabletFragment f) { return f.calendar; }
    public static Calendar setCalendar(DetailFidelizacionNotificationTabletFragment f, Calendar c) { return f.calendar = c; }
    public static ArrayList<String> getImageUrls(DetailFidelizacionNotificationTabletFragment f) { return f.imageUrls; }
    public static ArrayList<String> setImageUrls(DetailFidelizacionNotificationTabletFragment f, ArrayList<String> urls) { return f.imageUrls = urls; }
    public static ArrayList<NotificationLocation> getLocations(DetailFidelizacionNotificationTabletFragment f) { return f.locations; }
    public static ArrayList<NotificationLocation> setLocations(DetailFidelizacionNotificationTabletFragment f, ArrayList<NotificationLocation> l) { return f.locations = l; }
    /**
     * flags is a bit set. setMediaFlags replaces it whole, while loadVideos only ORs in
     * flagVideos.
     */
    public static byte getMediaFlags(DetailFidelizacionNotificationTabletFragment f) { return f.flags; }
    public static byte setMediaFlags(DetailFidelizacionNotificationTabletFragment f, byte b) { return f.flags = b; }
    public static byte getState(DetailFidelizacionNotificationTabletFragment f) { return f.flagNone; }
    public static byte getVideoFlag(DetailFidelizacionNotificationTabletFragment f) { return f.flagVideos; }
    public static String getConsumerKey(DetailFidelizacionNotificationTabletFragment f) { return f.consumerKey; }
    public static String getConsumerSecret(DetailFidelizacionNotificationTabletFragment f) { return f.consumerSecret; }
    /**
     * Both queries need a non-null notification, since its id selects the rows. Video URLs are
     * read in the provider's default order; image URLs are read sorted by _id descending.
     */
    public static List<String> queryVideoUrlsStatic(DetailFidelizacionNotificationTabletFragment f) { return queryColumn(f.appContext, VideosContract.CONTENT_URI, "url_video", f.notification.get_id(), null); }
    public static ArrayList<String> queryImageUrlsStatic(DetailFidelizacionNotificationTabletFragment f) { return queryColumn(f.appContext, ImagesContract.CONTENT_URI, "image_url", f.notification.get_id(), "_id desc"); }

    /** Vuelve a pintar título, descripción y fecha (tras una actualización remota). */
    public static void postLayoutUpdate(DetailFidelizacionNotificationTabletFragment f) {
        // Posted to the fragment's handler so the view update runs on that handler's thread rather
        // than the caller's.
        f.handler.post(new DetailUpdateRunnable(f));
    }

    /** Rehace el pager de imágenes y sus puntos. */
    public static void loadImages(DetailFidelizacionNotificationTabletFragment f) {
        // pageIndex is reset to 0 to match setCurrentItem(0) below. A null result hides both the
        // pager and the dots and leaves the old adapter in place.
        f.imageUrls = queryImageUrlsStatic(f);
        f.pageIndex = 0;
        if (f.imageUrls == null) {
            f.pager.setVisibility(View.GONE);
            f.dotsContainer.setVisibility(View.GONE);
            return;
        }
        // The adapter gets the image count and the URL list so it can create one page per image.
        f.pagerAdapter = new ImagePagerAdapter3(f, f.getChildFragmentManager(), f.imageUrls.size(), f.imageUrls);
        f.pager.setAdapter(f.pagerAdapter);
        f.pager.setOnPageChangeListener(f.pageChangeListener);
        f.pager.setCurrentItem(0);
        // One dot per image, each posted separately with its position. For example, 3 images post
        // dots 0, 1 and 2.
        for (int i = 0; i < f.imageUrls.size(); i++) f.handler.post(new AddViewRunnable(f, createDot(f.appContext, i)));
    }

    /** Rehace los iconos de adjuntos y los enlaces. */
    public static void loadVideos(DetailFidelizacionNotificationTabletFragment f) {
        // A null result hides the whole data container and stops before any flag or link changes.
        List<String> videos = queryVideoUrlsStatic(f);
        f.dataContainer.setVisibility(videos == null ? View.GONE : View.VISIBLE);
        if (videos == null) return;
        // Sets the video bit without clearing other bits already in flags.
        f.flags |= f.flagVideos;
        // Old links are removed first, so calling this again does not duplicate them.
        f.linksLayout.removeAllViews();
        for (String url : videos) f.handler.post(new AddIndicatorRunnable(f, createAttachment(f.appContext, url, f.attachmentClickListener, f.linksLayout)));
        f.linksLayout.setVisibility(f.linksLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Delegates to the parent's static loader, passing this fragment.
     */
    public static void loadLocations(DetailFidelizacionNotificationTabletFragment f) {
        DetailNotificationActivityTabletFragment.loadLocations(f);
    }

    /**
     * Forwards the Facebook session change to the parent's handler, so SessionStatusListener2 can
     * reach it.
     */
    public static void handleSessionState(DetailFidelizacionNotificationTabletFragment f, Session session, SessionState state) {
        onSessionStateChanged(f, session, state);
    }

    /**
     * Resultado (request code 1) del inicio de sesión de Facebook o de la autorización de Twitter
     * lanzados desde el detalle de fidelización mostrado; si no se muestra uno lanza
     * IllegalStateException.
     */
    public static void handleFacebookCallback(int requestCode, int resultCode, Intent data) {
        // current is the parent's static reference to the shown detail. It must be this loyalty
        // variant and attached, or the result is rejected with an exception instead of being
        // delivered to the wrong screen.
        if (!(current instanceof DetailFidelizacionNotificationTabletFragment) || !current.isAdded())
            throw new IllegalStateException("no loyalty notification detail shown");
        current.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    AsyncTask<Object, Void, Boolean> newLoadTask() {
        return new NotificationLoadTask6(this);
    }

    @Override
    void onFacebookSessionOpened(Session session) {
        // Starts the asynchronous /me request and publishes the notification to the feed. The
        // request's callback runs later, so the two steps are not ordered.
        Request.newMeRequest(session, new UserInfoCallback(this, session)).executeAsync();
        DetailFeedDialogListener.publish(getActivity(), session, notification, true);
    }

    @Override
    void shareOnTwitter(String text) {
        // The text is passed as a one-element array, the varargs form that AsyncTask.execute
        // expects.
        new TwitterShareTask3(this).execute(new String[]{text});
    }

    @Override
    void postInterest(String subject, String body) {
        // Deferred to the handler instead of running inline, like the calendar action below.
        handler.post(new FragmentCallRunnable(this, subject, body));
    }

    @Override
    void postCalendar(Calendar date) {
        handler.post(new CalendarRunnable3(this, date));
    }

    /** "Estoy interesado": correo al anunciante. */
    public void sendInterestEmail(String subject, String body) {
        // Delegates to the parent's sendInquiry with the same subject and body.
        sendInquiry(subject, body);
    }
}
