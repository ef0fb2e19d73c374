/*
 * Shows tablet gallery images grouped by notification, one section per notification that has
 * images. onCreateView inflates the configured layout, sets up the image loader options, theme
 * colours and a one-item refresh popup. onActivityCreated and the retry button clear the container
 * and run NotificationLoadTask7. buildGallery queries ImagesContract once per notification and
 * appends a header, rows of four thumbnails and a separator for each. A refresh starts
 * ContentSyncService and swaps the menu for a spinning refresh button until onActivityResult
 * restores it, and reloads the gallery when new notifications arrive.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v1.commons.components.ContentSyncService;
import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.SdkInitializer;
import unnamed.SyncResult;
import unnamed.ImagesContract;
import unnamed.NotificationFilter;
import unnamed.ActionItem;
import unnamed.QuickActionPopup;
import unnamed.ItemSelectListener;
import unnamed.ApplyPrefsHelper;
import unnamed.AppUtils;
import unnamed.GalleryListener;
import unnamed.GalleryImageLoadingListener;
import unnamed.GalleryImageCallback;
import unnamed.ImageClickListener2;
import unnamed.ActivityResultReceiver;
import unnamed.NotificationReceiver4;
import unnamed.NotificationLoadTask7;
import unnamed.NavigationState;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Handles clicks on the menu, empty view, retry button and logo in one onClick by comparing the
 * clicked view with each stored field.
 */
public class GalleryTabletFragment extends Fragment implements View.OnClickListener {
    /**
     * Notification filter used to select the subset of notifications to display
     */
    private NotificationFilter notificationFilter;

    /**
     * Default shared preferences of the app
     */
    private SharedPreferences preferences;

    /**
     * Notifications to display
     */
    private List<Notification> notifications;

    /**
     * Container holding the gallery headers and rows of images
     */
    private LinearLayout galleryContainer;

    /**
     * View shown when there is no data; clicking it starts a sync
     */
    private View emptyView;

    /**
     * Progress bar (spinning circle) shown when loading data
     */
    private View progressBar;
    /**
     * Replaced by a new empty list at the start of every buildGallery call.
     */
    private ArrayList<String> galleryUrls;
    private View retryButton;
    private int listPosition;
    private final int typeWrap = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int typeMatch = LinearLayout.LayoutParams.MATCH_PARENT;
    private final int typeHeader = 0;
    private final int typeItem = 1;
    /**
     * Built in onCreateView; thumbnails are cached in memory only, not on disk.
     */
    DisplayImageOptions displayOptions;
    private final int typeSection = 1;
    private final int typeFooter = 2;
    private View menuView;

    /**
     * QuickAction popup menu
     */
    private QuickActionPopup popupMenu;

    /**
     * Listener called when an item of the QuickActionPopup menu is selected
     */
    private ItemSelectListener menuListener = new GalleryListener(this);

    private RelativeLayout headBar;

    /**
     * Refresh animation set on the refresh button while syncing
     */
    private Animation refreshAnimation;
    /**
     * The key used to save the current position of the list view when a configuration
     * change occurs (e.g. device rotation) in {@link android.os.Bundle}.
     */
    private final String positionKey = "listview_cur_position";
    /**
     * Receiver of remote add, update and delete notification events.
     */
    private NotificationReceiver4 notificationReceiver =
            new NotificationReceiver4(this);

    /**
     * Receiver used to get the result of a sync request
     */
    private ActivityResultReceiver syncResultReceiver =
            new ActivityResultReceiver(this);

    /**
     * Handler bound to the thread that creates this fragment
     */
    private Handler handler = new Handler();

    private boolean isLoading = false;

    private boolean isRetrying = false;

    private boolean isFirstRun = true;
    private int containerIndex = 0;
    private Context context = getActivity();
    private TextView refreshButton;
    /**
     * Process-wide singleton; onCreateView calls init on it, and ImageDetailTabletFragmentM1 does
     * the same.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView titleView;
    private ViewGroup rootContainer;
    private View logoView;
    private View errorContainer;
    private ImageView drawerIndicator;
    private ArrayList<String> selectedImages = new ArrayList<String>();

    /**
     * Static accessors like this one let code outside the class read or replace private state;
     * this one stores the list and returns it.
     */
    public static List setNotifications(GalleryTabletFragment fragment, List notifications) {
        fragment.notifications = notifications;
        return notifications;
    }

