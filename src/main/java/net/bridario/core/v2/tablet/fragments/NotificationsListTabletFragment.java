/*
 * Shows one category's notifications in a list, with search, an edit mode for deleting items, a
 * first-run help overlay and a sync with a background service. The views are styled from the app
 * config, and several are present only in some layout modes. onCreateView builds and themes the
 * views, then builds the quick-action popup. onResume starts a sync and registers two broadcast
 * receivers, and onPause unregisters them. The listeners, receivers and tasks are built with this
 * fragment and share its private state through the static accessors at the end. Those accessors
 * install the adapters and the notification list, and onNotificationsLoaded then refreshes the
 * search suggestions and the footer count.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;

import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v1.commons.components.ContentSyncService;
import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.SdkInitializer;
import unnamed.NotificationAdapter;
import unnamed.SyncResult;
import unnamed.ImagesContract;
import unnamed.NotificationFilter;
import unnamed.ActionItem;
import unnamed.QuickActionPopup;
import unnamed.ItemSelectListener;
import unnamed.FileLogger;
import unnamed.ApplyPrefsHelper;
import unnamed.AppUtils;
import unnamed.NotificationAdapter4;
import unnamed.NotificationsScrollListener2;
import unnamed.NotificationClickListener;
import unnamed.NotificationRefreshClickListener;
import unnamed.ModeChangeListener;
import unnamed.RefreshListRunnable;
import unnamed.HideOnAnimationEndListener;
import unnamed.RefreshReceiver;
import unnamed.NotificationUpdateReceiver8;
import unnamed.DeleteSelectedTask;
import unnamed.NotificationsLoadTask2;
import unnamed.NavigationState;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * onClick works out which button was pressed by comparing the clicked view with the stored
 * references, so every view registered in onCreateView needs a matching branch there.
 */
public class NotificationsListTabletFragment extends Fragment implements View.OnClickListener {

    private final int modeInvalid = -2;
    private final int modeDefault = -1;
    private final int modeHidden = 0;
    private final int modeList = 1;
    private final int modeGrid = 1;
    private final int modeCards = 2;
    /**
     * Bundle key under which onSaveInstanceState stores listPosition and onCreateView reads it
     * back.
     */
    private final String listPositionKey = "listview_cur_position";
    private boolean visible = true;
    private ProgressDialog progressDialog;
    /**
     * Boxed flag, read and written here only through getPendingFlag and setPendingFlag.
     */
    private Boolean pendingFlag = false;
    private ListView notificationsList;
    /**
     * Main list adapter. It is null until set through setNotificationsAdapter or setListAdapter,
     * and null again after onDestroyView. onClick uses it to reset the search filter and to leave
     * selection mode.
     */
    private NotificationAdapter4 notificationsAdapter;
    /**
     * Adapter given to the search box as its autocomplete source in onNotificationsLoaded, and
     * only when it is non-null at that point.
     */
    private NotificationAdapter notificationsHelper;
    /**
     * Null until setNotifications is called. updateCountLabel counts a null list as empty. The
     * search-button check blocks search only for a non-null empty list.
     */
    private List<Notification> notifications;
    /**
     * Set to the host activity in onCreateView. loadImageUrls queries through it, so that method
     * must not run before the view is created.
     */
    private Context context;
    private View searchContainer;
    private ViewGroup container;
    private ImageView backgroundImage;
    private View cancelSearchButton;
    private TextView footerLegend;
    private TextView helpText;
    private boolean searching = false;
    private AutoCompleteTextView searchText;
    private int categoryId;
    /**
     * Read as a Serializable from the arguments. It stays null when there are no arguments or no
     * such key.
     */
    private NotificationFilter notificationFilter;
    private View editControls;
    private View loadingProgress;
    private View noDataText;
    private View retryButton;
    private View errorContainer;
    /**
     * loadedFlag is read and written only through its static accessors.
     */
    private Boolean loadedFlag = false, syncedFlag = false;
    private View deleteButton, cancelEditButton, quickActionsButton;
    private TextView refreshButton, searchButton;
    private QuickActionPopup quickActionsMenu;
    /**
     * Both receivers are built with the fragment, registered in onResume and unregistered in
     * onPause, so they receive broadcasts only while the fragment is resumed.
     */
    private NotificationUpdateReceiver8 newNotificationReceiver = new NotificationUpdateReceiver8(this);
    private RefreshReceiver syncResultReceiver = new RefreshReceiver(this);
    private SharedPreferences preferences;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * toggleEditMode posts delayed work on it, and getHandler exposes it.
     */
    private Handler handler = new Handler();
    private TextView titleView;
    private RelativeLayout headBar;
    /**
     * Built once per onCreateView. It has package access, not private.
     */
    DisplayImageOptions displayOptions;
    /**
     * The image loader is a process-wide singleton. onCreateView initialises it with a default
     * configuration before anything is displayed.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private View logoView;
    private View helpContainer;
    /**
     * Started on the refresh button when a sync begins, and cancelled in onActivityResult once a
     * result arrives.
     */
    private Animation refreshAnimation;
    private boolean editMode = false;
    private View closeHelpButton;
    /**
     * Restored from saved state in onCreateView, saved in onSaveInstanceState, and otherwise
     * changed only through setListPosition.
     */
    private int listPosition;
    /**
     * Receives selections from the quick-action popup, whose items are built in onCreateView with
     * ids 1 (refresh), 2 (search, layout mode 3 only) and 3 (organize).
     */
    private ItemSelectListener quickActionsListener = new ModeChangeListener(this);
    private ImageView drawerIndicator;

