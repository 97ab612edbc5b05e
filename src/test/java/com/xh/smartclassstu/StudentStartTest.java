/*
 * Robolectric tests that run the student client's start chain against a StubServer that serves
 * files from src/test/resources/serverdata. Before each test the server is started, the manifest's
 * permissions are granted and the tap guard is reset. After each test the socket helper is closed
 * and then the server is stopped. Each test stores platform user 1001 before it builds any
 * activity. The tests then poll with await, which runs the main looper in 50 ms steps so that
 * replies posted to it get handled. Both the home-page test and the desktop test go through
 * enterFirstClassroom, and the desktop test builds its activity from the intent that method
 * returns.
 */
package com.xh.smartclassstu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.app.UserStuBasicInfoBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.startpage.ui.impl.StartPageActivity;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;
import com.xh.testing.Screens;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The student start chain on the stand-in server's data (src/test/resources/serverdata): the start
 * page goes home once the platform user is known, the home page lists the student's classrooms and
 * entering one sends the desktop action, and the desktop lists the class's tasks over a live box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentStartTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The tests keep this instance in a field because they later ask it, through server.await,
        // whether a given request arrived.
        server = StubServer.start(new File("src/test/resources/serverdata")).setAsSetting();
        Screens.grantRequestedPermissions();
        Screens.resetTapGuard(); // each method is a new client process
    }

    @After
    public void stopServer() {
        // StudentWebSocketHelper is reached through getInstance, so a connection opened in one
        // test (the desktop test waits for it to be online) outlives that method unless it is
        // closed here.
        StudentWebSocketHelper.getInstance().closeConnect();
        server.stop();
    }

    private static void signInStudent() {
        CPVDUser student = new CPVDUser();
        // The id 1001 must match the student id in the desktop tasks path that the last test waits
        // for.
        student.setUserId(1001);
        student.setEnvironment(1);
        // saveUser reports success as a boolean, and asserting it stops the test at once if the
        // user could not be stored.
        assertTrue(CPVDUserData.saveUser(RuntimeEnvironment.getApplication(), student));
    }

    @Test
    public void startPageRegistersAndGoesHome() throws Exception {
        signInStudent();
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity in the
        // assertion below can still take it.
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Screens.save(start, "student-start-page");
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.await("GET", "/api/v4/app/stu/start", 5000) != null);
        Application app = RuntimeEnvironment.getApplication();
        boolean startService = false;
        // Each getNextStartedService call removes one intent, so the loop drains the queue and
        // ends on null; the |= keeps the flag true once any service intent carries the action.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            startService |= "student_start_page_service".equals(s.getAction());
        }
        assertTrue("the start reply was not handed to student_start_page_service", startService);
    }

    @Test
    public void homeListsClassroomsAndEntersOne() throws Exception {
        signInStudent();
        Intent desk = enterFirstClassroom();
        assertEquals("stumain.classroom.detail", desk.getAction());
        // s100 is the same classroom id that appears in the desktop tasks path the next test waits
        // for.
        assertEquals("s100", desk.getBundleExtra("bundle").getString("classRoomId"));
    }

    @Test
    public void desktopListsTasksOverALiveBox() throws Exception {
        signInStudent();
        Intent intent = enterFirstClassroom();
        // The home page's intent is checked by action, so an explicit class is set here to build
        // the desktop activity directly, and the intent keeps its "bundle" extra.
        intent.setClass(RuntimeEnvironment.getApplication(), StudentDeskTopActivity.class);
        StudentDeskTopActivity desk = Robolectric.buildActivity(StudentDeskTopActivity.class, intent).setup().get();
        RecyclerView tasks = desk.findViewById(R.id.recycleTaskList);
        await(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() >= 2
                && StudentWebSocketHelper.getInstance().checkOnlineOnly());
        Screens.save(desk, "student-desktop");
        assertTrue(server.await("GET", "/api/v4/students/1001/classrooms/s100/desktops/sd1/tasks", 5000) != null);
    }

    /** Opens the home page, waits for the classroom list and taps the first classroom. */
    private Intent enterFirstClassroom() throws Exception {
        // This method skips the start page, so it loads the user info itself, and a false result
        // fails the test before the home page is built.
        assertTrue(UserStuBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication())); // as the start page does
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView classrooms = home.findViewById(R.id.recycleClassroom);
        await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() >= 2);
        HomeClassRoomAdapter adapter = (HomeClassRoomAdapter) classrooms.getAdapter();
        ClassRoomDetail first = adapter.getItem(0);
        assertEquals("Class 3 Chinese", first.getClassroomName());
        // RecyclerView creates view holders only during layout, so without this measure and layout
        // findViewHolderForAdapterPosition(0) gives null and the click below throws.
        classrooms.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        classrooms.layout(0, 0, 1280, 800);
        Screens.save(home, "student-home");
        classrooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The condition is tested before each round, so a condition that is already true returns at
     * once. Otherwise there are at most 200 rounds of 50 ms of looper time plus 50 ms of real
     * sleep, which lets background threads such as network replies progress: about 10 s in all.
     * The final assertTrue fails the test if the condition is still false after that.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
