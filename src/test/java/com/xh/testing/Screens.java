/*
 * Helpers for running a client under Robolectric, all working on
 * RuntimeEnvironment.getApplication(). startLauncher first drops process-wide singletons that the
 * sandbox keeps between methods (WorkManager, RecordManager, Glide, the tap guard's times), then
 * builds and resumes the manifest's launcher activity. grantRequestedPermissions and
 * signInFromData prepare the application's permissions and platform user. settle and next move a
 * flow forward by running the looper and building whichever activity was started. tapFirst and
 * save lay views out at a 1280x800 default, so that rows exist to tap and unmeasured windows can
 * be drawn to PNG.
 */
package com.xh.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Starts a client's launcher activity and saves what its window shows as a PNG under target/screens. */
public final class Screens {

    private Screens() {
    }

    /**
     * The tap guard's last-tap times live with the process too: each method's clock starts anew, so a late tap of
     * an earlier method would drop this client's first guarded taps.
     */
    public static void resetTapGuard() {
        // The four field names are set by reflection on the QuickClickCheckHelper singleton, so a
        // renamed field makes setField throw at run time. Setting each to 0L puts every last-tap
        // time at the start of the clock.
        for (String last : new String[] {"mLastQuick", "mLastMiddle", "mLastLong", "mLastTimed"}) {
            org.robolectric.util.ReflectionHelpers.setField(com.xh.common.util.QuickClickCheckHelper.getInstance(), last, 0L);
        }
    }

    /** The launcher activity that the running client's manifest names, started and resumed. */
    @SuppressWarnings("unchecked")
    public static Activity startLauncher() throws ClassNotFoundException {
        // The tablet's status bar on Robolectric's default display (it has none): StatusBarUtil waits for its height
        try {
            // SystemUi is reached by name with setAccessible, so the calls below go through
            // reflection rather than a public Robolectric API.
            Class<?> ui = Class.forName("org.robolectric.shadows.SystemUi");
            java.lang.reflect.Method forDisplay = ui.getDeclaredMethod("systemUiForDefaultDisplay");
            java.lang.reflect.Field standard = ui.getDeclaredField("STANDARD_STATUS_BAR");
            java.lang.reflect.Method set = ui.getDeclaredMethod("setStatusBarBehavior",
                    Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
            forDisplay.setAccessible(true);
            standard.setAccessible(true);
            set.setAccessible(true);
            // This calls the static systemUiForDefaultDisplay() and hands the STANDARD_STATUS_BAR
            // constant to setStatusBarBehavior on its result.
            set.invoke(forDisplay.invoke(null), standard.get(null));
        } catch (ReflectiveOperationException e) {
            // A missing member or a throwing call ends the start here, rather than letting the
            // client start without a status bar.
            throw new IllegalStateException(e);
        }
        Context app = RuntimeEnvironment.getApplication();
        // WorkManager as androidx.startup's provider starts it with the process (the work-runtime AAR's manifest
        // entry): each client start is a new process, so an earlier method's instance, held in static fields that
        // the sandbox keeps, is dropped first. Robolectric gives the application no process name, so the default
        // process is named for the scheduler.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        // Both statics are cleared because WorkManager.initialize throws IllegalStateException
        // when it finds an earlier instance still set.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        androidx.work.WorkManager.initialize(app,
                new androidx.work.Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
        // The record manager likewise: its receiver is registered with the Application of the method that made it.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.xh.microclass.RecordManager.class, "sRecordManager", null);
        // Glide likewise lives with the process: its memory cache would serve a later client's images unfetched.
        com.bumptech.glide.Glide.tearDown();
        resetTapGuard();
        // The launcher intent is resolved from the manifest's MAIN/LAUNCHER entry and is null when
        // no activity declares it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in the manifest of " + app.getPackageName());
        }
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, and idleMainLooper then runs
        // the work those callbacks posted before the activity is returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Stands in for the platform app where the user signed in: stores the user of the run's data
     * (&lt;dataDir&gt;/platform-user-&lt;client&gt;.json, a CPVDUser) as the platform user, if the file is there.
     */
    public static void signInFromData(File dataDir, String client) throws IOException {
        // For example, client "stu" reads dataDir/platform-user-stu.json; when that file is absent
        // nothing is stored and any earlier platform user stays as it was.
        File file = new File(dataDir, "platform-user-" + client + ".json");
        if (file.exists()) {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            CPVDUserData.saveUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(json, CPVDUser.class));
        }
    }

    /** Grants the permissions the manifest asks for, as the user does at the first start. */
    public static void grantRequestedPermissions() throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        org.robolectric.Shadows.shadowOf((android.app.Application) app).grantPermissions(requested);
    }

    /** Runs the main looper for about the given time, so server replies and posted work arrive. */
    public static void settle(long millis) throws InterruptedException {
        // The end time is wall-clock time: each round advances the looper 50 ms and sleeps 50 ms,
        // so settle(1000) runs about ten rounds, and the last round may overshoot by one step.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * The activity that the given one started (an intent action is resolved through the manifest),
     * built from its intent and resumed; null if it started none.
     */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the queue, so a later call returns the
        // activity started after it, or null.
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // An action-only intent, such as stumain.classroom.detail, gets the class of the activity
        // that the manifest matches; null is returned when none matches.
        if (intent.getComponent() == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            intent.setClassName(from, info.activityInfo.name);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the list out on a 1280x800 screen and taps its first row (the row's view clickId, or the row). */
    public static void tapFirst(RecyclerView list, int clickId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // With an empty adapter there is no row at position 0, and nothing is tapped.
        if (row != null) {
            (clickId == 0 ? row.itemView : row.itemView.findViewById(clickId)).performClick();
        }
    }

    /** Draws the activity's decor view into target/screens/&lt;name&gt;.png and returns the file. */
    public static File save(Activity activity, String name) throws IOException {
        return save(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's root view (an activity's, a pop-up's) into target/screens/&lt;name&gt;.png. */
    public static File save(View root, String name) throws IOException {
        // A root that has not been laid out (width 0) is measured and laid out at 1280x800. Only
        // the width is tested, so a root 1280 wide and 0 high gets an 800-high bitmap without
        // being laid out again.
        int width = root.getWidth() > 0 ? root.getWidth() : 1280;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and an earlier file of the same name is
        // overwritten.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
