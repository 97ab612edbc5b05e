/*
 * Student-side view of a simple topic that mirrors the teacher's input. When isHandWriting is set,
 * input goes to one image handwriting view, otherwise to per-tab keyboard handwriting views.
 * onMsgEvent dispatches by action string to live strokes, geometry strokes, answer switches, full
 * page packets, zoom and clearing. Received zoom is kept in synScale and applied again in
 * fitImageToWidth. Replies and review strokes stored on an answer switch are replayed by
 * fitHandWritingView and notifyStuSyn.
 */
package com.xh.business_module.synchronous.ui.impl.stu;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynTopicKeyStrokeBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.ui.impl.SynStuActivity;
import com.xh.business_module.synchronous.ui.impl.base.SynSimpleTopicFragment;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.log.HLog;
import com.xh.stu.weiget.SynSimpleKeyboardItemGroup;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>同步题的学生</p>
 */
public class SynStuSimpleTopicFragment extends SynSimpleTopicFragment {

    private static final String TAG = "SynStuSimpleTopicFragme";
    //学生端所有碎屏
    private List<String> mStuCatch = new ArrayList<>();

    /**
     * Review strokes per keyboard tab from the last answer switch; notifyStuSyn puts entry i on
     * the handwriting view of child i of mLlSynKeyboard.
     */
    private List<String> mReviseCatch = new ArrayList<>();

