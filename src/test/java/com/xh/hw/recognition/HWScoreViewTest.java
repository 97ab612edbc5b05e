/*
 * Starts the recognition engine on the Robolectric Application, where it leaves no recognition
 * editor. Then it writes a stroke into an HWScoreView placed in a bare Activity at 300×200. The
 * score callback fails the test if a score comes back and collects any errors. No error arrives
 * while the gesture is dispatched, and exactly one arrives once the main looper has run for 400
 * ms, so the error is delivered later through that looper rather than on ACTION_UP.
 */
package com.xh.hw.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The licensed recognition engine refuses activation, so no recognition editor exists; a score
 * written into the score box then ends in onRecognitionError instead of a score.
 */
@RunWith(RobolectricTestRunner.class)
// The Application (BusinessApp) is not in the build yet; the view needs none of it.
@Config(application = android.app.Application.class)
public class HWScoreViewTest {

    @Test
    public void refusedLicenceLeavesRecognitionOffAndTheScoreBoxReportsAnError() {
        Context context = RuntimeEnvironment.getApplication();
        HWRecognitionEngine.init(context);
        // With no editor, nothing is there to turn the ink into text.
        assertNull(RecognitionUtils.getRecognitionEditor());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HWScoreView view = new HWScoreView(activity);
        // The view is attached at 300×200, and idling the looper lets its layout pass run before
        // any touch arrives.
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        ShadowLooper.idleMainLooper();
        List<Throwable> errors = new ArrayList<>();
        view.setScoreCallback(new HWScoreCallback() {
            @Override
            public void onRecognitionScoreCompleted(String result, String validated, double score) {
                // Throwing here makes any delivered score fail the test.
                throw new AssertionError("no engine, no score: " + result);
            }

            @Override
            public void onRecognitionError(Throwable throwable) {
                errors.add(throwable);
            }
        });
        long down = SystemClock.uptimeMillis();
        float[][] points = {{50, 50}, {60, 90}, {70, 130}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // A stroke going down and to the right from (50, 50) to (70, 130), sent with a single
            // down time and no pressure arguments.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, action, points[i][0], points[i][1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 70, 130, 0));
        // The error must not come back while the UP event is being handled.
        assertTrue(errors.isEmpty());
        // Moves the main looper's clock forward 400 ms, running every task that falls due in that
        // time.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Exactly one error arrives for the one stroke.
        assertEquals(1, errors.size());
    }
}
