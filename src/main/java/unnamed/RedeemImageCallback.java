package unnamed;

final class RedeemImageCallback implements ImageLoadListener2 {
	
	final RedeemDialogListener parent;
	
	RedeemImageCallback(final RedeemDialogListener parent) {
		this.parent = parent;
	}
}
