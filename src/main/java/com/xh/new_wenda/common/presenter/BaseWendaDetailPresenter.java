/*
 * Drives a question-and-answers detail screen. It asks the model for the detail, loads the base
 * image, then loads handwriting strokes and downloads a micro-lesson archive, which is unzipped
 * and handed to the player. Callbacks come back into this presenter from the adapter (play, pause,
 * praise) and from the model (detail, answer upload, like, collect), and it updates the view in
 * response. mAnswerList is the shared state: slot 0 holds a question placeholder and the server's
 * answers follow, and selection, playback progress and likes all edit its items in place. putIds
 * must run before any request, and setPlayerController before detail data arrives, because
 * selection and unzip completion call the controller.
 */
package com.xh.new_wenda.common.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.BaseBitmapTransformation;
import com.xh.business_module.glide.transformat.ScaleBitmapByLimitWidthAndHeightFillToMaxTransformation;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.new_wenda.common.bean.AnswerBean;
import com.xh.new_wenda.common.bean.WendaDetailBean;
import com.xh.new_wenda.common.model.BaseWendaDetailModel;
import com.xh.new_wenda.common.ui.IWendaDetailView;
import com.xh.new_wenda.common.ui.adapter.QuestionAndAllAnswerAdapter;
import com.xh.new_wenda.common.util.NewWendaDownLoadHelper;
import com.xh.new_wenda_module.R;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.util.UnZipCwpUtil;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic over the view type; the presenter passes itself as the callback for model requests,
 * unzip progress and adapter play actions, so all results return to the methods below.
 */
public abstract class BaseWendaDetailPresenter<T extends IWendaDetailView> extends XhBasePresenter<T> implements UnZipCwpUtil.UnZipCwpObserver, BaseWendaDetailModel.WendaDetailCallBack, BaseWendaDetailModel.AnswerCallBack, QuestionAndAllAnswerAdapter.PlayCallback, BaseWendaDetailModel.ZanQuestionCallBack, BaseWendaDetailModel.CollectionQuestionCallBack, BaseWendaDetailModel.ZanAnswerCallBack {
    private static final String TAG = BaseWendaDetailPresenter.class.getSimpleName();

    /**
     * taskId and questionId are set by putIds and sent with every model request made here.
     */
    protected String taskId;
    protected String questionId;
    protected String questionStrokes;
    /**
     * Stored by putIds and also pushed to the model through its static setters.
     */
    private String deskTopId;
    private String classroomId;

    /**
     * Set only in onUnZipCwpComplete to the unzipped directory; while null or missing on disk,
     * startPlay and resumePlay refuse to run.
     */
    private String microDownLoadLocalPath;
    protected IPlayerController mPlayerController;
    /**
     * Slot 0 is a placeholder with role -2 for the question row, followed by the server's answers;
     * rebuilt on every showData.
     */
    protected List<WendaDetailBean.Data.Answer> mAnswerList = new ArrayList<>();

    //底图宽高
    private int imageWidth;
    /**
     * First set to the original size by the transformation observer, then overwritten with the
     * loaded bitmap's size, so after a successful load they hold the scaled size.
     */
    private int imageHeight;
    /**
     * Holds the latest detail, assigned in detailSuccess after reset has run.
     */
    protected WendaDetailBean.Data wendaData;

    public String getQuestionStrokes() {
        return questionStrokes;
    }

    /**
     * 传入任务、问题、桌子和班级id，并同步给model
     *
     * @param taskId
     * @param questionId
     * @param deskTopId
     * @param classroomId
     */
    public void putIds(String taskId, String questionId, String deskTopId, String classroomId) {
        this.taskId = taskId;
        this.questionId = questionId;
        this.deskTopId = deskTopId;
        this.classroomId = classroomId;

        // The model ids are set through static calls, so they are held at model level rather than
        // per presenter.
        BaseWendaDetailModel.setClassroomId(classroomId);
        BaseWendaDetailModel.setDesktopId(deskTopId);
    }

    public void getWendaDetail() {
        // The result arrives in detailSuccess or detailFail, since this presenter is the callback.
        BaseWendaDetailModel.getWendaDetail(taskId, "", questionId, this);
    }

