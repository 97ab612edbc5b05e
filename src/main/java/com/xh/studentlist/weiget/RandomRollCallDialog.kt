/*
 * Runs a random roll call: a list of students from one group scrolls automatically until the
 * teacher stops it, and the student left fully visible at the top can then be invited. showDialog
 * puts the student list in the arguments and adds the fragment. initView wires the buttons and
 * calls initData, which builds the adapter from that list, keeps only groups that have an online
 * student, loads the first one and starts scrolling. Stopping reveals the invite panel, and
 * tapping it hands the visible student to the registered ICommunicateObserver and closes the
 * dialog.
 */
package com.xh.studentlist.weiget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.helper.DeskTopRelationHelper
import com.xh.comm.weiget.BaseMenuPopup
import com.xh.commbean.ClassRoomShowBean
import com.xh.commbean.ClassRoomStuListBean
import com.xh.common.base.AppManager
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.student_list_module.R
import com.xh.studentlist.adapter.RandomRollCallAdapter

class RandomRollCallDialog : BaseDialogFragment() {
    private val TAG = "RandomRollCallDialog"

    override fun getRootViewLayout(): Int {
        return R.layout.layout_random_roll_call_dialog
    }

    private var recyclerView: AutoPollRecyclerView? = null
    private var mBtnChangeGroup: TextView? = null
    internal var tvInviteStudentName: TextView? = null
    internal var clInviteTeach: ConstraintLayout? = null

    override fun initView() {
        val dialog_close = mRootView.findViewById<ImageView>(R.id.btn_close_random_roll_call)
        mBtnChangeGroup = mRootView.findViewById(R.id.btn_change_group)
        recyclerView = mRootView.findViewById(R.id.rv_random_roll_call)
        val btnStopRandomRollCall = mRootView.findViewById<TextView>(R.id.btn_stop_random_roll_call)
        clInviteTeach = mRootView.findViewById(R.id.cl_invite_student_teach)
        tvInviteStudentName = mRootView.findViewById(R.id.tv_invite_student_name)
        // Set here because the stop handler disables this button.
        mBtnChangeGroup?.isEnabled = true

        dialog_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBtnChangeGroup!!.setOnClickListener {
            changeGroupClick(mBtnChangeGroup!!)
        }
        btnStopRandomRollCall.setOnClickListener {
            // Both buttons are disabled before stopping, so the list cannot be stopped twice or
            // switched to another group while it is coming to rest.
            btnStopRandomRollCall.isEnabled = false
            mBtnChangeGroup?.isEnabled = false
            // The callback runs once scrolling has ended, so the student read inside it is the one
            // that stays on screen.
            recyclerView?.stop(false) {
                clInviteTeach?.visibility = View.VISIBLE
                btnStopRandomRollCall.visibility = View.GONE
                tvInviteStudentName?.let {
                    val stuListBean = findFirstCompletelyVisibleItemBean()
                    it.text = "邀请 ${stuListBean?.stuName}"
                }
                // The invite panel becomes clickable only while the classroom's student sync
                // status is on.
                clInviteTeach?.isEnabled = ClassRoomConfig.getInstance().isStuSyncStatus
            }
        }
        clInviteTeach?.setOnClickListener {
            val stuListBean = findFirstCompletelyVisibleItemBean()
            Log.d(TAG, "initView: 邀请 stuId=${stuListBean?.stuUserId} stuName=${stuListBean?.stuName}")
            // Nothing is sent and the dialog stays open when no student is found; the dialog
            // closes even if no observer is registered.
            stuListBean?.let {
                communicateObserver?.onInviteCommunicate(it.stuUserId.toInt(), it.stuName)
                dismissAllowingStateLoss()
            }
        }
        initData()
    }

    /**
     * 查询第一个显示完整的 Item
     */
    private fun findFirstCompletelyVisibleItemBean(): ClassRoomStuListBean? {
        // This relies on initData having installed a LinearLayoutManager before any button can be
        // pressed.
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
        return mRandomRollCallAdapter?.let {
            val index = layoutManager.findFirstCompletelyVisibleItemPosition()
            // The raw layout position passes through getRealPosition before it is used as an index
            // into data.
            it.data[it.getRealPosition(index)]
        }
    }

