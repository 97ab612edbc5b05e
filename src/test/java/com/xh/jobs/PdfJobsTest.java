package com.xh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.TaskDetail;
import com.xh.smartclassstu.R;
import com.xh.testing.ClientRunner;
import com.xh.testing.Clients;
import com.xh.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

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
        // on a device WorkManager's own start-up provider (merged from its AAR manifest) does this
        try {
            androidx.work.WorkManager.initialize(RuntimeEnvironment.getApplication(),
                    new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
            // the sandbox keeps it from an earlier method
        }
    }

    @After
    public void stop() {
        // the next method starts a new client: the activities of this one stay behind in the static
        // stack and on ContextMessage, where they would take the next client's messages
        for (Activity activity : com.xh.common.base.AppManager.getAppManager().getActivityStack()) {
            com.xh.common.util.ContextMessage.removeActivity(activity);
        }
        com.xh.common.base.AppManager.getAppManager().getActivityStack().clear();
        Clients.closeSockets();
        server.stop();
    }

    @Test
    public void t2_readingDocumentTask() throws Exception {
        Activity screen = openStudentTask(Clients.studentDesk(), "st14");
        assertEquals(com.xh.pdf.doc.document.ui.StuReadDocActivity.class, screen.getClass());
        showsServedPdf(screen, "p2-read-doc");
        assertNotNull(server.await("POST", "/api/v1/classrooms/s100/desktops/sd1/tasks/st14/stus/1001/viewed", 5000));
        assertNotNull(server.await("GET", "/api/v1/stu/classroom/taskDetail", 5000));
    }



    @Test
    public void t4_cloudBeanHomework() throws Exception {
        Activity desk = Clients.studentDesk();
        Activity screen = openStudentTask(desk, "st18");
        assertEquals(com.xh.pdf.cloudbean.ui.StuCloudBeanActivity.class, screen.getClass());
        showsServedPdf(screen, "p4-cloud-bean");
    }

    @Test
    public void t6_homeworkDocument() throws Exception {
        Activity screen = openStudentTask(Clients.studentDesk(), "st28");
        assertEquals(com.xh.pdf.doc.homework.ui.StuHomeworkDocActivity.class, screen.getClass());
        showsServedPdf(screen, "p6-homework-doc");
        assertNotNull(server.await("GET", "/interact/api/v1/work/answer/detail", 5000));
    }




    @Test
    @com.xh.testing.Teacher
    public void t18_paperOverview() throws Exception {
        Activity screen = openTeacherTask(Clients.teacherDesk(), "Paper homework 1");
        assertEquals(com.xh.pdf.papercorrect.ui.TotalPagerActivity.class, screen.getClass());
        Screens.settle(1000);
        Screens.save(screen, "p18-paper-overview");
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

    /** Taps the teacher desk row (twice for a material: the first tap downloads it), returns the screen it opens. */
    private Activity openTeacherTask(Activity desk, String memo) throws Exception {
        android.widget.ListView list = desk.findViewById(com.xh.business_module.R.id.tea_task_list);
        Clients.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (memo.equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue("no desk row " + memo, position >= 0);
        list.performItemClick(null, position, position);
        runDownloads(desk);
        if (shadowOf(desk).peekNextStartedActivity() == null) {
            list.performItemClick(null, position, position);
            Screens.settle(300);
        }
        return Screens.next(desk);
    }

    @SuppressWarnings("unchecked")
    /** Runs the services the desk starts on the way to a screen (download, sync entry), returns the screen. */
    private static Activity runServices(Activity desk) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        runDownloads(desk);
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return Screens.next(desk);
        }
        if (started.getComponent() == null) {
            started.setClassName(app, app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        }
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started)
                .setup().get();
    }

    private static final java.util.Set<String> SERVICES = new java.util.HashSet<>(
            java.util.Arrays.asList("download_ppt_action", "recover_sync_action"));

    /** Runs the resource download the desk started (the service the program's own intent names), until a screen opens. */
    @SuppressWarnings("unchecked")
    private static void runDownloads(Activity desk) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 60 && shadowOf(desk).peekNextStartedActivity() == null && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Intent service = shadowOf(app).getNextStartedService();
            android.content.pm.ResolveInfo info = service == null ? null : app.getPackageManager().resolveService(service, 0);
            if (SERVICES.contains(service == null ? null : service.getAction()) && info != null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            if (service == null && i > 20) {
                return;
            }
            Screens.settle(100);
        }
    }

    /** Taps the desk row of the task, runs the download service it starts, returns the screen it opens. */
    @SuppressWarnings("unchecked")
    private Activity openStudentTask(Activity desk, String taskId) throws Exception {
        RecyclerView list = desk.findViewById(R.id.recycleTaskList);
        Clients.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        List<TaskDetail> tasks = ((com.chad.library.adapter.base.BaseQuickAdapter<TaskDetail, ?>) list.getAdapter()).getData();
        int position = -1;
        for (int i = 0; i < tasks.size(); i++) {
            if (taskId.equals(tasks.get(i).getTaskId())) {
                position = i;
            }
        }
        assertTrue("no desk row for " + taskId, position >= 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        row.itemView.findViewById(R.id.rlContainer).performClick();
        runDownloads(desk);
        Activity next = Screens.next(desk);
        if (next == null) {
            server.requests().forEach(System.out::println);
        }
        return next;
    }
}
