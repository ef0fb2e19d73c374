/*
 * Shows a rotating image banner built from notifications in a content provider. loadBannerData
 * clears and refills three lists. The first holds notification ids matching a filter. The second
 * holds the first image URL of each notification that has images. The third holds every video URL
 * of each notification, or one empty string when it has none. populateFlipper then adds one
 * clickable ImageView per image URL to the ViewFlipper, loading pictures through Universal Image
 * Loader. onCreateView sets up the views and loader and schedules a BannerRefreshTask five seconds
 * later. Helper classes reach private state through the static getters.
 */
package net.bridario.core.v1.commons.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.BannerActivityHolder;
import unnamed.BannerClickListener;
import unnamed.BannerFlipper;
import unnamed.BannerImageListener;
import unnamed.BannerRefreshTask;
import unnamed.FileLogger;
import unnamed.AppUtils;
import unnamed.ImagesContract;
import unnamed.NotificationContract;
import unnamed.NotificationFilter;
import unnamed.VideosContract;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class BannerActivity extends Fragment {

    private ViewGroup bannerView;
    private ViewFlipper flipper;
    /**
     * A process-wide singleton, initialised in onCreateView before populateFlipper uses it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreateView, so it stays null until the view exists; populateFlipper passes it on
     * every display call.
     */
    DisplayImageOptions displayOptions;
    private Context context;
    /**
     * The image and video lists grow at different rates: a notification without images adds no
     * image URL, and one with several videos adds each of them.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> videoUrls = new ArrayList<>();
    /**
     * Package-private, unlike the URL lists; filled in ascending _id order.
     */
    ArrayList<Integer> notificationIds = new ArrayList<>();

    /**
     * Created with the fragment, so posts run on the thread that built it; getHandler exposes it
     * to the flip runnable.
     */
    private Handler handler = new Handler();
    private Runnable flipRunnable = new BannerFlipper(this);
    View.OnClickListener clickListener = new BannerClickListener(this);

    public static Context getContext(BannerActivity instance) {
        return instance.context;
    }

    /**
     * Clearing all three lists first means each call rebuilds them rather than appending. An
     * exception in the id query is logged and keeps whatever ids were read before it. The per-id
     * image and video queries further down sit outside that try block.
     */
    public static void loadBannerData(BannerActivity instance, NotificationFilter filter) {
        instance.imageUrls.clear();
        instance.videoUrls.clear();
        instance.notificationIds.clear();

        Cursor cursor = null;

        try {
            String[] projection = {
                    "_id"
            };

            // Only _id is fetched, in ascending order; selection and arguments come from the
            // filter.
            cursor = instance.context.getContentResolver().query(
                    NotificationContract.CONTENT_URI,
                    projection,
                    filter.getSelection(),
                    filter.getSelectionArgs(),
                    "_id asc");

            while(cursor.moveToNext()) {
                Notification item = new Notification();
                item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                // The same _id column is also read as an int, and that int is what the list
                // stores.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));

                instance.notificationIds.add(id);
            }

        } catch (Exception e) {
            FileLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs two more provider queries per id, so 5 matching notifications cost 10 extra
        // queries.
        for(int i=0;i<instance.notificationIds.size();i++) {

            //RECUPERO CURSORES
            String[] projection = {"image_url"};
            // Looks up image rows belonging to this notification id.
            Cursor ca = instance.context.getContentResolver()
                    .query(ImagesContract.CONTENT_URI,
                            projection,
                            "id_notification = ?",
                            new String[]{instance.notificationIds.get(i).toString()},
                            null);
            int n = ca.getCount();


            //RECUPERO URL DE LA IMAGEN
            if (null != ca && ca.getCount() > 0) {

                // Visibility is reapplied from the showBanner config flag for each notification
                // that has images. If no notification has images, the banner keeps its layout
                // visibility.
                if (ConfigUtils.getConfig(instance.context).showBanner){
                    instance.bannerView.setVisibility(View.VISIBLE);
                }else{
                    instance.bannerView.setVisibility(View.GONE);
                }

                String imageURL = "";

                // Only the first image row is used, so each notification adds at most one image
                // URL.
                if (ca.moveToNext()) {
                    imageURL = ca.getString(ca.getColumnIndex(projection[0]));
                    instance.imageUrls.add(imageURL);
                }
            }
            ca.close();

            //RECUPERO URL DEL VIDEO
            String[] projectionV = {"url_video"};
            Cursor cv = instance.context.getContentResolver()
                    .query(VideosContract.CONTENT_URI,
                            projectionV,
                            "id_notification = ?",
                            new String[]{instance.notificationIds.get(i).toString()},
                            null);
            int m = cv.getCount();

            if (null != cv && cv.getCount() > 0) {
                String videoURL = "";

                // Unlike images, every video row is added.
                while (cv.moveToNext()) {
                    videoURL = cv.getString(cv.getColumnIndex(projectionV[0]));
                    instance.videoUrls.add(videoURL);
                }

            }
            cv.close();

            // A notification with no video rows adds one empty string in its place.
            if(m==0){
                instance.videoUrls.add("");
            }
        }



    }


    /**
     * Appends one view per imageUrls entry to whatever children the flipper already holds. All
     * views share clickListener, and each load gets a new BannerImageListener and
     * BannerActivityHolder bound to this fragment.
     */
    public static void populateFlipper(BannerActivity instance) {
        for (int i=0;i<instance.imageUrls.size();i++) {
            String imageUrl = instance.imageUrls.get(i);
            ImageView imageView = new ImageView(instance.context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setClickable(true);
            imageView.setOnClickListener(instance.clickListener);
            imageUrl = AppUtils.coverUrlOrDefault(imageUrl);

            instance.imageLoader.displayImage(imageUrl, imageView, instance.displayOptions, new BannerImageListener(instance), new BannerActivityHolder(instance));
            instance.flipper.addView(imageView);


        }
    }

    public static Runnable getFlipRunnable(BannerActivity instance) {
        return instance.flipRunnable;
    }

    public static ViewFlipper getFlipper(BannerActivity instance) {
        return instance.flipper;
    }

    public static Handler getHandler(BannerActivity instance) {
        return instance.handler;
    }

    public static ArrayList getVideoUrls(BannerActivity instance) {
        return instance.videoUrls;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        bannerView = (ViewGroup) inflater.inflate(R.layout.activity_banner, container);
        flipper = (ViewFlipper) bannerView.findViewById(R.id.banner_flipper);
        // context, flipper, bannerView and displayOptions are all set here, and loadBannerData and
        // populateFlipper read them.
        context = getActivity();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of 4, halving decoded bitmap memory. Images are
        // cached both in memory and on disk.
        displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slidein_right_to_left));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slideout_right_to_left));


        // A local Handler, separate from the handler field, runs the refresh task once after 5000
        // ms.
        Handler handler = new Handler();

        handler.postDelayed(new BannerRefreshTask(this), 5000);



        return bannerView;

    }
}