    private var mRandomRollCallAdapter: RandomRollCallAdapter? = null
    private fun initData() {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        mRandomRollCallAdapter = RandomRollCallAdapter(null)
        // The list is read from the "data" key that showDialog's bundle carries.
        // findOnlineRelation checks online state against this list, so it must be set before any
        // group is filtered.
        mRandomRollCallAdapter?.mStuListBeanList = arguments?.getParcelableArrayList("data")
        mRandomRollCallAdapter?.bindToRecyclerView(recyclerView)
        /** 更新 点名 列表数据 */
        getHasOnlineStudentRelationList().firstOrNull()?.let { updateScrollList(it) }
        // Scrolling starts after the first group with an online student is loaded, if there is
        // one. That group is element 0 of getHasOnlineStudentRelationList.
        recyclerView?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scroller is told to stop when the fragment is destroyed; no follow-up is needed, so
        // the callback is empty.
        recyclerView?.stop(true) { }
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_440)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_488)
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {}

    /**
     * Back and outside touches cannot close the dialog; only the close button or a sent invite
     * does.
     */
    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    fun showDialog(args: Bundle) {
        val supportFragmentManager =
            AppManager.getAppManager().currentActivity().supportFragmentManager
        // Any dialog already added under the same tag is dismissed first, so only one roll call
        // shows at a time.
        val historyDialog = supportFragmentManager.findFragmentByTag(TAG) as RandomRollCallDialog?
        historyDialog?.let {
            it.dismissAllowingStateLoss()
        }
        arguments = args
        supportFragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
    }

    private var communicateObserver: ICommunicateObserver? = null

    /**
     * 通信 回调 观察者
     */
    fun registerCommunicateObserver(observer: ICommunicateObserver?) {
        communicateObserver = observer
    }

    private fun changeGroupClick(v: View) {
        val groupListPopup = GroupListMenuPopup(v.context, v)
        val dataList = getHasOnlineStudentRelationList()
        // The button text is the current group's title, so the popup highlights it and picking it
        // again changes nothing.
        groupListPopup.mSelectString = mBtnChangeGroup?.text?.toString() ?: ""
        groupListPopup.initLayout2(
            menuWidth = Utils.getDimension(R.dimen.dp_206),
            menuHeight = Utils.getDimension(R.dimen.dp_67) * dataList.size.coerceAtMost(4),
            colorRes = R.color.color_0f000000
        ).setData(dataList).apply {
            groupListPopup.mOnItemSelected = { moreItem, _ ->
                if (!TextUtils.equals(groupListPopup.mSelectString, moreItem.title)) {
                    groupListPopup.mSelectString = moreItem.title
                    updateScrollList(moreItem)
                }
            }
        }.setBackground(R.color.color_FFFFFF).showAsDropDown(v)
    }

    /**
     * 获取 含有 在线学生 关系列表
     */
    private fun getHasOnlineStudentRelationList(): MutableList<ClassRoomShowBean> {
        val classRoomShowBeanList = mutableListOf<ClassRoomShowBean>()
        classRoomShowBeanList.addAll(DeskTopRelationHelper.getInstance().agentVoiceClassList)
        return mutableListOf<ClassRoomShowBean>().apply {
            classRoomShowBeanList.forEach {
                // A group is kept only if at least one of its members is online and its title is
                // not "临时班组".
                if (it.findOnlineRelation() && !TextUtils.equals("临时班组", it.title)) {
                    this.add(it)
                }
            }
        }
    }

    /**
     * 查询含有在线 学生的 关系
     */
    private fun ClassRoomShowBean?.findOnlineRelation(): Boolean {
        // This counts the group's subItems that match an online student in the adapter's list by
        // id. For a group of 3 where one member is online, result is 1 and the method returns
        // true. A null group or null subItems gives 0, which returns false.
        var result = 0
        this?.subItems?.forEach { stuItem ->
            result += if (mRandomRollCallAdapter?.mStuListBeanList?.firstOrNull {  item ->
                    item.stuId == stuItem.stuUserId.toInt()
                }?.isOnline == true) 1 else 0
        }
        return result > 0
    }

    /**
     * 更新 点名 列表数据
     */
    private fun updateScrollList(moreItem: ClassRoomShowBean = getHasOnlineStudentRelationList()[0]) {
        // The title shown here is what changeGroupClick later treats as the selected group.
        mBtnChangeGroup?.text = moreItem.title
        mRandomRollCallAdapter?.run {
            // The adapter's data is replaced with whatever findOnlineStudentList returns for this
            // group's subItems.
            setNewData(findOnlineStudentList(moreItem.subItems))
        }
    }

    /**
     * A drop-down listing the groups. A row tap passes the chosen group to mOnItemSelected and
     * then closes the popup.
     */
    inner class GroupListMenuPopup(context: Context, view: View) :
        BaseMenuPopup<ClassRoomShowBean>(context, view) {

        var mSelectString = ""
        var mOnItemSelected: ((ClassRoomShowBean, Int) -> Unit)? = null

        override fun initAdapterLayout(): Int {
            return R.layout.layout_group_extend_menu
        }

        override fun setAdapterClick() {
            mMoreAdapter?.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.item_view) {
                    mMoreAdapter?.getItem(position)?.let {
                        mOnItemSelected?.invoke(it, position)
                        dismiss()
                    }
                }
            }
        }

        override fun onAdapterConvert(helper: BaseViewHolder, item: ClassRoomShowBean) {
            helper.getView<TextView>(R.id.tv_item_name)?.let {
                it.text = item.title
                // Highlights the row whose title matches the current selection.
                it.isSelected = TextUtils.equals(mSelectString, item.title)
            }
            // Registers the row for child clicks so the listener set in setAdapterClick receives
            // them.
            helper.addOnClickListener(R.id.item_view)
        }

    }

    /**
     * Called with the invited student's id and name when the teacher taps the invite panel.
     */
    interface ICommunicateObserver {
        fun onInviteCommunicate(stuId: Int, stuName: String)
    }


}
