/*
 * Walks both clients through their screens on a 360 by 740 dp phone, starting each from its launch
 * intent and touching rows, buttons and menu items with real down and up events at each control's
 * middle. Each touch goes through way, which waits until a new activity, a new window or a changed
 * view tree appears, captures it with look, then closes it again, so the walk always comes back to
 * the screen it started from. look saves the window, prints the views that have ids and passes
 * them to walk, whose faults gather in one list that each test asserts empty at its end. build
 * sets the device qualifiers for every screen it creates, so way must restore them after closing
 * one.
 */
package com.xh.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.testing.ClientRunner;
import com.xh.testing.Clients;
import com.xh.testing.Screens;
import com.xh.testing.Teacher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * Both clients on a phone of 360 by 740 dp, each screen in the orientation its manifest entry asks for, followed
 * from the launcher by touches (a touch is a real down and up at the control's middle, dispatched from the window's
 * root): every screen and window reached is saved as target/screens/phone-*.png, its views' sizes and places are
 * printed, and a shown control (enabled, with a click listener) or text with an id that is 0 px, off the screen, or
 * that a touch at its middle does not reach (covered), fails the walk. Where a way only adds to its screen (a tool's
 * panel), what it added is checked, not what the panel covers.
 */
@RunWith(ClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-mdpi")
public class PhoneWalkTest {

    /**
     * Started before each test and stopped after it, once the client and its sockets are ended.
     */
    private StubServer server;
    /**
     * Every problem that walk finds during the whole test; collected instead of failing at once,
     * so one run reports every screen.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Views shown before a touch that left the same window in place; walk skips the control and
     * text checks for them, so only what the touch added is judged. Empty at all other times.
     */
    private java.util.Set<View> unchanged = java.util.Collections.emptySet();

    @Before
    public void start() throws Exception {
        server = Clients.startServer();
    }

    @After
    public void stop() {
        // The client and its sockets go down before the server they talk to.
        Clients.endClient();
        Clients.closeSockets();
        server.stop();
    }

    @Test
    public void studentWalk() throws Exception {
        Screens.signInFromData(Clients.data(), "student");
        Screens.grantRequestedPermissions();
        Activity start = launch();
        look(start, "student-start");
        // The launcher screen starts the home by itself, so the walk only waits for that start.
        Clients.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity home = next(start).get();
        androidx.recyclerview.widget.RecyclerView classrooms = home.findViewById(com.xh.smartclassstu.R.id.recycleClassroom);
        // Rows are touched by adapter position, so the list must have its adapter and at least one
        // item before the home is captured.
        Clients.await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() > 0);
        Screens.settle(500);
        look(home, "student-home");
        // Drained so that the wait after the row touch sees only the desk's start and does not
        // pass at once on these earlier starts.
        while (shadowOf(home).peekNextStartedActivity() != null) {
            shadowOf(home).getNextStartedActivity(); // the home's own restart (singleTask: the one home comes to the front)
        }
        // Reset before the first touch of a new way, as way itself does.
        Screens.resetTapGuard();
        touch(classrooms.findViewHolderForAdapterPosition(0).itemView);
        Clients.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        org.robolectric.android.controller.ActivityController<? extends Activity> deskController = next(home);
        Activity desk = deskController.get();
        // The desk is captured only once the student socket helper reports it is online.
        Clients.await(() -> com.xh.ws.sockethelper.StudentWebSocketHelper.getInstance().checkOnlineOnly());
        Screens.settle(1000);
        look(desk, "student-desk");
        androidx.recyclerview.widget.RecyclerView tasks = desk.findViewById(com.xh.smartclassstu.R.id.recycleTaskList);
        // Each task row is scrolled into view and its rlContainer touched; a row whose holder is
        // still not laid out, or that has no container, is skipped and not faulted.
        for (int row = 0; row < tasks.getAdapter().getItemCount(); row++) {
            tasks.scrollToPosition(row);
            Screens.settle(300);
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = tasks.findViewHolderForAdapterPosition(row);
            View container = holder == null ? null : holder.itemView.findViewById(com.xh.smartclassstu.R.id.rlContainer);
            if (container != null) {
                way(desk, container, "student-desk-row" + row);
            }
        }
        // The desk's own buttons; each way closes whatever it opened before the next one starts.
        for (int way : new int[] {com.xh.smartclassstu.R.id.tvChooseDeskTop, com.xh.smartclassstu.R.id.iv_ques_list,
                com.xh.smartclassstu.R.id.ivExitClassRoom}) {
            way(desk, desk.findViewById(way), "student-desk");
        }
        // The desk is torn down, so the home's buttons below are touched on the home's own window
        // and not under the desk.
        deskController.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        for (int way : new int[] {com.xh.smartclassstu.R.id.ivFilter, com.xh.smartclassstu.R.id.ivRecentTask,
                com.xh.smartclassstu.R.id.ivSearch, com.xh.smartclassstu.R.id.btn_ai_qa_share}) {
            way(home, home.findViewById(way), "student");
        }
        // The menu is opened again before each item because touching an item leaves the menu; look
        // is given the items' parent as part, so the whole window is saved but only the open menu
        // is checked.
        for (int item : new int[] {com.xh.smartclassstu.R.id.tv_person_center, com.xh.smartclassstu.R.id.tvCollected,
                com.xh.smartclassstu.R.id.tv_note, com.xh.smartclassstu.R.id.tvHide, com.xh.smartclassstu.R.id.tv_exit_class}) {
            touch(home.findViewById(com.xh.smartclassstu.R.id.iv_menu));
            Screens.settle(1000);
            look(home.getWindow().getDecorView(), (View) home.findViewById(com.xh.smartclassstu.R.id.tv_person_center).getParent(), "student-home-menu");
            way(home, home.findViewById(item), "student");
        }
        // All faults of the walk, one per line, fail the test together.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    @Teacher
    @Test
    public void teacherWalk() throws Exception {
        Screens.signInFromData(Clients.data(), "teacher");
        Screens.grantRequestedPermissions();
        Activity home = launch();
        androidx.recyclerview.widget.RecyclerView classrooms = home.findViewById(com.xh.business_module.R.id.tea_classroom_list);
        Clients.await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() > 0);
        Screens.settle(500);
        look(home, "teacher-home");
        // The teacher row is touched at its name text, not at the middle of the whole item.
        touch(classrooms.findViewHolderForAdapterPosition(0).itemView.findViewById(com.xh.business_module.R.id.tvname));
        Clients.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity desk = next(home).get();
        Clients.await(() -> com.xh.ws.sockethelper.TeacherWebSocketHelper.getInstance().getBoxConnectStatus());
        Screens.settle(1000);
        look(desk, "teacher-desk");
        way(desk, desk.findViewById(com.xh.business_module.R.id.tea_tab_prepare), "teacher");
        way(desk, desk.findViewById(com.xh.business_module.R.id.tea_tab_class), "teacher");
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        // setSelection brings each row into view; getChildAt takes an index among the shown
        // children, so row 7 with first visible position 5 is child 2, and a row still not shown
        // gives null and is skipped.
        for (int row = 0; row < tasks.getAdapter().getCount(); row++) {
            tasks.setSelection(row);
            Screens.settle(300);
            View line = tasks.getChildAt(row - tasks.getFirstVisiblePosition());
            if (line != null) {
                way(desk, line, "teacher-row" + row);
            }
        }
        // each tool's panel, closed again by the tool (a round of quick choice or quick write) or by its manager
        way(desk, desk.findViewById(com.xh.business_module.R.id.tea_tool_quick_choice), "teacher");
        // The same tool touched a second time, under a -closed name, captures the screen after the
        // tool closes its panel.
        way(desk, desk.findViewById(com.xh.business_module.R.id.tea_tool_quick_choice), "teacher-closed");
        way(desk, desk.findViewById(com.xh.business_module.R.id.tea_tool_quick_write), "teacher");
        way(desk, desk.findViewById(com.xh.business_module.R.id.tea_tool_quick_write), "teacher-closed");
        way(desk, desk.findViewById(com.xh.business_module.R.id.tea_tool_roster), "teacher");
        // The roster and the messages panels are closed through their managers, since their
        // buttons are touched only once.
        com.xh.moduleconfig.studentlist.StudentListModuleManager.getInstance().requestCloseStudentList();
        way(desk, desk.findViewById(com.xh.business_module.R.id.tea_tool_messages), "teacher");
        com.xh.leaveingmsg.tea.manager.LeavingMsgManager.getInstance().closeLeavingMsg();
        way(desk, desk.findViewById(com.xh.business_module.R.id.tea_tool_explain), "teacher");
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /**
     * Touches the control and looks at what it opened: a screen (then ended), new windows (then sent back), or the
     * same window changed.
     */
    private void way(Activity from, View control, String client) throws Exception {
        Screens.resetTapGuard();
        // The name is the client plus the control's id name, as teacher-tea_tool_roster; a control
        // with no id, or a row way, keeps the given name alone.
        String name = client + (control.getId() == View.NO_ID || client.contains("-row") ? "" : "-" + idName(control));
        // Windows and views from before the touch, used to tell which windows are new and, if none
        // is, what the touch added.
        List<View> before = windows();
        java.util.Set<View> shown = tree(from.getWindow().getDecorView());
        touch(control);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The view count right after the touch, the base for noticing a change within the same
        // window.
        int views = tree(from.getWindow().getDecorView()).size();
        // Polls up to 100 rounds until a screen is started through the activity or the
        // application, the shown windows differ, or the view count moves by 3 or more; a panel
        // that adds 5 views ends it, a toggled icon does not. Started services are run in every
        // round.
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null && shadowOf(app).peekNextStartedActivity() == null
                && windows().equals(before) && Math.abs(tree(from.getWindow().getDecorView()).size() - views) < 3; i++) {
            Clients.runStartedServices();
            Screens.settle(100);
        }
        // One more second for whatever opened to finish laying out, whichever condition ended the
        // loop.
        Screens.settle(1000);
        // Saved before next, because build switches the qualifiers to the new screen's
        // orientation.
        String qualifiers = RuntimeEnvironment.getQualifiers();
        org.robolectric.android.controller.ActivityController<? extends Activity> opened = next(from);
        if (opened == null) {
            // Starts made through the application context are looked for only when the activity
            // itself started nothing.
            opened = next(app, from);
        }
        if (opened != null) {
            Screens.settle(1000);
            // A full-screen guide would be in the picture and would cover every control, so it is
            // tapped away before look.
            tapAwayGuide(opened.get().getWindow().getDecorView());
            look(opened.get(), name);
            opened.pause().stop().destroy();
            RuntimeEnvironment.setQualifiers(qualifiers); // the phone turns back for the screen underneath
            android.content.res.Resources phone = RuntimeEnvironment.getApplication().getResources();
            // The earlier screen's resources and every shown window get the restored configuration
            // and a resize, so after a landscape screen they are laid out in portrait again.
            from.getResources().updateConfiguration(phone.getConfiguration(), phone.getDisplayMetrics());
            for (View window : windows()) {
                ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(window.getViewRootImpl())).callDispatchResized();
            }
            ShadowLooper.idleMainLooper();
            return;
        }
        // New windows are the roots shown now that were not shown before.
        List<View> now = windows();
        now.removeAll(before);
        // No new window: the same screen is looked at, leaving out the views that were already
        // shown before the touch.
        if (now.isEmpty()) {
            unchanged = shown; // what the way added over the screen (a tool's panel) is looked at, not what it covers
            look(from, name);
            unchanged = java.util.Collections.emptySet();
        }
        // Several new windows are named name, name-1, name-2 and so on, oldest first.
        for (int i = 0; i < now.size(); i++) {
            look(now.get(i), name + (i == 0 ? "" : "-" + i));
        }
        // Each new window gets a whole back press, down then up, to close it; the looper runs
        // after each, so one window is dismissed before the next is pressed.
        for (View window : now) {
            long t = SystemClock.uptimeMillis();
            window.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
            window.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
            ShadowLooper.idleMainLooper();
        }
    }

    /** The launcher activity of the running client, in the orientation its manifest entry asks for. */
    private static Activity launch() throws Exception {
        Screens.startLauncher().finish(); // Screens' set-up of the process; the screen itself is built again below
        ShadowLooper.idleMainLooper();
        // The launch intent is resolved again, so build can choose the orientation from its
        // manifest entry.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return build(intent).get();
    }

    /** The activity that the given one started, built in the orientation its manifest entry asks for; or null. */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> next(Activity from) throws Exception {
        return next(from, from);
    }

    /**
     * The next screen started through the context, built; a start of the screen's own class is dropped (its one
     * instance comes to the front, as Clients.runStartedActivities treats a desk).
     */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> next(
            android.content.Context context, Activity from) throws Exception {
        // Starts are taken in order: one that resolves to nothing, or to from's own class, is
        // thrown away; the first other screen is built and returned, and later starts stay queued.
        for (Intent intent; (intent = shadowOf((android.content.ContextWrapper) context).getNextStartedActivity()) != null; ) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info != null && !info.activityInfo.name.equals(from.getClass().getName())) {
                return build(intent);
            }
        }
        return null;
    }

    /** The view and every view under it. */
    private static java.util.Set<View> tree(View v) {
        // An identity set, so views that override equals are still each counted once; way compares
        // its size and keeps it as the views shown before a touch.
        java.util.Set<View> all = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(tree(((ViewGroup) v).getChildAt(i)));
        }
        return all;
    }

    @SuppressWarnings("unchecked")
    private static org.robolectric.android.controller.ActivityController<? extends Activity> build(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Made explicit with the resolved class name before the activity is built.
        intent.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
        int orientation = info.activityInfo.screenOrientation;
        // Only the two fixed landscape values turn the phone; every other orientation, unspecified
        // included, builds in portrait.
        boolean land = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "w740dp-h360dp-land" : "w360dp-h740dp-port");
        org.robolectric.android.controller.ActivityController<? extends Activity> activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(info.activityInfo.name), intent).setup();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The roots of the windows shown now (activities, dialogs, pop-ups), oldest first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        List<View> roots = new ArrayList<>();
        // Reads by reflection the private list of roots that the global window manager keeps in
        // the order they were added; roots that are not shown are dropped.
        for (View root : (List<View>) org.robolectric.util.ReflectionHelpers.getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews")) {
            if (root.isShown()) roots.add(root);
        }
        return roots;
    }

    /** A finger's tap at the middle of the view, given to its window. */
    private void touch(View control) {
        // The point is in window coordinates, which are the root view's own coordinates, where
        // dispatchTouchEvent on the root expects them.
        float[] at = middle(control);
        View root = control.getRootView();
        pause(); // DelayContinuousTouchListener swallows a second down within 300 ms (the look's own press)
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share t as their down time, as one gesture; 150 ms of looper time runs
            // after each, so the up comes well after the down.
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
            root.dispatchTouchEvent(e);
            e.recycle();
            ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Work still posted, such as a click posted on the up, runs before touch returns.
        ShadowLooper.idleMainLooper();
    }

    private static float[] middle(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window position plus half the size: a view at 20,100 sized 61x40 gives 50.5,120.
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private void look(Activity activity, String name) throws Exception {
        look(activity.getWindow().getDecorView(), name);
    }

    private void look(View root, String name) throws Exception {
        look(root, root, name);
    }

    /**
     * Saves the window, prints its views with ids under part (the whole window, or what is open over the rest, as a
     * drawer), and notes each shown control or text there that a user cannot reach.
     */
    private void look(View root, View part, String name) throws Exception {
        Screens.save(root, "phone-" + name);
        android.util.DisplayMetrics shown = root.getResources().getDisplayMetrics();
        // The display size moved into the window's coordinates: with the window at 0,24 on a
        // 360x740 display the rect becomes 0,-24 to 360,716, which can be compared with
        // getLocationInWindow.
        Rect screen = new Rect(0, 0, shown.widthPixels, shown.heightPixels);
        int[] window = new int[2];
        root.getLocationOnScreen(window);
        screen.offset(-window[0], -window[1]);
        System.out.println("== phone-" + name + " " + root.getWidth() + "x" + root.getHeight() + " in " + screen.toShortString());
        walk(root, part, screen, name);
    }

    private void walk(View root, View v, Rect screen, String name) {
        // A view that is not shown is skipped together with everything under it.
        if (!v.isShown()) return;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Android keeps a resource's package in the top byte of its id; ids above 0x01ffffff leave
        // out the framework's ids and small ids such as generateViewId gives, so only the app's
        // own ids are printed and checked.
        if (v.getId() != View.NO_ID && v.getId() > 0x01ffffff) {
            String id = idName(v);
            System.out.println("  " + id + " " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight()
                    + " @" + at[0] + "," + at[1]);
            // A control needs a click listener as well as being clickable and enabled; text counts
            // only when it is not empty.
            boolean control = v.isClickable() && v.isEnabled() && v.hasOnClickListeners() && !unchanged.contains(v);
            boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0 && !unchanged.contains(v);
            if (control || text) {
                float[] m = middle(v);
                // The checks run in order and stop at the first that applies: zero size, then off
                // the screen, then not reached. The reach check runs only for controls whose
                // middle is on the screen.
                if ((v.getWidth() == 0 || v.getHeight() == 0) && !closedBySize(v)) {
                    fault(name + ": " + id + " is 0 px (" + v.getWidth() + "x" + v.getHeight() + ")");
                } else if (v.getWidth() == 0 || v.getHeight() == 0) {
                    return; // closed by code, with what it holds
                } else if (!screen.contains((int) m[0], (int) m[1]) && !inScroller(v, screen) && !slidOut(v)) {
                    fault(name + ": " + id + " is off the screen (" + at[0] + "," + at[1] + ")");
                } else if (control && screen.contains((int) m[0], (int) m[1]) && !inZoomFrame(v) && !reached(root, v, m)) {
                    fault(name + ": " + id + " is not reached by a touch");
                }
            }
        }
        // Children are walked even when their parent faulted; only a view closed by size returns
        // early.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(root, ((ViewGroup) v).getChildAt(i), screen, name);
            }
        }
    }

    private void fault(String what) {
        System.out.println("  FAULT " + what);
        faults.add(what);
    }

    /** A first-use guide that code lays over a whole new screen (a mask with no id that goes on a tap) is tapped away, as a user does. */
    private void tapAwayGuide(View root) throws InterruptedException {
        // Stops at the first match; on a root 740 px tall the mask must be at least 666 px tall
        // and as wide as the root.
        for (View v : tree(root)) {
            if (v.getId() == View.NO_ID && v.isShown() && v.hasOnClickListeners() && v.getWidth() >= root.getWidth()
                    && v.getHeight() >= root.getHeight() * 9 / 10) {
                touch(v);
                Screens.settle(300);
                return;
            }
        }
    }

    /** A view in a pan-and-zoom frame, which draws and touches it through its own matrix, not at its laid-out place. */
    private static boolean inZoomFrame(View v) {
        // Any ancestor counts, not only the direct parent.
        for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof com.alexvasilkov.gestures.views.GestureFrameLayout) return true;
        }
        return false;
    }

    /**
     * A view that code has slid away by a translation (its own or a parent's), or that waits in a bar which code
     * slides in across the screen's edge by its own height (TopEditView, BottomLabelLayout: startAnimEvent).
     */
    private static boolean slidOut(View v) {
        // Checks the view and each of its ancestors; getMethod finds only public methods,
        // inherited ones included, so a class with a public startAnimEvent(boolean) excuses every
        // view inside it.
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x.getTranslationX() != 0 || x.getTranslationY() != 0) return true;
            try {
                x.getClass().getMethod("startAnimEvent", boolean.class);
                return true;
            } catch (NoSuchMethodException notASlidingBar) {
                // look further up
            }
        }
        return false;
    }

    /** A view that a list or scroller on the screen has moved out of view: reached by scrolling. */
    private static boolean inScroller(View v, Rect screen) {
        // Only the nearest scrolling ancestor decides: the view is excused when that list's own
        // middle is on the screen, and not when the list itself is off it.
        for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            View s = (View) p;
            if (s instanceof android.widget.ScrollView || s instanceof android.widget.HorizontalScrollView
                    || s instanceof androidx.core.widget.NestedScrollView || s instanceof android.widget.AbsListView
                    || s instanceof androidx.recyclerview.widget.RecyclerView || s instanceof androidx.viewpager.widget.ViewPager) {
                float[] m = middle(s);
                return screen.contains((int) m[0], (int) m[1]); // the list itself on the screen
            }
        }
        return false;
    }

    /** Whether a finger's down at the middle presses the control (or a view in it); the touch is then cancelled. */
    private static boolean reached(View root, View control, float[] m) {
        // pause always returns true, so the second press runs only when the first one missed, 310
        // ms later.
        return press(root, control, m) || pause() && press(root, control, m); // a second tap, past the double-tap guard
    }

    private static boolean pause() {
        try {
            // 310 ms of real time, just past the 300 ms named in touch.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static boolean press(View root, View control, float[] m) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, m[0], m[1], 0);
        root.dispatchTouchEvent(down);
        // Held past the tap timeout, because a view inside a scrolling parent delays its pressed
        // state until then.
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getTapTimeout() + 10, java.util.concurrent.TimeUnit.MILLISECONDS);
        View taker = taker(root);
        // a pen layer that code lays over its page (an image, a document) takes the finger there on purpose
        boolean pressed = tree(control).stream().anyMatch(View::isPressed) || taker instanceof com.pelnotor.xh_handwriting.HandWritingView
                || taker instanceof com.pelnotor.xh_handwriting.HandWritingCoreView;
        // The cancel ends the gesture without an up, so no click runs and the screen stays as it
        // was.
        MotionEvent cancel = MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_CANCEL, m[0], m[1], 0);
        root.dispatchTouchEvent(cancel);
        down.recycle();
        cancel.recycle();
        ShadowLooper.idleMainLooper();
        return pressed;
    }

    /** The view that took the finger that is down now (the end of the windows' touch targets). */
    private static View taker(View v) {
        while (v instanceof ViewGroup) {
            // Follows each group's first touch target, a private field, down to the view that took
            // the down; a HandWritingView is returned at once, even if it is a group itself.
            Object target = org.robolectric.util.ReflectionHelpers.getField(v, "mFirstTouchTarget");
            if (target == null) break;
            View child = org.robolectric.util.ReflectionHelpers.getField(target, "child");
            if (child instanceof com.pelnotor.xh_handwriting.HandWritingView) return child;
            v = child;
        }
        return v;
    }

    /** A view that code has closed by giving it, or a parent, no height or width (not a weight's 0 dp). */
    private static boolean closedBySize(View v) {
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            ViewGroup.LayoutParams lp = x.getLayoutParams();
            // A 0 here is a real size, since MATCH_PARENT and WRAP_CONTENT are negative; 0 dp in a
            // weighted LinearLayout child or in any ConstraintLayout child is a size the layout
            // fills in, so it does not count as closed.
            boolean weighted = lp instanceof android.widget.LinearLayout.LayoutParams && ((android.widget.LinearLayout.LayoutParams) lp).weight > 0
                    || lp instanceof androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;
            // A 0 on any ancestor closes the view, because a parent with no width or height hides
            // all it holds.
            if (lp != null && (lp.width == 0 || lp.height == 0) && !weighted) return true;
        }
        return false;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }
}
