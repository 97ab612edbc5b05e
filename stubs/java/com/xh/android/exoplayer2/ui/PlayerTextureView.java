// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): the
// TextureView the players show video on (a layout view; its SurfaceTexture is handed to the
// player as a Surface through a BaseSurfaceTextureListener).
package com.xh.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class PlayerTextureView extends TextureView {

    public PlayerTextureView(Context context) {
        super(context);
    }

    public PlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
