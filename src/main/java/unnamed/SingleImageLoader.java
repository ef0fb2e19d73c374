package unnamed;

import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;

/**
 * Accion para cargar la unica imagen que haya
 *
 */
final class SingleImageLoader implements Runnable {

    /** Task padre */
    final NotificationLoadTask5 task;

    /** Constructor del cargador */
    SingleImageLoader(NotificationLoadTask5 parent) {
        // Posted only when the list held one entry. run reads entry 0 of the list that is current
        // when it executes.
        task = parent;
    }

    /** Metodos de la interfaz */
    @Override
    public final void run() {
        /** Establecer la imagen mediante el loader */
        task.activity.imageLoader.displayImage(AppUtils.coverUrlOrDefault(DetailFidelizacionNotificationActivity.getItemList(task.activity).get(0)), DetailFidelizacionNotificationActivity.getSingleImage(task.activity), task.activity.imageOptions, new SingleImageLoadListener(this), new SingleImageCallback(this));
    }

}
