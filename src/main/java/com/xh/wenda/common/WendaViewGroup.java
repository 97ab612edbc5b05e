/*
 * Shows one question item in a pager: a base picture with two handwriting layers over it, plus a
 * status icon and, on the teacher client, pass/fail audit buttons. setContent resets the holder
 * and loads the picture. On success, setSizeByBitmap sizes the container and records the image
 * size, and then setWendaDetail uses the item status to choose which layer gets strokes and what
 * controls to show. showReply stores the reply on display in mReply, and the audit clicks pass
 * that reply to ExamineListener. The size must be set before strokes are restored, because stroke
 * restoration reads imageWidth and imageHeight.
 */
package com.xh.wenda.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.adapter.BaseRecyclePagerAdapter;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AnimHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.new_wenda_module.R;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.wenda.common.bean.WendaDetailBean;
import com.xh.wenda.common.model.ProcessUrlHelper;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * Per-item state lives in mDetailBean, mReply, bmp and the image size. resetState clears only
 * mReply and the views, so the other fields keep the last bound item's values.
 */
public class WendaViewGroup extends BaseRecyclePagerAdapter.ViewHolder implements View.OnClickListener {
    private final String TAG = "WendaViewGroup";
    /**
     * Pixel size of the bitmap as displayed, written by setSizeByBitmap. It stays 0 until a
     * picture has loaded, and every stroke restore is scaled to it.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private GestureFrameLayout mGestureFrameLayout;
    private WendaDetailBean.DataBean mDetailBean;
    private ImageView mIvBackground;
    private ImageView ivQuestionStatus;
    /**
     * Receives strokes for status 0. showReply clears it, and it starts out non-drawable.
     */
    private HandWritingView mCanWriteHandWritingView;
    /**
     * Read-only layer that receives the question's or a reply's strokes for the other statuses.
     */
    private HandWritingView mNotCanWriteHandWriting;
    //审核按钮
    private LinearLayout llExamine;
    private ImageView ivPass;
    private ImageView ivNotPass;
    /**
     * Reply currently shown. pass and notPass fire only while it is non-null, and showReply sets
     * it back to null for a null reply or a reply with role -1.
     */
    private WendaDetailBean.Reply mReply;
    private ExamineListener mExamineListener;
    OnBmpLoadListener mOnBmpLoadListener;
    private OnStuStartRushToAnswerListener mOnStuStartRushToAnswerListener;
    private FrameLayout mFlContent;
    /**
     * Bitmap exactly as the loader delivered it. A scaled copy made in setSizeByBitmap is shown,
     * but it is not stored here.
     */
    private Bitmap bmp;
    /**
     * pass and notPass receive mReply. onAuditViewAlphaChange repeats the from/to alpha values of
     * the audit-row fade.
     */
    public interface ExamineListener {
        /**
         * 通过
         */
        void pass(WendaDetailBean.Reply reply);

        /**
         * 不通过
         */
        void notPass(WendaDetailBean.Reply reply);

        void onAuditViewAlphaChange(float fromAlpha, float toAlpha);
    }

    public WendaDetailBean.Reply getReply() {
        return mReply;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    public WendaViewGroup(View parent, Context context) {
        // Inflated without attaching to the parent, which is left to the pager adapter.
        super(LayoutInflater.from(context).inflate(R.layout.layout_pager_wenda,
                (ViewGroup) parent,
                false));

        initView();
    }


    private void initView() {
        mGestureFrameLayout = itemView.findViewById(R.id.touch_view_group);
        // Zoom and pan start disabled, but the controller is still used below to listen for
        // teacher finger touches.
        mGestureFrameLayout.getController().getSettings().disableGestures();
        mFlContent = itemView.findViewById(R.id.fl_container);
        mIvBackground = itemView.findViewById(R.id.iv_image_background);
        mFlContent = itemView.findViewById(R.id.fl_container);
        mCanWriteHandWritingView = itemView.findViewById(R.id.hand_writing_can_write);

        // The writable layer starts locked. showReply can lock it again, and nothing here unlocks
        // it.
        setCanDraw(false);
        mNotCanWriteHandWriting = itemView.findViewById(R.id.hand_writing_not_can_write);
        mNotCanWriteHandWriting.setCanDraw(false);
        ivQuestionStatus = itemView.findViewById(R.id.iv_question_status);
        llExamine = itemView.findViewById(R.id.ll_examine);



        // Pass/fail buttons are only looked up and wired on the teacher client. On other clients
        // ivPass and ivNotPass stay null.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            initRoleTeaView();
        }

        ivQuestionStatus.setOnClickListener(this);
    }

