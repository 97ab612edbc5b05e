/*
 * Coordinates a teacher's drawing-based answer, made of a placed image, handwritten strokes and a
 * keyboard formula. It saves drafts to local files and the database, restores them for the teacher
 * or student view, and submits them. Submission reads the saved draft back, hands it to the upload
 * manager, then has the model post it. On success the returned fields are written into the same
 * bean, broadcast to students over the correction channel and stored as the online copy.
 * mTeacherAnswerBean is shared by all of these steps, and initIntent must run first because
 * saving, restoring, submitting and isCurrentTaskId all key on mTaskId.
 */
package com.xh.comm.simple.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.xh.business_module.db.SimpleTeaAnswerBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.manager.InitTeacherAnswerManager;
import com.xh.comm.simple.model.ISimpleTeaAnswerModel;
import com.xh.comm.simple.model.impl.SimpleTeaAnswerModel;
import com.xh.comm.simple.presenter.ISimpleTeaAnswerPresenter;
import com.xh.comm.simple.ui.ISimpleTeaAnswerView;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.tea.bean.other.TeacherAnswerImageBean;
import com.xh.tea.bean.other.TeacherAnswerKeyboardBean;
import com.xh.tea.bean.req.TeacherAnswerReqBean;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 以简画模版、底版提交老师答案的presenter实现
 */

public class SimpleTeaAnswerPresenter extends XhBasePresenter<ISimpleTeaAnswerView> implements ISimpleTeaAnswerPresenter {
    private static final String TAG = "SimpleTopicTeaAnswerPre";
    private ISimpleTeaAnswerModel mModel;

    private String mImageUrl;//老师选择的图片地址
    private String mHandwritingContent;//老师手写板书的描点内容
    private String mKeyboardContent;//老师键盘输入的题干公式
    private String mTaskId;//当前任务的任务id
    private boolean mIsTeacher;//是否老师端进入的此界面 true：老师端  false：学生端

    private int[] keyboardParams = new int[2];//键盘输入的公式坐标 left  top
    private int[] imageParams = new int[4];//选择图片的坐标 left top width height

    /**
     * Holds the current answer record. Restoring and submitting replace it, saving creates it
     * lazily, and a successful submit updates it in place.
     */
    private SimpleTeaAnswerBean mTeacherAnswerBean;

    /**
     * The model keeps this presenter as its callback, so results of setTeacherAnswer come back to
     * setTeacherAnswerSuccess or setTeacherAnswerFailed.
     */
    public SimpleTeaAnswerPresenter() {
        mModel = new SimpleTeaAnswerModel(this);
    }

    // restore data from intent
    @Override
    public void initIntent(Intent intent) {
        // taskId may be absent; saveLocalAnswer then does nothing, and isCurrentTaskId needs it to
        // be non-null.
        mTaskId = intent.getStringExtra("taskId");
        mIsTeacher = intent.getBooleanExtra("isTeacher", false);

        if (mView != null) {
            mView.initTeacherRole(mIsTeacher);
        }
    }

