/*
 * The teacher-side screen for one question, built on BaseWendaDetailLayout. The current bean's
 * status decides which panels, title and handwriting tools appear. Paging and refresh ask the
 * listener to load a detail with a relative position of -1, 0 or 1. Review verdicts from the view
 * holder go out through wendaShenhe, and choices in the good-quality popup go out through
 * teaMarkGood. The teacherAnswering flag is set by the popup's teacher-answer action, cleared by
 * send or discard, and read by back to decide whether to warn before notes are lost.
 */
package com.xh.wenda.tea.ui.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AnimHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.new_wenda_module.R;
import com.xh.wenda.common.BaseWendaDetailLayout;
import com.xh.wenda.common.WendaViewGroup;
import com.xh.wenda.common.bean.WendaDetailBean;
import com.xh.wenda.common.bean.WendaListBean;
import com.xh.wenda.tea.ui.GoodQualityMenu;

import java.util.List;

public class TeaWendaDetailLayout extends BaseWendaDetailLayout implements GoodQualityMenu.OnGoodQualityClickListener, WendaViewGroup.ExamineListener {
    private Chronometer tvTime;
    private TextView tvToBeReview;
    private LinearLayout llLeftShow;
    private OnTeaWendaDetailLayoutListener mOnTeaWendaDetailLayoutListener;
    private ConstraintLayout clGoodMark;
    private ImageView ivGoodAnswer;
    private ImageView ivGoodQuestion;
    private View barrier;
    private static String TAG = "TeaWendaDetailLayout";

    public TeaWendaDetailLayout(View view, OnBackListener listener) {
        super(view, listener);
        initView(view);
    }

    /**
     * Position 0 reloads the current question with its own ids. The popup is then dismissed so its
     * checkboxes cannot show stale tags.
     */
    @Override
    public void refresh() {
        //刷新一次当前的题库
        if(mOnTeaWendaDetailLayoutListener!=null&&mDetailBean!=null){
            mOnTeaWendaDetailLayoutListener.onWendaDetail(0,mDetailBean.getPicId(),mDetailBean.getStuId(), mDetailBean.getDesktopId());
        }
        //刷新完问题后也需要关闭菜单
        if (goodQualityMenu!=null) {
            goodQualityMenu.dismiss();
        }
    }

    /**
     * A single popup instance is created in initView and reused; each show rebuilds its content.
     */
    private GoodQualityMenu goodQualityMenu;
    /**
     * True from onTeacherAnswer until a send succeeds or the answer is discarded.
     */
    private boolean teacherAnswering=false;

    @Override
    public void nextPage(int position) {
        // Requires the listener and mDetailBean to be set; 1 moves forward relative to the current
        // question, and the position argument is not used.
        mOnTeaWendaDetailLayoutListener.onWendaDetail(1, mDetailBean.getPicId(),mDetailBean.getStuId(), mDetailBean.getDesktopId());
    }

    @Override
    public void lastPage(int position) {
        // -1 moves backward relative to the current question, sent with the same ids as nextPage.
        mOnTeaWendaDetailLayoutListener.onWendaDetail(-1, mDetailBean.getPicId(),mDetailBean.getStuId(), mDetailBean.getDesktopId());

    }

