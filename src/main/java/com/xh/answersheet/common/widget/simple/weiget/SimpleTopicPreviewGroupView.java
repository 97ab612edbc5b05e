/*
 * Shows a read-only preview of one simple question for one student: the question image, the
 * student's handwritten answer, the teacher's correction strokes on a matching layer above it, and
 * the score. init uses the first entity of the given bean and records the ids that name the local
 * stroke files. Each stroke file is read from local storage if present and downloaded otherwise; a
 * download restores strokes only if its tag still matches the current student. Student strokes are
 * restored first, after layout, because their size sets both layers and the image scale; teacher
 * strokes then follow in the same step.
 */
package com.xh.answersheet.common.widget.simple.weiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.simple.utils.AnswerSheetFileUtils;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.PreviewTopicOrderBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

/**
 * 简单题的预览
 */
public class SimpleTopicPreviewGroupView extends ConstraintLayout {
    private final static String TAG = "SimpleTopicPreviewGroupView";

    private ImageView mImageView; //题目（包括题干+作答选项）父容器中 图片View
    private SimpleItemEntity.ImageInfo mImageInfo;

    private HandWritingView mStuAnswerHandWritingView; //题目（包括题干+作答选项）父容器中 学生答案笔迹View
    private HandWritingView mTeaCorrectHandWritingView; //题目（包括题干+作答选项）父容器中 老师批改笔迹View

    private ScoreTextView mScoreTextView; // 分数

    /**
     * This is read from the classroom config when the view is built and replaced by the id passed
     * to init. It names the local files and is compared with the download tags.
     */
    private int mStudentId;
    private String mAnswerCardId;
    private String mAnswerStringId;
    /**
     * Holds the most recently read answer text, which the posted layout step reads when it runs.
     */
    private String mStuAnswerStrokes;

    public SimpleTopicPreviewGroupView(Context context) {
        super(context);
        initView(context);
    }

    public SimpleTopicPreviewGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleTopicPreviewGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mStudentId = StudentClassRoomConfig.getInstance().getStudentId();//底层接口获取
        LayoutInflater.from(context).inflate(R.layout.layout_simple_topic_preview_group_view, this);

        mImageView = (ImageView) findViewById(R.id.iv_simple_topic); // 题目（包括题干+作答选项）父容器中 图片View

        mStuAnswerHandWritingView = (HandWritingView) findViewById(R.id.hand_writing_stu_answer_simple_topic); // 题目（包括题干+作答选项）父容器中 学生答案笔迹View
        mTeaCorrectHandWritingView = (HandWritingView) findViewById(R.id.hand_writing_tea_correct_simple_topic); // 题目（包括题干+作答选项）父容器中 老师批改笔迹View

        mScoreTextView = (ScoreTextView) findViewById(R.id.tv_score_completion_handwriting_item); // 分数


