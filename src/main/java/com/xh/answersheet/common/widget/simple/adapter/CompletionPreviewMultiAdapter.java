/*
 * Binds read-only review rows for fill-in-the-blank answers, one per sub-question entity, showing
 * its number label, the answer and its mark. Keyboard rows show the answer text directly.
 * Handwriting rows pass the answer as a download source and restore strokes from a local file
 * whose path is built from the card id, topic ids, number array and student id. When that file is
 * missing, the view is cleared and the file is downloaded, and the strokes are restored in the
 * download callback. restoreStrokes reads the file, scales the strokes and posts the restore,
 * skipping it if the view's tag no longer matches the label set during binding.
 */
package com.xh.answersheet.common.widget.simple.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.simple.bean.SingleCompletionPreviewBean;
import com.xh.answersheet.common.widget.simple.utils.AnswerSheetFileUtils;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.Arrays;
import java.util.List;

public class CompletionPreviewMultiAdapter extends BaseMultiItemQuickAdapter<SingleCompletionPreviewBean, BaseViewHolder> {
    private static final String TAG = CompletionPreviewMultiAdapter.class.getSimpleName();
    public static final int TYPE_ITEM_KEYBOARD_PREVIEW = 2;
    public static final int TYPE_ITEM_HANDWRITING_PREVIEW = 3;
    /**
     * Filled in the constructor; element n-1 labels third-level number n.
     */
    private final List<String> mSecondTypeNumArray;//第二类题号(下属第二级别)

    /**
     * Part of every local stroke file path, together with mStudentId; the student id is also what
     * download callbacks are checked against.
     */
    private String mAnswerCardId;
    private int mStudentId;//学生id

