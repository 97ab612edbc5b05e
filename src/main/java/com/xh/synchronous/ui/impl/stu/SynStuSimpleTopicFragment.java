/*
 * Drives the student side of a short-answer topic: it reacts to channel and socket events by
 * redrawing strokes, switches whose answer is shown, and restores saved answers when the student
 * comes online. Answers show either on one handwriting view over a downloaded image or on a row of
 * keyboard writing views, chosen by mIsHandWriting. The two SparseArrays of stroke strings are
 * keyed by writing-view index and are filled by restorePageAnswerInfo or the change-student event.
 * They are read back by loadKeyboardContent or by the image-load callback in
 * loadHandwritingContent. After either load, the stored scale bean is pushed onto the gesture
 * layout through upSynStuScale.
 */
package com.xh.synchronous.ui.impl.stu;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alexvasilkov.gestures.State;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.AppointBitmapWidthToFixedWidthTransformation;
import com.xh.business_module.glide.transformat.BaseBitmapTransformation;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynSimpleImageRatioBean;
import com.xh.business_module.synchronous.bean.SynTopicKeyStrokeBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ToastUtils;
import com.xh.sync_module.R;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.ui.impl.base.SynSimpleTopicFragment;
import com.xh.synchronous.weiget.SynSimpleKeyboardItemGroup;
import com.xh.tea.manager.RestoreStrokesManager;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * 简答题
 */
public class SynStuSimpleTopicFragment extends SynSimpleTopicFragment {
    private static final String TAG = "SynStuSimpleTopicFragment";
    /**
     * 回复的笔画
     */
    private SparseArray<String> mSendReplyStrokesList;
    /**
     * 没有回复的笔画
     */
    private SparseArray<String> mUnSendReplyStrokesList;

    /**
     * Last scale info taken from restorePageAnswerInfo; it is reapplied after keyboard strokes are
     * restored and after the image load succeeds, separate from the inherited synScale that
     * upSynStuScale stores.
     */
    private SynScaleInfoBean mScaleBean;

