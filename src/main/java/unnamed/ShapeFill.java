/*
 * Immutable description of a filled shape: name, fill flag and fill rule, animatable color and
 * opacity, and a hidden flag. createContent pairs it with a drawable and layer in a
 * ShapeFillContent for drawing, and toString prints the fill flag.
 */
package unnamed;

import android.graphics.Path;

public class ShapeFill implements ShapeModel {
   public final AnimatableColor color;
   public final boolean fillEnabled;
   public final Path.FillType fillType;
   public final boolean hidden;
   public final String name;
   public final AnimatableInteger opacity;

   public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, AnimatableColor color, AnimatableInteger opacity, boolean hidden) {
      this.name = name;
      this.fillEnabled = fillEnabled;
      this.fillType = fillType;
      this.color = color;
      this.opacity = opacity;
      this.hidden = hidden;
   }

   public ShapeContent createContent(AnimatedDrawable drawable, DrawableAnimator layer) {
      // A new content object on each call, so each layer gets its own.
      return new ShapeFillContent(drawable, layer, this);
   }

   public String toString() {
      StringBuilder builder = StringConcat.newBuilderFromString("ShapeFill{color=");
      builder.append(", fillEnabled=");
      builder.append(this.fillEnabled);
      builder.append('}');
      return builder.toString();
   }
}
