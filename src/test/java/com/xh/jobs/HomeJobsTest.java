package com.xh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

    /** The student client from its launcher to the home page with its classrooms listed. */
    private static Activity home() throws Exception {
        Screens.signInFromData(Clients.data(), "student");
        Screens.grantRequestedPermissions();
        Activity start = Screens.startLauncher();
        Clients.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity home = Screens.next(start);
        RecyclerView classrooms = home.findViewById(R.id.recycleClassroom);
        Clients.await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() > 1);
        return home;
    }

    /** Taps the view and returns the screen it started. */
    private static Activity tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Clients.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Screens.next(from);
    }

    private static void awaitSubjects() throws InterruptedException {
        Clients.await(() -> !FilterItemsAbilitiesHelper.getInstance().getFilterItems().isEmpty());
    }

    @Test
    public void h3_homeListsClassrooms() throws Exception {
        Activity home = home();
        Screens.save(home, "h-home");
        assertNotNull(server.await("GET", "/api/v4/students/1001/classrooms", 3000));
    }

    @Test
    public void h4_desk() throws Exception {
        Activity desk = Clients.studentDesk();
        Screens.save(desk, "h-student-desk");
    }

    /** Lays the list out on the tablet screen and taps the row at the position (its view clickId, or the row). */
    private static void tapRow(RecyclerView list, int position, int clickId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        (clickId == 0 ? row.itemView : row.itemView.findViewById(clickId)).performClick();
    }

    /** The class desk of the home's classroom at the position. */
    private static Activity deskOf(Activity home, int position) throws Exception {
        RecyclerView classrooms = home.findViewById(R.id.recycleClassroom);
        Clients.await(() -> classrooms.getAdapter().getItemCount() > position);
        tapRow(classrooms, position, 0);
        Clients.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Screens.next(home);
    }

    @Test
    public void h5_aiCourseDesk() throws Exception {
        Activity desk = deskOf(home(), 2);
        assertEquals(com.xh.studesktop.ui.impl.AiStudentDeskTopActivity.class, desk.getClass());
        Screens.settle(1500);
        Screens.save(desk, "h5-ai-desk");
        System.out.println("H5 " + server.requests());
    }

    @Test
    public void h6_openTaskByType() throws Exception {
        Activity desk = deskOf(home(), 1);
        RecyclerView tasks = desk.findViewById(R.id.recycleTaskList);
        Clients.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 8);
        Screens.save(desk, "h6-desk");
        StringBuilder opened = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            Screens.settle(600);
            tapRow(tasks, i, R.id.rlContainer);
            Screens.settle(300);
            android.content.Intent next = shadowOf(desk).getNextStartedActivity();
            opened.append(i).append('=').append(next == null ? null : next.getComponent()).append(' ')
                    .append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println("H6 " + opened);
    }

    @Test
    public void h7_search() throws Exception {
        Activity search = tap(home(), R.id.ivSearch);
        android.widget.EditText field = search.findViewById(R.id.etSearchContent);
        field.setText("Class");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(1000);
        Screens.save(search, "h7-search");
        System.out.println("H7 " + search + "\n" + server.requests());
    }

    @Test
    public void h8_recentTasks() throws Exception {
        Activity home = home();
        Activity recent = tap(home, R.id.ivRecentTask);
        RecyclerView list = recent.findViewById(R.id.recycleView);
        Clients.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        Screens.save(recent, "h8-recent");
        tapRow(list, 0, R.id.rlContainer);
        Screens.settle(1000);
        System.out.println("H8 " + shadowOf(home).peekNextStartedActivity() + "\n" + server.requests());
    }

    /** The first view of the type in the tree, depth first. */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the password into the password dialog that is showing and confirms it. */
    private static void enterPassword(String password) throws InterruptedException {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof frame.dialog.EditDialog && dialog.isShowing());
        ((android.widget.EditText) dialog.findViewById(R.id.et_text)).setText(password);
        dialog.findViewById(R.id.tv_confirm).performClick();
        Screens.settle(200);
    }

    /** The personal centre, opened from the home drawer by a user of the given platform environment. */
    private Activity personalCentre(int environment) throws Exception {
        Activity home = home();
        com.zalnerex.provider.core.dto.CPVDUser user =
                com.zalnerex.provider.core.db.CPVDUserData.getUser(RuntimeEnvironment.getApplication());
        user.setEnvironment(environment);
        com.zalnerex.provider.core.db.CPVDUserData.saveUser(RuntimeEnvironment.getApplication(), user);
        return tap(home, R.id.tv_person_center);
    }

    private static void tapTimes(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void h9_personalCentre() throws Exception {
        Activity person = personalCentre(1);
        Screens.save(person, "h9-person");
        assertEquals("student1", ((TextView) person.findViewById(R.id.tvName)).getText().toString());
        assertEquals("1001", ((TextView) person.findViewById(R.id.tvSubjectName)).getText().toString());
        // On the online environment eight taps on the name open no IP editor.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tapTimes(person, R.id.tvName, 8);
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void h10_dnsEditor() throws Exception {
        Activity person = personalCentre(2);
        tapTimes(person, R.id.tvName, 8);
        enterPassword("wrong");
        assertEquals("密码输入错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof frame.dialog.EditDialog);
        tapTimes(person, R.id.tvName, 8);
        enterPassword(" XHCBA ");
        android.app.Dialog dns = ShadowDialog.getLatestDialog();
        assertTrue(dns instanceof com.xh.dns.DnsDialog);
        View content = dns.getWindow().getDecorView();
        first(content, android.widget.EditText.class).setText("http://127.0.0.1:9000");
        first(content, android.widget.CheckBox.class).performClick();
        Screens.save(person, "h10-dns");
        assertEquals("http://127.0.0.1:9000", com.xh.dns.DnsManager.getInstance().getIp("笔记本"));
    }

    @Test
    public void h11_fileCheck() throws Exception {
        Activity person = personalCentre(1);
        tapTimes(person, R.id.tvSex, 8);
        enterPassword("xhcb");
        assertEquals("密码输入错误！", ShadowToast.getTextOfLatestToast());
        tapTimes(person, R.id.tvSex, 8);
        enterPassword("xhcba");
        android.app.Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check instanceof com.xh.filecheck.FileCheckDialog);
        Screens.settle(1000);
        System.out.println("H11 " + ((TextView) check.findViewById(R.id.tv_title)).getText() + " / "
                + ((TextView) check.findViewById(R.id.tv_text1)).getText());
    }

    @Test
    public void h12_logOverlay() throws Exception {
        Activity person = personalCentre(2);
        View name = person.findViewById(R.id.rl_name);
        name.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(com.xh.log.LogManager.getInstance().isInit());
        person.onWindowFocusChanged(true);
        frame.utils.PLog.d("HomeJobsTest", "overlay line");
        Screens.settle(300);
        Screens.save(person, "h12-log");
        com.xh.log.LogTextView line = first(person.getWindow().getDecorView(), com.xh.log.LogTextView.class);
        assertNotNull(line);
        assertTrue(line.getText().toString().endsWith("HomeJobsTest: overlay line"));
        name.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        name.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!com.xh.log.LogManager.getInstance().isInit());
    }

    @Test
    public void h13_favourites() throws Exception {
        Activity home = home();
        awaitSubjects();
        Activity coll = tap(home, R.id.tvCollected);
        Screens.settle(1000);
        Screens.save(coll, "h13-collect");
        System.out.println("H13 " + coll + "\n" + server.requests());
    }

    @Test
    public void h14_hidden() throws Exception {
        Activity home = home();
        awaitSubjects();
        Activity hide = tap(home, R.id.tvHide);
        Screens.settle(1000);
        Screens.save(hide, "h14-hide");
        System.out.println("H14 " + hide + "\n" + server.requests());
    }

    @Test
    @Teacher
    public void h25_teacherDesk() throws Exception {
        Activity desk = Clients.teacherDesk();
        Screens.save(desk, "h-teacher-desk");
    }
}
