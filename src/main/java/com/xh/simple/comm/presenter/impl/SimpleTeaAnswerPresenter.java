/*
 * Manages one task's teacher answer on a board made of handwriting, a keyboard text block and
 * placed images. initIntent sets the task id and role, and initTeacherAnswerBean loads the stored
 * answer and restores it into the view. saveLocalAnswer writes the content to files and records
 * their paths, and submitTeacherAnswer queues the files that exist for upload.
 * teacherUploadAnswerSuccess puts the returned URLs into the bean and calls the model, whose
 * success callback broadcasts the answer and stores the online copy. mTeacherAnswerBean is the
 * state that all these steps share.
 */
package com.xh.simple.comm.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xh.business_module.db.SimpleTeaAnswerBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.bean.UploadTempStrokesFileBean;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.manager.UploadTempFileService;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.PictureProcessActivityHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.simple.comm.model.ISimpleTeaAnswerModel;
import com.xh.simple.comm.model.impl.SimpleTeaAnswerModel;
import com.xh.simple.comm.presenter.ISimpleTeaAnswerPresenter;
import com.xh.simple.comm.ui.ISimpleTeaAnswerView;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.other.TeacherAnswerKeyboardBean;
import com.xh.tea.bean.req.TeacherAnswerReqBean;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.FileUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SimpleTeaAnswerPresenter extends XhBasePresenter<ISimpleTeaAnswerView> implements ISimpleTeaAnswerPresenter {

    private static final String TAG = SimpleTeaAnswerPresenter.class.getSimpleName();

    /**
     * Set from the intent. saveLocalAnswer returns early while it is null, and isCurrentTaskId
     * treats null as no match.
     */
    private String mTaskId;
    /**
     * The answer being edited, shared by saving, submitting, upload handling and the server
     * callbacks. It is null until initTeacherAnswerBean or saveLocalAnswer creates it, and
     * submitTeacherAnswer does nothing while it is null.
     */
    private SimpleTeaAnswerBean mTeacherAnswerBean;

    /**
     * Handwriting and keyboard text that initTeacherAnswerBean passes to the view. The read
     * methods fill them only when a stored bean exists.
     */
    private String mHandwritingContent;
    private String mKeyboardContent;
    /**
     * Keyboard block position: index 0 is left, index 1 is top. readKeyboardContent overwrites the
     * same array in place and resets it to 0,0 when there are no keyboard params.
     */
    private int[] keyboardParams = new int[2];
    /**
     * Images to restore. This stays null on a first load that finds no stored answer, because
     * readImageContent is not called then.
     */
    private List<ImageInfoBean> mImageInfoBeanList;

    private ISimpleTeaAnswerModel mModel;

    /**
     * Chosen once in initIntent; it decides which table initTeacherAnswerBean reads.
     */
    private boolean mIsTeacher;

    public SimpleTeaAnswerPresenter() {
        // The model keeps this presenter and calls back setTeacherAnswerSuccess or
        // setTeacherAnswerFailed.
        this.mModel = new SimpleTeaAnswerModel(this);
    }

    @Override
    public void initIntent(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
        // The role is fetched once here rather than on each query, so this must run before
        // initTeacherAnswerBean.
        mIsTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        try {
            // Reloads the answer when the student-side download event arrives. Exceptions from the
            // reload are caught and printed, so they do not propagate to the sender.
            if ("action_stu_download_teacher_answer".equals(key)) {
                initTeacherAnswerBean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveLocalAnswer(List<ImageInfoBean> imageInfoList, String handwritingContent, String keyboardContent,
                                int boardHeight, int boardWidth, int[] keyboardPosition) {
        // Without a task id there is no file path or database key, so nothing is saved.
        if (mTaskId == null) {
            return;
        }

        if (mTeacherAnswerBean == null) {
            mTeacherAnswerBean = new SimpleTeaAnswerBean();
        }
        // The board size is saved with the content and later handed back to the view by
        // initTeacherAnswerBean.
        mTeacherAnswerBean.setTaskId(mTaskId);
        mTeacherAnswerBean.setBoardWidth(boardWidth);
        mTeacherAnswerBean.setBoardHeight(boardHeight);

        // 1、图片内容
        if (!imageInfoList.isEmpty()) {
            // Images are stored as a JSON list of ImageInfoBean with local paths; the earlier
            // uploaded image URLs are left as they are.
            mTeacherAnswerBean.setLocalImageParams(GsonUtil.toJsonStr(imageInfoList));
        } else {
            // With no images, both the uploaded URL list and the local params are cleared, so the
            // bean no longer carries an earlier image.
            mTeacherAnswerBean.setImageUrls("");
            mTeacherAnswerBean.setLocalImageParams("");
        }

        // 2、第一块手写内容，第一块键盘内容和定位
        if (!TextUtils.isEmpty(handwritingContent)) {
            // The handwriting overwrites a per-task file (append is false), and only the file path
            // is kept in the bean.
            String handwritingFilePath = FilePathUtil.getTeacherHandwritingAnswerFileRoot(mTaskId);
            FileUtil.writeFile(handwritingFilePath, handwritingContent, false);
            mTeacherAnswerBean.setLocalHandWritingParams(handwritingFilePath);
        } else {
            // Empty handwriting clears both the uploaded stroke URL and the local path.
            mTeacherAnswerBean.setTeaHandWritingStokes("");
            mTeacherAnswerBean.setLocalHandWritingParams("");
        }

        if (!TextUtils.isEmpty(keyboardContent)) {
            String keyboardFilePath = FilePathUtil.getTeacherKeyboardAnswerFileRoot(mTaskId);
            FileUtil.writeFile(keyboardFilePath, keyboardContent, false);
            // Records the file path and the left and top values from keyboardPosition[0] and [1],
            // with width and height 0. keyboardPosition must have two entries whenever
            // keyboardContent is non-empty.
            TeacherAnswerKeyboardBean keyboardBean = new TeacherAnswerKeyboardBean(keyboardFilePath, keyboardPosition[0], keyboardPosition[1], 0, 0);
            mTeacherAnswerBean.setLocalKeyboardParams(GsonUtil.toJsonStr(keyboardBean));
        } else {
            mTeacherAnswerBean.setTeaKeyBoardContent("");
            mTeacherAnswerBean.setLocalKeyboardParams("");
        }

        // Stored as the local draft under the task id. This is separate from
        // insertTeacherOnlineAnswerBean, which runs after the server accepts the answer.
        TeacherAnswerSheetDaoHelper.getInstance().insertTeacherLocalAnswerBean(mTaskId, mTeacherAnswerBean);
    }

    /**
     * 1、显示进度框
     * 2、读取本地答案文件
     * 3、准备执行上传动作
     */
    @Override
    public void submitTeacherAnswer() {
        if (mTeacherAnswerBean == null) {
            return;
        }

        // 1、显示进度框
        CommonDialogHelper.getInstance().showProgress(false);

        // 文件类型：0 手写笔迹，1 键盘，2 图片
        ArrayList<SimpleUploadTempFileBean> simpleUploadTempFileBeanList = new ArrayList<>();
        // 2、读取第一块手写内容，第一块键盘内容和定位
        String localHandWritingParams = mTeacherAnswerBean.getLocalHandWritingParams();
        // Only files that still exist on disk are queued. Handwriting is type 0 at index 0 and
        // carries no position.
        if (FileUtil.isFileExist(localHandWritingParams)) {
            simpleUploadTempFileBeanList.add(new SimpleUploadTempFileBean(0, 0, localHandWritingParams));
            HLog.d(TAG, "postLocalTeacherAnswer: 上传手写笔迹文件");
        }

        // If the keyboard params do not parse to a bean, no keyboard file is queued.
        TeacherAnswerKeyboardBean teacherAnswerKeyboardBean = GsonUtil.fromJson(TeacherAnswerKeyboardBean.class, mTeacherAnswerBean.getLocalKeyboardParams());
        if (teacherAnswerKeyboardBean != null) {
            String filePath = teacherAnswerKeyboardBean.getFilePath();
            if (FileUtil.isFileExist(filePath)) {
                // Keyboard text is type 1 at index 0 and carries the saved left, top, width and
                // height.
                simpleUploadTempFileBeanList.add(new SimpleUploadTempFileBean(1, 0,
                        teacherAnswerKeyboardBean.getLeft(), teacherAnswerKeyboardBean.getTop(),
                        teacherAnswerKeyboardBean.getWidth(), teacherAnswerKeyboardBean.getHeight(), filePath));
                HLog.d(TAG, "postLocalTeacherAnswer: 上传键盘文件");
            }
        }

        List<ImageInfoBean> imageInfoList = (List<ImageInfoBean>) GsonUtil.fromJson(new TypeToken<List<ImageInfoBean>>() {
        }.getType(), mTeacherAnswerBean.getLocalImageParams());

        if (imageInfoList != null && !imageInfoList.isEmpty()) {
            // Each image uses its list position as its index. For example, three images with the
            // second file missing queue indices 0 and 2.
            for (int i = 0; i < imageInfoList.size(); i++) {
                ImageInfoBean imageInfoBean = imageInfoList.get(i);
                String filePath = imageInfoBean.getImageUrl();
                if (FileUtil.isFileExist(filePath)) {
                    simpleUploadTempFileBeanList.add(new SimpleUploadTempFileBean(2, i,
                            imageInfoBean.getLeft(), imageInfoBean.getTop(),
                            imageInfoBean.getWidth(), imageInfoBean.getHeight(), filePath));
                    HLog.d(TAG, "postLocalTeacherAnswer: 上传图片文件index: " + i);
                }
            }
        }

        // 3、准备执行上传动作
        if (simpleUploadTempFileBeanList.size() > 0) {
            // teacherUploadAnswerSuccess only acts on a result carrying this same task id.
            UploadTempFileService.startUploadAction(mTaskId, simpleUploadTempFileBeanList);
        } else {
            // An answer with no existing file is refused, and the progress dialog opened above is
            // closed.
            ToastUtils.showShort("请勿保存空白答案...");
            CommonDialogHelper.getInstance().hideProgress();
        }
    }

    /**
     * 上传教师答案成功之后
     */
    @Override
    public void teacherUploadAnswerSuccess(UploadTempStrokesFileBean bean) {
        // A result whose task id differs from mTaskId is ignored. mTeacherAnswerBean is used
        // without a check, so it must already exist.
        if (TextUtils.equals(mTaskId, bean.getTaskId())) {
            HLog.d(TAG, "teacherUploadAnswerSuccess: 老师答案文件上传成功。。。");
            // Shows progress again for the server request that follows; setTeacherAnswerSuccess or
            // setTeacherAnswerFailed hides it.
            CommonDialogHelper.getInstance().showProgress(false);

            ArrayList<SimpleUploadTempFileBean> urlList = bean.getTempStrokesBeanArrayList();
            List<ImageInfoBean> temp_teaAnswerContent = new ArrayList<>();
            if (urlList != null) {
                for (SimpleUploadTempFileBean bean_url : urlList) {
                    String onlineUrl = bean_url.getOnlineUrl();
                    if (!TextUtils.isEmpty(onlineUrl)) {
                        // Entries are routed by file type. Type 0 sets the handwriting URL, type 1
                        // is wrapped with its position into a keyboard bean stored as JSON, and
                        // any other type becomes an image entry. Entries with an empty online URL
                        // are skipped and leave their fields unchanged.
                        if (bean_url.getFileType() == 0) {
                            mTeacherAnswerBean.setTeaHandWritingStokes(onlineUrl);
                        } else if (bean_url.getFileType() == 1) {
                            TeacherAnswerKeyboardBean teacherAnswerKeyboardBean = new TeacherAnswerKeyboardBean(onlineUrl, bean_url.getLeft(),
                                    bean_url.getTop(), bean_url.getRight(), bean_url.getBottom());
                            mTeacherAnswerBean.setTeaKeyBoardContent(GsonUtil.toJsonStr(teacherAnswerKeyboardBean));
                        } else {
                            ImageInfoBean imageInfoBean = new ImageInfoBean(0, 0, onlineUrl,
                                    bean_url.getRight(), bean_url.getBottom(),
                                    bean_url.getLeft(), bean_url.getTop());
                            temp_teaAnswerContent.add(imageInfoBean);
                        }
                    }
                }

                // The image URLs are replaced only when at least one image came back; otherwise
                // the earlier imageUrls value stays.
                if (!temp_teaAnswerContent.isEmpty()) {
                    String toJsonStr = GsonUtil.toJsonStr(temp_teaAnswerContent);
                    mTeacherAnswerBean.setImageUrls(toJsonStr);
                }
            }

            // 4、请求接口 后置动作
            TeacherAnswerReqBean teacherAnswerReqBean = new TeacherAnswerReqBean(mTeacherAnswerBean);
            // The request is built from the updated bean, and the model's reply arrives in
            // setTeacherAnswerSuccess or setTeacherAnswerFailed.
            mModel.setTeacherAnswer(teacherAnswerReqBean);
        }
    }

    /**
     * 从数据库中获取教师答案内容
     */
    @Override
    public void initTeacherAnswerBean() {
        CommonDialogHelper.getInstance().showProgress(false);
        HLog.d(TAG, "查找本地数据库老师答案: " + System.currentTimeMillis());
        // Teachers read their own answer table; students read the teacher answer kept in the
        // student table.
        if (mIsTeacher) {
            mTeacherAnswerBean = TeacherAnswerSheetDaoHelper.getInstance().querySimpleTeaAnswerHelper(mTaskId);
        } else {
            mTeacherAnswerBean = StudentAnswerSheetDaoHelper.getInstance().queryTeacherAnswer(mTaskId);
        }
        // With nothing stored, an empty bean is created and the read methods are skipped, so the
        // view gets the content fields as they currently are.
        if (mTeacherAnswerBean == null) {
            mTeacherAnswerBean = new SimpleTeaAnswerBean();
        } else {
            readImageContent();
            readHandwritingContent();
            readKeyboardContent();
        }

        // The view may be gone; the bean is loaded either way, and the progress dialog is still
        // hidden.
        if (mView != null) {
            mView.restoreContent(mTeacherAnswerBean.getBoardWidth(), mTeacherAnswerBean.getBoardHeight(),
                    mImageInfoBeanList, mKeyboardContent, keyboardParams, mHandwritingContent);
        }
        CommonDialogHelper.getInstance().hideProgress();
    }

    private void readImageContent() {
        String imageParams = mTeacherAnswerBean.getLocalImageParams();
        Type type = new TypeToken<List<ImageInfoBean>>() {
        }.getType();
        List<ImageInfoBean> imageInfoBeanList = (List<ImageInfoBean>) GsonUtil.fromJson(type, imageParams);
        // Local image JSON comes first. If it does not parse to a list, the single stored image
        // URL with its width, height and margins is used, or an empty list if that URL is empty.
        if (imageInfoBeanList != null) {
            mImageInfoBeanList = imageInfoBeanList;
        } else {
            mImageInfoBeanList = new ArrayList<>();
            String imageUrl = mTeacherAnswerBean.getImageUrl();
            HLog.d(TAG, "获取到的imageUrl：" + imageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageInfoBean imageInfoBean = new ImageInfoBean(0, 0, imageUrl,
                        mTeacherAnswerBean.getImageWidth(), mTeacherAnswerBean.getImageHeight(),
                        mTeacherAnswerBean.getImageLeftMargin(), mTeacherAnswerBean.getImageTopMargin());
                mImageInfoBeanList.add(imageInfoBean);
            }
        }
    }

    private void readHandwritingContent() {
        String localHandWritingParams = mTeacherAnswerBean.getLocalHandWritingParams();
        // The local file wins. Otherwise the online strokes string is used as the content. If both
        // are empty, the content is cleared.
        if (XHFileUtil.isFile(localHandWritingParams)) {
            mHandwritingContent = FileUtil.readFile(localHandWritingParams);
        } else {
            String teaHandWritingStokes = mTeacherAnswerBean.getTeaHandWritingStokes();
            if (!TextUtils.isEmpty(teaHandWritingStokes)) {
                mHandwritingContent = teaHandWritingStokes;
            } else {
                mHandwritingContent = "";
            }
        }
    }

    private void readKeyboardContent() {
        String localKeyboardParams = mTeacherAnswerBean.getLocalKeyboardParams();
        TeacherAnswerKeyboardBean teacherAnswerKeyboardBean = GsonUtil.fromJson(TeacherAnswerKeyboardBean.class, localKeyboardParams);
        // When the keyboard params parse, the text is read from the stored file path and its left
        // and top go into keyboardParams. Otherwise the text is empty and the position is 0,0.
        if (teacherAnswerKeyboardBean != null) {
            mKeyboardContent = FileUtil.readFile(teacherAnswerKeyboardBean.getFilePath());
            keyboardParams[0] = teacherAnswerKeyboardBean.getLeft();
            keyboardParams[1] = teacherAnswerKeyboardBean.getTop();
        } else {
            mKeyboardContent = "";
            keyboardParams[0] = 0;
            keyboardParams[1] = 0;
        }
    }

    @Override
    public void setTeacherAnswerSuccess(TeacherAnswerReqBean teacherAnswerReqBean) {
        HLog.d(TAG, "setTeacherAnswerSuccess: 设置简笔答案成功！");
        // The values come from the request that was sent, not from the server reply, and are
        // copied back into the shared bean.
        int boardWidth = teacherAnswerReqBean.getBoardWidth();
        int boardHeight = teacherAnswerReqBean.getBoardHeight();
        String imageUrls = teacherAnswerReqBean.getImageUrls();
        String teaHandWritingStokes = teacherAnswerReqBean.getTeaHandWritingStokes();
        String teaKeyBoardContent = teacherAnswerReqBean.getTeaKeyBoardContent();

        // 1、发送渠道消息
        mTeacherAnswerBean.setBoardWidth(boardWidth);
        mTeacherAnswerBean.setBoardHeight(boardHeight);
        mTeacherAnswerBean.setImageUrls(imageUrls);
        mTeacherAnswerBean.setTeaHandWritingStokes(teaHandWritingStokes);
        mTeacherAnswerBean.setTeaKeyBoardContent(teaKeyBoardContent);
        // Broadcasts the task id, board size and the three online contents on the correction
        // channel, then stores them locally.
        CorrectChannelManager.getInstance().sendSetTeacherAnswerMsg(
                new ChannelTeacherAnswerBean(mTaskId, boardWidth, boardHeight, teaHandWritingStokes, teaKeyBoardContent, imageUrls));
        // 2、设置本地存储
        TeacherAnswerSheetDaoHelper.getInstance().insertTeacherOnlineAnswerBean(mTaskId, mTeacherAnswerBean);

        if (mView != null) {
            mView.setTeacherAnswerSuccess();
        }

        // Closes the progress dialog that teacherUploadAnswerSuccess opened.
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void setTeacherAnswerFailed(int code, String msg) {
        // Shows the code and message and closes the progress dialog. The local file paths stay in
        // the bean, so calling submitTeacherAnswer again uploads those files again.
        ToastUtils.showShort("设置答案失败 code=" + code + " msg=" + msg);
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imagePath = null;
        // A camera result carries one picture path, which is sent on to cropping. A crop result
        // carries a list, and only its first entry is added as a floating picture. Other request
        // codes do nothing.
        switch (requestCode) {
            // 拍照返回
            case PictureProcessActivityHelper.REQUEST_CODE_TAKE_CAMERA:
                if (data != null) {
                    imagePath = data.getStringExtra("picPath");
                }
                break;

            // 裁剪返回
            case PictureProcessActivityHelper.REQUEST_CODE_CROP:
                if (data != null) {
                    List<String> picPathLists = data.getStringArrayListExtra("selected");
                    if (picPathLists != null && picPathLists.size() != 0) {
                        if (mView != null) {
                            mView.addFloatingPicView(picPathLists.get(0));
                        }
                    }
                }
                break;
        }

        // Only a camera file that exists on disk starts the crop screen.
        if (imagePath != null) {
            File file = new File(imagePath);
            if (file.exists()) {
                HLog.d(TAG, "onActivityResult: 拍照的地址是" + imagePath);
                ArrayList<String> strings = new ArrayList<>();
                strings.add(imagePath);
                startActivityCropForResult(strings);
            }
        }
    }

    private void startActivityCropForResult(ArrayList<String> strings) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_path", strings);
        bundle.putBoolean("isStudent", true);
        bundle.putBoolean("screen_orientation", true);
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        if (mView != null) {
            // mView is cast to Activity, so the view must be an Activity. The crop result comes
            // back to onActivityResult under REQUEST_CODE_CROP.
            PictureProcessActivityHelper.jumpForResult((Activity) mView, "CropImageActivity",
                    PictureProcessActivityHelper.REQUEST_CODE_CROP, intent);
        }
    }

    /**
     * Whether a force hand-in message is for the task this screen shows (initIntent sets it).
     */
    @Override
    public boolean isCurrentTaskId(ChannelForceHandInBean bean) {
        // A null mTaskId never matches, so any event received before initIntent is rejected.
        return mTaskId != null && mTaskId.equals(bean.getTaskId());
    }
}
