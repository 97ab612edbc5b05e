package com.xh.simple.stu.presenter;

import android.util.SparseArray;
import android.view.View;

import com.xh.business_module.db.SimpleTempAnswerBean;

/**
 * Presenter of the image (and long image) answer screens: uploads the pages the student drew on
 * with a thumbnail of the first one, and the temp handwriting files.
 */
public interface ISimpleImagePresenter {

    /**
     * Pages come in a SparseArray with int keys, one entry for each page the student drew on.
     */
    void uploadImageAnswer(View rootView, SparseArray<String> imageAnswerMaps);

    void uploadHandWritingFile(String examUnique, SimpleTempAnswerBean simpleImageAnswer);
}
