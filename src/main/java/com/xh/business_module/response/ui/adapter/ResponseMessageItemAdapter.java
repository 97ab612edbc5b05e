/*
 * Binds a list of message texts to rows and keeps at most one row marked selected, shown through
 * the row root's selected state.
 */
package com.xh.business_module.response.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;

import java.util.List;

public class ResponseMessageItemAdapter extends BaseQuickAdapter<ResponseMessageItemAdapter.MessageItem, BaseViewHolder> {
    public ResponseMessageItemAdapter(List<MessageItem> data) {
        super(R.layout.item_response_message, data);
    }

    /**
     * Marks only the item at index as selected; an index outside the list clears every item, and
     * then the whole list is rebound.
     */
    public void select(int index) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).selected = i == index;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageItem item) {
        helper.setText(R.id.tv_content_item_response_message, item.content);
        helper.getView(R.id.ll_message_item_root).setSelected(item.selected);
    }

    public static class MessageItem {

        /**
         * Package-private so that select and convert read and write these fields directly.
         */
        String content;
        boolean selected;

        public MessageItem(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public boolean isSelected() {
            return selected;
        }

    }
}
