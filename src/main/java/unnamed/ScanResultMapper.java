package unnamed;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import org.joda.time.Period;

public final class ScanResultMapper implements Function<Object, Observable<Pair2>> {
    public final ReportFragment owner;

    public ScanResultMapper(ReportFragment reportFragment) {
        this.owner = reportFragment;
    }

    /**
     * Maps a ReportRequest to the report its fragment builds. Any other input throws
     * ClassCastException. A report that fails, while it is built or in its stream, shows the
     * error state and ends alone, so the pipeline lives on for Retry and the period buttons.
     */
    @Override
    public final Observable<Pair2> apply(Object obj) {
        ReportRequest request = (ReportRequest) obj;
        Period period = ReportFragment.ONE_WEEK;
        return Observable.defer(() -> this.owner.createReportObservable(request))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new ChartErrorConsumer(this.owner))
                .onErrorComplete();
    }
}
