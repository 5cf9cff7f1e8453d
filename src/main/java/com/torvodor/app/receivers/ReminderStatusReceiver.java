/*
 * Handles any broadcast it is registered for by refreshing reminders through a new
 * ReminderService, ignoring the intent's action and extras.
 */
package com.torvodor.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvodor.app.ui.reminders.ReminderService;

public class ReminderStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final ReminderService reminderService = new ReminderService();
        reminderService.updateReminders(context);
    }
}
