package com.xh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

/** Part M (media and Q&A): each job reached from a client's desk, on the run's data. */
@RunWith(ClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Clients.startServer();
    }

    @After
    public void stopServer() throws Exception {
        // The desk leaves its classroom as on the teacher's exit and the client closes its screens,
        // so no screen of this method stays registered for the next one (static state persists).
        com.xh.common.util.ContextMessage.sendMsg("exit_class_room", "");
        Screens.settle(200);
        Clients.endClient();
        Clients.closeSockets();
        server.stop();
    }

    /** The student's AI Q&A list of task st30, opened from its desk row. */
    private Activity openAiQAList() throws Exception {
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st30");
        Activity list = Screens.next(desk);
        assertTrue(list instanceof com.xh.aiqa.qalist.ui.StuAiQAListActivity);
        RecyclerView chats = list.findViewById(com.xh.aiqa.R.id.recycler_view_chat);
        Clients.await(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 3);
        Screens.settle(300);
        return list;
    }

    /** Row position of the list, laid out as on the screen. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1280, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view textId in row position of the list, laid out as on the screen. */
    private static String rowText(RecyclerView list, int position, int textId) {
        return ((android.widget.TextView) row(list, position).findViewById(textId)).getText().toString();
    }

    /** Taps the question of the chat list's row at position (once it is shown) and returns the detail screen it opens. */
    private static Activity openChat(Activity list, int position) throws Exception {
        RecyclerView chats = list.findViewById(com.xh.aiqa.R.id.recycler_view_chat);
        rowText(chats, position, com.xh.aiqa.R.id.tv_question_content);
        chats.findViewHolderForAdapterPosition(position).itemView
                .findViewById(com.xh.aiqa.R.id.tv_question_content).performClick();
        return Screens.next(list);
    }

    @Test
    public void m5_aiQAList() throws Exception {
        Activity list = openAiQAList();
        RecyclerView chats = list.findViewById(com.xh.aiqa.R.id.recycler_view_chat);
        RecyclerView asks = list.findViewById(com.xh.aiqa.R.id.recycler_view_ask);
        Screens.save(list, "m5-ai-qa-list");
        assertTrue(rowText(chats, 1, com.xh.aiqa.R.id.tv_question_content).contains("What is a half?"));
        assertEquals(3, asks.getAdapter().getItemCount()); // the config row and both questions
        assertTrue(rowText(asks, 1, com.xh.aiqa.R.id.tv_question_content).contains("Why is 1/2 bigger"));

        android.widget.EditText box = list.findViewById(com.xh.aiqa.R.id.ai_box_edit);
        box.setText("What is 3/4 of 8?");
        list.findViewById(com.xh.aiqa.R.id.ai_box_send).performClick();
        StubServer.Request ask = server.await("POST", "/assist/api/v1/chat/ask", 5000);
        assertNotNull(ask);
        assertTrue(ask.body.contains("What is 3/4 of 8?") && ask.body.contains("st30"));
    }

    /** A chat the server no longer has (code 4001): the detail says it was deleted and offers only leaving. */
    @Test
    public void m8_deletedChatSaysSo() throws Exception {
        Activity list = openAiQAList();
        Activity detail = openChat(list, 2);
        assertNotNull(server.await("GET", "/assist/api/v1/chat/chatId/702", 5000));
        Clients.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && showsText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该会话已被删除"));
        assertTrue(detail instanceof com.xh.aiqa.qadetail.ui.StuAiQADetailActivity);
    }

    @Test
    public void m9_aiFavourites() throws Exception {
        Activity list = openAiQAList();
        list.findViewById(com.xh.aiqa.R.id.btn_collect).performClick();
        Activity favourites = Screens.next(list);
        assertTrue(favourites instanceof com.xh.aiqa.qacollect.ui.StuAiQACollectActivity);
        assertNotNull(server.await("GET", "/assist/api/v1/chat/collect/userId/1001", 5000));
        RecyclerView asks = favourites.findViewById(com.xh.aiqa.R.id.recycler_view);
        Clients.await(() -> asks.getAdapter() != null && asks.getAdapter().getItemCount() == 2);
        Screens.save(favourites, "m9-ai-favourites");
        assertTrue(rowText(asks, 0, com.xh.aiqa.R.id.tv_question_content).contains("Why is 1/2 bigger"));
    }

    /**
     * A frame as the teacher's client sends it to the whole class (TeacherWebSocketHelper.sendMsgAll:
     * a cmd 3 CommandBean carrying the SocketMessage), pushed through the box to the student 1001.
     */
    private void pushFromTeacher(com.xh.ws.socketrelation.bean.SocketMessage message, Object data) {
        message.setDataBean(data);
        server.box().push("s100", "1001", Clients.teacherFrame(3, "s100", message));
    }

    /** The student's desk, then the synced AI list the teacher's sync frame (type 102, sync type 22) opens. */
    private Activity openSyncedAiQAList() throws Exception {
        Clients.studentDesk();
        // As AiQAChannelHelper.sendSynMsgToAllStu builds it.
        com.xh.business_module.synchronous.bean.SynchronousBean sync = new com.xh.business_module.synchronous.bean.SynchronousBean();
        sync.setSynType(22);
        sync.setTaskId("st30");
        sync.setTaskType(30);
        sync.setClassroomId("s100");
        pushFromTeacher(new com.xh.ws.socketrelation.bean.SocketMessage().setMessageCreateByWwz().setMessageType(102), sync);
        Clients.awaitRunning(() -> Clients.opened("SynStuAiQAListActivity") != null);
        return Clients.opened("SynStuAiQAListActivity");
    }

    /** Whether a TextView under root shows the text. */
    private static boolean showsText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root.isShown();
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (showsText(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void m6_syncedAiQAList() throws Exception {
        Activity list = openSyncedAiQAList();
        assertNotNull(server.await("GET", "/assist/api/v1/chat/task/overview?taskId=st30", 5000));
        RecyclerView chats = list.findViewById(com.xh.aiqa.R.id.recycler_view_chat);
        Clients.await(() -> chats.getAdapter().getItemCount() == 3);
        Screens.save(list, "m6-synced-ai-qa-list");
    }

    @Test
    public void m8_aiChatDetail() throws Exception {
        Activity list = openAiQAList();
        Activity detail = openChat(list, 1);
        assertTrue(detail instanceof com.xh.aiqa.qadetail.ui.StuAiQADetailActivity);
        assertNotNull(server.await("GET", "/assist/api/v1/chat/chatId/701", 5000));
        Screens.settle(800);
        Screens.save(detail, "m8-ai-chat-detail");
    }

    /** A question's photo opens its preview; the detail screen re-created (a rotation) shows the preview again with the photo. */
    @Test
    public void m8_photoPreviewOutlivesRecreation() throws Exception {
        String photo = "http://files.example/res/wenda/q1.png";
        server.stop();
        server = StubServer.start(Clients.dataWith("GET/assist/api/v1/chat/chatId/701.json",
                "{\"code\":200,\"msg\":\"success\",\"data\":{\"chatId\":701,\"creatorId\":2001,\"creatorName\":\"Teacher Wang\","
                        + "\"title\":\"What is a half?\",\"collected\":false,\"recommendList\":[],\"chatItems\":[{\"chatItemId\":1,"
                        + "\"title\":\"What is a half?\",\"photoUrl\":\"" + photo + "\",\"reply\":\"A half is one of two equal parts.\","
                        + "\"type\":0}],\"likeCount\":0,\"dislikeCount\":0,\"likeType\":3,\"dataModel\":\"qwen\"}}")).setAsSetting();
        Activity list = openAiQAList();
        Activity detail = openChat(list, 1);
        RecyclerView items = detail.findViewById(com.xh.aiqa.R.id.aiDetailRecyclerView);
        Clients.await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        Screens.settle(1100);
        row(items, 0).findViewById(com.xh.aiqa.R.id.ivPhoto).performClick();
        Screens.settle(300);
        assertNotNull(((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("AiImagePreViewDialog"));
        detail.recreate();
        Screens.settle(500);
        Activity again = Clients.opened("StuAiQADetailActivity");
        assertTrue(again != detail);
        androidx.fragment.app.Fragment preview = ((androidx.fragment.app.FragmentActivity) again)
                .getSupportFragmentManager().findFragmentByTag("AiImagePreViewDialog");
        assertEquals(photo, ((com.xh.aiqa.qalist.weiget.AiImagePreViewDialog) preview).getUrl());
    }

    /** The student's home (start page, then home), as the client opens it. */
    private static Activity studentHome() throws Exception {
        com.xh.testing.Screens.signInFromData(Clients.data(), "student");
        Screens.grantRequestedPermissions();
        Activity start = Screens.startLauncher();
        Clients.await(() -> org.robolectric.Shadows.shadowOf(start).peekNextStartedActivity() != null);
        return Screens.next(start);
    }

    @Test
    public void m10_sharedQASquare() throws Exception {
        // The home shows the square's button from the permissions its last start cached (130 held).
        studentHome();
        assertNotNull(server.await("GET", "/api/v1/users/1001/authority", 5000));
        Screens.settle(300);
        com.xh.common.base.AppManager.getAppManager().finishAllActivity();
        Activity home = studentHome();
        View share = home.findViewById(com.xh.smartclassstu.R.id.btn_ai_qa_share);
        assertTrue(share.isShown());
        Screens.settle(1100);
        share.performClick();
        Activity square = Screens.next(home);
        assertTrue(square instanceof com.xh.aiqa.qashare.ui.StuAiShareActivity);
        assertNotNull(server.await("GET", "/assist/api/v1/chat/query", 5000));
        Clients.await(() -> Clients.find(square.getWindow().getDecorView(), RecyclerView.class) != null
                && Clients.find(square.getWindow().getDecorView(), RecyclerView.class).getAdapter() != null);
        Screens.settle(500);
        RecyclerView page = shownList(square.getWindow().getDecorView(), com.xh.aiqa.R.id.recycler_view);
        Clients.await(() -> page.getAdapter().getItemCount() >= 2);
        Screens.save(square, "m10-shared-qa-square");
        assertEquals("Why do leaves change colour?", rowText(page, 0, com.xh.aiqa.R.id.tv_question_content));
        Screens.settle(1100);
        page.findViewHolderForAdapterPosition(0).itemView.findViewById(com.xh.aiqa.R.id.item_content).performClick();
        Activity detail = Screens.next(square);
        assertTrue(detail instanceof com.xh.aiqa.qadetail.ui.ShareAiDetailActivity);
        assertNotNull(server.await("GET", "/assist/api/v1/chat/chatId/701", 5000));
    }

    /** The list of the given id that the screen shows (a pager holds one per page). */
    private static RecyclerView shownList(View root, int id) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.Collections.singleton(root));
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v.getId() == id && v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                    && ((RecyclerView) v).getAdapter().getItemCount() > 0) {
                return (RecyclerView) v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void m11_quickAIQuestion() throws Exception {
        Activity desk = Clients.studentDesk();
        View ai = Clients.find(desk.getWindow().getDecorView(), com.xh.hoverbtnstu.view.btn.AIQuestionBtnView.class);
        Screens.settle(1100);
        ai.performClick();
        Clients.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText title = dialog.findViewById(com.xh.aiqa.R.id.edit_title);
        title.setText("   "); // only spaces: the dialog says a question needs a title and sends nothing
        dialog.findViewById(com.xh.aiqa.R.id.btn_save).performClick();
        assertEquals("提问标题不得为空~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Screens.settle(1100);
        title.setText("Why is the sky blue?");
        dialog.findViewById(com.xh.aiqa.R.id.btn_save).performClick();
        StubServer.Request ask = server.await("POST", "/assist/api/v1/chat/ask", 5000);
        assertTrue(ask.body.contains("Why is the sky blue?") && ask.body.contains("s100"));
        // the new question's id goes to the teacher through the box (1021003)
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS")
                && r.body.contains("1021003") && r.body.contains("503")));
        assertTrue(!dialog.isShowing());
    }

    /**
     * The teacher opens a student's explaining (ExplainTeaManager.startConversation: a 1162 frame to the
     * class, explain status 2 with the student's id), pushed through the box to the student 1001.
     */
    @Test
    public void m27_tutorExplain() throws Exception {
        Clients.studentDesk();
        com.xh.explain.bean.SynChangedExplainBean explain = new com.xh.explain.bean.SynChangedExplainBean();
        explain.setExplainStatus(2);
        explain.setStuId(1001);
        explain.setStuName("Li Lei");
        explain.setTeaWidth(1280);
        explain.setTeaHeight(800);
        explain.setTaskId("st1");
        explain.setStartTime(System.currentTimeMillis());
        pushFromTeacher(new com.xh.ws.socketrelation.bean.SocketMessage().setMessageCreateBDefault().setMessageType(1162), explain);
        // the student's client reports that it explains now, and shows the start of its explaining
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("PUT")
                && r.path.startsWith("/api/v2/classrooms/s100/users/1001/handUp?interactiveType=1")));
        Clients.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Screens.save(Clients.opened("StudentDeskTopActivity"), "m27-tutor-explain");
    }

    /**
     * The student explains and saves a rectangle (1169, with the size of its writing area); the teacher then
     * opens the explain on an area of another shape (status 1, 1280x600) and hands the student the pen again:
     * the next rectangle goes out with the area's new height, which the class scales it by.
     */
    @Test
    public void m27_tutorExplainShapeAfterAreaChange() throws Exception {
        Activity desk = Clients.studentDesk();
        explain(2, 800);
        Clients.awaitRunning(() -> handUps() == 1);
        int[] first = saveRectangle(desk, 1);
        explain(1, 600);
        Clients.awaitRunning(() -> desk.findViewById(com.xh.explain_module.R.id.syn_explain_hand_write_view).getLayoutParams().height == first[0] * 600 / 1280);
        explain(2, 600);
        Clients.awaitRunning(() -> handUps() == 2);
        int[] second = saveRectangle(desk, 2);
        assertEquals(first[0], second[0]);
        assertEquals(first[0] * 600 / 1280, second[1]);
    }

    /** How many times the student reported that it explains. */
    private long handUps() {
        return server.requests().stream().filter(r -> r.method.equals("PUT")
                && r.path.startsWith("/api/v2/classrooms/s100/users/1001/handUp?interactiveType=1")).count();
    }

    /** The teacher's explain frame (1162) of this status for the student 1001, on a teacher area 1280 wide and this high. */
    private void explain(int status, int teacherHeight) {
        com.xh.explain.bean.SynChangedExplainBean explain = new com.xh.explain.bean.SynChangedExplainBean();
        explain.setExplainStatus(status);
        explain.setStuId(1001);
        explain.setStuName("Li Lei");
        explain.setTeaWidth(1280);
        explain.setTeaHeight(teacherHeight);
        explain.setTaskId("st1");
        explain.setStartTime(System.currentTimeMillis());
        pushFromTeacher(new com.xh.ws.socketrelation.bean.SocketMessage().setMessageCreateBDefault().setMessageType(1162), explain);
    }

    /**
     * The explaining student picks the rectangle in its tools, draws one and taps its tick; returns the width
     * and height of the count-th shape frame it sent.
     */
    private int[] saveRectangle(Activity desk, int count) throws Exception {
        View pad = desk.findViewById(com.xh.explain_module.R.id.syn_explain_hand_write_view);
        View tools = desk.findViewById(com.xh.explain_module.R.id.explain_tutor_tool_view);
        tools.findViewById(com.xh.handtoolview.R.id.btn_hand_writing_tool_view_graph).performClick();
        Screens.settle(100);
        View shapes = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shapes.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        shapes.layout(0, 0, 1000, 1000);
        ((RecyclerView) shapes.findViewById(com.xh.handtoolview.R.id.recycler_view_graph_hand_writing_tool)).getChildAt(
                com.xh.handwritingtool.uils.GraphResConfig.INSTANCE.getGraphDrawTypeList().indexOf(com.pelnotor.xh_handwriting.DrawType.RECTANGLE)).performClick();
        Clients.write(pad, new float[][]{{60, 80}, {140, 140}, {220, 200}});
        Screens.settle(100);
        pad.findViewById(com.xh.handtoolview.R.id.hw_save_iv).performClick();
        java.util.regex.Pattern size = java.util.regex.Pattern.compile("\"sto\":\"[^\"]*\",\"width\":(\\d+),\"height\":(\\d+)");
        java.util.List<int[]> sent = new java.util.ArrayList<>();
        Clients.awaitRunning(() -> {
            sent.clear();
            server.requests().stream().filter(r -> r.method.equals("WS")).forEach(r -> {
                java.util.regex.Matcher m = size.matcher(r.body.replace("\\", ""));
                if (m.find()) sent.add(new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))});
            });
            return sent.size() >= count;
        });
        return sent.get(count - 1);
    }

    /**
     * The desk's explain control lists the class's online students (the box's online frame, through the
     * online-count service and the class lists); picking one and tapping its explain hands it the pen.
     */
    @Test
    @com.xh.testing.Teacher
    public void m28_explainList() throws Exception {
        // the class of three students (the class detail's relation)
        Activity desk = explainDeskOf("{\"userId\":1001,\"userName\":\"Li Lei\",\"letters\":\"L\"},{\"userId\":1002,\"userName\":\"Han Meimei\","
                + "\"letters\":\"H\"},{\"userId\":1003,\"userName\":\"Tom\",\"letters\":\"T\"}");
        RecyclerView list = desk.findViewById(com.xh.explain_module.R.id.recyclerView);
        View empty = desk.findViewById(com.xh.explain_module.R.id.tvEmpty);
        // no student online yet: the list says so
        Clients.await(() -> empty.getVisibility() == View.VISIBLE);
        // the box reports 1001 and 1002 online (its cmd 6 presence frame): the list shows those two, Tom is left out
        Clients.boxToTeacher(server, 6, 10003, "[1001,1002,2001]");
        Clients.awaitRunning(() -> list.getAdapter().getItemCount() == 2);
        Screens.settle(1100);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Han Meimei", rowText(list, 0, com.xh.explain_module.R.id.reading_item_content_tv));
        assertEquals("Li Lei", rowText(list, 1, com.xh.explain_module.R.id.reading_item_content_tv));
        // the teacher picks Li Lei, then taps his explain: the class is told that 1001 explains (1162, status 2)
        row(list, 1).performClick();
        Screens.settle(1100);
        row(list, 1).findViewById(com.xh.explain_module.R.id.tea_explain_stu_item_ll).performClick();
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS") && r.body.contains("1162")
                && r.body.replace("\\", "").contains("\"explainStatus\":2,\"stuName\":\"Li Lei\",\"stuId\":1001")));
        Screens.save(desk, "m28-explain-list");
    }

    /** A student whose class record has no letters is listed too, after the lettered ones. */
    @Test
    @com.xh.testing.Teacher
    public void m28_explainListStudentWithoutLetters() throws Exception {
        Activity desk = explainDeskOf("{\"userId\":1001,\"userName\":\"Li Lei\",\"letters\":\"L\"},{\"userId\":1002,\"userName\":\"Han Meimei\"}");
        RecyclerView list = desk.findViewById(com.xh.explain_module.R.id.recyclerView);
        Clients.boxToTeacher(server, 6, 10003, "[1001,1002,2001]");
        Clients.awaitRunning(() -> list.getAdapter().getItemCount() == 2);
        Screens.settle(1100);
        assertEquals("Li Lei", rowText(list, 0, com.xh.explain_module.R.id.reading_item_content_tv));
        assertEquals("Han Meimei", rowText(list, 1, com.xh.explain_module.R.id.reading_item_content_tv));
    }

    /** The teacher desk of a class whose one group holds these students (the class detail's relation), its explain control open. */
    private Activity explainDeskOf(String students) throws Exception {
        server.stop();
        server = StubServer.start(Clients.dataWith("GET/api/v4/teachers/_/classrooms/_.json", "{\"code\":200,\"msg\":\"success\",\"data\":"
                + "{\"classroomName\":\"Class 1 Math\",\"subject\":2,\"backupDesktopId\":\"d-prepare\",\"allDesktopId\":\"d-all\",\"relations\":"
                + "[{\"type\":1,\"labelId\":11,\"labelName\":\"Group 1\",\"desktopId\":\"d-g1\",\"students\":[" + students + "]}]}}"))
                .setAsSetting();
        Activity desk = Clients.teacherDesk();
        desk.findViewById(com.xh.business_module.R.id.tea_tool_explain).performClick();
        return desk;
    }

    @Test
    public void m17_cropAndShare() throws Exception {
        Activity desk = Clients.studentDesk();
        View crop = Clients.find(desk.getWindow().getDecorView(), com.xh.hoverbtnstu.view.btn.CropBtnView.class);
        Screens.settle(1100);
        crop.performClick(); // the desk is shot and opened for cropping
        Clients.awaitRunning(() -> Clients.opened("CropImageActivity") != null);
        Activity cropper = Clients.opened("CropImageActivity");
        Screens.settle(1100);
        Screens.save(cropper, "m17-crop-screen");
        android.widget.TextView done = cropper.findViewById(com.xh.picture_process.R.id.image_crop_done_tv);
        assertEquals("发响应", done.getText().toString());
        done.performClick();
        // the cropped picture goes to the school's share app (the XH API's direct send)
        android.content.Intent[] share = new android.content.Intent[1];
        Clients.await(() -> {
            for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if ("com.xh.arespunc.share".equals(i.getAction())) share[0] = i;
            }
            return share[0] != null;
        });
        assertEquals("com.xh.arespunc", share[0].getPackage());
    }

    /**
     * The class ends (the server's forced end, 150001 with the class detail's attend state 3): the desk
     * offers the class's recordings; the list shows the served recordings and plays an mp4 one.
     */
    /** The class ends (150001, attend state 3); the desk's recordings button opens the served list. */
    private Activity openRecordingsList() throws Exception {
        Activity desk = Clients.studentDesk();
        View open = desk.findViewById(com.xh.smartclassstu.R.id.iv_open_record);
        assertTrue(!open.isShown());
        com.xh.ws.socketrelation.bean.SocketMessage end = new com.xh.ws.socketrelation.bean.SocketMessage().setMessageType(150001);
        end.setCreateTag("server_tag");
        java.util.Map<String, Object> detail = new java.util.HashMap<>();
        detail.put("attendClass", 3);
        detail.put("setClassTime", true);
        java.util.Map<String, Object> ended = new java.util.HashMap<>();
        ended.put("classroomId", "s100");
        ended.put("classroomDetail", detail);
        pushFromTeacher(end, ended);
        Clients.awaitRunning(open::isShown);
        Screens.settle(1100);
        open.performClick();
        Activity list = Screens.next(desk);
        assertTrue(list instanceof com.xh.recordscreen.ui.activity.RecordListActivity);
        assertNotNull(server.await("GET", "/api/v3/users/1001/getPage?classrooms=s100", 5000));
        RecyclerView rows = list.findViewById(com.xh.business_module.R.id.rv_main);
        Clients.await(() -> rows.getAdapter().getItemCount() == 3);
        return list;
    }

    @Test
    public void m22_recordingsList() throws Exception {
        Activity list = openRecordingsList();
        RecyclerView rows = list.findViewById(com.xh.business_module.R.id.rv_main);
        Screens.save(list, "m22-recordings-list");
        assertEquals("Fractions review", rowText(rows, 0, com.xh.business_module.R.id.tv_name));
        assertEquals("Whiteboard: halves", rowText(rows, 1, com.xh.business_module.R.id.tv_name));
        while (org.robolectric.Shadows.shadowOf(list).getNextStartedActivity() != null) ; // the desk's own starts
        rows.findViewHolderForAdapterPosition(2).itemView.performClick(); // an unknown kind plays nothing
        assertEquals(null, org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.content.Intent play = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(com.xh.recordscreen.ui.activity.RecordPlayMp4Activity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("PLAY_KEY").endsWith("mediaUrl=/record/s100/fractions.mp4"));
    }

    /**
     * The teacher plays a recording task in sync (TeaRecordSoundPresenter.sendAudioSynMsg: a 625 frame
     * from the canvas to the class, command 0): the student downloads the task's audio and opens the
     * synced playback screen on it.
     */
    @Test
    public void m23_teacherRecordingPlayback() throws Exception {
        // no media engine here: Robolectric's player is told each file plays for 3 s
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        Clients.studentDesk();
        com.xh.commbean.RecordSoundSyncBean sound = new com.xh.commbean.RecordSoundSyncBean();
        sound.setCommand(0);
        sound.setTaskId("st99"); // first a task the desk does not hold: that frame is ignored
        sound.setSourceId("sr41");
        sound.setDesktopId("sd1");
        sound.setSubTaskId("sd1");
        sound.setMemo("Listen: the poem");
        sound.setTimeLength(3000);
        sound.setCurrentSpeed(1f);
        pushFromTeacher(new com.xh.ws.socketrelation.bean.SocketMessage().setMessageCreateByCanvas().setMessageType(625), sound);
        sound.setTaskId("st40");
        pushFromTeacher(new com.xh.ws.socketrelation.bean.SocketMessage().setMessageCreateByCanvas().setMessageType(625), sound);
        Clients.awaitRunning(() -> Clients.opened("StuRecordSoundActivity") != null);
        assertEquals(1, com.xh.common.base.AppManager.getAppManager().getActivityStack().stream()
                .filter(a -> a instanceof com.xh.record_sound.ui.impl.stu.StuRecordSoundActivity).count());
        assertNotNull(server.await("GET", "/res/phrase-good.mp3", 5000));
        Activity playback = Clients.opened("StuRecordSoundActivity");
        android.os.Bundle given = playback.getIntent().getBundleExtra("bundle");
        assertEquals("st40", given.getString("taskId"));
        assertEquals("Listen: the poem", given.getString("taskMemo"));
        assertTrue(given.getString("AudioPath").endsWith("phrase-good.mp3"));
        Screens.settle(500);
        Screens.save(playback, "m23-teacher-recording");
    }

    /**
     * The audio task st40 is open over the desk, whose state has been saved (the screen went off), when the
     * teacher opens another task in sync (the synced PDF st14): the audio preview closes and the client goes on.
     */
    @Test
    public void m23_audioPreviewClosesOnSyncAfterStateSaved() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st40"); // the first tap downloads the sound, the next opens it
        Clients.awaitRunning(() -> com.xh.business_module.dbhelper.ResourceInfoDaoHelper.getInstance().getResourceById("sr41") != null
                && !com.xh.business_module.resourcehelper.ResourceHelper.getInstance().isDownloading());
        Clients.tapTask(desk, "st40");
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) desk).getSupportFragmentManager();
        Clients.awaitRunning(() -> fragments.findFragmentByTag("PreviewRelevanceAudioDialog") != null);
        new android.app.Instrumentation().callActivityOnSaveInstanceState(desk, new android.os.Bundle());
        com.xh.commbean.PdfSyncBean open = new com.xh.commbean.PdfSyncBean(); // command 0: open
        open.setTaskId("st14");
        open.setSourceId("sr14");
        open.setDesktopId("sd1");
        pushFromTeacher(new com.xh.ws.socketrelation.bean.SocketMessage().setMessageCreateByCanvas().setMessageType(204), open);
        Clients.awaitRunning(() -> Clients.opened("SynStuPdfActivity") != null);
        Clients.awaitRunning(() -> fragments.findFragmentByTag("PreviewRelevanceAudioDialog") == null);
        com.xh.business_module.dbhelper.ResourceInfoDaoHelper.getInstance().deleteResourceById("sr41"); // m23's sync downloads it itself
    }

    /** The whiteboard row (a .cwp) is downloaded and played in the cwp player; its voice sets the bar's length. */
    @Test
    public void m29_cwpPlayer() throws Exception {
        Activity list = openRecordingsList();
        row(list.findViewById(com.xh.business_module.R.id.rv_main), 1).performClick();
        assertNotNull(server.await("GET", "/record/s100/halves.cwp", 5000));
        Clients.awaitRunning(() -> Clients.opened("CwpPreviewActivity") != null);
        Activity player = Clients.opened("CwpPreviewActivity");
        android.widget.SeekBar bar = player.findViewById(com.xh.business_module.R.id.seek_bar);
        Clients.await(() -> bar.getMax() == 5000); // the course's voice: 250 frames of 20 ms
        Screens.save(player, "m29-cwp-player");
    }

    /**
     * The note's screenshot tool (T1 note tools) crops the note through ImageCropManager: the crop
     * screen opens on the shot, and its result comes back to the note page as a floating picture.
     */
    @Test
    public void m33_cropIntoNote() throws Exception {
        Activity desk = Clients.studentDesk();
        Clients.find(desk.getWindow().getDecorView(), com.xh.hoverbtnstu.view.btn.NoteBtnView.class).performClick();
        Clients.await(() -> com.xh.notestu.NoteManager.getInstance().isShow());
        Screens.settle(500);
        Clients.tapOtherTool(desk, 2); // the screenshot tool
        Clients.awaitRunning(() -> Clients.opened("CropImageActivity") != null);
        Activity cropper = Clients.opened("CropImageActivity");
        Screens.settle(1100);
        cropper.findViewById(com.xh.picture_process.R.id.image_crop_done_tv).performClick();
        // the crop comes back to the note page that asked (its tag), which keeps it as the page's picture
        Clients.await(() -> cropper.isFinishing() && files(android.os.Environment.getExternalStorageDirectory())
                .anyMatch(f -> f.getPath().contains("save_img_note") && f.getName().endsWith(".webp")));
    }

    /** The files under dir, depth first. */
    private static java.util.stream.Stream<java.io.File> files(java.io.File dir) {
        java.io.File[] in = dir.listFiles();
        return in == null ? java.util.stream.Stream.of(dir) : java.util.Arrays.stream(in).flatMap(MediaJobsTest::files);
    }

    /** The teacher's AI Q&A task t30, opened from its desk row in the teacher's synced AI list. */
    private Activity openTeacherAiQAList() throws Exception {
        Activity desk = Clients.teacherDesk();
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.await(() -> tasks.getAdapter().getCount() > 2);
        int position = -1;
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            if ("Ask AI about fractions".equals(tasks.getAdapter().getItem(i))) position = i;
        }
        tasks.performItemClick(null, position, position);
        Activity list = Screens.next(desk);
        assertTrue(list instanceof com.xh.aiqa.qalist.ui.SynTeaAiQAListActivity);
        RecyclerView chats = list.findViewById(com.xh.aiqa.R.id.recycler_view_chat);
        Clients.await(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 3);
        Screens.settle(300);
        return list;
    }

    /**
     * The teacher's AI Q&A task opens the teacher's synced AI list from the desk; entering the sync
     * sends the class the sync frame (type 102, sync type 22) that opens the students' synced list (m6).
     */
    @Test
    @com.xh.testing.Teacher
    public void m7_teacherAiQAList() throws Exception {
        Activity list = openTeacherAiQAList();
        assertNotNull(server.await("GET", "/assist/api/v1/chat/task/overview?taskId=t30", 5000));
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS")
                && r.body.contains("102") && r.body.contains("synType") && r.body.contains("t30")));
        Screens.save(list, "m7-teacher-ai-qa-list");
    }

    @Test
    @com.xh.testing.Teacher
    public void m7_preparedAiQAList() throws Exception {
        Activity list = Clients.openTeacherTask(Clients.teacherPrepareDesk(server), "Prepared: Ask AI", "TeaAiQAListActivity");
        RecyclerView chats = list.findViewById(com.xh.aiqa.R.id.recycler_view_chat);
        Clients.await(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 3);
        assertNotNull(server.await("GET", "/assist/api/v1/chat/task/overview?taskId=p30", 5000));
        assertTrue(rowText(chats, 1, com.xh.aiqa.R.id.tv_question_content).startsWith("What is a fraction?")); // the prepared chats
        Screens.settle(300);
        Screens.save(list, "m7-prepared-ai-qa-list");
    }

    /** One tap on a row of the teacher's AI settings (the ask list's 设置) sends the changed setting. */
    @Test
    @com.xh.testing.Teacher
    public void m7_teacherAiSetting() throws Exception {
        Activity list = openTeacherAiQAList();
        RecyclerView asks = list.findViewById(com.xh.aiqa.R.id.recycler_view_ask);
        row(asks, 0).findViewById(com.xh.aiqa.R.id.tvAiSetting).performClick();
        Screens.settle(1100);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(com.xh.aiqa.R.id.btn_enabledAi).performClick();
        StubServer.Request setting = server.await("PUT", "/assist/api/v1/chat/config", 5000);
        assertNotNull(setting);
        assertTrue(setting.body.contains("enabledAi") && setting.body.contains("t30"));
    }

    /**
     * The teacher opens a chat of the synced AI list: the detail shows its answers; a new question is
     * added to the chat and its answer streams from the AI service (SA104009 chat/completions, the
     * stand-in's server-sent events); 发任务 on an answer opens the export dialog with the answer drawn
     * (its confirm writes a PDF with PdfDocument, which has no native writer under Robolectric: the
     * upload and the task are not reached here).
     */
    @Test
    @com.xh.testing.Teacher
    public void m8_teacherAiDetail() throws Exception {
        Activity list = openTeacherAiQAList();
        RecyclerView chats = list.findViewById(com.xh.aiqa.R.id.recycler_view_chat);
        row(chats, 1).findViewById(com.xh.aiqa.R.id.tv_question_content).performClick();
        Activity detail = Screens.next(list);
        assertTrue(detail instanceof com.xh.aiqa.qadetail.ui.TeaAiQADetailActivity);
        assertNotNull(server.await("GET", "/assist/api/v1/chat/chatId/701", 5000));
        Screens.settle(1100);
        ((android.widget.EditText) detail.findViewById(com.xh.aiqa.R.id.ai_box_edit)).setText("What is 3/4 of 8?");
        detail.findViewById(com.xh.aiqa.R.id.ai_box_send).performClick();
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.path.equals("/assist/api/v1/chat/completions")));
        assertTrue(server.await("POST", "/assist/api/v1/chat/chat_item/add", 5000).body.contains("What is 3/4 of 8?"));
        assertTrue(server.await("POST", "/assist/api/v1/chat/completions", 5000).body.contains("\"chatItemId\":3"));
        Clients.await(() -> texts(detail.getWindow().getDecorView()).contains("Three quarters of 8 is 6."));
        Screens.settle(1100);
        Screens.save(detail, "m8-teacher-ai-detail");
        Clients.shown(detail, com.xh.aiqa.R.id.tvSendTask).performClick();
        Clients.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.xh.aiqa.R.id.tv_confirm) != null);
        View shown = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.settle(500);
        assertTrue(texts(shown).contains("A half splits the whole into two equal parts."));
    }

    /** The texts of the TextViews under root, one a line. */
    private static String texts(View root) {
        if (root instanceof android.widget.TextView) return ((android.widget.TextView) root).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    /** The device's media store (a stand-in): lists the pictures given, with the columns asked for. */
    public static class Pictures extends android.content.ContentProvider {
        static final java.util.List<java.io.File> given = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(columns);
            for (java.io.File f : given) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals("_data") ? f.getPath() : columns[i].equals("_display_name") ? f.getName()
                            : columns[i].equals("_size") ? (Object) 8192L : (Object) (f.lastModified() / 1000);
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture of one colour saved as a PNG at the path. */
    private static java.io.File picture(String path, int colour) throws Exception {
        java.io.File file = new java.io.File(path);
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The teacher's model answer page of a short-answer task (its marking's more menu, third row) adds
     * a picture with the take-photo tool: the teacher's image gallery lists the device's pictures (one
     * listed file is gone: left out), a tap crops that picture and it comes back to the answer page.
     */
    @Test
    @com.xh.testing.Teacher
    public void m19_teacherImageGallery() throws Exception {
        String dir = android.os.Environment.getExternalStorageDirectory() + "/Pictures/Class/";
        Pictures.given.clear();
        Pictures.given.add(picture(dir + "board.png", 0xFF2E7D32));
        Pictures.given.add(new java.io.File(dir + "deleted.png"));
        Pictures.given.add(picture(dir + "leaf.png", 0xFFF9A825));
        org.robolectric.Robolectric.setupContentProvider(Pictures.class, "media");
        Activity desk = Clients.teacherDesk();
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.await(() -> tasks.getAdapter().getCount() >= 2);
        tasks.performItemClick(null, 0, 0);
        Activity marking = Screens.next(desk);
        Screens.settle(1100);
        Clients.shown(marking, com.xh.simple_module.R.id.btn_total_correct_more).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(marking.getApplication()).getLatestPopupWindow();
        Screens.settle(1000);
        row(menu.getContentView().findViewById(com.xh.simple_module.R.id.recycler_view_total_correct_choice), 2).performClick();
        Activity answer = Screens.next(marking);
        Screens.settle(1100);
        Clients.tapOtherTool(answer, 3); // the take-photo tool
        Activity gallery = Screens.next(answer);
        assertTrue(gallery instanceof com.xh.pictureprocess.ui.impl.ImageGalleryActivity);
        RecyclerView grid = gallery.findViewById(com.xh.picture_process.R.id.image_recycler_view);
        Clients.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3); // the camera tile and two pictures
        Screens.settle(1000);
        Screens.save(gallery, "m19-teacher-gallery");
        gallery.findViewById(com.xh.picture_process.R.id.btn_puzzle_pdf).performClick(); // a single pick makes no puzzle
        assertEquals("请先选择图片!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        row(grid, 2).findViewById(com.xh.picture_process.R.id.image_gallery_image_view).performClick();
        Clients.awaitRunning(() -> Clients.opened("CropImageActivity") != null);
        Activity cropper = Clients.opened("CropImageActivity");
        assertEquals(dir + "leaf.png", cropper.getIntent().getBundleExtra("bundle").getStringArrayList("image_path").get(0));
        Screens.settle(1100);
        cropper.findViewById(com.xh.picture_process.R.id.image_crop_done_tv).performClick();
        // the crop closes the gallery and goes back to the answer page (which scales it to the GL
        // texture limit: EGL, not under Robolectric, so the floating picture is not drawn here)
        Clients.await(() -> cropper.isFinishing() && gallery.isFinishing() && files(android.os.Environment.getExternalStorageDirectory())
                .anyMatch(f -> f.getPath().contains("/image/crop/crop_") && f.length() > 0));
    }

    /**
     * The teacher's audio task opens the teacher's playback once its sound is downloaded; playing it
     * sends the playback frame (625, command 0) that opens the students' synced playback (m23).
     */
    @Test
    @com.xh.testing.Teacher
    public void m24_teacherRecordingScreen() throws Exception {
        // no media engine here: Robolectric's player is told each file plays for 3 s
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity playback = openTeacherTask("Listen: the poem", "TeaRecordSoundActivity");
        String sound = playback.getIntent().getBundleExtra("bundle").getString("AudioPath");
        assertTrue(sound.endsWith("phrase-good.mp3") && new java.io.File(sound).length() > 0); // the task's sound, downloaded
        Screens.settle(1100);
        Screens.save(playback, "m24-teacher-recording");
        playback.findViewById(com.xh.record_sound.R.id.btn_preview_relevance_audio).performClick();
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS")
                && r.body.contains("625") && r.body.contains("t41")));
    }

    /** The teacher's desk row named memo is tapped (again while its download runs) until the screen it opens is up. */
    private static Activity openTeacherTask(String memo, String screen) throws Exception {
        return Clients.openTeacherTask(Clients.teacherDesk(), memo, screen);
    }

    /** The teacher's PDF lesson sets up its micro-records (managerPdf): the list shows the task's served records. */
    @Test
    @com.xh.testing.Teacher
    public void m31_microRecordList() throws Exception {
        Activity pdf = openTeacherTask("PDF: Fractions", "TeaPdfActivity");
        Clients.awaitRunning(() -> Clients.find(pdf.getWindow().getDecorView(), com.xh.microrecord.ui.MicroRecordListLayout.class) != null);
        assertNotNull(server.await("GET", "/api/v1/tea/classroom/taskDetail?taskId=t14", 5000));
        RecyclerView records = Clients.find(pdf.getWindow().getDecorView(), com.xh.microrecord.ui.MicroRecordListLayout.class)
                .findViewById(com.xh.microrecord.R.id.rv_micro_courses);
        Clients.await(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2);
        Screens.settle(500);
        Screens.save(pdf, "m31-micro-record-list");
    }

    /**
     * Out of class, the teacher records a micro-lecture on the PDF lesson with its micro-record tool;
     * the microphone is Robolectric's AudioRecord, read at the device's pace (silence, 20 ms a read).
     */
    @Test
    @com.xh.testing.Teacher
    public void m30_microLectureRecording() throws Exception {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        Activity pdf = openTeacherTask("PDF: Fractions", "TeaPdfActivity");
        Clients.awaitRunning(() -> Clients.find(pdf.getWindow().getDecorView(), com.xh.microrecord.ui.MicroRecordListLayout.class) != null);
        Screens.settle(1100);
        Clients.tapOtherTool(pdf, 4); // the micro-record tool
        Clients.awaitRunning(() -> com.xh.moduleconfig.microrecord.MicroRecordModuleManager.getInstance().isRecording());
        RecyclerView records = Clients.find(pdf.getWindow().getDecorView(), com.xh.microrecord.ui.MicroRecordListLayout.class)
                .findViewById(com.xh.microrecord.R.id.rv_micro_courses);
        Clients.await(() -> records.getAdapter().getItemCount() == 3); // the served two and the one being recorded
        Screens.settle(1100);
        Screens.save(pdf, "m30-micro-recording");
        Clients.tapOtherTool(pdf, 4); // a recording under 3 s is not kept
        assertEquals("录制时间过短", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(com.xh.moduleconfig.microrecord.MicroRecordModuleManager.getInstance().isRecording());
        Screens.settle(3000);
        Clients.tapOtherTool(pdf, 4); // now it is packed, uploaded and reported as the task's third micro-record
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("POST") && r.path.endsWith("/tasks/t14/micro_records")));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/FileServer/file/upload/CA104004") && r.body.contains(".mcwp")));
        assertTrue(server.await("POST", "/api/v1/teachers/2001/", 1000).body.contains(".mcwp"));
        Clients.await(() -> records.getAdapter().getItemCount() == 3 && !com.xh.moduleconfig.microrecord.MicroRecordModuleManager.getInstance().isRecording());
        Screens.settle(500);
        Screens.save(pdf, "m30-micro-saved");
    }

    /**
     * The teacher's ask button on the PDF lesson shoots the page and opens it in the crop screen; saving
     * uploads the shot and creates an image task from it.
     */
    @Test
    @com.xh.testing.Teacher
    public void m20_cropScreenIntoTask() throws Exception {
        Activity pdf = openTeacherTask("PDF: Fractions", "TeaPdfActivity");
        Screens.settle(1100);
        Activity crop = Clients.tapToOpen(Clients.shown(pdf, com.xh.business_module.R.id.tvAsk), "CropScreenActivity");
        Screens.settle(1100);
        Screens.save(crop, "m20-crop-screen");
        android.graphics.drawable.Drawable shot = ((android.widget.ImageView) crop.findViewById(com.xh.business_module.R.id.ivShotImg)).getDrawable();
        assertTrue(shot instanceof android.graphics.drawable.BitmapDrawable); // the page's shot
        crop.findViewById(com.xh.business_module.R.id.tvMakeSure).performClick();
        // the kinds of task to make of it (CropCreateTaskDialogHelper): a drawing task
        Clients.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.xh.business_module.R.id.rlCreateScrawl) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.xh.business_module.R.id.rlCreateScrawl).performClick();
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("POST") && r.path.startsWith("/api/v1/create/task?type=2")));
        assertNotNull(server.await("POST", "/XHFileServer/file/upload/CA104004", 1000)); // the shot, uploaded first
        assertTrue(server.await("POST", "/api/v1/create/task?type=2", 1000).body.contains("XHFileServer/file/download"));
    }

    /** The student's class Q&A list of task st23, opened from its desk row. */
    private Activity openClassQAList() throws Exception {
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st23");
        Activity list = Screens.next(desk);
        assertTrue(list instanceof com.xh.new_wenda.stu.ui.impl.StuWendaListActivity);
        RecyclerView questions = list.findViewById(com.xh.new_wenda_module.R.id.swipe_target);
        Clients.await(() -> questions.getAdapter().getItemCount() == 2);
        Screens.settle(300);
        return list;
    }

    @Test
    public void m13_classQAStudent() throws Exception {
        Activity list = openClassQAList();
        assertNotNull(server.await("GET", "/api/v1/users/1001/classrooms/s100/desktops/sd1/tasks/st23/overview", 3000));
        Screens.save(list, "m13-class-qa-list");
        RecyclerView questions = list.findViewById(com.xh.new_wenda_module.R.id.swipe_target);
        assertEquals("Li Lei", rowText(questions, 0, com.xh.new_wenda_module.R.id.tv_name));
        assertEquals("匿名", rowText(questions, 1, com.xh.new_wenda_module.R.id.tv_name)); // anonymous asker
        assertEquals("12查看·5点赞·2回答", rowText(questions, 0, com.xh.new_wenda_module.R.id.tv_content));

        questions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = Screens.next(list);
        assertTrue(detail instanceof com.xh.new_wenda.stu.ui.impl.StuWendaDetailActivity);
        Clients.await(() -> server.requests().stream().anyMatch(r -> r.method.equals("GET")
                && r.path.startsWith("/api/v1/students/1001/") && r.path.endsWith("/tasks/st23/questions/q1/detail")));
        Screens.settle(1500);
        Screens.save(detail, "m13-class-qa-detail");
    }

    @Test
    public void m13_detailFailureHidesProgress() throws Exception {
        // a detail reply with an error code: the progress shown for the request goes, as on success
        server.stop();
        server = StubServer.start(Clients.dataWith("GET/api/v1/students/_/classrooms/_/desktops/_/tasks/st23/questions/_/detail.json",
                "{\"code\":500,\"msg\":\"busy\",\"data\":null}")).setAsSetting();
        Activity list = openClassQAList();
        RecyclerView questions = list.findViewById(com.xh.new_wenda_module.R.id.swipe_target);
        questions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.next(list);
        Clients.await(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("/tasks/st23/questions/q1/detail")));
        Screens.settle(1500);
        android.app.Dialog progress = com.xh.common.dialog.CommonDialogHelper.getInstance().getDialog();
        assertTrue(progress == null || !progress.isShowing());
    }

    @Test
    public void m14_askQuestion() throws Exception {
        Activity list = openClassQAList();
        list.findViewById(com.xh.new_wenda_module.R.id.tv_ask).performClick();
        Activity total = Screens.next(list);
        assertTrue(total instanceof com.xh.new_wenda.stu.ui.impl.TotalAskQuestionActivity);
        // the page lists the class notes the student may ask about (the notebook's list in the run's data)
        assertNotNull(server.await("GET", "/api/v1/classRoomNotes/selectNotesList", 3000));
        Screens.settle(300);
        total.findViewById(com.xh.new_wenda_module.R.id.tv_ask_total_ask_question).performClick();
        Activity ask = Screens.next(total);
        assertTrue(ask instanceof com.xh.new_wenda.stu.ui.impl.SingleAskQuestionActivity);
        Screens.settle(300);
        Screens.save(ask, "m14-ask-question");
        ask.findViewById(com.xh.new_wenda_module.R.id.btn_ask_question_single_ask_question).performClick();
        Screens.settle(500);
        Clients.runStartedServices(); // UploadQuestionDetailIntentService
        assertNotNull(server.await("POST", "/XHFileServer/file/upload", 8000));
        Clients.await(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("/tasks/st23/send_question")));
    }

    @Test
    public void m14_notesListFailsShowsEmpty() throws Exception {
        // the first page of the notes list fails: the page says there are no notes
        server.stop();
        server = StubServer.start(Clients.dataWith("GET/api/v1/classRoomNotes/selectNotesList.json",
                "{\"code\":500,\"msg\":\"busy\",\"data\":null}")).setAsSetting();
        Activity list = openClassQAList();
        list.findViewById(com.xh.new_wenda_module.R.id.tv_ask).performClick();
        Activity total = Screens.next(list);
        assertNotNull(server.await("GET", "/api/v1/classRoomNotes/selectNotesList", 3000));
        Screens.settle(300);
        assertEquals(View.VISIBLE, total.findViewById(com.xh.new_wenda_module.R.id.tv_empty_total_ask_question).getVisibility());
    }

    @Test
    @com.xh.testing.Teacher
    public void m15_classQATeacher() throws Exception {
        Activity desk = Clients.teacherDesk();
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.await(() -> tasks.getAdapter().getCount() > 2);
        int position = -1;
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            if ("Class questions".equals(tasks.getAdapter().getItem(i))) {
                position = i;
            }
        }
        tasks.performItemClick(null, position, position);
        Activity list = Screens.next(desk);
        assertTrue(list instanceof com.xh.new_wenda.tea.ui.impl.TeaWendaListActivity);
        RecyclerView questions = list.findViewById(com.xh.new_wenda_module.R.id.swipe_target);
        Clients.await(() -> questions.getAdapter().getItemCount() == 3);
        android.widget.TextView ask = list.findViewById(com.xh.new_wenda_module.R.id.tv_tea_wenda_ask_switch);
        Clients.await(() -> ask.isSelected()); // the overview: asking open, answering closed
        Screens.save(list, "m15-class-qa-teacher");
        assertEquals("Li Lei", rowText(questions, 0, com.xh.new_wenda_module.R.id.tv_name));

        ask.performClick(); // the teacher closes asking
        StubServer.Request change = server.await("POST", "/api/v1/teachers/", 5000);
        assertNotNull(change);
        assertTrue(change.path.endsWith("/tasks/t23/change_switch") && change.body.contains("questionStatus"));
    }

    @Test
    @com.xh.testing.Teacher
    public void m15_preparedClassQAPreview() throws Exception {
        Activity preview = Clients.openTeacherTask(Clients.teacherPrepareDesk(server), "Prepared: Class questions", "TeaWenDaPreViewActivity");
        assertEquals("p23", preview.getIntent().getStringExtra("taskId"));
        assertEquals("课堂问答", ((android.widget.TextView) preview.findViewById(com.xh.new_wenda_module.R.id.tea_pre_wenda_title_tv)).getText().toString());
        Screens.save(preview, "m15-prepared-class-qa-preview");
    }
}
