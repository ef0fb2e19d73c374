package unnamed;

/*
 * Callback that gets executed only once a ClusterRenderTask is completed.
 */
final class RenderDoneNotifier implements Runnable {
	final RenderHandler handler;

	RenderDoneNotifier(RenderHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Called on the render thread. Message 1 moves the busy reset onto the handler's thread.
		handler.sendEmptyMessage(1);
	}
}
