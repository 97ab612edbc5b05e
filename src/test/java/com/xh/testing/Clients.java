package com.xh.testing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Starts a client as the README start commands do, on the stand-in servers and the run's data
 * (-Dxh.data, default src/test/resources/serverdata), and follows it to its class desk: the tests of
 * every part begin here, at the screen the program itself reached.
 */
public final class Clients {

    private Clients() {
    }

    /** The run's data folder. */
    public static File data() {
        return new File(System.getProperty("xh.data", "src/test/resources/serverdata"));
    }

    /** The stand-in servers on the run's data, set as the clients' servers. Stop it in @After. */
    public static StubServer startServer() throws Exception {
        return StubServer.start(data()).setAsSetting();
    }

    /**
     * The student client from its launcher: start page, home, then a tap on the first classroom of
     * the home list; returns the class desk (StudentDeskTopActivity) once its box connection is open.
     */
    public static Activity studentDesk() throws Exception {
        Screens.signInFromData(data(), "student");
        Screens.grantRequestedPermissions();
        Activity start = Screens.startLauncher();
        await(() -> org.robolectric.Shadows.shadowOf(start).peekNextStartedActivity() != null);
        Activity home = Screens.next(start);
        androidx.recyclerview.widget.RecyclerView classrooms =
                home.findViewById(com.xh.smartclassstu.R.id.recycleClassroom);
        await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() > 0);
        Screens.tapFirst(classrooms, 0);
        await(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Activity desk = Screens.next(home);
        await(() -> com.xh.ws.sockethelper.StudentWebSocketHelper.getInstance().checkOnlineOnly());
        Screens.settle(500);
        return desk;
    }

    /**
     * The teacher client from its launcher: the teacher home, then a tap on the first classroom;
     * returns the class desk (MainDeskTopActivity) once its box connection is open.
     */
    public static Activity teacherDesk() throws Exception {
        Screens.signInFromData(data(), "teacher");
        Screens.grantRequestedPermissions();
        Activity home = Screens.startLauncher();
        androidx.recyclerview.widget.RecyclerView classrooms =
                home.findViewById(com.xh.business_module.R.id.tea_classroom_list);
        await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() > 0);
        Screens.tapFirst(classrooms, com.xh.business_module.R.id.tvname);
        Activity desk = Screens.next(home);
        await(() -> com.xh.ws.sockethelper.TeacherWebSocketHelper.getInstance().getBoxConnectStatus());
        Screens.settle(500);
        return desk;
    }

    /** Runs the main looper until the condition holds (10 s at most); fails if it never does. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Closes both clients' box connections (for @After). */
    public static void closeSockets() {
        com.xh.ws.sockethelper.StudentWebSocketHelper.getInstance().closeConnect();
        com.xh.ws.sockethelper.TeacherWebSocketHelper.getInstance().closeConnect();
    }
}