    /**
     * Gives code outside the class a way to call the private startSync.
     */
    public static void requestSync(GalleryTabletFragment fragment) {
        fragment.startSync();
    }

    public static LinearLayout getGalleryContainer(GalleryTabletFragment fragment) {
        return fragment.galleryContainer;
    }

    public static View getProgressBar(GalleryTabletFragment fragment) {
        return fragment.progressBar;
    }

    public static View getErrorContainer(GalleryTabletFragment fragment) {
        return fragment.errorContainer;
    }

    public static List getNotifications(GalleryTabletFragment fragment) {
        return fragment.notifications;
    }

    public static NotificationFilter getNotificationFilter(GalleryTabletFragment fragment) {
        return fragment.notificationFilter;
    }

    public static View getEmptyView(GalleryTabletFragment fragment) {
        return fragment.emptyView;
    }

    /**
     * Adds to the gallery container a header, the thumbnails (four per row) and a
     * separator for every notification that has images.
     */
    public static void buildGallery(GalleryTabletFragment fragment) {
        // The container is only appended to here, so callers clear it first, as onActivityCreated,
        // the retry button and onActivityResult do.
        fragment.galleryUrls = new ArrayList<String>();
        String[] projection = {"image_url"};
        for (int i = 0; i < fragment.notifications.size(); i++) {
            // Runs one query per notification, filtered on its id and ordered by _id descending,
            // so the newest image comes first.
            Cursor cursor = fragment.getActivity().getContentResolver()
                    .query(ImagesContract.CONTENT_URI, projection, "id_notification = ?",
                            new String[]{fragment.notifications.get(i).get_id()}, "_id desc");
            // A notification with no images gets no header, rows or separator; its cursor is still
            // closed in the else branch.
            if (cursor != null && cursor.getCount() > 0) {
                int rowIndex = 0;
                ArrayList<String> imageUrls = new ArrayList<String>();
                String title = fragment.notifications.get(i).getTitle();
                // The label uses the cursor's row count; for example 7 images gives "7 fotos".
                String photoCount = cursor.getCount() + " fotos";

                LinearLayout header = new LinearLayout(fragment.getActivity());
                LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                headerParams.gravity = Gravity.LEFT;
                header.setOrientation(LinearLayout.HORIZONTAL);
                headerParams.setMargins(0, 20, 0, 20);
                header.setLayoutParams(headerParams);

                TextView titleText = new TextView(fragment.getActivity());
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(12, 0, 0, 0);
                titleParams.gravity = Gravity.CENTER;
                titleText.setLayoutParams(titleParams);
                titleText.setText(title);
                titleText.setTextColor(fragment.getActivity().getResources().getColor(R.color.almost_black));
                titleText.setTypeface(ConfigUtils.getTitleTypeface(fragment.getActivity()));
                titleText.setTextSize(18.0F);

                TextView countText = new TextView(fragment.getActivity());
                LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                countParams.setMargins(12, 0, 0, 0);
                countParams.gravity = Gravity.CENTER;
                countText.setLayoutParams(countParams);
                countText.setText(photoCount);
                countText.setTextColor(fragment.getActivity().getResources().getColor(R.color.grisFullD));
                countText.setTypeface(ConfigUtils.getTitleTypeface(fragment.getActivity()));
                countText.setTextSize(18.0F);

                header.addView(titleText);
                header.addView(countText);
                fragment.galleryContainer.addView(header);

                // imageIndex counts this notification's images, and row always points to the row
                // that the next image goes into.
                int imageIndex = 0;
                LinearLayout row = null;
                while (cursor.moveToNext()) {
                    ImageView imageView = new ImageView(fragment.getActivity());
                    // Each image has 12 px left and right margins, and four per row use 4 × 24 =
                    // 96 px. For a measured width of 1000 the result is (1000 − 96) / 4 = 226.
                    int width = (fragment.galleryContainer.getMeasuredWidth() - 96) / 4;
                    // Integer division runs before the multiply, so a width of 226 gives 226 / 10
                    // = 22, then 22 × 8 = 176, not 180.8.
                    int height = width / 10 * 8;
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, height);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageParams.setMargins(12, 15, 12, 15);
                    imageView.setLayoutParams(imageParams);
                    // The image loads in the background with the listener and callback built from
                    // this fragment, and the URL is then added to imageUrls. The list's order
                    // therefore matches the cursor order.
                    fragment.imageLoader.displayImage(cursor.getString(cursor.getColumnIndex(projection[0])),
                            imageView, fragment.displayOptions, new GalleryImageLoadingListener(fragment),
                            new GalleryImageCallback(fragment));
                    imageUrls.add(cursor.getString(cursor.getColumnIndex(projection[0])));
                    // A new row is started every four images
                    if (imageIndex % 4 == 0) {
                        // Every fourth image, at indexes 0, 4, 8 and so on, inflates a new row and
                        // appends it to the container below the header or the previous row.
                        row = (LinearLayout) fragment.getActivity().getLayoutInflater()
                                .inflate(R.layout.gallery_tablet_row_m1, null);
                        fragment.galleryContainer.addView(row);
                    }
                    // rowIndex moves up at 4, 8 and so on but not at 0, so it always equals
                    // imageIndex / 4.
                    if (imageIndex % 4 == 0 && imageIndex != 0) {
                        rowIndex++;
                    }
                    row.addView(imageView);
                    // Each image added re-sets the listeners on every child of the current row.
                    // Child j gets URL index j + rowIndex × 4; for example the second image of the
                    // second row gets 1 + 1 × 4 = 5. All the listeners share the same growing
                    // imageUrls list.
                    for (int j = 0; j < row.getChildCount(); j++) {
                        ((ImageView) row.getChildAt(j)).setOnClickListener(
                                new ImageClickListener2(fragment, imageUrls, j + rowIndex * 4));
                    }
                    imageIndex++;
                }
                cursor.close();

                View separator = new View(fragment.getActivity());
                // The separator spans the container's measured width, is 2 px tall and has 20 px
                // of space above and below.
                LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                        fragment.galleryContainer.getMeasuredWidth(), 2);
                separatorParams.setMargins(0, 20, 0, 20);
                separator.setLayoutParams(separatorParams);
                separator.setBackgroundResource(R.drawable.shh2);
                fragment.galleryContainer.addView(separator);
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts all notifications and the ones flagged new. A null list counts as zero.
     */
    public static void updateNotificationCount(GalleryTabletFragment fragment) {
        int newCount;
        int totalCount;
        if (fragment.notifications != null) {
            newCount = 0;
            totalCount = 0;
            for (int i = 0; i < fragment.notifications.size(); i++) {
                totalCount++;
                newCount = fragment.notifications.get(i).isNew() ? newCount + 1 : newCount;
            }
        } else {
            newCount = 0;
            totalCount = 0;
        }
        // Only shows the empty view; nothing here hides it when the count is above zero.
        if (totalCount == 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
        // The isAdded check guards getResources, which needs the fragment to be attached to an
        // activity.
        if (fragment.isAdded()) {
            String message = fragment.getResources()
                    .getQuantityString(R.plurals.totalNumberOfNotifications, totalCount, totalCount);
            if (newCount > 0) {
                message = message + fragment.getResources()
                        .getQuantityString(R.plurals.numberOfNewNotifications, newCount, newCount);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resource is chosen by ConfigUtils and not fixed, so every id looked up below
        // must exist in each layout it can return.
        View rootView = inflater.inflate(ConfigUtils.getGalleryLayoutId(getActivity()), container, false);

        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.ic_launcher_app);
        builder.showImageOnFail(R.drawable.default_img);
        builder.cacheInMemory(true);
        // Thumbnails are kept in memory only. RGB_565 uses two bytes per pixel instead of four.
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The code that creates this fragment must supply arguments holding this filter, plus the
        // "Categoria" and "id_fragment" strings read later. getArguments() returns null otherwise.
        this.notificationFilter = (NotificationFilter)
                getArguments().getSerializable("com.bridario.puublix2.extra.notification_filter");

        // Restores the position saved by onSaveInstanceState under the same key.
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt("listview_cur_position");
        }

        headBar = (RelativeLayout) rootView.findViewById(R.id.headBar);
        // Colours come from config strings; Color.parseColor throws IllegalArgumentException if a
        // string is not a valid colour.
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headBarColor));


        rootContainer = (ViewGroup) rootView.findViewById(2131361847 + containerIndex);

        titleView = (TextView) rootView.findViewById(R.id.titleScreen);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        titleView.setTypeface(ConfigUtils.getTitleTypeface(getActivity()));
        progressBar = rootView.findViewById(R.id.loadingProgressbar);
        emptyView = rootView.findViewById(R.id.txtNoData);
        retryButton = rootView.findViewById(R.id.btnRetryLoadingData);
        errorContainer = rootView.findViewById(R.id.containerErrorControl);
        logoView = rootView.findViewById(R.id.logoEmpresa);
        menuView = rootView.findViewById(R.id.qa_menu);
        // In theme type 3 the menu view keeps the style from its layout, and the text colour and
        // typeface are left unchanged.
        if (ConfigUtils.getConfig(getActivity()).themeType!=3) {
            ((TextView) menuView).setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
            ((TextView) menuView).setTypeface(ConfigUtils.getButtonTypeface(getActivity()));
        }
        refreshButton = (TextView) rootView.findViewById(R.id.btnRefresh);
        refreshButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        refreshButton.setTypeface(ConfigUtils.getButtonTypeface(getActivity()));
        menuView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        logoView.setOnClickListener(this);

        refreshAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotation_refresh);

