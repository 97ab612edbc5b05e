/*
 * Keeps the cover block list for one task in step with the server, a local cache and the PDF
 * bridge that draws the blocks. The constructor fetches the server list unless the app is offline,
 * rescales it to the container, passes it to the bridge and writes it to CoverLocalManager; a
 * failed fetch shows a dialog to exit or retry. Edits come back through onCoverBlockChange, which
 * replaces the list and uploads it; once the upload succeeds, the list is cached and the changed
 * block and its index go to the CoverChangeCallBack. Several other public methods forward view
 * commands to the bridge, and their block indexes must follow this list's order.
 */
package com.xh.pdf.manager;

import android.view.View;
import android.view.ViewGroup;

import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.commbean.CoverBlockStatusBean;
import com.xh.common.base.AppModeManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.Log;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.http.manager.CoverBlockReqManager;
import com.xh.pdf.utils.PdfDialogUtils;
import com.xh.player.cover.model.CoverBlock;
import com.xh.player.util.StringUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 遮挡操作管理类
 */
public class CoverDataManager {
    private static final String TAG = "CoverDataManager";
    /**
     * Bridge to the view layer, taken from the PdfBridgeManager singleton. If it is null at
     * construction, the constructor stops early.
     */
    private PdfBridgeManager.INeedToDoHandInterface pdfBridgeManager;
    /**
     * Working list. It starts empty, so isEmpty and isAllOpened have a value before any server
     * reply and in offline mode. It is replaced by reference on a successful load and in
     * onCoverBlockChange, so the list given there is shared, not copied.
     */
    private List<CoverBlock> coverBlocks = new ArrayList<>();
    private CoverLocalManager mCoverLocalManager;
    private CoverChangeCallBack coverChangeCallBack;
    private String taskId;
    private ViewGroup mContainer;
    private PdfDialogUtils pdfDialogUtils;
    private CoverBlockReqManager mCoverBlockReqManager;
    /**
     * Decides whether blocks are forced into the covered state after loading; only students get
     * this.
     */
    private boolean isTeacher;
    private final CorrectTaskExtra correctTaskExtra;

    /**
     * The fetch is started last, because its callbacks use the request manager, the cache and the
     * container that are set before it.
     */
    public CoverDataManager(String taskId, ViewGroup container, View source, boolean isTeacher, CorrectTaskExtra correctTaskExtra) {
        pdfDialogUtils = new PdfDialogUtils();
        pdfBridgeManager = PdfBridgeManager.getInstance().getNeedToDoHandInterface();
        this.correctTaskExtra = correctTaskExtra;
        // Without a bridge, construction ends here: taskId, container, request manager and cache
        // stay unset and no fetch is made. correctTaskExtra is assigned above so the final field
        // is always set.
        if (pdfBridgeManager == null) return;
        this.taskId = taskId;
        this.isTeacher = isTeacher;
        this.mContainer = container;
        mCoverBlockReqManager = new CoverBlockReqManager();
        pdfBridgeManager.callBack(container, source, isTeacher);
        mCoverLocalManager = CoverLocalManager.getInstance();
        getServerCoverList();
    }

    /**
     * Returns the live list, not a copy, so changes by the caller alter this manager's state.
     */
    public List<CoverBlock> getCoverBlocks() {
        return coverBlocks;
    }

