package com.tencent.qqpinyin.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.qqpinyin.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The update notices (1: app update, 2: dictionary update) are taken down once answered. */
@RunWith(AppTestRunner.class)
public class LoginStarterTest {

    @Test
    public void answeredNoticeIsRemovedAndTheOtherStays() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, new Notification());
        manager.notify(2, new Notification());

        LoginStarter.start(context, 2);

        assertNull(shadowOf(manager).getNotification(2));
        assertNotNull(shadowOf(manager).getNotification(1));
        LoginStarter.sendCommand(context, 1);
        assertEquals(0, shadowOf(manager).size());
    }
}
