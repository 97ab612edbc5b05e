/*
 * Shows a full-screen popup with a dimmed background and a list of voice permission entries, whose
 * height is capped at a fixed number of rows. When a row's switch changes, the popup asks the
 * classroom permission manager to apply the opposite of the entry's stored open flag. Only on
 * success does it flip the entry, refresh the list, notify the item-changed listener and send a
 * permission socket message. On failure it just refreshes the list. Tapping the background
 * dismisses the popup unless the tap is filtered as too quick.
 */
package com.xh.signtip.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.autority.AbstractCheckListener;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.bean.VoicePermissionBean;

import java.util.List;

public class VoicePermissionPopup extends PopupWindow {

    private static final String TAG = "VoicePermissionPopup";

    /**
     * recycleview 中显示的最大数量
     */
    public static final int MAX_SHOW_ITEM = 7;

    private View contentView;
    private RecyclerView rvMain;

    private List<VoicePermissionBean> mVoicePermissionBeanList;
    private VoicePermissionAdapter mVoicePermissionAdapter;
    private OnItemChangedListener mOnItemChangedListener;
    private int offsetX;
    private int offsetY;
    /**
     * Row height in pixels, multiplied by the visible row count in initView.
     */
    private int itemHeight;

    /**
     * 暗背景
     */
    private View viewBg;

    public VoicePermissionPopup(BaseActivity context, List<VoicePermissionBean> beanList) {
        contentView = LayoutInflater.from(context).inflate(R.layout.voice_permission_popup_layout, null);
        mVoicePermissionBeanList = beanList;
        setContentView(contentView);
        offsetX = (int) context.getResources().getDimension(R.dimen.dp_12);
        offsetY = (int) context.getResources().getDimension(R.dimen.dp_12);
        itemHeight = (int) context.getResources().getDimension(R.dimen.dp_52);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        // Order matters: the views must be found before initView sizes rvMain and before
        // initListener attaches to viewBg.
        findView();
        initView(context);
        initListener();
    }

    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM | Gravity.END, 0, 0);
    }

    private void findView() {
        viewBg = contentView.findViewById(R.id.view_bg);
        rvMain = contentView.findViewById(R.id.rv_main);
    }

    private void initView(Activity activity) {
        mVoicePermissionAdapter = new VoicePermissionAdapter(activity, mVoicePermissionBeanList, this::changeSingleAgentInfo);
        rvMain.setLayoutManager(new LinearLayoutManager(activity));
        rvMain.setAdapter(mVoicePermissionAdapter);


        int itemCount = mVoicePermissionBeanList == null ? 0 : mVoicePermissionBeanList.size();
        // With 10 entries the list shows min(10, 7) = 7 rows, so its height is 7 times the 52dp
        // row height; with no entries or a null list the height is 0.
        int height = itemHeight * Math.min(itemCount, MAX_SHOW_ITEM);
        ViewGroup.LayoutParams layoutParams = rvMain.getLayoutParams();
        layoutParams.height = height;
        rvMain.setLayoutParams(layoutParams);
    }

    /**
     * 修改单个老师权限
     *
     * @param voicePermissionBean 老师信息
     */
    private void changeSingleAgentInfo(VoicePermissionBean voicePermissionBean) {
        // The opposite of the stored flag is requested because the entry itself is only updated in
        // onCheckSuccess.
        ClassRoomPermissionManager.getInstance().updateAgentInfo(
                !voicePermissionBean.isOpen(),
                voicePermissionBean.getDesktopId(),
                new AbstractCheckListener() {
                    @Override
                    public void onCheckSuccess() {
                        // The flag is flipped before the socket call, so sendPermissionSocket
                        // receives the new state.
                        voicePermissionBean.setOpen(!voicePermissionBean.isOpen());
                        if (mVoicePermissionAdapter != null) {
                            mVoicePermissionAdapter.notifyDataSetChanged();
                        }
                        if (mOnItemChangedListener != null) {
                            mOnItemChangedListener.onItemChanged(mVoicePermissionBeanList);
                        }
                        SignTeaVoiceManager.getInstance().sendPermissionSocket(
                                voicePermissionBean.getDesktopId(), voicePermissionBean.isOpen());
                    }

                    @Override
                    public void onCheckFail() {
                        // Rebinding with the unchanged flag returns the switch to the state it had
                        // before the user changed it.
                        if (mVoicePermissionAdapter != null) {
                            mVoicePermissionAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    private void initListener() {
        viewBg.setOnClickListener(view -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including the background tap, and calls clearCheckListener on
        // the permission manager.
        ClassRoomPermissionManager.getInstance().clearCheckListener();
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.mOnItemChangedListener = listener;
    }

    public void clearAll() {
    }

    public interface OnItemChangedListener {

        void onItemChanged(List<VoicePermissionBean> beanList);

    }

}
