/*
 * Kotlin function object that, when invoked with a view, asks the captured LoadingLayout to update
 * that view's visibility. It returns Unit, as a Kotlin function with only side effects must.
 */
package unnamed;

import android.view.View;

import com.torvodor.app.ui.widget.LoadingLayout;

public final class LoadingViewShower implements kotlin.jvm.functions.Function1<View, Object> {
    public final LoadingLayout layout;

    public LoadingViewShower(final LoadingLayout layout) {
        this.layout = layout;
    }

    @Override public final Object invoke(final View o) {
        final LoadingLayout loadingLayout = layout;
        final View v = (View) o;
        final int loadingIndex = LoadingLayout.DEFAULT_INDEX;
        loadingLayout.updateViewVisibility(v);
        return kotlin.Unit.INSTANCE;
    }
}
