/*
 * Binds one student's answer per row: a check mark shown in select-all mode, the name, a score
 * badge, and two stacked handwriting boards, where the student's strokes are read-only and the
 * teacher's are drawable. Stroke files are looked up on local storage at paths built from the
 * answer card id, the composed question id, mIntNumbers and the student id. When a file is absent
 * it is downloaded through DownloadFileManager. Rows are recycled while downloads run, so each
 * board is tagged with its student id, and a callback restores strokes only if the tag still
 * matches. The student strokes set the board size, and the teacher strokes and an optional
 * question image are then laid over them.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.simple.utils.AnswerSheetFileUtils;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.SmallTopicStatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.answersheet.teacher.widget.ScoreView;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.List;

/**
 * 非客观题-简答题-弹出框-答案列表适配器
 *
 * 只用于适配简单手写图，其它题型请勿使用
 */
public class SimpleAnswerAdapter extends BaseQuickAdapter<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean, BaseViewHolder> {

    private static final String TAG = SimpleAnswerAdapter.class.getSimpleName();

    /**
     * When true, every row's score is drawn as corrected, whatever the item's own flag says.
     */
    private final boolean corrected;
    /**
     * 题目分数
     */
    private final float maxMark;

    /**
     * 答题卡标识
     */
    private String mAnswerCardId;
    /**
     * 题目标识
     */
    private String mAnswerStringId;
    /**
     * Passed unchanged into each file-path helper, together with the card id and question id.
     */
    private int[] mIntNumbers;
    private boolean isAllChoice;
    /**
     * Parsed once in the constructor; when it is null or has an empty URL, the image view is
     * hidden.
     */
    private SimpleItemEntity.ImageInfo mImageInfo;

    public SimpleAnswerAdapter(boolean isAllChoice, List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> data, boolean corrected, float maxMark
            , String answerCardId, int[] intNumbers, StatisticsResBean.StatisticsDataTopicBean dataTopicBean, String imageInfo) {
        super(R.layout.item_subjective_simple_answer, data);
        this.isAllChoice = isAllChoice;
        this.corrected = corrected;
        this.maxMark = maxMark;
        this.mAnswerCardId = answerCardId;
        this.mIntNumbers = intNumbers;

        // A null result from parsing is allowed; restoreStuAnswerStrokes then hides the image
        // view.
        mImageInfo = GsonUtil.fromJson(SimpleItemEntity.ImageInfo.class, imageInfo);

        // Joins the four ids of the topic into one string used in all stroke file paths;
        // dataTopicBean must be non-null.
        mAnswerStringId = SimpleCommonUtils.concatDownloadString(
                dataTopicBean.getScanTopicId(),
                dataTopicBean.getTopicId(),
                dataTopicBean.getItemId(),
                dataTopicBean.getSmallItemId());
    }

