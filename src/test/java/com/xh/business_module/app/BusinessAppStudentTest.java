package com.xh.business_module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.xh.common.receiver.XHSystemRecevier;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * BusinessApp.onCreate as the student client runs (default test config): it ran to its end when
 * the socket handlers, the network callback, the system receiver and the analytics set-up are there.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessAppStudentTest {

    /**
     * The default runner starts the app as the student client, whose role type is 1.
     */
    @Test
    public void onCreateSetsUpTheStudentClient() {
        BusinessApp app = checkStarted();
        assertEquals(1, app.getAppConfig().getAppRoleType());
    }

    /**
     * Shared with the teacher test. Each check stands for one step of onCreate, and the analytics
     * check comes last because analytics is set up at the end.
     */
    static BusinessApp checkStarted() {
        BusinessApp app = (BusinessApp) RuntimeEnvironment.getApplication();
        // every tag the senders put on a message reaches a registered handler
        Set<String> tags = new HashSet<>();
        for (SocketMsgDoHandAction action : BusinessApp.getSocketMsgActions()) {
            tags.add(action.getCreateTag());
        }
        // Exactly ten handlers. Both a missing handler and a duplicate registration change the
        // count.
        assertEquals(10, BusinessApp.getSocketMsgActions().size());
        assertTrue(tags.contains(new SocketMessage().setMessageCreateByWwz().getCreateTag()));
        assertTrue(tags.contains(new SocketMessage().setMessageCreateBFzl().getCreateTag()));
        // network status callback
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The ConnectivityManager shadow records registered network callbacks. An empty list means
        // onCreate stopped before that step.
        assertFalse(shadowOf(cm).getNetworkCallbacks().isEmpty());
        // the system receiver listens for screen off
        boolean registered = false;
        // Receivers are looked up by class and action, so the order of registration does not
        // matter.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof XHSystemRecevier
                    && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(registered);
        // analytics was started (its last step)
        assertTrue(SensorsDataAPI.sharedInstance().isTrackFragmentAppViewScreenEnabled());
        return app;
    }
}
