/*
 * Turns selected collection entries into request data: comma-joined id strings for classrooms,
 * materials and notes, and a list of UnCollectionRequest objects for materials. Each input is a
 * LinkedHashMap, so ids come out in the order the entries were inserted. A null or empty map
 * yields an empty string, or, for the request list, null or an empty list.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.label.manager

import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclassstu.homepage.model.bean.CollectionTask
import com.xh.smartclassstu.homepage.model.bean.UnCollectionRequest
import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NoteItemBean

/**
 * 创造解析数据
 */

object CreateIdsHelper {

    /**
     * 获取收藏课堂的目录Id和课堂Id
     */
    fun initClassroomIds(
        folderMap: LinkedHashMap<String, ClassRoomDetail>?,
        classroomMap: LinkedHashMap<String, ClassRoomDetail>?
    ): String {
        // Folder ids come first, then classroom ids: folders f1,f2 and classroom r1 give
        // "f1,f2,r1", and two empty or null maps give "".
        val stringBuilder = StringBuilder()
        //获取目录的Ids
        folderMap?.values?.forEachIndexed { index, collectionClassroom ->
            stringBuilder.append(collectionClassroom.folderId)
            // The index is compared with the map's size so no trailing comma follows the last
            // folder id.
            if (index != (folderMap.size - 1)) { //不是最后一条数据,需要在后面加逗号分隔符
                stringBuilder.append(",")
            }
        }
        //获取课堂列表的课堂Ids
        if (!folderMap.isNullOrEmpty() && classroomMap != null && classroomMap.isNotEmpty()) { //两部分数据都不为空时添加逗号分隔符
            // The joining comma is added only when both parts have entries, so a lone part never
            // starts or ends with a comma.
            stringBuilder.append(",")
        }
        classroomMap?.values?.forEachIndexed { index, collectionClassroom ->
            stringBuilder.append(collectionClassroom.classroomId)
            if (index != (classroomMap.size - 1)) { //不是最后一条数据,需要在后面加逗号分隔符
                stringBuilder.append(",")
            }
        }
        return stringBuilder.toString()
    }

    /**
     * 获取收藏材料的材料Id
     */
    fun initTaskIds(checkTaskMap: LinkedHashMap<String, CollectionTask>?): String {
        val stringBuilder = StringBuilder()
        // Material ids are joined in insertion order, e.g. t1 then t2 gives "t1,t2"; a null or
        // empty map gives "".
        checkTaskMap?.values?.forEachIndexed { index, collectionTask ->
            stringBuilder.append(collectionTask.taskId)
            if (index != (checkTaskMap.size - 1)) {
                stringBuilder.append(",")
            }
        }
        return stringBuilder.toString()
    }

    /**
     * 获取收藏材料的材料的关系Ids
     *
     */
    fun initTaskUnCollectionRequest(checkTaskMap: LinkedHashMap<String, CollectionTask>?): List<UnCollectionRequest>? {
        // Returns null for a null map and an empty list for an empty one; each entry keeps its
        // classroomId, taskId and desktopId together.
        return checkTaskMap?.map {
            UnCollectionRequest(it.value.classroomId, it.value.taskId, it.value.desktopId)
        }
    }


    /**
     * 获取收藏笔记的课堂Id
     */
    fun initNoteIds(noteItemBeanMap: LinkedHashMap<String, NoteItemBean>?): String {
        val stringBuilder = StringBuilder()
        // Joins each note's classroomId rather than a note id, so two notes from the same
        // classroom put that id in the string twice.
        noteItemBeanMap?.values?.forEachIndexed { index, collectionNote ->
            stringBuilder.append(collectionNote.classroomId)
            if (index != (noteItemBeanMap.size - 1)) { //不是最后一条数据,需要在后面加逗号分隔符
                stringBuilder.append(",")
            }
        }
        return stringBuilder.toString()
    }

}
