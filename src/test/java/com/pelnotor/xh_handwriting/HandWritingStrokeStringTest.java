/*
 * Feeds synthetic pen strokes into a HandWritingView, checks the stroke string it writes out and
 * the red ink it renders, then builds a second view from that string with HandWritingViewHelper
 * and checks that it holds the same strokes. The erase and undo steps then run on the rebuilt
 * view. Both views are measured and laid out at 400×300 before any input, so the pixel coordinates
 * tested fall inside their bitmaps. The stroke helper replays an array of points as one gesture
 * with a shared down time, and redAt decides from one pixel whether it shows red ink.
 */
package com.pelnotor.xh_handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pen input on a HandWritingView becomes a stroke string; the view the program builds from a
 * stroke string (HandWritingViewHelper.getHandWriteViewByStroke) holds the same strokes, and its
 * eraser and undo act on them.
 */
@RunWith(RobolectricTestRunner.class)
// The Application (BusinessApp) is not in the build yet; the view needs none of it.
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandWritingStrokeStringTest {

    /**
     * Replays the points as a single gesture with points.length + 1 events: DOWN at the first
     * point, MOVE at each later point, and UP repeating the last one. For two points that gives
     * DOWN(p0), MOVE(p1), UP(p1); for a single point it gives DOWN(p0), UP(p0).
     */
    private static void stroke(View view, float[][] points) {
        long down = SystemClock.uptimeMillis();
        // The loop runs one step past the last index so it can send the UP; the Math.min below
        // clamps that extra step back to the last point.
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] p = points[Math.min(i, points.length - 1)];
            // Arguments after the coordinates are pressure 0.6, size 1, meta state 0, x/y
            // precision 1, device id 0 and edge flags 0; every event in the gesture shares the
            // same down time.
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0.6f, 1f, 0, 1f, 1f, 0, 0);
            view.dispatchTouchEvent(e);
            // The event goes back to the MotionEvent pool once the view has handled it.
            e.recycle();
        }
    }

    private static boolean redAt(Bitmap bitmap, int x, int y) {
        int p = bitmap.getPixel(x, y);
        // Ink counts as red only if the pixel is not transparent and is strong in red but weak in
        // green, so Color.RED (255, 0, 0) passes while blank, white and black pixels do not.
        return Color.alpha(p) > 0 && Color.red(p) > 150 && Color.green(p) < 120;
    }

    @Test
    public void penStrokesRoundTripThroughTheStrokeString() {
        Context context = RuntimeEnvironment.getApplication();
        HandWritingView writer = new HandWritingView(context, 400, 300);
        // The exact 400×300 measure and layout give the view its size before it takes pen input.
        writer.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        writer.layout(0, 0, 400, 300);
        writer.setPenColor(Color.RED);
        // Six points along y = 40 from x = 20 to 120, drawn with the starting draw type, which the
        // string below records as CURVE.
        stroke(writer, new float[][]{{20, 40}, {40, 40}, {60, 40}, {80, 40}, {100, 40}, {120, 40}});
        // Only the second stroke is drawn as a LINE, from (20, 120) to (180, 120).
        writer.setDrawType(DrawType.LINE);
        stroke(writer, new float[][]{{20, 120}, {180, 120}});

        String strokes = writer.getStrokes();
        // The string splits on "=" into a leading header followed by one part per stroke, which is
        // why two strokes give three parts.
        String[] paths = strokes.split("=");
        assertEquals(3, paths.length);
        // The header is four comma-separated integers, then "&1.0", then two "@"-prefixed
        // decimals.
        assertTrue(paths[0], paths[0].matches("\\d+,\\d+,\\d+,\\d+&1\\.0@[0-9.]+@[0-9.]+"));
        // Each stroke part starts with its draw-type code and then the pen colour as an int, both
        // followed by "#".
        assertTrue(paths[1], paths[1].startsWith(DrawType.CURVE.getCode() + "#" + Color.RED + "#"));
        assertTrue(paths[2], paths[2].startsWith(DrawType.LINE.getCode() + "#" + Color.RED + "#"));
        // (70, 40) lies on the first stroke, between its points at x = 60 and x = 80.
        assertTrue(redAt(writer.getBitmap(Bitmap.Config.ARGB_8888, false), 70, 40));

        HandWritingView reader = HandWritingViewHelper.getHandWriteViewByStroke(context, strokes);
        assertNotNull(reader);
        reader.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        reader.layout(0, 0, 400, 300);
        // getStrokes(true) on the rebuilt view must give back the writer's string character for
        // character.
        assertEquals(strokes, reader.getStrokes(true));
        Bitmap restored = reader.getBitmap(Bitmap.Config.ARGB_8888, false);
        assertTrue(redAt(restored, 100, 120));
        // (100, 80) lies between the two strokes, so it has to stay blank.
        assertFalse(redAt(restored, 100, 80));

        // The eraser removes the line it crosses; undo brings it back.
        reader.setToRubber();
        // A vertical sweep at x = 100 from y = 100 to 140 crosses the line at (100, 120) but stays
        // well below the curve at y = 40.
        stroke(reader, new float[][]{{100, 100}, {100, 120}, {100, 140}});
        // Header plus the curve: the line has been removed from the string.
        assertEquals(2, reader.getStrokes().split("=").length);
        // (150, 120) is on the line but away from where the eraser passed, so a blank pixel there
        // shows the whole stroke has gone, not just the crossed part.
        assertFalse(redAt(reader.getBitmap(Bitmap.Config.ARGB_8888, false), 150, 120));
        // Undoing the erase brings back the exact string the writer produced.
        reader.backward();
        assertEquals(strokes, reader.getStrokes(true));
    }
}
