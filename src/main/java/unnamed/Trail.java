/*
 * Groups one stroke's two DualPathMeasures, the first guiding its start point and the second its
 * end point, with the drawable that owns them.
 */
package unnamed;

final class Trail {
    private Trail(LoopingTrailDrawable drawable, DualPathMeasure first, DualPathMeasure second) {
        this.drawable = drawable;
        this.first = first;
        this.second = second;
    }

    static Trail from(LoopingTrailDrawable drawable, DualPathMeasure first, DualPathMeasure second) {
        return new Trail(drawable, first, second);
    }
    
    final LoopingTrailDrawable drawable;
    final DualPathMeasure first;
    final DualPathMeasure second;
}
