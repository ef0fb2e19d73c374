package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;

/**
 * Accion para crear el thumbnail de una imagen
 *
 */
final class ThumbnailLoader implements Runnable {

    /** Task padre */
    final NotificationLoadTask5 task;
    /** Indice de la imagen a cargar */
    final int index;
    /** Views para cargar las imagenes */
    final ImageView imageView, borderView;
    /** Los layoutparams */
    final LayoutParams params, borderParams;

    /** Constructor del ThumbnailLoader */
    ThumbnailLoader(NotificationLoadTask5 parent, int id, ImageView image, ImageView border, LayoutParams layoutParams, LayoutParams layoutParams2) {
        task = parent;
        // Index into the activity's item list, read when run executes.
        index = id;
        imageView = image;
        borderView = border;
        params = layoutParams;
        borderParams = layoutParams2;
    }

    /** Metodos de la interfaz */
    @Override
    public final void run() {
        /** Cargar imagen en el imageview respectivo */
        task.activity.imageLoader.displayImage(AppUtils.coverUrlOrDefault(DetailFidelizacionNotificationActivity.getItemList(task.activity).get(index)), imageView, task.activity.imageOptions, new ThumbnailLoadListener(this), new ThumbnailCallback(this));
        /** Agregar los views a la galeria */
        DetailFidelizacionNotificationActivity.getGalleryContainer(task.activity).addView(borderView, params);
        // borderView is added first with params, then imageView with borderParams. From
        // NotificationLoadTask5 these are the 160x140 backing and the 150x130 thumbnail. The image
        // must follow its backing so that its negative left margin overlaps it.
        DetailFidelizacionNotificationActivity.getGalleryContainer(task.activity).addView(imageView, borderParams);
    }
}
