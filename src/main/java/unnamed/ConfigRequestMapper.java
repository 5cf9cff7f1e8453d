/*
 * Maps each incoming ReportRequest to a report observable that is subscribed on the IO scheduler
 * and delivered on the main thread. Errors pass first to the shared logger and then to a handler
 * bound to the same fragment, and the chain ends by resuming with the empty observable.
 */
package unnamed;

import io.reactivex.rxjava3.internal.functions.Functions;

public final class ConfigRequestMapper implements Function2 {
    public final ReportFragment repository;

    public ConfigRequestMapper(ReportFragment reportFragment) {
        this.repository = reportFragment;
    }

    @Override
    public final Object apply(Object obj) {
        ReportFragment repository = this.repository;
        // The doOnEach stages run in chain order, so the logger sees each error before the
        // fragment's handler does.
        return repository.createReportObservable((ReportRequest) obj)
                .subscribeOn(WorkerSchedulers.IO)
                .observeOn(UiSchedulers.mainThread())
                .doOnEach(Functions.EMPTY_CONSUMER, ReportErrorLogger.INSTANCE, Functions.EMPTY_ACTION, Functions.EMPTY_ACTION)
                .doOnEach(Functions.EMPTY_CONSUMER, new ReportErrorHandler(repository), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION)
                .resumeWith((RxSource<? extends ReportResult>) (RxSource) EmptyObservable.INSTANCE);
    }
}
