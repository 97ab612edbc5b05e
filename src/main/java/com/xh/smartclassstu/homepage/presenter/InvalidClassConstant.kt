/*
 * Defines the recycle-bin contract between a list view and its presenter. The presenter fetches
 * uncollected or collected lists by paging offset, either at the top level or inside one package
 * folder given by mFolderId, with the collected lists also filtered by subject code and label id.
 * Results come back to the view through onGetListCallBack or onGetListFailed. Both say whether the
 * page was the first, so the view can choose to replace or to append. Restore and uncollect
 * actions take the selection as separate package and class maps.
 */
package com.xh.smartclassstu.homepage.presenter

import com.xh.responsebean.ClassRoomDetail
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface InvalidClassConstant {

    interface IRecycleBinView : IBaseView {

        /**
         * 课程列表获取成功
         */
        fun onGetListCallBack(classRoomDetails: ArrayList<ClassRoomDetail>?, isFirstPage: Boolean, recordCount: Int)

        /**
         * 课程列表获取失败
         */
        fun onGetListFailed(isFirstPage: Boolean)

        /**
         * 删除成功后调用
         */
        fun deleteSuccessCallBack(packageId: String?,
                                  folderIds: String?, classroomIds: String?,
                                  classroomMap: HashMap<String, ClassRoomDetail>?,
                                  failedClassIds: ArrayList<String>?, failedFolderIds: ArrayList<String>?,
                                  msg: String?) {
        }

        /**
         * 恢复课程成功后调用
         */
        fun recoverDataSuccess(packageId: String,
                               folderIds: String, classroomIds: String,
                               classroomMap: HashMap<String, ClassRoomDetail>?,
                               failedClassIds: ArrayList<String>?, failedFolderIds: ArrayList<String>?,
                               msg: String?) {

        }

        /**
         * 一键清空成功时调用
         */
        fun cleanRecycleSuccess() {}


    }

    interface IRecycleBinPresenter : IBasePresenter {

        /**
         * 获取学科数据
         */
        fun getHideClassSubjects(success: ((ArrayList<Int>) -> Unit), error: ((code: Int, msg: String?) -> Unit)? = null)

        /**
         * 获取未收藏列表
         */
        fun getArchiveList(offset: Int, code: Int)

        /**
         * 查询未收藏压缩包下的内容列表
         */
        fun getArchivePackageClassList(offset: Int, mFolderId: String?)


        /**
         * 查询已收藏列表
         */
        fun getCollectedList(offset: Int, subjectCode: String?, labelId: String?)

        /**
         * 查询已收藏压缩包下的内容列表
         */
        fun getCollectedPackageClassList(offset: Int, mFolderId: String?, subjectCode: String?, labelId: String?)

        /**
         * 提示恢复未收藏内容
         */
        fun showTipArchiveRevert(folderId: String, isContainPackage: Boolean,
                                 checkPackageMap: LinkedHashMap<String, ClassRoomDetail>?,
                                 checkClassMap: LinkedHashMap<String, ClassRoomDetail>?)

        /**
         * 取消收藏
         */
        fun cancelCollectedClass(folderId: String, isContainPackage: Boolean,
                                 checkPackageMap: LinkedHashMap<String, ClassRoomDetail>?,
                                 checkClassMap: LinkedHashMap<String, ClassRoomDetail>?)


    }

}