    public void setAllChoice(boolean allChoice) {
        isAllChoice = allChoice;
        // Rebinds every row so the check view's visibility follows the new flag.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item) {
        helper.setVisible(R.id.item_iv_check, isAllChoice);
        ImageView ivCheck = helper.getView(R.id.item_iv_check);
        ivCheck.setSelected(item.isCheck());

        // Only the first id is used; when the list is empty, the empty string is still used as the
        // view tag and in the file paths.
        String stuId = "";
        List<String> stuIds = item.getStuIds();
        if (!Utils.isListEmpty(stuIds)) {
            stuId = stuIds.get(0);
        }

        // Falls back to the placeholder label when the item carries no names.
        String stuName = "姓名";
        List<String> names = item.getStuNames();
        if (!Utils.isListEmpty(names)) {
            stuName = names.get(0);
        }
        helper.setText(R.id.item_tv_content, stuName);

        ScoreView scoreview = helper.getView(R.id.item_score_view);
        // The score counts as corrected if either the item or the whole adapter is marked
        // corrected; the right, half or wrong state comes from getRightEnum.
        scoreview.setScore(item.isCorrected() || corrected, item.getMark(), getRightEnum(item));
        // Taps on the score view and the check mark reach the adapter's child click listener
        // rather than the row click.
        helper.addOnClickListener(R.id.item_score_view).addOnClickListener(R.id.item_iv_check);


        // 学生画板
        HandWritingView stuAnswerHandWritingView = helper.getView(R.id.hand_writing_stu_answer_simple_correct);
        stuAnswerHandWritingView.setCanDraw(false);
        // 老师画板
        HandWritingView teaCorrectHandWritingView = helper.getView(R.id.hand_writing_tea_correct_simple_correct);
        teaCorrectHandWritingView.setCanDraw(true);

        // The tags are set before any restore starts, so a later download callback compares
        // against the student this row shows now.
        helper.getConvertView().setTag(R.id.tag_stu_id_key, stuId + "");
        stuAnswerHandWritingView.setTag(R.id.tag_stu_id_key, stuId + "");
        teaCorrectHandWritingView.setTag(R.id.tag_stu_id_key, stuId + "");

        String answerUrl = item.getAnswer();
        String onlineCorrectFileUrl = item.getTeaCommentUrl();

        // Both branches clear both boards first, so a recycled row never keeps the previous
        // student's strokes. With an empty answer URL nothing further is loaded.
        if (TextUtil.isEmpty(answerUrl)) {
            stuAnswerHandWritingView.restoreToImage("");
            teaCorrectHandWritingView.restoreToImage("");
        } else {
            stuAnswerHandWritingView.restoreToImage("");
            teaCorrectHandWritingView.restoreToImage("");
            ImageView imageView = helper.getView(R.id.iv_simple_correct);

            // 恢复学生答案笔迹
            restoreHandwritingStrokes(stuId, answerUrl, stuAnswerHandWritingView, onlineCorrectFileUrl, teaCorrectHandWritingView, imageView);
        }
    }

    /**
     * 恢复笔迹(学生答案+下载老师批改的笔迹)
     */
    private void restoreHandwritingStrokes(String finalStuId, String answerUrl, HandWritingView mHandWritingView, String onlineCorrectFileUrl
            , HandWritingView teaCorrectHandWritingView, ImageView imageView) {

        // The same inputs always give the same path, so a file downloaded once is reused on later
        // binds and in later sessions.
        String localFilePath = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId, mAnswerStringId, mIntNumbers, finalStuId);

        // A cached file is read and drawn at once during binding; only a missing file goes through
        // the download.
        if (FileUtil.isFileExist(localFilePath)) {
            HLog.d(TAG, "init: 学生笔迹存在，直接恢复笔迹 localFilePath=" + localFilePath);
            restoreStuAnswerStrokes(mHandWritingView, localFilePath, onlineCorrectFileUrl, teaCorrectHandWritingView, imageView, finalStuId);
            return;
        }

        // On failure the callback does nothing, so the boards stay blank until the row is bound
        // again.
        DownloadFileManager.INSTANCE.downloadFile(answerUrl, localFilePath, new DownloadFileManager.DownloadFileObserver() {

            @Override
            public void onStartDownload(boolean hasDownload) {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadFailed(int code, String errorMsg) {
            }

            @Override
            public void onDownloadSuccess(String url, Object[] tag) {
                // The tag holds the two extra arguments passed to downloadFile (local path, then
                // student id). Strokes are restored only when the path matches and the board
                // still shows this student.
                String oldUrl = (String) tag[0];
                // The tag is read when the callback runs, so it reflects whichever student the
                // recycled row shows at that moment.
                String oldStuId = (String) mHandWritingView.getTag(R.id.tag_stu_id_key);

                if (TextUtil.equals(finalStuId, oldStuId) && TextUtil.equals(oldUrl, url)) {
                    HLog.d(TAG, "init: 学生笔迹不存在，下载成功恢复笔迹 localFilePath=" + localFilePath);
                    // 恢复学生答案笔迹
                    restoreStuAnswerStrokes(mHandWritingView, localFilePath, onlineCorrectFileUrl, teaCorrectHandWritingView, imageView, finalStuId);
                }
            }
        }, localFilePath, finalStuId);
    }

