/*
 * Dialog for creating a fill-in-the-blank task, shown centered at a fixed size and not cancelled
 * by outside touches. The radio group picks how many blanks go in each row, which rebuilds the
 * numbered grid preview and updates the per-blank character hint. The time and topic-count fields
 * open a popup list of resource strings, and the chosen text is written back into the field. Send
 * reads those fields into a request, passes it to CreateTaskHelper with type code 6, and on
 * success optionally broadcasts the result and closes. Either dismiss path calls clear(), which
 * resets the per-show state and detaches listeners.
 */
package com.xh.tea.completion.teacher.fragment;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.LinkOfficeSubjectHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.completion.bean.requestbean.CompletionCreateReqBean;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc:  填空题  dialog
 */
public class CompletionCreateDialogFrament extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
   /**
    * Tag for the debug log of the outgoing request.
    */
   private final String TAG = "CompletionCreateDialogFrament";

    private LinearLayout mLinearLayout;
    private TextView mSendTv;
    private TextView mTimeLimitTv;
    private TextView mScoreLimitTv;
    private TextView mTopicNumLimitTv;
    private TextView mWordLimitTv;
    private RecyclerView mContentRv;
    private ImageView mBackTv;
    private RadioGroup mRadioGroup;
    private CompletionCreateAdapter mAdapter;
    /**
     * Blanks per row, from 1 to 4, chosen by the radio group and sent as the request's eachRowNum;
     * initView and clear() reset it to 1.
     */
    private int eachRowNum = 1;
    private PopupWindowManager mPopupWindowManager;
    /**
     * Guards against opening a second popup while one is showing; onDialogDismiss clears it.
     */
    private boolean isShowDialog = false;
    //用来判断是否需要发送socket消息的标志 true 需要发送 false 不需要
    private boolean mIsNeedSendSocketMsg=true;
    /**
     * Sent as the request's task id; clear() nulls it, so the caller sets it again before each
     * show.
     */
    private String relationTaskId;
    /**
     * Copied onto the created TaskDetail only on the broadcast path; clear() does not reset it.
     */
    private boolean isFromPrepareDeskTop;

    public void setRelationTaskId(String relationTaskId) {
        this.relationTaskId = relationTaskId;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_620);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_390);
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_completion_create_dialog_layout;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        // findView must run first because setAdapter uses mContentRv and mLinearLayout.
        findView();
        eachRowNum = 1;
        setAdapter(eachRowNum);
    }

    @Override
    protected void netWorkChange(boolean b, int i) {

    }

    /**
     * Picks how many numbered blanks the preview shows for a given column count: 1 gives 3, 2 or 3
     * give 6, 4 gives 8, and any other value keeps the default 6. For example, value 4 yields "1."
     * through "8.".
     */
    public List<String> getData(int value) {
        List<String> strings = new ArrayList<>();
        int row = 6;
        switch (value) {
            case 1:
                row = 3;
                break;
            case 2:
            case 3:
                row = 6;
                break;
            case 4:
                row = 8;
                break;
        }
        for (int i = 0; i < row; i++) {
            strings.add((i + 1) + ".");
        }
        return strings;
    }

    private void setAdapter(int value) {
        // The column count equals value, so 6 items in 2 columns form 3 rows, and 8 items in 4
        // columns form 2 rows.
        mContentRv.setLayoutManager(new GridLayoutManager(getContext(), value));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // setMargins takes pixels, so the 12 is a raw pixel top margin, not dp.
        layoutParams.setMargins(0, 12, 0, 0);
        mLinearLayout.setGravity(Gravity.CENTER);
        mContentRv.setLayoutParams(layoutParams);



        // The adapter is built once and reused; each call only swaps its data through setNewData.
        if(mAdapter == null){
            mAdapter = new CompletionCreateAdapter(null);
        }
        mContentRv.setAdapter(mAdapter);
        mAdapter.setNewData(getData(value));
    }

    private void findView() {
        mLinearLayout = (LinearLayout) generateFindViewById(R.id.choice_ll);
        mSendTv = (TextView) generateFindViewById(R.id.completion_send_tv);
        mSendTv.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.choice_bg_btn_radius_8_selector));
        mTimeLimitTv = (TextView) generateFindViewById(R.id.completion_limit_time_spinner);
        mScoreLimitTv = (TextView) generateFindViewById(R.id.completion_limit_score_spinner);
        mTopicNumLimitTv = (TextView) generateFindViewById(R.id.completion_limit_topic_spinner);
        mWordLimitTv = (TextView) generateFindViewById(R.id.completion_create_item_word_limit_tv);
        mWordLimitTv.setText(getString(R.string.word_limit,40));
        mContentRv = (RecyclerView) generateFindViewById(R.id.completion_create_item_rv);
        mBackTv = (ImageView) generateFindViewById(R.id.completion_create_back_iv);
        mBackTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        mRadioGroup = (RadioGroup) generateFindViewById(R.id.completion_rg);
        mRadioGroup.setOnCheckedChangeListener(this);

        RadioButton mRadioBtn1 = (RadioButton) generateFindViewById(R.id.check_one_rb);
        mRadioBtn1.setChecked(true);
        mSendTv.setOnClickListener(this);
        mTimeLimitTv.setOnClickListener(this);
        mScoreLimitTv.setOnClickListener(this);
        mTopicNumLimitTv.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat click is dropped, but it is still reported to the analytics tracker
        // before returning, as every exit path here does.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == mSendTv) {
            // With no network the request is not attempted.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            doCreateCompletionTask();
        } else if (v == mBackTv) {
            dismissAllowingStateLoss();
        } else if (v == mTopicNumLimitTv) {
            String selected = mTopicNumLimitTv.getText().toString().trim();
            // The field's current text is passed in so the popup can mark the option that is
            // already chosen.
            showPopupDialog(mTopicNumLimitTv, getLimitData(R.array.topic_compeltion_array), selected);
        } else if (v == mScoreLimitTv) {

        } else if (v == mTimeLimitTv) {
            String selected = mTimeLimitTv.getText().toString().trim();
            showPopupDialog(mTimeLimitTv, getLimitData(R.array.time_array), selected);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Builds the request from the current field texts, logs it, shows progress, then waits for the
     * helper callback to hide progress.
     */
    private void doCreateCompletionTask() {
        CompletionCreateReqBean completionCreateReqBean = getCreateBean();
        LinkOfficeSubjectHelper.setLinkOfficeSubjectDesktopId(completionCreateReqBean);
        XHLog.d(TAG, "请求url: /api/v1/completion/completion 入参： " + completionCreateReqBean.toString());
        showProgress();
        CreateTaskHelper.getInstance().createTask(mIsNeedSendSocketMsg, 6, completionCreateReqBean,
                new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail taskDetail) {
                        // When socket sending is off, success is announced locally instead, as an
                        // "action_task_create_success" message that carries the desktop flag.
                        if(!mIsNeedSendSocketMsg){
                            //发送任务创建成功的广播
                            taskDetail.setFromPrepareDeskTop(isFromPrepareDeskTop);
                            ContextMessage.sendMsg("action_task_create_success",taskDetail);
                        }

                        // The callback can arrive after the fragment is detached, so UI work and
                        // dismissal only happen while it is still added.
                        if (isAdded()) {
                            hideProgress();
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void createTaskFailed(int errorCode, String errorMsg) {
                        // On failure the dialog stays open so the teacher can retry; the error
                        // text and code are shown in a toast.
                        if (isAdded()) {
                            hideProgress();
                            ToastUtils.showShort("msg: " + errorMsg + " code: " + errorCode);
                        }
                    }
                });

    }

    private CompletionCreateReqBean getCreateBean() {
        CompletionCreateReqBean completionCreateReqBean = new CompletionCreateReqBean();
        // Time and topic count come from the texts the popups wrote into these fields. The point
        // value is fixed at 1 per blank.
        int time = Utils.getSelected(mTimeLimitTv.getText().toString().trim());
        int topic = Utils.getSelected(mTopicNumLimitTv.getText().toString().trim());
        completionCreateReqBean.setTime(time);
        completionCreateReqBean.setPoint(1);
        completionCreateReqBean.setNum(topic);
        completionCreateReqBean.setEachRowNum(eachRowNum);
        completionCreateReqBean.setTaskId(relationTaskId);
        return completionCreateReqBean;
    }

    private void showPopupDialog(TextView mTextView, List<String> mList, String currentStr) {
        // Return early if a popup is already open, so a second one cannot stack on top.
        if(isShowDialog) return;
        isShowDialog = true;
        if (mPopupWindowManager == null) {
            mPopupWindowManager = new PopupWindowManager(getContext());
        }
        // The popup is shown before its listener is set. itemSelected writes the choice into the
        // field that getCreateBean later parses.
        mPopupWindowManager.getLimitPopupWindow(mTextView, mList, currentStr);
        mTextView.setSelected(true);
        mPopupWindowManager.setOnLimitItemSelectedListener(new PopupWindowManager.OnLimitItemSelectedListener() {
            @Override
            public void itemSelected(String selected) {
                mTextView.setText(selected);
                mTextView.setSelected(false);
            }

            @Override
            public void onDialogDismiss() {
                isShowDialog = false;
                mTextView.setSelected(false);
            }
        });
    }

    public List<String> getLimitData(int args) {
        // Arrays.asList returns a fixed-size list backed by the resource array, so callers must
        // not add or remove items.
        return Arrays.asList(getContext().getResources().getStringArray(args));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each column count pairs with a per-blank character limit for the hint: 1 gives 40, 2
        // gives 19, 3 gives 12, and 4 gives 8. setAdapter uses only its argument, so updating
        // eachRowNum afterwards does not affect the grid.
        if (checkedId == R.id.check_one_rb) {
            setAdapter(1);
            eachRowNum = 1;
            /**
             * @desc: 1个空的单个字数（个）
             */
            int singleCount = 40;
            mWordLimitTv.setText(getString(R.string.word_limit,singleCount));
        } else if (checkedId == R.id.check_two_rb) {
            setAdapter(2);
            eachRowNum = 2;
            /**
             * @desc: 1个空的单个字数（个）
             */
            int singleCount = 19;
            mWordLimitTv.setText(getString(R.string.word_limit,singleCount));
        } else if (checkedId == R.id.check_three_rb) {
            setAdapter(3);
            eachRowNum = 3;
            /**
             * @desc: 1个空的单个字数（个）
             */
            int singleCount = 12;
            mWordLimitTv.setText(getString(R.string.word_limit,singleCount));
        } else if (checkedId == R.id.check_four_rb) {
            setAdapter(4);
            eachRowNum = 4;
            /**
             * @desc: 1个空的单个字数（个）
             */
            int singleCount = 8;
            mWordLimitTv.setText(getString(R.string.word_limit,singleCount));
        }
        // Reports the radio selection to analytics after every change, including ids that match no
        // branch.
        SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // super runs first, then the hint text is replaced and clear() detaches the listeners,
        // which are only attached again in findView.
        super.dismissAllowingStateLoss();
        mWordLimitTv.setText("*每个空限18个字符,每空1分");
        clear();
    }


    /**
     * Resets the per-show flags to their defaults and removes every click, check, popup and
     * create-task listener this dialog registered.
     */
    private void clear(){
        mIsNeedSendSocketMsg=true;
        eachRowNum = 1;
        isShowDialog = false;
        relationTaskId=null;
        mSendTv.setOnClickListener(null);
        mTimeLimitTv.setOnClickListener(null);
        mScoreLimitTv.setOnClickListener(null);
        mTopicNumLimitTv.setOnClickListener(null);
        mRadioGroup.setOnCheckedChangeListener(null);
        mBackTv.setOnClickListener(null);
        if (mPopupWindowManager != null){
            mPopupWindowManager.setOnItemSelectedListener(null);
            mPopupWindowManager.setOnLimitItemSelectedListener(null);
        }
        CreateTaskHelper.getInstance().clearListener();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This dismiss path also resets the hint text and calls clear(), so clear() can run more
        // than once for a single close.
        super.onDismiss(dialog);
        mWordLimitTv.setText("*每个空限30个字符,每空1分");
        clear();
    }

    /**
     * @param isNeedSendSocketMsg 是否需要发送socket消息，默认值是true
     */
    public void setIsNeedSendSocketMsg(boolean isNeedSendSocketMsg) {
        mIsNeedSendSocketMsg = isNeedSendSocketMsg;
    }

    public void setIsFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        isFromPrepareDeskTop = fromPrepareDeskTop;
    }

    /**
     * Binds each label string, such as "3.", to the item's index text view.
     */
    public static class CompletionCreateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        CompletionCreateAdapter(List<String> data) {
            super(R.layout.completion_create_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Only the index text is bound; the rest of the item comes from the layout as is.
            helper.setText(R.id.completion_create_index_tv,item);
        }
    }

}
