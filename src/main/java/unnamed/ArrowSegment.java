/*
 * Pairs the DualPath followed by a stroke's start point with the one followed by its end point;
 * draw reads both fields directly.
 */
package unnamed;

final class ArrowSegment {
   final DualPath endPath;
   final DualPath startPath;
   final ArrowDrawable owner;

   private ArrowSegment(ArrowDrawable owner, DualPath start, DualPath end) {
      this.owner = owner;
      this.startPath = start;
      this.endPath = end;
   }

   ArrowSegment(ArrowDrawable owner, DualPath start, DualPath end, byte unused) {
      this(owner, start, end);
   }
}
