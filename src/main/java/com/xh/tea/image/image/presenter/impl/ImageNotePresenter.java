/*
 * Collects stroke changes for each image page in memory and later hands the whole set to a save
 * service. Changes are keyed by page position. A page can hold a normal stroke string and a draft
 * stroke string at the same time. Saving is skipped while no page has changed.
 */
package com.xh.tea.image.image.presenter.impl;

import android.util.Log;
import android.util.SparseArray;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.notemanager.bean.ImageNoteBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class ImageNotePresenter<T extends IBaseView> extends XhBasePresenter<T> {

    /**
     * Keyed by page position, with at most one entry per page. Nothing in this class ever removes
     * entries.
     */
    SparseArray<ImageNoteBean.ImgNoteDetail> imgNoteChangeArray = new SparseArray<>();
    public void saveImageNote(String materialTaskId, MaterialInfoEntity materialInfoEntity) {
        // With no recorded changes, no service is started.
        if (imgNoteChangeArray.size()>0) {
            StartServiceHelper.getInstance().startSaveAllImagePageHandWriteService(imgNoteChangeArray, materialTaskId,
                    materialInfoEntity);
        }
    }
    /**
     * Each call overwrites only the stroke kind selected by isMosaics. For example, calling with
     * position 2 and false, then with position 2 and true, leaves one entry for page 2 that has
     * both normal and draft strokes set.
     */
    public void saveImagePageChange(int position, String imgStrokes, boolean isMosaics) {
        ImageNoteBean.ImgNoteDetail bean = imgNoteChangeArray.get(position);
        if (bean == null) {
            bean = new ImageNoteBean.ImgNoteDetail();
        }
        if (!isMosaics) {
            bean.setHasStrokes(true);
            bean.setImgStrokes(imgStrokes);
        } else {
            bean.setHasDraftStrokes(true);
            bean.setImgDraftStrokes(imgStrokes);
        }
        // Needed for a newly created bean. For an existing one it just stores the same object
        // again.
        imgNoteChangeArray.put(position, bean);
        Log.d("onMsgEvent", "Image_note  page:" + position + "note: " + imgNoteChangeArray.get(position));
    }

}
