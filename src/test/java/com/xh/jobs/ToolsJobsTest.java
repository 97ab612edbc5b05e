package com.xh.jobs;

import android.app.Activity;

import com.xh.testing.ClientRunner;
import com.xh.testing.Clients;
import com.xh.testing.Screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/** Part T: the in-class tools of the student and teacher clients, reached from their desks. */
@RunWith(ClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsJobsTest {

    private static final String ROOM = "s100";
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = Clients.startServer();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void stop() {
        Clients.endClient(desk);
        Clients.closeSockets();
        server.stop();
    }

    private Activity desk;

    private Activity studentDesk() throws Exception {
        return desk = Clients.studentDesk();
    }

    /** The teacher's message to the room, as TeacherWebSocketHelper puts it on the box. */
    private void push(int type, String createTag, JsonObject data) {
        push(type, createTag, data.toString());
    }

    private void push(int type, String createTag, String data) {
        server.box().push(ROOM, null, Clients.teacherFrame(3, ROOM, BackgroundJobsTest.message(ROOM, createTag, type, data)));
    }

    /** The first logged request with the method and path prefix, or null. */
    private StubServer.Request request(String method, String path) {
        return request(method, path, "");
    }

    /** The first logged request with the method and path prefix whose body holds the text, or null. */
    private StubServer.Request request(String method, String path, String body) {
        for (StubServer.Request r : server.requests()) {
            if (method.equals(r.method) && r.path.startsWith(path) && r.body.contains(body)) return r;
        }
        return null;
    }

    /** The first frame a client sent through the box that holds the text, or null. */
    private String boxFrame(String text) {
        for (StubServer.Request r : server.requests()) {
            if ("WS".equals(r.method) && r.body.contains(text)) return r.body;
        }
        return null;
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static void dump(StubServer server) {
        for (Object r : server.requests()) System.out.println("REQ " + r);
    }

    /** The teacher starts a sync class (frame 102, as C1): the student's sync screen opens, in sync state. */
    private Activity enterSync() throws Exception {
        push(102, "wangwz_tag", json("{synType:2,taskId:'st2',taskType:5,desktopId:'sd1',classroomId:'s100',userId:2001,stuTotalCount:2}"));
        Clients.awaitRunning(() -> Clients.opened("SynStuActivity") != null);
        Screens.settle(500);
        return Clients.opened("SynStuActivity");
    }

    @Test
    public void t8_redGreenLightStudent() throws Exception {
        studentDesk();
        Activity syn = enterSync();
        // the teacher opens the lights (628, status 1): the lights show with the student's saved red
        push(628, "wangwz_tag", json("{status:1,time:5000,isClear:false,isHide:false}"));
        Clients.awaitRunning(() -> syn.findViewById(com.xh.red_green_light.R.id.iv_green) != null
                && syn.findViewById(com.xh.red_green_light.R.id.iv_red).isSelected());
        Screens.save(syn, "t8-red-green-light");
        syn.findViewById(com.xh.red_green_light.R.id.iv_green).performClick();
        Clients.awaitRunning(() -> request("POST", "/api/v1/semaphore/teachers/2001/classroomIds/s100/stu/1001/report", "\"status\":1") != null
                && boxFrame("\"type\":627") != null);
        // the teacher closes them
        push(628, "wangwz_tag", json("{status:0,time:0}"));
        Clients.awaitRunning(() -> syn.findViewById(com.xh.red_green_light.R.id.iv_green) == null);
    }

    @Test
    public void t22_handsUp() throws Exception {
        studentDesk();
        Activity syn = enterSync();
        // the hover bar's hand in the sync screen: the raised hand goes to the teacher (619) and shows
        View hands = Clients.find(syn.getWindow().getDecorView(), com.xh.hoverbtnstu.view.btn.HandsBtnView.class);
        Screens.settle(1100);
        hands.performClick();
        Clients.awaitRunning(() -> boxFrame("\"type\":619") != null && syn.findViewById(com.xh.handsup_module.R.id.ll_hands_up) != null);
        Screens.save(syn, "t22-hands-up");
        assertTrue(boxFrame("\"type\":619").contains("\"id\":\"2001\""));
        // a tap on the raised hand takes it back (620)
        Screens.settle(1100);
        syn.findViewById(com.xh.handsup_module.R.id.ll_hands_up).performClick();
        Clients.awaitRunning(() -> boxFrame("\"type\":620") != null);
    }

    @Test
    public void t20_messagesBarrage() throws Exception {
        studentDesk();
        Activity syn = enterSync();
        // the class's messages come back as a barrage over the sync screen: this desk's text message
        // shows; another desk's message and an empty one are left out
        push(1253, "default_tag", json("{type:2,msgContent:'Too fast!',subDeskTopId:'sd1',nickname:'Lily'}"));
        push(1253, "default_tag", json("{type:2,msgContent:'Other desk',subDeskTopId:'sd9',nickname:'Tom'}"));
        push(1253, "default_tag", json("{type:2,msgContent:'',subDeskTopId:'sd1',nickname:'Ann'}"));
        Clients.awaitRunning(() -> Clients.find(syn.getWindow().getDecorView(), com.xh.common.widget.barrage.BarrageView.class) != null);
        Screens.settle(300);
        Screens.save(syn, "t20-messages-barrage");
        com.xh.common.widget.barrage.BarrageView shown =
                Clients.find(syn.getWindow().getDecorView(), com.xh.common.widget.barrage.BarrageView.class);
        assertTrue("Too fast!".equals(shown.getBarrageInfo().getBarrage()));
        assertTrue(((ViewGroup) shown.getParent()).getChildCount() == 1);
    }

    @Test
    @com.xh.testing.Teacher
    public void t23_handUpInboxTeacher() throws Exception {
        // the teacher comments a choice task (as C2): the sync screen starts the hand-up and message receivers
        Activity desk = this.desk = Clients.teacherDesk();
        tapTeacherTask(desk, "Choice 1");
        Clients.awaitRunning(() -> Clients.opened("ChoiceCheckAnswerActivity") != null);
        Screens.settle(1100);
        Clients.opened("ChoiceCheckAnswerActivity").findViewById(com.xh.choose_module.R.id.comment_view).performClick();
        Clients.awaitRunning(() -> Clients.opened("SynTeaActivity") != null && boxFrame("\\\"type\\\":102") != null);
        Activity syn = Clients.opened("SynTeaActivity");
        Screens.save(syn, "t23-syn-teacher");
        // student 1001 enters the sync (109, as SynStuActivity sends it): the teacher answers that student
        // alone with the class's hand-up and message permissions (701) and the message board's state (1250)
        // (an entry without its ids is passed over)
        studentToTeacher(109, "");
        studentToTeacher(109, "{\"taskId\":\"t2\",\"stuId\":1001,\"teaId\":2001}");
        Clients.awaitRunning(() -> boxFrame("\\\"type\\\":701") != null && boxFrame("\\\"type\\\":1250") != null);
        assertTrue(boxFrame("\\\"type\\\":701").contains("\"id\":\"1001\"")
                && boxFrame("\\\"type\\\":701").contains("handPermission\\\\\\\":true"));
        assertTrue(boxFrame("\\\"type\\\":1250").contains("\"id\":\"1001\""));
    }

    /** A student's frame to teacher 2001 as StudentWebSocketHelper.sendMsgStudentToTeacher puts it on the box. */
    private void studentToTeacher(int type, String data) {
        com.xh.ws.socketrelation.bean.SocketMessage msg = new com.xh.ws.socketrelation.bean.SocketMessage();
        msg.setMessageType(type);
        msg.setMessageCreateByWwz();
        msg.setData(data);
        server.box().push("c100", "2001", Clients.frame(2, "1001", "2001", msg));
    }

    @Test
    public void t23_handUpPermission() throws Exception {
        Activity desk = studentDesk();
        com.xh.hoverbtnstu.view.btn.HandsBtnView hands =
                Clients.find(desk.getWindow().getDecorView(), com.xh.hoverbtnstu.view.btn.HandsBtnView.class);
        assertTrue(hands.isEnabled());
        // the teacher's synced permissions (701): hands up allowed but switched off by the teacher
        push(701, "default_tag", json("{handPermission:true,leavePermission:true,cropScreenPermission:true,emojiPermission:true,"
                + "synPermissionBeans:[{type:1,on:false},{type:2,on:true}]}"));
        Clients.awaitRunning(() -> !hands.isEnabled());
        // no hands up at all; a frame without the permission list changes nothing
        push(701, "default_tag", json("{handPermission:true,synPermissionBeans:[{type:1,on:true}]}"));
        Clients.awaitRunning(hands::isEnabled);
        push(701, "default_tag", json("{handPermission:false,synPermissionBeans:[]}"));
        Clients.awaitRunning(() -> !hands.isValid());
        push(701, "default_tag", json("{handPermission:true}"));
        Screens.settle(500);
        Clients.runStartedServices();
        Screens.settle(500);
        assertTrue(!hands.isValid());
    }

    @Test
    public void t23_handUpSwitchAfterPermissionsWithoutList() throws Exception {
        Activity desk = studentDesk();
        com.xh.hoverbtnstu.view.btn.HandsBtnView hands =
                Clients.find(desk.getWindow().getDecorView(), com.xh.hoverbtnstu.view.btn.HandsBtnView.class);
        // synced permissions without their list (701), then the teacher switches hands up off (2302, as
        // SynPermissionMenu sends it): the switch applies and the desk goes on
        push(701, "default_tag", json("{handPermission:true}"));
        Screens.settle(500);
        Clients.runStartedServices();
        Screens.settle(500);
        push(2302, "canvas_tag", json("{type:1,on:false}"));
        Clients.awaitRunning(() -> !hands.isEnabled());
        Screens.settle(500);
        assertTrue(!hands.isEnabled());
    }

    /** Taps the teacher desk's task row of that name, where the desk listens (the list's item click). */
    private static void tapTeacherTask(Activity desk, String name) throws InterruptedException {
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() >= 3);
        int row = 0;
        while (!name.equals(tasks.getAdapter().getItem(row))) row++;
        tasks.performItemClick(null, row, row);
    }

    @Test
    @com.xh.testing.Teacher
    public void t12_classRecordPanels() throws Exception {
        Activity desk = this.desk = Clients.teacherDesk();
        // the first tap downloads the lesson's PDF, the second opens it
        tapTeacherTask(desk, "PDF: Fractions");
        Clients.awaitRunning(() -> request("GET", "/res/lesson.pdf") != null);
        Screens.settle(1500);
        if (Clients.opened("TeaPdfActivity") == null) tapTeacherTask(desk, "PDF: Fractions");
        Clients.awaitRunning(() -> Clients.opened("TeaPdfActivity") != null);
        Activity pdf = Clients.opened("TeaPdfActivity");
        // the head bar's class-record button is live once the task's records came back
        View records = pdf.findViewById(com.xh.business_module.R.id.ivClassRecord);
        Clients.await(() -> records.isEnabled() && records.getVisibility() == View.VISIBLE);
        Screens.settle(1100);
        records.performClick();
        // two records: the list pops up; the first opens the class's quick answers
        View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        androidx.recyclerview.widget.RecyclerView list = popup.findViewById(com.xh.business_module.R.id.recycleView);
        popup.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, 400, popup.getMeasuredHeight());
        assertTrue(list.getAdapter().getItemCount() == 2);
        // the second record has no answers: it says so and opens nothing
        list.getChildAt(1).performClick();
        assertTrue("当前互动没有学生作答".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        list.getChildAt(0).performClick();
        Clients.await(() -> textOf(pdf.getWindow().getDecorView()).contains("Paris"));
        Screens.settle(300);
        Screens.save(pdf, "t12-class-record-panel");
        assertTrue(textOf(pdf.getWindow().getDecorView()).contains("Rome"));
    }

    /** The teacher starts a synced lesson video (sync type 11): the student fetches it, then follows in the player. */
    private Activity enterSyncedPlayer(String taskId) throws Exception {
        push(102, "wangwz_tag", json("{synType:11,taskId:'" + taskId + "',sourceId:'sr5',taskType:8,desktopId:'sd1',classroomId:'s100',userId:2001,"
                + "teaAreaWidth:1280,teaAreaHeight:800,teaScaleSize:1}"));
        Clients.awaitRunning(() -> Clients.opened("SynStuPlayerActivity") != null);
        Screens.settle(500);
        return Clients.opened("SynStuPlayerActivity");
    }

    @Test
    public void t5_syncedPlayer() throws Exception {
        studentDesk();
        Activity player = enterSyncedPlayer("st5");
        // the lesson's mark points: the narration of the first and last point is fetched (the teacher's
        // share is closed: from its online url); the point without narration is passed over
        Clients.awaitRunning(() -> request("GET", "/res/aside1.amr") != null && request("GET", "/res/aside2.amr") != null);
        assertTrue(request("GET", "/api/v1/student/1001/classrooms/s100/desktops/sd1/tasks/st5/cwp_mark_points") != null);
        Screens.save(player, "t5-synced-player");
    }

    @Test
    public void t33_ftpFromTeacher() throws Exception {
        studentDesk();
        // the teacher's pad opens its file share (50001, as FtpManager sends it); here the stand-in serves it
        java.net.URI share = java.net.URI.create(System.getProperty("xh.server"));
        push(50001, "default_tag", json("{hostName:'" + share.getHost() + "',port:" + share.getPort() + "}"));
        enterSyncedPlayer("st33");
        Clients.awaitRunning(() -> request("GET", "/ztktv4_resource/aside3.amr") != null);
        assertTrue(request("GET", "/res/aside3.amr") == null);
    }

    @Test
    public void t30_coursePaperPage() throws Exception {
        // home -> course home -> course library -> a shared course: its first lecture's tasks are listed
        Screens.signInFromData(Clients.data(), "student");
        Screens.grantRequestedPermissions();
        Activity start = Screens.startLauncher();
        Clients.await(() -> org.robolectric.Shadows.shadowOf(start).peekNextStartedActivity() != null);
        Activity home = Screens.next(start);
        androidx.recyclerview.widget.RecyclerView classrooms = home.findViewById(com.xh.smartclassstu.R.id.recycleClassroom);
        Clients.await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() > 5);
        Screens.settle(1100);
        tapRow(classrooms, 5);
        Clients.awaitRunning(() -> Clients.opened("CourseEnterHomePageActivity") != null);
        Screens.settle(1100);
        Clients.opened("CourseEnterHomePageActivity").findViewById(com.xh.smartclassstu.R.id.tvEnterCourseLib).performClick();
        Clients.awaitRunning(() -> Clients.opened("StuCourseLibraryActivity") != null);
        androidx.recyclerview.widget.RecyclerView courses =
                Clients.opened("StuCourseLibraryActivity").findViewById(com.xh.smartclassstu.R.id.rvCourseLib);
        Clients.await(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() >= 2);
        Screens.settle(1100);
        tapRow(courses, 0);
        Clients.awaitRunning(() -> Clients.opened("StuCourseLibraryDetailActivity") != null);
        Activity detail = Clients.opened("StuCourseLibraryDetailActivity");
        androidx.recyclerview.widget.RecyclerView tasks = detail.findViewById(com.xh.smartclassstu.R.id.recycleTaskList);
        Clients.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() >= 2);
        assertTrue(request("GET", "/api/v3/share/classrooms/s911/tasks") != null);
        // the test paper (type 31) opens its web page, which reads the paper id through the page's bridge
        Screens.settle(1100);
        tasks.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tasks.layout(0, 0, 1280, 800);
        tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(com.xh.smartclassstu.R.id.rlContainer).performClick();
        Clients.awaitRunning(() -> Clients.opened("ResourcePreViewActivity") != null);
        com.xh.yktwebview.ui.impl.ResourcePreViewActivity paper =
                (com.xh.yktwebview.ui.impl.ResourcePreViewActivity) Clients.opened("ResourcePreViewActivity");
        Screens.save(paper, "t30-course-paper");
        assertTrue("pp1".equals(paper.getPaperId()) && !paper.isTeacher());
        android.webkit.WebView web = Clients.find(paper.getWindow().getDecorView(), android.webkit.WebView.class);
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("xh.server")));
        assertTrue(org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("webView") == paper);
    }

    /** Lays the list out on the screen and taps the row at the position, as a finger would. */
    private static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void t3_quickAnswer() throws Exception {
        Activity desk = studentDesk();
        push(60001, "server_tag", json("{id:'q1',classroomId:'s100',desktopId:'sd1',parentAnswerId:'q1',status:1,"
                + "classroomStudentCount:3,participation:2,answerMsgs:[{index:2,userId:1002,userName:'Lily',msg:'Paris'},"
                + "{index:1,userId:1003,userName:'Tom',msg:'Rome'}]}"));
        Clients.awaitRunning(() -> desk.findViewById(com.xh.quickanswerstu.R.id.et_input) != null);
        Screens.settle(300);
        Screens.save(desk, "t3-quick-answer");
        EditText input = desk.findViewById(com.xh.quickanswerstu.R.id.et_input);
        // the teacher pauses to explain (60004, status 2): the answer box hides; resuming (1) shows it again
        push(60004, "default_tag", json("{quickAnswerId:'q1',currentStatus:2,startTime:0,currentTime:4000}"));
        Clients.awaitRunning(() -> !input.isShown());
        assertTrue("老师开启讲解，内容已保留请稍后发送".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        push(60004, "default_tag", json("{quickAnswerId:'q1',currentStatus:1,startTime:0,currentTime:6000}"));
        Clients.awaitRunning(input::isShown);
        input.setText("Berlin");
        desk.findViewById(com.xh.quickanswerstu.R.id.tv_send).performClick();
        StubServer.Request sent = server.await("POST", "/api/v4/quickAnswer/classrooms/s100/desktopId/sd1/sendQuickAnswer/q1", 5000);
        assertTrue(sent != null && sent.body.contains("Berlin"));
        // the server echoes the student's own answer (index 3): the list of answers opens
        push(60003, "server_tag", json("{classroomId:'s100',desktopId:'sd1',id:'q1',"
                + "answerMsg:{index:3,userId:1001,userName:'Me',msg:'Berlin'}}"));
        push(60002, "server_tag", json("{classroomId:'s100',desktopId:'other',id:'q1'}"));
        Clients.awaitRunning(() -> !com.xh.quickanswerstu.QuickAnswerManager.getInstance().isOpenQuickAnswer()
                || desk.findViewById(com.xh.quickanswerstu.R.id.swipeToLoadLayout).getVisibility() == View.VISIBLE);
        Screens.settle(300);
        Screens.save(desk, "t3-quick-answer-list");
        // a close for another desktop leaves it open; the close for this one ends it
        assertTrue(com.xh.quickanswerstu.QuickAnswerManager.getInstance().isOpenQuickAnswer());
        push(60002, "server_tag", json("{classroomId:'s100',desktopId:'sd1',id:'q1'}"));
        Clients.awaitRunning(() -> desk.findViewById(com.xh.quickanswerstu.R.id.et_input) == null);
    }

    @Test
    public void t4_survey() throws Exception {
        Activity desk = studentDesk();
        push(40001, "default_tag", json("{id:'sv1',desktopId:'sd1',teacherId:2001,isComplete:0,"
                + "options:[{index:1,name:'Easy',stuCount:0},{index:2,name:'Hard',stuCount:0},{index:3,name:'',stuCount:0}]}"));
        Clients.awaitRunning(() -> desk.findViewById(com.xh.surveystu.R.id.ll_content) != null);
        Screens.settle(300);
        Screens.save(desk, "t4-survey");
        ViewGroup options = desk.findViewById(com.xh.surveystu.R.id.ll_content);
        options.getChildAt(1).performClick();
        assertTrue(server.await("POST", "/api/v1/questionnaire", 5000) != null);
        Clients.awaitRunning(() -> boxFrame("\"type\":40003") != null);
        assertTrue(boxFrame("\"type\":40003").contains("\"id\":\"2001\""));
        // results from another classroom's teacher are ignored; this teacher's results show the counts
        String done = "{id:'sv1',desktopId:'sd1',teacherId:%d,isComplete:1,selfSelection:1,"
                + "options:[{index:1,name:'Easy',stuCount:4},{index:2,name:'Hard',stuCount:7},{index:3,name:'',stuCount:0}]}";
        push(40002, "default_tag", json(String.format(done, 9999)));
        Screens.settle(500);
        Clients.runStartedServices();
        Screens.settle(300);
        assertTrue(!textOf(desk.getWindow().getDecorView()).contains("7人"));
        push(40002, "default_tag", json(String.format(done, 2001)));
        Clients.awaitRunning(() -> textOf(desk.getWindow().getDecorView()).contains("7人"));
        Screens.save(desk, "t4-survey-result");
        // the teacher closes the survey (40004): its panel goes
        push(40004, "default_tag", "sv1");
        Clients.awaitRunning(() -> desk.findViewById(com.xh.surveystu.R.id.ll_content) == null
                || !desk.findViewById(com.xh.surveystu.R.id.ll_content).isShown());
        dump(server);
    }

    @Test
    public void t6_quickChoiceStudent() throws Exception {
        Activity desk = studentDesk();
        push(90001, "default_tag", json("{quickChoiceId:'qc1',taskId:'t1',totalTopicNum:3,startNum:1,status:1,"
                + "quickIdMapForDesk:{sd1:'sqc1'}}"));
        Clients.awaitRunning(() -> com.xh.quickchoice.stu.manager.StuQuickChoiceManager.getInstance().isOpenQuickChoice());
        Screens.settle(500);
        Screens.save(desk, "t6-quick-choice");
        androidx.recyclerview.widget.RecyclerView rows = desk.findViewById(com.xh.quick_choice_module.R.id.recyclerView);
        // the teacher adds a question (90005), sets the count to five (90003), takes the fifth away (90006);
        // an added number below the last question is dropped
        push(90005, "default_tag", "4");
        push(90005, "default_tag", "2");
        Clients.awaitRunning(() -> rows.getAdapter().getItemCount() == 4);
        push(90003, "default_tag", json("{quickChoiceId:'qc1',taskId:'t1',totalTopicNum:5,startNum:1,status:1}"));
        Clients.awaitRunning(() -> rows.getAdapter().getItemCount() == 5);
        push(90006, "default_tag", "5");
        Clients.awaitRunning(() -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() == 4);
        rows.getChildAt(0).findViewById(com.xh.quick_choice_module.R.id.tvB).performClick();
        rows.getChildAt(1).findViewById(com.xh.quick_choice_module.R.id.tvA).performClick();
        rows.getChildAt(2).findViewById(com.xh.quick_choice_module.R.id.tvD).performClick();
        rows.getChildAt(3).findViewById(com.xh.quick_choice_module.R.id.tvC).performClick();
        View submit = desk.findViewById(com.xh.quick_choice_module.R.id.tvSubmit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // handed in: the class's results come back with the student's score
        android.widget.TextView score = desk.findViewById(com.xh.quick_choice_module.R.id.myScoreTv);
        Clients.awaitRunning(() -> request("POST", "/api/v4/quickSelect/desktop/sd1/task/t1/stu/1001/answer", "\"status\":1") != null
                && "2分".equals(score.getText().toString()));
        // a classmate hands in (140001 from the server): the results are fetched again
        String results = "/api/v4/quickSelect/desktop/sd1/task/t1/stu/1001";
        int before = count("GET", results);
        push(140001, "server_tag", json("{desktopId:'sd1',handInNum:2}"));
        Clients.awaitRunning(() -> count("GET", results) > before);
        // the teacher stops answering to set the answer (90008): what is chosen goes in unasked (status 0)
        android.widget.TextView status = desk.findViewById(com.xh.quick_choice_module.R.id.tv_status);
        push(90008, "default_tag", json("{quickChoiceId:'qc1',quickStatus:1,quickIdMapForDesk:{sd1:'sqc1'},answer:0,needSettingAnswer:true}"));
        Clients.awaitRunning(() -> request("POST", "/api/v4/quickSelect/desktop/sd1/task/t1/stu/1001/answer", "\"status\":0") != null
                && status.isShown() && status.getText().toString().contains("答案设置中") && !submit.isShown());
        // the teacher goes on (90009), then sets the right answer (90007): answering ends, the score shows
        push(90009, "default_tag", "1");
        Clients.awaitRunning(() -> !status.isShown() && submit.isShown());
        push(90007, "default_tag", "3458764513820573762");
        Clients.awaitRunning(() -> !submit.isShown() && score.isShown() && status.getText().toString().equals("已结束作答"));
        Screens.save(desk, "t6-quick-choice-answer");
        // the teacher closes the round
        push(90002, "default_tag", json("{quickChoiceId:'qc1',taskId:'t1',status:0}"));
        Clients.awaitRunning(() -> !com.xh.quickchoice.stu.manager.StuQuickChoiceManager.getInstance().isOpenQuickChoice()
                && desk.findViewById(com.xh.quick_choice_module.R.id.recyclerView) == null);
        // in the teacher's sync (102), the server's statistics after the close (140002): this desktop's entry
        // shows, another's is passed over
        Activity syn = enterSync();
        push(140002, "server_tag", "[{desktopId:'sd9',startIndex:1,totalQuestionNum:1,answerStatistics:[[9,9,9,9]]},"
                + "{desktopId:'sd1',startIndex:1,totalQuestionNum:3,answers:0,answerStatistics:[[1,2,0,0],[3,0,0,0],[0,0,0,3]],"
                + "scoreList:[{score:3,names:['Lily','Tom']}]}]");
        Clients.awaitRunning(() -> syn.findViewById(com.xh.quick_choice_module.R.id.result_recycler) != null
                && textOf(syn.findViewById(com.xh.quick_choice_module.R.id.result_recycler)).contains("3."));
        Screens.save(syn, "t6-quick-choice-statistics");
        // the teacher recovers a round in its set-answer state for a student who comes back (90010): it opens
        // ended, and the student's own answer is fetched
        push(90010, "default_tag", json("{rightAnswer:0,quickChoiceInfo:{quickChoiceId:'qc2',taskId:'t1',totalTopicNum:2,startNum:1,"
                + "status:3,headState:2,quickIdMapForDesk:{sd1:'sqc2'}}}"));
        Clients.awaitRunning(() -> syn.findViewById(com.xh.quick_choice_module.R.id.recyclerView) != null
                && request("GET", "/api/v4/quickSelect/sqc2/desktop/sd1/task/t1/stu/1001/answer") != null);
        assertTrue(!syn.findViewById(com.xh.quick_choice_module.R.id.tvSubmit).isShown());
        push(90002, "default_tag", json("{quickChoiceId:'qc2',taskId:'t1',status:0}"));
        Clients.awaitRunning(() -> syn.findViewById(com.xh.quick_choice_module.R.id.recyclerView) == null);
        dump(server);
    }

    private int count(String method, String path) {
        int n = 0;
        for (StubServer.Request r : server.requests()) {
            if (method.equals(r.method) && r.path.startsWith(path) && !r.path.startsWith(path + "/")) n++;
        }
        return n;
    }

    @Test
    public void t2_questionsToTeacher() throws Exception {
        Activity desk = studentDesk();
        desk.findViewById(com.xh.smartclassstu.R.id.iv_ques_list).performClick();
        Activity list = Screens.next(desk);
        Screens.settle(500);
        androidx.recyclerview.widget.RecyclerView notes = list.findViewById(com.xh.questionstu.R.id.rv_main);
        Clients.await(() -> notes.getAdapter() != null && notes.getAdapter().getItemCount() >= 2);
        Screens.settle(300);
        Screens.save(list, "t2-questions");
        assertTrue(textOf(list.getWindow().getDecorView()).contains("Teacher Li"));
        // a question the student did not take up opens its detail
        Screens.settle(1100);
        tapRow(notes, 0);
        Activity detail = Screens.next(list);
        Clients.awaitRunning(() -> ((android.widget.ImageView) detail.findViewById(com.xh.questionstu.R.id.iv_img)).getDrawable() != null);
        Screens.settle(300);
        Screens.save(detail, "t2-question-detail");
        assertTrue(detail instanceof com.xh.questionstu.ui.activity.QuesStuDetailActivity);
        // the student's own question taken up for editing opens the edit screen on its picture; what is
        // written on it is sent again
        Screens.settle(1100);
        tapRow(notes, 2);
        Activity edit = Screens.next(list);
        assertTrue(edit instanceof com.xh.questionstu.ui.activity.QuesStuEditActivity);
        frame.view.check.CheckTextView send = edit.findViewById(com.xh.questionstu.R.id.ctv_send_btn);
        Clients.awaitRunning(send::isChecked);
        Clients.write(edit.findViewById(com.xh.questionstu.R.id.hand_writing_view),
                new float[][]{{60, 80}, {100, 92}, {140, 104}, {180, 116}, {220, 128}});
        Screens.settle(1100);
        Screens.save(edit, "t2-question-edit");
        send.performClick();
        // the rendered picture and the strokes are uploaded, the question is sent again with their addresses
        Clients.awaitRunning(() -> request("PUT", "/api/v1/questionNotes/student/updateQuestionInfo") != null);
        assertTrue(request("PUT", "/api/v1/questionNotes/student/updateQuestionInfo").body.matches(".*qn3.*"));
        assertTrue(request("PUT", "/api/v1/questionNotes/student/updateQuestionInfo").body.matches(".*paintUrl.:.http[^\"]+.*"));
        Clients.awaitRunning(edit::isFinishing);
        dump(server);
    }

    @Test
    public void t1_notebook() throws Exception {
        Activity desk = studentDesk();
        View note = Clients.find(desk.getWindow().getDecorView(), com.xh.hoverbtnstu.view.btn.NoteBtnView.class);
        Screens.save(desk, "t35-hover-bar");
        note.performClick();
        Clients.await(() -> com.xh.notestu.NoteManager.getInstance().isShow());
        Screens.settle(500);
        Screens.save(desk, "t1-notebook");
        // the two pages of the server's notebook; one stroke on the first page, then sync
        View page = Clients.find(desk.getWindow().getDecorView(), com.xh.notestu.ui.view.NoteHandWritingView.class);
        Clients.write(Clients.find(page, com.pelnotor.xh_handwriting.HandWritingView.class),
                new float[][]{{60, 80}, {100, 92}, {140, 104}, {180, 116}, {220, 128}, {260, 140}});
        Screens.settle(300);
        View sync = desk.findViewById(com.xh.notestu.R.id.civ_sync);
        Clients.await(() -> ((frame.view.check.CheckImageView) sync).isChecked());
        Screens.save(desk, "t1-notebook-written");
        sync.performClick();
        Clients.awaitRunning(() -> request("POST", "/api/v2/classRoomNotes/syncNotes") != null);
        // the more menu sends the written page to the teacher as a question note: its two pictures and
        // strokes are uploaded, then the note is created with their addresses
        Screens.settle(1100);
        desk.findViewById(com.xh.notestu.R.id.iv_more).performClick();
        Screens.settle(1100);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(com.xh.notestu.R.id.tvNoteSend).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.xh.notestu.R.id.tv_confirm).performClick();
        Clients.awaitRunning(() -> request("POST", "/api/v1/questionNotes/student/createQuestionNew") != null);
        assertTrue(request("POST", "/api/v1/questionNotes/student/createQuestionNew").body.matches(".*paintUrl.:.http[^\"]*/send_paint.txt.*"));
        // the more menu's history lists the notebook's saved versions, the newest marked current
        Screens.settle(1100);
        desk.findViewById(com.xh.notestu.R.id.iv_more).performClick();
        Screens.settle(1100);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(com.xh.notestu.R.id.tvNoteHistory).performClick();
        Clients.awaitRunning(() -> textOf(desk.getWindow().getDecorView()).contains("(当前)"));
        Screens.save(desk, "t1-notebook-history");
        dump(server);
    }

    /** A picture placed on a notebook page is pressed long to edit it again, and the edit is cancelled: the picture stays on the page. */
    @Test
    public void t1_notebookPictureKeptWhenEditCancelled() throws Exception {
        Activity desk = studentDesk();
        Clients.find(desk.getWindow().getDecorView(), com.xh.hoverbtnstu.view.btn.NoteBtnView.class).performClick();
        Clients.await(() -> com.xh.notestu.NoteManager.getInstance().isShow());
        Screens.settle(500);
        // the notebook's screenshot tool crops the page; the crop floats on the page and is placed there
        Clients.tapOtherTool(desk, 2);
        Clients.awaitRunning(() -> Clients.opened("CropImageActivity") != null);
        Activity cropper = Clients.opened("CropImageActivity");
        Screens.settle(1100);
        cropper.findViewById(com.xh.picture_process.R.id.image_crop_done_tv).performClick();
        Clients.await(cropper::isFinishing);
        // the desk comes back to the front as Android brings it back, and the notebook with it
        android.app.Instrumentation system = new android.app.Instrumentation();
        system.callActivityOnRestart(desk);
        system.callActivityOnStart(desk);
        system.callActivityOnResume(desk);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(cropper, "performDestroy");
        Clients.awaitRunning(() -> Clients.find(desk.getWindow().getDecorView(), com.xh.stu.weiget.FloatingImageView.class) != null);
        Screens.settle(300);
        View floating = Clients.find(desk.getWindow().getDecorView(), com.xh.stu.weiget.FloatingImageView.class);
        while (!(floating instanceof com.xh.notestu.ui.view.NoteHandWritingView)) floating = (View) floating.getParent();
        com.xh.notestu.ui.view.NoteHandWritingView page = (com.xh.notestu.ui.view.NoteHandWritingView) floating; // the page shown
        Clients.find(page, com.xh.stu.weiget.FloatingImageView.class).findViewById(com.xh.business_module.R.id.btn_floating_confirm).performClick();
        Class<?> placed = Class.forName("com.xh.notestu.ui.view.NoteHandWritingView$BotImageView"); // the picture placed on the page
        Clients.await(() -> Clients.find(page, placed) != null);
        String picture = page.getNoteBean().getNoteImgBeanList().get(0).getImgPath();
        assertTrue(new java.io.File(picture).length() > 0);
        // pressed long, the picture floats for editing; the edit is cancelled
        ((View) Clients.find(page, placed)).performLongClick();
        Clients.await(() -> Clients.find(page, com.xh.stu.weiget.FloatingImageView.class) != null);
        Clients.find(page, com.xh.stu.weiget.FloatingImageView.class).findViewById(com.xh.business_module.R.id.btn_floating_cancel).performClick();
        Screens.settle(300);
        assertTrue(Clients.find(page, com.xh.stu.weiget.FloatingImageView.class) == null);
        assertTrue(Clients.find(page, placed) != null);
        assertTrue(page.getNoteBean().getNoteImgBeanList().size() == 1 && new java.io.File(picture).length() > 0);
    }

    @Test
    public void t10_classRecord() throws Exception {
        Activity desk = studentDesk();
        androidx.recyclerview.widget.RecyclerView tasks = desk.findViewById(com.xh.smartclassstu.R.id.recycleTaskList);
        Clients.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() >= 3);
        // every row of the desk laid out at once
        tasks.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        tasks.layout(0, 0, 1280, 4000);
        while (org.robolectric.Shadows.shadowOf(desk).getNextStartedActivity() != null) {
            // the start chain's own starts were followed already
        }
        for (int i = 0; i < tasks.getAdapter().getItemCount(); i++) {
            if (tasks.findViewHolderForAdapterPosition(i) == null) continue;
            View row = tasks.findViewHolderForAdapterPosition(i).itemView;
            if (textOf(row).contains("Class record")) {
                row.findViewById(com.xh.smartclassstu.R.id.rlContainer).performClick();
            }
        }
        Activity record = Screens.next(desk);
        Screens.settle(800);
        Screens.save(record, "t10-class-record");
        assertTrue(record instanceof com.xh.newclassrecord.stu.ui.impl.TotalStuClassRecordActivity);
        assertTrue(request("GET", "/api/v5/students/1001/classroom/s100/desktops/sd1/tasks/st15/stu_list") != null);
        assertTrue(textOf(record.getWindow().getDecorView()).contains(record.getString(com.xh.classrecord_module.R.string.quick_choice)));
    }

    private static String textOf(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(textOf(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void t14_rosterCallStudent() throws Exception {
        Activity desk = studentDesk();
        push(100, "MessageHandleForStudentList", new JsonObject());
        Clients.awaitRunning(() -> desk.findViewById(com.xh.student_list_module.R.id.tv_confirm_communicate_teacher_communicate_dialog) != null
                || dialogView(desk) != null);
        Screens.settle(300);
        View confirm = dialogView(desk);
        confirm.performClick();
        Clients.awaitRunning(() -> boxFrame("\"type\":102") != null);
        assertTrue(boxFrame("\"type\":102").contains("\"id\":\"2001\""));
        dump(server);
    }

    /** The confirm button of the call dialog, in the desk or in the dialog's own window. */
    private static View dialogView(Activity desk) {
        androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) desk).getSupportFragmentManager()
                .findFragmentByTag("StudentCommunicateDialog");
        if (f == null || f.getView() == null) return null;
        return f.getView().findViewById(com.xh.student_list_module.R.id.tv_confirm_communicate_teacher_communicate_dialog);
    }

    @Test
    @com.xh.testing.Teacher
    public void t11_classRecordTeacher() throws Exception {
        Activity desk = this.desk = Clients.teacherDesk();
        tapTeacherTask(desk, "Class record");
        Activity record = Screens.next(desk);
        Screens.settle(800);
        Screens.save(record, "t11-class-record-teacher");
        assertTrue(request("GET", "/api/v5/classroom/c100/desktops/d-all/tasks/t15/type_list") != null);
        assertTrue(textOf(record.getWindow().getDecorView()).contains("2"));
    }

    @Test
    public void t15_signTip() throws Exception {
        Activity desk = studentDesk();
        // the server's start-of-class notice for another classroom of this student
        push(80001, "server_tag", json("{classroomId:'s200',classroomName:'Class 4 English',desktopId:'sd2',notifyType:2,remainTime:60000}"));
        Clients.awaitRunning(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(textOf(tip.getWindow().getDecorView()).contains("Class 4 English"));
        // enter now: the desk closes and the home enters the other classroom
        tip.findViewById(com.xh.business_module.R.id.tv_confirm).performClick();
        Clients.await(() -> request("GET", "/api/v1/classroom/flush/one?userId=1001&classroomId=s200") != null);
        assertTrue(desk.isFinishing() || desk.isDestroyed());
    }

    @Test
    @com.xh.testing.Teacher
    public void t7_quickChoiceStatisticsTeacher() throws Exception {
        Activity desk = this.desk = Clients.teacherDesk();
        // the teacher's PDF lesson asks for the task's quick-choice rounds (three): their float shows
        Activity pdf = Clients.openTeacherTask(desk, "PDF: Fractions", "TeaPdfActivity");
        Clients.awaitRunning(() -> textOf(pdf.getWindow().getDecorView()).contains("3题"));
        View badge = (View) pdf.findViewById(com.xh.quick_choice_module.R.id.tv_topic_num).getParent();
        // a tap opens the class's statistics: the whole-class entry of the two desktops' replies
        Clients.write(badge, new float[][]{{5, 5}});
        Clients.awaitRunning(() -> textOf(pdf.getWindow().getDecorView()).contains("Tom")
                || dialogText(pdf, "quickChoiceStatisticTeaDialog").contains("Tom"));
        assertTrue(request("GET", "/api/v4/quickSelect/task/t14/tea/2001/statistics") != null);
        Screens.save(pdf, "t7-quick-choice-statistics");
    }

    /** The text of the dialog fragment with that tag, or "". */
    private static String dialogText(Activity activity, String tag) {
        androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || f.getView() == null ? "" : textOf(f.getView());
    }

    @Test
    @com.xh.testing.Teacher
    public void t7_quickChoiceFromDesk() throws Exception {
        Activity desk = this.desk = Clients.teacherDesk();
        // the desk's 快选 starts a round for the class desktop: the server's reply opens the teacher's three
        // questions, and the round goes to the class through the box (90001, the frame t6's student answers)
        View tool = desk.findViewById(com.xh.business_module.R.id.tea_tool_quick_choice);
        tool.performClick();
        Clients.awaitRunning(() -> boxFrame("\\\"type\\\":90001") != null && desk.findViewById(com.xh.quick_choice_module.R.id.quick_recycler) != null);
        androidx.recyclerview.widget.RecyclerView questions = desk.findViewById(com.xh.quick_choice_module.R.id.quick_recycler);
        assertTrue(questions.getAdapter().getItemCount() == 3);
        assertTrue(request("POST", "/api/v4/quickSelect/startQuickSelect").body.contains("\"desktopIds\":[\"d-all\"]"));
        assertTrue(boxFrame("\\\"type\\\":90001").contains("qc9"));
        // a student hands in (140001 from the server): the class's answers are fetched and counted per option
        Clients.boxToTeacher(server, 3, 140001, "{\"desktopInfos\":[{\"desktopId\":\"d-all\",\"totalStuNums\":1}]}");
        Clients.awaitRunning(() -> textOf(questions).contains("7"));
        assertTrue(request("GET", "/api/v4/quickSelect/task/").path.contains("desktopIds=d-all"));
        Screens.settle(300);
        Screens.save(desk, "t7-quick-choice-desk");
        // a second tap stops it: with no answer set the teacher is warned that no record is made; closing
        // anyway ends the round on the server and for the class (90002)
        tool.performClick();
        android.app.Dialog warn = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(warn.isShowing() && textOf(warn.getWindow().getDecorView()).contains("未设置答案"));
        warn.findViewById(com.xh.ztkt.R.id.tvSecButton).performClick();
        Clients.awaitRunning(() -> request("PUT", "/api/v4/quickSelect/task/") != null && boxFrame("\\\"type\\\":90002") != null
                && desk.findViewById(com.xh.quick_choice_module.R.id.quick_recycler) == null);
        assertTrue(request("PUT", "/api/v4/quickSelect/task/").path.contains("/tea/2001/endQuickSelect?currentQuestionNum=3"));
    }

    @Test
    @com.xh.testing.Teacher
    public void t7_quickChoicePauseRefused() throws Exception {
        // the server refuses the pause with a business code
        server.stop();
        server = StubServer.start(Clients.dataWith("POST/api/v4/quickSelect/tea/_/task/_/status.json",
                "{\"code\":500,\"msg\":\"暂停失败\",\"data\":null}")).setAsSetting();
        Activity desk = this.desk = Clients.teacherDesk();
        desk.findViewById(com.xh.business_module.R.id.tea_tool_quick_choice).performClick();
        Clients.awaitRunning(() -> desk.findViewById(com.xh.quick_choice_module.R.id.quick_recycler) != null);
        // the teacher pauses: the wait ends and the server's reason shows
        Screens.settle(1100);
        desk.findViewById(com.xh.quick_choice_module.R.id.rl_time).performClick();
        Clients.awaitRunning(() -> request("POST", "/api/v4/quickSelect/tea/2001/task/") != null
                && "暂停失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        android.app.Dialog progress = com.xh.common.dialog.CommonDialogHelper.getInstance().getDialog();
        assertTrue(progress == null || !progress.isShowing());
        Screens.save(desk, "t7-quick-choice-pause-refused");
    }

    @Test
    @com.xh.testing.Teacher
    public void t13_rosterAndRollCall() throws Exception {
        Activity desk = this.desk = Clients.teacherDesk();
        // the box's presence frame (student 1001 joined): the desk starts the online-count service (B48), which
        // counts the class's two students and the one of them online
        Clients.boxToTeacher(server, 6, 10003, "[1001,2001]");
        com.xh.business_module.helper.PersonStatisticsHelper online = com.xh.business_module.helper.PersonStatisticsHelper.getInstance();
        Clients.awaitRunning(() -> online.getOnlineList().size() == 1);
        assertTrue(online.mCurrentDeskTopTotalStudentSize == 2 && online.getAllBoxOnlineUser().contains(1001));
        // 花名册: the class desktop's roster, its students online or not
        desk.findViewById(com.xh.business_module.R.id.tea_tool_roster).performClick();
        Clients.awaitRunning(() -> desk.findViewById(com.xh.student_list_module.R.id.recycler_view_content_student_name_list) != null);
        androidx.recyclerview.widget.RecyclerView roster = desk.findViewById(com.xh.student_list_module.R.id.recycler_view_content_student_name_list);
        Clients.awaitRunning(() -> textOf(roster).contains("student2"));
        java.util.List<?> rows = ((com.xh.studentlist.adapter.StudentListAdapter) roster.getAdapter()).getData();
        Clients.awaitRunning(() -> ((com.xh.studentlist.bean.StudentListResBean.DataBean.StuListBean) rows.get(0)).isOnline());
        Screens.settle(300);
        Screens.save(desk, "t13-roster");
        assertTrue(rows.size() == 2 && request("GET", "/api/v1/teachers/2001/classrooms/c100/desktops/d-all/interations") != null);
        for (Object row : rows) {
            com.xh.studentlist.bean.StudentListResBean.DataBean.StuListBean stu = (com.xh.studentlist.bean.StudentListResBean.DataBean.StuListBean) row;
            assertTrue(stu.isOnline() == (stu.getStuId() == 1001));
        }
        // a tap on the head asks every student's answering state (103 to the class, as T14's desk answers it);
        // outside a synced lesson the random roll call stays off
        Screens.settle(3100);
        desk.findViewById(com.xh.student_list_module.R.id.include_head_student_name_list).performClick();
        Clients.awaitRunning(() -> boxFrame("\\\"type\\\":103") != null);
        assertTrue(!desk.findViewById(com.xh.student_list_module.R.id.rl_random_roll_call).isEnabled());
    }

    @Test
    @com.xh.testing.Teacher
    public void t21_messagesInbox() throws Exception {
        // 留言: the students' newest messages on the class desktop
        androidx.recyclerview.widget.RecyclerView inbox = openInbox();
        Activity desk = this.desk;
        Clients.awaitRunning(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) inbox.getAdapter()).getData().size() == 2);
        Clients.awaitRunning(() -> textOf(inbox).contains("Too fast!"));
        Screens.settle(300);
        Screens.save(desk, "t21-messages-inbox");
        String recent = "/api/v2/users/2001/classrooms/c100/desktops/d-all/recent";
        assertTrue(count("GET", recent) == 1 && textOf(inbox).contains("Lily"));
        // a pull on the list asks again
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = desk.findViewById(com.xh.leavingmsg.R.id.refreshLayout);
        Clients.write(pull, new float[][]{{150, 60}, {150, 160}, {150, 260}, {150, 360}, {150, 460}});
        Screens.settle(300);
        Screens.save(desk, "t21-messages-refresh");
        // the spinner then reaches its place (a view animation, which runs only in a drawn window) and hands the pull on
        assertTrue(pull.isRefreshing());
        org.robolectric.util.ReflectionHelpers.<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        Clients.awaitRunning(() -> count("GET", recent) == 2);
    }

    @Test
    @com.xh.testing.Teacher
    public void t21_messageMarkedByTap() throws Exception {
        androidx.recyclerview.widget.RecyclerView inbox = openInbox();
        Clients.awaitRunning(() -> textOf(inbox).contains("Too fast!") && inbox.findViewHolderForAdapterPosition(0) != null);
        // a tap on a message marks it (the manager's row listener asks the server to mark it)
        Screens.settle(1100);
        inbox.findViewHolderForAdapterPosition(0).itemView.performClick();
        Clients.awaitRunning(() -> request("PUT", "/api/v2/users/2001/classrooms/c100/desktops/d-all/marked?wordsId=31&markedStatus=1") != null);
    }

    /** The teacher desk's 留言 tool opened: its inbox list. */
    private androidx.recyclerview.widget.RecyclerView openInbox() throws Exception {
        Activity desk = this.desk = Clients.teacherDesk();
        desk.findViewById(com.xh.business_module.R.id.tea_tool_messages).performClick();
        Clients.awaitRunning(() -> desk.findViewById(com.xh.leavingmsg.R.id.rv_main) != null);
        return desk.findViewById(com.xh.leavingmsg.R.id.rv_main);
    }

    @Test
    @com.xh.testing.Teacher
    public void t32_clickerRefusedWithoutLicence() throws Exception {
        Activity desk = this.desk = Clients.teacherDesk();
        Activity check = Clients.openTeacherTask(desk, "Choice 1", "ChoiceCheckAnswerActivity");
        // collecting all hand-ins tells the clicker service to stop the question only under the quick-correction
        // licence (106), which this school's authority reply does not grant: the confirm dialog shows instead
        Screens.settle(1100);
        while (org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // starts made before the tap
        }
        Clients.shown(check, com.xh.choose_module.R.id.force_submit_all_tv).performClick();
        Screens.settle(300);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing() && textOf(confirm.getWindow().getDecorView()).contains("确定全部收取作业?"));
        assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService() == null);
    }

    @Test
    public void t35_hoverBar() throws Exception {
        Activity desk = studentDesk();
        View root = desk.getWindow().getDecorView();
        // the smart bar: note (with the server's note count), blackboard, hands up, crop, AI question
        View note = Clients.find(root, com.xh.hoverbtnstu.view.btn.NoteBtnView.class);
        assertTrue(note != null && Clients.find(root, com.xh.hoverbtnstu.view.btn.BlackBoardBtnView.class) != null
                && Clients.find(root, com.xh.hoverbtnstu.view.btn.CropBtnView.class) != null
                && Clients.find(root, com.xh.hoverbtnstu.view.btn.AIQuestionBtnView.class) != null);
        Clients.await(() -> textOf(note).contains("2"));
        Screens.save(desk, "t35-hover-bar");
        // a hand raised (the class starts locked) rests the button for its ten-second cooldown
        View hands = Clients.find(root, com.xh.hoverbtnstu.view.btn.HandsBtnView.class);
        assertTrue(hands.isEnabled());
        hands.performClick();
        assertTrue(!hands.isEnabled());
    }

    @Test
    @com.xh.testing.Teacher
    public void t16_classCountdownTeacher() throws Exception {
        // the class detail: in class (attendClass 2) with no set class time, 3 s short of its 45-minute limit
        server.stop();
        server = StubServer.start(Clients.dataWith("GET/api/v4/teachers/_/classrooms/_.json", "{\"code\":200,\"msg\":\"success\",\"data\":"
                + "{\"classroomName\":\"Class 1 Math\",\"subject\":2,\"backupDesktopId\":\"d-prepare\",\"allDesktopId\":\"d-all\","
                + "\"setClassTime\":false,\"attendClass\":2,\"timeLimit\":45,\"recentClassroomLength\":2697000,\"totalLength\":2697000}}")).setAsSetting();
        Activity desk = this.desk = Clients.teacherDesk();
        // the class time runs up to the limit; then the end-of-class countdown shows over the desk
        Clients.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog end = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(end instanceof com.xh.signtip.dialog.OverTimeDialog && textOf(end.getWindow().getDecorView()).contains("进入下课"));
        android.widget.TextView seconds = end.findViewById(com.xh.business_module.R.id.tv_time);
        Clients.await(() -> Integer.parseInt(seconds.getText().toString()) < 10);
        Screens.save(desk, "t16-class-countdown-teacher");
    }

    @Test
    @com.xh.testing.Teacher
    public void t36_teacherBlackboardFromSimpleApp() throws Exception {
        Activity desk = this.desk = Clients.teacherDesk();
        // the simple app asks its teacher to open the board with a picture (633, as BlackChannelManager sends it)
        studentToTeacher(633, "http://fileserver.example/res/wenda/q1.png");
        Clients.awaitRunning(() -> Clients.opened("TeaBlackboardActivity") != null);
        Activity board = Clients.opened("TeaBlackboardActivity");
        // the board opens on the first of the teacher's two served boards, with its strokes; the picture is put on
        // it and uploaded for the class
        ViewGroup pictures = board.findViewById(com.xh.blackboard.R.id.float_image_view_group);
        Clients.awaitRunning(() -> pictures.getChildCount() == 1 && request("POST", "/FileServer/file/upload") != null);
        assertTrue(request("GET", "/api/v4/classrooms/c100/teacher/2001/blackboard") != null && request("GET", "/res/board1.txt") != null);
        assertTrue(textOf(board.findViewById(com.xh.blackboard.R.id.tv_page_num)).contains("1/2"));
        Screens.settle(500);
        Screens.save(board, "t36-teacher-blackboard");
    }
}
