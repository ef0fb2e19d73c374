/*
 * Copies the title and description of the detail activity's notification into its title and
 * description views when run, so the caller can post the update as a Runnable.
 */
package unnamed;

import net.bridario.core.v2.ui.DetailAlertActivity;

public final class TitleUpdater implements Runnable {
        final DetailAlertActivity activity;

        public TitleUpdater(DetailAlertActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            DetailAlertActivity.getTitleView(activity).setText(DetailAlertActivity.getNotification(activity).getTitle());
            DetailAlertActivity.getDescriptionView(activity).setText(DetailAlertActivity.getNotification(activity).getDescription());


        }
    }