    /**
     * Set by notifyTeaComeIn; its negation is passed to getSynSingleStudentAnswer on an answer
     * switch.
     */
    private boolean mIsSendComeIn;

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // Exceptions from any case, including a cast that does not match the action's data, are
        // caught below and only printed.
        try {
            switch (action) {
                case "action_syn_channel_action"://笔迹同步
                    HLog.d(TAG, "同步: 收到解析完成");
                    SynTopicKeyStrokeBean restoreModel = (SynTopicKeyStrokeBean) data;
                    // The target is the single image view in handwriting mode, otherwise the
                    // keyboard view at the tab index carried by the stroke bean.
                    if (isHandWriting) {
                        RestoreStrokesManager.getInstance().restoreRealTimeStrokes(restoreModel.getStrokes(), mHandWritingView);
                    } else {
                        SyncHandWritingView handWritingView = (SyncHandWritingView) mKeyboardHandWritingViews.get(restoreModel.getIndex());//根据tab位置设置
                        RestoreStrokesManager.getInstance().restoreRealTimeStrokes(restoreModel.getStrokes(), handWritingView);
                    }
                    break;
                case "action_socket_tea_send_geometry_stokes_gs"://图形笔迹
                    HLog.d(TAG, "同步: 学生收到老师发的图形笔迹");
                    Gs gs = (Gs) data;
                    String taskId = gs.getTaskId();
                    // getIn() is used as the tab index into mKeyboardHandWritingViews when not in
                    // handwriting mode.
                    int topicId = gs.getIn();

                    //筛选出老师划线的时候不一致的taskId
                    if (!mTaskId.equals(taskId) || gs.isSynMaterial()) {
                        return;
                    }

                    //是否有草稿纸
                    if (isHandWriting) {
                        RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, gs.getSto());
                    } else {
                        SyncHandWritingView handWritingView = (SyncHandWritingView) mKeyboardHandWritingViews.get(topicId);//根据tab位置设置
                        RestoreStrokesManager.getInstance().restoreGeometryStrokes(handWritingView, gs.getSto());
                    }
                    break;
                case "action_socket_topic_simple_change_student_answer"://切换学生答案
                    HLog.d(TAG, "同步: 学生收到老师切换学生答案的通知");
                    //切换的时候保存学生答案的信息
                    SynchronousBean refreshModel = (SynchronousBean) data;
                    // Replies and review strokes are stored before the task check, so a switch
                    // event for another task still replaces them.
                    mStuCatch = refreshModel.getReply();//学生碎屏
                    mReviseCatch = refreshModel.getReviseStokes();//学生碎屏批阅
                    if (mTaskId.equals(refreshModel.getTaskId())) {//老师再次切换重新赋值，刷新
                        mStuId = refreshModel.getStuId();
                        if (getActivity() != null) {
                            ((SynStuActivity) getActivity()).showStudentName(refreshModel.getStuName());
                        }
                        getSynSingleStudentAnswer(mStuId, !mIsSendComeIn);
                    }
                    // fall through
                case "action_socket_tea_send_one_page_all_info"://老师发送一个数据包
                    // Reached for a full page packet and, by falling through, after an answer
                    // switch, with the same data object cast to ChannelPageInfoBean.
                    ChannelPageInfoBean channelPageInfoBean = (ChannelPageInfoBean) data;
                    LogUtils.e("cb", "channelpageInfoBeant:" + channelPageInfoBean.toString());
                    restorePageAnswerInfo(channelPageInfoBean);

                    break;
                case "action_simple_topic_scale"://学生端的放大缩小
                    SynScaleInfoBean synScaleInfoBean = (SynScaleInfoBean) data;
                    upSynStuScale(synScaleInfoBean);
                    break;
                case "action_simple_topic_all_clear"://清除状态
                    String clearAnswer = (String) data;
                    // Only the exact string "allClear" clears, and then only the keyboard views;
                    // the single handwriting view is left as it is.
                    if (clearAnswer.equals("allClear")) {
                        for (int i = 0; i < mKeyboardHandWritingViews.size(); i++) {
                            HandWritingView handWritingView = mKeyboardHandWritingViews.get(i);
                            handWritingView.clear();
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void restorePageAnswerInfo(final ChannelPageInfoBean channelPageInfoBean) {
        super.restorePageAnswerInfo(channelPageInfoBean);
        final int index = channelPageInfoBean.getI();
        SynScaleInfoBean scaleBean = channelPageInfoBean.getScaleBean();

        // A snapshot is applied only for this task and when isIm() is false; its scale is applied
        // only inside this branch too.
        if (mTaskId.equals(channelPageInfoBean.getTaskId()) && !channelPageInfoBean.isIm() ) {
            if (isHandWriting) {
                // Queued on the view's handler, so the restore runs later on the UI thread and
                // scales the strokes to the image view's width and height at that time.
                mIvSynHandwriting.post(new Runnable() {
                    @Override
                    public void run() {
                        RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingView, channelPageInfoBean.getS(), mIvSynHandwriting.getWidth(), mIvSynHandwriting.getHeight());
                    }
                });
            } else {
                //key_board_hand_writing

                SyncHandWritingView mHandWritingView = (SyncHandWritingView) mKeyboardHandWritingViews.get(index);
                // The tab index selects both the student's keyboard view for getS() and, in the
                // keyboard child at the same position, the layer for the review strokes from
                // getRs().
                RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, channelPageInfoBean.getS());
                SynSimpleKeyboardItemGroup itemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(index);
                RestoreStrokesManager.getInstance().restoreTotalStrokes(itemGroup.getHandWritingView(), channelPageInfoBean.getRs());

            }
            if (scaleBean != null) {
                upSynStuScale(scaleBean);//同步学生端的放大缩小(学生端)
            }
        }

        HLog.d(TAG, "同步: 学生刚上线，然后接收到了老师发来的所有信息");
    }

    /**
     * 同步学生端的放大缩小
     */
    private void upSynStuScale(SynScaleInfoBean synScaleInfoBean) {
        // Kept so fitImageToWidth can apply the same zoom again after the image is refitted.
        this.synScale = synScaleInfoBean;

        //宽度和高度的单位为px
        float x = synScaleInfoBean.getRatioX() * mGestureFrameLayout.getWidth();
        float y = synScaleInfoBean.getRatioY() * mGestureFrameLayout.getHeight();
        float scale = synScaleInfoBean.getScale();

        // Position and zoom are set with rotation 0 and pushed to the view by updateState, with no
        // separate translate step.
        mGestureFrameLayout.getController().getState().set(x, y, scale, 0.0f);
        mGestureFrameLayout.getController().updateState();
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        if (materialInfoEntity == null) return;
        SynStuActivity synStuActivity = (SynStuActivity) getActivity();
        if (synStuActivity != null) {
            synStuActivity.showMaterialInfo(materialInfoEntity);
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
    protected void fitImageToWidth(int width, int height) {
        super.fitImageToWidth(width, height);
        if (synScale != null) {//老师没来的时候同步
            upSynStuScale(synScale);
        }
    }

    @Override
    public void fitHandWritingView(int width, int height) {
        // Replays the first stored reply onto the single handwriting view, scaled to the given
        // width and height; does nothing when no reply is stored.
        if (mStuCatch == null || mStuCatch.size() == 0) {
            return;
        }
        RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingView, mStuCatch.get(0), width, height);
    }

    @Override
    public void notifyStuSyn(boolean isByTopic) {
        LogUtils.e("cb", "notify走了走了");
        LogUtils.e("bulala学生涂鸦同步成功时间：" + System.currentTimeMillis());
        if (mStuCatch == null || mStuCatch.size() == 0) {
            return;
        }
        // Handwriting mode only logs here; keyboard mode replays reply i onto tab view i, so
        // mStuCatch may not hold more entries than there are tab views.
        if (!isByTopic) {
            if (isHandWriting) {
                LogUtils.d("cb", "学生图片切换轨迹是" + mStuCatch.get(0));
            } else {
                for (int i = 0; i < mStuCatch.size(); i++) {
                    HandWritingView handWritingView = mKeyboardHandWritingViews.get(i);
                    RestoreStrokesManager.getInstance().restoreTotalStrokes(handWritingView,mStuCatch.get(i));
                }
                //在老师切换批阅的时候加载老师批阅的所有轨迹
                if (mReviseCatch != null && mReviseCatch.size() > 0) {
                    for (int i = 0; i < mReviseCatch.size(); i++) {
                        SynSimpleKeyboardItemGroup itemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(i);
                        RestoreStrokesManager.getInstance().restoreTotalStrokes(itemGroup.getHandWritingView(),mReviseCatch.get(i));
                    }
                }
            }
        }
    }

    /**
     * 设置手势有关的不响应
     */
    @Override
    protected void initScrollView() {
        // All gestures are turned off, so the student cannot pan or zoom; zoom changes only
        // through upSynStuScale setting the controller's state.
        mGestureFrameLayout.getController().getSettings().disableGestures();
    }


}
