/*
 * Section list item that is either a header row or a data row holding a String; both constructors
 * pass their arguments straight to SectionEntity.
 */
package com.xh.simple.tea.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SelfCommentDetailBean extends SectionEntity<String> {
    public SelfCommentDetailBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SelfCommentDetailBean(String header) {
        super(header);
    }
}
