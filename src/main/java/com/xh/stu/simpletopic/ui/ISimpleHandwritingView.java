/*
 * Contract for the handwriting answer area that manages floating and scaled images, restores saved
 * strokes as bitmaps, checks emptiness and the image limit, and reports screenshot and upload
 * results.
 */
package com.xh.stu.simpletopic.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.xh.stu.bean.other.StudentTempImageBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ISimpleHandwritingView extends IBaseView {
    /**
     * 将图片地址添加到悬浮的图片控件中
     *
     * @param answerPicUrl
     */
    void addFloatingImageView(String answerPicUrl);

    /**
     * 放大视图中的图片
     *
     * @param answerPicUrl
     * @param widthPixels
     * @param heightPixels
     */
    void addFloatingScaleImageView(String answerPicUrl, int widthPixels, int heightPixels);

    /**
     * @param params        图片控件的布局参数
     * @param answerPicUrl  还原的图片地址
     * @param stuAnswerBean 还原的笔迹数据
     */
    void addImageViewToContainer(FrameLayout.LayoutParams params, String answerPicUrl, Bitmap stuAnswerBean);

    /**
     * 更改涂写颜色
     *
     * @param isChecked 是否作答画笔
     */
    void changeEditState(boolean isChecked);

    void changeWriteType(boolean isChecked);

    /**
     * Takes the task id under which the screenshot is submitted; failures come back through
     * screenShotAnswerFailed.
     */
    void submitAnswerScreenShot(String curTaskId);

    /**
     * 检查当前答案是否是空的
     */
    boolean checkAnswerIsEmpty();

    /**
     * 检查 插入的图片个数
     */
    boolean checkInsertImageIsNotFull();

    void addStudentTempImageBeanList(StudentTempImageBean studentTempImageBean);

    /**
     * 筛选需要更新答案的类型
     */
    void setNewStuAnswerData(String path, int type, boolean addImg);

    void screenShotAnswerFailed(String msg);

    void prepareTempAnswerBean();

    /**
     * Gets the uploaded temporary images along with a result path and a time key.
     */
    void uploadFilesSuccess(List<StudentTempImageBean> studentTempImageBeans, String reusltpath, String timeKey);

    void removeFloatingPicView(View submitPopupWindowBgView);

    /**
     * Removes a temporary image by its floating view path, the counterpart of
     * addStudentTempImageBeanList.
     */
    void removeStudentTempImageBeanList(String floatingPicViewPath);
}