    /**
     * 加载底图
     */
    public void setContent(WendaDetailBean.Data data) {
        String imgUrl = data.getImage();
        // With no view or no image URL, the progress dialog is hidden and nothing else runs, so
        // showData, strokes and the micro-lesson download are skipped.
        if (mView == null || TextUtils.isEmpty(imgUrl)) {
            CommonDialogHelper.getInstance().hideProgress();
            return;
        }
        // Scales the image within the real screen width and height; the observer reports the
        // original size before scaling.
        SmartGlideUtil.getInstance().loadImage(imgUrl, DiskCacheStrategy.RESOURCE,
                new ScaleBitmapByLimitWidthAndHeightFillToMaxTransformation(imgUrl, SimpleCommonUtils.getRealWidth(),
                        SimpleCommonUtils.getRealHeight(), new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                    @Override
                    public void onOriginalWidthAndHeight(int maxWidth, int maxHeight, int originalWidth, int originalHeight) {
                        imageWidth = originalWidth;
                        imageHeight = originalHeight;
                    }
                }), new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object[] params) {
                        if (mView != null) {
                            // Removes any retry click listener left by an earlier failed load.
                            mView.getIvBaseMap().setOnClickListener(null);
                        }

                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();

                        if (mView != null) {
                            mView.loadImageSuccess(bitmap);
                        }
                        // The list, strokes and micro-lesson are set up only after the base image
                        // succeeds, so they never appear over a failed image.
                        showData(data);

                        CommonDialogHelper.getInstance().hideProgress();
                    }

