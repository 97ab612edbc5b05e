/*
 * Shows a fixed 600dp dialog that summarises a self-assessment: a chart of per-option counts and a
 * five-column grid of student names grouped under counted headers. onCreateView reads the count
 * list and task id from the arguments before delegating to the base class. initView finds the
 * views, sums the counts for the chart, installs an empty adapter and then starts the request. A
 * successful response is regrouped in a fixed order of type keys 1, 2, 3 and finally -1 (not
 * submitted) into mSelfCommentDetailList, which onResult hands to the adapter.
 */
package com.xh.simple.tea.weiget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.tea.adapter.SelfCommentDetailAdapter;
import com.xh.simple.tea.bean.SelfCommentDetailBean;
import com.xh.simple.tea.bean.SelfCommentDetailResBean;
import com.xh.simple_module.R;
import com.xh.tea.bean.req.BaseTeacherReqBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 自评详情弹窗
 */
public class SelfCommentDetailDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the integer count list; the task id uses the literal key "taskId" instead.
     */
    public static final String SELF_COMMENTS = "mSelfComments";

    private static final String TAG = "SelfAssessmentDetailDialog";
    /**
     * Header titles indexed by response type: type 1 uses self_comment_three, 2 uses
     * self_comment_two, 3 uses self_comment_one, and -1 is clamped to index 0, giving
     * self_comment_four.
     */
    private int[] selfCommentTitleArray = {R.string.self_comment_four, R.string.self_comment_three, R.string.self_comment_two, R.string.self_comment_one};

    /**
     * Stays null when there are no arguments or the key is absent; the sum in initView guards for
     * that, but the chart still receives the value as is.
     */
    private ArrayList<Integer> mSelfCommentList;         //自评数据List
    private ImageView mBtnDetailClose;
    private RecyclerView mRecyclerView;

    //自评详情List
    private List<SelfCommentDetailBean> mSelfCommentDetailList = new ArrayList<>();
    //自评详情Adapter
    private SelfCommentDetailAdapter mSelfCommentDetailAdapter;
    private String mTaskId;
    private SelfCommentChartView mSelfCommentChartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null bundle both mSelfCommentList and mTaskId stay null, and the request is then
        // built with a null task id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSelfCommentList = bundle.getIntegerArrayList(SELF_COMMENTS);
            mTaskId = bundle.getString("taskId");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_self_comment_detail_dialog;
    }

    @Override
    protected void initView() {

        initFindViewById();

        initListener();

        initClickDrawable();

        // Sum of all counts passed to the chart as its total, e.g. [3, 5, 2] gives 10; a null list
        // gives 0.
        int totalNumber = 0;

        //获取true、false、sometimes 各个数据总和
        if (mSelfCommentList != null) {
            for (int i = 0; i < mSelfCommentList.size(); i++) {
                totalNumber += mSelfCommentList.get(i);
            }
        }

        // Emptied here so that a repeated initView does not stack new groups on old ones; the list
        // is refilled only after the request succeeds.
        mSelfCommentDetailList.clear();

        mSelfCommentChartView.setData(mSelfCommentList, totalNumber);

        //自评详情 Adapter初始化
        mSelfCommentDetailAdapter =
                new SelfCommentDetailAdapter(R.layout.layout_self_comment_detail_name, R.layout.layout_self_comment_detail_title
                        , null);

        // Five cells per row; headers and names share this grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRecyclerView.setAdapter(mSelfCommentDetailAdapter);

        //展开所有的item
        mSelfCommentDetailAdapter.expandAll();

        // Runs after the adapter is attached, because onResult pushes the grouped list into
        // mSelfCommentDetailAdapter.
        querySelfCommentDetailList();

    }

    private void querySelfCommentDetailList() {

        BaseTeacherReqBean reqBean = new BaseTeacherReqBean(mTaskId, true);
        // The path takes classroom, desktop and task ids, with the first two coming from
        // BaseTeacherReqBean rather than from this dialog.
        String url = String.format(Locale.getDefault(), "/api/v3/classrooms/%s/desktops/%s/question/tasks/%s/self_comment_list"
                , reqBean.getClassroomId(), reqBean.getDesktopId(), reqBean.getTaskId());

        HLog.d(TAG, "查询自评详情列表 请求url: " + url + " 请求参数: " + reqBean.toString());

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean, new BaseRequestCallBack<SelfCommentDetailResBean>() {
            @Override
            public void successCallBack(SelfCommentDetailResBean resBean) {

                // Only code 200 fills the list; any other code leaves the grid empty and shows a
                // toast with the code and message.
                if (resBean.getCode() == 200) {

                    new AbstractRxAsyncTask<String>() {

                        @Override
                        protected String call() {

                            HLog.d(TAG, "successCallBack:resBean=" + resBean);

                            Map<Integer, List<SelfCommentDetailResBean.DataBean.SelfCommentBean>>
                                    selfCommentMap = resBean.getData().getSelfCommentMap();

                            // The order of these calls fixes the display order of the groups, with
                            // unsubmitted students always last.
                            addSelfCommentDetailBean(selfCommentMap, 1);

                            addSelfCommentDetailBean(selfCommentMap, 2);

                            addSelfCommentDetailBean(selfCommentMap, 3);

                            //未提交
                            addSelfCommentDetailBean(selfCommentMap, -1);

                            return "";
                        }

                        @Override
                        protected void onResult(String o) {

                            HLog.d(TAG, "查询自评详情列表结束");

                            // Hands over the list built in call(); groups with no users add
                            // nothing, so an all-empty response shows an empty grid.
                            mSelfCommentDetailAdapter.setNewData(mSelfCommentDetailList);

                        }
                    }.execute();
                }else{
                    ToastUtils.showShort("msg: "+resBean.getCode()+" code: "+resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {

                // Transport failures go to the shared error handler first, then a toast shows the
                // code and message.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);

                ToastUtils.showShort("msg: "+code+" code: "+msg);
            }
        });
    }

    /**
     * Appends one header followed by one name entry per user for the given type, and adds nothing
     * when the key is missing or its list is empty. Example: type 2 with four users adds a header
     * from title index 2 formatted with 4, then four name entries.
     */
    private void addSelfCommentDetailBean(Map<Integer, List<SelfCommentDetailResBean.DataBean.SelfCommentBean>> selfCommentMap, int type) {

        List<SelfCommentDetailResBean.DataBean.SelfCommentBean> selfCommentBeanList = selfCommentMap.get(type);
        int selfCommentBeanSize = selfCommentBeanList == null ? 0 : selfCommentBeanList.size();

        HLog.d(TAG, "addSelfCommentDetailBean: selfCommentBeanSize=" + selfCommentBeanSize);

        if (selfCommentBeanSize != 0) {

            // Math.max maps the unsubmitted key -1 to index 0; any other key above 3 would fall
            // outside the four-entry title array.
            SelfCommentDetailBean sct = new SelfCommentDetailBean(true, Utils.getString(selfCommentTitleArray[Math.max(type, 0)], selfCommentBeanSize));

            mSelfCommentDetailList.add(sct);

            for (SelfCommentDetailResBean.DataBean.SelfCommentBean bean : selfCommentBeanList) {

                SelfCommentDetailBean adapter = new SelfCommentDetailBean(bean.getUserName());
                mSelfCommentDetailList.add(adapter);

            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only delegates; the count list and task id are not written to outState here.
        super.onSaveInstanceState(outState);
    }

    private void initFindViewById() {

        // mRootView is provided by the base class from fragment_self_comment_detail_dialog.
        mBtnDetailClose = mRootView.findViewById(R.id.btn_close_self_comment_detail);
        mRecyclerView = mRootView.findViewById(R.id.rv_detail_self_comment_detail);
        mSelfCommentChartView = mRootView.findViewById(R.id.self_comment_chat_view_detail);
    }

    private void initListener() {

        mBtnDetailClose.setOnClickListener(this);
    }

    private void initClickDrawable() {
        mBtnDetailClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        // Touching outside does not close the dialog; together with the next override, the close
        // button's dismissal is the exit path this class provides.
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    /**
     * Network changes are ignored; a failed request is not retried.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int type) {

    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();

        if (i == R.id.btn_close_self_comment_detail) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss would throw once the
            // host's state has been saved.
            dismissAllowingStateLoss();

        }
        // Runs for every click, after any dismissal, so analytics record the close tap too.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
