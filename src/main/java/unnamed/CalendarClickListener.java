/*
 * Click handler that closes the calendar screen by passing its activity to
 * CalendarioActivity.finishActivity, whatever view was clicked.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.ui.CalendarioActivity;

public final class CalendarClickListener implements View.OnClickListener {
    final CalendarioActivity activity;

    public CalendarClickListener(CalendarioActivity calendarioActivity) {
        this.activity = calendarioActivity;
    }

    @Override
    public final void onClick(View view) {
        CalendarioActivity.finishActivity(this.activity);
    }
}
