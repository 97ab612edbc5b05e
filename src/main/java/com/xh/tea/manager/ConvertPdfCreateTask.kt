/*
 * Converts HTML to a PDF, saves it locally, uploads it, and then creates a classroom task from the
 * uploaded resource. Each step starts only from the previous step's success callback. The chain
 * normally begins at createHtmlToPDF, but uploadToDataCenter can also start from a PDF that
 * already exists locally. The caller's callBack runs only after the task has been created.
 * Conversion and upload failures are only logged, so the caller hears nothing in those cases.
 */
package com.xh.tea.manager

import android.text.TextUtils
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.helper.CreateTaskHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.requestbean.CreateResRequestBean
import java.io.File

/**
 * 本地HTML转PDF并创建任务
 * */
object ConvertPdfCreateTask {
    //第一步：html 生成PDF文件
    fun createHtmlToPDF(htmlContent:String,pdfFileName: String,callBack: ((taskDetail: TaskDetail) -> Unit)?){
        // pdfFileName is joined to the share directory with the platform separator. The same name
        // is then reused as the upload name and the task's file name.
        UploadPdfToDataCenter.htmlToPdf(htmlContent,{pdfUrl ->
            //本地保存路径
            val downLoadPathFile = FilePathUtil.getZalneRexSharePath() + File.separator + pdfFileName
            //下载到本地
            UploadPdfToDataCenter.downloadPdf(pdfUrl,downLoadPathFile){
                //下载成功后
                uploadToDataCenter(downLoadPathFile,pdfFileName,callBack)
            }
        },{
            // A conversion failure ends the chain with only a log line, so no dialog or toast is
            // shown and callBack is never invoked.
            HLog.d("ConvertPdfCreateTask","html转换pdf失败")
        })
    }

    //第二步：上传到管理后台
    fun uploadToDataCenter(filePath: String,fileName: String,callBack: ((taskDetail: TaskDetail) -> Unit)?){
        UploadPdfToDataCenter.onUpload(filePath,fileName,{  resourceId, fileNetUrl ->//上传成功
            HLog.d("ConvertPdfCreateTask","上传管理后台成功! resourceId:$resourceId,fileNetUrl:$fileNetUrl,fileName:$fileName")

            // A null or empty resourceId stops the chain here and shows a toast. Because of this
            // check, the !! below only ever sees a non-empty value.
            if(TextUtils.isEmpty(resourceId)){
                CommonDialogHelper.getInstance().hideProgress()
                ToastUtils.showShort("返回资源ID为空")
                return@onUpload
            }
            //第三步 创建任务
            createTask(resourceId!!,fileName,fileNetUrl,callBack)
        },{
            // An upload failure is only logged, and callBack is not invoked.
            HLog.d("ConvertPdfCreateTask","上传管理后台失败!")
        })
    }

    //第三步：创建任务
    private fun createTask(resourceId:String,fileName: String,fileUrl:String,callBack: ((taskDetail: TaskDetail) -> Unit)?){
        val createResRequestBean = CreateResRequestBean()
        // The classroom, desktop and user IDs are read from the shared ClassRoomConfig when the
        // task is built, not when conversion starts.
        createResRequestBean.setClassroomId(ClassRoomConfig.getInstance().classRoomId)
        createResRequestBean.setDesktopId(ClassRoomConfig.getInstance().desktopIdByViewPagerPosition)
        createResRequestBean.setFileName(fileName)
        createResRequestBean.setSourceId(resourceId)
        createResRequestBean.setToolType(8)
        createResRequestBean.setUserId(ClassRoomConfig.getInstance().userId)
        createResRequestBean.setFileUrl(fileUrl)
        HLog.d("ConvertPdfCreateTask","创建pdf任务参数: $createResRequestBean")
        // The progress dialog stays visible until one of the two task callbacks below hides it.
        CommonDialogHelper.getInstance().showProgress()
        CreateTaskHelper.getInstance().createTask(14, createResRequestBean,object: CreateTaskHelper.ICreateTaskCallBackListener{
            override fun createTaskSuccess(taskDetail: TaskDetail) {
                ToastUtils.showShort("发送成功")
                CommonDialogHelper.getInstance().hideProgress()

                // callBack is nullable. When it is null, the task is still created and the success
                // toast still appears, but nothing is handed back to the caller.
                callBack?.invoke(taskDetail)
            }

            override fun createTaskFailed(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                // A task-creation failure is shown only as a toast, and callBack is not invoked.
                ToastUtils.showShort("发送失败:$msg")
            }
        })
    }
}
