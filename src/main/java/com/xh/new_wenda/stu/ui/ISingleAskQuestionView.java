/*
 * View contract that the single-question ask presenter drives: it adds, rescales and removes
 * picture views on the note canvas, restores saved strokes, toggles the send button and take-photo
 * access, and closes on success.
 */
package com.xh.new_wenda.stu.ui;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.xh.stu.weiget.FloatingImageView;
import com.xh.xhcore.common.base.IBaseView;

public interface ISingleAskQuestionView extends IBaseView {

    void addFloatingPicView(String imgUrl);

    void removeFloatingPicView(FloatingImageView floatingImageView);

    void addFloatingScaleImageView(String picPath,int showWidth,int showHeight);

    void addImageViewToContainer(FrameLayout.LayoutParams mBitmapParams, String picPath, Bitmap mBitmap);

    void setSendClickEnable(boolean enable);

    void restoreNoteStrokes(String strokes);

    void goToAskQuestionSuccess();

    void setTakePhotoPermission(boolean hasPermission);

}
