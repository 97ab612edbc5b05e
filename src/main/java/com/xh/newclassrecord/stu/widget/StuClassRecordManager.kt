/*
 * Drives the student class-record panel as a single shared object. refreshList fetches one page of
 * records and, on the first load, builds and shows StuClassRecordLayout over the current activity.
 * When the user picks a record, the layout calls onDetailListener, which stores the record and
 * fetches its detail. onSendListener then uploads the student's corrected strokes for that record.
 * The two current-record fields carry state between these steps, so a detail must have loaded
 * before send is pressed.
 */
package com.xh.newclassrecord.stu.widget

import android.text.TextUtils
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.RecordDetailDataBean
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.listener.Interpolator
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.newclassrecord.stu.bean.StuCorrectMyAnswerReqBean
import com.xh.newclassrecord.stu.bean.StuSingleRecordDetailReqBean
import com.xh.newclassrecord.stu.bean.StuTotalRecordListReqBean
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean

object StuClassRecordManager {

    private const val TAG = "StuClassRecordManager"

    private var taskId = "BG8FLEQXSM"

    const val STATUS_CLOSE = 0
    const val STATUS_OPEN = 1
    /**
     * Starts closed and becomes STATUS_OPEN only in showLayout; the class-state listener reads it
     * to decide whether to close.
     */
    private var currentStatus = STATUS_CLOSE


    private var mOnStatusListener: OnStuClassRecordStatusListener? = null

    /**
     * 初始化
     */
    fun init(taskId: String){
    }

    /**
     * Runs when the class state changes, and calls doCloseStuClassRecord only if the class is now
     * in session and the panel is marked open.
     */
    private var mUpClassStateListener: UpClassStateHelper.OnUpClassStateListener = UpClassStateHelper.OnUpClassStateListener{
        if(UpClassStateHelper.isUpClass() && currentStatus == STATUS_OPEN){
            doCloseStuClassRecord()
        }
    }

    /**
     * Added to the activity's back handling in showLayout; it answers with whether a layout
     * instance currently exists.
     */
    private val mBackInterpolator = Interpolator{
        stuClassRecordLayout != null
    }

    fun addOnStuClassRecordStatusListener(onStatusListener: OnStuClassRecordStatusListener){


    }


    interface OnStuClassRecordStatusListener {
        /**
         * 状态变化回调
         */
        fun onStatusChanged(status: Int)
    }

     fun doOpenStuClassRecord(){

    }

     fun doCloseStuClassRecord(){

    }

    internal fun showLayout(){
        // Any existing layout is hidden first and then shown again, so the same instance is
        // reused; a new one is created only when none exists.
        if(stuClassRecordLayout != null){
            stuClassRecordLayout!!.hide()
        }
        if(stuClassRecordLayout == null){
            stuClassRecordLayout = StuClassRecordLayout()
        }

        currentStatus = STATUS_OPEN

        // The cast throws ClassCastException if the foreground activity is not a BaseActivity.
        val activity: BaseActivity<*,*> =  AppManager.getAppManager().currentActivity() as BaseActivity<*,*>
        activity.addBackInterpolator(mBackInterpolator)
        // The send and detail callbacks are attached before show, so the layout has them from its
        // first display.
        stuClassRecordLayout!!.setOnSendClickListener(onSendListener)
        stuClassRecordLayout!!.setOnGetDetailListener(onDetailListener)
        stuClassRecordLayout!!.show(activity as BaseActivity<Any, XhBasePresenter<Any>>)


        // Reports STATUS_OPEN to the status listener, if one is set.
        doStatusChanged(currentStatus)
    }

    private fun doStatusChanged(status: Int){
        mOnStatusListener?.onStatusChanged(status)
    }

    /**
     * 刷新列表
     */
    fun refreshList(isFirst: Boolean){
        // Only the first load shows a progress dialog; both callbacks hide it, whatever isFirst
        // was.
        if(isFirst){
            CommonDialogHelper.getInstance().showProgress(false)
        }

        // Every request carries the classroom id, desktop id, student id as a string and taskId,
        // all read from StudentClassRoomConfig.
        var reqBean: StuTotalRecordListReqBean = StuTotalRecordListReqBean(StudentClassRoomConfig.getInstance().classRoomId,StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId,""+StudentClassRoomConfig.getInstance().studentId, taskId)
        StuClassRecordNetTask.queryOnePageClassRecordList(reqBean,{
            resBean ->
            CommonDialogHelper.getInstance().hideProgress()
            // The layout appears only after the first load succeeds, so it opens with data. If the
            // first load fails, only a toast is shown.
            if(isFirst){
                showLayout()
            }
            if(stuClassRecordLayout != null){
                // A null response or null data becomes an empty list, so the panel is cleared
                // rather than left showing stale rows.
                stuClassRecordLayout!!.setNewData(resBean?.data?: ArrayList<StuTotalRecordListResBean.ClassRecordDataBean>())
            }
        }, {
                code, msg ->
            CommonDialogHelper.getInstance().hideProgress()
            ToastUtils.showShort("失败code:$code,msg:$msg")
        })
    }

