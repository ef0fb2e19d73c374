package unnamed;

final class RssImageCallback implements
		ImageLoadListener2 {
	final RssListAdapter adapter;

	RssImageCallback(RssListAdapter paramArrayAdapter) {
		this.adapter = paramArrayAdapter;
	}
}
