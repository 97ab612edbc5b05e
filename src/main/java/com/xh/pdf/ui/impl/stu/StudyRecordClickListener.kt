/*
 * Builds a StuStudyingManager on the first click, stores it on the activity, wires it to the
 * handwriting views and listens to the PDF. It shows the manager and hides the record button,
 * study note and draft and store views, and makes tvNavInfo2 unclickable. The close button
 * reverses this and clears the manager, so the next click builds a new one.
 */
package com.xh.pdf.ui.impl.stu

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.pdf.manager.StuStudyingManager

class StudyRecordClickListener(private val activity: StuPdfActivity, private val tvStudyRecord: TextView) : View.OnClickListener {
    override fun onClick(v: View) {
        val rlContainer = activity.findViewById<ViewGroup>(R.id.rlContainer)
        val decorView = activity.window.decorView as ViewGroup
        // While a manager exists, a click only records analytics.
        if (activity.stuStudyingManager == null) {
            val studyingManager = StuStudyingManager(
                rlContainer, decorView, activity.taskId, activity
            )
            activity.stuStudyingManager = studyingManager
            studyingManager.handToolView = activity.handWritingTools
            studyingManager.myHandWritingView = activity.handWritingView
            activity.addPdfListener(studyingManager)
            studyingManager.showCloseBtn()?.setOnClickListener {
                activity.stuStudyingManager?.dismiss()
                tvStudyRecord.visibility = View.VISIBLE
                activity.clStudyNote?.visibility = View.VISIBLE
                activity.handWritingView.visibility = View.VISIBLE
                // The visibility saved when the manager opened is restored, or GONE if none was
                // read.
                activity.unSynHeadBar.getDraftView()?.visibility = draftStatus ?: View.GONE
                activity.tvNavInfo2.isClickable = true
                activity.unSynHeadBar.getStoreView()?.visibility = storeStatus ?: View.GONE
                // The handwriting tool stays hidden only while the current note type is
                // mNoteTypeList[1].
                activity.unSynHeadBar.handWritingTool?.visibility =
                    if (activity.mCurrNoteString == StuPdfActivity.mNoteTypeList[1]) View.GONE else View.VISIBLE
                activity.stuStudyingManager = null
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            activity.stuStudyingManager?.show()
            tvStudyRecord.visibility = View.GONE
            activity.clStudyNote?.visibility = View.GONE
            draftStatus = activity.unSynHeadBar.getDraftView()?.visibility
            activity.unSynHeadBar.getDraftView()?.visibility = View.GONE
            activity.tvNavInfo2.isClickable = false
            storeStatus = activity.unSynHeadBar.getStoreView()?.visibility
            activity.unSynHeadBar.getStoreView()?.visibility = View.GONE
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 0 equals View.VISIBLE; every open overwrites both fields before close can read them.
     */
    var draftStatus: Int? = 0
    var storeStatus: Int? = 0


}