        // Both layers are display-only: strokes come only from restored files, never from touch.
        mStuAnswerHandWritingView.setCanDraw(false);// 学生答案笔迹不可书写
        mTeaCorrectHandWritingView.setCanDraw(false);// 老师批改笔迹不可书写
    }

    /**
     * 初始化数据  根据传进来单题数据进行界面展示
     */
    public ViewGroup init(String answerCardId, int studentId, PreviewTopicOrderBean previewTopicOrderBean) {
        mAnswerCardId = answerCardId;
        mStudentId = studentId;
        // The bean must hold at least one entity and the first must be a SimpleItemEntity, or this
        // throws; any further entities are ignored.
        SimpleItemEntity itemEntity = (SimpleItemEntity) previewTopicOrderBean.getSingleTopicEntities().get(0);//取第一个单题数据
        // The image info arrives as a JSON string, and the parsed object later decides whether the
        // image is shown and how it is scaled.
        mImageInfo = GsonUtil.fromJson(SimpleItemEntity.ImageInfo.class, itemEntity.getImgInfo());//获取原始的图片对象

        // The four ids are joined into one key that, together with the card id, question numbers
        // and student id, names the local answer and correction files.
        mAnswerStringId = SimpleCommonUtils.concatDownloadString(itemEntity.getScanTopicId(), itemEntity.getTopicId(), itemEntity.getItemId(), itemEntity.getSmallItemId());
        int isRight = itemEntity.isRight();
        //isRight 为 5 时隐藏分数
        mScoreTextView.setVisibility(isRight == 5 ? GONE : VISIBLE);
        // Appending an empty string turns the mark into its text form.
        mScoreTextView.setText(itemEntity.getMark() + "");
        //恢复手写笔迹，图片，坐标
        restoreHandwritingStrokes(itemEntity.getStrokes(), itemEntity.getNumbers(), itemEntity.getTeaCommentUrl());
        return this;
    }


    /**
     * 恢复手写笔迹，图片，坐标
     */
    private void restoreHandwritingStrokes(String stuAnswerFileUrl, int[] teaQAS, String onlineCorrectFileUrl) {
        HLog.d(TAG, "restoreHandwritingStrokes: 学生答案Url=" + stuAnswerFileUrl + " 老师批改Url=" + onlineCorrectFileUrl);
        // With no answer URL both layers are cleared and nothing is downloaded; the image view's
        // visibility and size stay as they were.
        if (TextUtil.isEmpty(stuAnswerFileUrl)) {
            //没有学生答案时清空笔迹
            mStuAnswerHandWritingView.restoreToImage("");//清空之前的笔迹
            mTeaCorrectHandWritingView.restoreToImage("");//清空之前的笔迹
        } else {
            //获取学生答案本地路径
            // 用生成的答案ID 和 学生ID 命名数据
            String localStuAnswerFilePath = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId, mAnswerStringId, teaQAS, mStudentId + "");
            // Unlike the answer path, the correction path also takes the correction URL.
            String localTeaCorrectFilePath = AnswerSheetFileUtils.getTeaCorrectDownloadFilePath(mAnswerCardId, mAnswerStringId, teaQAS, mStudentId + "", onlineCorrectFileUrl);
            if (FileUtil.isFileExist(localStuAnswerFilePath)) {
                //存在就直接恢复
                HLog.d(TAG, "init: 学生笔迹存在，直接恢复笔迹 localStuAnswerFilePath=" + localStuAnswerFilePath);
                restoreStuAnswerStrokes(localStuAnswerFilePath, onlineCorrectFileUrl, localTeaCorrectFilePath);
            } else {
                //下载文件
                DownloadFileManager.INSTANCE.downloadFile(stuAnswerFileUrl, localStuAnswerFilePath, new DownloadFileManager.DownloadFileObserver() {
                    @Override
                    public void onStartDownload(boolean isDownloading) {

                    }

                    @Override
                    public void onDownloadProgress(int progress) {

                    }

                    @Override
                    public void onDownloadSuccess(String filePath, Object[] param) {
                        // If init has since been called for another student, this download is
                        // ignored and its strokes are not shown.
                        if ((int) param[0] == mStudentId) {//如果学生ID校验通过，恢复笔迹，避免下载错乱的问题
                            HLog.d(TAG, "init: 学生笔迹不存在，下载成功恢复笔迹 localStuAnswerFilePath=" + localStuAnswerFilePath);
                            restoreStuAnswerStrokes(localStuAnswerFilePath, onlineCorrectFileUrl, localTeaCorrectFilePath);
                        }
                    }

                    @Override
                    public void onDownloadFailed(int code, String msg) {

                    }
                }, mStudentId);
            }

        }

    }

    //恢复学生答案手写
    private void restoreStuAnswerStrokes(String localStuAnswerFilePath, String onlineCorrectFileUrl, String localTeaCorrectFilePath) {
        mStuAnswerStrokes = FileUtil.readFile(localStuAnswerFilePath);//在线或者离线的笔迹数据
        // Posting to the view's queue lets layout run first, so getWidth gives the measured width
        // instead of 0.
        mStuAnswerHandWritingView.post(new Runnable() {
            @Override
            public void run() {
                Pair<int[], Float> scalePair = SimpleHandWritingViewHelper.calculateScaleWidthSize2(mStuAnswerStrokes, mStuAnswerHandWritingView.getWidth());
                // 根据笔迹的宽度，同时保证放大缩小前后比例不变的情况下，重新计算笔迹View宽高
                int[] wAndHParams = scalePair.first;//保存原始比例的宽高
                //根据原始宽度重新设置父容器的宽高
                setViewLayoutParams(mStuAnswerHandWritingView, wAndHParams[0], wAndHParams[1]);
                // Both layers get the same size, so the correction strokes line up over the answer
                // strokes.
                setViewLayoutParams(mTeaCorrectHandWritingView, wAndHParams[0], wAndHParams[1]);

                //按照原始比例计算完之后设置缩放比例
                mStuAnswerHandWritingView.setStrokesScaleOffset(scalePair.second);
                //恢复学生笔迹
                mStuAnswerHandWritingView.restoreToImage(mStuAnswerStrokes);
                //非纯文本或 有图片的题目，进行图片计算缩放
                if (mImageInfo != null && !TextUtils.isEmpty(mImageInfo.getUrl())) {
                    //按笔迹View宽度与原始父容器宽度之比缩放图片
                    float rate = wAndHParams[0] * 1.0f / (float) mImageInfo.getParentWidth();
                    addScaleImageView(rate);
                } else {
                    //隐藏图片
                    mImageView.setVisibility(GONE);
                }
                // Because this runs inside the posted step, the correction layer is restored only
                // after both layers have been resized.
                restoreTeaCorrectStrokes(onlineCorrectFileUrl, localTeaCorrectFilePath, mTeaCorrectHandWritingView);
            }
        });
    }

    //恢复老师批改笔迹
    private void restoreTeaCorrectStrokes(String onlineFileUrl, String localTeaCorrectFilePath, HandWritingView teaCorrectHandWritingView) {
        if (FileUtil.isFileExist(localTeaCorrectFilePath)) {
            //存在就直接恢复
            HLog.d(TAG, "init: 老师笔迹存在，直接恢复笔迹 localFilePath=" + localTeaCorrectFilePath);
            restoreTeaCorrectStrokes(teaCorrectHandWritingView, localTeaCorrectFilePath);
        } else {
            //下载文件
            DownloadFileManager.INSTANCE.downloadFile(onlineFileUrl, localTeaCorrectFilePath, new DownloadFileManager.DownloadFileObserver() {
                @Override
                public void onStartDownload(boolean isDownloading) {

                }

                @Override
                public void onDownloadProgress(int progress) {

                }

                @Override
                public void onDownloadSuccess(String filePath, Object[] param) {

                    String studentId = (String) param[1];
                    String url = (String) param[0];
                    //如果学生ID校验通过，恢复笔迹，避免下载错乱的问题
                    boolean isCorrect = TextUtil.equals(mStudentId + "", studentId) && TextUtil.equals(url, filePath);
                    if (isCorrect) {
                        HLog.d(TAG, "init: 老师笔迹不存在，下载成功恢复笔迹 localFilePath=" + localTeaCorrectFilePath);
                        restoreTeaCorrectStrokes(teaCorrectHandWritingView, localTeaCorrectFilePath);
                    }
                }

                @Override
                public void onDownloadFailed(int code, String msg) {

                }
            }, localTeaCorrectFilePath, mStudentId + "");
        }
    }

    //这个批改笔迹层，不需要计算缩放父容器的宽高，因为这层得跟学生的DrawView一模一样，它俩就是在一个层叠上
    private void restoreTeaCorrectStrokes(HandWritingView teaCorrectHandWritingView, String localFilePath) {
        String s = FileUtil.readFile(localFilePath);//读取存在本地的笔迹数据
        // Unlike the answer layer, the scale here is computed against
        // SimpleCommonUtils.getRealWidth and not the view's own width, and this layer's size is
        // not changed.
        float strokesScaleOffset = SimpleHandWritingViewHelper.calculateScaleWidthSize(s, SimpleCommonUtils.getRealWidth());
        teaCorrectHandWritingView.setStrokesScaleOffset(strokesScaleOffset);
        teaCorrectHandWritingView.restoreToImage(s);
    }


    //设置宽高
    private void setViewLayoutParams(HandWritingView handWritingView, int w, int h) {
        // The views come from the inflated layout, so they already have layout params to change.
        ViewGroup.LayoutParams layoutParams = handWritingView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        handWritingView.setLayoutParams(layoutParams);
    }

    /**
     * 添加放大之后的或者缩小之后ImageView，并且添加图片
     */
    private void addScaleImageView(float parentScale) {
        //显示图片
        mImageView.setVisibility(VISIBLE);
        //按缩放比例计算图片的宽高和位置
        int[] position = {mImageInfo.getWidth(), mImageInfo.getHeight(), mImageInfo.getLeft(), mImageInfo.getTop()};
        // The result holds width, height, left and top in that order, as read below.
        int[] newPosition = SimpleImageUtils.calculateLocalImageInfo(parentScale, position);

        int width = newPosition[0];
        int height = newPosition[1];

        // This cast needs the image view's parent in the inflated layout to be a FrameLayout; any
        // other parent throws ClassCastException here.
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        lParams.width = width;
        lParams.height = height;
        lParams.leftMargin = newPosition[2];
        lParams.topMargin = newPosition[3];
        mImageView.setLayoutParams(lParams);

        SmartGlideUtil.getInstance().loadImage(mImageInfo.getUrl(), null, mImageView, width, height);
    }

}
