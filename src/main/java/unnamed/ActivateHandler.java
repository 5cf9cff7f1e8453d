/*
 * Runs the fragment's sensor activation as an RxJava Function. apply ignores the value it
 * receives, calls activateSensor with the captured context, NFC tag and data source, and returns
 * an Observable of that single result.
 */
package unnamed;

import android.content.Context;
import android.nfc.Tag;

import com.torvodor.app.ui.common.ScanSensorFragment;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * Starts the scanned sensor when none is running or a switch was requested.
 */
public final class ActivateHandler implements Function<Object, ObservableSource<ScanSensorFragment.Result>> {
    public final ScanSensorFragment fragment;
    public final Context context;
    public final Tag tag;
    public final SensorDataSource sensorDataSource;

    public ActivateHandler(ScanSensorFragment fragment, Context context, Tag tag, SensorDataSource sensorDataSource) {
        this.fragment = fragment;
        this.context = context;
        this.tag = tag;
        this.sensorDataSource = sensorDataSource;
    }

    @Override
    public ObservableSource<ScanSensorFragment.Result> apply(Object state) throws Throwable {
        // activateSensor runs inside apply, before the Observable is built. The switching flag is
        // read at that moment, and any error thrown leaves apply itself.
        return Observable.just(fragment.activateSensor(context, tag, sensorDataSource, fragment.sensorSwitchState.switching));
    }
}
