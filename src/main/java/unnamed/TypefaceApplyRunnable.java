/*
 * Captures a FontCallback and a Typeface at construction so that the typeface can be applied later
 * on whatever thread runs this.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * Hands the typeface to the receiver of the callback holder, if there is one.
 */
public class TypefaceApplyRunnable implements Runnable {
    public final FontCallback mFontCallback;
    public final Typeface mTypeface;

    public TypefaceApplyRunnable(FontRequestOwner fontRequestCallback, FontCallback resultRunnable, Typeface typeface) {
        this.mFontCallback = resultRunnable;
        this.mTypeface = typeface;
    }

    @Override
    public void run() {
        // The callback must be a FontCallbacks.Holder, or the cast throws ClassCastException. A
        // null receiver makes the run do nothing.
        FontCallback fontCallback = this.mFontCallback;
        Typeface typeface = this.mTypeface;
        TypefaceTarget receiver = ((FontCallbacks.Holder) fontCallback).receiver;
        if (receiver != null) {
            receiver.applyTypeface(typeface);
        }
    }
}
