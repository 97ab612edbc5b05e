/*
 * Shows the blanks of one fill-in topic as a vertical list, each row answered by keyboard or by
 * handwriting, and keeps the topic bean and the per-student answer files in step with what was
 * entered. init stores the card id and topic, inflates the list and builds one
 * SingleCompletionAnswerBean per blank. The rows come either from the two-level
 * TopicExerciseItemPlus tree (item type 8) or from the flat TopicExerciseItemOneFloor list.
 * Answers are written back when a row leaves the window, and for every still-bound row when the
 * whole view detaches or getTheLatestAnswer runs. Both paths go through updateStorkesAnswer or
 * updateKeyboardAnswer, then updateAnswerData, which picks the same model as handleData.
 */
package com.xh.answersheet.common.widget.simple.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.simple.adapter.CompletionAnswerMultiAdapter;
import com.xh.answersheet.common.widget.simple.bean.SingleCompletionAnswerBean;
import com.xh.answersheet.common.widget.simple.utils.AnswerSheetFileUtils;
import com.xh.answersheet.student.manager.AnswerSheetBridgeManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.utils.ImageUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.stu.answer.AnswerCardResBean.Card.ScanTopicBean.TopicListBean;
import com.xh.stu.answer.AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus;
import com.xh.stu.answer.AnswerCardResBean.TopicExerciseItemOneFloor;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.BitmapUtil;
import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CompletionAnswerGroupView extends ConstraintLayout {
    private static final String TAG = "CompletionAnswerGroupView";
    private RecyclerView mRecyclerView;

    private CompletionAnswerMultiAdapter mMultiAnswerAdapter;
    /**
     * Set by init; every answer and thumbnail path is built from this id together with the scan
     * topic index, question number, blank numbers and student id.
     */
    private String mAnswerCardId = "";
    /**
     * Chooses the data model both for building rows and for writing answers back: 8 selects the
     * nested item-plus list, any other value the one-floor list.
     */
    private int mItemType;
    private int mScanTopicIndex;
    private int mQuestionNum;
    private int mStudentId;
    /**
     * The caller's bean: answers are written into it in place, and it is the object handed to the
     * observer after a save.
     */
    private TopicListBean mTopicListBean;
    /**
     * Set only by the constructor that takes an observer, and cleared in onDetachedFromWindow once
     * the final save has been started.
     */
    private ICompletionAnswerChangeObserver mAnswerChangeObserver;


    /**
     * Built from code: nothing is inflated here, so init must run before the view is used.
     */
    public CompletionAnswerGroupView(Context context, ICompletionAnswerChangeObserver answerChangeObserver) {
        super(context);
        mAnswerChangeObserver = answerChangeObserver;
    }

    /**
     * Inflates the list at once but without topic data; rows appear only after init.
     */
    public CompletionAnswerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompletionAnswerGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Call once after construction. initView must come first because handleData fills the adapter
     * it creates, and initView also loads the student id used in every path. Returns this for
     * chaining.
     */
    public CompletionAnswerGroupView init(TopicListBean topicListBean, String answerCardId) {
        mAnswerCardId = answerCardId;
        mTopicListBean = topicListBean;
        initView(getContext());
        handleData();
        return this;
    }


    /**
     * Copies the scan topic index and question number into fields because every later file path
     * needs them; the row source is picked by mItemType, the same choice updateAnswerData makes
     * when saving.
     */
    private void handleData() {
        mItemType = mTopicListBean.getItemType();
        mScanTopicIndex = mTopicListBean.getScanTopicIndex();
        mQuestionNum = mTopicListBean.getNumber();
        List<SingleCompletionAnswerBean> data;
        if (mItemType == 8) {
            //初始化元数据
            data = initExerciseNewData();
        } else {
            data = initExerciseNewDataNew();
        }

        // Replaces whatever rows the adapter held.
        mMultiAnswerAdapter.setNewData(data);
    }


    /**
     * 按一层题目列表生成作答数据
     */
    private List<SingleCompletionAnswerBean> initExerciseNewDataNew() {
        // One row per one-floor entry, in list order; the entry's numberTitle array is both the
        // row key and part of its answer file path.
        List<SingleCompletionAnswerBean> listData = new ArrayList<>();
        List<TopicExerciseItemOneFloor> topicExerciseOneFloorItems = mTopicListBean.getTopicExerciseOneFloorItems();
        int floorSize = topicExerciseOneFloorItems.size();

        for (TopicExerciseItemOneFloor oneFloor : topicExerciseOneFloorItems) {
            int[] numbers = oneFloor.getNumberTitle();
            String localAnswerPath = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId, mScanTopicIndex, mQuestionNum, numbers, mStudentId);
            HLog.d(TAG, "handleData: numberTitle=" + numbers + " localAnswerPath=" + localAnswerPath);
            // A row is multi when the topic has more than one entry or the entry has a multi-part
            // number; for example, a lone entry {3} is not multi, while a lone entry {3,1} is.
            boolean isMult = (floorSize > 1 || numbers.length > 1);
            // Answer mode 1 gives a handwriting row; any other value gives a keyboard row.
            boolean isHandWrite = (oneFloor.getAnswerMode() == 1);
            SingleCompletionAnswerBean bean = new SingleCompletionAnswerBean(numbers, localAnswerPath, isMult, isHandWrite);
            listData.add(bean);
        }
        return listData;
    }


    /**
     * Walks the two-level tree: a first-level blank with sub-blanks gives one row per sub-blank
     * keyed {first, second}, otherwise one row keyed {first}. Example: first-level blanks 1 and 2,
     * where 2 has sub-blanks 1 and 2, yield rows {1}, {2,1}, {2,2}. A null list yields no rows.
     */
    private List<SingleCompletionAnswerBean> initExerciseNewData() {
        HLog.d(TAG, "handleData phoenix: 填空题 mAnswerCardId=" + mAnswerCardId + " mScanTopicIndex=" + mScanTopicIndex + " mQuestionNum=" + mQuestionNum);
        List<SingleCompletionAnswerBean> listData = new ArrayList<>();
        List<TopicExerciseItemPlus> topicExerciseItemPluses = mTopicListBean.getTopicExerciseItemPluses();
        int firstLevelSize;
        int firstLevelIndex;
        int answerMode;
        if (topicExerciseItemPluses != null) {
            firstLevelSize = topicExerciseItemPluses.size();
            for (TopicExerciseItemPlus oneTopicExplus : topicExerciseItemPluses) {
                //第一层填空次序
                firstLevelIndex = oneTopicExplus.getNumber();
                //每一个空的二级填空
                List<TopicExerciseItemPlus> secondLevelExWithFiller = oneTopicExplus.getSubTopicExerciseItemPlusList();
                if (secondLevelExWithFiller != null) {
                    for (TopicExerciseItemPlus item : secondLevelExWithFiller) {
                        answerMode = item.getAnswerMode();
                        String localAnswerPath = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId, mScanTopicIndex, mQuestionNum, new int[]{firstLevelIndex, item.getNumber()}, mStudentId);
                        HLog.d(TAG, "handleData: 多 localAnswerPath=" + localAnswerPath);
                        // Sub-blank rows are always marked multi, whatever the number of
                        // first-level blanks.
                        SingleCompletionAnswerBean answerBean = new SingleCompletionAnswerBean(new int[]{firstLevelIndex, item.getNumber()}, localAnswerPath, true, answerMode == 1);
                        listData.add(answerBean);
                    }

                } else {
                    answerMode = oneTopicExplus.getAnswerMode();
                    String localAnswerPath = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId, mScanTopicIndex, mQuestionNum, new int[]{firstLevelIndex}, mStudentId);
                    HLog.d(TAG, "handleData: 单 localAnswerPath=" + localAnswerPath
                            + "-------mAnswerCardId=" + mAnswerCardId
                            + " mQuestionNum=" + mQuestionNum
                            + " firstLevelIndex=" + firstLevelIndex
                            + " secondLevelNum=" + 1);
                    // A single-level row is multi only when the topic has more than one
                    // first-level blank.
                    SingleCompletionAnswerBean answerBean = new SingleCompletionAnswerBean(new int[]{firstLevelIndex}, localAnswerPath, firstLevelSize > 1, answerMode == 1);
                    listData.add(answerBean);

                }
            }
        }
        return listData;
    }


    /**
     * Also refreshes mStudentId from the classroom config; every answer and thumbnail path built
     * later depends on it.
     */
    private void initView(Context context) {
        mStudentId = StudentClassRoomConfig.getInstance().getStudentId();
        LayoutInflater.from(context).inflate(R.layout.layout_completion_answer_group_view, this);
        mRecyclerView = findViewById(R.id.recycle_view_completion);
        LinearLayoutManager inearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(inearLayoutManager);
        mMultiAnswerAdapter = new CompletionAnswerMultiAdapter(null);
        mRecyclerView.setAdapter(mMultiAnswerAdapter);
        // Rows are recycled while scrolling, so each row's answer is captured when it detaches
        // rather than only at the end; saveAllLocalAnswer covers rows still bound.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                HLog.d(TAG, "onChildViewAttachedToWindow: ");
                // Handwriting rows are handed to the shared handwriting tool each time they attach
                // and released again on detach.
                View handWritingView = view.findViewById(R.id.handwriting_completion_handwriting_item);
                if (handWritingView instanceof HandWritingView) {
                    AnswerSheetBridgeManager.getInstance().getAnswerSheetObserver().onBindHandWritingToolView((HandWritingView) handWritingView);

                }
            }


            @Override
            public void onChildViewDetachedFromWindow(View view) {
                HLog.d(TAG, "onChildViewDetachedFromWindow: ");
                // The blank number array stored on the row view; it keys both the file paths and
                // the model update.
                int[] tag = (int[]) view.getTag(R.id.tag_level_num_key);
                //根据Tag判断加载进来的View
                View et = view.findViewById(R.id.et_completion_keyboard_item);
                // Keyboard row: the trimmed text goes straight to the answer file and the model,
                // even when it is empty.
                if (et instanceof EditText) {
                    String text = ((EditText) et).getText().toString().trim();
                    updateKeyboardAnswer(tag, text);

                }
                View handWritingView = view.findViewById(R.id.handwriting_completion_handwriting_item);
                if (handWritingView instanceof HandWritingView) {
                    HandWritingView handWriting = (HandWritingView) handWritingView;
                    handWriting.saveGeometryView();
                    // Only rows that were selected or whose strokes changed are rewritten;
                    // untouched rows keep their existing files and model values.
                    if (handWriting.isSelected() || handWriting.isStrokeChange()) {
                        // A null bitmap counts as an erased answer: the thumbnail is deleted, and
                        // the empty strings passed on make updateStorkesAnswer delete the stroke
                        // file and clear the model.
                        String localFilePath = AnswerSheetFileUtils.getAnswerSheetLocalThumbPath(mAnswerCardId, mScanTopicIndex, mQuestionNum, tag, mStudentId);
                        //缩略图
                        if (handWriting.getBitmap() == null) {
                            //删除缩略图
                            boolean thumbIsSave = FileUtil.deleteFile(localFilePath);
                            HLog.d(TAG, "删除缩略图文件: onChildViewDetachedFromWindow thumbIsSave=" + thumbIsSave + " localFilePath=" + localFilePath);
                            updateStorkesAnswer(tag, "", "");
                        } else {
                            // The thumbnail is the handwriting bitmap scaled by a factor of 0.25
                            // through BitmapUtil and saved in WebP format.
                            boolean thumbIsSave = ImageUtils.save(BitmapUtil.scaleBitmapSoft(handWriting.getBitmap(), 0.25f), localFilePath, Bitmap.CompressFormat.WEBP);
                            HLog.d(TAG, "保存缩略图文件: onChildViewDetachedFromWindow thumbIsSave=" + thumbIsSave + " localFilePath=" + localFilePath);
                            //更新笔迹保存路径
                            updateStorkesAnswer(tag, handWriting.getStrokes(), localFilePath);
                        }

                    }
                    // Released whether or not anything was saved, matching the bind in
                    // onChildViewAttachedToWindow.
                    AnswerSheetBridgeManager.getInstance().getAnswerSheetObserver().onUnBindHandWritingToolView(handWriting);
                }

            }
        });

    }

    /**
     * The final save reports to the observer given at construction; the field is cleared straight
     * after, but the task keeps the reference it was passed and still notifies it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HLog.d(TAG, "onDetachedFromWindow: 控件销毁");
        saveAllLocalAnswer(mAnswerChangeObserver);
        mAnswerChangeObserver = null;
    }

    /**
     * 保存所有的Item作答
     */
    private void saveAllLocalAnswer(ICompletionAnswerChangeObserver observer) {
        // Two passes: first, on the calling thread, every bound handwriting row saves its
        // geometry; then an AbstractRxAsyncTask repeats the walk to write files and model, and
        // onResult notifies the observer with the updated topic bean.
        List<SingleCompletionAnswerBean> data = mMultiAnswerAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            SingleCompletionAnswerBean singleThueOrFalseAnswerBean = data.get(i);
            if (singleThueOrFalseAnswerBean == null) {
                continue;
            }
            // View type 1 is the handwriting row; any other type is treated as a keyboard row in
            // the task below.
            int itemViewType = mMultiAnswerAdapter.getItemViewType(i);
            if (itemViewType == 1) {
                HandWritingView viewByPosition = (HandWritingView) mMultiAnswerAdapter.getViewByPosition(mRecyclerView, i, R.id.handwriting_completion_handwriting_item);
                if (viewByPosition != null) {
                    viewByPosition.saveGeometryView();
                }
            }
        }
        AbstractRxAsyncTask<String> task = new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                List<SingleCompletionAnswerBean> data = mMultiAnswerAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    SingleCompletionAnswerBean singleCompletionAnswerBean = data.get(i);
                    if (singleCompletionAnswerBean == null) {
                        continue;
                    }
                    int[] numTitle = singleCompletionAnswerBean.getNumTitle();
                    int itemViewType = mMultiAnswerAdapter.getItemViewType(i);
                    //保存手写
                    if (itemViewType == 1) {
                        HandWritingView viewByPosition = (HandWritingView) mMultiAnswerAdapter.getViewByPosition(mRecyclerView, i, R.id.handwriting_completion_handwriting_item);
                        // A row without a bound view had its answer captured when it detached, if
                        // it was ever shown.
                        if (viewByPosition == null) {
                            continue;
                        }
                        //判断手写出现过笔迹
                        if (viewByPosition.isSelected() || viewByPosition.isStrokeChange()) {
                            String localFilePath = AnswerSheetFileUtils.getAnswerSheetLocalThumbPath(mAnswerCardId, mScanTopicIndex, mQuestionNum, numTitle, mStudentId);
                            if (viewByPosition.getBitmap() == null) {
                                FileUtil.deleteFile(localFilePath);
                                updateStorkesAnswer(numTitle, "", "");
                            } else {
                                boolean thumbIsSave = ImageUtils.save(BitmapUtil.scaleBitmapSoft(viewByPosition.getBitmap(), 0.25f), localFilePath, Bitmap.CompressFormat.WEBP);
                                HLog.d(TAG, "call: save=" + thumbIsSave);
                                updateStorkesAnswer(numTitle, viewByPosition.getStrokes(), localFilePath);
                            }

                        }
                        // Each bound handwriting row is released from the tool here; the continue
                        // keeps it from also being read as a keyboard row.
                        AnswerSheetBridgeManager.getInstance().getAnswerSheetObserver().onUnBindHandWritingToolView(viewByPosition);
                        continue;
                    }
                    // Keyboard rows store their trimmed text, which may be empty.
                    EditText viewByPosition = ((EditText) mMultiAnswerAdapter.getViewByPosition(mRecyclerView, i, R.id.et_completion_keyboard_item));
                    if (viewByPosition != null) {
                        String text = viewByPosition.getText().toString().trim();
                        updateKeyboardAnswer(numTitle, text);
                    }
                }
                // The returned value is not used; only completion matters, so that onResult runs.
                return "";
            }


            @Override
            protected void onResult(String s) {
                // No callback when no observer was supplied, as with a view built by the XML
                // constructors.
                if (observer != null) {
                    observer.onAnswerChange(mTopicListBean);
                }
            }
        };
        task.execute();
    }


    /**
     * 手写作答保存笔迹文件，作答数据记录笔迹文件的完整路径
     */
    public void updateStorkesAnswer(int[] numTitle, String data, String localThumbPath) {
        // The stroke data is written to the blank's download answer path, and the model then
        // stores that path rather than the strokes themselves.
        String localFilePath = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId, mScanTopicIndex, mQuestionNum, numTitle, mStudentId);
        // Both strings empty means the answer was erased: the stroke file is deleted and the
        // model's local answer and thumbnail are cleared.
        if (TextUtil.isEmpty(data) && TextUtil.isEmpty(localThumbPath)) {
            boolean strokeIsSave = FileUtil.deleteFile(localFilePath);
            HLog.d(TAG, "删除笔迹文件:updateStorkesAnswer strokeIsSave=" + strokeIsSave + " localFilePath=" + localFilePath);
            updateAnswerData(numTitle, "", "");
            return;
        }
        // The model is updated even if the write fails; the result is only logged.
        boolean strokeIsSave = FileUtil.writeFile(localFilePath, data);
        HLog.d(TAG, "生成笔迹文件:updateStorkesAnswer strokeIsSave=" + strokeIsSave + " localFilePath=" + localFilePath);
        updateAnswerData(numTitle, localFilePath, localThumbPath);
    }

    /**
     * 键盘作答写入文件，作答数据记录输入的文本
     */
    public void updateKeyboardAnswer(int[] numTitle, String data) {
        // Unlike handwriting, the text is written even when empty, and the model stores the text
        // itself with no thumbnail.
        String localFilePath = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId, mScanTopicIndex, mQuestionNum, numTitle, mStudentId);
        boolean strokeIsSave = FileUtil.writeFile(localFilePath, data);
        HLog.d(TAG, "生成笔迹文件:updateKeyboardAnswer strokeIsSave=" + strokeIsSave + " localFilePath=" + localFilePath);
        updateAnswerData(numTitle, data, "");
    }


    /**
     * Routes by mItemType exactly as handleData did, so a row's numTitle is matched against the
     * same model it was built from.
     */
    private void updateAnswerData(int[] numTitle, String localAnswer, String localThumbPath) {
        HLog.d(TAG, "updateAnswerData: localThumbPath=" + localThumbPath);
        if (mItemType == 8) {
            updateAnswerData(mTopicListBean.getTopicExerciseItemPluses(), numTitle, localAnswer, localThumbPath);
        } else {
            updateNewAnswerData(mTopicListBean.getTopicExerciseOneFloorItems(), numTitle, localAnswer, localThumbPath);
        }
    }


    /**
     * Updates every entry whose numberTitle equals numTitle element by element, after first
     * checking that the lengths match. Example: {2,1} matches {2,1} but not {2} or {2,3}. Unlike
     * the item-plus path, setAnswer and setStuAnswerThumbnailUrl are left untouched here.
     */
    private void updateNewAnswerData(List<TopicExerciseItemOneFloor> topicExerciseOneFloorItems, int[] numTitle, String localAnswer, String localThumbPath) {
        if (topicExerciseOneFloorItems != null) {
            int length = numTitle.length;
            for (TopicExerciseItemOneFloor oneFloorItem : topicExerciseOneFloorItems) {
                int[] numberTitle = oneFloorItem.getNumberTitle();
                if (length != numberTitle.length) {
                    continue;
                }
                // Breaks on the first differing element and writes only when the last index is
                // reached with every element equal.
                for (int i = 0; i < length; i++) {
                    if (numTitle[i] != numberTitle[i]) {
                        break;
                    }
                    if (i == length - 1) {
                        oneFloorItem.setLocalAnswer(localAnswer);
                        oneFloorItem.setStuLocalAnswerThumbnailUrl(localThumbPath);
                    }
                }
            }
        }
    }


    /**
     * Finds the first-level item numbered numTitle[0]. If it has sub-items, the one numbered
     * numTitle[1] is updated; otherwise the item itself is. Local answer and thumbnail are set and
     * the answer and answer-thumbnail fields emptied. Only the first matching first-level item is
     * handled.
     */
    private void updateAnswerData(List<TopicExerciseItemPlus> topicExerciseItemPluses, int[] numTitle, String localAnswer, String localThumbPath) {

        if (topicExerciseItemPluses != null) {
            label:
            for (TopicExerciseItemPlus oneTopicExplusBean : topicExerciseItemPluses) {
                // numTitle needs at least one element, and two when the matching item has
                // sub-items.
                if (oneTopicExplusBean.getNumber() != numTitle[0]) {
                    continue;
                }
                List<TopicExerciseItemPlus> secondLevelExWithFiller = oneTopicExplusBean.getSubTopicExerciseItemPlusList();
                if (secondLevelExWithFiller != null) {
                    for (TopicExerciseItemPlus item : secondLevelExWithFiller) {
                        if (item.getNumber() != numTitle[1]) {
                            continue;
                        }
                        HLog.d(TAG, "updateAnswerData 设置成功1: localThumbPath=" + localThumbPath);
                        //update操作
                        item.setLocalAnswer(localAnswer);
                        item.setStuLocalAnswerThumbnailUrl(localThumbPath);
                        item.setAnswer("");
                        item.setStuAnswerThumbnailUrl("");
                        break label;
                    }
                    // No sub-item matched numTitle[1]: the search stops without writing anything.
                    break;

                } else {
                    HLog.d(TAG, "updateAnswerData 设置成功2: localThumbPath=" + localThumbPath);
                    oneTopicExplusBean.setLocalAnswer(localAnswer);
                    oneTopicExplusBean.setStuLocalAnswerThumbnailUrl(localThumbPath);
                    oneTopicExplusBean.setAnswer("");
                    oneTopicExplusBean.setStuAnswerThumbnailUrl("");
                    break;
                }
            }
        }
    }

    /**
     * 获取最新的答案
     */
    public void getTheLatestAnswer(ICompletionAnswerChangeObserver answerChangeListener) {
        // Starts the same save as detach but reports to the given listener, which may differ from
        // the one set at construction.
        HLog.d(TAG, "getTheLatestAnswer: 获取最新的答案");
        saveAllLocalAnswer(answerChangeListener);
    }

    /**
     * Receives the topic bean after its answers have been written back.
     */
    public interface ICompletionAnswerChangeObserver {

        void onAnswerChange(TopicListBean topicExerciseItemPlus);
    }

}
