/*
 * A fragment for a simple question that reuses the student version's layout and overrides it when
 * the host is SynTeaActivity or the user role is 1. For role 1 it loads the question image itself,
 * sized to the parent width, and records the image ratio and minimum zoom. After layout it fits
 * the image, restores saved reply strokes and broadcasts the page. Pan and zoom, geometry, area
 * strokes and scores go out through SynChannelManager. mScaleBean holds the last sent pan and
 * zoom, and mReplyIsChange is a dirty flag set by writing or restoring strokes that decides
 * whether saveLocalReplyCache saves anything.
 */
package com.xh.synchronous.ui.impl.tea;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.AppointBitmapWidthToFixedWidthTransformation;
import com.xh.business_module.glide.transformat.BaseBitmapTransformation;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynSimpleImageRatioBean;
import com.xh.business_module.synchronous.bean.SynTopicKeyStrokeBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.utils.HandActionTypeUtils;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.sync_module.R;
import com.xh.synchronous.manager.SaveAnswerNoteManager;
import com.xh.synchronous.presenter.impl.SynSimpleTopicPresenter;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.ui.impl.stu.SynStuSimpleTopicFragment;
import com.xh.synchronous.weiget.SynSimpleKeyboardItemGroup;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.manager.RestoreStrokesManager;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Most overrides check the host activity type or presenter.getUserRole() and fall back to the
 * superclass otherwise, so behaviour differs between a SynTeaActivity host and other hosts.
 */
public class SynTeaSimpleTopicFragment extends SynStuSimpleTopicFragment {

    private static final String TAG = "SynTeaSimpleTopicFragment";

    /**
     * Set to true only when the host is SynTeaActivity and the material has at least one image;
     * nothing in this class sets it back to false.
     */
    private boolean mIsHasMaterial; //是否有素材资料
    /**
     * Count of material images from the last non-empty material; it keeps its old value when a
     * later material has no images.
     */
    private int mMaterialPageSize;  //图片个数

    /**
     * Shared by sendScale, the gesture state listener, stateToScale and sendPageAnswerInfo; its S
     * flag is set once in getBundleData from role == 2.
     */
    protected SynScaleInfoBean mScaleBean = new SynScaleInfoBean(); //缩放比例

