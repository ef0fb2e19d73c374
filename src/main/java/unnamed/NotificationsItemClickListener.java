/*
 * Handles taps on the calendar's notification list. It skips header rows and uses the
 * notification's category to set the fragment's loyalty flag. That flag chooses which detail
 * screen opens, and a list refresh is then scheduled shortly afterwards.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.tablet.fragments.CalendarioNotificationsListTabletFragment;

public final class NotificationsItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Notification notification = CalendarioNotificationsListTabletFragment.getAdapter(fragment).getItem(i);
        // Rows whose _id is "header" do nothing; get_id() must not be null here.
        if(!notification.get_id().equals("header"))
        {
            AppUtils.vibrate2(fragment.getActivity());
            // categoryIndexes maps a category id to its position in the categories list; for an
            // unknown category the loyalty flag keeps whatever value an earlier tap left.
            Integer integer = ConfigUtils.getConfig(fragment.getActivity()).categoryIndexes.get(notification.getCategory());
            if(integer != null)
            {
                Category category = ConfigUtils.getConfig(fragment.getActivity()).categories.get(integer.intValue());
                // Only categories of type "push" or "calendar" update the flag, both from the
                // "loyalty" entry of extraData.
                if(category.type.equals("push"))
                    CalendarioNotificationsListTabletFragment.setLoyaltyEnabled(fragment, (Boolean)category.extraData.get("loyalty"));
                else
                if(category.type.equals("calendar"))
                    CalendarioNotificationsListTabletFragment.setLoyaltyEnabled(fragment, (Boolean)category.extraData.get("loyalty"));
            }
            if(CalendarioNotificationsListTabletFragment.getLoyaltyEnabled(fragment))
                CalendarioNotificationsListTabletFragment.launchFidelizacionNotificationDetail(fragment, notification);
            else
                CalendarioNotificationsListTabletFragment.launchDetailNotification(fragment, notification);
            // NotificationsRefreshRunnable runs half a second later on the fragment's handler and
            // redraws the list and its footer.
            CalendarioNotificationsListTabletFragment.getHandler(fragment).postDelayed(new NotificationsRefreshRunnable(this), 500L);
        }
    }

    final CalendarioNotificationsListTabletFragment fragment;

    public NotificationsItemClickListener(CalendarioNotificationsListTabletFragment calendarionotificationslisttabletfragment)
    {
        fragment = calendarionotificationslisttabletfragment;
    }
}
