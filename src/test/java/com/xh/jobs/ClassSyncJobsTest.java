package com.xh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.base.AppManager;
import com.xh.common.util.GsonUtil;
import com.xh.testing.ClientRunner;
import com.xh.testing.Clients;
import com.xh.testing.Screens;
import com.xh.ws.socketrelation.bean.CommandBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import stubs.server.StubServer;

/** Part C: class sync, boards, fill-in, choice, quick write, PPT, reached from the desks and the teacher's frames. */
@RunWith(ClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassSyncJobsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = Clients.startServer();
    }

    @After
    public void stop() {
        Clients.closeSockets();
        server.stop();
    }

    /** The frame as TeacherWebSocketHelper.sendMsgAll puts the teacher's message on the box (cmd 3 to the room). */
    private static String teacherFrame(String classroomId, SocketMessage message) {
        CommandBean data = new CommandBean();
        data.setcId("1");
        data.setCmd(3);
        data.setFrom("2001");
        data.setGt(0);
        data.setRt(1);
        data.setId(classroomId);
        data.setTags(Collections.singletonList("d-all"));
        data.setSmsg(message);
        return GsonUtil.toJsonStr(data);
    }

    private static Activity current() {
        return AppManager.getAppManager().currentActivity();
    }

    /**
     * Runs what the client started, as Android would: each started service (resolved by its action
     * through the manifest; the endless heartbeat aside) and each started activity.
     */
    @SuppressWarnings("unchecked")
    private static void pump() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveService(service, 0);
                if (info == null) continue;
                service.setClassName(app, info.serviceInfo.name);
            }
            if (service.getComponent().getClassName().endsWith("KeepAliveIntentService")) continue;
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
                if (info == null) continue;
                started.setClassName(app, info.activityInfo.name);
            }
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started).setup();
        }
    }

    /** Pumps the client until the condition holds (10 s at most). */
    private static void await(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            pump();
            Screens.settle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Pumps the client until the screen of the given class is in front, and returns it. */
    private static Activity follow(String screen) throws Exception {
        await(() -> current() != null && current().getClass().getSimpleName().equals(screen));
        Screens.settle(300);
        return current();
    }

    static void dump(android.view.View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        String extra = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        if (v instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() != null) extra += " items=" + ((androidx.recyclerview.widget.RecyclerView) v).getAdapter().getItemCount();
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + extra);
        if (v instanceof android.view.ViewGroup && ind.length() < 40) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }

    @Test
    public void c1_studentSyncClass() throws Exception {
        Activity desk = Clients.studentDesk();
        SynchronousBean bean = new SynchronousBean();
        bean.setSynType(2);
        bean.setTaskId("st2");
        bean.setTaskType(5);
        bean.setDesktopId("sd1");
        bean.setClassroomId("s100");
        bean.setUserId(2001);
        bean.setStuTotalCount(2);
        server.box().push("s100", null, teacherFrame("s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataBean(bean)));
        Activity syn = follow("SynStuActivity");
        androidx.recyclerview.widget.RecyclerView topics = syn.findViewById(com.xh.sync_module.R.id.choice_teacher_arrange_topic_rv);
        await(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2);
        Screens.save(syn, "c1-syn-stu-choice");
        android.widget.TextView countA = topics.getChildAt(0).findViewById(com.xh.sync_module.R.id.choice_single_selection_percent_tv);
        assertEquals("2", countA.getText().toString());

        server.box().push("s100", null, teacherFrame("s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(106).setDataString("st2")));
        await(syn::isFinishing);
    }
}
