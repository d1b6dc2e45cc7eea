package co.valmera.app.ui.openvidu.ui.session.screensharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import co.valmera.stdy.R;

/**
 * Screen sharing in a live session: bound, it keeps an ongoing notification; the STOP action ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureServiceTest {

    @Test
    public void sharingKeepsAnOngoingNotificationUntilStopped() {
        ServiceController<ScreenCaptureService> controller = Robolectric.buildService(ScreenCaptureService.class).create();
        ScreenCaptureService service = controller.get();
        ScreenCaptureService.LocalBinder binder = (ScreenCaptureService.LocalBinder) service.onBind(new Intent());
        assertEquals(service, binder.getService());
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(service.getString(R.string.screen_capture_started), shadowOf(ongoing).getContentText().toString());

        controller.withIntent(new Intent("STOP")).startCommand(0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
