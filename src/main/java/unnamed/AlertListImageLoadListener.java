package unnamed;

/**
 * Image load listener tied to an AlertListAdapter; it declares no methods of its own.
 */
final class AlertListImageLoadListener implements ImageLoadListener2 {
  final AlertListAdapter owner;

  AlertListImageLoadListener(AlertListAdapter owner) {
    this.owner = owner;
  }
}
