/*
 * Calls onBootCompleted on every listener in the static list, in list order, whenever the
 * broadcast arrives; the intent itself is not inspected.
 */
package com.torvodor.app.core.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BootCompletedReceiver extends BroadcastReceiver
{
    /**
     * Adding or removing listeners while onReceive iterates would throw
     * ConcurrentModificationException.
     */
    public static final List<BootCompletedListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        for (final BootCompletedListener listener : BootCompletedReceiver.listeners) {
            listener.onBootCompleted();
        }
    }

    public interface BootCompletedListener {
        void onBootCompleted();
    }
}
