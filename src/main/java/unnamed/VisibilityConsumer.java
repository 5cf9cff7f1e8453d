package unnamed;

import android.view.View;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shows the view for true and gives it the hidden visibility (GONE or INVISIBLE) for false.
 */
public final class VisibilityConsumer<T extends View> implements Consumer<Boolean> {
    public final T view;
    public final int hiddenVisibility;

    public VisibilityConsumer(T view, int hiddenVisibility) {
        this.view = view;
        this.hiddenVisibility = hiddenVisibility;
    }

    @Override
    public final void accept(Boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : hiddenVisibility);
    }
}
