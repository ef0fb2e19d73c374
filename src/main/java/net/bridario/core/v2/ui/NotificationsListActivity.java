/*
 * Displays a category's notifications in a ListView and runs sync, search, a delete mode and a
 * quick-action popup around that list. onCreate finds the views and styles them from ConfigUtils
 * (header color, text color, list style, font style) and from Base64 images kept in default
 * preferences, then builds the popup. Each onResume calls startSync. When offline, startSync
 * reloads stored data through LoadNotificationsTask; otherwise it starts ContentSyncService, whose
 * outcome reaches onActivityResult as request 1 and then runs the same load task. The tasks,
 * listeners and receivers outside the activity use the public static accessors, which read and
 * write its private fields directly. The change and sync receivers are registered in onResume and
 * unregistered in onPause, so they only listen while the activity is in the foreground.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.app.Dialog;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import unnamed.NotificationListAdapter;
import unnamed.NotificationsScrollListener4;
import unnamed.NotificationsItemClickListener3;
import unnamed.NotificationsClickListener;
import unnamed.NotificationsActionListener;
import unnamed.NotificationsReloader;
import unnamed.HideViewOnAnimationEnd;
import unnamed.ActivityResultReceiver2;
import unnamed.NotificationChangeReceiver;
import unnamed.DeleteNotificationsTask;
import unnamed.LoadNotificationsTask;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Shows the notification list for a category, with search, a delete mode and a quick-action menu.
 * Header colors and fonts come from ConfigUtils, and the header and background images come from
 * Base64 preferences. Sync runs through ContentSyncService.
 */
public class NotificationsListActivity extends Activity implements View.OnClickListener {
    
    /**
     * Passed as the last argument to SdkInitializer.start2 in onStart.
     */
    private static final String                       GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
    
    /** Filtro de búsqueda. */
    private NotificationFilter filter;
    /**
     * Current notification list, replaced by the load and delete helpers through setNotifications;
     * it stays null until the first load, and updateCounts treats null as an empty list.
     */
    private List<Notification> notifications;
    private ListView           notificationsList;
    /**
     * Adapter for the search field's dropdown, set from outside through setSearchAdapter.
     */
    private NotificationAdapter                       adapter;
    private ViewGroup                                 contentContainer;
    private AutoCompleteTextView                      searchText;
    private ImageView                                 btnCancelSearch;
    private QuickActionPopup                          quickActions;
    private TextView                                  btnRefresh, btnSearch, footerLegend, titleText, helpText;
    /**
     * Adapter behind notificationsList, set by the helpers through setListAdapter; it is null
     * before the first load, which is why the search reset checks it.
     */
    private NotificationListAdapter                   listAdapter;
    /**
     * Created lazily in onCreateDialog and shared by dialog ids 1 and 2.
     */
    private ProgressDialog                            progressDialog;
    
    private RelativeLayout                            headBar;
    
    private ImageView                                 backgroundImage, logoHeader;
    
    private SharedPreferences                         preferences;
    
    /**
     * Several of these take this activity as click listener in onCreate, and onClick tells them
     * apart by reference.
     */
    private View                                      searchContainer, editControls, loadingProgress, qaMenu, btnDelete, btnCancelEdit, btnRetry, companyLogo, errorContainer, helpContainer, btnCloseHelp;
    private TextView                                  noDataText;
    private Animation                                 refreshAnimation;
    /**
     * Read from the intent with 0 as default; the value 99 switches the empty-list text to a
     * different string.
     */
    private int                                       categoryId;
    
    // Controla el SpeedScrollListener
    private SpeedScrollListener                       scrollListener;
    
    private final int                                 stateNotSet     = -2;
    private final int                                 stateNone       = -1;
    private final int                                 stateFirst      = 0;
    private final int                                 stateSecond     = 1;
    private final int                                 stateThird      = 1;
    private final int                                 stateFourth     = 2;
    
    private final String                              listPositionKey = "listview_cur_position";
    /**
     * Saved in onSaveInstanceState, restored in onCreate, and updated by helpers through
     * setScrollPosition.
     */
    private int                                       listPosition;
    
