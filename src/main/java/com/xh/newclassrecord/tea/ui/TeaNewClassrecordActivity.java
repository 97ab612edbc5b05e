/*
 * Shows one student's classroom interaction record over a loaded background image and lets the
 * teacher score it, draw corrections and page between records. The intent's list and task id go
 * into a view model, which fetches each record and reports back through one listener. Each record
 * flows from that listener to a background image load, then to the score, answer and name views,
 * then to stroke restores for the student layer and the teacher layer. Whether the save button is
 * enabled is shared state: it marks unsaved teacher work, and paging, the back button and leaving
 * the screen all check it before saving.
 */
package com.xh.newclassrecord.tea.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.business_module.customview.ResponseBtnView;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.response.MessageType;
import com.xh.classrecord.common.manager.FitScreenTransformation;
import com.xh.classrecord.tea.bean.TeaCorrectBean;
import com.xh.classrecord_module.R;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.newclassrecord.common.bean.ClassRecordDetailBean;
import com.xh.newclassrecord.tea.manager.TeaNewClassManager;
import com.xh.newclassrecord.tea.ui.widget.GestureRelativeLayout;
import com.xh.newclassrecord.tea.ui.widget.QuickChoiceAnswerView;
import com.xh.newclassrecord.tea.viewmodel.ViewStuDetailViewModel;
import com.xh.simple.comm.weiget.GestureBoundHelper;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.activity.FrameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 学生课堂记录的详情的activity
 */
public class TeaNewClassrecordActivity extends FrameActivity implements View.OnClickListener {
    /**
     * Log tag, used for the reload and image-failure messages.
     */
    private static String TAG = TeaNewClassrecordActivity.class.getSimpleName();

    private ImageView ivScore;
    private TextView tvQuickAnswer;
    private TextView tvName;
    private HandWritingView mTeaHandWritingCorrection;
    private HandWritingView mStuHandWritingAnswer;
    private DragFoldLayout mDragFoldLayout;
    private FrameLayout mImgContent;
    private ImageView mIvBackground;
    private ImageView mIvBack;
    private GestureRelativeLayout mGestureRelativeLayout;
    private XhGestureFrameLayout mXhGestureFrameLayout;
    private HandWritingToolView mHandWritingToolView;
    private boolean mIsCanFling;
    private RadioGroup rgScore;
    private TextView tvSave;
    private TextView tvPage;
    private CheckBox switchPublicContent;
    private LinearLayout llOpen;
    private LinearLayout llEmptyResult;
    private TextView tvEmpty;
    private QuickChoiceAnswerView mQuickChoiceAnswerView;
    private LinearLayout llDragLayout;
    private String mBgImagePath;
    /**
     * Background URL passed in the intent; when it is not empty it takes precedence over the URL
     * inside each loaded record.
     */
    private String backgroudImgUrl;//单个的是从外面传过来的单个的背景图
    /**
     * Optional id from the intent; when it is not empty it is broadcast once the activity is
     * destroyed.
     */
    private String singleId;

    /**
     * Last record placed on screen, kept so the response button can address that student; it stays
     * null until a background image has loaded.
     */
    private ClassRecordDetailBean.Data detailBean;

    private ViewStuDetailViewModel mViewStuDetailViewModel;

    View mViewDetailLayout;

