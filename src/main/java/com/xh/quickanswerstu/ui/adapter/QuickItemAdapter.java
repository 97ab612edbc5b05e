/*
 * RecyclerView adapter for the quick-answer message list, rendering each AnswerMsg as a row with a
 * name and the message text. Rows whose userId matches the id passed to the constructor are
 * labelled "我" and get a highlighted background; all others show the sender's name on a
 * transparent background.
 */
package com.xh.quickanswerstu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.quickanswerstu.R;
import com.xh.quickanswerstu.bean.QuickAnswer;

import frame.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickItemAdapter extends RecyclerView.Adapter<QuickItemAdapter.ViewHolder> {

    private Context mContext;
    private List<QuickAnswer.AnswerMsg> mAnswerMsgList;
    /**
     * Id of the current user, fixed at construction, used to pick out the user's own rows.
     */
    private long userId;

    public QuickItemAdapter(Context context, List<QuickAnswer.AnswerMsg> answerMsgList, long userId) {
        mContext = context;
        mAnswerMsgList = ListUtil.INSTANCE.copyArrayList(answerMsgList);
        this.userId = userId;
    }

    /**
     * Does not notify the RecyclerView; the caller must call a notify method afterwards, as
     * QuickAnswerAssist does right after adding.
     */
    public void addAnswerMsg(QuickAnswer.AnswerMsg answerMsg) {
        if (mAnswerMsgList == null) {
            mAnswerMsgList = new ArrayList<>();
        }
        mAnswerMsgList.add(answerMsg);
    }

    /**
     * Replaces the whole list and redraws every row; a null list shows as empty because
     * getItemCount returns 0 for it.
     */
    public void setData(List<QuickAnswer.AnswerMsg> answerMsgList) {
        mAnswerMsgList = ListUtil.INSTANCE.copyArrayList(answerMsgList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.stu_quickanswer_content_item_layout, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuickAnswer.AnswerMsg answerMsg = mAnswerMsgList.get(position);
        String name = "";
        // Both branches set the background, because a recycled holder may still carry the
        // highlight from a row it showed earlier.
        if (answerMsg.getUserId() == userId) {
            holder.itemView.setBackgroundResource(R.drawable.stuquickanswer_bg_item_my);
            name = "我";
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

    /**
     * Holds the name and content views, looked up once when each row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tvName;
        TextView tvContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
