/*
 * Used as a flat-mapping step in an RxJava chain after activation, turning each result into a
 * one-item observable. Any result other than NONE passes through unchanged. For NONE, the fragment
 * reads the sensor on the stored tag, using the stored context and data source, and emits that
 * read's result instead.
 */
package unnamed;

import android.content.Context;
import android.nfc.Tag;

import com.torvodor.app.ui.common.ScanSensorFragment;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * Reads the running sensor when the activation step started none (Result.NONE); an activation's
 * result is handed on as it is.
 */
public final class ReadHandler implements Function<ScanSensorFragment.Result, ObservableSource<ScanSensorFragment.Result>> {
    public final ScanSensorFragment fragment;
    public final Context context;
    public final Tag tag;
    public final SensorDataSource sensorDataSource;

    public ReadHandler(ScanSensorFragment fragment, Context context, Tag tag, SensorDataSource sensorDataSource) {
        this.fragment = fragment;
        this.context = context;
        this.tag = tag;
        this.sensorDataSource = sensorDataSource;
    }

    @Override
    public ObservableSource<ScanSensorFragment.Result> apply(ScanSensorFragment.Result result) throws Throwable {
        if (result != ScanSensorFragment.Result.NONE) {
            return Observable.just(result);
        }
        // The read runs at once inside apply, on whatever thread the chain calls it, before just
        // wraps its result. An exception it throws becomes an error of the chain.
        return Observable.just(fragment.readScannedSensor(context, tag, sensorDataSource));
    }
}
