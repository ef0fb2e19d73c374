package unnamed;

final class AdapterImageListener implements ImageLoadListener2 {

	public AdapterImageListener(FeedItemAdapter adapter) {
		this.adapter = adapter;
	}

	final FeedItemAdapter adapter;

}
