/*
 * A ConstraintLayout that inflates a layout holding R.id.fragment_container and swaps either a
 * creation fragment or an editing fragment into it. Each show method builds a new fragment and
 * wires the caller's callbacks into its fields before the transaction. It then replaces whatever
 * currently occupies the container and commits. Calling one show method after the other therefore
 * replaces the previous fragment.
 */
package com.xh.answersheet.teacher.doc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.xh.answersheet.R
import com.xh.answersheet.teacher.bean.QuickCreateTopicBean
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView

class DocAnswerSheetLayout: ConstraintLayout  {


    companion object {
        val TAG: String? = DocAnswerSheetLayout::class.simpleName
    }

    constructor(context: Context):this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * Both shorter constructors funnel into this one, so inflation happens once per instance
     * whichever constructor is used. Passing this as the root attaches the inflated views to this
     * layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){

        LayoutInflater.from(context).inflate(R.layout.layout_doc_answer_sheet_layout, this)

    }

    fun showCreateFragment(supportFragmentManager: FragmentManager, onConfirmStartPreview: (List<QuickCreateTopicBean>) -> Unit, onCancelCreate: () -> Unit) {

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = DocCreateAnswerSheetFragment()
        // Null or empty lists from the create fragment are dropped, so onConfirmStartPreview only
        // fires with at least one topic.
        fragment.mAnswerSheetCreateDataCallback = {
            if (!it.isNullOrEmpty()) onConfirmStartPreview(it)
        }
        fragment.mCancelCreateCallback = {
            onCancelCreate()
        }
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        // commit() schedules the transaction on the main thread rather than running it before this
        // method returns.
        fragmentTransaction.commit()

    }

    fun showEditFragment(supportFragmentManager: FragmentManager, isCreate: Boolean, onViewAttach: (TeaAnswerSheetView) -> Unit) {

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = DocEditAnswerSheetFragment()
        // setCreate(isCreate) runs before onViewAttach, so the caller's callback receives a view
        // already switched to create or edit mode.
        fragment.mAttached = {
            it.setCreate(isCreate)
            onViewAttach(it)
        }
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        fragmentTransaction.commit()

    }

}
