package unnamed;

import android.widget.TextView;

import io.reactivex.rxjava3.core.Observable;

/**
 * Joins the state of several text views into one stream.
 */
public interface Combiner {
    Observable<Boolean> combine(TextView... validators);
}
