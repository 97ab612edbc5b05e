package com.zalnerex.open;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnerex.open.msg.EntryItem;
import com.zalnerex.open.msg.SendMessageToXH;

import java.util.List;

/**
 * Finds the installed app that takes an XH open message. An app takes them with an activity whose
 * intent filter has the action ENTRY_ACTION; a meta-data SCENE_META_DATA on it lists the scenes it
 * takes (comma separated), and without it the activity takes every scene.
 */
public enum EntryManager {
    INSTANCE;

    public static final String ENTRY_ACTION = "com.zalnerex.open.action.ENTRY";
    public static final String SCENE_META_DATA = "com.zalnerex.open.scene";

    /**
     * @param scene     the message's scene; "all" matches any entry
     * @param targetApp the package that must take it, or null for any
     * @return the first matching entry, or null when no installed app takes the message
     */
    public EntryItem findEntry(Context context, String scene, String targetApp) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(ENTRY_ACTION);
        if (!TextUtils.isEmpty(targetApp)) {
            // Restricts the query to that package, while a null or empty targetApp searches all
            // apps.
            intent.setPackage(targetApp);
        }
        // GET_META_DATA fills activityInfo.metaData. Without it, every activity would seem to take
        // every scene.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
        if (infos == null) {
            return null;
        }
        // The first match in the package manager's order wins.
        for (ResolveInfo info : infos) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null && takesScene(activityInfo.metaData, scene)) {
                return new EntryItem(activityInfo.packageName, ENTRY_ACTION);
            }
        }
        return null;
    }

    private static boolean takesScene(Bundle metaData, String scene) {
        // Bundle.getString gives null for a value that is not a string, so such an activity takes
        // every scene.
        String scenes = metaData == null ? null : metaData.getString(SCENE_META_DATA);
        if (TextUtils.isEmpty(scenes) || TextUtils.isEmpty(scene) || SendMessageToXH.Req.XHSceneAll.equals(scene)) {
            return true;
        }
        // Entries are trimmed and compared case-sensitively. For example, "homework, exam" takes
        // scene "exam", and an "all" entry takes any scene.
        for (String one : scenes.split(",")) {
            if (scene.equals(one.trim()) || SendMessageToXH.Req.XHSceneAll.equals(one.trim())) {
                return true;
            }
        }
        return false;
    }
}
