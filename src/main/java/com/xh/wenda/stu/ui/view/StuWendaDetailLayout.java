/*
 * Drives the student side of a question-and-answer detail screen. currentBean reconfigures the
 * handwriting tools, title, send buttons and tag row from the bean's status (0 to 4), and clicks
 * are turned into calls on an OnStuWendaDetailLayoutListener, which the owner sets through the
 * setter. startAnswer enters an answering mode that shares the time and isAnswering fields with a
 * Chronometer countdown. That mode ends through stopAnswer when the student sends, abandons or
 * goes back, or when the time runs out and any written strokes are sent automatically. Thanks
 * marks go through StuWendaListLayoutManager, and on success they update ivGoodMark, the reply's
 * thanks tag and the tag row.
 */
package com.xh.wenda.stu.ui.view;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.Log;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.new_wenda_module.R;
import com.xh.wenda.common.BaseWendaDetailLayout;
import com.xh.wenda.common.WendaViewGroup;
import com.xh.wenda.common.bean.WendaDetailBean;
import com.xh.wenda.common.bean.WendaListBean;
import com.xh.wenda.common.model.WendaModel;
import com.xh.wenda.stu.manager.StuWendaListLayoutManager;
import com.xh.wenda.stu.manager.WendaStuSendHelper;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Student variant of the base detail layout. It also acts as the click listener, and each click
 * goes to super.onClick before its own handling.
 */
public class StuWendaDetailLayout extends BaseWendaDetailLayout implements View.OnClickListener {

    private static String TAG = "StuWendaDetailLayout";
    private TextView tvNotSend;
    /**
     * Used as a countdown display: every tick overwrites the text with the remaining time, so the
     * elapsed time it would normally show is never displayed.
     */
    private Chronometer tvTime;
    private LinearLayout llAnonymous;
    private CheckBox mCheckBox;
    private TextView tvSendQuestion;

    private OnStuWendaDetailLayoutListener mOnStuWendaDetailLayoutListener;

    /**
     * Default answering time in milliseconds: 180000 ms is three minutes, used when the server
     * gives an alive time of 0.
     */
    private static final int TOTAL_COUNT_DOWN_TIME = 180000;

    /**
     * Remaining answering time in milliseconds. startAnswer resets it, and each chronometer tick
     * lowers it by 1000.
     */
    private int time = TOTAL_COUNT_DOWN_TIME;
    /**
     * True from startAnswer until stopAnswer. A back press checks it so that an answer in progress
     * is abandoned before leaving.
     */
    private boolean isAnswering = false;
    private RecyclerView mRecyclerViewTag;
    private GoodQualityTagAdapter mGoodQualityTagAdapter;
    /**
     * Backing list of drawable resource ids for the tag row. showGoodQuality clears and refills
     * the same instance.
     */
    List<Integer> goodQualityList = new ArrayList<>();

    /**
     * initView runs after the base constructor and uses inherited members such as ivGoodMark and
     * mContext.
     */
    StuWendaDetailLayout(View view, OnBackListener onBackListener) {
        super(view, onBackListener);
        initView(view);
    }

    @Override
    public void refresh() {
        if (mDetailBean != null && mOnStuWendaDetailLayoutListener != null)
            mOnStuWendaDetailLayoutListener.onWendaDetail(0, mDetailBean.getPicId());
    }

    @Override
    public void nextPage(int currentItem) {
        Log.d(TAG, "更新问答vp数据 nextPage:" + currentItem);
        if (mDetailBean != null)
            mOnStuWendaDetailLayoutListener.onWendaDetail(1, mDetailBean.getPicId());
    }

    @Override
    public void lastPage(int currentItem) {
        // Same as nextPage but with offset -1. It also needs the listener to be set.
        if (mDetailBean != null)
            mOnStuWendaDetailLayoutListener.onWendaDetail(-1, mDetailBean.getPicId());
    }

