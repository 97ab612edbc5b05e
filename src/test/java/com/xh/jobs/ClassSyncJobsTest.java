/*
 * Drives the student and teacher clients through in-class features under Robolectric: synced
 * answer screens, blackboards, fill-in and choice tasks, quick writes, slide decks, narration and
 * handwritten scores. Each test starts from a freshly started StubServer and reaches a desk. It
 * then either pushes teacher or server frames into the server's box, or taps through the UI. It
 * checks both what the screens show and what the client sent back, read from the server's request
 * log. Waits are conditions polled through Clients.awaitRunning, with Screens.settle giving the
 * main looper time before taps and screenshots; tests that need other replies stop the started
 * server and start another, reassigning both fields so teardown and diagnostics use the live one.
 */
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
import com.xh.ws.socketrelation.bean.SocketMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


import stubs.server.StubServer;

/** Part C: class sync, boards, fill-in, choice, quick write, PPT, reached from the desks and the teacher's frames. */
@RunWith(ClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassSyncJobsTest {

    /**
     * The server of the current test; stop() shuts down whatever this holds, so a test that starts
     * a replacement must assign it here.
     */
    private StubServer server;
    /**
     * Static copy of the same server, so the static follow helper can print its request log when a
     * screen fails to open; every reassignment of server in this file updates it as well.
     */
    private static StubServer running;

    /**
     * Runs before each test, so every test begins with a newly started server on the default data
     * unless it restarts one itself.
     */
    @Before
    public void start() throws Exception {
        server = Clients.startServer();
        running = server;
    }

    /**
     * Ends the client first, then closes the sockets, then stops whichever server the test left in
     * the field.
     */
    @After
    public void stop() {
        Clients.endClient();
        Clients.closeSockets();
        server.stop();
    }

    /** Runs the client until it has opened the screen of the given class, and returns it. */
    private static Activity follow(String screen) throws Exception {
        // Polls until a screen with that class name is registered; on timeout the AssertionError
        // is caught only to print the latest toast, the activity stack and every logged request,
        // and is then rethrown so the test still fails.
        try {
            Clients.awaitRunning(() -> Clients.opened(screen) != null);
        } catch (AssertionError e) {
            System.out.println("NOT OPENED " + screen + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + " stack " + AppManager.getAppManager().getActivityStack() + " REQ " + running.requests());
            throw e;
        }
        // After the wait, 300 of settling runs and the screen is looked up again, so the caller
        // gets the instance current after its first layout passes.
        Screens.settle(300);
        return Clients.opened(screen);
    }

    /** Taps the given button of the confirmation dialog in front (CommonDialogHelper's dialogs). */
    private static void confirmDialog(int buttonId) throws Exception {
        // Both checks are needed: getLatestDialog can return a dialog that was shown earlier and
        // dismissed, so the wait also requires it to be showing now.
        Clients.awaitRunning(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The id must belong to that dialog's layout; findViewById returns null otherwise and the
        // click throws.
        dialog.findViewById(buttonId).performClick();
    }

    /**
     * Student side of class sync: three start frames (102) in turn open the sync screen for choice
     * statistics with teacher ink, fill-in checking and a keyboard short answer, each closed with
     * 106 before the next. One bean object is reused, so fields set for an earlier frame, such as
     * taskType 5 and stuTotalCount 2, ride along on the later ones.
     */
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
        // Frames for the whole class go to box "s100" with no single receiver and are built with
        // teacherFrame(3, classroom id); frames for one student in this file use 2 and the user id
        // instead.
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataBean(bean)));
        Activity syn = follow("SynStuActivity");
        androidx.recyclerview.widget.RecyclerView topics = syn.findViewById(com.xh.sync_module.R.id.choice_teacher_arrange_topic_rv);
        // getChildAt below needs bound rows, so the wait requires the adapter to exist and to hold
        // exactly the task's two questions.
        Clients.awaitRunning(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2);
        android.widget.TextView countA = topics.getChildAt(0).findViewById(com.xh.sync_module.R.id.choice_single_selection_percent_tv);
        // The first question's first option must read 2, the same value the teacher's sync screen
        // shows in c2_teacherSyncClass.
        assertEquals("2", countA.getText().toString());
        // the teacher writes on the sync screen (113, SynChannelManager2.sendRealTimeAction): the stroke is drawn here
        com.xh.business_module.synchronous.bean.ChannelStokesBean stroke = new com.xh.business_module.synchronous.bean.ChannelStokesBean();
        stroke.setTaskId("st2");
        // Three points of one stroke, built with the channel's point type; the stroke's taskId
        // matches the open sync, st2.
        stroke.setMas(new java.util.ArrayList<>(java.util.Arrays.asList(new com.xh.comm.bean.channel.Ma(0, 0xff000000, 3f, false, 100f, 100f, 0.5, 0, false),
                new com.xh.comm.bean.channel.Ma(2, 0xff000000, 3f, false, 300f, 200f, 0.5, 0, false), new com.xh.comm.bean.channel.Ma(1, 0xff000000, 3f, false, 400f, 300f, 0.5, 0, false))));
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(113).setDataBean(stroke)));
        com.xh.comm.weiget.SyncHandWritingView pad = syn.findViewById(com.xh.sync_module.R.id.syn_hand_writing_view);
        // getStrokes returns text; the wait only requires it to become non-empty and does not
        // compare the points.
        Clients.awaitRunning(() -> !android.text.TextUtils.isEmpty(pad.getStrokes()));
        Screens.save(syn, "c1-syn-stu-choice");

        closeSync(syn, "st2");

        // the fill-in check (synType 5): the class's right answers per blank, from the teacher's task
        bean.setSynType(5);
        // Only synType and taskId change here; desktop, classroom and user stay as set for the
        // first frame.
        bean.setTaskId("t6");
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataBean(bean)));
        Activity fill = follow("SynStuActivity");
        androidx.recyclerview.widget.RecyclerView blanks = fill.findViewById(com.xh.sync_module.R.id.completion_teacher_arrange_topic_check_rv);
        // Three blanks, and all three bound as children, before any row is inspected.
        Clients.awaitRunning(() -> blanks.getAdapter() != null && blanks.getAdapter().getItemCount() == 3 && blanks.getChildCount() == 3);
        // shows matches a whole TextView text, so the second blank must show exactly 50%, the
        // value the teacher's check screen shows for it in c7_completionCheckTeacher.
        assertTrue(shows(blanks.getChildAt(1), "50%"));
        Screens.save(fill, "c1-syn-stu-completion");
        closeSync(fill, "t6");

        // a short answer typed on the keyboard (synType 10): the synced student's answers, one row per question
        bean.setSynType(10);
        bean.setTaskId("st1");
        // A sync about one student: the student's id and name and the teacher's drawing area, 1024
        // by 704 at scale 1, are added to the bean kept from the two frames before.
        bean.setStuId(1002);
        bean.setStuName("Han Meimei");
        bean.setTeaAreaWidth(1024);
        bean.setTeaAreaHeight(704);
        bean.setTeaScaleSize(1f);
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataBean(bean)));
        Activity simple = follow("SynStuActivity");
        android.widget.LinearLayout answers = simple.findViewById(com.xh.sync_module.R.id.ll_syn_keyboard_simple_topic);
        // A non-zero height on the second row shows both answer rows are measured, which the text
        // checks and the screenshot rely on.
        Clients.awaitRunning(() -> answers != null && answers.getChildCount() == 2 && answers.getChildAt(1).getHeight() > 0);
        assertTrue(shows(answers.getChildAt(0), "Matilda is about a clever girl who loves reading."));
        assertTrue(shows(answers.getChildAt(1), "I like it because she is brave."));
        // The results request must be logged within the wait bound of 5000; a null return means it
        // never came.
        assertNotNull(server.await("GET", "/api/v1/question/getResult", 5000));
        Screens.save(simple, "c1-syn-stu-short-answer");
    }

    /**
     * Opens the keyboard short answer as at the end of c1_studentSyncClass, then pushes page info
     * for page 1 carrying marks and expects them drawn on the second row.
     */
    @Test
    public void c1_shortAnswerMarksOnSecondQuestion() throws Exception {
        // the keyboard short answer (synType 10); the teacher's page info (289) carries marks for the second question only
        Clients.studentDesk();
        SynchronousBean bean = new SynchronousBean();
        bean.setSynType(10);
        bean.setTaskId("st1");
        bean.setTaskType(5);
        bean.setDesktopId("sd1");
        bean.setClassroomId("s100");
        bean.setUserId(2001);
        bean.setStuId(1002);
        bean.setStuName("Han Meimei");
        bean.setTeaAreaWidth(1024);
        bean.setTeaAreaHeight(704);
        bean.setTeaScaleSize(1f);
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataBean(bean)));
        Activity simple = follow("SynStuActivity");
        android.widget.LinearLayout answers = simple.findViewById(com.xh.sync_module.R.id.ll_syn_keyboard_simple_topic);
        Clients.awaitRunning(() -> answers != null && answers.getChildCount() == 2 && answers.getChildAt(1).getHeight() > 0);
        // Page index 1 is the second question, the row read with getChildAt(1) below; the marks
        // string is passed through as is. The height ratio divides by 704, the same figure set as
        // the teacher's area height.
        pushPageInfo("st1", 1, "480,300,300,150&1.0@2.0@1.0=1#-65536#100.0,100.0,0.2;200.0,150.0,0.3;300.0,120.0,0.4#100.0,100.0,300.0,150.0#2.0",
                1f, 640f / 704);
        // The row is cast to SynSimpleKeyboardItemGroup, so the rows of this layout must be of
        // that type for the cast to hold.
        com.xh.comm.weiget.SyncHandWritingView second =
                ((com.xh.synchronous.weiget.SynSimpleKeyboardItemGroup) answers.getChildAt(1)).getHandWritingDrawView();
        Clients.awaitRunning(() -> !android.text.TextUtils.isEmpty(second.getStrokes()));
    }

    /**
     * Image sync (synType 8, the teacher's single-correct screen on a photo answer): the student's answer pictures in a
     * pager; locked, the page waits for the teacher's page info (289, sent on the student's ask 280) and then loads.
     */
    @Test
    public void c1_imageSync() throws Exception {
        Clients.studentDesk();
        SynchronousBean bean = new SynchronousBean();
        bean.setSynType(8);
        bean.setTaskId("si8");
        bean.setTaskType(6);
        bean.setDesktopId("sd1");
        bean.setClassroomId("s100");
        bean.setUserId(2001);
        bean.setStuId(1002);
        bean.setStuName("Han Meimei");
        bean.setTeaAreaWidth(1024);
        bean.setTeaAreaHeight(704);
        bean.setTeaScaleSize(1f);
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataBean(bean)));
        Activity syn = follow("SynStuActivity");
        // The prefix and the tail are matched separately because the teacher id and classroom
        // segments sit between them; the tail names task si8 and student 1002.
        Clients.awaitRunning(() -> requested("GET /api/v3/teachers/", "/question/tasks/si8/answers/detail/students/1002"));
        androidx.viewpager.widget.ViewPager pager = syn.findViewById(com.xh.sync_module.R.id.vp_synchronous_simple_correct_pager);
        // This pager is the older ViewPager, so its page count comes from getCount; two answer
        // pictures are expected.
        Clients.awaitRunning(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // locked and without the teacher's image ratio the page asks the teacher for the newest page (280)
        Clients.awaitRunning(() -> requested("WS /s100/1001", "\"smsg\":{\"type\":280,\"data\":\"{\\\"taskId\\\":\\\"si8\\\""));
        com.xh.synchronous.weiget.SynSimpleImageAdapter pages = (com.xh.synchronous.weiget.SynSimpleImageAdapter) pager.getAdapter();
        // the teacher's answer: page info as SynTeaImageFragment.sendPageAnswerInfo builds it (289, to this student)
        for (int page = 0; page < 2; page++) {
            pushPageInfo("si8", page, "", 1f, 640f / 704);
            if (page == 0) {
                android.widget.ImageView picture = pages.getHandwritingViewPagerGroup(0).findViewById(com.xh.sync_module.R.id.iv_syn_image_pager_background);
                // Loaded here means a BitmapDrawable is set, the view has a width and it is
                // actually shown, not merely attached.
                Clients.awaitRunning(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                        && picture.getWidth() > 0 && picture.isShown());
                // The first answer picture must also have been fetched from the server's
                // resources.
                assertNotNull(server.await("GET", "/res/wenda/q1.png", 1000));
                Screens.save(syn, "c1-syn-stu-image");
            }
        }
        // the second answer's picture is not on the server: that page shows the load-failed mark (tap to retry)
        Clients.awaitRunning(() -> pager.getCurrentItem() == 1 && requested("GET /res/wenda/si8-missing.png", ""));
        frame.view.LoadImageView failed = pages.getHandwritingViewPagerGroup(1).findViewById(com.xh.sync_module.R.id.liv_loading);
        // The failed page's loading view must be visible and clickable, the state that lets a tap
        // retry the load.
        Clients.awaitRunning(() -> failed.isClickable() && failed.getVisibility() == android.view.View.VISIBLE);
        // No request for that other picture name may appear in the log at all.
        assertTrue(!requested("GET /res/wenda/si8-first-try.png", ""));
        // Ends this sync and tears its screen down before the next start frame is pushed.
        closeSync(syn, "si8");

        // a handwritten short answer (synType 9, SingleCorrectActivity on a handwritten task): the answer picture loads
        // once the teacher's page info (289, SynTeaSimpleTopicFragment.sendPageAnswerInfo) gives its ratio, with the marks
        bean.setSynType(9);
        bean.setTaskId("sw9");
        bean.setTaskType(7);
        // The bean keeps the student and area fields set above; only synType, taskId and taskType
        // change.
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataBean(bean)));
        Activity hand = follow("SynStuActivity");
        Clients.awaitRunning(() -> requested("GET /api/v3/teachers/", "/question/tasks/sw9/answers/detail/students/1002"));
        Screens.settle(300);
        // Pushed only once the detail request is logged and the screen has settled; the ratio is
        // the same one the image pages used.
        pushPageInfo("sw9", 0, "480,300,300,150&1.0@2.0@1.0=1#-65536#100.0,100.0,0.2;200.0,150.0,0.3;300.0,120.0,0.4#100.0,100.0,300.0,150.0#2.0",
                1f, 640f / 704);
        android.widget.ImageView answer = hand.findViewById(com.xh.sync_module.R.id.iv_syn_handwriting_simple_topic);
        com.xh.comm.weiget.SyncHandWritingView marks = hand.findViewById(com.xh.sync_module.R.id.handwriting_syn_handwriting_simple_topic);
        // Waits for the answer picture and the teacher's marks together, since both follow from
        // this single page info.
        Clients.awaitRunning(() -> answer.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && answer.getWidth() > 0
                && !android.text.TextUtils.isEmpty(marks.getStrokes()));
        Screens.save(hand, "c1-syn-stu-handwritten");
    }

    /**
     * The teacher's own pictures (TeacherImageActivity's sync: the task's material, not a student's answer): synType 7
     * in the image pager, then 21 (a large-image task) in a ViewPager2 of scaling pages; each loads once the
     * teacher's page info (289) gives the ratio.
     */
    @Test
    public void c1_materialImageSync() throws Exception {
        Clients.studentDesk();
        SynchronousBean bean = new SynchronousBean();
        bean.setSynType(7);
        bean.setTaskId("si7");
        bean.setTaskType(2);
        bean.setDesktopId("sd1");
        bean.setClassroomId("s100");
        bean.setUserId(2001);
        bean.setTeaAreaWidth(1024);
        bean.setTeaAreaHeight(704);
        bean.setTeaScaleSize(1f);
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataBean(bean)));
        Activity small = follow("SynStuActivity");
        androidx.viewpager.widget.ViewPager smallPager = small.findViewById(com.xh.sync_module.R.id.vp_synchronous_simple_correct_pager);
        // The 280 ask must be in the log before the page info is pushed, the same ask-then-answer
        // order as the image sync above.
        Clients.awaitRunning(() -> smallPager.getAdapter() != null && smallPager.getAdapter().getCount() == 2
                && requested("WS /s100/1001", "\"smsg\":{\"type\":280,\"data\":\"{\\\"taskId\\\":\\\"si7\\\""));
        // Page 0 with no marks; only the ratio matters for the picture to load.
        pushPageInfo("si7", 0, "", 1f, 640f / 704);
        android.widget.ImageView picture = ((com.xh.synchronous.weiget.SynSimpleImageAdapter) smallPager.getAdapter()).getHandwritingViewPagerGroup(0)
                .findViewById(com.xh.sync_module.R.id.iv_syn_image_pager_background);
        // The first material picture counts as loaded once a BitmapDrawable is set and the view
        // has width.
        Clients.awaitRunning(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && picture.getWidth() > 0);
        closeSync(small, "si7");

        // Reuses the bean for the large-image sync; the same pager id now resolves to a
        // ViewPager2, whose count comes from getItemCount.
        bean.setSynType(21);
        bean.setTaskId("sl21");
        bean.setTaskType(27);
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataBean(bean)));
        Activity syn = follow("SynStuActivity");
        androidx.viewpager2.widget.ViewPager2 pager = syn.findViewById(com.xh.sync_module.R.id.vp_synchronous_simple_correct_pager);
        Clients.awaitRunning(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2
                && requested("WS /s100/1001", "\"smsg\":{\"type\":280,\"data\":\"{\\\"taskId\\\":\\\"sl21\\\""));
        // This page info gives a ratio of 1.6 on both axes instead of the 640/704 height ratio
        // used for the smaller pages.
        pushPageInfo("sl21", 0, "", 1.6f, 1.6f);
        com.xh.synchronous.weiget.SynLargeImageAdapter pages = (com.xh.synchronous.weiget.SynLargeImageAdapter) pager.getAdapter();
        // Waits through three stages in order: the page's group exists, its scaling view exists,
        // and that view reports a source width of 480.
        Clients.awaitRunning(() -> pages.getHandwritingViewPagerGroup(0) != null && pages.getHandwritingViewPagerGroup(0).getMScaleImageView() != null
                && pages.getHandwritingViewPagerGroup(0).getMScaleImageView().getSWidth() == 480);
        assertNotNull(server.await("GET", "/res/wenda/q1.png", 1000));
        // the scaling view loads its tiles on its first drawn frame and shows them on the next (a device draws every frame)
        Screens.save(syn, "c1-syn-stu-large-image");
        Screens.settle(1000);
        Screens.save(syn, "c1-syn-stu-large-image");
        frame.view.LoadImageView loading = pages.getHandwritingViewPagerGroup(0).findViewById(com.xh.sync_module.R.id.liv_loading);
        // After the extra settling the page's loading view must report LOAD_SUCCESS and the
        // scaling view must report its image loaded.
        assertEquals(frame.view.LoadImageView.LoadType.LOAD_SUCCESS, loading.getLoadType());
        assertTrue(pages.getHandwritingViewPagerGroup(0).getMScaleImageView().isImageLoaded());
    }

    /**
     * The teacher's page info to this student (289) as the teacher's sync fragments' sendPageAnswerInfo builds it:
     * the page, its marks and the picture's ratio.
     */
    private void pushPageInfo(String taskId, int page, String strokes, float ratioWidth, float ratioHeight) {
        // Task, page and marks as given, the other flags false and the numbers zero; the scale
        // bean's index is set to the same page.
        com.xh.business_module.synchronous.bean.ChannelPageInfoBean info = new com.xh.business_module.synchronous.bean.ChannelPageInfoBean(taskId, false, page, strokes, 0, 0, false);
        com.xh.business_module.synchronous.bean.SynScaleInfoBean scale = new com.xh.business_module.synchronous.bean.SynScaleInfoBean();
        scale.setIndex(page);
        info.setScaleBean(scale);
        info.setImageRatioBean(new com.xh.business_module.synchronous.bean.SynSimpleImageRatioBean(ratioWidth, ratioHeight));
        // Goes to user 1001 alone, through box key "1001" with teacherFrame(2, ...), and is built
        // with setMessageCreateBYSimple(true) rather than the creator the class frames use.
        server.box().push("s100", "1001", Clients.teacherFrame(2, "1001",
                new SocketMessage().setMessageCreateBYSimple(true).setMessageType(289).setDataBean(info)));
    }

    /** The teacher ends the sync (106): the student's sync screen closes. */
    private void closeSync(Activity syn, String taskId) throws Exception {
        // 106 carries only the task id, as a plain string rather than a bean.
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(106).setDataString(taskId)));
        // isFinishing turns true once the client has called finish on the sync screen.
        Clients.awaitRunning(syn::isFinishing);
        // Runs the finished screen's destroy callbacks directly, so its teardown has happened
        // before the test pushes anything else.
        new android.app.Instrumentation().callActivityOnDestroy(syn);
    }

    /** Whether the stand-in logged a request that starts with start and holds part. */
    private boolean requested(String start, String part) {
        // Matches on the logged request's text, which in this file begins with method and path,
        // such as "GET /..." or "WS /s100/1001"; an empty part matches every request with that
        // start.
        return server.requests().stream().anyMatch(r -> r.toString().startsWith(start) && r.toString().contains(part));
    }

    /**
     * The student opens choice task st2 from the desk, picks one option per question, hands in and
     * confirms in the dialog.
     */
    @Test
    public void c8_choiceStudent() throws Exception {
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st2");
        Activity choice = follow("ChoiceStudentActivity");
        androidx.recyclerview.widget.RecyclerView topics = choice.findViewById(com.xh.choose_module.R.id.choice_student_do_topic_rv);
        // Both questions must be bound as children, since the loop below reads each by index.
        Clients.awaitRunning(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2 && topics.getChildCount() == 2);
        for (int q = 0; q < 2; q++) {
            android.view.ViewGroup options = topics.getChildAt(q).findViewById(com.xh.choose_module.R.id.choice_arrange_choice_select_ll);
            // Clicks option index q of question q, so the first question gets its first option and
            // the second its second.
            options.getChildAt(q).performClick(); // question 1: A, question 2: B
        }
        Screens.save(choice, "c8-choice-stu");
        Screens.settle(1100);
        choice.findViewById(com.xh.choose_module.R.id.choice_student_commit_tv).performClick();
        confirmDialog(com.xh.business_module.R.id.tvSecButton); // 上交
        StubServer.Request post = server.await("POST", "/api/v3/teachers/", 10000);
        assertNotNull(post);
        // The whole request is the assertion message, so a failure shows what was posted; the body
        // must hold both picks in the form the client posts them, in question order.
        assertTrue(post.toString(), post.path.contains("/selector/tasks/st2/answers/1001") && post.body.contains("\"answers\":[10,21]"));
    }

    /**
     * The student opens fill-in task st3, types one word into each blank, hands in and confirms.
     */
    @Test
    public void c6_completionStudent() throws Exception {
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st3");
        Activity fill = follow("CompletionStudentActivity");
        androidx.recyclerview.widget.RecyclerView blanks = fill.findViewById(com.xh.input_module.R.id.choice_student_do_topic_rv);
        Clients.awaitRunning(() -> blanks.getAdapter() != null && blanks.getAdapter().getItemCount() == 3 && blanks.getChildCount() == 3);
        // One word per blank in row order; the check on the post only needs each word somewhere in
        // the body.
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
        // The post must go to task st3's answers for user 1001 and carry all three typed words.
        assertTrue(post.toString(), post.path.contains("/completion/tasks/st3/answers/1001")
                && post.body.contains("river") && post.body.contains("mountain") && post.body.contains("sea"));
    }

    /**
     * Board sync frames carry JSON strings, not beans: 13001 with the refresh JSON opens the
     * student's board sync screen, 13011 carries a stroke, and 13014 with an empty string must
     * clear it.
     */
    @Test
    public void c5_syncedBlackboard() throws Exception {
        Clients.studentDesk();
        com.xh.blackboard.common.bean.BlackboardBean board = new com.xh.blackboard.common.bean.BlackboardBean();
        board.setId("b1");
        board.setClassroomId("s100");
        board.setTeaWidth(1280);
        board.setTeaHeight(800);
        board.setStrokeStr("");
        // The refresh JSON for board b1 with an empty stroke string, so the pad starts blank and
        // any ink afterwards comes from the 13011 frame.
        String open = com.xh.blackboard.common.BlackboardDataUtil.genRefreshJson(board, true, 0f, 0f, 1f, true).toString();
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateBDefault().setMessageType(13001).setDataString(open)));
        Activity sync = follow("StuBlackboardSyncActivity");
        com.xh.comm.bean.channel.Ma down = new com.xh.comm.bean.channel.Ma(0, 0xff000000, 3f, false, 100f, 100f, 0.5, 0, false);
        com.xh.comm.bean.channel.Ma move = new com.xh.comm.bean.channel.Ma(2, 0xff000000, 3f, false, 300f, 200f, 0.5, 0, false);
        com.xh.comm.bean.channel.Ma up = new com.xh.comm.bean.channel.Ma(1, 0xff000000, 3f, false, 400f, 300f, 0.5, 0, false);
        com.xh.business_module.synchronous.bean.ChannelStokesBean stroke = new com.xh.business_module.synchronous.bean.ChannelStokesBean();
        stroke.setMas(new java.util.ArrayList<>(java.util.Arrays.asList(down, move, up)));
        // The stroke bean is turned into a JSON string with GsonUtil before it goes into the
        // frame, unlike the sync screen's 113, which sets the bean itself.
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateBDefault().setMessageType(13011).setDataString(GsonUtil.toJsonStr(stroke))));
        // The pad is looked up by its type under the window's decor view rather than by id.
        com.xh.comm.weiget.SyncHandWritingView pad = Clients.find(sync.getWindow().getDecorView(), com.xh.comm.weiget.SyncHandWritingView.class);
        assertNotNull(pad);
        Clients.awaitRunning(() -> !android.text.TextUtils.isEmpty(pad.getStrokes()));
        Screens.save(sync, "c5-board-sync");
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateBDefault().setMessageType(13014).setDataString("")));
        // Empty strokes after 13014 show the pad was cleared, not merely left as it was.
        Clients.awaitRunning(() -> android.text.TextUtils.isEmpty(pad.getStrokes()));
    }

    /**
     * The teacher's check screen for "Choice 1" must show the class's picks for each option of
     * both questions.
     */
    @Test
    @com.xh.testing.Teacher
    public void c9_choiceCheckTeacher() throws Exception {
        Activity check = Clients.openTeacherTask(Clients.teacherDesk(), "Choice 1", "ChoiceCheckAnswerActivity");
        androidx.recyclerview.widget.RecyclerView topics = check.findViewById(com.xh.choose_module.R.id.choice_teacher_arrange_topic_check_rv);
        Clients.awaitRunning(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2 && topics.getChildCount() == 2);
        Screens.save(check, "c9-choice-check");
        // counts[q][o] is question q, option o: for example, the second question's second option
        // (counts[1][1]) must read "1" and its last option (counts[1][3]) "0".
        int[][] counts = {{2, 0, 0, 0}, {1, 1, 0, 0}}; // the class's picks per option, as the statistics reply gives them
        for (int q = 0; q < 2; q++) {
            android.view.ViewGroup options = topics.getChildAt(q).findViewById(com.xh.choose_module.R.id.choice_arrange_choice_select_ll);
            for (int o = 0; o < 4; o++) {
                android.widget.TextView count = options.getChildAt(o).findViewById(com.xh.choose_module.R.id.choice_single_selection_percent_tv);
                // Compared as text, so the count must appear with no percent sign or other
                // decoration.
                assertEquals(String.valueOf(counts[q][o]), count.getText().toString());
            }
        }
    }

    /**
     * The teacher starts the sync from the choice check screen; the sync screen must show the same
     * statistics and the client must send the start frame the student tests consume.
     */
    @Test
    @com.xh.testing.Teacher
    public void c2_teacherSyncClass() throws Exception {
        Activity check = Clients.openTeacherTask(Clients.teacherDesk(), "Choice 1", "ChoiceCheckAnswerActivity");
        androidx.recyclerview.widget.RecyclerView topics = check.findViewById(com.xh.choose_module.R.id.choice_teacher_arrange_topic_check_rv);
        Clients.awaitRunning(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2);
        Screens.settle(1100);
        // Opens the sync screen for this task from the check screen.
        check.findViewById(com.xh.choose_module.R.id.comment_view).performClick(); // 评讲
        Activity syn = follow("SynTeaActivity");
        // the class's statistics on the sync screen, and the start frame (102) on the box for the students (C1 opens on it)
        androidx.recyclerview.widget.RecyclerView stats = syn.findViewById(com.xh.sync_module.R.id.choice_teacher_arrange_topic_rv);
        Clients.awaitRunning(() -> stats != null && stats.getAdapter() != null && stats.getAdapter().getItemCount() == 2 && stats.getChildCount() > 0);
        android.widget.TextView countA = stats.getChildAt(0).findViewById(com.xh.sync_module.R.id.choice_single_selection_percent_tv);
        assertEquals("2", countA.getText().toString());
        // Only frames logged from the teacher's channel c100/2001 count; type sits one escape
        // level deep and synType two, so the backslash counts follow the nesting of the logged
        // frame text and must change if that nesting changes.
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.toString().startsWith("WS /c100/2001")
                && r.toString().contains("\\\"type\\\":102") && r.toString().contains("\\\\\\\"synType\\\\\\\":2")));
        Screens.save(syn, "c2-syn-tea");
    }

    /** Whether a TextView under root shows the text. */
    private static boolean shows(android.view.View root, String text) {
        // An exact match on the whole text, not a substring, so a view showing "50% right" would
        // not match "50%"; contentEquals compares against the CharSequence that getText returns.
        if (root instanceof android.widget.TextView) return text.contentEquals(((android.widget.TextView) root).getText());
        // Searches children depth first and stops at the first match; views that are neither a
        // TextView nor a ViewGroup never match.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The teacher's fill-in check: class percentages per blank, the second blank's detail, one
     * student's answers from the hand-in list, then starting the revision and opening its chart.
     */
    @Test
    @com.xh.testing.Teacher
    public void c7_completionCheckTeacher() throws Exception {
        Activity check = Clients.openTeacherTask(Clients.teacherDesk(), "Fill in 1", "CompletionCheckActivity");
        androidx.recyclerview.widget.RecyclerView blanks = check.findViewById(com.xh.input_module.R.id.completion_teacher_arrange_topic_check_rv);
        Clients.awaitRunning(() -> blanks.getAdapter() != null && blanks.getAdapter().getItemCount() == 3 && blanks.getChildCount() == 3);
        // Indexed by blank, and each value doubles as the assertion's message so a failure names
        // the blank's expected text.
        String[] percents = {"100%", "50%", "0%"}; // the class's right answers per blank, as the task detail gives them
        for (int b = 0; b < 3; b++) {
            assertTrue(percents[b], shows(blanks.getChildAt(b), percents[b]));
        }
        Screens.save(check, "c7-completion-check");
        // the second blank's page: its right and wrong answers and who gave them
        Screens.settle(1100);
        // Tapping the row itself, index 1, opens the detail of the second blank.
        blanks.getChildAt(1).performClick();
        Activity detail = follow("CompletionDetailActivity");
        android.view.ViewGroup wrong = detail.findViewById(com.xh.input_module.R.id.tagFlowLayout_wrong);
        // Exactly two wrong-answer tags, one of them "hil", the wrong answer the single-student
        // screen shows later.
        Clients.awaitRunning(() -> wrong.getChildCount() == 2 && shows(wrong, "hil"));
        assertTrue(shows(detail.findViewById(com.xh.input_module.R.id.tagFlowLayout_right), "mountain"));
        Screens.save(detail, "c7-completion-detail");
        // one student's answers, from the class's hand-in list
        detail.finish();
        Screens.settle(1100);
        check.findViewById(com.xh.input_module.R.id.completion_check_student_list_tv).performClick();
        // The student list is a DialogFragment found by tag; its views live in its dialog, not in
        // the activity, so lookups go through getDialog.
        Clients.awaitRunning(() -> ((androidx.fragment.app.FragmentActivity) check).getSupportFragmentManager().findFragmentByTag("StudentListDialogFragment") != null);
        android.app.Dialog hand = ((androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) check).getSupportFragmentManager().findFragmentByTag("StudentListDialogFragment")).getDialog();
        androidx.recyclerview.widget.RecyclerView students = hand.findViewById(com.xh.input_module.R.id.swipe_target);
        Clients.awaitRunning(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2 && students.getChildCount() > 0);
        Screens.settle(1100);
        students.getChildAt(0).performClick(); // Xiao Ming
        Activity single = follow("CompletionSingleCheckActivity");
        androidx.recyclerview.widget.RecyclerView answers = single.findViewById(com.xh.input_module.R.id.completion_check_topic_rv);
        // the score head, then the three blanks (the third left empty)
        Clients.awaitRunning(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 4 && answers.getChildCount() == 4);
        // "(空)" is the text the empty third blank is expected to show.
        assertTrue(shows(answers, "hil") && shows(answers, "(空)"));
        // A wait of 0: the student's answers request must already be in the log once the four rows
        // are bound.
        assertNotNull(server.await("GET", "/api/v3/teachers/2001/classrooms/c100/desktops/d-all/completion/tasks/t6/answers/students/1001", 0));
        Screens.save(single, "c7-completion-single");
        // the teacher starts the class's revising; the revising chart shows who revised and who has not
        single.finish();
        Screens.settle(1100);
        check.findViewById(com.xh.input_module.R.id.completion_revising_tv).performClick();
        confirmDialog(com.xh.business_module.R.id.tvSecButton); // 确定
        // Confirming must post the revision start within the wait bound.
        assertNotNull(server.await("POST", "/api/v1/completion/startModify", 10000));
        android.view.View toChart = check.findViewById(com.xh.input_module.R.id.jump_completion_revising_tv);
        // The jump to the chart becomes visible only after the revision start, so the click waits
        // until the view is shown.
        Clients.awaitRunning(toChart::isShown);
        Screens.settle(1100);
        toChart.performClick();
        Activity chart = follow("CompletionChartAnswerActivity");
        androidx.recyclerview.widget.RecyclerView names = chart.findViewById(com.xh.input_module.R.id.completion_chart_student_rv);
        // Two names in the revising chart, both bound as children.
        Clients.awaitRunning(() -> names.getAdapter().getItemCount() == 2 && names.getChildCount() == 2);
        assertTrue(shows(names, "Xiao Hong") && shows(names, "Xiao Gang"));
        // Exact texts, Chinese punctuation included, for the count needing revision and the count
        // not yet finished.
        assertEquals("3人需订正,", ((android.widget.TextView) chart.findViewById(com.xh.input_module.R.id.stu_num_tv)).getText().toString());
        assertEquals("未完成2人：", ((android.widget.TextView) chart.findViewById(com.xh.input_module.R.id.un_finish_tv)).getText().toString());
        Screens.save(chart, "c7-completion-chart");
    }

    /** The handwriting toolbar bound to the pad (a screen may show another one, e.g. the sync head bar's, unbound until a sync). */
    private static android.view.View boundToolbar(android.view.View root, android.view.View pad) {
        // A match must be a HandWritingToolViewClean whose bound view list holds this very pad; a
        // toolbar whose list is null is skipped.
        if (root instanceof com.xh.handwritingtool.weiget.HandWritingToolViewClean
                && ((com.xh.handwritingtool.weiget.HandWritingToolViewClean) root).getMHandWritingViewList() != null
                && ((com.xh.handwritingtool.weiget.HandWritingToolViewClean) root).getMHandWritingViewList().contains(pad)) return root;
        // Depth first over the children; for a view that is not a ViewGroup the loop condition
        // fails at once. Returns null when nothing under root matches.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.view.View found = boundToolbar(((android.view.ViewGroup) root).getChildAt(i), pad);
            if (found != null) return found;
        }
        return null;
    }

    /** The PPT screen's web player loaded the served deck (its index.html, unpacked from the download). */
    private static void loadsServedDeck(Activity ppt, String role) {
        android.webkit.WebView web = Clients.find(ppt.getWindow().getDecorView(), android.webkit.WebView.class);
        assertNotNull(web);
        // shadowOf gives the URL most recently passed to this WebView's load.
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must be a local file URL at the rivers deck's index.html with role and isHide=1
        // as its query; in this file role is "0" on the teacher's screen and "1" on the students'.
        assertTrue(url, url != null && url.startsWith("file://") && url.endsWith("/rivers/index.html?role=" + role + "&isHide=1"));
        assertTrue(new java.io.File(url.substring("file://".length(), url.indexOf('?'))).isFile());
    }

    /**
     * The teacher's PPT screen: the served deck loads, ink is written, a second stroke is undone
     * from the toolbar, and leaving keeps the ink in the note cache.
     */
    @Test
    @com.xh.testing.Teacher
    public void c10_teacherPpt() throws Exception {
        Activity ppt = Clients.openTeacherTask(Clients.teacherDesk(), "Slides: Rivers", "TeaPptDisplayActivity");
        loadsServedDeck(ppt, "0");
        com.pelnotor.xh_handwriting.HandWritingView pad = ppt.findViewById(com.xh.ppt_module.R.id.handWritingView);
        // A five-point stroke across the pad, in the pad's own coordinates.
        Clients.write(pad, new float[][]{{200, 300}, {300, 280}, {400, 300}, {500, 340}, {600, 300}});
        Clients.awaitRunning(() -> !android.text.TextUtils.isEmpty(pad.getStrokes()));
        // a second stroke, taken back with the handwriting toolbar's undo (C22)
        String first = pad.getStrokes();
        Clients.write(pad, new float[][]{{200, 500}, {400, 520}, {600, 500}});
        Clients.awaitRunning(() -> !first.equals(pad.getStrokes()));
        Screens.settle(1100);
        // The toolbar is picked by its binding to this pad, since the screen may hold another
        // toolbar; its revoke button takes back the second stroke.
        boundToolbar(ppt.getWindow().getDecorView(), pad).findViewById(com.xh.handtoolview.R.id.btn_hand_writing_tool_view_revoke).performClick();
        // The undo must restore exactly the first text, not merely change it.
        Clients.awaitRunning(() -> first.equals(pad.getStrokes()));
        Screens.save(ppt, "c10-ppt-tea");
        Screens.settle(500); // the stroke's change flag is set from the main looper's queue
        // leaving the lesson keeps the page's ink in the note cache
        ppt.finish();
        // onStop is driven directly after finish; the note cache for task t9 must then hold at
        // least one entry.
        new android.app.Instrumentation().callActivityOnStop(ppt);
        Clients.awaitRunning(() -> !com.xh.business_module.dbhelper.NoteCacheDaoHelper.getInstance().queryAllNoteCache("t9").isEmpty());
    }

    @Test
    public void c12_studentPpt() throws Exception {
        Activity desk = Clients.studentDesk();
        Clients.tapTask(desk, "st9");
        // Up to 100 rounds, each running started services and activities and settling 100, ending
        // as soon as the student's PPT screen is open.
        for (int i = 0; i < 100 && Clients.opened("StuPptDisplayActivity") == null; i++) {
            Clients.runStartedServices();
            Clients.runStartedActivities();
            Screens.settle(100);
            // The second tap comes once, on round 50, after the download started by the first tap
            // has had time to run.
            if (i == 50) Clients.tapTask(desk, "st9"); // the first tap downloads the deck
        }
        Activity ppt = follow("StuPptDisplayActivity");
        // The student's screen loads the same unpacked deck with role "1".
        loadsServedDeck(ppt, "1");
        Screens.save(ppt, "c12-ppt-stu");
    }

    @Test
    public void c13_syncedPpt() throws Exception {
        Clients.studentDesk();
        // the frame PptDisplayPresenter.syncSuccess sends when the teacher's PPT sync starts
        com.xh.commbean.PptSyncBean sync = new com.xh.commbean.PptSyncBean();
        // Command 0 starts the synced deck; the same bean sent again with command 1 below ends it.
        sync.setCommand(0);
        sync.setTaskId("st9");
        sync.setDesktopId("sd1");
        sync.setSourceId("sr9");
        sync.setTeaAreaWidth(1280);
        sync.setTeaAreaHeight(720);
        // Type 4 frames are built with the canvas creator, unlike the sync and board frames above.
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByCanvas().setMessageType(4).setDataBean(sync)));
        Activity ppt = follow("SyncPptDisplayActivity");
        loadsServedDeck(ppt, "1");
        Screens.save(ppt, "c13-ppt-sync");
        sync.setCommand(1); // the teacher ends the sync
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByCanvas().setMessageType(4).setDataBean(sync)));
        // The synced PPT screen must finish on the end command.
        Clients.awaitRunning(ppt::isFinishing);
    }

    @Test
    @com.xh.testing.Teacher
    public void c7_setAnswersWhereABlankHasNone() throws Exception {
        // Xiao Ming's third blank comes without right answers: the teacher still sets the answers
        server.stop();
        // The reply key has "_" in each id segment; in the reply the third question has no
        // rightAnswer field at all, while the other two have one each.
        server = running = StubServer.start(Clients.dataWith(
                "GET/api/v3/teachers/_/classrooms/_/desktops/_/completion/tasks/t6/answers/students/_.json",
                "{\"code\":200,\"msg\":\"success\",\"data\":{\"answerSheet\":{\"taskId\":\"t6\",\"className\":\"Class 1 Math\",\"eachRowNum\":2,"
                        + "\"totalCount\":3,\"submited\":true,\"corrected\":true,\"setAnswer\":true,\"score\":2,"
                        + "\"ranking\":1,\"questions\":["
                        + "{\"index\":1,\"stuAnswer\":\"river\",\"rightAnswer\":[\"river\"],\"result\":1,\"eachRowNum\":2},"
                        + "{\"index\":2,\"stuAnswer\":\"hil\",\"rightAnswer\":[\"mountain\"],\"result\":0,\"eachRowNum\":2},"
                        + "{\"index\":3,\"stuAnswer\":\"sea\",\"result\":0,\"eachRowNum\":2}]}}}")).setAsSetting();
        Activity check = Clients.openTeacherTask(Clients.teacherDesk(), "Fill in 1", "CompletionCheckActivity");
        Screens.settle(1100);
        check.findViewById(com.xh.input_module.R.id.completion_check_student_list_tv).performClick();
        Clients.awaitRunning(() -> ((androidx.fragment.app.FragmentActivity) check).getSupportFragmentManager().findFragmentByTag("StudentListDialogFragment") != null);
        android.app.Dialog hand = ((androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) check).getSupportFragmentManager().findFragmentByTag("StudentListDialogFragment")).getDialog();
        androidx.recyclerview.widget.RecyclerView students = hand.findViewById(com.xh.input_module.R.id.swipe_target);
        Clients.awaitRunning(() -> students.getAdapter() != null && students.getChildCount() > 0);
        Screens.settle(1100);
        students.getChildAt(0).performClick(); // Xiao Ming
        Activity single = follow("CompletionSingleCheckActivity");
        androidx.recyclerview.widget.RecyclerView answers = single.findViewById(com.xh.input_module.R.id.completion_check_topic_rv);
        // Waits until the four rows are bound and the third blank's answer "sea" is shown.
        Clients.awaitRunning(() -> answers.getAdapter() != null && answers.getChildCount() == 4 && shows(answers, "sea"));
        Screens.settle(1100);
        android.widget.TextView setAnswer = single.findViewById(com.xh.input_module.R.id.choice_check_set_answer_tv);
        setAnswer.performClick();
        Screens.settle(500);
        // After the tap and a short settle, the set-answer button must read "完成".
        assertEquals("完成", setAnswer.getText().toString());
    }

    /**
     * The home screen must ask which of two classrooms in class to follow, and choosing the second
     * must load that room's desk.
     */
    @Test
    public void c15_chooseSyncClassroom() throws Exception {
        // two of the student's classrooms are in class now: the home asks which one to follow
        java.io.File data = Clients.dataWith("GET/api/v1/users/_/processing/classrooms.json", "{\"code\":200,\"msg\":\"success\",\"data\":["
                + "{\"classroomId\":\"s100\",\"classroomName\":\"Class 3 Chinese\",\"creatorId\":2001,\"classroomWhere\":1,\"classroomForm\":1,\"classroomType\":1},"
                + "{\"classroomId\":\"s200\",\"classroomName\":\"Class 4 English\",\"creatorId\":2002,\"classroomWhere\":1,\"classroomForm\":1,\"classroomType\":1}]}");
        // Restarts the server so the in-progress classrooms reply lists both rooms.
        server.stop();
        server = running = StubServer.start(data).setAsSetting();
        // Signs in as the student from the data and grants the requested permissions, then starts
        // from the launcher instead of Clients.studentDesk.
        Screens.signInFromData(Clients.data(), "student");
        Screens.grantRequestedPermissions();
        Activity start = Screens.startLauncher();
        // Uses Clients.await rather than awaitRunning until the launcher has started another
        // activity, which Screens.next then brings up as the home.
        Clients.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        androidx.fragment.app.FragmentActivity home = (androidx.fragment.app.FragmentActivity) Screens.next(start);
        // The chooser is a DialogFragment found on the home by tag; its list lives in its dialog.
        Clients.awaitRunning(() -> home.getSupportFragmentManager().findFragmentByTag("chooseSyncClassDialog") != null);
        android.app.Dialog chooser = ((androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("chooseSyncClassDialog")).getDialog();
        androidx.recyclerview.widget.RecyclerView rooms = chooser.findViewById(com.xh.business_module.R.id.recycleList);
        Clients.awaitRunning(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 2 && rooms.getChildCount() == 2);
        assertTrue(shows(rooms.getChildAt(1), "Class 4 English"));
        Screens.settle(1100);
        // Taps the name view of the second room, the s200 one.
        rooms.getChildAt(1).findViewById(com.xh.business_module.R.id.tvname).performClick();
        follow("StudentDeskTopActivity");
        // The desk must load from s200, the room just chosen, not s100.
        assertNotNull(server.await("GET", "/api/v4/students/1001/classrooms/s200/desktops/", 10000));
    }

    /**
     * The student opens the board from the desk's board button and must see the first of two
     * boards with its stored strokes.
     */
    @Test
    public void c4_studentBlackboard() throws Exception {
        Activity desk = Clients.studentDesk();
        // The board button is found on the desk by its type.
        android.view.View board = Clients.find(desk.getWindow().getDecorView(), com.xh.hoverbtnstu.view.btn.BlackBoardBtnView.class);
        Screens.settle(1100);
        board.performClick();
        Activity b = follow("StuBlackboardActivity");
        // the class's two boards; the first one's strokes drawn from its stroke file (the second has none)
        android.widget.TextView pages = b.findViewById(com.xh.blackboard.R.id.tv_page_num);
        // "1/2": the first of the class's two boards.
        assertEquals("1/2", pages.getText().toString());
        com.pelnotor.xh_handwriting.HandWritingView pad = Clients.find(b.getWindow().getDecorView(), com.pelnotor.xh_handwriting.HandWritingView.class);
        // The first board's strokes must include the point 200.0,300.0 and the pad must be laid
        // out before the screenshot.
        Clients.awaitRunning(() -> pad.getStrokes().contains("200.0,300.0") && pad.getHeight() > 0);
        Screens.save(b, "c4-board-stu");
    }

    /** The teacher's quick-write status frame to the class (QuickWriteTeaSendHelper: 0 open, 1 close). */
    private void quickWriteStatus(int status) {
        // The same id, qw1, serves as both the parent and the quick write id.
        com.xh.quickhandwrite.common.QuickStatustMsgBean open = new com.xh.quickhandwrite.common.QuickStatustMsgBean();
        open.setParentQuickWriteId("qw1");
        open.setQuickWriteId("qw1");
        open.setQuickStatus(status);
        // Start and current time are both taken as now.
        open.setStartTime(System.currentTimeMillis());
        open.setCurrentTime(System.currentTimeMillis());
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(607).setDataBean(open)));
    }

    /** The teacher opens a quick write for the class; the student writes and hands it in. */
    private void handInQuickWrite(Activity desk) throws Exception {
        quickWriteStatus(0);
        // The quick write appears on the desk itself rather than as a new screen, so the wait is
        // for its pad inside the desk.
        Clients.awaitRunning(() -> desk.findViewById(com.xh.quickwrite.R.id.handWritingViewStu) != null);
        com.xh.comm.weiget.SyncHandWritingView pad = desk.findViewById(com.xh.quickwrite.R.id.handWritingViewStu);
        Screens.settle(500);
        // The same five-point stroke the PPT test writes.
        Clients.write(pad, new float[][]{{200, 300}, {300, 280}, {400, 300}, {500, 340}, {600, 300}});
        Clients.awaitRunning(() -> !android.text.TextUtils.isEmpty(pad.getStrokes()));
        Screens.save(desk, "c17-quick-write");
        Screens.settle(1100);
        // Hands the sheet in; callers check what was posted.
        desk.findViewById(com.xh.quickwrite.R.id.tvSend).performClick();
    }

    /** The class's quick-write list: the student's own work first, then the classmates'. */
    private static void showsClassList(Activity desk) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = desk.findViewById(com.xh.quickwrite.R.id.recyclerView);
        // Exactly three entries in the class's quick-write list.
        Clients.awaitRunning(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    private boolean posted(String body) {
        // Only POSTs to exactly this student's qw1 path count; an empty body part matches any such
        // post.
        return server.requests().stream().anyMatch(r -> r.method.equals("POST")
                && r.path.equals("/api/v4/students/1001/classrooms/s100/desktops/sd1/quickwriters/qw1") && r.body.contains(body));
    }

    /**
     * The student writes and hands in a quick write; the hand-in post must carry the uploaded
     * files' urls and the class list must follow.
     */
    @Test
    public void c17_quickWriteStudent() throws Exception {
        Activity desk = Clients.studentDesk();
        handInQuickWrite(desk);
        // the thumbnail and the note are uploaded, then the quick write is handed in with their urls
        Clients.awaitRunning(() -> posted("\"update\":false"));
        // A wait of 0: the post is already logged by the wait above.
        StubServer.Request post = server.await("POST", "/api/v4/students/1001/classrooms/s100/desktops/sd1/quickwriters/qw1", 0);
        // Both uploaded files' urls must appear in the hand-in body.
        assertTrue(post.body, post.body.contains("\"msgUrl\":\"http") && post.body.contains("\"thumbnailUrl\":\"http"));
        showsClassList(desk);
        Screens.save(desk, "c17-quick-write-list");
    }

    /**
     * With every quick write post refused, the hand-in still reaches the list; a later update
     * request is queued in the database and sent again once the server accepts it.
     */
    @Test
    public void c18_quickWriteUploadRetry() throws Exception {
        // the server refuses the quick write's posts (already collected): the hand-in falls back to the class's list
        java.io.File refused = Clients.dataWith("POST/api/v4/students/_/classrooms/_/desktops/_/quickwriters/_.json",
                "{\"code\":403,\"msg\":\"collected\",\"data\":null}");
        server.stop();
        // Restarted so the quick write posts get the 403 reply.
        server = running = StubServer.start(refused).setAsSetting();
        Activity desk = Clients.studentDesk();
        handInQuickWrite(desk);
        // Though the post was refused, the class list still shows.
        showsClassList(desk);
        // the teacher explains on the sheet (TutorTeaChannelSendManager) and asks the student to keep it (605)
        com.xh.explain.bean.SynChangedExplainBean explain = new com.xh.explain.bean.SynChangedExplainBean();
        // 1162 goes to the whole class with status 1 and the teacher's 1280 by 800 area.
        explain.setExplainStatus(1);
        explain.setTeaWidth(1280);
        explain.setTeaHeight(800);
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateBDefault().setMessageType(1162).setDataBean(explain)));
        com.xh.explain.bean.ExplainAllStrokesBean ink = new com.xh.explain.bean.ExplainAllStrokesBean();
        // The stroke string is passed through as is, with the same width and height as the explain
        // status.
        ink.setStrokes("1280,800,700,340&1.0@2.0@1.0=1#-2937041#200.0,500.0,0.09;300.0,520.0,0.17;400.0,540.0,0.23#200.0,500.0,400.0,540.0#2.0");
        ink.setWidth(1280);
        ink.setHeight(800);
        // Sent to student 1001 only.
        server.box().push("s100", "1001", Clients.teacherFrame(2, "1001",
                new SocketMessage().setMessageCreateBDefault().setMessageType(1166).setDataBean(ink)));
        // The student's explain manager must hold the teacher's strokes before the keep request is
        // sent.
        Clients.awaitRunning(() -> !com.xh.explain.stu.manager.ExplainStuManager.getInstance().getExplainStrokes().isEmpty());
        // 605 carries the student's id, 1001, as a long bean.
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(605).setDataBean(1001L)));
        // the update's files are uploaded and kept in the database; its post is refused too, so the row stays
        Clients.awaitRunning(() -> posted("\"update\":true"));
        Screens.settle(500);
        // The refused update stays as exactly one queued row holding its uploaded url.
        java.util.List<com.xh.business_module.db.QuickWriteUpdateStrokesBean> queued = com.xh.business_module.dbhelper.QuickWriteUpdateStrokesDaoHelper.getInstance().queryAll();
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).getMsgUrl().startsWith("http"));
        // back with a server that takes it: leaving the desk sends the kept update again and clears the row
        server.stop();
        // A server on the default data, which takes the posts.
        server = running = StubServer.start(Clients.data()).setAsSetting();
        desk.finish();
        // destroy is driven directly after finish; leaving the desk must send the kept update and
        // empty the table, both checked in one wait.
        new android.app.Instrumentation().callActivityOnDestroy(desk);
        Clients.awaitRunning(() -> posted("\"update\":true")
                && com.xh.business_module.dbhelper.QuickWriteUpdateStrokesDaoHelper.getInstance().queryAll().isEmpty());
    }

    /** Whether the teacher's client put a frame holding all the given texts on the box. */
    private boolean teacherSent(String... texts) {
        // Only frames logged from the teacher's channel c100/2001 count, and each must hold every
        // text; with no texts given, any such frame matches.
        return server.requests().stream().anyMatch(r -> r.toString().startsWith("WS /c100/2001")
                && java.util.Arrays.stream(texts).allMatch(r.toString()::contains));
    }

    /**
     * The teacher starts a quick write, receives one hand-in, opens its strokes and stops the
     * quick write.
     */
    @Test
    @com.xh.testing.Teacher
    public void c19_quickWriteTeacher() throws Exception {
        Activity desk = Clients.teacherDesk();
        android.view.View tool = desk.findViewById(com.xh.business_module.R.id.tea_tool_quick_write);
        // A click on the desk's quick write tool starts it.
        tool.performClick(); // 快写
        // the start reaches the server; its frame (607, status 0, the teacher's size) goes to the class, as C17's student takes it
        assertNotNull(server.await("POST", "/api/v4/teachers/2001/classrooms/c100/desktops/d-all/quickwriter", 5000));
        // The escaping levels match those of the logged frame, as in c2_teacherSyncClass; tqw1 is
        // the id the start reply gives.
        Clients.awaitRunning(() -> teacherSent("\\\"type\\\":607", "\\\\\\\"quickStatus\\\\\\\":0", "\\\\\\\"quickWriteId\\\\\\\":\\\\\\\"tqw1"));
        // B24: the teacher's screen is captured, uploaded and made the quick write's background
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("POST")
                && r.path.equals("/api/v4/teachers/2001/classrooms/c100/desktops/d-all/quickwriters/tqw1") && r.body.contains("\"backgroundImg\":\"http")));
        // student 1002 hands in (610): the list reply holds the class's two submissions; Li Lei's strokes file is shown
        com.xh.quickhandwrite.common.QuickWriteSubmitBean handIn = new com.xh.quickhandwrite.common.QuickWriteSubmitBean();
        handIn.setStuId(1002);
        handIn.setDesktopId("d-all");
        // Clients.frame with sender 1002 and receiver 2001, pushed to box c100 for user 2001.
        server.box().push("c100", "2001", Clients.frame(2, "1002", "2001",
                new SocketMessage().setMessageCreateByWwz().setMessageType(610).setDataBean(handIn)));
        androidx.recyclerview.widget.RecyclerView list = desk.findViewById(com.xh.quickwrite.R.id.recyclerView);
        // Two submissions in the list once the 610 arrives.
        Clients.awaitRunning(() -> list.getAdapter().getItemCount() == 2);
        Screens.settle(1100);
        // Taps the first item of the list.
        Screens.tapFirst(list, 0);
        com.xh.comm.weiget.SyncHandWritingView strokes = desk.findViewById(com.xh.quickwrite.R.id.handWritingViewStu);
        // The shown strokes must include the point 200.0,300.0.
        Clients.awaitRunning(() -> strokes.getStrokes().contains("200.0,300.0"));
        Screens.settle(500);
        Screens.save(desk, "c19-quick-write-teacher");
        // the teacher stops it: the server is told and the class gets the close (607, status 1)
        tool.performClick();
        assertNotNull(server.await("DELETE", "/api/v4/teachers/2001/classrooms/c100/desktops/d-all/quickwriters/tqw1", 5000));
        // The list must leave the desk and the close frame must be sent, both in one wait.
        Clients.awaitRunning(() -> desk.findViewById(com.xh.quickwrite.R.id.recyclerView) == null
                && teacherSent("\\\"type\\\":607", "\\\\\\\"quickStatus\\\\\\\":1"));
    }

    /**
     * A formal whole-class lesson: the desk must fetch and download the narrations, and play one
     * only when its aside was downloaded.
     */
    @Test
    public void c20_classNarration() throws Exception {
        // a formal whole-class lesson: its desk fetches the class's narrations and downloads them ahead
        java.io.File data = Clients.dataWith("GET/api/v4/students/_/classroom/_/single/with/ip.json", "{\"code\":200,\"msg\":\"success\",\"data\":"
                + "{\"classroomName\":\"Class 3 Chinese\",\"classroomMode\":0,\"classroomType\":2,\"classroomForm\":1,\"lockState\":0,"
                + "\"desktops\":[{\"desktopId\":\"sd1\",\"className\":\"Class 3\",\"subDesktopId\":\"\"}]}}");
        server.stop();
        server = running = StubServer.start(data).setAsSetting();
        Clients.studentDesk();
        // The aside list must be requested within the wait bound.
        assertNotNull(server.await("GET", "/api/v1/aiClassroom/classrooms/s100/aside/list", 10000));
        // Exactly two downloads under /res/aside, one per listed narration.
        Clients.awaitRunning(() -> server.requests().stream().filter(r -> r.path.startsWith("/res/aside")).count() == 2);
        java.util.List<Integer> played = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Records the length of each audio buffer played; a CopyOnWriteArrayList keeps adds from
        // the listener and reads in the waits from clashing.
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.add(audio.length));
        // the server's narration frame for an aside not downloaded plays nothing; the first one plays
        com.xh.narrator.bean.AsidePlayStatusBean aside = new com.xh.narrator.bean.AsidePlayStatusBean();
        aside.setAsideId("as9");
        aside.setAsideUrl("http://file.example/res/aside9.amr");
        aside.setTaskType(5);
        // A server frame: type 160003 with the server tag and no creator call, unlike the teacher
        // frames above.
        SocketMessage frame = new SocketMessage().setMessageType(160003).setDataBean(aside);
        frame.setCreateTag("server_tag");
        server.box().push("s100", "1001", Clients.teacherFrame(2, "1001", frame));
        // A full settle of 1000 before asserting nothing played, since an absence cannot be waited
        // for.
        Screens.settle(1000);
        assertTrue(played.isEmpty());
        aside.setAsideId("as1");
        aside.setAsideUrl("http://file.example/res/aside1.amr");
        // setDataBean returns the frame, so the same frame goes out again with the aside now as1,
        // one of the downloaded ones.
        server.box().push("s100", "1001", Clients.teacherFrame(2, "1001", frame.setDataBean(aside)));
        Clients.awaitRunning(() -> !played.isEmpty());
    }

    /**
     * A teacher writes a score in a student paper's score box; no score is recognised, so the
     * shown score must stay as it was.
     */
    @Test
    @com.xh.testing.Teacher
    public void c23_handwrittenScore() throws Exception {
        // one student's paper from the paper overview (the correction screen of P19), scoring enabled
        Activity total = Clients.openTeacherTask(Clients.teacherDesk(), "Paper homework 1", "TotalPagerActivity");
        androidx.recyclerview.widget.RecyclerView papers = total.findViewById(com.xh.business_module.R.id.recycler_view);
        // Two papers in the overview.
        Clients.awaitRunning(() -> papers.getAdapter() != null && papers.getAdapter().getItemCount() == 2);
        Screens.settle(1100);
        // Taps the first paper's item layout.
        Screens.tapFirst(papers, com.xh.business_module.R.id.cl_item_layout);
        Activity single = follow("SinglePagerActivity");
        com.xh.hw.recognition.HWScoreView box = Clients.find(single.getWindow().getDecorView(), com.xh.hw.recognition.HWScoreView.class);
        // The score box must be shown and measured before it is written on.
        Clients.awaitRunning(() -> box.isShown() && box.getHeight() > 0);
        // the teacher writes a score in the box; the recognition engine (native OpenCV, licensed MyScript) is not
        // here, so no score is read from it and the panel keeps the score it had
        android.widget.TextView score = single.findViewById(com.xh.business_module.R.id.tvHandScore);
        // The score text before writing, to compare against afterwards.
        String before = score.getText().toString();
        // A short, nearly vertical stroke inside the box.
        Clients.write(box, new float[][]{{120, 20}, {118, 60}, {116, 100}});
        Clients.awaitRunning(() -> !android.text.TextUtils.isEmpty(box.getStrokes()));
        Screens.settle(600);
        // The score text must be unchanged after the stroke and settling.
        assertEquals(before, score.getText().toString());
        Screens.save(single, "c23-hand-score");
    }

    /** A quick write handed in without ink is refused with a prompt and nothing is posted; the teacher's close takes the sheet off the desk. */
    @Test
    public void quickWriteEmptyHandInAndClose() throws Exception {
        // The student opens a quick write, presses send with no ink, and then the teacher closes
        // it.
        Activity desk = Clients.studentDesk();
        quickWriteStatus(0);
        // Waits for the send button rather than for ink, since nothing is written.
        Clients.awaitRunning(() -> desk.findViewById(com.xh.quickwrite.R.id.tvSend) != null);
        Screens.settle(1100);
        desk.findViewById(com.xh.quickwrite.R.id.tvSend).performClick();
        // The toast must read exactly "请输入笔迹".
        Clients.awaitRunning(() -> "请输入笔迹".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        Screens.settle(500);
        // No post at all to the quick write path.
        assertTrue(!posted(""));
        quickWriteStatus(1);
        // The close frame, status 1, must take the pad off the desk.
        Clients.awaitRunning(() -> desk.findViewById(com.xh.quickwrite.R.id.handWritingViewStu) == null);
    }

    /** A start-sync frame that carries no sync bean opens no sync screen: the student is told and stays at the desk. */
    @Test
    public void syncStartWithBadDataStaysAtDesk() throws Exception {
        // The student is at the desk when the bad frame arrives.
        Activity desk = Clients.studentDesk();
        server.box().push("s100", null, Clients.teacherFrame(3, "s100",
                new SocketMessage().setMessageCreateByWwz().setMessageType(102).setDataString("")));
        Clients.awaitRunning(() -> "数据错误，无法同步！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        Screens.settle(500);
        // Runs any queued starts, so a sync screen that had been started would show in the check
        // below.
        Clients.runStartedActivities();
        assertEquals(null, Clients.opened("SynStuActivity"));
        // The desk must still be the current activity.
        assertEquals(desk, AppManager.getAppManager().currentActivity());
    }
}