    /**
     * Registered for the three remote add, update and delete actions in onResume and unregistered
     * in onPause.
     */
    private NotificationChangeReceiver                changeReceiver  = new NotificationChangeReceiver(this);
    /**
     * Registered for the sync-result action in onResume and unregistered in onPause.
     */
    private ActivityResultReceiver2                    syncReceiver    = new ActivityResultReceiver2(this);
    
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it,
     * such as the delayed NotificationsReloader, run on the UI thread.
     */
    private Handler                                   handler         = new Handler();
    /**
     * Mirrors whether searchContainer is shown; onClick flips it before animating the bar.
     */
    private boolean                                   searchVisible   = false;
    /**
     * Mirrors whether the delete controls are shown; toggleEditControls reads it to choose between
     * hiding and scheduling a reload.
     */
    private boolean                                   editVisible     = false;
    
    private boolean                                   initialized     = true;
    private int                                       containerOffset = 0;
    
    private Boolean                                   filterEnabled   = false;
    private Boolean                                   syncing         = false;
    private Boolean                                   loading         = false;
    
    /**
     * Same object as this activity, exposed to helper classes through getContext.
     */
    private Context                                   context         = this;
    
    /**
     * Opciones para visualizar las imagenes.
     */
    DisplayImageOptions                               displayOptions;
    
    /**
     * Process-wide ImageLoader singleton, configured in onCreate.
     */
    protected ImageLoader                            imageLoader     = ImageLoader.getInstance();
    
    /**
     * Indica que la búsqueda se ha usado y debe alternarse al volver a la
     * actividad.
     */
    private boolean                                   focusSearchOnResume = false;
    
    /**
     * Handles picks from the search field's dropdown.
     */
    private AdapterView.OnItemClickListener searchItemClickListener=new NotificationsItemClickListener3(NotificationsListActivity.this);
    
    /**
     * Handles taps on rows of the main list.
     */
    private AdapterView.OnItemClickListener listItemClickListener=new NotificationsClickListener(NotificationsListActivity.this);
    
	/**
	 * Receives quick-action popup picks; action 1 reaches startSync through performFirstAction.
	 */
	private ItemSelectListener quickActionListener=new NotificationsActionListener(NotificationsListActivity.this);

    /** Tipo de la categoria de la notificacion pulsada (lo fijan los item click listeners). */
    private Boolean loyalty = false;
    /**
     * Set by the item click listeners through setGallery, next to loyalty.
     */
    private boolean gallery = false;

