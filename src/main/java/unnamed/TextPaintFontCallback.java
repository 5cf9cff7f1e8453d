package unnamed;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * A {@link FontCallback} that applies the retrieved {@link Typeface} to a provided {@link
 * TextPaint} and then forwards the result to the provided delegate {@link FontCallback}.
 */
public class TextPaintFontCallback extends FontCallback {
  public final TextPaint paint;
  public final RequestBuilder builder;
  public final FontCallback delegate;

  public TextPaintFontCallback(RequestBuilder builder, TextPaint paint, FontCallback delegate) {
    this.builder = builder;
    this.paint = paint;
    this.delegate = delegate;
  }

  @Override
  public void onRetrievalFailed(int reason) {
    // On failure the paint is left untouched; only the delegate is told.
    delegate.onRetrievalFailed(reason);
  }

  @Override
  public void onFontRetrieved(Typeface typeface, boolean fontWasRequestedOffThread) {
    // The paint is updated before the delegate runs, so the delegate already sees the new
    // typeface.
    builder.applyTypeface(paint, typeface);
    delegate.onFontRetrieved(typeface, fontWasRequestedOffThread);
  }
}
