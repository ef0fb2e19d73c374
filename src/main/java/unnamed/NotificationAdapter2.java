/*
 * Binds a list of notifications to rows whose look depends on the configuration's listStyle and
 * themeStyle. getView builds a NotificationViewHolder once per inflated row, wiring a checkbox
 * listener that writes the checked state back to the notification held in the checkbox tag. On
 * every call it then fills in the cover image through the shared ImageLoader, the title and
 * description, the "new" label, the arrow or checkbox, and a formatted calendar date. The
 * selectionMode flag switches every row between arrow and checkbox, and the date header appears
 * only where an item's date differs from the item before it.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.packpr2752id4066.R;

/**
 * Adapter for Notifications List
 */
public final class NotificationAdapter2 extends ArrayAdapter<Notification> {

  private HashMap<String, SoftReference<String>> textCache;
  /**
   * Date format for presenting the notification dates. We format the {@code Date} as "dd MMM yyyy".
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

  private final List<Notification> notifications;
  private final Context context;
  private Handler handler = new Handler();
  DisplayImageOptions displayOptions;
  protected ImageLoader imageLoader;

  private SharedPreferences preferences;
  /**
   * One Calendar is reused by every getView call; it is cleared before each parse so fields from
   * an earlier row do not carry into the next date.
   */
  private Calendar calendar;
  /**
   * Whether the adapter should be in selection mode.
   * <p/>
   * When this flag is enabled, each row shows its checkbox instead of the arrow image
   */
  boolean selectionMode;
  public boolean showCheckBoxes = false;

  /**
   * Arrow bitmaps are decoded on first need and then reused for every row: newItemIcon for new
   * notifications and defaultItemIcon for the rest, though both come from the same two resources.
   */
  private Bitmap newItemIcon;
  private Bitmap defaultItemIcon;

