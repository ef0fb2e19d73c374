/*
 * Shows the notifications of one category as a list, filtered by the NotificationFilter passed to
 * the constructor, with a footer that counts the events and how many are new. In onCreateView it
 * inflates the layout chosen by ConfigUtils and reads the category id from the arguments. It takes
 * the category's loyalty flag and binds the views, then styles the list divider from the
 * configuration. It then attaches the click and scroll listeners and starts NotificationsLoadTask.
 * The listeners and the task receive this fragment and reach its private state through the static
 * getters and setters. The two launch methods open a detail screen through the host activity.
 */
package net.bridario.core.v2.tablet.fragments;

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
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.Category;
import unnamed.ConfigUtils;
import unnamed.NavigationState;
import unnamed.NotificationAdapter3;
import unnamed.NotificationFilter;
import unnamed.NotificationsItemClickListener;
import unnamed.NotificationsLoadTask;
import unnamed.NotificationsScrollListener;

public class CalendarioNotificationsListTabletFragment extends Fragment
{
	/**
	 * Read from the arguments in onCreateView and defaults to 0 when the key is absent, as it is
	 * for the empty Bundle that CalendarioTabletFragment supplies.
	 */
	private int categoryId;
	
	private ListView listView;
	private TextView footerText;
	private ViewGroup containerView;
	private View loadingProgressBar;
	
	private final int INVALID_INDEX = -2;
	private final int NO_SELECTION = -1;
	
	private final int DEFAULT_MODE = 0;
	private final int MODE_ONE = 1;
	private final int MODE_TWO = 1;
	private final int MODE_THREE = 2;
	private final String LISTSTATE = "listview_cur_position";
	/**
	 * Only the static setCurrentPosition and getCurrentPosition touch this field; nothing else in
	 * the class reads or writes it.
	 */
	private int currentPosition;
	private NotificationAdapter3 adapter;
	private List<Notification> notifications;
	
	/**
	 * Set only by the one-argument constructor; an instance built with the no-argument constructor
	 * keeps it null.
	 */
	private NotificationFilter query;
		
	/**
	 * Created with the fragment, so it is bound to the Looper of the thread that constructs it.
	 */
	private Handler handler = new Handler();
	
	// Offset que se suma al id del contenedor de la lista
	private int idOffset = 0;
	
	/**
	 * Stays false unless onCreateView finds the category and copies its "loyalty" extra.
	 */
	private Boolean loyaltyEnabled = false;
	
	/**
	 * Reassigned from getActivity() in onCreateView, so getHostContext returns the attached
	 * activity only after the view has been created.
	 */
	private Context hostContext = getActivity();
	
	/**
	 * The listener is built with this fragment and is attached to the list in onCreateView.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new NotificationsItemClickListener(this); 
	
	/**
	 * Each static setter returns the value it stores, so a caller can assign and use it in one
	 * expression.
	 */
	public static int setCurrentPosition(CalendarioNotificationsListTabletFragment fragment, int currentPosition)
	{
		fragment.currentPosition = currentPosition;
		return currentPosition;
	}
	
	public static NotificationAdapter3 getAdapter(CalendarioNotificationsListTabletFragment fragment)
	{
		return fragment.adapter;
	}
	
	public static NotificationAdapter3 setAdapter(CalendarioNotificationsListTabletFragment fragment, NotificationAdapter3 adapter)
	{
		fragment.adapter = adapter;
		return adapter;
	}
	
	public static Boolean setLoyaltyEnabled(CalendarioNotificationsListTabletFragment fragment, Boolean loyaltyEnabled)
	{
		fragment.loyaltyEnabled = loyaltyEnabled;
		return loyaltyEnabled;
	}
	
	public static List setNotifications(CalendarioNotificationsListTabletFragment fragment, List notifications)
	{
		fragment.notifications = notifications;
		return notifications;
	}
	
	/**
	 * Puts the notification in as a Parcelable and writes the same tag into both the arguments and
	 * NavigationState, so the two stay in step. The host must be a MainActivityTablet, or the cast
	 * throws ClassCastException.
	 */
	public static void launchFidelizacionNotificationDetail(CalendarioNotificationsListTabletFragment fragment, Notification notification)
	{
		DetailFidelizacionNotificationTabletFragment detailFragment = new DetailFidelizacionNotificationTabletFragment();
		Bundle arguments = new Bundle();
		arguments.putString("id_fragment", "push_notificaciones_fragment,90009");
		arguments.putParcelable("com.bridario.puublix2.extra.notification", notification);
		detailFragment.setArguments(arguments);
		NavigationState.currentFragmentTag = "push_notificaciones_fragment,90009";
		((MainActivityTablet) fragment.getActivity()).replaceFragment(detailFragment);
	}
	
	public static Boolean getLoyaltyEnabled(CalendarioNotificationsListTabletFragment fragment)
	{
		return fragment.loyaltyEnabled;
	}
	
	/**
	 * Follows the same steps as launchFidelizacionNotificationDetail, but opens
	 * DetailNotificationActivityTabletFragment under its own tag.
	 */
	public static void launchDetailNotification(CalendarioNotificationsListTabletFragment fragment, Notification notification)
	{
		DetailNotificationActivityTabletFragment detailFragment = new DetailNotificationActivityTabletFragment();
		Bundle arguments = new Bundle();
		arguments.putString("id_fragment", "push_notificaciones_fragment,90008");
		arguments.putParcelable("com.bridario.puublix2.extra.notification", notification);
		detailFragment.setArguments(arguments);
		NavigationState.currentFragmentTag = "push_notificaciones_fragment,90008";
		((MainActivityTablet) fragment.getActivity()).replaceFragment(detailFragment);
	}
	
