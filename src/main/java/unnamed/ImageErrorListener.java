package unnamed;

/**
 * Keeps a reference to the adapter that created it; declares nothing else.
 */
final class ImageErrorListener implements ImageLoadListener2
{
    final NotificationAdapter3 adapter;

    ImageErrorListener(NotificationAdapter3 adapter)
    {
        this.adapter = adapter;
    }
}
