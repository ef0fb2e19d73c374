/*
 * Adapter for the gift list: each getView inflates a fresh row, fills title, description, points
 * in mainColor and a themed exchange button, and adds a 130 dp product image through a Handler
 * post. The button's visibility depends on stock and a stored device id, and its
 * ExchangeClickListener, ConfirmExchangeListener and PurchaseTask reach back into this adapter's
 * activity, products list, login flag, credentials and progress dialog. Credentials and login flag
 * are read from default shared preferences once, in the constructor.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import net.bridario.packpr2752id4066.R;

public final class ProductListAdapter extends ArrayAdapter<GiftItem> {

    /**
     * Used for inflation, resources, toasts and dialogs by this adapter and its listeners;
     * PurchaseTask casts it to FidelizacionActivity.
     */
    final Activity activity;
    /**
     * Created by PurchaseTask.onPreExecute and dismissed by its onPostExecute; null until a
     * purchase runs with progress enabled.
     */
    ProgressDialog progressDialog;
    DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader;
    /**
     * The same list given to the ArrayAdapter superclass; listeners index it by row position.
     */
    final List<GiftItem> products;
    private Handler handler;
    /**
     * deviceId, apiKey and loggedIn are snapshots of the preferences id_device, X-API-KEY and
     * is_user_logged taken in the constructor; later preference changes are not seen here.
     */
    String deviceId;
    String apiKey;
    boolean loggedIn;
    private HashMap<String, SoftReference<String>> imageCache;
    private SharedPreferences preferences;
    private final DetailRecord listener;

    public ProductListAdapter(Activity activity, List<GiftItem> list, DetailRecord detailRecord) {
        // The superclass gets the row layout and R.id.title as its text view id, but getView below
        // inflates and binds its own rows.
        super(activity, R.layout.list_item_m4_fidelizacion, R.id.title, list);
        this.handler = new Handler();
        this.deviceId = "";
        this.apiKey = "";
        this.loggedIn = false;
        this.imageCache = new HashMap();
        this.imageLoader = ImageLoader.getInstance();
        this.activity = activity;
        this.products = list;
        this.listener = detailRecord;
        // Initialises the shared ImageLoader singleton before any image is requested.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageOnLoading(R.drawable.default_img);
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        DisplayImageOptions.Builder displayOptionsBuilder2 = displayOptionsBuilder;
        displayOptionsBuilder2.cacheInMemory(true);
        DisplayImageOptions.Builder displayOptionsBuilder3 = displayOptionsBuilder2;
        displayOptionsBuilder3.cacheOnDisk(true);
        DisplayImageOptions.Builder displayOptionsBuilder4 = displayOptionsBuilder3;
        displayOptionsBuilder4.considerExifParams(true);
        DisplayImageOptions options = displayOptionsBuilder4.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        this.displayOptions = options;
        // A missing id_device leaves deviceId at its default, which hides every exchange button in
        // getView.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.deviceId = this.preferences.getString("id_device", "");
        this.apiKey = this.preferences.getString("X-API-KEY", "");
        this.loggedIn = this.preferences.getBoolean("is_user_logged", false);
    }

    @Override
    public final Filter getFilter() {
        return super.getFilter();
    }

    @Override
    public final int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        GiftItem giftItem = (GiftItem) getItem(i);
        // A new row is inflated on every call; the recycled view argument is never used, so each
        // row gets fresh views, holder and image.
        View inflate = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.list_item_m4_fidelizacion, viewGroup, false);
        ProductViewHolder productViewHolder = new ProductViewHolder(this);
        ProductViewHolder productViewHolder2 = productViewHolder;
        ViewGroup viewGroup2 = (ViewGroup) inflate.findViewById(R.id.rootNode);
        productViewHolder2.photoLayout = (LinearLayout) inflate.findViewById(R.id.layoutPhoto);
        productViewHolder2.titleText = (TextView) inflate.findViewById(R.id.titleProduct);
        productViewHolder2.descriptionText = (TextView) inflate.findViewById(R.id.descriptionProduct);
        productViewHolder2.pointsText = (TextView) inflate.findViewById(R.id.textPoints);
        productViewHolder2.exchangeButton = (Button) inflate.findViewById(R.id.btnCanjear);
        inflate.setTag(productViewHolder2);
        // Styles 1, 2, 4, 7 and 9 apply ROBOTO_REGULAR and 3 applies ROBOTO_LIGHT to the row root;
        // every branch, default included, leaves view2 as the inflated row.
        switch (ConfigUtils.getConfig(activity).fontStyle) {
            case 1:
                FontApplier.applyFont(activity, viewGroup2, FontType.ROBOTO_REGULAR);
                view2 = inflate;
                break;
            case 2:
                FontApplier.applyFont(activity, viewGroup2, FontType.ROBOTO_REGULAR);
                view2 = inflate;
                break;
            case 3:
                FontApplier.applyFont(activity, viewGroup2, FontType.ROBOTO_LIGHT);
                view2 = inflate;
                break;
            case 4:
                FontApplier.applyFont(activity, viewGroup2, FontType.ROBOTO_REGULAR);
                view2 = inflate;
                break;
            case 7:
                FontApplier.applyFont(activity, viewGroup2, FontType.ROBOTO_REGULAR);
                view2 = inflate;
                break;
            case 9:
                FontApplier.applyFont(activity, viewGroup2, FontType.ROBOTO_REGULAR);
                view2 = inflate;
                break;
            default:
                view2 = inflate;
                break;
        }
        ProductViewHolder productViewHolder3 = (ProductViewHolder) view2.getTag();
        productViewHolder3.titleText.setText(giftItem.title);
        productViewHolder3.descriptionText.setText(giftItem.description);
        // Points are concatenated with the _puntos string, so points 150 shows as 150 followed by
        // that suffix.
        productViewHolder3.pointsText.setText(giftItem.points + activity.getResources().getString(R.string._puntos));
        productViewHolder3.pointsText.setTextColor(Color.parseColor(ConfigUtils.getConfig(activity).mainColor));
        // The background is built by ConfigUtils.createPressedFocusDrawable from a rounded
        // mainColor drawable and a rounded secondaryColor one, both bordered with textColor.
        productViewHolder3.exchangeButton.setBackgroundDrawable(ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(activity, ConfigUtils.getConfig(activity).mainColor, ConfigUtils.getConfig(activity).textColor), ConfigUtils.createRoundedBorderDrawableDefault(activity, ConfigUtils.getConfig(activity).secondaryColor, ConfigUtils.getConfig(activity).textColor)));
        productViewHolder3.exchangeButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(activity).textColor));
        // Exchanging needs stock and a registered device
        if (Integer.parseInt(giftItem.stock) == 0 || this.deviceId.equals("")) {
            productViewHolder3.exchangeButton.setVisibility(View.GONE);
        } else {
            productViewHolder3.exchangeButton.setVisibility(View.VISIBLE);
        }
        // Attached even when the button is hidden; the listener rechecks login and stock when
        // clicked.
        productViewHolder3.exchangeButton.setOnClickListener(new ExchangeClickListener(this, i));
        // Square 130 dp image, converted to pixels for this display by AppUtils.dpToPx.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 130), AppUtils.dpToPx(activity, 130));
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setClickable(true);
        // The URL goes through AppUtils.coverUrlOrDefault; the loader fills imageView
        // asynchronously, showing default_img meanwhile.
        this.imageLoader.displayImage(AppUtils.coverUrlOrDefault(giftItem.imageUrl), imageView, this.displayOptions, new ProductImageLoadListener(this), new ProductImageCallback(this));
        imageView.setOnClickListener(new ProductImageClickListener(this, giftItem));
        // The image joins photoLayout only when the posted runnable runs, so the row is returned
        // with its photo layout still empty.
        this.handler.post(new AddImageViewRunnable(this, productViewHolder3, imageView, layoutParams));
        return view2;
    }
}
