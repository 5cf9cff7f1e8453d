/*
 * Interpolates a width/height pair between a keyframe's start and end values. An installed value
 * callback can override the result. The interpolated result is written into one shared Size2D, so
 * each call overwrites the object that earlier calls returned.
 */
package unnamed;

import java.util.List;

public class PointKeyframeAnimation extends KeyframeAnimationBase<Size2D> {
    public final Size2D reusablePoint = new Size2D();

    public PointKeyframeAnimation(List<Keyframe<Size2D>> keyframes) {
        super(keyframes);
    }

    @Override
    public Size2D getValue(Keyframe<Size2D> keyframe, float keyframeProgress) {
        Size2D startPoint = (Size2D)keyframe.startValue;
        Size2D endPoint = (Size2D)keyframe.endValue;
        // Both end values must be present; otherwise an IllegalStateException is thrown.
        if (startPoint != null && endPoint != null) {
            Size2D customPoint = this.valueCallback != null ? (Size2D)this.valueCallback.getValue(keyframe.startFrame, keyframe.endFrame, startPoint, endPoint, keyframeProgress, this.getLinearCurrentKeyframeProgress(), this.progress) : null;
            // A non-null callback result wins, and null falls through to interpolation.
            if (customPoint != null) {
                return customPoint;
            } else {
                this.reusablePoint.width = MathUtils.lerp(startPoint.width, endPoint.width, keyframeProgress);
                this.reusablePoint.height = MathUtils.lerp(startPoint.height, endPoint.height, keyframeProgress);
                return this.reusablePoint;
            }
        } else {
            throw new IllegalStateException("Missing values for keyframe.");
        }
    }
}
