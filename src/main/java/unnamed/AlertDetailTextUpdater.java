/*
 * Fills the alert detail fragment's title, date and description views from the fragment's current
 * alert and sets their colors, fonts and sizes. It is a Runnable so the work can be posted and run
 * later. Each text is read from the alert through the fragment at run time, so the views show
 * whatever alert the fragment holds then.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.AlertasDetailTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class AlertDetailTextUpdater implements Runnable {
    final AlertasDetailTabletFragment fragment;

    public AlertDetailTextUpdater(AlertasDetailTabletFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        AlertasDetailTabletFragment.getTitleText(fragment).setText(AlertasDetailTabletFragment.getAlert(fragment).getTitle());
        // The stored insert date is parsed as a long before formatting. A non-numeric value throws
        // NumberFormatException out of run, after the title is set but before the date and
        // description change. String.replace then drops each occurrence of "de" in the formatted
        // text.
        AlertasDetailTabletFragment.getDateText(fragment).setText(AppUtils.formatLocalizedDate(Long.parseLong(AlertasDetailTabletFragment.getAlert(this.fragment).getDate_insert_bd())).replace("de", ""));
        AlertasDetailTabletFragment.getDescriptionText(fragment).setText(AlertasDetailTabletFragment.getAlert(fragment).getDescription());
        AlertasDetailTabletFragment.getTitleText(fragment).setTextColor(this.fragment.getActivity().getResources().getColor(R.color.almost_black));
        AlertasDetailTabletFragment.getDescriptionText(fragment).setTextColor(this.fragment.getActivity().getResources().getColor(R.color.almost_black));
        AlertasDetailTabletFragment.getTitleText(fragment).setTypeface(ConfigUtils.getMediumFont(this.fragment.getActivity()));
        AlertasDetailTabletFragment.getDescriptionText(fragment).setTypeface(ConfigUtils.getBodyFont(this.fragment.getActivity()));
        AlertasDetailTabletFragment.getTitleText(fragment).setTextSize(24.0f);
        AlertasDetailTabletFragment.getDescriptionText(fragment).setTextSize(16.0f);
    }
}
