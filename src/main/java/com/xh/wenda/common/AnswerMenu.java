/*
 * Shows a drop-down popup, centred under an anchor view, that lists the replies of one question
 * detail. `show` copies the replies and decides whether round labels are needed. Depending on the
 * detail's status and who is viewing, it may put a placeholder row with role -1 at the top, then
 * binds the rows to the inner adapter. The adapter labels each row by role and viewer and marks
 * the row whose reply id matches the reply currently shown. Picking a row reports it to the
 * listener and then dismisses the popup, and every dismissal reports `onAnswerMenuDismiss`.
 */
package com.xh.wenda.common;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.common.bean.WendaDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Built fresh for each opening; the size passed in is handed straight to PopupWindow.
 */
public class AnswerMenu extends PopupWindow {

    private View view;
    private boolean isShowRoundIndex = false;
    private OnItemClickListener mListener;
    WendaDetailBean.Reply mReply;

    public AnswerMenu(int width, int height) {
        super(width, height);
    }

    /**
     * Builds the rows, sets up the window and displays it in one call, so any earlier contents of
     * the window are replaced on each call.
     */
    public void show(View anchor, WendaDetailBean.DataBean detailBean, WendaDetailBean.Reply reply, OnItemClickListener listener) {
        // The replies are copied into a new ArrayList, so inserting the placeholder row does not
        // change the detail bean's own reply list.
        final List<WendaDetailBean.Reply> list = new ArrayList<>(detailBean.getReplies());
        // The maximum is taken before any placeholder is added. For example, replies with rounds
        // 1, 1 and 2 give 2, so every row shows its round label.
        int roundIndex = maxRoundIndex(list);
        isShowRoundIndex = roundIndex > 1;
        mListener = listener;
        mReply = reply;
        View contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_answer_menu, null);
        RecyclerView mRvSelect = contentView.findViewById(R.id.rv_select);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(Utils.getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvSelect.setLayoutManager(mLinearLayoutManager);
        mRvSelect.addItemDecoration(new RecyclerViewDivider.Builder(Utils.getContext()).setOrientation(1).setStyle(3).setColorRes(R.color.color_0f000000).setSize(1).build());
        switch (detailBean.getStatus()){
            case 1:// 抢答中
                // Only the teacher client or the student who owns the question sees a placeholder
                // while the question is in this state.
                if (RoleJudgmentHelper.getInstance().isTeacherClient() || detailBean.getStuId() ==StudentClassRoomConfig.getInstance().getStudentId() ) {
                    WendaDetailBean.Reply mReplies = new WendaDetailBean.Reply();
                    mReplies.setRoundIndex(detailBean.getRoundIndex());
                    mReplies.setRole(-1);
                    mReplies.setUserName(Utils.getString(R.string.wait_rob));
                    // The placeholder goes in at index 0, so it becomes the first row and carries
                    // the detail's current round index.
                    list.add(0,mReplies);
                }
                break;
            case 2:// 做答中
                if (RoleJudgmentHelper.getInstance().isTeacherClient() || detailBean.getStuId() ==StudentClassRoomConfig.getInstance().getStudentId() ) {
                    WendaDetailBean.Reply mReplies = new WendaDetailBean.Reply();
                    mReplies.setRoundIndex(detailBean.getRoundIndex());
                    mReplies.setRole(-1);
                    mReplies.setUserName(Utils.getString(R.string.stu_answering));
                    list.add(0,mReplies);
                }
                break;
            case  3:// 待互评
                // Unlike the two cases above, only the owning student gets this placeholder, not
                // the teacher client.
                if (detailBean.getStuId() ==StudentClassRoomConfig.getInstance().getStudentId() ) {
                    WendaDetailBean.Reply mReplies = new WendaDetailBean.Reply();
                    mReplies.setRoundIndex(detailBean.getRoundIndex());
                    mReplies.setRole(-1);
                    mReplies.setUserName(Utils.getString(R.string.to_be_reviewed_stu));
                    list.add(0,mReplies);
                }
                break;
            default:

                break;
        }

        AnswerAdapter adapter = new AnswerAdapter(list);
        mRvSelect.setAdapter(adapter);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set along with outside-touchable, so touches outside the popup
        // can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is looked up in the same local list the adapter shows, so positions
                // include the placeholder.
                listener.onAnswerItemClick(view, list.get(position));
                // Dismissing here also fires the dismiss listener, so a pick is always followed by
                // `onAnswerMenuDismiss`.
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onAnswerMenuDismiss();
            }
        });
        // Measuring with 0 (MeasureSpec UNSPECIFIED) gives the content its natural width before it
        // is shown.
        getContentView().measure(0, 0);
        int popupWindowWidth = getContentView().getMeasuredWidth();
        // The x offset centres the popup under the anchor. For example, a 400 px anchor and a 200
        // px popup give an offset of 100.
        showAsDropDown(anchor,anchor.getWidth()/2 - popupWindowWidth/2, 0);
    }


    /**
     * Returns the largest round index in the list, or 0 for an empty list.
     */
    private int maxRoundIndex( List<WendaDetailBean.Reply> list) {
        int roundIndex = 0;
        for (WendaDetailBean.Reply bean :list) {
            if (bean.getRoundIndex() > roundIndex){
                roundIndex = bean.getRoundIndex();
            }
        }
        return roundIndex;
    }

    /**
     * Binds one row per reply, reading `mReply` and `isShowRoundIndex` from the enclosing popup.
     */
    private class AnswerAdapter extends BaseQuickAdapter<WendaDetailBean.Reply, BaseViewHolder> {

        public AnswerAdapter(List<WendaDetailBean.Reply> replies) {
            super(R.layout.item_answer, replies);
        }

        @Override
        protected void convert(BaseViewHolder holder, WendaDetailBean.Reply item) {
             holder.itemView.setBackgroundResource(setBgColor(holder));
             // The row is highlighted when its reply id equals the reply currently shown in the
             // detail page.
             holder.itemView.setSelected(mReply != null && mReply.getReplyId() == item.getReplyId());
            TextView tvName = holder.getView(R.id.tv_name);
             // The checks run in a fixed order: teacher role first, then the viewer's own answer,
             // then the placeholder (role -1) showing its name as is, and otherwise the user name
             // with a fixed suffix.
             if (item.getRole() == 1){
                 holder.setText(R.id.tv_name,getContentView().getContext().getString(R.string.teacher_de_answer));
            } else if (item.getUserId() == StudentClassRoomConfig.getInstance().getStudentId()) {
                 holder.setText(R.id.tv_name,getContentView().getContext().getString(R.string.my_answer));
            }else if (item.getRole() == -1){
                 holder.setText(R.id.tv_name,item.getUserName());
             }else{
                holder.setText(R.id.tv_name,item.getUserName() +"回答");
            }
            // When round labels are shown, the name narrows from 6 ems to 4 to leave room for the
            // label.
            if (isShowRoundIndex) {
                holder.setText(R.id.tv_roundIndex,"问" + item.getRoundIndex());
                tvName.setEms(4);
            }else {
                tvName.setEms(6);
            }
        }

        /**
         * Picks the rounded drawable by position. Position 0 is checked first, so a single-row
         * list gets the first-row style.
         */
        private int setBgColor(BaseViewHolder holder) {
            if (holder.getAdapterPosition() == 0) {
                return R.drawable.bg_answer_item_first;

            }

            if (holder.getAdapterPosition() == getItemCount() - 1) {
                return R.drawable.bg_answer_item_end;
            }

            return R.drawable.bg_answer_item;
        }
    }

    /**
     * Implemented by the detail layout, which switches the shown reply on a pick and restores its
     * title arrow on dismiss.
     */
    public interface OnItemClickListener {
        void onAnswerItemClick(View view, WendaDetailBean.Reply reply);

        void onAnswerMenuDismiss();
    }

}
