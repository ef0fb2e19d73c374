/*
 * Both methods scale by the same worldWidth, so converting a point and back returns it up to
 * rounding. x grows eastwards and y grows southwards.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * Spherical Mercator projection onto a square world worldWidth points wide (256 * 2^zoom for a
 * zoom level), and back.
 */
final class WorldSize {
    private final double worldWidth;

    WorldSize(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    DeprecatedLatLng toPoint(LatLng latLng) {
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // With worldWidth 256, (0, 0) gives siny 0 and the point (128, 128). A northern latitude
        // makes the log positive, and dividing by -2π pulls y below 128.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;
        return new DeprecatedLatLng(x * worldWidth, y * worldWidth);
    }

    LatLng toLatLng(BaseLatLng point) {
        double x = point.x / worldWidth - 0.5;
        double y = 0.5 - point.y / worldWidth;
        // This inverts the Mercator y. For point (128, 128), y is 0, atan(1)·2 is 90 degrees, and
        // the latitude comes out as 0.
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);
        return new LatLng(lat, x * 360);
    }
}
