// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): a
// TextureView.SurfaceTextureListener whose callbacks do nothing, so callers override only the
// ones they need (the players hand the surface to the player in onSurfaceTextureAvailable).
package com.xh.android.exoplayer2.ui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public abstract class BaseSurfaceTextureListener implements TextureView.SurfaceTextureListener {

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
