/*
 * Shows one page of a class record: a background image with up to three handwriting layers stacked
 * on it (student answer, teacher correction, student remark) plus score and quick-answer labels.
 * setContent loads the background first, and only on success sizes the container and calls
 * setStuClassRecord, which chooses which layers are visible and starts restoring their strokes.
 * Strokes arrive either inline or from http URLs through asynchronous StrokesUtil callbacks. A
 * counter bumped on every bind lets those callbacks drop results that belong to an earlier bind of
 * this recycled holder. Pen-up and geometry saves on the two editable layers broadcast a change
 * message through ContextMessage.
 */
package com.xh.classrecord.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.adapter.BaseRecyclePagerAdapter;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.classrecord.common.manager.FitScreenTransformation;
import com.xh.classrecord.common.manager.StrokesUtil;
import com.xh.classrecord_module.R;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.tea.manager.RestoreStrokesManager;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClassRecordViewGroup extends BaseRecyclePagerAdapter.ViewHolder implements View.OnClickListener {
    private String mBgImagePath;
    private GestureFrameLayout mGestureFrameLayout;
    private FrameLayout mRlSimpleTopicContent;
    private HandWritingView mTeaHandWritingCorrection;
    private HandWritingView mStuHandWritingRemark;
    private ImageView mIvBackground;
    private ImageView ivScore;
    private HandWritingView mStuHandWritingAnswer;
    boolean isTeacher;
    StuClassRecordDetailBean.Data.AnswersBean answersBean;
    /**
     * True when the answer has a teacher revision, a student revision and handwritten content
     * (event type 1). In that case the content strokes and one revision are merged into the remark
     * layer instead of drawn separately.
     */
    boolean hasThreeStrokes;
    /**
     * Bind generation counter. Async stroke callbacks capture its value when they start and return
     * early if it has changed since, so a recycled page never shows strokes from its previous
     * answer.
     */
    private int bindSeq;

    private TextView tvQuickAnswer;
    private TextView tvNoAnswer;
    /**
     * Background bitmap size, set in setSizeByBitmap and passed to every stroke restore so strokes
     * are mapped to the image's pixel space. It stays 0 until a background has loaded.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    /**
     * Collects the stroke strings for the remark layer in three-stroke mode; a new list is created
     * on each such bind.
     */
    List<String> strokes;
    private final int POINT0 = 0;
    private final int POINT1 = 1;
    private final int POINT2 = 2;
    private final int POINT3 = 3;

    public HandWritingView getTeaHandWritingCorrection() {
        return mTeaHandWritingCorrection;
    }

    public HandWritingView getStuHandWritingAnswer() {
        return mStuHandWritingAnswer;
    }

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    public ClassRecordViewGroup(View view, Context context) {
        // Inflates the page layout with the pager as parent for layout params but without
        // attaching it, since the pager adapter adds the view itself.
        super(LayoutInflater.from(context).inflate(R.layout.layout_pager_item, (ViewGroup) view, false));
        initView();
    }

    private void initView() {
        mGestureFrameLayout = (GestureFrameLayout) itemView.findViewById(R.id.touch_view_group);
        // Pinch and pan are turned off here; the adapter separately lets the gesture layout
        // cooperate with ViewPager scrolling.
        mGestureFrameLayout.getController().getSettings().disableGestures();
        mIvBackground = (ImageView) itemView.findViewById(R.id.iv_simple_topic_image_background);
        mRlSimpleTopicContent = (FrameLayout) itemView.findViewById(R.id.fl_simple_topic_container);
        mStuHandWritingRemark = (HandWritingView) itemView.findViewById(R.id.hand_writing_image_student_remark);
        mStuHandWritingRemark.setCanDraw(false);
        mTeaHandWritingCorrection = (HandWritingView) itemView.findViewById(R.id.hand_writing_image_teacher_correction);
        mStuHandWritingAnswer = (HandWritingView) itemView.findViewById(R.id.hand_writing_image_student_answer);
        // The client role decides which layer is editable: teachers draw on the correction layer,
        // students on the answer layer. The remark layer is always read-only.
        isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        if (isTeacher) {
            mTeaHandWritingCorrection.setCanDraw(true);
            mStuHandWritingAnswer.setCanDraw(false);
        } else {
            mTeaHandWritingCorrection.setCanDraw(false);
            mStuHandWritingAnswer.setCanDraw(true);
        }
        ivScore = (ImageView) itemView.findViewById(R.id.ivScore);
        tvQuickAnswer = (TextView) itemView.findViewById(R.id.tvQuickAnswer);
        tvNoAnswer = (TextView) itemView.findViewById(R.id.tvNoAnswer);

        setDrawListener();
    }


    private void setDrawListener() {
        mStuHandWritingAnswer.setMotionEventCallback(new MotionEventCallback() {
            @Override
            public void onTouchEvent(MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // The change message is sent only when a touch ends, and only if the view reports
                // its strokes changed, so plain taps do not trigger it.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (mStuHandWritingAnswer.isStrokeChange()) {
                        ContextMessage.sendMsg("stu_correct_note_change", null);
                    }
                }
            }
        });
        mStuHandWritingAnswer.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                ContextMessage.sendMsg("stu_correct_note_change", null);
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {

            }
        });
        mTeaHandWritingCorrection.setMotionEventCallback(motionEvent -> {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mTeaHandWritingCorrection.isStrokeChange()) {
                    ContextMessage.sendMsg("tea_correct_note_change", null);
                }
            }
        });
        mTeaHandWritingCorrection.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                ContextMessage.sendMsg("tea_correct_note_change", null);
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {

            }
        });
    }

    /**
     * Entry point used by the pager adapter on each bind. answersBean may be null when no matching
     * record exists; then only the background is shown.
     */
    public void setContent(String bgImagePath, StuClassRecordDetailBean.Data.AnswersBean answersBean) {
        mBgImagePath = bgImagePath;
        // Bumping the counter here invalidates stroke loads still running from the previous bind
        // before the new image finishes loading.
        bindSeq++;
        SmartGlideUtil.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.RESOURCE, new FitScreenTransformation(mBgImagePath), new ILoadResultObserver() {
            @Override
            public void onLoadFailed(String exceptionMessage) {
                // On failure a placeholder is shown and all three layers are cleared, so no stale
                // strokes remain over the wrong image.
                mIvBackground.setImageResource(R.drawable.image_loading_icon);
                mStuHandWritingAnswer.clear();
                mStuHandWritingRemark.clear();
                mTeaHandWritingCorrection.clear();
                ivScore.setVisibility(View.INVISIBLE);
                HLog.e("classRecord", "加载失败 :" + exceptionMessage);
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... value) {
                setSizeByBitmap(bitmap);
                // This uses the method parameter, not the field. Record content is applied only
                // after the bitmap size is known, because restores depend on imageWidth and
                // imageHeight.
                if (answersBean != null) {
                    setStuClassRecord(answersBean);
                }

            }
        });

    }

    /**
     * Resizes the container to the bitmap's exact pixel size so the background and the stacked
     * handwriting layers share one coordinate space.
     */
    private void setSizeByBitmap(Bitmap bitmap) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRlSimpleTopicContent.getLayoutParams();
        layoutParams.width = bitmap.getWidth();
        layoutParams.height = bitmap.getHeight();
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        mRlSimpleTopicContent.setLayoutParams(layoutParams);
        mIvBackground.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Resets all layers, sets the score badge, picks visible layers and starts loading strokes.
     * Every load started here captures the new bind generation.
     */
    public void setStuClassRecord(StuClassRecordDetailBean.Data.AnswersBean answersBean) {
        this.answersBean = answersBean;
        int seq = ++bindSeq;
        answersBean.getPublishFlag();
        mStuHandWritingAnswer.clear();
        mStuHandWritingRemark.clear();
        mTeaHandWritingCorrection.clear();
        mStuHandWritingAnswer.setVisibility(View.VISIBLE);
        mTeaHandWritingCorrection.setVisibility(View.VISIBLE);
        mStuHandWritingRemark.setVisibility(View.VISIBLE);
        // The score badge is hidden for unsubmitted records (status 0) and on teacher clients.
        // Otherwise scores 0 to 3 each map to their own icon.
        if (answersBean.getStatus() == 0 || RoleJudgmentHelper.getInstance().isTeacherClient()) {
            ivScore.setVisibility(View.INVISIBLE);
        } else {
            int score = answersBean.getScore();
            int score_icon = 0;
            switch (score) {
                case 0:
                    score_icon = R.drawable.ic_score0;
                    break;
                case 1:
                    score_icon = R.drawable.ic_score1;
                    break;
                case 2:
                    score_icon = R.drawable.ic_score2;
                    break;
                case 3:
                    score_icon = R.drawable.ic_score3;
                    break;
            }
            ivScore.setVisibility(View.VISIBLE);
            ivScore.setImageResource(score_icon);
        }
        hasThreeStrokes = false;
        // Three-stroke case: the teacher hides the student answer layer and the student hides the
        // teacher layer, because that revision goes into the merged remark layer instead.
        if (!TextUtils.isEmpty((String) answersBean.getTeaRevisionUrl()) && answersBean.getEventType() == 1
                && !TextUtils.isEmpty(answersBean.getContent())
                && !TextUtils.isEmpty((String) answersBean.getRevisionUrl())) {
            hasThreeStrokes = true;
            if (isTeacher) {
                mStuHandWritingAnswer.setVisibility(View.GONE);
            } else {
                mTeaHandWritingCorrection.setVisibility(View.GONE);
            }
            strokes = new CopyOnWriteArrayList<>();
        } else {
            // Outside three-stroke mode, quick answers (type 0) need no remark layer, and a layer
            // with no matching revision URL is hidden for the viewing role.
            if (answersBean.getEventType() == 0) {
                mStuHandWritingRemark.setVisibility(View.GONE);
            } else if (!isTeacher && TextUtils.isEmpty((String) answersBean.getTeaRevisionUrl())) {
                mTeaHandWritingCorrection.setVisibility(View.GONE);
            } else if (isTeacher && TextUtils.isEmpty((String) answersBean.getRevisionUrl())) {
                mStuHandWritingAnswer.setVisibility(View.GONE);
            }
        }
        // Student revision goes to the remark layer only for a teacher in three-stroke mode;
        // teacher revision goes there only for a student in three-stroke mode. Otherwise each goes
        // to its own layer.
        recoveryNote(answersBean.getAnswerId(), (String) answersBean.getRevisionUrl(), isTeacher && hasThreeStrokes ? mStuHandWritingRemark : mStuHandWritingAnswer);
        recoveryNote(answersBean.getAnswerId(), (String) answersBean.getTeaRevisionUrl(), !isTeacher && hasThreeStrokes ? mStuHandWritingRemark : mTeaHandWritingCorrection);

        // Type 0 shows the typed quick-answer text. Type 1 loads handwritten content strokes into
        // the remark layer, merged with a revision when hasThreeStrokes.
        switch (answersBean.getEventType()) {
            case 0:
                if (answersBean.getContent() != null) {
                    tvQuickAnswer.setVisibility(View.VISIBLE);
                    tvNoAnswer.setVisibility(View.INVISIBLE);
                    tvQuickAnswer.setText(answersBean.getContent());
                } else {
                    tvQuickAnswer.setVisibility(View.INVISIBLE);
                    tvNoAnswer.setVisibility(View.VISIBLE);
                    tvNoAnswer.setText("快答未作答");
                }
                break;
            case 1:
                tvQuickAnswer.setVisibility(View.INVISIBLE);
                if (answersBean.getContent() != null) {
                    tvNoAnswer.setVisibility(View.INVISIBLE);
                    // A forced submission keeps the strokes loading but also shows a notice label
                    // over the page.
                    if (answersBean.isForce()) {
                        tvNoAnswer.setVisibility(View.VISIBLE);
                        tvNoAnswer.setText("快写未主动上交");
                    }
                    StrokesUtil.loadStrokes(answersBean.getContent(), answersBean.getAnswerId(), new StrokesUtil.LoadStrokesCallBack() {
                        @Override
                        public void loadStrokesSuccess(String s) {
                            if (seq != bindSeq) {
                                return;
                            }
                            if (hasThreeStrokes) {
                                restoreMergeStroke(s);
                            } else {
                                restoreStrokes(s, mStuHandWritingRemark);
                            }

                        }

                        @Override
                        public void loadStrokesFail(String eventMsg) {

                        }
                    });
                } else {
                    tvNoAnswer.setVisibility(View.VISIBLE);
                    tvNoAnswer.setText("快写未作答");
                }
                break;
        }
    }

    /**
     * Whichever two strokes arrive first, content or revision, in either order, are merged once
     * both are present. For example, the revision arrives first, then the content; size becomes 2
     * and both are merged into the remark layer.
     */
    private void restoreMergeStroke(String s) {
        strokes.add(s);
        // once both parts have arrived, merge them into the remark view
        if (strokes.size() > 1) {
            String s1 = strokes.get(0);
            String s2 = strokes.get(1);
            String strokes = HandWritingViewHelperUtil.mergeStrokes(new String[]{s1, s2});
            restoreStrokes(strokes, mStuHandWritingRemark);
        }
    }

    /**
     * A null URL means no revision, so nothing is restored. A value starting with "http" is
     * downloaded first; any other value is treated as the stroke data itself.
     */
    private void recoveryNote(String answerId, String url, HandWritingView view) {
        if (url == null) {
            return;
        }
        int seq = bindSeq;
        if (url.startsWith("http")) {
            StrokesUtil.loadStrokes(url, answerId, new StrokesUtil.LoadStrokesCallBack() {
                @Override
                public void loadStrokesSuccess(String s) {
                    if (seq != bindSeq) {
                        return;
                    }
                    rcoveryStrokes(s, view);
                }

                @Override
                public void loadStrokesFail(String eventMsg) {

                }
            });
        } else {
            rcoveryStrokes(url, view);

        }
    }

    /**
     * In three-stroke mode only strokes aimed at the remark layer go through the merge; other
     * layers are restored directly.
     */
    private void rcoveryStrokes(String s, HandWritingView view) {
        if (!hasThreeStrokes) {
            restoreStrokes(s, view);
        } else {
            if (view == mStuHandWritingRemark) {
                restoreMergeStroke(s);
            } else {
                restoreStrokes(s, view);
            }
        }
    }

    public void cancelGeometryView() {
        if (mStuHandWritingAnswer.isGeometryEditable()) {
            mStuHandWritingAnswer.cancelGeometryView();
        }
        if (mTeaHandWritingCorrection.isGeometryEditable()) {
            mTeaHandWritingCorrection.cancelGeometryView();
        }
    }

    /**
     * Restoring is skipped when the view already holds identical strokes. Otherwise it is posted
     * to the view's message queue so it runs on the UI thread after pending layout, using the
     * current image size.
     */
    public void restoreStrokes(String strokes, HandWritingView handWritingView) {
        if (!handWritingView.getStrokes().equals(strokes)) {
            handWritingView.post(() -> RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(handWritingView, strokes, imageWidth, imageHeight));
        }
    }

    /**
     * Toggles drawing on the student answer layer only; the teacher layer keeps the setting chosen
     * from the role.
     */
    public void enableCorrect(boolean enable) {
        mStuHandWritingAnswer.setCanDraw(enable);
    }
}
