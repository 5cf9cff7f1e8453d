/*
 * Records numbered app error events. logErrorEvent packs a code into an intent and queues it under
 * id 1003. onHandleIntent later turns that intent into an AppErrorEntity stored through the error
 * DAO, and logs any SQLException rather than rethrowing it.
 */
package com.torvodor.app.services;

import android.content.Context;
import android.content.Intent;

import com.torvodor.app.core.App;
import com.torvodor.app.database.AppErrorEntity;

import java.sql.SQLException;

import unnamed.AppComponent2;
import unnamed.Logger;
import unnamed.NavigationHelper;
import unnamed.WorkIntentService;

public class EventLogService extends WorkIntentService {

    public NavigationHelper appErrorDao;

    public static void logErrorEvent(Context context, int eventCode) {
        Intent intent = new Intent(context, EventLogService.class)
                .setAction("logErrorAction")
                .putExtra("eventCodeExtra", eventCode);
        enqueueWork(context, EventLogService.class, 1003, intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // initialize dependencies.
        final AppComponent2 appComponent = (AppComponent2) App.appComponent;
        // The DAO is fetched from the app component on every handled intent, before the action is
        // checked.
        appErrorDao = appComponent.sessionProvider.get();

        if ("logErrorAction".equals(intent.getAction())) {
            try {
                // A missing extra yields code 0, which is stored like any other code.
                int eventCode = intent.getIntExtra("eventCodeExtra", 0);
                AppErrorEntity appError = new AppErrorEntity();
                appError.errorCode = eventCode;
                appErrorDao.addAppError(appError);
            } catch (SQLException e) {
                Logger.instance.error(e, "Failed to insert app error.");
            }
        }
    }
}
