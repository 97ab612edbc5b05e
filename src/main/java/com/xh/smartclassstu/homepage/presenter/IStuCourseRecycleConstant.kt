/*
 * Groups the view and presenter contracts for the course recycle screen. The view adds nothing to
 * IBaseView, so every result reaches the caller through callbacks passed into the presenter. The
 * presenter loads recycled classrooms page by page by offset, and recovers, deletes or clears
 * them.
 */
package com.xh.smartclassstu.homepage.presenter

import com.xh.responsebean.ClassRoomDetail
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface IStuCourseRecycleConstant{
    interface IStuCourseRecycleView :IBaseView{

    }

    /**
     * The list fetch passes the isRefresh flag back to both of its callbacks. Recover and delete
     * take the checked packages and the checked classes as two separate maps. Their success
     * callback reports one package id, a nullable list of classroom ids and a message. Failures
     * carry an integer code and an optional message.
     */
    interface IStuCourseRecyclePresenter :IBasePresenter{

        /**
         * 课程回收站界面初始化数据获取
         */
        fun getCourseRecycleList(isRefresh:Boolean,offset:Int,
                                 successCallBack:(classList:ArrayList<ClassRoomDetail>?,refresh:Boolean,recordsCount:Int)->Unit,
                                 failCallBack:(code:Int,msg:String?,isRefresh:Boolean)->Unit)

        /**
         * 恢复课程数据
         */
        fun onRecoverCourse(checkPackageMap:LinkedHashMap<String, ClassRoomDetail>,checkClassMap:LinkedHashMap<String, ClassRoomDetail>,failCallBack:(code:Int,msg:String?)->Unit,successCallBack:(packageId:String,classRoomIds:ArrayList<String>?,msg:String?)->Unit)
        /**
         * 删除课程数据
         */
        fun onDeleteClickCourse(checkPackageMap:LinkedHashMap<String, ClassRoomDetail>,checkClassMap:LinkedHashMap<String, ClassRoomDetail>,failCallBack:(code:Int,msg:String?)->Unit,successCallBack:(packageId:String,classRoomIds:ArrayList<String>?,msg:String?)->Unit)

        /**
         * 清空课程回收站数据
         */
        fun  onClearAllCourse(failCallBack:(code:Int,msg:String?)->Unit,successCallBack:()->Unit)

    }
}
