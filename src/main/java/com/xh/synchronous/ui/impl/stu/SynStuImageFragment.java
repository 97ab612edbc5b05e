/*
 * Mirrors a shared image session on the student side: stroke, geometry, area and scale data that
 * arrive as message events are drawn onto the matching page's handwriting group in a ViewPager.
 * onMsgEvent dispatches on the event key, and drops geometry and area payloads for other tasks,
 * with the M flag set, or not meant for the current user role. Lock callbacks from StuUnlockHelper
 * switch paging and gestures off and on. While unlocked, a second page listener attaches the
 * helper's handwriting view to each newly selected page. The first image load sends one request
 * for the newest data, and a student-answer event re-arms that request.
 */
package com.xh.synchronous.ui.impl.stu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.log.HLog;
import com.xh.pdf.help.StuUnlockHelper;
import com.xh.sync_module.R;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.base.SynImageFragment;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生同步  布局
 */
public class SynStuImageFragment extends SynImageFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "SynStuImageFragment";

    /**
     * Guards onImageLoadSuccess so the newest-data request goes out once; the student-answer event
     * clears it so the next image load asks again.
     */
    private boolean mIsAsked;
    /**
     * Reply stroke lists from the last student-answer event for this task; notifyStuSyn uses only
     * element 0. Starts empty and may become null if the bean returns null, and notifyStuSyn
     * checks both cases.
     */
    private List<String> mStuCatch = new ArrayList<>();
    /**
     * Set only in onUnLock. onLock does not clear it, but it removes the listener that reads it.
     */
    private StuUnlockHelper unlockHelper;

    @Override
    protected void initPagerData(int position) {
        // Base setup runs first. Lock listening is then registered only for roles other than 1,
        // and only when the pager and a current page group exist.
        super.initPagerData(position);
        if (presenter.getUserRole() == 1) {
            return;
        }
        if (mViewPagerSlide == null) {
            return;
        }
        final SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
        if (currSynImagePagerViewGroup == null) {
            return;
        }
        final View thumbView = currSynImagePagerViewGroup.getThumbView();
        Context context = getContext();
        // The head bar comes from SynStuActivity, so no lock listener is registered under any
        // other host.
        if (context instanceof SynStuActivity) {
            SynHeadBar synHeadBar = ((SynStuActivity) context).getSynHeadBar();
            StuUnlockHelper.Companion.listenLockEvent(synHeadBar, (ViewGroup) thumbView , new StuUnlockHelper.Listener() {
                @Override
                public void onLock() {
                    // The page listener is removed before locking, so page swipes stop attaching
                    // the helper's handwriting view; setLock(true) then freezes paging for roles
                    // other than 1 and 2, and gestures for all roles.
                    mViewPagerSlide.removeOnPageChangeListener(pageChangeListener);
                    setLock(true);
                }

                @Override
                public void onUnLock(StuUnlockHelper unlockHelper) {
                    // Kept so pageChangeListener can attach the same helper's view to pages
                    // selected later.
                    SynStuImageFragment.this.unlockHelper = unlockHelper;
                    // Reads the current group again at unlock time instead of using the one
                    // captured in initPagerData, because the page may have changed since then.
                    final View thumbView = getCurrSynImagePagerViewGroup().getThumbView();
                    unlockHelper.addHandWritingViewTo((ViewGroup) thumbView, mViewPagerSlide.getCurrentItem());
                    mViewPagerSlide.addOnPageChangeListener(pageChangeListener);
                    setLock(false);
                }
            });
        }
    }

    /**
     * A listener separate from the fragment's own (this). It is attached only between an unlock
     * and the next lock.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) { }

        @Override
        public void onPageSelected(int i) {
            // When no unlock has happened yet, page changes attach nothing. Otherwise the helper's
            // view goes onto the thumb view of adapter position i, and i is passed as the page.
            if (unlockHelper != null) {
                SynImagePagerViewGroup pagerViewGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(i);
                View thumbView = pagerViewGroup.getThumbView();
                unlockHelper.addHandWritingViewTo((ViewGroup) thumbView, i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) { }
    };

    @Override
    public void setLock(boolean isLock) {
        // With no presenter, nothing changes, not even gestures.
        if (presenter == null) {
            return;
        }
        // Paging is frozen only for roles other than 1 and 2. The gesture loop below runs for
        // every role. Example: role 3 with isLock true gives setNoScroll(true) and
        // enableGesture(false) on every page; role 1 gets only the gesture change.
        if (presenter.getUserRole() != 1
            && presenter.getUserRole() != 2) {
            mViewPagerSlide.setNoScroll(isLock);
        }
        if (mSimpleCorrectAdapter == null) {
            return;
        }
        for (int i = 0; i < mSimpleCorrectAdapter.getCount(); i++) {
            mSimpleCorrectAdapter.getHandwritingViewPagerGroup(i).enableGesture(!isLock);
        }
    }

    @Override
    public void onMsgEvent(String key, Object data) {
        super.onMsgEvent(key, data);
        // Every branch casts data without checks. Any exception, including a ClassCastException,
        // is caught and printed here, so it stops only this event.
        try {
            if ("action_syn_channel_action".equals(key)) {
                RestoreStokesBean bean = (RestoreStokesBean) data;
                restoreRealTimeStrokes(bean);
            } else if ("action_socket_tea_send_geometry_stokes_gs".equals(key)) {
                HLog.d(TAG, "onMsgEvent: 收到老师发的图形笔迹");
                Gs gs = (Gs) data;
                // Events for another task are ignored.
                if (!TextUtils.equals(mTaskId, gs.getTaskId())) {
                    return;
                }
                if (gs.isM()) {
                    return;
                }
                // When isS is set, role 1 restores the shape and relays it through
                // SynChannelManager with the current head-bar lock state, roles 3 to 5 only
                // restore it, and role 2 ignores it. Otherwise roles 2 to 5 restore it and role 1
                // ignores it. Example: role 1 with isS false does nothing.
                if (gs.isS()) {
                    if (presenter.getUserRole() == 1) {
                        restoreGeometryStrokes(gs);
                        SynChannelManager.getInstance().sendGeometryStokes(presenter.getUserRole(), SynHeadBar.isLock(), gs);
                    } else if (presenter.getUserRole() == 3
                            || presenter.getUserRole() == 4
                            || presenter.getUserRole() == 5) {
                        restoreGeometryStrokes(gs);
                    }

                } else {
                    if (presenter.getUserRole() == 2) {
                        restoreGeometryStrokes(gs);
                    } else if (presenter.getUserRole() == 3
                            || presenter.getUserRole() == 4
                            || presenter.getUserRole() == 5) {
                        restoreGeometryStrokes(gs);
                    }
                }
            } else if (key.equals("action_socket_tea_send_area_stokes")) { //收到区域笔迹
                HLog.d(TAG, "onMsgEvent: 收到老师发的区域操作笔迹");
                AreaStrokes areaStrokes = (AreaStrokes) data;
                if (!TextUtils.equals(mTaskId, areaStrokes.getTaskId())) {
                    return;
                }
                // Same task, M-flag and role filtering as the geometry branch above. Role 1 relays
                // the area strokes only when isS is set.
                if (areaStrokes.isM()) {
                    return;
                }
                if (areaStrokes.isS()) {

                    if (presenter.getUserRole() == 1) {
                        restoreAreaStrokes(areaStrokes);
                        SynChannelManager.getInstance().sendAreaStokes(presenter.getUserRole(), SynHeadBar.isLock(), areaStrokes);
                    } else if (presenter.getUserRole() == 3
                            || presenter.getUserRole() == 4
                            || presenter.getUserRole() == 5) {
                        restoreAreaStrokes(areaStrokes);
                    }

                } else {
                    if (presenter.getUserRole() == 2) {
                        restoreAreaStrokes(areaStrokes);
                    } else if (presenter.getUserRole() == 3
                            || presenter.getUserRole() == 4
                            || presenter.getUserRole() == 5) {
                        restoreAreaStrokes(areaStrokes);
                    }
                }

            } else if ("action_socket_topic_simple_change_student_answer".equals(key)) {
                SynchronousBean bean = (SynchronousBean) data;
                // An answer for another task leaves the cache, the shown name and the student id
                // unchanged.
                if (!TextUtils.equals(mTaskId, bean.getTaskId())) {
                    return;
                }
                // The reply list is stored only for this fragment's task.
                mStuCatch = bean.getSendReplyStrokesList();
                if (getActivity() instanceof SynStuActivity) {
                    ((SynStuActivity) getActivity()).showStudentName(bean.getStuName());
                }
                mSynStuId = bean.getStuId();
                // Cleared before the query so the next onImageLoadSuccess sends a fresh
                // newest-data request.
                mIsAsked = false;
                querySingleStudentAnswer(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复实时笔迹到当前页
     */
    protected void restoreRealTimeStrokes(RestoreStokesBean bean) {
        List<Ma> stokes = bean.getStokes();
        final SynImagePagerViewGroup pagerViewGroup = getCurrSynImagePagerViewGroup();
        if (pagerViewGroup == null) {
            return;
        }
        // The draft flag picks the layer: true writes the strokes onto the upper handwriting view,
        // false onto the main one. The current page is always the target, whatever page the
        // strokes came from.
        RestoreStrokesManager.getInstance().restoreRealTimeStrokes(stokes, bean.isDraftStatus() ? pagerViewGroup.getHandWritingUpper() : pagerViewGroup.getHandWritingView());
    }

    /**
     * 恢复图形笔迹
     */
    protected void restoreGeometryStrokes(Gs gs) {
        // Matches the page by the group's own getIndex against gs.getInx, not by adapter position.
        // Only the first match is restored, and no match means no change.
        int count = mSimpleCorrectAdapter.getCount();
        for (int i = 0; i < count; i++) {
            SynImagePagerViewGroup currGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(i);
            if (currGroup.getIndex() == gs.getInx()) {
                currGroup.restoreToGeometryOnly(gs);
                break;
            }
        }
    }

    /**
     * 恢复区域笔迹
     */
    protected void restoreAreaStrokes(AreaStrokes areaStrokes) {
        // Same lookup as restoreGeometryStrokes: the first group whose getIndex equals the payload
        // index. Strokes are restored with a false flag.
        int index = areaStrokes.getInx();
        int size = mSimpleCorrectAdapter.getCount();
        for (int i = 0; i < size; i++) {
            SynImagePagerViewGroup viewPagerGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(i);
            if (viewPagerGroup.getIndex() == index) {
                viewPagerGroup.restoreToAreaOnly(areaStrokes, false);
                break;
            }
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean pageInfoBean) {
        super.restorePageAnswerInfo(pageInfoBean);
        int index = pageInfoBean.getI();
        HLog.d(TAG, "restorePageAnswerInfo: 收到了一页笔迹... index=" + index);
        SynScaleInfoBean scaleBean = pageInfoBean.getScaleBean();
        int viewPagerTagValue = 1;
        // Role 1 restores nothing onto the views and only marks the page switch with tag value 2;
        // every other role restores the page and uses tag 1.
        if (presenter.getUserRole() == 1) { //不还原笔迹到视图
            viewPagerTagValue = 2;
        } else {
            // Here the payload index is used directly as the adapter position, unlike the getIndex
            // matching in the restore methods above.
            SynImagePagerViewGroup handWritingViewGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(index);
            if (handWritingViewGroup != null) {
                handWritingViewGroup.setImageRatioBean(pageInfoBean.getImageRatioBean());
                handWritingViewGroup.setSavedScaleInfo(scaleBean);
                handWritingViewGroup.restoreAllStokes(pageInfoBean.getS());
                handWritingViewGroup.setScratchPaperVisible(pageInfoBean.getSop());
                // Scratch strokes are restored only when present. Scratch visibility is set from
                // getSop in any case.
                if (pageInfoBean.getDs() != null) {
                    handWritingViewGroup.restoreAllScratchStokes(pageInfoBean.getDs());
                }

            }
        }
        // The tag is written only when a switch is needed, and before setCurrentItem, which
        // switches without animation.
        if (index != mViewPagerSlide.getCurrentItem()) {
            mViewPagerSlide.setTag(R.id.viewpager_tag_key, viewPagerTagValue);
            mViewPagerSlide.setCurrentItem(index, false);
        }
        // Runs after the page switch because upSynStuScale acts on the current group.
        if (scaleBean != null) {
            upSynStuScale(scaleBean);
        }
    }

    @Override
    public void notifyTeaComeIn() {
        if (getActivity() instanceof SynStuActivity) {
            ((SynStuActivity) getActivity()).sendOnLineNotification();
        }
    }

    @Override
    public void notifyStuSyn(boolean isOnlySimpleSyn) {
        LogUtils.e("cb", "notify走了走了");
        // With no cached reply, nothing is restored. A simple-only sync also restores nothing
        // beyond the log line above.
        if (mStuCatch == null || mStuCatch.size() == 0) {
            return;
        }
        if (!isOnlySimpleSyn) {
            SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
            if (currSynImagePagerViewGroup != null) {
                // Replaces the current page's strokes with the first cached reply.
                currSynImagePagerViewGroup.restoreAllStokes(mStuCatch.get(0));
            }
        }
    }


    /**
     * 移除旧的监听，保证只有一个监听
     */
    @Override
    protected void setPageChangeListener() {
        mViewPagerSlide.removeOnPageChangeListener(this);
        mViewPagerSlide.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator follows every selection. Page content is reloaded only for synchronous
        // type 7 while the head bar is unlocked.
        mIndicatorView.setSelectedIndex(position);
        if (mSynchronousType == 7 && !SynHeadBar.isLock()) { //解锁了之后才会响应页面滑动事件
            SynImagePagerViewGroup currSynImagePagerViewGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(position);
            if (currSynImagePagerViewGroup != null) {
                currSynImagePagerViewGroup.setContentBySelf();
            }
        }
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity infoBean) {
        if (infoBean == null)
            return;
        if (getActivity() instanceof SynStuActivity)
            ((SynStuActivity) getActivity()).showMaterialInfo(infoBean);
    }

    @Override
    public void setCurrentItemVisible(int index, boolean visibility) {
        // The index is an adapter position; a missing group is skipped.
        SynImagePagerViewGroup imagePagerViewGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(index);
        if (imagePagerViewGroup != null) {
            imagePagerViewGroup.setScratchPaperVisible(visibility);
        }
    }

    @Override
    public void upSynStuScale(SynScaleInfoBean scaleBean) {
        HLog.d(TAG, "upSynStuScale: scaleBean=" + scaleBean);
        SynImagePagerViewGroup viewPagerGroup = getCurrSynImagePagerViewGroup();
        if (viewPagerGroup == null) {
            return;
        }
        // The scale info is saved on the group before the gesture state changes, so both hold the
        // same values.
        viewPagerGroup.setSavedScaleInfo(scaleBean);

        GestureFrameLayout frameLayout = viewPagerGroup.getGestureFrameLayout();
        // The gesture layout is tagged true before its state changes.
        frameLayout.setTag(R.id.gesture_frame_layout_tag_key, true);
        // Ratios are fractions of the layout size. Example: ratioX 0.25 on an 800-pixel-wide
        // layout gives translateX 200; ratioY 0.5 at height 600 gives 300. Scale is taken as given
        // and rotation is set to 0.
        float translateX = scaleBean.getRatioX() * frameLayout.getWidth();
        float translateY = scaleBean.getRatioY() * frameLayout.getHeight();
        float scale = scaleBean.getScale();
        State state = frameLayout.getController().getState();
        state.set(translateX, translateY, scale, 0.0f);
        state.translateTo(translateX, translateY);
        // The changed State takes effect on the view only after updateState.
        frameLayout.getController().updateState();
    }

    /**
     * 图片加载 完成处理方法
     */
    @Override
    public void onImageLoadSuccess() {
        // Only the first load after a reset asks for data. Later loads of other pages send
        // nothing.
        if (!mIsAsked) {
            mIsAsked = true;
            int userDbId = 0;
            // Roles 1 and 2 take the id from ClassRoomConfig, and every other role takes the
            // student id from StudentClassRoomConfig.
            if (presenter.getUserRole() == 1
                    || presenter.getUserRole() == 2) {
                userDbId = ClassRoomConfig.getInstance().getUserId();
            } else {
                userDbId = StudentClassRoomConfig.getInstance().getStudentId();
            }
            SynChannelManager.getInstance().studentAskNewestData(
                    new StuAskNewestDataBean(mTaskId, userDbId, 2));
        }
    }

    /**
     * 清除当前页所有手写视图的标记
     */
    @Override
    public void clearHandwritingMark() {
        SynImagePagerViewGroup viewPagerGroup = getCurrSynImagePagerViewGroup();
        // With no current page group, no marks are cleared.
        if (viewPagerGroup == null) {
            return;
        }
        for (SyncHandWritingView handWritingView : viewPagerGroup.getHandWritingViews()) {
            handWritingView.clearMark();
        }
    }

    /**
     * Only onPageSelected matters for the fragment's own listener; scroll progress and scroll
     * state are ignored.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
