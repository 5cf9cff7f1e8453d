/*
 * Tints surface colours for elevation, using theme attributes read at construction for the on/off
 * switch, the overlay colour and the surface colour, and screen density to turn elevation into dp.
 * compositeOverlay changes only colours that equal the surface colour once made opaque, blending
 * them toward the overlay colour by a fraction that rises with elevation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.jaldalin.app.us.R;

public class ElevationOverlayProvider {
    public final float displayDensity;
    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int surfaceColor;

    public ElevationOverlayProvider(Context context) {
        this.elevationOverlayEnabled = ColorUtils.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.elevationOverlayColor = ColorUtils.resolveColor(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = ColorUtils.resolveColor(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    // Overlay strength grows logarithmically with the elevation in dp, capped at 1.
    private static float calculateOverlayAlphaFraction(float f, float f2) {
        if (f <= 0.0f || f2 <= 0.0f) {
            return 0.0f;
        }
        // Example with density 2 and elevation 8: 8/2 = 4, log1p(4) ≈ 1.609, times 4.5 ≈ 7.24,
        // plus 2 gives 9.24, divided by 100 gives 0.0924.
        return Math.min(((((float) Math.log1p(f2 / f)) * 4.5f) + 2.0f) / 100.0f, 1.0f);
    }

    private boolean isThemeSurfaceColor(int i) {
        return AlphaUtils.setAlpha(i, 255) == this.surfaceColor;
    }

    public int compositeOverlay(int i, float f) {
        if (this.elevationOverlayEnabled && isThemeSurfaceColor(i)) {
            float fraction = calculateOverlayAlphaFraction(this.displayDensity, f);
            int alpha = Color.alpha(i);
            // The blend runs on the opaque colour and the original alpha is put back afterwards,
            // so a translucent surface stays equally translucent.
            i = AlphaUtils.setAlpha(ColorUtils.blendColors(AlphaUtils.setAlpha(i, 255), this.elevationOverlayColor, fraction), alpha);
        }
        return i;
    }
}