    private void initRoleTeaView() {
        ivPass = itemView.findViewById(R.id.iv_pass);
        ivNotPass = itemView.findViewById(R.id.iv_not_pass);
        ivPass.setOnClickListener(this);
        ivNotPass.setOnClickListener(this);

        mGestureFrameLayout.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public void onDown(MotionEvent event) {
                super.onDown(event);

                // Only finger touches fade the audit row, so stylus input leaves it unchanged.
                if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
                    return;
                }

                // Only status 3 (pending audit) items fade, which is the only status where the
                // audit row can be visible.
                if (mDetailBean == null || mDetailBean.getStatus() != 3) {
                    return;
                }

                // The row goes from fully opaque to 0.2 while the finger is down, and onUpOrCancel
                // reverses it with the same pair swapped.
                AnimHelper.setViewAlpha(llExamine,1F,0.2F);
                if(mExamineListener != null)
                    mExamineListener.onAuditViewAlphaChange(1F,0.2F);


            }

            @Override
            public void onUpOrCancel(MotionEvent event) {
                super.onUpOrCancel(event);

                if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
                    return;
                }

                if (mDetailBean == null || mDetailBean.getStatus() != 3) {
                    return;
                }

                AnimHelper.setViewAlpha(llExamine,0.2F, 1F);
                if(mExamineListener != null)
                    mExamineListener.onAuditViewAlphaChange(0.2F,1F);
            }
        });
    }

    public void showQuestionStatus(boolean isSwitch) {
        if (ivQuestionStatus != null) {
            ivQuestionStatus.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        }

    }

    private void setCanDraw(boolean can) {
        mCanWriteHandWritingView.setCanDraw(can);
    }

    /**
     * Resetting first keeps a recycled holder from showing the previous item's strokes or buttons.
     * A null bean or picId returns after the reset but before mDetailBean is replaced, so the old
     * bean stays stored.
     */
    public void setContent(final WendaDetailBean.DataBean bean) {
        //重置状态
        resetState();
        if (bean == null || bean.getPicId() == null) return;
        mDetailBean = bean;
        String url = bean.getBasePicUrl();
        HLog.d(TAG, "加载问答详情img picId：" + bean.getPicId());
        //设置占位图片
        mIvBackground.setImageResource(R.drawable.item_image_loading);
        //加载图片
        SmartGlideUtil.getInstance().loadImage(url, DiskCacheStrategy.DATA, new ILoadResultObserver() {

            @Override
            public void onLoadSuccess(Bitmap bmp, Object[] result) {
                HLog.d(TAG,"加载问答详情img成功 picId：" + bean.getPicId() );
                mIvBackground.setOnClickListener(null);
                WendaViewGroup.this.bmp = bmp;
                // Must run before setWendaDetail, so that strokes restored afterwards use the new
                // image size.
                setSizeByBitmap(bmp);
                setWendaDetail(bean);
                //底图加载完成
                if (mOnBmpLoadListener != null) {
                    mOnBmpLoadListener.onBmpLoadFinish();
                }
            }

            @Override
            public void onLoadFailed(String msg) {
                mIvBackground.setImageResource(R.drawable.image_load_failed);
                // Tapping the failure image calls setContent again, which resets and reloads. A
                // later success removes this click listener.
                mIvBackground.setOnClickListener(v -> {
                    HLog.d(TAG,"点击重新加载问答详情底图, picId: " + bean.getPicId() );
                    setContent(bean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                ToastUtils.showShort("提问加载失败");
                HLog.e(TAG, "底图 加载失败 :" + msg);
            }
        });
    }

    /**
     * Dispatches on status. Status 0 goes to the writable layer, statuses 1 and 2 go to the
     * read-only layer, and statuses 3 and 4 go through showReply. Any other status leaves the
     * holder as reset.
     */
    public void setWendaDetail(WendaDetailBean.DataBean bean) {
        switch (bean.getStatus()) {
            case 0://已提交
                setStatus(null);
                initStrokes(bean.getBaseHandwritingUrl(), mCanWriteHandWritingView);
                break;
            case 1://待抢答
                initStrokes(bean.getBaseHandwritingUrl(), mNotCanWriteHandWriting);
                if (RoleJudgmentHelper.getInstance().isTeacherClient()) {//老师端
                    setStatus(null);
                } else {
                    // On the student client, the grab icon appears only for questions asked by
                    // someone else.
                    if (StudentClassRoomConfig.getInstance().getStudentId() == bean.getStuId()) {//自己提的不可以抢答
                        setStatus(null);
                    } else {
                        setStatus(R.drawable.ic_detail_qiangda);
                    }
                }
                break;
            case 2://作答中
                initStrokes(bean.getBaseHandwritingUrl(), mNotCanWriteHandWriting);
                setStatus(null);
                break;
            case 3://待审核
                if (RoleJudgmentHelper.getInstance().isTeacherClient()) {//老师端
                    //查找最新轮次已回复学生
                    for (int i = 0; i < bean.getReplies().size(); i++) {
                        WendaDetailBean.Reply reply = bean.getReplies().get(i);
                        if (bean.getRoundIndex() == reply.getRoundIndex() && reply.getRole() == 0) {//role 0. 学生，1. 老师(包括答疑老师)
                            showReply(reply);
                        }
                    }
                } else {
                    if (StudentClassRoomConfig.getInstance().getStudentId() == bean.getStuId()) {//自己提的可以直接看
                        initShowReply(bean);
                    } else {
                        // Another student's question at audit stage shows this student's own
                        // current-round reply if one exists. Otherwise showReply(null) falls back
                        // to the question strokes.
                        int index = getCurrentRoundIndexStuAnswer();
                        if (index != -1) {
                            //自己答题可以看到答案
                            showReply(bean.getReplies().get(index));
                        } else {
                            showReply(null);
                        }

                        // Leaves the status icon visible but empty and hides the audit row.
                        setStatus(null);
                    }
                }
                break;
            case 4://已回复
                setStatus(null);
                //看第一轮
                initShowReply(bean);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the index of the first reply whose round equals the item's round and whose userId
     * equals the local student id. Example: with the item in round 2, replies [(round 1, user 7),
     * (round 2, user 7)] and student 7 gives 1. It returns -1 when there is no bean, no reply list
     * or no match.
     */
    public int getCurrentRoundIndexStuAnswer() {
        int index = -1;
        if (mDetailBean != null) {
            List<WendaDetailBean.Reply> replies = mDetailBean.getReplies();
            if (replies != null) {
                for (int i = 0; i < replies.size(); i++) {
                    if (replies.get(i).getRoundIndex() == mDetailBean.getRoundIndex() && replies.get(i).getUserId() == StudentClassRoomConfig.getInstance().getStudentId()) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    /**
     * Returns false when there is no bean, no reply list or no student reply in the current round.
     * Otherwise it compares that reply's user with the user of mReply.
     */
    public boolean isWaitAuditStu() {
        if (mDetailBean != null) {
            List<WendaDetailBean.Reply> replies = mDetailBean.getReplies();
            if (replies != null) {
                for (int i = 0; i < replies.size(); i++) {
                    WendaDetailBean.Reply reply = replies.get(i);
                    if (reply.getRoundIndex() == mDetailBean.getRoundIndex() && reply.getRole() == 0) {
                        // only the first student reply of the current round is compared
                        return mReply != null && mReply.getUserId() == reply.getUserId();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the first reply in list order whatever its round, and does nothing for a null or empty
     * list.
     */
    private void initShowReply(WendaDetailBean.DataBean bean) {
        if (bean.getReplies() != null && bean.getReplies().size() > 0) {
            showReply(bean.getReplies().get(0));
        }
    }

    /***
     * 重置状态
     */
    public void resetState() {
        // The loading icon set here is replaced by another placeholder in setContent when the bean
        // is valid.
        mReply = null;
        mIvBackground.setImageResource(R.drawable.image_loading_icon);
        mCanWriteHandWritingView.clear();
        mNotCanWriteHandWriting.clear();
        ivQuestionStatus.setVisibility(View.GONE);
        llExamine.setVisibility(View.GONE);
    }

    /**
     * An empty URL returns before the progress dialog appears. Otherwise the dialog is hidden in
     * both callbacks.
     */
    private void initStrokes(String url, HandWritingView handWritingView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        CommonDialogHelper.getInstance().showProgress(false);
        //加载笔迹
        ProcessUrlHelper.loadStrokes(url, "wendaStroke", new ProcessUrlHelper.LoadStrokesCallBack() {
            @Override
            public void loadStrokesSuccess(String strokes) {
                CommonDialogHelper.getInstance().hideProgress();
                //获取笔迹
                handWritingView.post(() -> RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(
                        handWritingView,
                        strokes,
                        imageWidth,
                        imageHeight));
            }

            @Override
            public void loadStrokesFail(String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showShort(errorMsg);
                }
            }
        });
    }

    /**
     * Always hides the audit row and shows the icon, with no image when res is null. showReply
     * re-shows the row afterwards when needed.
     */
    private void setStatus(Integer res) {
        llExamine.setVisibility(View.GONE);
        ivQuestionStatus.setVisibility(View.VISIBLE);
        if (res == null) {
            ivQuestionStatus.setImageDrawable(null);
        } else {
            ivQuestionStatus.setImageResource(res);

        }
    }

    public HandWritingView getCanWriteHandWritingView() {
        return mCanWriteHandWritingView;
    }

    public HandWritingView getNotCanWriteHandWriting() {
        return mNotCanWriteHandWriting;
    }

    /**
     * 根据图片大小计算控件大小
     */
    private void setSizeByBitmap(Bitmap bmp) {
        // The limit is the screen's real width and height. The returned array holds the target
        // width at index 0 and height at index 1.
        int[] bmpParams = CalculateBitmapUtils.calculateBitmapParamsByLimit(bmp, SimpleCommonUtils.getRealWidth(), SimpleCommonUtils.getRealHeight(), true);
        int bmpWidth = bmpParams[0];
        int bmpHeight = bmpParams[1];

        // A scaled copy is made only when the target size differs. Reassigning the parameter
        // leaves the bmp field pointing at the original.
        if (bmp.getWidth() != bmpWidth || bmp.getHeight() != bmpHeight) {
            bmp = Bitmap.createScaledBitmap(bmp, bmpWidth, bmpHeight, true);
        }
        HLog.d(TAG, "wenda viewgroup bmpwidth:" + bmp.getWidth() + "bmpheight:" + bmp.getHeight());
        // The container takes the exact pixel size of the shown bitmap. The cast requires its
        // parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFlContent.getLayoutParams();
        lp.width = bmp.getWidth();
        lp.height = bmp.getHeight();
        imageWidth = bmp.getWidth();
        imageHeight = bmp.getHeight();
        mFlContent.setLayoutParams(lp);
        mIvBackground.setImageBitmap(bmp);
    }

    /**
     * Depends on setContent having stored mDetailBean, because both branches read it. A null reply
     * or role -1 falls back to the question's base strokes and hides the icon and audit row.
     */
    public void showReply(WendaDetailBean.Reply reply) {
        getCanWriteHandWritingView().clear();
        mReply = reply;

        if (reply == null || reply.getRole() == -1) {
            ivQuestionStatus.setVisibility(View.GONE);
            llExamine.setVisibility(View.GONE);
            initStrokes(mDetailBean.getBaseHandwritingUrl(), mNotCanWriteHandWriting);
            mReply = null;//这里设置null  后面判断方便
        } else {
            WendaDetailBean.DataBean bean = mDetailBean;
            // Reply strokes load only when the bean's reply list is non-empty, even though the
            // reply itself is already known.
            if (bean.getReplies() != null && bean.getReplies().size() > 0) {
                initStrokes(mReply.getHandwritingUrl(), mNotCanWriteHandWriting);
                if (bean.getStatus() == 3) {
                    setStatus(null);

                    // The audit row is shown only on the teacher client at status 3. It is then
                    // hidden for teacher replies (role 1) or replies from an earlier round. For
                    // example, reply round 1 against item round 2 hides it.
                    if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                        llExamine.setVisibility(View.VISIBLE);

                        if (mReply.getRole() == 1 || mReply.getRoundIndex() < mDetailBean.getRoundIndex()) {//role: 0. 学生，1. 老师(包括答疑老师)
                            //老师的回复或回复不是最新轮次，就不显示审核按钮
                            llExamine.setVisibility(View.GONE);
                            getCanWriteHandWritingView().setCanDraw(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click that is too quick is still reported to tracking, but no listener is called.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v.getId() == R.id.iv_question_status) {
            // The grab request fires only for a status 1 item with a listener set, and only when
            // SuperRoleConfig does not intercept interaction.
            HLog.i(TAG, "click 抢答");
            //点击抢答
            if (mDetailBean != null&&
                    mDetailBean.getStatus() == 1 &&
                    mOnStuStartRushToAnswerListener != null &&
                    !SuperRoleConfig.isInterceptInteractive(false)) {
                mOnStuStartRushToAnswerListener.startRushToAnswer(mDetailBean);
            }
        } else if (v.getId() == R.id.iv_pass) {
            //老师通过
            if (mExamineListener != null && mReply != null) {
                mExamineListener.pass(mReply);
            }
        } else if (v.getId() == R.id.iv_not_pass) {
            //老师不通过
            if (mExamineListener != null && mReply != null) {
                mExamineListener.notPass(mReply);
            }
        }
        // Every click that passes the quick-click check is reported once here, whichever branch
        // ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setExamineListener(ExamineListener mExamineListener) {
        this.mExamineListener = mExamineListener;
    }

    public void setOnStuStartRushToAnswerListener(OnStuStartRushToAnswerListener listener) {
        this.mOnStuStartRushToAnswerListener = listener;
    }

    /**
     * Receives the whole current detail bean, not a reply.
     */
    public interface OnStuStartRushToAnswerListener {
        void startRushToAnswer(WendaDetailBean.DataBean bean);
    }

    /**
     * Called only after a successful picture load, once setWendaDetail has run.
     */
    public interface OnBmpLoadListener {
        void onBmpLoadFinish();
    }
    public void setOnBmpLoadListener(OnBmpLoadListener listener) {
        this.mOnBmpLoadListener = listener;
    }
}