    /**
     * 获取服务器中保存的遮挡数据
     */
    private void getServerCoverList() {
        // Offline: no request is made, so the list stays empty and neither the bridge nor the
        // cache is updated.
        if (AppModeManager.getInstance().isOffLine()) {//离线模式不请求
        } else {
            // With no task id the screen cannot load anything, so it shows a toast and closes the
            // hosting activity.
            if (StringUtils.isEmpty(taskId)) {
                ToastUtils.showLongSafe("任务Id为空，资源加载失败");
                finish();
                return;
            }
            // The progress dialog opened here is hidden in both the success and the failure
            // callback.
            CommonDialogHelper.getInstance().showProgress(false);
            mCoverBlockReqManager.getCoverBlockList(taskId, correctTaskExtra, new CoverBlockReqManager.OnGetCoverBlockListListener() {
                @Override
                public void onGetCoverBlockList(int compileSourceWidth, int compileSourceHeight, List<CoverBlock> coverBlocks) {
                    // Blocks are rescaled in place, using the container size at the time of the
                    // reply, before the list is adopted.
                    if (coverBlocks != null) {
                        amend(coverBlocks, compileSourceWidth, compileSourceHeight, mContainer.getWidth(), mContainer.getHeight());
                        CoverDataManager.this.coverBlocks = coverBlocks;
                    } else {
                        // A null reply empties the current list instead of keeping older entries.
                        CoverDataManager.this.coverBlocks.clear();
                    }
                    // `coverBlocks` here is the callback parameter, which shadows the field, so
                    // the bridge gets the server's list as sent. The cache line below uses the
                    // field.
                    pdfBridgeManager.setCoverBlockList(coverBlocks);
                    mCoverLocalManager.writeCoverBlockList(taskId, CoverDataManager.this.coverBlocks);
                    /*学生端获取遮挡列表后都是遮挡状态*/
                    if (!isTeacher)
                        pdfBridgeManager.setAllWhite(false);
                    CommonDialogHelper.getInstance().hideProgress();
                }

                @Override
                public void onFail(String errMsg) {
                    CommonDialogHelper.getInstance().hideProgress();
                    // Errors thrown while building the dialog are printed and otherwise ignored.
                    try {
                        pdfDialogUtils.showOptionDialog("退出", "重试", errMsg, false, new PdfDialogUtils.DialogCallback() {
                            @Override
                            public void onFirstButtonClicked() {
                                finish();
                            }

                            @Override
                            public void onSecondButtonClicked() {
                                // Retry runs the whole load again, including the offline and task
                                // id checks and the progress dialog.
                                getServerCoverList();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 遮挡列表数据上传到服务器
     */
    private void updateCoverListToServer(final CoverBlock coverBlock) {
        // Uploads the whole list, not just the changed block, with the container's current width
        // and height as the reference size.
        CommonDialogHelper.getInstance().showProgress(false);
        mCoverBlockReqManager.uploadCoverBlockList(taskId, mContainer.getWidth(), mContainer.getHeight(), coverBlocks, new CoverBlockReqManager.OnCoverBlockResultListener() {
            @Override
            public void onSuccess() {
                // The cache is written only after the server accepts the list, so local data
                // follows the server.
                mCoverLocalManager.writeCoverBlockList(taskId, coverBlocks);
                CommonDialogHelper.getInstance().hideProgress();
                // Position of the first entry equal to the block, or -1 if the list no longer
                // holds it.
                int index = coverBlocks.indexOf(coverBlock);
                coverChangeCallBack.onCoverBlockChange(coverBlock, index);
            }

            @Override
            public void onFail(String errMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                // In this dialog the first button has no action, unlike the load failure dialog,
                // where it closes the activity. Retry uploads the current list again for the same
                // block.
                pdfDialogUtils.showOptionDialog("退出", "重试", "遮盖上传失败，请检查网络后重新上传", false, new PdfDialogUtils.DialogCallback() {
                    @Override
                    public void onFirstButtonClicked() {

                    }

                    @Override
                    public void onSecondButtonClicked() {
                        updateCoverListToServer(coverBlock);
                    }
                });
            }
        });
    }

    /**
     * 修改单个遮挡的状态
     */
    public void updateCoverBlockStatus(CoverBlockStatusBean coverBlockStatusBean) {
        // Changes only the bridge's display of the indexed block and then redraws the lines. This
        // manager's list is not touched.
        pdfBridgeManager.updateCoverBlockStatus(coverBlockStatusBean.getIndex(), coverBlockStatusBean.isHidden());
        pdfBridgeManager.refreshLineStatus();
    }

    /**
     * 设置材料的滚动位置
     */
    public void scrollTo(float x, float y, float maxScale) {
        pdfBridgeManager.scrollTo(x, y, maxScale);
    }

    /**
     * 设置材料的缩放大小
     */
    public void zoomTo(final float scale) {
        pdfBridgeManager.zoomTo(scale);
    }

    /**
     * 遮挡列表发生变化时回调，更新遮挡数据到服务器
     */
    public void onCoverBlockChange(List<CoverBlock> coverBlocks, CoverBlock coverBlock) {
        // The list is swapped before the upload so that the upload sends the new list.
        this.coverBlocks = coverBlocks;
        updateCoverListToServer(coverBlock);
        Log.d(TAG, "onCoverChange:" + coverBlocks.toString());
    }

    /**
     * 切换至遮挡编辑模式
     */
    public void switchCoverEditMode(boolean isEdit) {
        pdfBridgeManager.switchCoverEditMode(isEdit);
    }

    /**
     * 重试回调接口
     */
    public interface OnRetryListener {
        void onReTry();
    }

    /**
     * 通知错误弹框
     */
    private void showFailDialog(String errorMsg, final OnRetryListener listener) {
        // Single-button dialog, 360dp wide. Pressing retry shows the progress dialog before
        // calling the listener, and a null listener is allowed.
        CommonDialogHelper.getInstance().setTitle("")
                .setMsgContent(errorMsg)
                .setFirstButtonText("重试")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        CommonDialogHelper.getInstance().showProgress(false);
                        if (listener != null)
                            listener.onReTry();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                })
                .showSingleDialog((int) DensityUtil.dp2px(360), false);
    }

    /**
     * 主动设置材料高度
     */
    public void setMaterialHeight(float height) {
        pdfBridgeManager.setMaterialHeight(height);
    }

    /**
     * 遮挡位置发生变化时的回调
     */
    public interface CoverChangeCallBack {
        void onCoverBlockChange(CoverBlock coverBlock, int position);
    }

    /**
     * 设置 遮盖列表变化时的回调
     */
    public void setCoverChangeCallBack(CoverChangeCallBack coverChangeCallBack) {
        this.coverChangeCallBack = coverChangeCallBack;
    }

    /**
     * 设置是否可以滑动
     */
    public void setSlideEnable(boolean isEnable) {
        pdfBridgeManager.setSlideEnable(isEnable);
    }

    /**
     * 按原始尺寸与播放器尺寸的比例重新计算Y和高度
     */
    private void amend(List<CoverBlock> mCoverBlocks, int compileSourceWidth, int compileSourceHeight, int playerWidth, int playerHeight) {
        // A zero source size would divide by zero, so the blocks are left unscaled. X and width
        // are never changed.
        if (compileSourceWidth == 0 || compileSourceHeight == 0) return;
        // Source height scaled to the player's width, divided by the player's height, in float
        // math. Example: source 1000x2000 and player 500x800 give 2000*500/1000 = 1000, then
        // 1000/800 = 1.25, so Y 100 becomes 125 and height 40 becomes 50.
        float f = ((float) compileSourceHeight * playerWidth / compileSourceWidth) / playerHeight;
        for (CoverBlock coverBlock : mCoverBlocks) {
            float amendY = coverBlock.getY() * f;
            coverBlock.setY(amendY);
            float amendHeight = coverBlock.getHeight() * f;
            coverBlock.setHeight(amendHeight);
        }
    }

    /**
     * Also true when the app is offline or construction stopped early, since the list then stays
     * empty.
     */
    public boolean isEmpty() {
        return coverBlocks.isEmpty();
    }

    /**
     * 判断是否全部打开
     */
    public boolean isAllOpened() {
        // An empty list counts as all opened.
        for (CoverBlock coverBlock : coverBlocks) {
            if (coverBlock.isHidden()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置是否全部展开
     */
    public void setAllOpened(boolean isAllOpened) {
        // Only the bridge display changes. Each block keeps its own hidden flag, so calling with
        // false brings back the stored state.
        for (int i = 0; i < coverBlocks.size(); i++) {
            CoverBlock coverBlock = coverBlocks.get(i);
            // Passes false (not hidden) for every block when isAllOpened is true, otherwise each block's own
            // isHidden value. Indexes follow list order, so the bridge must hold the same order.
            pdfBridgeManager.updateCoverBlockStatus(i, !isAllOpened && coverBlock.isHidden());
        }
        // Lines are redrawn once, after every block has been updated.
        pdfBridgeManager.refreshLineStatus();
    }

    public void setTipVisible(boolean visible) {
        pdfBridgeManager.setTipVisible(visible);
    }

    private void finish() {
        // Closes the activity that hosts the container. It is used when the task id is empty and
        // for the exit button after a failed load.
        XHActivityUtil.finish(mContainer.getContext());
    }
}
