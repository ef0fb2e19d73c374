package unnamed;

final class ImageLoadCallback3 implements DialogCallback {
    final NotificationAdapter4 adapter;

    ImageLoadCallback3(NotificationAdapter4 parent) {
        adapter = parent;
    }
}
