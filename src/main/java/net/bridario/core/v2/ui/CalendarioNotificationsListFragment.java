/*
 * Shows one category's notifications in a list. onCreateView reads the category id from the
 * fragment arguments and looks up that category's loyalty flag in the app config. It then finds
 * the list, footer and progress views, styles the list dividers from config, wires the click and
 * scroll listeners and starts an asynchronous load task. The task and listener classes receive
 * this fragment and reach its private state only through the static accessors at the bottom, which
 * hold the adapter, notification list, loyalty flag and list position. updateFooterText summarizes
 * the loaded list in the footer.
 */
package net.bridario.core.v2.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.packpr2752id4066.R;

import unnamed.Category;
import unnamed.NotificationAdapter2;
import unnamed.NotificationFilter;
import unnamed.NotificationsItemClickListener2;
import unnamed.NotificationsLoadTask3;
import unnamed.NotificationsScrollListener3;
import unnamed.ConfigUtils;

public class CalendarioNotificationsListFragment extends Fragment {
	
	private final int stateUnset = -2;
    private final int stateNone = -1;
    private final int stateOff = 0;
    private final int stateOn = 1;
    private final int stateShown = 1;
    private final int stateLoaded = 2;
    private final String listPositionKey = "listview_cur_position";

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it;
     * helpers reach it through getHandler.
     */
    private Handler handler = new Handler();
    private ListView listView;
    private TextView footerText;

    /**
     * Added to R.id.containerMainFreg when looking up the container view; at 0 the base id is used
     * unchanged.
     */
    private int containerIdOffset = 0;

    private int categoryId;
    private int listPosition;

    private View loadingProgressBar;
    private NotificationAdapter2 adapter;
    private List<Notification> notifications;
    private Context context;
    private ViewGroup container;
    /**
     * Starts false and may be replaced by the category's loyalty extra in onCreateView or by
     * setLoyalty.
     */
    private Boolean loyalty = false;
    private NotificationFilter helper;

    private AdapterView.OnItemClickListener itemClickListener;

    public CalendarioNotificationsListFragment() {
        this(null);
    }

    /**
     * Keeps the filter for helpers to read through getHelper; the no-argument constructor passes
     * null. context is assigned again in onCreateView from the hosting activity.
     */
    public CalendarioNotificationsListFragment(NotificationFilter p_helper) {
        context = getActivity();
        itemClickListener = new NotificationsItemClickListener2(this);
        helper = p_helper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(ConfigUtils.getCalendarNotificationListLayout(getActivity()), container, false);
        context = getActivity();

        // Retrieve the category id from the arguments
        Bundle args = getArguments();
        // Falls back to category 0 when the argument is absent; getArguments must return a bundle
        // here or this call fails.
        categoryId = args.getInt("com.bridario.puublix2.extra.category_id", 0);

        // Retrieve the category for further reference
        Category category = ConfigUtils.getConfig(getActivity()).categories.get(categoryId);
        if (category != null) {
            // Overrides the default false with the category's own flag; only reached when the
            // config has an entry for categoryId.
            loyalty = (Boolean) category.extraData.get("loyalty");
        }

        if (savedInstanceState != null) {
            // Restores the scroll position saved under listPositionKey; on a fresh creation
            // listPosition keeps its current value.
            listPosition = savedInstanceState.getInt(listPositionKey);
        }

        // Find the views
        this.container = (ViewGroup) rootView.findViewById(R.id.containerMainFreg + containerIdOffset);
        this.listView = (ListView) rootView.findViewById(R.id.notificationsList);
        this.footerText = (TextView) rootView.findViewById(R.id.txtFooterLeyend);
        this.loadingProgressBar = rootView.findViewById(R.id.loadingProgressbar);

        // Parsed once for styles 2 and 4; Color.parseColor throws IllegalArgumentException if the
        // configured string is not a valid colour.
        ColorDrawable color = new ColorDrawable(Color.parseColor(ConfigUtils.getConfig(getActivity()).dividerColor));

        /* Style con dividerStyle = 1 es el normal. */
        if (ConfigUtils.getConfig(getActivity()).dividerStyle == 1) {

        } else if (ConfigUtils.getConfig(getActivity()).dividerStyle == 2) { // solo divisor
            // Style 2 sets the divider colour with height 0; styles 1 and 3 keep the ListView's
            // default divider.
            listView.setDivider(color);
            listView.setDividerHeight(0);
        } else if (ConfigUtils.getConfig(getActivity()).dividerStyle == 3) { // solo espaciado
            
        } else if (ConfigUtils.getConfig(getActivity()).dividerStyle == 4) { // divisor y espaciado
            listView.setDivider(color);
            // Style 4 draws a 2-pixel divider in the configured colour; any other style value
            // leaves the defaults.
            listView.setDividerHeight(2);
        }

        this.listView.setOnItemClickListener(this.itemClickListener);

        // Enable text filtering
        this.listView.setTextFilterEnabled(true);

        // Attach the scroll listener
        this.listView.setOnScrollListener(new NotificationsScrollListener3(this));

        // Start loading the notifications
        new NotificationsLoadTask3(CalendarioNotificationsListFragment.this, (byte) 0).execute();

        return rootView;
    }