  public NotificationAdapter2(Context ctx, List<Notification> notifications) {
    // The configured row layout is passed to ArrayAdapter, but getView inflates its rows itself.
    super(ctx, ConfigUtils.getNotificationListItemLayout(ctx), notifications);

    context = ctx;

    this.notifications = notifications;

    textCache = new HashMap<String, SoftReference<String>>();

    preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

    calendar = Calendar.getInstance();

    // init is called on the process-wide ImageLoader singleton with a default configuration each
    // time an adapter is built.
    imageLoader = ImageLoader.getInstance();
    ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
    imageLoader.init(config);


    // default_img is shown while loading and for an empty URI. Images are cached in memory and on
    // disk, rotated by their EXIF data, and decoded as RGB_565, at 2 bytes per pixel with no
    // alpha, half the memory of ARGB_8888.
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    builder.showImageOnLoading(R.drawable.default_img);
    builder.showImageForEmptyUri(R.drawable.default_img);
    builder.cacheInMemory(true);
    builder.cacheOnDisk(true);
    builder.considerExifParams(true);
    displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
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
  public View getView(final int i, View view, ViewGroup viewgroup) {

    final Notification notification = getItem(i);

    // A recycled row is reused only if its tag is a NotificationViewHolder; otherwise a fresh row
    // is inflated and a new holder built.
    if (view == null || !(view.getTag() instanceof NotificationViewHolder))
    {
      final NotificationViewHolder holder = new NotificationViewHolder(this);
      //noinspection ConstantConditions
      LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService("layout_inflater");
      view = layoutinflater.inflate(ConfigUtils.getNotificationListItemLayout(context), viewgroup, false);
      ViewGroup rootNode = (ViewGroup) view.findViewById(R.id.rootNode);
      String pColor = ConfigUtils.getConfig(context).primaryColor;
      // The listener reads the notification from the holder's checkbox tag when the event fires,
      // so one listener serves whatever item the row shows at that moment.
      NotificationCheckListener onCheckListener = new NotificationCheckListener(this,holder);


      // Set holder views
      switch(ConfigUtils.getConfig(context).listStyle) {
        case 1:
          holder.descriptionView = (TextView) view.findViewById(R.id.description);
          break;
        case 2:
          rootNode.setBackgroundColor(Color.parseColor(pColor.replace("#","#70")));
          holder.descriptionView = (TextView) view.findViewById(R.id.description);
          break;
        case 3:

          break;
        case 4:
          rootNode.setBackgroundColor(Color.parseColor(pColor.replace("#","#70")));
          holder.descriptionView = (TextView) view.findViewById(R.id.description);
          break;
      }
      holder.titleView = (TextView) view.findViewById(R.id.title);
      holder.coverImage = (ImageView) view.findViewById(R.id.imgCoverNotification);
      holder.auxImage = (ImageView) view.findViewById(R.id.imgAux);
      holder.newLabel = (TextView) view.findViewById(R.id.imageNueva);
      holder.newLabel.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
      holder.newLabel.setTypeface(ConfigUtils.getCategoriesFont(context));
      holder.checkBox = (CheckBox) view.findViewById(R.id.chkDeleteItem);
      holder.checkBox.setOnCheckedChangeListener(onCheckListener);
      holder.dateCalendarView = (TextView) view.findViewById(R.id.dateCalendar);
      // Both date views start hidden; the header's visibility is set again for each item during
      // binding.
      holder.dateCalendarView.setVisibility(View.GONE);
      holder.dateView = (TextView) view.findViewById(R.id.textDate);
      holder.dateView.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
      holder.dateView.setVisibility(View.GONE);

      // Set Holder Tag
      view.setTag(holder);

      // Adjust configuration
      switch(ConfigUtils.getConfig(context).themeStyle)
      {
        case 1:
          FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
          holder.dateCalendarView.setVisibility(View.GONE);
          holder.newLabel.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
          holder.dateView = (TextView) view.findViewById(R.id.textDate);
          break;
        case 2:
          FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
          break;
        case 3:
          FontApplier.applyFont(context, rootNode, FontType.ROBOTO_LIGHT);
          break;
        case 4:
          FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
          break;
        case 7:
          FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
          break;
        case 9:
          FontApplier.applyFont(context, rootNode, FontType.ROBOTO_REGULAR);
          break;
      }
    }

    NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
    // The checkbox tag is updated on every bind, so NotificationCheckListener writes selection
    // changes to the item this recycled row now shows.
    holder.checkBox.setTag(notification);

    // With a cover URL the image loads asynchronously. Without one, any pending load for this view
    // is cancelled first so a late result for the row's previous item cannot reappear; then the
    // view is cleared and hidden.
    if (notification.getCoverImage() != null)
    {
      ImageView imgCoverImage = holder.coverImage;
      imgCoverImage.setVisibility(android.view.View.VISIBLE);
      String coverImageUrl = notification.getCoverImage();
      NotificationAdapterOwner loadListener = new NotificationAdapterOwner(this);
      imageLoader.displayImage(coverImageUrl, imgCoverImage, displayOptions, new CoverImageLoadListener(this), loadListener);
    }
    else
    {
      imageLoader.cancelDisplayTask(holder.coverImage);
      holder.coverImage.setImageDrawable(null);
      holder.coverImage.setVisibility(View.GONE);
    }
    TextView title = holder.titleView;
    title.setText(notification.getTitle());
    // Per-style colours are applied again on every bind, because a recycled row keeps earlier
    // values. Style 3 uses black text, style 2 uses the configured text colour and fills the
    // description, and style 1 uses fixed greys and a primary-tinted arrow.
    if(ConfigUtils.getConfig(context).listStyle == 3)
    {
      title.setTextColor(Color.parseColor("#000000"));
      holder.newLabel.setTextColor(Color.parseColor("#000000"));
      holder.dateView.setTextColor(Color.parseColor("#000000"));
    }
    if(ConfigUtils.getConfig(context).listStyle == 2)
    {
      title.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
      holder.descriptionView.setText(notification.getDescription());
      holder.descriptionView.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
      holder.newLabel.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
      holder.dateView.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
    }

    if(ConfigUtils.getConfig(context).listStyle == 1)
    {
      title.setTextColor(Color.parseColor("#1A1A1A"));
      holder.descriptionView.setText(notification.getDescription());
      holder.descriptionView.setTextColor(Color.parseColor("#808080"));

      holder.newLabel.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
      holder.dateView.setTextColor(Color.parseColor("#B3B3B3"));

      final ImageView arrow = holder.auxImage;
      arrow.setColorFilter(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));

    }

    if (notification.isNew()) {
      holder.newLabel.setVisibility(View.VISIBLE);
    } else {
      holder.newLabel.setVisibility(View.GONE);
    }

    // In selection mode the checkbox replaces the arrow and shows the item's stored selection.
    // setChecked can fire the check listener, which then writes the same value back to this item,
    // because the tag was updated above.
    if (selectionMode) {
      holder.auxImage.setVisibility(View.GONE);
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.checkBox.setChecked(notification.isSelected());
    } else {

      holder.auxImage.setVisibility(View.VISIBLE);
      holder.checkBox.setVisibility(View.GONE);
      if (notification.isNew()) {
        ImageView imgViewLink = holder.auxImage;
        // The black or default arrow is chosen from listStyle only at the first decode and is not
        // checked again for later rows.
        if (newItemIcon == null) {
          if(ConfigUtils.getConfig(context).listStyle == 3)
          {
            newItemIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.not_right_black);
          }
          else{
          newItemIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow);}
        }
        imgViewLink.setImageBitmap(newItemIcon);
      } else {
        ImageView imgViewLink = holder.auxImage;
        if (defaultItemIcon == null) {
          if(ConfigUtils.getConfig(context).listStyle == 3)
          {
            defaultItemIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.not_right_black);
          }
          else{
            defaultItemIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow);}
        }
        imgViewLink.setImageBitmap(defaultItemIcon);
      }
    }

    // The date is a string of year, month and day split on "-"; the month token is reduced by 1
    // because Calendar months are 0-based, so month "03" becomes index 2, March. A missing token
    // throws NoSuchElementException and a non-number throws NumberFormatException; both end in the
    // catch below.
    if (notification.getDateCalendar() != null && !TextUtils.isEmpty(notification.getDateCalendar())) {
      try {
        String dateCalendarStr = notification.getDateCalendar();
        //------------------------------  CALENDARIOS ----------------------------------------//
        calendar.clear();
        StringTokenizer st = new StringTokenizer(dateCalendarStr, "-");
        String year = st.nextToken();
        String month = st.nextToken();
        String day = st.nextToken();
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        TextView textDateCalendar = holder.dateCalendarView;
        textDateCalendar.setText(dateFormat.format(calendar.getTime()));

        if(ConfigUtils.getConfig(context).listStyle == 1)
        {
          final ImageView arrow = holder.auxImage;
          arrow.setColorFilter(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
          holder.dateView.setTextColor(Color.parseColor("#B3B3B3"));
        }
        holder.dateView.setText(dateFormat.format(calendar.getTime()));
        //------------------------------  CALENDARIOS ----------------------------------------//

        if (i == 0 || !notification.getDateCalendar().equals(getItem(i - 1).getDateCalendar())) {
          // The header is shown for the first row, or when this item's date string differs from
          // the previous item's. Consecutive items that share a date therefore form one group
          // under the first of them.
          holder.dateCalendarView.setVisibility(View.VISIBLE);
        } else{
          holder.dateCalendarView.setVisibility(View.GONE);
        }

      } catch (Exception e) {
        // Any parse failure hides the header rather than showing a partial date.
        holder.dateCalendarView.setVisibility(View.GONE);
      }
    } else {
      // A null or empty date shows no header.
      holder.dateCalendarView.setVisibility(View.GONE);
    }
    return view;
  }
}
