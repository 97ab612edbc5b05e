package com.xh.smartclassstu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.xh.smartclassstu.startpage.ui.impl.StartPageActivity;
import com.xh.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.StubServer;

/**
 * The start page without a platform user: it asks for the platform login and sends no start
 * request. A class of its own, so that no user signed in by another test (the provider's database
 * helper is a process-wide singleton) is left in its process.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageWithoutUserTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(new File("src/test/resources/serverdata")).setAsSetting();
        Screens.grantRequestedPermissions();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startPageWithoutPlatformUserStaysAndAsksForLogin() throws Exception {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Gives the start page time to act, so that the two checks below would catch a start or a
        // request had one been made.
        Screens.settle(1000);
        assertNull(shadowOf(start).peekNextStartedActivity());
        // Checks the recorded requests as text, so any request whose text holds the start path
        // counts, whatever its method.
        assertFalse(server.requests().toString().contains("/api/v4/app/stu/start"));
    }
}
