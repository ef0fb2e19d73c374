package unnamed;

/**
 * Holds a reference to the owning task only and declares no callback methods of its own.
 */
final class FirstListImageFailureCallback implements ImageLoadListener2 {
	final ProductListTask owner;
	
	FirstListImageFailureCallback(ProductListTask task)
	{
		owner = task;
	}
}
