package com.xh.jobs;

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
public class PdfJobsTest {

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

    @Test
    public void t2_readingDocumentTask() throws Exception {
        Activity desk = Clients.studentDesk();
        Activity pdf = openStudentTask(desk, "st14");
        Screens.save(pdf, "p2-read-doc");
        System.out.println("P2 screen " + pdf.getClass().getName());
        server.requests().forEach(System.out::println);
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
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && shadowOf(desk).peekNextStartedActivity() == null; i++) {
            Intent service = shadowOf(app).getNextStartedService();
            android.content.pm.ResolveInfo info = service == null ? null : app.getPackageManager().resolveService(service, 0);
            if ("download_ppt_action".equals(service == null ? null : service.getAction()) && info != null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Screens.settle(100);
        }
        return Screens.next(desk);
    }
}
