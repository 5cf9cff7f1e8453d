/*
 * Shows two texts stacked with a divider line, as a fraction, from an inflated layout. The
 * constructors inflate and find the three child views first, then, when an AttributeSet is given,
 * apply one color to the texts and the divider and one size to both texts; the one-argument
 * constructor keeps the layout's own styling.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.app.us.R;


public class FractionView extends LinearLayout {

    public TextView numeratorView;
    public TextView denominatorView;
    public View dividerView;

    public FractionView(Context context) {
        super(context);
        initViews(context);
    }

    public FractionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
        applyAttributes(context.obtainStyledAttributes(attributeSet, R.styleable.FractionView));
    }

    public FractionView(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);
        initViews(context);
        applyAttributes(context.obtainStyledAttributes(attributeSet, R.styleable.FractionView, defStyleAttrs, 0));
    }

    /**
     * Missing attributes fall back to black and 10; getDimension returns pixels, which is why the
     * size is set with COMPLEX_UNIT_PX. The finally block recycles the array even if a setter
     * throws.
     */
    public void applyAttributes(TypedArray styledAttributes) {
        try {
            int textColor = styledAttributes.getColor(1, Color.BLACK);
            float textSize = styledAttributes.getDimension(0, 10);

            numeratorView.setTextColor(textColor);
            denominatorView.setTextColor(textColor);
            dividerView.setBackgroundColor(textColor);
            numeratorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            denominatorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Must run before applyAttributes, which uses all three views.
     */
    public final void initViews(Context context) {
        inflate(context, R.layout.common_fraction_view, this);
        numeratorView = findViewById(R.id.numerator);
        denominatorView = findViewById(R.id.denominator);
        dividerView = findViewById(R.id.dividerLine);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setDenominatorText(int resId) {
        denominatorView.setText(resId);
    }

    public void setNumeratorText(int resId) {
        numeratorView.setText(resId);
    }
}
