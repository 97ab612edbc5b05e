/*
 * Looks up the note cache for a task and then opens the task's resource in StuPdfActivity. call
 * fetches the cache by taskId. onResult receives a GetNoteCacheDataResponseBean, hides the
 * progress dialog and packs into a Bundle the task and sub-task ids, the teacher area size and
 * scale, and the task memo. Only resource type 8 goes on to launch the activity from the fragment.
 */
package com.xh.smartclassstu.courselib.ui

import android.content.Intent
import android.os.Bundle

import com.xh.business_module.db.ResourceInfo
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.pdf.ui.impl.stu.StuPdfActivity
import com.xh.xhcore.common.util.XHActivityUtil

 class StuCourseTaskListDetailJumpTask(   private val taskId: String,
                                        private val subTaskId: String,
                                        private val taskDetail: TaskDetail,
                                        private val resourceInfo: ResourceInfo,
                                        private val fragment: StuCourseTaskListDetailFragment
) :
    AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {

    override fun call(): GetNoteCacheDataResponseBean {
        // A null cache response is replaced by an empty bean, so onResult is never given null, and
        // the teacher area fields take that bean's defaults.
        return NoteCacheHttpRequestManager.getInstance()
            .getDiffNoteCache(taskId) ?: GetNoteCacheDataResponseBean()
    }

    override fun onResult(noteCacheDataResponseBean: GetNoteCacheDataResponseBean) {
        HLog.d("StuCourseTaskListDetailFragment", "进入任务3：")

        // The progress dialog is hidden before the type check, so it closes even when no activity
        // is launched.
        CommonDialogHelper.getInstance().hideProgress()
        val bundle = Bundle()

        bundle.putString("taskId", taskId)
        bundle.putString("subTaskId", subTaskId)
        bundle.putInt("teaAreaHeight", noteCacheDataResponseBean.teaAreaHeight)
        bundle.putInt("teaAreaWidth", noteCacheDataResponseBean.teaAreaWidth)
        bundle.putString("taskMemo", taskDetail.memo)
        bundle.putFloat("teaScale", noteCacheDataResponseBean.teaScale)

        // The Bundle is built for every type, but only type 8 uses it; for any other type nothing
        // is opened.
        when (resourceInfo.type){
            // PDF resource
            8 -> {
                bundle.putBoolean("isOnlineUrl", true)
                // The local downloadFilePath is passed as "url", together with isOnlineUrl set to
                // true.
                bundle.putString("url", resourceInfo.downloadFilePath)

                bundle.putInt("taskType", 14)
                bundle.putBoolean("isAutoSyn", false)
                val intent = Intent()
                // The Bundle is nested under the "bundle" extra rather than spread into the
                // intent, so the receiver has to unwrap it from there.
                intent.putExtra("bundle", bundle)
                intent.putExtra("class_task_preview", true)
                XHActivityUtil.startActivity(fragment, StuPdfActivity::class.java, intent)
            }
        }
    }

}
