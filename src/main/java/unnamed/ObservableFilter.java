/*
 * Filters an Observable so that each upstream value reaches the downstream observer only when the
 * predicate accepts it. subscribeActual wraps each subscriber in a FilterObserver, which tests
 * values in onNext for normal delivery and in poll when the stream is fused and values are pulled
 * from the upstream queue.
 */
package unnamed;

public final class ObservableFilter<T> extends AbstractObservableWithUpstream<T, T> {
    public final Predicate2<? super T> predicate;

    public ObservableFilter(ObservableSource2<T> source, Predicate2<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new FilterObserver<>(observer, predicate));
    }

    public static final class FilterObserver<T> extends BasicFuseableObserver<T, T> {
        public final Predicate2<? super T> predicate;

        public FilterObserver(Observer<? super T> downstream, Predicate2<? super T> predicate) {
            super(downstream);
            this.predicate = predicate;
        }

        @Override
        public void onNext(T t) {
            // In fused mode the value is already in the upstream queue, and the null onNext only
            // tells downstream to poll; the predicate then runs in poll.
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            boolean b;

            try {
                b = predicate.test(t);
            } catch (Throwable ex) {
                // A throwing predicate ends the stream through fail, and the value is dropped.
                fail(ex);
                return;
            }

            if (b) {
                downstream.onNext(t);
            }
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public T poll() {
            // Skips rejected values until one passes or the queue returns null for empty; a
            // predicate exception here propagates to the caller of poll.
            for (;;) {
                T v = (T) qd.poll();
                if (v == null || predicate.test(v)) {
                    return v;
                }
            }
        }
    }
}
