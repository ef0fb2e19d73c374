package unnamed;

/**
 * Second load listener for one ImageRowLoader; it only keeps the row it belongs to.
 */
final class ImageRowCallback implements ImageLoadListener2
{
	final ImageRowLoader  row;
	
	ImageRowCallback(final ImageRowLoader loader)
	{
		row = loader;
	}
}
