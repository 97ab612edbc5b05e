package com.xh.player.util;

import android.text.TextUtils;

import com.xh.player.action.base.BaseAction;
import com.xh.player.action.ppt.PowerPointPenAction;
import com.xh.player.action.ppt.VideoInsertAction;
import com.xh.player.model.BaseSectionEntity;
import com.xh.player.model.CwpEntity;
import com.xh.player.model.MouseAction;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The web addresses of the videos a course plays (inserted videos and videos placed on the
 * canvas), read from the actions of a course unpacked at a folder, so they can be downloaded
 * beside it.
 */
public class CWPVideoUrlUtils {

    private CWPVideoUrlUtils() {
    }

    /**
     * In the order the course uses them, each once; empty when the folder holds no readable course.
     */
    public static List<String> getVideoUrlsList(String unzipPath) {
        // A LinkedHashSet keeps the order of first use and drops a URL that later actions repeat.
        Set<String> urls = new LinkedHashSet<>();
        if (TextUtils.isEmpty(unzipPath)) {
            return new ArrayList<>(urls);
        }
        CwpEntity cwpEntity = new CwpEntity(unzipPath, null);
        if (cwpEntity.isInitError()) {
            return new ArrayList<>(urls);
        }
        cwpEntity.initCourse();
        for (BaseSectionEntity section : cwpEntity.getEntities()) {
            for (BaseAction action : section.getActions()) {
                String url = null;
                if (action instanceof VideoInsertAction) {
                    url = ((VideoInsertAction) action).getVideoUrl();
                } else if (action instanceof PowerPointPenAction && action.getAction() == MouseAction.WM_INSERT_STANDARDVIDEO) {
                    url = ((PowerPointPenAction) action).getVideoPath();
                }
                if (isWebUrl(url)) {
                    urls.add(url);
                }
            }
        }
        return new ArrayList<>(urls);
    }

    private static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
