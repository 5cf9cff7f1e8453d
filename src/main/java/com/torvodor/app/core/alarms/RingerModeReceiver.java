package com.torvodor.app.core.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the phone's ringer mode changes (android.media.RINGER_MODE_CHANGED), as
 * the alarms' availability depends on it.
 */
public class RingerModeReceiver extends BroadcastReceiver {
    /** A static list living as long as the process; it holds nothing until listeners register. */
    public static final List<RingerModeListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        for (final RingerModeListener listener : RingerModeReceiver.listeners) {
            listener.onRingerModeChanged();
        }
    }

    public interface RingerModeListener {
        void onRingerModeChanged();
    }
}