    /**
     * 恢复学生笔迹(服务器 + 缓存)
     */
    private void restoreStuAnswerStrokes(HandWritingView mHandWritingView, String localFilePath, String onlineCorrectFileUrl, HandWritingView teaCorrectHandWritingView, ImageView imageView, String finalStuId) {
        String content = FileUtil.readFile(localFilePath);
        // The helper derives the board size in pixels (pair.first) and the stroke scale
        // (pair.second) from the stroke content and the available width.
        Pair<int[], Float> pair = SimpleHandWritingViewHelper.calculateScaleWidthSize2(content, SimpleCommonUtils.getRealWidth());

        int[] sizeArray = pair.first;
        // Both boards get the same size so that the teacher's strokes line up over the student's
        // strokes.
        setViewLayoutParams(mHandWritingView, sizeArray[0], sizeArray[1]);
        setViewLayoutParams(teaCorrectHandWritingView, sizeArray[0], sizeArray[1]);

        mHandWritingView.setStrokesScaleOffset(pair.second);
        mHandWritingView.restoreToImage(content);

        if (mImageInfo == null || TextUtils.isEmpty(mImageInfo.getUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            // The scale is the board width over the recorded parent width; for example, 800 px
            // over 1600 gives 0.5. The 1.0f factor forces float division, because integer division
            // of 800 by 1600 would give 0.
            addScaleImageView(1.0f * sizeArray[0] / mImageInfo.getParentWidth(), mImageInfo, imageView);
        }

        // 恢复老师批改笔迹
        restoreTeaCorrectStrokes(onlineCorrectFileUrl, teaCorrectHandWritingView, finalStuId);
    }

    /**
     * With no online URL, the local cache file is shown if it exists, or else the board is left
     * blank. With an online URL whose downloaded file already exists, the cache copy is shown, or
     * blank if there is none. Otherwise the file is downloaded, shown, and copied into the cache
     * path.
     */
    private void restoreTeaCorrectStrokes(String onlineCorrectFileUrl, HandWritingView teaCorrectHandWritingView, String finalStuId) {
        if (TextUtils.isEmpty(onlineCorrectFileUrl)) {
            String cacheCorrectFilePath = AnswerSheetFileUtils.getTeaCorrectCacheFilePath(mAnswerCardId, mAnswerStringId, mIntNumbers, finalStuId);

            if (FileUtil.isFileExist(cacheCorrectFilePath)) {
                HLog.d(TAG, "init: 没有老师线上笔迹，有临时笔迹存在，直接恢复笔迹 localFilePath=" + cacheCorrectFilePath);
                restoreTeaCorrectStrokes(teaCorrectHandWritingView, cacheCorrectFilePath);
            } else {
                teaCorrectHandWritingView.restoreToImage("");
            }
        } else {
            String onlineCorrectFilePath = AnswerSheetFileUtils.getTeaCorrectDownloadFilePath(mAnswerCardId, mAnswerStringId, mIntNumbers, finalStuId, onlineCorrectFileUrl);
            String localCorrectFilePath = AnswerSheetFileUtils.getTeaCorrectCacheFilePath(mAnswerCardId, mAnswerStringId, mIntNumbers, finalStuId);

            if (FileUtil.isFileExist(onlineCorrectFilePath)) {
                HLog.d(TAG, "init: 有老师线上笔迹，但无变动，直接恢复笔迹 onlineCorrectFilePath=" + onlineCorrectFilePath);

                // Here the cache copy is restored rather than the downloaded file; the cache is
                // filled by the copy made in onDownloadSuccess below.
                if (FileUtil.isFileExist(localCorrectFilePath)) {
                    restoreTeaCorrectStrokes(teaCorrectHandWritingView, localCorrectFilePath);
                } else {
                    teaCorrectHandWritingView.restoreToImage("");
                }
                return;
            }

            DownloadFileManager.INSTANCE.downloadFile(onlineCorrectFileUrl, onlineCorrectFilePath, new DownloadFileManager.DownloadFileObserver() {

                @Override
                public void onStartDownload(boolean hasDownload) {
                }

                @Override
                public void onDownloadProgress(int progress) {
                }

                @Override
                public void onDownloadFailed(int code, String errorMsg) {
                }

                @Override
                public void onDownloadSuccess(String url, Object[] tag) {
                    String oldUrl = (String) tag[0];
                    String oldStuId = (String) teaCorrectHandWritingView.getTag(R.id.tag_stu_id_key);

                    // Strokes are drawn only if the row still shows this student, but the copy
                    // into the cache path below runs in every case, so the next bind finds it.
                    if (TextUtil.equals(finalStuId, oldStuId) && TextUtil.equals(oldUrl, url)) {
                        HLog.d(TAG, "init: 老师笔迹不存在，下载成功恢复笔迹 localFilePath=" + onlineCorrectFilePath);
                        restoreTeaCorrectStrokes(teaCorrectHandWritingView, onlineCorrectFilePath);
                    }

                    // 将在线笔迹数据保存到本地
                    boolean b = FileUtil.copyFile(url, localCorrectFilePath);
                    HLog.d(TAG, "onDownloadSuccess: b=" + b);
                }
            }, onlineCorrectFilePath, finalStuId);
        }
    }

    /**
     * Teacher strokes only get a scale and are not resized, because the board was already sized
     * from the student strokes.
     */
    private void restoreTeaCorrectStrokes(HandWritingView mHandWritingView, String localFilePath) {
        String content = FileUtil.readFile(localFilePath);
        mHandWritingView.setStrokesScaleOffset(SimpleHandWritingViewHelper.calculateScaleWidthSize(content, SimpleCommonUtils.getRealWidth()));
        mHandWritingView.restoreToImage(content);
    }

    /**
     * The view must already have layout params, as it does when it is inflated from XML; they are
     * changed in place and set again so that a new layout is requested.
     */
    private void setViewLayoutParams(HandWritingView view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The cast below requires the image view's parent to be a FrameLayout, so the left and top
     * margins place the image over the boards.
     */
    private void addScaleImageView(float scale, SimpleItemEntity.ImageInfo imageInfo, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);

        // Packed as width, height, left, top, and the result is read back in the same order as
        // width, height, leftMargin and topMargin.
        int[] imageSize = new int[4];
        imageSize[0] = imageInfo.getWidth();
        imageSize[1] = imageInfo.getHeight();
        imageSize[2] = imageInfo.getLeft();
        imageSize[3] = imageInfo.getTop();
        int[] sizeArray = SimpleImageUtils.calculateLocalImageInfo(scale, imageSize);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = sizeArray[0];
        layoutParams.height = sizeArray[1];
        layoutParams.leftMargin = sizeArray[2];
        layoutParams.topMargin = sizeArray[3];
        imageView.setLayoutParams(layoutParams);
        // The image is loaded at exactly the computed size, so it matches the scaled layout box.
        SmartGlideUtil.getInstance().loadImage(imageInfo.getUrl(), null, imageView, sizeArray[0], sizeArray[1]);
    }

    /**
     * Uses exact float equality, checked in this order. With maxMark 5, a mark of 5 gives RIGHT, 0
     * gives ERROR, and 2.5 gives HALF_RIGHT. A maxMark of 0 with a mark of 0 gives RIGHT, because
     * the first test wins.
     */
    private ScoreView.RightValue getRightEnum(SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item) {
        float itemMark = item.getMark();
        if (maxMark == itemMark) {
            return ScoreView.RightValue.RIGHT;
        }
        if (itemMark == 0) {
            return ScoreView.RightValue.ERROR;
        }
        return ScoreView.RightValue.HALF_RIGHT;
    }

    /**
     * Lets callers build the same file paths that this adapter uses for downloads and the cache.
     */
    public String getAnswerStringId() {
        return mAnswerStringId;
    }
}
