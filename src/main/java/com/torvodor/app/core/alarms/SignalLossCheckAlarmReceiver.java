/*
 * On each broadcast, calls onSignalLossCheck on every registered listener in list order; the
 * intent's action and extras are not read.
 */
package com.torvodor.app.core.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SignalLossCheckAlarmReceiver extends BroadcastReceiver
{
    /**
     * Static, so it is shared by every receiver instance; an empty list makes onReceive a no-op.
     */
    public static final List<SignalLossCheckListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        for (final SignalLossCheckListener listener : SignalLossCheckAlarmReceiver.listeners) {
            listener.onSignalLossCheck();
        }
    }

    public interface SignalLossCheckListener {
        void onSignalLossCheck();
    }
}
