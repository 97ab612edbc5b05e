/*
 * Runs the same round trip as the Context-built test, but on the two HandWritingViews of the demo
 * tool screen, whose sizes come from its layout. The pen tool on the first toolbar is selected,
 * red strokes are drawn on the writer, and the resulting stroke string is checked part by part.
 * The writer's drawing is also saved as a PNG. The reader then loads the string through
 * restoreToImage, and erasing and undoing are checked on it. inkAt renders a view afresh on each
 * call, so every check sees the view as it is at that moment.
 */
package com.pelnotor.xh_handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.xh.handtoolview.R;
import com.xh.handwritingtool.DemoHandWritingToolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pen input on a HandWritingView of the demo screen becomes a stroke string, and another view
 * restores the same strokes from it; the eraser and undo act on those strokes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandWritingViewStrokesTest {

    /**
     * Sends one pen event at (x, y). The caller passes the gesture's down time, and the event time
     * is the current uptime.
     */
    static void pen(View view, int action, float x, float y, long down) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0.6f, 1f, 0, 1f, 1f, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * DOWN at the first point, MOVE for each later point, UP again at the last point, all with one
     * down time. A one-point array sends just DOWN and UP.
     */
    static void stroke(View view, float[][] points) {
        long down = SystemClock.uptimeMillis();
        pen(view, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], down);
        for (int i = 1; i < points.length; i++) {
            pen(view, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], down);
        }
        float[] last = points[points.length - 1];
        pen(view, MotionEvent.ACTION_UP, last[0], last[1], down);
    }

    /** Whether the view shows red pen ink at (x, y). */
    static boolean inkAt(HandWritingView view, int x, int y) {
        // The view needs a laid-out, non-zero size, because Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view itself, not a cached bitmap, means that erasing and undoing show up in
        // later checks.
        view.draw(new android.graphics.Canvas(bitmap));
        int p = bitmap.getPixel(x, y);
        return Color.alpha(p) > 0 && Color.red(p) > 150 && Color.green(p) < 120;
    }

    @Test
    public void penStrokesRoundTripThroughTheStrokeString() throws Exception {
        Activity activity = Robolectric.buildActivity(DemoHandWritingToolActivity.class).setup().visible().get();
        HandWritingView writer = activity.findViewById(R.id.hand_writing_view1);
        HandWritingView reader = activity.findViewById(R.id.hand_writing_view2);
        // The size comes from the demo layout, so this confirms there is room for the coordinates
        // used below (up to x = 180, y = 120).
        assertTrue(writer.getWidth() > 200 && writer.getHeight() > 150);
        View penButton = activity.findViewById(R.id.hand_writing_view_tool1).findViewById(R.id.btn_hand_writing_tool_view_line_type);
        // The button is clicked only when it is not already selected.
        if (!penButton.isSelected()) {
            penButton.performClick();
        }
        writer.setPenColor(Color.RED);

        stroke(writer, new float[][]{{20, 40}, {40, 40}, {60, 40}, {80, 40}, {100, 40}, {120, 40}});
        writer.setDrawType(DrawType.LINE);
        stroke(writer, new float[][]{{20, 120}, {180, 120}});

        String strokes = writer.getStrokes();
        String[] paths = strokes.split("=");
        // One header part plus one part for each of the two strokes.
        assertEquals(3, paths.length);
        // The header is four comma-separated integers, "&1.0", then two "@"-prefixed decimals, the
        // same as in the view built from a Context.
        assertTrue(paths[0], paths[0].matches("\\d+,\\d+,\\d+,\\d+&1\\.0@[0-9.]+@[0-9.]+"));
        assertTrue(paths[1], paths[1].startsWith(DrawType.CURVE.getCode() + "#" + Color.RED + "#"));
        assertTrue(paths[2], paths[2].startsWith(DrawType.LINE.getCode() + "#" + Color.RED + "#"));
        assertTrue(inkAt(writer, 70, 40));
        // Renders the writer into its own bitmap for the saved image; the mkdirs call creates
        // target/test-screens if it is missing.
        Bitmap png = Bitmap.createBitmap(writer.getWidth(), writer.getHeight(), Bitmap.Config.ARGB_8888);
        writer.draw(new android.graphics.Canvas(png));
        File out = new File("target/test-screens/handwriting-strokes.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            png.compress(Bitmap.CompressFormat.PNG, 100, os);
        }

        // Loads the string into a view that already exists in the layout instead of building a new
        // one from the string.
        reader.restoreToImage(strokes);
        assertEquals(strokes, reader.getStrokes(true));
        assertTrue(inkAt(reader, 100, 120));
        assertFalse(inkAt(reader, 100, 80));

        // The eraser removes the line it passes over; undo brings it back.
        reader.setToRubber();
        // The vertical sweep at x = 100 crosses only the line at y = 120.
        stroke(reader, new float[][]{{100, 100}, {100, 120}, {100, 140}});
        // After the erase, only the header and the curve are left.
        assertEquals(2, reader.getStrokes().split("=").length);
        // (150, 120) is on the erased line but outside the eraser's path, so the whole stroke must
        // be gone.
        assertFalse(inkAt(reader, 150, 120));
        reader.backward();
        assertEquals(strokes, reader.getStrokes(true));
    }
}