        // The first-run flag is written false once, the first time this runs with the default
        // still in place.
        if (preferences.getBoolean("notification_list_first_run",
                true)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("notification_list_first_run",
                    false);
            ApplyPrefsHelper.apply(editor);
        }

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));

        menuView.setVisibility(View.VISIBLE);


        titleView.setText(getArguments().getString("Categoria"));

        // The title text is set but the view is hidden; onResume shows the same "Categoria" string
        // through the activity's setScreenTitle.
        titleView.setVisibility(View.GONE);


        galleryContainer = (LinearLayout) rootView.findViewById(R.id.galleryContainer);
        drawerIndicator = (ImageView) rootView.findViewById(R.id.drawer_indicator);
        // Hides the drawer indicator whenever the fragment is attached to a MainActivityTablet
        // host.
        if (isAdded() && isAdded()){
            MainActivityTablet activity = (MainActivityTablet) getActivity();
            if (activity!=null)
                drawerIndicator.setVisibility(View.GONE);
        }


        Resources resources = this.getResources();
        // The popup holds a single refresh item with id 1, and GalleryListener handles its
        // selection.
        ActionItem refresh = new ActionItem(1,resources.getString(R.string.qa_refresh),resources.getDrawable(R.drawable.ic_menu_refresh_blanco));
        popupMenu = new QuickActionPopup(getActivity());
        popupMenu.addItem(refresh);
        popupMenu.setClickListener(menuListener);



        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears any earlier sections before the load task runs, so the gallery does not appear
        // twice.
        galleryContainer.removeAllViews();

        new NotificationLoadTask7(this, (byte) 0).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the fragment registered under this fragment's tag in a new transaction. Any
        // exception, such as a null activity, is ignored.
        try {
            Fragment fragment = (this.getFragmentManager()
                    .findFragmentByTag(this.getTag()));
            FragmentManager fm = this.getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            /** Do nothing. */
        }
    }

    private void startSync() {
        // Without a network connection it shows a toast and starts no sync, and the menu stays as
        // it is.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            showToast(R.string.error_network_not_available);
            return;
        }
        Intent intent = new Intent(getActivity(), ContentSyncService.class);
        // This extra marks the sync as requested from the screen. The result comes back through
        // onActivityResult with request code 1.
        intent.putExtra("intent.extra.activity_request", true);
        getActivity().startService(intent);


        // The menu stays hidden and the refresh button keeps spinning until onActivityResult
        // restores them.
        menuView.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.startAnimation(refreshAnimation);
    }

    @Override public void onClick(View v) {
        if (v==menuView){
            popupMenu.show(v);
        }else if (v==emptyView){
            startSync();
        }else if (v==retryButton){
            // Retry repeats the same clear-then-load sequence as onActivityCreated.
            galleryContainer.removeAllViews();
            new NotificationLoadTask7(this, (byte) 0).execute();
        } else if (v==logoView) {
        }



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; every other result is ignored and the
        // spinner keeps running.
        if (requestCode != 1 ||
                resultCode != Activity.RESULT_OK) return;
        // The spinner is stopped and the menu restored before the action check, so this happens
        // for any OK result with code 1.
        refreshAnimation.cancel();
        refreshButton.clearAnimation();
        refreshButton.setVisibility(View.GONE);
        menuView.setVisibility(View.VISIBLE);

        if (!data.getAction().equals("com.bridario.puublix2.action.ACTION_SYNC_RESULT")) return;
        Bundle bundle = data.getExtras();
        if (bundle == null) return;

        // Get sync service result
        SyncResult syncServiceResult = (SyncResult)
                bundle.getSerializable("com.bridario.puublix2.extra.sync_service_result");

        // Only NEW_NOTIFICATIONS rebuilds the gallery. The other two results show a centred toast,
        // and any other value does nothing.
        if (syncServiceResult == SyncResult.NEW_NOTIFICATIONS) {
            // New notifications found
            final int numNotifications = bundle.getInt("com.bridario.puublix2.extra.num_notifications");
            // Picks the plural form by count; for example 3 selects the "other" form with 3 filled
            // in.
            String message = getResources().getQuantityString(R.plurals.notifications_available,
                    numNotifications, numNotifications);
            galleryContainer.removeAllViews();
            new NotificationLoadTask7(this, (byte) 0).execute();
            Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();


        } else if (syncServiceResult == SyncResult.NO_UPDATES) {
            // No updates in the server
            showToastWithGravity(R.string.no_updates, Gravity.CENTER);
        } else if (syncServiceResult == SyncResult.INFO_NOT_AVAILABLE) {
            // Information not available
            showToastWithGravity(R.string.info_not_available, Gravity.CENTER);
        }
    }

    /**
     * Shows the message with default placement, then again at the bottom through
     * showToastWithGravity.
     */
    public final void showToast(int messageResId) {
        Toast.makeText(getActivity(), messageResId, Toast.LENGTH_SHORT).show();
        showToastWithGravity(messageResId, Gravity.BOTTOM);
    }

    private void showToastWithGravity(int messageResId, int gravity) {
        Toast toast = Toast.makeText(getActivity(), messageResId, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * The receivers registered here are unregistered in onPause. Unregistering a receiver that was
     * never registered throws IllegalArgumentException, so the two calls must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Register notification receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bridario.puublix2.action.remote_add_notification");
        intentFilter.addAction("com.bridario.puublix2.action.remote_update_notification");
        intentFilter.addAction("com.bridario.puublix2.action.remote_delete_notification");
        getActivity().registerReceiver(notificationReceiver, intentFilter);

        // Register sync result receiver
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.bridario.puublix2.action.ACTION_SYNC_RESULT");
        getActivity().registerReceiver(syncResultReceiver, intentFilter);
        // Records this fragment's "id_fragment" argument as the current navigation tag each time
        // it resumes.
        NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
        final MainActivityTablet mainActivity = (MainActivityTablet) getActivity();
        // The cast requires the host activity to be a MainActivityTablet.
        mainActivity.setScreenTitle(getArguments().getString("Categoria"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(notificationReceiver);
        getActivity().unregisterReceiver(syncResultReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Update Xtify registration or start XtifySDK
        String preference = preferences.getString("xtify", "");
        // A non-empty stored "xtify" value starts the push SDK through SdkInitializer.start2,
        // using the app key from config.
        if (!preference.equals("")) {
            final Context context = getActivity();
            final String appKey =ConfigUtils.getConfig(context).pushAppKey;
            final String projectNumber = "YOUR_GCM_PROJECT_NUMBER";
            SdkInitializer.start2(context, appKey, projectNumber);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that onCreateView reads back; positionKey holds the same
        // string.
        outState.putInt("listview_cur_position", listPosition);
    }

}
