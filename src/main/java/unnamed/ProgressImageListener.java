/*
 * Drives a row's progress wheel from image loading callbacks. The wheel is shown when loading
 * starts and hidden on success or failure, so it disappears whichever way the load ends.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ProgressImageListener extends SimpleImageLoadingListener {

	/**
	 * This holder's progressWheel must already be assigned before the listener is passed to
	 * displayImage.
	 */
	final ProductViewHolder2 holder;
	final ProductosTabletAdapter adapter;

	ProgressImageListener(ProductosTabletAdapter adapter, ProductViewHolder2 holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		this.holder.progressWheel.setVisibility(View.VISIBLE);
	}

	/**
	 * Hiding the wheel on failure keeps it from spinning forever; the loader then shows whatever
	 * image the display options give for failures.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		this.holder.progressWheel.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		this.holder.progressWheel.setVisibility(View.GONE);
	}
	
}
