package com.xh.commbean;

import android.text.TextUtils;
import com.xh.responsebean.ClassRoomDetail;
import java.util.HashMap;

/**
 * Classrooms moved, hidden or collected out of a folder (fromFolderId) or from the top level, told to the open lists.
 */
public class MovePackageNotifyBean {
    private String classRoomIds;
    private String fromFolderId;
    private String toFolderId;
    private HashMap<String, ClassRoomDetail> moveMap;
    /**
     * The constructor does not set this, so it stays null until setFolderIds is called.
     */
    private String folderIds;

    /**
     * moveMap is held as given, not copied, so later changes to the caller's map show here.
     */
    public MovePackageNotifyBean(String classRoomIds, String fromFolderId, String toFolderId, HashMap<String, ClassRoomDetail> moveMap) {
        this.classRoomIds = classRoomIds;
        this.fromFolderId = fromFolderId;
        this.toFolderId = toFolderId;
        this.moveMap = moveMap;
    }

    public String getClassRoomIds() {
        return classRoomIds;
    }

    public String getFromFolderId() {
        return fromFolderId;
    }

    public String getToFolderId() {
        return toFolderId;
    }

    public HashMap<String, ClassRoomDetail> getMoveMap() {
        return moveMap;
    }

    public String getFolderIds() {
        return folderIds;
    }

    public void setFolderIds(String folderIds) {
        this.folderIds = folderIds;
    }
    
    /** The classrooms left a folder. */
    public boolean isMoveOut() {
        // isMoveOut and isMoveIn are exact opposites. A null or empty fromFolderId counts as the
        // top level.
        return !TextUtils.isEmpty(fromFolderId);
    }
    
    /** The classrooms came from the top-level list. */
    public boolean isMoveIn() {
        return TextUtils.isEmpty(fromFolderId);
    }
    
    @Override
    public String toString() {
        // toToString leaves out toFolderId and moveMap.
        return "MovePackageNotifyBean{classRoomIds=" + classRoomIds + ", fromFolderId=" + fromFolderId + ", folderIds=" + folderIds + "}";
    }
}
