/*
 * Contract for a cloud-bean PDF presenter. It extends the base PDF presenter with teardown,
 * submitting a teacher correction with a stroke URL and a score, grading an answer, and updating
 * the correction strokes of one answer bean.
 */
package com.xh.pdf.cloudbean.presenter;

import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;
import com.xh.pdf.presenter.IPdfPresenter;

public interface ICloudBeanPresenter extends IPdfPresenter {
      /**
      * 释放资源
      */
      void onDestroy();

      /**
       * 老师（或帮批学生）提交批改：type 0 为作答，1 为修改；完成后执行 runnable
       */
      void requestTeaCorrect(CloudBeanAnswerBean stuInfoBean, int type, String strokeUrl, float score, Runnable runnable);

      /**
       * 给作答打分
       */
      void onGrade(CloudBeanAnswerBean cloudBeanAnswerBean, float score);

      /**
       * 更新批改笔迹
       */
      void updateCorrectStroke(CloudBeanAnswerBean stuAnswerBean, String stroke);

}
