/*
 * Holds a work's screenshot list and adds cropped images to it. A bitmap is saved as a JPEG in the
 * cache, the file is uploaded, and the resulting URL is posted to the work's image endpoint. A
 * successful post runs the optional callback, broadcasts REFRESH_CROP_LIST and shows a toast.
 * getHomeWorkDetail refills cropList from the homework detail. submitCropImg expects a path from
 * saveTempBitmap, which returns null when saving failed.
 */
package com.xh.pdf.papercorrect.presenter

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.manager.UploadFileManager
import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.papercorrect.bean.CropImgBean
import com.xh.pdf.papercorrect.manager.PaperReviewTask
import frame.utils.BitmapUtil
import java.io.File
import java.util.Locale

class SharedViewModel : ViewModel() {
    /**
     * This list is set only by getHomeWorkDetail on success. It becomes null when the detail or
     * its screenshots are null.
     */
    val cropList = MutableLiveData<List<DocCommonReqManager.ScreenShot>>()


    /**
     * The file name is the current time in milliseconds, and 100 is the quality passed to the
     * encoder. For example, a save at 12345 ms yields <cache>/singlePager/12345.jpg. The path is
     * returned only when saveBitmapFile reports success.
     */
    fun saveTempBitmap(bitmap: Bitmap): String? {
        val tempPath = FilePathUtil.getCachePath() + File.separator + "singlePager"
        val tempFileName= System.currentTimeMillis().toString() + ".jpg"
        val tempFile= tempPath + File.separator + tempFileName
        val ret = BitmapUtil.saveBitmapFile(bitmap, tempPath, tempFileName, 100)
        return if (ret) tempFile else null
    }

    /**
     * On success the URL is posted with no callback. Failure is only logged, so the user sees
     * nothing and no post is made.
     */
    fun submitCropImg(cropImgPath: String, mWorkId: String) {
        UploadFileManager.singleUpload(
            cropImgPath,
            observer = object : UploadFileManager.UploadFileResultObserver() {
                override fun onSingleSuccessCallBack(onlineFileUrl: String) {
                    // 上传成功后续操作
                    newAddPaperImg(mWorkId, onlineFileUrl, null)
                }

                override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
                    // 上传失败
                    HLog.d(
                        "SharedViewModel",
                        "onFailedCallBack: 上传失败了....imagePath=${cropImgPath}"
                    )
                }
            },
            isClearFile = false
        )
    }

    // 上传截图给到服务器
    fun newAddPaperImg(
        workId: String,
        onlineFileUrl: String,
        callback: (() -> Unit)?
    ) {
        // For example, workId "w1" gives /interact/api/v1/work/image/workId/w1.
        val reqUrl: String = java.lang.String.format(
            Locale.getDefault(),
            "/interact/api/v1/work/image/workId/%s",
            workId
        )
        // The body pairs the current user id with the current time in milliseconds as a string and
        // the uploaded URL.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            reqUrl,
            CropImgBean(
                ClassRoomConfig.getInstance().userId,
                System.currentTimeMillis().toString(),
                onlineFileUrl
            ),
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    // A delivered response can still carry a non-200 code in its body. Only 200
                    // counts as success, and any other code is logged and shown to the user
                    // together with its message.
                    if (baseResBean.code == 200) {
                        // The caller's callback runs before the refresh broadcast and the toast.
                        callback?.invoke()
                        ContextMessage.sendMsg("REFRESH_CROP_LIST",null)
                        ToastUtils.showShort("分享截图成功")
                    } else {
                        HLog.d(
                            PaperReviewTask.TAG,
                            "提交截图失败code:  ${baseResBean.code} msg: ${baseResBean.msg}"
                        )
                        ToastUtils.showShort("提交截图失败code: ${baseResBean.code} msg: ${baseResBean.msg}")
                    }
                }

                // Network-level failures get the same log line and toast format as a non-200 body.
                override fun failedCallBack(errCode: Int, errMsg: String) {
                    HLog.d(PaperReviewTask.TAG, "提交截图失败code: $errCode msg: $errMsg")
                    ToastUtils.showShort("提交截图失败code: $errCode msg: $errMsg")
                }
            })
    }

    /**
     * On failure cropList keeps its previous value, and the message is logged and shown as a
     * toast.
     */
    fun getHomeWorkDetail(workId:String){
        DocCommonReqManager.getHomeworkDetail(
            workId = workId,
            successInvoke = {
                cropList.value = it?.screenshots
            },
            failureInvoke = {
                HLog.d(PaperReviewTask.TAG, "获取截图数据失败 msg: $it")
                ToastUtils.showShort("获取截图数据失败 msg: $it")
            }
        )
    }
}
