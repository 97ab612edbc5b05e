/*
 * Student-side view of a paged image exercise that mirrors what the teacher does. onMsgEvent takes
 * each event after the base class has seen it and routes it by action string. The routes are live
 * stroke replay, geometry drawing, switching to another student's answer, and zoom sync. Page
 * views are found among the pager's attached children by their own page index through
 * findPageGroup. restorePageAnswerInfo replays a full page snapshot. Replies stored on an answer
 * switch are later put on the current page by notifyStuSyn.
 */
package com.xh.business_module.synchronous.ui.impl.stu;

import android.support.v4.view.ViewPager;

import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.ui.impl.SynStuActivity;
import com.xh.business_module.synchronous.ui.impl.base.SynImageFragment;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SynImagePagerViewGroup;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.log.HLog;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>同步--学生：看图[做题]</p>
 */
public class SynStuImageFragment extends SynImageFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "SynStuImageFragment";

    /**
     * Set once notifyTeaComeIn has run; its negation goes to getSynStuAnswer when a student answer
     * arrives, so that call differs before and after the teacher's arrival was reported.
     */
    private boolean mIsSendComeIn;

    /**
     * Reply strings from the last answer switch for this task; notifyStuSyn replays only the first
     * entry, and while the list is empty it does nothing.
     */
    private List<String> mStuCatch = new ArrayList<>();

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);

        // Any exception while handling an event, including a cast that does not match the action's
        // data, is caught below and only printed, so later events are still handled.
        try {
            if ("action_syn_channel_action".equals(action)) {
                //判断当前的笔迹是在草稿上的还是看图上的
                RestoreStokesBean restoreStokesBean = (RestoreStokesBean) data;
                List<Ma> restoreStrokes = restoreStokesBean.getStokes();
                // The current page is looked up among the loaded children by its own index.
                SynImagePagerViewGroup itemGroup = findPageGroup(mViewPager.getCurrentItem());
                // The draft flag picks the layer: the image's own handwriting view when false, the
                // teacher's scratch view when true.
                if (!restoreStokesBean.isDraftStatus()) {
                    RestoreStrokesManager.getInstance().restoreRealTimeStrokes(restoreStrokes,itemGroup.getHandWritingView());
                } else {
                    RestoreStrokesManager.getInstance().restoreRealTimeStrokes(restoreStrokes,itemGroup.getTeaHandWritingScratch());

                }

            } else if ("action_socket_tea_send_geometry_stokes_gs".equals(action)) {
                Gs gs = (Gs) data;
                String taskId = gs.getTaskId();

                // Geometry for another task, or flagged as material sync, is ignored.
                if (!mTaskId.equals(taskId) || gs.isSynMaterial()) {
                    return;
                }
                int index = gs.getIn();

                // getIn() is a page index, compared with each attached child's own index; if that
                // page is not attached, nothing is drawn.
                int childCount = mViewPager.getChildCount();
                for (int position = 0; position < childCount; position++) {
                    SynImagePagerViewGroup itemGroup = (SynImagePagerViewGroup) mViewPager.getChildAt(position);
                    if (itemGroup.getIndex() == index) {
                        itemGroup.restoreToGeometryOnly(gs);
                        return;
                    }
                }

            } else if ("action_socket_topic_simple_change_student_answer".equals(action)) {
                SynchronousBean refreshModel = (SynchronousBean) data;
                // The reply list is stored only for this fragment's task.
                if (mTaskId.equals(refreshModel.getTaskId())) {
                    mStuCatch = refreshModel.getReply();
                    String stuId = refreshModel.getStuId();
                    if (getActivity() != null) {
                        ((SynStuActivity) getActivity()).showStudentName(refreshModel.getStuName());
                    }
                    getSynStuAnswer(stuId, !mIsSendComeIn);
                }

            } else if ("action_simple_topic_scale".equals(action)) {
                SynScaleInfoBean synStuScaleInfo = (SynScaleInfoBean) data;
                upSynStuScale(synStuScaleInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        super.restorePageAnswerInfo(channelPageInfoBean);
        HLog.d(TAG, "onMsgEvent: 学生收到了" + channelPageInfoBean.toString());
        StudentClassRoomConfig.getInstance().getScareSize();
        int i = channelPageInfoBean.getI();
        SynScaleInfoBean scaleBean = channelPageInfoBean.getScaleBean();

        // The page is selected before its child is fetched, and the child is found by its page
        // index.
        mViewPager.setCurrentItem(i);
        SynImagePagerViewGroup itemGroup = findPageGroup(i);
        if (itemGroup == null) {
            return;
        }
        // Scale info is saved on the page group first, then applied to its gesture view at the end
        // only when the snapshot carries one.
        itemGroup.setSavedScaleInfo(channelPageInfoBean.getScaleBean());
        itemGroup.restoreAllStokes(channelPageInfoBean.getS());
        itemGroup.setScratchPaperVisible(channelPageInfoBean.isSop());//设置草稿纸的可见性
        if (channelPageInfoBean.getDs() != null){//再同步草稿上面的笔迹
            itemGroup.restoreAllScratchStokes(channelPageInfoBean.getDs());
        }

        if (scaleBean != null) {
            upSynStuScale(scaleBean);
        }

    }



    @Override
    public void notifyTeaComeIn() {
        if (getActivity() != null) {//通知老师上线了，主要控制progressdialog
            ((SynStuActivity) getActivity()).sendOnLineNotification();
        }
        mIsSendComeIn = true;
    }



    @Override
    public void notifyStuSyn(boolean isByTopic) {
        LogUtils.e("cb", "notify走了走了");
        // Nothing is replayed until an answer switch has stored replies; a null reply list from
        // that event also returns here.
        if (mStuCatch == null || mStuCatch.size() == 0) {
            return;
        }
        // Only a replay not driven by topic restores the first stored reply onto the page now
        // shown.
        if (!isByTopic) {
            SynImagePagerViewGroup itemGroup1 = findPageGroup(mViewPager.getCurrentItem());
            if (itemGroup1 != null) {
                itemGroup1.restoreAllStokes(mStuCatch.get(0));
            }

        }

    }

    @Override
    protected void setPageChangeListener() {
        // Registering this fragment lets onPageSelected keep the indicator on the same page as the
        // pager.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        mIndicatorView.setSelectedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        if (getActivity() == null) {
            return;
        }
        SynStuActivity synStuActivity = (SynStuActivity) getActivity();
        if (materialInfoEntity != null) {
            synStuActivity.showMaterialInfo(materialInfoEntity);
        }
    }

    /**
     * 设置草稿的显示或关闭
     */
    public void setCurrentItemVisible(int position, boolean isVisible) {
        // Here position is used as a child slot of the pager, not matched against page indices as
        // findPageGroup does.
        SynImagePagerViewGroup itemGroup = (SynImagePagerViewGroup) mViewPager.getChildAt(position);
        itemGroup.setScratchPaperVisible(isVisible);
    }

    /**
     * 同步学生端的放大缩小
     */
    public void upSynStuScale(SynScaleInfoBean synScaleInfoBean) {
        // The current page is found by its own index; nothing happens if it is not loaded.
        SynImagePagerViewGroup itemGroup = findPageGroup(mViewPager.getCurrentItem());
        if (itemGroup == null) {
            return;
        }
        itemGroup.setSavedScaleInfo(synScaleInfoBean);

        GestureFrameLayout gestureFrameLayout = itemGroup.getGestureFrameLayout();
        //宽度和高度的单位为px
        float x = synScaleInfoBean.getRatioX() * gestureFrameLayout.getWidth();
        float y = synScaleInfoBean.getRatioY() * gestureFrameLayout.getHeight();
        float scale = synScaleInfoBean.getScale();

        State state = gestureFrameLayout.getController().getState();
        // Position and zoom are set with rotation 0, then the state is moved to the same point;
        // none of this reaches the view until updateState is called.
        state.set(x, y, scale, 0.0f);
        //平移
        state.translateTo(x, y);
        gestureFrameLayout.getController().updateState();

    }

    /**
     * Linear scan that returns the first attached child whose own index equals the requested page,
     * or null when that page is not attached, since a ViewPager keeps only nearby pages as
     * children.
     */
    private SynImagePagerViewGroup findPageGroup(int index) {
        int childCount = mViewPager.getChildCount();
        for (int position = 0; position < childCount; position++) {
            SynImagePagerViewGroup itemGroup = (SynImagePagerViewGroup) mViewPager.getChildAt(position);
            if (itemGroup.getIndex() == index) {
                return itemGroup;
            }
        }
        return null;
    }

}
