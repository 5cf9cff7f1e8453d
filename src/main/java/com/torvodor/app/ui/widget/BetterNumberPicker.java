/*
 * Makes the NumberPicker's text field use a text size taken from an integer resource, by checking
 * every child added through any addView overload and resizing it when it is an EditText.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.jaldalin.app.us.R;

public class BetterNumberPicker extends NumberPicker {

    public BetterNumberPicker(Context context) {
        super(context);
    }

    public BetterNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        adjustTextSize(child);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        adjustTextSize(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        adjustTextSize(child);
    }

    /**
     * Non-EditText children are left alone. setTextSize(float) treats the resource value as sp, so
     * a value of 18 gives 18sp whatever the screen density.
     */
    public final void adjustTextSize(View child) {
        if (child instanceof EditText) {
            int currentTextSizePx = getResources().getInteger(R.integer.text_size_number_picker_sp);
            EditText editText = (EditText) child;
            editText.setTextSize(currentTextSizePx);
        }
    }
}
