/*
 * Copies each animation frame's value into the shape drawable's elevation; only the drawable is
 * kept from the constructor.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.shape.MaterialShapeDrawable;

public class ShapeAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final MaterialShapeDrawable shapeDrawable;

    public ShapeAnimationUpdater(AppBarLayout appBarLayout, MaterialShapeDrawable shapeDrawable) {
        this.shapeDrawable = shapeDrawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws.
        float f = (Float) animation.getAnimatedValue();
        shapeDrawable.setElevation(f);
    }
}