	/**
	 * Example: a list of 2 headers and 5 events, of which 2 are new, gives totalNotifications 5
	 * and newNotificationsCount 2, so the footer is the total plural followed directly by the
	 * new-events plural. A null list gives 0 for both counts.
	 */
	public static void updateFooter(CalendarioNotificationsListTabletFragment fragment)
	{
		int newNotificationsCount = 0;
		int totalNotifications = 0;
		
		if(fragment.notifications != null)
		{
			for(int i = 0; i < fragment.notifications.size(); i++)
			{
				Notification notification = fragment.notifications.get(i);
				
				// Las cabeceras de fecha no cuentan como eventos
				
				if(!notification.get_id().equals("header"))
				{
					totalNotifications++;
					
					if(notification.isNew())
						newNotificationsCount++;
				}
			}
		}
		
		// getResources needs an attached fragment; when it is detached the counting still runs but
		// the footer text is left as it was.
		if(fragment.isAdded())
		{
			String totalEventstString = fragment.getResources().getQuantityString(R.plurals.totalNumberOfEvents, totalNotifications, Integer.valueOf(totalNotifications));
			String footerLeyend;
			
			if(newNotificationsCount > 0)
				footerLeyend = totalEventstString + fragment.getResources().getQuantityString(R.plurals.numberOfNewEvents, newNotificationsCount, Integer.valueOf(newNotificationsCount));
			else
				footerLeyend = totalEventstString;
			
			fragment.footerText.setText(footerLeyend);
		}
	}
	
	public static Handler getHandler(CalendarioNotificationsListTabletFragment fragment)
	{
		return fragment.handler;
	}
	
	public static List getNotifications(CalendarioNotificationsListTabletFragment fragment)
	{
		return fragment.notifications;
	}
	
	public static ListView getListView(CalendarioNotificationsListTabletFragment fragment)
	{
		return fragment.listView;
	}
	
	public static int getCurrentPosition(CalendarioNotificationsListTabletFragment fragment)
	{
		return fragment.currentPosition;
	}
	
	public static View getLoadingProgressBar(CalendarioNotificationsListTabletFragment fragment)
	{
		return fragment.loadingProgressBar;
	}
	
	public static NotificationFilter getQuery(CalendarioNotificationsListTabletFragment fragment)
	{
		return fragment.query;
	}
	
	public static Context getHostContext(CalendarioNotificationsListTabletFragment fragment)
	{
		return fragment.hostContext;
	}
	
	/**
	 * The framework re-creates fragments through the no-argument constructor, and an instance made
	 * that way has no filter.
	 */
	public CalendarioNotificationsListTabletFragment(NotificationFilter query)
	{	
		super();

        this.query = query;

	}
	
	public CalendarioNotificationsListTabletFragment()
	{	
		super();

	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(ConfigUtils.getCalendarNotificationListLayout(getActivity()), container, false);
		hostContext = getActivity();
		
		// getArguments() must be non-null here, so a Bundle has to be set before the fragment is
		// added.
		categoryId = getArguments().getInt("com.bridario.puublix2.extra.category_id", 0);
		
		// Cargamos si la categoria es de tipo fidelizacion o no
		
		Category category = ConfigUtils.getConfig(getActivity()).categories.get(categoryId);
		
		// When no category matches the id, loyaltyEnabled keeps its default of false.
		if(category != null)
			loyaltyEnabled = (Boolean) category.extraData.get("loyalty");
		
		// Fin indicar tipo de categoria
		
		containerView = (ViewGroup) view.findViewById(R.id.notification_list_layout + idOffset);
		// With idOffset at 0, this looks up notification_list_layout itself.
		listView = (ListView) view.findViewById(R.id.notificationsList);
		footerText = (TextView) view.findViewById(R.id.txtFooterLeyend);
		loadingProgressBar = view.findViewById(R.id.loadingProgressbar);
		
		// Definimos como divider el color accent definido en el fichero de configuracion
		
		ColorDrawable divider = new ColorDrawable(Color.parseColor(ConfigUtils.getConfig(getActivity()).accentColor));
		
		// Modificamos el divider de la listView en funcion del valor definidos en el archivo de configuracion
		
		if (ConfigUtils.getConfig(getActivity()).dividerStyle != 1)
		{
			// dividerStyle 2 sets the accent divider but hides it with height 0, 4 draws it 2
			// pixels high, and 1, 3 or any other value keeps the layout's own divider.
			if (ConfigUtils.getConfig(getActivity()).dividerStyle == 2)
			{
				listView.setDivider(divider);
				// The height is set after setDivider because setDivider resets the height from the
				// drawable.
				listView.setDividerHeight(0);				
			}
			
			else if (ConfigUtils.getConfig(getActivity()).dividerStyle == 3)
			{
				// El estilo 3 no modifica el divider
			}
			
			else if (ConfigUtils.getConfig(getActivity()).dividerStyle == 4)
			{
				listView.setDivider(divider);
				listView.setDividerHeight(2);
			}
		}

		// Fin modificar divider listView
		
		listView.setOnItemClickListener(itemClickListener);
		listView.setTextFilterEnabled(true);
		// The scroll listener, like the click listener, receives this fragment so it can use the
		// static accessors.
		listView.setOnScrollListener(new NotificationsScrollListener(this));
		
		// Started only after every view field is bound, so any getter the task calls returns an
		// assigned view.
		new NotificationsLoadTask(this, (byte) 0).execute(new Void[0]);


		
		return view;
	}
}
