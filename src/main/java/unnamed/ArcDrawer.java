package unnamed;

public class ArcDrawer {
  // Base implementation is not usable; subclasses supply the drawing.
  public void drawSegment(DrawTarget drawTarget, float startAngle, float length, float radius) {
    // Throwing null raises a NullPointerException whenever this base method runs.
    throw null;
  }
}
