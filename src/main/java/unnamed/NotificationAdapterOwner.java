package unnamed;

/**
 * Image load listener tied to a NotificationAdapter2; it declares no methods of its own.
 */
final class NotificationAdapterOwner implements ImageLoadListener2 {
  final NotificationAdapter2 adapter;

  NotificationAdapterOwner(NotificationAdapter2 adapter) {
    this.adapter = adapter;
  }
}
