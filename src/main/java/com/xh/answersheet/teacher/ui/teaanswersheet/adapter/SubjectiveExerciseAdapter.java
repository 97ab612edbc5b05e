/*
 * Lists student answers for one subjective topic, each with a score badge and an optional
 * selection checkbox. An answer appears either as typed text or as handwriting restored from a
 * stroke file. The constructor picks the keyboard or handwriting layout once from isInputKeyBoard.
 * For a handwriting row, the first student's id and the answer URL select a local path built from
 * the card id, a key joined from the topic bean's ids, and the numbers. A file already on disk is
 * read directly; otherwise it is downloaded and restored on success. setAllChoice toggles every
 * row's checkbox by rebinding all rows.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.simple.utils.AnswerSheetFileUtils;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.SmallTopicStatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.answersheet.teacher.widget.ScoreView;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.List;

public class SubjectiveExerciseAdapter extends BaseQuickAdapter<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean, BaseViewHolder> {
    /**
     * Full mark for the topic; an item whose mark equals it exactly is shown as right.
     */
    private final float maxMark;
    /**
     * When true, every row is drawn as corrected whatever the item's own flag says.
     */
    private final boolean corrected;
    private final boolean isInputKeyBoard;
    private boolean isAllChoice;
    private String mAnswerCardId;
    private String mAnswerStringId;
    private int[] mIntNumbers;

    public SubjectiveExerciseAdapter(boolean isAllChoice, boolean isInputKeyBoard, List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> data, float mark, boolean corrected, String answerCardId, int[] numbers, StatisticsResBean.StatisticsDataTopicBean topicBean) {
        super(isInputKeyBoard ? R.layout.item_subjective_exercise_keyboard_layout : R.layout.item_subjective_exercise_write_layout, data);
        this.isInputKeyBoard = isInputKeyBoard;
        this.isAllChoice = isAllChoice;
        this.maxMark = mark;
        this.corrected = corrected;
        this.mAnswerCardId = answerCardId;
        this.mIntNumbers = numbers;
        // The topic key is computed once here, so topicBean must not be null.
        mAnswerStringId = SimpleCommonUtils.concatDownloadString(topicBean.getScanTopicId(),topicBean.getTopicId(),topicBean.getItemId(),topicBean.getSmallItemId());
    }

    public void setAllChoice(boolean allChoice) {
        isAllChoice = allChoice;
        // Rebinds every row so the new checkbox visibility takes effect.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item) {
        // The library's setVisible uses INVISIBLE rather than GONE, so hidden checkboxes still
        // keep their space.
        helper.setVisible(R.id.item_iv_check, isAllChoice);
        final ImageView checkView = helper.getView(R.id.item_iv_check);
        // The selected state is reset on each bind so recycled views do not show another item's
        // check.
        checkView.setSelected(item.isCheck());

        if (isInputKeyBoard) {
            helper.setText(R.id.item_tv_content, item.getAnswer())
                    .setText(R.id.item_tv_name, item.getShowNamesStr());
            setScore(helper, item);

        } else {
            final List<String> stuIds = item.getStuIds();
            // With no student ids the empty string is used; with no names, a fixed placeholder
            // label is shown.
            final String stuId = !Utils.isListEmpty(stuIds) ? stuIds.get(0) : "";
            final List<String> names = item.getStuNames();
            final String stuName = !Utils.isListEmpty(names) ? names.get(0) : "姓名";
            helper.setText(R.id.item_tv_name, stuName);
            setScore(helper, item);

            HandWritingView handWritingView = helper.getView(R.id.handwriting_completion_handwriting_item);
            // Drawing is disabled because the view only replays a student's strokes.
            handWritingView.setCanDraw(false);
            restoreHandwritingStrokes(stuId, item.getAnswer(), handWritingView);
        }

        helper.addOnClickListener(R.id.item_iv_check);
    }

    /**
     * Fills the view from the local stroke file, downloading it first when absent. The path and
     * student id are passed as extra download params so the callback can check them.
     */
    private void restoreHandwritingStrokes(final String finalStuId, final String answerUrl, final HandWritingView handWritingView) {
        //网络地址已经被置空则不需要进行笔迹恢复了
        if (TextUtil.isEmpty(answerUrl)){
            handWritingView.restoreToImage("");
            return;
        }
        final String localFilePath = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId,mAnswerStringId,mIntNumbers, finalStuId);
        if (FileUtil.isFileExist(localFilePath)) {
            HLog.d(TAG, "init: 笔迹存在，直接恢复笔迹 localFilePath=" + localFilePath);
            restoreStrokes(handWritingView, localFilePath);
        } else {
            DownloadFileManager.INSTANCE.downloadFile(answerUrl, localFilePath, new DownloadFileManager.DownloadFileObserver() {
                @Override
                public void onDownloadSuccess(String url, Object[] params) {
                    // The params arrive in the order they were passed to downloadFile: the local
                    // path first, then the student id.
                    final String filePath = (String) params[0];
                    final String stuId = (String) params[1];
                    // Strokes are restored only when both checks pass; any other success callback
                    // is ignored.
                    if (TextUtil.equals(finalStuId,stuId) && TextUtil.equals(filePath,url)){
                        HLog.d(TAG, "init: 笔迹不存在，下载成功恢复笔迹 localFilePath=" + localFilePath);
                        restoreStrokes(handWritingView, localFilePath);
                    }
                }
            }, localFilePath, finalStuId);
        }
    }


    private void setScore(BaseViewHolder helper, SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item) {
        final float mark = item.getMark();
        final ScoreView scoreView = helper.getView(R.id.item_score_view);
        // A row is treated as corrected if either the item or the adapter says so.
        scoreView.setScore(item.isCorrected() || corrected, mark, getRightEnum(item));


        helper.addOnClickListener(R.id.item_score_view);
    }

    /**
     * Uses exact float comparison. With maxMark 5, a mark of 5 gives RIGHT, 0 gives ERROR, and 2.5
     * or 6 gives HALF_RIGHT. With maxMark 0, a mark of 0 gives RIGHT because that check comes
     * first.
     */
    private ScoreView.RightValue getRightEnum(SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item) {
        final float mark = item.getMark();
        if (maxMark == mark) {
            return ScoreView.RightValue.RIGHT;
        }
        if (mark == 0) {
            return ScoreView.RightValue.ERROR;
        }
        return ScoreView.RightValue.HALF_RIGHT;
    }

    private void restoreStrokes(HandWritingView handWritingView, String filePath){
        String strokeData = FileUtil.readFile(filePath);
        // The scale is computed from the stroke data for a 794 dp page width and must be set
        // before restoreToImage so the strokes are drawn at that scale.
        handWritingView.setStrokesScaleOffset(
                SimpleHandWritingViewHelper.calculateScaleWidthSize(strokeData, Utils.getDimension(R.dimen.dp_794)));
        handWritingView.restoreToImage(strokeData);
    }
}
