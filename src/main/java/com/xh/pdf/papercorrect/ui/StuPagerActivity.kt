/*
 * Hosts a student's paper-homework screen. initView reads the task id, work id and teacher
 * resolution from the launching intent, asks StuPagerReqManager for the homework, and shows the
 * complete or incomplete fragment based on its status. changeContentFragment swaps fragments in
 * one container and wires each new fragment's callbacks, so export leads to preview, and preview
 * leads either back to the incomplete view or on to the complete view. Messages in onMsgEvent can
 * force a retake or finish a class sync.
 */
package com.xh.pdf.papercorrect.ui

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.dbhelper.CloudBeanDaoHelper
import com.xh.business_module.division_class.PrePareToolAction
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.comm.bean.channel.IDocSocketCode
import com.xh.common.base.AppManager
import com.xh.pdf.utils.finishActivityAbove
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ToastUtils
import com.xh.pdf.papercorrect.manager.StuPagerReqManager
import com.xh.pdf.papercorrect.ui.fragment.PagerCompleteFragment
import com.xh.pdf.papercorrect.ui.fragment.PagerIncompleteFragment
import com.xh.pdf.papercorrect.ui.fragment.PagerPreviewFragment
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper
import frame.utils.FileUtil

class StuPagerActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
    companion object {
        private const val TAG = "StuPagerActivity"

        /**
         *  intent 传递参数
         * @param workId 作业id
         * @param teaWidth 老师最大分辨率宽
         * @param teaHeight 老师最大分辨率高
         */
        @JvmStatic
        fun initIntent(
            taskId: String,
            workId: String,
            teaWidth: Int,
            teaHeight: Int
        ): Intent {
            // The intent carries only the extras; no target component is set here, so the caller
            // supplies it.
            val intent = Intent()
            intent.putExtra("taskId", taskId)
            intent.putExtra("workId", workId)
            intent.putExtra("teaWidth", teaWidth)
            intent.putExtra("teaHeight", teaHeight)
            HLog.d(
                TAG,
                "initIntent: workId=$workId teaWidth=$teaWidth teaHeight=$teaHeight"
            )
            return intent
        }
    }

    private var mTaskId: String? = null
    private var mWorkId: String? = null
    private var mTeaWidth: Int? = null
    private var mTeaHeight: Int? = null

    override fun getLayoutResId(): Int {
        return com.example.ppt_module.R.layout.layout_activity_stu_pager
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        //获取intent传递进来的参数
        val intent = intent
        if (intent != null) {
            mTaskId = intent.getStringExtra("taskId")
            mWorkId = intent.getStringExtra("workId")
            // A missing extra reads as 0, which the check below rejects; if the intent itself is
            // null, both sizes stay null instead.
            mTeaWidth = intent.getIntExtra("teaWidth", 0)
            mTeaHeight = intent.getIntExtra("teaHeight", 0)
        }

        // Both early returns leave the container empty and skip both the status request and the
        // prepare-tool call.
        if (TextUtils.isEmpty(mWorkId)) {
            ToastUtils.showShort("数据异常，作业id为空")
            return
        }
        if (mTeaWidth == 0 || mTeaHeight == 0) {
            ToastUtils.showShort("数据异常，老师的宽高不可为空")
            return
        }
        //请求作业的状态，然后去对应的fragment
        StuPagerReqManager.getStuHomework(
            mWorkId!!,
            StudentClassRoomConfig.getInstance().studentId,
            { bean ->
                val fragment = if ((bean?.status ?: 0) != 0) {
                    //已完成
                    PagerCompleteFragment.newInstance(
                        mTaskId, mWorkId, mTeaWidth,
                        mTeaHeight, bean
                    )
                } else {
                    //未完成
                    PagerIncompleteFragment.newInstance(
                        mWorkId!!, mTeaWidth!!, mTeaHeight!!,
                        bean?.enabledSubmit, bean?.deadline, mTaskId
                    )
                }
                // The fragment was chosen by status: any non-zero status, such as 1, gives the
                // complete view; 0 or a null bean gives the incomplete view, with the submit flag
                // and deadline taken from the bean when present.
                changeContentFragment(fragment)
            },
            {
                // On failure only the error text is shown and no fragment is placed.
                ToastUtils.showShort(it)
            })
        // Runs once both checks pass, in the same call as the homework request rather than inside
        // its callbacks.
        PrePareToolManager.prePareSubjectStatus(mTaskId)
    }

    /**
     * 切换fragment
     */
    private fun changeContentFragment(replaceFragment: Fragment) {
        val supportFragmentManager = supportFragmentManager
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // replace drops whatever fragment the container held, so only one of the three views is
        // shown at a time.
        fragmentTransaction.replace(com.example.ppt_module.R.id.fragment_container, replaceFragment)
        // Callbacks are assigned on this instance before the commit; each handler calls back into
        // this method, so every fragment it creates is wired the same way.
        when (replaceFragment) {
            //未完成界面
            is PagerIncompleteFragment -> {
                //导出成功后切换到预览界面
                replaceFragment.mExportPdfSuccess = {
                    changeContentFragment(
                        PagerPreviewFragment.newInstance(
                            mTaskId,
                            mWorkId,
                            mTeaWidth,
                            mTeaHeight,
                            it
                        )
                    )
                }
            }
            //预览界面
            is PagerPreviewFragment -> {
                //返回未完成界面
                replaceFragment.mBackToIncompleteFragment = {
                    if (FileUtil.isFileExist(it)) {
                        // The file named by the callback argument is removed before going back;
                        // the new incomplete view starts with submit enabled and deadline 0.
                        FileUtil.deleteFile(it)
                    }
                    changeContentFragment(
                        PagerIncompleteFragment.newInstance(
                            mWorkId,
                            mTeaWidth,
                            mTeaHeight,
                            true,
                            0,
                            mTaskId
                        )
                    )
                }
                //提交成功后切换到已完成界面
                replaceFragment.mSubmitSuccess = {
                    changeContentFragment(
                        PagerCompleteFragment.newInstance(
                            mTaskId,
                            mWorkId,
                            mTeaWidth,
                            mTeaHeight,
                            it
                        )
                    )
                }
            }
        }
        // Commits even after the activity's state is saved, accepting that the swap may be lost if
        // that state is later restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onResume() {
        // The flag is cleared on every resume, before super.onResume runs.
        StudentClassRoomConfig.getInstance().isPaperAnswerViewMode = false
        super.onResume()
    }

    override fun onMsgEvent(msg: String?, obj: Any?) {
        super.onMsgEvent(msg, obj)
        when (msg) {
            //老师操作，删除重拍，退出作业界面，生成pdf重新作答
            "action_tea_delete_and_retake_msg" -> {
                // A null obj yields a null work id, which matches only when mWorkId is null too;
                // an object of another type throws here.
                obj as IDocSocketCode.DocTeaSendMsgBean?
                if (TextUtils.equals(mWorkId, obj?.workId)) {
                    // Saved strokes for this work are cleared at once, before the dialog, so they
                    // are gone even if the dialog is never confirmed.
                    CloudBeanDaoHelper.getInstance().clearStuStrokes(mWorkId)
                    PagerRemindDialogHelper.showOneButtonDialog("老师要求你重拍啊！", "确定") {
                        // On confirm, activities opened above this one are closed, then a fresh
                        // incomplete view is shown with submit enabled and deadline 0.
                        AppManager.getAppManager()
                            .finishActivityAbove("StuPagerActivity")
                        changeContentFragment(
                            PagerIncompleteFragment.newInstance(
                                mWorkId,
                                mTeaWidth,
                                mTeaHeight,
                                true,
                                0,
                                mTaskId
                            )
                        )
                    }
                }
            }
            "prepare_tool_class_syn"->{
                // The payload is cast without a null check and passed along with this activity and
                // the current task id.
                PrePareToolManager.classSynFinish(this,obj as PrePareToolAction.PrePareToolTaskModule,mTaskId)
            }
        }
    }
}
