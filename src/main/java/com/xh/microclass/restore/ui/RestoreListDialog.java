/*
 * Dialog that lists micro-class recordings waiting to be uploaded again, taking either the prepare
 * list or the begin list from RestoreViewModel according to the isPrepare argument. Tapping an
 * item's upload button sends its file over HTTP; on success the entity's tag picks a strategy that
 * finishes the job with the returned server address. Long-pressing an item asks for confirmation
 * and then deletes it through the view model. A list-change listener is registered in initView and
 * removed in onDestroy, and it refreshes the adapter only for the list this dialog shows.
 */
package com.xh.microclass.restore.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.microclass.restore.strategy.AbstractUpMicroClassStrategy;
import com.xh.microclass.restore.strategy.impl.DeskMicroClassStrategy;
import com.xh.microclass.restore.strategy.impl.QuestDetailMicroClassStrategy;
import com.xh.microclass.restore.strategy.impl.SingleCorrectMicroClassStrategy;
import com.xh.microclass.restore.strategy.impl.TeacherImageMicroClassStrategy;
import com.xh.microclass.restore.ui.adapter.MicroRestoreAdapter;
import com.xh.microclass.restore.viewmodel.RestoreViewModel;
import com.xh.microclass.restore.viewmodel.listener.OnNeedRestoreListChangeHelper;

import java.util.List;

public class RestoreListDialog extends BaseDialogFragment {
    private List<MicroRestoreEntity> restoreList;
    private MicroRestoreAdapter adater;
    private boolean isPrepare;
    private ImageView ivClose;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_restore_list;
    }

    @Override
    protected void initView() {
        // Requires an arguments bundle; if the isPrepare key is absent, the begin list is shown.
        isPrepare = getArguments().getBoolean("isPrepare", false);
        RestoreViewModel mRestoreViewModel = RestoreViewModel.getInstance();
        restoreList = isPrepare ? mRestoreViewModel.getPrepareEntityList() : mRestoreViewModel.getBeginEntityList();
        RecyclerView recycleList = (RecyclerView) generateFindViewById(R.id.recycleList);
        ivClose = (ImageView) generateFindViewById(R.id.iv_close);
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with the list fetched above; later changes replace its data through
        // setNewData in listChangeListener.
        adater = new MicroRestoreAdapter(restoreList);
        View inflate = getLayoutInflater().inflate(R.layout.layout_restore_empty, recycleList, false);
        adater.setEmptyView(inflate);
        recycleList.setAdapter(adater);
        initListener();
    }

    private void initListener() {
        adater.setOnItemChildClickListener((adapter, view, position) -> {
            // Rapid repeated taps are dropped, so one item is not uploaded twice in parallel.
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                return;
            }
            MicroRestoreEntity item = (MicroRestoreEntity) adapter.getItem(position);
            // The network check comes before the progress dialog, so with no connection only a
            // toast appears and no upload starts.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                ToastUtils.showLong("请连接网络之后再上传");
                return;
            }
            startUpFile(item);
        });
        adater.setOnItemChildLongClickListener((adapter, view, position) -> {
            MicroRestoreEntity item = (MicroRestoreEntity) adapter.getItem(position);
            tipAndDelete(item);
            return true;
        });
        ivClose.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        RestoreViewModel.getInstance().addOnNeedRestoreListChangeListener(listChangeListener);
    }

    /**
     * The prepare and begin lists both report through this one listener; the pre flag tells them
     * apart, and an update for the other list is ignored.
     */
    private OnNeedRestoreListChangeHelper.OnNeedRestoreListChangeListener listChangeListener = new OnNeedRestoreListChangeHelper.OnNeedRestoreListChangeListener() {
        @Override
        public void onResult(boolean pre, List<MicroRestoreEntity> restoreLis) {
            if (isPrepare == pre) {
                adater.setNewData(restoreLis);
            }
        }
    };

    private void tipAndDelete(MicroRestoreEntity item) {
        CommonDialogHelper.getInstance().setFirstButtonText("取消").setSecButtonText("确定").setTitle("")
                .setMsgContent("<font color='#333333' font-size='24px'>确定删除此条微课?</font> ")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        // The adapter is not touched here; the row changes only when
                        // listChangeListener receives a new list.
                        RestoreViewModel.getInstance().deleteRestoreBean(item,true,false);
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                }).show();
    }

    private void startUpFile(MicroRestoreEntity item) {
        // This progress dialog is hidden in onFailed below, or by the chosen strategy, as
        // DeskMicroClassStrategy does in both of its outcomes.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004", item.getFilePath(), new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String fileName, String fileId, String serverAddress, String... saveAddress) {
                AbstractUpMicroClassStrategy upStrategy = null;
                // Tag 1 maps to DeskMicroClassStrategy, 2 to QuestDetailMicroClassStrategy, 3 to
                // TeacherImageMicroClassStrategy and 4 to SingleCorrectMicroClassStrategy. Any
                // other value leaves upStrategy null, so no follow-up step runs after the upload.
                int tag = item.getTag();
                if (tag == 1) {
                    upStrategy = new DeskMicroClassStrategy();
                } else if (tag == 2) {
                    upStrategy = new QuestDetailMicroClassStrategy();
                } else if (tag == 3) {
                    upStrategy = new TeacherImageMicroClassStrategy();
                }else if (tag == 4) {
                    upStrategy = new SingleCorrectMicroClassStrategy();
                }
                if (upStrategy != null) {
                    // serverAddress becomes the entity's fileUrl before the strategy's
                    // onEndUpdateDb runs.
                    upStrategy.onUpFinishDeal(item, serverAddress);
                }
            }

            @Override
            public void onFailed(String filePath, int code, String msg) {
                // Toast and dialog work goes through Utils.sHandler, the same way the strategies
                // do it.
                Utils.sHandler.post(() -> {
                    HLog.d("文件上传失败", "code:" + code + ",msg:" + msg);
                    ToastUtils.showLong(msg);
                    CommonDialogHelper.getInstance().hideProgress();
                });
            }

            @Override
            public void onProgress(double progress) {

            }
        });
    }


    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnect, int netWorkType) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the add in initListener, so the singleton view model no longer holds this
        // dialog's listener after it is destroyed.
        RestoreViewModel.getInstance().removeOnNeedRestoreListChangeListener(listChangeListener);
    }
}