    public CompletionPreviewMultiAdapter(String answerCardId, int studentId, List<SingleCompletionPreviewBean> it) {
        super(it);
        mAnswerCardId = answerCardId;
        mStudentId = studentId;
        mSecondTypeNumArray = Arrays.asList(Utils.getContext().getResources().getStringArray(R.array.num_array));
        addItemType(TYPE_ITEM_KEYBOARD_PREVIEW, R.layout.layout_completion_preview_item_keyboard);
        addItemType(TYPE_ITEM_HANDWRITING_PREVIEW, R.layout.layout_completion_preview_item_handwriting);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleCompletionPreviewBean item) {
        final int adapterPosition = helper.getAdapterPosition();
        final int itemViewType = helper.getItemViewType();
        NewExerciseItemEntity itemEntity = item.getItemEntity();
        // Only logged here; the layout branch follows itemViewType, which
        // SingleCompletionPreviewBean derives from the same flag.
        boolean handWritingMode = itemEntity.isHandWritingMode();
        int[] numArray = itemEntity.getNumbers();
        String answer = itemEntity.getAnswer();

        //分数
        float mark = itemEntity.getMark();
        //对错，为 5 时不显示分数
        int right = itemEntity.isRight();
        // Combines the scan topic, topic, item and small item ids into one prefix for the local
        // file path.
        String downloadPrefix = SimpleCommonUtils.concatDownloadString(itemEntity.getScanTopicId(),
                itemEntity.getTopicId(), itemEntity.getItemId(), itemEntity.getSmallItemId());
        int[] titleNumbers = itemEntity.getNumbers();
        // Built for every row, with no show flag as in the answer adapter; {1, 2, 3} yields the
        // formatted level-two string for 2 followed by mSecondTypeNumArray element 2.
        StringBuilder numText = new StringBuilder();
        int length = titleNumbers.length;
        if (length > 1) {//level > 1
            numText.append(Utils.getString(R.string.num_first_and_second_level, titleNumbers[1]));//填空题
            if (length > 2) {//level > 2
                // A third-level value of 0 or one above the array size throws
                // IndexOutOfBoundsException.
                int index = titleNumbers[2] - 1;
                String s = mSecondTypeNumArray.get(index);
                numText.append(s);
                if (length > 3) {//level > 3
                    numText.append("空").append(titleNumbers[3]);//填空题
                }
            }
            HLog.d(TAG, "convert: length=" + length + " numText=" + numText);
        }
        HLog.d(TAG, "convert: adapterPosition=" + adapterPosition
                + " answer=" + answer + " handWritingMode=" + handWritingMode);
        switch (itemViewType) {
            case TYPE_ITEM_KEYBOARD_PREVIEW://键盘答题
                TextView tv_num_keyboard = helper.getView(R.id.tv_num_completion_keyboard_item);
                tv_num_keyboard.setText(numText.toString());
                TextView tv_completion_keyboard_item = helper.getView(R.id.tv_completion_keyboard_item);
                tv_completion_keyboard_item.setText(answer);

                TextView tv_score_completion_keyboard_item = helper.getView(R.id.tv_score_completion_keyboard_item);
                tv_score_completion_keyboard_item.setVisibility(right == 5 ? View.GONE : View.VISIBLE);
                // The float is converted by string concatenation, e.g. 2.5 shows as "2.5" and 3 as
                // "3.0".
                tv_score_completion_keyboard_item.setText("" + mark);
                break;
            case TYPE_ITEM_HANDWRITING_PREVIEW://手写答题
                TextView tv_num_handWriting = helper.getView(R.id.tv_num_completion_handwriting_item);
                tv_num_handWriting.setText(numText);
                HandWritingView handWritingView = helper.getView(R.id.handwriting_completion_handwriting_item);
                // Strokes are displayed here, but the view does not accept drawing.
                handWritingView.setCanDraw(false);//不可绘制
                // restoreStrokes compares against this label when its posted restore runs.
                handWritingView.setTag(R.id.tag_level_num_key, numText.toString());
                if (TextUtil.isEmpty(answer)) {//手写答案为空直接清空路径
                    handWritingView.restoreToImage("");//清空
                } else {//手写答案存在
                    // The path depends only on the card, question ids, numbers and student, so a
                    // file downloaded earlier for the same row is reused without another download.
                    String localFilePath = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(
                            mAnswerCardId, downloadPrefix, numArray, mStudentId + "");
                    if (FileUtil.isFileExist(localFilePath)) {//路径存在，直接恢复笔迹
                        HLog.d(TAG, "init: 笔迹存在，直接恢复笔迹"
                                + " adapterPosition=" + adapterPosition + " numText=" + numText.toString()
                                + " localFilePath=" + localFilePath);
                        restoreStrokes(handWritingView, localFilePath, numText.toString());
                    } else {//路径不存在，下载文件到该路径，然后恢复笔迹
                        handWritingView.restoreToImage("");//清空复用视图上的旧笔迹
                        // The callback compares obj[0] with path and obj[1] with mStudentId; the
                        // two trailing arguments passed here are localFilePath and mStudentId.
                        DownloadFileManager.INSTANCE.downloadFile(answer, localFilePath, new DownloadFileManager.DownloadFileObserver() {
                            // Start, progress and failure are ignored, so a failed download leaves
                            // the handwriting view cleared.
                            @Override
                            public void onStartDownload(boolean isSuccess) {

                            }

                            @Override
                            public void onDownloadProgress(int progress) {

                            }

                            @Override
                            public void onDownloadSuccess(String path, Object[] obj) {
                                // The casts need a String at index 0 and an Integer at index 1;
                                // any other shape throws ClassCastException or
                                // ArrayIndexOutOfBoundsException.
                                String fileName = (String) obj[0];
                                int operaType = (int) obj[1];
                                if (operaType != mStudentId) {//下载早已不是现在展示的学生
                                    return;
                                }
                                if (!TextUtil.equals(fileName, path)) {//文件名不同
                                    return;
                                }
                                HLog.d(TAG, "init: 笔迹不存在，下载成功恢复笔迹"
                                        + " localFilePath=" + localFilePath);
                                // restoreStrokes repeats the tag check, so a row that was recycled
                                // while the download ran is not overwritten.
                                restoreStrokes(handWritingView, localFilePath, numText.toString());
                            }

                            @Override
                            public void onDownloadFailed(int error, String errorMsg) {

                            }
                        }, localFilePath, mStudentId);
                    }
                }
                TextView tv_score_handwriting_item = helper.getView(R.id.tv_score_completion_handwriting_item);
                tv_score_handwriting_item.setVisibility(right == 5 ? View.GONE : View.VISIBLE);
                tv_score_handwriting_item.setText("" + mark);
                break;
            default:
                break;
        }
    }//method convert end

    /**
     * Called both during binding and from the download callback. The file read and the scale
     * setting happen at once on the calling thread, while post queues only the restore on the
     * view's UI thread.
     */
    private void restoreStrokes(HandWritingView handWritingView, String localFilePath, String numText) {
        String strokes = FileUtil.readFile(localFilePath);
        handWritingView.setStrokesScaleOffset(SimpleHandWritingViewHelper.calculateScaleWidthSize(strokes,
                Utils.getDimension(R.dimen.dp_794)));
        handWritingView.post(() -> {
            //标签未变（视图未被复用到其他题）才恢复笔迹
            String currTag = (String) handWritingView.getTag(R.id.tag_level_num_key);
            HLog.d(TAG, "run: tag=" + currTag + " numText.toString()=" + numText);
            // Skips the restore when the view has been rebound to a different number label since
            // this label was tagged.
            if (TextUtil.equals(currTag, numText)) {
                handWritingView.restoreToImage(strokes);
            }
        });
    }
}//class end
