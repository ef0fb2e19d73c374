package unnamed;

final class RewardsImageCallback implements ImageLoadListener2 {
	
	final RewardsAdapter adapter;
	
	RewardsImageCallback(final RewardsAdapter adapter) {
		this.adapter = adapter;
	}
}
