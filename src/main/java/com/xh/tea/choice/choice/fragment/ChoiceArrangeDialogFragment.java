/*
 * Runs a centered dialog for building a choice task. The user picks a question type from a
 * horizontal list, sets the option count or custom options, picks topic-count and time limits from
 * popups, and then sends a create request through ChoiceCreatePresenter. initView calls findView,
 * which inflates the default four-option rows, and then initAdapter, which loads the type entries.
 * currentIndex holds the selected entry's position, and it decides both the options that are sent
 * and the style code. setNewData, setAddData and the custom-option dialog rebuild the rows, and
 * clear() drops the listeners and resets the flags when the dialog is dismissed.
 */
package com.xh.tea.choice.choice.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.R;
import com.xh.business_module.helper.LinkOfficeSubjectHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.ChoiceArrangeView;
import com.xh.tea.choice.adapter.SelectionAdapter;
import com.xh.tea.choice.bean.CustomSelectionBean;
import com.xh.tea.choice.bean.requestbean.ChoiceCreateReqBean;
import com.xh.tea.choice.manager.CustomSelectionManager;
import com.xh.tea.choice.widget.ChoiceSelectionView;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is itself the click listener: findView registers it on five views, and clear()
 * removes it from the same five.
 */
public class ChoiceArrangeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * 选择题
     * 判断题
     * 自定义选择题
     * 添加
     */
    public static final int NORMAL_TYPE_ABCD = 1;
    /**
     * Each type value minus one is a position in the adapter's data: ABCD is at 0, JUDGE at 1 and
     * CUSTOM at 2. clickSelected and getCreateReqBean compare currentIndex against these
     * differences.
     */
    public static final int NORMAL_TYPE_JUDGE = 2;
    public static final int CUSTOM_TYPE = 3;
    public static final int ADD_TYPE = 4;
    public static int MAX_SELECTION_COUNT = 5;
    private final String TAG = "ChoiceArrangeDialogFragment";
    private TextView mSendTv;
    private ImageView mCancelTv;
    private TextView mTopicNumLimitRl, mScoreLimitTv, mTimeLimitTv;
    private LinearLayout mChoiceLl;
    private ChoiceArrangeView mChoiceArrangeViewOne;
    private ChoiceArrangeView mChoiceArrangeViewTwo;
    private ChoiceArrangeView mChoiceArrangeViewThree;
    private ChoiceSelectionView mSelectionView;
    private SelectionAdapter mAdapter;

    private PopupWindowManager mPopupWindowManager;
    private ChoiceCreatePresenter mPresenter;
    private CustomSelectionManager mCustomSelectionManager;

    private String relationTaskId; // 关联的任务ID
    String[] selection = new String[]{"A", "B", "C", "D"};
    /**
     * This is a resizable copy of the four letters, and it is the template every default rebuild
     * starts from.
     */
    ArrayList<String> mInitSelectionList = new ArrayList<String>(Arrays.asList(selection));

    /**
     * getCreateReqBean reads data.get(currentIndex), so this value must stay within the adapter's
     * list size.
     */
    private int currentIndex = 0;
    /**
     * This flag blocks a second limit popup while one is open. It is cleared by the popup's
     * dismiss callback and by clear().
     */
    private boolean isShowDialog = false;

    /**
     * 创建任务时是否发送Socket消息
     */
    private boolean mIsNeedSendSocketMsg = true;

    /**
     * The value is sent as the request's taskId, and clear() resets it to an empty string.
     */
    public void setRelationTaskId(String relationTaskId) {
        this.relationTaskId = relationTaskId;
    }

    /**
     * The value is passed to doCreateChoiceTask. clear() restores it to true, so a caller that
     * wants false must set it again for each showing.
     */
    public void setIsNeedSendSocketMsg(boolean mIsNeedSendSocketMsg) {
        this.mIsNeedSendSocketMsg = mIsNeedSendSocketMsg;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is created on every attach, and clear() detaches it on dismissal.
        mPresenter = new ChoiceCreatePresenter(this);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        clear();
    }

    /**
     * Resets the per-showing state (socket flag, popup guard, relation task id) and drops every
     * listener this fragment set, so nothing keeps calling back into a dismissed dialog.
     */
    private void clear() {
        mIsNeedSendSocketMsg = true;
        isShowDialog = false;
        relationTaskId = "";
        if (mSelectionView != null) {
            mSelectionView.setSelectionChangedListener(null);
        }
        if (mAdapter != null) {
            mAdapter.setOnSelectionClickListener(null);
        }
        if (mPopupWindowManager != null) {
            mPopupWindowManager.setOnItemSelectedListener(null);
            mPopupWindowManager.setOnLimitItemSelectedListener(null);
        }
        // These five views are used without null checks, so clear() assumes findView has already
        // run.
        mSendTv.setOnClickListener(null);
        mCancelTv.setOnClickListener(null);
        mScoreLimitTv.setOnClickListener(null);
        mTopicNumLimitRl.setOnClickListener(null);
        mTimeLimitTv.setOnClickListener(null);
        mPresenter.detach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding runs on every resume, so the bottom navigation is hidden again after the app
        // returns from the background.
        mStatusBarHelper.hideBottomNav();
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_620);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_400);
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
    public void onPause() {
        super.onPause();
        // Closes any open limit popup so that it does not stay over a paused fragment.
        if (mPopupWindowManager != null) {
            mPopupWindowManager.dismissDialog();
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_choice_arrange;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        OperationLogHelper.getInstance().startOperationLogService("开启创建选择题弹窗");
        // Index 0 is the ABCD entry, which matches the rows that findView builds.
        currentIndex = 0;
        // findView must run before initAdapter: through initSelectionView it creates
        // mChoiceArrangeViewOne, and initAdapter reads that view's selection list.
        findView();
        initAdapter();
    }

    private void findView() {
        mSendTv = (TextView) mRootView.findViewById(R.id.choice_send_tv);
        mSendTv.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.choice_bg_btn_radius_8_selector));
        mChoiceLl = generateFindViewById(R.id.choice_ll);
        // mAdapter is still null at this point, which is why initSelectionView checks it before
        // syncing entry 0.
        initSelectionView(false, mInitSelectionList);
        mTopicNumLimitRl = generateFindViewById(R.id.choice_limit_topic_spinner);
        mScoreLimitTv = generateFindViewById(R.id.choice_limit_score_spinner);
        mTimeLimitTv = generateFindViewById(R.id.choice_limit_time_spinner);
        mCancelTv = generateFindViewById(R.id.choice_arrange_cancel_iv);
        mCancelTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        mSendTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mScoreLimitTv.setOnClickListener(this);
        mTopicNumLimitRl.setOnClickListener(this);
        mTimeLimitTv.setOnClickListener(this);
    }

    private void initAdapter() {
        RecyclerView recyclerView = generateFindViewById(R.id.choice_selection_rv);
        // The presenter builds the type entries from NORMAL_TYPE_JUDGE and the first row's current
        // options. Their order must match the index checks in clickSelected and getCreateReqBean.
        List<CustomSelectionBean> data = mPresenter.getData(NORMAL_TYPE_JUDGE, mChoiceArrangeViewOne.getSelectionList());
        mAdapter = new SelectionAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnSelectionClickListener(new SelectionAdapter.OnSelectionClickListener() {
            @Override
            public void clickAdd(int index) {
                showDialog(index);
            }

            @Override
            public void clickDelete(int index) {
                // The adapter's live list is passed on, so the presenter's delete works on the
                // same data the adapter shows.
                List<CustomSelectionBean> data = mAdapter.getData();
                showDeleteDialog(index, data);

            }

            @Override
            public void clickSelected(int index, List<String> selectionList, boolean isUserDefined) {
                //点击item事件确认区域

                currentIndex = index;
                // currentIndex and the highlight change even when the isUserDefined branch below
                // rebuilds nothing.
                mAdapter.setDefaultIndex(index);
                // Example: tapping position 0 rebuilds the default rows, and tapping position 1
                // swaps the options area for the right/wrong layout. Any other position rebuilds
                // custom rows from selectionList, but only when isUserDefined is false.
                if (index == NORMAL_TYPE_ABCD - 1) {
                    initSelectionView(false, selectionList);
                } else if (index == NORMAL_TYPE_JUDGE - 1) {
                    mChoiceLl.removeAllViews();
                    LayoutInflater.from(Utils.getContext()).inflate(R.layout.choice_create_wrong_right_layout, mChoiceLl);
                } else {
                    if (!isUserDefined) {
                        //自定义选项
                        initSelectionView(true, selectionList);
                    }
                }
            }
        });

        //判断白名单
        if (AppPermissionManager.getInstance().hasPermission(106)) {
            // When hasPermission(106) is true, the type list becomes INVISIBLE, which keeps its
            // space in the layout, and the answerSdkTitle text is shown instead.
            TextView noAnswerTitle = generateFindViewById(R.id.answerSdkTitle);
            noAnswerTitle.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the second button does anything: it hands the list and position to the presenter's
     * delete handling. The first button's callback is empty.
     */
    public void showDeleteDialog(int index, List<CustomSelectionBean> data) {
        CommonDialogHelper.getInstance()
                .setTitle("")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setMsgContent(String.format(Locale.getDefault(), "<font color='#333333' font-size='24px'>确定删除自定选项？</font> "))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        mPresenter.handleDeleteData(data, index);
                    }
                }).show();
    }


    /**
     * Each call empties the options area, inflates a fresh layout and re-binds the three row
     * fields and mSelectionView to the new views. References taken before the call point at
     * detached views.
     */
    private void initSelectionView(boolean isUserDefined, List<String> selectionList) {
        mChoiceLl.removeAllViews();
        LayoutInflater.from(Utils.getContext()).inflate(R.layout.choice_create_abcd_layout, mChoiceLl);
        mChoiceArrangeViewOne = mRootView.findViewById(R.id.choice_item_arrange_view_one);
        mChoiceArrangeViewTwo = mRootView.findViewById(R.id.choice_item_arrange_view_two);
        mChoiceArrangeViewThree = mRootView.findViewById(R.id.choice_item_arrange_view_three);
        mSelectionView = mRootView.findViewById(R.id.choice_limit_selection_view);
        // In this branch the selectionList argument is not read: every row is rebuilt from
        // mInitSelectionList with four choices.
        if (!isUserDefined) {
            mSelectionView.setVisibility(View.VISIBLE);
            mChoiceArrangeViewOne.setIndexTv(1).setChoiceNum(4)
                    .setContentType(1).setSelectionClickble(false).setCreateSelectionList(mInitSelectionList)
                    .setCreate(true)
                    .create();
            mChoiceArrangeViewTwo.setIndexTv(2).setChoiceNum(4)
                    .setContentType(1).setSelectionClickble(false).setCreateSelectionList(mInitSelectionList)
                    .setCreate(true)
                    .create();
            mChoiceArrangeViewThree.setIndexTv(3).setChoiceNum(4)
                    .setContentType(1).setSelectionClickble(false).setCreateSelectionList(mInitSelectionList)
                    .setCreate(true)
                    .create();
            // Keeps adapter entry 0 (ABCD) in step with the four options shown after a rebuild.
            if (mAdapter != null) {
                mAdapter.getData().get(0).setSelectionList(new ArrayList<String>(mInitSelectionList));
            }
            // When the option count changes, all three rows are rebuilt with the new count and
            // list. Entry 0's options are then replaced by that same list object, so a later send
            // uses it.
            mSelectionView.setSelectionChangedListener((count, list) -> {

                mChoiceArrangeViewOne.setIndexTv(1).setChoiceNum(count)
                        .setContentType(1).setSelectionClickble(false).setCreateSelectionList(list)
                        .setCreate(true)
                        .create();
                mChoiceArrangeViewTwo.setIndexTv(2).setChoiceNum(count)
                        .setContentType(1).setSelectionClickble(false).setCreateSelectionList(list)
                        .setCreate(true)
                        .create();
                mChoiceArrangeViewThree.setIndexTv(3).setChoiceNum(count)
                        .setContentType(1).setSelectionClickble(false).setCreateSelectionList(list)
                        .setCreate(true)
                        .create();
                List<CustomSelectionBean> data = mAdapter.getData();
                data.get(0).setSelectionList(list);
            });
        } else {
            // In the custom branch, row one's margins are zeroed, which relies on its parent being
            // a LinearLayout. The count picker is hidden, and the choice count follows the list,
            // so six custom options give six choices per row.
            LinearLayout.LayoutParams mChoiceArrangeViewOneLayoutParams = (LinearLayout.LayoutParams) mChoiceArrangeViewOne.getLayoutParams();
            mChoiceArrangeViewOneLayoutParams.setMargins(0, 0, 0, 0);
            mChoiceArrangeViewOne.setLayoutParams(mChoiceArrangeViewOneLayoutParams);
            mSelectionView.setVisibility(View.GONE);
            mChoiceArrangeViewOne.setIndexTv(1).setChoiceNum(selectionList.size())
                    .setContentType(2).setSelectionClickble(false).setCreateSelectionList(selectionList)
                    .setCreate(true)
                    .create();
            mChoiceArrangeViewTwo.setIndexTv(2).setChoiceNum(selectionList.size())
                    .setContentType(2).setSelectionClickble(false).setCreateSelectionList(selectionList)
                    .setCreate(true)
                    .create();
            mChoiceArrangeViewThree.setIndexTv(3).setChoiceNum(selectionList.size())
                    .setContentType(2).setSelectionClickble(false).setCreateSelectionList(selectionList)
                    .setCreate(true)
                    .create();
        }
    }

    private void showDialog(int index) {
        // The manager is created lazily and reused on later calls, and setAddData relies on it
        // already existing.
        if (mCustomSelectionManager == null) {
            mCustomSelectionManager = new CustomSelectionManager(getContext());
        }

        // A tap while the custom dialog is already showing is ignored, so its listener is not
        // replaced mid-edit.
        if (!mCustomSelectionManager.isDialogShowing()) {
            mCustomSelectionManager.showDialog(this);
            mCustomSelectionManager.setOnDialogListener(new CustomSelectionManager.OnDialogListener() {

                @Override
                public void clickCancel() {
                    // Cancelling returns to the default rows and selects entry 0, so currentIndex
                    // never points at an entry that was not added.
                    initSelectionView(false, mInitSelectionList);
                    //默认选中第一项
                    currentIndex = NORMAL_TYPE_ABCD - 1;
                    mAdapter.setDefaultIndex(currentIndex);
                }

                @Override
                public void clickSure(List<String> list) {
                    List<CustomSelectionBean> data = mAdapter.getData();
                    // The adapter's data, the entered options and the tapped position all go to
                    // the presenter, which handles the addition.
                    mPresenter.doHandAddCustomSelection(data, list, index);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped, but they are still passed to trackViewOnClick, as every
        // other exit path in this method does.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.choice_send_tv) {
            // Without a network, no request is built or sent.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ChoiceCreateReqBean createReqBean = getCreateReqBean();
            mPresenter.doCreateChoiceTask(createReqBean, mIsNeedSendSocketMsg);//发送SocketIO
        } else if (id == R.id.choice_arrange_cancel_iv) {
            dismissAllowingStateLoss();
        } else if (id == R.id.choice_limit_topic_spinner) {
            // The current text is passed to the popup as the item currently selected.
            String trim = mTopicNumLimitRl.getText().toString().trim();
            showPopupDialog(mTopicNumLimitRl, getLimitData(R.array.topic_array), trim);
        } else if (id == R.id.choice_limit_score_spinner) {
        } else if (id == R.id.choice_limit_time_spinner) {
            String trim = mTimeLimitTv.getText().toString().trim();
            showPopupDialog(mTimeLimitTv, getLimitData(R.array.time_array), trim);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private ChoiceCreateReqBean getCreateReqBean() {

        ChoiceCreateReqBean reqBean = new ChoiceCreateReqBean();
        LinkOfficeSubjectHelper.setLinkOfficeSubjectDesktopId(reqBean);
        reqBean.setTaskId(relationTaskId);
        // time and num are parsed from the limit views' displayed text, so they reflect whatever
        // the popups last wrote there.
        int time = Utils.getSelected(mTimeLimitTv.getText().toString().trim());
        int num = Utils.getSelected(mTopicNumLimitRl.getText().toString().trim());
        reqBean.setNum(num);
        // mScoreLimitTv is not read here, so points are always sent as 1.
        reqBean.setPoint(1);
        reqBean.setTime(time);
        //设置是否从预备栏进入
        reqBean.setFromPrepareDeskTop(isFromPrepareDeskTop);
        List<CustomSelectionBean> data = mAdapter.getData();
        // The options come from the adapter entry at currentIndex, not from the on-screen rows.
        // For ABCD that entry is kept current by initSelectionView's sync and by the count
        // listener.
        CustomSelectionBean selectionBean = data.get(currentIndex);
        XHLog.d(TAG, "发送的选择项内容为: " + selectionBean.getSelectionList().toString());
        reqBean.setOptions(selectionBean.getSelectionList());
        int style = 1;
        // Example: currentIndex 0 gives style 1, currentIndex 1 gives style 2, and 2, 3 or 4 give
        // style 3. Any other index keeps the default of 1.
        switch (currentIndex) {
            case NORMAL_TYPE_ABCD - 1:
                style = 1;
                break;
            case NORMAL_TYPE_JUDGE - 1:
                style = 2;
                break;
            case CUSTOM_TYPE - 1:
            case CUSTOM_TYPE:
            case ADD_TYPE:
                style = 3;
                break;
        }
        reqBean.setStyle(style);

        return reqBean;
    }

    /**
     * 限制项选择弹窗
     */
    private void showPopupDialog(TextView anchor, List<String> items, String currentSelectItem) {
        // The flag is set before the popup opens, so a second tap on either spinner cannot stack
        // another popup.
        if (isShowDialog) return;
        isShowDialog = true;
        if (mPopupWindowManager == null) {
            mPopupWindowManager = new PopupWindowManager(getContext());
        }
        mPopupWindowManager.getLimitPopupWindow(anchor, items, currentSelectItem);
        // The anchor stays selected while the popup is open, and both callbacks below clear that
        // state.
        anchor.setSelected(true);
        mPopupWindowManager.setOnLimitItemSelectedListener(new PopupWindowManager.OnLimitItemSelectedListener() {
            @Override
            public void itemSelected(String value) {
                // Writing the value into the anchor is what getCreateReqBean later parses.
                anchor.setText(value);
                anchor.setSelected(false);
            }

            @Override
            public void onDialogDismiss() {
                // Resetting the flag here is what allows the next popup to open.
                isShowDialog = false;
                anchor.setSelected(false);
            }
        });
    }

    public List<String> getLimitData(int arrayId) {
        // Arrays.asList gives a fixed-size list backed by the resource array.
        return Arrays.asList(getContext().getResources().getStringArray(arrayId));
    }

    /**
     * Resets to the default four-option rows and selects entry 0, setting the adapter highlight
     * and currentIndex to the same position.
     */
    public void setNewData() {
        initSelectionView(false, mInitSelectionList);
        mAdapter.setDefaultIndex(NORMAL_TYPE_ABCD - 1);
        currentIndex = NORMAL_TYPE_ABCD - 1;
    }

    /**
     * mCustomSelectionManager must be non-null, so showDialog must have run first. The index and
     * highlight are set before the custom rows are rebuilt, and only then is the dialog closed.
     */
    public void setAddData(List<String> selectionList, int index) {
        currentIndex = index;
        mAdapter.setDefaultIndex(currentIndex);
        initSelectionView(true, selectionList);
        mCustomSelectionManager.dismissDialog();
    }

    /**
     * 是否是从预备栏进入
     */
    private boolean isFromPrepareDeskTop;

    /**
     * The value is copied into every request that getCreateReqBean builds.
     */
    public void setIsFromPrepareDeskTop(boolean isFromPrepareSingleTask) {
        this.isFromPrepareDeskTop = isFromPrepareSingleTask;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netState) {

    }
}
