/*
 * Wraps two paths in PathMeasures and caches their lengths once. ArrowDrawable.draw can then turn
 * progress into a distance on each curve without measuring again.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;

final class DualPath {
   final PathMeasure firstMeasure;
   final float firstLength;
   final PathMeasure secondMeasure;
   final float secondLength;

   private DualPath(Path start, Path end) {
      // forceClosed false measures only the open curve, with no closing segment back to its start.
      this.firstMeasure = new PathMeasure(start, false);
      this.secondMeasure = new PathMeasure(end, false);
      this.firstLength = this.firstMeasure.getLength();
      this.secondLength = this.secondMeasure.getLength();
   }

   DualPath(Path start, Path end, byte unused) {
      this(start, end);
   }
}