    @Override
    public void onMsgEvent(String event, Object ob) {
        try {
            // Reloads the answer once the teacher answer download event arrives; any exception
            // from the reload is printed and swallowed.
            if ("action_stu_download_teacher_answer".equals(event)) {
                initTeacherAnswerBean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveLocalAnswer(String url, String handwritingContent, String keyboardContent, int boardHeight, int boardWidth, int[] keyboardParams, FrameLayout.LayoutParams layoutParams) {
        // Without a task id there is nothing to key the record or the file paths on, so nothing is
        // saved.
        if (mTaskId == null) {
            return;
        }

        // Reusing an existing bean keeps fields not set below, such as the online answer copied in
        // after a successful submit.
        if (mTeacherAnswerBean == null) {
            mTeacherAnswerBean = new SimpleTeaAnswerBean();
        }

        mTeacherAnswerBean.setTaskId(mTaskId);

        mTeacherAnswerBean.setBoardWidth(boardWidth);
        mTeacherAnswerBean.setBoardHeight(boardHeight);

        String imageParamStr;
        // Image placement comes from the floating view's layout params. For example, width 300,
        // height 200, leftMargin 40 and topMargin 60 are serialized with the url to JSON. Because
        // layoutParams is only read when a url is given, it may be null otherwise.
        if (!TextUtils.isEmpty(url)) {
            TeacherAnswerImageBean imageBean = new TeacherAnswerImageBean(url, layoutParams.width, layoutParams.height, layoutParams.leftMargin, layoutParams.topMargin);
            imageParamStr = GsonUtil.toJsonStr(imageBean);
        } else {
            imageParamStr = "";
        }
        mTeacherAnswerBean.setLocalImageParams(imageParamStr);

        String handwritingFilePath;
        // Strokes are written to a per-task file, overwriting it since append is false, and only
        // the path is kept in the record. readHandwritingContent reads it back only if that path
        // is an existing file.
        if (!TextUtils.isEmpty(handwritingContent)) {
            handwritingFilePath = FilePathUtil.getTeacherHandwritingAnswerFileRoot(mTaskId);
            FileUtil.writeFile(handwritingFilePath, handwritingContent, false);
        } else {
            handwritingFilePath = "";
        }
        mTeacherAnswerBean.setLocalHandWritingParams(handwritingFilePath);

        String keyboardFilePath;
        if (!TextUtils.isEmpty(keyboardContent)) {
            keyboardFilePath = FilePathUtil.getTeacherKeyboardAnswerFileRoot(mTaskId);
            FileUtil.writeFile(keyboardFilePath, keyboardContent, false);
            // Only keyboardParams[0] and [1] (left, top) are stored, so the array needs at least
            // two entries; the last two constructor arguments are passed as 0.
            String keyboardParamsStr = GsonUtil.toJsonStr(new TeacherAnswerKeyboardBean(keyboardFilePath, keyboardParams[0],
                    keyboardParams[1], 0, 0));
            mTeacherAnswerBean.setLocalKeyboardParams(keyboardParamsStr);
        } else {
            mTeacherAnswerBean.setLocalKeyboardParams("");
        }

        // Stored under mTaskId; postLocalTeacherAnswer reads the record back with the same id.
        TeacherAnswerSheetDaoHelper.getInstance().insertTeacherLocalAnswerBean(mTaskId, mTeacherAnswerBean);
    }

    @Override
    public void postLocalTeacherAnswer() {
        if (mView != null) {
            mView.showProgress();
        }

        // Submission reads the draft back from the database instead of using the in-memory bean,
        // so only what saveLocalAnswer stored is sent.
        mTeacherAnswerBean = TeacherAnswerSheetDaoHelper.getInstance().querySimpleTeaAnswerHelper(mTaskId);

        InitTeacherAnswerManager.getInstance().init(mTeacherAnswerBean, new InitTeacherAnswerManager.IInitTeacherAnswerObserver() {
            @Override
            public void onUploadSuccess(SimpleTeaAnswerBean bean) {
                // The manager returns an updated bean, which replaces the field. The request is
                // built from it, so setTeacherAnswerSuccess later updates the same instance that
                // was sent. Progress stays visible until the model reports back.
                mTeacherAnswerBean = bean;
                mModel.setTeacherAnswer(new TeacherAnswerReqBean(mTeacherAnswerBean));
            }

            @Override
            public void onUploadFailed(String msg) {
                // An upload failure ends the flow here, and the model is never called.
                ToastUtils.showShort(msg);
                if (mView != null) {
                    mView.hideProgress();
                }
            }
        });
    }

    @Override
    public void initTeacherAnswerBean() {
        if (mView != null) {
            mView.showProgress();
        }

        Log.d("devtrace", "查找本地数据库老师答案: " + System.currentTimeMillis());

        // Teacher and student copies come from separate DAO helpers, so the role taken from the
        // intent picks the helper.
        if (mIsTeacher) {
            mTeacherAnswerBean = TeacherAnswerSheetDaoHelper.getInstance().querySimpleTeaAnswerHelper(mTaskId);
        } else {
            mTeacherAnswerBean = StudentAnswerSheetDaoHelper.getInstance().querySimpleTeaAnswerHelper(mTaskId);
        }
        // When no stored answer exists, an empty bean is used, and the view is restored with
        // whatever values the image, handwriting and keyboard fields already hold.
        if (mTeacherAnswerBean == null) {
            mTeacherAnswerBean = new SimpleTeaAnswerBean();
        } else {
            readImageContent();
            readHandwritingContent();
            readKeyboardContent();
        }

        if (mView != null) {
            mView.hideProgress();
            mView.restoreContent(mTeacherAnswerBean.getBoardWidth(), mTeacherAnswerBean.getBoardHeight(), mImageUrl, imageParams, mKeyboardContent
                    , keyboardParams, mHandwritingContent);

        }
    }

    /**
     * 解析本地的图片url及图片坐标
     */
    private void readImageContent() {
        // Local placement JSON wins. Without it, the online image url with its stored margins and
        // size is used; if that url is empty too, mImageUrl is cleared but imageParams keeps its
        // previous numbers.
        TeacherAnswerImageBean imageBean = GsonUtil.fromJson(TeacherAnswerImageBean.class, mTeacherAnswerBean.getLocalImageParams());
        if (imageBean != null) {
            mImageUrl = imageBean.getImageUrl();
            imageParams[0] = imageBean.getLeftMargin();
            imageParams[1] = imageBean.getTopMargin();
            imageParams[2] = imageBean.getWidth();
            imageParams[3] = imageBean.getHeight();
        } else {
            String imageUrl = mTeacherAnswerBean.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                mImageUrl = imageUrl;
                imageParams[0] = mTeacherAnswerBean.getImageLeftMargin();
                imageParams[1] = mTeacherAnswerBean.getImageTopMargin();
                imageParams[2] = mTeacherAnswerBean.getImageWidth();
                imageParams[3] = mTeacherAnswerBean.getImageHeight();
            } else {
                mImageUrl = "";
            }
        }
    }

    /**
     * 解析本地的描点内容
     */
    private void readHandwritingContent() {
        String localHandwritingParams = mTeacherAnswerBean.getLocalHandWritingParams();
        // The stored value is a file path; if no such file exists the online stroke string is
        // used, and if that is empty the content is cleared.
        if (XHFileUtil.isFile(localHandwritingParams)) {
            mHandwritingContent = FileUtil.readFile(localHandwritingParams);
        } else {
            String handwritingStr = mTeacherAnswerBean.getTeaHandWritingStokes();
            if (!TextUtils.isEmpty(handwritingStr)) {
                mHandwritingContent = handwritingStr;
            } else {
                mHandwritingContent = "";
            }
        }
    }

    /**
     * 解析本地的公式数据坐标
     */
    private void readKeyboardContent() {
        TeacherAnswerKeyboardBean keyboardBean = GsonUtil.fromJson(TeacherAnswerKeyboardBean.class,
                mTeacherAnswerBean.getLocalKeyboardParams());

        // The local keyboard JSON points at a file holding the formula, whose content is read
        // while left and top are copied. Without it, content and position reset to empty and 0; no
        // online keyboard content is read here.
        if (keyboardBean != null) {
            mKeyboardContent = FileUtil.readFile(keyboardBean.getFilePath());
            keyboardParams[0] = keyboardBean.getLeft();
            keyboardParams[1] = keyboardBean.getTop();
        } else {
            mKeyboardContent = "";
            keyboardParams[0] = 0;
            keyboardParams[1] = 0;
        }
    }

    @Override
    public void setTeacherAnswerSuccess(final TeacherAnswerReqBean bean) {
        ToastUtils.showShort("设置简笔答案成功！");
        //设置在线老师答案内容
        mTeacherAnswerBean.setBoardWidth(bean.getBoardWidth());
        mTeacherAnswerBean.setBoardHeight(bean.getBoardHeight());

        mTeacherAnswerBean.setImageUrl(bean.getImageUrl());
        mTeacherAnswerBean.setTeaHandWritingStokes(bean.getTeaHandWritingStokes());
        mTeacherAnswerBean.setTeaKeyBoardContent(bean.getTeaKeyBoardContent());

        // Students receive the strokes, keyboard content and image url, but not the board size.
        ChannelTeacherAnswerBean teacherAnswerBean = new ChannelTeacherAnswerBean(mTaskId, bean.getTeaHandWritingStokes()
                , bean.getTeaKeyBoardContent(), bean.getImageUrl());
        //发送老师答案的消息到学生
        CorrectChannelManager.getInstance().sendSetTeacherAnswerMsg(teacherAnswerBean);

        //存储老师在线答案的数据
        TeacherAnswerSheetDaoHelper.getInstance().insertTeacherOnlineAnswerBean(mTaskId, mTeacherAnswerBean);

        if (mView != null) {
            mView.hideProgress();
            mView.setTeacherAnswerSuccess();
        }
    }

    @Override
    public void setTeacherAnswerFailed(int code, String msg) {
        ToastUtils.showShort("设置答案失败 code=" + code + " msg=" + msg);
        if (mView != null) {
            mView.hideProgress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String picPath = null;
        // 展示图片
        if (requestCode == 15) {
            if (data != null) {
                picPath = data.getStringExtra("picPath");
            }
        } else if (requestCode == 101 && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("selected");
            if (list != null && list.size() != 0 && mView != null) {
                mView.addFloatingPicView(list.get(0));
            }
        }

        // 裁剪照片
        if (picPath != null && new File(picPath).exists()) {
            XHLog.d(TAG, "onActivityResult: 拍照的地址是" + picPath);
            ArrayList<String> list = new ArrayList<>();
            list.add(picPath);
            startActivityCropForResult(list);
        }
    }

    /**
     * 用于裁剪图片 预览
     */
    private void startActivityCropForResult(ArrayList<String> list) {
        Bundle b = new Bundle();
        b.putStringArrayList("image_path", list);
        b.putBoolean("isStudent", true);
        b.putBoolean("screen_orientation", true);
        Intent intent = new Intent();
        intent.putExtra("bundle", b);
        // mView is cast to Context to launch the crop screen, so the view must be a Context. Its
        // result returns here as request 101.
        XHActivityUtil.startActivityForResult((Context) mView, CropImageActivity.class, intent, 101);
    }

    /**
     * Matches a force hand-in message against this task; mTaskId must be non-null.
     */
    @Override
    public boolean isCurrentTaskId(ChannelForceHandInBean bean) {
        //判断taskId是否是一致的
        return mTaskId.equals(bean.getTaskId());
    }
}
