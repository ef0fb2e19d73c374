/*
 * Displays notifications as a card gallery, restricted by a NotificationFilter taken from the
 * launching intent, under a header styled from ConfigUtils. onCreate looks up and colours the
 * views, attaches this activity as the click listener, builds a quick-action popup with a single
 * refresh item, and starts a NotificationsLoader that fills the list. Tapping the no-data view
 * starts ContentSyncService and swaps the menu button for a spinning refresh button, and
 * onActivityResult later stops the spinner, shows a toast for the result and reloads the list when
 * there are new notifications. Two broadcast receivers are registered only while the activity is
 * resumed. Static helpers give code holding an activity reference access to its private fields and
 * to a content-provider query for image URLs.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v1.commons.components.ContentSyncService;
import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.gallerypush.CardContainer;
import net.bridario.packpr2752id4066.R;

import unnamed.SdkInitializer;
import unnamed.SyncResult;
import unnamed.ImagesContract;
import unnamed.NotificationFilter;
import unnamed.ActionItem;
import unnamed.QuickActionPopup;
import unnamed.ItemSelectListener;
import unnamed.FileLogger;
import unnamed.ApplyPrefsHelper;
import unnamed.AppUtils;
import unnamed.PhotoGalleryAdapter;
import unnamed.GalleryResultListener;
import unnamed.GalleryResultReceiver;
import unnamed.NotificationBroadcastReceiver2;
import unnamed.NotificationsLoader;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;

public class NotificationsGalleryListActivity extends FragmentActivity
        implements OnClickListener {

    private final int statusUnknown = -2;
    private final int statusNone = -1;
    private final int statusIdle = 0;
    private final int statusLoading = 1;
    private final int statusReady = 1;
    private final int statusError = 2;

    /**
     * Holds the activity itself, so getContext returns this same instance.
     */
    private Context context = this;

    private final String listPositionKey = "listview_cur_position";
    /**
     * Scroll position written to the saved state under listPositionKey and read back in onCreate
     * after recreation. It stays 0 on a fresh start.
     */
    private int listPosition;

    private RelativeLayout headBar;
    private ImageView logoHeader;
    private TextView titleView;
    private TextView searchButton;
    private TextView refreshButton;
    private View retryButton;
    private View closeHelpButton;
    private View helpContainer;
    private View loadingView;
    private View noDataView;
    private View errorContainer;
    private View companyLogo;
    private View menuButton;

    private QuickActionPopup optionsMenu;

    private ViewGroup fontContainer;
    private TextView helpText;
    private CardContainer cardContainer;

    private SharedPreferences preferences;
    private Animation refreshAnimation;
    private NotificationFilter filter;
    private List<Notification> notifications;
    /**
     * Stays null until setContentHolder assigns it. Nothing in this class creates it.
     */
    private PhotoGalleryAdapter contentHolder;

    /**
     * Both receivers are created once with the activity and registered and unregistered as a pair
     * in onResume and onPause.
     */
    private NotificationBroadcastReceiver2 newNotificationReceiver = new NotificationBroadcastReceiver2(this);
    private GalleryResultReceiver syncResultReceiver = new GalleryResultReceiver(this);

    private Handler handler = new Handler();

    private boolean hasPendingSync = false;
    private boolean hasPendingLoad = false;
    private boolean firstRunPending = true;


    private int containerOffset = 0;

    private ArrayList<String> items = new ArrayList<>();

    /**
     * Listener for the quick-action popup, attached in onCreate.
     */
    private ItemSelectListener menuListener = new GalleryResultListener(this);

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null.
        setContentView(ConfigUtils.getGalleryNotificationListLayout(this));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            float[] hsv = new float[3];
            // Darkens the configured header colour for the status bar by scaling only the HSV
            // value. For example, a value of 1.0 becomes 0.8 while hue and saturation are kept, so
            // the bar is a deeper shade of the header.
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).headerColor), hsv);
            float factor = 0.8f;
            hsv[2] *= factor;
            int shade = Color.HSVToColor(hsv);

            window.setStatusBarColor(shade);

        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Recuperar el estado anterior en caso de que exista
        filter = (NotificationFilter) getIntent().getSerializableExtra("com.bridario.puublix2.extra.notification_filter");
        // savedInstanceState is null on a first launch. In that case listPosition keeps its
        // default of 0.
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(listPositionKey);
        }

        headBar = (RelativeLayout) findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(this).headerColor));
        logoHeader = (ImageView) findViewById(R.id.logoHeader);

        // The header logo is kept in preferences as a Base64 string under "ic_header". Flag 0 is
        // Base64.DEFAULT, and the decoded bytes are turned into a bitmap for the logo view.
        byte[] decodedByte = Base64.decode(preferences.getString("ic_header", ""), 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        logoHeader.setImageBitmap(bitmap);

        // Inicializar vistas secundarias
        // Recuperar componentes del layout
        fontContainer = (ViewGroup) findViewById(R.id.fontContainer + containerOffset);
        helpText = (TextView) findViewById(R.id.txt_help);

        titleView = (TextView) findViewById(R.id.titleScreen);
        loadingView = findViewById(R.id.loadingProgressbar);
        noDataView = findViewById(R.id.txtNoData);
        retryButton = findViewById(R.id.btnRetryLoadingData);
        errorContainer = findViewById(R.id.containerErrorControl);
        companyLogo = findViewById(R.id.logoEmpresa);
        helpContainer = findViewById(R.id.help_container);
        helpContainer.setVisibility(View.VISIBLE);

        closeHelpButton = findViewById(R.id.btn_close_help);
        menuButton = findViewById(R.id.qa_menu);
        // Layout type 3 gets no text colour or tools font on the menu button. Everywhere else the
        // button is treated as a TextView.
        if (ConfigUtils.getConfig(this).layoutType != 3) {
            ((TextView) menuButton).setTextColor(Color.parseColor(ConfigUtils.getConfig(this).headerTextColor));
            ((TextView) menuButton).setTypeface(ConfigUtils.getToolsFont(this));
        }

        refreshButton = (TextView) findViewById(R.id.btnRefresh);

        refreshButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).headerTextColor));
        refreshButton.setTypeface(ConfigUtils.getToolsFont(this));

        // searchButton is looked up only when layoutType is not 3, so it stays null for type 3.
        // Every later use is guarded by the same check, and any new use needs that guard too.
        if (ConfigUtils.getConfig(this).layoutType != 3) {
            searchButton = (TextView) findViewById(R.id.btnSearch);

            searchButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).headerTextColor));
            searchButton.setTypeface(ConfigUtils.getToolsFont(this));

            // The search button is styled but then hidden, so it never shows on this screen.
            searchButton.setVisibility(View.GONE);
        }

        // Asignar los manejadores de evento
        menuButton.setOnClickListener(this);
        noDataView.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        companyLogo.setOnClickListener(this);
        closeHelpButton.setOnClickListener(this);
        if (ConfigUtils.getConfig(this).layoutType != 3) {
            searchButton.setOnClickListener(this);
        }


        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotation_refresh);


        // The first-run flag defaults to true and is cleared on the first visit. The help panel
        // was already made visible above, so it appears on every visit either way.
        if (preferences.getBoolean("notification_list_first_run", true)) {
            helpContainer.setVisibility(View.VISIBLE);
            Editor editor = preferences.edit();
            editor.putBoolean("notification_list_first_run", false);
            ApplyPrefsHelper.apply(editor);
        }


        ColorDrawable btnTint = new ColorDrawable(Color.parseColor(ConfigUtils.getConfig(this).headerTextColor));
        menuButton.setVisibility(View.VISIBLE);

        titleView.setText(getIntent().getStringExtra("Categoria"));
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).headerTextColor));

        // Cabecera de ajuda
        helpText.setText(R.string.notifications_gallery_list_help);

        cardContainer = (CardContainer) findViewById(R.id.layoutview);

        // Añadir el menú rápido
        Resources resources = getResources();
        // The id 1 passed here is the identifier the popup reports back through menuListener when
        // refresh is chosen.
        ActionItem refreshAction = new ActionItem(1,
                resources.getString(R.string.qa_refresh),
                resources.getDrawable(R.drawable.ic_menu_refresh_blanco));

        optionsMenu = new QuickActionPopup(this);
        optionsMenu.addItem(refreshAction);
        optionsMenu.setClickListener(menuListener);


        // Chooses a typeface for everything under fontContainer. Styles 1, 2, 4, 7 and 9 use
        // Roboto Regular, style 3 uses Roboto Light, and any other value leaves the layout fonts
        // unchanged.
        switch (ConfigUtils.getConfig(getApplicationContext()).fontStyle) {
            case 1:
                FontApplier.applyFont(getApplicationContext(), fontContainer, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(getApplicationContext(), fontContainer, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(getApplicationContext(), fontContainer, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(getApplicationContext(), fontContainer, FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(getApplicationContext(), fontContainer, FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(context, fontContainer, FontType.ROBOTO_REGULAR);
                break;
        }

        // The list is filled asynchronously once all views are ready. The loader receives this
        // activity and reads its state through the static accessors below.
        new NotificationsLoader(this).execute();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
            case 2:
                // Ajustar el mensaje del cuadro de progreso en función del diálogo solicitado
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);

                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                }

                if (id == 1) {
                    progressDialog.setMessage(getResources().getString(
                            R.string.synchronizing));
                } else if (id == 2) {
                    progressDialog.setMessage(getResources().getString(
                            R.string.deleting));
                }

                dialog = progressDialog;
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view == menuButton) {
            optionsMenu.show(view);
        } else if (view == noDataView) {
            // A sync starts only when the network is available. Otherwise a message is shown and
            // the buttons stay as they are.
            if (AppUtils.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, ContentSyncService.class);
                // This extra is set to true when the sync is started from this screen.
                intent.putExtra("intent.extra.activity_request",
                        true);

                startService(intent);

                // Hides the menu and shows a rotating refresh button while the sync runs.
                // onActivityResult reverses this swap.
                menuButton.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.startAnimation(refreshAnimation);
            } else {
                showMessage(R.string.error_network_not_available);
            }
        } else if (view == retryButton) {
            // Reintentar la carga de notificaciones
            new NotificationsLoader(this).execute();
        } else if (view == companyLogo) {
            closeActivity();
        } else if (view == closeHelpButton) {
            // Fades out the help panel instead of removing it, so it can be shown again by setting
            // it visible.
            AppUtils.fadeOutView(this, helpContainer);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                refreshAnimation.cancel();
                refreshButton.clearAnimation();
                refreshButton.setVisibility(View.GONE);
                menuButton.setVisibility(View.VISIBLE);

                String action = data.getAction();
                if (action.equals("com.bridario.puublix2.action.ACTION_SYNC_RESULT")) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        SyncResult result = (SyncResult) extras.getSerializable("com.bridario.puublix2.extra.sync_service_result");
                        int count = 0;
                        String resultText = null;
                        Toast toast;
                        // Only NEW_NOTIFICATIONS triggers a reload. The count extra picks the
                        // plural form, so a count of 3 gives the plural message containing 3.
                        // NO_UPDATES and INFO_NOT_AVAILABLE only show a centred toast, and any
                        // other result does nothing visible beyond stopping the spinner.
                        if (result == SyncResult.NEW_NOTIFICATIONS) {
                            count = extras.getInt("com.bridario.puublix2.extra.num_notifications");
                            resultText = getResources().getQuantityString(R.plurals.notifications_available, count, count);

                            new NotificationsLoader(this).execute();

                            toast = Toast.makeText(this, resultText, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (result == SyncResult.NO_UPDATES) {
                            showToast(R.string.no_updates, Gravity.CENTER);
                        } else if (result == SyncResult.INFO_NOT_AVAILABLE) {
                            showToast(R.string.info_not_available, Gravity.CENTER);
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes one plain toast and then a second one at the bottom through showToast, both with the
     * same text.
     */
    public final void showMessage(int resid) {
        Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
        showToast(resid, Gravity.BOTTOM);
    }

    /**
     * Short toast with the given gravity and zero offsets.
     */
    private void showToast(int resid, int gravity) {
        Toast toast = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registrar el receptor de cambios en las notificaciones
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bridario.puublix2.action.remote_add_notification");
        intentFilter.addAction("com.bridario.puublix2.action.remote_update_notification");
        intentFilter.addAction("com.bridario.puublix2.action.remote_delete_notification");

        registerReceiver(newNotificationReceiver, intentFilter);
        registerReceiver(syncResultReceiver, new IntentFilter("com.bridario.puublix2.action.ACTION_SYNC_RESULT"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must match the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(newNotificationReceiver);
        unregisterReceiver(syncResultReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The push SDK is started with the configured pushAppKey only when the stored preference
        // string under that key is non-empty. This happens on every onStart.
        if (!preferences.getString("xtify", "").equals("")) {
            SdkInitializer.start2(getApplicationContext(), ConfigUtils.getConfig(this).pushAppKey, "YOUR_GCM_SENDER_ID");
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same quick-action popup, anchored to the menu button.
        // The event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            optionsMenu.show(menuButton);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Used by both back and the company logo so that each exit plays the same custom close
     * transition. That transition must be set right after finish to take effect.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter,
                R.anim.activity_open_exit);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Guardar el estado de la instancia
        outState.putInt(listPositionKey, listPosition);
    }

    /**
     * Queries the images content provider for rows of the given notification id, newest _id first,
     * and returns the image_url of the first row only. It returns null when the query gives no
     * cursor or no rows, and it closes the cursor in both branches.
     */
    public static String queryImageUrl(NotificationsGalleryListActivity notificationsGalleryListActivity, String id) {
        String[] projection = {
                "image_url"
        };

        ContentResolver contentResolver = notificationsGalleryListActivity.getContentResolver();
        Cursor c = contentResolver.query(ImagesContract.CONTENT_URI, projection, "id_notification = ?", new String[]{id}, "_id desc");
        FileLogger.log("Recuperar las imagenes de la id " + id);
        String url = null;
        if (c != null && c.getCount() > 0) {
            if (c.moveToNext()) {
                url = c.getString(c.getColumnIndex(projection[0]));
            }
            c.close();
        } else if (c != null) {
            c.close();
        }
        return url;
    }

    /**
     * Counts all loaded notifications and those marked new. A null list counts as zero, and a zero
     * count makes the no-data view visible. The view is not hidden again here. The title combines
     * both plurals, so for 5 notifications with 2 new, the total-count string for 5 is followed by
     * the new-count string for 2.
     */
    public static void updateCountLabel(NotificationsGalleryListActivity notificationsGalleryListActivity) {
        int count = 0;
        int newCount = 0;
        // Actualizar el contador de notificaciones
        // por defecto se ajusta al número de notificaciones totales
        if (notificationsGalleryListActivity.notifications != null) {
            int size = notificationsGalleryListActivity.notifications.size();
            for (int i = 0; i < size; i++) {
                count++;

                if (notificationsGalleryListActivity.notifications.get(i).isNew()) {
                    newCount++;
                }
            }
        }

        // Si no hubiera ninguna notificación mostrar el mensaje de no hay datos
        if (count == 0) {
            notificationsGalleryListActivity.noDataView.setVisibility(View.VISIBLE);
        }

        // Componer el título
        String title = notificationsGalleryListActivity.getResources().getQuantityString(
                R.plurals.totalNumberOfNotifications, count, count);
        if (newCount > 0) {
            title += notificationsGalleryListActivity.getResources().getQuantityString(
                    R.plurals.numberOfNewNotifications, newCount, newCount);
        }

    }

    /**
     * Replaces the activity's list with the given one and returns it unchanged. It is not copied,
     * so later changes made by the caller show up here.
     */
    public static List setNotifications(NotificationsGalleryListActivity notificationsGalleryListActivity, List lista) {
        notificationsGalleryListActivity.notifications = lista;
        return lista;
    }

    /**
     * The static accessors from here on expose private fields to code that holds an activity
     * reference. They return the current field values, including null for views or holders not yet
     * set.
     */
    public static View getLoadingView(NotificationsGalleryListActivity notificationsGalleryListActivity) {
        return notificationsGalleryListActivity.loadingView;
    }

    public static View getErrorContainer(NotificationsGalleryListActivity notificationsGalleryListActivity) {
        return notificationsGalleryListActivity.errorContainer;
    }

    public static List getNotifications(NotificationsGalleryListActivity activity) {
        return activity.notifications;
    }

    public static NotificationFilter getFilter(NotificationsGalleryListActivity activity) {
        return activity.filter;
    }

    public static View getNoDataView(NotificationsGalleryListActivity activity) {
        return activity.noDataView;
    }

    public static Context getContext(NotificationsGalleryListActivity activity) {
        return activity.context;
    }

    public static PhotoGalleryAdapter getContentHolder(NotificationsGalleryListActivity activity) {
        return activity.contentHolder;
    }

    public static CardContainer getCardContainer(NotificationsGalleryListActivity activity) {
        return activity.cardContainer;
    }

    /**
     * Assigns the adapter and returns it, mirroring setNotifications.
     */
    public static PhotoGalleryAdapter setContentHolder(NotificationsGalleryListActivity activity, PhotoGalleryAdapter contentHolder) {
        activity.contentHolder = contentHolder;
        return contentHolder;
    }
}
