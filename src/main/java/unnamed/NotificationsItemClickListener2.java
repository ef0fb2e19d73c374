/*
 * Opens the detail screen for a tapped notification in the fragment's list. It vibrates, looks the
 * notification's category up in the config and, for push and calendar categories, copies the
 * category's "loyalty" flag into the fragment; that flag picks between the notification detail
 * activity and the loyalty detail activity. After the activity starts,
 * NotificationsRefreshRunnable2 is posted so the list and footer are refreshed half a second
 * later.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.ui.CalendarioNotificationsListFragment;
import net.bridario.packpr2752id4066.R;

public final class NotificationsItemClickListener2 implements AdapterView.OnItemClickListener {
	final CalendarioNotificationsListFragment fragment;

	public NotificationsItemClickListener2(CalendarioNotificationsListFragment calendarioNotificationsListFragment)
    {
        fragment = calendarioNotificationsListFragment;
    }
	
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Notification notification = CalendarioNotificationsListFragment.getAdapter(fragment).getItem(i);
        AppUtils.vibrate2(fragment.getActivity());
        Integer integer = ConfigUtils.getConfig(fragment.getActivity()).categoryIndexById.get(notification.getCategory());
        // An id absent from the config leaves the fragment's flag as set by an earlier tap.
        if(integer != null)
        {
            Category category = ConfigUtils.getConfig(fragment.getActivity()).categoriesByIndex.get(integer.intValue());
            // Other category types also keep the previous flag.
            if(category.type.equals("push"))
                CalendarioNotificationsListFragment.setLoyalty(fragment, (Boolean)category.extraData.get("loyalty"));
            else
            if(category.type.equals("calendar"))
                CalendarioNotificationsListFragment.setLoyalty(fragment, (Boolean)category.extraData.get("loyalty"));
        }
		
		if(!CalendarioNotificationsListFragment.getLoyalty(fragment))
		{
			Intent intent = new Intent(fragment.getActivity(), ConfigUtils.getDetailNotificationActivity(fragment.getActivity()));
			intent.putExtra("com.bridario.puublix2.extra.notification", notification);
			fragment.startActivity(intent);
			fragment.getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
		} else
		{
			Intent intent1 = new Intent(fragment.getActivity(), ConfigUtils.getDetailFidelizacionActivity(fragment.getActivity()));
			intent1.putExtra("com.bridario.puublix2.extra.notification", notification);
			fragment.startActivity(intent1);
			fragment.getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
		}
		
		CalendarioNotificationsListFragment.getHandler(fragment).postDelayed(new NotificationsRefreshRunnable2(this), 500L);
    }
	
}
