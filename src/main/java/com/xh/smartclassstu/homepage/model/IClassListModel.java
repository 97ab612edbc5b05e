/*
 * Model contract for the class list actions of hiding, collecting and deleting; results come back
 * through the presenter rather than as return values.
 */
package com.xh.smartclassstu.homepage.model;

import com.xh.responsebean.ClassRoomDetail;

import java.util.HashMap;

public interface IClassListModel {

    /**
     * 隐藏课堂
     * @param packageId
     */
    void hideClassRoom(String packageId, HashMap<String, ClassRoomDetail> classRefFolderMap,HashMap<String, ClassRoomDetail> checkClassMap);

    /**
     * Takes the same two id maps as hideClassRoom, with folder ids read from one map and classroom
     * ids from the other.
     */
    void collected(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> mCheckClassMap);

    void stuDeleteSelfCreateCourse(String itemFolderId);
}