                    @Override
                    public void onLoadFailed(String message) {
                        if (mView != null) {
                            mView.getIvBaseMap().setImageResource(R.drawable.image_load_failed);
                            //如果加载失败了，点击底图，可以重新加载
                            mView.getIvBaseMap().setOnClickListener(v -> {
                                HLog.d(TAG, "点击重新加载问答详情底图, imgUrl: " + imgUrl);
                                setContent(data);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });

                            ToastUtils.showShort("详情底图加载失败");
                            HLog.e(TAG, "底图 加载失败 :" + message);
                        }

                        // The progress dialog is hidden on failure as well as on success, even
                        // when the view is gone.
                        CommonDialogHelper.getInstance().hideProgress();
                    }
                });
    }

    /**
     * 显示数据
     *
     * @param data
     */
    private void showData(WendaDetailBean.Data data) {
        // Question strokes are stored only while a view is attached; on failure questionStrokes is
        // left unchanged here.
        NewWendaDownLoadHelper.loadStrokes(data.getHandWritingUrl(), data.getQuestionId(), new NewWendaDownLoadHelper.LoadStrokesCallBack() {
            @Override
            public void loadStrokesSuccess(String strokes) {
                if (mView != null) {
                    BaseWendaDetailPresenter.this.questionStrokes = strokes;
                    mView.setNotCanDrawStrokes(strokes);
                }
            }

            @Override
            public void loadStrokesFail(String error) {

            }
        });

        //下载微课
        List<WendaDetailBean.Data.Answer> answers = data.getAnswers();
        if (answers != null && answers.size() > 0) {
            String microRecordUrl = null;
            // The loop does not stop at the first match, so the last role 1 answer wins; with role
            // 1 at positions 0 and 3, position 3's URL is used.
            for (WendaDetailBean.Data.Answer answer : answers) {
                if (answer.getRole() == 1) {
                    microRecordUrl = answer.getMicroRecordUrl();
                }
            }
            // With no role 1 answer or an empty URL, nothing is downloaded and playback stays
            // refused.
            if (!TextUtils.isEmpty(microRecordUrl)) {
                NewWendaDownLoadHelper.downLoadMicroPath(microRecordUrl, new NewWendaDownLoadHelper.DownLoadCallBack() {
                    @Override
                    public void downloadSuccess(String microPath) {
                        //解压
                        String unZipPath = FilePathUtil.getMicroRecordPath() + "/" + microPath.substring(microPath.lastIndexOf("/") + 1, microPath.lastIndexOf("."));
                        HLog.d(TAG, "下载cwp成功 解压cwp unZipPath: " + unZipPath);
                        // The check runs on Utils.sHandler. The archive is unzipped again only if
                        // the folder changed; otherwise the existing folder goes straight to
                        // onUnZipCwpComplete.
                        Utils.sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean isModified = UnZipCwpUtil.getInstance().checkUnzipFolderModified(unZipPath);
                                HLog.d(TAG, "解压微录文件是否有更改isModified：  " + isModified);
                                if (isModified) {
                                    UnZipCwpUtil.getInstance().unZip(microPath, unZipPath, BaseWendaDetailPresenter.this);
                                } else { //未更改则直接使用已解压的目录
                                    onUnZipCwpComplete(unZipPath);
                                }
                            }
                        });
                    }

                    @Override
                    public void downloadFail(String error) {
                        ToastUtils.showShort("微录下载失败，请刷新重试 " + error);
                    }
                });
            }
        }

        if (mView != null) {
            // A status of 1 means collected, liked or recommended; any other value means not.
            mView.setCollectStatus(data.getCollectStatus() == 1, data.getCollectNum());
            mView.setLikeStatus(data.getLikeStatus() == 1, data.getLikeNum());
            mView.setRecommendStatus(data.getRecommendStatus() == 1, data.getUserName());

            int indexOfList = 0;
            //加入问题数据
            WendaDetailBean.Data.Answer answer = new WendaDetailBean.Data.Answer();
            // The question row is represented by a synthetic answer with role -2 at position 0.
            answer.setRole(-2);
            // Cleared first so a repeated detail load does not duplicate rows.
            mAnswerList.clear();
            mAnswerList.add(answer);
            if (data.getAnswers() != null) {
                mAnswerList.addAll(data.getAnswers());
            }
            // Selects the first role 2 item; for roles [-2, 1, 2, 2] the index is 2, and with no
            // role 2 item it stays 0, the question row.
            for (int i = 0; i < mAnswerList.size(); i++) {
                if (mAnswerList.get(i).getRole() == 2) {
                    indexOfList = i;
                    break;
                }
            }
            //显示问题和答案
            mView.setQuestionAndAllAnswers(mAnswerList);

            //设置当前数据
            setCurrentData(indexOfList);
        }
    }

    //=========================================播放视频========================================

    //播放视频相关
    public void setPlayerController(IPlayerController playerController) {
        mPlayerController = playerController;
        // Scrolling in the player is disabled; the prepare callbacks below only log.
        mPlayerController.setScrollEnable(false);
        mPlayerController.setPlayerPrepareCallBack(new IPlayerPrepareListener() {

            @Override
            public void onPrepareStart() {
                HLog.d(TAG, "onPrepareStart");

            }

            @Override
            public void onPrepareComplete() {
                HLog.d(TAG, "onPrepareComplete");
            }
        });

        mPlayerController.setPlayerProgressChangeCallBack(new IPlayerProgressChangeListener() {
            @Override
            public void onProgressChange(int position) {
                //更新播放进度 并且刷新adapter
                for (int i = 0; i < mAnswerList.size(); i++) {
                    if (mAnswerList.get(i).getRole() == 1) {
                        mAnswerList.get(i).setCurrentProgress(position);
                        if (mView != null) {
                            mView.answerDataChange(i);
                        }
                    }
                }

            }

            @Override
            public void onPlayComplete() {
                //更新进度为数据的播放长度 然后刷新adapter
                for (int i = 0; i < mAnswerList.size(); i++) {
                    if (mAnswerList.get(i).getRole() == 1) {
                        mAnswerList.get(i).setCurrentProgress(mAnswerList.get(i).getDuration());
                        if (mView != null) {
                            mView.answerDataChange(i);
                        }
                    }
                }
                HLog.d(TAG, "onPlayComplete");
            }
        });
    }

    /**
     * 显示最后一帧图片
     *
     * @param shotPicture
     */
    @Override
    public void showLastFrame(String shotPicture) {
        if (mView != null) {
            // Loads the screenshot with the same screen-size scaling; failures and the original
            // size are ignored.
            SmartGlideUtil.getInstance().loadImage(shotPicture, DiskCacheStrategy.RESOURCE,
                    new ScaleBitmapByLimitWidthAndHeightFillToMaxTransformation(shotPicture, SimpleCommonUtils.getRealWidth(),
                            SimpleCommonUtils.getRealHeight(), new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                        @Override
                        public void onOriginalWidthAndHeight(int maxWidth, int maxHeight, int originalWidth, int originalHeight) {

                        }
                    }), new ILoadResultObserver() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap, Object[] params) {
                            if (mView != null) {
                                mView.loadLastFrame(bitmap);
                            }
                        }

                        @Override
                        public void onLoadFailed(String message) {

                        }
                    });
        }
    }

    /**
     * 开始播放视频
     */
    @Override
    public void startPlay() {
        HLog.d(TAG, "startPlay");

        // Requires that unzipping has finished and the folder still exists; otherwise it toasts
        // and returns.
        if (microDownLoadLocalPath == null || !new File(microDownLoadLocalPath).exists()) {
            ToastUtils.showShort("微录未下载好,稍后重试");
            return;
        }

        if (mView != null) {
            // The player view is made visible before playback starts, and neither happens without
            // a view.
            mView.getPlayerView().setVisibility(View.VISIBLE);
            mPlayerController.startPlayer();
        }
    }

    @Override
    public void resumePlay() {
        HLog.d(TAG, "resumePlay");

        if (microDownLoadLocalPath == null || !new File(microDownLoadLocalPath).exists()) {
            ToastUtils.showShort("微录未下载好,稍后重试");
            return;
        }

        // Unlike startPlay, resuming does not depend on the view being attached.
        mPlayerController.resumePlayer();
    }

    /**
     * 暂停播放视频
     */
    @Override
    public void pausePlay() {
        HLog.d(TAG, "pausePlayer");

        mPlayerController.pausePlayer();
    }
