/*
 * Builds notification list rows. The layout comes from configuration, and which views are looked
 * up depends on tablet mode, NavigationState.listMode and the configured list style. Each row
 * binds a cover image through Universal Image Loader, or a logo decoded from preferences when
 * there is none, plus the title, optional description, new badge and relative date. In selection
 * mode the row shows a checkbox, otherwise an arrow icon. Checkbox changes are written onto the
 * Notification objects by NotificationCheckListener4 through the checkbox tag. startSelectionMode
 * clears every selection first. The selection flags are read only in getView, so rows already on
 * screen change only when they are bound again.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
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

import com.cuubonandroid.sugaredlistanimations.GenericBaseAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.packpr2752id4066.R;

public final class NotificationAdapter4 extends GenericBaseAdapter {

    private final Activity activity;
    private final List<Notification> notifications;
    private Handler handler = new Handler();
    private HashMap<String, SoftReference<String>> textCache = new HashMap();
    /**
     * Read only in getView to choose between showing the checkbox and showing the auxiliary icon.
     */
    boolean selectionMode;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor: default_img is shown while loading and for an empty URI,
     * results are cached in memory and on disk, and EXIF orientation is honoured.
     */
    DisplayImageOptions displayOptions;
    private SharedPreferences prefs;
    private ImageView placeholderImage;
    /**
     * Decoded once from the "logo_aux" preference on the first row without a cover image, then
     * reused for all such rows.
     */
    private Bitmap logoBitmap;
    public boolean checkable;
    /**
     * Decoded on first use for rows that are not new. The drawable is chosen by the list style at
     * that moment, so a later style change is not reflected.
     */
    private Bitmap arrowBitmap;
    /**
     * Same as arrowBitmap but for new notifications. Both pick the same drawable for a given
     * style, yet they are cached separately.
     */
    private Bitmap newIconBitmap;

    @Override
    protected void defineInterpolator() {
    }

    @Override
    protected View getAnimatedView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        return null;
    }

    public NotificationAdapter4(Activity context, SpeedScrollListener listener, List<Notification> items) {
        super(context, listener, items);
        this.activity = context;
        this.notifications = items;

        // ImageLoader initiation
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // ImageLoader is a process-wide singleton, so this configuration is shared with every
        // other user of the loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        DisplayImageOptions.Builder configBuilder = new DisplayImageOptions.Builder();
        configBuilder.showImageOnLoading(R.drawable.default_img);
        configBuilder.showImageForEmptyUri(R.drawable.default_img);
        configBuilder.cacheInMemory(true);
        configBuilder.cacheOnDisk(true);
        configBuilder.considerExifParams(true);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory but
        // dropping transparency.
        displayOptions = configBuilder.bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Wraps the same notification list in a new ArrayAdapter built with the given layout id and
     * returns that adapter's filter.
     */
    public Filter createFilter(int paramInt) {
        return new ArrayAdapter<Notification>(this.activity, paramInt, this.notifications).getFilter();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        try {
            // Throws IndexOutOfBoundsException when position is past the list's end; the catch at
            // the bottom then returns an empty inflated row.
            final Notification notification = (Notification)this.getItem(position);

            // The checkbox tag is pointed at this row's notification before setChecked runs
            // further down. The listener fired by setChecked therefore updates the current item,
            // not the one the recycled row showed before.
            if (convertView != null && convertView.getTag() instanceof NotificationHolder2) {
                ((NotificationHolder2) convertView.getTag()).checkBox.setTag(notification);
                rowView = convertView;
            } else {
                // ViewHolder for best performance
                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The configured layout must contain every id looked up below (rootNode, title,
                // imgCoverNotification, imgAux, imageNueva, textDate, chkDeleteItem). A missing
                // one gives null and a NullPointerException when used.
                int idLayout = ConfigUtils.getNotificationListItemLayout(this.activity);
                rowView = inflater.inflate(idLayout, parent, false);

                int background = this.activity.getResources().getColor(R.color.white);
                int primaryColor = Color.parseColor(ConfigUtils.getConfig(this.activity).primaryColor);
                int secondaryColor = Color.parseColor(ConfigUtils.getConfig(this.activity).secondaryColor);
                int tertiaryColor = Color.parseColor(ConfigUtils.getConfig(this.activity).tertiaryColor);

                StateListDrawable background2   = new StateListDrawable();
                background2.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(primaryColor));
                background2.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(primaryColor));
                background2.addState(new int[] {}, new ColorDrawable(background));
                rowView.setBackgroundDrawable(background2);

                ViewGroup rootNode = (ViewGroup)rowView.findViewById(R.id.rootNode);
                String primaryColorHex = ConfigUtils.getConfig(this.activity).primaryColor;

                NotificationHolder2 holder = new NotificationHolder2(this);

                // description is found only in some modes; elsewhere it stays null, which the
                // binding step checks before setting its text.
                if (ConfigUtils.isTablet(this.activity)) {

                    // On tablets a positive listMode overrides listStyle; mode 1 finds the
                    // description, and other positive modes leave it null.
                    if (NavigationState.listMode > 0) {

                        if (NavigationState.listMode == 1) {

                            holder.description = (TextView) rowView.findViewById(R.id.description);
                        }
                    } else if (ConfigUtils.getConfig(this.activity).listStyle == 1) {
                        holder.description = (TextView) rowView.findViewById(R.id.description);
                    } else if (ConfigUtils.getConfig(this.activity).listStyle == 2) {

                        // Replacing "#" with "#70" adds an alpha byte, e.g. "#1A2B3C" becomes
                        // "#701A2B3C", about 44% opacity (0x70 = 112 of 255). The primary colour
                        // must be in #RRGGBB form; an 8-digit value would give 10 digits and
                        // parseColor would throw.
                        rootNode.setBackgroundColor(Color.parseColor(primaryColorHex.replace("#", "#70")));
                        holder.description = (TextView) rowView.findViewById(R.id.description);

                    } else if (ConfigUtils.getConfig(this.activity).listStyle == 3) {

                    } else if (ConfigUtils.getConfig(this.activity).listStyle == 4) {
                        rootNode.setBackgroundColor(Color.parseColor(primaryColorHex.replace("#", "#70")));
                        holder.description = (TextView) rowView.findViewById(R.id.description);

                    }

                } else {

                    if (ConfigUtils.getConfig(this.activity).listStyle == 1) {
                        holder.description = (TextView) rowView.findViewById(R.id.description);
                    } else if (ConfigUtils.getConfig(this.activity).listStyle == 2) {
                        rootNode.setBackgroundColor(Color.parseColor(primaryColorHex.replace("#", "#70")));
                        holder.description = (TextView) rowView.findViewById(R.id.description);

                    } else if (ConfigUtils.getConfig(this.activity).listStyle == 3) {

                    } else if (ConfigUtils.getConfig(this.activity).listStyle == 4) {
                        rootNode.setBackgroundColor(Color.parseColor(primaryColorHex.replace("#", "#70")));
                        holder.description = (TextView) rowView.findViewById(R.id.description);

                    }
                }


                holder.title = (TextView)rowView.findViewById(R.id.title);


                holder.coverImage = (ImageView)rowView.findViewById(R.id.imgCoverNotification);
                holder.auxImage = (ImageView)rowView.findViewById(R.id.imgAux);
                holder.newBadge = (TextView)rowView.findViewById(R.id.imageNueva);
                holder.newBadge.setTypeface(ConfigUtils.getCategoriesFont(activity));
                holder.dateText = (TextView)rowView.findViewById(R.id.textDate);

                holder.checkBox = (CheckBox)rowView.findViewById(R.id.chkDeleteItem);
                // One listener per inflated row, bound to that holder; it reads the notification
                // from the checkbox tag when the change happens.
                holder.checkBox.setOnCheckedChangeListener(new NotificationCheckListener4(this, holder));

                rowView.setTag(holder);

                // fontStyle 3 applies Roboto Light, styles 1, 2, 4, 7 and 9 apply Roboto Regular,
                // and any other value keeps the layout's fonts.
                switch (ConfigUtils.getConfig(this.activity).fontStyle) {
                    case 1:
                        FontApplier.applyFont(this.activity, rootNode, FontType.ROBOTO_REGULAR);
                        break;
                    case 2:
                        FontApplier.applyFont(this.activity, rootNode, FontType.ROBOTO_REGULAR);
                        break;
                    case 3:
                        FontApplier.applyFont(this.activity, rootNode, FontType.ROBOTO_LIGHT);
                        break;
                    case 4:
                        FontApplier.applyFont(this.activity, rootNode, FontType.ROBOTO_REGULAR);
                        break;
                    case 7:
                        FontApplier.applyFont(this.activity, rootNode, FontType.ROBOTO_REGULAR);
                        break;
                    case 9:
                        FontApplier.applyFont(this.activity, rootNode, FontType.ROBOTO_REGULAR);
                        break;
                    default:
                        break;
                }

            }

            NotificationHolder2 holderData = (NotificationHolder2)rowView.getTag();

            // A null cover URI takes the logo fallback below; an empty non-null URI goes to the
            // loader, which shows default_img.
            if (notification.getCoverImage() != null){
                holderData.coverImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(notification.getCoverImage(), holderData.coverImage, displayOptions, new FallbackImageListener(), new ImageLoadCallback3(this));
            }
            else{
                holderData.coverImage.setVisibility(View.VISIBLE);
                ImageView coverImage = holderData.coverImage;
                // Cancelling any earlier load for this recycled ImageView stops a late image from
                // replacing the logo set below.
                imageLoader.cancelDisplayTask(coverImage);
                if (this.logoBitmap == null) {
                    this.placeholderImage = new ImageView(this.activity);

                    // Placeholder image
                    String imageString = prefs.getString("logo_aux", "");
                    byte[] decodedString = Base64.decode(imageString, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    placeholderImage.setImageBitmap(decodedByte);
                    // The decoded bitmap is taken back out of the temporary ImageView so it can be
                    // cached and set on every later coverless row.
                    this.logoBitmap = ((BitmapDrawable)placeholderImage.getDrawable()).getBitmap();
                }
                coverImage.setImageBitmap(this.logoBitmap);
            }
            holderData.title.setText(notification.getTitle());

            if (holderData.description != null){
                holderData.description.setText(notification.getDescription());
            }

            // Only style 1 recolours the badge and aux icon to the primary colour and greys the
            // date; other styles keep the layout's colours.
            if (ConfigUtils.getConfig(this.activity).listStyle == 1){
                holderData.newBadge.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.activity).primaryColor));
                holderData.dateText.setTextColor(Color.parseColor("#B3B3B3"));
                holderData.auxImage.setColorFilter(Color.parseColor(ConfigUtils.getConfig(this.activity).primaryColor));
            }

            if (ConfigUtils.isTablet(activity)){

                if (NavigationState.listMode > 0) {

                    // Sets a size on description without a null check. This relies on the row
                    // having been inflated while listMode was 1, which is when description is
                    // found.
                    if (NavigationState.listMode == 1) {
                        holderData.title.setTypeface(ConfigUtils.getMediumFont(this.activity));
                        holderData.title.setTextSize(18);
                        holderData.description.setTextSize(14);
                        holderData.dateText.setTextSize(12);
                        holderData.dateText.setTypeface(ConfigUtils.getRegularFont(activity));

                    }
                }
            }

            if (notification.isNew()){
                holderData.newBadge.setVisibility(View.VISIBLE);
            }
            else{
                holderData.newBadge.setVisibility(View.GONE);
            }

            long date = notification.getStartDate();

            holderData.dateText.setText(TimeAgoFormatter.formatElapsed(date, activity));


            // setChecked fires NotificationCheckListener4, which writes the same isSelected value
            // back onto the notification.
            if (selectionMode){
                holderData.auxImage.setVisibility(View.GONE);
                holderData.checkBox.setVisibility(View.VISIBLE);
                holderData.checkBox.setChecked(notification.isSelected());
            }
            else{

                holderData.auxImage.setVisibility(View.VISIBLE);
                holderData.checkBox.setVisibility(View.GONE);

                // The new and read branches differ only in which cached bitmap field they fill;
                // for one list style both hold the same drawable.
                if (notification.isNew()){
                    ImageView auxImage = holderData.auxImage;
                    if (this.newIconBitmap == null) {
                        if (ConfigUtils.getConfig(this.activity).listStyle == 3) {
                            this.newIconBitmap = BitmapFactory.decodeResource(this.activity.getResources(),
                                    R.drawable.not_right_black);
                        }
                        else {
                            this.newIconBitmap = BitmapFactory.decodeResource(this.activity.getResources(),
                                    R.drawable.arrow);
                        }
                    }
                    auxImage.setImageBitmap(this.newIconBitmap);
                }
                else{
                    ImageView auxImage = holderData.auxImage;
                    if (this.arrowBitmap == null) {
                        if (ConfigUtils.getConfig(this.activity).listStyle == 3) {
                            this.arrowBitmap = BitmapFactory.decodeResource(this.activity.getResources(),
                                    R.drawable.not_right_black);
                        }
                        else {
                            this.arrowBitmap = BitmapFactory.decodeResource(this.activity.getResources(),
                                    R.drawable.arrow);
                        }
                    }
                    auxImage.setImageBitmap(this.arrowBitmap);
                }
            }

        } catch (IndexOutOfBoundsException exception) {
            // Fallback row from the same layout with no holder tag and no data. When it is later
            // offered as convertView, the tag check fails and a full row is inflated instead.
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int idLayout = ConfigUtils.getNotificationListItemLayout(this.activity);
            rowView = inflater.inflate(idLayout, parent, false);
        }

        return rowView;
    }


    public void startSelectionMode(){
        // Every notification starts unselected, so a selection left over from a previous session
        // never carries over.
        this.selectionMode = true;

        for (Notification n: this.notifications){
            n.setSelected(false);
        }
    }

    public void stopSelectionMode(){
        // Leaves the selected flags as they are, so callers can still read the chosen
        // notifications after leaving selection mode.
        this.selectionMode = false;
    }



}
