/*
 * Shows a dialog listing screenshots whose upload failed and lets the user retry them all with one
 * button. The caller hands in the list through setScreenshotBeans, and the RecyclerView adapter
 * works on that same list. A tap splits the beans that are not yet in flight by whether they have
 * a remote URL and sends each group to its own UploadTask batch call. On success the beans are
 * deleted from the database and removed from the list; on failure they are marked failed and shown
 * again. Single-item results arrive through onMsgEvent, and once the list is empty the dialog
 * switches to its empty state.
 */
package com.xh.classrecord.tea.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.upload.task.UploadTask;
import com.xh.classrecord.common.UploadFailAdapter;
import com.xh.classrecord_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadFailDialog extends BaseDialogFragment {

    private UploadFailAdapter uploadFailAdapter;
    /**
     * Shared by reference with the adapter built in initData, so removals here show up after
     * notifyDataSetChanged. That sharing only holds if setScreenshotBeans runs before the view is
     * created, since the adapter keeps whatever list this field holds at that moment.
     */
    private List<ScreenshotBean> screenshotBeans = new ArrayList<>();
    private IDismissCallback iDismissCallback;

    private TextView tvEmpty, tvProgress, tvCount;
    private ImageView ivClose, ivLoading;
    private RecyclerView rvUploadFail;
    private LinearLayout llDownloadBtn;
    private RelativeLayout rlProgress, rlDownload;
    /**
     * Beans that already have a remote URL; replaced with a fresh list on every tap. aliyFail
     * below holds the beans with no remote URL.
     */
    private List<ScreenshotBean> aliySuc = new ArrayList<>();
    private List<ScreenshotBean> aliyFail = new ArrayList<>();

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_upload_fail;
    }

    @Override
    protected void netWorkChange(boolean netWorkConnected, int netType) {

    }

    /**
     * Back press and outside touches do not cancel the dialog, so the close icon is the way out
     * offered here.
     */
    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected void initView() {
        findView();
        initData();
    }

    private void findView() {
        tvEmpty = mRootView.findViewById(R.id.tv_empty);
        ivClose = mRootView.findViewById(R.id.iv_close);
        rvUploadFail = mRootView.findViewById(R.id.rv_upload_fail);
        llDownloadBtn = mRootView.findViewById(R.id.ll_download_btn);
        tvProgress = mRootView.findViewById(R.id.tv_progress);
        tvCount = mRootView.findViewById(R.id.tv_count);
        ivLoading = mRootView.findViewById(R.id.iv_loading);
        rlDownload = mRootView.findViewById(R.id.rl_download);
        rlProgress = mRootView.findViewById(R.id.rl_progress);

        ivClose.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        llDownloadBtn.setOnClickListener(v -> {
            // On an empty list the tap does nothing but the tracking call, and the loading
            // animation never starts.
            if (screenshotBeans != null && screenshotBeans.size()>0) {
                //加载时动画
                startRotate();

                // Both lists are built fresh for every tap, only from beans that are not
                // already in flight.
                aliySuc = new ArrayList<>();
                aliyFail = new ArrayList<>();
                // The callbacks capture these final references rather than the fields. A later tap
                // reassigns the fields, but each callback still marks failed only the beans of its
                // own batch.
                final List<ScreenshotBean> sucBatch = aliySuc;
                final List<ScreenshotBean> failBatch = aliyFail;
                for(ScreenshotBean screenshotBean : screenshotBeans){
                    // loadType 1 marks a bean as dispatched. Skipping such beans keeps a second
                    // tap from resending items that are in flight. For example, with three beans
                    // of which one is at 1, only two are dispatched.
                    if (screenshotBean.getLoadType() != 1) {
                        screenshotBean.setLoadType(1);
                        // Beans with an empty remote URL go to batchUpload; beans with a URL go to
                        // batchRelationBackgroundgImgs.
                        if (TextUtils.isEmpty(screenshotBean.getRemoteImgUrl())) {
                            aliyFail.add(screenshotBean);
                        } else {
                            aliySuc.add(screenshotBean);
                        }
                    }
                }
                // Redraws the rows so each dispatched bean shows its new loadType.
                uploadFailAdapter.notifyDataSetChanged();

                // Both batches can run at once. Whichever callback arrives first calls stopRotate,
                // so the spinner can stop while the other batch is still pending.
                if(aliySuc != null && aliySuc.size() > 0){
                    UploadTask.batchRelationBackgroundgImgs(aliySuc, new UploadTask.IBatchUploadCallback() {

                        @Override
                        public void callbackSuc(List<ScreenshotBean> beans) {
                            if (beans != null && beans.size() > 0) {
                                HLog.d("xhhyj", "批量关联成功");
                                // Removes the beans from the database first, then dataChange drops
                                // them from the list and may show the empty state.
                                ScreenshotBeanDaoHelper.newInstance().deleteDatas(beans);
                                stopRotate();
                                dataChange(beans);
                            }
                        }

                        @Override
                        public void callbackFail() {
                            ToastUtil.showLong(getContext(),"批量关联失败");

                            HLog.d("xhhyj", "批量关联失败");
                            stopRotate();
                            // Puts only this batch back to loadType 2, so a later tap will pick
                            // those beans up again.
                            resetData(sucBatch);
                        }
                    });
                }

                if(aliyFail != null && aliyFail.size() > 0){
                    UploadTask.batchUpload(aliyFail, new UploadTask.IBatchUploadCallback() {
                        @Override
                        public void callbackSuc(List<ScreenshotBean> beans) {
                            if (beans != null && beans.size() > 0) {
                                HLog.d("xhhyj", "批量上传成功");
                                ScreenshotBeanDaoHelper.newInstance().deleteDatas(beans);
                                stopRotate();
                                dataChange(beans);
                            }
                        }

                        @Override
                        public void callbackFail() {
                            ToastUtil.showLong(getContext(),"批量关联失败");

                            HLog.d("xhhyj", "批量上传失败");
                            stopRotate();
                            resetData(failBatch);
                        }
                    });
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void startRotate() {
        // Disables the button while loading; stopRotate or a batch callback turns it back on.
        llDownloadBtn.setClickable(false);
        tvCount.setText("加载中...");
        ivLoading.setVisibility(View.GONE);
        // If these views are missing, the method returns after the button text changes and no
        // animation runs.
        if(tvProgress == null || llDownloadBtn == null || rlProgress == null){
            return;
        }
        rlProgress.setVisibility(View.VISIBLE);
        // The text slides across the button's width. With a width of 300 px it moves from -150 to
        // 150 over 2 s and repeats until stopRotate clears it.
        int w = llDownloadBtn.getWidth();
        TranslateAnimation recordingAnimation = new TranslateAnimation(-w / 2, w / 2, 0, 0);
        recordingAnimation.setDuration(2000);// 设置时间
        recordingAnimation.setRepeatCount(Animation.INFINITE); // 无限循环
        tvProgress.startAnimation(recordingAnimation);
    }

    /**
     * Restores the idle button state: clickable again, the original label and the icon.
     */
    private void stopRotate() {
        llDownloadBtn.setClickable(true);
        tvCount.setText("全部加载");
        ivLoading.setVisibility(View.VISIBLE);
        if(tvProgress == null || rlProgress == null){
            return;
        }
        rlProgress.setVisibility(View.GONE);
        tvProgress.clearAnimation();
    }

    /**
     * Matches beans by id against the dialog's list and marks each match as failed (2). Ids with
     * no match are ignored, and nothing changes if either list is empty.
     */
    private void resetData(List<ScreenshotBean> beans) {
        if(beans != null && beans.size() > 0){
            if (screenshotBeans != null &&screenshotBeans.size() > 0) {
                for(ScreenshotBean bean : beans){
                    String id = bean.getId();
                    for(ScreenshotBean screenshotBean : screenshotBeans){
                        if(screenshotBean.getId().equals(id)){
                            screenshotBean.setLoadType(2);
                            break;
                        }
                    }
                }
                if(uploadFailAdapter != null){
                    uploadFailAdapter.notifyDataSetChanged();
                }
            }
        }

    }


    private void initData() {

        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));

        // The adapter holds the same list object as screenshotBeans rather than a copy of it.
        uploadFailAdapter = new UploadFailAdapter(screenshotBeans);
        if (rvUploadFail != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(Utils.getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvUploadFail.setLayoutManager(layoutManager);
            rvUploadFail.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            rvUploadFail.setAdapter(uploadFailAdapter);
        }
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        // Before layout rlDownload has width 0, so the dialog falls back to 600 dp. Once it has
        // been measured at, say, 400 px, the width becomes 400 px plus 80 dp.
        if (rlDownload != null && rlDownload.getWidth() > 0) {
            return rlDownload.getWidth() + Utils.getPixelsFromDp(80);
        } else {
            return Utils.getPixelsFromDp(600);
        }
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    /**
     * Each tag expects msg to be the bean id as a String; any other type throws ClassCastException
     * at the cast.
     */
    @Override
    public void onMsgEvent(String tag, Object msg) {
        super.onMsgEvent(tag, msg);
        // A single upload success and a delete are handled the same way: the bean leaves the list.
        if ("upload_suc".equals(tag)) {
            dataChange((String) msg);
        } else if ("upload_fail".equals(tag)) {
            if (screenshotBeans != null && screenshotBeans.size() > 0) {
                String id = (String) msg;
                for (ScreenshotBean bean : screenshotBeans) {
                    // Compares against bean ids, so a bean with a null id throws
                    // NullPointerException here.
                    if (bean.getId().equals(id)) {
                        // Marks only the first bean with that id as failed, then stops searching.
                        bean.setLoadType(2);
                        if (uploadFailAdapter != null) {
                            uploadFailAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        } else if ("upload_delete".equals(tag)) {
            dataChange((String) msg);
        }
    }

    private void dataChange(String id) {
        if (screenshotBeans != null && screenshotBeans.size() > 0) {
            for (ScreenshotBean bean : screenshotBeans) {
                if (bean.getId().equals(id)) {
                    // Removing inside a for-each is safe only because of the break right after.
                    // Moving on to the next element would throw ConcurrentModificationException.
                    screenshotBeans.remove(bean);
                    if (uploadFailAdapter != null) {
                        uploadFailAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }

        // Runs even when no id matched, so an already empty list still shows the empty state.
        isLoadingComplete();
    }

    private void dataChange(List<ScreenshotBean> beans) {
        if (screenshotBeans != null &&screenshotBeans.size() > 0 && beans != null && beans.size() > 0) {
            for(ScreenshotBean bean : beans){
                String id = bean.getId();
                for(ScreenshotBean screenshotBean : screenshotBeans){
                    if(screenshotBean.getId().equals(id)){
                        // Same rule as above: the break right after the remove keeps the inner
                        // loop from going on after the list has changed.
                        screenshotBeans.remove(screenshotBean);
                        break;
                    }
                }
            }
            if (uploadFailAdapter != null) {
                uploadFailAdapter.notifyDataSetChanged();
            }

            // Only reached when both lists were non-empty; an empty input returns without any UI
            // change.
            isLoadingComplete();
        }
    }

    /**
     * Only switches toward the empty state and never back. Refilling the list later does not show
     * the RecyclerView again.
     */
    private void isLoadingComplete() {
        if (screenshotBeans == null || screenshotBeans.size() <= 0) {
            // If any of these views is missing, the method returns without changing any
            // visibility.
            if (rvUploadFail == null || tvEmpty == null || tvCount == null
                    || ivLoading == null || rlDownload == null || rlProgress == null) {
                return;
            }
            rvUploadFail.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);

            tvCount.setText("全部加载");
            ivLoading.setVisibility(View.VISIBLE);

            rlDownload.setVisibility(View.GONE);
            rlProgress.setVisibility(View.GONE);
        }
    }

    public List<ScreenshotBean> getScreenshotBeans() {
        return screenshotBeans;
    }

    /**
     * Stores the caller's list itself and resets each bean's loadType to 0. This mutates the
     * caller's objects and clears any earlier in-flight or failed marks.
     */
    public void setScreenshotBeans(List<ScreenshotBean> screenshotBeans) {
        this.screenshotBeans = screenshotBeans;
        if (screenshotBeans != null && screenshotBeans.size() > 0) {
            for (ScreenshotBean bean : screenshotBeans) {
                bean.setLoadType(0);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwards every dismissal to the registered callback, whether it came from the close icon
        // or from anywhere else.
        super.onDismiss(dialog);
        if (iDismissCallback != null) {
            iDismissCallback.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback on destroy, so the fragment no longer holds the caller and cannot
        // notify it afterwards.
        iDismissCallback = null;
    }

    public IDismissCallback getiDismissCallback() {
        return iDismissCallback;
    }

    public void setiDismissCallback(IDismissCallback iDismissCallback) {
        this.iDismissCallback = iDismissCallback;
    }

    public interface IDismissCallback {
        void onDismiss();
    }
}
