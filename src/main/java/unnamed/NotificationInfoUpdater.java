/*
 * Fills the detail screen's title, description and date views from the activity's current
 * notification. NotificationLoadTask5 posts it to the activity's handler during its background
 * load. It writes the parsed date into the task's shared date field and formats it with the task's
 * dateFormat. A missing, empty or unparseable date hides the date view instead.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;

/**
 * Accion para actualizar el titulo, descripcion y fecha de la notificacion en pantalla
 *
 */
final class NotificationInfoUpdater implements Runnable {

    /** Task padre */
    final NotificationLoadTask5 task;

    /** Constructor del NotificationInfoUpdater */
    NotificationInfoUpdater(NotificationLoadTask5 parent) {
        task = parent;
    }

    /** Metodos de la interfaz */
    @Override
    public final void run() {
        /** Establecer titulo y descripcion*/
        DetailFidelizacionNotificationActivity parent = task.activity;
        DetailFidelizacionNotificationActivity.getTitleText(parent).setText(DetailFidelizacionNotificationActivity.getNotification(parent).getTitle());
        DetailFidelizacionNotificationActivity.getDescriptionText(parent).setText(DetailFidelizacionNotificationActivity.getNotification(parent).getDescription());
        if (DetailFidelizacionNotificationActivity.getNotification(parent).getDateCalendar() == null || TextUtils.isEmpty(DetailFidelizacionNotificationActivity.getNotification(parent).getDateCalendar())) {
            DetailFidelizacionNotificationActivity.getDateText(parent).setVisibility(View.GONE);
            return;
        }
        /** Inicializamos un objeto de tipo calendar */
        task.date = Calendar.getInstance();
        /** Formateamos la fecha y la mostramos en el texto */
        try {
            // getInstance starts from the current moment, so clearing first leaves only the parsed
            // year, month and day set, with the time at midnight.
            task.date.clear();
            StringTokenizer tokenizer = new StringTokenizer(DetailFidelizacionNotificationActivity.getNotification(parent).getDateCalendar(), "-");
            String year = tokenizer.nextToken();
            String month = tokenizer.nextToken();
            String day = tokenizer.nextToken();
            // Calendar months are zero-based, so a month token of 3 becomes index 2, which is
            // March.
            task.date.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            DetailFidelizacionNotificationActivity.getDateText(parent).setText(task.dateFormat.format(task.date.getTime()));
            DetailFidelizacionNotificationActivity.getDateText(parent).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Reached when there are fewer than three '-' separated tokens
            // (NoSuchElementException) or a token isn't numeric (NumberFormatException).
            DetailFidelizacionNotificationActivity.getDateText(parent).setVisibility(View.GONE);
        }

    }

}
