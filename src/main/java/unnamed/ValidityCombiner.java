/*
 * Merges several TextViews into one Observable of Boolean. Each view gets a PendingRefreshConsumer
 * attached through a TextChangeBinding, and all consumers share the result subject, a lock, a
 * visibility flag and the set of views. The returned PublishSubject only emits what consumers push
 * after subscription; nothing is replayed.
 */
package unnamed;

import android.widget.TextView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ValidityCombiner implements Combiner {
    @Override
    public Observable<Boolean> combine(TextView... validators) {
        PublishSubject<Boolean> pendingRefreshSubject = PublishSubject.create();

        // The set drops duplicate views, but the loop still binds each array entry, so a view
        // passed twice is bound twice.
        HashSet<TextView> textViews = new HashSet<>(Arrays.asList(validators));

        Object lock = new Object();
        AtomicBoolean visibile = new AtomicBoolean(false);

        for (TextView validator : validators) {
            PendingRefreshConsumer consumer = new PendingRefreshConsumer(visibile, lock, textViews, validator, pendingRefreshSubject);
            // The binding is created only for its side effect on the view.
            new TextChangeBinding(validator, consumer);
        }

        return pendingRefreshSubject;
    }
}
