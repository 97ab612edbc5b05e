/*
 * Views are kept in insertion order under their URL, and a URL gets a view only once and only
 * after init has set a container and addUrlLocalPathMap has registered a local file for it. The
 * current-video URL is shared state: startVideo and setCurrentPlayVideo set it, pausing or
 * removing that video clears it, and resumeCurrentVideo and pauseCurrentVideo act on it. Playback
 * speed and the final player release go to static methods of XhExoVideoPlayer rather than to the
 * single views.
 */
package com.xh.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.player.widget.CwpFloatingVideoView;
import com.xh.player.widget.XhExoVideoPlayer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The videos a course inserts, one CwpFloatingVideoView per video URL, laid out in the container
 * given to init. The video file is the local path registered for the URL. During a seek,
 * setCurrentPlayVideo remembers which video plays at the seek point and from where;
 * resumeCurrentVideo then starts it.
 */
public class VideoPlayerManager {
    private static final String TAG = "MVideoPlayer";
    /**
     * Keyed by video URL; the insertion order is also the order removeAll takes them out in.
     */
    private final Map<String, CwpFloatingVideoView> videoViews = new LinkedHashMap<>();
    /**
     * A URL with no entry here cannot be inserted; putting a URL again replaces its path for later
     * inserts only.
     */
    private final Map<String, String> urlLocalPathMap = new HashMap<>();
    private Context context;
    private boolean draggable;
    private CwpFloatingVideoView.OnVideoActionListener videoActionListener;
    private ViewGroup container;
    private XhExoVideoPlayer.OnInteractStatusListener interactStatusListener;
    /**
     * Null when no video counts as current; currentPlayProgress is not reset with it.
     */
    private String currentPlayUrl;
    private int currentPlayProgress;

    /**
     * Must run before insertVideo, which refuses every video while the container is null.
     */
    public void init(Context context, boolean draggable, CwpFloatingVideoView.OnVideoActionListener videoActionListener,
                     ViewGroup container) {
        this.context = context;
        this.draggable = draggable;
        this.videoActionListener = videoActionListener;
        this.container = container;
    }

    /**
     * Applied to the views already shown and kept for views inserted later.
     */
    public void setOnInteractStatusListener(XhExoVideoPlayer.OnInteractStatusListener listener) {
        this.interactStatusListener = listener;
        for (CwpFloatingVideoView view : videoViews.values()) {
            view.setOnInteractStatusListener(listener);
        }
    }

    public void addUrlLocalPathMap(String videoUrl, String localPath) {
        urlLocalPathMap.put(videoUrl, localPath);
    }

    public void insertVideo(String videoUrl, int x, int y, int width, int height, Bitmap bitmap, String thumbnailPath) {
        // A URL already shown is ignored, so the new position, size and thumbnail of a repeated
        // call are not applied.
        if (videoViews.containsKey(videoUrl)) {
            return;
        }
        String localPath = urlLocalPathMap.get(videoUrl);
        if (TextUtils.isEmpty(localPath) || container == null) {
            Log.e(TAG, "no local file for video " + videoUrl);
            return;
        }
        CwpFloatingVideoView view = new CwpFloatingVideoView(context, videoUrl, localPath, bitmap, draggable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        // Listeners are attached before the view is added and its player initialised, so no early
        // event goes unreported.
        view.setOnVideoActionListener(videoActionListener);
        if (interactStatusListener != null) {
            view.setOnInteractStatusListener(interactStatusListener);
        }
        view.showCover();
        view.updateBitmap(thumbnailPath);
        container.addView(view);
        view.initPlayer();
        // Recorded only once the view is in the container, so every view in the map is one
        // removeVideo can take out.
        videoViews.put(videoUrl, view);
    }

    public void removeVideo(String videoUrl) {
        CwpFloatingVideoView view = videoViews.remove(videoUrl);
        if (view == null) {
            return;
        }
        // Clearing it keeps resumeCurrentVideo from restarting a video that is gone.
        if (videoUrl.equals(currentPlayUrl)) {
            currentPlayUrl = null;
        }
        // Paused and detached from its player before it leaves the container.
        view.pause();
        view.detachPlayer();
        if (container != null) {
            container.removeView(view);
        }
    }

    public void removeAll() {
        // Copied to an array because removeVideo removes from the map; iterating the key set
        // directly would throw ConcurrentModificationException.
        for (String videoUrl : videoViews.keySet().toArray(new String[0])) {
            removeVideo(videoUrl);
        }
        // Also clears a URL set by setCurrentPlayVideo that had no view.
        currentPlayUrl = null;
    }

    /**
     * An unknown URL changes nothing, not even the current video.
     */
    public void startVideo(String videoUrl, int progress) {
        CwpFloatingVideoView view = videoViews.get(videoUrl);
        if (view == null) {
            return;
        }
        currentPlayUrl = videoUrl;
        view.resume(progress);
    }

    public void pauseVideo(String videoUrl, int progress, String thumbnailPath) {
        CwpFloatingVideoView view = videoViews.get(videoUrl);
        if (view == null) {
            return;
        }
        // Pausing another video leaves the current one as it is.
        if (videoUrl.equals(currentPlayUrl)) {
            currentPlayUrl = null;
        }
        view.pause(progress);
        view.updateBitmap(thumbnailPath);
    }

    public void setVolume(String videoUrl, float volume) {
        CwpFloatingVideoView view = videoViews.get(videoUrl);
        if (view != null) {
            view.setVolume(volume);
        }
    }

    /**
     * Remembers the video that plays at the seek point; a null URL means none does.
     */
    public void setCurrentPlayVideo(String videoUrl, int progress) {
        // Not checked against the shown views; resumeCurrentVideo looks the URL up when it runs.
        currentPlayUrl = videoUrl;
        currentPlayProgress = progress;
    }

    /**
     * Starts the remembered video from its remembered progress, then runs the callback. With no
     * such video, the callback runs at once.
     */
    public void resumeCurrentVideo(Runnable callback) {
        // A remembered URL without a view is skipped, but the callback still runs.
        CwpFloatingVideoView view = currentPlayUrl == null ? null : videoViews.get(currentPlayUrl);
        if (view != null) {
            view.resume(currentPlayProgress);
        }
        if (callback != null) {
            callback.run();
        }
    }

    public void pauseCurrentVideo() {
        CwpFloatingVideoView view = currentPlayUrl == null ? null : videoViews.get(currentPlayUrl);
        if (view != null && view.isPlaying()) {
            // Saving the position lets a later resumeCurrentVideo continue from where it stopped;
            // a current video that is not playing keeps its earlier progress.
            currentPlayProgress = view.getCurrentPosition();
            view.pause();
        }
    }

    public void setSpeed(float speed) {
        XhExoVideoPlayer.setSpeed(speed);
    }

    public void release() {
        removeAll();
        // Registered files are forgotten too, so each URL must be registered again before it can
        // be inserted.
        urlLocalPathMap.clear();
        XhExoVideoPlayer.releaseSinglePlayer();
    }
}
