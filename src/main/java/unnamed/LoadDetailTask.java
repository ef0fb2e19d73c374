/*
 * Loads a notification's detail screen. Before the background work it resets the media flags,
 * empties the gallery container and shows a progress bar. In the background it checks that the
 * notification still exists in the provider, marks a new one as read and removes its system
 * notification, posts the text refresh, the media list and the gallery setup to the fragment's
 * handler, and reads the stored locations into the fragment. Afterwards it either relaunches the
 * main screen, or shows or hides the media block by the flags and fades the detail view in.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class LoadDetailTask extends AsyncTask<Object, Void, Boolean> {
    /**
     * Shared with DetailRefreshRunnable, which replaces it with a new instance each time it parses
     * a date.
     */
    Calendar calendar;
    final DetailNotificationActivityTabletFragment fragment;
    /**
     * Formats dates as a two-digit day, short month name and four-digit year in the default
     * locale; the refresh runnable reads it from here.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

    public LoadDetailTask(DetailNotificationActivityTabletFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    protected Boolean doInBackground(Object[] params) {
        // Stays false only when the fragment is not attached at background time; every attached
        // run ends true.
        Boolean result = false;

        if (fragment.isAdded()) {

            // Comprobar si la notificacion existe en la base de datos
            Uri queryUri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, Long.parseLong(DetailNotificationActivityTabletFragment.getNotification(fragment).get_id()));
            // The notification id string must parse as a long for the item URI above, or parseLong
            // throws on the background thread. Only the _id column is requested, since only the
            // row's existence matters.
            Cursor cursor = fragment.getActivity().getContentResolver().query(queryUri, new String[]{"_id"}, null, null, null);

            boolean existItem = false;
            // A null cursor and an empty one both count as the item being absent, which skips the
            // read marking below.
            if (cursor != null && cursor.getCount() > 0) {
                existItem = true;
            }
            if (cursor != null) {
                cursor.close();
            }


            // Si existe y es nueva, pasar el is_new a 0
            if (existItem) {
                if (DetailNotificationActivityTabletFragment.getNotification(fragment).isNew()) {
                    FileLogger.log("NUEVA NOTIFICACION. Marcarla como leida");
                    ContentValues content = new ContentValues();
                    content.put("is_new", 0);
                    // The update targets the table URI with an _id selection rather than the item
                    // URI, changing only is_new on the matching row.
                    DetailNotificationActivityTabletFragment.getAppContext(fragment).getContentResolver().update(NotificationContract.CONTENT_URI, content, "_id = ?", new String[]{DetailNotificationActivityTabletFragment.getNotification(fragment).get_id()});

                    // Quitarla del Notification Bar
                    NotificationManager notifManager = (NotificationManager) fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    // The same id, read as an int, is the id the system notification is cancelled
                    // under, so it must fit an int.
                    notifManager.cancel(Integer.valueOf(DetailNotificationActivityTabletFragment.getNotification(fragment).get_id()));
                } else {
                    FileLogger.log("NO ES nueva notificacion");
                }
            }

            // Actualizamos los datos de la vista con texto
            DetailNotificationActivityTabletFragment.getHandler(fragment).post(new DetailRefreshRunnable(this));

            // Cargar videos y enlaces
            // The icons, lines and links are views: they are added on the UI thread
            DetailNotificationActivityTabletFragment.getHandler(fragment).post(this::loadVideos);

            // Configurar la galeria de imagenes para esta notificacion
            // The pager is a view: its adapter is set on the UI thread
            DetailNotificationActivityTabletFragment.getHandler(fragment).post(this::setupImageGallery);

            // Cargar las localizaciones almacenadas
            loadLocations();

            // The posted work runs later on the handler's thread, so true here does not mean the
            // text, media or gallery are already in place.
            result = true;
        }

        return result;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // Everything here touches the fragment's views, so nothing runs once it has been detached.
        if (fragment.isAdded()) {
            // A false result means the fragment was not attached during the background step. The
            // main tablet screen is then started with CLEAR_TOP, which drops the activities above
            // an existing instance of it.
            if (!result) {
                Intent poIntent = new Intent(DetailNotificationActivityTabletFragment.getAppContext(fragment), MainActivityTablet.class);
                poIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.startActivity(poIntent);
            } else {

                // Si no hay contenido marcado en los flags ocultar el contenedor
                if (DetailNotificationActivityTabletFragment.getFlags(fragment) == DetailNotificationActivityTabletFragment.getFlagNone(fragment)) {
                    DetailNotificationActivityTabletFragment.getMediaContainer(fragment).setVisibility(LinearLayout.GONE);
                } else {
                    DetailNotificationActivityTabletFragment.getMediaContainer(fragment).setVisibility(LinearLayout.VISIBLE);
                }

                // Ocultar la barra de progreso
                DetailNotificationActivityTabletFragment.getProgressBar(fragment).setVisibility(View.INVISIBLE);

                Animation fadeInAnim = AnimationUtils.loadAnimation(fragment.getActivity(), android.R.anim.fade_in);
                Animation.AnimationListener listener = new FadeInAnimationListener2(this);
                fadeInAnim.setAnimationListener(listener);
                // The container is faded in and made visible in the same step; the listener reacts
                // to no animation event.
                DetailNotificationActivityTabletFragment.getViewContainer(fragment).startAnimation(fadeInAnim);
                DetailNotificationActivityTabletFragment.getViewContainer(fragment).setVisibility(LinearLayout.VISIBLE);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Resetting the flags first lets onPostExecute tell whether this load found any media.
        DetailNotificationActivityTabletFragment.setFlags(fragment, DetailNotificationActivityTabletFragment.getFlagNone(fragment));
        // Quitar todo de la galeria de imagenes, si la hay
        DetailNotificationActivityTabletFragment.getGalleryContainer(fragment).removeAllViews();

        // Ocultar la vista de mostrar los datos
        DetailNotificationActivityTabletFragment.getViewContainer(fragment).setVisibility(LinearLayout.GONE);
        // Mostrar el progress bar
        DetailNotificationActivityTabletFragment.getProgressBar(fragment).setVisibility(View.VISIBLE);
    }

    // Private Tasks
    private void setupImageGallery() {
        // Prepare ViewPager and Pageradapter
        DetailNotificationActivityTabletFragment.setImageUrls(fragment, DetailNotificationActivityTabletFragment.fetchImageUrls(fragment));

        // A null list and an empty one both hide the pager and the dots instead of building an
        // adapter.
        if ((DetailNotificationActivityTabletFragment.getImageUrls(fragment) != null) && (DetailNotificationActivityTabletFragment.getImageUrls(fragment).size() != 0)) {

            // The adapter gets the URL count as its page count and the URL list itself as its page
            // titles.
            DetailNotificationActivityTabletFragment.setAdapter(fragment, new GalleryPagerAdapter(fragment, fragment.getChildFragmentManager(), DetailNotificationActivityTabletFragment.getImageUrls(fragment).size(), DetailNotificationActivityTabletFragment.getImageUrls(fragment)));
            DetailNotificationActivityTabletFragment.getPager(fragment).setAdapter(DetailNotificationActivityTabletFragment.getAdapter(fragment));

            // Set margin between pages
            DetailNotificationActivityTabletFragment.getPager(fragment).setPageMargin(AppUtils.dpToPx(DetailNotificationActivityTabletFragment.getAppContext(fragment), 80));

            // Setup Pager Indicator
            DetailNotificationActivityTabletFragment.getPager(fragment).setOnPageChangeListener(DetailNotificationActivityTabletFragment.getPageChangeListener(fragment));
            // The page change listener is set before page 0 is selected; dot 0 is built lit below
            // so that it matches this starting page.
            DetailNotificationActivityTabletFragment.getPager(fragment).setCurrentItem(0);

            // Setup dots indicator
            for (int i = 0; i < DetailNotificationActivityTabletFragment.getImageUrls(fragment).size(); i++) {
                ImageView aux = new ImageView(DetailNotificationActivityTabletFragment.getAppContext(fragment));
                aux.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The tag uses the type:value form that MediaTagClickListener2 parses, with the
                // page index as the value.
                aux.setTag("image:" + i);

                // Primer punto activo, el resto inactivos
                if (i == 0) {
                    // Dot 0 starts in the primary colour and the rest in grey, the same two states
                    // the page change listener switches between.
                    aux.setImageResource(R.drawable.dot_on);
                    aux.setColorFilter(Color.parseColor(ConfigUtils.getConfig(DetailNotificationActivityTabletFragment.getAppContext(fragment)).primaryColor));
                } else {
                    aux.setImageResource(R.drawable.dot_off);
                    aux.setColorFilter(Color.parseColor("#808080"));
                }

                aux.setPadding(0, 0, 5, 0);
                // Dots are added through the handler, in posting order, after this method has run.
                DetailNotificationActivityTabletFragment.getHandler(fragment).post(new AddDotRunnable2(this, aux));

            }
        } else {
            // Without images, both the pager and its dot row are removed from the layout.
            DetailNotificationActivityTabletFragment.getPager(fragment).setVisibility(View.GONE);
            DetailNotificationActivityTabletFragment.getDotsContainer(fragment).setVisibility(View.GONE);
        }
    }

    private void loadVideos() {
        // Cargar urls de videos referentes a la notificacion
        String[] projection = new String[]{"url_video"};
        // Each video row linked to this notification by id_notification supplies one URL from the
        // url_video column.
        Cursor cursor = fragment.getActivity().getContentResolver().query(VideosContract.CONTENT_URI, projection, "id_notification = ?", new String[]{DetailNotificationActivityTabletFragment.getNotification(fragment).get_id()}, null);

        List<String> results = null;
        FileLogger.log("Recuperar los videos de la id " + DetailNotificationActivityTabletFragment.getNotification(fragment).get_id());
        // results stays null for a null or empty cursor, which sends the code to the branch that
        // hides the data container.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            results = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndex(projection[0]));
                results.add(url);
            }
            cursor.close();
        }

        // Si hay videos asociados, mostrarlos como una lista de iconos o enlaces
        if (results != null) {
            FileLogger.log("Hay videos disponibles");
            DetailNotificationActivityTabletFragment.getDataContainer(fragment).setVisibility(LinearLayout.VISIBLE);
            // The video bit is ORed into the flags, so any other bits already set are kept.
            DetailNotificationActivityTabletFragment.setFlags(fragment, (byte) (DetailNotificationActivityTabletFragment.getFlags(fragment) | DetailNotificationActivityTabletFragment.getFlagVideos(fragment)));

            for (String str : results) {
                // A 5-pixel white separator spans the container before each entry.
                LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
                View line = new View(DetailNotificationActivityTabletFragment.getAppContext(fragment));
                line.setBackgroundColor(Color.parseColor("#FFFFFF"));
                line.setLayoutParams(lineLp);
                // Each separator is added to the container directly, unlike the icon, which is
                // posted to the handler, so the container already has children when its count is
                // checked below.
                DetailNotificationActivityTabletFragment.getDataContainer(fragment).addView(line);

                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                viewParams.gravity = Gravity.CENTER;
                ImageView view = new ImageView(DetailNotificationActivityTabletFragment.getAppContext(fragment));
                view.setClickable(true);
                view.setOnClickListener(fragment.mediaTagClickListener);

                String aux = str.toLowerCase();
                // URLs are matched and tagged in lower case, so the tag holds the lowered URL
                // unless the YouTube branch below replaces it.
                view.setTag("video:" + aux);
                // Checks run in this order and the first match wins; each longer extension
                // contains the shorter one, so the shorter test already matches it.
                if ((aux.contains(".xls")) || (aux.contains(".xlsx"))) {
                    view.setImageResource(R.drawable.url_xls);
                } else if ((aux.contains(".doc")) || (aux.contains(".docx"))) {
                    view.setImageResource(R.drawable.url_doc);
                } else if ((aux.contains(".ppt")) || (aux.contains(".pptx"))) {
                    view.setImageResource(R.drawable.url_ppt);
                } else if (aux.contains(".pdf")) {
                    view.setImageResource(R.drawable.url_pdf);
                } else if ((aux.contains("youtube")) || (aux.contains("youtu.be"))) {
                    view.setImageResource(R.drawable.url_youtube);
                    // YouTube tags keep the original case, so the id the click listener extracts
                    // is unchanged; YouTube ids are case-sensitive.
                    view.setTag("video:" + str);
                } else if (aux.contains("vimeo")) {
                    view.setImageResource(R.drawable.url_vimeo);
                } else {
                    // Any other URL becomes a linkified text row in the links layout.
                    LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linkParams.gravity = Gravity.LEFT;
                    TextView link = new TextView(fragment.getActivity());
                    link.setAutoLinkMask(Linkify.WEB_URLS);
                    link.setText(str);
                    link.setLayoutParams(linkParams);

                    link.setTextSize(18.0F);

                    DetailNotificationActivityTabletFragment.getLinksLayout(fragment).addView(link);
                }


                view.setPadding(5, 5, 10, 5);
                view.setLayoutParams(viewParams);
                DetailNotificationActivityTabletFragment.getHandler(fragment).post(new AddVideoRunnable2(this, view));
            }
        } else {
            FileLogger.log("NO hay videos disponibles");
            DetailNotificationActivityTabletFragment.getDataContainer(fragment).setVisibility(LinearLayout.GONE);
        }


        // Si no hay videos o no hay enlaces ocultar los bloques
        if (DetailNotificationActivityTabletFragment.getLinksLayout(fragment).getChildCount() == 0) {
            // An empty links layout is hidden together with its label and its shadow.
            DetailNotificationActivityTabletFragment.getLinksLayout(fragment).setVisibility(View.GONE);
            DetailNotificationActivityTabletFragment.getLinksLabel(fragment).setVisibility(View.GONE);
            DetailNotificationActivityTabletFragment.getLinksShadow(fragment).setVisibility(View.GONE);
        }

        if (DetailNotificationActivityTabletFragment.getDataContainer(fragment).getChildCount() == 0) {
            // The data block, its attachments title and its shadow are hidden only when the
            // container has no children at this point.
            DetailNotificationActivityTabletFragment.getDataLayout(fragment).setVisibility(View.GONE);
            DetailNotificationActivityTabletFragment.getAttachmentsTitle(fragment).setVisibility(View.GONE);
            DetailNotificationActivityTabletFragment.getAttachmentsShadow(fragment).setVisibility(View.GONE);
        }
    }

    private void loadLocations() {
        // Recuperar todas las localizaciones asociadas a esta notificacion
        String[] projection = new String[]{"country", "city", "address", "alias", "latitude", "longitude"};
        Cursor cursor = fragment.getActivity().getContentResolver().query(LocationUris.CONTENT_URI, projection, "id_notification = ?", new String[]{DetailNotificationActivityTabletFragment.getNotification(fragment).get_id()}, null);

        if ((cursor != null) && (cursor.getCount() > 0)) {
            FileLogger.log("Hay localizaciones disponibles");
            // A new list replaces the fragment's locations only when rows exist; with none, the
            // previous value is left as it was.
            DetailNotificationActivityTabletFragment.setLocations(fragment, new ArrayList());
            while (cursor.moveToNext()) {
                NotificationLocation element = new NotificationLocation();
                element.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                element.setCity(cursor.getString(cursor.getColumnIndex("city")));
                element.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                element.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                element.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                element.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                // Every column is read as a string, including latitude and longitude.
                DetailNotificationActivityTabletFragment.getLocations(fragment).add(element);
            }

            cursor.close();
        } else {
            FileLogger.log("NO hay localizaciones disponibles");
        }
    }
}
