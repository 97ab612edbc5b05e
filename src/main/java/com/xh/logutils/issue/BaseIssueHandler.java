/*
 * Turns one issue into text once and sends it two ways: handle() first writes it to a new file,
 * then prints it to logcat at the priority the subclass picks in getLogLevel(). The text is the
 * ErrorLogPath enum name followed by the JSON record, and the folder comes from that path's
 * dirName.
 */
package com.xh.logutils.issue;

import android.util.Log;

import com.xh.logutils.LogLevel;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.statistic.ErrorLogPath;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Handles one reported issue (a JSON record): saves it under "issue/<kind>/" in the app's files
 * and logs it at the handler's level.
 */
public abstract class BaseIssueHandler {
    private static final String TAG = "IssueHandler";
    protected final ErrorLogPath logPath;
    protected final JSONObject issueInfoUser;

    public BaseIssueHandler(ErrorLogPath logPath, JSONObject issueInfo) {
        this.logPath = logPath;
        // A null record becomes an empty JSONObject, so the text ends in "{}" rather than "null"
        // and subclasses can read issueInfoUser without a null check.
        this.issueInfoUser = issueInfo == null ? new JSONObject() : issueInfo;
    }

    public abstract LogLevel getLogLevel();

    public void handle() {
        String content = toString();
        saveToFile(content);
        logIssueInfo(content);
    }

    protected void saveToFile(String content) {
        // Without the application context there is no files folder, so the issue is only printed
        // to logcat, not saved.
        if (XhBaseApplication.mContext == null) {
            return;
        }
        File dir = new File(XhBaseApplication.mContext.getFilesDir(), "issue/" + logPath.dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // FileWriter opens without append, so each call writes a fresh file named by
        // System.currentTimeMillis().
        try (FileWriter writer = new FileWriter(new File(dir, System.currentTimeMillis() + ".log"))) {
            writer.write(content);
        } catch (IOException e) {
            Log.e(TAG, "saveToFile", e);
        }
    }

    protected void logIssueInfo(String content) {
        switch (getLogLevel()) {
            case LOG_LEVEL_ERROR:
                Log.e(TAG, content);
                break;
            case LOG_LEVEL_WARNING:
                Log.w(TAG, content);
                break;
            // VERBOSE, DEBUG and INFO all go to Log.i.
            default:
                Log.i(TAG, content);
        }
    }

    @Override
    public String toString() {
        return logPath.name() + ": " + issueInfoUser;
    }
}
