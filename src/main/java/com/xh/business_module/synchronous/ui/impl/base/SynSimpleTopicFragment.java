/*
 * Shows one student's answer to a simple question on a synchronised classroom screen. The answer
 * appears either as a handwritten image with a stroke layer inside a zoomable gesture layout, or
 * as a vertical list of keyboard item groups. Bundle arguments choose the mode, and initView then
 * asks the presenter for the answer through getSynSingleStudentAnswer. The presenter calls back
 * initDataLayoutByTea or initCollectDataLayoutByTea, which either start loadImage or build the
 * keyboard groups. loadImage scales the bitmap, sizes the containers, sets the minimum zoom and
 * then restores the teacher's sketch strokes. The empty protected methods are hooks for
 * subclasses.
 */
package com.xh.business_module.synchronous.ui.impl.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.presenter.impl.SynSimpleTopicPresenter;
import com.xh.business_module.synchronous.ui.ISynSimpleTopicView;
import com.xh.business_module.synchronous.ui.impl.SynTeaActivity;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.stu.weiget.SynSimpleKeyboardItemGroup;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 简单题Template
 */
public class SynSimpleTopicFragment extends BaseSynFragment<ISynSimpleTopicView, SynSimpleTopicPresenter> implements ISynSimpleTopicView, View.OnClickListener {

    private static final String TAG = "SynSimpleTopicFragment";

    protected LinearLayout mLlSynKeyboard;//简单题键盘容器
    protected ImageView mIvSynHandwriting;//同步手写图片
    protected SyncHandWritingView mHandWritingView;//同步答案视图
    protected GestureFrameLayout mGestureFrameLayout;//手势布局
    protected FrameLayout mFlContainer;//手写笔迹容器
    /**
     * Picks the display mode: true shows the image and the stroke layer, false shows the keyboard
     * groups.
     */
    protected boolean isHandWriting;//是否是手写答案
    /**
     * Lets firstFitImageToWidth forward only once.
     */
    private boolean isFirstOpen = true;
    protected String mDeskTopId;
    protected int mImageAnswerIndex;//答案index
    /**
     * Set only by the handwriting branch of initDataLayoutByTea; loadReply reads it only for a
     * teacher outside the collect flow, the only case where it has been filled.
     */
    protected SimpleAnswerUrlBean mImageAnswerUrlBean;//配图答案Bean
    /**
     * Holds each keyboard group's drawing view in the same order as the children of
     * mLlSynKeyboard; both are cleared together before each rebuild.
     */
    protected List<HandWritingView> mKeyboardHandWritingViews = new ArrayList<>();
    /**
     * Zero-based index of the keyboard group whose strokes last changed; it stays 0 until an
     * observer fires.
     */
    protected int mCurrentIndex = 0;//当前答案index

    /**
     * Size of the drawing area; it bounds the bitmap scaling and the minimum zoom.
     */
    protected int mAreaWidth;
    protected int mAreaHeight;
    protected String mTaskId;
    protected int mStuId;
    protected String mFavoId;
    private boolean mIsTeacher;
    protected boolean isFromCollect;

