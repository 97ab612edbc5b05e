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
    private static StubServer running;

    @Before
    public void start() throws Exception {
        server = Clients.startServer();
        running = server;
    }

    @After
    public void stop() {
        // The client's screens and what it started stay in static state between methods: close them.
        java.util.List<Activity> screens = new java.util.ArrayList<>(AppManager.getAppManager().getActivityStack());
        java.util.Collections.reverse(screens);
        for (Activity screen : screens) {
            try {
                screen.finish();
                new android.app.Instrumentation().callActivityOnDestroy(screen); // as Android does after finish
            } catch (RuntimeException ignored) {
                // a screen that fails to tear down leaves nothing the next method relies on
            }
        }
        AppManager.getAppManager().getActivityStack().clear();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
        }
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
            String name = started.getComponent().getClassName();
            if (opened(name.substring(name.lastIndexOf('.') + 1)) != null && name.endsWith("DeskTopActivity")) {
                continue; // the desk is one instance (singleTask): a start brings it to the front
            }
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), started).setup();
        }
    }

    /** Pumps the client until the condition holds (10 s at most). */
    private static void await(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            pump();
            Screens.settle(50);
        }
        if (!condition.getAsBoolean()) System.out.println("REQ " + running.requests() + " STACK " + AppManager.getAppManager().getActivityStack());
        assertTrue(condition.getAsBoolean());
    }

    /** The newest live screen of the given class the client holds, or null. */
    private static Activity opened(String screen) {
        java.util.List<? extends Activity> stack = AppManager.getAppManager().getActivityStack();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i);
            if (a.getClass().getSimpleName().equals(screen) && !a.isFinishing()) return a;
        }
        return null;
    }

    /** Pumps the client until it has opened the screen of the given class, and returns it. */
    private Activity follow(String screen) throws Exception {
        for (int i = 0; i < 200 && opened(screen) == null; i++) {
            pump();
            Screens.settle(50);
        }
        if (opened(screen) == null) System.out.println("REQ " + server.requests() + " STACK " + AppManager.getAppManager().getActivityStack());
        assertNotNull(screen + " not opened (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")", opened(screen));
        Screens.settle(300);
        return opened(screen);
    }

    /** Taps the desk's task row of the given task id (the row's rlContainer, where the adapter listens). */
    private void tapTask(Activity desk, String taskId) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = desk.findViewById(com.xh.smartclassstu.R.id.recycleTaskList);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        Screens.settle(1100); // the desk lets one tap through a second (QuickClickCheckHelper)
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (taskId.equals(((com.xh.business_module.db.TaskDetail) adapter.getData().get(i)).getTaskId())) {
                list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount()).itemView
                        .findViewById(com.xh.smartclassstu.R.id.rlContainer).performClick();
                return;
            }
        }
        throw new AssertionError("no desk row for " + taskId);
    }

    /** Taps the given button of the confirmation dialog in front (CommonDialogHelper's dialogs). */
    private static void confirmDialog(int buttonId) throws Exception {
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
    }

    /** The first view of the given type under root, or null. */
    private static <T> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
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

    @Test
    public void c8_choiceStudent() throws Exception {
        Activity desk = Clients.studentDesk();
        tapTask(desk, "st2");
        Activity choice = follow("ChoiceStudentActivity");
        androidx.recyclerview.widget.RecyclerView topics = choice.findViewById(com.xh.choose_module.R.id.choice_student_do_topic_rv);
        await(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2 && topics.getChildCount() == 2);
        for (int q = 0; q < 2; q++) {
            android.view.ViewGroup options = topics.getChildAt(q).findViewById(com.xh.choose_module.R.id.choice_arrange_choice_select_ll);
            options.getChildAt(q).performClick(); // question 1: A, question 2: B
        }
        Screens.save(choice, "c8-choice-stu");
        Screens.settle(1100);
        choice.findViewById(com.xh.choose_module.R.id.choice_student_commit_tv).performClick();
        confirmDialog(com.xh.business_module.R.id.tvSecButton); // 上交
        StubServer.Request post = server.await("POST", "/api/v3/teachers/", 10000);
        assertNotNull(post);
        assertTrue(post.toString(), post.path.contains("/selector/tasks/st2/answers/1001") && post.body.contains("\"answers\":[10,21]"));
    }

    @Test
    public void c6_completionStudent() throws Exception {
        Activity desk = Clients.studentDesk();
        tapTask(desk, "st3");
        Activity fill = follow("CompletionStudentActivity");
        androidx.recyclerview.widget.RecyclerView blanks = fill.findViewById(com.xh.input_module.R.id.choice_student_do_topic_rv);
        await(() -> blanks.getAdapter() != null && blanks.getAdapter().getItemCount() == 3 && blanks.getChildCount() == 3);
        String[] answers = {"river", "mountain", "sea"};
        for (int i = 0; i < 3; i++) {
            ((android.widget.EditText) blanks.getChildAt(i).findViewById(com.xh.input_module.R.id.completion_answer_input_et)).setText(answers[i]);
        }
        Screens.save(fill, "c6-completion-stu");
        Screens.settle(1100);
        fill.findViewById(com.xh.input_module.R.id.choice_student_commit_tv).performClick();
        confirmDialog(com.xh.business_module.R.id.tvSecButton);
        StubServer.Request post = server.await("POST", "/api/v3/teachers/", 10000);
        assertNotNull(post);
        assertTrue(post.toString(), post.path.contains("/completion/tasks/st3/answers/1001")
                && post.body.contains("river") && post.body.contains("mountain") && post.body.contains("sea"));
    }

    @Test
    public void c5_syncedBlackboard() throws Exception {
        Clients.studentDesk();
        com.xh.blackboard.common.bean.BlackboardBean board = new com.xh.blackboard.common.bean.BlackboardBean();
        board.setId("b1");
        board.setClassroomId("s100");
        board.setTeaWidth(1280);
        board.setTeaHeight(800);
        board.setStrokeStr("");
        String open = com.xh.blackboard.common.BlackboardDataUtil.genRefreshJson(board, true, 0f, 0f, 1f, true).toString();
        server.box().push("s100", null, teacherFrame("s100",
                new SocketMessage().setMessageCreateBDefault().setMessageType(13001).setDataString(open)));
        Activity sync = follow("StuBlackboardSyncActivity");
        com.xh.comm.bean.channel.Ma down = new com.xh.comm.bean.channel.Ma(0, 0xff000000, 3f, false, 100f, 100f, 0.5, 0, false);
        com.xh.comm.bean.channel.Ma move = new com.xh.comm.bean.channel.Ma(2, 0xff000000, 3f, false, 300f, 200f, 0.5, 0, false);
        com.xh.comm.bean.channel.Ma up = new com.xh.comm.bean.channel.Ma(1, 0xff000000, 3f, false, 400f, 300f, 0.5, 0, false);
        com.xh.business_module.synchronous.bean.ChannelStokesBean stroke = new com.xh.business_module.synchronous.bean.ChannelStokesBean();
        stroke.setMas(new java.util.ArrayList<>(java.util.Arrays.asList(down, move, up)));
        server.box().push("s100", null, teacherFrame("s100",
                new SocketMessage().setMessageCreateBDefault().setMessageType(13011).setDataString(GsonUtil.toJsonStr(stroke))));
        com.xh.comm.weiget.SyncHandWritingView pad = find(sync.getWindow().getDecorView(), com.xh.comm.weiget.SyncHandWritingView.class);
        assertNotNull(pad);
        await(() -> !android.text.TextUtils.isEmpty(pad.getStrokes()));
        Screens.save(sync, "c5-board-sync");
        server.box().push("s100", null, teacherFrame("s100",
                new SocketMessage().setMessageCreateBDefault().setMessageType(13014).setDataString("")));
        await(() -> android.text.TextUtils.isEmpty(pad.getStrokes()));
    }

    @Test
    @com.xh.testing.Teacher
    public void c9_choiceCheckTeacher() throws Exception {
        Activity desk = Clients.teacherDesk();
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        await(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() >= 2);
        Screens.settle(1100);
        tasks.performItemClick(null, 1, 1); // "Choice 1"
        Activity check = follow("ChoiceCheckAnswerActivity");
        androidx.recyclerview.widget.RecyclerView topics = check.findViewById(com.xh.choose_module.R.id.choice_teacher_arrange_topic_check_rv);
        await(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2 && topics.getChildCount() == 2);
        Screens.save(check, "c9-choice-check");
        int[][] counts = {{2, 0, 0, 0}, {1, 1, 0, 0}}; // the class's picks per option, as the statistics reply gives them
        for (int q = 0; q < 2; q++) {
            android.view.ViewGroup options = topics.getChildAt(q).findViewById(com.xh.choose_module.R.id.choice_arrange_choice_select_ll);
            for (int o = 0; o < 4; o++) {
                android.widget.TextView count = options.getChildAt(o).findViewById(com.xh.choose_module.R.id.choice_single_selection_percent_tv);
                assertEquals(String.valueOf(counts[q][o]), count.getText().toString());
            }
        }
    }

    /** A start-sync frame that carries no sync bean opens no sync screen: the student is told and stays at the desk. */
    @Test
    public void syncStartWithBadDataStaysAtDesk() throws Exception {
        Activity desk = Clients.studentDesk();
        server.box().push("s100", null, teacherFrame("s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataString("")));
        await(() -> "数据错误，无法同步！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        Screens.settle(500);
        pump();
        assertEquals(null, opened("SynStuActivity"));
        assertEquals(desk, current());
    }
}