    // accesos usados por las tareas, listeners y receivers auxiliares
    public static Context getContext(NotificationsListActivity a) { return a.context; }
    /**
     * Each accessor below reads or writes one private field, or forwards to a private method, so
     * that helper classes holding the activity can use its state; the setters return the value
     * they store.
     */
    public static Handler getHandler(NotificationsListActivity a) { return a.handler; }
    public static NotificationFilter getQuery(NotificationsListActivity a) { return a.filter; }
    public static List<Notification> getNotifications(NotificationsListActivity a) { return a.notifications; }
    public static List<Notification> setNotifications(NotificationsListActivity a, List<Notification> n) { a.notifications = n; return n; }
    public static ListView getNotificationsList(NotificationsListActivity a) { return a.notificationsList; }
    public static NotificationListAdapter getAdapter(NotificationsListActivity a) { return a.listAdapter; }
    public static NotificationListAdapter getListAdapter(NotificationsListActivity a) { return a.listAdapter; }
    public static NotificationListAdapter setListAdapter(NotificationsListActivity a, NotificationListAdapter l) { a.listAdapter = l; return l; }
    public static NotificationAdapter getSearchAdapter(NotificationsListActivity a) { return a.adapter; }
    public static NotificationAdapter setSearchAdapter(NotificationsListActivity a, NotificationAdapter s) { a.adapter = s; return s; }
    public static SpeedScrollListener getAdapterHelper(NotificationsListActivity a) { return a.scrollListener; }
    public static AutoCompleteTextView getSearchField(NotificationsListActivity a) { return a.searchText; }
    public static View getSearchBar(NotificationsListActivity a) { return a.searchContainer; }
    public static View getSelectionBar(NotificationsListActivity a) { return a.editControls; }
    public static View getTitleBar(NotificationsListActivity a) { return a.headBar; }
    public static View getLoadingView(NotificationsListActivity a) { return a.loadingProgress; }
    public static View getErrorView(NotificationsListActivity a) { return a.errorContainer; }
    public static View getEmptyView(NotificationsListActivity a) { return a.noDataText; }
    public static ProgressDialog getProgressDialog(NotificationsListActivity a) { return a.progressDialog; }
    public static int getSelectedPosition(NotificationsListActivity a) { return a.listPosition; }
    public static int setScrollPosition(NotificationsListActivity a, int position) { a.listPosition = position; return position; }
    public static boolean isSearchVisible(NotificationsListActivity a) { return a.searchVisible; }
    /** Fija la visibilidad de la barra de busqueda y la devuelve (argumento "appear" de animateView). */
    public static boolean getSearchBarAnimation(NotificationsListActivity a, boolean visible) { a.searchVisible = visible; return visible; }
    public static boolean isSelectionMode(NotificationsListActivity a) { return a.editVisible; }
    /** Fija la visibilidad de los controles de borrado y la devuelve (argumento "appear" de animateView). */
    public static boolean getSelectionBarAnimation(NotificationsListActivity a, boolean visible) { a.editVisible = visible; return visible; }
    public static void toggleSelectionMode(NotificationsListActivity a) { a.toggleEditControls(); }
    public static void animateView(NotificationsListActivity a, View view, boolean appear, boolean fade) { a.animateView(view, appear, fade); }
    public static Boolean isLoyalty(NotificationsListActivity a) { return a.loyalty; }
    public static Boolean setLoyalty(NotificationsListActivity a, Boolean loyalty) { a.loyalty = loyalty; return loyalty; }
    public static boolean isGallery(NotificationsListActivity a) { return a.gallery; }
    public static boolean setGallery(NotificationsListActivity a, boolean gallery) { a.gallery = gallery; return gallery; }
    /**
     * Delegates to queryImagePaths, so it returns null when the notification has no stored images.
     */
    public static ArrayList getImagePaths(NotificationsListActivity a, String idNotification) { return queryImagePaths(a, idNotification); }
    /** Accion 1 del menu rapido: sincronizar. */
    public static void performFirstAction(NotificationsListActivity a) { a.startSync(); }
    /** Tras cargar, borrar o reordenar: actualizar el contador del pie. */
    public static void refreshViews(NotificationsListActivity a) { updateCounts(a); }
    /**
     * Does the same work as refreshViews: recomputes the footer counters from the current list.
     */
    public static void onNotificationsSorted(NotificationsListActivity a) { updateCounts(a); }

    /**
     * Shows a short toast at the bottom of the screen through showToast.
     */
    public final void showMessage(int resId) {
        showToast(resId);
    }


    
    
