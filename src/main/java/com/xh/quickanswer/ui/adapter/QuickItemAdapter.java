/*
 * Feeds a RecyclerView with quick-answer chat messages, one row per AnswerMsg, and marks the rows
 * sent by the current user. The list is either replaced through setData, which refreshes the whole
 * view, or extended through addAnswerMsg, which does not notify the view. Binding compares each
 * message's user id with the id given to the constructor to choose the row's label and background.
 */
package com.xh.quickanswer.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.quickanswer.R;
import com.xh.quickanswer.data.bean.QuickAnswer;

import frame.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：抢答的消息适配器
 */
public class QuickItemAdapter extends RecyclerView.Adapter<QuickItemAdapter.ViewHolder> {
    /**
     * May be null; getItemCount reports 0 in that case and addAnswerMsg creates a new list before
     * appending.
     */
    private List<QuickAnswer.AnswerMsg> mAnswerMsgList;
    private Context mContext;
    /**
     * Id of the current user; messages carrying this id are labelled "我" and get the highlighted
     * background.
     */
    private long userId;

    public QuickItemAdapter(Context context, List<QuickAnswer.AnswerMsg> answerMsgList, long userId) {
        this.mContext = context;
        this.mAnswerMsgList = ListUtil.copyArrayList(answerMsgList);
        this.userId = userId;
    }

    /**
     * Appends without any notify call, so the new row shows only after a later notify on this
     * adapter.
     */
    public void addAnswerMsg(QuickAnswer.AnswerMsg answerMsg) {
        if (null == mAnswerMsgList) {
            mAnswerMsgList = new ArrayList<>();
        }
        mAnswerMsgList.add(answerMsg);
    }

    public void setData(List<QuickAnswer.AnswerMsg> answerMsgList) {
        this.mAnswerMsgList = ListUtil.copyArrayList(answerMsgList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.quickanswer_content_item_layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuickAnswer.AnswerMsg answerMsg = mAnswerMsgList.get(position);
        String name;
        // Both branches set the background because rows are recycled; a row that once held the
        // user's own message would otherwise keep the highlight when rebound to someone else's.
        if (answerMsg.getUserId() == userId) {
            name = "我";
            holder.itemView.setBackgroundResource(R.drawable.stuquickanswer_bg_item_my);
        } else {
            name = answerMsg.getUserName();
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.tvContent.setText(answerMsg.getMsg());
        holder.tvName.setText(name);
    }

    @Override
    public int getItemCount() {
        return mAnswerMsgList == null ? 0 : mAnswerMsgList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tvName;
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }

}
