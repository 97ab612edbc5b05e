/*
 * Shows an in-place editor for quickly setting up answer-card topics. show() attaches the inflated
 * view to the given root and binds a list that starts with only a footer row; the footer's three
 * buttons insert choice, fill-in or true/false topic rows just above it. Each topic row edits its
 * own count through a SelectNumberView and can be deleted, and every add or delete re-evaluates
 * the create button. Cancel and create both detach the view via hide(). show() must run before any
 * click handler, because it creates the list and adapter they use.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.SelectNumberView;
import com.xh.answersheet.teacher.bean.QuickCreateTopicBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速创建题目
 */

public class CreateAnswerCardLayout {

    private View view;
    private ViewGroup root;
    private RecyclerView recycleView;
    /**
     * Rows while editing: topic beans in the order they were added, followed by the footer entry,
     * which stays last because inserts go just before it. Null until show() runs.
     */
    private List<MultiItemEntity> list;
    private MyAdapter adapter;
    /**
     * View types for the multi-item adapter: topic rows are QuickCreateTopicBean instances
     * reporting ITEM_CONTENT, and the footer is an anonymous entity reporting ITEM_FOOTER.
     */
    public static final int ITEM_CONTENT = 1;
    public static final int ITEM_FOOTER = 2;
    private TextView tvCreate;

    public CreateAnswerCardLayout(ViewGroup root) {
        init(root);
    }

    private void init(ViewGroup root) {
        this.root = root;
        // Inflated without attaching; show() adds it to root and hide() removes it, so one view
        // instance is reused across openings.
        view = LayoutInflater.from(root.getContext()).inflate(R.layout.layout_create_answer_card, root, false);
        recycleView = view.findViewById(R.id.recycleView);
        tvCreate = view.findViewById(R.id.tvCreate);
        recycleView.setLayoutManager(new LinearLayoutManager(root.getContext()));

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                // The last entry is the footer, so once it is removed every remaining entry is a
                // topic bean and the cast below holds; topics whose count is zero or less are left
                // out of the chosen list.
                list.remove(list.size() - 1);
                List<QuickCreateTopicBean> chooseList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    QuickCreateTopicBean bean = (QuickCreateTopicBean) list.get(i);
                    if (bean.getNum() > 0) chooseList.add(bean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void show() {
        // Every opening starts from a list holding only the footer, so topics from an earlier
        // opening are not carried over.
        list = new ArrayList<>();
        list.add(new MultiItemEntity() {
            @Override
            public int getItemType() {
                return ITEM_FOOTER;
            }
        });
        adapter = new MyAdapter(list);
        recycleView.setAdapter(adapter);
        root.addView(view);
    }

    public void hide() {
        root.removeView(view);
    }

    private class MyAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public MyAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(ITEM_CONTENT, R.layout.item_create_topic_content);
            addItemType(ITEM_FOOTER, R.layout.item_create_topic_footer);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
            if (multiItemEntity.getItemType() == ITEM_CONTENT) {
                // Only ITEM_CONTENT rows are QuickCreateTopicBean, so the cast is limited to that
                // branch.
                setContent(baseViewHolder, (QuickCreateTopicBean) multiItemEntity);
            } else if (multiItemEntity.getItemType() == ITEM_FOOTER) {
                setFooter(baseViewHolder);
            }
        }

    }

    private void setContent(final BaseViewHolder helper, final QuickCreateTopicBean item) {
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvInfo = helper.getView(R.id.tvInfo);
        final SelectNumberView selectNumberView = helper.getView(R.id.selectNumberView);

        // Row titles are numbered from 1 by adapter position, so deleting a row renumbers every
        // row after it on the next bind.
        String indexStr = TextUtils.getChineseIndex(helper.getAdapterPosition() + 1) + " · ";
        // Recycled rows keep the previous item's listener, so it is cleared before setNumber in
        // case setNumber notifies and writes the old row's value into the wrong bean.
        selectNumberView.setOnNumberChangeListener(null);
        selectNumberView.setNumber(item.getNum());
        selectNumberView.setOnNumberChangeListener(new SelectNumberView.OnNumberChangeListener() {
            @Override
            public void onNumberChanged(String s) {
                try {
                    // The text is parsed as a float and truncated, e.g. "3.0" gives 3; text that
                    // does not parse leaves the bean's count unchanged.
                    float v = Float.valueOf(s);
                    item.setNum((int) v);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // Type codes: 1 choice, 2 fill-in, 3 true/false; only fill-in shows the extra info line.
        // Any other type leaves the title and info as the recycled row had them.
        switch (item.getType()) {
            case 1:
                tvTitle.setText(indexStr + "选择题");
                tvInfo.setVisibility(View.GONE);
                selectNumberView.setPlusStep(1f);
                break;
            case 3:
                tvTitle.setText(indexStr + "判断题");
                tvInfo.setVisibility(View.GONE);
                selectNumberView.setPlusStep(1f);
                break;
            case 2:
                tvTitle.setText(indexStr + "填空题");
                tvInfo.setVisibility(View.VISIBLE);
                selectNumberView.setPlusStep(1f);
                break;
        }

        // The footer always sits last, so size minus 2 is the final topic row; e.g. with [A, B,
        // footer] (size 3), row 1 (B) hides its divider.
        if (helper.getAdapterPosition() == list.size() - 2) {//到达最后一个元素
            helper.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        }

        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A full refresh follows removal so every remaining row is rebound with a fresh
                // number and divider state.
                list.remove(helper.getAdapterPosition());
                adapter.notifyDataSetChanged();
                updateCreateBtn();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    private void updateCreateBtn() {
        // A size of 1 means only the footer is left, so creating is disabled until at least one
        // topic is added.
        if (list.size() <= 1) {
            tvCreate.setEnabled(false);
            tvCreate.setText("下一步");
            tvCreate.setBackgroundColor(0xFFCCCCCC);
        } else {
            tvCreate.setEnabled(true);
            tvCreate.setText("创建");
            tvCreate.setBackgroundColor(0xFF22A565);
        }
    }

    private void setFooter(final BaseViewHolder helper) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Defaults: 5 choice questions, 1 fill-in, 5 true/false. The user can then change
                // the count in the row.
                QuickCreateTopicBean bean = new QuickCreateTopicBean();
                if (view.getId() == R.id.llChoice) {
                    bean.setType(1);
                    bean.setNum(5);
                } else if (view.getId() == R.id.llCompletion) {
                    bean.setType(2);
                    bean.setNum(1);
                } else if (view.getId() == R.id.llJudge) {
                    bean.setType(3);
                    bean.setNum(5);
                }
                // Set before insertion, so the index equals the topic count plus one; e.g. from
                // [A, footer] (size 2) the new bean gets index 2 and is inserted at position 1,
                // giving [A, B, footer].
                bean.setIndex(list.size());
                list.add(list.size() - 1, bean);
                adapter.setNewData(list);
                updateCreateBtn();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        helper.getView(R.id.llChoice).setOnClickListener(onClickListener);
        helper.getView(R.id.llCompletion).setOnClickListener(onClickListener);
        helper.getView(R.id.llJudge).setOnClickListener(onClickListener);
    }

}
