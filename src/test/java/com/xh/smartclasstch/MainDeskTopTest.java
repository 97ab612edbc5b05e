/*
 * Drives the teacher class desk end to end against a local server. Before the test, the server
 * starts on the shared data folder and the classroom config gets the teacher's user id. The test
 * then opens the desk for classroom c100 and waits until its task list and its box connection are
 * both ready. A plain WebSocket client then joins as a student, and the test checks that a message
 * the teacher sends to all comes through. After the test, the singleton helper's connection is
 * closed before the server stops.
 */
package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.testing.TeacherTestRunner;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The class desk: lists the class desktop's tasks from the server data and holds a live box
 * connection, through which a teacher message reaches a student on the same box.
 */
@RunWith(TeacherTestRunner.class)
public class MainDeskTopTest {

    private StubServer server;

    @Before
    public void startServers() throws Exception {
        server = StubServer.start(new File("src/test/resources/serverdata")).setAsSetting();
        ClassRoomConfig.getInstance().setUserId(2001); // as the home sets it from the platform user
    }

    @After
    public void stopServers() {
        // The helper is a process-wide singleton, so its box connection is closed here and not
        // left open for later tests.
        TeacherWebSocketHelper.getInstance().closeConnect();
        server.stop();
    }

    @Test
    public void listsTasksAndTalksToStudentsThroughTheBox() throws Exception {
        Intent intent = new Intent().putExtra("classroomId", "c100").putExtra("classroomName", "Class 1 Math");
        MainDeskTopActivity desk = Robolectric.buildActivity(MainDeskTopActivity.class, intent).setup().get();
        ListView tasks = desk.findViewById(R.id.tea_task_list);
        // Passes only when both parts hold: at least two tasks are listed and the box connection
        // reports connected.
        await(() -> tasks.getAdapter().getCount() >= 2 && TeacherWebSocketHelper.getInstance().getBoxConnectStatus());
        assertEquals("Short answer 1", tasks.getAdapter().getItem(0));
        ImageView boxStatus = desk.findViewById(R.id.tea_box_status);
        // The status icon must have been built from the connect_to_box resource, not just any
        // drawable.
        assertEquals(R.mipmap.connect_to_box, shadowOf(boxStatus.getDrawable()).getCreatedFromResId());

        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The box address comes from the xh.box system property, and the Auth header's boundId
        // c100 equals the classroomId extra the desk was opened with.
        WebSocketClient student = new WebSocketClient(new URI("ws://" + System.getProperty("xh.box")),
                Collections.singletonMap("Auth",
                        "{\"boundId\":\"c100\",\"userId\":\"3001\",\"role\":1,\"v\":\"ztkt4\",\"tags\":[\"d-all\"]}")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                received.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // Waits at most 5 seconds; a false result fails the test here, before anything is sent.
        assertTrue(student.connectBlocking(5, TimeUnit.SECONDS));
        TeacherWebSocketHelper.getInstance().sendMsgAll(
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataString("hello class"));
        String frame;
        // Each poll waits up to 5 seconds, and frames without the text are skipped. The loop ends
        // on the first matching frame, or with null once a poll times out.
        do {
            frame = received.poll(5, TimeUnit.SECONDS);
        } while (frame != null && !frame.contains("hello class"));
        student.closeBlocking();
        assertTrue("the student got no frame with the teacher's message", frame != null);
    }

    /**
     * Checks the condition up to 200 times, idling the main looper and then sleeping 50 ms each
     * round, so about 10 seconds at most. The looper is idled so that callbacks posted to the main
     * thread can run between checks. The final assertion fails the test if the condition still
     * does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
