/*
 * Dispatches each received broadcast to every SignalLossAlarmsUnavailableListener in the static
 * list, in list order, without reading the context or intent.
 */
package com.torvodor.app.core.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SignalLossAlarmsUnavailableReceiver extends BroadcastReceiver
{
    /**
     * Static and unsynchronized, so adding or removing listeners during dispatch would throw
     * ConcurrentModificationException.
     */
    public static final List<SignalLossAlarmsUnavailableListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        for (final SignalLossAlarmsUnavailableListener listener : SignalLossAlarmsUnavailableReceiver.listeners) {
            listener.onSignalLossAlarmsUnavailable();
        }
    }

    public interface SignalLossAlarmsUnavailableListener {
        void onSignalLossAlarmsUnavailable();
    }
}
