/*
 * Keyframe animation over shape data; createAnimatable returns a fresh ShapeDataAnimatable built
 * on the same keyframes list.
 */
package unnamed;

import java.util.List;

public class ValueKeyframeAnimation extends ValueKeyframeAnimationBase<ShapeData, ShapeData> {
    public ValueKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<ShapeData, ShapeData> createAnimatable() {
        return new ShapeDataAnimatable(this.keyframes);
    }
}
