/*
 * Shows a centered, fixed-size dialog that lists sign-in types from SignTypeHelper and creates a
 * sign-in task from the type chosen. The choice arrives as a "task_create_sign_action" message
 * whose value is a SignTypeResponseBean. That value is built into a request carrying the
 * classroom, desktop, user and sign type, then sent through CreateTaskHelper while a progress
 * indicator is shown. Success closes the dialog and failure shows a toast; a
 * "prepare_close_fragment_action" message also closes it.
 */
package com.xh.sign;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.SignTypeHelper;
import com.xh.requestbean.CreateSignTaskRequestBean;
import com.xh.responsebean.SignTypeResponseBean;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

/**
 * 创建签到任务弹窗，选择签到类型后创建签到任务
 */
public class CreateSignDialog  extends BaseDialogFragment implements View.OnClickListener {

    private ImageView ivCloseSign;
    private LinearLayoutManager linearLayoutManager;
    private CreateSignAdapter phraseListAdapter;
    private RecyclerView recycleList;

    @Override
    protected int getRootViewLayout() {
        return R.layout.create_sign_task_layout;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getDialogWidth() {
       return Utils.getDimension(com.xh.business_module.R.dimen.dp_320);
    }

    @Override
    protected int getDialogHeight() {
       return Utils.getDimension(com.xh.business_module.R.dimen.dp_260);
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        // Outside touches do not cancel the dialog, so it closes through the close icon or the
        // messages handled in onMsgEvent.
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        // The orientation and style are passed as raw numbers to the divider library, which draws
        // the thin translucent grey line between rows.
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(getActivity())
                .setOrientation(1)
                .setStyle(3)
                .setColor(Color.parseColor("#80D8D8D8"))
                .setSize(1.5f)
                .setMarginLeft(20f)
                .setMarginRight(20f)
                .build();

        ivCloseSign = (ImageView) generateFindViewById(R.id.ivCloseSign);
        ivCloseSign.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        ivCloseSign.setOnClickListener(this);
        recycleList = (RecyclerView) generateFindViewById(R.id.recycleList);
        linearLayoutManager = new LinearLayoutManager(getContext());

        // The list is filled once here with whatever SignTypeHelper holds when the view is
        // created; nothing in this class refreshes it later.
        phraseListAdapter = new CreateSignAdapter();
        recycleList.setAdapter(phraseListAdapter);
        recycleList.setLayoutManager(linearLayoutManager);
        recycleList.addItemDecoration(divider);
        phraseListAdapter.setNewData(SignTypeHelper.getInstance().getSignTypes());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivCloseSign) {
            dismissAllowingStateLoss();
        }
        // Click tracking runs for every click, including after a dismiss has been requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void netWorkChange(boolean networkStatus, int type) {

    }

    @Override
    public void onMsgEvent(String action, Object value) {
        // The base handler runs first for every action, before the two actions this dialog reacts
        // to.
        super.onMsgEvent(action, value);
        if (action.equals("task_create_sign_action")){
            // The cast assumes the value is a SignTypeResponseBean; any other type throws
            // ClassCastException.
            SignTypeResponseBean signTypeResponseBean = (SignTypeResponseBean) value;
            CreateSignTaskRequestBean createSignTaskRequestBean = new CreateSignTaskRequestBean();
            createSignTaskRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
            createSignTaskRequestBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
            //签到任务类型为13
            createSignTaskRequestBean.setTaskType(13);
            createSignTaskRequestBean.setSignType(signTypeResponseBean.getType());

            CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
            // With no stored user the request is sent with user id 0 rather than being stopped.
            createSignTaskRequestBean.setUserId(cpvdUser != null ? cpvdUser.getUserId() : 0);

            // Both callbacks hide this indicator, so it stays up until the request finishes either
            // way.
            CommonDialogHelper.getInstance().showProgress(false);
            CreateTaskHelper.getInstance().createTaskNotSendTo(13, createSignTaskRequestBean, true, new CreateTaskHelper.ICreateTaskCallBackListener() {
                @Override
                public void createTaskSuccess(TaskDetail taskDetail) {
                    CommonDialogHelper.getInstance().hideProgress();
                    // The dialog closes only on success; on failure it stays open so another type
                    // can be picked.
                    dismissAllowingStateLoss();

                }

                @Override
                public void createTaskFailed(int code, String msg) {
                    CommonDialogHelper.getInstance().hideProgress();
                    // Code and message are joined with no separator, so code 500 with message
                    // "error" shows "500error".
                    ToastUtils.showShort(code+ msg);
                }
            });
        }else if (action.equals("prepare_close_fragment_action")){
            // Closes without sending any request.
            dismissAllowingStateLoss();
        }
    }

}
