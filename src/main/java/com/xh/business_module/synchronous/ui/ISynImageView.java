/*
 * Declares what a synchronous image-answer screen must react to: student answer lists or the
 * teacher's material, collected answers, sync being opened or the teacher entering, showing the
 * scratch layer, enabling answering, a failed reload and material display.
 */
package com.xh.business_module.synchronous.ui;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ISynImageView extends IBaseView {

    void initStuDataLayout(List<SimpleAnswerInfoBean> list);

    void initTeaDataLayout(MaterialInfoEntity material);

    void notifyStuSyn(boolean isOpenSyn);

    void notifyTeaComeIn();

    void initCollectDataLayoutByTea(CollectAnswerBean bean);

    void setScratchVisible(boolean visible);

    void changeAnswerEnable(boolean b);

    void reLoadDataFailed();

    void showMaterialInfo(MaterialInfoEntity info);
}
