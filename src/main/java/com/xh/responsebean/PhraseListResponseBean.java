/*
 * Extends BaseResBean with a list of PhraseResponseBean items; getData returns the list itself,
 * not a copy.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;
import java.util.ArrayList;

/**
 * Answer of the phrase list.
 */
public class PhraseListResponseBean extends BaseResBean {
    private ArrayList<PhraseResponseBean> data;

    public ArrayList<PhraseResponseBean> getData() {
        return data;
    }
}
