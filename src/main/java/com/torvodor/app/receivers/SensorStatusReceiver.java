/*
 * Hands every received broadcast intent, unchanged and unfiltered, to
 * SensorAlarmService.enqueueWork together with the receiving context.
 */
package com.torvodor.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvodor.app.services.SensorAlarmService;

public class SensorStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SensorAlarmService.enqueueWork(context, intent);
    }
}
