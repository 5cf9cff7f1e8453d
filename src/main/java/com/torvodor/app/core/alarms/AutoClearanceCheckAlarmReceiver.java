/*
 * Relays each received broadcast to every registered AutoClearanceListener in list order, without
 * reading the context or intent.
 */
package com.torvodor.app.core.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AutoClearanceCheckAlarmReceiver extends BroadcastReceiver
{
    /**
     * Static, so registrations outlive any receiver instance; an empty list makes onReceive do
     * nothing.
     */
    public static final List<AutoClearanceListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        for (final AutoClearanceListener listener : AutoClearanceCheckAlarmReceiver.listeners) {
            listener.onAutoClearanceCheck();
        }
    }

    public interface AutoClearanceListener {
        void onAutoClearanceCheck();
    }
}
