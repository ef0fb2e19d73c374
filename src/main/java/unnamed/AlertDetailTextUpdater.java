package unnamed;

import net.bridario.core.v2.tablet.fragments.AlertasDetailTabletFragment;
import net.bridario.packpr2752id4066.R;

/**
 * Fills the alert detail views from the fragment's alert. It touches views, so it must run on the
 * UI thread.
 */
public final class AlertDetailTextUpdater implements Runnable {
    final AlertasDetailTabletFragment fragment;

    public AlertDetailTextUpdater(AlertasDetailTabletFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        AlertasDetailTabletFragment.getTitleView(fragment).setText(AlertasDetailTabletFragment.getAlert(fragment).getTitle());
        // date_insert_bd is parsed as a long, so a non-numeric value throws NumberFormatException.
        // replace drops every "de" substring, not only whole words, and leaves the surrounding
        // spaces.
        AlertasDetailTabletFragment.getDateView(fragment).setText(AppUtils.formatLocalizedDate(Long.parseLong(AlertasDetailTabletFragment.getAlert(this.fragment).getDate_insert_bd())).replace("de", ""));
        AlertasDetailTabletFragment.getDescriptionView(fragment).setText(AlertasDetailTabletFragment.getAlert(fragment).getDescription());
        AlertasDetailTabletFragment.getTitleView(fragment).setTextColor(this.fragment.getActivity().getResources().getColor(R.color.almost_black));
        AlertasDetailTabletFragment.getDescriptionView(fragment).setTextColor(this.fragment.getActivity().getResources().getColor(R.color.almost_black));
        AlertasDetailTabletFragment.getTitleView(fragment).setTypeface(ConfigUtils.getMediumFont(this.fragment.getActivity()));
        AlertasDetailTabletFragment.getDescriptionView(fragment).setTypeface(ConfigUtils.getBodyFont(this.fragment.getActivity()));
        AlertasDetailTabletFragment.getTitleView(fragment).setTextSize(24.0f);
        AlertasDetailTabletFragment.getDescriptionView(fragment).setTextSize(16.0f);
    }
}
