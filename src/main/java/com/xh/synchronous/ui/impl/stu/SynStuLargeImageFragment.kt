/*
 * Shows a lesson's pages in a swipeable pager for the non-teacher side of a synchronous class and
 * replays strokes that arrive as message events onto the page group whose index matches them.
 * Incoming geometry and area strokes are filtered by task id and routed by the presenter's user
 * role; role 1 also forwards some of them through SynChannelManager. A shared lock flag on
 * SynHeadBar, together with an optional StuUnlockHelper, decides whether swiping, gestures and
 * handwriting editing are allowed. After the first image load it asks once for the newest data,
 * and a changed student answer re-arms that request.
 */
package com.xh.synchronous.ui.impl.stu

import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.customview.SynHeadBar
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean
import com.xh.business_module.synchronous.bean.SynScaleInfoBean
import com.xh.business_module.synchronous.bean.SynchronousBean
import com.xh.business_module.synchronous.manager.SynChannelManager
import com.xh.comm.bean.channel.AreaStrokes
import com.xh.comm.bean.channel.Gs
import com.xh.comm.inter.ILoadSuccessObserver
import com.xh.commbean.RestoreStokesBean
import com.xh.common.log.HLog
import com.xh.pdf.help.StuUnlockHelper
import com.xh.sync_module.R
import com.xh.synchronous.ui.impl.SynStuActivity
import com.xh.synchronous.ui.impl.base.SynLargeImageFragment

open class SynStuLargeImageFragment : SynLargeImageFragment() {
    private val TAG = "SynStuLargeImageFragment"
    /**
     * Guards imageLoadSuccess so the newest-data request goes out once; it is cleared again when
     * another student's answer replaces the cache.
     */
    private var mIsAsked: Boolean = false
    /**
     * Null until set from outside; every use is null-safe, so handwriting editing and lock removal
     * are skipped while it is unset.
     */
    var unlockHelper: StuUnlockHelper? = null

    /** The user role the presenter works with, for helpers outside the fragment. */
    val userRole: Int
        get() = presenter.userRole

    /**
     * Runs after the base class decides on swiping; while handwriting is editable it forces
     * swiping off so a pen stroke is not taken as a page swipe.
     */
    override fun setViewPagerEnable() {
        super.setViewPagerEnable()
        if (unlockHelper?.handWritingViewIsEditable() == true) {
            mViewPager2?.isUserInputEnabled = false
        }
    }

    /**
     * Role 1 never listens for lock events. The rest is posted so the current page group exists;
     * any missing group, activity or head bar ends it silently.
     */
    override fun initPagerData(imageSize: Int?) {
        super.initPagerData(imageSize)
        if (presenter.userRole == 1) return
        mViewPager2?.post {
            val parent = currSynImagePagerViewGroup ?: return@post
            // A null context returns, but a context of another activity type makes this cast
            // throw.
            val synStuActivity = parent.context as SynStuActivity? ?: return@post
            val synHeadBar = synStuActivity.synHeadBar ?: return@post
            StuUnlockHelper.isLargeImage = true
            StuUnlockHelper.listenLockEvent(synHeadBar, parent.mFlContent as ViewGroup, StuUnlockListener(this@SynStuLargeImageFragment))
        }
    }

