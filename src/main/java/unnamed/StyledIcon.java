/*
 * Supplies an icon's drawable, size, color, scale and enabled state for a styled group entry.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface StyledIcon<T extends GroupEntry> extends StyledItem<T> {

    Drawable getIcon();

    int getIconSize();

    int getIconColor();

    float getIconScale();

    boolean isIconEnabled();
}
