/*
 * Declares the callbacks for a synchronous simple-topic screen: laying out answers or collected
 * answers for the teacher, reacting to sync being opened or the teacher entering, enabling
 * drawing, reporting a failed reload and showing the task material.
 */
package com.xh.business_module.synchronous.ui;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ISynSimpleTopicView extends IBaseView {

    void initDataLayoutByTea(List<SimpleAnswerInfoBean> list);

    void notifyStuSyn(boolean isOpenSyn);

    void notifyTeaComeIn();

    void initCollectDataLayoutByTea(CollectAnswerBean bean);

    void changeAnswerEnable(boolean isCanDraw);

    void reLoadDataFailed();

    void showMaterialInfo(MaterialInfoEntity entity);

}
