package unnamed;

import android.view.View;

final class ProgressImageListener extends ImageLoadListener3 {

	final ProductViewHolder2 holder;
	final ProductosTabletAdapter adapter;

	ProgressImageListener(ProductosTabletAdapter adapter, ProductViewHolder2 holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted() {
		this.holder.progressWheel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed() {
		this.holder.progressWheel.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete() {
		this.holder.progressWheel.setVisibility(View.GONE);
	}
	
}
