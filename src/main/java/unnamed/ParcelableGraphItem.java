/*
 * Contract for a parcelable graph entry typed by its value S: a label and colour resolved against
 * a Context, timestamps and time ranges, an enabled flag, and a view factory that is handed a
 * ValueListener<S>.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

public interface ParcelableGraphItem<S> extends Parcelable {

    String getLabel(Context context);

    int getColor(Context context);

    S getValue();

    Collection<Long> getTimestamps();

    void setTimestamp(long timeInMillis);

    Collection<Pair<Long, Long>> getTimeRanges();

    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, GraphState graphState, ValueListener<S> listener);

    boolean isEnabled();
}
