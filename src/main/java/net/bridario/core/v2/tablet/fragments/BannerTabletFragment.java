/*
 * Shows a sliding banner of notification images inside a tablet fragment. onCreateView inflates
 * the layout, sets up the shared ImageLoader and the flipper's slide animations, then posts a
 * BannerQueryRunnable to run after 5000 ms. loadBanners fills three lists from the content
 * resolver: notification ids matching a NotificationFilter, then image and video URLs per id.
 * addBannerViews turns each image URL into an ImageView added to the flipper. Static accessors let
 * helper objects, each built with a reference to this fragment, reach its private fields and the
 * active flag kept by the lifecycle callbacks.
 */
package net.bridario.core.v2.tablet.fragments;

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

import unnamed.BannerClickListener2;
import unnamed.BannerCallback;
import unnamed.BannerFlipRunnable;
import unnamed.BannerImageCallback;
import unnamed.BannerQueryRunnable;
import unnamed.ImagesContract;
import unnamed.NotificationContract;
import unnamed.VideosContract;
import unnamed.NotificationFilter;
import unnamed.FileLogger;
import unnamed.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class BannerTabletFragment extends Fragment {

    private ViewGroup rootView;
    private ViewFlipper bannerFlipper;
    private Context context;
    /**
     * Starts true, is cleared in onDestroyView and onDestroy, and is set again in onResume.
     */
    private boolean active = true;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imageOptions;
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> videoUrls = new ArrayList<>();
    ArrayList<Integer> notificationIds = new ArrayList<>();
    /**
     * Created when the fragment object is built, so it is bound to the looper of the constructing
     * thread.
     */
    private Handler handler = new Handler();

    private Runnable flipRunnable = new BannerFlipRunnable(this);
    View.OnClickListener clickListener = new BannerClickListener2(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.banner_tablet_fragment, null);
        bannerFlipper = (ViewFlipper) rootView.findViewById(R.id.banner_flipper);
        this.context = getActivity();

        // ImageLoader is a process-wide singleton, so this configures the same instance every
        // fragment shares.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);

        // RGB_565 stores 2 bytes per pixel with no alpha, halving memory against ARGB_8888.
        imageOptions  = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        bannerFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slidein_right_to_left));//   slidein_right_to_left
        bannerFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slideout_right_to_left));//    slideout_right_to_left

        // This throwaway Handler differs from the handler field; the query runs once, five seconds
        // after the view is created.
        new Handler().postDelayed(new BannerQueryRunnable(this), 5000L);


        return rootView;
    }
    public static void loadBanners(BannerTabletFragment frag, NotificationFilter filter) {


        // Clearing first makes each call replace the previous results rather than append to them.
        frag.imageUrls.clear();
        frag.videoUrls.clear();
        frag.notificationIds.clear();

        // Only the id column is requested; URLs come from separate per-id queries below.
        String[] categoryCols = { "_id" };
        try {
            Cursor cursor = frag.context.getContentResolver().query(NotificationContract.CONTENT_URI, categoryCols,
                    filter.getSelection(), filter.getSelectionArgs(), filter.getSortOrder());

            while (cursor.moveToNext()) {
                new Notification().set_id(cursor.getString(cursor.getColumnIndex("_id")));
                int notificationId = cursor.getInt(cursor.getColumnIndex("_id"));
                frag.notificationIds.add(notificationId);
            }
        } catch (Exception e) {
            FileLogger.logException(e);
        }

        // Example: ids [7, 9] where 7 has one image and two videos and 9 has neither give
        // imageUrls [img7] and videoUrls [v1, v2, ""].
        for (int i = 0; i < frag.notificationIds.size(); i++)
        {
            String[] imageColumns = { "image_url" };
            Cursor c = frag.context.getContentResolver().query(ImagesContract.CONTENT_URI, imageColumns, "id_notification = ?", new String[]{frag.notificationIds.get(i).toString()}, null);
            c.getCount();
            if (c != null && c.getCount() > 0) {
                // The banner root is shown as soon as any notification has at least one image row.
                frag.rootView.setVisibility(View.VISIBLE);
                // Only the first image row per notification is used, so imageUrls holds at most
                // one entry per id.
                if (c.moveToNext()) {
                    frag.imageUrls.add(c.getString(c.getColumnIndex(imageColumns[0])));
                }
                c.close();
            }

            String[] videoColumns = { "url_video" };
            Cursor d = frag.context.getContentResolver().query(VideosContract.CONTENT_URI, videoColumns, "id_notification = ?", new String[]{frag.notificationIds.get(i).toString()}, null);
            // Every video row is added, so one notification can contribute several entries.
            int countVid = d.getCount();
            if (d != null && d.getCount() > 0) {
                while (d.moveToNext()) {
                    frag.videoUrls.add(d.getString(d.getColumnIndex(videoColumns[0])));
                }
                d.close();
            }
            if(countVid == 0) {
                // An empty string stands in for a notification with no videos, giving it exactly
                // one entry.
                frag.videoUrls.add("");
            }

        }
    }

    public static void addBannerViews(BannerTabletFragment frag)
    {
        // Existing flipper children are not removed, so repeated calls append another set of
        // views.
        for (int i = 0; i < frag.imageUrls.size(); i++) {

            ImageView imgFile = new ImageView(frag.context);
            imgFile.setScaleType(ImageView.ScaleType.FIT_XY);
            imgFile.setClickable(true);

            // One listener instance is shared by every banner image.
            imgFile.setOnClickListener(frag.clickListener);

            // Both callbacks are created with this fragment, giving them access to it through the
            // static accessors.
            frag.imageLoader.displayImage(AppUtils.coverUrlOrDefault(frag.imageUrls.get(i)), imgFile, frag.imageOptions,
                    new BannerImageCallback(frag), new BannerCallback(frag));
            frag.bannerFlipper.addView(imgFile);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        active = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    public static Context getFragmentContext(BannerTabletFragment frag)
    {
        return frag.context;
    }
    public static Runnable getFlipRunnable(BannerTabletFragment fragment)
    {
        return fragment.flipRunnable;
    }
    public static ViewFlipper getFlipper(BannerTabletFragment fragment) { return fragment.bannerFlipper; }
    /**
     * Returns the raw list itself, so callers see later changes made by loadBanners.
     */
    public static ArrayList getVideoUrls(BannerTabletFragment frag) {return frag.videoUrls;}
    public static boolean isActive(BannerTabletFragment fragment) {return fragment.active; }
    public static Handler getHandler(BannerTabletFragment fragment){ return  fragment.handler; }
}
