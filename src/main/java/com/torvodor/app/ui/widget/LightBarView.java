/*
 * Draws a row of equal cells from drawables read from XML attributes. Each draw paints every cell
 * with the default drawable, then paints the first lightCount cells over it with the light
 * drawable. setLightCount redraws at once; the drawable and size setters take effect on the next
 * draw.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jaldalin.app.us.R;

public class LightBarView extends View {

    public final Drawable defaultDrawable;
    public Drawable lightDrawable;
    public int lightBarSize;
    public int lightCount;

    public LightBarView(Context context,
                        AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LightBarView(Context context,
                        AttributeSet attributeSet,
                        int defStyleAttr) {

        super(context, attributeSet, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.LightBarView, defStyleAttr, 0);
        lightBarSize = attributes.getInt(2, 0);
        lightCount = attributes.getInt(3, 0);
        defaultDrawable = attributes.getDrawable(0);
        lightDrawable = attributes.getDrawable(1);
        attributes.recycle();
    }

    public LightBarView(Context context) {
        this(context, null);
    }

    public void setLightCount(int lightCount) {
        // Values above lightBarSize and unchanged values are ignored without a redraw; negative
        // values are stored and light no cells.
        if (this.lightCount != lightCount && lightCount <= lightBarSize) {
            this.lightCount = lightCount;
            invalidate();
        }
    }

    public void setLightDrawable(Drawable lightDrawable) {
        this.lightDrawable = lightDrawable;
    }


    public void setLightBarSize(int lightBarSize) {
        this.lightBarSize = lightBarSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int startPos = 0;

        // A size of zero would make the division below fail, so nothing is drawn.
        if (lightBarSize == 0) {
            return;
        }
        // Integer division, so leftover pixels stay at the right edge. Example: width 100 with 3
        // cells gives 33, cells span 0–33, 33–66 and 66–99, and the last pixel is left unpainted.
        int lightSize = viewWidth / lightBarSize;

        for (int i = 0; i < lightBarSize; ++i) {
            defaultDrawable.setBounds(startPos, 0, lightSize * (i + 1), viewHeight);
            defaultDrawable.draw(canvas);
            startPos = lightSize * (i + 1);
        }

        startPos = 0;

        for (int i = 0; i < lightCount; ++i) {
            lightDrawable.setBounds(startPos, 0, lightSize * (i + 1), viewHeight);
            lightDrawable.draw(canvas);
            startPos = lightSize * (i + 1);
        }
    }

    @Override
    public CharSequence getContentDescription() {
        // Exposes the lit count as text, for example "lightCount=2".
        return String.format("lightCount=%d", lightCount);
    }
}
