/*
 * Gives a stream an end tied to a view: the stream completes the first time the view is detached.
 * Each subscription registers its own attach-state listener and removes it on disposal, and
 * takeUntil stops the upstream at the first detach event.
 */
package unnamed;

import android.view.View;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;

/**
 * Binds a stream to a view's life: the stream completes when the view is detached from its window.
 */
public final class ViewLifecycle {
    private ViewLifecycle() {
    }

    public static <T> ObservableTransformer<T, T> bind(View view) {
        Observable<Object> detached = Observable.create(emitter -> {
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    emitter.onNext(v);
                }
            };
            view.addOnAttachStateChangeListener(listener);
            // Removing the listener on dispose means the view no longer holds this emitter once
            // the stream ends.
            emitter.setCancellable(() -> view.removeOnAttachStateChangeListener(listener));
        });
        return upstream -> upstream.takeUntil(detached);
    }
}
