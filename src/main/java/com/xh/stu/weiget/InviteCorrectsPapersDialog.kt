/*
 * Shows a non-cancellable invite dialog with one image button. A tap dismisses it and then routes
 * using two arguments, the START_INTENT Intent and the ACTIVITY_NAME route key. For
 * "student_cloud_correct_activity" it sends the Intent's CloudInviteCorrectBean extra through
 * ContextMessage, choosing the message name by whether the foreground activity is
 * StuCloudBeanActivity. Any other route retargets the Intent at the class ActivityLaunchHelper
 * resolves and starts it from the current activity. mOnDismissListener runs after every dismissal.
 */
package com.xh.stu.weiget

import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.common.base.AppManager
import com.xh.common.base.BaseDialogFragment
import com.xh.common.constants.ActivityLaunchHelper
import com.xh.common.util.ContextMessage

class InviteCorrectsPapersDialog : BaseDialogFragment() {
    override fun getRootViewLayout(): Int {
        return R.layout.layout_invitate_corrects_papers_dialog
    }

    override fun initView() {
        val ivButton: ImageView = generateFindViewById(R.id.btn_corrects_papers)
        ivButton.setOnClickListener { view: View ->
            dismissAllowingStateLoss()
            if (arguments != null) {
                val startIntent: Intent? = arguments?.getParcelable(START_INTENT)
                val activityName: String? = arguments?.getString(ACTIVITY_NAME)
                // A null or missing route key falls to the else branch and is passed to
                // ActivityLaunchHelper as is.
                if ("student_cloud_correct_activity" == activityName) {
                    // The foreground activity's class name decides which message variant is sent;
                    // a null current activity selects the second one.
                    if ("com.xh.pdf.cloudbean.ui.StuCloudBeanActivity" == AppManager.getAppManager().currentActivity()?.javaClass?.name) {
                        ContextMessage.sendMsg("action_tea_invite_stu_correct_cloud_homework", startIntent?.getParcelableExtra<Parcelable>("CloudInviteCorrectBean"))
                    } else {
                        ContextMessage.sendMsg("action_tea_invite_stu_correct_cloud_homework3", startIntent?.getParcelableExtra<Parcelable>("CloudInviteCorrectBean"))
                    }
                } else {
                    // Without a stored Intent, nothing is launched for other routes.
                    startIntent?.let {
                        var activity = AppManager.getAppManager().currentActivity()
                        // setClassName with a Context keeps the current activity's package and
                        // replaces only the target class.
                        it.setClassName(activity, ActivityLaunchHelper.getClassName(activityName))
                        activity.startActivity(it)
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    var mOnDismissListener: (() -> Unit)? = null
    /**
     * The base handling runs first, then the optional callback, including after the button's own
     * dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mOnDismissListener?.let { it() }
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    companion object {
        /**
         * Argument keys the caller must use when filling this dialog's arguments bundle.
         */
        const val START_INTENT = "startIntent" //跳转的页面Intent
        const val ACTIVITY_NAME = "activity_name" //跳转的页面路由key
    }
}