    /**
     * Width and height of the bitmap actually shown, and the width of the bitmap as it was
     * downloaded.
     */
    protected int imageViewWidth, imageViewHeight, imageRawWidth;
    protected SynScaleInfoBean synScale;

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_simple_topic_fragment;
    }

    @Override
    protected void getBundleData() {
        // Without arguments every field keeps its default (null, 0 or false).
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            mAreaWidth = bundle.getInt("syn_area_width");
            mAreaHeight = bundle.getInt("syn_area_height");
            mDeskTopId = bundle.getString("desktopId");
            isHandWriting = bundle.getBoolean("simpleIsHandwriting");
            mIsTeacher = bundle.getBoolean("isTeacher");
            isFromCollect = bundle.getBoolean("is_from_collect");
            mStuId = bundle.getInt("student_id");
            mFavoId = bundle.getString("simple_favoid");
        }
    }

    @Override
    public void initView() {
        mLlSynKeyboard = mRootView.findViewById(R.id.ll_syn_keyboard_simple_topic);
        mIvSynHandwriting = mRootView.findViewById(R.id.iv_syn_handwriting_simple_topic);
        mHandWritingView = mRootView.findViewById(R.id.handwriting_syn_handwriting_simple_topic);
        mGestureFrameLayout = mRootView.findViewById(R.id.syn_gesture_frame_layout);
        mFlContainer = mRootView.findViewById(R.id.fl_container);
        if (isHandWriting) {
            mIvSynHandwriting.setVisibility(View.VISIBLE);
            mLlSynKeyboard.setVisibility(View.GONE);
            mHandWritingView.setVisibility(View.VISIBLE);
        } else {
            // Keyboard mode pins content to the top and never lets the gesture layout zoom out
            // below 1.
            final Settings mSettings = mGestureFrameLayout.getController().getSettings();
            mSettings.setGravity(Gravity.TOP);//设置为最顶部
            mSettings.setMinZoom(1.0f);
            mIvSynHandwriting.setVisibility(View.GONE);
            mLlSynKeyboard.setVisibility(View.VISIBLE);
            mHandWritingView.setVisibility(View.GONE);
        }
        // Drawing is turned off before the subclass hooks run, so the stroke view starts
        // display-only.
        mHandWritingView.setCanDraw(false);
        initHandWriting();
        initScrollView();
        // For collected questions the note-cache recovery service is started before the answer is
        // requested.
        if (isFromCollect) {
            /*收藏习题先启动笔记缓存恢复服务*/
            StartServiceHelper.getInstance().startCollectRecoverNoteCacheService(mTaskId, mFavoId, isFromCollect);
        }
        // The first request uses the current student id and lets the presenter use local data.
        getSynSingleStudentAnswer(mStuId, true);
    }

    protected void initScrollView() {

    }

    protected void initHandWriting() {

    }

    /**
     * 加载图片答案
     */
    private void loadImage() {
        // mLoadImageUrl must be set before this runs; it is called from the data callbacks and
        // again from onClick after a failed load.
        GlideUtils.getInstance().loadImage(mLoadImageUrl, mIvSynHandwriting, DiskCacheStrategy.SOURCE, new GlideUtils.ILoadImageResult() {
            @Override
            public void onLoadSuccess(Bitmap resource) {
                // A successful load removes the retry listener that onLoadFailed may have
                // installed.
                mIvSynHandwriting.setOnClickListener(null);
                mIvSynHandwriting.setClickable(false);
                imageRawWidth = resource.getWidth();
                Bitmap bitmapToBeShow;
                // A teacher downsamples straight to the area width. A student first scales by the
                // classroom scale ratio and then applies the same width and limit steps.
                if (mIsTeacher) {
                    Bitmap bitmap = Utils.decodeSampledBitmapByLimit(resource, mAreaWidth);
                    bitmapToBeShow = Utils.getCalculateLimitBitmap(bitmap);
                } else {
                    float size = StudentClassRoomConfig.getInstance().getScareSize();
                    Bitmap bitmap = Utils.decodeSampledBitmapBySize(resource, (int) (resource.getWidth() * size));
                    Bitmap limitBitmap = Utils.decodeSampledBitmapByLimit(bitmap, mAreaWidth);
                    bitmapToBeShow = Utils.getCalculateLimitBitmap(limitBitmap);
                    // If the limit step cut the height, the stored ratio shrinks to match: size
                    // 1.0, limited height 2000 and shown height 1500 give a new ratio of 0.75.
                    boolean needResetScareSize = limitBitmap.getHeight() > bitmapToBeShow.getHeight();
                    if (needResetScareSize) {
                        StudentClassRoomConfig.getInstance().setScareSize(size * bitmapToBeShow.getHeight() / limitBitmap.getHeight());
                        HLog.d(TAG, "onLoadSuccess: 缩放了，需要重新计算比例，原缩放比=" + size + " 重新计算后的缩放比=" + size * bitmapToBeShow.getHeight() / limitBitmap.getHeight());
                    }
                }
                imageViewWidth = bitmapToBeShow.getWidth();
                imageViewHeight = bitmapToBeShow.getHeight();
                LogUtils.e("cb", "iw:" + imageViewWidth + "ih:" + imageViewHeight);
                // The same LayoutParams object is given to the stroke view and the container, so
                // both take the shown bitmap's exact size.
                ViewGroup.LayoutParams layoutParams = mFlContainer.getLayoutParams();
                layoutParams.width = imageViewWidth;
                layoutParams.height = imageViewHeight;
                mHandWritingView.setLayoutParams(layoutParams);
                mFlContainer.setLayoutParams(layoutParams);
                mIvSynHandwriting.setImageBitmap(bitmapToBeShow);
                //放置位置是数据加载成功完成后
                fitImageToWidth(imageViewWidth, imageViewHeight);
                // Minimum zoom is the smaller of the two fits, capped at 1. For an area of
                // 1000x800 and an image of 1000x1600, heightZoom is 0.5 and widthZoom is 1.0, so
                // the minimum is 0.5.
                if (imageViewWidth != 0) {
                    final Settings settings = mGestureFrameLayout.getController().getSettings();
                    float heightZoom = mAreaHeight * 1f / imageViewHeight;
                    float widthZoom = mAreaWidth * 1f / imageViewWidth;
                    float minZoom = heightZoom < widthZoom ? heightZoom : widthZoom;
                    HLog.d(TAG, "setSizeByBitmap: heightZoom=" + heightZoom + ",widthZoom=" + widthZoom + ",minZoom=" + minZoom);
                    settings.setMinZoom(minZoom < 1.0f ? minZoom : 1.0f);
                }
                // The stroke hook runs before loadReply, so restored strokes are scaled to a view
                // already sized to the bitmap.
                fitHandWritingView(imageViewWidth, imageViewHeight);
                loadReply(imageViewWidth, imageViewHeight);
            }

            @Override
            public void onLoadFailed() {
                ToastUtils.showShort("加载失败，点击重新加载图片!");
                // After a failure, tapping the image calls onClick, which retries loadImage.
                mIvSynHandwriting.setOnClickListener(SynSimpleTopicFragment.this);
            }
        });
    }

    protected void fitHandWritingView(int imageViewWidth, int imageViewHeight) {

    }

    protected void fitImageToWidth(int imageViewWidth, int imageViewHeight) {

    }

    public void firstFitImageToWidth() {
        // Uses the last stored image size, which is 0 if no image has loaded yet.
        if (isFirstOpen) {
            isFirstOpen = false;
            fitImageToWidth(imageViewWidth, imageViewHeight);
        }
    }

    public void sendScale() {
        // Nothing is sent until the container has been measured.
        if (mFlContainer.getHeight() == 0) {
            return;
        }
        State mState = mGestureFrameLayout.getController().getState();
        // The offset is sent as a fraction of the gesture layout's size, so another screen can
        // apply it at its own size: x = -200 on a width of 1000 gives -0.2.
        float px = mState.getX() / mGestureFrameLayout.getWidth();//计算左边x的比例
        float py = mState.getY() / mGestureFrameLayout.getHeight();
        SynScaleInfoBean bean = new SynScaleInfoBean();
        bean.setRatioX(px);//左边x的比例
        bean.setRatioY(py);
        bean.setScale(mState.getZoom());
        SynChannelManager.getInstance().sendImageTouch(bean);
    }

    boolean scrolling;

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    private String mLoadImageUrl;

    private void loadReply(int areaWidth, int areaHeight) {
        String sketchContent = "";
        // Only a teacher outside the collect flow restores a sketch. The local file is used when
        // its time is newer than the online one, otherwise the online content is read.
        if (mIsTeacher && !isFromCollect) {
            if (mImageAnswerUrlBean.getLocalTime() > mImageAnswerUrlBean.getOnlineTime()) {
                sketchContent = Utils.readLocalFileContent(mImageAnswerUrlBean.getLocalReply());
            } else {
                sketchContent = Utils.readOnlineFileContent(mImageAnswerUrlBean.getReply(), mImageAnswerUrlBean.getDownloadReply());
            }
        }
        // No sketch content means the stroke view is left as it is.
        if (TextUtils.isEmpty(sketchContent)) {
            return;
        }
        int[] arr = Utils.getWidthAndHeight(sketchContent);
        if (arr != null) {
            // arr[0] is the width the sketch was recorded at: an area of 800 and a recorded width
            // of 1600 give a stroke scale of 0.5.
            float scaleWidthSize = areaWidth * 1.0f / arr[0];
            HLog.d(TAG, "setTeaScratchPaperStokes: scaleWidthSize=" + scaleWidthSize);
            mHandWritingView.setStrokesScaleOffset(scaleWidthSize);
            mHandWritingView.restoreToImage(sketchContent);
        }
    }

    @Override
    public void reLoadDataFailed() {
        // A failed reload closes the host activity if the fragment is still attached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public SynSimpleTopicPresenter initPresenter() {
        return new SynSimpleTopicPresenter();
    }

    public void getSynSingleStudentAnswer(int studentId, boolean autoLocalDatas) {
        // Strokes and geometry from the previous answer are cleared before the request, so they
        // cannot show under the next student's answer.
        if (mHandWritingView != null) {
            mHandWritingView.cancelGeometryView();
            mHandWritingView.clear();
        }
        // Updated before the request because addSimpleKeyboardItemGroup later passes mStuId to
        // each group; the collect path ignores it and uses mFavoId instead.
        mStuId = studentId;
        if (isFromCollect) {
            presenter.getCollectStudentAnswer(mIsTeacher, mFavoId, autoLocalDatas);
        } else {
            presenter.getSingleStudentAnswer(mIsTeacher, mTaskId, mStuId, autoLocalDatas);
        }
    }

    @Override
    public void initDataLayoutByTea(List<SimpleAnswerInfoBean> simpleItemAnswers) {
        // A null or empty list leaves the current layout unchanged.
        if (simpleItemAnswers == null || simpleItemAnswers.size() == 0) {
            return;
        }
        if (isHandWriting) {
            mHandWritingView.setVisibility(View.VISIBLE);
            // In handwriting mode only the first answer info is used, and from it the last answer
            // bean, which supplies both the image URL and the reply sources.
            SimpleAnswerInfoBean simpleItemAnswerTemp = simpleItemAnswers.get(0);
            mImageAnswerIndex = simpleItemAnswerTemp.getIndex();
            List<SimpleAnswerUrlBean> answers = simpleItemAnswerTemp.getAnswers();
            mImageAnswerUrlBean = answers.get(answers.size() - 1);
            mLoadImageUrl = answers.get(answers.size() - 1).getAnswer();
            loadImage();
        } else {
            mHandWritingView.setVisibility(View.GONE);
            // Views and the drawing-view list are emptied together to keep them in parallel.
            mLlSynKeyboard.removeAllViews();
            mKeyboardHandWritingViews.clear();
            for (SimpleAnswerInfoBean simpleItemAnswer : simpleItemAnswers) {
                if (simpleItemAnswer == null) {
                    continue;
                }
                addSimpleKeyboardItemGroup(simpleItemAnswer.getIndex(), simpleItemAnswer.getAnswers());
            }
            HLog.d(TAG, "initDataLayoutByTea: mLlSynKeyboard.getChild=" + mLlSynKeyboard.getChildCount());
        }
    }

    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean collectAnswerBean) {
        // Strokes are cleared even when the method then returns early.
        mHandWritingView.clear();
        List<CollectStuAnswer> image2 = collectAnswerBean.getImages2();
        if (image2 == null || image2.size() == 0 || getActivity() == null) {
            return;
        }
        // The teacher branch casts the host to SynTeaActivity, so it needs that activity.
        if (mIsTeacher && getActivity() != null) {
            ((SynTeaActivity) getActivity()).resetHandwritingTool(mHandWritingView, false);
        }
        if (isHandWriting) {
            mHandWritingView.setVisibility(View.VISIBLE);
            if (mIsTeacher) {
                ((SynTeaActivity) getActivity()).resetHandwritingTool(mHandWritingView, false);
            }
            // Only the first collected item is shown as the image; mImageAnswerUrlBean is not set
            // here, and loadReply skips it because isFromCollect is true.
            mLoadImageUrl = image2.get(0).getImageUrl();
            mImageAnswerIndex = image2.get(0).getIndex();
            loadImage();
        } else {
            mHandWritingView.setVisibility(View.GONE);
            mLlSynKeyboard.removeAllViews();
            mKeyboardHandWritingViews.clear();
            for (CollectStuAnswer collectStuAnswer : image2) {
                // Each item's text is JSON for a SimpleAnswerInfoBean; items that do not parse are
                // skipped, and the index comes from the collected item, not the parsed one.
                SimpleAnswerInfoBean simpleItemAnswer = GsonUtil.fromJson(SimpleAnswerInfoBean.class, collectStuAnswer.getText());
                if (simpleItemAnswer == null) {
                    continue;
                }
                addSimpleKeyboardItemGroup(collectStuAnswer.getIndex(), simpleItemAnswer.getAnswers());
            }
            // The teacher's tool is reset on every keyboard drawing view only after all groups
            // have been added.
            if (mIsTeacher) {
                ((SynTeaActivity) getActivity()).resetHandwritingTool(mKeyboardHandWritingViews, false);
            }
        }
    }

    /**
     * 添加简单题对应内容到键盘
     *
     * @param index
     * @param answers
     */
    private void addSimpleKeyboardItemGroup(int index, List<SimpleAnswerUrlBean> answers) {
        // A detached fragment has no context, so no group is added.
        if (getContext() == null) {
            return;
        }
        SynSimpleKeyboardItemGroup scrollableMathToolView = new SynSimpleKeyboardItemGroup(getContext());
        scrollableMathToolView.setTaskId(mTaskId).setStuId(mStuId).setFromCollect(isFromCollect);
        scrollableMathToolView.setContent(true, index, answers);
        //获取当前手写笔记所属的index
        scrollableMathToolView.registerHandWritingStokesObserver(() -> {
            mCurrentIndex = index - 1;
            LogUtils.d(TAG, "笔迹改变了" + mCurrentIndex);
        });
        mLlSynKeyboard.addView(scrollableMathToolView, getItemLayoutParams());
        mKeyboardHandWritingViews.add(scrollableMathToolView.getHandWritingDrawView());
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        // Each group spans the full width with a 6dp gap below it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(6);
        return layoutParams;
    }

    @Override
    public void changeAnswerEnable(boolean enable) {
        // Only the teacher screen forwards this setting to its activity.
        if (!mIsTeacher) {
            return;
        }
        SynTeaActivity activity = (SynTeaActivity) getActivity();
        if (activity != null) {
            activity.setChangeAnswerEnable(enable);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the image registers this listener, and only after a failed load.
        loadImage();
    }

    @Override
    public void onMsgEvent(String event, Object msg) {
        super.onMsgEvent(event, msg);
        // The message carries a task id; downloads for other tasks, or a missing task id here, are
        // ignored.
        if ("online_handwriting_download_complete".equals(event)) {
            String taskId = (String) msg;
            if (TextUtils.isEmpty(mTaskId) || !mTaskId.equals(taskId)) {
                return;
            }
            // A download only takes effect if its material record exists; it is handed to the
            // showMaterialInfo hook.
            MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            if (materialInfoEntity == null) {
                return;
            }
            showMaterialInfo(materialInfoEntity);
        }
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {

    }

    @Override
    public void notifyStuSyn(boolean isSyn) {

    }

    @Override
    public void notifyTeaComeIn() {

    }

    /**
     * Returns the zero-based index of the last keyboard group whose strokes changed, or 0 if none
     * has.
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
