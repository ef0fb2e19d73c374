/*
 * Pairs two paths and measures each one once at construction. The PathMeasures and lengths are
 * kept so a caller can sample positions by distance without measuring again.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;

final class DualPathMeasure {
    private DualPathMeasure(Path firstPath, Path secondPath) {
        // With forceClosed false, each path is measured as drawn, with no closing segment added to
        // its length.
        firstMeasure = new PathMeasure(firstPath, false);
        secondMeasure = new PathMeasure(secondPath, false);
        firstLength = firstMeasure.getLength();
        secondLength = secondMeasure.getLength();
    }
    
    static DualPathMeasure from(Path firstPath, Path secondPath) {
        return new DualPathMeasure(firstPath, secondPath);
    }

    final PathMeasure firstMeasure;
    final PathMeasure secondMeasure;
    final float firstLength;
    final float secondLength;
}
