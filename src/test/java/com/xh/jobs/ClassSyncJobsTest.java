package com.xh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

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

    /** Runs the client until it has opened the screen of the given class, and returns it. */
    private static Activity follow(String screen) throws Exception {
        Clients.awaitRunning(() -> Clients.opened(screen) != null);
        Screens.settle(300);
        return Clients.opened(screen);
    }

    /** Taps the given button of the confirmation dialog in front (CommonDialogHelper's dialogs). */
    private static void confirmDialog(int buttonId) throws Exception {
        Clients.awaitRunning(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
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
        Clients.awaitRunning(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2);
        Screens.save(syn, "c1-syn-stu-choice");
        android.widget.TextView countA = topics.getChildAt(0).findViewById(com.xh.sync_module.R.id.choice_single_selection_percent_tv);
        assertEquals("2", countA.getText().toString());

        server.box().push("s100", null, teacherFrame("s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(106).setDataString("st2")));
        Clients.awaitRunning(syn::isFinishing);
    }

    @Test
    public void c8_choiceStudent() throws Exception {
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st2");
        Activity choice = follow("ChoiceStudentActivity");
        androidx.recyclerview.widget.RecyclerView topics = choice.findViewById(com.xh.choose_module.R.id.choice_student_do_topic_rv);
        Clients.awaitRunning(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2 && topics.getChildCount() == 2);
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
        Clients.tapTask(desk, "st3");
        Activity fill = follow("CompletionStudentActivity");
        androidx.recyclerview.widget.RecyclerView blanks = fill.findViewById(com.xh.input_module.R.id.choice_student_do_topic_rv);
        Clients.awaitRunning(() -> blanks.getAdapter() != null && blanks.getAdapter().getItemCount() == 3 && blanks.getChildCount() == 3);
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
        com.xh.comm.weiget.SyncHandWritingView pad = Clients.find(sync.getWindow().getDecorView(), com.xh.comm.weiget.SyncHandWritingView.class);
        assertNotNull(pad);
        Clients.awaitRunning(() -> !android.text.TextUtils.isEmpty(pad.getStrokes()));
        Screens.save(sync, "c5-board-sync");
        server.box().push("s100", null, teacherFrame("s100",
                new SocketMessage().setMessageCreateBDefault().setMessageType(13014).setDataString("")));
        Clients.awaitRunning(() -> android.text.TextUtils.isEmpty(pad.getStrokes()));
    }

    @Test
    @com.xh.testing.Teacher
    public void c9_choiceCheckTeacher() throws Exception {
        Activity desk = Clients.teacherDesk();
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.awaitRunning(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() >= 2);
        Screens.settle(1100);
        tasks.performItemClick(null, 1, 1); // "Choice 1"
        Activity check = follow("ChoiceCheckAnswerActivity");
        androidx.recyclerview.widget.RecyclerView topics = check.findViewById(com.xh.choose_module.R.id.choice_teacher_arrange_topic_check_rv);
        Clients.awaitRunning(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2 && topics.getChildCount() == 2);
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
        Clients.awaitRunning(() -> "数据错误，无法同步！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        Screens.settle(500);
        Clients.runStartedActivities();
        assertEquals(null, Clients.opened("SynStuActivity"));
        assertEquals(desk, AppManager.getAppManager().currentActivity());
    }
}
