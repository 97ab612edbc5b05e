/*
 * Holds one section's metadata through plain getters and setters, and turns its relative file
 * names into paths under the folder passed to init. init must run before the path getters can
 * return package-based paths, because it stores that folder. It then reads the action file line by
 * line. The interceptor may drop an action type, and ActionReader parses the remaining lines into
 * the actions list. File lookups try, in order, a name that already starts with the section
 * folder, then the section folder, then the recorder's sub folders.
 */
package com.xh.player.model;

import android.text.TextUtils;
import android.util.Log;

import com.xh.player.action.base.BaseAction;
import com.xh.player.util.CloseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One section of a course package: its folder, action file and audio file (paths relative to the
 * package, '\' or '/'), and the actions read from the action file by init. Each action file line
 * is "ACTION,field,field,...", read by ActionReader.
 */
public abstract class BaseSectionEntity implements Serializable {

    private static final String TAG = "BaseSectionEntity";
    /**
     * Searched in this order by resolveInSection when a file is not in the section folder itself;
     * the first existing match wins.
     */
    private static final String[] RECORDER_SUB_DIRS = {"VoiceFile", "VideoRecordFile"};

    private String name;
    private int sequence;
    private String directory;
    private String actionFile;
    private String audioFile;
    private int courseVersionCode;
    private int axisUnit;

    /**
     * Transient fields are not serialized. After deserialization, actions is null and cwpUnZipPath
     * stays null until init runs again, which is why init recreates the list.
     */
    private transient String cwpUnZipPath;
    private transient List<BaseAction> actions = new ArrayList<>();
    private transient ActionReader.ActionReaderInterceptor actionReaderInterceptor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getActionFile() {
        return actionFile;
    }

    public void setActionFile(String actionFile) {
        this.actionFile = actionFile;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public int getCourseVersionCode() {
        return courseVersionCode;
    }

    public void setCourseVersionCode(int courseVersionCode) {
        this.courseVersionCode = courseVersionCode;
    }

    public int getAxisUnit() {
        return axisUnit;
    }

    public void setAxisUnit(int axisUnit) {
        this.axisUnit = axisUnit;
    }

    /**
     * The folder the package was unpacked to.
     */
    public String getCwpUnZipPath() {
        return cwpUnZipPath;
    }

    public String getDirectoryAbsolutePath() {
        // Before init, cwpUnZipPath is null, so this returns only the normalized directory and the
        // result is relative.
        return resolve(cwpUnZipPath, directory);
    }

    public String getAudioFileFullPath() {
        return resolveInSection(audioFile);
    }

    public String getActionFileFullPath() {
        return resolveInSection(actionFile);
    }

    public List<BaseAction> getActions() {
        // Returns the live list, which init clears and refills, so a caller holding it sees the
        // new contents.
        return actions;
    }

    public void setActionReaderInterceptor(ActionReader.ActionReaderInterceptor actionReaderInterceptor) {
        this.actionReaderInterceptor = actionReaderInterceptor;
    }

    /**
     * Reads the actions of this section from the package unpacked at packageRootPath. Lines the
     * interceptor takes, unknown actions and lines that do not parse are left out.
     */
    public void init(String packageRootPath) {
        cwpUnZipPath = packageRootPath;
        if (actions == null) {
            actions = new ArrayList<>();
        }
        // Clearing first means a second init replaces the earlier actions instead of appending to
        // them, and a missing file leaves the list empty rather than stale.
        actions.clear();
        String path = getActionFileFullPath();
        if (path == null || !new File(path).isFile()) {
            Log.w(TAG, "no action file: " + path);
            return;
        }
        ActionReader reader = new ActionReader(this);
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                // The first comma-separated token names the action; the remaining tokens stay in
                // st for switchReadAction to read as that action's fields.
                ActionReader.ActionStringTokenizer st = new ActionReader.ActionStringTokenizer(line, ",");
                MouseAction mouseAction = MouseAction.toEnum(st.nextToken());
                // The interceptor is asked before any field is parsed, so a line it takes is
                // skipped even if its fields are malformed.
                if (actionReaderInterceptor != null && actionReaderInterceptor.intercept(mouseAction)) {
                    continue;
                }
                // A runtime failure costs only that line's action and the loop goes on; a null
                // result is dropped too.
                try {
                    BaseAction action = reader.switchReadAction(st, mouseAction);
                    if (action != null) {
                        actions.add(action);
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "bad action line: " + line, e);
                }
            }
        } catch (IOException e) {
            // An I/O error stops reading but keeps the actions already added.
            e.printStackTrace();
        } finally {
            CloseUtils.closeIOQuietly(in);
        }
    }

    /**
     * A file of this section: relative to the section folder, or to the package when it already
     * starts with the section folder.
     */
    private String resolveInSection(String file) {
        // With no file name there is no path: both full-path getters return null, and init treats
        // that as a missing action file.
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        String normalized = normalize(file);
        String dir = normalize(directory);
        // Example: directory "\Sec1\" and file "Sec1\a.mp3" normalize to "/Sec1/" and
        // "Sec1/a.mp3". The trimmed prefix "Sec1/" matches, so the file resolves against the
        // package root instead of being placed under Sec1 twice. The "/" is appended when absent
        // so that "Sec10/x" does not match the folder "Sec1".
        if (!TextUtils.isEmpty(dir)
                && normalized.startsWith(trimSlash(dir).endsWith("/") ? trimSlash(dir) : trimSlash(dir) + "/")) {
            return resolve(cwpUnZipPath, normalized);
        }
        // Otherwise the name is relative to the section folder, so "a.mp3" becomes
        // root/Sec1/a.mp3.
        String inSection = resolve(getDirectoryAbsolutePath(), normalized);
        if (!new File(inSection).exists()) {
            // the Android recorder keeps the audio and the actions in sub folders of the section
            for (String sub : RECORDER_SUB_DIRS) {
                File candidate = new File(resolve(getDirectoryAbsolutePath(), sub), normalized);
                if (candidate.exists()) {
                    return candidate.getPath();
                }
            }
        }
        // When neither the section folder nor a recorder sub folder has the file, the section path
        // is still returned, so callers check existence themselves, as init does.
        return inSection;
    }

    private static String resolve(String root, String relative) {
        if (TextUtils.isEmpty(relative)) {
            // An empty relative part returns root unchanged (not normalized, and possibly null).
            return root;
        }
        // Without a root, the normalized relative path is returned, so results stay relative until
        // init sets the package folder.
        if (root == null) {
            return normalize(relative);
        }
        return new File(root, normalize(relative)).getPath();
    }

    private static String normalize(String path) {
        // Only backslashes become forward slashes; segments such as ".." are left as they are.
        return path == null ? null : path.replace('\\', '/');
    }

    private static String trimSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
