/*
 * Loads a task's detail through the model and passes the material to the view, saving a simple
 * task's answer sheet locally. Failures either show the task as deleted or go to the shared error
 * handler. It also holds a micro-record interface supplied from outside. Back presses check that
 * interface and, while recording or paused, show a confirm dialog that stops recording with or
 * without saving. Every use of the interface is null-safe, so record calls do nothing until
 * setMicroRecordCourseManager has been called.
 */
package com.xh.simple.tea.presenter.impl

import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.commbean.ClassRoomStuListBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.manager.RelationManager
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.simple.tea.manager.ImageBridgeManager.IMicroRecordInterface
import com.xh.simple.tea.model.ITeacherImageModel
import com.xh.simple.tea.model.impl.TeacherImageModel
import com.xh.simple.tea.presenter.ITeacherImagePresenter
import com.xh.simple.tea.ui.ITeacherImageView
import com.xh.tea.bean.req.BaseTeaReqBean
import com.xh.xhcore.common.base.XhBasePresenter
import java.util.ArrayList

class TeacherImagePresenter : XhBasePresenter<ITeacherImageView>(), ITeacherImagePresenter {

    private val TAG = "TeacherImagePresenter"

    private var mImageCheckModel: ITeacherImageModel? = TeacherImageModel()

    private var mTaskId: String? = null

    private var microRecordCourseManager: IMicroRecordInterface? = null

    private var subItems: ArrayList<ClassRoomStuListBean>? = null

    override fun setMicroRecordCourseManager(inter: IMicroRecordInterface) {
        this.microRecordCourseManager = inter
    }

    override fun startMicroRecord() {
        // Starts recording with an empty string argument. This does nothing if no interface has
        // been set.
        microRecordCourseManager?.startRecord("")
    }

    override fun onMicroRecordStop() {

    }

    /**
     * Destroys the record module but keeps the reference, whereas microRecordOnDestroy also clears
     * it.
     */
    override fun detach() {
        super.detach()
        // 释放微课录制模块
        microRecordCourseManager?.onDestroy()
    }

    override fun microRecordOnDestroy() {
        microRecordCourseManager?.onDestroy()
        microRecordCourseManager = null
    }

    override fun getTaskDetail(taskId: String?, isFromMaterialTask: Boolean) {
        mTaskId = taskId
        val reqBean = BaseTeaReqBean(taskId)

        // The progress shown here is hidden either by a success branch that receives a non-null
        // result or by doSomethingFailure.
        mView?.showProgress()

        mImageCheckModel?.getTaskDetail(reqBean,isFromMaterialTask,
                { materialTask, simpleTask ->
                    materialTask?.let {
                        mView?.hideProgress()
                        it.material?.run {
                            mView?.setImageMaterialData(this)
                        }
                    }

                    simpleTask?.let {
                        mView?.hideProgress()
                        mView?.setImageMaterialData(it.material)
                        it.answerSheet?.run {
                            // The answer sheet is persisted through the DAO helper with the type
                            // argument 3.
                            TeacherAnswerSheetDaoHelper.getInstance().insertAnswersSheetBean(this, 3)
                        }
                    }
                },
                { code, msg, httpMsg ->
                    doSomethingFailure(code, msg, httpMsg)
                })
    }

    /**
     * 任务失败
     *
     * */
    private fun doSomethingFailure(code: Int?, msg: String?, httpMsg: String?) {
        mView?.hideProgress()
        // Status 431 shows the deleted-task state. Any other code, with null treated as 0, goes to
        // the shared error handler, whose fallback toasts the raw message and code.
        if (code == 431) {
            mView?.showTaskDeleted()
        } else {
            HttpCallBackHandleHelper.getInstance().doHandleError(code ?: 0, msg, httpMsg, {
                ToastUtils.showShort("msg: $msg code: $code")
            })
        }
    }


    /**
     * Returns true, consuming the back press, only when the exit-confirmation dialog was shown.
     */
    override fun onHandPressBack(): Boolean {
        if (checkRecording()) return true
        return false
    }

    private fun checkRecording(): Boolean {
        if (isRecordingOrRecordPausing()) {
            // This flag is raised before the dialog appears, and each button lowers it again after
            // stopping the recording.
            microRecordCourseManager?.setShowingConfirmDialog(true)

            CommonDialogHelper.getInstance().setTitle("直接退出将不保存微课")
                    .setFirstButtonText("直接退出")
                    .setSecButtonText("保存并退出")
                    .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                        override fun firstButtonClick() {
                            // The first button exits without saving, so it stops with false. The
                            // second button saves and exits, so it stops with true.
                            microRecordCourseManager?.stopRecord(false)
                            microRecordCourseManager?.setShowingConfirmDialog(false)
                        }

                        override fun secButtonClick() {
                            microRecordCourseManager?.stopRecord(true)
                            microRecordCourseManager?.setShowingConfirmDialog(false)
                        }

                    }).show()
            return true
        }
        return false
    }

    /**
     * Returns true while recording or paused. Returns false when no interface is set.
     */
    private fun isRecordingOrRecordPausing(): Boolean {
        microRecordCourseManager?.let {
            if (it.isRecording() || it.isRecordPausing()) {
                return true
            }
        }
        return false
    }

    /**
     * Unlike isRecordingOrRecordPausing, a paused recording returns false here.
     */
    override fun isRecording(): Boolean {
        microRecordCourseManager?.let {
            if (it.isRecording()) {
                return true
            }
        }
        return false
    }

    override fun getCurrentRelation() {
        // Takes a snapshot of all student class items currently held by RelationManager.
        subItems = RelationManager.getInstance().allStudentClassItems
    }
}
