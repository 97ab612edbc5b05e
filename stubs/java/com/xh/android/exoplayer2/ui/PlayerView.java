// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): the view that
// shows a player's video on a PlayerTextureView; this stand-in has no built-in controller.
package com.xh.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.android.exoplayer2.Player;
import com.xh.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    private final PlayerTextureView textureView;
    private Player player;
    private Surface surface;
    private boolean useController = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new PlayerTextureView(context);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new BaseSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                if (PlayerView.this.player instanceof SimpleExoPlayer) {
                    ((SimpleExoPlayer) PlayerView.this.player).setVideoSurface(surface);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (PlayerView.this.player instanceof SimpleExoPlayer) {
                    ((SimpleExoPlayer) PlayerView.this.player).setVideoSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }
        });
    }

    /** Shows the given player's video here; null detaches the current one. */
    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) this.player).setVideoSurface(null);
        }
        this.player = player;
        if (player instanceof SimpleExoPlayer && surface != null) {
            ((SimpleExoPlayer) player).setVideoSurface(surface);
        }
    }

    public Player getPlayer() {
        return player;
    }

    public View getVideoSurfaceView() {
        return textureView;
    }

    /**
     * In this stub the flag is only stored and returned: no controller view exists, unlike
     * ExoPlayer's PlayerView, which shows or hides its playback controls by it.
     */
    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public boolean getUseController() {
        return useController;
    }
}
