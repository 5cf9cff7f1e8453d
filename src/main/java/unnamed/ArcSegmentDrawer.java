/*
 * Extends ArcDrawer with a segment that calls arcTo and then drawArc on the target, with both
 * sized by width times scale.
 */
package unnamed;

public class ArcSegmentDrawer extends ArcDrawer {
   @Override
   public void drawSegment(DrawTarget target, float sweepAngle, float width, float scale) {
      target.arcTo(0.0F, width * scale, 180.0F, 180.0F - sweepAngle);
      target.drawArc(0.0F, 0.0F, width * scale * 2.0F, width * scale * 2.0F, 180.0F, sweepAngle);
   }
}
