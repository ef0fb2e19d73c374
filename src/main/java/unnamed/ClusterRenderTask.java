package unnamed;

import android.annotation.SuppressLint;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Single unit of work for the cluster renderer. Computes the marker adds,
 * moves and removals needed to show a new set of clusters.
 * 
 * Assumes that after clusters is set, clusterZoom is the zoom that clusters
 * was rendered at.
 */
final class ClusterRenderTask implements Runnable {
	final ClusterRenderer owner;

	// Variables for the rendered work that will be carried out in this task
	final Set markers; // Contains the new clusters that need to be rendered.
	private Projection projection;
	private float zoom;
	private Runnable callback;
	private WorldSize worldSize;

	ClusterRenderTask(ClusterRenderer owner, Set markers, byte unused) {
		this(owner, markers);
	}

	private ClusterRenderTask(ClusterRenderer owner, Set markers) {
		this.owner = owner;
		this.markers = markers;
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		// World width in points is 256 * 2^z, using the smaller of the new zoom and the zoom of
		// the previous render. For example, zoom 5 after clusterZoom 3 gives 256 * 8 = 2048. Old
		// and new positions are projected at the same coarser scale.
		this.worldSize = new WorldSize(
				256.0
						* Math.pow(2, Math.min(zoom, owner.clusterZoom)));
	}

	/**
	 * Runs the single work unit of adding the markers and calculating the
	 * marker changes necessary for a given projection and zoom level
	 * on a background thread.
	 */
	@SuppressLint("NewApi")
	@Override
	public void run() {
		// Quick check for redundancies
		if (this.markers.equals(this.owner.clusters)) {
			// The callback still has to run when nothing changed, because it is what lets the
			// handler start the next task.
			callback.run();
			return;
		}

		MarkerRenderer mr = new MarkerRenderer(this.owner, (byte) 0);

		// Determine whether we zoom in or out.
		boolean zoomingIn;
		float zoomDelta;

		// zoomDelta is negative when zooming out. For example, zoom 9 after clusterZoom 12 gives
		// -3.
		if (zoom > this.owner.clusterZoom) {
			zoomingIn = true;
			zoomDelta = zoom - this.owner.clusterZoom;
		} else {
			zoomingIn = false;
			zoomDelta = zoom - this.owner.clusterZoom;
		}

		// Composite set presented to the user. Is the union of all clusters for
		// which a marker object exists.
		Set renderedMarkers = this.owner.renderedMarkers;

		// Visible area of the map.
		LatLngBounds vw = projection.getVisibleRegion().latLngBounds;

		// Bulid a quick reference to the clusterer set.
		List clusterMarkerPoints = null;
		// Only previous clusters that are rendered and inside the visible region can be start
		// points for new markers.
		if (this.owner.clusters != null && ClusterRenderer.clusteringEnabled) {
			clusterMarkerPoints = new ArrayList();
			for (Cluster c : (Set<Cluster>) this.owner.clusters) {
				if (this.owner.shouldRender(c)
						&& vw.contains(c.getPosition())) {
					clusterMarkerPoints.add(worldSize.toPoint(c.getPosition()));
				}
			}
		}

		// Figure out which of the new renderedMarkers clusters require marker
		// set adjustments.
		Set remainingPendingMarkers = Collections
				.newSetFromMap(new ConcurrentHashMap<ClusterMarker, Boolean>());

		// remainingPendingMarkers is backed by a ConcurrentHashMap and is passed to every job. It
		// becomes the new renderedMarkers once the pass completes.
		for (Cluster marker : (Set<Cluster>) markers) {
			// Is this point inside the display window?
			boolean inSight = vw.contains(marker.getPosition());

			// When zooming in, a visible cluster starts at the nearest previous cluster point, so
			// it appears to split out of its parent.
			if (zoomingIn && inSight && ClusterRenderer.clusteringEnabled) {
				boolean added = false;
				// Check if the point originally belongs to a cluster in this
				// zoom region.
				DeprecatedLatLng pointOfClusterMarker = ClusterRenderer
						.findClosestPoint(clusterMarkerPoints,
								worldSize.toPoint(marker.getPosition()));
				if (pointOfClusterMarker != null) {
					/*
					 * ClusterMarker belongs to the new cluster and is
					 * therefore a child of that cluster. Add this ClusterMarker
					 * starting from the position of that cluster.
					 */
					LatLng clusterMarkerPosition = worldSize
							.toLatLng(pointOfClusterMarker);
					mr.addTask(true, new MarkerRenderJob(owner, marker,
							remainingPendingMarkers, clusterMarkerPosition));
					added = true;
				}
				// No previous cluster point was found, so the marker is added with no start
				// position.
				if (!added) {
					mr.addTask(true, new MarkerRenderJob(owner, marker,
							remainingPendingMarkers, null));
				}
			} else {
				// Off-screen clusters and zoom-outs never animate; inSight is passed through as
				// the first argument.
				mr.addTask(inSight, new MarkerRenderJob(owner, marker,
						remainingPendingMarkers, null));
			}
		}

		// Apply the queued marker changes.
		mr.execute();

		// Leftover markers from the previous render.
		renderedMarkers.removeAll(remainingPendingMarkers);

		// These are the visible clusters of the new set. Old markers are moved towards them.
		List zoomedOutClusterMarkerPoints = null;

		if (ClusterRenderer.clusteringEnabled) {
			zoomedOutClusterMarkerPoints = new ArrayList();
			for (Cluster c : (Set<Cluster>) this.markers) {
				if (this.owner.shouldRender(c)
						&& vw.contains(c.getPosition())) {
					zoomedOutClusterMarkerPoints.add(worldSize.toPoint(c
							.getPosition()));
				}
			}
		}

		for (ClusterMarker marker : (Set<ClusterMarker>) renderedMarkers) {
			boolean inSight = vw.contains(marker.position);

			// Collapse animation only when zooming out by less than three levels. A zoom from 12
			// to 9 (delta -3) skips it.
			if (!zoomingIn && zoomDelta > -3 && inSight
					&& ClusterRenderer.clusteringEnabled) {
				boolean added = false;
				// Find the cluster this marker falls into after zooming out.
				DeprecatedLatLng pointOfOverlay = ClusterRenderer
						.findClosestPoint(zoomedOutClusterMarkerPoints,
								worldSize.toPoint(marker.position));
				if (pointOfOverlay != null) {
					// Move the marker towards the cluster that now contains it.
					LatLng clusterMarkerPosition = worldSize
							.toLatLng(pointOfOverlay);
					mr.moveMarker(marker, marker.position,
							clusterMarkerPosition);
					added = true;
				}

				if (!added) {
					mr.addMarker(true, marker.marker);
				}
			} else {
				mr.addMarker(inSight, marker.marker);
			}
		}

		// Apply the queued marker changes.
		mr.execute();

		// Update the global metadata
		this.owner.renderedMarkers = remainingPendingMarkers;
		// clusters and clusterZoom are set together so they stay matched, which the setZoom scale
		// and the next run's equality check rely on.
		this.owner.clusters = markers;
		this.owner.clusterZoom = zoom;

		// Runs last, so the next task cannot start before the owner's state is updated.
		callback.run();
	}
}
