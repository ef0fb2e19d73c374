/*
 * Shows a list of notifications grouped by date. The constructor inserts synthetic entries with id
 * "header" into the given list ahead of each run of equal dateCalendar values, and getItemViewType
 * tells headers (type 1) from items (type 0). getView then fills either a header row with a
 * spelled-out Spanish date or an item row whose look depends on the config's listStyle, template
 * and tablet state. Rows cache their child views in holder objects on the view tag, and item
 * checkboxes carry the current Notification in their own tag so NotificationCheckListener3 can
 * mark it selected. Cover images load asynchronously through the shared ImageLoader.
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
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

public final class NotificationAdapter3 extends ArrayAdapter<Notification>
{
    public boolean enabled;
    /**
     * When true, item rows show the delete checkbox instead of the arrow image; getView reads it
     * on every bind, so a change shows only as rows are rebound.
     */
    boolean selectionMode;

    DisplayImageOptions displayOptions;

    private final List<Notification> notifications;
    private final Context context;

    /**
     * Arrow bitmaps are decoded lazily for the first new or read item and then reused for every
     * row; both come from the same drawable, chosen by listStyle at decode time.
     */
    private Bitmap newItemBitmap;
    private Bitmap readItemBitmap;

    /**
     * Formats parsed dates as two-digit day, abbreviated month name in the default locale and
     * four-digit year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    private HashMap<String, SoftReference<String>> dateCache = new HashMap<>();
    private SharedPreferences preferences;
    private Handler handler = new Handler();

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by every getView call to build item dates; it is cleared before each use so no field
     * from the previous item remains.
     */
    private Calendar calendar;

    public NotificationAdapter3(Context context, List<Notification> notifications)
    {
        // The same list object goes to ArrayAdapter and is kept here, so the headers inserted
        // below become part of the adapter's data and of the caller's list.
        super(context, ConfigUtils.getNotificationListItemLayout(context), notifications);
        this.context = context;
        this.notifications = notifications;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        calendar = Calendar.getInstance();
        //initialize image loader
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
        //initialize image options
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        // Shows the placeholder while loading and for an empty URI; images are cached in memory
        // and on disk, EXIF orientation is honoured, and RGB_565 decoding uses two bytes per pixel
        // instead of four.
        displayOptionsBuilder.showImageOnLoading(R.drawable.default_img);
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        this.displayOptions = displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        // Runs after the fields above are set and rewrites the notifications list before any row
        // is drawn.
        insertDateHeaders();
    }

    @Override
    public final Filter getFilter()
    {
        // Uses ArrayAdapter's default filter, which matches items by their toString text.
        return super.getFilter();
    }

    @Override
    public final int getItemViewType(int position)
    {
        // Header rows are recognised only by the id "header" set in insertDateHeaders, so any
        // notification carrying that id renders as a header.
        return this.getItem(position).get_id().equals("header") ? 1 : 0;
    }

    /**
     * Inserts into the list while walking it, so size() is re-read on each pass. Example with
     * dates A, A, B: at i=0 a header A goes in at index 0 and lastDate becomes A; indices 0 to 2
     * match; at i=3 date B differs, so header B is inserted there, pushing the B item to index 4,
     * which then matches. Result: header A, A, A, header B, B. Grouping follows consecutive runs
     * only, so A, B, A gets three headers. An empty list is left unchanged.
     */
    private void insertDateHeaders()
    {
        String lastDate = "";
        for(int i = 0; i < this.notifications.size(); i ++)
        {
            if(i == 0)
            {
                Notification syntheticHeader = new Notification();
                syntheticHeader.set_id("header");
                syntheticHeader.setDateCalendar(this.notifications.get(i).getDateCalendar());
                this.notifications.add(0, syntheticHeader);
                // Index 0 now holds the new header, which carries the first item's date, so the
                // check below finds no change.
                lastDate = this.notifications.get(i).getDateCalendar();
            }
            if(!this.notifications.get(i).getDateCalendar().equals(lastDate))
            {
                Notification syntheticHeader = new Notification();
                syntheticHeader.set_id("header");
                syntheticHeader.setDateCalendar(this.notifications.get(i).getDateCalendar());
                this.notifications.add(i, syntheticHeader);
                lastDate = this.notifications.get(i).getDateCalendar();
            }
        }
    }

    /**
     * Each row type reuses a recycled view only when its tag holds that type's holder class;
     * otherwise a fresh row is inflated.
     */
    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup)
    {
        int itemViewType = getItemViewType(position);
        final LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch(itemViewType)
        {
            case 1:
                CalendarHeaderHolder calendarHeaderHolder = new CalendarHeaderHolder(this);
                // A recycled view may come from an item row, so its tag is checked before it is
                // reused as a header.
                if(view != null && view.getTag() instanceof CalendarHeaderHolder)
                {
                    calendarHeaderHolder = (CalendarHeaderHolder)view.getTag();
                }
                else
                {
                    view = layoutInflater.inflate(R.layout.calendar_header_row, viewGroup, false);
                    calendarHeaderHolder.dateText = (TextView)view.findViewById(R.id.textFechaCalendarRow);
                    // Header date styling is applied once at inflation; reused header rows keep
                    // it.
                    calendarHeaderHolder.dateText.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).mainColor));
                    calendarHeaderHolder.dateText.setTypeface(ConfigUtils.getBoldFont(context));
                    calendarHeaderHolder.dayText = (TextView)view.findViewById(R.id.textDayWhenCalendarRow);
                    calendarHeaderHolder.dateText.setTypeface(ConfigUtils.getMediumFont(context));
                    calendarHeaderHolder.eventCountText = (TextView)view.findViewById(R.id.textHowManyEventsCalendarRow);
                    view.setTag(calendarHeaderHolder);
                }
                TextView textView = calendarHeaderHolder.dateText;
                // dateCalendar is read as year, month and day separated by hyphens: part 0 is the
                // year, part 1 a two-digit month, part 2 the day. A month part of "04" gives
                // "<day> de Abril de <year>"; a month outside "01" to "12" leaves the month name
                // empty.
                String[] split = this.getItem(position).getDateCalendar().split("-");
                String string = split[2] + " de ";
                String s2 = "";
                switch(split[1])
                {
                    case "01":
                        s2 = "Enero";
                        break;
                    case "02":
                        s2 = "Febrero";
                        break;
                    case "03":
                        s2 = "Marzo";
                        break;
                    case "04":
                        s2 = "Abril";
                        break;
                    case "05":
                        s2 = "Mayo";
                        break;
                    case "06":
                        s2 = "Junio";
                        break;
                    case "07":
                        s2 = "Julio";
                        break;
                    case "08":
                        s2 = "Agosto";
                        break;
                    case "09":
                        s2 = "Septiembre";
                        break;
                    case "10":
                        s2 = "Octubre";
                        break;
                    case "11":
                        s2 = "Noviembre";
                        break;
                    case "12":
                        s2 = "Diciembre";
                        break;
                }
                String s3 = string + s2 + " de ";
                final String s4 = split[0];
                textView.setText(s3 + s4);
                return view;
            case 0:
                // This holder is filled only when a new row is inflated; on reuse the holder
                // already on the tag is read after this block.
                final NotificationHolder holder = new NotificationHolder(this);
                if (view == null || !(view.getTag() instanceof NotificationHolder)) {
                    view = layoutInflater.inflate(ConfigUtils.getNotificationListItemLayout(this.context), viewGroup, false);
                    // On tablets with NavigationState.primaryCount above zero, item rows get a
                    // main color highlight when focused or pressed over a white default. The empty
                    // state set matches any state, so it is added last, because StateListDrawable
                    // uses the first matching entry.
                    if (ConfigUtils.isTablet(this.context) && NavigationState.primaryCount > 0) {
                        int color = this.context.getResources().getColor(R.color.white);
                        int color2 = Color.parseColor(ConfigUtils.getConfig(this.context).mainColor);
                        Color.parseColor(ConfigUtils.getConfig(this.context).secondaryColor);
                        Color.parseColor(ConfigUtils.getConfig(this.context).textColor);
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(color2));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color2));
                        stateListDrawable.addState(new int[0], new ColorDrawable(color));
                        view.setBackgroundDrawable(stateListDrawable);
                    }
                    ViewGroup viewGroup2 = ((ViewGroup) view.findViewById(R.id.rootNode));
                    String w = ConfigUtils.getConfig(this.context).mainColor;
                    // Only listStyle 1, 2 and 4 bind titleText; for other styles it stays null,
                    // which is why later code null-checks it or uses it only under styles 1 and 2.
                    if (ConfigUtils.getConfig(this.context).listStyle == 1) {
                        holder.titleText = ((TextView) view.findViewById(R.id.description));
                    } else if (ConfigUtils.getConfig(this.context).listStyle == 2) {
                        // Replacing "#" with "#70" turns a six-digit "#RRGGBB" main color into
                        // "#70RRGGBB", the same color at alpha 0x70 (112 of 255, about 44%
                        // opaque); this relies on mainColor having no alpha digits.
                        viewGroup2.setBackgroundColor(Color.parseColor(w.replace("#", "#70")));
                        holder.titleText = ((TextView) view.findViewById(R.id.description));
                    } else if (ConfigUtils.getConfig(this.context).listStyle == 4) {
                        viewGroup2.setBackgroundColor(Color.parseColor(w.replace("#", "#70")));
                        holder.titleText = ((TextView) view.findViewById(R.id.description));
                    }
                    // descriptionText is bound to the title view and, in the bind step below,
                    // receives the notification's title.
                    holder.descriptionText = (TextView) view.findViewById(R.id.title);
                    holder.coverImage = (ImageView) view.findViewById(R.id.imgCoverNotification);
                    holder.auxImage = (ImageView) view.findViewById(R.id.imgAux);
                    holder.newBadgeText = ((TextView) view.findViewById(R.id.imageNueva));
                    holder.newBadgeText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).textColor));
                    holder.newBadgeText.setTypeface(ConfigUtils.getCategoriesFont(this.context));
                    holder.deleteCheckBox = (CheckBox) view.findViewById(R.id.chkDeleteItem);
                    // The listener is attached once per inflated row and reads the checkbox tag
                    // when it fires, so updating the tag is enough to retarget it after recycling.
                    holder.deleteCheckBox.setOnCheckedChangeListener(new NotificationCheckListener3(this, holder));
                    holder.deleteCheckBox.setTag(this.getItem(position));
                    holder.dateCalendarText = (TextView) view.findViewById(R.id.dateCalendar);
                    holder.dateCalendarText.setVisibility(View.GONE);
                    holder.dateText = ((TextView) view.findViewById(R.id.textDate));
                    holder.dateText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).textColor));
                    holder.descriptionText.setTextColor(this.context.getResources().getColor(R.color.almost_black));
                    holder.descriptionText.setTypeface(ConfigUtils.getMediumFont(this.context));
                    holder.descriptionText.setTextSize(18.0f);
                    if (holder.titleText != null) {
                        holder.titleText.setTextColor(this.context.getResources().getColor(R.color.grisaceo4d));
                        holder.titleText.setTextSize(14.0f);
                    }
                    holder.dateText.setTextSize(12.0f);
                    holder.dateText.setTypeface(ConfigUtils.getRegularFont(this.context));

                    // Only template 1 changes the row further: the regular font is applied across
                    // the root view group and the new badge takes the main color.
                    switch (ConfigUtils.getConfig(this.context).template) {
                        case 1: {
                            FontApplier.applyFont(this.context, viewGroup2, FontType.ROBOTO_REGULAR);
                            holder.dateCalendarText.setVisibility(View.GONE);
                            holder.newBadgeText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).mainColor));
                            holder.dateText = ((TextView) view.findViewById(R.id.textDate));
                            holder.dateText.setVisibility(View.VISIBLE);
                            view.setTag(holder);
                            break;
                        }
                    }
                    view.setTag(holder);
                } else {
                    ((NotificationHolder) view.getTag()).deleteCheckBox.setTag(this.getItem(position));
                }
                // The tag is a NotificationHolder here, either set just above or confirmed by the
                // reuse test. On reuse the checkbox tag was already switched to the current item;
                // that must happen before setChecked below, or the listener would write this
                // item's state into the previously shown notification.
                final NotificationHolder notificationHolder = (NotificationHolder) view.getTag();

                final Notification notification = this.getItem(position);
                // Rows without a cover URI hide the image view; otherwise the loader shows the
                // placeholder at once and replaces it when the image arrives.
                if(notification.getCoverImage() != null) {
                    notificationHolder.coverImage.setVisibility(View.VISIBLE);
                    this.imageLoader.displayImage(notification.getCoverImage(), notificationHolder.coverImage, this.displayOptions, new CoverImageLoadListener(this), new ImageErrorListener(this));
                } else {
                    notificationHolder.coverImage.setVisibility(View.GONE);
                }
                notificationHolder.descriptionText.setText(notification.getTitle());
                // The style overrides below run on every bind, after the inflation defaults, so
                // they also set colors again on recycled rows.
                if(ConfigUtils.getConfig(this.context).listStyle == 3) {
                    notificationHolder.descriptionText.setTextColor(Color.parseColor("#000000"));
                    notificationHolder.newBadgeText.setTextColor(Color.parseColor("#000000"));
                    notificationHolder.dateText.setTextColor(Color.parseColor("#000000"));
                }
                if(ConfigUtils.getConfig(this.context).listStyle == 2){
                    notificationHolder.descriptionText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).textColor));
                    notificationHolder.titleText.setText(notification.getDescription());
                    notificationHolder.titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).textColor));
                    notificationHolder.newBadgeText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).mainColor));
                    notificationHolder.dateText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).textColor));
                }
                if(ConfigUtils.getConfig(this.context).listStyle == 1){
                    notificationHolder.descriptionText.setTextColor(Color.parseColor("#1A1A1A"));
                    notificationHolder.titleText.setText(notification.getDescription());
                    notificationHolder.titleText.setTextColor(Color.parseColor("#808080"));
                    notificationHolder.newBadgeText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).mainColor));
                    notificationHolder.dateText.setTextColor(Color.parseColor("#B3B3B3"));
                    notificationHolder.auxImage.setColorFilter(Color.parseColor(ConfigUtils.getConfig(this.context).mainColor));
                }
                // The new badge and the cached arrow bitmap used below both follow isNew on every
                // bind.
                if (notification.isNew()) {
                    notificationHolder.newBadgeText.setVisibility(View.VISIBLE);
                } else {
                    notificationHolder.newBadgeText.setVisibility(View.GONE);
                }
                // In selection mode, setChecked fires NotificationCheckListener3 only when the
                // checked state changes, and then writes the same value back into the
                // notification.
                if (this.selectionMode) {
                    notificationHolder.auxImage.setVisibility(View.GONE);
                    notificationHolder.deleteCheckBox.setVisibility(View.VISIBLE);
                    notificationHolder.deleteCheckBox.setChecked(notification.isSelected());
                } else {
                    notificationHolder.auxImage.setVisibility(View.VISIBLE);
                    notificationHolder.deleteCheckBox.setVisibility(View.GONE);
                    if (notification.isNew()) {
                        ImageView imageView2 = notificationHolder.auxImage;
                        // Decoded once on first need and cached in the field for all later rows.
                        if (this.newItemBitmap == null) {
                            if(ConfigUtils.getConfig(this.context).listStyle == 3) {
                                this.newItemBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.not_right_black);
                            } else {
                                this.newItemBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.arrow);
                            }
                        }
                        imageView2.setImageBitmap(this.newItemBitmap);
                    } else {
                        ImageView imageView3 = notificationHolder.auxImage;
                        if (this.readItemBitmap == null) {
                            if(ConfigUtils.getConfig(this.context).listStyle == 3) {
                                this.readItemBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.not_right_black);
                            } else {
                                this.readItemBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.arrow);
                            }
                        }
                        imageView3.setImageBitmap(this.readItemBitmap);
                    }
                }
                // Rows without a date skip the date text entirely.
                if (notification.getDateCalendar() == null || TextUtils.isEmpty(notification.getDateCalendar())) {
                    notificationHolder.dateCalendarText.setVisibility(View.GONE);
                    break;
                }

                // A row whose date equals the previous row's stops here without date text; the row
                // just after a header always matches, because insertDateHeaders gives the header
                // that row's date.
                if(position != 0){
                    if(notification.getDateCalendar().equals(this.getItem(position - 1).getDateCalendar())){
                        notificationHolder.dateCalendarText.setVisibility(View.GONE);
                        break;
                    }
                }

                try {
                    // The date string is split into year, month and day, and the month is reduced
                    // by one because Calendar months count from zero. Missing or non-numeric parts
                    // throw and are caught below, which hides the date.
                    calendar.clear();
                    StringTokenizer dateTokenizer = new StringTokenizer(notification.getDateCalendar(), "-");
                    String yearToken = dateTokenizer.nextToken();
                    String monthToken = dateTokenizer.nextToken();
                    String dayToken = dateTokenizer.nextToken();
                    calendar.set(Integer.parseInt(yearToken), Integer.parseInt(monthToken) - 1, Integer.parseInt(dayToken));
                    notificationHolder.dateCalendarText.setText(dateFormat.format(calendar.getTime()));
                    notificationHolder.dateCalendarText.setVisibility(View.VISIBLE);
                    if(ConfigUtils.getConfig(this.context).listStyle == 1){
                        notificationHolder.auxImage.setColorFilter(Color.parseColor(ConfigUtils.getConfig(this.context).mainColor));
                        notificationHolder.dateText.setTextColor(Color.parseColor("#B3B3B3"));
                    }
                    // For example, day 5 with month "04" formats as "05" followed by the locale's
                    // abbreviated month and the year.
                    notificationHolder.dateText.setText(dateFormat.format(calendar.getTime()));
                    notificationHolder.dateCalendarText.setVisibility(View.GONE);
                    break;
                }catch(Exception e){
                    notificationHolder.dateCalendarText.setVisibility(View.GONE);
                    break;
                }
            default:
                // Not reached by this adapter's own items, since getItemViewType returns only 0 or
                // 1.
                view = null;
                break;
        }
        return view;
        //SI ES ITEM --> RETORNA LA VISTA YA LLENA
        //SI ES HEADER --> LO LLENA Y RETORNA LA VISTA YA LLENA
    }
}