    /**
     * Counts all and new notifications and writes a plural summary to the footer. For 5
     * notifications of which 2 are new, the text is the totalNumberOfEvents plural for 5 followed
     * by the numberOfNewEvents plural for 2. With no new items only the first part is shown, and a
     * null list counts as 0.
     */
    public static void updateFooterText(final CalendarioNotificationsListFragment fragment) {
        int totalCount = 0;
        int newCount = 0;
        String msg = null;

        if (fragment.notifications != null) {
            for (int i = 0; i < fragment.notifications.size(); i++) {
                totalCount ++;

                if (fragment.notifications.get(i).isNew()) {
                    newCount++;
                }
            }
        }

        // getResources needs the fragment attached to an activity, so a detached fragment returns
        // without touching the footer.
        if (fragment.isAdded()) {
            msg = fragment.getResources().getQuantityString(R.plurals.totalNumberOfEvents, totalCount, totalCount);
        } else {
            return;
        }

        if (newCount > 0) {
            msg += fragment.getResources().getQuantityString(R.plurals.numberOfNewEvents, newCount, newCount);
        }

        fragment.footerText.setText(msg);
    }
    
    /* getters and setters */
	public static int setListPosition(CalendarioNotificationsListFragment calendarioNotificationsListFragment, int listPosition) {
		// Each static setter stores the value on the given fragment and returns it, so callers can
		// assign and use it in one expression.
		calendarioNotificationsListFragment.listPosition = listPosition;
		return calendarioNotificationsListFragment.listPosition;
	}

	public static NotificationAdapter2 getAdapter(CalendarioNotificationsListFragment calendarioNotificationsListFragment) {
		return calendarioNotificationsListFragment.adapter;
	}

	public static NotificationAdapter2 setAdapter(CalendarioNotificationsListFragment calendarioNotificationsListFragment, NotificationAdapter2 adapter) {
		calendarioNotificationsListFragment.adapter = adapter;
		return calendarioNotificationsListFragment.adapter;
	}

	public static Boolean setLoyalty(CalendarioNotificationsListFragment calendarioNotificationsListFragment, Boolean loyalty) {
		calendarioNotificationsListFragment.loyalty = loyalty;
		return calendarioNotificationsListFragment.loyalty;
	}

	public static List setNotifications(CalendarioNotificationsListFragment calendarioNotificationsListFragment, List notifications) {
		calendarioNotificationsListFragment.notifications = notifications;
		return calendarioNotificationsListFragment.notifications;
	}
	public static Boolean getLoyalty(CalendarioNotificationsListFragment calendarioNotificationsListFragment) {
		return calendarioNotificationsListFragment.loyalty;
	}
	
	public static Handler getHandler(CalendarioNotificationsListFragment calendarioNotificationsListFragment) {
		return calendarioNotificationsListFragment.handler;
	}
	/**
	 * Returns the same list the footer counts; it is null until setNotifications is called.
	 */
	public static List getNotifications(CalendarioNotificationsListFragment calendarioNotificationsListFragment) {
		return calendarioNotificationsListFragment.notifications;
	}
	public static ListView getListView(CalendarioNotificationsListFragment calendarioNotificationsListFragment) {
		return calendarioNotificationsListFragment .listView;
	}
	public static int getListPosition(CalendarioNotificationsListFragment calendarioNotificationsListFragment) {
		return calendarioNotificationsListFragment .listPosition;
	}
	public static View getLoadingProgressBar(CalendarioNotificationsListFragment calendarioNotificationsListFragment) {
		return calendarioNotificationsListFragment .loadingProgressBar;
	}
	public static NotificationFilter getHelper(CalendarioNotificationsListFragment calendarioNotificationsListFragment) {
		return calendarioNotificationsListFragment .helper;
	}
	public static Context getHostContext(CalendarioNotificationsListFragment calendarioNotificationsListFragment) {
		return calendarioNotificationsListFragment .context;
	}
	
}