    /**
     * The base class handles the event first; any cast or handler exception below is caught and
     * printed, so a bad payload stops only this event.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        try {
            when (action) {
                "action_syn_channel_action" -> {
                    val restoreStokesBean = obj as RestoreStokesBean? ?: return
                    restoreRealTimeStrokes(restoreStokesBean)
                }
                "action_socket_tea_send_geometry_stokes_gs" -> {
                    HLog.d(TAG, "onMsgEvent: 收到老师发的图形笔迹")
                    val gs = obj as Gs?
                    if (gs == null || TextUtils.equals(mTaskId, gs.taskId).not() || gs.isM) return
                    // Routing by isS: role 1 restores and re-sends through the channel manager
                    // with the current lock flag, and roles 3–5 only restore. Without isS, roles 2
                    // and 3–5 restore. For example, role 2 receiving an isS stroke does nothing.
                    if (gs.isS) {
                        if (presenter.userRole == 1) {
                            restoreGeometryStrokes(gs)
                            SynChannelManager.getInstance().sendGeometryStokes(presenter.userRole, SynHeadBar.isLock, gs)
                        } else if (presenter.userRole == 3 || presenter.userRole == 4 || presenter.userRole == 5) {
                            restoreGeometryStrokes(gs)
                        }
                    } else {
                        if (presenter.userRole == 2) {
                            restoreGeometryStrokes(gs)
                        } else if (presenter.userRole == 3 || presenter.userRole == 4 || presenter.userRole == 5) {
                            restoreGeometryStrokes(gs)
                        }
                    }
                }
                "action_socket_tea_send_area_stokes" -> {
                    HLog.d(TAG, "onMsgEvent: 收到老师发的区域操作笔迹")
                    val areaStrokes = obj as AreaStrokes?
                    if (areaStrokes == null || TextUtils.equals(mTaskId, areaStrokes.taskId).not() || areaStrokes.isM) return
                    // Area strokes differ from geometry strokes only in that roles 3–5 restore
                    // them whatever isS is.
                    if (presenter.userRole == 3 || presenter.userRole == 4 || presenter.userRole == 5) {
                        restoreAreaStrokes(areaStrokes)
                    } else {
                        if (areaStrokes.isS) {
                            if (presenter.userRole == 1) {
                                restoreAreaStrokes(areaStrokes)
                                SynChannelManager.getInstance().sendAreaStokes(presenter.userRole, SynHeadBar.isLock, areaStrokes)
                            }
                        } else {
                            if (presenter.userRole == 2) {
                                restoreAreaStrokes(areaStrokes)
                            }
                        }
                    }
                }
                "action_socket_topic_simple_change_student_answer" -> {
                    val synchronousBean = obj as SynchronousBean? ?: return
                    // The cached answer strokes are replaced only for this fragment's task.
                    if (TextUtils.equals(mTaskId, synchronousBean.taskId)) {
                        // Swapping in the new cache and clearing mIsAsked lets the next image load
                        // ask for the newest data again.
                        mStuCatch = synchronousBean.sendReplyStrokesList
                        val activity = activity as SynStuActivity?
                        activity?.showStudentName(synchronousBean.stuName)
                        mSynStuId = synchronousBean.stuId
                        mIsAsked = false
                        querySingleStudentAnswer(0)
                    }
                }
                "action_socket_view_pager_enable" -> {
                    // A null payload returns; a non-Boolean one throws and is caught by the outer
                    // handler.
                    val isEnable: Boolean = obj as Boolean? ?: return
                    mViewPager2?.isUserInputEnabled = isEnable
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only its first entry is used, when notifyStuSyn restores it onto the current page.
     */
    private var mStuCatch: List<String> = mutableListOf()

    protected open fun restoreRealTimeStrokes(bean: RestoreStokesBean) {
        val parent = currSynImagePagerViewGroup ?: return
        parent.restoreRealTimeStrokes(bean.isDraftStatus, bean.stokes)
    }

    //在与图形笔迹页码相同的组上恢复图形笔迹
    protected open fun restoreGeometryStrokes(gs: Gs) {
        // Scans adapter positions for the group whose mIndex equals gs.inx. The return is
        // non-local and leaves the method after the first match. Positions without a live group
        // yield null and are skipped, so strokes for a page with no group are dropped.
        val pagerAdapter = mPagerAdapter ?: return
        val dataList = pagerAdapter.data ?: return
        (0 until dataList.size).forEach {
            pagerAdapter.getHandwritingViewPagerGroup(it)?.apply {
                if (mIndex == gs.inx) {
                    restoreToGeometryOnly(gs)
                    return
                }
            }
        }
    }

