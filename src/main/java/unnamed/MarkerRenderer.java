/*
 * Batches the marker changes of one render pass and applies them in a single main-thread step. The
 * render thread queues work with addTask, moveMarker and addMarker, then calls execute, which runs
 * apply on the main thread and blocks until it ends. apply performs the jobs (on-screen before
 * off-screen), then the moves, then the removals, and empties every queue. Jobs call back into
 * animate, which slides a marker and can remove it at the end.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Collects the marker changes of a render pass (made on the render thread) and applies them on
 * the main thread: execute() waits until they are done. On-screen work comes first.
 */
final class MarkerRenderer {
    private static final long ANIMATION_MS = 300;
    private final ClusterRenderer owner;
    private final List<MarkerRenderJob> jobs = new ArrayList<MarkerRenderJob>();
    private final List<MarkerRenderJob> offScreenJobs = new ArrayList<MarkerRenderJob>();
    /**
     * Each entry holds marker, from and to, in that order, as apply reads them back.
     */
    private final List<Object[]> moves = new ArrayList<Object[]>();
    private final List<Marker> removals = new ArrayList<Marker>();
    private final List<Marker> offScreenRemovals = new ArrayList<Marker>();

    MarkerRenderer(ClusterRenderer owner, byte unused) {
        this.owner = owner;
    }

    void addTask(boolean onScreen, MarkerRenderJob job) {
        (onScreen ? jobs : offScreenJobs).add(job);
    }

    /** Moves a leftover marker into the cluster that now holds it, then removes it. */
    void moveMarker(ClusterMarker marker, LatLng from, LatLng to) {
        moves.add(new Object[] {marker, from, to});
    }

    /** Queues a leftover marker of the previous pass for removal. */
    void addMarker(boolean onScreen, Marker marker) {
        (onScreen ? removals : offScreenRemovals).add(marker);
    }

    /**
     * On the main thread the changes are applied inline; posting and waiting there would block the
     * very thread that has to run the post.
     */
    void execute() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    apply();
                } finally {
                    // The latch is released in finally, so an exception inside apply still lets
                    // the waiting render thread go on.
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and restores the flag; the posted apply still runs
            // later on the main thread.
            Thread.currentThread().interrupt();
        }
    }

    private void apply() {
        // onRenderStart and onRenderFinish bracket all the changes of the pass.
        owner.onRenderStart();
        for (MarkerRenderJob job : jobs) {
            job.perform(this);
        }
        for (MarkerRenderJob job : offScreenJobs) {
            job.perform(this);
        }
        // Moves run after all jobs, so the markers of the new clusters already exist when the
        // leftover ones slide in and disappear.
        for (Object[] move : moves) {
            animate((ClusterMarker) move[0], (LatLng) move[1], (LatLng) move[2], true);
        }
        for (Marker marker : removals) {
            owner.removeMarker(marker);
        }
        for (Marker marker : offScreenRemovals) {
            owner.removeMarker(marker);
        }
        // The queues are emptied only after everything ran, ready for the next pass.
        jobs.clear();
        offScreenJobs.clear();
        moves.clear();
        removals.clear();
        offScreenRemovals.clear();
        owner.onRenderFinish();
    }

    /** Slides a marker from one position to another (at once without animations). */
    void animate(final ClusterMarker marker, final LatLng from, final LatLng to, final boolean removeAtEnd) {
        // The target is stored at once, so the marker's recorded position is already the
        // destination while it is still moving.
        marker.position = to;
        if (removeAtEnd) {
            // forgetMarker is called before the animation starts, not at its end.
            owner.forgetMarker(marker.marker);
        }
        // With ClusterRenderer.clusteringEnabled false there is no animation: the marker jumps to
        // the target and, if asked, is removed right away.
        if (!ClusterRenderer.clusteringEnabled) {
            marker.marker.setPosition(to);
            if (removeAtEnd) {
                owner.removeMarker(marker.marker);
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Linear interpolation in latitude and longitude: from (10, 20) to (12, 24) at
                // fraction 0.5 gives (11, 22).
                float f = animation.getAnimatedFraction();
                marker.marker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                        from.longitude + (to.longitude - from.longitude) * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact target at the end, then removes the marker when removeAtEnd was
                // set.
                marker.marker.setPosition(to);
                if (removeAtEnd) {
                    owner.removeMarker(marker.marker);
                }
            }
        });
        animator.start();
    }
}
