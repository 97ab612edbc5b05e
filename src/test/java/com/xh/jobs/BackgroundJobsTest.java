package com.xh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.testing.Clients;
import com.xh.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/** Part B: socket handlers, services, receivers and providers, reached from a started client. */
@RunWith(com.xh.testing.ClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundJobsTest {

    private static final String ROOM = "s100";
    private static final String STUDENT = "1001";

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = Clients.startServer();
        serverHolder = server;
    }

    @After
    public void stop() throws InterruptedException {
        // the user leaves: the replies still on their way arrive, the connections close, then the
        // screens close in this run, not in the next method's (the teacher desk's onDestroy, which
        // Robolectric does not run on finish, clears its sign-out module)
        Screens.settle(500);
        Clients.closeSockets();
        server.stop();
        Screens.settle(300);
        Clients.endClient();
        com.xh.business_module.sign.manager.TeaSignBeforehandManager.getInstance().clear();
        Screens.settle(300);
    }

    /** A message of that tag, type and data for the classroom, as the clients build them. */
    static com.xh.ws.socketrelation.bean.SocketMessage message(String room, String tag, int type, String data) {
        com.xh.ws.socketrelation.bean.SocketMessage message =
                new com.xh.ws.socketrelation.bean.SocketMessage().setMessageType(type).setDataString(data).setClassRoomId(room);
        message.setCreateTag(tag);
        return message;
    }

    private static Activity desk;

    private static Activity studentDesk() throws Exception {
        desk = Clients.studentDesk();
        return desk;
    }

    private static void pushToStudent(String tag, int type, String data) {
        // the server's own frames (server_tag) come through the box in the same form
        serverHolder.box().push(ROOM, STUDENT, Clients.teacherFrame(3, ROOM, message(ROOM, tag, type, data)));
    }

    private static StubServer serverHolder;

    private int requestCount(String method, String path) {
        int n = 0;
        for (StubServer.Request r : server.requests()) {
            if (r.method.equals(method) && r.path.startsWith(path)) n++;
        }
        return n;
    }

    private static androidx.fragment.app.Fragment fragment(String tag) {
        return ((androidx.fragment.app.FragmentActivity) com.xh.common.base.AppManager.getAppManager().currentActivity())
                .getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static final String TASKS = "/api/v4/students/1001/classrooms/s100/desktops/sd1/tasks";

    @Test
    public void b5_frameDispatchNewTask() throws Exception {
        studentDesk();
        int before = requestCount("GET", TASKS);
        pushToStudent("canvas_tag", 0, "{\"taskId\":\"st9\",\"sourceId\":\"sr9\",\"classroomId\":\"s100\","
                + "\"desktopId\":\"sd1\",\"taskType\":5,\"memo\":\"Quiz 9\"}");
        Clients.awaitRunning(() -> com.xh.business_module.dbhelper.TaskDetailDaoHelper.getInstance().queryTaskDetailById("st9") != null);
        Clients.awaitRunning(() -> requestCount("GET", TASKS) > before);
    }

    @Test
    public void b5_boxPresenceWithoutMessage() throws Exception {
        studentDesk();
        // the box's own presence frame: cmd 6 with the online ids as ct and no message in it
        server.box().push(ROOM, STUDENT, "{\"cmd\":6,\"id\":\"s100\",\"ct\":\"[1001,2001,2002]\"}");
        Clients.awaitRunning(() -> "[1001,2001,2002]".equals(com.xh.business_module.classroomconfig.ClassRoomConfig.getInstance().getTeacherOnline()));
    }

    @Test
    public void b8_wwzSchoolInToOutFailed() throws Exception {
        studentDesk();
        // the switch out of the in-school mode failed: the desk says so as that switch's failure
        pushToStudent("wangwz_tag", 309, "");
        Clients.awaitRunning(() -> "切换失败!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void b7_canvasTaskRevokedAndRenamed() throws Exception {
        studentDesk();
        assertTrue("the run's control reply forbids another app only", !controlDialogShown());
        RecyclerView list = desk.findViewById(com.xh.smartclassstu.R.id.recycleTaskList);
        Clients.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        int before = list.getAdapter().getItemCount();
        pushToStudent("canvas_tag", 1, "{\"taskId\":\"st2\",\"sourceId\":\"sr2\",\"classroomId\":\"s100\",\"desktopId\":\"sd1\"}");
        Clients.awaitRunning(() -> list.getAdapter().getItemCount() == before - 1);
        // the teacher renames the remaining task: its row shows the new name
        pushToStudent("canvas_tag", 2, "{\"taskId\":\"st1\",\"sourceId\":\"sr1\",\"classroomId\":\"s100\",\"desktopId\":\"sd1\",\"memo\":\"Reading notes, part 2\"}");
        Clients.awaitRunning(() -> "Reading notes, part 2".equals(((com.xh.studesktop.adapter.TutorStudentTaskListAdapter) list.getAdapter()).getItem(0).getMemo()));
        Screens.settle(300);
        Screens.save(desk, "b7-revoked");
    }

    @Test
    public void b8_wwzForceHandIn() throws Exception {
        studentDesk();
        pushToStudent("wangwz_tag", 110, "{\"classroomId\":\"s100\",\"desktopId\":\"sd1\",\"taskId\":\"st1\",\"type\":7}");
        Clients.awaitRunning(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Screens.settle(300);
        saveDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "b8-force-hand-in");
    }

    @Test
    public void b8_forceHandInAfterLongerIdHandedIn() throws Exception {
        // student 11001 has handed in the task and student 1001 has not: the force hand-in still asks 1001
        java.nio.file.Path tasks = Clients.data().toPath().resolve("GET/api/v4/students/_/classrooms/_/desktops/_/tasks.json");
        serveWith("GET/api/v4/students/_/classrooms/_/desktops/_/tasks.json", new String(java.nio.file.Files.readAllBytes(tasks),
                java.nio.charset.StandardCharsets.UTF_8).replace("\"taskId\":\"st1\",", "\"taskId\":\"st1\",\"completedUserIdList\":\"11001\","));
        studentDesk();
        Clients.awaitRunning(() -> com.xh.business_module.dbhelper.TaskDetailDaoHelper.getInstance().queryTaskDetailById("st1") != null);
        pushToStudent("wangwz_tag", 110, "{\"classroomId\":\"s100\",\"desktopId\":\"sd1\",\"taskId\":\"st1\",\"type\":7}");
        Clients.awaitRunning(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void b9_simpleTeacherRaiseHandTask() throws Exception {
        studentDesk();
        pushToStudent("simple_tea", 204, "{\"taskId\":\"st1\",\"classroomId\":\"s100\"}");
        Clients.awaitRunning(() -> fragment("RaiseHandTaskDialog") != null);
        Screens.settle(300);
        saveDialog(((androidx.fragment.app.DialogFragment) fragment("RaiseHandTaskDialog")).getDialog(), "b9-raise-hand");
        // an invitation to mark classmates' answers opens its dialog
        pushToStudent("simple_tea", 223, "{\"classroomId\":\"s100\",\"desktopId\":\"sd1\",\"taskId\":\"st1\",\"isInvite\":true}");
        Clients.awaitRunning(() -> fragment("InviteCorrectsPapersDialog") != null);
    }

    @Test
    public void b11_fzlEarlySignOutSwitch() throws Exception {
        studentDesk();
        pushToStudent("fangzl_tag", 2305, "true");
        Clients.awaitRunning(() -> com.xh.business_module.classroomconfig.StudentClassRoomConfig.getInstance().getBeforehandSignState());
        pushToStudent("fangzl_tag", 2305, "false");
        Clients.awaitRunning(() -> !com.xh.business_module.classroomconfig.StudentClassRoomConfig.getInstance().getBeforehandSignState());
    }

    @Test
    public void b12_serverForceEndClass() throws Exception {
        studentDesk();
        pushToStudent("server_tag", 150001, "{\"classroomId\":\"s100\",\"classroomDetail\":{\"attendClass\":3,"
                + "\"setClassTime\":true}}");
        Clients.awaitRunning(() -> com.xh.business_module.desktophelper.UpClassStateHelper.getUpClassState()
                == com.xh.business_module.desktophelper.UpClassStateHelper.UpClassState.END_UP_CLASS);
        Screens.save(desk, "b12-force-end");
        pushToStudent("server_tag", 150001, "{\"classroomId\":\"s100\",\"classroomDetail\":{\"attendClass\":2,"
                + "\"setClassTime\":true}}");
        Clients.awaitRunning(() -> com.xh.business_module.desktophelper.UpClassStateHelper.getUpClassState()
                == com.xh.business_module.desktophelper.UpClassStateHelper.UpClassState.UP_CLASS);
    }

    @Test
    public void b12_serverExitLinkage() throws Exception {
        studentDesk();
        pushToStudent("server_tag", 1031001, "");
        Clients.awaitRunning(() -> fragment("ExitLinkageDialog") != null);
        Screens.settle(300);
        saveDialog(((androidx.fragment.app.DialogFragment) fragment("ExitLinkageDialog")).getDialog(), "b12-exit-linkage");
        pushToStudent("server_tag", 1031003, "");
        Clients.awaitRunning(() -> fragment("ExitLinkageDialog") == null);
        assertTrue(!com.xh.business_module.classroomconfig.StudentClassRoomConfig.getInstance().isExitLinkIng());
    }

    @Test
    public void b43_serverLogUpload() throws Exception {
        studentDesk();
        pushToStudent("server_tag", 8888, "");
        Clients.awaitRunning(() -> requestCount("POST", "/XHFileServer/file/upload/CA104004") > 0);
        // a second request within two minutes is refused with the wait time, and nothing is sent
        pushToStudent("server_tag", 8888, "");
        Clients.awaitRunning(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("请在"));
        assertEquals(1, requestCount("POST", "/XHFileServer/file/upload/CA104004"));
    }

    @Test
    public void b2_closedConnectionStaysClosed() throws Exception {
        studentDesk();
        // the desk closes its box connection (as it does on entering or leaving a class): no retry opens it again
        com.xh.ws.sockethelper.StudentWebSocketHelper.getInstance().closeConnect();
        Screens.settle(3000);
        assertTrue(!com.xh.ws.sockethelper.StudentWebSocketHelper.getInstance().checkOnlineOnly());
    }

    @Test
    public void b13_defaultBatchRevoke() throws Exception {
        studentDesk();
        int before = requestCount("GET", TASKS);
        pushToStudent("default_tag", 1104, "[\"st1\",\"st2\"]");
        Clients.awaitRunning(() -> requestCount("GET", TASKS) > before);
    }

    @Test
    public void b6_socketSendRosterReply() throws Exception {
        studentDesk();
        pushToStudent("MessageHandleForStudentList", 103, "");
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS")
                && r.body.contains("MessageHandleForStudentList") && r.body.contains("\"type\":104")));
    }

    @Test
    public void b15_yjjRaiseHandBadThenGood() throws Exception {
        studentDesk();
        pushToStudent("yunjj_tag", 204, "");
        Clients.awaitRunning(() -> "数据错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        pushToStudent("yunjj_tag", 204, "{\"taskId\":\"st2\",\"classroomId\":\"s100\"}");
        Clients.awaitRunning(() -> fragment("RaiseHandTaskDialog") != null);
    }

    @Test
    @com.xh.testing.Teacher
    public void b10_simpleStudentSubmitToTeacher() throws Exception {
        Clients.teacherDesk();
        server.box().push("c100", "2001", Clients.teacherFrame(3, "c100", message("c100", "simple_stu", 220,
                "{\"taskId\":\"t1\",\"stuId\":3001,\"isFirstSubmit\":true}")));
        Clients.awaitRunning(() -> {
            com.xh.business_module.db.TaskDetail t = com.xh.business_module.dbhelper.TaskDetailDaoHelper.getInstance().queryTaskDetailById("t1");
            return t != null && String.valueOf(t.getCompletedUserIdList()).contains("3001");
        });
    }

    @Test
    @com.xh.testing.Teacher
    public void b10_studentWhoseIdIsInsideAnotherIsCounted() throws Exception {
        Clients.teacherDesk();
        server.box().push("c100", "2001", Clients.teacherFrame(3, "c100", message("c100", "simple_stu", 220,
                "{\"taskId\":\"t1\",\"stuId\":13001,\"isFirstSubmit\":true}")));
        Clients.awaitRunning(() -> completedIds("t1").contains("13001"));
        // 3001 is a different student, though "13001" holds its digits
        server.box().push("c100", "2001", Clients.teacherFrame(3, "c100", message("c100", "simple_stu", 220,
                "{\"taskId\":\"t1\",\"stuId\":3001,\"isFirstSubmit\":true}")));
        Clients.awaitRunning(() -> completedIds("t1").contains("3001"));
    }

    /** The ids of the students the teacher's desk counts as done with the task. */
    private static java.util.List<String> completedIds(String taskId) {
        com.xh.business_module.db.TaskDetail t = com.xh.business_module.dbhelper.TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        return java.util.Arrays.asList(String.valueOf(t == null ? null : t.getCompletedUserIdList()).split(","));
    }

    @Test
    public void b14_onlineSignBadData() throws Exception {
        studentDesk();
        pushToStudent("online_tag", 400, "");
        Clients.awaitRunning(() -> "数据错误，无法签到！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!com.xh.business_module.classroomconfig.StudentClassRoomConfig.getInstance().getBeforehandSignState());
        // a finished sign-in for class reaches the desk, which takes its class data and asks the class detail again
        // (whose reply then sets the early sign-out switch)
        String detail = "/api/v4/students/" + STUDENT + "/classroom/s100/single/with/ip";
        Clients.awaitRunning(() -> requestCount("GET", detail) > 0);
        int before = requestCount("GET", detail);
        pushToStudent("online_tag", 400, "{\"taskId\":\"sign1\",\"classroomId\":\"s100\",\"signType\":1,\"openAdvanceSignOut\":1,"
                + "\"attendClass\":2,\"setClassTime\":true,\"isSignFinish\":true}");
        Clients.awaitRunning(() -> requestCount("GET", detail) > before);
    }

    @Test
    public void b17_recoverSyncOpensSyncScreen() throws Exception {
        studentDesk();
        pushToStudent("wangwz_tag", 102, "{\"taskId\":\"sync1\",\"classroomId\":\"s100\",\"desktopId\":\"sd1\",\"synType\":1,"
                + "\"teaAreaWidth\":1024,\"teaAreaHeight\":704,\"teaScaleSize\":1.0}");
        Clients.awaitRunning(() -> Clients.opened("SynStuActivity") != null);
        assertEquals("sync1", ((com.xh.business_module.synchronous.bean.SynchronousBean)
                Clients.opened("SynStuActivity").getIntent().getBundleExtra("bundle").getParcelable("syn_basic_data")).getTaskId());
    }

    /** The teacher's sync screen as a teacher reaches it: desk row "Choice 1", then 评讲 on its answer check. */
    private static Activity teacherSyncScreen() throws Exception {
        android.widget.ListView tasks = Clients.teacherDesk().findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.awaitRunning(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 2);
        Screens.settle(1100);
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            if ("Choice 1".equals(tasks.getAdapter().getItem(i))) tasks.performItemClick(null, i, i);
        }
        Clients.awaitRunning(() -> Clients.opened("ChoiceCheckAnswerActivity") != null);
        Activity check = Clients.opened("ChoiceCheckAnswerActivity");
        RecyclerView topics = check.findViewById(com.xh.choose_module.R.id.choice_teacher_arrange_topic_check_rv);
        Clients.awaitRunning(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2);
        Screens.settle(1100);
        check.findViewById(com.xh.choose_module.R.id.comment_view).performClick();
        Clients.awaitRunning(() -> Clients.opened("SynTeaActivity") != null);
        return Clients.opened("SynTeaActivity");
    }

    /** The student's PPT task st9 from the desk (the first tap downloads the deck, a later one opens it). */
    private static Activity studentPpt() throws Exception {
        Activity desk = studentDesk();
        Clients.tapTask(desk, "st9");
        for (int i = 0; i < 100 && Clients.opened("StuPptDisplayActivity") == null; i++) {
            Clients.runStartedServices();
            Clients.runStartedActivities();
            Screens.settle(100);
            if (i == 50) Clients.tapTask(desk, "st9");
        }
        Clients.awaitRunning(() -> Clients.opened("StuPptDisplayActivity") != null);
        Screens.settle(300);
        return Clients.opened("StuPptDisplayActivity");
    }

    /** The deck's page turn as the web player reports it through its bridge (powerPointUtil), on the web view's thread. */
    private static void deckTurnsTo(Activity ppt, int page) throws Exception {
        Object bridge = org.robolectric.Shadows.shadowOf(Clients.find(ppt.getWindow().getDecorView(), android.webkit.WebView.class))
                .getJavascriptInterface("powerPointUtil");
        Thread web = new Thread(() -> org.robolectric.util.ReflectionHelpers.callInstanceMethod(bridge, "sendCurrentTimeLine",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, page), org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 0),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 0), org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(long.class, System.currentTimeMillis())));
        web.start();
        web.join();
    }

    private boolean boxFrame(String tag, int type) {
        return server.requests().stream().anyMatch(r -> r.method.equals("WS") && r.path.equals("/c100/2001")
                && r.body.contains(tag) && r.body.contains("type\\\":" + type + ","));
    }

    @Test
    @com.xh.testing.Teacher
    public void b16_keepSyncHeartbeat() throws Exception {
        teacherSyncScreen();
        // the sync start set the heartbeat service going: every 6 s a canvas frame of type 12 to the class
        Clients.awaitRunning(() -> com.xh.business_module.desktophelper.KeepSyncManager.getInstance().isKeepSyncStatus());
        Clients.awaitRunning(() -> boxFrame("canvas_tag", 12));
    }

    @Test
    @com.xh.testing.Teacher
    public void b23_liveStrokesToClass() throws Exception {
        Activity syn = teacherSyncScreen();
        // the answer fragment's writing layer over the class's statistics (drawable once they loaded)
        android.view.View pad = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(syn, "mFragment"), "mHandWritingView");
        Screens.settle(1500);
        Clients.write(pad, new float[][]{{200, 300}, {280, 320}, {360, 300}, {440, 320}, {520, 300}});
        // the pen's points go through the handwriting service to the class as they are written (frame 113)
        Clients.awaitRunning(() -> boxFrame("wangwz_tag", 113) && server.requests().stream().anyMatch(r -> r.body.contains("mas")
                && r.body.contains("x\\\\\\\":200.0,") && r.body.contains("y\\\\\\\":300.0,")));
        Screens.save(syn, "b23-live-strokes");
    }

    @Test
    public void b18_noteSavedOnPageTurn() throws Exception {
        Activity ppt = studentPpt();
        com.pelnotor.xh_handwriting.HandWritingView pad = org.robolectric.util.ReflectionHelpers.getField(ppt, "stuHandWritingView");
        Clients.write(pad, new float[][]{{200, 300}, {280, 320}, {360, 300}, {440, 320}, {520, 300}});
        deckTurnsTo(ppt, 1);
        // the page left (the first, 0) is written to its note file and kept in the note cache; the new page shows its own (no) ink
        Clients.awaitRunning(() -> com.xh.business_module.dbhelper.NoteCacheDaoHelper.getInstance()
                .queryByTaskIdAndPage("st9_1001", 0, "") != null && pad.getStrokes().isEmpty());
        String file = com.xh.business_module.dbhelper.NoteCacheDaoHelper.getInstance().queryByTaskIdAndPage("st9_1001", 0, "").getLocalPath();
        assertTrue(new java.io.File(file).length() > 0);
        // back on the first page its ink comes back from the file; the second page, left unwritten, is not saved
        deckTurnsTo(ppt, 0);
        Clients.awaitRunning(() -> !pad.getStrokes().isEmpty());
        Screens.settle(300);
        assertTrue(com.xh.business_module.dbhelper.NoteCacheDaoHelper.getInstance().queryByTaskIdAndPage("st9_1001", 1, "") == null);
    }

    @Test
    public void b20_noteReportRefusedAsksToRetry() throws Exception {
        serveWith("POST/api/v1/handwriting/update.json", "{\"code\":500,\"msg\":\"busy\",\"data\":null}");
        Activity ppt = studentPpt();
        Clients.write(org.robolectric.util.ReflectionHelpers.getField(ppt, "stuHandWritingView"), new float[][]{{200, 500}, {280, 520}, {360, 500}, {440, 520}, {520, 500}});
        Screens.settle(300);
        ppt.finish();
        new android.app.Instrumentation().callActivityOnDestroy(ppt);
        // the file is uploaded, the report refused: the student is asked to retry, the page stays to be reported
        Clients.awaitRunning(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(requestCount("POST", "/FileServer/file/upload/CA104004") > 0);
        saveDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "b20-report-refused");
        assertTrue(!com.xh.business_module.dbhelper.NoteCacheDaoHelper.getInstance().queryAllNeedReportNoteCache("st9_1001").isEmpty());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void b20_noteUploadedOnLeaving() throws Exception {
        Activity ppt = studentPpt();
        android.view.View pad = org.robolectric.util.ReflectionHelpers.getField(ppt, "stuHandWritingView");
        Clients.write(pad, new float[][]{{200, 400}, {280, 420}, {360, 400}, {440, 420}, {520, 400}});
        Screens.settle(300);
        ((com.xh.ppt.ui.impl.base.BasePptDisplayActivity) ppt).getUnSynHeadBar().getCloseView().performClick();
        new android.app.Instrumentation().callActivityOnDestroy(ppt);
        // the note file goes to the file server, then its address is reported and the page counts as reported
        Clients.awaitRunning(() -> requestCount("POST", "/FileServer/file/upload/CA104004") > 0);
        Clients.awaitRunning(() -> requestCount("POST", "/api/v1/handwriting/update") > 0);
        StubServer.Request report = server.await("POST", "/api/v1/handwriting/update", 100);
        assertTrue(String.valueOf(report), report.body.contains("\"taskId\":\"st9_1001\"") && report.body.contains("/XHFileServer/file/download/"));
        Clients.awaitRunning(() -> com.xh.business_module.dbhelper.NoteCacheDaoHelper.getInstance().queryAllNeedReportNoteCache("st9_1001").isEmpty());
    }

    /** Restarts the stand-in on a copy of the run's data with some replies replaced (file, body pairs). */
    private void serveWith(String... replies) throws Exception {
        server.stop();
        server = StubServer.start(Clients.dataWith(replies)).setAsSetting();
        serverHolder = server;
    }

    /** Taps the view of that id that has a click listener (a screen may hold a hidden copy). */
    private static void clickListened(android.view.View root, int id) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v.getId() == id && v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no listened view " + id);
    }

    /** Draws a dialog's window into target/screens/<name>.png. */
    private static void saveDialog(android.app.Dialog dialog, String name) throws java.io.IOException {
        android.view.View root = dialog.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, root.getMeasuredWidth()),
                Math.max(1, root.getMeasuredHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File file = new java.io.File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static boolean controlDialogShown() {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof com.zalnerex.service.control.ControlDialog && d.isShowing());
    }

    /**
     * The whole day (00:00:00.001-23:59:59.998, UTC+8) is closed to the student client; the desk opens under it. The
     * night curfew is set to the moments around midnight (a curfew of 0 would be the default 22:30-06:00), so the
     * screen-time control is the one shown at any hour.
     */
    private void startForbiddenAllDay() throws Exception {
        startUnderControl("{\"curfew\":{\"beginTime\":57599998,\"endTime\":-28799999},\"periods\":["
                + "{\"beginTime\":-28799999,\"endTime\":57599998,\"classId\":1,\"packageName\":\"com.xh.smartclassstu\",\"schoolId\":1}]}");
    }

    /** The desk opens with that reply to the control request, and a control dialog shows over it. */
    private void startUnderControl(String forbidden) throws Exception {
        serveWith("GET/api/v1/forbidden/detail.json", forbidden);
        // a new process: the helper registers its activity callbacks on this run's Application
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.xh.smartclassstu.helper.StudentControlHelper.class, "instance", null);
        studentDesk();
        Clients.awaitRunning(BackgroundJobsTest::controlDialogShown);
    }

    @Test
    public void b38_screenTimeControlForbids() throws Exception {
        startForbiddenAllDay();
        saveDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "b38-control");
    }

    @Test
    public void b38_nightCurfewForbids() throws Exception {
        // a night curfew over the whole day (00:00:00.001 to the next 23:59:59.998, UTC+8) and no period,
        // read by DataLoaderV1 (the sandbox has no V2 platform provider)
        startUnderControl("{\"curfew\":{\"beginTime\":-28799999,\"endTime\":57599998},\"periods\":[]}");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("注意休息", ((android.widget.TextView) dialog.findViewById(
                com.zalnerex.service.lib.R.id.control_dialog_title_tv)).getText().toString());
    }

    @Test
    public void b38_controlDialogsDoNotStack() throws Exception {
        startForbiddenAllDay();
        // each screen the student opens builds its own dialog: the one before it is dismissed
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.zalnerex.service.control.ControlDialog && d.isShowing()).count());
    }

    @Test
    public void b21_resourceDownloadUnpacked() throws Exception {
        studentDesk();
        pushToStudent("canvas_tag", 0, "{\"taskId\":\"st8\",\"sourceId\":\"sr8\",\"classroomId\":\"s100\","
                + "\"desktopId\":\"sd1\",\"taskType\":8,\"memo\":\"Lesson 1 slides\"}");
        Clients.awaitRunning(() -> requestCount("GET", "/res/lesson1.zip") > 0);
        java.io.File unpacked = new java.io.File(com.xh.business_module.fileconfig.FilePathUtil.getDownLoadPath() + "lesson1", "lesson1/2.png");
        Clients.awaitRunning(unpacked::isFile);
        com.xh.business_module.db.ResourceInfo row =
                com.xh.business_module.dbhelper.ResourceInfoDaoHelper.getInstance().getResourceById("sr8");
        assertNotNull(row);
        assertTrue(row.getDownloadFilePath().endsWith("lesson1.zip"));
    }

    @Test
    public void b26_studentStartPageData() throws Exception {
        studentDesk();
        // the platform user (B36, read through CPVDProvider) names the start request
        assertTrue(requestCount("GET", "/api/v4/app/stu/start?userId=1001&") == 1);
        Clients.awaitRunning(() -> "acc-1001".equals(com.xh.business_module.livechat.bean.SynAudioUserInfo.getUserAccount())
                && "tok-1001".equals(com.xh.business_module.livechat.bean.SynAudioUserInfo.getUserToken())
                && "http://fileserver.example/speed/test.bin".equals(com.xh.business_module.cache.DiskLruCacheHelper.getInstance().getAsString("extUrl")));
    }

    @Test
    @com.xh.testing.Teacher
    public void b27_teacherStartPageData() throws Exception {
        Clients.teacherDesk();
        Clients.awaitRunning(() -> com.xh.business_module.dbhelper.StudentDaoHelper.getInstance().queryAllStudentList().size() == 2
                && "mac-01".equals(com.xh.business_module.classroomconfig.ClassRoomConfig.getInstance().getServiceMacId()));
        assertEquals("student2", com.xh.business_module.dbhelper.StudentDaoHelper.getInstance()
                .queryStudentByStudentId(1002).getUserName());
        assertEquals("mac-01", com.xh.business_module.classroomconfig.ClassRoomConfig.getInstance().getServiceMacId());
    }

    @Test
    @com.xh.testing.Teacher
    public void b44_teacherForceHandIn() throws Exception {
        Activity teacher = Clients.teacherDesk();
        android.widget.ListView tasks = teacher.findViewById(com.xh.business_module.R.id.tea_task_list);
        tasks.performItemClick(tasks.getChildAt(0), 0, 0);
        Activity correct = Screens.next(teacher);
        assertEquals("TotalCorrectActivity", correct.getClass().getSimpleName());
        clickListened(correct.getWindow().getDecorView(), com.xh.business_module.R.id.btn_total_correct_total_submit);
        Clients.awaitRunning(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.xh.business_module.R.id.tvSecButton) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.xh.business_module.R.id.tvSecButton).performClick();
        Clients.awaitRunning(() -> requestCount("POST", "/api/v1/answerSheets/forceHandIn") > 0);
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS") && r.path.equals("/c100/2001")
                && r.body.contains("type\\\":110,") && r.body.contains("wangwz_tag")));
    }

    @Test
    @com.xh.testing.Teacher
    public void b25_earlySignOutShownToTeacher() throws Exception {
        Activity teacher = Clients.teacherDesk();
        server.box().push("c100", "2001", Clients.teacherFrame(3, "c100", message("c100", "fangzl_tag", 2306, "student1")));
        // the list shows on the teacher's cloud-bean screen in class; the desk holds it ready
        Object layout = org.robolectric.util.ReflectionHelpers.getField(
                com.xh.business_module.sign.manager.TeaSignOutPopupManager.getInstance(), "mBtnLayout");
        android.view.ViewGroup list = org.robolectric.util.ReflectionHelpers.getField(layout, "popupSignOutLinearLayout");
        Clients.awaitRunning(() -> list.getChildCount() > 0);
    }

    @Test
    public void b22_phraseAudioDownloaded() throws Exception {
        studentDesk();
        pushToStudent("canvas_tag", 3, "{\"voiceId\":\"v1\",\"voiceUrl\":\"http://fileserver.example/res/phrase-good.mp3\"}");
        Clients.awaitRunning(() -> {
            com.xh.business_module.db.PhraseInfo row =
                    com.xh.business_module.dbhelper.PhraseInfoDaoHelper.getInstance().getPhraseInfo("v1");
            return row != null && new java.io.File(row.getLocalPath()).length() == 10;
        });
    }

    /**
     * Runs the heartbeat service (B4) that the desk's open socket started, on its own thread as on a
     * device: the shared Clients.runStartedServices leaves this endless service out, b42 needs it.
     */
    private static void runHeartbeat() {
        android.content.Intent beat = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getAllStartedServices().stream().filter(i -> i.getComponent() != null
                        && i.getComponent().getClassName().endsWith("ws.sockethelper.KeepAliveIntentService")).findFirst().get();
        android.app.Service service = org.robolectric.Robolectric.buildService(
                com.xh.ws.sockethelper.KeepAliveIntentService.class, beat).create().get();
        Thread thread = new Thread(() -> org.robolectric.util.ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, beat)));
        thread.setDaemon(true);
        thread.start();
    }

    @Test
    public void b42_classTimeCountedAndReported() throws Exception {
        studentDesk();
        runHeartbeat();
        // class begins: the heartbeat service (B4) counts 3 s of class time a beat
        pushToStudent("server_tag", 150001, "{\"classroomId\":\"s100\",\"classroomDetail\":{\"attendClass\":2,\"setClassTime\":true}}");
        String key = com.xh.communits.UpClassTimeHelper.getCountClassTimeKey("s100", 1001);
        Clients.awaitRunning(() -> com.xh.communits.UpClassTimeHelper.getClassTime(key) >= 3000);
        // class ends: the desk reports the counted time
        pushToStudent("server_tag", 150001, "{\"classroomId\":\"s100\",\"classroomDetail\":{\"attendClass\":3,\"setClassTime\":true}}");
        Clients.awaitRunning(() -> requestCount("POST", "/api/v1/school/1/classrooms/s100/users/1001/standing_time?standingTime=") > 0);
        // restore the class state the other methods start from
        pushToStudent("server_tag", 150001, "{\"classroomId\":\"s100\",\"classroomDetail\":{\"attendClass\":2,\"setClassTime\":true}}");
        Clients.awaitRunning(() -> com.xh.business_module.desktophelper.UpClassStateHelper.isUpClass());
    }


    @Test
    public void b33_homeKeyTellsTeacherStudentLeft() throws Exception {
        studentDesk();
        // in class, the teacher switches the enter/exit tip on; then the system reports the home key
        pushToStudent("server_tag", 150001, "{\"classroomId\":\"s100\",\"classroomDetail\":{\"attendClass\":2,\"setClassTime\":true}}");
        pushToStudent("fangzl_tag", 706, "true");
        Clients.awaitRunning(com.xh.business_module.desktophelper.UpClassStateHelper::isUpClass);
        Clients.awaitRunning(() -> com.xh.business_module.autority.ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowEnterExitTip());
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                .putExtra(com.xh.common.receiver.XHSystemRecevier.SYSTEM_DIALOG_REASON_KEY, com.xh.common.receiver.XHSystemRecevier.SYSTEM_DIALOG_REASON_HOME_KEY));
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS")
                && r.path.equals("/" + ROOM + "/" + STUDENT) && r.body.contains("\"type\":3030,")
                && r.body.contains("student1") && r.body.contains("enterClassRoom\\\":false")));
    }


    @Test
    public void b19_noteCacheRecoveredOnHomeworkDoc() throws Exception {
        Clients.tapTask(studentDesk(), "st28");
        Clients.awaitRunning(() -> Clients.opened("StuHomeworkDocActivity") != null);
        // the screen asks for the notes the server holds beyond the local version and stores them
        Clients.awaitRunning(() -> {
            com.xh.business_module.db.NoteCache draft = com.xh.business_module.dbhelper.NoteCacheDaoHelper.getInstance()
                    .queryByTaskIdAndPage("st28", 1, com.xh.business_module.dbhelper.NoteCacheDaoHelper.NOTE_FROM_DRAFT);
            return draft != null && "http://files.example/res/notes/st28-page1-draft.txt".equals(draft.getServerPath());
        });
        assertEquals("http://files.example/res/notes/st28-page0.txt", com.xh.business_module.dbhelper.NoteCacheDaoHelper.getInstance()
                .queryByTaskIdAndPage("st28", 0, "").getServerPath());
    }

    @Test
    public void b34_platformExitClosesTheClient() throws Exception {
        Activity desk = studentDesk();
        // the launcher asks the app to exit (the home page's receiver): every screen of the client closes
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent("com.xh.launcher.exit"));
        Clients.awaitRunning(() -> desk.isFinishing() && com.xh.common.base.AppManager.getAppManager().getActivityStack().isEmpty());
    }

    @Test
    public void b41_moduleLicenceFlagsFromHome() throws Exception {
        Activity desk = studentDesk();
        // the home asks for the school's module licences; the reply opens the course library (129),
        // closes after-class feedback (3) and names a type the client does not know (ignored)
        assertNotNull(server.await("GET", "/api/v1/users/1001/authority", 5000));
        Clients.awaitRunning(() -> !com.xh.authority.AppPermissionManager.getInstance().hasPermission(3));
        assertTrue(com.xh.authority.AppPermissionManager.getInstance().hasPermission(129));
        assertTrue(!(Boolean) org.robolectric.util.ReflectionHelpers.getField(desk, "hasFeedBackPermission"));
    }

    private static final String CHOICE_DETAIL = "GET/api/v3/students/_/classrooms/_/desktops/_/tasks/st2/detail.json";
    private static final String FILL_IN_DETAIL = "GET/api/v3/students/_/classrooms/_/desktops/_/tasks/st3/detail.json";

    /** The task detail reply of the run's data with a material of that type attached. */
    private static String withMaterial(String detailFile, int type, String material) throws java.io.IOException {
        String detail = new String(java.nio.file.Files.readAllBytes(new java.io.File(Clients.data(), detailFile).toPath()),
                java.nio.charset.StandardCharsets.UTF_8);
        return detail.replace("\"materialType\":0", "\"materialType\":" + type + ",\"material\":" + material);
    }

    @Test
    public void b30_taskAudioDownloaded() throws Exception {
        Object panel = openQuizWithAudioMaterial();
        assertEquals("00\u203212\u2033", ((android.widget.TextView) ((android.view.View) panel)
                .findViewById(com.xh.business_module.R.id.tv_total_time_attach_relevance_audio)).getText().toString());
        Screens.save(Clients.opened("ChoiceStudentActivity"), "b30-audio-material");
    }

    @Test
    public void b30_audioMaterialPlayerReleasedWithTheQuiz() throws Exception {
        Object panel = openQuizWithAudioMaterial();
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(panel, "mMediaPlayerManager"), "mMediaPlayer");
        assertNotNull(player);
        // the student leaves the quiz: Android ends the screen and takes its window down, which detaches the panel
        Activity quiz = Clients.opened("ChoiceStudentActivity");
        quiz.finish();
        new android.app.Instrumentation().callActivityOnDestroy(quiz);
        quiz.getWindowManager().removeViewImmediate(quiz.getWindow().getDecorView());
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, org.robolectric.Shadows.shadowOf(player).getState());
    }

    /** The quiz st2 with a listening material (type 4) opened from the desk; its material panel once the audio is handed to it. */
    private Object openQuizWithAudioMaterial() throws Exception {
        // the quiz carries a listening material (type 4); its desk row names the audio and its length
        String tasks = "GET/api/v4/students/_/classrooms/_/desktops/_/tasks.json";
        String desk = new String(java.nio.file.Files.readAllBytes(new java.io.File(Clients.data(), tasks).toPath()),
                java.nio.charset.StandardCharsets.UTF_8).replace("\"memo\":\"Quiz 1\"",
                "\"memo\":\"Quiz 1\",\"content\":\"http://files.example/res/phrase-good.mp3\",\"timeLength\":12000");
        serveWith(CHOICE_DETAIL, withMaterial(CHOICE_DETAIL, 4, "{\"materialId\":\"st2\",\"type\":4,\"audios\":[{\"materialId\":\"st2\","
                + "\"audioUrl\":\"http://files.example/res/phrase-good.mp3\",\"timeLength\":12000}]}"), tasks, desk);
        // (no media engine here: Robolectric's player is told each file plays for 3 s)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        Clients.tapTask(studentDesk(), "st2");
        Clients.awaitRunning(() -> Clients.opened("ChoiceStudentActivity") != null);
        // answering, the material opens by itself: the audio is fetched and handed to the material panel
        Clients.awaitRunning(() -> requestCount("GET", "/res/phrase-good.mp3") > 0);
        Clients.awaitRunning(() -> {
            String local = com.xh.business_module.dbhelper.TaskDetailDaoHelper.getInstance().queryTaskDetailById("st2").getLocalAudioPath();
            return local != null && new java.io.File(local).length() == 10;
        });
        Object panel = Clients.find(Clients.opened("ChoiceStudentActivity").getWindow().getDecorView(),
                com.xh.comm.material.weiget.MaterialTaskDetailView.class);
        Clients.awaitRunning(() -> String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(panel, "mLocalAudioPath")).endsWith("phrase-good.mp3"));
        return panel;
    }

    /** The fill-in st3 with two material pages: one the file server holds, one it lacks (the page offers a retry). */
    private void serveFillInWithImages() throws Exception {
        serveWith(FILL_IN_DETAIL, withMaterial(FILL_IN_DETAIL, 2, "{\"materialId\":\"st3\",\"type\":2,\"images\":["
                + "{\"materialId\":\"st3\",\"index\":0,\"urlIndex\":0,\"imageUrl\":\"http://files.example/res/wenda/q1.png\"},"
                + "{\"materialId\":\"st3\",\"index\":1,\"urlIndex\":1,\"imageUrl\":\"http://files.example/res/wenda/q9-gone.png\"}]}"));
    }

    @Test
    public void b37_glideLoadsThroughTheBox() throws Exception {
        serveFillInWithImages();
        Clients.tapTask(studentDesk(), "st3");
        Clients.awaitRunning(() -> Clients.opened("CompletionStudentActivity") != null);
        // the material's page image is fetched by the box file service the Glide module puts in place
        Clients.awaitRunning(() -> requestCount("GET", "/res/wenda/q1.png") > 0 && requestCount("GET", "/res/wenda/q9-gone.png") > 0);
        // (Glide's default URL loader would ask the files.example host itself; the module's loader is the one in place)
        assertTrue(com.bumptech.glide.Glide.get(desk).getRegistry().getModelLoaders(new com.bumptech.glide.load.model.GlideUrl(
                "http://files.example/res/wenda/q1.png")).get(0) instanceof com.zalnerex.service.glidemodule.XHGlideUrlLoader);
        // the fetched page decodes (sized to the GPU texture limit the EGL stand-in reports) and shows in the panel
        Screens.settle(500);
        Screens.save(Clients.opened("CompletionStudentActivity"), "b37-material-image");
    }

    /** The fill-in task st3 (material images served) opened from the desk, and the pen written on its first material
     * page; returns the page's zoom state that the pen went through. */
    private com.alexvasilkov.gestures.State writeOnFillInMaterial() throws Exception {
        serveFillInWithImages();
        Clients.tapTask(studentDesk(), "st3");
        Clients.awaitRunning(() -> Clients.opened("CompletionStudentActivity") != null);
        Activity fillIn = Clients.opened("CompletionStudentActivity");
        // answering, the material panel opens by itself; its first page's image decodes and sizes the student's
        // remark layer that lies over it, which the screen's pen tools turn to drawing
        com.xh.comm.material.weiget.MaterialImageViewGroup page = Clients.find(fillIn.getWindow().getDecorView(),
                com.xh.comm.material.weiget.MaterialImageViewGroup.class);
        com.pelnotor.xh_handwriting.HandWritingView ink = page.getStuHandWritingRemark();
        Clients.awaitRunning(() -> ink.isShown() && ink.getWidth() > 0 && ink.getHeight() > 0 && page.getHeight() > 80);
        Screens.settle(500);
        // the pen goes down on the page's shown part, on its gesture frame, which hands it through its zoom and
        // offset to the layer
        com.alexvasilkov.gestures.State at = page.getGestureFrameLayout().getController().getState();
        Clients.write(page.getGestureFrameLayout(), new float[][]{{at.getX() + 50, 20}, {at.getX() + 100, 40}, {at.getX() + 170, 60}});
        return at;
    }

    @Test
    public void b32_materialRemarkReported() throws Exception {
        com.alexvasilkov.gestures.State at = writeOnFillInMaterial();
        Activity fillIn = Clients.opened("CompletionStudentActivity");
        String pen = "#" + 50 / at.getZoom() + "," + (20 - at.getY()) / at.getZoom() + ",";
        Screens.save(fillIn, "b32-material-ink");
        // leaving the task, the screen hands its material pages' remark ink to the upload worker
        fillIn.finish();
        new android.app.Instrumentation().callActivityOnDestroy(fillIn);
        String remark = "/api/v1/taskStudentRelation/stemHandWriting/taskId/st3/userId/" + STUDENT;
        Clients.awaitRunning(() -> requestCount("POST", remark) > 0);
        // the written page's ink file goes to the file server and the report gives its address; the unwritten
        // second page is reported with the upload manager's empty-ink placeholder
        assertEquals(1, requestCount("POST", "/FileServer/file/upload/CA104004"));
        StubServer.Request report = server.await("POST", remark, 100);
        assertTrue(report.body, report.body.split("placeholder", -1).length == 2);
        java.util.regex.Matcher url = java.util.regex.Pattern.compile("http://[^\"]*stu_material_remark_strokes_1.txt").matcher(report.body);
        assertTrue(report.body, url.find());
        try (java.io.InputStream in = new java.net.URL(url.group()).openStream()) {
            String file = new String(in.readAllBytes());
            assertTrue(file, file.contains(pen));
        }
    }

    @Test
    public void b32_materialRemarkWorkLastsUntilItsUploadsEnd() throws Exception {
        writeOnFillInMaterial();
        Activity fillIn = Clients.opened("CompletionStudentActivity");
        // leaving the task hands the remark ink to the upload worker, whose upload reaches the file server; the
        // server holds its answer a while, as a slow network would
        androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        String tag = com.xh.comm.manager.MaterialCacheUploadWorker.class.getName();
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        server.holdUploadAnswers(answer);
        try {
            fillIn.finish();
            new android.app.Instrumentation().callActivityOnDestroy(fillIn);
            Clients.awaitRunning(() -> requestCount("POST", "/FileServer/file/upload/CA104004") > 0);
            Screens.settle(1500);
            // the work is not reported done while its uploads have no answer (a device may end the process once it is)
            for (androidx.work.WorkInfo info : work.getWorkInfosByTag(tag).get()) {
                assertEquals(androidx.work.WorkInfo.State.RUNNING, info.getState());
            }
        } finally {
            server.holdUploadAnswers(null);
            answer.countDown();
        }
        // the answers come, the report goes out, and then the work is done
        String remark = "/api/v1/taskStudentRelation/stemHandWriting/taskId/st3/userId/" + STUDENT;
        Clients.awaitRunning(() -> requestCount("POST", remark) > 0);
        Clients.awaitRunning(() -> {
            try {
                return work.getWorkInfosByTag(tag).get().get(0).getState() == androidx.work.WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void b31_teacherStrokesStoredAndDrawn() throws Exception {
        studentDesk();
        com.xh.business_module.synchronous.bean.SynchronousBean sync = new com.xh.business_module.synchronous.bean.SynchronousBean();
        sync.setSynType(2);
        sync.setTaskId("st2");
        sync.setTaskType(5);
        sync.setDesktopId("sd1");
        sync.setClassroomId(ROOM);
        sync.setUserId(2001);
        sync.setStuTotalCount(2);
        server.box().push(ROOM, null, Clients.teacherFrame(3, ROOM, new com.xh.ws.socketrelation.bean.SocketMessage()
                .setMessageCreateByWwz().setMessageType(102).setDataBean(sync)));
        Clients.awaitRunning(() -> Clients.opened("SynStuActivity") != null
                && ((androidx.fragment.app.FragmentActivity) Clients.opened("SynStuActivity")).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.xh.synchronous.ui.impl.SynChoiceAnswerFragment && f.getView() != null));
        com.pelnotor.xh_handwriting.HandWritingView board = org.robolectric.util.ReflectionHelpers.getField(
                ((androidx.fragment.app.FragmentActivity) Clients.opened("SynStuActivity")).getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof com.xh.synchronous.ui.impl.SynChoiceAnswerFragment).findFirst().get(), "mHandWritingView");
        // a stroke frame the code cannot read is refused; the teacher's stroke (down, move, up) is stored and drawn
        pushToStudent("wangwz_tag", 113, "");
        Clients.awaitRunning(() -> "数据错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        java.util.List<com.xh.comm.bean.channel.Ma> points = new java.util.ArrayList<>();
        points.add(new com.xh.comm.bean.channel.Ma(0, 0xff000000, 3f, false, 100f, 100f, 1.0, 0, false));
        points.add(new com.xh.comm.bean.channel.Ma(2, 0xff000000, 3f, false, 160f, 130f, 1.0, 0, false));
        points.add(new com.xh.comm.bean.channel.Ma(1, 0xff000000, 3f, false, 220f, 160f, 1.0, 0, false));
        server.box().push(ROOM, null, Clients.teacherFrame(3, ROOM, new com.xh.ws.socketrelation.bean.SocketMessage().setMessageCreateByWwz()
                .setMessageType(113).setDataBean(new com.xh.business_module.synchronous.bean.ChannelStokesBean("st2", points, false, false, false))));
        Clients.awaitRunning(() -> String.valueOf(board.getStrokes()).contains("#100.0,100.0,"));
        Screens.save(Clients.opened("SynStuActivity"), "b31-teacher-strokes");
    }

    @Test
    public void b39_schoolModeClassroomEntered() throws Exception {
        // the first classroom is an in-school one (server class 105): the school's business server
        // answers that it is available and the class box's file server holds its check file
        serveWith("GET/api/v1/classroom/flush/one.json", "{\"code\":200,\"msg\":\"success\",\"data\":{\"itemType\":1,"
                        + "\"classroomId\":\"s100\",\"classroomName\":\"Class 3 Chinese\",\"creator\":\"Teacher Li\",\"creatorId\":2001,"
                        + "\"classroomWhere\":2,\"serverClassId\":\"105\",\"serverType\":2,\"classroomForm\":1,\"classroomType\":1}}",
                "GET/api/v1/server/list.json", "{\"code\":200,\"msg\":\"success\",\"data\":{\"available\":true}}",
                "GET/check.xh", "xh");
        Activity desk = studentDesk();
        assertNotNull(server.await("GET", "/api/v1/server/list?serverType=BSB301005&serverClassId=105", 1000));
        assertNotNull(server.await("GET", "/check.xh", 1000));
        assertTrue(com.xh.business_module.classroomconfig.StudentClassRoomConfig.getInstance().isSchoolMode());
        assertTrue(desk.getIntent().getBundleExtra("bundle").getBoolean("isSchoolModel"));
        assertEquals(105, desk.getIntent().getBundleExtra("bundle").getInt("serverClassId"));
    }

    @Test
    @com.xh.testing.Teacher
    public void b29_teacherReplyUploadedAndSent() throws Exception {
        Activity teacher = Clients.teacherDesk();
        android.widget.ListView tasks = teacher.findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.await(() -> tasks.getAdapter().getCount() >= 2);
        tasks.performItemClick(null, 0, 0);
        Activity marking = Screens.next(teacher);
        RecyclerView answers = marking.findViewById(com.xh.simple_module.R.id.rv_total_correct_pagers_list);
        Clients.await(() -> answers.getAdapter().getItemCount() >= 4);
        answers.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1280, 800);
        answers.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity single = Screens.next(marking);
        Screens.settle(3000);
        // the teacher opens the scores, gives the student one and sends the marking back
        android.view.View scoreGroup = org.robolectric.util.ReflectionHelpers.getField(single, "mSimpleScoreViewGroup");
        scoreGroup.findViewById(com.xh.simple_module.R.id.iv_btn_open_score).performClick();
        Screens.settle(1000);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> scores = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((RecyclerView) scoreGroup.findViewById(com.xh.simple_module.R.id.rv_score_list)).getAdapter();
        scores.getOnItemClickListener().onItemClick(scores, null, 1);
        Screens.settle(1100);
        clickListened(single.getWindow().getDecorView(), com.xh.simple_module.R.id.btn_single_correct_head_send);
        // the marked page's thumbnail goes to the file server (UploadReplyService; the blank marking
        // layer is not uploaded), then the reply names the uploaded thumbnail and the score
        Clients.awaitRunning(() -> requestCount("POST", "/api/v1/question/sendReply") > 0);
        Screens.save(single, "b29-single-correct-sent");
        assertEquals(1, requestCount("POST", "/XHFileServer/file/upload/CA104004"));
        String reply = server.requests().stream().filter(r -> r.path.equals("/api/v1/question/sendReply")).findFirst().get().body;
        assertTrue(reply, reply.contains("\"stuId\":3002,\"finalScore\":4,\"thumbnailUrl\":\"http://127.0.0.1:")
                && reply.contains("/XHFileServer/file/download/") && reply.contains("\"replyType\":2"));
    }
}
