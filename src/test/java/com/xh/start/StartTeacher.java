package com.xh.start;

import android.app.Activity;

import com.xh.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.xh.testing.TeacherTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.StubServer;

/**
 * The README's teacher start command: the stand-in servers on the data folder given by -Dxh.data
 * (default src/test/resources/serverdata), then the teacher client's launcher activity, its screen
 * saved to target/screens/teacher-start.png. Not part of the test run (its name is no *Test).
 */
@RunWith(TeacherTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTeacher {

    private StubServer server;

    @Before
    public void startServers() throws Exception {
        File data = new File(System.getProperty("xh.data", "src/test/resources/serverdata"));
        // setAsSetting returns the server itself, so the same instance is held here for stop() in
        // @After.
        server = StubServer.start(data).setAsSetting();
        // Sign-in and permissions run before start() builds the launcher, so its first screen
        // already sees the platform user and the grants.
        Screens.signInFromData(data, "teacher");
        Screens.grantRequestedPermissions();
    }

    @After
    public void stopServers() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // The teacher launcher is the home with the classroom list, so there is no start-page step
        // as in StartStudent.
        Activity activity = Screens.startLauncher();
        Screens.settle(3000);
        System.out.println("teacher client showed " + activity.getClass().getName() + " -> "
                + Screens.save(activity, "teacher-start"));
        // The list must hold rows after the 3 s settle. An empty list taps nothing, and next then
        // returns null.
        Screens.tapFirst(activity.findViewById(com.xh.business_module.R.id.tea_classroom_list), com.xh.business_module.R.id.tvname);
        Activity desk = Screens.next(activity);
        if (desk != null) {
            Screens.settle(3000);
            System.out.println("then " + desk.getClass().getName() + " -> " + Screens.save(desk, "teacher-desk"));
        }
        for (Object request : server.requests()) {
            System.out.println("stand-in server: " + request);
        }
    }
}
