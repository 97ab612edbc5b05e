package com.xh.testing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Starts a client as the README start commands do, on the stand-in servers and the run's data
 * (-Dxh.data, default src/test/resources/serverdata), and follows it to its class desk: the tests of
 * every part begin here, at the screen the program itself reached.
 */
public final class Clients {

    private Clients() {
    }

    /** The run's data folder. */
    public static File data() {
        return new File(System.getProperty("xh.data", "src/test/resources/serverdata"));
    }

    /** The stand-in servers on the run's data, set as the clients' servers. Stop it in @After. */
    public static StubServer startServer() throws Exception {
        return StubServer.start(data()).setAsSetting();
    }

    /**
     * A copy of the run's data folder with some replies replaced (or added), given as pairs of file and
     * body, for a method whose server answers those requests otherwise: start a StubServer on it.
     */
    public static File dataWith(String... replies) throws java.io.IOException {
        java.nio.file.Path from = data().toPath();
        java.nio.file.Path to = java.nio.file.Files.createTempDirectory("serverdata");
        try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) all::iterator) {
                java.nio.file.Path q = to.resolve(from.relativize(p).toString());
                if (java.nio.file.Files.isDirectory(p)) java.nio.file.Files.createDirectories(q);
                else java.nio.file.Files.copy(p, q);
            }
        }
        for (int i = 0; i < replies.length; i += 2) {
            java.nio.file.Path file = to.resolve(replies[i]);
            java.nio.file.Files.createDirectories(file.getParent());
            java.nio.file.Files.write(file, replies[i + 1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return to.toFile();
    }

    /**
     * A teacher's message as TeacherWebSocketHelper puts it on the box: cmd 3 to the classroom
     * (sendMsgAll) or cmd 2 to one student (sendMsgTeacherToStudent), the message in smsg. Push it with
     * server.box().push(classroomId, studentId or null, frame).
     */
    public static String teacherFrame(int cmd, String to, com.xh.ws.socketrelation.bean.SocketMessage message) {
        return frame(cmd, "2001", to, message);
    }

    /** A client's frame from user {@code from} in the same form (a student's to its teacher: cmd 2, to "2001"). */
    public static String frame(int cmd, String from, String to, com.xh.ws.socketrelation.bean.SocketMessage message) {
        com.xh.ws.socketrelation.bean.CommandBean frame = new com.xh.ws.socketrelation.bean.CommandBean();
        frame.setcId(String.valueOf(System.nanoTime()));
        frame.setCmd(cmd);
        frame.setFrom(from);
        frame.setRt(1);
        frame.setId(to);
        frame.setTags(java.util.Collections.singletonList("sd1"));
        frame.setSmsg(message);
        return com.xh.common.util.GsonUtil.toJsonStr(frame);
    }

    /**
     * The student client from its launcher: start page, home, then a tap on the first classroom of
     * the home list; returns the class desk (StudentDeskTopActivity) once its box connection is open.
     */
    public static Activity studentDesk() throws Exception {
        closeSockets(); // a new process holds no box connection: an earlier client's retry is dropped
        Screens.signInFromData(data(), "student");
        Screens.grantRequestedPermissions();
        Activity start = Screens.startLauncher();
        await(() -> org.robolectric.Shadows.shadowOf(start).peekNextStartedActivity() != null);
        Activity home = Screens.next(start);
        androidx.recyclerview.widget.RecyclerView classrooms =
                home.findViewById(com.xh.smartclassstu.R.id.recycleClassroom);
        await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() > 0);
        Screens.tapFirst(classrooms, 0);
        await(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Activity desk = Screens.next(home);
        await(() -> com.xh.ws.sockethelper.StudentWebSocketHelper.getInstance().checkOnlineOnly(), 30);
        Screens.settle(500);
        return desk;
    }

    /**
     * The teacher client from its launcher: the teacher home, then a tap on the first classroom;
     * returns the class desk (MainDeskTopActivity) once its box connection is open.
     */
    public static Activity teacherDesk() throws Exception {
        closeSockets(); // a new process holds no box connection: an earlier client's retry is dropped
        Screens.signInFromData(data(), "teacher");
        Screens.grantRequestedPermissions();
        Activity home = Screens.startLauncher();
        androidx.recyclerview.widget.RecyclerView classrooms =
                home.findViewById(com.xh.business_module.R.id.tea_classroom_list);
        await(() -> classrooms.getAdapter() != null && classrooms.getAdapter().getItemCount() > 0);
        Screens.tapFirst(classrooms, com.xh.business_module.R.id.tvname);
        Activity desk = Screens.next(home);
        await(() -> com.xh.ws.sockethelper.TeacherWebSocketHelper.getInstance().getBoxConnectStatus(), 30);
        Screens.settle(500);
        return desk;
    }

    /** The teacher desk's prepare page (备课): a tap on its tab lists the prepare desktop's tasks. */
    public static Activity teacherPrepareDesk(StubServer server) throws Exception {
        Activity desk = teacherDesk();
        desk.findViewById(com.xh.business_module.R.id.tea_tab_prepare).performClick();
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        await(() -> String.valueOf(tasks.getAdapter().getItem(0)).startsWith("Prepared"));
        org.junit.Assert.assertNotNull(server.await("GET", "/api/v4/teachers/2001/classrooms/c100/desktops/d-prepare/tasks", 0));
        return desk;
    }

    /** A frame of the box itself to the teacher's room c100, as the stand-in box writes its presence (cmd 6, 10003). */
    public static void boxToTeacher(StubServer server, int cmd, int type, String data) {
        com.google.gson.JsonObject smsg = new com.google.gson.JsonObject();
        smsg.addProperty("createTag", "server_tag");
        smsg.addProperty("classRoomId", "c100");
        smsg.addProperty("type", type);
        smsg.addProperty("data", data);
        com.google.gson.JsonObject frame = new com.google.gson.JsonObject();
        frame.addProperty("id", "c100");
        frame.addProperty("cmd", cmd);
        frame.addProperty("ct", data);
        frame.add("smsg", smsg);
        server.box().push("c100", null, frame.toString());
    }

    /**
     * Taps the teacher desk row of that name after the 1 s tap guard, again every 3 s while the screen
     * is not open (a document's first tap downloads it), running what the client starts until the screen
     * of that class is open; returns it.
     */
    public static Activity openTeacherTask(Activity desk, String memo, String screen) throws Exception {
        android.widget.ListView tasks = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        await(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 2);
        Screens.settle(1100);
        int row = -1;
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            if (memo.equals(tasks.getAdapter().getItem(i))) row = i;
        }
        assertTrue("no desk row " + memo, row >= 0);
        for (int i = 0; i < 200 && opened(screen) == null; i++) {
            if (i % 30 == 0) tasks.performItemClick(null, row, row);
            runStartedServices();
            runStartedActivities();
            Screens.settle(100);
        }
        awaitRunning(() -> opened(screen) != null);
        Screens.settle(300);
        return opened(screen);
    }

    /** Runs the main looper until the condition holds (10 s at most); fails if it never does. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10);
    }

    /** As await, for at most the given seconds (a box connection retries on its own, slower on a busy machine). */
    static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static final java.util.Map<Class<?>, java.util.concurrent.ExecutorService> WORKERS =
            new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Plays the system's part for the services the client started (Robolectric only records
     * startService): each intent is resolved through the manifest (by its action where it names no
     * class); an IntentService handles its intents in order on its own worker thread, as on a device;
     * another service gets onStartCommand. The endless heartbeat service is left out.
     */
    public static void runStartedServices() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.Intent intent; (intent = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null) continue;
                intent.setClassName(app, info.serviceInfo.name);
            }
            String name = intent.getComponent().getClassName();
            if (name.endsWith("KeepAliveIntentService")) continue;
            Class<? extends android.app.Service> type = Class.forName(name).asSubclass(android.app.Service.class);
            if (android.app.IntentService.class.isAssignableFrom(type)) {
                android.app.Service service = org.robolectric.Robolectric.buildService(type, intent).create().get();
                java.lang.reflect.Method handle =
                        android.app.IntentService.class.getDeclaredMethod("onHandleIntent", android.content.Intent.class);
                handle.setAccessible(true);
                android.content.Intent work = intent;
                WORKERS.computeIfAbsent(type, t -> java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
                    Thread thread = new Thread(r, t.getSimpleName());
                    thread.setDaemon(true);
                    return thread;
                })).submit(() -> {
                    try {
                        handle.invoke(service, work);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                org.robolectric.Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Builds the screens the client started since the last call, as Android would (resolved by
     * action where the intent names no class); a second start of a desk brings the one desk (singleTask)
     * to the front instead.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedActivities() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.Intent started; (started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() == null) {
                android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
                if (info == null) continue;
                started.setClassName(app, info.activityInfo.name);
            }
            String name = started.getComponent().getClassName();
            if (name.endsWith("DeskTopActivity") && opened(name.substring(name.lastIndexOf('.') + 1)) != null) continue;
            org.robolectric.Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), started).setup();
        }
    }

    /** Runs the started services and screens until the condition holds (10 s at most); fails if it never does. */
    public static void awaitRunning(BooleanSupplier condition) throws InterruptedException {
        await(() -> {
            try {
                runStartedServices();
                runStartedActivities();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return condition.getAsBoolean();
        });
    }

    /** Taps the control and returns the screen of the given class (simple name) that it opens, once it runs. */
    public static Activity tapToOpen(android.view.View control, String screen) throws InterruptedException {
        control.performClick();
        awaitRunning(() -> opened(screen) != null);
        return opened(screen);
    }

    /** The newest live screen of the given class (simple name) that the client holds, or null. */
    public static Activity opened(String screen) {
        java.util.List<? extends Activity> stack = com.xh.common.base.AppManager.getAppManager().getActivityStack();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i);
            if (a.getClass().getSimpleName().equals(screen) && !a.isFinishing()) return a;
        }
        return null;
    }

    /**
     * Taps the student desk's row of the given task id where its adapter listens (rlContainer), as a
     * student does: after the desk's one-second tap guard (QuickClickCheckHelper), the list laid out.
     */
    public static void tapTask(Activity desk, String taskId) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = desk.findViewById(com.xh.smartclassstu.R.id.recycleTaskList);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        Screens.settle(1100);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 4000);
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (taskId.equals(((com.xh.business_module.db.TaskDetail) adapter.getData().get(i)).getTaskId())) {
                list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount()).itemView
                        .findViewById(com.xh.smartclassstu.R.id.rlContainer).performClick();
                Screens.settle(300);
                return;
            }
        }
        throw new AssertionError("no desk row for " + taskId);
    }

    /** The first view of the given type under root (depth first), or null. */
    public static <T> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The shown view with that id that has a click listener (a layout may hold the id more than once). */
    public static android.view.View shown(Activity activity, int id) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v.getId() == id && v.isShown() && v.hasOnClickListeners()) return v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
    }

    /** Taps the tool of the type (HandWritingToolViewClean.OTHER_TOOL_TYPE_*) in the shown tool list of the screen's handwriting tools. */
    public static void tapOtherTool(Activity activity, int toolType) {
        androidx.recyclerview.widget.RecyclerView tools = null;
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>(java.util.Collections.singleton(activity.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() instanceof com.xh.handwritingtool.adapter.OtherToolViewAdapter && v.isShown()) {
                tools = (androidx.recyclerview.widget.RecyclerView) v;
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        java.util.List<?> items = ((com.xh.handwritingtool.adapter.OtherToolViewAdapter) tools.getAdapter()).getData();
        int tool = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((com.xh.handwritingtool.bean.OtherToolViewParameterBean) items.get(i)).getToolType() == toolType) tool = i;
        }
        tools.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.AT_MOST), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.AT_MOST));
        tools.layout(0, 0, tools.getMeasuredWidth(), tools.getMeasuredHeight());
        tools.findViewHolderForAdapterPosition(tool).itemView.performClick();
    }

    /** A pen stroke through the points ({x, y} each) on the view: down on the first, moves, up on the last. */
    public static void write(android.view.View pad, float[][] points) {
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == points.length ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float[] p = points[Math.min(i, points.length - 1)];
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down + 20L * i, action, p[0], p[1], 0.6f, 1f, 0, 1f, 1f, 0, 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Ends the client's screens as Android ends them, newest first (finish, then onDestroy), with the
     * given ones if the stack lost them, and drops the starts still queued: static state persists
     * between methods, and a screen left on the message bus would take the next client's messages.
     */
    public static void endClient(Activity... alsoThese) {
        java.util.List<Activity> screens = new java.util.ArrayList<>(java.util.Arrays.asList(alsoThese));
        screens.addAll(com.xh.common.base.AppManager.getAppManager().getActivityStack());
        java.util.Collections.reverse(screens);
        for (Activity screen : new java.util.LinkedHashSet<>(screens)) {
            if (screen == null) continue;
            com.xh.common.util.ContextMessage.removeActivity(screen);
            if (screen.isDestroyed()) continue;
            try {
                screen.finish();
                new android.app.Instrumentation().callActivityOnDestroy(screen);
            } catch (RuntimeException alreadyTornDown) {
                // a screen that fails to tear down leaves nothing the next method relies on
            }
        }
        com.xh.common.base.AppManager.getAppManager().getActivityStack().clear();
        org.robolectric.shadows.ShadowApplication app =
                org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null || app.getNextStartedService() != null) {
            // dropped: the next method starts its own client
        }
    }

    /** Closes both clients' box connections (for @After). */
    public static void closeSockets() {
        com.xh.ws.sockethelper.StudentWebSocketHelper.getInstance().closeConnect();
        com.xh.ws.sockethelper.TeacherWebSocketHelper.getInstance().closeConnect();
    }
}