    private SpeedScrollListener scrollListener;
    /**
     * Added to the numeric id used to find the container view. It stays 0 in this class, so that
     * lookup uses the id unchanged.
     */
    private int containerOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity is only available once the fragment is attached
        context = getActivity();
        // The layout resource comes from ConfigUtils. Inflating with a null root means the XML
        // root's layout params are not resolved against the parent container.
        View view = inflater.inflate(ConfigUtils.getNotificationListLayout(getActivity()), null);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The loader must be initialised before any displayImage call that uses the options built
        // below.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // While loading, and for an empty URI, the bg drawable is shown. Images are cached in
        // memory but not on disk, and EXIF orientation is honoured.
        DisplayImageOptions.Builder dobuilder = new DisplayImageOptions.Builder();
        dobuilder.showImageOnLoading(R.drawable.bg);
        dobuilder.showImageForEmptyUri(R.drawable.bg);
        dobuilder.cacheInMemory(true);
        dobuilder.cacheOnDisk(false);
        dobuilder.considerExifParams(true);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so an 800x600 image takes
        // about 960 KB rather than 1.9 MB, at the cost of the alpha channel.
        displayOptions = dobuilder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        // ListView keeps a single scroll listener. The later setOnScrollListener call with
        // NotificationsScrollListener2 replaces this one on the list, while this object stays
        // reachable through getScrollListener and getAdapterConfig.
        scrollListener = new SpeedScrollListener();

