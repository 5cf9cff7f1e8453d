/*
 * Builds and updates the layered background of a MaterialButton. updateInternalBackground
 * assembles a RippleDrawable whose content is an InsetDrawable around a two-layer LayerDrawable,
 * with a surface-stroke layer at index 0 and the tinted fill at index 1, plus a mask drawable. The
 * getters walk that same tree by index, so the setters for shape, tint and elevation reach the
 * drawables that the last build created. All three shape drawables share shapeAppearance, and the
 * inset fields set the InsetDrawable's margins.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.jaldalin.app.us.R;
import com.google.android.material.button.MaterialButton;

import java.util.concurrent.atomic.AtomicInteger;

/** Helper class for MaterialButton that updates the underlying material drawable. */
public class MaterialButtonHelper {
  public final MaterialButton materialButton;
  public ShapeAppearanceModel shapeAppearance;
  public int insetLeft;
  public int insetRight;
  public int insetTop;
  public int insetBottom;
  public int cornerRadius;
  public PorterDuff.Mode tintMode;
  public ColorStateList strokeColor;
  public ColorStateList backgroundTint;
  public LayerDrawable layerDrawable;
  public Drawable maskDrawable;
  public ColorStateList rippleColor;
  public boolean useSurfaceColor;
  public int strokeWidth;
  public int elevation;
  public boolean isBackgroundSet = false;
  public boolean isToggleable = false;
  public boolean isCheckable = false;

  public MaterialButtonHelper(MaterialButton MaterialButton, ShapeAppearanceModel shapeAppearance) {
    this.materialButton = MaterialButton;
    this.shapeAppearance = shapeAppearance;
  }

