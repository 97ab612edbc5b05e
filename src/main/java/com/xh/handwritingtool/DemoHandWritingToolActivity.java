/*
 * Sets up a demo screen in which each handwriting view is paired with the tool view that shares
 * its number, then keeps the navigation bar hidden. onCreate inflates the layout and looks up
 * twelve pairs (1 to 6 and 11 to 16). It hands each writing view to its tool, and changes only two
 * tools from their defaults. Once the views are wired, hideBottomNav applies the hide flags to the
 * window's decor view. It also registers a listener that applies the flags again whenever the
 * system changes UI visibility.
 */
package com.xh.handwritingtool;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.xh.handtoolview.R;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.pelnotor.xh_handwriting.HandWritingView;

public class DemoHandWritingToolActivity extends Activity {
    /**
     * Each writing view field is kept alongside the tool field with the same number, and the two
     * are bound together in onCreate.
     */
    private HandWritingView handWritingView1;
    private HandWritingToolView handWritingViewTool1;

    private HandWritingView handWritingView2;
    private HandWritingToolView handWritingViewTool2;

    private HandWritingView handWritingView3;
    private HandWritingToolView handWritingViewTool3;

    private HandWritingView handWritingView4;
    private HandWritingToolView handWritingViewTool4;

    private HandWritingView handWritingView5;
    private HandWritingToolView handWritingViewTool5;

    private HandWritingView handWritingView6;
    private HandWritingToolView handWritingViewTool6;

    private HandWritingView handWritingView11;
    private HandWritingToolView handWritingViewTool11;

    private HandWritingView handWritingView12;
    private HandWritingToolView handWritingViewTool12;

    private HandWritingView handWritingView13;
    private HandWritingToolView handWritingViewTool13;

    private HandWritingView handWritingView14;
    private HandWritingToolView handWritingViewTool14;

    private HandWritingView handWritingView15;
    private HandWritingToolView handWritingViewTool15;

    private HandWritingView handWritingView16;
    private HandWritingToolView handWritingViewTool16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call; otherwise every lookup returns null
        // and the casts and setter calls below fail.
        setContentView(R.layout.activity_demo_hand_writing_tool);

        handWritingView1 = (HandWritingView) findViewById(R.id.hand_writing_view1);
        handWritingViewTool1 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool1);
        // Each tool is given its writing view straight after lookup, so that any later setter on
        // the same tool runs with its writing view already assigned.
        handWritingViewTool1.setHandWritingView(handWritingView1);

        handWritingView2 = (HandWritingView) findViewById(R.id.hand_writing_view2);
        handWritingViewTool2 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool2);
        handWritingViewTool2.setHandWritingView(handWritingView2);
        // Only tool 2 hides its colour selection list; every other tool keeps whatever default
        // HandWritingToolView has.
        handWritingViewTool2.setColorSelectListVisibility(false);

        handWritingView3 = (HandWritingView) findViewById(R.id.hand_writing_view3);
        handWritingViewTool3 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool3);
        handWritingViewTool3.setHandWritingView(handWritingView3);

        handWritingView4 = (HandWritingView) findViewById(R.id.hand_writing_view4);
        handWritingViewTool4 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool4);
        handWritingViewTool4.setHandWritingView(handWritingView4);

        handWritingView5 = (HandWritingView) findViewById(R.id.hand_writing_view5);
        handWritingViewTool5 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool5);
        handWritingViewTool5.setHandWritingView(handWritingView5);

        handWritingView6 = (HandWritingView) findViewById(R.id.hand_writing_view6);
        handWritingViewTool6 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool6);
        handWritingViewTool6.setHandWritingView(handWritingView6);

        handWritingView11 = (HandWritingView) findViewById(R.id.hand_writing_view11);
        handWritingViewTool11 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool11);
        handWritingViewTool11.setHandWritingView(handWritingView11);
        // Only tool 11 turns its cover button visible.
        handWritingViewTool11.setCoverBtnVisibility(true);

        handWritingView12 = (HandWritingView) findViewById(R.id.hand_writing_view12);
        handWritingViewTool12 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool12);
        handWritingViewTool12.setHandWritingView(handWritingView12);

        handWritingView13 = (HandWritingView) findViewById(R.id.hand_writing_view13);
        handWritingViewTool13 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool13);
        handWritingViewTool13.setHandWritingView(handWritingView13);

        handWritingView14 = (HandWritingView) findViewById(R.id.hand_writing_view14);
        handWritingViewTool14 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool14);
        handWritingViewTool14.setHandWritingView(handWritingView14);

        handWritingView15 = (HandWritingView) findViewById(R.id.hand_writing_view15);
        handWritingViewTool15 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool15);
        handWritingViewTool15.setHandWritingView(handWritingView15);

        handWritingView16 = (HandWritingView) findViewById(R.id.hand_writing_view16);
        handWritingViewTool16 = (HandWritingToolView) findViewById(R.id.hand_writing_view_tool16);
        handWritingViewTool16.setHandWritingView(handWritingView16);

        // This runs last so the flags are set on the decor view of the window that already holds
        // the inflated layout.
        hideBottomNav(getWindow());
    }

    /**
     * Applies the flags once and then installs a listener on the decor view. If the window is
     * null, nothing is applied and no listener is set.
     */
    public void hideBottomNav(final Window window) {
        hideBottomNav2(window);
        if (window != null) {
            final View decorView = window.getDecorView();
            // A decor view holds one such listener, so calling hideBottomNav again replaces the
            // earlier one rather than adding a second.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When hide-navigation is used without immersive mode, Android clears it on
                    // user interaction. Setting the flags again on every visibility change hides
                    // the bar once more.
                    hideBottomNav2(window);
                }
            });
        }
    }

    private void hideBottomNav2(Window window) {
        if (window != null) {
            View decorView = window.getDecorView();
            int option;
            // The new flags are ORed onto the current ones, so flags already set on the decor view
            // are kept.
            int uiOptions = decorView.getSystemUiVisibility();
            // From KITKAT (API 19), the sticky immersive flag keeps the bar hidden and lets a
            // swipe show it only for a moment. Older versions fall back to low-profile plus
            // hide-navigation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                option = uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                option = uiOptions | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(option);
        }
    }
}
