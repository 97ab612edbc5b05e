/*
 * Shows a fixed-size, centered dialog in which a teacher sets the accepted answers for one blank
 * of a fill-in task, using answers typed in by hand and answers checked from a paged list of
 * student answers. Each resume and each pull-to-refresh requests page 0; load-more moves the page
 * counter forward, and a failed or empty load moves it back. On success, handleData folds the
 * chips on screen into teacherAnswerList, rebuilds teaAnswerList from it, refreshes the student
 * list and recreates the chip adapter with a trailing input cell. The two lists keep each other in
 * step through OnItemSelectedListener callbacks. Done hands the merged, deduplicated list to
 * OnAnswerSelectedListener.
 */
package com.xh.tea.completion.teacher.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.dbhelper.CompletionStuAnswerEntityDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.swipetoloadlayout.OnLoadMoreListener;
import com.xh.common.widget.swipetoloadlayout.OnRefreshListener;
import com.xh.common.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.compeletion.adapter.ByteLimitWatcher;
import com.xh.tea.completion.bean.SelectedBean;
import com.xh.tea.completion.bean.responsebean.CompletionStuAnswerPageBean;
import com.xh.tea.completion.bean.responsebean.CompletionStuAnswerPageResBean;
import com.xh.tea.completion.bean.responsebean.CompletionStuAnswerResBean;
import com.xh.tea.completion.widget.cyflowlayoutlibrary.AbstractFlowLayoutAdapter;
import com.xh.tea.completion.widget.cyflowlayoutlibrary.FlowLayoutScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填空题老师设置答案弹窗
 */
