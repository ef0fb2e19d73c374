/*
 * Immutable coordinate pair; both fields are final and are set only in the constructor.
 */
package unnamed;

/**
 * A point of the flat (Mercator) world used by the cluster renderer: x grows eastwards, y
 * southwards, both in world points (see WorldSize).
 */
public class BaseLatLng {
    public final double x;
    public final double y;

    public BaseLatLng(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
