package unnamed;

import net.bridario.core.v2.ui.DetailAlertActivity;

public final class TitleUpdater implements Runnable {
        final DetailAlertActivity activity;

        public TitleUpdater(DetailAlertActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.titleView.setText(activity.notification.getTitle());
            activity.descriptionView.setText(activity.notification.getDescription());


        }
    }
