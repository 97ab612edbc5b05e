package com.xh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.comm.bean.channel.InviteCorrectChannelBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import org.robolectric.shadows.ShadowDialog;
import com.xh.simple.tea.adapter.TotalCorrectMultiAnswersAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView;

import com.xh.testing.Clients;
import com.xh.testing.Screens;
import com.xh.testing.Teacher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/** Part A: short answer, image and whiteboard tasks, the answer card, run from the class desks. */
@RunWith(com.xh.testing.ClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortAnswerJobsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = Clients.startServer();
    }

    @After
    public void stop() throws Exception {
        Clients.endClient();
        Clients.closeSockets();
        server.stop();
    }

    /** The teacher desk's "Short answer 1" task opens the class marking screen; its list is loaded. */
    private Activity openClassMarking() throws Exception {
        Activity desk = Clients.teacherDesk();
        ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.await(() -> tasks.getAdapter().getCount() >= 2);
        tasks.performItemClick(null, 0, 0);
        Activity marking = Screens.next(desk);
        assertEquals("com.xh.simple.tea.ui.impl.TotalCorrectActivity", marking.getClass().getName());
        RecyclerView answers = marking.findViewById(com.xh.simple_module.R.id.rv_total_correct_pagers_list);
        Clients.await(() -> answers.getAdapter().getItemCount() >= 4); // the head and three students
        return marking;
    }

    /** Lays the list out on the screen and gives the row at the position. */
    private static View laidOutRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out on the screen and taps the row at the position. */
    private static void tapRow(RecyclerView list, int position) {
        laidOutRow(list, position).performClick();
    }

    @Test
    @Teacher
    public void a5_classMarking() throws Exception {
        Activity marking = openClassMarking();
        Screens.save(marking, "a5-total-correct");
        RecyclerView answers = marking.findViewById(com.xh.simple_module.R.id.rv_total_correct_pagers_list);
        TotalCorrectMultiAnswersAdapter adapter = (TotalCorrectMultiAnswersAdapter) answers.getAdapter();
        assertEquals("Li Lei", adapter.getItem(1).getStuName());
        TextView answer = answers.findViewHolderForAdapterPosition(1).itemView
                .findViewById(com.xh.simple_module.R.id.tv_total_correct_keyboard_answer);
        assertTrue(answer.getText().toString().contains("Chlorophyll"));
        // the teacher marks a student's answer and goes back (kept on the device), then sends the class's
        // marks at once ("send all back" in the more menu)
        tapRow(answers, 2);
        Activity single = Screens.next(marking);
        Screens.settle(3000);
        View ink = Clients.find(single.getWindow().getDecorView(), com.xh.simple.comm.weiget.SimpleKeyboardItemGroup.class)
                .findViewById(com.xh.simple_module.R.id.handwriting_keyboard_item_group_draw);
        Clients.write(ink, new float[][]{{60, 60}, {120, 90}, {180, 120}});
        Screens.settle(1100);
        Clients.shown(single, com.xh.simple_module.R.id.btn_single_correct_head_close).performClick();
        Screens.settle(1500);
        Clients.shown(marking, com.xh.simple_module.R.id.btn_total_correct_more).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(marking.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(com.xh.simple_module.R.id.recycler_view_total_correct_choice);
        Screens.settle(1000);
        tapRow(items, 0);
        // the kept strokes are uploaded, then the class's replies posted with their addresses
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.path.startsWith("/api/v1/question/sendReply")));
        StubServer.Request all = posted("/api/v1/question/sendReply");
        String strokes = uploaded("local_answer_strokes_1_0.txt ");
        assertTrue(all.body, all.body.contains("\"taskId\":\"t1\",\"stuId\":0,\"replyList\":[")
                && all.body.contains("{\"stuId\":" + adapter.getItem(2).getStuId() + ",")
                && all.body.contains(strokes + "\""));
        // and the marked student is told through the box (225)
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS") && r.body.contains("\\\"type\\\":225")));
    }

    @Test
    @Teacher
    public void a6_collectHandwrittenAnswerWithAnEmptyQuestion() throws Exception {
        // Han Meimei answered in handwriting and left her second question blank; the teacher collects her answer
        String list = "GET/api/v3/teachers/_/classrooms/_/desktops/_/tasks/t1/question/detail.json";
        String single = "GET/api/v3/teachers/_/classrooms/_/desktops/_/question/tasks/t1/answers/detail/students/3002.json";
        String before = "\"stuName\":\"Han Meimei\",\"isCollected\":1,\"isCorrected\":1,\"finalScore\":90,\"answers\":[{\"index\":1,\"answers\":"
                + "[{\"textAnswer\":\"Less sunlight, so the green fades and yellow shows.\",\"answer\":\"\"}]}]";
        String after = "\"stuName\":\"Han Meimei\",\"isCollected\":0,\"isCorrected\":1,\"finalScore\":90,\"answers\":[{\"index\":1,\"answers\":"
                + "[{\"answer\":\"/res/leaf.png\"}]},{\"index\":2,\"answers\":[]}]";
        server.stop();
        server = StubServer.start(Clients.dataWith(list, read(list).replace(before, after),
                single, read(single).replace("\"writeType\":1", "\"writeType\":0").replace(before, after))).setAsSetting();
        Activity marking = openClassMarking();
        tapRow(marking.findViewById(com.xh.simple_module.R.id.rv_total_correct_pagers_list), 2);
        Activity single3002 = Screens.next(marking);
        assertNotNull(server.await("GET", "/api/v3/teachers/2001/classrooms/c100/desktops/d-all/question/tasks/t1/answers/detail/students/3002", 5000));
        Screens.settle(3000);
        Clients.shown(single3002, com.xh.simple_module.R.id.btn_single_correct_head_more).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(single3002.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(com.xh.simple_module.R.id.recycler_view_total_correct_choice);
        Screens.settle(1100);
        tapRow(items, 0); // collect
        // the answered question is collected, the blank one left out
        StubServer.Request collect = posted("/api/v1/favorite/collect");
        assertTrue(collect.body, collect.body.contains("/res/leaf.png"));
    }

    @Test
    @Teacher
    public void a6_markOneStudent() throws Exception {
        Activity marking = openClassMarking();
        tapRow(marking.findViewById(com.xh.simple_module.R.id.rv_total_correct_pagers_list), 2);
        Activity single = Screens.next(marking);
        assertEquals("com.xh.simple.tea.ui.impl.SingleCorrectActivity", single.getClass().getName());
        Screens.settle(3000);
        Screens.save(single, "a6-single-correct");
        assertNotNull(server.await("GET", "/api/v3/teachers/2001/classrooms/c100/desktops/d-all/question/tasks/t1/answers/detail/students/3002", 5000));
        // the teacher writes on the student's answer and sends the marking: the reply reaches the stand-in
        View ink = Clients.find(single.getWindow().getDecorView(), com.xh.simple.comm.weiget.SimpleKeyboardItemGroup.class)
                .findViewById(com.xh.simple_module.R.id.handwriting_keyboard_item_group_draw);
        Clients.write(ink, new float[][]{{60, 60}, {120, 90}, {180, 120}});
        Screens.settle(1100);
        Clients.shown(single, com.xh.simple_module.R.id.btn_single_correct_head_send).performClick();
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.path.startsWith("/api/v1/question/sendReply")));
        StubServer.Request reply = posted("/api/v1/question/sendReply");
        assertTrue(reply.body, reply.body.contains("\"taskId\":\"t1\"") && reply.body.contains("3002"));
        // and the marked student is told through the box (225)
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS") && r.body.contains("\\\"type\\\":225")));
    }

    @Test
    @Teacher
    public void a6_syncNextStudent() throws Exception {
        // the class is on, so Han Meimei's marking screen offers 同步; the student after her (next=1) is Li Lei
        String classroom = "GET/api/v4/teachers/_/classrooms/_.json";
        String students = "GET/api/v3/teachers/_/classrooms/_/desktops/_/question/tasks/t1/answers/detail/students/";
        server.stop();
        server = StubServer.start(Clients.dataWith(classroom, read(classroom).replace("\"subject\":2,", "\"subject\":2,\"attendClass\":2,\"setClassTime\":true,"),
                students + "3002.next=1.json", read(students + "3001.json"))).setAsSetting();
        // the teacher syncs her typed answer to the class, then goes on to the next student
        Activity marking = openClassMarking();
        tapRow(marking.findViewById(com.xh.simple_module.R.id.rv_total_correct_pagers_list), 2);
        Activity single = Screens.next(marking);
        Screens.settle(3000);
        Activity syn = Clients.tapToOpen(Clients.shown(single, com.xh.simple_module.R.id.comment_view), "SynTeaActivity");
        Screens.settle(3000);
        Screens.save(syn, "a6-syn-tea-short-answer");
        Clients.shown(syn, com.xh.sync_module.R.id.btn_syn_next_page).performClick();
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.path.contains("/students/3002") && r.path.contains("next=1")));
        Screens.settle(3000);
        // Li Lei's answer groups keep the teacher's marks under his id
        String strokes = Clients.find(syn.getWindow().getDecorView(), com.xh.synchronous.weiget.SynSimpleKeyboardItemGroup.class)
                .getIndexBean().getTimes().get(0).getReply();
        assertTrue(strokes, strokes.contains("/t1/3001/"));
    }

    @Test
    @Teacher
    public void a7_setModelAnswer() throws Exception {
        Activity marking = openClassMarking();
        Clients.shown(marking, com.xh.simple_module.R.id.btn_total_correct_more).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(marking.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(com.xh.simple_module.R.id.recycler_view_total_correct_choice);
        Screens.settle(1000); // the menu drops a tap that follows the last one too quickly
        tapRow(items, 2);
        Activity edit = Screens.next(marking);
        assertEquals("com.xh.simple.tea.ui.impl.SimpleTeaAnswerTeaActivity", edit.getClass().getName());
        assertEquals("t1", edit.getIntent().getStringExtra("taskId"));
        Screens.settle(1100); // the screen's tap guard
        View save = edit.findViewById(com.xh.simple_module.R.id.btn_save_simple_tea_answer);
        save.performClick(); // a blank board is refused
        assertEquals("请不要设置空白答案", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Screens.settle(1100);
        edit.findViewById(com.xh.simple_module.R.id.btn_keyboard_type_edit_answer).performClick();
        android.widget.EditText text = edit.findViewById(com.xh.simple_module.R.id.et_edit_answer_view_group);
        assertTrue(text.isEnabled()); // the keyboard board takes typing
        text.setText("Chlorophyll breaks down in autumn, so the yellow pigments show.");
        Screens.settle(1100);
        Screens.save(edit, "a7-model-answer");
        save.performClick();
        // the typed answer is uploaded as a file (UploadTempFileService), then set for the task
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.path.startsWith("/api/v1/question/setAnswer")));
        StubServer.Request set = posted("/api/v1/question/setAnswer");
        assertTrue(set.body, set.body.contains("\"taskId\":\"t1\"") && set.body.contains("XHFileServer/file/download"));
        // and the class is told (226)
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS") && r.body.contains("\\\"type\\\":226")));
    }

    @Test
    @Teacher
    public void a8_teacherImageTask() throws Exception {
        Activity marking = openClassMarking();
        View material = Clients.shown(marking, com.xh.simple_module.R.id.btn_total_correct_watch_material);
        material.performClick();
        Activity image = Screens.next(marking);
        assertEquals("com.xh.simple.tea.ui.impl.TeacherImageActivity", image.getClass().getName());
        Screens.settle(2000);
        Screens.save(image, "a8-teacher-image");
        assertEquals("t1", image.getIntent().getStringExtra("taskId"));
        // the task's two images are the pages the teacher marks on
        androidx.viewpager.widget.ViewPager pages = image.findViewById(com.xh.simple_module.R.id.image_check_view_pager);
        assertEquals(2, pages.getAdapter().getCount());
    }

    /** The student desk's short-answer task st1, opened with its answer field ready. */
    private static Activity openShortAnswer() throws Exception {
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st1");
        Clients.await(() -> org.robolectric.Shadows.shadowOf(desk).peekNextStartedActivity() != null);
        Activity answer = Screens.next(desk);
        assertEquals("com.xh.simple.stu.ui.impl.SimpleStudentAnswerActivity", answer.getClass().getName());
        Clients.await(() -> Clients.find(answer.getWindow().getDecorView(), android.widget.EditText.class) != null);
        return answer;
    }

    /** Types the answer, submits, confirms and rates it in the self-appraisal dialog (the best mark). */
    private static void submit(Activity answer, String text) throws Exception {
        Clients.find(answer.getWindow().getDecorView(), android.widget.EditText.class).setText(text);
        submit(answer);
    }

    private static String read(String reply) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(new java.io.File(Clients.data(), reply).toPath()), "UTF-8");
    }

    /** Submits what is on the board, confirms and rates it (the best mark). */
    private static void submit(Activity answer) throws Exception {
        Screens.settle(1100); // the screen's tap guard
        answer.findViewById(com.xh.smartclassstu.R.id.csb_simple_topic_answer_sheet_head_submit).performClick();
        Clients.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.xh.smartclassstu.R.id.tvSecButton).performClick();
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) answer).getSupportFragmentManager();
        Clients.await(() -> fragments.findFragmentByTag("SelfAppraiseDialog") != null);
        ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("SelfAppraiseDialog")).getDialog()
                .findViewById(com.xh.simple_module.R.id.btn_self_appraise_item1).performClick();
    }

    @Test
    public void a1_answerShortAnswer() throws Exception {
        Activity answer = openShortAnswer();
        Screens.settle(1100); // the screen's tap guard (the desk's tap opened it)
        answer.findViewById(com.xh.smartclassstu.R.id.csb_simple_topic_answer_sheet_head_submit).performClick();
        // nothing typed yet: the screen asks for the answer first
        assertEquals("请完成后提交！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        submit(answer, "Charlotte's Web is about a pig and a spider.");
        StubServer.Request sent = posted("/question/tasks/st1/answers/1001");
        assertTrue(sent.body, sent.body.contains("\"textAnswer\":\"Charlotte\\u0027s Web is about a pig and a spider.\"")
                && sent.body.contains("\"selfComment\":3") && sent.body.contains("XHFileServer/file/download"));
        // the teacher's client is told through the box (220, submitted)
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS") && r.body.contains("\"type\":220")));
        assertEquals("上交成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNotNull(server.await("GET", "/api/v3/teachers/2001/classrooms/s100/desktops/sd1/question/tasks/st1/answers/detail/students/1001", 5000));
        Screens.settle(1500);
        Screens.save(answer, "a1-submitted");
    }

    /** st1's answer sheet that an earlier method submitted goes first: the DAO helper keeps its session for the sandbox. */
    private static void forgetStoredAnswers() {
        for (String dao : new String[]{"mAnswerSheetBeanDao", "mStuAnswersBeanDao", "mTempAnswerBeanDao"}) {
            org.robolectric.util.ReflectionHelpers.<org.greenrobot.greendao.AbstractDao<?, ?>>getField(
                    com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper.getInstance(), dao).deleteAll();
        }
    }

    @Test
    public void a1_answerSubmittedOnArabicDevice() throws Exception {
        // a device set to Arabic writes numbers in its own digits; the answer still goes to the student's id
        forgetStoredAnswers();
        Activity answer = openShortAnswer();
        java.util.Locale locale = java.util.Locale.getDefault();
        try {
            java.util.Locale.setDefault(java.util.Locale.forLanguageTag("ar"));
            submit(answer, "A pig and a spider.");
            assertTrue(posted("/question/tasks/st1/answers/1001").body.contains("\"textAnswer\":\"A pig and a spider.\""));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void a1_failedMarkingFileDownloadedAgain() throws Exception {
        // Li Si's answer names a marking file that the file server does not have: its download fails,
        // the student is asked to try again, and the second button downloads it again
        forgetStoredAnswers();
        String detail = "GET/api/v3/students/_/classrooms/_/desktops/_/tasks/st1/detail.json";
        server.stop();
        server = StubServer.start(Clients.dataWith(detail, read(detail).replace("Charlotte's Web.\",\"answer\":\"\"",
                "Charlotte's Web.\",\"answer\":\"\",\"reply\":\"http://files.example/res/gone-reply.txt\",\"time\":1797160000001"))).setAsSetting();
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st1");
        android.app.Dialog[] retry = new android.app.Dialog[1];
        Clients.awaitRunning(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                android.widget.TextView text = d.findViewById(com.xh.smartclassstu.R.id.tvDialogContent);
                if (d.isShowing() && text != null && "下载文件失败，尝试重新下载？".equals(text.getText().toString())) retry[0] = d;
            }
            return retry[0] != null;
        });
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/res/gone-reply.txt")).count());
        retry[0].findViewById(com.xh.smartclassstu.R.id.tvSecButton).performClick();
        Clients.awaitRunning(() -> server.requests().stream().filter(r -> r.path.equals("/res/gone-reply.txt")).count() == 2);
    }

    @Test
    public void a1_handwrittenShortAnswer() throws Exception {
        // a short answer st7 set to be answered in handwriting (its answer sheet's writeType 0; st1's own
        // sheet otherwise): the writing board opens (a task of its own, so st1 stays unanswered here)
        String list = "GET/api/v4/students/_/classrooms/_/desktops/_/tasks.json";
        String detail = "GET/api/v3/students/_/classrooms/_/desktops/_/tasks/st1/detail.json";
        String tasks = read(list).replace("\"page\":[", "\"page\":[{\"taskId\":\"st7\",\"sourceId\":\"sr7\",\"classroomId\":\"s100\","
                + "\"desktopId\":\"sd1\",\"taskStatus\":1,\"taskType\":7,\"memo\":\"Reading notes (handwriting)\"},");
        String sheet = read(detail).replace("\"writeType\":1", "\"writeType\":0").replace("\"st1\"", "\"st7\"");
        server.stop();
        server = StubServer.start(Clients.dataWith(list, tasks, detail.replace("st1", "st7"), sheet)).setAsSetting();
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st7");
        Clients.await(() -> org.robolectric.Shadows.shadowOf(desk).peekNextStartedActivity() != null);
        Activity answer = Screens.next(desk);
        int boardId = com.xh.simple_module.R.id.handwriting_simple_topic_answer;
        Clients.await(() -> answer.findViewById(boardId) != null && answer.findViewById(boardId).getHeight() > 0);
        com.pelnotor.xh_handwriting.HandWritingView board = answer.findViewById(boardId);
        assertEquals(View.VISIBLE, answer.findViewById(com.xh.smartclassstu.R.id.simple_topic_answer_sheet_head_handwriting_tools_view).getVisibility());
        Clients.write(board, new float[][]{{80, 80}, {160, 140}, {260, 110}, {360, 170}});
        assertTrue(board.getStrokes(), board.getStrokes().contains("80.0,80.0"));
        // the class may take photos (authority type 1): the tools' camera button opens the camera, a device
        // that hands its photo (the data folder's PNG) to the listener the screen gave it
        RecyclerView tools = answer.findViewById(com.xh.smartclassstu.R.id.recycler_view_other_tool_view);
        Clients.awaitRunning(() -> tools.getAdapter() != null && camera(tools) >= 0);
        tapRow(tools, camera(tools));
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(answer.getApplication());
        Clients.await(() -> app.peekNextStartedActivity() != null);
        assertEquals(com.xh.photoplus.camerax.ui.PPCameraXActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        java.io.File photo = new java.io.File(answer.getCacheDir(), "photo-answer.png");
        java.nio.file.Files.copy(new java.io.File(Clients.data(), "GET/res/wenda/q1.png").toPath(), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        com.xh.photoplus.PhotoPlus.ppConfig().getListener().onComplete(photo.getPath(), null);
        // the photo floats on the board to be placed and sized; the student confirms it
        Clients.await(() -> Clients.find(answer.getWindow().getDecorView(), com.xh.stu.weiget.FloatingImageView.class) != null);
        Screens.settle(500);
        Screens.save(answer, "a1-photo-placing");
        Clients.find(answer.getWindow().getDecorView(), com.xh.stu.weiget.FloatingImageView.class)
                .findViewById(com.xh.smartclassstu.R.id.btn_floating_confirm).performClick();
        android.widget.ImageView placed = answer.findViewById(com.xh.smartclassstu.R.id.floatPicViewChild);
        assertNotNull(placed); // the photo now lies on the board, under the pen
        Screens.settle(500);
        Screens.save(answer, "a1-handwriting");
        submit(answer);
        // the board's picture is uploaded, and the answer posted with its address (answer and thumbnail)
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.path.contains("/file/upload")));
        StubServer.Request sent = posted("/question/tasks/st7/answers/1001");
        String picture = uploaded("");
        assertTrue(sent.body, sent.body.contains("\"answer\":\"http://127.0.0.1:") && sent.body.contains(picture + "\"")
                && sent.body.contains("\"thumbnailUrl\":\"http://127.0.0.1:"));
        // the teacher's client is told through the box (220, submitted)
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS") && r.body.contains("\"type\":220")));

        // the submitted handwriting is adjusted (seen by the student only) and saved: the strokes file is
        // uploaded and the temporary answer posted with its address
        int adjust = com.xh.smartclassstu.R.id.csb_simple_topic_answer_adjust;
        Clients.awaitRunning(() -> answer.findViewById(adjust).getVisibility() == View.VISIBLE);
        Screens.settle(1100);
        answer.findViewById(adjust).performClick();
        Screens.settle(1100);
        Clients.write(answer.findViewById(boardId), new float[][]{{400, 200}, {500, 260}});
        answer.findViewById(com.xh.smartclassstu.R.id.csb_simple_topic_save_answer).performClick();
        Clients.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.xh.smartclassstu.R.id.tvSecButton).performClick();
        StubServer.Request temp = posted("/api/v1/question/uploadTempAnswer");
        String strokes = uploaded("temp_handwriting_answer_0.txt ");
        assertTrue(temp.body, temp.body.contains("\"taskId\":\"st7\"") && temp.body.contains("\"handWritingMap\":{\"1\":\"http://127.0.0.1:")
                && temp.body.contains(strokes + "\""));
    }

    @Test
    public void a1_imageTask() throws Exception {
        // the image task st5 (task type 2; the whiteboard, type 3, takes the same screen and path): the
        // teacher's pictures fill the screen, page by page; only types 7 and 12 are answered (state 0 here)
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st5");
        Clients.await(() -> org.robolectric.Shadows.shadowOf(desk).peekNextStartedActivity() != null);
        Activity answer = Screens.next(desk);
        int pages = com.xh.simple_module.R.id.image_check_view_pager;
        Clients.awaitRunning(() -> answer.findViewById(pages) != null && ((androidx.viewpager.widget.ViewPager) answer.findViewById(pages)).getAdapter() != null
                && ((androidx.viewpager.widget.ViewPager) answer.findViewById(pages)).getAdapter().getCount() == 2);
        assertNotNull(server.await("GET", "/res/wenda/q1.png", 5000));
        Screens.settle(1500);
        Screens.save(answer, "a1-image-task");
        assertTrue(answer.findViewById(com.xh.smartclassstu.R.id.csb_simple_topic_answer_sheet_head_submit).getVisibility() != View.VISIBLE);
        // the student's client reports the task as seen, and tells the teacher's client (115)
        assertNotNull(posted("/tasks/st5/stus/1001/viewed"));
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS") && r.body.contains("\"type\":115")));
    }

    /** The address the stand-in gave the first upload whose logged body names that file ("" for the first upload). */
    private String uploaded(String file) {
        return server.requests().stream().filter(r -> r.path.contains("/file/upload") && r.body.contains(file)).findFirst().get()
                .body.replaceAll(".* -> ", "");
    }

    /** The position of the camera button (tool type 3) among the writing tools, or -1. */
    private static int camera(RecyclerView tools) {
        java.util.List<?> items = ((com.xh.handwritingtool.adapter.OtherToolViewAdapter) tools.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (((com.xh.handwritingtool.bean.OtherToolViewParameterBean) items.get(i)).getToolType() == 3) return i;
        }
        return -1;
    }

    @Test
    public void a4_modelAnswerStudent() throws Exception {
        // st31 is answered already: the screen shows the class's answers and the model answer the teacher set
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st31");
        Clients.await(() -> org.robolectric.Shadows.shadowOf(desk).peekNextStartedActivity() != null);
        Activity answer = Screens.next(desk);
        int button = com.xh.smartclassstu.R.id.csb_simple_topic_answer_head_tea_answer;
        Clients.awaitRunning(() -> {
            try {
                return Clients.shown(answer, button) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        Screens.settle(1100);
        Screens.save(answer, "a4-answered");
        // the class's answers, in the rank order the reply gives (the student's own first)
        RecyclerView classAnswers = answer.findViewById(com.xh.smartclassstu.R.id.rv_simple_topic_answer_list);
        assertTrue(classAnswers.getHeight() > 0);
        TextView second = classAnswers.findViewHolderForAdapterPosition(1).itemView.findViewById(com.xh.smartclassstu.R.id.tv_item_stu_keyboard_answer);
        assertEquals("Less sunlight, so less chlorophyll.", second.getText().toString().trim());
        Clients.shown(answer, button).performClick();
        Activity model = Screens.next(answer);
        assertEquals("com.xh.simple.stu.ui.impl.SimpleTeaAnswerStuActivity", model.getClass().getName());
        Screens.settle(1000);
        Screens.save(model, "a4-model-answer");
        TextView text = model.findViewById(com.xh.simple_module.R.id.et_edit_answer_view_group);
        assertEquals("Chlorophyll breaks down, so the yellow and orange pigments show.", text.getText().toString());
    }

    /**
     * The student desk with the picture task st12 (type 12, two pages of q1.png) whose answer sheet holds the
     * given answers, handed in or not; its answer screen, opened from the desk.
     */
    private Activity openImageTask(String answers, boolean submitted) throws Exception {
        String tasks = new String(java.nio.file.Files.readAllBytes(Clients.data().toPath()
                .resolve("GET/api/v4/students/_/classrooms/_/desktops/_/tasks.json")), java.nio.charset.StandardCharsets.UTF_8)
                .replace("\"memo\":\"Leaf colours\"}", "\"memo\":\"Leaf colours\"},{\"taskId\":\"st12\",\"sourceId\":\"sr12\","
                        + "\"classroomId\":\"s100\",\"desktopId\":\"sd1\",\"taskStatus\":1,\"taskType\":12,\"memo\":\"Leaf picture\"}");
        String detail = "{\"code\":200,\"msg\":\"success\",\"data\":{\"materialType\":2,\"material\":{\"materialId\":\"st12\",\"type\":2,"
                + "\"content\":\"Colour the leaves.\",\"images\":[{\"materialId\":\"st12\",\"index\":1,\"imageUrl\":\"http://fileserver.example/res/wenda/q1.png\"},"
                + "{\"materialId\":\"st12\",\"index\":2,\"imageUrl\":\"http://fileserver.example/res/wenda/q1.png\"}]},"
                + "\"answerSheet\":{\"taskId\":\"st12\",\"stuId\":1001,\"stuName\":\"Zhang San\",\"writeType\":0,\"totalCount\":1,\"num\":1,"
                + "\"createTime\":1797160000000,\"nowTime\":1797160000000,\"endTime\":0,\"stuSearch\":0,\"submited\":" + submitted + ",\"modifyCount\":0,"
                + "\"rankList\":[1001],\"myAnswer\":{\"stuId\":1001,\"stuName\":\"Zhang San\",\"answers\":" + answers + "},"
                + "\"stuAnswers\":[{\"stuId\":1001,\"stuName\":\"Zhang San\",\"answers\":" + answers + "}]}}}";
        server.stop();
        server = StubServer.start(Clients.dataWith("GET/api/v4/students/_/classrooms/_/desktops/_/tasks.json", tasks,
                "GET/api/v3/students/_/classrooms/_/desktops/_/tasks/st12/detail.json", detail,
                "GET/api/v3/teachers/_/classrooms/_/desktops/_/question/tasks/st12/answers/detail/students/1001.json", detail)).setAsSetting();
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st12");
        Clients.await(() -> org.robolectric.Shadows.shadowOf(desk).peekNextStartedActivity() != null);
        return Screens.next(desk);
    }

    @Test
    public void a1_imageAnswerWithAnUnansweredPage() throws Exception {
        // a picture answer (st12, type 12) on two pages, handed in with page 2 left unanswered (its list
        // of answers is empty): the student's own answer still opens, page by page
        Activity answer = openImageTask("[{\"index\":1,\"answers\":[{\"answer\":\"http://fileserver.example/res/wenda/q1.png\",\"reply\":\"\",\"time\":1797160002000}]},"
                + "{\"index\":2,\"answers\":[]}]", true);
        int list = com.xh.smartclassstu.R.id.rv_simple_topic_answer_list;
        Clients.awaitRunning(() -> answer.findViewById(list) != null && ((RecyclerView) answer.findViewById(list)).getAdapter() != null
                && ((RecyclerView) answer.findViewById(list)).getAdapter().getItemCount() >= 1);
        Screens.settle(1100);
        tapRow(answer.findViewById(list), 0);
        Clients.await(() -> org.robolectric.Shadows.shadowOf(answer).peekNextStartedActivity() != null);
        Activity own = Screens.next(answer);
        int pages = com.xh.simple_module.R.id.image_check_view_pager;
        Clients.awaitRunning(() -> own.findViewById(pages) != null && ((androidx.viewpager.widget.ViewPager) own.findViewById(pages)).getAdapter() != null
                && ((androidx.viewpager.widget.ViewPager) own.findViewById(pages)).getAdapter().getCount() == 2);
        Screens.save(own, "a1-image-answer-unanswered-page");
    }

    @Test
    public void a1_imageAnswerKeepsTheLoadedPicture() throws Exception {
        // the student writes on page 1 of st12 and hands it in: the strokes go into the saved answer picture,
        // and the picture the image loader keeps for q1.png stays as the file server sent it
        forgetStoredAnswers();
        Activity answer = openImageTask("[]", false);
        int pages = com.xh.simple_module.R.id.image_check_view_pager;
        Clients.awaitRunning(() -> answer.findViewById(pages) != null && ((androidx.viewpager.widget.ViewPager) answer.findViewById(pages)).getAdapter() != null);
        Screens.settle(1500);
        Clients.write(answer.getWindow().getDecorView(), new float[][]{{500, 350}, {600, 400}, {700, 450}});
        Screens.save(answer, "a1-image-answer-written");
        submit(answer);
        // every page reported its saved picture: the screen's thumbnail goes up
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.path.contains("/file/upload")));
        android.graphics.Bitmap[] kept = new android.graphics.Bitmap[1];
        com.xh.business_module.glide.SmartGlideUtil.getInstance().loadImage("http://fileserver.example/res/wenda/q1.png",
                com.bumptech.glide.load.engine.DiskCacheStrategy.DATA, new com.xh.business_module.glide.observer.ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(android.graphics.Bitmap resource, Object... extraInfos) {
                        kept[0] = resource;
                    }

                    @Override
                    public void onLoadFailed(String extraInfos) {
                    }
                });
        Clients.awaitRunning(() -> kept[0] != null);
        assertTrue(kept[0].sameAs(android.graphics.BitmapFactory.decodeFile(new java.io.File(Clients.data(), "GET/res/wenda/q1.png").getPath())));
    }

    @Test
    public void a3_peerCorrection() throws Exception {
        Activity desk = Clients.studentDesk();
        pushToStudent(new SocketMessage().setDataBean(new InviteCorrectChannelBean("s100", "sd1", "st1", true))
                .setMessageType(223).setMessageCreateBYSimple(true));
        Clients.awaitRunning(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Screens.settle(500);
        Screens.save(desk, "a3-invite");
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(com.xh.smartclassstu.R.id.btn_corrects_papers).performClick();
        Clients.await(() -> org.robolectric.Shadows.shadowOf(desk).peekNextStartedActivity() != null);
        Activity correct = Screens.next(desk);
        assertEquals("com.xh.simple.stu.ui.impl.StudentCorrectActivity", correct.getClass().getName());
        assertNotNull(posted("/completion/tasks/st1/answers/correcting/next"));
        Screens.settle(1500);
        Screens.save(correct, "a3-student-correct");
    }

    @Test
    public void a17_textTopic() throws Exception {
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st17");
        Clients.await(() -> org.robolectric.Shadows.shadowOf(desk).peekNextStartedActivity() != null);
        Activity topic = Screens.next(desk);
        assertEquals("com.xh.desk.TopicTxtDetailActivity", topic.getClass().getName());
        Screens.save(topic, "a17-text-topic");
        TextView text = topic.findViewById(com.xh.smartclassstu.R.id.tv_desk_topic);
        assertEquals("Bring your atlas on Monday.", text.getText().toString());
    }

    @Test
    public void a18_raiseHandVote() throws Exception {
        Activity desk = Clients.studentDesk();
        pushToStudent(new SocketMessage().setDataString("{\"taskId\":\"v1\"}").setMessageType(204).setMessageCreateBYSimple(true));
        Clients.awaitRunning(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Screens.settle(1000);
        Screens.save(desk, "a18-vote");
        View yes = ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(com.xh.smartclassstu.R.id.btn_raise_hand_task_yes);
        Screens.settle(1000); // the dialog drops a tap that follows another too quickly
        yes.performClick();
        StubServer.Request vote = posted("/api/v1/vote/vote");
        assertTrue(vote.body, vote.body.contains("v1"));
    }

    @Test
    public void a19_newTaskReminder() throws Exception {
        Activity desk = Clients.studentDesk();
        pushToStudent(new SocketMessage().setMessageCreateByCanvas().setMessageType(0).setDataString(
                "{\"taskId\":\"st9\",\"sourceId\":\"sr9\",\"classroomId\":\"s100\",\"desktopId\":\"sd1\",\"taskStatus\":1,\"taskType\":18,\"memo\":\"Homework 2\"}"));
        Clients.awaitRunning(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Screens.settle(500);
        Screens.save(desk, "a19-reminder");
    }

    @Test
    public void a14_answerCardStudent() throws Exception {
        // the homework document st28 asks for its answer card (ac28, not handed in) and shows its first topic
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st28");
        Clients.awaitRunning(() -> Clients.opened("StuHomeworkDocActivity") != null);
        Activity doc = Clients.opened("StuHomeworkDocActivity");
        View root = doc.getWindow().getDecorView();
        Clients.awaitRunning(() -> Clients.find(root, com.xh.answersheet.common.widget.ChoiceTopicGroupView.class) != null);
        Screens.settle(3000); // the document asks for the card again as its restored strokes set the status
        com.xh.answersheet.student.ui.StudentAnswerLayout card = Clients.find(root, com.xh.answersheet.student.ui.StudentAnswerLayout.class);
        android.view.ViewGroup frame = (android.view.ViewGroup) card.getParent();
        View guide = frame.getChildAt(frame.getChildCount() - 1);
        if (guide != card) guide.performClick(); // the first card shows a guide over it; a tap drops it
        assertEquals(4, ((android.view.ViewGroup) card.findViewById(com.xh.smartclassstu.R.id.choice_wrapper_view)).getChildCount());
        choose(card, 1); // q1: B
        Screens.save(doc, "a14-card");
        Screens.settle(1100);
        card.findViewById(com.xh.smartclassstu.R.id.right_switch).performClick();
        choose(card, 3); // q2: D; q3 (true or false) stays unanswered
        Screens.settle(1100);
        card.findViewById(com.xh.smartclassstu.R.id.right_switch).performClick();
        Screens.settle(1100);
        card.findViewById(com.xh.smartclassstu.R.id.right_switch).performClick(); // past the last topic: the overview
        Screens.settle(1100);
        Screens.save(doc, "a14-overview");
        assertEquals("共3题,共5.0分", ((TextView) root.findViewById(com.xh.smartclassstu.R.id.count_tv)).getText().toString());
        com.xh.stu.answer.StudentAnswerHelper answers = com.xh.moduleconfig.answersheet.AnswerSheetModuleManager.getInstance().getStuAnswerHelper("ac28");
        assertEquals(1, answers.notHasAnswerTopicList.size()); // q3
        String sheet = com.xh.common.util.GsonUtil.toJsonStr(answers.createSubmitRequest());
        assertTrue(sheet, sheet.contains("\"stuAnswer\":\"2\"") && sheet.contains("\"stuAnswer\":\"4\""));
        // the card goes in with the homework, which asks for the student's writing first
        Clients.shown(doc, com.xh.smartclassstu.R.id.tv_stu_toolbar_time_hand_in).performClick();
        confirm("确认上交");
        Clients.await(() -> "笔迹为空，请完成作业后再上交~".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // the student writes on the writing layer over the document, and hands in again
        View pad = root.findViewWithTag("stuWritingView");
        assertTrue(pad.getHeight() > 0);
        Clients.write(pad, new float[][]{{200, 300}, {260, 330}, {330, 360}, {400, 380}});
        Screens.settle(1100);
        Clients.shown(doc, com.xh.smartclassstu.R.id.tv_stu_toolbar_time_hand_in).performClick();
        confirm("确认上交");
        confirm("答题卡还有1题未答"); // q3 left open: hand in anyway
        StubServer.Request handIn = posted("/interact/api/v1/work/answer/submit");
        assertTrue(handIn.body, handIn.body.contains("XHFileServer/file/download") && handIn.body.contains("\"stuAnswer\":\"4\""));
        Screens.settle(1000);
        Screens.save(doc, "a14-handed-in");
    }

    @Test
    @Teacher
    public void a15_createTaskDialogs() throws Exception {
        // the teacher's PDF lesson t14: "ask" shoots the page into the crop screen (M20)
        Activity pdf = openTeacherTask("PDF: Fractions", "TeaPdfActivity");
        Screens.settle(2000);
        Clients.shown(pdf, com.xh.business_module.R.id.tvAsk).performClick();
        Clients.awaitRunning(() -> Clients.opened("CropScreenActivity") != null);
        Activity crop = Clients.opened("CropScreenActivity");
        Screens.settle(1500);
        // the crop is kept: the teacher picks the short-answer kind, the shot is uploaded as an image task
        Clients.shown(crop, com.xh.business_module.R.id.tvMakeSure).performClick();
        Clients.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.xh.business_module.R.id.rlCreateShortAnswer).performClick();
        assertTrue(posted("/api/v1/create/task?type=2").body.contains("XHFileServer/file/download"));
        // CommonTaskCreateManager opens the short-answer dialog on it; sending creates the linked task
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) crop).getSupportFragmentManager();
        Clients.awaitRunning(() -> fragments.findFragmentByTag("CreateSimpleTopicDialog") != null);
        androidx.fragment.app.DialogFragment create = (androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("CreateSimpleTopicDialog");
        Screens.settle(1100);
        create.getDialog().findViewById(com.xh.business_module.R.id.choice_btn_keyboard).performClick();
        Screens.settle(1100);
        // typed answers offer the count picker: from its first label (1题) the teacher picks 3题
        TextView count = create.getDialog().findViewById(com.xh.business_module.R.id.tv_simple_topic_choice_num);
        count.performClick();
        android.widget.PopupWindow picker = org.robolectric.Shadows.shadowOf(crop.getApplication()).getLatestPopupWindow();
        RecyclerView counts = picker.getContentView().findViewById(com.xh.business_module.R.id.popup_window_rv);
        assertEquals(10, counts.getAdapter().getItemCount());
        Screens.settle(1100);
        tapRow(counts, 2);
        assertEquals("3题", count.getText().toString());
        Screens.settle(1100);
        create.getDialog().findViewById(com.xh.business_module.R.id.btn_simple_topic_send).performClick();
        StubServer.Request made = posted("/api/v1/create/task?type=7");
        // linked to the image task, typed answers (the keyboard's write type 1), three questions, no time limit (不限时)
        assertTrue(made.body, made.body.contains("\\\"taskId\\\":\\\"t40\\\"") && made.body.contains("\\\"writeType\\\":1")
                && made.body.contains("\\\"num\\\":3") && made.body.contains("\\\"time\\\":0"));
        Clients.awaitRunning(() -> !create.isAdded());
    }

    /** Waits for the dialog that says the text and taps its second button. */
    private static void confirm(String text) throws Exception {
        android.app.Dialog[] found = new android.app.Dialog[1];
        Clients.awaitRunning(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && says(d.getWindow().getDecorView(), text)) found[0] = d;
            }
            return found[0] != null;
        });
        Screens.settle(1100);
        found[0].findViewById(com.xh.smartclassstu.R.id.tvSecButton).performClick();
    }

    private static boolean says(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (says(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps the choice (0 = A) of the topic the answer card shows. */
    private static void choose(View card, int choice) {
        android.view.ViewGroup choices = card.findViewById(com.xh.smartclassstu.R.id.choice_wrapper_view);
        choices.getChildAt(choice).performClick();
    }

    /** Taps the teacher desk row (again while its document downloads) and returns the screen it opens. */
    private static Activity openTeacherTask(String memo, String screen) throws Exception {
        return Clients.openTeacherTask(Clients.teacherDesk(), memo, screen);
    }

    /** The teacher's homework document t28 with its answer card's statistics open from the head bar. */
    private Activity openCardStatistics() throws Exception {
        Activity doc = openTeacherTask("Homework doc 1", "TeaHomeworkDocActivity");
        assertNotNull(server.await("GET", "/api/v1/answerCard/classroom/c100/desktop/d-all/user/2001/taskId/t28/answerCardIdByTask", 5000));
        Clients.awaitRunning(() -> {
            try {
                return Clients.shown(doc, com.xh.business_module.R.id.llAnswer) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        Screens.settle(1100);
        Clients.shown(doc, com.xh.business_module.R.id.llAnswer).performClick();
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.path.contains("/answerCard/ac28/answerCardStatistics")));
        Screens.settle(1000);
        return doc;
    }

    @Test
    @Teacher
    public void a12_answerCardStatistics() throws Exception {
        Activity doc = openCardStatistics();
        Screens.save(doc, "a12-statistics");
        TextView total = doc.findViewById(com.xh.business_module.R.id.tv_num_score);
        assertEquals("共3题，共5分", total.getText().toString());
        RecyclerView rows = doc.findViewById(com.xh.business_module.R.id.rv_tea_answer_sheet);
        assertEquals(4, rows.getAdapter().getItemCount()); // each part's title and its row of topics
    }

    @Test
    @Teacher
    public void a13_answerCardTranscripts() throws Exception {
        Activity doc = openCardStatistics();
        doc.findViewById(com.xh.business_module.R.id.ll_transcripts).performClick();
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.path.contains("/answerCard/ac28/task/") && r.path.contains("/transcriptList")));
        Screens.settle(1000);
        Screens.save(doc, "a13-transcripts");
        TextView average = doc.findViewById(com.xh.business_module.R.id.tv_average_score);
        assertEquals("平均分 3.5", average.getText().toString());
        RecyclerView students = doc.findViewById(com.xh.business_module.R.id.recycle_view);
        assertEquals(3, students.getAdapter().getItemCount());
    }

    @Test
    @Teacher
    public void a13_studentShortAnswerWithPicture() throws Exception {
        // Li Lei's transcript holds a short answer (type 7) whose question has a picture beside his strokes
        server.stop();
        server = StubServer.start(Clients.dataWith("GET/api/v5/answerCard/classroom/_/desktop/_/tea/_/task/_/answerCard/ac28/stu/3001/transcript.json",
                "{\"code\":200,\"msg\":\"success\",\"data\":{\"totalScore\":5,\"studentCompeleteStatis\":{\"studentId\":3001,\"studentName\":\"Li Lei\",\"mark\":5,\"rank\":1,\"correctComplete\":true},"
                + "\"stuAnswerCards\":[{\"scanTopicId\":\"tp7\",\"topicTitle\":\"Short answer\",\"topicType\":7,\"stuScanTopicAnswer\":[{\"topicId\":\"tp7\",\"num\":4,\"type\":7,\"stuShortAnswerItemAnswers\":[{\"id\":71,\"num\":1,\"mark\":3,\"topicMark\":3,\"right\":1,\"hasSet\":true,"
                + "\"stuAnswer\":\"http://files.example/res/p13-li-lei-answer.txt\","
                + "\"imgInfo\":\"{\\\"url\\\":\\\"http://files.example/res/wenda/q1.png\\\",\\\"width\\\":400,\\\"height\\\":200,\\\"left\\\":20,\\\"top\\\":30,\\\"parentWidth\\\":1280}\"}]}]}]}}")).setAsSetting();
        Activity doc = openCardStatistics();
        doc.findViewById(com.xh.business_module.R.id.ll_transcripts).performClick();
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.path.contains("/transcriptList")));
        Screens.settle(1000);
        tapRow(doc.findViewById(com.xh.business_module.R.id.recycle_view), 0); // Li Lei
        RecyclerView[] topics = new RecyclerView[1];
        Clients.awaitRunning(() -> (topics[0] = stuScoreList(doc.getWindow().getDecorView())) != null
                && topics[0].getAdapter().getItemCount() == 2); // the part's title and its question
        Screens.settle(500);
        laidOutRow(topics[0], 1).findViewById(com.xh.business_module.R.id.item_view_simple_topic).performClick();
        assertNotNull(server.await("GET", "/res/p13-li-lei-answer.txt", 5000));
        Screens.settle(1000);
        Screens.save(doc, "a13-short-answer-preview");
        View preview = Clients.find(doc.getWindow().getDecorView(), com.xh.answersheet.common.widget.simple.weiget.SimpleTopicPreviewGroupView.class);
        View picture = preview.findViewById(com.xh.business_module.R.id.iv_simple_topic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertTrue(picture.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams);
    }

    /** The list of the student's answers that StuTranscriptsLayout shows, once it is there. */
    private static RecyclerView stuScoreList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof com.xh.answersheet.teacher.ui.teaanswersheet.adapter.StuScoreAdapter) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = stuScoreList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The answer card's edit check and statistics replies (DocCommonReqManager, StatisticsTask). */
    private static final String CARD = "GET/api/v1/answerCard/classroom/_/desktop/_/tea/_/task/_/answerCard/ac28/";

    @Test
    @Teacher
    public void a11_editAndDeleteAnswerCard() throws Exception {
        // the server refuses the first edit (a student answered): its message shows and the statistics stay
        server.stop();
        java.io.File data = Clients.dataWith(CARD + "checkAnswerCardEdit.json", "{\"code\":40001,\"msg\":\"已有学生作答，不能编辑答题卡\",\"data\":false}");
        server = StubServer.start(data).setAsSetting();
        Activity doc = openCardStatistics();
        doc.findViewById(com.xh.business_module.R.id.tv_edit).performClick();
        Clients.awaitRunning(() -> "已有学生作答，不能编辑答题卡".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNull(Clients.find(doc.getWindow().getDecorView(), TeaAnswerSheetView.class));
        assertTrue(doc.findViewById(com.xh.business_module.R.id.tv_num_score).isShown());
        Screens.save(doc, "a11-refused");
        // then it allows it: the card opens; the true-or-false part's question gets 2 points and is saved
        java.nio.file.Files.copy(new java.io.File(Clients.data(), CARD + "checkAnswerCardEdit.json").toPath(),
                new java.io.File(data, CARD + "checkAnswerCardEdit.json").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        doc.findViewById(com.xh.business_module.R.id.tv_edit).performClick();
        TeaAnswerSheetView[] editor = new TeaAnswerSheetView[1];
        Clients.awaitRunning(() -> (editor[0] = Clients.find(doc.getWindow().getDecorView(),
                TeaAnswerSheetView.class)) != null && editor[0].isShown());
        Screens.settle(500);
        TeaAnswerSheetView sheet = editor[0];
        // on the class desk the card takes score edits only: batch edit and delete are the prepare desktop's
        assertEquals(View.GONE, sheet.findViewById(com.xh.business_module.R.id.tvEdit).getVisibility());
        RecyclerView card = sheet.findViewById(com.xh.business_module.R.id.rv_tea_answer_sheet);
        java.util.List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) card.getAdapter()).getData();
        int judgement = 0;
        while (!(rows.get(judgement) instanceof com.xh.answersheet.common.widget.entity.JudgmentItemEntity)) judgement++;
        laidOutRow(card, judgement).performLongClick(); // question 3, true or false
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(doc.getApplication()).getLatestPopupWindow();
        Screens.settle(1100);
        tapRow(menu.getContentView().findViewById(com.xh.business_module.R.id.rc_menu), 0); // edit
        android.app.Dialog score = ShadowDialog.getLatestDialog();
        Clients.find(score.getWindow().getDecorView(), android.widget.EditText.class).setText("2");
        android.widget.LinearLayout buttons = (android.widget.LinearLayout) Clients.find(score.getWindow().getDecorView(), android.widget.Button.class).getParent();
        buttons.getChildAt(1).performClick();
        Screens.settle(300);
        Screens.save(doc, "a11-card-edit");
        sheet.findViewById(com.xh.business_module.R.id.tvSave).performClick();
        StubServer.Request saved = posted("/createCard");
        assertTrue(saved.body, saved.body.contains("{\"answer\":\"1\",\"id\":\"q3\",\"number\":3,\"mark\":2.0}"));
        Clients.awaitRunning(() -> "修改成功，请刷新学生上交列表更新分数".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNull(Clients.find(doc.getWindow().getDecorView(), TeaAnswerSheetView.class));
        // the statistics, opened again, show the card as the server now gives it
        java.nio.file.Path statistics = new java.io.File(data, CARD + "answerCardStatistics.json").toPath();
        java.nio.file.Files.write(statistics, new String(java.nio.file.Files.readAllBytes(statistics), "UTF-8")
                .replace("\"totalScore\":5", "\"totalScore\":6").getBytes("UTF-8"));
        doc.findViewById(com.xh.business_module.R.id.tv_close).performClick();
        Screens.settle(1100);
        java.util.function.LongSupplier statisticsAsked = () -> server.requests().stream().filter(r -> r.path.contains("/answerCard/ac28/answerCardStatistics")).count();
        long asked = statisticsAsked.getAsLong();
        Clients.shown(doc, com.xh.business_module.R.id.llAnswer).performClick();
        Clients.awaitRunning(() -> statisticsAsked.getAsLong() > asked);
        Screens.settle(1000);
        TextView total = doc.findViewById(com.xh.business_module.R.id.tv_num_score);
        assertEquals("共3题，共6分", total.getText().toString());
        Screens.save(doc, "a11-statistics-after");
    }

    /** The request whose path ends with the given one, once the client sent it (10 s at most). */
    private StubServer.Request posted(String pathEnd) throws Exception {
        StubServer.Request[] found = new StubServer.Request[1];
        Clients.await(() -> {
            for (StubServer.Request r : server.requests()) {
                if (!r.method.equals("GET") && r.path.endsWith(pathEnd)) {
                    found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A teacher's message as the box relays it to the student 1001 (cmd 2, as sendMsgTeacherToStudent builds it). */
    private void pushToStudent(SocketMessage message) {
        server.box().push("s100", "1001", Clients.teacherFrame(2, "1001", message));
    }

    @Test
    @Teacher
    public void a9_whiteboardAnswerFromPaperReview() throws Exception {
        Activity total = Clients.openTeacherTask(Clients.teacherDesk(), "Paper homework 1", "TotalPagerActivity");
        Screens.settle(1100);
        total.findViewById(com.xh.business_module.R.id.cl_tea_answer).performClick(); // the paper's answers
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(total.getApplication()).getLatestPopupWindow();
        Screens.settle(1100);
        pop.getContentView().findViewById(com.example.ppt_module.R.id.tv_white_paper).performClick(); // 白纸
        // the server allows another answer for the paper task; the desk opens a white board for it
        assertNotNull(server.await("POST", "/api/v1/desktop/d-all/task/t29/checkPaperWorkFushuTasks", 5000));
        Clients.awaitRunning(() -> Clients.opened("CreateBlankBoardActivity") != null);
        Activity board = Clients.opened("CreateBlankBoardActivity");
        assertEquals("t29", board.getIntent().getStringExtra("paperReviewTaskId"));
        Clients.awaitRunning(() -> Clients.find(board.getWindow().getDecorView(), com.xh.simple.comm.weiget.MyHandWritingView.class) != null);
        Screens.settle(1100);
        // sent blank, the screen asks first; the teacher goes back to write
        Clients.shown(board, com.xh.simple_module.R.id.blank_create_send_tv).performClick();
        android.app.Dialog[] asks = new android.app.Dialog[1];
        Clients.awaitRunning(() -> (asks[0] = ShadowDialog.getLatestDialog()) != null && asks[0].isShowing()
                && says(asks[0].getWindow().getDecorView(), "有空白板确定发送"));
        Screens.settle(1100);
        asks[0].findViewById(com.xh.smartclassstu.R.id.tvFirstButton).performClick();
        assertNull(server.await("POST", "/XHFileServer/file/upload", 0));
        com.xh.simple.comm.weiget.MyHandWritingView pad = Clients.find(board.getWindow().getDecorView(), com.xh.simple.comm.weiget.MyHandWritingView.class);
        Clients.write(pad, new float[][]{{200, 300}, {300, 280}, {400, 300}, {500, 340}});
        Screens.settle(1100);
        Screens.save(board, "a9-whiteboard-answer");
        // sent: the board's picture is uploaded and the whiteboard task is created as that paper task's answer
        Clients.shown(board, com.xh.simple_module.R.id.blank_create_send_tv).performClick();
        Clients.awaitRunning(() -> server.requests().toString().contains("POST /XHFileServer/file/upload/CA104004"));
        StubServer.Request created = posted("/api/v1/create/task?type=3");
        assertTrue(created.body, created.body.contains("\\\"paperWorkTaskId\\\":\\\"t29\\\"") && created.body.contains("\\\"imageUrl\\\":\\\"http"));
        Clients.awaitRunning(board::isFinishing);
    }

    @Test
    @Teacher
    public void a9_whiteboardSentAgainAfterEdit() throws Exception {
        // the server fails the first whiteboard task; the teacher writes more and sends again
        String create = "POST/api/v1/create/task.type=3.json";
        String created = read(create);
        server.stop();
        java.io.File data = Clients.dataWith(create, "{\"code\":500,\"msg\":\"busy\",\"data\":null}");
        server = StubServer.start(data).setAsSetting();
        Activity total = Clients.openTeacherTask(Clients.teacherDesk(), "Paper homework 1", "TotalPagerActivity");
        Screens.settle(1100);
        total.findViewById(com.xh.business_module.R.id.cl_tea_answer).performClick();
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(total.getApplication()).getLatestPopupWindow();
        Screens.settle(1100);
        pop.getContentView().findViewById(com.example.ppt_module.R.id.tv_white_paper).performClick();
        Clients.awaitRunning(() -> Clients.opened("CreateBlankBoardActivity") != null);
        Activity board = Clients.opened("CreateBlankBoardActivity");
        Clients.awaitRunning(() -> Clients.find(board.getWindow().getDecorView(), com.xh.simple.comm.weiget.MyHandWritingView.class) != null);
        Screens.settle(1100);
        com.xh.simple.comm.weiget.MyHandWritingView pad = Clients.find(board.getWindow().getDecorView(), com.xh.simple.comm.weiget.MyHandWritingView.class);
        Clients.write(pad, new float[][]{{200, 300}, {300, 280}, {400, 300}});
        Screens.settle(1100);
        Clients.shown(board, com.xh.simple_module.R.id.blank_create_send_tv).performClick();
        Clients.awaitRunning(() -> server.requests().toString().contains("POST /api/v1/create/task?type=3"));
        Screens.settle(1100);
        java.nio.file.Files.write(new java.io.File(data, create).toPath(), created.getBytes("UTF-8"));
        Clients.write(pad, new float[][]{{200, 500}, {300, 480}, {400, 500}});
        Screens.settle(1100);
        Clients.shown(board, com.xh.simple_module.R.id.blank_create_send_tv).performClick();
        Clients.awaitRunning(board::isFinishing);
        // the board is drawn and uploaded again, and the task made from the new picture
        java.util.List<StubServer.Request> uploads = new java.util.ArrayList<>();
        for (StubServer.Request r : server.requests()) if (r.path.startsWith("/XHFileServer/file/upload/CA104004")) uploads.add(r);
        assertEquals(server.requests().toString(), 2, uploads.size());
        String second = uploads.get(1).body.replaceAll(".* -> ", "");
        StubServer.Request task = posted("/api/v1/create/task?type=3");
        assertTrue(task.body, task.body.contains(second));
    }
}
