/*
 * Turns a DataSourceBundle into one stream. Its three sources are mapped by GlucoseMapper,
 * InsulinMapper and CarbMapper, merged, buffered with lists from a 16-capacity supplier, and
 * subscribed on the IO scheduler.
 */
package unnamed;

import io.reactivex.rxjava3.internal.functions.Functions;

final public class MergedSourcesMapper implements Function2 {
    public static final MergedSourcesMapper INSTANCE = new MergedSourcesMapper();

    @Override
    public final Object apply(Object obj) {
        DataSourceBundle dataSourceBundle = (DataSourceBundle) obj;
        // reading the field makes sure DailySummaryFragment is initialized
        int position = DailySummaryFragment.DEFAULT_POSITION;
        ConsentCallback firstMapped = ConsentCallback.fromSource(dataSourceBundle.firstSource).map(GlucoseMapper.INSTANCE).hide();
        ConsentCallback secondMapped = ConsentCallback.fromSource(dataSourceBundle.secondSource).map(InsulinMapper.INSTANCE).hide();
        ConsentCallback thirdMapped = ConsentCallback.fromSource(dataSourceBundle.thirdSource).map(CarbMapper.INSTANCE).hide();
        // The first and second streams are merged before the third joins them.
        ConsentCallback merged = ConsentCallback.merge(ConsentCallback.merge(firstMapped, secondMapped), thirdMapped).hide();
        // The same hint of 16 is checked and then given to the supplier that creates the buffer's
        // lists.
        Checks.verifyPositive(16, "capacityHint");
        Functions.e listSupplier = new Functions.e<>(16);
        // Subscription takes place on SchedulerHolder.IO_SCHEDULER.
        return new BufferedObservable<>(merged, listSupplier).subscribeOn(SchedulerHolder.IO_SCHEDULER);
    }
}
