/*
 * Runs the student client on a chosen data folder and saves a screenshot of each screen it
 * reaches. Setup starts the server, signs in with the data folder's student entry and grants
 * permissions. The test then follows the launcher to the next screen and, if one appears, taps the
 * first classroom and follows on to the desk. Each step runs only when the one before produced an
 * activity. The recorded server requests are printed at the end in any case.
 */
package com.xh.start;

import android.app.Activity;

import com.xh.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.StubServer;

/**
 * The README's student start command: the stand-in servers on the data folder given by -Dxh.data
 * (default src/test/resources/serverdata), then the student client's launcher activity, its screen
 * saved to target/screens/student-start.png. Not part of the test run (its name is no *Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartStudent {

    private StubServer server;

    @Before
    public void startServers() throws Exception {
        File data = new File(System.getProperty("xh.data", "src/test/resources/serverdata"));
        server = StubServer.start(data).setAsSetting();
        Screens.signInFromData(data, "student");
        Screens.grantRequestedPermissions();
    }

    @After
    public void stopServers() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity activity = Screens.startLauncher();
        Screens.settle(3000);
        System.out.println("student client showed " + activity.getClass().getName() + " -> "
                + Screens.save(activity, "student-start"));
        // Null means no further activity was started; then only the first screenshot is taken.
        Activity home = Screens.next(activity);
        if (home != null) {
            Screens.settle(3000);
            System.out.println("then " + home.getClass().getName() + " -> " + Screens.save(home, "student-home"));
            // Taps position 0 of the classroom list to reach the desk.
            Screens.tapFirst(home.findViewById(com.xh.smartclassstu.R.id.recycleClassroom), 0);
            Screens.settle(2000);
            Activity desk = Screens.next(home);
            if (desk != null) {
                Screens.settle(3000);
                System.out.println("then " + desk.getClass().getName() + " -> " + Screens.save(desk, "student-desktop"));
            }
        }
        // Runs even when home or desk never appeared.
        for (Object request : server.requests()) {
            System.out.println("stand-in server: " + request);
        }
    }
}
