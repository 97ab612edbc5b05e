/*
 * Shows a fixed-size, centred dialog that lists the sync classrooms held by
 * ClassRoomGetSyncClassroomHelper, using ChooseClassroomAdapter for the rows and a divider between
 * them. The list is loaded once, in initView. The dialog reports getOnCancelEnable as false to its
 * base class and dismisses itself when a "close_choose_sync_classroom" message arrives.
 */
package com.xh.syncclass;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.desktophelper.ClassRoomGetSyncClassroomHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.Utils;

public class ChooseSyncClassDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayoutManager linearLayoutManager;
    private ChooseClassroomAdapter classroomAdapter;
    private RecyclerView recycleList;

    @Override
    protected int getRootViewLayout() {
        return R.layout.choose_sync_classroom_layout;
    }

    @Override
    protected void initView() {
        // The divider is built from the hosting activity, with a colour parsed from a hex string,
        // a size of 1.5 and a skip count of zero at both ends.
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider.Builder(getActivity()).setOrientation(
                1).setStyle(2).setColor(
                Color.parseColor("#80D8D8D8")).setStartSkipCount(0).setEndSkipCount(0).setSize(1.5f).build();
        recycleList = (RecyclerView) generateFindViewById(R.id.recycleList);
        linearLayoutManager = new LinearLayoutManager(getContext());
        classroomAdapter = new ChooseClassroomAdapter();
        recycleList.setAdapter(classroomAdapter);//recycleview設置適配器
        recycleList.setLayoutManager(linearLayoutManager);
        recycleList.addItemDecoration(recyclerViewDivider);
        // Hands the helper's current list to the adapter; setNewData replaces any data the adapter
        // held before.
        classroomAdapter.setNewData(ClassRoomGetSyncClassroomHelper.getInstance().getSyncClassroomLists());
    }

    @Override
    protected int getDialogWidth() {
        // Width and height come from dimension resources, so the dialog size follows the
        // density-specific values.
        return Utils.getDimension(R.dimen.dp_320);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_260);
    }

    @Override
    protected void netWorkChange(boolean netWorkIsAvaliable, int netWorkType) {

    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void onClick(View v) {
        v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onMsgEvent(String action, Object body) {
        super.onMsgEvent(action, body);
        // Assumes a non-null action. dismissAllowingStateLoss lets the dialog close even after the
        // host has saved its state.
        if (action.equals("close_choose_sync_classroom")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }
}