    /**
     * Pixel size of the last loaded background bitmap, passed to the stroke restore so strokes map
     * onto the image; both stay 0 until the first successful load.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public HandWritingView getTeaHandWritingCorrection() {
        return mTeaHandWritingCorrection;
    }

    public HandWritingView getStuHandWritingAnswer() {
        return mStuHandWritingAnswer;
    }

    public XhGestureFrameLayout getXhGestureFrameLayout() {
        return mXhGestureFrameLayout;
    }

    @Override
    public int getLayoutResId() {
        // The same screen flag also turns on the tool view's page button in initView, so the
        // layout choice and the paging control always match.
        if(ScreenConfig.isShowWxQrCode()){
            return R.layout.activity_tea_class_record_bigscreen;
        }else{
            return R.layout.activity_tea_class_record;
        }
    }

    @Override
    public void initView() {
        super.initView();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mHandWritingToolView = (HandWritingToolView) findViewById(R.id.handWritingTools);
        llOpen = (LinearLayout) findViewById(R.id.ll_open);
        if(ScreenConfig.isShowWxQrCode()){
            mHandWritingToolView.setChangePageButtonVisibility(true);
            mHandWritingToolView.registerTogglePageObserver(this::changePage);
        }
        mIvBack.setOnClickListener(this);
        // The intent's list is used raw and handed unchanged to the view model; only its null or
        // empty state is checked here.
        List mList = (List) getIntent().getSerializableExtra("data");
        singleId = getIntent().getStringExtra("singleId");
        backgroudImgUrl = getIntent().getStringExtra("backgroudImgUrl");
        // 如果数据为空就显示无数据
        if (mList == null || mList.size() == 0) {
            mViewDetailLayout = findViewById(R.id.layout_tea_detail);
            mViewDetailLayout.setVisibility(View.GONE);
            mHandWritingToolView.setVisibility(View.GONE);
            llOpen.setVisibility(View.GONE);
            llEmptyResult = (LinearLayout) findViewById(R.id.ll_empty_result);
            llEmptyResult.setVisibility(View.VISIBLE);
            tvEmpty = (TextView) findViewById(R.id.tv_stu_empty);
            String name = getIntent().getStringExtra("name");
            String str = name + "未产生互动记录";
            tvEmpty.setText(str);
            return;
        }
        mViewStuDetailViewModel = new ViewStuDetailViewModel(mList, getIntent().getStringExtra("taskId"));
        //滑动翻页
        mXhGestureFrameLayout = (XhGestureFrameLayout) findViewById(R.id.xh_gesture_framelayout);
        // Zoom and double tap are turned off so the gesture layout only pans; the fling handler
        // below checks its pan bounds before paging.
        mXhGestureFrameLayout.getController().getSettings().setZoomEnabled(false);
        mXhGestureFrameLayout.getController().getSettings().setDoubleTapEnabled(false);
        mGestureRelativeLayout = (GestureRelativeLayout) findViewById(R.id.rl_gesturelayout);
        mIvBackground = (ImageView) findViewById(R.id.iv_class_record_background);
        mImgContent = (FrameLayout) findViewById(R.id.fl_class_record_container);

        /**
         * 默认花笔颜色为红色
         */
        mHandWritingToolView.setDefaultPenColor(InitialPenColor.COLOR_ED2424);

        // Clearing the teacher's strokes counts as an unsaved change, so the save button is
        // enabled just as it is after drawing.
        mHandWritingToolView.registerClearStrokesObserver(() -> tvSave.setEnabled(true));

        mQuickChoiceAnswerView = (QuickChoiceAnswerView) findViewById(R.id.qcv_quick_choice_answer_question);
        tvPage = (TextView) findViewById(R.id.tv_page_count);

        mTeaHandWritingCorrection = (HandWritingView) findViewById(R.id.hand_writing_can_remark);
        mStuHandWritingAnswer = (HandWritingView) findViewById(R.id.hand_writing_not_can_remark);

        // Only the teacher correction layer accepts ink; the student answer layer underneath is
        // display only.
        mTeaHandWritingCorrection.setCanDraw(true);
        mStuHandWritingAnswer.setCanDraw(false);

        ivScore = (ImageView) findViewById(R.id.ivScore);
        tvQuickAnswer = findViewById(R.id.tvQuickAnswer);
        tvName = findViewById(R.id.tvNoAnswer);