    /**
     * The last gesture state the listener handled, used to drop repeated notifications with
     * identical values.
     */
    State lastState = new State();
    /**
     * Source image size reported by the Glide transformation; it feeds the minimum-zoom
     * calculation together with the decoded size.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;


    /**
     * Reads the dirty flag passed in by the caller and marks the scale bean with the role before
     * the superclass reads its own arguments; presenter must already be set here.
     */
    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getBoolean returns false when the key is absent, so a missing "reply_change"
            // means no unsaved change.
            mReplyIsChange = arguments.getBoolean("reply_change");
        }
        mScaleBean.setS(presenter.getUserRole() == 2);
        super.getBundleData();
    }

    /**
     * A null entity returns at once and skips the rebinding below; the rebinding also needs an
     * attached activity.
     */
    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        if (materialInfoEntity == null) {
            return;
        }

        if (getActivity() != null) {
            if (getActivity() instanceof SynTeaActivity) {
                ((SynTeaActivity) getActivity()).showMaterialInfo(materialInfoEntity);
                List<MaterialInfoDetailEntity> images = materialInfoEntity.getImages();
                // An empty or null image list leaves both material fields unchanged.
                if (images != null && images.size() > 0) {
                    mIsHasMaterial = true;
                    mMaterialPageSize = images.size();
                }
            } else {
                super.showMaterialInfo(materialInfoEntity);
            }

            //重新绑定笔迹工具
            resetHandwritingTool(false);
        }
    }

    /**
     * After the superclass loads the answer, the handwriting views are rebound after a 1000 ms
     * delay and the student details are pushed to whichever host activity type is present.
     */
    @Override
    public void initStudentAnswer(boolean isRefreshInfo, List<? extends SimpleAnswerInfoBean> simpleAnswerInfoBeans, int questionIndex, String lessonName,
                                  String stuId, boolean isJiao, int synFinalScore) {
        super.initStudentAnswer(isRefreshInfo, simpleAnswerInfoBeans, questionIndex, lessonName, stuId, isJiao, synFinalScore);

        //加载答案后延时重新绑定笔迹工具
        resetHandwritingTool(true);

        if (getActivity() instanceof SynTeaActivity) {
            ((SynTeaActivity) getActivity()).setStudentInfo(questionIndex, lessonName, stuId, isJiao, synFinalScore);
        } else if (getActivity() instanceof SynStuActivity) {
            ((SynStuActivity) getActivity()).setStudentInfo(questionIndex, lessonName, stuId, isJiao, synFinalScore);
        }
        // isManual is false, so setFinalScoreText only updates the display and does not broadcast
        // the score.
        setFinalScoreText(synFinalScore, false); //设置分数
    }

    /*
     * 将当前的书写视图绑定到所在页面的笔迹工具
     * @param delay 是否需要延时
     */
    private void resetHandwritingTool(boolean delay) {
        // The host activity and mHandWritingView are checked when the task runs, not when it is
        // posted. If the fragment is detached by then, getActivity() is null and nothing is bound.
        // In handwriting mode only the single view is bound; otherwise every keyboard view is.
        // Only the SynTeaActivity call takes the extra fifth flag.
        ViewHandler.runOnMainDelayed(() -> {
            if (mHandWritingView != null) {
                if (getActivity() instanceof SynTeaActivity) {
                    ((SynTeaActivity) getActivity()).bindingHandwritingViews(mIsHandWriting ? Collections.singletonList(mHandWritingView) : mKeyboardHandWritingViews,
                            false, false, false, true);
                } else if (getActivity() instanceof SynStuActivity) {
                    ((SynStuActivity) getActivity()).bindingHandwritingViews(mIsHandWriting ? Collections.singletonList(mHandWritingView) : mKeyboardHandWritingViews,
                            false, false, false);
                }
                HLog.d(TAG, "run: 加载答案后尝试添加 = mIsHasMaterial=" + mIsHasMaterial + " mMaterialPageSize=" + mMaterialPageSize);
            }
        }, delay ? 1000L : 0L);
    }

    /**
     * For a SynTeaActivity host, true means loading finished (loadDataDone) and false means the
     * student data changed (changeStuData).
     */
    @Override
    public void notifyStuSyn(boolean falg) {
        if (getActivity() instanceof SynTeaActivity) {
            if (falg) {
                ((SynTeaActivity) getActivity()).loadDataDone();
            } else {
                ((SynTeaActivity) getActivity()).changeStuData();
            }
        } else {
            super.notifyStuSyn(falg);
        }
    }

    /**
     * Replaces the base scroll setup and only turns gestures on, so the gesture layout handles pan
     * and zoom.
     */
    @Override
    protected void initScrollView() {
        mGestureFrameLayout.getController().getSettings().enableGestures();
    }


    /**
     * Each page's strokes are sent first, then the final score, all addressed to stuId.
     * loadHandwritingContent passes an empty string. The score bean always carries mSynStuId,
     * whatever stuId is.
     */
    @Override
    public void sendPageAnswerInfo(String stuId) {
        //发送当前题目的笔迹与分数
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                // Handwriting mode sends one page, index 0, with the full strokes plus both scale
                // and image-ratio data.
                if (mIsHandWriting) {
                    ChannelPageInfoBean channelPageInfoBean = new ChannelPageInfoBean(mTaskId, false, 0, mHandWritingView.getStrokes(true), 0, 0, false);
                    channelPageInfoBean.setScaleBean(mScaleBean);
                    channelPageInfoBean.setImageRatioBean(mImageRatioBean);
                    SynChannelManager.getInstance().sendOnePageInfo(presenter.getUserRole(), true, channelPageInfoBean, stuId);
                } else {
                    // Keyboard mode sends one page per keyboard child, indexed by its position,
                    // with reply and revise strokes but no image ratio.
                    for (int i = 0; i < mLlSynKeyboard.getChildCount(); i++) {
                        SynSimpleKeyboardItemGroup itemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(i);
                        ChannelPageInfoBean channelPageInfoBean = new ChannelPageInfoBean(mTaskId, false, i, itemGroup.getReplyStokes(), itemGroup.getReviseStokes(), 0, 0, false);
                        channelPageInfoBean.setScaleBean(mScaleBean);
                        SynChannelManager.getInstance().sendOnePageInfo(presenter.getUserRole(), true, channelPageInfoBean, stuId);
                    }
                }
                SynChannelManager.getInstance().teacherSendOneStudentFinalScore(presenter.getUserRole(), true, new StudentScoreChannelBean(mTaskId, mSynStuId, mStudentScore, presenter.getUserRole() == 2), stuId);
                // onResult ignores the returned value.
                return "";
            }

            @Override
            protected void onResult(String s) {

            }
        }.execute();
    }

    /**
     * Replaces the base setup: forwards pen events, broadcasts geometry and area strokes, and
     * keeps the dirty flag current.
     */
    @Override
    protected void initHandWriting() {
        mHandWritingView.setMotionEventCallback(event -> {
            // Events made during an area action are neither forwarded nor counted as a reply
            // change.
            if (HandActionTypeUtils.isAreaActionType(mHandWritingView.getActionType())) {
                return;
            }
            HandWritingIntentService.startHandWritingIntentService(event, mHandWritingView.isRubber(), mHandWritingView.getDrawType().getCode(),
                    mHandWritingView.getPenColor(), mHandWritingView.getPaintSizeThreshold(), 0, mHandWritingView.isNoPathPen());
            // Any stroke change, or any strokes already on the view, marks the reply as changed;
            // this callback never sets the flag back to false.
            if (mHandWritingView.isStrokeChange()) {
                mReplyIsChange = true;
            } else if (!TextUtils.isEmpty(mHandWritingView.getStrokes())) {
                mReplyIsChange = true;
            }
        });

        //绘制辅助线笔迹监听
        mHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            // Created on the first save and reused afterwards. Later saves only replace the stroke
            // string, so the width and height stay those from the first save.
            Gs mGs;

            @Override
            public void onSaveGeometry(HandWritingView hwView) {
                String geometry = hwView.getGeometryStrokesOnly();
                if (null == mGs) {
                    mGs = new Gs(mTaskId, geometry, presenter.getUserRole() == 2);
                    mGs.setWidth(mParentWidth);
                    mGs.setHeight(mParentHeight);
                } else {
                    mGs.setSto(geometry);
                }
                SynChannelManager.getInstance().sendGeometryStokes(presenter.getUserRole(), true, mGs);
            }

            @Override
            public void onCancelGeometry(HandWritingView hwView) {
            }
        });

        // Each saved area goes out with the view width and the width and height proportions given
        // by the view; cancelling sends nothing.
        mHandWritingView.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF areaRect, int viewWidth, float widthProportion, float heightProportion) {
                AreaStrokes areaStrokes = new AreaStrokes(mTaskId, viewWidth, widthProportion, heightProportion, areaRect, presenter.getUserRole() == 2);
                SynChannelManager.getInstance().sendAreaStokes(presenter.getUserRole(), true, areaStrokes);
            }

            @Override
            public void onCancel(int viewWidth) {

            }
        });
    }

    /*
     * 重置缩放状态并发送缩放信息
     */
    @Override
    protected void fitImageToWidth() {
        // For role 1 the view is reset to no translation and zoom 1 (State.set takes x, y, zoom,
        // rotation), applied with updateState and then broadcast.
        if (presenter.getUserRole() == 1) {
            HLog.d(TAG, "fitImageToWidth: ");
            mGestureFrameLayout.getController().getState().set(0, 0, 1, 0);
            mGestureFrameLayout.getController().updateState();
            sendScale();
        } else {
            super.fitImageToWidth();
        }
    }

    /**
     * Returns without sending until the container has a height, that is, before layout.
     * Translation is divided by the layout size: an x of -200 on a width of 800 gives ratioX =
     * -0.25. Unlike the state listener, this path ignores the suppression tag and always sends.
     */
    @Override
    public void sendScale() {
        if (mFlContainer.getHeight() == 0) {
            return;
        }
        com.alexvasilkov.gestures.State state = mGestureFrameLayout.getController().getState();
        float ratioX = state.getX() / mGestureFrameLayout.getWidth();
        float ratioY = state.getY() / mGestureFrameLayout.getHeight();
        mScaleBean.setRatioX(ratioX);
        mScaleBean.setRatioY(ratioY);
        mScaleBean.setScale(state.getZoom());
        SynChannelManager.getInstance().sendScaleInfo(presenter.getUserRole(), true, mScaleBean);
    }

    /**
     * The listener is added after super.initView so that mGestureFrameLayout already exists.
     */
    @Override
    public void initView() {
        super.initView();
        mGestureFrameLayout.getController().addOnStateChangeListener(new GestureController.OnStateChangeListener() {
            @Override
            public void onStateChanged(com.alexvasilkov.gestures.State state) {
                HLog.d(TAG, "onStateChanged: state=" + state);
                // Nothing is recorded or sent until the layout has a size (the first measure comes
                // before it).
                if (mGestureFrameLayout.getWidth() == 0 || mGestureFrameLayout.getHeight() == 0) {
                    return;
                }
                // Drops a notification whose values match the last handled state, so the same zoom
                // is not sent twice.
                if (lastState.equals(state)) {
                    return;
                }
                // A copy is stored because the controller keeps updating its own state object,
                // which would otherwise always equal lastState.
                lastState = state.copy();
                float ratioX = state.getX() / mGestureFrameLayout.getWidth();
                float ratioY = state.getY() / mGestureFrameLayout.getHeight();
                mScaleBean.setRatioX(ratioX);
                mScaleBean.setRatioY(ratioY);
                mScaleBean.setScale(state.getZoom());
                com.xh.common.log.Log.e(TAG, " mScaleBean:" + state);
                // The tag must hold a Boolean. When it is true, this one change updates mScaleBean
                // but is not broadcast. The tag is then reset to false, so only a single change is
                // skipped each time it is set.
                Object o = mGestureFrameLayout.getTag(R.id.gesture_frame_layout_tag_key);
                if (o != null && (boolean) o) {
                } else {
                    if (mScaleBean != null)
                        SynChannelManager.getInstance().sendScaleInfo(presenter.getUserRole(), true, mScaleBean);
                }
                mGestureFrameLayout.setTag(R.id.gesture_frame_layout_tag_key, false);
            }

            @Override
            public void onStateReset(com.alexvasilkov.gestures.State oldState, com.alexvasilkov.gestures.State newState) {
            }
        });
    }

    /**
     * Same ratio calculation as sendScale, but it only updates mScaleBean and sends nothing; it
     * also waits for the container to have a height.
     */
    private void stateToScale() {
        if (mFlContainer.getHeight() == 0) {
            return;
        }
        com.alexvasilkov.gestures.State state = mGestureFrameLayout.getController().getState();
        float ratioX = state.getX() / mGestureFrameLayout.getWidth();
        float ratioY = state.getY() / mGestureFrameLayout.getHeight();
        HLog.d(TAG, "stateToScale: ratioX=" + ratioX + " ratioY=" + ratioY);
        mScaleBean.setRatioX(ratioX);
        mScaleBean.setRatioY(ratioY);
        mScaleBean.setScale(state.getZoom());
    }

    /*
      保存收藏的笔迹
     */
    @Override
    public void saveCollectStroke() {
        if (mIsHandWriting) {
            SaveAnswerNoteManager.saveCollectNote(mTaskId, mFavoId, mHandWritingView.getStrokes(), 0);
        } else {
            for (int i = 0; i < mLlSynKeyboard.getChildCount(); i++) {
                SynSimpleKeyboardItemGroup itemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(i);
                SaveAnswerNoteManager.saveCollectNote(mTaskId, mFavoId, itemGroup.getReplyStokes(), i);
            }
        }
        StartServiceHelper.getInstance().startCollectStopSyncUploadCacheService(mTaskId, mFavoId,
                ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getClassroomName(), mParentHeight, mParentWidth, mIsFromCollect);
    }

    /**
     * 保存本地批阅缓存，无变更时直接通知可以离开链路
     *
     * @param isSaveAndSendReply 是否保存并发送批阅
     * @param nextTag            保存完成后的后续操作标记
     */
    @Override
    public void saveLocalReplyCache(boolean isSaveAndSendReply, int nextTag) {
        if (getActivity() instanceof SynTeaActivity) {
            HLog.d(TAG, "saveLocalReplyCache: mReplyIsChange=" + mReplyIsChange + " isSaveAndSendReply=" + isSaveAndSendReply + " nextTag=" + nextTag);
            if (mReplyIsChange) {
                // In handwriting mode getImageReply also writes the strokes file; a null result,
                // when there is no answer bean, leaves the list empty.
                List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans = new ArrayList<>();
                if (mIsHandWriting) {
                    TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean = getImageReply();
                    if (indexesBean != null) {
                        indexesBeans.add(indexesBean);
                    }
                } else {
                    if (mLlSynKeyboard != null) {
                        for (int i = 0; i < mLlSynKeyboard.getChildCount(); i++) {
                            SynSimpleKeyboardItemGroup itemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(i);
                            TeacherReplyReqBean.ReplyListBean.IndexesBean indexBean = itemGroup.getIndexBean();
                            // Keyboard groups that return no index bean are skipped, so the list
                            // can be shorter than the child count.
                            if (indexBean != null) {
                                indexesBeans.add(indexBean);
                            }
                        }
                    }
                }

                if (presenter != null) {
                    // The view passed is the one to capture as a thumbnail: the image container in
                    // handwriting mode, the keyboard list otherwise. The final score is read from
                    // the host activity.
                    presenter.saveThumbnailPath(isSaveAndSendReply, nextTag, mIsHandWriting ? mFlContainer : mLlSynKeyboard,
                            ((SynTeaActivity) getActivity()).getFinalScore(), indexesBeans, mSynStuId);
                }
            } else {
                // onMsgEvent handles this same message type and queries the student's answer again
                // when nextTag is 1 or 2.
                ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", nextTag);
                ContextMessage.sendMsg("action_Can_exit_link", "");
            }
        } else {
            // A host of another type saves nothing and only reports that the link can be exited.
            ContextMessage.sendMsg("action_Can_exit_link", "");
        }
    }

    /*
     * 获取答案封装
     */
    public TeacherReplyReqBean.ReplyListBean.IndexesBean getImageReply() {
        // Returns null when no image answer is loaded, and writes no file in that case.
        if (mImageAnswerUrlBean == null) {
            return null;
        }
        // Any open geometry view is cancelled before the strokes are read and written.
        mHandWritingView.cancelGeometryView();
        long localTime = mImageAnswerUrlBean.getTime();
        // The file path is keyed by task, student, answer index and the answer's time. writeFile
        // is called with append false, so it replaces any earlier content.
        String answerLocalStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, mSynStuId, mImageAnswerIndex, localTime);
        FileUtil.writeFile(answerLocalStrokesFile, mHandWritingView.getStrokes(), false);
        return new TeacherReplyReqBean.ReplyListBean.IndexesBean(mImageAnswerIndex,
                Collections.singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(answerLocalStrokesFile, localTime, "")));
    }

    @Override
    public void changeStuAnswer(SynchronousBean synchronousBean) {
        // The dirty flag is cleared before any check, so an early return below still leaves it
        // false.
        mReplyIsChange = false;
        List<String> sendReplyStrokesList = new ArrayList<>();
        List<String> unSendReplyStrokesList = new ArrayList<>();
        if (mIsHandWriting) {
            if (mHandWritingView == null) {
                return;
            }
            String replyStr = "";
            // The local reply is read only when its time is strictly newer: local 5 against online
            // 3 reads the local file, while equal times read the online copy. With no answer bean
            // an empty string is added.
            if (mImageAnswerUrlBean != null && mImageAnswerUrlBean.getLocalTime() > mImageAnswerUrlBean.getOnlineTime()) {
                replyStr = SimpleCommonUtils.readLocalFileContent(mImageAnswerUrlBean.getLocalReply());
            } else if (mImageAnswerUrlBean != null) {
                replyStr = SimpleCommonUtils.readOnlineFileContent(mImageAnswerUrlBean.getReply(), mImageAnswerUrlBean.getDownloadReply());
            }
            unSendReplyStrokesList.add(replyStr);
        } else {
            for (int i = 0; i < mLlSynKeyboard.getChildCount(); i++) {
                SynSimpleKeyboardItemGroup itemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(i);
                if (itemGroup != null) {
                    Pair<String, String> replyStrokesPair = itemGroup.getHandwritingReplyStokes();
                    // Each keyboard group adds its first string to the unsent list and its second
                    // to the sent list. Handwriting mode leaves the sent list empty.
                    unSendReplyStrokesList.add(replyStrokesPair.first);

                    sendReplyStrokesList.add(replyStrokesPair.second);
                }
            }
        }
        synchronousBean.setSendReplyStrokesList(sendReplyStrokesList);
        synchronousBean.setUnSendReplyStrokesList(unSendReplyStrokesList);
        synchronousBean.setImageRatioBean(mImageRatioBean);
        synchronousBean.setSimpleScore(mStudentScore);
    }

    @Override
    public void onMsgEvent(String msgType, Object o) {
        // The superclass handles every message first; the branches below add to it.
        super.onMsgEvent(msgType, o);
        if ("recover_note_cache_success".equals(msgType)) {
            //笔记缓存恢复成功
            if (mIsHandWriting) {
                StartServiceHelper.getInstance().startCollectRecoverOnePageNoteService(mTaskId, mFavoId, 0, false, mIsFromCollect);
            } else {
                // One recovery service starts per keyboard handwriting view, indexed like the
                // pages; handwriting mode starts only page 0.
                for (int i = 0; i < mKeyboardHandWritingViews.size(); i++) {
                    StartServiceHelper.getInstance().startCollectRecoverOnePageNoteService(mTaskId, mFavoId, i, false, mIsFromCollect);
                }
            }
        } else if ("recover_current_page_handwriting".equals(msgType)) {
            //恢复当前页的笔记
            RecoverNoteCache cache = (RecoverNoteCache) o;
            int pageNo = cache.getPageNo();
            String content = cache.getHandWrite();
            // Handwriting mode restores into the single view using the decoded image size and
            // ignores pageNo. Keyboard mode uses pageNo as an index into the view list, with the
            // parent size.
            if (mIsHandWriting) {
                mHandWritingView.cancelGeometryView();
                RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingView, content, mDecodeImageWidth, mDecodeImageHeight);
            } else {
                HandWritingView handView = mKeyboardHandWritingViews.get(pageNo);
                RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(handView, content, mParentWidth, mParentHeight);
            }
        } else if ("action_teacher_syn_single_upload_reply_files_end".equals(msgType)) {
            Integer action = (Integer) o;
            // Only actions 1 and 2 trigger a new query; other nextTag values do nothing here.
            if (action == 1 || action == 2) {
                querySingleStudentAnswer(action);
            }
        }
    }

    /**
     * Drawing is allowed only for role 1 or 2 and only when isChild is true. Any exception, such
     * as a view that is not yet created, is caught and printed.
     */
    @Override
    public void setClickAndWriteEnable(boolean isMultipleAnswer, boolean isChild) {
        try {
            if (getActivity() instanceof SynTeaActivity) {
                SynTeaActivity teaActivity = (SynTeaActivity) getActivity();
                if (teaActivity != null) {
                    teaActivity.setChangeAnswerEnable(isMultipleAnswer);
                }
            }
            if (mIsHandWriting) {
                mHandWritingView.setCanDraw((presenter.getUserRole() == 1 || presenter.getUserRole() == 2) && isChild);
            } else if (mKeyboardHandWritingViews != null) {
                for (HandWritingView handView : mKeyboardHandWritingViews) {
                    handView.setCanDraw((presenter.getUserRole() == 1 || presenter.getUserRole() == 2) && isChild);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 加载书写题图片
     */
    @Override
    protected void loadHandwritingContent() {
        // For role 1 the image is decoded to the parent width. The transformation callback fills
        // in the original and decoded sizes that onLoadSuccess then uses.
        if (presenter.getUserRole() == 1) {
            SmartGlideUtil.getInstance().loadImage(mLoadImageUrl, DiskCacheStrategy.DATA, new AppointBitmapWidthToFixedWidthTransformation(mLoadImageUrl, mParentWidth, new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                        @Override
                        public void onOriginalWidthAndHeight(int originalWidth, int originalHeight, int scaleWidth, int scaleHeight) {
                            mOriginalWidth = originalWidth;
                            mOriginalHeight = originalHeight;
                            mDecodeImageWidth = scaleWidth;
                            mDecodeImageHeight = scaleHeight;
                            HLog.d(TAG, "onOriginalWidthAndHeight: 原图宽=" + mOriginalWidth + " 原图高=" + mOriginalHeight + " 显示图宽=" + mDecodeImageWidth + " 显示图高=" + mDecodeImageHeight);
                        }
                    }),
                    new ILoadResultObserver() {

                        @Override
                        public void onLoadSuccess(Bitmap bitmap, Object... extra) {
                            mIvSynHandwriting.setOnClickListener(null);
                            mIvSynHandwriting.setClickable(false);
                            if (mImageRatioBean == null) {
                                // Ratios are the decoded size over the parent size: a decoded
                                // 800x1200 image in an 800x1000 parent gives 1.0 and 1.2.
                                mImageRatioBean = new SynSimpleImageRatioBean(mDecodeImageWidth * 1.0f / mParentWidth,
                                        mDecodeImageHeight * 1.0f / mParentHeight);
                            } else {
                                mImageRatioBean.setImageWidthRatio(mDecodeImageWidth * 1.0f / mParentWidth);
                                mImageRatioBean.setImageHeightRatio(mDecodeImageHeight * 1.0f / mParentHeight);
                            }
                            HLog.d(TAG, "onLoadSuccess: mImageRatioBean=" + mImageRatioBean);
                            // The container and the handwriting view are sized to the decoded
                            // image so that strokes line up with the picture.
                            setViewLayoutParams(mFlContainer, mDecodeImageWidth, mDecodeImageHeight);
                            setViewLayoutParams(mHandWritingView, mDecodeImageWidth, mDecodeImageHeight);
                            mIvSynHandwriting.setImageBitmap(bitmap);
                            // Skips the zoom limit when no decoded width was reported; index 0 of
                            // the calculated pair is the minimum zoom.
                            if (mDecodeImageWidth != 0) {
                                float minZoom = CalculateBitmapUtils.calculateMinAndDefaultZoom(mParentWidth, mParentHeight,
                                        mDecodeImageWidth, mDecodeImageHeight, mOriginalWidth, mOriginalHeight)[0];
                                mGestureFrameLayout.getController().getSettings().setMinZoom(minZoom);
                            }
                            // Posted to the view so that fitting, reply loading and sending run
                            // after the new layout params apply; sendScale needs a non-zero
                            // height.
                            mHandWritingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    fitImageToWidth();

                                    if (!mIsFromCollect) { //非收藏进入时加载批阅
                                        // Requires mImageAnswerUrlBean to be set, since loadReply
                                        // reads it without a null check.
                                        loadReply();
                                    }
                                    // An empty recipient is passed here.
                                    sendPageAnswerInfo("");
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(String msg) {
                            ToastUtils.showShort("加载失败，点击重新加载图片!");
                            // Setting the fragment back as the image's click listener lets a tap
                            // retry the load; a successful load removes it.
                            mIvSynHandwriting.setOnClickListener(SynTeaSimpleTopicFragment.this);
                        }
                    });
        } else {
            super.loadHandwritingContent();
        }
    }

    /*
     * 加载教师批阅
     */
    private void loadReply() {
        String restoreStrokes = "";
        if (mImageAnswerUrlBean.getLocalTime() > mImageAnswerUrlBean.getOnlineTime()) {
            restoreStrokes = SimpleCommonUtils.readLocalFileContent(mImageAnswerUrlBean.getLocalReply());
        } else {
            restoreStrokes = SimpleCommonUtils.readOnlineFileContent(mImageAnswerUrlBean.getReply(), mImageAnswerUrlBean.getDownloadReply());
        }
        if (TextUtils.isEmpty(restoreStrokes)) {
            return;
        }
        mHandWritingView.clear();

        mHandWritingView.setStrokesScaleOffset(SimpleHandWritingViewHelper.calculateScaleWidthSize(restoreStrokes, mDecodeImageWidth, mDecodeImageHeight));
        mHandWritingView.restoreToImage(restoreStrokes);
    }

    /*
      设置总评分数
     */
    @Override
    public void setFinalScoreText(int finalSore, boolean isManual) {
        super.setFinalScoreText(finalSore, isManual);
        if (isManual) {
            SynChannelManager.getInstance().teacherSendOneStudentFinalScore(presenter.getUserRole(), true, new StudentScoreChannelBean(mTaskId, mSynStuId, finalSore, presenter.getUserRole() == 2), "");
        }
    }


    /**
     * Only marks the reply as changed, so the next saveLocalReplyCache saves it.
     */
    @Override
    public void clearAllStrokes() {
        mReplyIsChange = true;
    }

    /**
     * Strokes received in real time count as a reply change once the superclass has applied them.
     */
    @Override
    protected void restoreRealTimeStrokes(SynTopicKeyStrokeBean strokeBean) {
        super.restoreRealTimeStrokes(strokeBean);
        mReplyIsChange = true;
    }

    @Override
    protected void restoreGeometryStrokes(Gs strokeBean) {
        // Restored geometry strokes likewise mark the reply as changed.
        super.restoreGeometryStrokes(strokeBean);
        mReplyIsChange = true;
    }

    @Override
    protected void restoreAreaStrokes(AreaStrokes strokeBean) {
        // Restored area strokes likewise mark the reply as changed.
        super.restoreAreaStrokes(strokeBean);
        mReplyIsChange = true;
    }
}