    /**
     * The parent handles the event first; any exception from the unchecked casts or from a view
     * lookup by index is caught and printed here, so one bad event does not stop later ones.
     */
    @Override
    public void onMsgEvent(String eventType, Object object) {
        super.onMsgEvent(eventType, object);
        try {
            switch (eventType) {
                case "action_syn_channel_action":
                    //恢复实时笔迹
                    restoreRealTimeStrokes((SynTopicKeyStrokeBean) object);
                    break;

                case "action_socket_topic_simple_change_student_answer":
                    //简答题老师切换学生  老师切换简答题切换学生
                    SynchronousBean synchronousBean = (SynchronousBean) object;
                    // Events for another task are ignored; for a match, both stroke arrays are
                    // rebuilt below with keys 0..n-1 taken from list position.
                    if (TextUtils.equals(mTaskId, synchronousBean.getTaskId())){
                        mImageRatioBean = synchronousBean.getImageRatioBean();
                        HLog.d(TAG,"同步: 学生收到老师切换学生答案的通知 synchronousBean=" +synchronousBean);
                        List<String> sendReplyStrokesList = synchronousBean.getSendReplyStrokesList();
                        if (sendReplyStrokesList!=null) {
                            // A fresh array replaces the old one only when the list is non-null; a
                            // null list leaves the previous strokes in place.
                            mSendReplyStrokesList = new SparseArray<>();
                            for (int i = 0; i < sendReplyStrokesList.size(); i++) {
                                String s = sendReplyStrokesList.get(i);
                                mSendReplyStrokesList.put(i,s);
                            }
                        }

                        List<String> unSendReplyStrokesList = synchronousBean.getUnSendReplyStrokesList();
                        if (unSendReplyStrokesList!=null) {
                            mUnSendReplyStrokesList = new SparseArray<>();
                            for (int i = 0; i < unSendReplyStrokesList.size(); i++) {
                                String s = unSendReplyStrokesList.get(i);
                                mUnSendReplyStrokesList.put(i,s);
                            }
                        }
                        if (getActivity() instanceof SynStuActivity){
                            ((SynStuActivity)getActivity()).showStudentName(synchronousBean.getStuName());
                        } else if (getActivity() instanceof SynTeaActivity){

                        }
                        // The student id is updated before querySingleStudentAnswer(0) is issued.
                        mSynStuId = synchronousBean.getStuId();
                        querySingleStudentAnswer(0);
                    }
                    break;
                case "action_socket_tea_send_geometry_stokes_gs":
                    Gs gs = (Gs) object;
                    // Acts only for the current task and when isM() is false; the role number
                    // decides who restores.
                    if (TextUtils.equals(mTaskId, gs.getTaskId()) && !gs.isM()) {
                        HLog.d(TAG, "同步: 学生收到老师发的图形笔迹");
                        // When isS() is true, role 1 restores and then resends the same object
                        // through SynChannelManager with true, roles 3, 4 and 5 only restore, and
                        // role 2 does nothing.
                        if (gs.isS()) {
                            if (presenter.getUserRole() == 1) {
                                restoreGeometryStrokes(gs);
                                SynChannelManager.getInstance().sendGeometryStokes(presenter.getUserRole(), true, gs);
                            } else if (presenter.getUserRole() == 3 || presenter.getUserRole() == 4 || presenter.getUserRole() == 5) {
                                restoreGeometryStrokes(gs);
                            }
                        } else {
                            // When isS() is false, roles 2 to 5 restore and role 1 does nothing.
                            if (presenter.getUserRole() == 2) {
                                restoreGeometryStrokes(gs);
                            } else if (presenter.getUserRole() == 3 || presenter.getUserRole() == 4 || presenter.getUserRole() == 5) {
                                restoreGeometryStrokes(gs);
                            }
                        }
                    }
                    break;
                case "action_socket_tea_send_area_stokes":
                    AreaStrokes areaStrokes = (AreaStrokes) object;
                    // Same task and role rules as the geometry case above, applied to area strokes
                    // with sendAreaStokes.
                    if (TextUtils.equals(mTaskId, areaStrokes.getTaskId()) && !areaStrokes.isM()) {
                        HLog.d(TAG, "同步: 学生收到老师发的图形笔迹");
                        if (areaStrokes.isS()){
                            if (presenter.getUserRole() == 1){
                                restoreAreaStrokes(areaStrokes);
                                SynChannelManager.getInstance().sendAreaStokes(presenter.getUserRole(),true,areaStrokes);
                            } else if (presenter.getUserRole() == 3
                                    || presenter.getUserRole() == 4
                                    || presenter.getUserRole() == 5){
                                restoreAreaStrokes(areaStrokes);
                            }
                        }else{
                            if (presenter.getUserRole() == 2){
                                restoreAreaStrokes(areaStrokes);
                            } else if (presenter.getUserRole() == 3
                                    || presenter.getUserRole() == 4
                                    || presenter.getUserRole() == 5){
                                restoreAreaStrokes(areaStrokes);
                            }
                        }
                    }
                    break;
                case "action_simple_topic_all_clear":
                    //老师全部清除
                    if (TextUtils.equals("allClear", (String) object)) {
                        for (int i = 0; i < mKeyboardHandWritingViews.size(); i++) {
                            mKeyboardHandWritingViews.get(i).clear();
                        }
                        clearAllStrokes();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 恢复实时笔迹信息
     *
     * @param synTopicKeyStrokeBean
     */
    protected void restoreRealTimeStrokes(SynTopicKeyStrokeBean synTopicKeyStrokeBean) {
        // In handwriting mode every stroke goes to the single view; otherwise the bean's index
        // picks which keyboard writing view receives it.
        if (mIsHandWriting) {
            RestoreStrokesManager.getInstance().restoreRealTimeStrokes(synTopicKeyStrokeBean.getStrokes(), mHandWritingView);
        } else {
            SyncHandWritingView handWritingView = mKeyboardHandWritingViews.get(synTopicKeyStrokeBean.getIndex());
            RestoreStrokesManager.getInstance().restoreRealTimeStrokes(synTopicKeyStrokeBean.getStrokes(), handWritingView);
        }
    }

    /**
     * 接收老师发的图形笔划信息
     *
     * @param geometryStokes
     */
    protected void restoreGeometryStrokes(Gs geometryStokes) {
        if (mIsHandWriting) {
            // The sender's width and height are passed along with the local parent size, so the
            // manager gets both sizes for placing the shape on this view.
            RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, geometryStokes.getSto(), geometryStokes.getWidth(), geometryStokes.getHeight(), mParentWidth, mParentHeight);
        } else {
            HandWritingView handWritingView = mKeyboardHandWritingViews.get(geometryStokes.getInx());
            RestoreStrokesManager.getInstance().restoreGeometryStrokes(handWritingView, geometryStokes.getSto(), geometryStokes.getWidth(), geometryStokes.getHeight(), mParentWidth, mParentHeight);
        }
    }

    /**
     * 接收老师发的区域笔迹信息
     *
     * @param areaStrikes
     */
    protected void restoreAreaStrokes(AreaStrokes areaStrikes) {
        if (mIsHandWriting) {
            RestoreStrokesManager.getInstance().restoreAreaStrokes(
                    mHandWritingView,
                    areaStrikes,
                    areaStrikes.getWidth(),
                    areaStrikes.getHeight(),
                    mParentWidth, mParentHeight
            );
        } else {
            // In keyboard mode getInx() selects the target view, as with geometry strokes.
            HandWritingView handWritingView = mKeyboardHandWritingViews.get(areaStrikes.getInx());
            RestoreStrokesManager.getInstance().restoreAreaStrokes(
                    handWritingView,
                    areaStrikes,
                    areaStrikes.getWidth(),
                    areaStrikes.getHeight(),
                    mParentWidth, mParentHeight
            );
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        super.restorePageAnswerInfo(channelPageInfoBean);
        HLog.d(TAG, "同步: 学生刚上线，然后接收到了老师发来的所有信息 channelPageInfoBean=" + channelPageInfoBean);
        // Acts only for the current task and when getIm() is false.
        if (TextUtils.equals(mTaskId, channelPageInfoBean.getTaskId()) && !channelPageInfoBean.getIm()) {
            // getI() keys both arrays: getS() goes into the unsent array and getRs() into the sent
            // one. Arrays are created lazily and entries are put, not replaced wholesale, so
            // several page messages build up one array across indexes.
            int index = channelPageInfoBean.getI();
            if (mUnSendReplyStrokesList == null) {
                mUnSendReplyStrokesList = new SparseArray<>();
            }
            mUnSendReplyStrokesList.put(index, channelPageInfoBean.getS());
            if (mSendReplyStrokesList == null) {
                mSendReplyStrokesList = new SparseArray<>();
            }
            mSendReplyStrokesList.put(index, channelPageInfoBean.getRs());

            mScaleBean = channelPageInfoBean.getScaleBean();
            if (mIsHandWriting) {
                SynSimpleImageRatioBean imageRatioBean =
                        channelPageInfoBean.getImageRatioBean();
                // The image reloads the first time a ratio arrives, or when either ratio differs
                // by exact float comparison. Stored 0.8/1.0 with incoming 0.8/1.0 does nothing,
                // while incoming 0.9/1.0 reloads. A null incoming ratio keeps the current one.
                if (mImageRatioBean == null) {
                    mImageRatioBean = imageRatioBean;
                    loadHandwritingContent();
                }else {
                    if (imageRatioBean != null && (mImageRatioBean.getImageWidthRatio() != imageRatioBean.getImageWidthRatio() ||
                            mImageRatioBean.getImageHeightRatio() != imageRatioBean.getImageHeightRatio())) {
                        mImageRatioBean = imageRatioBean;
                        loadHandwritingContent();
                    }
                }
            } else {
                // Keyboard mode redraws every time, with no change check.
                loadKeyboardContent();
            }
        }
    }

    /**
     * Writes every stored stroke string back onto the keyboard views and then reapplies the stored
     * scale.
     */
    private void loadKeyboardContent() {
        LLog.d(TAG, "loadKeyboardContent: ");
        if (mUnSendReplyStrokesList != null) {
            // Every stored entry is visited by position, and each key is used as the index of a
            // keyboard writing view.
            for (int i = 0; i < mUnSendReplyStrokesList.size(); i++) {
                String strokes = mUnSendReplyStrokesList.valueAt(i);
                RestoreStrokesManager.getInstance().restoreTotalStrokes(mKeyboardHandWritingViews.get(mUnSendReplyStrokesList.keyAt(i)), strokes);
            }
        }
        if (mSendReplyStrokesList != null) {
            for (int i = 0; i < mSendReplyStrokesList.size(); i++) {
                // Each stored key is used as the index of a child of the keyboard layout, which
                // is cast to an item group.
                SynSimpleKeyboardItemGroup synSimpleKeyboardItemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(mSendReplyStrokesList.keyAt(i));
                String strokes = mSendReplyStrokesList.valueAt(i);
                RestoreStrokesManager.getInstance().restoreTotalStrokes(synSimpleKeyboardItemGroup.getHandWritingView(), strokes);
            }
        }
        // Scale is applied last, after all stroke views have content.
        if (mScaleBean!=null){
            upSynStuScale(mScaleBean);
        }
    }

    /**
     * Stores the bean in synScale so fitImageToWidth can reapply it later. The work is posted to
     * the layout so it runs after the view is measured. Ratios are fractions of the layout size:
     * ratioX 0.25 on an 800-pixel-wide layout gives a translation of 200.
     */
    @Override
    public void upSynStuScale(SynScaleInfoBean synScaleInfoBean) {
        this.synScale = synScaleInfoBean;
        mGestureFrameLayout.post(() -> {
            mGestureFrameLayout.setTag(R.id.gesture_frame_layout_tag_key,true);
            float translationX = synScaleInfoBean.getRatioX() * mGestureFrameLayout.getWidth();
            float translationY = synScaleInfoBean.getRatioY() * mGestureFrameLayout.getHeight();
            float scale = synScaleInfoBean.getScale();
            State state = mGestureFrameLayout.getController().getState();
            // The state is set with rotation 0, moved to the same translation, and then pushed to
            // the controller by updateState.
            state.set(translationX, translationY, scale, 0f);
            state.translateTo(translationX, translationY);
            mGestureFrameLayout.getController().updateState();
        });
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        // Null entities are dropped; the info is forwarded only when the host is SynStuActivity.
        if (materialInfoEntity == null) {
            return;
        }
        if (getActivity() instanceof SynStuActivity) {
            ((SynStuActivity) getActivity()).showMaterialInfo(materialInfoEntity);
        }
    }

    @Override
    public void notifyTeaComeIn() {
        if (getActivity() instanceof SynStuActivity) {
            ((SynStuActivity) getActivity()).sendOnLineNotification();
        }
    }

    /**
     * Reapplies the last received scale instead of fitting; with no scale received yet, nothing
     * happens.
     */
    @Override
    protected void fitImageToWidth() {
        if (synScale != null) {
            upSynStuScale(synScale);
        }
    }

    @Override
    public void notifyStuSyn(boolean isFirst) {
        HLog.d(TAG, "notifyStuSyn: isFirst="+isFirst);
        // Returns on the first call or when there are no unsent strokes; otherwise only keyboard
        // mode redraws here.
        if (mUnSendReplyStrokesList==null||mUnSendReplyStrokesList.size()==0||isFirst){
            return;
        }
        HLog.d(TAG, "notifyStuSyn");
        if (!mIsHandWriting) {
            loadKeyboardContent();
        }
    }

    @Override
    protected void initScrollView() {
        // User gestures are turned off, so the layout moves only when upSynStuScale sets its
        // state.
        mGestureFrameLayout.getController().getSettings().disableGestures();
    }

    @Override
    protected void loadHandwritingContent() {
        // Requires both the image URL and a ratio bean; either one missing means no load until a
        // later call.
        if (TextUtils.isEmpty(mLoadImageUrl)) {
            return;
        }
        if (mImageRatioBean == null) {
            return;
        }
        float imageWidthRatio = mImageRatioBean.getImageWidthRatio();
        float imageHeightRatio = mImageRatioBean.getImageHeightRatio();
        // The target size is the parent size times the sender's ratios: a 1000×1600 parent with
        // ratios 0.8 and 0.5 gives 800×800.
        mDecodeImageWidth = (int) (mParentWidth * imageWidthRatio);
        mDecodeImageHeight = (int) (mParentHeight * imageHeightRatio);
        HLog.d(TAG, "onLoadSuccess: 老师发来的宽比例=" + imageWidthRatio +
                " 学生显示宽=" + mDecodeImageWidth + " 学生显示高=" + mDecodeImageHeight);
        SmartGlideUtil.getInstance()
                .loadImage(mLoadImageUrl,
                        DiskCacheStrategy.DATA,
                        new AppointBitmapWidthToFixedWidthTransformation(
                                mLoadImageUrl,
                                mDecodeImageWidth,
                                new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                                    @Override
                                    public void onOriginalWidthAndHeight(int originalWidth, int originalHeight, int decodeWidth, int decodeHeight) {
                                        // If the transformation decoded a different width than
                                        // requested, the global scare size is scaled by
                                        // requested/decoded. Scale 1.0 with 800 requested and 640
                                        // decoded becomes 1.25. The decode fields then take the
                                        // real size so later layout uses it.
                                        if (mDecodeImageWidth!=decodeWidth){
                                            float scale = StudentClassRoomConfig.getInstance().getScareSize();
                                            float newScareSize = (scale*mDecodeImageWidth)/decodeWidth;
                                            StudentClassRoomConfig.getInstance().setScareSize(newScareSize);
                                            mDecodeImageWidth = decodeWidth;
                                            mDecodeImageHeight = decodeHeight;
                                            HLog.d(TAG,"onOriginalWidthAndHeight: 需要重新计算比例 newScareSize="+newScareSize);
                                        }
                                        HLog.d(TAG, "onOriginalWidthAndHeight: decodeWidth=" + decodeWidth + " decodeHeight=" + decodeHeight);
                                    }
                                }),
                        new ILoadResultObserver() {
                            @Override
                            public void onLoadSuccess(Bitmap resource, Object... args) {
                                // Removes any retry listener left by an earlier failed load.
                                mIvSynHandwriting.setOnClickListener(null);
                                mIvSynHandwriting.setClickable(false);
                                HLog.d(TAG, "onLoadSuccess: imageViewWidth=" + mDecodeImageWidth + "imageViewHeight=" + mDecodeImageHeight);
                                // The container and handwriting view are sized to the decoded
                                // image, so restored strokes line up with it.
                                setViewLayoutParams(mFlContainer, mDecodeImageWidth, mDecodeImageHeight);
                                setViewLayoutParams(mHandWritingView, mDecodeImageWidth, mDecodeImageHeight);
                                mIvSynHandwriting.setImageBitmap(resource);
                                fitImageToWidth();
                                // Min zoom is computed only when the decoded width is non-zero,
                                // using the first value from calculateMinAndDefaultZoom.
                                if (mDecodeImageWidth != 0) {
                                    float[] configInfo = CalculateBitmapUtils.

                                            calculateMinAndDefaultZoom(
                                                    mParentWidth,
                                                    mParentHeight,
                                                    mDecodeImageWidth,
                                                    mDecodeImageHeight);
                                    mGestureFrameLayout.getController().getSettings().setMinZoom(configInfo[0]);
                                }
                                // Handwriting mode uses only the unsent stroke at key 0, or an
                                // empty string when nothing is stored. It is drawn at the decoded
                                // image size.
                                String strokes = mUnSendReplyStrokesList == null || mUnSendReplyStrokesList.size() == 0 ? "" : mUnSendReplyStrokesList.get(0);
                                RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingView, strokes, mDecodeImageWidth, mDecodeImageHeight);
                                // The page scale is applied last, after the image and strokes are
                                // in place.
                                if (mScaleBean!=null){
                                    upSynStuScale(mScaleBean);
                                }
                            }

                            @Override
                            public void onLoadFailed(String errorMsg) {
                                // The fragment becomes the image's click listener, so the toast's
                                // tap-to-reload prompt has a target; success clears it again.
                                ToastUtils.showShort("加载失败，点击重新加载图片!");
                                mIvSynHandwriting.setOnClickListener(SynStuSimpleTopicFragment.this);
                            }
                        });
    }

    @Override
    public void clearHandwritingMark() {
        // Marks are cleared on the main handwriting view and on every keyboard view, each guarded
        // against null.
        if (mHandWritingView!=null) mHandWritingView.clearMark();
        if (mKeyboardHandWritingViews!=null){
            for (SyncHandWritingView mKeyboardHandWritingView : mKeyboardHandWritingViews) {
                mKeyboardHandWritingView.clearMark();
            }
        }
    }
}