    @Override
    public void currentBean(WendaDetailBean.DataBean bean) {
        if (null == bean)
            return;
        mCheckBox.setChecked(false);
        ivGoodMark.setSelected(false);
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        // True when the question belongs to the logged-in student. The status 3 branch uses it to
        // choose the title text.
        boolean stuSelfEnter = stuId == bean.getStuId();
        int state = bean.getStatus();
        switch (state) {
            // Status 0, an unsent question: the blue pen with colour choice, the anonymous option
            // and the send-question button are shown, while the answer controls, timer and thanks
            // mark are hidden.
            case 0:
                mHandWritingToolsView.setDefaultPenColor(InitialPenColor.COLOR_006FFE);
                mHandWritingToolsView.setColorSelectListVisibility(true);
                bindHandWrite(getCanWriteHandWritingView());
                setTitleNameVisible(false);
                llRightTools.setVisibility(View.VISIBLE);
                mHandWritingToolsView.setVisibility(View.VISIBLE);
                llAnonymous.setVisibility(View.VISIBLE);
                tvSendQuestion.setVisibility(View.VISIBLE);
                tvSendQuestion.setText(mContext.getString(R.string.send_question));
                tvSendQuestion.setEnabled(true);
                llSendAnswer.setVisibility(View.GONE);
                tvNotSend.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                ivGoodMark.setVisibility(View.GONE);
                break;
            // Status 1, waiting to be taken: the title can be tapped with the replies only by the
            // student who asked, and drawing is disabled.
            case 1:
                setTitleNameVisible(true);
                if (StudentClassRoomConfig.getInstance().getStudentId() != bean.getStuId()) setTitleNameEnable(false, null);
                else setTitleNameEnable(true, bean.getReplies());
                tvTitleName.setText(mContext.getString(R.string.wait_rob));
                tvNotSend.setVisibility(View.GONE);
                llRightTools.setVisibility(View.GONE);
                getCanWriteHandWritingView().setCanDraw(false);
                break;
            // Status 2, being answered: if the current answerer id, parsed from its string form,
            // is this student, answering mode starts with the server's remaining seconds.
            case 2:
                setTitleNameVisible(true);
                if (StudentClassRoomConfig.getInstance().getStudentId() != bean.getStuId()) setTitleNameEnable(false, null);
                else setTitleNameEnable(true, bean.getReplies());
                tvTitleName.setText(contentView.getContext().getString(R.string.stu_answering));
                llRightTools.setVisibility(View.GONE);
                getCanWriteHandWritingView().setCanDraw(false);
                if (bean.getCurrentAnswerUserId() != null && Integer.parseInt(bean.getCurrentAnswerUserId().toString()) == StudentClassRoomConfig.getInstance().getStudentId()) {
                    startAnswer(bean.getAliveTime());
                }
                break;
            // Status 3, awaiting review: other students see the label for the reply at the view
            // holder's current-round index, and an index of -1 leaves reply null, giving the
            // generic pending-review label.
            case 3:
                setTitleNameVisible(true);
                setTitleNameEnable(stuSelfEnter, bean.getReplies());
                tvNotSend.setVisibility(View.GONE);
                llRightTools.setVisibility(View.GONE);
                getCanWriteHandWritingView().setCanDraw(false);
                if (bean.getReplies() != null && bean.getReplies().size() > 0)
                    if (!stuSelfEnter) {
                        WendaDetailBean.Reply reply = null;
                        int stuIndex = getViewHolder().getCurrentRoundIndexStuAnswer();
                        if (stuIndex != -1) reply = bean.getReplies().get(stuIndex);
                        tvTitleName.setText(getAnswerUserName(reply));
                    } else {
                        tvTitleName.setText(getAnswerUserName(getViewHolder().getReply()));
                    }
                break;

            // Status 4: the asker gets the tools column, while the re-ask button and pen tools end
            // up hidden and drawing is disabled. ivGoodMark is selected when the shown reply's
            // thanksTag is 1, and other students get no tools column.
            case 4:
                setTitleNameVisible(true);
                setTitleNameEnable(false, bean.getReplies());
                if (bean.getReplies() != null && bean.getReplies().size() > 0)
                    setTitleName(getViewHolder().getReply());
                if (StudentClassRoomConfig.getInstance().getStudentId() == bean.getStuId()) {
                    llRightTools.setVisibility(View.VISIBLE);
                    tvSendQuestion.setVisibility(View.VISIBLE);
                    tvSendQuestion.setText(mContext.getString(R.string.reask));
                    if (getViewHolder().getReply() != null && getViewHolder().getReply().getRole() == 1) {
                        tvSendQuestion.setEnabled(false);
                        mHandWritingToolsView.setVisibility(View.INVISIBLE);
                        getCanWriteHandWritingView().setCanDraw(false);
                    } else {
                        tvSendQuestion.setEnabled(true);
                        mHandWritingToolsView.setVisibility(View.VISIBLE);
                        bindHandWrite(getCanWriteHandWritingView());
                    }
                    tvSendQuestion.setVisibility(View.GONE);
                    mHandWritingToolsView.setVisibility(View.INVISIBLE);
                    getCanWriteHandWritingView().setCanDraw(false);
                    ivGoodMark.setSelected((getViewHolder().getReply() != null && getViewHolder().getReply().getThanksTag() == 1));
                } else {
                    llRightTools.setVisibility(View.GONE);
                    getCanWriteHandWritingView().setCanDraw(false);
                }
                llAnonymous.setVisibility(View.GONE);
                llSendAnswer.setVisibility(View.GONE);
                tvNotSend.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                ivGoodMark.setVisibility(View.VISIBLE);
                break;
        }
        // Re-attached on every bean so that the current view holder forwards rush-to-answer
        // requests to this layout's listener.
        getViewHolder().setOnStuStartRushToAnswerListener(mOnStuStartRushToAnswerListener);
        if (getViewHolder().getReply() == null)
            showGoodQuality(false, false, Integer.parseInt(bean.getAskTag()) == 1);
        else {
            showGoodQuality(getViewHolder().getReply().getThanksTag() == 1,
                    getViewHolder().getReply().getAnswerTag() == 1,
                    getViewHolder().getReply().getAskTag() == 1);
        }
    }