    @Override
    public void currentBean(WendaDetailBean.DataBean bean) {
        // A null bean leaves the screen untouched and does not register the examine listener.
        if (bean==null) {
            return;
        }
        // A negative judge count is clamped, so -1 shows as 0 pending.
        int unCheckLength = bean.getJudgeNum()>=0?bean.getJudgeNum():0;
        // Statuses not listed here change no views and only register the examine listener below.
        switch (bean.getStatus()) {
            case 0:
                // Status 0 hides both side panels and blocks drawing.
                setTitleNameVisible(false);
                llLeftShow.setVisibility(View.GONE);
                llRightTools.setVisibility(View.GONE);
                getCanWriteHandWritingView().setCanDraw(false);
                break;
            case 1:
                // The title stays hidden but is still enabled, with its text set to the waiting
                // state.
                setTitleNameVisible(false);
                setTitleNameEnable(true, bean.getReplies());
                llLeftShow.setVisibility(View.VISIBLE);
                tvToBeReview.setText(Utils.getString(R.string.number_of_un_check_pending, unCheckLength));
                tvTitleName.setText(mContext.getString(R.string.wait_rob));
                llRightTools.setVisibility(View.VISIBLE);
                llSendAnswer.setVisibility(View.GONE);
                mHandWritingToolsView.setVisibility(View.GONE);
                getCanWriteHandWritingView().setCanDraw(false);
                clGoodMark.setVisibility(View.VISIBLE);
                initGoodMark();
                break;
            case 2:
                tvTitleName.setText(Utils.getString(R.string.stu_answering));
                setTitleNameVisible(true);
                //老师端代表学生学生已抢题
                setTitleNameEnable(true, bean.getReplies());
                llLeftShow.setVisibility(View.VISIBLE);
                tvToBeReview.setText(Utils.getString(R.string.number_of_un_check_pending, unCheckLength));
                llRightTools.setVisibility(View.VISIBLE);
                llSendAnswer.setVisibility(View.GONE);
                mHandWritingToolsView.setVisibility(View.GONE);
                getCanWriteHandWritingView().setCanDraw(false);
                clGoodMark.setVisibility(View.VISIBLE);
                initGoodMark();
                break;
            case 3:
                setTitleNameVisible(true);
                setTitleNameEnable(false, bean.getReplies());
                llLeftShow.setVisibility(View.VISIBLE);
                tvToBeReview.setText(Utils.getString(R.string.number_of_un_check_pending, unCheckLength));
                llRightTools.setVisibility(View.VISIBLE);
                llSendAnswer.setVisibility(View.GONE);
                // Without a view holder the method returns early, which also skips the
                // examine-listener registration at the end.
                if(getViewHolder()==null){
                    return;
                }
                // Red pen tools are shown only when the holder is waiting for the teacher to audit
                // a student; otherwise the tools stay hidden.
                if (getViewHolder().isWaitAuditStu()) {
                    mHandWritingToolsView.setVisibility(View.VISIBLE);
                    mHandWritingToolsView.setDefaultPenColor(InitialPenColor.COLOR_ED2424);
                    bindHandWrite(getCanWriteHandWritingView());
                } else {
                    mHandWritingToolsView.setVisibility(View.GONE);
                }
                clGoodMark.setVisibility(View.VISIBLE);
                initGoodMark();
                setTitleName(getViewHolder().getReply());
                break;
            case 4:
                setTitleNameVisible(true);
                setTitleNameEnable(false,bean.getReplies());
                llLeftShow.setVisibility(View.VISIBLE);
                tvToBeReview.setText(Utils.getString(R.string.number_of_un_check_pending, unCheckLength));
                llRightTools.setVisibility(View.VISIBLE);
                llSendAnswer.setVisibility(View.GONE);
                mHandWritingToolsView.setVisibility(View.GONE);
                getCanWriteHandWritingView().setCanDraw(false);
                clGoodMark.setVisibility(View.VISIBLE);
                initGoodMark();
                // The title follows the holder's reply only when the bean has at least one reply.
                if(bean.getReplies()!=null&&bean.getReplies().size()>0) {
                    setTitleName(getViewHolder().getReply());
                }
                break;
        }
        // Registers this layout so that pass, notPass and alpha changes from the view group arrive
        // here.
        getViewHolder().setExamineListener(this);
    }