        if (getArguments() != null) {
            // categoryId falls back to 0 when the argument is absent.
            this.categoryId = getArguments().getInt("com.bridario.puublix2.extra.category_id", 0);
            this.notificationFilter = (NotificationFilter) getArguments().getSerializable("com.bridario.puublix2.extra.notification_filter");
        }

        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when the key is missing.
            this.listPosition = savedInstanceState.getInt(this.listPositionKey);
        }

        headBar = (RelativeLayout) view.findViewById(R.id.headBar);
        // Color.parseColor throws IllegalArgumentException for a malformed color string, so the
        // configured primaryColor and textColor must be valid color strings.
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));

        // Layout mode 1 has no background image. The other modes decode the stored Base64 string
        // twice, once for the bytes and once for their length. BitmapFactory returns null for
        // bytes that do not form an image, and the ImageView is then left without a bitmap.
        if (ConfigUtils.getConfig(getActivity()).layoutMode != 1) {
            backgroundImage = (ImageView) view.findViewById(R.id.background);
            backgroundImage.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(preferences.getString("bgBase64", ""), Base64.DEFAULT), 0, Base64.decode(preferences.getString("bgBase64", ""), Base64.DEFAULT).length));
        }
        this.container = (ViewGroup) view.findViewById(2131361847 + containerOffset);
        searchText = (AutoCompleteTextView) view.findViewById(R.id.txtSearch);

        notificationsList = (ListView) view.findViewById(R.id.notificationsList);
        notificationsList.setOnScrollListener(scrollListener);
        helpText = (TextView) view.findViewById(R.id.txt_help);
        titleView = (TextView) view.findViewById(R.id.titleScreen);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        titleView.setTypeface(ConfigUtils.getBoldFont(getActivity()));

        if (ConfigUtils.getConfig(getActivity()).layoutMode != 3) {
            // In layout mode 3 footerLegend stays null. Every later use sits behind a layout-mode
            // check: updateCountLabel skips mode 3, and the cancel-search branch does nothing for
            // it.
            footerLegend = (TextView) view.findViewById(R.id.txtFooterLeyend);
        }

        cancelSearchButton = view.findViewById(R.id.btnCancelSearch);
        searchContainer = view.findViewById(R.id.searchContainer);
        // context is the same activity as getActivity(), assigned above.
        searchContainer.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));


        editControls = view.findViewById(R.id.editControlsContainer);
        loadingProgress = view.findViewById(R.id.loadingProgressbar);
        noDataText = view.findViewById(R.id.txtNoData);
        retryButton = view.findViewById(R.id.btnRetryLoadingData);
        errorContainer = view.findViewById(R.id.containerErrorControl);
        logoView = view.findViewById(R.id.logoEmpresa);
        helpContainer = view.findViewById(R.id.help_container);
        closeHelpButton = view.findViewById(R.id.btn_close_help);

        deleteButton = view.findViewById(R.id.btnDelete);
        cancelEditButton = view.findViewById(R.id.btnCancelEdit);
        quickActionsButton = view.findViewById(R.id.qa_menu);

        // The cast to TextView is made only outside layout mode 3.
        if (ConfigUtils.getConfig(getActivity()).layoutMode != 3) {
            ((TextView)quickActionsButton).setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
            ((TextView)quickActionsButton).setTypeface(ConfigUtils.getToolsFont(getActivity()));
        }


        refreshButton = (TextView) view.findViewById(R.id.btnRefresh);
        refreshButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        refreshButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));

        // In layout mode 3 searchButton stays null. Search is then offered as quick-action item 2
        // instead, and the v == searchButton branch in onClick cannot match.
        if (ConfigUtils.getConfig(getActivity()).layoutMode != 3) {
            searchButton = (TextView) view.findViewById(R.id.btnSearch);
            searchButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
            searchButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        }

        // Each view registered here has a branch in onClick. The logo branch does nothing.
        cancelSearchButton.setOnClickListener(this);
        quickActionsButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelEditButton.setOnClickListener(this);
        noDataText.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        logoView.setOnClickListener(this);
        closeHelpButton.setOnClickListener(this);

        if (ConfigUtils.getConfig(getActivity()).layoutMode != 3)
            searchButton.setOnClickListener(this);

        refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_refresh);

        // Rounded-corner backgrounds are applied only on API level 11 and above, which is SDK_INT
        // greater than 10.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            deleteButton.setBackgroundResource(R.drawable.bg_button_rounded_left_corners);
            cancelEditButton.setBackgroundResource(R.drawable.bg_button_rounded_right_corners);
        }


        // The flag defaults to true, so the help overlay appears on the first creation. The flag
        // is written false straight away, so later creations skip the overlay.
        if (preferences.getBoolean("notification_list_first_run", true)) {
            helpContainer.setVisibility(View.VISIBLE);

            SharedPreferences.Editor e = preferences.edit();
            e.putBoolean("notification_list_first_run", false);
            ApplyPrefsHelper.apply(e);
        }

        searchText.setOnItemClickListener(searchItemClickListener);

        // Layout mode 2 sets a zero-height divider, which draws nothing. Mode 4 draws a 2-pixel
        // divider in the text color. Modes 1 and 3 keep the divider from the layout.
        ColorDrawable sage = new ColorDrawable(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        if (ConfigUtils.getConfig(getActivity()).layoutMode != 1) {
            if (ConfigUtils.getConfig(getActivity()).layoutMode == 2) {
                notificationsList.setDivider(sage);
                notificationsList.setDividerHeight(0);
            } else if (ConfigUtils.getConfig(getActivity()).layoutMode == 3) {
            } else if (ConfigUtils.getConfig(getActivity()).layoutMode == 4) {
                notificationsList.setDivider(sage);
                notificationsList.setDividerHeight(2);
            }
        }

        notificationsList.setOnItemClickListener(listItemClickListener);

        // This lets the ListView filter its adapter as the user types when the list has focus.
        notificationsList.setTextFilterEnabled(true);

        notificationsList.setOnScrollListener(new NotificationsScrollListener2(this));
        quickActionsButton.setVisibility(View.VISIBLE);
        // The title text is set, but the view is hidden just below. The visible title comes from
        // setScreenTitle in onResume.
        titleView.setText(getArguments().getString("Categoria"));
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        helpText.setText(R.string.notifications_list_help);

        titleView.setVisibility(View.GONE);


        drawerIndicator = (ImageView) view.findViewById(R.id.drawer_indicator);
        // The drawer indicator is hidden whenever the fragment is attached to an activity.
        if (isAdded()) {
            if (isAdded() && ((MainActivityTablet) getActivity()) != null)
                drawerIndicator.setVisibility(View.GONE);
        }
        Resources res = getResources();
        ActionItem refreshItem = new ActionItem(1, res.getString(R.string.qa_refresh), res.getDrawable(R.drawable.ic_menu_refresh_blanco));
        // The search item is built only for layout mode 3 and is null otherwise. It is added to
        // the popup under the same condition, so a null item is never added.
        ActionItem searchQuickItem = ConfigUtils.getConfig(getActivity()).layoutMode == 3 ? new ActionItem(2, res.getString(R.string.qa_seacrh), res.getDrawable(R.drawable.ic_menu_search_blanco)) : null;
        ActionItem organizeItem = new ActionItem(3, res.getString(R.string.qa_organize), res.getDrawable(R.drawable.ic_menu_delete_blanco));

        quickActionsMenu = new QuickActionPopup(getActivity());
        quickActionsMenu.addItem(refreshItem);
        if (ConfigUtils.getConfig(getActivity()).layoutMode == 3)
            quickActionsMenu.addItem(searchQuickItem);
        // Popup order is refresh, then search (mode 3 only), then organize. Their ids 1, 2 and 3
        // are what quickActionsListener receives.
        quickActionsMenu.addItem(organizeItem);

        quickActionsMenu.setClickListener(quickActionsListener);

        return view;
    }

    private void syncNotifications() {
        // Without a network only a message is shown. No service is started and the buttons stay as
        // they are.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            showMessage(R.string.error_network_not_available);
        } else {
            // The extra marks the sync as requested from this screen when ContentSyncService is
            // started.
            Intent syncIntent = new Intent(getActivity(), ContentSyncService.class);
            syncIntent.putExtra("intent.extra.activity_request", true);
            getActivity().startService(syncIntent);

            // The quick-action button is swapped for the spinning refresh button. onActivityResult
            // with request code 1 and RESULT_OK swaps them back.
            quickActionsButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.startAnimation(refreshAnimation);
        }
    }

    private void toggleEditMode() {
        if (editMode) {
            // The assignment inside the call flips editMode to false and passes false as show, so
            // the edit controls slide out. Entering edit mode does not change editMode here: it
            // only posts a RefreshListRunnable that runs 600 ms later on the handler.
            animateView(editControls, editMode = !editMode, false);
        } else {
            handler.postDelayed(new RefreshListRunnable(this), 600l);
        }
    }

    private void animateView(View v, boolean show, boolean alpha) {
        Animation ani;

        if (show) {

            // The view is made visible before it animates in, so the animation can be seen.
            v.setVisibility(View.VISIBLE);

            if (alpha)
                ani = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            else
                ani = new TranslateAnimation(0, 0, v.getHeight(), 0);
        } else {
            if (alpha)
                ani = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            else
                ani = new TranslateAnimation(0, 0, 0, v.getHeight());

            // Only the hide path attaches HideOnAnimationEndListener, which runs once the
            // animation ends.
            ani.setAnimationListener(new HideOnAnimationEndListener(this, v));
        }

        // The fades keep the platform animation's own duration. Only the slides get 500 ms with an
        // accelerate factor of 1.0, which gives a quadratic ease-in.
        if (!alpha) {
            ani.setDuration(500l);
            ani.setInterpolator(new AccelerateInterpolator(1.0f));
        }

        v.startAnimation(ani);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelSearchButton) {
            // searching is flipped, so when search is open this closes it with a fade. The text
            // and the adapter filter are then reset to empty so the full list shows again.
            animateView(searchContainer, searching = !searching, true);
            searchText.setText("");
            if (notificationsAdapter != null)
                notificationsAdapter.createFilter(searchContainer.getId()).filter("");

            // The footer comes back only in layout mode 1. Modes 2 and 4 keep it hidden, and mode
            // 3 has none.
            if (ConfigUtils.getConfig(getActivity()).layoutMode == 1) {
                footerLegend.setVisibility(View.VISIBLE);
            } else if (ConfigUtils.getConfig(getActivity()).layoutMode == 2) {
                footerLegend.setVisibility(View.GONE);
            } else if (ConfigUtils.getConfig(getActivity()).layoutMode == 3) {
            } else if (ConfigUtils.getConfig(getActivity()).layoutMode == 4) {
                footerLegend.setVisibility(View.GONE);
            }

            // The soft keyboard is hidden through the search field's window token.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        } else if (v == deleteButton) {
            new DeleteSelectedTask(this, (byte) 0).execute();
        } else if (v == quickActionsButton) {
            quickActionsMenu.show(v);
        } else if (v == cancelEditButton) {
            // toggleEditMode runs first and slides the controls out. Then the adapter leaves
            // selection mode and redraws, so the checked states clear.
            toggleEditMode();
            notificationsAdapter.stopSelectionMode();
            notificationsAdapter.notifyDataSetChanged();
        } else if (v == noDataText) {
            // Tapping the no-data text starts a new sync.
            syncNotifications();
        } else if (v == retryButton) {
            new NotificationsLoadTask2(this, (byte) 0).execute();
        } else if (v == logoView) {

        } else if (v == closeHelpButton) {
            AppUtils.fadeOutView(getActivity(), helpContainer);
        } else if (v == searchButton) {
            // Search opens unless the list is loaded and empty. A null list passes this check.
            if ((notifications != null) && (notifications.size() == 0)) {
                showMessage(R.string.no_data_2);
            } else {
                // An already open search is not toggled again. Focus moves to the field in both
                // cases.
                if (!searching) {
                    animateView(searchContainer, searching = !searching, true);

                    footerLegend.setVisibility(View.GONE);
                }

                searchText.requestFocus();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled, and the refresh spinner is reverted
        // before the action is checked.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                refreshAnimation.cancel();
                refreshButton.clearAnimation();
                refreshButton.setVisibility(View.GONE);
                quickActionsButton.setVisibility(View.VISIBLE);

                if (data.getAction().equals("com.bridario.puublix2.action.ACTION_SYNC_RESULT")) {
                    Bundle result = data.getExtras();
                    String message = null;
                    int num;
                    if (result != null) {
                        SyncResult r = (SyncResult) result.getSerializable("com.bridario.puublix2.extra.sync_service_result");
                        // NEW_NOTIFICATIONS shows a centred count toast. With num 3 the English
                        // plural picks the "other" form and formats 3 into it. NO_UPDATES shows
                        // nothing, and INFO_NOT_AVAILABLE shows a centred notice.
                        if (r == SyncResult.NEW_NOTIFICATIONS) {
                            num = result.getInt("com.bridario.puublix2.extra.num_notifications");
                            message = getResources().getQuantityString(R.plurals.notifications_available, num, num);
                            final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (r == SyncResult.NO_UPDATES) {

                        } else if (r == SyncResult.INFO_NOT_AVAILABLE) {

                            showToastAt(R.string.info_not_available, Gravity.CENTER);
                        }

                        // The list is reloaded after every result, but only when the intent
                        // carries extras.
                        new NotificationsLoadTask2(this, (byte) 0).execute();
                    }

                }
            }
        }
    }


    /**
     * The message is shown as a default-positioned toast and then again through showToastAt at the
     * bottom.
     */
    public final void showMessage(int messageId) {
        Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
        showToastAt(messageId, Gravity.BOTTOM);
    }

    private void showToastAt(int id, int gravity) {
        Toast t = Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT);
        t.setGravity(gravity, 0, 0);
        t.show();
    }

    /**
     * Both listeners are built when the field is initialised and hold this fragment. They are
     * attached to the search box and to the list in onCreateView.
     */
    private AdapterView.OnItemClickListener searchItemClickListener = new NotificationClickListener(this);
    private AdapterView.OnItemClickListener listItemClickListener = new NotificationRefreshClickListener(this);

    @Override
    public void onResume() {
        super.onResume();

        // NavigationState.currentFragmentTag takes the "id_fragment" argument, and a sync starts
        // on every resume.
        if (isAdded()) {
            NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
            syncNotifications();

            IntentFilter filter = new IntentFilter();
            // One receiver handles remote add, update and delete broadcasts. The other handles
            // sync results.
            filter.addAction("com.bridario.puublix2.action.remote_add_notification");
            filter.addAction("com.bridario.puublix2.action.remote_update_notification");
            filter.addAction("com.bridario.puublix2.action.remote_delete_notification");
            getActivity().registerReceiver(newNotificationReceiver, filter);

            getActivity().registerReceiver(syncResultReceiver, new IntentFilter("com.bridario.puublix2.action.ACTION_SYNC_RESULT"));

            ((MainActivityTablet) getActivity()).setScreenTitle(getArguments().getString("Categoria"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // These calls pair with the registrations in onResume.
        getActivity().unregisterReceiver(newNotificationReceiver);
        getActivity().unregisterReceiver(syncResultReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();

        // preferences is assigned in onCreateView, which runs before onStart. The SDK starts only
        // when the stored preference checked here is non-empty.
        if (!preferences.getString("xtify", "").equals("")) {

            SdkInitializer.start2(getActivity(), ConfigUtils.getConfig(getActivity()).appId, "YOUR_GCM_SENDER_ID");

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the list position is saved. onCreateView reads it back under the same key.
        outState.putInt(this.listPositionKey, this.listPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {

            // The adapter and view references are dropped so the list can be collected with the
            // view. notifications.clear() empties the shared list object itself.
            notificationsList.setAdapter(null);
            notificationsList = null;
            notificationsHelper = null;
            notificationsAdapter = null;
            notifications.clear();

            // The fragment then removes itself by its tag through the activity's support fragment
            // manager. Any exception in this block, such as a null notifications list, skips the
            // remaining steps silently.
            FragmentManager fragmentManager = getFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(this.getTag());

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();

        } catch (Exception e) {
        }
    }

    /**
     * Returns the image URLs stored for one notification id, in cursor order. It returns null, not
     * an empty list, when the query gives no cursor or no rows.
     */
    public static ArrayList<String> loadImageUrls(NotificationsListTabletFragment notificationsListFragment, String id) {
        String[] columns = { "image_url" };
        ArrayList<String> urls = null;
        // The selection binds id as an argument rather than placing it in the SQL text. The
        // fragment's context must already be set.
        Cursor c = notificationsListFragment.context.getContentResolver().query(ImagesContract.CONTENT_URI, columns, "id_notification = ?", new String[] { id }, null);

        FileLogger.log("Recuperar las imagenes de la id " + id);
        // The column index is looked up again for each row. The cursor is closed in both
        // branches.
        if ((c != null) && (c.getCount() > 0)) {
            urls = new ArrayList<String>();
            while (c.moveToNext()) {
                urls.add(c.getString(c.getColumnIndex(columns[0])));
            }

            c.close();
        } else if (c != null) {
            c.close();
        }

        return urls;
    }

    public static void openFidelizacionDetail(NotificationsListTabletFragment notificationsListFragment, Notification n) {

        // Opens the loyalty-card style detail for a notification. The tag suffix 90009 and the
        // fragment class are the only differences from openNotificationDetail.
        DetailFidelizacionNotificationTabletFragment notificationCard = new DetailFidelizacionNotificationTabletFragment();

        Bundle arguments = new Bundle();
        arguments.putString("id_fragment", "push_notificaciones_fragment,90009");
        arguments.putParcelable("com.bridario.puublix2.extra.notification", n);
        notificationCard.setArguments(arguments);

        // NavigationState.currentFragmentTag is set to the same tag placed in the new fragment's
        // arguments, before MainActivityTablet shows it and titles the screen with the
        // notification title.
        NavigationState.currentFragmentTag = "push_notificaciones_fragment,90009";
        ((MainActivityTablet) notificationsListFragment.getActivity()).showFragment(notificationCard);
        ((MainActivityTablet) notificationsListFragment.getActivity()).setScreenTitle(n.getTitle());
    }

    public static void openNotificationDetail(NotificationsListTabletFragment notificationsListFragment, Notification n) {

        // Opens the standard notification detail under the tag suffix 90008, passing the
        // notification as a Parcelable.
        DetailNotificationActivityTabletFragment notificationCard = new DetailNotificationActivityTabletFragment();

        Bundle arguments = new Bundle();
        arguments.putString("id_fragment", "push_notificaciones_fragment,90008");
        arguments.putParcelable("com.bridario.puublix2.extra.notification", n);

        notificationCard.setArguments(arguments);

        // Same order as openFidelizacionDetail: tag, show, title. The host must be a
        // MainActivityTablet.
        NavigationState.currentFragmentTag = "push_notificaciones_fragment,90008";
        ((MainActivityTablet) notificationsListFragment.getActivity()).showFragment(notificationCard);
        ((MainActivityTablet) notificationsListFragment.getActivity()).setScreenTitle(n.getTitle());

    }

    public static void updateCountLabel(NotificationsListTabletFragment notificationsListFragment) {
        // The loop counts every notification and each one where isNew() is true. With 5
        // notifications of which 2 are new, the label is the plural string for 5 followed by the
        // plural string for 2.
        int numTotalNotifications = 0, numNewNotifications = 0;

        if (notificationsListFragment.notifications != null) {
            for (int i = 0; i < notificationsListFragment.notifications.size(); i++) {
                Notification n = notificationsListFragment.notifications.get(i);
                ++numTotalNotifications;

                if (n.isNew()) {
                    ++numNewNotifications;
                }
            }
        }

        // The no-data text is shown when the count is zero. This method never hides it.
        if (numTotalNotifications == 0)
            notificationsListFragment.noDataText.setVisibility(View.VISIBLE);

        // Fragment.getResources throws when the fragment is not attached, so the label is built
        // only while it is added.
        if (notificationsListFragment.isAdded()) {
            String label = notificationsListFragment.getResources().getQuantityString(R.plurals.totalNumberOfNotifications, numTotalNotifications, numTotalNotifications);

            // The new-count phrase is appended only when at least one notification is new.
            if (numNewNotifications > 0) {
                label += notificationsListFragment.getResources().getQuantityString(R.plurals.numberOfNewNotifications, numNewNotifications, numNewNotifications);
            }

            // Layout mode 3 has no footerLegend, so the label is not set there.
            if (ConfigUtils.getConfig(notificationsListFragment.getActivity()).layoutMode == 3) {
            } else {

                notificationsListFragment.footerLegend.setText(label);
            }
        }
    }

    // Accessors used by the listeners, receivers and tasks that work on this fragment

    public static int setListPosition(NotificationsListTabletFragment fragment, int position) {
        // Each setter below returns the value it stores, so a caller can assign and use it in one
        // expression.
        fragment.listPosition = position;
        return position;
    }

    public static NotificationAdapter setNotificationsHelper(NotificationsListTabletFragment fragment, NotificationAdapter helper) {
        fragment.notificationsHelper = helper;
        return helper;
    }

    public static NotificationAdapter4 getNotificationsAdapter(NotificationsListTabletFragment fragment) {
        return fragment.notificationsAdapter;
    }

    public static NotificationAdapter4 setNotificationsAdapter(NotificationsListTabletFragment fragment, NotificationAdapter4 adapter) {
        fragment.notificationsAdapter = adapter;
        return adapter;
    }

    public static Boolean setLoadedFlag(NotificationsListTabletFragment fragment, Boolean value) {
        fragment.loadedFlag = value;
        return value;
    }

    public static List<Notification> setNotifications(NotificationsListTabletFragment fragment, List<Notification> list) {
        fragment.notifications = list;
        return list;
    }

    /**
     * The private animateView is exposed with the same arguments and the same show/hide and
     * fade/slide behaviour.
     */
    public static void animateView(NotificationsListTabletFragment fragment, View view, boolean show, boolean alpha) {
        fragment.animateView(view, show, alpha);
    }

    public static boolean setSearching(NotificationsListTabletFragment fragment, boolean value) {
        fragment.searching = value;
        return value;
    }

    public static NotificationAdapter getNotificationsHelper(NotificationsListTabletFragment fragment) {
        return fragment.notificationsHelper;
    }

    public static Boolean setPendingFlag(NotificationsListTabletFragment fragment, Boolean value) {
        fragment.pendingFlag = value;
        return value;
    }

    public static boolean setEditMode(NotificationsListTabletFragment fragment, boolean value) {
        fragment.editMode = value;
        return value;
    }

    public static Boolean getPendingFlag(NotificationsListTabletFragment fragment) {
        return fragment.pendingFlag;
    }

    /**
     * Returns null before onCreateView has run.
     */
    public static Context getFragmentContext(NotificationsListTabletFragment fragment) {
        return fragment.context;
    }

    public static Boolean getLoadedFlag(NotificationsListTabletFragment fragment) {
        return fragment.loadedFlag;
    }

    public static AutoCompleteTextView getSearchText(NotificationsListTabletFragment fragment) {
        return fragment.searchText;
    }

    public static List<Notification> getNotifications(NotificationsListTabletFragment fragment) {
        return fragment.notifications;
    }

    public static Handler getHandler(NotificationsListTabletFragment fragment) {
        return fragment.handler;
    }

    /**
     * Same behaviour as the private syncNotifications: it needs a network and the activity, and
     * swaps the toolbar buttons.
     */
    public static void syncNotifications(NotificationsListTabletFragment fragment) {
        fragment.syncNotifications();
    }

    public static boolean isSearching(NotificationsListTabletFragment fragment) {
        return fragment.searching;
    }

    public static View getSearchContainer(NotificationsListTabletFragment fragment) {
        return fragment.searchContainer;
    }

    public static boolean isEditMode(NotificationsListTabletFragment fragment) {
        return fragment.editMode;
    }

    /**
     * The same asymmetry applies: this turns editing off directly, while turning it on only
     * schedules a delayed RefreshListRunnable.
     */
    public static void toggleEditMode(NotificationsListTabletFragment fragment) {
        fragment.toggleEditMode();
    }

    public static View getEditControls(NotificationsListTabletFragment fragment) {
        return fragment.editControls;
    }

    public static ProgressDialog getProgressDialog(NotificationsListTabletFragment fragment) {
        return fragment.progressDialog;
    }

    public static TextView getFooterLegend(NotificationsListTabletFragment fragment) {
        return fragment.footerLegend;
    }

    public static SpeedScrollListener getScrollListener(NotificationsListTabletFragment fragment) {
        return fragment.scrollListener;
    }

    /**
     * Returns null after onDestroyView.
     */
    public static ListView getNotificationsList(NotificationsListTabletFragment fragment) {
        return fragment.notificationsList;
    }

    public static int getListPosition(NotificationsListTabletFragment fragment) {
        return fragment.listPosition;
    }

    public static View getLoadingProgress(NotificationsListTabletFragment fragment) {
        return fragment.loadingProgress;
    }

    public static View getErrorContainer(NotificationsListTabletFragment fragment) {
        return fragment.errorContainer;
    }

    public static NotificationFilter getNotificationFilter(NotificationsListTabletFragment fragment) {
        return fragment.notificationFilter;
    }

    public static View getNoDataText(NotificationsListTabletFragment fragment) {
        return fragment.noDataText;
    }

    // Nombres con los que llaman las tareas y listeners auxiliares
    public static Context getContext(NotificationsListTabletFragment fragment) { return fragment.context; }
    /**
     * These shorter names return the same fields as the accessors above: loading view, empty view,
     * error view, and so on.
     */
    public static View getLoadingView(NotificationsListTabletFragment fragment) { return fragment.loadingProgress; }
    public static View getEmptyView(NotificationsListTabletFragment fragment) { return fragment.noDataText; }
    public static View getErrorView(NotificationsListTabletFragment fragment) { return fragment.errorContainer; }
    public static TextView getHelpText(NotificationsListTabletFragment fragment) { return fragment.helpText; }
    public static NotificationAdapter4 getListAdapter(NotificationsListTabletFragment fragment) { return fragment.notificationsAdapter; }
    /**
     * The assignment expression returns the stored adapter.
     */
    public static NotificationAdapter4 setListAdapter(NotificationsListTabletFragment fragment, NotificationAdapter4 adapter) { return fragment.notificationsAdapter = adapter; }
    public static NotificationAdapter getSecondaryAdapter(NotificationsListTabletFragment fragment) { return fragment.notificationsHelper; }
    public static NotificationAdapter setSecondaryAdapter(NotificationsListTabletFragment fragment, NotificationAdapter adapter) { return fragment.notificationsHelper = adapter; }
    /**
     * Returns the SpeedScrollListener, the same object as getScrollListener.
     */
    public static SpeedScrollListener getAdapterConfig(NotificationsListTabletFragment fragment) { return fragment.scrollListener; }
    public static ListView getListView(NotificationsListTabletFragment fragment) { return fragment.notificationsList; }
    /**
     * Returns the search AutoCompleteTextView, the same object as getSearchText.
     */
    public static AutoCompleteTextView getSecondaryListView(NotificationsListTabletFragment fragment) { return fragment.searchText; }
    public static int getSelectedPosition(NotificationsListTabletFragment fragment) { return fragment.listPosition; }
    public static NotificationFilter getFilter(NotificationsListTabletFragment fragment) { return fragment.notificationFilter; }
    /**
     * triggerSync, triggerToggleEdit, isEditing and animateViewOf call the same private members as
     * syncNotifications, toggleEditMode, isEditMode and animateView above.
     */
    public static void triggerSync(NotificationsListTabletFragment fragment) { fragment.syncNotifications(); }
    public static void triggerToggleEdit(NotificationsListTabletFragment fragment) { fragment.toggleEditMode(); }
    public static boolean isEditing(NotificationsListTabletFragment fragment) { return fragment.editMode; }
    public static void animateViewOf(NotificationsListTabletFragment fragment, View view, boolean show, boolean alpha) { fragment.animateView(view, show, alpha); }
    /** Tras cargar la lista: sugerencias de búsqueda y contador del pie. */
    public static void onNotificationsLoaded(NotificationsListTabletFragment fragment) {
        // The search box gets the helper adapter only when one is set. The count is then rebuilt,
        // so this must follow setNotifications for the footer to reflect the new list.
        if (fragment.notificationsHelper != null) fragment.searchText.setAdapter(fragment.notificationsHelper);
        updateCountLabel(fragment);
    }
}
