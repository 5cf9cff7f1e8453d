/*
 * Base helper: applyTransform draws a line to (mu, 0) and ignores distance and delta.
 */
package unnamed;

public class ShapeHelper
{
  public void applyTransform(float mu, float distance, float delta, DrawTarget target)
  {
    target.lineTo(mu, 0.0f);
  }
  
  public boolean isMarkerType()
  {
    return this instanceof MarkerShapeHelper;
  }
}