    //在与区域笔迹页码相同的组上恢复区域操作笔迹
    protected open fun restoreAreaStrokes(areaStrokes: AreaStrokes) {
        // Same index matching and early exit as restoreGeometryStrokes, applied to area strokes.
        val pagerAdapter = mPagerAdapter ?: return
        val dataList = pagerAdapter.data ?: return
        (0 until dataList.size).forEach {
            pagerAdapter.getHandwritingViewPagerGroup(it)?.apply {
                if (mIndex == areaStrokes.inx) {
                    restoreToAreaOnly(areaStrokes, false)
                    return
                }
            }
        }
    }

    override fun restorePageAnswerInfo(channelPageInfoBean: ChannelPageInfoBean) {
        super.restorePageAnswerInfo(channelPageInfoBean)
        val realTimePageIndex = channelPageInfoBean.i
        HLog.d(TAG, "restorePageAnswerInfo: 收到了一页笔迹... index=${realTimePageIndex}")
        val scaleBean = channelPageInfoBean.scaleBean
        // Jumps without animation only when the page differs. For example, current item 1 and
        // index 3 lead to setCurrentItem(3, false), and the pager is tagged 2 for role 1 or 1
        // otherwise.
        if (mViewPager2?.currentItem != realTimePageIndex) {
            val tip = if (presenter.userRole == 1) 2 else 1
            mViewPager2?.setTag(R.id.viewpager_tag_key, tip)
            mViewPager2?.setCurrentItem(realTimePageIndex, false)
        }
        // Posted so that the group for a page just jumped to exists before it is looked up.
        mViewPager2?.post {
            if (scaleBean != null) {
                // Role 1 only applies the scale; other roles reload the whole page state.
                if (presenter.userRole == 1) {
                    upSynStuScale(scaleBean)
                } else {
                    val group = mPagerAdapter?.getHandwritingViewPagerGroup(realTimePageIndex) ?: return@post
                    // Old strokes are cleared first so that s and ds replace rather than add to
                    // what is shown.
                    group.clearStroke()
                    group.mStrokesLower = channelPageInfoBean.s
                    group.mStrokesUpper = channelPageInfoBean.ds
                    group.setScratchPaperVisible(channelPageInfoBean.sop)
                    //图片加载成功后再恢复缩放
                    group.stuLoadTeaImageSuccess = { upSynStuScale(scaleBean) }
                    // Without ratio data the strokes are redrawn at once; with it, only the ratio
                    // is set here.
                    if (channelPageInfoBean.imageRatioBean == null) {
                        group.restoreStokes(false, group.mStrokesLower)
                        group.restoreStokes(true, group.mStrokesUpper)
                    } else {
                        group.setImageRatioBean(channelPageInfoBean.imageRatioBean)
                    }
                }
            }
        }
    }

    override fun notifyTeaComeIn() {
        val activity = activity as SynStuActivity?
        activity?.sendOnLineNotification()
    }

    /**
     * An empty cache does nothing, and a first call is skipped. Later calls redraw cache entry 0
     * on the current page with the same false flag used for lower strokes.
     */
    override fun notifyStuSyn(isFirst: Boolean) {
        Log.d(TAG, "notifyStuSyn: notify走了走了")
        if (mStuCatch.isEmpty()) {
            return
        }
        if (isFirst.not()) {
            val currPagerGroup = currSynImagePagerViewGroup ?: return
            currPagerGroup.restoreStokes(false, mStuCatch[0])
        }
    }