    /**
     * Shows the tags in order: thanks, good answer, good question.
     */
    public void showGoodQuality(boolean isHasThank, boolean isGoodAnswer, boolean isGoodQuestion){
        // Example: (true, false, true) gives [ic_thank, ic_good_question], and all false gives an
        // empty row.
        goodQualityList.clear();
        if(isHasThank){
            goodQualityList.add(R.drawable.ic_thank);
        }
        if(isGoodAnswer){
            goodQualityList.add(R.drawable.ic_good_answer);
        }
        if(isGoodQuestion){
            goodQualityList.add(R.drawable.ic_good_question);
        }
        mGoodQualityTagAdapter.setNewData(goodQualityList);
    }

    /**
     * Each item is a drawable resource id placed into the tag image view.
     */
    private class GoodQualityTagAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        public GoodQualityTagAdapter() {
            super(R.layout.layout_item_good_quality_tag);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            helper.setImageResource(R.id.iv_good_quality_tag, item);
        }
    }

    /**
     * Role 1 gives the teacher-answer label, a reply by this student gives my-answer plus
     * pending-review, and anything else, including null, gives pending-review only.
     */
    private String getAnswerUserName(WendaDetailBean.Reply reply) {
        if (reply != null && reply.getRole() == 1)
            return mContext.getString(R.string.teacher_de_answer);
        else if (reply != null && reply.getUserId() == StudentClassRoomConfig.getInstance().getStudentId())
            return (Utils.getString(R.string.my_answer) + Utils.getString(R.string.to_be_reviewed_stu));
        else return mContext.getString(R.string.to_be_reviewed_stu);
    }


    @Override
    protected void resetStatus() {
        tvNotSend.setVisibility(View.INVISIBLE);
        setTitleNameVisible(false);
        tvTime.setVisibility(View.INVISIBLE);
        llRightTools.setVisibility(View.INVISIBLE);
    }

    /**
     * Passes the view holder's rush-to-answer request on to the owner. The request is dropped if
     * no listener is set.
     */
    private WendaViewGroup.OnStuStartRushToAnswerListener mOnStuStartRushToAnswerListener = new WendaViewGroup.OnStuStartRushToAnswerListener() {
        @Override
        public void startRushToAnswer(WendaDetailBean.DataBean dataBean) {
            if (mOnStuWendaDetailLayoutListener != null) {
                mOnStuWendaDetailLayoutListener.stuRushToAnswer(dataBean);
            }
        }
    };


    /**
     * Switches to answering mode: orange pen without colour choice, asking controls hidden, and
     * paging locked by setNotScroll until stopAnswer calls recoverScroll.
     */
    public void startAnswer(int aliveTime) {
        setTitleNameVisible(false);
        tvTime.setVisibility(View.VISIBLE);
        llSendAnswer.setVisibility(View.VISIBLE);
        llRightTools.setVisibility(View.VISIBLE);
        mHandWritingToolsView.setVisibility(View.VISIBLE);
        mHandWritingToolsView.setDefaultPenColor(InitialPenColor.COLOR_FA9D00);
        mHandWritingToolsView.setColorSelectListVisibility(false);

        llAnonymous.setVisibility(View.GONE);
        tvSendQuestion.setVisibility(View.GONE);
        tvNotSend.setVisibility(View.GONE);
        ivGoodMark.setVisibility(View.GONE);
        setNotScroll();

        if (getViewHolder() != null)
            getViewHolder().showQuestionStatus(false);
        isAnswering = true;
        // Example: aliveTime 45 gives 45000 ms, and aliveTime 0 falls back to 180000 ms.
        time = aliveTime == 0 ? TOTAL_COUNT_DOWN_TIME : aliveTime * 1000;
        bindHandWrite(getCanWriteHandWritingView());
        tvTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // 限制时间后的倒计时
                chronometer.setText(TimeUtil.getGapTime(time));
                // The value is shown before it is lowered. Starting from whole thousands, the tick
                // that displays 1000 brings time to 0 and ends the countdown.
                time -= 1000;
                if (time == 0) {
                    stopAnswer();
                    // On expiry, written strokes are sent as the answer. Without strokes, refresh
                    // reloads the item so the screen follows the server state.
                    if (generateStrokes() != null) {
                        ToastUtils.showShort("倒计时结束，自动发送给老师");
                        mOnStuWendaDetailLayoutListener.wendaAnswerSend(mDetailBean.getPicId(), getViewHolder().getBmp(), generateStrokes());
                    } else refresh();
                }
            }
        });
        // The base only starts the ticking; the listener replaces the displayed text.
        tvTime.setBase(SystemClock.elapsedRealtime());
        tvTime.start();
    }

    /**
     * Only ends the local mode and does not tell the owner; callers send the matching listener
     * call themselves.
     */
    private void stopAnswer() {
        isAnswering = false;
        recoverScroll();
        tvTime.stop();
        tvTime.setVisibility(View.GONE);
    }

    private void initView(View view) {
        tvNotSend = view.findViewById(R.id.tv_not_send);
        tvTime = view.findViewById(R.id.tv_time);
        llAnonymous = view.findViewById(R.id.ll_anonymous);
        mCheckBox = view.findViewById(R.id.cb_anonymous);
        tvSendQuestion = view.findViewById(R.id.tv_send_question);
        // The send-question button and the thanks mark are wired here. onClick also handles the
        // answer, discard and back ids.
        tvSendQuestion.setOnClickListener(this);
        ivGoodMark.setOnClickListener(this);
        mRecyclerViewTag = view.findViewById(R.id.recycler_view_good_quality_tag);
        mGoodQualityTagAdapter = new GoodQualityTagAdapter();
        mRecyclerViewTag.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds a thin divider with 16 dp side margins between tag rows.
        mRecyclerViewTag.addItemDecoration(new RecyclerViewDivider.Builder(mContext)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setStyle(3)
                .setColorRes(R.color.color_14000000)
                .setSize(1.0F)
                .setMarginLeft(16.0F)
                .setMarginRight(16.0F)
                .build());
        mRecyclerViewTag.setAdapter(mGoodQualityTagAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeat clicks are dropped, but the click is still reported to the analytics helper
        // before returning.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getId() == R.id.iv_good_mark) {
            Log.d(TAG, "学生端的感谢标记:" + ivGoodMark.isSelected());
            // Needs both a bean and a selected reply. It sends 0 to withdraw thanks when the mark
            // is selected, and 1 to give thanks otherwise.
            if (mDetailBean != null && getViewHolder().getReply() != null) {
                String picId = mDetailBean.getPicId();
                StuWendaListLayoutManager.getInstance().stuThanks(picId, ivGoodMark.isSelected() ? 0 : 1, StudentClassRoomConfig.getInstance().getStudentId() + "", getViewHolder().getReply().getReplyId(), 2, new WendaModel.IGoodQualityListener() {
                    @Override
                    public void markSuccess(int gQIndex, int tagStatus) {
                        if (ivGoodMark != null) {
                            // Flips the mark locally rather than setting it from tagStatus, then
                            // rebuilds the tag row with the reply's answer and question tags.
                            ivGoodMark.setSelected(!ivGoodMark.isSelected());
                            if(getViewHolder() != null && getViewHolder().getReply() != null){
                                showGoodQuality(ivGoodMark.isSelected(), getViewHolder().getReply().getAnswerTag() == 1, getViewHolder().getReply().getAskTag() == 1);
                            }
                        }
                        WendaDetailBean.Reply rr = getViewHolder().getReply();
                        if (rr != null) {
                            int userId = rr.getUserId();
                            // Only a newly given thanks (tagStatus 1) notifies the answering
                            // student. Storing tagStatus on the reply keeps later currentBean
                            // calls consistent.
                            if (tagStatus == 1)
                                WendaStuSendHelper.stuSendThankSToStu(StudentClassRoomConfig.getInstance().getStudentId(), getStuName(), userId, picId);
                            rr.setThanksTag(tagStatus);
                        }
                    }

                    @Override
                    public void markFail(int code, String msg) {
                        // While the mark is selected the withdraw message is shown; otherwise a
                        // failure message with the code and msg is shown.
                        ToastUtils.showShort(ivGoodMark.isSelected() ? "取消感谢" : "感谢操作失败！code:" + code + ",msg:" + msg);
                    }
                });
            }
        } else if (v.getId() == R.id.tv_send_question) {
            // The button text selects the mode: the send-question text sends a first question with
            // the anonymity flag. Otherwise it is a re-ask, which needs a selected reply and
            // non-null strokes.
            if (TextUtils.equals(tvSendQuestion.getText().toString(), mContext.getString(R.string.send_question))) {
                mOnStuWendaDetailLayoutListener.wendaSend(mDetailBean.getPicId(), getViewHolder().getBmp(), getCanWriteHandWritingView().getStrokes(), mCheckBox.isChecked());
            } else {
                if (getViewHolder().getReply() != null) {
                    if (generateStrokes() != null) {
                        mOnStuWendaDetailLayoutListener.wendaReSend(mDetailBean.getPicId(), getViewHolder().getBmp(), generateStrokes());
                    } else {
                        ToastUtils.showShort("请书写笔记进行重新提问");
                    }
                } else {
                    ToastUtils.showShort("请选择回答进行重新提问");
                }
            }
        } else if (v.getId() == R.id.tv_discard_answer) {
            abandonAnswer();
        } else if (v.getId() == R.id.tv_send_answer) {
            // The countdown stops before the answer is sent, so expiry cannot send it a second
            // time.
            if (generateStrokes() != null) {
                stopAnswer();
                mOnStuWendaDetailLayoutListener.wendaAnswerSend(mDetailBean.getPicId(), getViewHolder().getBmp(), generateStrokes());
            } else {
                ToastUtils.showShort("请书写笔记进行回答");
            }
        } else if (v.getId() == R.id.iv_back) {
            // Abandoning first tells the owner the answer was given up before onBack leaves the
            // screen.
            if (isAnswering) {
                abandonAnswer();
            }
            mOnBackListener.onBack();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stops the countdown and then reports the abandoned question's picId.
     */
    private void abandonAnswer() {
        stopAnswer();
        mOnStuWendaDetailLayoutListener.stuAbandonAnswer(mDetailBean.getPicId());
    }

    @Override
    public void setPage(int currentPostion, int answerNum, List<WendaListBean> mWendaListBeans) {
        super.setPage(currentPostion, answerNum, mWendaListBeans);
        // After the base paging setup, loads the detail of the item at currentPostion. The size
        // check skips positions past the end of the list.
        if (mWendaListBeans != null && mWendaListBeans.size() > currentPostion)
            mOnStuWendaDetailLayoutListener.onWendaDetail(0, mWendaListBeans.get(currentPostion).getPicId());

    }

    /**
     * Returns the stored user's name, or an empty string when no user is stored. The thanks
     * message uses it as the sender name.
     */
    public String getStuName() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (user != null) return user.getUsername();
        return "";
    }


    /**
     * Owner callbacks. Callers pass onWendaDetail a position of -1, 0 or 1, an offset from the
     * given picId.
     */
    public interface OnStuWendaDetailLayoutListener {
        void stuRushToAnswer(WendaDetailBean.DataBean dataBean);

        void wendaSend(String picId, Bitmap imgBg, String strokes, boolean isAnonymous);

        void wendaReSend(String picId, Bitmap imgBg, String strokes);

        void wendaAnswerSend(String picId, Bitmap imgBg, String strokes);

        void onWendaDetail(int position, String picId);

        void stuAbandonAnswer(String picId);

    }


    /**
     * Must be set before the paging, sending or expiry paths run, since several of them call the
     * listener without a null check.
     */
    public void setOnStuWendaDetailLayoutListener(OnStuWendaDetailLayoutListener onStuWendaDetailLayoutListener) {
        mOnStuWendaDetailLayoutListener = onStuWendaDetailLayoutListener;
    }

}
