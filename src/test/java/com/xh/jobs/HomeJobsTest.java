/*
 * Robolectric tests drive the student and teacher clients through their home pages, class desks
 * and the screens these open, against a StubServer that replays canned replies from a data
 * directory. Each test gets a fresh server in start and loses it in stop. Tests that need another
 * reply stop it and start a new one over a data copy with some files overridden. The helpers chain
 * launcher to home to desk by waiting for a queued started activity and handing it to
 * Screens.next, lay lists out by hand so rows exist before a tap, and poll the server for the
 * requests the client sent.
 */
package com.xh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.answersheet.teacher.doc.DocAnswerSheetLayout;
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.smartclassstu.R;
import com.xh.testing.ClientRunner;
import com.xh.testing.Clients;
import com.xh.testing.Screens;
import com.xh.testing.Teacher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Part H: the student home and the screens it opens, the class desks of both clients. */
@RunWith(ClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

    /**
     * Tests that need other replies replace this field, which stop then closes; sent() reads it on
     * each poll, so the swap has to happen before the client under test sends anything.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        // A fresh server per test, so a request recorded in one test can never satisfy another
        // test's sent() check.
        server = Clients.startServer();
    }

    @After
    public void stop() {
        // The client's sockets are closed first, then whichever server the field holds at the end
        // of the test, the one from start or a test's replacement.
        Clients.closeSockets();
        server.stop();
    }

    /** The student client from its launcher to the home page with its classrooms listed. */
    private static Activity home() throws Exception {
        // Sign-in for the student role and the granted permissions are set before the launcher
        // starts; every launcher-driven test in this class keeps that order.
        Screens.signInFromData(Clients.data(), "student");
        Screens.grantRequestedPermissions();
        Activity start = Screens.startLauncher();
        // peekNextStartedActivity leaves the intent queued, so Screens.next can still take it and
        // bring up the home from it.
        Clients.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity home = Screens.next(start);
        RecyclerView classrooms = home.findViewById(R.id.recycleClassroom);
        // Waiting for more than one row, not just an adapter, keeps callers from tapping before
        // the classroom reply is bound; h1 then expects six rows from the default data.
        Clients.await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() > 1);
        return home;
    }

    /** Taps the view and returns the screen it started. */
    private static Activity tap(Activity from, int id) throws Exception {
        // The view is looked up and clicked at once, so it has to be in the current layout of the
        // activity.
        from.findViewById(id).performClick();
        Clients.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Returns the next screen; if the click starts nothing, the await above keeps polling
        // rather than returning a null screen.
        return Screens.next(from);
    }

    private static void awaitSubjects() throws InterruptedException {
        // The filter-items singleton fills once the subjects reply is handled; the hidden and
        // favourites tests wait for it before opening screens that need it.
        Clients.await(() -> !FilterItemsAbilitiesHelper.getInstance().getFilterItems().isEmpty());
    }

    @Test
    public void h1_h3_startAndHomeListsClassrooms() throws Exception {
        Activity home = home();
        Screens.save(home, "h-home");
        // Both the start call and the student's classroom list must have reached the server once
        // the home is up.
        assertNotNull(sent("GET", "/api/v4/app/stu/start"));
        assertNotNull(sent("GET", "/api/v4/students/1001/classrooms"));
        // Six is the number of classrooms in the default student data, counted as data items
        // rather than adapter rows.
        assertEquals(6, items(home.findViewById(R.id.recycleClassroom)));
    }

    @Test
    public void h1_startErrorReplyShowsItsMessage() throws Exception {
        // a start reply with an error code and no data: the start page shows the server's message
        server.stop();
        // The override key names the method and path of the canned reply; this one has an error
        // code and no data field, so the start page has nothing to go on but msg.
        server = StubServer.start(Clients.dataWith("GET/api/v4/app/stu/start.json", "{\"code\":500,\"msg\":\"服务维护中\"}")).setAsSetting();
        Screens.signInFromData(Clients.data(), "student");
        Screens.grantRequestedPermissions();
        Activity start = Screens.startLauncher();
        // The start request is checked before waiting on the dialog, so a client that never asked
        // fails here rather than on a missing dialog.
        assertNotNull(sent("GET", "/api/v4/app/stu/start"));
        // The latest dialog may be one shown earlier by the start page, so the wait also needs it
        // showing and carrying the title view before its text is read.
        Clients.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.xh.ztkt.R.id.tvDialogTitle) != null);
        assertEquals("服务维护中", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.xh.ztkt.R.id.tvDialogTitle)).getText().toString());
        Screens.save(start, "h1-start-error");
    }

    @Test
    public void h4_desk() throws Exception {
        // The helper brings up the student's class desk for the first classroom of the default
        // data, which is s100 with desktop sd1.
        Activity desk = Clients.studentDesk();
        Screens.save(desk, "h-student-desk");
        RecyclerView tasks = desk.findViewById(R.id.recycleTaskList);
        // At least two task rows; the assertion accepts more since the default data may list
        // others.
        assertTrue(awaitItems(tasks, 2) >= 2);
        assertNotNull(sent("GET", "/api/v4/students/1001/classrooms/s100/desktops/sd1/tasks"));
    }

    @Test
    public void h4_deskKeepsEachDesktopIdAndClassStatus() throws Exception {
        // a class of two desktops, in class (attendClass 2): the desk keeps both ids (the box's tags), not the first
        // one twice, and its status text (its no-task hint) says the class is on
        java.io.File data = Clients.dataWith("GET/api/v4/students/_/classroom/_/single/with/ip.json", "{\"code\":200,\"msg\":\"success\",\"data\":"
                + "{\"classroomName\":\"Class 3 Chinese\",\"classroomMode\":0,\"classroomType\":1,\"classroomForm\":1,\"lockState\":0,\"attendClass\":2,\"desktops\":["
                + "{\"desktopId\":\"sd1\",\"className\":\"Class 3\",\"subDesktopId\":\"\"},{\"desktopId\":\"sd2\",\"className\":\"Class 4\",\"subDesktopId\":\"\"}]}}");
        // The running server still holds the default data, so it is stopped and a new one serves
        // the copy with the override.
        server.stop();
        server = StubServer.start(data).setAsSetting();
        Activity desk = Clients.studentDesk();
        // Expecting sd1 then sd2 checks that each desktop's own id is stored in reply order, not
        // the first id repeated.
        assertEquals(java.util.Arrays.asList("sd1", "sd2"),
                com.xh.business_module.classroomconfig.StudentClassRoomConfig.getInstance().getAllDeskTopIds());
        // The desk activity is cast to the view interface to reach its class-status widget.
        com.xh.studesktop.widget.UpClassView upClass = ((com.xh.studesktop.ui.IStudentDeskTopView) desk).getUpClassView();
        // The status text only turns to the in-class wording once the classroom reply is handled,
        // so it is polled rather than read once.
        Clients.awaitRunning(() -> "您正在上课".equals(upClass.getUpClassStatus()));
        Clients.endClient();
    }

    /** Lays the list out on the tablet screen and taps the row at the position (its view clickId, or the row). */
    private static void tapRow(RecyclerView list, int position, int clickId) {
        // A RecyclerView under Robolectric binds no rows until measured and laid out, so it is
        // sized to a 1280 by 800 tablet screen by hand.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        // Scrolling only records the target position; the second measure and layout below bind the
        // row there.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        // Returns null for any position that was not bound by the last layout, which the assertion
        // reports with the position.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        (clickId == 0 ? row.itemView : row.itemView.findViewById(clickId)).performClick();
    }

    /** The class desk of the home's classroom at the position. */
    private static Activity deskOf(Activity home, int position) throws Exception {
        RecyclerView classrooms = home.findViewById(R.id.recycleClassroom);
        // The count must pass the position, not just be non-empty: position 5 needs at least six
        // rows before tapRow can bind it.
        Clients.await(() -> classrooms.getAdapter().getItemCount() > position);
        // A click id of 0 clicks the whole row instead of a child view.
        tapRow(classrooms, position, 0);
        // The tapped classroom starts its screen from the home, so the queued intent is taken from
        // the home activity.
        Clients.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Screens.next(home);
    }

    @Test
    public void h5_aiCourseDesk() throws Exception {
        // Position 2 of the default classroom list is the AI course, which opens its own desk
        // activity class.
        Activity desk = deskOf(home(), 2);
        assertEquals(com.xh.studesktop.ui.impl.AiStudentDeskTopActivity.class, desk.getClass());
        RecyclerView tasks = desk.findViewById(R.id.recycleTaskList);
        // Exactly two tasks for this desk, s300 with desktop sd3, checked against the request
        // below.
        assertEquals(2, awaitItems(tasks, 2));
        assertNotNull(sent("GET", "/api/v4/students/1001/classrooms/s300/desktops/sd3/tasks"));
        Screens.settle(500);
        Screens.save(desk, "h5-ai-desk");
    }

    @Test
    public void h6_openTaskByType() throws Exception {
        // Position 1 is classroom s200, whose desk carries the twelve tasks e1 to e12 used by the
        // task and material tests.
        Activity desk = deskOf(home(), 1);
        RecyclerView tasks = desk.findViewById(R.id.recycleTaskList);
        // All twelve rows must be bound before the loop taps by task id.
        Clients.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 12);
        Screens.save(desk, "h6-desk");
        StringBuilder opened = new StringBuilder();
        // Only e1 to e8 are tapped here; e9 to e12 are material tasks that download before they
        // open and have their own tests.
        for (int i = 0; i < 8; i++) {
            // getNextStartedActivity removes each intent it returns, so this loop empties the
            // queue until it returns null.
            while (shadowOf(desk).getNextStartedActivity() != null) {
                // only what this tap starts counts
            }
            Clients.tapTask(desk, "e" + (i + 1));
            // Null when the tap started nothing; the toast text then shows why.
            android.content.Intent next = shadowOf(desk).getNextStartedActivity();
            // An intent with no component is an implicit one, so its action is recorded instead of
            // a class name.
            opened.append(i).append('=').append(next == null ? null : next.getComponent() == null ? next.getAction()
                    : next.getComponent().getClassName()).append(' ').append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        // The toast column reads null until a toast is shown, since the latest toast text is null
        // before any; e8 starts nothing and shows the unsupported-task toast.
        assertEquals("0=com.xh.desk.TopicTxtDetailActivity null\n"
                + "1=com.xh.simple.stu.ui.impl.SimpleStudentAnswerActivity null\n"
                + "2=com.xh.choice.stu.choice.ui.impl.ChoiceStudentActivity null\n"
                + "3=com.xh.input.stu.ui.impl.CompletionStudentActivity null\n"
                + "4=com.xh.newclassrecord.stu.ui.impl.TotalStuClassRecordActivity null\n"
                + "5=com.xh.new_wenda.stu.ui.impl.StuWendaListActivity null\n"
                + "6=com.xh.aiqa.qalist.ui.StuAiQAListActivity null\n"
                + "7=null 暂不支持该任务\n", opened.toString());
    }

    /**
     * Taps the desk row of the task and runs the download it starts until the resource is kept on the
     * device (the desk may have fetched it already on its own).
     */
    private static void downloadByTap(Activity desk, String taskId, String sourceId) throws Exception {
        // If the desk fetched the file already, this tap may open the resource rather than
        // download it; the wait below holds either way.
        Clients.tapTask(desk, taskId);
        // Both conditions are needed: the database row appears when the file is kept, and the
        // helper's downloading flag must be down before the next tap, or that tap would land
        // mid-download.
        Clients.awaitRunning(() -> com.xh.business_module.dbhelper.ResourceInfoDaoHelper.getInstance().getResourceById(sourceId) != null
                && !com.xh.business_module.resourcehelper.ResourceHelper.getInstance().isDownloading());
    }

    /** The desk row of the task is tapped; the download it starts runs, until the screen it opens is up. */
    private static Activity openMaterial(Activity desk, String taskId, String screen) throws Exception {
        Clients.tapTask(desk, taskId);
        // Clients.opened looks the screen up by its simple class name; polling goes on while the
        // download and unpacking finish.
        Clients.awaitRunning(() -> Clients.opened(screen) != null);
        Activity opened = Clients.opened(screen);
        // A short settle lets the opened screen finish laying out before callers read it or save
        // its picture.
        Screens.settle(500);
        return opened;
    }

    /** Audio: a tap on the desk's audio task downloads its file if it is not on the device yet; a tap on the kept
     * file opens its player, which is returned. */
    private static androidx.fragment.app.DialogFragment openAudioTask(Activity desk) throws Exception {
        // (no media engine here: Robolectric's player is told each file plays for 3 s)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // The first tap on e9 makes sure sr41 is on the device; the second tap below then opens
        // the kept file's player.
        downloadByTap(desk, "e9", "sr41");
        Clients.tapTask(desk, "e9");
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) desk).getSupportFragmentManager();
        // The player is a dialog fragment, found by its tag in the desk's support fragment manager
        // rather than as a started activity.
        Clients.awaitRunning(() -> fragments.findFragmentByTag("PreviewRelevanceAudioDialog") != null);
        return (androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("PreviewRelevanceAudioDialog");
    }

    @Test
    public void h6_materialTasksOpenTheirScreens() throws Exception {
        Activity desk = deskOf(home(), 1);
        androidx.fragment.app.DialogFragment player = openAudioTask(desk);
        // The task's memo and the local audio path reach the player as fragment arguments.
        android.os.Bundle audio = player.getArguments();
        assertEquals("Listen: a poem", audio.getString("taskMemo"));
        assertTrue(audio.getString("AudioPath").endsWith("phrase-good.mp3"));
        // commitNow removes the player at once, so it cannot cover the desk or intercept the next
        // task taps.
        player.getParentFragmentManager().beginTransaction().remove(player).commitNow();
        // Slides: the unpacked slides open in the PPT screen.
        Activity ppt = openMaterial(desk, "e10", "StuPptDisplayActivity");
        Screens.save(ppt, "h6-ppt");
        // The slides screen receives its data in a bundle extra named bundle, whose url points at
        // the unpacked lesson1 slides.
        assertTrue(ppt.getIntent().getBundleExtra("bundle").getString("url").contains("lesson1"));
        // the student goes back to the desk: the screen closes as Android closes it
        ppt.finish();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(ppt, "performDestroy");
        // Word: its converted document opens in the reading screen.
        Activity word = openMaterial(desk, "e12", "StuReadDocActivity");
        // The reading screen gets the task type as an int in the same bundle, 14 for this Word
        // task.
        assertEquals(14, word.getIntent().getBundleExtra("bundle").getInt("taskType"));
        assertTrue(word.getIntent().getBundleExtra("bundle").getString("url").endsWith("lesson.pdf"));
    }

    /** The audio task's sound is playing; the student drags its bar and lets go before the end: it plays on from there. */
    @Test
    public void h6_audioPlaysOnAfterSeek() throws Exception {
        // e9's player opens on the s200 desk; the media provider set in openAudioTask gives it a 3
        // s sound.
        androidx.fragment.app.DialogFragment audio = openAudioTask(deskOf(home(), 1));
        Screens.settle(500);
        android.widget.ImageView play = audio.getDialog().findViewById(com.xh.business_module.R.id.btn_preview_relevance_audio);
        play.performClick();
        // The dialog's player manager is read from its private field, since only it can say
        // whether sound is playing.
        com.xh.comm.AudioPlayerManager player = org.robolectric.util.ReflectionHelpers.getField(audio, "mAudioTrackPlayerManager");
        Clients.await(player::isPlaying);
        // The drawable shown while playing is kept so the identity check at the end can prove the
        // button went back to it after the drag.
        android.graphics.drawable.Drawable playing = play.getDrawable();
        SeekBar bar = audio.getDialog().findViewById(com.xh.business_module.R.id.progressBar_preview_relevance_audio);
        // Half the bar's height keeps the drag on the bar's middle line.
        float y = bar.getHeight() / 2f;
        // Three touch points from a quarter to a half of the bar's width make a drag that releases
        // at its middle, well before the end.
        Clients.write(bar, new float[][]{{bar.getWidth() / 4f, y}, {bar.getWidth() * 3 / 8f, y}, {bar.getWidth() / 2f, y}});
        assertTrue(bar.getProgress() < bar.getMax()); // let go before the end
        Screens.settle(300);
        assertTrue(player.isPlaying());
        // The same Drawable object, not an equal one, so the button's image is the playing image
        // it showed before the drag.
        assertTrue(playing == play.getDrawable()); // the button shows pause again
    }

    /** An audio task that gives no length: once it plays, its bar takes the player's length and shows the progress. */
    @Test
    public void h6_audioWithoutLengthShowsProgress() throws Exception {
        // The s200 tasks reply, which holds the e9 audio task with its stated length.
        String tasks = "GET/api/v4/students/_/classrooms/s200/desktops/_/tasks.json";
        // The default reply is read from the data directory and its timeLength of 3 becomes 0, so
        // the task states no length.
        String body = new String(java.nio.file.Files.readAllBytes(new java.io.File(Clients.data(), tasks).toPath()),
                java.nio.charset.StandardCharsets.UTF_8).replace("\"timeLength\":3", "\"timeLength\":0");
        server.stop();
        // A new server serves the edited reply under the same key.
        server = StubServer.start(Clients.dataWith(tasks, body)).setAsSetting();
        androidx.fragment.app.DialogFragment audio = openAudioTask(deskOf(home(), 1));
        Screens.settle(500);
        audio.getDialog().findViewById(com.xh.business_module.R.id.btn_preview_relevance_audio).performClick();
        SeekBar bar = audio.getDialog().findViewById(com.xh.business_module.R.id.progressBar_preview_relevance_audio);
        // Once progress moves the bar has a length; the 3000 it takes is the player's length from
        // the media provider.
        Clients.await(() -> bar.getProgress() > 0);
        assertEquals(3000, bar.getMax());
    }

    @Test
    public void h22_cwpPreviewPlayer() throws Exception {
        Activity desk = deskOf(home(), 1);
        // The first tap downloads the courseware, the next one unpacks it and opens the player.
        downloadByTap(desk, "e11", "sr10");
        Activity player = openMaterial(desk, "e11", "StuPreviewRecordActivity");
        // The course's audio (250 frames of 20 ms) sets the length of the player's bar.
        SeekBar bar = player.findViewById(com.xh.stusynplayer_module.R.id.seek_bar);
        // 250 frames of 20 ms each make 5000 ms, so the bar's max becomes 5000 once the course's
        // audio is read.
        Clients.await(() -> bar.getMax() == 5000);
        // 5000 ms is shown as 00:05, minutes then seconds.
        assertEquals("00:05", ((TextView) player.findViewById(com.xh.stusynplayer_module.R.id.total_time_tv)).getText().toString());
        Screens.save(player, "h22-cwp-player");
    }

    @Test
    public void h22_playTimeKeptPerTaskWhileReportsFail() throws Exception {
        // Two micro lessons on the desk, and the play-time reports get a gateway page instead of an answer:
        // the time of each lesson is kept on the device to be sent later, the second beside the first.
        String tasks = "GET/api/v4/students/_/classrooms/s200/desktops/_/tasks.json";
        // Two replacements turn e12 into a second micro lesson: its source becomes sr10, the
        // courseware e11 uses, and its type and memo become those of a micro lesson.
        String body = new String(java.nio.file.Files.readAllBytes(new java.io.File(Clients.data(), tasks).toPath()),
                java.nio.charset.StandardCharsets.UTF_8).replace("\"taskId\":\"e12\",\"sourceId\":\"er12\"", "\"taskId\":\"e12\",\"sourceId\":\"sr10\"")
                .replace("\"taskType\":11,\"memo\":\"Word: a story\"", "\"taskType\":10,\"memo\":\"Micro lesson: decimals\"");
        server.stop();
        // The play-time report now gets an HTML gateway page instead of a JSON answer, so each
        // report fails and the client keeps the time instead.
        server = StubServer.start(Clients.dataWith(tasks, body, "POST/api/v2/classrooms/_/desktops/_/tasks/_/stus/_/viewed/time.json",
                "<html>502 Bad Gateway</html>")).setAsSetting();
        Activity desk = deskOf(home(), 1);
        downloadByTap(desk, "e11", "sr10");
        // Opening e11's player starts the play that is then reported and kept.
        openMaterial(desk, "e11", "StuPreviewRecordActivity");
        Clients.await(() -> keptPlayTimes().contains("e11"));
        // sr10 is already on the device from e11, so a single tap on e12 opens its player.
        Clients.tapTask(desk, "e12");
        Clients.awaitRunning(() -> keptPlayTimes().contains("e12"));
        // Both ids are kept side by side; a second lesson does not replace the first one's record.
        assertEquals(java.util.Arrays.asList("e11", "e12"), keptPlayTimes());
        Clients.endClient();
    }

    /** The tasks whose play time the student client keeps to send later, once each, in order (a desk an earlier method left open reports each play too). */
    private static java.util.List<String> keptPlayTimes() {
        // A TreeSet drops repeated rows for the same task and sorts ids as strings, so "e11" comes
        // before "e12", and "e12" would also come before "e2".
        java.util.SortedSet<String> ids = new java.util.TreeSet<>();
        // Every kept play-time row is read, including any left by a desk from an earlier test that
        // also reports plays.
        for (com.xh.business_module.db.CwpPlayTimeDbBean kept : com.xh.business_module.dbhelper.CwpPlayTimeDaoHelper.getInstance().queryAll()) {
            ids.add(kept.getTaskId());
        }
        return new java.util.ArrayList<>(ids);
    }

    @Test
    public void h7_searchAndApplyToJoin() throws Exception {
        // The search screen opens from the home's search icon.
        Activity search = tap(home(), R.id.ivSearch);
        android.widget.EditText field = search.findViewById(R.id.etSearchContent);
        field.setText("Class");
        // The search action from the keyboard starts the query with page 0, as the request below
        // shows.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycleSearchList);
        // Exactly three results; awaitItems may return more than the minimum, so equality is
        // checked on the returned count.
        assertEquals(3, awaitItems(results, 3));
        assertNotNull(sent("GET", "/api/v4/stu/search/classroom?userId=1001&content=Class&page=0"));
        Screens.save(search, "h7-search");
        // A classroom without a teacher shows the placeholder name, one not open to joining offers no button.
        results.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1280, 800);
        // The third result is the classroom with no teacher and not open to joining.
        View unnamed = results.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("无", ((TextView) unnamed.findViewById(R.id.tvNameLittle)).getText().toString());
        assertEquals("未公开", ((TextView) unnamed.findViewById(R.id.tvOper)).getText().toString());
        // The first result's operation text is its join button; tapping it brings up the confirm
        // dialog.
        tapRow(results, 0, R.id.tvOper);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's second button confirms and sends the join request for classroom s500.
        confirm.findViewById(R.id.tvSecButton).performClick();
        assertNotNull(sent("PUT", "/api/v1/stu/apply/classroom?userId=1001&classroomId=s500"));
        Screens.settle(500);
        // After the reply the first result's status is 3 in the adapter's data.
        assertEquals(3, ((com.xh.responsebean.ClassRoomDetail) ((com.xh.smartclassstu.adapter.SearchClassRoomAdapter)
                results.getAdapter()).getItem(0)).getStatus());
    }

    @Test
    public void h8_recentNewTasks() throws Exception {
        Activity home = home();
        // The recent-task list opens from the home's icon.
        Activity recent = tap(home, R.id.ivRecentTask);
        RecyclerView list = recent.findViewById(R.id.recycleView);
        assertEquals(3, awaitItems(list, 3));
        Screens.save(recent, "h8-recent");
        // The second recent task belongs to a locked task, so its tap only shows the locked toast.
        tapRow(list, 1, R.id.rlContainer);
        assertEquals("该任务已被老师锁定，无法查看。", ShadowToast.getTextOfLatestToast());
        // The list lets one tap through per second, so 1100 ms passes before the next tap.
        Screens.settle(1100);
        // The first task's classroom is checked, entered from the home, and the task opens from its desk.
        tapRow(list, 0, R.id.rlContainer);
        // Tapping a recent task first asks the server to refresh its classroom, s100 here.
        assertNotNull(sent("GET", "/api/v1/classroom/flush/one?userId=1001&classroomId=s100"));
        Clients.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The desk is started from the home, not from the recent-task screen, so its intent is
        // taken from the home.
        Activity desk = Screens.next(home);
        assertEquals(com.xh.studesktop.ui.impl.StudentDeskTopActivity.class, desk.getClass());
        Clients.await(() -> shadowOf(desk).peekNextStartedActivity() != null);
        // The desk then opens the task itself, which for this task is the simple answer screen.
        assertEquals(com.xh.simple.stu.ui.impl.SimpleStudentAnswerActivity.class.getName(),
                shadowOf(desk).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types the password into the password dialog that is showing and confirms it. */
    private static void enterPassword(String password) throws InterruptedException {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is the showing password dialog, so a tap count that
        // opened nothing is caught here.
        assertTrue(dialog instanceof frame.dialog.EditDialog && dialog.isShowing());
        ((android.widget.EditText) dialog.findViewById(R.id.et_text)).setText(password);
        // Confirming runs the password check; the settle lets its toast or the guarded dialog
        // appear.
        dialog.findViewById(R.id.tv_confirm).performClick();
        Screens.settle(200);
    }

    /** The personal centre, opened from the home drawer by a user of the given platform environment. */
    private Activity personalCentre(int environment) throws Exception {
        Activity home = home();
        // The user record is read, its environment changed, and saved back before the personal
        // centre opens, so the screen sees the new environment.
        com.zalnerex.provider.core.dto.CPVDUser user =
                com.zalnerex.provider.core.db.CPVDUserData.getUser(RuntimeEnvironment.getApplication());
        user.setEnvironment(environment);
        com.zalnerex.provider.core.db.CPVDUserData.saveUser(RuntimeEnvironment.getApplication(), user);
        // The personal centre opens from a view on the home.
        return tap(home, R.id.tv_person_center);
    }

    /**
     * Eight taps on the view ask for the password: a wrong one is refused with a toast and opens
     * nothing; eight more taps and the right one open the dialog it guards, which is returned.
     */
    private static android.app.Dialog refusedThenOpened(Activity person, int id, String wrong, String right)
            throws InterruptedException {
        // Eight taps bring up the password dialog.
        tapTimes(person, id, 8);
        enterPassword(wrong);
        // The wrong password shows this toast and leaves the password dialog as the latest one, so
        // nothing else opened.
        assertEquals("密码输入错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof frame.dialog.EditDialog);
        // Eight more taps ask again; the right password then opens the guarded dialog, which is
        // the latest one returned.
        tapTimes(person, id, 8);
        enterPassword(right);
        return ShadowDialog.getLatestDialog();
    }

    private static void tapTimes(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            // The view is looked up on each tap, so the count works as long as the view stays in
            // the layout.
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void h9_personalCentre() throws Exception {
        // Environment 1 here; the editor tests below use 2 where the name taps open the DNS
        // editor.
        Activity person = personalCentre(1);
        Screens.save(person, "h9-person");
        assertEquals("student1", ((TextView) person.findViewById(R.id.tvName)).getText().toString());
        // The view with this id shows the user id 1001 in the default data.
        assertEquals("1001", ((TextView) person.findViewById(R.id.tvSubjectName)).getText().toString());
        // On the online environment eight taps on the name open no IP editor.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tapTimes(person, R.id.tvName, 8);
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void h10_dnsEditor() throws Exception {
        Activity person = personalCentre(2);
        // The password dialog guards the DNS editor on the name view.
        android.app.Dialog dns = refusedThenOpened(person, R.id.tvName, "wrong", " XHCBA ");
        assertTrue(dns instanceof com.xh.dns.DnsDialog);
        View content = dns.getWindow().getDecorView();
        // The first EditText of the editor gets the address, and the first CheckBox is clicked to
        // apply it.
        Clients.find(content, android.widget.EditText.class).setText("http://127.0.0.1:9000");
        Clients.find(content, android.widget.CheckBox.class).performClick();
        Screens.save(person, "h10-dns");
        // The address typed is what the DNS manager now returns for this key.
        assertEquals("http://127.0.0.1:9000", com.xh.dns.DnsManager.getInstance().getIp("笔记本"));
    }

    @Test
    public void h11_fileCheck() throws Exception {
        Activity person = personalCentre(1);
        // The sex view guards the file-check dialog with its own password.
        android.app.Dialog check = refusedThenOpened(person, R.id.tvSex, "xhcb", "xhcba");
        assertTrue(check instanceof com.xh.filecheck.FileCheckDialog);
        // The file check runs after the dialog opens, so a settle comes before the counts are
        // read.
        Screens.settle(1000);
        assertEquals("校外文件修复", ((TextView) check.findViewById(R.id.tv_title)).getText().toString());
        // The summary line reports 0 files in the test device's storage.
        assertTrue(((TextView) check.findViewById(R.id.tv_text1)).getText().toString().contains("0个文件"));
    }

    @Test
    public void h12_logOverlay() throws Exception {
        Activity person = personalCentre(2);
        View name = person.findViewById(R.id.rl_name);
        // The press is held without an up event; idling the main looper 10 s runs its delayed
        // long-press work, which turns the log manager on.
        name.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(com.xh.log.LogManager.getInstance().isInit());
        // The window focus change is sent by hand before a log line is written, and the overlay is
        // looked for after it.
        person.onWindowFocusChanged(true);
        // A line written through the app's logger must show in the overlay with its tag before it.
        frame.utils.PLog.d("HomeJobsTest", "overlay line");
        Screens.settle(300);
        Screens.save(person, "h12-log");
        // Clients.find returns the first LogTextView under the decor view, which is the overlay
        // line.
        com.xh.log.LogTextView line = Clients.find(person.getWindow().getDecorView(), com.xh.log.LogTextView.class);
        assertNotNull(line);
        assertTrue(line.getText().toString().endsWith("HomeJobsTest: overlay line"));
        // The first press ends; a second held press and the same idle turn the log manager off
        // again.
        name.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        name.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!com.xh.log.LogManager.getInstance().isInit());
    }

    /** The position of the first adapter item of the view type, or -1. */
    private static int positionOfType(RecyclerView list, int viewType) {
        // A linear scan from 0; the first match wins, so with two positions of the type the lower
        // one is returned.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == viewType) {
                return i;
            }
        }
        return -1;
    }

    /** The root view of the dialog fragment the activity shows under the tag. */
    private static View dialogView(Activity activity, String tag) throws InterruptedException {
        androidx.fragment.app.FragmentManager fragments =
                ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
        // The fragment is added before its view is created, so both must exist before the view is
        // returned.
        Clients.await(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        return fragments.findFragmentByTag(tag).getView();
    }

    @Test
    public void h13_favouritesWithNoSubjectDataStillList() throws Exception {
        // the favourites' subject reply is code 200 with no data field: the favourites still list their tasks
        server.stop();
        // The subject reply is code 200 with no data field at all.
        server = StubServer.start(Clients.dataWith("GET/api/v1/favorite/users/_/collectListSubjects.json", "{\"code\":200,\"msg\":\"success\"}")).setAsSetting();
        Activity home = home();
        Activity collection = tap(home, R.id.tvCollected);
        // The favourites screen asks for the subjects first; the task list below must fill anyway.
        assertNotNull(sent("GET", "/api/v1/favorite/users/1001/collectListSubjects"));
        RecyclerView tasks = collection.findViewById(R.id.task_recycler);
        // Two favourite tasks from the default data.
        assertEquals(2, awaitItems(tasks, 2));
        Screens.settle(500);
        Screens.save(collection, "h13-no-subject-data");
    }

    @Test
    public void h13_favouritesAndLabels() throws Exception {
        Activity home = home();
        // The subjects must be loaded before the home's collect actions work.
        awaitSubjects();
        // A classroom is collected from the home: a long press selects it, the collect button sends it.
        RecyclerView classrooms = home.findViewById(R.id.recycleClassroom);
        // The row is tapped first, then held; the long press selects it for the collect bar.
        tapRow(classrooms, 1, 0);
        View row = classrooms.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.item_rl_root).performLongClick();
        home.findViewById(R.id.tv_collect).performClick();
        // The collect button sends classroom s200 with an empty folder list as this request.
        assertNotNull(sent("DELETE", "/api/v2/collectClass/student/1001/home?folderIds=&classroomIds=s200"));
        Screens.settle(300);
        Activity collection = tap(home, R.id.tvCollected);
        RecyclerView tasks = collection.findViewById(R.id.task_recycler);
        assertEquals(2, awaitItems(tasks, 2));
        RecyclerView filters = collection.findViewById(R.id.subject_recycler);
        // Three filter rows at least, from subjects and the label reply requested below.
        awaitItems(filters, 3);
        assertNotNull(sent("GET", "/api/v1/tag/users/1001?nameSpace=material"));
        Screens.settle(500);
        Screens.save(collection, "h13-collect");
        // The label group lists the labels of the reply, with the add and manage buttons under them.
        int labelTitle = 0;
        // The loop keeps the last position whose view type is 0, taken as the label group's title
        // row.
        for (int i = 0; i < filters.getAdapter().getItemCount(); i++) {
            labelTitle = filters.getAdapter().getItemViewType(i) == 0 ? i : labelTitle;
        }
        Screens.settle(1100);
        // Tapping the title opens the label group, which adds the label rows and the manage row.
        tapRow(filters, labelTitle, 0);
        Screens.settle(300);
        // The manage row sits after the title, so its position must be above 0.
        int manage = positionOfType(filters, com.xh.smartclassstu.homepage.ui.adapter.FilterAdapter.TYPE_LEVEL_LABEL_MANAGE);
        assertTrue(manage > 0);
        // The label helper holds the two labels of the material namespace from the reply.
        assertEquals(2, com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelManageHelper.INSTANCE
                .getLabelList("material").size());
        // Create a label.
        Screens.settle(1100);
        // The manage row's add button opens the create dialog.
        tapRow(filters, manage, R.id.btn_add_label);
        View create = dialogView(collection, "CreateNewClassificationDialog");
        ((android.widget.EditText) create.findViewById(R.id.edit_classification_name)).setText("Homework");
        Screens.settle(1100); // the screen lets one tap through a second
        create.findViewById(R.id.btn_save).performClick();
        StubServer.Request created = sent("POST", "/api/v1/tag/create");
        // The create request body must carry the new label's name.
        assertTrue(created.body, created.body.contains("Homework"));
        Screens.settle(1100);
        // Rename the first label and delete the second in one save.
        tapRow(filters, positionOfType(filters, com.xh.smartclassstu.homepage.ui.adapter.FilterAdapter.TYPE_LEVEL_LABEL_MANAGE), R.id.btn_manage_label);
        View manageView = dialogView(collection, "LabelManagementDialog");
        RecyclerView labels = Clients.find(manageView, RecyclerView.class);
        // The manage dialog lists the two labels before edits are made.
        awaitItems(labels, 2);
        Screens.settle(1100);
        // The second label is marked for deletion before the first is renamed, so one save carries
        // both.
        tapRow(labels, 1, R.id.btn_delete_label);
        Screens.settle(300);
        // The first row's name field is tapped, then its text set to the new name.
        tapRow(labels, 0, R.id.et_label_name);
        ((android.widget.EditText) labels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_label_name)).setText("Exams");
        Screens.settle(1100);
        manageView.findViewById(R.id.btn_save).performClick();
        StubServer.Request edited = sent("PUT", "/api/v1/tag/edit");
        // On failure the message shows the latest toast and every recorded request.
        assertNotNull(ShadowToast.getTextOfLatestToast() + " " + server.requests(), edited);
        // The edit body must carry the new name and t2, the id of the label it touches.
        assertTrue(edited.body, edited.body.contains("Exams") && edited.body.contains("t2"));
        // Uncollect a task: a long press selects it, the bottom bar's cancel sends its id.
        Screens.settle(1100);
        // The first task is tapped, then held to select it for the bottom bar.
        tapRow(tasks, 0, 0);
        tasks.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Screens.settle(1100);
        collection.findViewById(R.id.tv_collect_cancel).performClick();
        StubServer.Request uncollected = sent("POST", "/api/v1/favorite/users/1001/stuCancelCollect");
        // The cancel request body must carry st2, the id of the first favourite task.
        assertTrue(uncollected.body, uncollected.body.contains("st2"));
    }

    /** Taps the home list's item at the position and returns the screen it opened, settled. */
    private Activity openFromHome(int position, String png) throws Exception {
        // deskOf taps the home row at the position; it may open other screens than a desk.
        Activity screen = deskOf(home(), position);
        // 1500 ms lets the opened screen load and draw before its picture is saved.
        Screens.settle(1500);
        Screens.save(screen, png);
        return screen;
    }

    /** The number of items the adapter of the list holds, once it has at least min. */
    /** The request once it reached the stand-in, the main looper running meanwhile (the send may be posted to it). */
    private StubServer.Request sent(String method, String path) throws InterruptedException {
        // Up to 100 checks, each with no wait on the server, and 50 ms of main-looper time between
        // them, so about five seconds of looper time in all.
        for (int i = 0; i < 100; i++) {
            // The field is read on each check, so a server swapped in by the test is the one
            // asked.
            StubServer.Request request = server.await(method, path, 0);
            if (request != null) {
                return request;
            }
            Screens.settle(50);
        }
        // Null after the last check; callers either assert it not null or read its body, which
        // fails on null.
        return null;
    }

    private static int awaitItems(RecyclerView list, int min) throws InterruptedException {
        // An adapter must exist first, since items reads it.
        Clients.await(() -> list.getAdapter() != null && items(list) >= min);
        // Returns the count at the moment of return, which may exceed min.
        return items(list);
    }

    /** The data items of the list (a quick adapter's count also holds its load-more row). */
    private static int items(RecyclerView list) {
        // For a quick adapter the data list size is used, since its item count can include a
        // load-more row.
        return list.getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter
                ? ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size()
                : list.getAdapter().getItemCount();
    }

    @Test
    public void h15_classPackage() throws Exception {
        // Position 3 of the home list is a class package, which opens its own screen.
        Activity pack = openFromHome(3, "h15-package");
        assertEquals(com.xh.smartclassstu.homepage.ui.impl.ClassPackageActivity.class, pack.getClass());
        RecyclerView classes = pack.findViewById(R.id.recycleClassroom);
        awaitItems(classes, 2);
        // The second class in the package is Unit 1 Lesson 2.
        assertEquals("Unit 1 Lesson 2", ((com.xh.smartclassstu.adapter.HomeClassRoomAdapter) classes.getAdapter())
                .getItem(1).getClassroomName());
        Screens.save(pack, "h15-package");
        // Tapping a class in the package refreshes its classroom s801 first, as the recent-task
        // tap does for s100.
        tapRow(classes, 0, 0);
        Screens.settle(500);
        assertNotNull(sent("GET", "/api/v1/classroom/flush/one?userId=1001&classroomId=s801"));
    }

    @Test
    public void h16_h17_coursePackageAndScoreSheet() throws Exception {
        // Position 4 is a course package, opened with folder cf1.
        Activity pack = openFromHome(4, "h16-course-package");
        assertEquals(com.xh.smartclassstu.courseused.StuCourseUsedPackageActivity.class, pack.getClass());
        RecyclerView classes = pack.findViewById(R.id.recycleCourseUsedList);
        awaitItems(classes, 2);
        assertNotNull(sent("GET", "/api/v1/courseCenter/studentId/1001/folderId/cf1/getStudentFodlerData"));
        Screens.settle(500);
        Screens.save(pack, "h16-course-package");
        // The source line shows the teacher's name in parentheses with a space each side.
        assertEquals(" (Teacher Sun) ", ((TextView) pack.findViewById(R.id.tv_from)).getText().toString());
        // The transcript opens from the my-info view and requests the transcript with the
        // package's batch number cf1.
        Activity sheet = tap(pack, R.id.tv_my_info);
        assertEquals(com.xh.comm.transcript.TranscriptActivity.class, sheet.getClass());
        assertNotNull(sent("GET", "/course/api/v1/transcript/userId/1001?batchNo=cf1"));
        Screens.settle(1000);
        Screens.save(sheet, "h17-score-sheet");
        // The first RecyclerView under the transcript's decor view holds its rows.
        RecyclerView rows = Clients.find(sheet.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(2, awaitItems(rows, 2));
    }

    @Test
    public void h18_h19_h20_courseHome() throws Exception {
        // Position 5 is the course entry, whose home requests the student's subjects.
        Activity course = openFromHome(5, "h18-course-home");
        assertEquals(com.xh.smartclassstu.homepage.ui.impl.CourseEnterHomePageActivity.class, course.getClass());
        assertNotNull(sent("GET", "/api/v4/students/1001/classrooms/subjects"));
        com.google.android.material.tabs.TabLayout tabs = course.findViewById(R.id.tabLayout);
        // The tabs are built from the subjects reply, two here with Chinese first.
        Clients.await(() -> tabs.getTabCount() == 2);
        assertEquals("Chinese", tabs.getTabAt(0).getText().toString());
        // H19: the course library lists the shared courses of the first subject.
        Activity library = tap(course, R.id.tvEnterCourseLib);
        RecyclerView courses = library.findViewById(R.id.rvCourseLib);
        assertEquals(2, awaitItems(courses, 2));
        assertNotNull(sent("GET", "/course/api/v1/course/share/meta_data"));
        Screens.settle(500);
        Screens.save(library, "h19-library");
        // H20: the more menu opens the recycle bin; restoring a course folder sends its id.
        Screens.settle(1100);
        // The more button opens a popup window rather than an activity.
        course.findViewById(R.id.ivMore).performClick();
        Screens.settle(1100);
        // The popup is taken as the application's latest popup window, and its content row opens
        // the recycle bin.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.rlmentContentLayout).performClick();
        // The recycle bin is started from the course home.
        Activity recycle = Screens.next(course);
        assertEquals(com.xh.smartclassstu.homepage.ui.impl.StuCourseRecycleActivity.class, recycle.getClass());
        RecyclerView bin = recycle.findViewById(R.id.rv_recycle_bin);
        assertEquals(2, awaitItems(bin, 2));
        Screens.settle(500);
        Screens.save(recycle, "h20-recycle");
        // The second row is tapped, then held to select it; restoring sends folder cf9.
        tapRow(bin, 1, 0);
        Screens.settle(1100);
        bin.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_rl_root).performLongClick();
        recycle.findViewById(R.id.tv_recover).performClick();
        assertNotNull(sent("PUT", "/api/v2/studentRecycle/student/1001/regainClassroom?folderIds=cf9"));
    }

    @Test
    public void h18_selfStudyTrialOverShowsTip() throws Exception {
        // The self-study deep link, at a cold start, opens the course home, whose trial check refuses with the tip.
        com.xh.smartclassstu.startpage.StartSchemeHelper.INSTANCE.setStartComplete(false);
        Screens.signInFromData(Clients.data(), "student");
        Screens.grantRequestedPermissions();
        // The package's launch intent gets the self-study link as its data.
        android.content.Intent link = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setData(android.net.Uri.parse("xhstu://start?enterStuSelfCourseFolder=true"));
        // The start page is built directly with the link instead of through Screens.startLauncher,
        // so the link reaches it.
        Activity start = org.robolectric.Robolectric.buildActivity(
                com.xh.smartclassstu.startpage.ui.impl.StartPageActivity.class, link).setup().get();
        Clients.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        // The start page opens the home, which then opens the course home for the link.
        Activity home = Screens.next(start);
        Clients.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity course = Screens.next(home);
        // The course home checks the student's trial with this request.
        assertNotNull(sent("POST", "/appcenter/api/v1/learnRoute/validStudents"));
        Screens.settle(500);
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) course).getSupportFragmentManager();
        // A refused trial shows the tip dialog fragment under this tag.
        Clients.await(() -> fragments.findFragmentByTag("AiCourseTrialViewEndTipDialog") != null);
        // The subjects request must not come after the refusal; a short wait on the server returns
        // null when it never arrives.
        assertTrue(server.await("GET", "/api/v4/students/1001/classrooms/subjects", 10) == null);
    }

    @Test
    public void h14_hiddenClasses() throws Exception {
        Activity home = home();
        awaitSubjects();
        // The hidden classes screen opens from the home.
        Activity hide = tap(home, R.id.tvHide);
        RecyclerView list = hide.findViewById(R.id.rv_recycle_bin);
        // Three hidden entries from the default data.
        assertEquals(3, awaitItems(list, 3));
        assertNotNull(sent("GET", "/api/v2/hide/student/1001/subjects"));
        Screens.settle(500);
        Screens.save(hide, "h14-hide");
        // A long press selects a class; restoring it asks first, then sends its id and drops it from the list.
        tapRow(list, 1, 0);
        Screens.settle(1100);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_rl_root).performLongClick();
        // The restore button asks first; the focus change is sent before the confirm dialog is
        // read.
        hide.findViewById(R.id.tv_recover).performClick();
        hide.onWindowFocusChanged(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StubServer.Request regain = sent("POST", "/api/v2/hide/student/1001/regain");
        // The regain body must carry s700, the selected class's id.
        assertTrue(regain.body, regain.body.contains("s700"));
        // The restored class leaves the list, so the count falls from 3 to 2.
        Clients.await(() -> items(list) == 2);
        // The hidden folder opens its classes.
        Screens.settle(1100);
        // The first entry is a hidden folder, which opens its own detail screen.
        tapRow(list, 0, 0);
        Activity folder = Screens.next(hide);
        assertEquals(com.xh.smartclassstu.homepage.ui.impl.HidePackageDetailActivity.class, folder.getClass());
    }

    @Test
    @Teacher
    public void h24_h25_teacherHomeAndDesk() throws Exception {
        // The helper brings up the teacher's class desk.
        Activity desk = Clients.teacherDesk();
        Screens.save(desk, "h-teacher-desk");
        // The teacher desk lists its tasks in a ListView whose adapter items are the task memos.
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.await(() -> tasks.getAdapter().getCount() >= 2);
        // The first task in the default teacher data is Short answer 1.
        assertEquals("Short answer 1", tasks.getAdapter().getItem(0));
    }

    @Test
    @Teacher
    public void h25_teacherOpensEachTaskType() throws Exception {
        // The teacher launcher opens straight to the home; no started-activity wait is needed
        // before reading its list.
        Screens.signInFromData(Clients.data(), "teacher");
        Screens.grantRequestedPermissions();
        Activity home = Screens.startLauncher();
        RecyclerView classrooms = home.findViewById(com.xh.business_module.R.id.tea_classroom_list);
        awaitItems(classrooms, 2);
        // The second classroom is opened by clicking its name view, not the whole row.
        tapRow(classrooms, 1, com.xh.business_module.R.id.tvname);
        Activity desk = Screens.next(home);
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        // This classroom's desk holds six tasks, one per type tried below.
        Clients.await(() -> tasks.getAdapter().getCount() == 6);
        Screens.save(desk, "h25-teacher-desk-types");
        StringBuilder opened = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // performItemClick runs the list's item-click listener at position i with id i and no
            // view.
            tasks.performItemClick(null, i, i);
            Screens.settle(300);
            android.content.Intent next = shadowOf(desk).getNextStartedActivity();
            // The toast is appended only when no activity started, so the five opened screens end
            // with no toast text.
            opened.append(i).append('=').append(next == null ? null : next.getComponent().getClassName())
                    .append(next == null ? " " + ShadowToast.getTextOfLatestToast() : "").append('\n');
        }
        // The first five tasks each open a teacher screen; the sixth opens none and shows the
        // unsupported-task toast.
        assertEquals("0=com.xh.simple.tea.ui.impl.TotalCorrectActivity\n"
                + "1=com.xh.choice.tea.choice.ui.impl.ChoiceCheckAnswerActivity\n"
                + "2=com.xh.input.tea.teacher.ui.impl.CompletionCheckActivity\n"
                + "3=com.xh.newclassrecord.tea.ui.TeaClassrecordListActivity\n"
                + "4=com.xh.new_wenda.tea.ui.impl.TeaWendaListActivity\n"
                + "5=null 暂不支持该任务\n", opened.toString());
    }

    @Test
    @Teacher
    public void h26_prepareDesktop() throws Exception {
        server.stop();
        // The test later rewrites a file under this data directory, so it keeps the directory to
        // reach that file.
        java.io.File data = Clients.dataWith();
        server = StubServer.start(data).setAsSetting();
        Activity desk = Clients.teacherDesk();
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.await(() -> tasks.getAdapter().getCount() > 2);
        // The class tab is the one the desk opens on.
        assertEquals("Short answer 1", tasks.getAdapter().getItem(0)); // the class page it opens on
        desk.findViewById(com.xh.business_module.R.id.tea_tab_prepare).performClick();
        // Switching to the prepare tab replaces the list, with the prepared homework document
        // first.
        Clients.await(() -> "Prepared: Homework doc".equals(tasks.getAdapter().getItem(0)));
        assertEquals(6, tasks.getAdapter().getCount());
        // The prepare desktop d-prepare is asked for all its tasks in one page of up to 10000.
        assertNotNull(sent("GET", "/api/v4/teachers/2001/classrooms/c100/desktops/d-prepare/tasks?page=0&size=10000"));
        Screens.save(desk, "h26-prepare-page");
        // A11 create: the prepared homework document's card button is in its create state
        Activity doc = Clients.openTeacherTask(desk, "Prepared: Homework doc", "TeaHomeworkDocActivity");
        UnSynHeadBar bar = doc.findViewById(com.xh.business_module.R.id.unSynHeadBar);
        // With no card for task p28 the head bar stays in its create state.
        Clients.awaitRunning(() -> bar.getCurrentState() == UnSynHeadBar.AnswerCardState.CREATE);
        assertNotNull(sent("GET", "/api/v1/answerCard/classroom/c100/desktop/d-prepare/user/2001/taskId/p28/answerCardIdByTask?appType=1&version=1020"));
        Screens.settle(1100);
        // Clients.shown returns the shown view with this id; clicking it opens the card layout.
        Clients.shown(doc, com.xh.business_module.R.id.llAnswer).performClick();
        View create = Clients.find(doc.getWindow().getDecorView(), DocAnswerSheetLayout.class);
        Clients.awaitRunning(() -> create.findViewById(com.xh.business_module.R.id.tv_add_select) != null);
        // One choice and one true-or-false question are added before submitting the layout.
        create.findViewById(com.xh.business_module.R.id.tv_add_select).performClick();
        Screens.settle(1100);
        create.findViewById(com.xh.business_module.R.id.tv_add_judge).performClick();
        Screens.settle(1100);
        Screens.save(doc, "h26-card-create");
        create.findViewById(com.xh.business_module.R.id.tv_submit).performClick();
        // A one-element array lets the lambda below store the editor it finds, since a lambda can
        // only use effectively final locals.
        TeaAnswerSheetView[] editor = new TeaAnswerSheetView[1];
        Clients.awaitRunning(() -> (editor[0] = Clients.find(doc.getWindow().getDecorView(), TeaAnswerSheetView.class)) != null);
        // saved before the answers are set: refused, nothing sent
        Screens.settle(1100);
        // Saving before any answers is refused with a dialog.
        editor[0].findViewById(com.xh.business_module.R.id.tvSave).performClick();
        Screens.settle(300);
        android.app.Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) refusal.findViewById(com.xh.business_module.R.id.tvKown)).getText().toString().startsWith("选择题判断题答案全部"));
        refusal.findViewById(com.xh.business_module.R.id.tvConfirm).performClick();
        // No createCard request may be recorded after the refusal.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.endsWith("/createCard")));
        // answers A and right, two points each, saved to the prepare desktop
        RecyclerView card = editor[0].findViewById(com.xh.business_module.R.id.rv_tea_answer_sheet);
        ((android.view.ViewGroup) Clients.find(card, com.google.android.flexbox.FlexboxLayout.class)).getChildAt(0).performClick();
        ((android.view.ViewGroup) card.findViewById(com.xh.business_module.R.id.ll_root)).getChildAt(0).performClick();
        Screens.settle(1100);
        editor[0].findViewById(com.xh.business_module.R.id.tvSave).performClick();
        StubServer.Request made = sent("POST", "/api/v1/answerCard/classroom/c100/desktop/d-prepare/tea/2001/taskId/p28/createCard");
        // The body must hold the choice question, number 1, answer 1, four options, two marks, and
        // the judge question, number 2, answer 1, two marks.
        assertTrue(made.body, made.body.contains("\"topicType\":1,\"topicTitle\":\"选择题\",\"topicList\":[{\"optionNum\":4,\"type\":1,\"lessMark\":0.0,\"answer\":\"1\",\"number\":1,\"mark\":2.0}]")
                && made.body.contains("\"topicType\":3,\"topicTitle\":\"判断题\",\"topicList\":[{\"answer\":\"1\",\"number\":2,\"mark\":2.0}]"));
        // After the save the head bar switches to its edit state.
        Clients.awaitRunning(() -> bar.getCurrentState() == UnSynHeadBar.AnswerCardState.EDIT);
        // the card opens from its button as the server keeps it
        Screens.settle(1100);
        Clients.shown(doc, com.xh.business_module.R.id.llAnswer).performClick();
        // The card is fetched by its id ac-p28 when opened from the button.
        assertNotNull(sent("GET", "/api/v1/answerCard/classroom/c100/desktop/d-prepare/tea/2001/answerCardId/ac-p28/viewAnswerCard"));
        // The editor must be shown, not just present, before the card's picture is saved.
        Clients.awaitRunning(() -> (editor[0] = Clients.find(doc.getWindow().getDecorView(), TeaAnswerSheetView.class)) != null && editor[0].isShown());
        Screens.settle(500);
        Screens.save(doc, "h26-card-created");
        // A11 delete: closed, a long press on the card button asks, the confirmed delete reaches the server
        editor[0].findViewById(com.xh.business_module.R.id.tv_header_cancel).performClick();
        Screens.settle(1100);
        Clients.shown(doc, com.xh.business_module.R.id.llAnswer).performLongClick();
        doc.onWindowFocusChanged(true);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除该答题卡吗？", ((TextView) ask.findViewById(com.xh.business_module.R.id.tv_text)).getText().toString());
        // Confirming sends the delete for p28, and the head bar returns to its create state.
        ask.findViewById(com.xh.business_module.R.id.tv_confirm).performClick();
        assertNotNull(sent("DELETE", "/api/v2/answerCard/classroom/c100/desktop/d-prepare/tea/2001/taskId/p28/deleteCard"));
        Clients.awaitRunning(() -> bar.getCurrentState() == UnSynHeadBar.AnswerCardState.CREATE);
        // The document screen is closed and its destroy run through reflection before the desk
        // list is used again.
        doc.finish();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(doc, "performDestroy");
        // H26 send: a long press on the prepared PDF sends it to the class desktop; the copy is kept and told to the class
        tasks.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        tasks.layout(0, 0, 1280, 700);
        // The second child is the prepared PDF; its long press sends task p14 to the desktop
        // d-all.
        tasks.getChildAt(1).performLongClick();
        assertNotNull(sent("POST", "/api/v4/teachers/2001/classrooms/c100/desktops/d-all/tasks/p14/send"));
        // The copy t-p14 must be kept in the local task detail table.
        Clients.awaitRunning(() -> com.xh.business_module.dbhelper.TaskDetailDaoHelper.getInstance().queryTaskDetailById("t-p14") != null);
        // The class is told by a WS record on /c100/2001 whose body holds cmd 3 and, inside an
        // escaped string, type 0 and the copy's id.
        Clients.awaitRunning(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS") && r.path.equals("/c100/2001")
                && r.body.contains("\"cmd\":3") && r.body.contains("\\\"type\\\":0,") && r.body.contains("t-p14")));
        // the class page lists it (the stand-in's class list now holds the copy, as the server's would)
        java.nio.file.Path classList = new java.io.File(data, "GET/api/v4/teachers/_/classrooms/_/desktops/_/tasks.json").toPath();
        // The class-tasks reply in the data directory gets the copy put first in its page array.
        java.nio.file.Files.write(classList, new String(java.nio.file.Files.readAllBytes(classList), "UTF-8").replace("\"page\":[",
                "\"page\":[{\"taskId\":\"t-p14\",\"sourceId\":\"sr14\",\"classroomId\":\"c100\",\"desktopId\":\"d-all\",\"taskType\":14,\"memo\":\"Prepared: PDF\"},").getBytes("UTF-8"));
        desk.findViewById(com.xh.business_module.R.id.tea_tab_class).performClick();
        // Switching back to the class tab reloads the list, which now starts with the copy's memo.
        Clients.await(() -> "Prepared: PDF".equals(tasks.getAdapter().getItem(0)));
        Screens.save(desk, "h26-class-page");
        Clients.endClient();
    }
}
