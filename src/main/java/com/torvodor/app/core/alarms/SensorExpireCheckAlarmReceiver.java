/*
 * Relays each received broadcast to every SensorExpireCheckListener in list order, without reading
 * the context or intent.
 */
package com.torvodor.app.core.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SensorExpireCheckAlarmReceiver extends BroadcastReceiver
{
    /**
     * Shared across receiver instances; with no listeners registered, a broadcast has no effect.
     */
    public static final List<SensorExpireCheckListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        for (final SensorExpireCheckListener listener : SensorExpireCheckAlarmReceiver.listeners) {
            listener.onSensorExpireCheck();
        }
    }

    public interface SensorExpireCheckListener {
        void onSensorExpireCheck();
    }
}
