package com.xh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.xh.smartclassstu.R;
import com.xh.testing.ClientRunner;
import com.xh.testing.Clients;
import com.xh.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/** Part P: PDF and homework documents, reached from the class desks. */
@RunWith(ClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class PdfJobsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = Clients.startServer();
    }

    @After
    public void stop() {
        Clients.endClient();
        Clients.closeSockets();
        server.stop();
    }

    @Test
    public void t1_pdfReadingWithNotes() throws Exception {
        server.stop(); // the AI course desk (the home's third classroom) also lists a PDF task
        java.io.File data = Clients.dataWith("GET/api/v4/students/_/classrooms/s300/desktops/_/tasks.json",
                "{\"code\":200,\"msg\":\"success\",\"data\":{\"t\":1,\"classroomDetail\":{\"classroomId\":\"s300\",\"lockState\":0},\"page\":["
                + "{\"taskId\":\"a1\",\"sourceId\":\"ar1\",\"classroomId\":\"s300\",\"desktopId\":\"sd3\",\"taskStatus\":1,\"taskType\":7,\"memo\":\"Fractions practice\"},"
                + "{\"taskId\":\"a2\",\"sourceId\":\"ar2\",\"classroomId\":\"s300\",\"desktopId\":\"sd3\",\"taskStatus\":1,\"taskType\":5,\"memo\":\"Fractions quiz\"},"
                + "{\"taskId\":\"a3\",\"sourceId\":\"sr14\",\"classroomId\":\"s300\",\"desktopId\":\"sd3\",\"taskStatus\":1,\"taskType\":14,\"memo\":\"Reading: Fractions\"}]}}");
        java.io.File progress = new java.io.File(data, "GET/api/v1/courseCenter/studentId/_/classroomId/s300/getProcess.json");
        progress.getParentFile().mkdirs(); // the student is learning the course: its rows open
        java.nio.file.Files.write(progress.toPath(), "{\"code\":200,\"msg\":\"success\",\"data\":{\"studentId\":1001,\"classroomId\":\"s300\",\"status\":1,\"orderFree\":true}}".getBytes("UTF-8"));
        server = StubServer.start(data).setAsSetting();
        Screens.signInFromData(Clients.data(), "student");
        Screens.grantRequestedPermissions();
        Activity start = Screens.startLauncher();
        Clients.await(() -> org.robolectric.Shadows.shadowOf(start).peekNextStartedActivity() != null);
        Activity home = Screens.next(start);
        androidx.recyclerview.widget.RecyclerView classrooms = home.findViewById(R.id.recycleClassroom);
        Clients.await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() > 2);
        classrooms.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        classrooms.layout(0, 0, 1280, 800);
        classrooms.findViewHolderForAdapterPosition(2).itemView.performClick();
        Clients.await(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Activity desk = Screens.next(home);
        assertEquals(com.xh.studesktop.ui.impl.AiStudentDeskTopActivity.class, desk.getClass());
        Activity screen = openStudentTask(desk, "a3", "StuPdfActivity");
        showsServedPdf(screen, "p1-pdf-reading");
        // the student writes a note with the pen on the own-notes layer; leaving the screen uploads it
        pen(((android.view.ViewGroup) screen.findViewById(R.id.rl_handWritingView)).getChildAt(1));
        Screens.settle(300);
        screen.onBackPressed(); // the student goes back to the desk: the screen ends as Android ends it
        new android.app.Instrumentation().callActivityOnDestroy(screen);
        // the upload answers on the main thread, which then reports the note's address
        Clients.await(() -> server.requests().toString().contains("POST /api/v1/handwriting/update"));
        assertNotNull(server.await("POST", "/FileServer/file/upload/CA104004", 0));
        assertTrue(server.await("POST", "/api/v1/handwriting/update", 0).toString().contains("a3_1001"));
    }

    @Test
    public void t2_readingDocumentTask() throws Exception {
        Activity screen = openStudentTask(Clients.studentDesk(), "st14", "StuReadDocActivity");
        assertEquals(com.xh.pdf.doc.document.ui.StuReadDocActivity.class, screen.getClass());
        showsServedPdf(screen, "p2-read-doc");
        assertNotNull(server.await("POST", "/api/v1/classrooms/s100/desktops/sd1/tasks/st14/stus/1001/viewed", 5000));
        assertNotNull(server.await("GET", "/api/v1/stu/classroom/taskDetail", 5000));
    }

    @Test
    public void t3_syncedPdf() throws Exception {
        showsServedPdf(openSyncedPdf(), "p3-synced-pdf");
    }

    @Test
    public void t11_selfStudyOnPdf() throws Exception {
        Activity synced = openSyncedPdf();
        // the teacher starts self-study (StudyingViewModel.sendStudyingStart): the study id to the student
        com.xh.ws.socketrelation.bean.SocketMessage start = new com.xh.ws.socketrelation.bean.SocketMessage()
                .setDataString("study7").setMessageType(1041000);
        start.setCreateTag("server_tag");
        server.box().push("s100", "1001", Clients.teacherFrame(23, "1001", start));
        android.widget.TextView center = ((com.xh.pdf.ui.impl.base.BasePdfActivity) synced).getCenterTextView();
        Clients.awaitRunning(() -> center.getVisibility() == View.VISIBLE && "自研中...".contentEquals(center.getText()));
        assertNotNull(server.await("POST", "/api/v1/study/classroom/s100/desktop/sd1/studyRecord/study7/student/1001/studyNotesInfo", 5000));
        assertTrue(((com.xh.pdf.ui.impl.stu.SynStuPdfActivity) synced).getStuStudyingManager() instanceof com.xh.pdf.manager.StuStudyingManager);
        Screens.settle(500);
        Screens.save(synced, "p11-self-study");
        // the teacher comments on a student's note (StudyingViewModel.obtainSendCommentStartMsg): that note and
        // the teacher's marks on it come onto this student's page
        com.xh.commbean.CommentMsgBean comment = new com.xh.commbean.CommentMsgBean();
        comment.setAnswerUrl("http://fileserver.example/res/qw-li.txt");
        comment.setCorrectUrl("1280,800,700,340&1.0@2.0@1.0=1#-65536#250.0,400.0,0.1;450.0,420.0,0.3#250.0,400.0,450.0,420.0#2.0");
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new com.xh.ws.socketrelation.bean.SocketMessage().setMessageCreateByCanvas().setMessageType(1011017).setDataBean(comment)));
        Clients.awaitRunning(() -> server.requests().toString().contains("GET /res/qw-li.txt"));
        java.lang.reflect.Field layer = com.xh.pdf.manager.StuStudyingManager.class.getDeclaredField("studyingCorrectLayout");
        layer.setAccessible(true);
        com.xh.pdf.weiget.StuStudyingCorrectLayout marks = (com.xh.pdf.weiget.StuStudyingCorrectLayout) layer.get(((com.xh.pdf.ui.impl.stu.SynStuPdfActivity) synced).getStuStudyingManager());
        Clients.awaitRunning(() -> !android.text.TextUtils.isEmpty(marks.getTeaHandWritingView().getStrokes())
                && !android.text.TextUtils.isEmpty(marks.getStuHandWritingView().getStrokes()));
        Screens.settle(500);
        Screens.save(synced, "p11-teacher-comment");
    }

    @Test
    @com.xh.testing.Teacher
    public void t11_selfStudyListOnTeacher() throws Exception {
        Activity lesson = openSelfStudyList();
        androidx.recyclerview.widget.RecyclerView students = lesson.getWindow().getDecorView().findViewById(R.id.rv_student_list);
        Screens.settle(1000);
        Screens.save(lesson, "p11-teacher-self-study");
        android.widget.TextView first = students.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_stu_name);
        assertEquals("Li Lei", first.getText().toString());
        assertTrue(students.findViewHolderForAdapterPosition(0).itemView.isSelected()); // the first student is chosen, its notes asked for
        assertEquals(View.GONE, lesson.findViewById(R.id.tvStudyRecord).getVisibility());
    }

    /** The study record's student list asks for the notes of the class desktop it lists (its desktopIds). */
    @Test
    @com.xh.testing.Teacher
    public void t11_selfStudyListAsksForItsDesktops() throws Exception {
        openSelfStudyList();
        assertTrue(server.requests().stream().anyMatch(r -> r.path.contains("/msglist") && r.body.contains("\"desktopIds\":[\"d-all\"]")));
    }

    /** The teacher's PDF lesson, whose head bar's study record opens the list of the students' study notes. */
    private Activity openSelfStudyList() throws Exception {
        Activity lesson = Clients.openTeacherTask(Clients.teacherDesk(), "PDF: Fractions", "TeaPdfActivity");
        // the lesson asks for the students' study notes; with some it offers the study record in its head bar
        Clients.await(() -> lesson.findViewById(R.id.tvStudyRecord) != null);
        assertNotNull(server.await("POST", "/api/v1/study/classroom/c100/desktop/", 5000));
        lesson.findViewById(R.id.tvStudyRecord).performClick();
        androidx.recyclerview.widget.RecyclerView students = lesson.getWindow().getDecorView().findViewById(R.id.rv_student_list);
        Clients.await(() -> students != null && students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        return lesson;
    }

    /** The student desk, then the teacher's pdf-sync frame (204, command 0) opens the synced PDF. */
    private Activity openSyncedPdf() throws Exception {
        Clients.studentDesk();
        com.xh.commbean.PdfSyncBean open = new com.xh.commbean.PdfSyncBean();
        open.setTaskId("st14");
        open.setSourceId("sr14");
        open.setDesktopId("sd1");
        open.setTeaAreaWidth(1280);
        open.setTeaAreaHeight(800);
        open.setTeaScale(1f);
        open.setCommand(0);
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new com.xh.ws.socketrelation.bean.SocketMessage().setMessageCreateByCanvas().setMessageType(204).setDataBean(open)));
        return opened("SynStuPdfActivity");
    }

    @Test
    public void t4_cloudBeanHomework() throws Exception {
        Activity screen = openStudentTask(Clients.studentDesk(), "st18", "StuCloudBeanActivity");
        assertEquals(com.xh.pdf.cloudbean.ui.StuCloudBeanActivity.class, screen.getClass());
        showsServedPdf(screen, "p4-cloud-bean");
        // the student writes an answer and hands it in: thumbnail and strokes go up, then the answer with their addresses
        pen(screen.findViewById(R.id.stu_cloud_bean_stu_hand_writing_view));
        Screens.settle(1100);
        Clients.shown(screen, R.id.tv_stu_toolbar_time_hand_in).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton).performClick();
        Clients.awaitRunning(() -> server.requests().toString().contains("POST /api/v4/cloudBean/teachers/"));
        assertTrue(server.requests().toString().contains("POST /FileServer/file/upload/CA104004"));
        assertTrue(server.await("POST", "/api/v4/cloudBean/teachers/", 0).toString().contains("http"));
    }

    @Test
    public void t4_timeUpHandInSentOnce() throws Exception {
        // a homework with a 2-second limit, whose hand-in the server refuses: time-up hands it in once, not every second after
        String answers = "GET/api/v4/cloudBean/teachers/_/classrooms/_/desktops/_/tasks/_/answers/students/_.json";
        server.stop();
        server = StubServer.start(Clients.dataWith(answers, new String(java.nio.file.Files.readAllBytes(Clients.data().toPath().resolve(answers)),
                        java.nio.charset.StandardCharsets.UTF_8).replace("\"time\":0", "\"time\":2"),
                "POST/api/v4/cloudBean/teachers/_/students/_/classrooms/_/desktops/_/tasks/_/answer.json", "{\"code\":500,\"msg\":\"busy\",\"data\":null}")).setAsSetting();
        // st18's timer record that an earlier method left (the DAO helper keeps its session for the sandbox) goes first
        org.robolectric.util.ReflectionHelpers.<org.greenrobot.greendao.AbstractDao<?, String>>getField(
                com.xh.business_module.dbhelper.CloudBeanDaoHelper.getInstance(), "cloudBeanDetailEntityDao").deleteByKey("st18");
        openStudentTask(Clients.studentDesk(), "st18", "StuCloudBeanActivity");
        java.util.function.Supplier<Long> handIns = () -> server.requests().stream()
                .filter(r -> "POST".equals(r.method) && r.path.split("\\?")[0].endsWith("/tasks/st18/answer")).count();
        Clients.awaitRunning(() -> handIns.get() > 0);
        Screens.settle(4000);
        assertEquals(1L, (long) handIns.get());
    }

    @Test
    public void t4_cloudBeanAnswerCard() throws Exception {
        // the cloud-bean homework st18 has an answer card (ac28, not handed in): its button shows and its topics load
        server.stop();
        server = StubServer.start(Clients.dataWith("GET/api/v1/answerCard/classroom/_/desktop/_/user/_/taskId/st18/answerCardIdByTask.json",
                "{\"code\":200,\"msg\":\"success\",\"data\":{\"answerCardId\":\"ac28\",\"hasAnswerCard\":true,\"handIn\":false}}")).setAsSetting();
        Activity screen = openStudentTask(Clients.studentDesk(), "st18", "StuCloudBeanActivity");
        View root = screen.getWindow().getDecorView();
        Clients.awaitRunning(() -> Clients.find(root, com.xh.answersheet.common.widget.ChoiceTopicGroupView.class) != null);
        assertEquals(View.VISIBLE, ((View) org.robolectric.util.ReflectionHelpers.getField(screen, "llAnswerSheetButton")).getVisibility());
        Screens.settle(1000);
        Screens.save(screen, "p4-cloud-bean-card");
    }

    @Test
    public void t5_cloudBeanPeerCorrection() throws Exception {
        Activity screen = openStudentTask(Clients.studentDesk(), "st19", "StuCloudBeanActivity");
        java.lang.reflect.Field button = com.xh.pdf.cloudbean.ui.StuCloudBeanActivity.class.getDeclaredField("btnStuCorrect");
        button.setAccessible(true);
        View help = (View) button.get(screen); // the one of the screen's several help-correct buttons it listens on
        Clients.await(() -> help.getVisibility() == View.VISIBLE); // handed in, and on the class's helper list
        help.performClick();
        Activity correct = opened("StuCorrectCloudBeanActivity");
        Screens.settle(1500);
        Screens.save(correct, "p5-peer-correction");
        assertTrue(server.await("POST", "/api/v1/cloudBean/userId/1001/lock_correct", 5000).toString().contains("\"cloudBeanId\":\"cb19\""));
    }

    @Test
    public void t5_peerCorrectionByInvite() throws Exception {
        Activity homework = openStudentTask(Clients.studentDesk(), "st19", "StuCloudBeanActivity");
        // the teacher invites this student to help correct (CloudBeanChannelHelper.sendInviteStuCorrectMsg)
        com.xh.comm.bean.channel.CloudInviteCorrectBean invite = new com.xh.comm.bean.channel.CloudInviteCorrectBean("s100", "sd1", "cb19", "st19", true);
        server.box().push("s100", "1001", Clients.teacherFrame(2, "1001",
                new com.xh.ws.socketrelation.bean.SocketMessage().setMessageCreateBYSimple(true).setMessageType(1011016).setDataBean(invite)));
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) homework).getSupportFragmentManager();
        Clients.awaitRunning(() -> fragments.findFragmentByTag("InviteCorrectsPapersDialog") != null);
        Screens.settle(300);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("InviteCorrectsPapersDialog");
        dialog.getDialog().findViewById(R.id.btn_corrects_papers).performClick();
        Activity correct = opened("StuCorrectCloudBeanActivity");
        assertEquals(com.xh.pdf.cloudbean.ui.StuCorrectCloudBeanActivity.class.getName(),
                com.xh.common.constants.ActivityLaunchHelper.getClassName(com.xh.common.constants.ActivityLaunchHelper.STUDENT_CLOUD_CORRECT_ACTIVITY));
        assertTrue(server.await("POST", "/api/v1/cloudBean/userId/1001/lock_correct", 5000).toString().contains("\"cloudBeanId\":\"cb19\""));
        Screens.settle(1000);
        Screens.save(correct, "p5-invited-peer-correction");
    }

    @Test
    public void t6_homeworkDocument() throws Exception {
        Activity screen = openStudentTask(Clients.studentDesk(), "st28", "StuHomeworkDocActivity");
        assertEquals(com.xh.pdf.doc.homework.ui.StuHomeworkDocActivity.class, screen.getClass());
        showsServedPdf(screen, "p6-homework-doc");
        assertNotNull(server.await("GET", "/interact/api/v1/work/answer/detail", 5000));
    }




    @Test
    public void t7_paperHomework() throws Exception {
        Activity screen = openStudentTask(Clients.studentDesk(), "st29", "StuPagerActivity");
        androidx.recyclerview.widget.RecyclerView photos = screen.findViewById(R.id.recycler_view);
        Clients.await(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
        Screens.tapFirst(photos, R.id.image_gallery_item_fl); // the camera cell
        Clients.await(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(com.xh.photoplus.camerax.ui.PPCameraXActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the camera screen (a device) hands its photo to the listener the fragment gave it
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "page1.jpg");
        android.graphics.Bitmap page = android.graphics.Bitmap.createBitmap(600, 800, android.graphics.Bitmap.Config.ARGB_8888);
        int[] grain = new int[600 * 800]; // a photo's grain: over the 100 KB under which it is kept as it is
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < grain.length; i++) grain[i] = 0xFFE0E0E0 | random.nextInt(0x1F1F1F);
        page.setPixels(grain, 0, 600, 0, 0, 600, 800);
        new android.graphics.Canvas(page).drawRect(50, 50, 550, 150, new android.graphics.Paint());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            page.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.xh.photoplus.PhotoPlus.ppConfig().getListener().onComplete(photo.getPath(), null);
        Clients.await(() -> photos.getAdapter().getItemCount() == 2);
        Screens.settle(1100);
        photos.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1280, 800);
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_select).performClick();
        Screens.save(screen, "p7-paper-homework");
        screen.findViewById(R.id.btn_confirm).performClick(); // the chosen photos become one PDF, shown for review
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager();
        Clients.await(() -> fragments.findFragmentById(R.id.fragment_container) instanceof com.xh.pdf.papercorrect.ui.fragment.PagerPreviewFragment);
        Screens.settle(1500);
        Screens.save(screen, "p7-paper-preview");
    }

    @Test
    public void t7_paperAnswerOpens() throws Exception {
        Activity paper = openCorrectedPaper();
        paper.findViewById(R.id.cl_tea_answer).performClick(); // the teacher's answers to the paper
        androidx.recyclerview.widget.RecyclerView answers = Clients.find(
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), androidx.recyclerview.widget.RecyclerView.class);
        Clients.await(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 2);
        Screens.settle(1100);
        Screens.tapFirst(answers, 0); // an answer given as a task (the reading, st14) opens as that task from the desk
        assertNotNull(opened("StuReadDocActivity"));
        assertTrue(server.requests().toString().contains("tasks?page=0&size=1000&limitStamp=0&filterTaskId=st14"));
    }

    @Test
    public void t7_paperAnswerCountOnStudentPath() throws Exception {
        // the result page asks how many answers the paper has on the student's path, with the student's ids: two light the answer button
        Activity paper = openCorrectedPaper("GET/api/v1/stu/classroom/taskDetail/paperWork.taskId=st29.json", "{\"code\":200,\"msg\":\"success\",\"data\":{\"answerCounts\":2}}");
        StubServer.Request asked = server.await("GET", "/api/v1/stu/classroom/taskDetail/paperWork", 5000);
        assertNotNull(server.requests().toString(), asked);
        assertTrue(asked.toString(), asked.toString().contains("taskId=st29") && asked.toString().contains("userId=1001"));
        Clients.await(paper.findViewById(R.id.cl_tea_answer)::isSelected);
    }

    @Test
    public void t8_paperPeerCorrection() throws Exception {
        Activity paper = openCorrectedPaper();
        View help = paper.findViewById(R.id.btn_help_correct); // the student is on the paper's helper list
        Clients.await(() -> help.getVisibility() == View.VISIBLE);
        help.performClick();
        Activity correct = opened("StuCorrectPagerActivity");
        assertTrue(server.await("POST", "/interact/api/v1/work/help_correct/userId/1001/lock", 5000).toString().contains("\"workId\":\"2901\""));
        showsPaper(correct, "p8-paper-peer-correction");
    }

    @Test
    public void t8_helpCorrectRetryAsksAgain() throws Exception {
        // the server is busy when the student asks for a paper to correct: 重试 (the second button) asks again
        Activity paper = openCorrectedPaper("POST/interact/api/v1/work/help_correct/userId/_/lock.json", "{\"code\":500,\"msg\":\"busy\",\"data\":null}");
        View help = paper.findViewById(R.id.btn_help_correct);
        Clients.await(() -> help.getVisibility() == View.VISIBLE);
        help.performClick();
        java.util.function.Supplier<Long> locks = () -> server.requests().stream()
                .filter(r -> "POST".equals(r.method) && r.path.endsWith("/help_correct/userId/1001/lock")).count();
        Clients.awaitRunning(() -> locks.get() == 1 && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.widget.TextView retry = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton);
        assertEquals("重试", retry.getText().toString());
        retry.performClick();
        Clients.awaitRunning(() -> locks.get() == 2);
        assertEquals(View.VISIBLE, help.getVisibility());
    }

    @Test
    public void t9_goodWorkShowcase() throws Exception {
        Activity paper = openCorrectedPaper();
        paper.findViewById(R.id.cl_good_answer).performClick();
        Activity show = opened("GoodPagerShowActivity");
        assertNotNull(server.await("POST", "/api/v1/task/work/answer_list", 5000)); // the showcase list
        showsPaper(show, "p9-good-work-showcase");
    }

    /** The student's paper task (st29), handed in and corrected: its result page, with a showcase count; replies (file and body pairs, as Clients.dataWith takes them) answer more. */
    private Activity openCorrectedPaper(String... replies) throws Exception {
        server.stop();
        String[] all = java.util.Arrays.copyOf(new String[]{"GET/interact/api/v1/work/answer/detail.workId=2901.json",
                "{\"code\":200,\"msg\":\"success\",\"data\":{\"answerId\":5901,\"workId\":2901,\"studentId\":1001,\"studentName\":\"Li Lei\",\"status\":2,"
                + "\"submitContent\":\"http://file.example/res/lesson.pdf\",\"timeCostSeconds\":300,\"totalScore\":90,\"weightCount\":2}}"}, 2 + replies.length);
        System.arraycopy(replies, 0, all, 2, replies.length);
        server = StubServer.start(Clients.dataWith(all)).setAsSetting();
        Activity paper = openStudentTask(Clients.studentDesk(), "st29", "StuPagerActivity");
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) paper).getSupportFragmentManager();
        Clients.await(() -> fragments.findFragmentById(R.id.fragment_container) instanceof com.xh.pdf.papercorrect.ui.fragment.PagerCompleteFragment);
        Screens.settle(1100); // the result page's quick-tap guard
        return paper;
    }

    /** The paper screen's PDF view shows the two pages of the served PDF. */
    private static void showsPaper(Activity screen, String name) throws Exception {
        Clients.await(() -> Clients.find(screen.getWindow().getDecorView(), com.xh.pdf.papercorrect.weiget.PagerPDFView.class) != null
                && Clients.find(screen.getWindow().getDecorView(), com.xh.pdf.papercorrect.weiget.PagerPDFView.class).getPageCount() == 2);
        Screens.settle(1500);
        Screens.save(screen, name);
    }

    @Test
    @com.xh.testing.Teacher
    public void t10_teacherPdfLesson() throws Exception {
        Activity screen = Clients.openTeacherTask(Clients.teacherDesk(), "PDF: Fractions", "TeaPdfActivity");
        showsServedPdf(screen, "p10-teacher-pdf");
        assertNotNull(server.await("GET", "/api/v1/cover/task/t14", 5000));
    }

    @Test
    @com.xh.testing.Teacher
    public void t13_teacherHomeworkDocument() throws Exception {
        server.stop(); // Li Lei's homework document: his own strokes file (the paper jobs read his paper, lesson.pdf)
        server = StubServer.start(Clients.dataWith("POST/api/v1/task/work/answer_list.json", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(Clients.data(), "POST/api/v1/task/work/answer_list.json").toPath())).replace("res/lesson.pdf", "res/p13-li-lei-answer.txt"))).setAsSetting();
        Activity screen = Clients.openTeacherTask(Clients.teacherDesk(), "Homework doc 1", "TeaHomeworkDocActivity");
        showsServedPdf(screen, "p13-teacher-homework-doc");
        assertTrue(server.await("POST", "/api/v1/task/work/answer_list", 5000).toString().contains("\"workId\":2801"));
        // the students' list (DocLeftDrawerLayout) opens with the document: the teacher document's row, then Li Lei, Han Meimei
        View drawer = Clients.find(screen.getWindow().getDecorView(), com.xh.pdf.doc.homework.weiget.DocLeftDrawerLayout.class);
        androidx.recyclerview.widget.RecyclerView students = drawer.findViewById(R.id.rv_student_list);
        Clients.await(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 3);
        Screens.settle(600);
        assertTrue(drawer.isShown());
        students.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cl_item_layout).performClick(); // Li Lei
        assertNotNull(server.await("GET", "/interact/api/v1/work/answer/answerId/5001", 5000));
        Clients.await(() -> screen.findViewById(R.id.doc_tea_hand_writing_view).isShown());
        // Li Lei's answer (submitContent) is fetched and laid under the teacher's pen first
        assertNotNull(server.await("GET", "/res/p13-li-lei-answer.txt", 5000));
        Screens.settle(1500);
        // and drawn where his file puts it (x 200-600, y 480-540 of his 1280x800 page): blue in the student pad's picture
        View pad = screen.findViewById(R.id.doc_stu_hand_writing_view);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        pad.draw(new android.graphics.Canvas(drawn));
        int blue = 0;
        for (int y = 470; y < 550; y++) for (int x = 190; x < 610; x++) {
            int c = drawn.getPixel(x, y);
            if (android.graphics.Color.alpha(c) > 200 && android.graphics.Color.blue(c) > 180 && android.graphics.Color.red(c) < 80) blue++;
        }
        assertTrue("Li Lei's blue stroke drawn in the student pad: " + blue, blue > 100);
        // the teacher writes a correction on Li Lei's document and saves it: the strokes upload worker sends it
        Clients.write(screen.findViewById(R.id.doc_tea_hand_writing_view), new float[][]{{300, 300}, {360, 330}, {420, 380}, {480, 400}});
        Screens.settle(300);
        Screens.save(screen, "p13-teacher-corrects-li-lei");
        assertTrue(Clients.shown(screen, R.id.btn_send_correct_strokes).isEnabled()); // the stroke made the correction unsaved
        Clients.shown(screen, R.id.btn_send_correct_strokes).performClick();
        Clients.awaitRunning(() -> server.requests().toString().contains("/answerId/5001/correct"));
        assertNotNull(server.await("POST", "/FileServer/file/upload/", 0));
        assertTrue(server.await("POST", "/interact/api/v1/work/answer/answerId/5001/correct", 0).toString().contains("http"));
        // the designated students (hopeCorrect: Li Lei of the two): the teacher adds Han Meimei
        assertNotNull(server.await("GET", "/api/v1/teacherStudentRelation/hopeCorrect/classroomId/c100/teacherId/2001", 0));
        Screens.settle(1100);
        drawer.findViewById(R.id.iv_decrease_num).performClick();
        androidx.recyclerview.widget.RecyclerView designate = drawer.findViewById(R.id.rv_designate_student_list);
        Clients.await(() -> designate.isShown() && designate.getAdapter().getItemCount() == 2);
        Screens.settle(300);
        Screens.save(screen, "p13-designate-students");
        android.widget.TextView hanMeimei = designate.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_student_name);
        assertEquals("Han Meimei", hanMeimei.getText().toString());
        designate.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_add_or_remove).performClick();
        assertTrue(server.await("POST", "/api/v1/teacherStudentRelation/addHopeCorrectStudents/teacherId/2001", 5000).toString().contains("1002"));
        com.xh.pdf.doc.homework.manager.DecreaseSettingHelper.DecreaseStudentBean han = (com.xh.pdf.doc.homework.manager.DecreaseSettingHelper.DecreaseStudentBean)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) designate.getAdapter()).getItem(1);
        Clients.await(han::isDecrease); // the server took her: she is designated
    }

    @Test
    @com.xh.testing.Teacher
    public void t13_setAnswerWhenOldAnswerUnreachable() throws Exception {
        server.stop(); // Li Lei's strokes (t13's, under a name of its own), and a handwritten answer whose file the server no longer has
        String detail = new String(java.nio.file.Files.readAllBytes(new java.io.File(Clients.data(), "GET/interact/api/v1/work/workId/_/detail.json").toPath()));
        server = StubServer.start(Clients.dataWith("POST/api/v1/task/work/answer_list.json", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(Clients.data(), "POST/api/v1/task/work/answer_list.json").toPath())).replace("res/lesson.pdf", "res/p13-li-lei-strokes.txt"),
                "GET/res/p13-li-lei-strokes.txt", new String(java.nio.file.Files.readAllBytes(new java.io.File(Clients.data(), "GET/res/p13-li-lei-answer.txt").toPath())),
                "GET/interact/api/v1/work/workId/_/detail.json", detail.replace("\"screenshots\"", "\"handWriteAnswers\":\"http://file.example/res/gone-answer.txt\",\"screenshots\""))).setAsSetting();
        Activity screen = Clients.openTeacherTask(Clients.teacherDesk(), "Homework doc 1", "TeaHomeworkDocActivity");
        showsServedPdf(screen, "p13-answer-file-gone");
        View drawer = Clients.find(screen.getWindow().getDecorView(), com.xh.pdf.doc.homework.weiget.DocLeftDrawerLayout.class);
        androidx.recyclerview.widget.RecyclerView students = drawer.findViewById(R.id.rv_student_list);
        Clients.await(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 3);
        Screens.settle(600);
        students.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cl_item_layout).performClick(); // Li Lei
        assertNotNull(server.await("GET", "/interact/api/v1/work/answer/answerId/5001", 5000));
        Clients.await(() -> screen.findViewById(R.id.doc_tea_hand_writing_view).isShown());
        assertNotNull(server.await("GET", "/res/p13-li-lei-strokes.txt", 5000));
        Screens.settle(1500);
        // the teacher sets Li Lei's strokes as the answer (his name's menu, first row)
        Clients.shown(screen, R.id.tv_stu_name).performClick();
        androidx.recyclerview.widget.RecyclerView rows = Clients.find(
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), androidx.recyclerview.widget.RecyclerView.class);
        Clients.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 400, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_view).performClick();
        // the old answer's file is not found: his strokes still come into the answer pad
        assertNotNull(server.await("GET", "/res/gone-answer.txt", 5000));
        com.xh.pdf.doc.document.weiget.WritingAnswerLayout answer =
                Clients.find(screen.getWindow().getDecorView(), com.xh.pdf.doc.document.weiget.WritingAnswerLayout.class);
        Clients.await(() -> !android.text.TextUtils.isEmpty(answer.getMTeaHandWritingView().getStrokes()));
        Screens.save(screen, "p13-li-lei-set-as-answer");
    }

    @Test
    @com.xh.testing.Teacher
    public void t14_teacherCloudBean() throws Exception {
        Activity screen = Clients.openTeacherTask(Clients.teacherDesk(), "Cloud bean 1", "TeaCloudBeanActivity");
        showsServedPdf(screen, "p14-teacher-cloud-bean");
        assertNotNull(server.await("GET", "/api/v4/cloudBean/teachers/2001/classrooms/c100/desktops/d-all/tasks/t18/overview", 5000));
        assertNotNull(server.await("POST", "/api/v5/cloudBean/teachers/2001/classrooms/c100/desktops/d-all/tasks/t18/answerList", 5000));
    }

    @Test
    @com.xh.testing.Teacher
    public void t18_paperOverview() throws Exception {
        Activity screen = Clients.openTeacherTask(Clients.teacherDesk(), "Paper homework 1", "TotalPagerActivity");
        assertEquals(com.xh.pdf.papercorrect.ui.TotalPagerActivity.class, screen.getClass());
        Screens.settle(1100);
        Screens.save(screen, "p18-paper-overview");
        // the answer button opens the paper's answers, and keeps the desk's tasks for opening them (savePaperAnswer)
        screen.findViewById(R.id.cl_tea_answer).performClick();
        assertNotNull(server.await("GET", "/api/v1/tea/classroom/taskDetail", 5000));
        Clients.await(() -> server.requests().toString().contains("tasks?page=0&size=1000&limitStamp=0&filterTaskId=t29"));
        Screens.settle(500); // the kept tasks are stored; the teacher closes the answers
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    @Test
    @com.xh.testing.Teacher
    public void t18_paperDeadlineKeepsShownTime() throws Exception {
        android.app.Dialog dialog = openDeadlineDialog().getDialog();
        Screens.save(dialog.getWindow().getDecorView(), "p18-paper-deadline");
        long now = System.currentTimeMillis();
        dialog.findViewById(R.id.tvSetTime).performClick(); // confirmed as shown, the picker not moved
        String body = server.await("PATCH", "/interact/api/v1/work/workId/", 5000).body;
        java.util.regex.Matcher deadline = java.util.regex.Pattern.compile("\"deadline\":(\\d+)").matcher(body);
        assertTrue(body, deadline.find());
        assertTrue(body, Long.parseLong(deadline.group(1)) > now); // the shown time, not 00:00 of the day
    }

    @Test
    @com.xh.testing.Teacher
    public void t18_closedDeadlineDialogLeavesNoCalendarListener() throws Exception {
        androidx.fragment.app.DialogFragment deadline = openDeadlineDialog();
        deadline.getDialog().findViewById(R.id.iv_close).performClick(); // the teacher closes the deadline dialog
        Clients.await(() -> !deadline.isAdded());
        Screens.settle(300);
        // its week pager's adapter no longer takes the app's messages
        java.util.List<?> listeners = org.robolectric.util.ReflectionHelpers.getStaticField(com.xh.common.util.ContextMessage.class, "messageListenerList");
        assertTrue(listeners.stream().noneMatch(l -> l instanceof com.xh.pdf.papercorrect.weiget.settime.adapter.CalendarVpAdapter));
    }

    /** The paper's deadline dialog, opened from the settings of the paper's overview. */
    private static androidx.fragment.app.DialogFragment openDeadlineDialog() throws Exception {
        Activity screen = Clients.openTeacherTask(Clients.teacherDesk(), "Paper homework 1", "TotalPagerActivity");
        Screens.settle(1100);
        screen.findViewById(R.id.btn_more).performClick(); // the paper's settings; submitting is on, so the deadline row shows
        Clients.await(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        androidx.recyclerview.widget.RecyclerView rows = Clients.find(
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), androidx.recyclerview.widget.RecyclerView.class);
        Clients.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        rows.scrollToPosition(3); // the deadline row, last in the menu
        rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 400, 800);
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_view).performClick();
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager();
        Clients.awaitRunning(() -> fragments.findFragmentByTag("TotalPagerSetEndTimeDialog") != null);
        Screens.settle(300);
        return (androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("TotalPagerSetEndTimeDialog");
    }

    @Test
    @com.xh.testing.Teacher
    public void t19_correctOnePaper() throws Exception {
        Activity single = openFirstPaper();
        Screens.save(single, "p19-correct-paper");
        assertNotNull(server.await("GET", "/interact/api/v1/work/answer/answerId/5001", 5000)); // Li Lei's paper
        assertNotNull(server.await("GET", "/res/lesson.pdf", 5000));
        // the screenshot tool crops the page; the crop is uploaded and shared with the class (submitCropImg)
        Clients.tapOtherTool(single, 2);
        Clients.awaitRunning(() -> Clients.opened("CropImageActivity") != null);
        Activity cropper = Clients.opened("CropImageActivity");
        Screens.settle(1100);
        cropper.findViewById(com.xh.picture_process.R.id.image_crop_done_tv).performClick();
        Clients.awaitRunning(() -> server.requests().toString().contains("/interact/api/v1/work/image/workId/"));
        assertNotNull(server.await("POST", "/FileServer/file/upload/CA104004", 0));
        assertTrue(server.await("POST", "/interact/api/v1/work/image/workId/", 0).toString().contains("http"));
    }

    @Test
    @com.xh.testing.Teacher
    public void t19_leftPaperLeavesNoListObservers() throws Exception {
        int helpCorrect = observers(com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper.class, "mChangeObserver");
        int designate = observers(com.xh.pdf.doc.homework.manager.DecreaseSettingHelper.class, "mDecreaseStudentObserverList");
        Activity single = openFirstPaper();
        assertEquals(helpCorrect + 1, observers(com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper.class, "mChangeObserver"));
        // the teacher leaves the paper: Android ends the screen and takes its window down, which detaches the students' list
        single.finish();
        new android.app.Instrumentation().callActivityOnDestroy(single);
        single.getWindowManager().removeViewImmediate(single.getWindow().getDecorView());
        assertEquals(helpCorrect, observers(com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper.class, "mChangeObserver"));
        assertEquals(designate, observers(com.xh.pdf.doc.homework.manager.DecreaseSettingHelper.class, "mDecreaseStudentObserverList"));
    }

    /** The teacher opens the paper homework's overview from the desk and taps the first paper (Li Lei's). */
    private static Activity openFirstPaper() throws Exception {
        Activity total = Clients.openTeacherTask(Clients.teacherDesk(), "Paper homework 1", "TotalPagerActivity");
        androidx.recyclerview.widget.RecyclerView papers = total.findViewById(R.id.recycler_view);
        Clients.await(() -> papers.getAdapter() != null && papers.getAdapter().getItemCount() == 2);
        Screens.settle(1100);
        Screens.tapFirst(papers, R.id.cl_item_layout);
        Activity single = opened("SinglePagerActivity");
        Screens.settle(1500);
        return single;
    }

    /** How many observers the shared helper holds in that list field. */
    private static int observers(Class<?> helper, String field) {
        java.util.List<?> list = org.robolectric.util.ReflectionHelpers.getStaticField(helper, field);
        return list == null ? 0 : list.size();
    }

    @Test
    @com.xh.testing.Teacher
    public void p17_paperPreparation() throws Exception {
        Activity prepare = Clients.openTeacherTask(Clients.teacherPrepareDesk(server), "Prepared: Paper homework", "PreparePagerActivity");
        View answer = prepare.findViewById(R.id.cl_tea_answer);
        Clients.await(answer::isSelected); // the paper has answers (answerCounts 2)
        assertTrue(server.await("GET", "/api/v1/tea/classroom/taskDetail/paperWork", 0).toString().contains("taskId=p29"));
        Screens.settle(1100);
        answer.performClick(); // the paper's answers pop up under the button
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        androidx.recyclerview.widget.RecyclerView answers = pop.getContentView().findViewById(R.id.rv);
        Clients.await(() -> answers.getAdapter().getItemCount() == 2 && answers.isShown());
        assertTrue(server.await("GET", "/api/v1/tea/classroom/taskDetail?", 0).toString().contains("taskId=p29"));
        Screens.settle(1500);
        Screens.save(prepare, "p17-paper-preparation");
        Screens.save(pop.getContentView().getRootView(), "p17-paper-answers"); // the pop is a window of its own
        assertEquals("Answer: the PDF", ((android.widget.TextView) answers.getChildAt(0).findViewById(R.id.iv_word_pdf_name)).getText().toString());
        answers.getChildAt(1).performClick(); // the photo answer's task (p2) is not on the desktop: it says so
        Clients.await(() -> "获取数据失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.await("GET", "/api/v4/teachers/2001/classrooms/c100/desktops/d-prepare/tasks?page=0&size=1000&limitStamp=0&filterTaskId=p2", 0));
    }

    @Test
    @com.xh.testing.Teacher
    public void p15_preparedCloudBeanPreview() throws Exception {
        Activity screen = Clients.openTeacherTask(Clients.teacherPrepareDesk(server), "Prepared: Cloud bean", "TeaPreviewStuCloudActivity");
        showsServedPdf(screen, "p15-prepared-cloud-bean-preview");
        assertNotNull(server.await("GET", "/api/v1/cover/task/p18", 5000));
    }

    @Test
    @com.xh.testing.Teacher
    public void p15_preparedCloudBeanPageTurnLoadsNotes() throws Exception {
        // the teacher drags the preview up to the second page: the notes of page 2 are loaded (the presenter moves to page 2)
        Activity screen = Clients.openTeacherTask(Clients.teacherPrepareDesk(server), "Prepared: Cloud bean", "TeaPreviewStuCloudActivity");
        showsServedPdf(screen, "p15-prepared-cloud-bean-page-turn");
        com.github.barteksc.pdfviewer.PDFView view = screen.findViewById(R.id.dpf_view_preview_office_word);
        com.xh.pdf.presenter.impl.PdfPresenter presenter = org.robolectric.util.ReflectionHelpers.getField(screen, "presenter");
        assertEquals(1, presenter.getCurPage());
        for (int drag = 0; drag < 4 && view.getCurrentPage() == 0; drag++) {
            long at = android.os.SystemClock.uptimeMillis();
            float[] ys = {view.getHeight() - 20, view.getHeight() - 200, view.getHeight() - 400, view.getHeight() - 600, 40, 20};
            for (int i = 0; i < ys.length; i++) {
                int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == ys.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + i * 300L, action, view.getWidth() / 2f, ys[i], 0));
            }
            Screens.settle(1000);
        }
        assertEquals(1, view.getCurrentPage());
        Clients.await(() -> presenter.getCurPage() == 2);
    }

    /** A stylus stroke on the writing view (the handwriting views take pen input). */
    private static void pen(View pad) {
        long at = android.os.SystemClock.uptimeMillis();
        int[][] pen = {{300, 300}, {340, 320}, {400, 360}, {460, 380}};
        for (int i = 0; i < pen.length; i++) {
            android.view.MotionEvent.PointerProperties tool = new android.view.MotionEvent.PointerProperties();
            tool.toolType = android.view.MotionEvent.TOOL_TYPE_STYLUS;
            android.view.MotionEvent.PointerCoords where = new android.view.MotionEvent.PointerCoords();
            where.x = pen[i][0];
            where.y = pen[i][1];
            where.pressure = 1f;
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == pen.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + i * 20L, action, 1,
                    new android.view.MotionEvent.PointerProperties[] {tool}, new android.view.MotionEvent.PointerCoords[] {where},
                    0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_STYLUS, 0));
        }
    }

    /** The screen's PDF view shows the two pages of the PDF the stand-in file server serves. */
    private static void showsServedPdf(Activity screen, String name) throws Exception {
        com.github.barteksc.pdfviewer.PDFView view = screen.findViewById(R.id.dpf_view_preview_office_word);
        for (int i = 0; i < 100 && view.getPageCount() == 0; i++) {
            Screens.settle(100);
        }
        assertEquals(2, view.getPageCount());
        Screens.settle(1500);
        Screens.save(screen, name);
    }

    /** Taps the teacher desk row (again while a material downloads: the first tap only downloads it), returns the screen. */

    /** Taps the student desk row of the task, runs what it starts, returns the screen it opens. */
    private static Activity openStudentTask(Activity desk, String taskId, String screen) throws Exception {
        Clients.tapTask(desk, taskId);
        return opened(screen);
    }

    /** Runs the started services and screens until the screen is open, and returns it. */
    private static Activity opened(String screen) throws Exception {
        Clients.awaitRunning(() -> Clients.opened(screen) != null);
        Screens.settle(300);
        return Clients.opened(screen);
    }
}
