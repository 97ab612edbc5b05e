package com.xh.pdf.cloudbean.presenter;

import com.xh.pdf.presenter.IPdfPresenter;

/**
 * Cloud-bean presenter contract: the PDF presenter plus onDestroy for releasing resources.
 */
public interface ICloudBeanPresenter extends IPdfPresenter {
      /**
      * 释放资源
      */
      void onDestroy();

}