    internal var currentClassRecordDataBean: StuTotalRecordListResBean.ClassRecordDataBean? = null


    /**
     * 图层
     */
    internal var stuClassRecordLayout: StuClassRecordLayout? = null


    private var onDetailListener: StuClassRecordLayout.OnGetDetailListener = object: StuClassRecordLayout.OnGetDetailListener{
        override fun onDetail(recordData: StuTotalRecordListResBean.ClassRecordDataBean) {
            HLog.d(TAG," 互动背景相关信息：$recordData")
            // Kept so that onSend can later send this record's eventId.
            currentClassRecordDataBean = recordData

            if(stuClassRecordLayout != null){
                stuClassRecordLayout!!.setClassRecordDataBean(recordData)
            }

            getClassDetailInfo(recordData)
        }
    }

    private fun getClassDetailInfo(recordData: StuTotalRecordListResBean.ClassRecordDataBean){
        CommonDialogHelper.getInstance().showProgress(false)

        var reqBean: StuSingleRecordDetailReqBean  = StuSingleRecordDetailReqBean(StudentClassRoomConfig.getInstance().classRoomId,StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId,StudentClassRoomConfig.getInstance().studentId.toString(), taskId, recordData.eventId)
        StuClassRecordNetTask.querySingleClassRecordDetail(reqBean,recordData,{
            dataBean ->
            CommonDialogHelper.getInstance().hideProgress()
            // A null detail only hides the progress dialog, and the previous detail stays current.
            if(dataBean != null){
                currentRecordDetailDataBean = dataBean
                if(stuClassRecordLayout != null){
                    stuClassRecordLayout!!.setRecordDetailDataBean(dataBean)
                }
            }
        }, {
                code, msg ->
            CommonDialogHelper.getInstance().hideProgress()
            HLog.d(TAG," 获取失败code:$code,msg:$msg")
            ToastUtils.showShort("失败code:$code,msg:$msg")
        })
    }



    /**
     * 当前记录详情
     */
    internal var currentRecordDetailDataBean: RecordDetailDataBean? = null


    private var onSendListener: StuClassRecordLayout.OnSendClickListener = object: StuClassRecordLayout.OnSendClickListener{
        override fun onSend(strokesLocalFile: String) {

            CommonDialogHelper.getInstance().showProgress(false)

            // 事件类型为 1、无内容且未作答时，订正类型为 2
            var optType:Int =  1
            // Example: eventType 1, empty or null content and myAnswer 0 gives optType 2. The same
            // event with myAnswer 5 keeps optType 1.
            if(currentRecordDetailDataBean!!.eventType == 1 && (TextUtils.isEmpty(currentRecordDetailDataBean!!.content))
                && currentRecordDetailDataBean!!.myAnswer == 0L){
                optType = 2
            }


            var requestBean = StuCorrectMyAnswerReqBean(StudentClassRoomConfig.getInstance().classRoomId,StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId,StudentClassRoomConfig.getInstance().studentId.toString(), taskId,
                currentClassRecordDataBean?.eventId,StuCorrectMyAnswerReqBean.StuCorrectParam(optType))

            /**
             * 上报笔迹到课程服务器
             */
            StuClassRecordNetTask.uploadMineStrokesFile(strokesLocalFile,requestBean,{ strokesBean, dataBean ->
                //上报成功之后，把原笔迹内容更新
                ToastUtils.showShort("订正我的答案成功!")
                CommonDialogHelper.getInstance().hideProgress()

                if (stuClassRecordLayout != null) {
                    // After a successful upload, the modify button is disabled and the original
                    // strokes are reloaded for this eventId and student.
                    stuClassRecordLayout!!.setBtnModifyIsEnabled(false)
                    stuClassRecordLayout!!.updateOriginalStuStrokes(currentClassRecordDataBean?.eventId!!, StudentClassRoomConfig.getInstance().studentId)
                }
            }, { code, msg ->
                CommonDialogHelper.getInstance().hideProgress()
                // On failure the modify button stays enabled, so the student can send again.
                HLog.d(TAG," 获取失败code:$code,msg:$msg")
                ToastUtils.showShort("失败code:$code,msg:$msg")
            })
        }
    }
}
