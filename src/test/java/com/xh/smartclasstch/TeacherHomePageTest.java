/*
 * Tests the teacher home screen with a platform user saved through the provider's user store
 * before the activity is built. It waits until the classroom adapter holds exactly two entries,
 * then checks the first name and the action of the next service the application started. Next it
 * measures and lays out the list at 1280 by 800, taps the name view of the first row, and checks
 * that the started activity is the class desk with classroomId c100.
 */
package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.syncclass.ChooseClassroomAdapter;
import com.xh.testing.TeacherTestRunner;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The teacher home: with the platform user it runs the start-page service, lists the teacher's
 * classrooms from the server data, and a tapped classroom opens the class desk for it.
 */
@RunWith(TeacherTestRunner.class)
public class TeacherHomePageTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(new File("src/test/resources/serverdata")).setAsSetting();
        CPVDUser teacher = new CPVDUser();
        teacher.setUserId(2001);
        teacher.setEnvironment(1);
        // Fails at setup if the user cannot be saved, instead of failing later in the activity.
        assertTrue(CPVDUserData.saveUser(RuntimeEnvironment.getApplication(), teacher));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsClassroomsAndOpensTheDeskOfTheTappedOne() throws Exception {
        TeacherHomePageActivity home = Robolectric.buildActivity(TeacherHomePageActivity.class).setup().get();
        RecyclerView classrooms = home.findViewById(R.id.tea_classroom_list);
        ChooseClassroomAdapter adapter = (ChooseClassroomAdapter) classrooms.getAdapter();
        await(() -> adapter.getItemCount() == 2);
        assertEquals("Class 1 Math", adapter.getData().get(0).getClassroomName());
        // Reads the next service intent queued on the application's shadow.
        assertEquals("teacher_start_page_service",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());

        // Without a measure and layout pass the list binds no rows, so
        // findViewHolderForAdapterPosition would find no holder for position 0.
        classrooms.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        classrooms.layout(0, 0, 1280, 800);
        // Row 0 is the "Class 1 Math" classroom checked above.
        classrooms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvname).performClick();
        Intent deskIntent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.xh.smartclasstch.MainDeskTopActivity", deskIntent.getComponent().getClassName());
        assertEquals("c100", deskIntent.getStringExtra("classroomId"));
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, idling the main looper each round, then asserts the
     * condition.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