  public ShapeAppearanceTarget getShapeDrawable() {
    // In the RippleDrawable built below, layer 1 is the mask. Index 2 is used only when a third
    // layer is present.
    if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
      return layerDrawable.getNumberOfLayers() > 2
              ? (ShapeAppearanceTarget) layerDrawable.getDrawable(2)
              : (ShapeAppearanceTarget) layerDrawable.getDrawable(1);
    }
    return null;
  }

  public final MaterialShapeDrawable getDrawableLayer(boolean background) {
    if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
      // Layer 0 of the ripple is the InsetDrawable, and its inner LayerDrawable holds the two
      // shape layers.
      LayerDrawable rippleDrawable = (LayerDrawable) ((InsetDrawable) layerDrawable.getDrawable(0)).getDrawable();
      // The flag selects by inversion: true picks index 0, the surface-stroke layer, and false
      // picks index 1, the tinted fill. As a result, getBackgroundDrawable returns the fill and
      // getFrontDrawable returns the surface stroke.
      return (MaterialShapeDrawable) rippleDrawable.getDrawable(!background ? 1 : 0);
    }
    return null;
  }

  public MaterialShapeDrawable getBackgroundDrawable() {
    return getDrawableLayer(false);
  }

  public final MaterialShapeDrawable getFrontDrawable() {
    return getDrawableLayer(true);
  }

  /**
   * The new model is stored first and then pushed into the fill, the surface-stroke layer and the
   * mask, each only if present. Invalidating the two shape drawables makes them redraw.
   */
  public void setShapeAppearanceModel2(ShapeAppearanceModel shapeAppearance) {
    this.shapeAppearance = shapeAppearance;
    if (getBackgroundDrawable() != null) {
      MaterialShapeDrawable backgroundDrawable = getBackgroundDrawable();
      backgroundDrawable.drawableState.shapeAppearanceModel = shapeAppearance;
      backgroundDrawable.invalidateSelf();
    }
    if (getFrontDrawable() != null) {
      MaterialShapeDrawable frontDrawable = getFrontDrawable();
      frontDrawable.drawableState.shapeAppearanceModel = shapeAppearance;
      frontDrawable.invalidateSelf();
    }
    if (getShapeDrawable() != null) {
      getShapeDrawable().setShapeAppearanceModel(shapeAppearance);
    }
  }

  public final void updatePadding(int paddingTop, int paddingBottom) {
    AtomicInteger nextViewId = ViewSupport.nextGeneratedId;
    final int paddingStart = materialButton.getPaddingStart();
    final int paddingTop2 = materialButton.getPaddingTop();
    final int paddingEnd = materialButton.getPaddingEnd();
    final int paddingBottom2 = materialButton.getPaddingBottom();

    int oldInsetTop = insetTop;
    int oldInsetBottom = insetBottom;

    this.insetBottom = paddingBottom;
    this.insetTop = paddingTop;

    if (!isBackgroundSet) {
      updateInternalBackground();
    }

    // Padding is shifted by the change in inset, so content padding beyond the inset stays the
    // same. For example, if padding top is 20, the old insetTop is 6 and the new value is 10, the
    // new top padding is 10 + (20 − 6) = 24. This adjustment happens even when isBackgroundSet
    // skips the rebuild.
    materialButton.setPaddingRelative(paddingStart, paddingTop + (paddingTop2 - oldInsetTop),
            paddingEnd, paddingBottom + (paddingBottom2 - oldInsetBottom));
  }

  public final void updateInternalBackground() {
    // The fill carries the background tint and the configurable stroke. An elevation overlay is
    // initialised from the button's context.
    final MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearance);
    materialShapeDrawable.initializeElevationOverlay(materialButton.getContext());
    materialShapeDrawable.setTintList(backgroundTint);
    if (tintMode != null) {
      materialShapeDrawable.setTintMode(tintMode);
    }
    materialShapeDrawable.setStroke(strokeWidth, strokeColor);

    final MaterialShapeDrawable strokeMaterialShapeDrawable = new MaterialShapeDrawable(shapeAppearance);
    // This layer gets tint 0 and is stroked in colorSurface when useSurfaceColor is set, or with 0
    // otherwise. Because it comes first in the layers array, it is drawn beneath the fill.
    strokeMaterialShapeDrawable.setTint(0);
    strokeMaterialShapeDrawable.setStroke(
            strokeWidth, useSurfaceColor ? ColorUtils.resolveColor(materialButton, R.attr.colorSurface) : 0);

    final MaterialShapeDrawable maskDrawable = new MaterialShapeDrawable(shapeAppearance);
    this.maskDrawable = maskDrawable;
    maskDrawable.setTint(-1);

    // The ripple color is passed through RippleUtils.sanitizeRippleColor before it is given to the
    // RippleDrawable.
    ColorStateList stateList = RippleUtils.sanitizeRippleColor(rippleColor);
    final Drawable[] layers = new Drawable[]{
            strokeMaterialShapeDrawable, materialShapeDrawable
    };
    final LayerDrawable rippleContent = new LayerDrawable(layers);

    final InsetDrawable insetDrawable = new InsetDrawable(rippleContent, insetLeft, insetTop, insetRight, insetBottom);
    layerDrawable = new RippleDrawable(stateList, insetDrawable, this.maskDrawable);
    materialButton.setInternalBackground(layerDrawable);

    // Elevation is applied after the new tree is installed, because getBackgroundDrawable reads it
    // from layerDrawable.
    final MaterialShapeDrawable currentBackgroundDrawable = getBackgroundDrawable();
    if (currentBackgroundDrawable != null) {
      currentBackgroundDrawable.setElevation(elevation);
    }
  }

  public final void updateTintColors() {
    final MaterialShapeDrawable backgroundDrawable = getBackgroundDrawable();
    final MaterialShapeDrawable frontDrawable = getFrontDrawable();

    if (backgroundDrawable != null) {
      backgroundDrawable.setStroke(strokeWidth, strokeColor);
      // The surface-stroke layer is re-stroked only when the fill layer also exists.
      if (frontDrawable != null) {
        final int color = useSurfaceColor ? ColorUtils.resolveColor(materialButton, R.attr.colorSurface) : 0;
        frontDrawable.setStroke(strokeWidth, color);
      }
    }
  }
}