        tvSave = (TextView) findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        // 课堂状态公开私密开关
        switchPublicContent = findViewById(R.id.switch_public_content);
        switchPublicContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A click blocked as too quick puts the switch back to the view model's current
                // public state instead of sending a request.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    buttonView.setChecked(mViewStuDetailViewModel.isPublic());
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    return;
                }
                // When the switch already matches the view model's state, for example after being
                // put back, no request is sent.
                if (mViewStuDetailViewModel.isPublic() == isChecked) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    return;
                }
                // 发起一次请求，更新课堂设置
                mViewStuDetailViewModel.publicSingleRecord(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        rgScore = findViewById(R.id.rgScore);
        // Every radio button in the score group gets the bold digit typeface; other child views
        // are left alone.
        for (int index = 0; index < rgScore.getChildCount(); index++) {
            if (rgScore.getChildAt(index) instanceof RadioButton) {
                ((RadioButton) rgScore.getChildAt(index)).setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
            }
        }

        // The toolbar (pen, clear and similar actions) is bound to the teacher layer, so tool
        // actions never touch the student's answer strokes.
        mHandWritingToolView.setHandWritingView(mTeaHandWritingCorrection);

        rgScore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener also fires for clearCheck, with an id of -1; findViewById then
                // returns null and only the tracking call runs.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                if(radioButton != null && radioButton.isChecked()){
                    String mScore = radioButton.getText().toString();
                    // The button's text must be an integer. When it equals the view model's
                    // current score, as when a record's stored score is checked programmatically,
                    // no score request is sent.
                    if (mViewStuDetailViewModel.getCurrentScore() == Integer.parseInt(mScore)) {
                        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                        return;
                    }
                    int score = Integer.parseInt(mScore);
                    // A single score entry is built and sent on its own; the text "3", for
                    // example, sends a list holding one bean with score 3.
                    TeaCorrectBean bean = new TeaCorrectBean(0, "", "",score);
                    List<TeaCorrectBean> mList = new ArrayList<>();
                    mList.add(bean);
                    mViewStuDetailViewModel.score(mList);
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                    return;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                return;
            }
        });

        setDrawListener();

        mGestureRelativeLayout.setGestureListener(new GestureRelativeLayout.ISimpleGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings made with a finger on both events can page, so pen strokes on the
                // handwriting layers never turn the page; non-finger flings are not consumed.
                if (e1.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && e2.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    float ydiff = Math.abs(e2.getY() - e1.getY());
                    float xdiff = Math.abs(e2.getX() - e1.getX());
                    LogUtils.v("ggg", "ydiff " + ydiff + " xdiff " + xdiff + " velocity " + velocityX);
                    boolean canChangePage = GestureBoundHelper.isToBound(getXhGestureFrameLayout()
                            .getController());
                    // A page change needs a mostly horizontal swipe: vertical travel under 1.5
                    // times the minimum distance, horizontal travel over twice it, and the panned
                    // image already at its edge.
                    if (ydiff < (GestureRelativeLayout.MIN_MOVE_INSTANCE * 1.5f)
                            && xdiff > (GestureRelativeLayout.MIN_MOVE_INSTANCE * 2.0f) && canChangePage) {
                        // A leftward or zero horizontal velocity goes to the next record, a
                        // rightward one to the previous.
                        changePage(velocityX <= 0);
                    }
                    // Finger flings are consumed even when they do not change the page.
                    return true;
                }
                return false;
            }
        });

        // Resets the score, answer, name and stroke views before the first record arrives.
        initClear();

        mViewStuDetailViewModel.setOnDetailInfoListener(mOnDetailInfoListener);

        // Starts loading the current record; results come back through mOnDetailInfoListener.
        mViewStuDetailViewModel.getStuDetail();

        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            ResponseBtnView ibResponseBtn = findViewById(R.id.view_response_btn);
            ibResponseBtn.setVisibility(View.VISIBLE);
            ibResponseBtn.setOnClickListener(this);
        }
    }

    /**
     * When the save button is enabled, the teacher's unsaved strokes are sent with the paging
     * direction through correct; otherwise the view model just moves to the neighbouring answer.
     */
    private void changePage(boolean isNext) {
        if (tvSave.isEnabled()) {
            mViewStuDetailViewModel.correct(mTeaHandWritingCorrection.getStrokes(), isNext);
        } else {
            mViewStuDetailViewModel.changeStudentAnswer(isNext);
        }
    }

    /**
     * Receives every result from the view model. It stays registered until onMyDestroy sets the
     * listener to null.
     */
    ViewStuDetailViewModel.OnDetailInfoListener mOnDetailInfoListener = new ViewStuDetailViewModel.OnDetailInfoListener() {
        @Override
        public void detailSuccess(ClassRecordDetailBean.Data bean) {
            // Wipes the previous record's views before the new one is drawn, so nothing from the
            // last student remains if this record lacks a field.
            initClear();
            if (bean != null) {
                //有单层图
                if (!TextUtils.isEmpty(backgroudImgUrl)) {
                    setContent(backgroudImgUrl, bean);
                    return;
                }
                if (!TextUtils.isEmpty(bean.getBackgroundImgUrl())) {
                    setContent(bean.getBackgroundImgUrl(), bean);
                }
            }

        }

        @Override
        public void detailFail() {
            initClear();
            // A failed detail load makes the background image a retry button that requests the
            // same record again.
            mIvBackground.setImageResource(R.drawable.image_load_failed);
            mIvBackground.setOnClickListener(v -> {
                HLog.d(TAG, "点击重新加载互动详情 ");
                mViewStuDetailViewModel.getStuDetail();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public void loadStrokeSuccess(String backgroundImgUrl, HandWritingView view) {
            // Skipped when the teacher layer was never created, as on the empty-list screen.
            if (mTeaHandWritingCorrection != null) {
                restoreStrokes(backgroundImgUrl, view);
            }
        }

        @Override
        public void correctSuccess() {
            // A confirmed correction clears the unsaved-change marker.
            tvSave.setEnabled(false);
        }

        @Override
        public void onCurrentPage(int total, int current) {
            tvPage.setText(Utils.getString(R.string.page_index, current, total));
        }

        @Override
        public void onPublicFail() {
            // A failed public or private update flips the switch back. Its listener then sees the
            // view model's state and sends nothing more.
            switchPublicContent.setChecked(!switchPublicContent.isChecked());
        }
    };

    /**
     * Sets the save button to disabled, hides the score group, answer views and name, unchecks any
     * score and empties both handwriting layers. The unchecking fires the score listener with no
     * button checked.
     */
    private void initClear() {
        tvSave.setEnabled(false);

        ivScore.setVisibility(View.INVISIBLE);
        mQuickChoiceAnswerView.setVisibility(View.INVISIBLE);
        rgScore.setVisibility(View.INVISIBLE);
        rgScore.clearCheck();
        tvName.setVisibility(View.INVISIBLE);
        mStuHandWritingAnswer.clear();
        mTeaHandWritingCorrection.clear();
        tvQuickAnswer.setVisibility(View.INVISIBLE);
    }


    private void setDrawListener() {

        // The save button is enabled only when a stroke has actually changed by the end of a
        // touch, whether the touch ends normally or is cancelled.
        mTeaHandWritingCorrection.setMotionEventCallback(event -> {
            int touchAction = event.getAction();
            switch (touchAction) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mTeaHandWritingCorrection.isStrokeChange()) {
                        tvSave.setEnabled(true);
                    }
                    break;
            }
        });

        // Saving a geometry shape also counts as an unsaved change; cancelling one changes
        // nothing.
        mTeaHandWritingCorrection.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                tvSave.setEnabled(true);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }
        });
    }

    /**
     * With isAnswer true the plain name is shown. Otherwise a warning style is used, with the
     * caution icon only on the teacher client.
     */
    private void setName(String stuName, boolean isAnswer) {
        tvName.setVisibility(View.VISIBLE);
        if (isAnswer) {
            tvName.setCompoundDrawables(null, null, null, null);
            tvName.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
            tvName.setText(stuName);
        } else {
            Drawable drawable = null;
            if(RoleJudgmentHelper.getInstance().isTeacherClient()){
                drawable = getResources().getDrawable(R.drawable
                        .ic_caution);
                // Compound drawables need bounds set by hand, here the icon's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            String tv = stuName + "未主动上交";
            // The suffix is five characters long, so a name of five or more characters is cut. A
            // four-character name gives nine characters and is kept whole; a five-character name
            // gives ten, so only its first three characters are kept, followed by the ellipsis and
            // the suffix.
            if (tv.length() > 9) {
                tv = stuName.substring(0, 3) + "…未主动上交";
            }
            tvName.setText(tv);
            tvName.setTextColor(Utils.getColor(R.color.color_E6A23B));
            tvName.setCompoundDrawables(drawable, null, null, null);
        }

    }

    /**
     * Stores the path first so the retry handler can reload the same image. A loading placeholder
     * is shown, then the image is fetched with the resource disk cache and a screen-fit transform.
     */
    private void setContent(String backgroundImgUrl, ClassRecordDetailBean.Data bean) {
        mBgImagePath = backgroundImgUrl;
        mIvBackground.setImageResource(R.drawable.item_image_loading);
        SmartGlideUtil.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.RESOURCE,
                new FitScreenTransformation(mBgImagePath), new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object[] args) {
                        // Drops any retry listener left by an earlier failure, so clicking the
                        // loaded image does nothing.
                        mIvBackground.setOnClickListener(null);
                        // The bitmap size must be stored before the record is filled in, because
                        // the stroke restores that follow scale to imageWidth and imageHeight.
                        setSizeByBitmap(bitmap);
                        if (bean != null) {
                            setStuClassRecord(bean);
                        }
                    }

                    @Override
                    public void onLoadFailed(String errorMsg) {
                        mIvBackground.setImageResource(R.drawable.image_load_failed);
                        // The failure image becomes a retry button that reloads the same path with
                        // the same record.
                        mIvBackground.setOnClickListener(v -> {
                            HLog.d(TAG, "点击重新加载互动详情底图, mBgImagePath: " + mBgImagePath);
                            setContent(mBgImagePath, bean);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        ToastUtils.showShort("详情底图加载失败");
                        HLog.e(TAG, "底图加载失败 :" + errorMsg);
                    }
                });
    }

    /**
     * 更新容器中 图片的大小按图片的宽高为准
     */
    private void setSizeByBitmap(Bitmap bitmap) {
        // Assumes the container's parent is a FrameLayout, since its layout params are cast to
        // that type.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImgContent.getLayoutParams();
        layoutParams.width = bitmap.getWidth();
        layoutParams.height = bitmap.getHeight();
        // The container takes the bitmap's exact pixel size, so the overlaid handwriting layers
        // line up with the image.
        imageWidth = bitmap.getWidth();

        imageHeight = bitmap.getHeight();
        mImgContent.setLayoutParams(layoutParams);
        mIvBackground.setImageBitmap(bitmap);
    }

    /**
     * 填充学生的课堂记录内容
     */
    private void setStuClassRecord(ClassRecordDetailBean.Data bean) {
        this.detailBean = bean;
        // Calling setChecked here fires the switch listener, which sends nothing because the
        // record's flag and the view model should agree.
        switchPublicContent.setChecked(bean.isPublicFlag());
        mStuHandWritingAnswer.clear();
        mTeaHandWritingCorrection.clear();
        mStuHandWritingAnswer.setVisibility(View.VISIBLE);
        mTeaHandWritingCorrection.setVisibility(View.VISIBLE);
        //设置姓名
        setName(bean.getStuName(), true);
        switch (bean.getEventType()) {
            // Event type 1 keeps the score group. The record's content, when present, becomes the
            // student's strokes; otherwise the student's revision URL is restored.
            case 1:
                rgScore.setVisibility(View.VISIBLE);
                if (bean.isChecked()) {
                    // The score is added to the id of rb_0, so a score of 2 checks the id two past
                    // rb_0. This requires the button ids to run in order with the scores.
                    rgScore.check(R.id.rb_0 + bean.getScore());
                }
                tvQuickAnswer.setVisibility(View.INVISIBLE);
                if (detailBean.getContent() != null) {
                    if (detailBean.isIsForce()) {
                        setName(bean.getStuName(), false);
                    }
                    mViewStuDetailViewModel.generateStrokes(bean.getContent(), bean.getRevisionUrl(), bean.getStuId(), mStuHandWritingAnswer);
                } else {
                    mViewStuDetailViewModel.recoveryNote(bean.getStuId(), bean.getRevisionUrl() , mStuHandWritingAnswer);
                }
                break;
            // Event type 0 shows the content as text and builds strokes from the event note. With
            // no note, the revision URL is restored.
            case 0:
                rgScore.setVisibility(View.VISIBLE);
                if (bean.isChecked()) {
                    rgScore.check(R.id.rb_0 + bean.getScore());
                }
                if (detailBean.getContent() != null) {
                    tvQuickAnswer.setVisibility(View.VISIBLE);
                    tvQuickAnswer.setText(detailBean.getContent());
                } else {
                    tvQuickAnswer.setVisibility(View.INVISIBLE);
                }
                // 只有连笔里面答案不为空的话才有可能去替换姓名
                if (!TextUtils.isEmpty(bean.getEventNote())) {
                    if (detailBean.isIsForce()) {
                        setName(bean.getStuName(), false);
                    }
                    mViewStuDetailViewModel.generateStrokes(bean.getEventNote(), bean.getRevisionUrl(), bean.getStuId(), mStuHandWritingAnswer);
                } else {
                    mViewStuDetailViewModel.recoveryNote(bean.getStuId(), bean.getRevisionUrl() , mStuHandWritingAnswer);
                }

                break;
            // Event type 2 hides the score group and shows the choice answers. The result icon
            // appears only when the standard answer status is 1.
            case 2:
                rgScore.setVisibility(View.INVISIBLE);
                tvQuickAnswer.setVisibility(View.INVISIBLE);
                rgScore.setVisibility(View.INVISIBLE);
                //有学生作答时
                if (bean.getMyAnswers() != null) {
                    // Old answer views are removed before the new answers are added, so answers
                    // from the previous record do not pile up.
                    mQuickChoiceAnswerView.removeAllViews();
                    mQuickChoiceAnswerView.setVisibility(View.VISIBLE);
                    mQuickChoiceAnswerView.setAnswers(bean.getMyAnswers(), bean.getStandardAnswerSetStatus());
                }
                //已设置标准答案时
                if (bean.getStandardAnswerSetStatus() == 1) {
                    ivScore.setVisibility(View.VISIBLE);
                    ivScore.setImageResource(mViewStuDetailViewModel.getRes(detailBean.getScore()));
                }
                // 只有连笔里面答案不为空的话才有可能去替换姓名
                // 连笔的人名替换姓名和公开私密无关
                if (!TextUtils.isEmpty(bean.getEventNote())) {
                    if (detailBean.isIsForce()) {
                        setName(bean.getStuName(), false);
                    }
                    mViewStuDetailViewModel.generateStrokes(bean.getEventNote(), bean.getRevisionUrl(), bean.getStuId(), mStuHandWritingAnswer);
                } else {
                    mViewStuDetailViewModel.recoveryNote(bean.getStuId(), bean.getRevisionUrl() , mStuHandWritingAnswer);
                }
        }
        //有老师批改笔迹时还原到老师批改层
        if (!TextUtils.isEmpty(bean.getTeaRevisionUrl())) {
            mViewStuDetailViewModel.recoveryNote(bean.getStuId(), bean.getTeaRevisionUrl() , mTeaHandWritingCorrection);
        }
    }

    private void restoreStrokes(String strokes, HandWritingView view) {
        //笔迹相同时不重复还原
        if (view.getStrokes().equals(strokes)) {
            return;
        } else {
            // The restore is posted to the view's queue, so it runs after pending layout work.
            view.post(() -> RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(view, strokes,
                    imageWidth, imageHeight));
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved corrections are sent before the activity closes.
        saveStrokes();
        super.onBackPressed();
    }

    private void saveStrokes() {
        // The save button is null when the empty-record screen was shown, so there is nothing to
        // save.
        if (tvSave == null) {
            return;
        }
        if (tvSave.isEnabled()) {
            mViewStuDetailViewModel.correct(mTeaHandWritingCorrection.getStrokes());
        }
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // The listener is removed so late results do not touch views of a destroyed screen.
        if (mViewStuDetailViewModel != null) {
            mViewStuDetailViewModel.setOnDetailInfoListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Quick repeat clicks are dropped but still reported to click tracking, as every path here
        // is.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v.getId() == R.id.tvSave) {
            // The save button sends the teacher's strokes without changing page; correctSuccess
            // then disables it.
            mViewStuDetailViewModel.correct(mTeaHandWritingCorrection.getStrokes());
        } else if (v.getId() == R.id.iv_back) {
            saveStrokes();
            finish();
        } else if (v.getId() == R.id.view_response_btn) {
            // The response dialog opens only when a handler is registered and a record has been
            // shown.
            if (TeaNewClassManager.getInstance().getResponseMessageInterface() != null && detailBean != null) {
                TeaNewClassManager.getInstance().getResponseMessageInterface().showResponseMessageDialog(this, MessageType.SINGLE_TEXT, detailBean.getStuId(), detailBean.getStuName());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When a single id came in the intent, destruction broadcasts it under a fixed action
        // name.
        if (!TextUtils.isEmpty(singleId)) {
            ContextMessage.sendMsg("action_new_classrecord_single_info", singleId);
        }
    }
}
