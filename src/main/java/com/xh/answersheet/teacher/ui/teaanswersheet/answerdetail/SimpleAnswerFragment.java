/*
 * Shows the student answers for one small topic as a list. Students who did not answer appear as
 * names only; answered items carry a handwriting layer where the teacher annotates and scores. On
 * detach and in saveCorrectCache, each row's strokes and a quarter-scale WEBP snapshot of answer
 * plus annotation are written to per-student cache files. checkLocalCacheCorrectStrokes then scans
 * the topic folder, starts the upload service and reports through IUploadCorrectResultObserver.
 * Scores go through choiceCorrect, which is filled by check boxes in bulk mode or a score tap in
 * single mode, sent with the entered score via AnswerDetailTask and marked corrected on success.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.answerdetail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.answersheet.R;
import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.common.widget.simple.bean.TeaCorrectReqBean;
import com.xh.answersheet.common.widget.simple.utils.AnswerSheetFileUtils;
import com.xh.answersheet.common.widget.simple.utils.UploadCorrectFileIntentService;
import com.xh.answersheet.student.manager.AnswerSheetBridgeManager;
import com.xh.answersheet.teacher.ui.teaanswersheet.SmallTopicStatisticsLayout;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.SimpleAnswerAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.StuAnswerNameAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.assit.AnswerDetailTask;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.SmallTopicStatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.answersheet.teacher.widget.InputScoreDialog;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.fragment.BaseFragment;
import frame.utils.BitmapUtil;
import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.List;

public class SimpleAnswerFragment extends BaseFragment {
    public static final String ANSWER_DETAIL_DATA = "answer_detail_data";
    /**
     * Bundle keys written by getBundleFragment and read back in initData; both sides must use the
     * same constants.
     */
    private static final String MAX_MARK = "simple_max_mark";
    private static final String TOPIC_BEAN = "topic_bean";
    private static final String ANSWER_CARD_ID = "answer_card_id";
    private static final String IMG_INFO = "imgInfo";
    private View tvEmpty;
    private RecyclerView recyclerView;
    private String answerCardId;
    private SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean answerDetailBean;
    /**
     * True when answerDetailBean.isShow() is false; selects the name-only list and makes every
     * save call exit directly.
     */
    private boolean isUnAnswer;
    /**
     * Passed negated to SimpleAnswerAdapter, so a tab flagged as corrected builds the adapter with
     * false in that slot.
     */
    private boolean correctFlag;
    /**
     * Bulk mode: check boxes select rows and one score applies to all of them; in single mode
     * tapping a score view opens the dialog for that row.
     */
    private boolean isAllChoice = false;
    private float maxMark;
    /**
     * Taken from answerDetailBean in initViewState; holds the items the next score submission
     * applies to and is emptied after a successful submission.
     */
    private List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> choiceCorrect;
    private List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> stuList;
    private SimpleAnswerAdapter adapter;
    private InputScoreDialog inPutScoreDialog;
    private SmallTopicStatisticsLayout.OnAllCheckCallBack onAllCheckCallBack;

    /**
     * Topic number as integer parts, used with answerCardId and the answer string id to build
     * every cache path.
     */
    private int[] mNumberTitle;
    private StatisticsResBean.StatisticsDataTopicBean topicBean;
    private String imgInfo;
    /**
     * Replaced on every saveCorrectCache call, including the calls from onCbCheck and
     * showInputDialog that pass null.
     */
    private IUploadCorrectResultObserver mIUploadCorrectResultObserver;
    /**
     * Set once any score submission succeeds; never reset here.
     */
    private boolean haveCorrected;

    private static final String TAG = "SimpleAnswerFragment";

    /**
     * initData reads every value from the arguments, so instances must be created here rather than
     * with the bare constructor.
     */
    public static SimpleAnswerFragment getBundleFragment(
            SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean answerDetailBean,
            StatisticsResBean.StatisticsDataTopicBean topicBean, float maxMark, String answerCardId, String imgInfo) {
        SimpleAnswerFragment fragment = new SimpleAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ANSWER_DETAIL_DATA, answerDetailBean);
        bundle.putFloat(MAX_MARK, maxMark);
        bundle.putSerializable(TOPIC_BEAN, topicBean);
        bundle.putString(ANSWER_CARD_ID, answerCardId);
        bundle.putString(IMG_INFO, imgInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are needed by initViewState, which also relies on the fields
        // initData fills.
        setContentView(inflater.inflate(R.layout.view_topic_stu_answer_result, container, false));
        findView();
        initData();
        initViewState();
    }

    private void findView() {
        recyclerView = (RecyclerView) mContentView.findViewById(R.id.recycle_view);
        tvEmpty = mContentView.findViewById(R.id.tv_empty);
    }

    public void initData() {
        Bundle bundle = getArguments();
        // getArguments is assumed non-null, which holds when the fragment was built by
        // getBundleFragment.
        answerDetailBean = (SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean) bundle.getSerializable(SimpleAnswerFragment.ANSWER_DETAIL_DATA);
        isUnAnswer = !answerDetailBean.isShow();
        correctFlag = answerDetailBean.isCorrectFlag();
        maxMark = bundle.getFloat(MAX_MARK);
        answerCardId = bundle.getString(ANSWER_CARD_ID);
        imgInfo = bundle.getString(IMG_INFO);
        topicBean = (StatisticsResBean.StatisticsDataTopicBean) bundle.getSerializable(TOPIC_BEAN);
    }

    private void initViewState() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        stuList = answerDetailBean.getTabResults();
        // An unanswered tab gets a plain name adapter with no click handling or handwriting; the
        // adapter field stays null there, which the null checks below rely on.
        if (isUnAnswer) {
            StuAnswerNameAdapter adapter = new StuAnswerNameAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setNewData(stuList);
        } else {
            this.isAllChoice = answerDetailBean.isAllChoice();
            this.choiceCorrect = answerDetailBean.getChoiceCorrect();
            mNumberTitle = topicBean.getNumberTitle();
            // When no parsed title exists, the dotted number string is split; the dot is escaped
            // because split takes a regex. "12.3" gives {12, 3]. A non-numeric part makes
            // Integer.parseInt throw NumberFormatException.
            if (mNumberTitle == null) {
                String[] split = topicBean.getNumber().split("\\.");
                mNumberTitle = new int[split.length];
                for (int i = 0; i < split.length; i++) {
                    mNumberTitle[i] = Integer.parseInt(split[i]);
                }
            }
            adapter = new SimpleAnswerAdapter(isAllChoice, stuList, !correctFlag, maxMark, answerCardId, mNumberTitle, topicBean, imgInfo);
            // The click listener is attached before the adapter is set on the list.
            setItemClick();
            recyclerView.setAdapter(adapter);
            // Only answered tabs get the attach listener, since only their rows hold a
            // HandWritingView.
            setRecyclerViewChildAttachStateListener();
        }
        // The empty hint is shown for either adapter when stuList has no entries.
        tvEmpty.setVisibility(Utils.isListEmpty(stuList) ? View.VISIBLE : View.GONE);
    }

    /**
     * 给HandWritingView注册各种回调，比如画笔，橡皮等
     */
    private void setRecyclerViewChildAttachStateListener() {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Binding here gives each row that comes on screen the current pen and eraser
                // tools.
                HLog.d(TAG, "onChildViewAttachedToWindow: ");
                View child = view.findViewById(R.id.hand_writing_tea_correct_simple_correct);

                if (child instanceof HandWritingView) {
                    HandWritingView handWritingView = (HandWritingView) child;
                    AnswerSheetBridgeManager.getInstance().getAnswerSheetObserver().onBindHandWritingToolView(handWritingView);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                HLog.d(TAG, "onChildViewDetachedFromWindow: ");
                // The student id comes from the row's view tag; a row without that tag yields
                // null.
                String stuId = (String) view.getTag(R.id.tag_stu_id_key);
                View child = view.findViewById(R.id.hand_writing_tea_correct_simple_correct);
                if (child instanceof HandWritingView) {
                    HandWritingView handWritingView = (HandWritingView) child;
                    // Geometry is saved before the strokes are read, the same order
                    // saveCorrectCache uses.
                    handWritingView.saveGeometryView();

//                    答案加上批注，保存为一张图片
                    FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_simple_correct);
                    // Passes false so scrolling a row away only writes the local cache and never
                    // triggers the folder scan and upload.
                    SimpleAnswerFragment.this.updateAnswer(false, stuId, handWritingView.getStrokes(), frameLayout);

                    AnswerSheetBridgeManager.getInstance().getAnswerSheetObserver().onUnBindHandWritingToolView(handWritingView);
                }
            }
        });
    }

    /**
     * 保存批注信息
     *
     * @param isClose     是否要销毁或结束
     */
    public void saveCorrectCache(boolean isClose, boolean isNeedUpload, IUploadCorrectResultObserver mIUploadCorrectResultObserver) {
        // Stored before the early returns, so a later upload result reaches this observer.
        this.mIUploadCorrectResultObserver = mIUploadCorrectResultObserver;
        // An unanswered tab has no annotations to save, so the caller may leave at once.
        if (isUnAnswer) {
            if (mIUploadCorrectResultObserver != null) {
                mIUploadCorrectResultObserver.onExitDirectly();
            }
            return;
        }
        // With no adapter nothing is saved and the observer gets no callback.
        if (adapter == null) {
            return;
        }

        final List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> data = adapter.getData();

        // First pass commits each available row's geometry before the task below reads strokes and
        // snapshots the views.
        for (int i = 0; i < data.size(); i++) {
            SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item = data.get(i);
            if (item != null) {
                HandWritingView handWritingView = (HandWritingView) adapter.getViewByPosition(recyclerView, i, R.id.hand_writing_tea_correct_simple_correct);

                if (handWritingView != null) {
                    handWritingView.saveGeometryView();
                }
            }
        }

        // call() writes the stroke and thumbnail files for each row whose view is available;
        // onResult gets the row count.
        new AbstractRxAsyncTask<Integer>() {
            @Override
            protected Integer call() {
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item = data.get(i);
                    if (item != null) {

                        HandWritingView handWritingView = (HandWritingView) adapter.getViewByPosition(recyclerView, i, R.id.hand_writing_tea_correct_simple_correct);

                        if (handWritingView != null) {

//                    答案加上批注，保存为一张图片
                            List<String> stuIds = item.getStuIds();
                            // A row with no student ids is cached under an empty stuId.
                            String stuId = Utils.isListEmpty(stuIds) ? "" : stuIds.get(0);
                            FrameLayout frameLayout = (FrameLayout) adapter.getViewByPosition(recyclerView, i, R.id.fl_simple_correct);
                            SimpleAnswerFragment.this.updateAnswer(false, stuId, handWritingView.getStrokes(), frameLayout);

                            // With isClose the tool views are also unbound, since the list is
                            // going away.
                            if (isClose)
                                AnswerSheetBridgeManager.getInstance().getAnswerSheetObserver().onUnBindHandWritingToolView(handWritingView);
                        }
                    }
                }
                // The scan and upload run only on request and only when the list has rows; that
                // path notifies the observer itself.
                if (isNeedUpload && size > 0) {
                    checkLocalCacheCorrectStrokes();
                }
                return size;
            }

            @Override
            protected void onResult(Integer result) {
                // An empty list means nothing to upload, so the observer is told to exit; with
                // rows present and no upload requested the observer is not called here.
                if (result==0&&SimpleAnswerFragment.this.mIUploadCorrectResultObserver!=null){
                    SimpleAnswerFragment.this.mIUploadCorrectResultObserver.onExitDirectly();
                }
            }
        }.execute();
    }

    /**
     * @param isNeedUpload 是否需要上传批注图片
     */
    private void updateAnswer(boolean isNeedUpload, String stuId, String strokes, View target) {
        // One stroke file per student, under the answer card, answer string id and topic number.
        final String localFilePath = AnswerSheetFileUtils.getTeaCorrectCacheFilePath(answerCardId, adapter.getAnswerStringId(), mNumberTitle, stuId);
        // Writes when there are strokes, or when a file already exists, so erasing every stroke
        // overwrites the old cached annotation instead of leaving it.
        if (!TextUtil.isEmpty(strokes) || FileUtil.isFileExist(localFilePath)) {
            FileUtil.writeFile(localFilePath, strokes);

            // The snapshot is taken only on that same write path; a null bitmap skips the
            // thumbnail but keeps the stroke file.
            Bitmap viewThumbnail = SimpleImageUtils.getViewThumbnail2(target);
            if (viewThumbnail != null) {
                final String localThumbPath = AnswerSheetFileUtils.getAnswerSheetLocalThumbPath(answerCardId, adapter.getAnswerStringId(), mNumberTitle, stuId);
                // Scaled to a quarter per side before saving: an 800x600 snapshot becomes 200x150
                // in WEBP.
                ImageUtils.save(BitmapUtil.scaleBitmapSoft(viewThumbnail, 0.25f), localThumbPath, Bitmap.CompressFormat.WEBP);
                HLog.d(TAG, "updateAnswer: localFilePath=" + localFilePath + "-------stuId=" + stuId);
                HLog.d(TAG, "updateAnswer: localThumbPath=" + localThumbPath + "-------stuId=" + stuId);
            }
        }

        // Each call with isNeedUpload scans the whole topic folder.
        if (isNeedUpload) {
            checkLocalCacheCorrectStrokes();
        }
    }


    /**
     * 全选，全不选
     */
    public void onCbCheck(boolean isChecked) {

        // Annotations are saved before the full refresh below rebinds every row; passing null also
        // clears the stored upload observer.
        saveCorrectCache(false, false, null);

        // The contains check keeps choiceCorrect free of duplicates when rows are already
        // selected.
        for (SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean stuBean : adapter.getData()) {
            stuBean.setCheck(isChecked);
            if (stuBean.isCheck()) {
                if (!choiceCorrect.contains(stuBean)) choiceCorrect.add(stuBean);
            } else {
                choiceCorrect.remove(stuBean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void setItemClick() {
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // Check taps count only in bulk mode, and score taps only in single mode.
            if (view.getId() == R.id.item_iv_check) {//选择
                if (!isAllChoice) return;
                SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item = adapter.getItem(position);
                item.setCheck(!item.isCheck());
                // A row that ends up unchecked is removed from choiceCorrect, then the bottom menu
                // is recomputed from all rows.
                if (item.isCheck() && !choiceCorrect.contains(item)) {
                    choiceCorrect.add(item);
                } else {
                    choiceCorrect.remove(item);
                }
                adapter.notifyItemChanged(position);
                updateBottomMenu();
            } else if (view.getId() == R.id.item_score_view) {
                if (isAllChoice) return;
                showInputDialog(false, adapter.getItem(position));

            }
        });
    }

    /**
     * 输入框
     */
    public void showInputDialog(boolean isMulti, SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item) {
        // Saves annotations before the dialog opens; like onCbCheck this clears the stored upload
        // observer.
        saveCorrectCache(false, false, null);
        inPutScoreDialog = new InputScoreDialog();
        inPutScoreDialog.setCallBackListener(score -> {
            // In single mode the tapped row is added, so the submission covers it; in bulk mode
            // choiceCorrect already holds the checked rows.
            if (!isMulti && !choiceCorrect.contains(item)) {//单独批改
                choiceCorrect.add(item);
            }
            startCorrect(isMulti, score);

        });

        // The dialog is capped at this topic's maximum mark.
        inPutScoreDialog.setMaxScore(maxMark);
        inPutScoreDialog.show();
    }

    private void startCorrect(boolean isMulti, float score) {
        // Submits choiceCorrect with the score; the dialog closes only on success, and on failure
        // the message is shown while the selection stays as it was.
        AnswerDetailTask.startCorrect(answerCardId, topicBean, choiceCorrect,
                score, (isSuccess, msg) -> {
                    if (isSuccess) {
                        if (inPutScoreDialog != null) inPutScoreDialog.dissmissDialog();
                        if (isMulti) {
                            doBottomScore(score);
                            choiceCorrect.clear();
                        } else {
                            // Single mode takes the first entry of choiceCorrect as the scored
                            // row, marks it, redraws only its position and removes it from the
                            // selection.
                            SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item = choiceCorrect.get(0);
                            item.setCorrected(true);
                            item.setCheck(false);
                            item.setMark(score);
                            adapter.notifyItemChanged(adapter.getData().indexOf(item));
                            choiceCorrect.remove(item);
                        }
                        haveCorrected = true;
                    } else {
                        ToastUtils.showLong(msg);
                    }
                });
    }

    /**
     * Only rows still checked get the score and become unchecked and corrected; the caller clears
     * choiceCorrect afterwards.
     */
    private void doBottomScore(float score) {
        int size = choiceCorrect.size();
        for (int i = 0; i < size; i++) {
            SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item = choiceCorrect.get(i);
            if (item.isCheck()) {
                item.setMark(score);
                item.setCheck(false);
                item.setCorrected(true);
            }
        }
        adapter.notifyDataSetChanged();
        // Lets the host reset its bottom bar after a bulk score.
        if (onAllCheckCallBack != null) onAllCheckCallBack.onCorrectComplete();
    }

    /**
     * Scans every row: any checked row sets haveCheck, any unchecked row clears isAllCheck. With 3
     * rows and 2 checked the host gets (true, false); an empty list gives (false, true).
     */
    private void updateBottomMenu() {
        boolean isAllCheck = true;
        boolean haveCheck = false;
        for (SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean stuBean : adapter.getData()) {
            if (stuBean.isCheck()) {
                haveCheck = true;
            } else {
                isAllCheck = false;
            }
        }

        if (onAllCheckCallBack != null)
            onAllCheckCallBack.onItemCheckChange(haveCheck, isAllCheck);

    }

    /**
     * False for an empty list or an unanswered tab, so only a tab with answered rows reports true.
     */
    public boolean isNotUnAnswer() {

        if (Utils.isListEmpty(stuList)) {
            return false;
        } else {
            return !isUnAnswer;
        }
    }

    /**
     * Needs the adapter, so it applies to answered tabs only.
     */
    public void changeAllChoice() {

        isAllChoice = !isAllChoice;
        // Leaving bulk mode unchecks and drops every selected row, so no stale selection reaches a
        // later single score.
        if (!isAllChoice && choiceCorrect != null) {
            for (SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean stuBean : choiceCorrect) {
                stuBean.setCheck(false);
            }
            choiceCorrect.clear();
        }
        // Writes the mode back to the bean and the adapter so both follow the toggle, then
        // refreshes the host's bottom bar.
        answerDetailBean.setAllChoice(isAllChoice);
        adapter.setAllChoice(isAllChoice);
        setBottomView();
    }

    /**
     * Unanswered tabs hide every bottom control. Otherwise the host gets bulk mode, whether
     * anything is selected, and whether the selection covers every row; 5 rows with 5 selected
     * gives true for the last flag.
     */
    public void setBottomView() {
        if (isUnAnswer) {
            if (onAllCheckCallBack != null)
                onAllCheckCallBack.onCheckViewSet(false, false, false);
        } else {
            int choiceCorrectSize = Utils.isListEmpty(choiceCorrect) ? 0 : choiceCorrect.size();
            if (onAllCheckCallBack != null)
                onAllCheckCallBack.onCheckViewSet(isAllChoice, !Utils.isListEmpty(choiceCorrect), choiceCorrectSize == adapter.getItemCount());
        }
    }

    public boolean isAllChoice() {
        return isAllChoice;
    }

    public void setAllCheckCallBack(SmallTopicStatisticsLayout.OnAllCheckCallBack onAllCheckCallBack) {
        this.onAllCheckCallBack = onAllCheckCallBack;
    }

    public boolean haveCorrected() {
        return haveCorrected;
    }

    private void checkLocalCacheCorrectStrokes() {
        // The topic folder path is built on the calling thread; the task's call() scans it for
        // cached stroke files.
        final String singleSimpleFileRoot = AnswerSheetFileUtils.getSingleSimpleFileRoot(answerCardId, adapter.getAnswerStringId(), mNumberTitle);
        new AbstractRxAsyncTask<Integer>() {

            private List<TeaCorrectReqBean.SingleStuCorrectBean> mFileUploadBeanList;

            @Override
            protected Integer call() {
                mFileUploadBeanList = AnswerSheetFileUtils.checkLocalCacheCorrectStrokes(singleSimpleFileRoot);
                // The count of students with cached annotations is passed to onResult.
                return mFileUploadBeanList.size();
            }

            @Override
            protected void onResult(Integer result) {

                HLog.d(TAG, "onResult: 需要上传" + result + "位学生的批改笔迹啊");
                // With pending files the observer first learns how many students to wait for, then
                // the upload service gets the task, card, topic ids and answer string id; with
                // none it may exit directly.
                if (result > 0) {
                    if (mIUploadCorrectResultObserver != null) {
                        mIUploadCorrectResultObserver.onWaitForUpload(result);
                    }
                    UploadCorrectFileIntentService.startUploadCorrectFile(
                            AnswerCardRequestConfig.taskId, answerCardId, topicBean.getScanTopicId(), topicBean.getTopicId(),
                            new TeaCorrectReqBean(mFileUploadBeanList, topicBean.getItemId(), topicBean.getSmallItemId()),
                            adapter.getAnswerStringId(), mNumberTitle
                    );
                } else if (mIUploadCorrectResultObserver != null) {
                    mIUploadCorrectResultObserver.onExitDirectly();
                }
            }
        }.execute();
    }

    /**
     * 上传批改结果结束
     */
    public void uploadCorrectSuccess() {
        // Completion is reported to the observer last passed to saveCorrectCache; a null there
        // silently drops it.
        if (mIUploadCorrectResultObserver != null) {
            mIUploadCorrectResultObserver.onUploadSuccess();
        }
    }

    /**
     * Forwards the upload progress value unchanged to the same observer.
     */
    public void updateUploadCorrectProgress(int updateRate) {
        if (mIUploadCorrectResultObserver != null) {
            mIUploadCorrectResultObserver.onUpdateUploadProgress(updateRate);
        }
    }

    /**
     * Callbacks for a save-and-upload cycle: exit at once, or wait for the given count, then
     * progress updates and success.
     */
    public interface IUploadCorrectResultObserver {

        /**
         * 直接退出，无需等待
         */
        void onExitDirectly();

        /**
         * 告知观察着，需要等待上传结束
         */
        void onWaitForUpload(int needWaitTime);

        /**
         * 上传成功
         */
        void onUploadSuccess();

        /**
         * 更新上传速率
         */
        void onUpdateUploadProgress(int updateRate);
    }

    /**
     * Rebinds the current tools to every row whose handwriting view is available; rows bound later
     * get them through the attach listener. A tab with no adapter is skipped.
     */
    public void setHandWritingToolView() {
        if (adapter == null) {
            return;
        }
        final List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> data = adapter.getData();

        int size = data.size();
        for (int i = 0; i < size; i++) {
            SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item = data.get(i);
            if (item != null) {

                HandWritingView handWritingView = (HandWritingView) adapter.getViewByPosition(recyclerView, i, R.id.hand_writing_tea_correct_simple_correct);

                if (handWritingView != null) {
                    AnswerSheetBridgeManager.getInstance().getAnswerSheetObserver().onBindHandWritingToolView(handWritingView);
                }
            }
        }
    }
}
