/*
 * Opens the demo tool screen and drives the first toolbar. Its pen popup sets the colour and the
 * pen size, and its shape popup sets RECTANGLE, on hand_writing_view1. A stroke is drawn after
 * each choice, and the fields of the stroke string show that both strokes carry those settings.
 * openPopup clicks an anchor, runs the main looper so that the popup shows, and lays out the
 * popup's content so that its list has child views to click.
 */
package com.xh.handwritingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.uils.GraphResConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The toolbar's pen popup sets colour and width, and its shape popup the shape, on the
 * handwriting view it is bound to; what is drawn then carries them into the stroke string.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWritingToolViewTest {

    private static View openPopup(View anchor) {
        // The click only schedules the popup; idling the main looper lets it show before the
        // shadow application is asked for it.
        anchor.performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View content = popup.getContentView();
        // The content is measured and laid out at 1000×1000 by hand so that its RecyclerView binds
        // items and getChildAt can find them.
        content.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1000, 1000);
        return content;
    }

    private static void pen(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event gets its own down time, equal to its event time, unlike the helpers in the
        // other handwriting tests.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0.6f, 1f, 0, 1f, 1f, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void toolbarSetsColourWidthAndShapeOnItsView() {
        Activity activity = Robolectric.buildActivity(DemoHandWritingToolActivity.class).setup().visible().get();
        HandWritingView view = activity.findViewById(R.id.hand_writing_view1);
        View tool = activity.findViewById(R.id.hand_writing_view_tool1);
        View penButton = tool.findViewById(R.id.btn_hand_writing_tool_view_line_type);
        // The pen tool is clicked only when it is not already selected.
        if (!penButton.isSelected()) {
            penButton.performClick();
        }

        RecyclerView colours = openPopup(penButton).findViewById(R.id.recycler_view_color_hand_writing_tool);
        // The first colour in the list is the one the test checks against the color_ED2424
        // resource.
        colours.getChildAt(0).performClick();
        int red = activity.getResources().getColor(R.color.color_ED2424);
        assertEquals(red, view.getPenColor());

        // Each openPopup call clicks the anchor again and returns the newest popup's content.
        openPopup(penButton).findViewById(R.id.btn_hand_writing_tool_pen_size_small4).performClick();
        // A horizontal stroke at y = 40 from x = 60 to 140, drawn with the chosen colour and size.
        pen(view, MotionEvent.ACTION_DOWN, 60, 40);
        pen(view, MotionEvent.ACTION_MOVE, 100, 40);
        pen(view, MotionEvent.ACTION_MOVE, 140, 40);
        pen(view, MotionEvent.ACTION_UP, 140, 40);

        View graphButton = tool.findViewById(R.id.btn_hand_writing_tool_view_graph);
        RecyclerView shapes = openPopup(graphButton).findViewById(R.id.recycler_view_graph_hand_writing_tool);
        // The child index is the shape's position in GraphResConfig's list, so the list order has
        // to match the adapter order, and every shape has to be laid out within the 1000-pixel
        // popup.
        shapes.getChildAt(GraphResConfig.INSTANCE.getGraphDrawTypeList().indexOf(DrawType.RECTANGLE)).performClick();
        assertEquals(DrawType.RECTANGLE, view.getDrawType());
        // Picking a shape keeps the view drawable.
        assertTrue(view.getCanDraw());

        pen(view, MotionEvent.ACTION_DOWN, 60, 80);
        pen(view, MotionEvent.ACTION_MOVE, 140, 140);
        pen(view, MotionEvent.ACTION_MOVE, 220, 200);
        pen(view, MotionEvent.ACTION_UP, 220, 200);
        // Once the rectangle is drawn, it is left open to geometry editing.
        assertTrue(view.isGeometryEditable());

        String[] paths = view.getStrokes().split("=");
        // One header part plus the curve and the rectangle.
        assertEquals(3, paths.length);
        // In a stroke part, field 0 is the draw-type code, field 1 the colour and field 4 the
        // width.
        String[] curve = paths[1].split("#");
        assertEquals(String.valueOf(DrawType.CURVE.getCode()), curve[0]);
        assertEquals(String.valueOf(red), curve[1]);
        // After the small4 choice the curve's width reads 9, with a tolerance of 0.05.
        assertEquals(9f, Float.parseFloat(curve[4]), 0.05f);
        String[] rectangle = paths[2].split("#");
        assertEquals(String.valueOf(DrawType.RECTANGLE.getCode()), rectangle[0]);
        // The rectangle is stored with the colour chosen earlier for the pen.
        assertEquals(String.valueOf(red), rectangle[1]);
    }
}