    private void initGoodMark() {
        // With no reply, the mark comes from the question's ask tag, which must be a decimal
        // integer string or parseInt throws. With a reply, both tags come from the reply, and the
        // barrier shows when at least one mark is shown.
        if(getViewHolder().getReply()==null){
            //问题是否标记了好问题
            boolean askTag=Integer.parseInt(mDetailBean.getAskTag())==1;
            barrier.setVisibility(askTag?View.VISIBLE:View.GONE);
            ivGoodQuestion.setVisibility(askTag?View.VISIBLE:View.GONE);
            ivGoodAnswer.setVisibility(View.GONE);
        }else{
            //回复是否标记了好问题或好答案
            boolean questionTag=getViewHolder().getReply().getAskTag()==1;
            boolean answerTag=getViewHolder().getReply().getAnswerTag()==1;
            barrier.setVisibility(questionTag||answerTag?View.VISIBLE:View.GONE);
            ivGoodQuestion.setVisibility(questionTag?View.VISIBLE:View.GONE);
            ivGoodAnswer.setVisibility(answerTag?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void pass(WendaDetailBean.Reply reply) {
        if(mOnTeaWendaDetailLayoutListener!=null){
            // A pass is sent with correct=1, together with the holder's bitmap and the teacher's
            // strokes.
            mOnTeaWendaDetailLayoutListener.wendaShenhe(mDetailBean.getPicId(),reply.getReplyId(),getViewHolder().getBmp(),generateStrokes(),1, mDetailBean.getDesktopId(),reply.getUserId());
        }
    }

    @Override
    public void notPass(WendaDetailBean.Reply reply) {
        if(mOnTeaWendaDetailLayoutListener!=null){
            // A rejection is sent with correct=0 and empty strokes, so any drawn marks are not
            // sent.
            mOnTeaWendaDetailLayoutListener.wendaShenhe(mDetailBean.getPicId(),reply.getReplyId(),getViewHolder().getBmp(),"",0, mDetailBean.getDesktopId(),reply.getUserId());
        }
    }

    @Override
    public void onAuditViewAlphaChange(float startAlpha, float endAlpha) {
        // Fades the page indicator together with the audit view.
        AnimHelper.setViewAlpha(getTvIndicator(),startAlpha, endAlpha);
    }


    public interface OnTeaWendaDetailLayoutListener {
        /**
         * position is relative to the current question: -1 back, 0 the same one, 1 forward.
         */
        void onWendaDetail(int position, String picId,int stuId, String desktopId);

        void wendaShenhe(String picId, String replyId, Bitmap base64Bmp, String replyTagStrokes, int correct, String desktopId, int uid);

        void answerWenda(String picId,String replyId, Bitmap bmp, String strokes, String desktopId);

        /**
         * markTag is 1 to set a mark and 0 to clear it; markType is 0 for the question mark and 1
         * for the answer mark, and a null replyId targets the question itself.
         */
        void teaMarkGood(String picId, String desktopId, int markTag, String replyId,int markType);
    }

    @Override
    protected void resetStatus() {
        // INVISIBLE rather than GONE keeps these views' space in the layout.
        llLeftShow.setVisibility(View.INVISIBLE);
        tvTitleName.setVisibility(View.INVISIBLE);
        vLine.setVisibility(View.INVISIBLE);
        llRightTools.setVisibility(View.INVISIBLE);
    }

    private boolean needTeacherAnswer(List<WendaDetailBean.Reply> replies){
        // A null list means no teacher has answered, so answering is offered.
        if(replies==null){
            return true;
        }
        for (WendaDetailBean.Reply reply : replies) {
            // Only replies in the current round count. For example, in round 2 a role-1 reply from
            // round 1 still yields true.
            if(mDetailBean.getRoundIndex()==reply.getRoundIndex()){
                //是不是老师回复
                if(reply.getRole()==1){
                    return false;
                }
            }
        }
        return true;
    }

    private void initView(View view) {
        tvTime = view.findViewById(R.id.tv_time);
        tvToBeReview = view.findViewById(R.id.tv_to_be_reviewed);
        llLeftShow = view.findViewById(R.id.ll_left_show);
        clGoodMark=view.findViewById(R.id.cl_good_mark);
        ivGoodAnswer=view.findViewById(R.id.iv_good_answer);
        ivGoodQuestion=view.findViewById(R.id.iv_good_question);
        barrier=view.findViewById(R.id.barrier);
        // Taps on the mark area go to onClick, which opens the popup.
        clGoodMark.setOnClickListener(this);
        goodQualityMenu = new GoodQualityMenu(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Fast repeated taps are still tracked but otherwise ignored.
        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (view.getId() == R.id.cl_good_mark) {
            HLog.d(TAG, "教师端的感谢标记:" + ivGoodMark.isSelected());
            if (getViewHolder().getReply() == null) {
                // With no reply the question's tag is used and the answer tag is 0. Passing a null
                // reply makes the popup disable its answer row.
                goodQualityMenu.show(ivGoodMark, Integer.parseInt(mDetailBean.getAskTag()),0, null,needTeacherAnswer(mDetailBean.getReplies()), this);
            } else{
                goodQualityMenu.show(ivGoodMark, getViewHolder().getReply().getAskTag(), getViewHolder().getReply().getAnswerTag(), getViewHolder().getReply(),needTeacherAnswer(mDetailBean.getReplies()), this);
            }
        }

        if (view.getId()==R.id.tv_send_answer){
            // A null result from generateStrokes means nothing was written, so nothing is sent and
            // a prompt is shown instead.
            if (generateStrokes()!=null){
                teacherAnswering=false;
                // The reply id is null when the holder shows no reply.
                mOnTeaWendaDetailLayoutListener.answerWenda(mDetailBean.getPicId(),getViewHolder().getReply()==null?null:getViewHolder().getReply().getReplyId(),getViewHolder().getBmp(),generateStrokes(), mDetailBean.getDesktopId());
            }else{
                ToastUtils.showShort("请书写笔记进行回答");
            }
        }
        if (view.getId()==R.id.tv_discard_answer){
            // Clears the notes and leaves answer mode. It then rebinds the detail and reruns
            // currentBean to restore the layout that matches the status.
            getCanWriteHandWritingView().clear();
            teacherAnswering=false;
            getViewHolder().setWendaDetail(mDetailBean);
            currentBean(mDetailBean);
        }else if (view.getId()==R.id.iv_back){
            // The warning appears only while answering with strokes on the canvas. The first
            // button clears the notes and leaves, and the second leaves the screen as it is.
            if (teacherAnswering&&!TextUtils.isEmpty(getCanWriteHandWritingView().getStrokes())){
                CommonDialogHelper.getInstance().setTitle("直接退出会清空笔记").setFirstButtonText("退出并清空").setSecButtonText("不退出").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        getCanWriteHandWritingView().clear();
                        mOnBackListener.onBack();
                    }
                    @Override
                    public void secButtonClick() {

                    }
                }).show(false);
            }else{
                mOnBackListener.onBack();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setBaseTime(long baseTime) {
        // The chronometer counts up from the given base and keeps ticking once started.
        tvTime.setBase(baseTime);
        tvTime.start();
    }

    public void setOnTeaWendaDetailLayoutListener(OnTeaWendaDetailLayoutListener onTeaWendaDetailLayoutListener) {
        mOnTeaWendaDetailLayoutListener=onTeaWendaDetailLayoutListener;
    }

    @Override
    public void setPage(int page, int sum, List<WendaListBean> data) {
        super.setPage(page, sum, data);
        // page must be a valid index into data; the detail loads with position 0 and a null
        // desktop id.
        mOnTeaWendaDetailLayoutListener.onWendaDetail(0, data.get(page).getPicId(),(int)data.get(page).getUserId(), null);
    }

    //老师对问题或回答的感谢点击事件
    @Override
    public void onGoodQuestionClick(CheckBox button, boolean checked) {
        // With a reply the mark applies to that reply; otherwise a null reply id marks the
        // question itself. Both cases use markType 0.
        if(getViewHolder().getReply()!=null) {
            mOnTeaWendaDetailLayoutListener.teaMarkGood(mDetailBean.getPicId(), mDetailBean.getDesktopId(), checked ? 1 : 0, getViewHolder().getReply().getReplyId(),0);
        }else{
            mOnTeaWendaDetailLayoutListener.teaMarkGood(mDetailBean.getPicId(), mDetailBean.getDesktopId(), checked ? 1 : 0, null,0);
        }
    }

    @Override
    public void onGoodAnswerClick(CheckBox button, boolean checked) {
        // An answer mark is sent only when a reply exists; with no reply the click has no effect.
        if(getViewHolder().getReply()!=null) {
            mOnTeaWendaDetailLayoutListener.teaMarkGood(mDetailBean.getPicId(), mDetailBean.getDesktopId(), checked ? 1 : 0, getViewHolder().getReply().getReplyId(),1);
        }
    }

    @Override
    public void onTeacherAnswer() {
        // Enters answer mode with an orange pen and the send bar shown. The mark area is hidden so
        // it cannot be used while answering.
        teacherAnswering=true;
        mHandWritingToolsView.setVisibility(View.VISIBLE);
        mHandWritingToolsView.setDefaultPenColor(InitialPenColor.COLOR_FA9D00);
        bindHandWrite(getCanWriteHandWritingView());
        llSendAnswer.setVisibility(View.VISIBLE);
        clGoodMark.setVisibility(View.GONE);
        // A placeholder reply with role -1 is passed to showReply while the teacher writes.
        WendaDetailBean.Reply reply=new WendaDetailBean.Reply();
        reply.setRole(-1);
        getViewHolder().showReply(reply);
    }

    //更新问题或回答的状态
    public void updateGoodQualityStatus(int target,int isGood){
        // Forwards to the popup: target 0 is the question and 1 is the answer, and isGood 1 checks
        // the box.
        goodQualityMenu.setStatus(target,isGood);
    }
}
