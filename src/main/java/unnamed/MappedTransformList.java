/*
 * A keyframed AnimatedValue whose createAnimation builds an AnimatedValueAnimation over the stored
 * keyframes.
 */
package unnamed;

import java.util.List;

public class MappedTransformList extends KeyframedValue<AnimatedValue, AnimatedValue> {
    public MappedTransformList(List<ValueKeyframe<AnimatedValue>> list) {
        super(list);
    }

    @Override
    public ValueAnimation<AnimatedValue, AnimatedValue> createAnimation() {
        return new AnimatedValueAnimation(this.keyframes);
    }
}