         /**
          * Order matters in onCreate: the layout must be set before any findViewById, the
          * preferences must be read before the Base64 images are decoded, and the views must exist
          * before the listeners and the popup are attached to them.
          */
         @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ConfigUtils.getNotificationListLayout(this));
        // From Lollipop on, the status bar takes the header color with its HSV value scaled by
        // 0.8; for example #3366CC (value 0.8) becomes about #2952A3 (value 0.64), with the same
        // hue and saturation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).headerColor), hsv);
            hsv[2] *= 0.8f; // value component
            int color = Color.HSVToColor(hsv);

            window.setStatusBarColor(color);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        this.imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.bg);
        displayOptionsBuilder.showImageOnFail(R.drawable.bg);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
        // the cost of alpha; both empty URIs and failed loads show R.drawable.bg.
        this.displayOptions = displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();


        categoryId = getIntent().getIntExtra("com.bridario.puublix2.extra.category_id", 0);

        // Inicializar el SpeedScrollListener
        scrollListener = new SpeedScrollListener();


        // Recuperar el filtro enviado en el intent
        filter = (NotificationFilter) getIntent().getSerializableExtra("com.bridario.puublix2.extra.notification_filter");

        /* guardar/recuperar el estado */
        if (savedInstanceState != null) listPosition = savedInstanceState.getInt(listPositionKey);

        // poner el color de la cabecera segun config

        headBar = (RelativeLayout) findViewById(R.id.headBar);
        // Colors are parsed with Color.parseColor, which throws IllegalArgumentException for a
        // config string it cannot parse.
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(this).headerColor));

        // List style 1 skips the background image. For other styles, text that is not valid Base64
        // makes Base64.decode throw, and bytes that are not an image make decodeByteArray return
        // null, which leaves the view without a bitmap.
        if(ConfigUtils.getConfig(this).listStyle != 1) {

        backgroundImage = (ImageView) findViewById(R.id.background);
        String dataImage = preferences.getString("bgBase64", "");
        byte[] decodedString = Base64.decode(dataImage, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        backgroundImage.setImageBitmap(decodedByte);
        }
        // The header logo is decoded the same way for every list style.
        logoHeader = (ImageView) findViewById(R.id.logoHeader);
        String logoImage = preferences.getString("ic_header", "");
        byte[] decodedStringHeader = Base64.decode(logoImage, Base64.DEFAULT);
        Bitmap decodedByteHeader = BitmapFactory.decodeByteArray(decodedStringHeader, 0, decodedStringHeader.length);
        logoHeader.setImageBitmap(decodedByteHeader);

        contentContainer = (ViewGroup) findViewById(R.id.containerNotifications + containerOffset);
        searchText = (AutoCompleteTextView) findViewById(R.id.txtSearch);

        notificationsList = (ListView) findViewById(R.id.notificationsList);

        notificationsList.setOnScrollListener(scrollListener);

        helpText = (TextView) findViewById(R.id.txt_help);

        titleText = (TextView) findViewById(R.id.titleScreen);
        // In list style 3, footerLegend, btnSearch and the qaMenu styling are skipped, so
        // footerLegend and btnSearch stay null. Every later use of them either checks the style
        // or, for btnSearch, can only match a non-null view.
        if(ConfigUtils.getConfig(this).listStyle != 3) {
     	footerLegend = (TextView)findViewById(R.id.txtFooterLeyend);
        }

        btnCancelSearch = (ImageView) findViewById(R.id.btnCancelSearch);
        btnCancelSearch.setColorFilter(Color.parseColor(ConfigUtils.getConfig(context).textColor));
        btnCancelSearch.performClick();

        searchContainer = findViewById(R.id.searchContainer);
        searchContainer.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).headerColor));

        editControls = findViewById(R.id.editControlsContainer);
        loadingProgress = findViewById(R.id.loadingProgressbar);
        noDataText = (TextView) findViewById(R.id.txtNoData);

        // Category 99 gets its own empty-list message.
        if (categoryId == 99) { noDataText.setText(context.getString(R.string.no_data_4)); }



        btnRetry = findViewById(R.id.btnRetryLoadingData);
        errorContainer = findViewById(R.id.containerErrorControl);

        companyLogo = findViewById(R.id.logoEmpresa);
        helpContainer = findViewById(R.id.help_container);
        btnCloseHelp = findViewById(R.id.btn_close_help);

        btnDelete = findViewById(R.id.btnDelete);
        btnCancelEdit = findViewById(R.id.btnCancelEdit);
        qaMenu = findViewById(R.id.qa_menu);
        if(ConfigUtils.getConfig(this).listStyle != 3) {
        ((TextView)qaMenu).setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
        ((TextView)qaMenu).setTypeface(ConfigUtils.getToolsFont(this));
        }
        btnRefresh = (TextView) findViewById(R.id.btnRefresh);
        btnRefresh.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
        btnRefresh.setTypeface(ConfigUtils.getToolsFont(this));
        
      	if(ConfigUtils.getConfig(this).listStyle != 3) {
        btnSearch = (TextView) findViewById(R.id.btnSearch);
        btnSearch.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
        btnSearch.setTypeface(ConfigUtils.getToolsFont(this));
      	}
        btnCancelSearch.setOnClickListener(this);
        qaMenu.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCancelEdit.setOnClickListener(this);
        noDataText.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        companyLogo.setOnClickListener(this);
        btnCloseHelp.setOnClickListener(this);
      	if(ConfigUtils.getConfig(this).listStyle != 3) {
          btnSearch.setOnClickListener(this);
      	}

      	
        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotation_refresh);
        // API levels above 10 (Honeycomb onward) give the two delete-mode buttons rounded left and
        // right corner backgrounds.
        if (Build.VERSION.SDK_INT > 10) {
            btnDelete.setBackgroundResource(R.drawable.bg_button_rounded_left_corners);
            btnCancelEdit.setBackgroundResource(R.drawable.bg_button_rounded_right_corners);
        }

        // Mostrar mensaje de ayuda la primera vez que se ejecuta el listado de
        // notificaciones
        if (preferences.getBoolean("notification_list_first_run", true)) {
            helpContainer.setVisibility(View.VISIBLE);
            SharedPreferences.Editor ed = preferences.edit();
            ed.putBoolean("notification_list_first_run", false);
            ApplyPrefsHelper.apply(ed);
        }

        searchText.setOnItemClickListener(searchItemClickListener);
        ColorDrawable marginColor = new ColorDrawable(Color.parseColor(ConfigUtils.getConfig(this).textColor));
        // Dividers depend on list style. Style 2 sets a text-colored divider with height 0, so no
        // line shows; style 4 draws a 2-pixel line in the text color; styles 1 and 3 keep the
        // layout's default.
        if (ConfigUtils.getConfig(this).listStyle == 1) {
        } else if(ConfigUtils.getConfig(this).listStyle == 2) {
             notificationsList.setDivider(marginColor);
             notificationsList.setDividerHeight(0);
        } else if(ConfigUtils.getConfig(this).listStyle == 3) {
        } else if(ConfigUtils.getConfig(this).listStyle == 4) {
            notificationsList.setDivider(marginColor);
            notificationsList.setDividerHeight(2);
        }
        notificationsList.setOnItemClickListener(listItemClickListener);
        notificationsList.setTextFilterEnabled(true);
        // A ListView holds a single scroll listener, so this call replaces the SpeedScrollListener
        // set earlier, and NotificationsScrollListener4 is the one that receives scroll events.
        notificationsList.setOnScrollListener(new NotificationsScrollListener4(this));

        // The menu button starts visible; startSync later swaps it for the spinning refresh
        // button.
        qaMenu.setVisibility(View.VISIBLE);

        //Carga del titulo
        titleText.setText(getIntent().getStringExtra("Categoria"));
        titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
        helpText.setText(R.string.notifications_list_help);

        //Carga de las fuentes de todo el layout
        switch (ConfigUtils.getConfig(getApplicationContext()).fontStyle) {
            // Font styles 1, 2, 4, 7 and 9 apply Roboto Regular to the whole container, and style
            // 3 applies Roboto Light; any other value leaves the layout's fonts unchanged.
            case 1: {
                FontApplier.applyFont(getApplicationContext(),contentContainer,FontType.ROBOTO_REGULAR);
                break;
            }
            case 2: {
                FontApplier.applyFont(getApplicationContext(),contentContainer,FontType.ROBOTO_REGULAR);
                break;
            }
            case 3: {
                FontApplier.applyFont(getApplicationContext(),contentContainer,FontType.ROBOTO_LIGHT);
                break;
            }
            case 4: {
                FontApplier.applyFont(getApplicationContext(),contentContainer,FontType.ROBOTO_REGULAR);
                break;
            }

            case 7: {
                FontApplier.applyFont(getApplicationContext(),contentContainer,FontType.ROBOTO_REGULAR);
                break;
            }



            case 9: {
                FontApplier.applyFont(context,contentContainer,FontType.ROBOTO_REGULAR);
                break;
            }            

        }


        
        Resources res = getResources();
        ActionItem quickActionRequestData;
        // Action ids are 1 for refresh, 2 for search and 3 for delete mode. The search item is
        // built and added only in list style 3, where there is no btnSearch, so the null
        // placeholder is never added.
        quickActionRequestData = new ActionItem(1, res.getString(R.string.qa_refresh), res.getDrawable(R.drawable.ic_menu_refresh_blanco));
        ActionItem quickavtionhideubsearch;
        if(ConfigUtils.getConfig(this).listStyle == 3) {
        quickavtionhideubsearch = new ActionItem(2, res.getString(R.string.qa_seacrh), res.getDrawable(R.drawable.ic_menu_search_blanco));
        }else{
        quickavtionhideubsearch = null;
        }
        ActionItem quickavtionsdeletemode = new ActionItem(3, res.getString(R.string.qa_organize), res.getDrawable(R.drawable.ic_menu_delete_blanco));
        
        quickActions = new QuickActionPopup(this);
        quickActions.addItem(quickActionRequestData);
        if(ConfigUtils.getConfig(this).listStyle == 3) {
        quickActions.addItem(quickavtionhideubsearch);
        }
        quickActions.addItem(quickavtionsdeletemode);
        
        quickActions.setClickListener(quickActionListener);
    }
    
    /**
     * Queries the images content provider for the image_url column of rows matching the
     * notification id. It returns a list in cursor order, for example three URLs for three
     * matching rows. It returns null, not an empty list, when the cursor is null or empty. The
     * cursor is closed on both non-null branches.
     */
    public static ArrayList queryImagePaths(NotificationsListActivity Activity, String idNotification) {
        ArrayList urlImages = null;
        String projections[] = {"image_url"};

        String selection = "id_notification = ?";
        String selectionArgs[] = {idNotification};
        Cursor query = Activity.context.getContentResolver().query(ImagesContract.CONTENT_URI, projections, selection, selectionArgs, null);
        FileLogger.log("Recuperar las imagenes de la id "+idNotification);
        if (query != null && query.getCount() > 0) {
            urlImages = new ArrayList();
            while (query.moveToNext()) {
                String image_url = query.getString(query.getColumnIndex(projections[0]));
                urlImages.add(image_url);
            }
            query.close();
        } else if (query != null) {
            query.close();
        }
        return urlImages;
    }
    
    /**
     * Counts every entry and the entries whose isNew is true, then builds the footer text from the
     * total plural and appends the new-items plural only when that count is above zero. For
     * example, 5 items with 2 new give both strings, and 5 items with 0 new give only the first.
     */
    public static void updateCounts(NotificationsListActivity Activity) {
        int newCount = 0;
        int totalCount = 0;

        if (Activity.notifications != null) {
            for (int i = 0; i < Activity.notifications.size(); i++) {
                totalCount++;
                if (Activity.notifications.get(i).isNew()) newCount++;
            }
        }
        // An empty or null list makes the no-data text visible; the text itself is clickable and
        // starts a sync.
        if (totalCount == 0) {
            Activity.noDataText.setVisibility(View.VISIBLE);
        }
        String totalText = Activity.getResources().getQuantityString(R.plurals.totalNumberOfNotifications, totalCount, totalCount);
        if (newCount > 0) {
            totalText += Activity.getResources().getQuantityString(R.plurals.numberOfNewNotifications, newCount, newCount);
        }
        // footerLegend exists only outside list style 3, so the text is not set in that style.
        if(ConfigUtils.getConfig(Activity).listStyle != 3) {
        Activity.footerLegend.setText(totalText);
        }
    }



    
    /**
     * Ids 1 and 2 share one non-cancelable, indeterminate ProgressDialog; only the message differs
     * ("synchronizing" or "deleting"). Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog;
        switch (id) {
            case 1:
            case 2:
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                }
                if (id == 1) progressDialog.setMessage(getResources().getString(R.string.synchronizing));
                else if (id == 2) progressDialog.setMessage(getResources().getString(R.string.deleting));
                dialog = progressDialog;
                break;
            default:
                dialog = null;
        }
        return dialog;
    }
    
    /**
     * When there is no network, the method shows a toast and loads the stored list. Otherwise it starts
     * ContentSyncService flagged as an activity request. It then swaps the menu button for a
     * spinning refresh button until onActivityResult receives request 1 with RESULT_OK.
     */
    private void startSync() {
        if (!AppUtils.isNetworkAvailable(this)) {
            showToast(R.string.error_network_not_available);
            // sin red no llegara el resultado de la sincronizacion: mostrar lo ya guardado
            new LoadNotificationsTask(this).execute();
            return;
        }
        // The service is started with a flag extra that marks the request as coming from this
        // activity.
        Intent simpleServiceIntent = new Intent(this, ContentSyncService.class);
        simpleServiceIntent.putExtra("intent.extra.activity_request", true);
        startService(simpleServiceIntent);

        // The spinning refresh button stays in place of the menu until onActivityResult sees
        // request 1 with RESULT_OK.
        qaMenu.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.VISIBLE);
        btnRefresh.startAnimation(refreshAnimation);
    }
    
    /**
     * Hiding and showing work differently. When the controls are visible, the flag is flipped
     * inside the call, so animateView receives false and slides them out. When hidden, nothing
     * animates here; a NotificationsReloader is posted to run 600 ms later.
     */
    private void toggleEditControls() {
        if (editVisible) {
            animateView(editControls, editVisible = !editVisible, false);
        } else handler.postDelayed(new NotificationsReloader(this), 600);
    }
    
    /**
     * With fade, the platform fade_in or fade_out animation is used with its own timing. Without
     * it, the view slides by its own height over 500 ms with an accelerating curve. For example, a
     * 120-pixel bar appearing starts 120 pixels below and moves up to 0. A view that has not been
     * laid out yet has height 0, so it does not move. When hiding, HideViewOnAnimationEnd is
     * attached so the view is hidden once the animation ends rather than before it.
     */
    private void animateView(View view, boolean appear, boolean fade) {
        Animation anim;
        if (appear) {
            view.setVisibility(View.VISIBLE);
            if (fade) anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            else {
                anim = new TranslateAnimation(0, 0, view.getHeight(), 0);
            }
        } else {
            if (fade) anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            else {
                anim = new TranslateAnimation(0, 0, 0, view.getHeight());
            }
            anim.setAnimationListener(new HideViewOnAnimationEnd(this, view));
        }
        if (!fade) {
            anim.setDuration(500);
            anim.setInterpolator(new AccelerateInterpolator(1));
        }
        view.startAnimation(anim);
    }
    
    /**
     * Every clickable view shares this handler, and it picks the branch by comparing references to
     * the stored views.
     */
    @Override
    public void onClick(View v) {
        if (v == btnCancelSearch) {
            // The cancel button toggles rather than only closes: it flips searchVisible, so a
            // second call shows the bar again, which is what onResume relies on.
            searchVisible = !searchVisible;
            animateView(searchContainer, searchVisible, true);

            // quitar el texto de búsqueda y recargar el listado
            searchText.setText("");
            if (listAdapter != null)
                listAdapter.createFilter(searchContainer.getId()).filter("");

            // The footer follows the list style: style 1 shows it, styles 2 and 4 hide it, and
            // style 3 has no footer view.
            if(ConfigUtils.getConfig(this).listStyle == 1) {
            footerLegend.setVisibility(View.VISIBLE);
            } else if(ConfigUtils.getConfig(this).listStyle == 2) {
            footerLegend.setVisibility(View.GONE)            ;
            } else if(ConfigUtils.getConfig(this).listStyle == 3) {
            } else if(ConfigUtils.getConfig(this).listStyle == 4) {
            footerLegend.setVisibility(View.GONE)            ;
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        } else if (v == btnDelete) new DeleteNotificationsTask(this).execute();
        else if (v == qaMenu) quickActions.show(v);
        else if (v == btnCancelEdit) {
            toggleEditControls();
            listAdapter.exitSelectionMode();
            listAdapter.notifyDataSetChanged();
        } else if (v == noDataText) {
            startSync();
        } else if (v == btnRetry) {
            new LoadNotificationsTask(this).execute();
        } else if (v == companyLogo) {
            closeActivity();
        } else if (v == btnCloseHelp) {
            AppUtils.fadeOutView(this, helpContainer);
        } else if (v == btnSearch) {
            // A loaded but empty list shows a toast and stops here; a null list, not yet loaded,
            // still opens the search bar.
            if (notifications != null && notifications.size() == 0) {
                showToast(R.string.no_data_2);
                return;
            }
            if (!searchVisible) {
                searchVisible = !searchVisible;
                animateView(searchContainer, searchVisible, true);
                footerLegend.setVisibility(View.GONE); // ocultar el contador cuando se muestra la busqueda
            }
            searchText.requestFocus();
            // Remembered so that onResume can toggle the search bar through btnCancelSearch.
            focusSearchOnResume = true;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            refreshAnimation.cancel();
            btnRefresh.clearAnimation();
            btnRefresh.setVisibility(View.GONE);
            qaMenu.setVisibility(View.VISIBLE);
            if (data.getAction().equals("com.bridario.puublix2.action.ACTION_SYNC_RESULT")) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // A new-notifications result shows a centered count toast, no updates shows
                    // nothing, and info not available shows a centered message. Whatever the
                    // result, the list is reloaded once the extras are present.
                    SyncResult syncResult = (SyncResult) extras.getSerializable("com.bridario.puublix2.extra.sync_service_result");
                    if (syncResult == SyncResult.NEW_NOTIFICATIONS) {
                        int numNewNotifications = extras.getInt("com.bridario.puublix2.extra.num_notifications");
                        Toast toast = Toast.makeText(this, getResources().getQuantityString(R.plurals.notifications_available, numNewNotifications, numNewNotifications), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (syncResult == SyncResult.NO_UPDATES) {
                        // sin actualizaciones no se muestra ningún mensaje
                    } else if (syncResult == SyncResult.INFO_NOT_AVAILABLE) {
                        showToast(R.string.info_not_available, Gravity.CENTER);
                    }
                    new LoadNotificationsTask(this).execute();
                }
            }
        }
    }
    
    /**
     * Default placement for toasts is the bottom of the screen.
     */
    public final void showToast(int resId) {
        showToast(resId, Gravity.BOTTOM);
    }
    
    /**
     * Short toast of a string resource at the given gravity, with no offset.
     */
    private void showToast(int resId, int gravity) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
    
    /**
     * Every return to the foreground starts a sync. Receivers are registered here and must stay
     * paired with the unregister calls in onPause, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startSync();

        // Runs the cancel-search branch of onClick, which flips searchVisible and animates the bar
        // to match.
        if (focusSearchOnResume) btnCancelSearch.performClick();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bridario.puublix2.action.remote_add_notification");
        filter.addAction("com.bridario.puublix2.action.remote_update_notification");
        filter.addAction("com.bridario.puublix2.action.remote_delete_notification");

        registerReceiver(changeReceiver, filter);
        IntentFilter syncServiceFilter = new IntentFilter("com.bridario.puublix2.action.ACTION_SYNC_RESULT");

        registerReceiver(syncReceiver, syncServiceFilter);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(changeReceiver);
        unregisterReceiver(syncReceiver);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        String xtify = preferences.getString("xtify", "");
        if (!xtify.equals("")) {
            SdkInitializer.start2(getApplicationContext(), ConfigUtils.getConfig(this).appId, GOOGLE_PROJECT_ID);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(listPositionKey, listPosition);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) quickActions.show(qaMenu);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        // overridePendingTransition is called right after finish so that the custom close
        // animation replaces the default one.
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }



}