    /**
     * Does not call super, so only these two callbacks are registered here.
     */
    override fun setPageChangeListener() {
        mViewPager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                setOnPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                setOnPageScrollStateChanged(state)
            }
        })
    }

    protected open fun setOnPageScrollStateChanged(state: Int) {
        //不处理
    }

    protected open fun setOnPageSelected(position: Int) {
        // Roles 1 and 2 only move the indicator; for other roles the posted block runs once the
        // selection has settled.
        if (presenter.userRole != 1 && presenter.userRole != 2) {
            mViewPager2?.post {
                val isLock = SynHeadBar.isLock
                //锁定时禁用手势，未锁定时重新加载未加载的图片并添加手写View
                if (isLock) {
                    // While locked only the gesture state of the selected page changes; no
                    // handwriting view is added.
                    mPagerAdapter?.getHandwritingViewPagerGroup(position)?.enableGesture(SynHeadBar.isLock.not())
                } else {
                    // Reloads the group at the pager's current item if its image has not loaded,
                    // then attaches handwriting to the selected position.
                    mPagerAdapter?.getHandwritingViewPagerGroup(mViewPager2?.currentItem ?: 0)?.apply {
                        if (mScaleImageView?.isImageLoaded == false) {
                            reloadContent()
                        }
                    }
                    addHandWritingView(position)
                }
            }
        }
        mIndicatorView?.setSelectedIndex(position)
    }

    override fun setLock(lock: Boolean) {
        // Lock changes are ignored for roles 1 and 2. Locking turns swiping off, removes the
        // helper's views and turns gestures off on every group that currently exists; unlocking
        // turns them back on.
        if (presenter?.userRole != 1 && presenter?.userRole != 2) {
            mViewPager2?.isUserInputEnabled = !lock
            if (lock) {
                unlockHelper?.remove()
            }
            mPagerAdapter?.apply {
                data.forEachIndexed { i, _ ->
                    getHandwritingViewPagerGroup(i)?.enableGesture(!lock)
                }
            }
        }
    }

    /**
     * 给ViewPager指定位置的组添加手写View，并监听图片缩放变化
     */
    fun addHandWritingView(position: Int) {
        // Nothing happens if no group exists at the position; a group with a null mFlContent
        // throws.
        mPagerAdapter?.getHandwritingViewPagerGroup(position)?.let { group ->
            group.enableGesture(!SynHeadBar.isLock)
            unlockHelper?.addHandWritingViewTo(group.mFlContent!!, position)
            // Every scale change of the page image is forwarded to the helper, if one is set.
            group.onImageScaleChanged = { floats -> unlockHelper?.onImageScaleChanged(floats) }
        }
    }

    override fun showMaterialInfo(material: MaterialInfoEntity?) {
        if (material == null) return
        (activity as SynStuActivity?)?.showMaterialInfo(material)
    }

    override fun setCurrentItemVisible(currentItem: Int, isVisible: Boolean) {
        mPagerAdapter?.getHandwritingViewPagerGroup(currentItem)?.setScratchPaperVisible(isVisible)
    }

    /**
     * The scale is applied only when its index matches the current page's mIndex, so a scale for
     * another page is ignored. The image view is then tagged true.
     */
    override fun upSynStuScale(scaleInfoBean: SynScaleInfoBean) {
        HLog.d(TAG, "upSynStuScale: scaleBean=$scaleInfoBean")
        val currPagerGroup = currSynImagePagerViewGroup ?: return
        if (scaleInfoBean.index == currPagerGroup.mIndex) {
            currPagerGroup.setSavedScaleInfo(scaleInfoBean)
            currPagerGroup.mScaleImageView?.setTag(R.id.gesture_frame_layout_tag_key, true)
        }
    }

    override fun getLoadSuccessObserver(): ILoadSuccessObserver? {
        return object : ILoadSuccessObserver {
            override fun onImageLoadSuccess() {
                imageLoadSuccess()
            }
        }
    }

    /**
     * Runs once until mIsAsked is cleared. Roles 1 and 2 identify themselves by ClassRoomConfig's
     * userId and others by the student id; mTaskId must be non-null here, because this call is not
     * inside a catch.
     */
    protected open fun imageLoadSuccess() {
        if (mIsAsked) return
        mIsAsked = true
        SynChannelManager.getInstance().studentAskNewestData(StuAskNewestDataBean(mTaskId!!,
                if (presenter.userRole == 1 || presenter.userRole == 2) ClassRoomConfig.getInstance().userId
                else StudentClassRoomConfig.getInstance().studentId, 2))
    }

    /**
     * Clears marks on every handwriting view of the current page only.
     */
    override fun clearHandwritingMark() {
        val currPagerGroup = currSynImagePagerViewGroup ?: return
        currPagerGroup.getHandWritingViews().forEach { it.clearMark() }
    }
}
