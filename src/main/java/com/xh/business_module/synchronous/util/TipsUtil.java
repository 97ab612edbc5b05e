/*
 * Builds the tip shown when a teacher updates material, based on the stored task detail for the
 * given id. A related task (isRelated not 0) always gets the stem-update text. An unrelated task
 * gets the content-update text only for item types 2, 27 or 3. A missing record or any other item
 * type returns an empty string.
 */
package com.xh.business_module.synchronous.util;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;

public class TipsUtil {
    /***
     *  根据任务详情返回老师更新资料的提示语，无需提示时返回空串
     */
    public static String upDateMaterialTips(String taskDetailId) {
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetailId);
        String update = "";
        if (taskDetail == null) return update;

        int mTypePdfResource = taskDetail.getItemType();

        if (taskDetail.getIsRelated() == 0) {

            if (mTypePdfResource == 2 || mTypePdfResource == 27 || mTypePdfResource == 3) {

                update = "老师更新了内容!";
            }

        } else {

            update = "老师更新了题干!";
        }

        return update;
    }
}