public class SetAnswerDialogFragment extends BaseDialogFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = "SetAnswerDialogFragment";

    /**
     * Item types for SelectedBean; the outer class tags student answers with NORMAL_TYPE, while
     * the chip adapter compares against SelectedAnswerAdapter's constants, which hold the same
     * values.
     */
    static final int NORMAL_TYPE = 1;
    static final int EDIT_TYPE = 2;

    private TextView mTopicIndexTv;
    private TextView mDoneTv;
    private TextView mCancelTv;

    private RecyclerView mStudentAnswerRv;

    private FlowLayoutScrollView mFlowLayoutScrollView;
    private SwipeToLoadLayout swipeToLoadLayout;

    private AbstractFlowLayoutAdapter<SelectedBean> mAbstractFlowLayoutAdapter;

    private StudentAnswerAdapter mStudentAnswerAdapter;

    /**
     * Holds the very list passed to setData, not a copy, so convertData changes the caller's list
     * in place; it is also the student adapter's checked set, so checking a student answer adds to
     * this list directly.
     */
    private List<String> teacherAnswerList;

    /**
     * Backs the chip row: plain NORMAL_TYPE chips followed, once initScrollAdapter has run, by
     * exactly one EDIT_TYPE input cell at the end, which is why inserts go to size() - 1.
     */
    private List<SelectedBean> teaAnswerList = new ArrayList<>();
    /**
     * Zero-based blank index: it picks the label from the topic_index array and is sent as mIndex
     * + 1 in the request path.
     */
    private int mIndex;
    private String mTaskId;
    /**
     * Chips per row, handed to the chip adapter through setEachRowNum when initScrollAdapter
     * builds it, so it must be set before the first successful load.
     */
    private int mEachRowNum;

    private OnAnswerSelectedListener mOnAnswerSelectedListener;

    public void setOnAnswerSelectedListener(OnAnswerSelectedListener listener) {
        this.mOnAnswerSelectedListener = listener;
    }

    /**
     * A null list is replaced by an empty one so later loops and contains checks need no null
     * test; returns this for chaining.
     */
    public SetAnswerDialogFragment setData(List<String> teacherAnswerList) {
        this.teacherAnswerList = teacherAnswerList;
        if (null == this.teacherAnswerList) {
            this.teacherAnswerList = new ArrayList<>();
        }
        return this;
    }

    public SetAnswerDialogFragment setTaskId(String taskId) {
        this.mTaskId = taskId;
        return this;
    }

    /**
     * Must be set before initView runs, because the index is used there to read the topic_index
     * array; an index past its end throws.
     */
    public SetAnswerDialogFragment setIndex(int index) {
        this.mIndex = index;
        return this;
    }

    public void setLimitInput(int isEachRowNum) {
        this.mEachRowNum = isEachRowNum;
    }

    /**
     * Restarting at page 0 makes handleData build a new student adapter, which drops every page
     * loaded before.
     */
    @Override
    public void onRefresh() {
        page = 0;
        getNetAnswer();
    }

    /**
     * The counter moves before the request; getNetAnswer's failure paths and handleData's
     * empty-page path move it back, so a failed load-more retries the same page next time.
     */
    @Override
    public void onLoadMore() {
        ++page;
        getNetAnswer();
    }

    /**
     * Clears both the refresh and the load-more indicator; it runs after success and after failure
     * alike.
     */
    private void getDataComplete() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every resume reloads from page 0; chips added earlier survive because handleData folds them
     * into teacherAnswerList before rebuilding.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 0;
        getNetAnswer();
    }

    //网络状态变化
    @Override
    protected void netWorkChange(boolean state, int flag) {

    }

    //是否需要头部视图
    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    //是否需要 在窗口 外点击 dismiss窗口
    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    //窗口宽度
    @Override
    protected int getDialogWidth() {
        // Width and height come from fixed dimension resources, not from the content.
        return Utils.getDimension(R.dimen.dp_840);
    }

    //窗口高度
    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_540);
    }

    //窗口 重心位置
    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    //窗口 进入和退出动画
    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.completion_set_answer_dialog_layout;
    }

    /**
     * Wires the refresh, load-more and button listeners; the lists themselves are built only after
     * the first successful response.
     */
    @Override
    protected void initView() {

        mTopicIndexTv = generateFindViewById(R.id.set_answer_index_tv);
        mDoneTv = generateFindViewById(R.id.set_answer_done_tv);
        mCancelTv = generateFindViewById(R.id.set_answer_cancel_tv);

        mStudentAnswerRv = generateFindViewById(R.id.swipe_target);
        mFlowLayoutScrollView = generateFindViewById(R.id.flow_layout_scroll_view);

        swipeToLoadLayout = generateFindViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        mDoneTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        // The title is set only when Utils.getContext() returns a context; otherwise the label
        // keeps its layout text.
        Context applicationContext = Utils.getContext();
        if (null != applicationContext) {
            String[] indexes = applicationContext.getResources().getStringArray(R.array.topic_index);
            mTopicIndexTv.setText(getString(R.string.set_index_answer, indexes[mIndex]));
        }

    }

    /**
     * Called at the end of every handleData, so each successful load registers one more
     * layout-change listener and replaces the touch listener.
     */
    private void addListener() {
        // 单行时收起高度，多行时展开高度
        mFlowLayoutScrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFlowLayoutScrollView.getLayoutParams();

            // The height is chosen from the flow layout's line count after each layout pass;
            // resetLayout then lays the chips out again inside the new height.
            if (mFlowLayoutScrollView.getLineSize() == 1) {
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_50);
            } else {

                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_98);
            }
            mFlowLayoutScrollView.setLayoutParams(layoutParams);
            mFlowLayoutScrollView.resetLayout();
        });
        // ACTION_DOWN toggles the soft keyboard; returning false lets the touch still reach the
        // chips below. A null getContext() after detach raises an exception that the catch
        // absorbs.
        mFlowLayoutScrollView.setOnTouchListener((v, event) -> {

            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (null != imm) {
                        imm.toggleSoftInput(0, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });
    }

    /**
     * Rows requested per page.
     */
    private static final int PAGESIZE = 20;

    /**
     * Zero-based page index placed in the URL; it is never moved below 0.
     */
    private int page = 0;

    /**
     * Builds a GET path from the classroom ids, task id, one-based blank number, page and
     * PAGESIZE; for mIndex 2 and page 1 it ends in /answers/3/optional?page=1&size=20.
     */
    private void getNetAnswer() {
        CommonDialogHelper.getInstance().showProgress();
        String url = String.format(Locale.getDefault(),
                "/api/v3/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/answers/%d/optional?page=%d&size=%d",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                mTaskId,
                mIndex + 1,
                page,
                PAGESIZE);
        HLog.d(TAG, "getNetAnswer 请求url ： " + url);
        String tamp = "";
        HttpBusinessBaseReq.baseHttpBusinessRequest(tamp,
                HttpRequest.RequestMethod.GET,
                url, null,
                new BaseRequestCallBack<CompletionStuAnswerPageResBean>() {

                    @Override
                    public void successCallBack(CompletionStuAnswerPageResBean completionStuAnswerPageResBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "获取单空答案信息: " + completionStuAnswerPageResBean.toString());
                        // A response counts as success only with code 200 and a non-null data
                        // part; anything else goes the failure route, including the page rollback.
                        if (completionStuAnswerPageResBean.getCode() == 200 && null != completionStuAnswerPageResBean.getData()) {

                            CompletionStuAnswerResBean data = completionStuAnswerPageResBean.getData();

                            handleData(data);

                        } else {
                            getAnswerFailed(completionStuAnswerPageResBean.getCode(), completionStuAnswerPageResBean.getMsg());
                            // Undoes the increment made by onLoadMore so that page keeps pointing
                            // at the last page that loaded.
                            if (page > 0) {
                                --page;
                            }
                        }
                        getDataComplete();
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        // getAnswerFailed hides the progress dialog, so this path needs no
                        // separate hide call.
                        getAnswerFailed(i, s);
                        if (page > 0) {
                            --page;
                        }
                        getDataComplete();
                    }
                });
    }

    /**
     * Order matters: convertData must read teaAnswerList before convertDataToShow clears it. On
     * the first load teaAnswerList is empty, so teacherAnswerList is shown unchanged. Text still
     * in the input cell is folded in too, because that cell's content is part of teaAnswerList.
     */
    private void handleData(CompletionStuAnswerResBean data) {
        if (!teaAnswerList.isEmpty()) {
            convertData();
        }
        convertDataToShow();

        // This local page shadows the page counter field, so the counter is reached as this.page
        // below.
        CompletionStuAnswerPageBean page = data.getPage();

        // With nothing returned, an adapter is created only if none exists, so rows already shown
        // stay. The counter is moved back, so for example an empty load of page 3 leaves page at
        // 2.
        if (null == page || null == page.getContent() || page.getContent().size() <= 0) {

            if (null == mStudentAnswerAdapter) {
                initStudentAnswerAdapter(null == page ? new ArrayList<>() : page.getContent());
            }

            if (this.page > 0) {
                --this.page;
            }

        } else if (this.page >= 1) {

            // Later pages are appended to the rows already shown; getStuData drops blank answers
            // before they are added.
            if (null != mStudentAnswerAdapter) {
                mStudentAnswerAdapter.addData(getStuData(page.getContent()));
                mStudentAnswerAdapter.notifyDataSetChanged();

            } else {
                initStudentAnswerAdapter(page.getContent());
            }

        } else {
            // Page 0 always replaces the student adapter, and with it every row loaded before.
            initStudentAnswerAdapter(page.getContent());
        }

        initScrollAdapter();
        addListener();
    }


    /**
     * Turns answer strings into NORMAL_TYPE beans, skipping null or empty strings and keeping
     * order and duplicates; an input that Utils.isListEmpty reports as empty gives an empty list.
     */
    private List<SelectedBean> getStuData(List<String> content) {
        List<SelectedBean> stuAnswerList = new ArrayList<>();
        if (Utils.isListEmpty(content)) {
            return stuAnswerList;
        }
        for (String s : content) {
            if (!TextUtils.isEmpty(s)) {
                SelectedBean selectedBean = new SelectedBean(s, NORMAL_TYPE);
                stuAnswerList.add(selectedBean);
            }
        }
        return stuAnswerList;
    }

    private void getAnswerFailed(int i, String s) {
        // A failed load keeps teacherAnswerList, so the next rebuild still shows the preset chips.
        if (null == teacherAnswerList) {
            teacherAnswerList = new ArrayList<>();
        }
        // Shows the server or network code and message in a toast and writes them to the log.
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("获取答案列表失败! code:" + i + " msg:" + s);
        HLog.d(TAG, "获取答案列表失败! code:" + i + " msg:" + s);
    }

    /**
     * Called only from handleData, right after convertDataToShow has cleared the list, so the chip
     * row ends with exactly one input cell.
     */
    private void initScrollAdapter() {

        // 末尾固定一个输入框
        teaAnswerList.add(new SelectedBean("", SelectedAnswerAdapter.EDIT_TYPE));

        mAbstractFlowLayoutAdapter = new AbstractFlowLayoutAdapter<SelectedBean>(teaAnswerList) {

            @Override
            public int getItemLayoutID(int position, SelectedBean bean) {

                // The layout is picked by item type: a chip with a delete icon for NORMAL_TYPE, an
                // input field for anything else.
                return bean.getItemType() == SelectedAnswerAdapter.NORMAL_TYPE ? R.layout.completion_set_answer_selected_item_layout :
                        R.layout.completion_set_answer_student_answer_item_eidt_layout;

            }

            @Override
            public void bindDataToView(ViewHolder holder, int position, SelectedBean item) {

                if (item.getItemType() == SelectedAnswerAdapter.NORMAL_TYPE) {
                    TextView tvContent = (TextView) holder.getView(R.id.set_answer_selected_item_tv);

                    ImageView ivDelete = (ImageView) holder.getView(R.id.set_answer_delete_iv);

                    tvContent.setText(item.getContent());

                    // The bound position is stored on the delete icon so the click removes by
                    // index; the callback with isDelete true then unchecks the same text in the
                    // student list.
                    ivDelete.setTag(position);
                    ivDelete.setOnClickListener(new BaseNoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            int tag = (int) v.getTag();

                            listBean.remove(tag);

                            notifyDataSetChanged();

                            if (null != mOnItemSelectedListener) {
                                mOnItemSelectedListener.itemSelected(item, true);
                            }
                        }
                    });

                } else {

                    EditText etInput = (EditText) holder.getView(R.id.set_answer_input_et);

                    // Each change is trimmed, with runs of whitespace reduced to one space, and
                    // stored into the input cell's bean; for example "  a   b " is stored as "a
                    // b". The length limit is this adapter's mLength.
                    etInput.addTextChangedListener(new ByteLimitWatcher(etInput, new ByteLimitWatcher.TextChangedListener() {
                        @Override
                        public void onTextChanged(String s) {
                            String trim = s.trim();
                            Matcher m = pattern.matcher(trim);
                            String newS = m.replaceAll(" ");
                            listBean.get(position).setContent(newS);
                        }
                    }, mLength));
                    etInput.requestFocus();
                    etInput.setFocusable(true);
                    // The IME next action commits the typed text: it clears the field and the
                    // bean, reduces whitespace the same way, and passes a new NORMAL_TYPE bean to
                    // the listener with isDelete false. Returning false leaves the default editor
                    // handling in place.
                    etInput.setOnEditorActionListener((v, actionId, event) -> {

                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            etInput.clearFocus();
                            String editString = etInput.getText().toString().trim();

                            if (!TextUtils.isEmpty(editString)) {
                                //清除文本框内容
                                etInput.setText("");
                                item.setContent("");
                                Matcher m = pattern.matcher(editString);
                                editString = m.replaceAll(" ");
                                SelectedBean selectedBean = new SelectedBean(editString, SelectedAnswerAdapter.NORMAL_TYPE);

                                if (null != this.mOnItemSelectedListener) {
                                    mOnItemSelectedListener.itemSelected(selectedBean, false);
                                }
                            } else {
                                // Text that is empty after trimming is not committed; only the
                                // toast is shown.
                                ToastUtils.showShort("请输入有效答案！");
                            }

                        }
                        return false;
                    });
                }
            }

            @Override
            public void onItemClick(int pos, SelectedBean bean) {

            }

        };
        mAbstractFlowLayoutAdapter.setEachRowNum(mEachRowNum);

        // A delete unchecks the matching text in the student list, whose checked set is
        // teacherAnswerList. An add inserts before the input cell: [A, B, input] becomes [A, B,
        // new, input]. mStudentAnswerAdapter is already set, because every branch of handleData
        // creates it before this method runs.
        mAbstractFlowLayoutAdapter.setOnItemSelectedListener((bean, isDelete) -> {
            if (isDelete) {

                List<String> checkItemData = mStudentAnswerAdapter.getCheckItemData();
                String beanContent = bean.getContent();
                if (checkItemData.contains(beanContent)) {
                    checkItemData.remove(beanContent);
                    mStudentAnswerAdapter.setCheckItemData(checkItemData);
                    mStudentAnswerAdapter.notifyDataSetChanged();
                }

            } else {
                List<SelectedBean> data = mAbstractFlowLayoutAdapter.getData();
                data.add(data.size() - 1, bean);
                mAbstractFlowLayoutAdapter.notifyDataSetChanged();
            }
        });

        mFlowLayoutScrollView.setAdapter(mAbstractFlowLayoutAdapter);

    }

    /**
     * Hides the keyboard and empties the chip list, so the next successful load skips convertData
     * and shows teacherAnswerList as it is.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        BaseActivity activity = (BaseActivity) getActivity();
        if (null != activity) {
            activity.hideSoftKeyboard();
        }
        super.onDismiss(dialog);
        teaAnswerList.clear();
        if (null != mAbstractFlowLayoutAdapter) {
            mAbstractFlowLayoutAdapter.clear();
        }
    }

    /**
     * Rebuilds the chips from teacherAnswerList; because it clears the list first, any earlier
     * input cell is discarded as well.
     */
    private void convertDataToShow() {
        teaAnswerList.clear();
        for (String content : teacherAnswerList) {
            SelectedBean selectedBean = new SelectedBean(content, SelectedAnswerAdapter.NORMAL_TYPE);
            teaAnswerList.add(selectedBean);
        }
    }

    /**
     * Clears teacherAnswerList in place and refills it with the trimmed, non-empty chip texts in
     * chip order, keeping only the first of any duplicate; for example ["a ", "a", "", input ""]
     * gives ["a"].
     */
    public void convertData() {

        teacherAnswerList.clear();

        for (int i = 0; i < teaAnswerList.size(); ++i) {
            String content = teaAnswerList.get(i).getContent().trim();
            if (!TextUtils.isEmpty(content) && !teacherAnswerList.contains(content)) {

                teacherAnswerList.add(content);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // A click that comes too fast is dropped, but it is still reported to the analytics helper
        // before returning.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v == mDoneTv) {

            // Without a successful load there is no chip adapter, so done closes the dialog
            // without calling the listener.
            if (null == mAbstractFlowLayoutAdapter) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            List<SelectedBean> data = mAbstractFlowLayoutAdapter.getData();
            // convertData runs before the callback so the listener receives the merged list, which
            // is the same list object that was given to setData.
            convertData();

            if (null != mOnAnswerSelectedListener) {
                mOnAnswerSelectedListener.onSelected(teacherAnswerList);
            }

            HLog.d("xiaoer", "选择的数据:" + data.toString());
            dismiss();
        } else if (v == mCancelTv) {
            dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Creates a new layout manager and adapter on every call; teacherAnswerList is passed as the
     * checked set by reference.
     */
    private void initStudentAnswerAdapter(List<String> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mStudentAnswerRv.setLayoutManager(layoutManager);

        mStudentAnswerAdapter = new StudentAnswerAdapter(getStuData(list), teacherAnswerList);

        mStudentAnswerRv.setAdapter(mStudentAnswerAdapter);

        // A check inserts the student answer before the input cell; an uncheck removes only the
        // first chip whose text is equal. The chip adapter already exists by the time a row can be
        // clicked, since handleData builds it right after this method.
        mStudentAnswerAdapter.setOnItemSelectedListener((bean, isDelete) -> {
            HLog.d(TAG, "选择的答案： " + bean + "操作类型： " + isDelete);
            if (isDelete) {

                int index = -1;

                for (int i = 0; i < teaAnswerList.size(); ++i) {
                    String content = teaAnswerList.get(i).getContent();
                    if (content.equals(bean.getContent())) {
                        index = i;
                        break;
                    }
                }

                if (index >= 0) {
                    teaAnswerList.remove(index);
                }
            } else {
                teaAnswerList.add(teaAnswerList.size() - 1, bean);
            }
            mAbstractFlowLayoutAdapter.notifyDataSetChanged();

        });

    }

    /**
     * Reads the stored student answers for this task and blank from the local database and turns
     * each non-empty answer into a NORMAL_TYPE bean.
     */
    @Deprecated
    public List<SelectedBean> getData() {

        List<CompletionStuAnswerEntity> answerEntities = CompletionStuAnswerEntityDaoHelper.newInstance().querySingleIndex(mTaskId, mIndex);
        if (Utils.isListEmpty(answerEntities)) {
            answerEntities = new ArrayList<>();
        }

        List<SelectedBean> answers = new ArrayList<>();

        for (CompletionStuAnswerEntity answerEntity : answerEntities) {
            if (TextUtils.isEmpty(answerEntity.getAnswer())) {
                continue;
            }
            SelectedBean selectedBean = new SelectedBean(answerEntity.getAnswer(), NORMAL_TYPE);
            answers.add(selectedBean);
        }

        return answers;
    }


    /**
     * Gets teacherAnswerList after convertData has run, that is, the final set of answers chosen
     * when done is pressed.
     */
    public interface OnAnswerSelectedListener {

        public void onSelected(List<String> answers);
    }


    /**
     * A RecyclerView version of the chip row with the same two item types; the flow adapter above
     * uses its type constants to choose layouts.
     */
    public class SelectedAnswerAdapter extends BaseMultiItemQuickAdapter<SelectedBean, BaseViewHolder> {

        static final int NORMAL_TYPE = 1;
        static final int EDIT_TYPE = 2;

        private OnItemSelectedListener mOnItemSelectedListener;

        public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
            this.mOnItemSelectedListener = onItemSelectedListener;
        }

        // 每行个数决定输入长度上限
        public void setEachRowNum(int eachRowNum) {
            // Maps chips per row to the input length limit: 1 gives 18, 2 gives 15, 3 gives 9, and
            // 4 or any other value gives 6.
            switch (eachRowNum) {
                case 1:
                    mLength = 18;
                    break;
                case 2:
                    mLength = 15;
                    break;
                case 3:
                    mLength = 9;
                    break;
                case 4:
                    mLength = 6;
                    break;
                default:
                    mLength = 6;
                    break;
            }
        }

        /**
         * Stays 0 until setEachRowNum is called; convert reads it for the length filter, so it
         * must be set before items are bound.
         */
        private int mLength;

        public SelectedAnswerAdapter(@Nullable List<SelectedBean> data) {
            super(data);

            addItemType(NORMAL_TYPE, R.layout.completion_set_answer_selected_item_layout);
            addItemType(EDIT_TYPE, R.layout.completion_set_answer_student_answer_item_eidt_layout);

        }

        @Override
        protected void convert(BaseViewHolder helper, SelectedBean item) {

            if (helper.getItemViewType() == NORMAL_TYPE) {
                TextView tvContent = helper.getView(R.id.set_answer_selected_item_tv);

                ImageView ivDelete = helper.getView(R.id.set_answer_delete_iv);

                tvContent.setText(item.getContent());

                HLog.d("xiaoer", "内容： " + item.getContent() + " 索引: " + helper.getAdapterPosition());

                // The adapter position is stored as the tag so the delete click removes the entry
                // at that index from mData.
                ivDelete.setTag(helper.getAdapterPosition());
                ivDelete.setOnClickListener(new BaseNoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        int tag = (int) v.getTag();
                        mData.remove(tag);
                        notifyDataSetChanged();

                        if (null != mOnItemSelectedListener) {
                            mOnItemSelectedListener.itemSelected(item, true);
                        }
                    }
                });

            } else {


                EditText etInput = helper.getView(R.id.set_answer_input_et);

                // LengthFilter caps the field at mLength characters; with mLength still 0, no
                // characters can be typed.
                etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLength)});

                etInput.setText(item.getContent());

                etInput.requestFocus();
                etInput.setFocusable(true);
                etInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        HLog.d("xiaoer", "输入的文字:" + s.toString());
                        // Unlike the flow adapter, this removes every plain space, not just runs
                        // of whitespace, and writes into the bean at the holder's current adapter
                        // position.
                        mData.get(helper.getAdapterPosition()).setContent(s.toString().replaceAll(" ", ""));

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Commits the trimmed text as a new NORMAL_TYPE bean and clears the field; here,
                // inner whitespace is kept as typed.
                etInput.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        etInput.clearFocus();
                        String editString = etInput.getText().toString().trim();

                        if (!TextUtils.isEmpty(editString)) {
                            //清除文本框内容
                            etInput.setText("");
                            item.setContent("");
                            SelectedBean selectedBean = new SelectedBean(editString, NORMAL_TYPE);

                            if (null != this.mOnItemSelectedListener) {
                                mOnItemSelectedListener.itemSelected(selectedBean, false);
                            }
                        } else {
                            ToastUtils.showShort("请输入有效答案！");
                        }

                    }
                    return false;
                });
            }
        }

    }


    /**
     * Matches runs of whitespace; the chip adapter's input cell replaces each run with a single
     * space.
     */
    private Pattern pattern = Pattern.compile("\\s+");

    /**
     * isDelete is true when an answer is removed or unchecked, and false when it is added or
     * checked.
     */
    public interface OnItemSelectedListener {
        void itemSelected(SelectedBean bean, boolean isDelete);
    }


    /**
     * A one-column list of student answers, each with a check icon whose selected state follows
     * checkItemData.
     */
    public class StudentAnswerAdapter extends BaseQuickAdapter<SelectedBean, BaseViewHolder> {

        private OnItemSelectedListener mOnItemSelectedListener;

        /**
         * Membership is by string equality, so student answers with the same text are checked and
         * unchecked together.
         */
        private List<String> checkItemData;
        /**
         * Shared by all rows and set just before each callback, so it holds the direction of the
         * most recent toggle.
         */
        private boolean isDelete = false;


        List<String> getCheckItemData() {
            return checkItemData;
        }

        void setCheckItemData(List<String> list) {
            this.checkItemData = list;
        }


        /**
         * A null checked list is replaced by a new empty list, which is then no longer tied to any
         * list held outside the adapter.
         */
        StudentAnswerAdapter(@Nullable List<SelectedBean> data, List<String> checkItemData) {
            super(R.layout.completion_set_answer_student_answer_item_layout, data);
            this.checkItemData = checkItemData;
            if (null == this.checkItemData) {
                this.checkItemData = new ArrayList<>();
            }
        }

        public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
            this.mOnItemSelectedListener = onItemSelectedListener;
        }


        @Override
        protected void convert(BaseViewHolder helper, SelectedBean item) {

            LinearLayout illl = helper.getView(R.id.set_answer_item_rl);

            ImageView checkIv = helper.getView(R.id.set_answer_check_iv);

            String answer = item.getContent();

            helper.setText(R.id.set_answer_item_answer_tv, answer);

            // The check state comes only from whether the answer's text is in checkItemData, so it
            // stays right after rebinding or scrolling.
            if (checkItemData.contains(answer)) {
                checkIv.setSelected(true);
            } else {
                checkIv.setSelected(false);
            }

            // Tapping the row toggles the answer in checkItemData, reports the direction, then
            // rebinds every row so all check icons show the new state.
            illl.setOnClickListener(new BaseNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (checkItemData.contains(answer)) {
                        checkItemData.remove(answer);
                        isDelete = true;
                    } else {
                        checkItemData.add(answer);
                        isDelete = false;
                    }
                    if (null != mOnItemSelectedListener) {
                        mOnItemSelectedListener.itemSelected(item, isDelete);
                    }
                    notifyDataSetChanged();
                }
            });

            // Tapping the check icon runs the same toggle as tapping the row.
            checkIv.setOnClickListener(new BaseNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (checkItemData.contains(answer)) {
                        checkItemData.remove(answer);
                        isDelete = true;
                    } else {
                        checkItemData.add(answer);
                        isDelete = false;
                    }
                    if (null != mOnItemSelectedListener) {
                        mOnItemSelectedListener.itemSelected(item, isDelete);
                    }
                    notifyDataSetChanged();
                }
            });

        }

    }
}
