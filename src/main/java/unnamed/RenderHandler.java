package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.Projection;

import java.util.Set;

/* Runs at most one render task at a time; a newer task replaces a pending one. */
@SuppressLint("HandlerLeak")
final class RenderHandler extends Handler {
	final ClusterRenderer owner;
	/**
	 * Set from thread start until message 1 arrives, so at most one render thread runs at a time.
	 */
	private boolean busy = false;
	private ClusterRenderTask pendingTask = null; // Next task to run in the
													// background thread.

	private RenderHandler(ClusterRenderer owner) {
		this.owner = owner;

	}

	RenderHandler(ClusterRenderer owner, byte unused) {
		this(owner);
	}

	@Override
	public final void handleMessage(Message msg) {
		// 1 signals that the running task has finished
		if (msg.what == 1) {
			busy = false;
			if (pendingTask != null) {
				// Starts a task that was scheduled while the previous one was running.
				sendEmptyMessage(0);
			}
		} else {
			// Collapses the duplicate 0 messages queued by repeated schedule calls into one start
			// attempt.
			this.removeMessages(0);
			if (!busy && pendingTask != null) {
				Projection projection = this.owner.map.getProjection();
				ClusterRenderTask source;
				// Without a projection the task stays pending until the next message.
				if (projection != null) {
					// Locked because schedule can replace pendingTask at the same time.
					synchronized (this) {
						source = pendingTask;
						pendingTask = null;
						this.busy = true;
					}

					source.setCallback(new RenderDoneNotifier(this));
					source.setProjection(projection);
					source.setZoom(this.owner.map.getCameraPosition().zoom);

					new Thread(source).start();
				}
			}
		}
	}

	/*
	 * Schedules a background task for the given clusters, replacing any task
	 * that has not started yet.
	 */
	public void schedule(Set renderedMarkers) {
		synchronized (this) {
			// Replaces any task that has not started, so only the latest cluster set is ever
			// rendered.
			this.pendingTask = new ClusterRenderTask(owner, renderedMarkers, (byte) 0);
		}
		this.sendEmptyMessage(0);
	}
}
