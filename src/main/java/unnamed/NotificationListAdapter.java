/*
 * Adapter for the notifications list: getRowView inflates a row, or reuses a recycled one whose
 * tag is a NotificationViewHolder2, then binds title, description, cover image, new label,
 * relative date and either an arrow icon or a delete checkbox. Layout, colours and fonts follow
 * the listStyle, fontStyle and colours from ConfigUtils.getConfig. The selectionMode flag, set by
 * enterSelectionMode and cleared by exitSelectionMode, picks icon or checkbox on the next bind,
 * and checkbox changes flow back into each Notification through NotificationCheckListener2.
 * Fallback logo and arrow bitmaps are decoded once and kept in fields.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.packpr2752id4066.R;

public final class NotificationListAdapter extends GPlusListAdapter {

    public boolean selectable;
    /** Lo marca el scroll listener de la lista mientras la lista se desplaza. */
    public boolean scrolling;
    /**
     * Read on every bind; changing it does not redraw rows by itself.
     */
    boolean selectionMode;
    /**
     * Shared by every cover request: default_img while loading and for an empty URI, memory and
     * disk cache, EXIF rotation, RGB_565 bitmaps.
     */
    DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader;
    private final Activity activity;
    private final List<Notification> notifications;
    private SharedPreferences preferences;
    private Handler handler;
    private HashMap<String, SoftReference<String>> textCache;
    /**
     * Fallback cover for notifications without a cover image, decoded on first need from the
     * Base64 preference logo_aux and reused for every such row.
     */
    private Bitmap logoBitmap;
    private ImageView logoView;
    /**
     * Icons for new and old notifications, each decoded on first use; the listStyle at that moment
     * picks the resource, and a later style change does not replace it.
     */
    private Bitmap newBitmap;
    private Bitmap oldBitmap;

    public NotificationListAdapter(Activity activity, SpeedScrollListener speedScrollListener, List<Notification> notifications) {
        super(activity, speedScrollListener, notifications);
        this.handler = new Handler();
        this.textCache = new HashMap();
        this.imageLoader = ImageLoader.getInstance();
        this.activity = activity;
        this.notifications = notifications;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        // Initialises the shared ImageLoader singleton with a default configuration before any
        // displayImage call.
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
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
        DisplayImageOptions options = displayOptionsBuilder4.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        this.displayOptions = options;
    }

    /**
     * Returns the filter of a new ArrayAdapter over the same notifications list, with i as that
     * adapter's row layout resource.
     */
    public final Filter createFilter(int i) {
        return new ArrayAdapter(this.activity, i, this.notifications).getFilter();
    }

    @Override
    public final int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public final View getRowView(int i, View view, ViewGroup viewGroup) {
        View view2 = view;
        final Notification notification = (Notification) getItem(i);
        // Any other view, or null, gets a freshly inflated row with new view lookups, checkbox
        // listener and fonts; a reused row skips all of that and is only rebound below.
        if (view2 == null || !(view2.getTag() instanceof NotificationViewHolder2)) {
            view2 = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(ConfigUtils.getNotificationListItemLayout(this.activity), viewGroup, false);
            NotificationViewHolder2 notificationViewHolder2 = new NotificationViewHolder2(this);
            ViewGroup viewGroup2 = (ViewGroup) view2.findViewById(R.id.rootNode);
            // Hex colour string; the #70 replacement below turns #3366CC into #703366CC, the same
            // colour with alpha 0x70.
            String mainColor = ConfigUtils.getConfig(this.activity).mainColor;
            // Only styles 1, 2 and 4 look up the description view; for 3 or any other value the
            // holder's description stays null, and the binding code below uses description only
            // for 1, 2 and 4.
            if (ConfigUtils.getConfig(this.activity).listStyle == 1) {
                notificationViewHolder2.description = (TextView) view2.findViewById(R.id.description);
            } else if (ConfigUtils.getConfig(this.activity).listStyle == 2) {
                // Main color with added transparency as the row background
                viewGroup2.setBackgroundColor(Color.parseColor(mainColor.replace("#", "#70")));
                notificationViewHolder2.description = (TextView) view2.findViewById(R.id.description);
            } else if (ConfigUtils.getConfig(this.activity).listStyle != 3) {
                if (ConfigUtils.getConfig(this.activity).listStyle == 4) {
                    viewGroup2.setBackgroundColor(Color.parseColor(mainColor.replace("#", "#70")));
                    notificationViewHolder2.description = (TextView) view2.findViewById(R.id.description);
                }
            }
            notificationViewHolder2.title = (TextView) view2.findViewById(R.id.title);
            notificationViewHolder2.coverImage = (ImageView) view2.findViewById(R.id.imgCoverNotification);
            notificationViewHolder2.auxImage = (ImageView) view2.findViewById(R.id.imgAux);
            notificationViewHolder2.newLabel = (TextView) view2.findViewById(R.id.imageNueva);
            TextView textView = notificationViewHolder2.newLabel;
            // The new label's typeface comes from ConfigUtils.getCategoriesFont and is set once,
            // at inflation.
            Typeface typeface = ConfigUtils.getCategoriesFont(this.activity);
            textView.setTypeface(typeface);
            notificationViewHolder2.dateText = (TextView) view2.findViewById(R.id.textDate);
            notificationViewHolder2.deleteCheck = (CheckBox) view2.findViewById(R.id.chkDeleteItem);
            // The listener reads the notification from the checkbox tag, which is assigned every
            // time the row is drawn.
            notificationViewHolder2.deleteCheck.setOnCheckedChangeListener(new NotificationCheckListener2(this, notificationViewHolder2));
            view2.setTag(notificationViewHolder2);
            // Styles 1, 2, 4, 7 and 9 apply ROBOTO_REGULAR and 3 applies ROBOTO_LIGHT to the whole
            // row root; other values keep the layout's fonts.
            switch (ConfigUtils.getConfig(this.activity).fontStyle) {
                case 1:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_REGULAR);
                    break;
                case 2:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_REGULAR);
                    break;
                case 3:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_LIGHT);
                    break;
                case 4:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_REGULAR);
                    break;
                case 7:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_REGULAR);
                    break;
                case 9:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_REGULAR);
                    break;
            }
        }
        final NotificationViewHolder2 notificationViewHolder3 = (NotificationViewHolder2) view2.getTag();
        // Must be set before setChecked below: that call fires NotificationCheckListener2, which
        // updates whichever notification the tag holds, so a stale tag would copy this row's state
        // onto the previous notification.
        notificationViewHolder3.deleteCheck.setTag(notification);
        // Every row shows a cover, either the loaded URL or the cached logo bitmap.
        if (notification.getCoverImage() != null) {
            notificationViewHolder3.coverImage.setVisibility(View.VISIBLE);
            this.imageLoader.displayImage(notification.getCoverImage(), notificationViewHolder3.coverImage, this.displayOptions, new NotificationImageLoadListener(this), new NotificationImageCallback(this));
        } else {
            notificationViewHolder3.coverImage.setVisibility(View.VISIBLE);
            ImageView coverImage = notificationViewHolder3.coverImage;
            // Cancels any load still pending for this recycled view, which would otherwise finish
            // later and replace the logo with another notification's cover.
            this.imageLoader.cancelDisplayTask(coverImage);
            if (this.logoBitmap == null) {
                this.logoView = new ImageView(this.activity);
                // Flag 0 is Base64.DEFAULT; the ImageView round trip wraps the decoded bitmap in a
                // BitmapDrawable and reads it back.
                byte[] logoBytes = Base64.decode(this.preferences.getString("logo_aux", ""), 0);
                Bitmap logo = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
                this.logoView.setImageBitmap(logo);
                this.logoBitmap = ((BitmapDrawable) this.logoView.getDrawable()).getBitmap();
            }
            coverImage.setImageBitmap(this.logoBitmap);
        }
        notificationViewHolder3.title.setText(notification.getTitle());
        // The colour blocks are separate ifs, but at most one matches since listStyle holds one
        // value; style 3 forces black on title, new label and date.
        if (ConfigUtils.getConfig(this.activity).listStyle == 3) {
            notificationViewHolder3.title.setTextColor(Color.parseColor("#000000"));
            notificationViewHolder3.newLabel.setTextColor(Color.parseColor("#000000"));
            notificationViewHolder3.dateText.setTextColor(Color.parseColor("#000000"));
        }
        // Style 2 fills description and colours texts with the configured textColor, the new label
        // with mainColor.
        if (ConfigUtils.getConfig(this.activity).listStyle == 2) {
            notificationViewHolder3.title.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).textColor));
            notificationViewHolder3.description.setText(notification.getDescription());
            notificationViewHolder3.description.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).textColor));
            notificationViewHolder3.newLabel.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).mainColor));
            notificationViewHolder3.dateText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).textColor));
        }
        // Style 1 uses fixed greys, colours the new label with mainColor and tints the arrow icon
        // with mainColor through a colour filter.
        if (ConfigUtils.getConfig(this.activity).listStyle == 1) {
            notificationViewHolder3.title.setTextColor(Color.parseColor("#1a1a1a"));
            notificationViewHolder3.description.setText(notification.getDescription());
            notificationViewHolder3.description.setTextColor(Color.parseColor("#808080"));
            notificationViewHolder3.newLabel.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).mainColor));
            notificationViewHolder3.dateText.setTextColor(Color.parseColor("#B3B3B3"));
            notificationViewHolder3.auxImage.setColorFilter(Color.parseColor(ConfigUtils.getConfig(this.activity).mainColor));
        }
        // Style 4 uses textColor for every text, new label included.
        if (ConfigUtils.getConfig(this.activity).listStyle == 4) {
            notificationViewHolder3.title.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).textColor));
            notificationViewHolder3.description.setText(notification.getDescription());
            notificationViewHolder3.description.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).textColor));
            notificationViewHolder3.newLabel.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).textColor));
            notificationViewHolder3.dateText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).textColor));
        }
        if (notification.isNew()) {
            notificationViewHolder3.newLabel.setVisibility(View.VISIBLE);
        } else {
            notificationViewHolder3.newLabel.setVisibility(View.GONE);
        }
        long startDate = notification.getStartDate();
        // Date text is built by TimeAgoFormatter from the start date and this activity.
        notificationViewHolder3.dateText.setText(TimeAgoFormatter.formatElapsed(startDate, this.activity));
        // In selection mode the checkbox replaces the arrow and mirrors the notification's
        // selected flag; outside it the checkbox is hidden and its checked state is left as it
        // was.
        if (this.selectionMode) {
            notificationViewHolder3.auxImage.setVisibility(View.GONE);
            notificationViewHolder3.deleteCheck.setVisibility(View.VISIBLE);
            notificationViewHolder3.deleteCheck.setChecked(notification.isSelected());
        } else {
            notificationViewHolder3.auxImage.setVisibility(View.VISIBLE);
            notificationViewHolder3.deleteCheck.setVisibility(View.GONE);
            if (notification.isNew()) {
                ImageView auxImage = notificationViewHolder3.auxImage;
                // New and old icons use the same resource, not_right_black for style 3 and arrow
                // otherwise, but are cached in separate fields.
                if (this.newBitmap == null) {
                    if (ConfigUtils.getConfig(this.activity).listStyle == 3) {
                        this.newBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.not_right_black);
                    } else {
                        this.newBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.arrow);
                    }
                }
                auxImage.setImageBitmap(this.newBitmap);
            } else {
                ImageView auxImage2 = notificationViewHolder3.auxImage;
                if (this.oldBitmap == null) {
                    if (ConfigUtils.getConfig(this.activity).listStyle == 3) {
                        this.oldBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.not_right_black);
                    } else {
                        this.oldBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.arrow);
                    }
                }
                auxImage2.setImageBitmap(this.oldBitmap);
            }
        }
        return view2;
    }

    /**
     * Clears every notification's selected flag first, so a new selection starts empty; checkboxes
     * appear as rows are next bound.
     */
    public final void enterSelectionMode() {
        this.selectionMode = true;
        for (Notification selected : this.notifications) {
            selected.setSelected(false);
        }
    }

    /**
     * Leaves the selected flags as they are; rows switch back to icons as they are next bound.
     */
    public final void exitSelectionMode() {
        this.selectionMode = false;
    }
}
