package unnamed;

final class ImageProgressListener implements ImageLoadListener2 {

	final ProductosTabletAdapter adapter;

	ImageProgressListener(ProductosTabletAdapter adapter) {
		this.adapter = adapter;
	}

}
