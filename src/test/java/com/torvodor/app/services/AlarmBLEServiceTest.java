package com.torvodor.app.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmBLEServiceTest {

    @Test
    public void theServiceRunsInTheForegroundWithItsNotice() {
        AlarmBLEService service = Robolectric.buildService(AlarmBLEService.class).create().get();
        Notification notice = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(service.getString(com.jaldalin.app.us.R.string.bluetooth_foreground_notification_title),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
