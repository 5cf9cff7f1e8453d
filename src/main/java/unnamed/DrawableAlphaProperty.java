/*
 * Exposes a drawable's alpha as an Integer Property named "drawableAlphaCompat", reading and
 * writing through getAlpha and setAlpha; alpha is a shared static instance.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Property;

import java.util.WeakHashMap;

public class DrawableAlphaProperty extends Property<Drawable, Integer> {

    public final WeakHashMap<Drawable, Integer> alphaValues = new WeakHashMap<>();

    public static final Property<Drawable, Integer> alpha = new DrawableAlphaProperty();

    public DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
    }

    @Override
    public Integer get(Drawable drawable) {
        return drawable.getAlpha();
    }

    @Override
    public void set(Drawable drawable, Integer value) {
        // The Integer is unboxed here, so a null value throws NullPointerException.
        drawable.setAlpha(value);
    }
}
