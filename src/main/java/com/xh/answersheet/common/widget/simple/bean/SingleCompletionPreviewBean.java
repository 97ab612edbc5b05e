/*
 * Wraps one sub-question entity for the review list; getItemType picks the handwriting or keyboard
 * preview layout from the entity's handwriting mode flag.
 */
package com.xh.answersheet.common.widget.simple.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.simple.adapter.CompletionPreviewMultiAdapter;

/**
 * <pre>
 *     desc   : 答题简单页-单道填空题点评数据类
 * </pre>
 */
public class SingleCompletionPreviewBean implements MultiItemEntity {

    /**
     * Must be non-null, because getItemType and CompletionPreviewMultiAdapter.convert dereference
     * it without checks.
     */
    private NewExerciseItemEntity mItemEntity;//小题数据类

    public SingleCompletionPreviewBean(NewExerciseItemEntity item) {
        mItemEntity = item;
    }

    public NewExerciseItemEntity getItemEntity() {
        return mItemEntity;
    }

    @Override
    public int getItemType() {
        return mItemEntity.isHandWritingMode() ? CompletionPreviewMultiAdapter.TYPE_ITEM_HANDWRITING_PREVIEW
                : CompletionPreviewMultiAdapter.TYPE_ITEM_KEYBOARD_PREVIEW;
    }
}//class end