//=========================================播放视频========================================

    @Override
    public void praiseAnswer(boolean status, String answerId) {
        // The result comes back through zanAnswerSuccess or zanAnswerFail.
        BaseWendaDetailModel.praiseAnswer(taskId, status, questionId, answerId, this);
    }

    /**
     * 解压回调
     * @param progress
     */
    @Override
    public void onUnZipCwpProcess(int progress) {
        HLog.d(TAG, "onUnZipCwpProcess progress:" + progress);
    }

    /**
     * 解压完毕回调
     * @param path
     */
    @Override
    public void onUnZipCwpComplete(String path) {
        HLog.d(TAG, "onUnZipCwpComplete path:" + path);
        // The path is recorded before initCourse, and startPlay later checks this same path.
        microDownLoadLocalPath = path;

        mPlayerController.initCourse(path);
    }

    /**
     * 解压失败回调
     */
    @Override
    public void onUnZipCwpError() {
        // Only logged, so microDownLoadLocalPath keeps its previous value and playback stays
        // refused if it was null.
        HLog.d(TAG, "onUnZipCwpError");
    }

    /**
     * 1.重置大图数据和adapter数据为点击栏目
     * 2.根据选中设置笔迹是否可动
     * 3.假如不是视频，那么播放器暂停
     *
     * @param index
     */
    public void setCurrentData(int index) {
        //adapter数据
        WendaDetailBean.Data.Answer targetAnswer = null;
        // Marks only the item at index as selected and clears every item's stroke-change flag; an
        // out-of-range index selects none and leaves targetAnswer null, so nothing more happens.
        for (int i = 0; i < mAnswerList.size(); i++) {
            mAnswerList.get(i).setSelect(index == i);
            mAnswerList.get(i).setStrokeChange(false);
            if (index == i) {
                targetAnswer = mAnswerList.get(i);
            }
        }

        if (targetAnswer != null) {
            //大图数据
            if (mView != null) {
                // The fixed layer is reset to the question strokes and the marker view is cleared
                // before the selected answer's strokes arrive.
                mView.setNotCanDrawStrokes(questionStrokes);
                mView.getMakerView().clear();
                // Selecting anything but a role 1 answer pauses the player and hides both the last
                // frame and the player view; role 1 leaves playback as it is.
                if (targetAnswer.getRole() != 1) {
                    mPlayerController.pausePlayer();
                    mView.setLastFramVisible(false);
                    mView.getPlayerView().setVisibility(View.INVISIBLE);
                }
            }

            WendaDetailBean.Data.Answer finalTargetAnswer = targetAnswer;
            // A final copy is captured for the inner class; the loaded strokes go to the subclass
            // through loadAnswerStrokes.
            NewWendaDownLoadHelper.loadStrokes(targetAnswer.getHandWritingUrl(), targetAnswer.getAnswerId(), new NewWendaDownLoadHelper.LoadStrokesCallBack() {
                @Override
                public void loadStrokesSuccess(String strokes) {
                    loadAnswerStrokes(finalTargetAnswer, strokes);
                }

                @Override
                public void loadStrokesFail(String error) {

                }
            });

            if (targetAnswer.getComments() != null && targetAnswer.getComments().size() > 0) {
                // Only the first comment's handwriting is loaded, keyed by the answer id, and
                // shown on the drawable layer.
                NewWendaDownLoadHelper.loadStrokes(targetAnswer.getComments().get(0).getHandWritingUrl(), targetAnswer.getAnswerId(), new NewWendaDownLoadHelper.LoadStrokesCallBack() {
                    @Override
                    public void loadStrokesSuccess(String strokes) {
                        if (mView != null) {
                            mView.setCanDrawStrokes(strokes);
                        }
                    }

                    @Override
                    public void loadStrokesFail(String error) {

                    }
                });
            }
        }
    }

    /**
     * Subclasses decide how the selected answer's strokes are shown.
     */
    protected abstract void loadAnswerStrokes(WendaDetailBean.Data.Answer answer, String strokes);

    /**
     * These adapter actions do nothing here; subclasses may override them.
     */
    @Override
    public void saveTeaAnswer(WendaDetailBean.Data.Answer answer) {
    }

    @Override
    public void saveComment(String questionId) {

    }

    @Override
    public void topAnswer(String answerId) {

    }

    /**
     * Called before new detail data is applied and after an answer upload succeeds.
     */
    public abstract void reset();

    //=========================================详情========================================
    @Override
    public void detailSuccess(WendaDetailBean.Data data) {
        // reset runs before wendaData is replaced and the image load begins.
        reset();
        this.wendaData = data;
        setContent(data);
        if (mView != null) {
            // The view is told of success at once, while the base image may still be loading.
            mView.detailSuccess();
        }
    }

    @Override
    public void detailFail(int code, String desc) {
        if (mView != null) {
            mView.detailFail(code, desc);
        }
    }

    //=========================================详情========================================

    //=========================================回答========================================
    public void sendAnswer(AnswerBean answerBean) {
        // The desk id comes from ClassRoomConfig by the current pager position, not from the
        // deskTopId field.
        BaseWendaDetailModel.uploadAnswer(answerBean, taskId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), questionId, this);
    }

    @Override
    public void answerSuccess(AnswerBean bean) {
        if (mView != null) {
            // After a successful upload, answer mode stops and the detail is fetched again, which
            // rebuilds mAnswerList through detailSuccess, setContent and showData.
            mView.stopAnswer();
        }

        reset();
        getWendaDetail();
    }

    @Override
    public void answerFail(int code, String desc) {
        ToastUtils.showShortSafe("失败 code: " + code + " msg: " + desc);
    }
    //=========================================回答========================================

    //=========================================点赞========================================
    public void praiseQuestion(int likeStatus) {
        BaseWendaDetailModel.praiseQuestion(taskId, likeStatus, questionId, this);
    }

    @Override
    public void zanQuestionSuccess(int praiseZero, int likeNum) {
        if (mView != null) {
            // A first argument of 1 means liked; the second is the new like count.
            mView.setLikeStatus(praiseZero == 1, likeNum);
        }
    }

    @Override
    public void zanQuestionFail(int code, String desc) {
        ToastUtils.showShortSafe("点赞失败code: " + code + " msg: " + desc);
    }
    //=========================================点赞========================================

    //=========================================收藏========================================
    public void collectQuestion(int status) {
        BaseWendaDetailModel.collectionQuestion(taskId, status, questionId, this);
    }

    @Override
    public void collectionQuestionSuccess(int praiseZero, int likeNum) {
        if (mView != null) {
            // The first argument equal to 1 means collected, and the second is passed to the view
            // as the collection count.
            mView.setCollectStatus(praiseZero == 1, likeNum);
        }
    }

    @Override
    public void collectionQuestionFail(int code, String desc) {
        ToastUtils.showShortSafe("收藏失败code: " + code + " msg: " + desc);
    }
    //=========================================收藏========================================

    //=========================================赞答案========================================
    @Override
    public void zanAnswerSuccess(int status, int likeNum, String answerId) {
        if (mView != null) {
            // Answer ids are compared with TextUtils.equals, so two null ids match; every matching
            // item is updated and its row refreshed.
            for (int i = 0; i < mAnswerList.size(); i++) {
                if (TextUtils.equals(mAnswerList.get(i).getAnswerId(), answerId)) {
                    mAnswerList.get(i).setLikeStatus(status);
                    mAnswerList.get(i).setLikeNum(likeNum);
                    mView.answerDataChange(i);
                }
            }
        }
    }

    @Override
    public void zanAnswerFail(int code, String desc) {
        ToastUtils.showShortSafe("点赞失败code: " + code + " msg: " + desc);
    }
    //=========================================赞答案========================================
}
