/*
 * Floating screenshot button. A tap broadcasts a screenshot request through ContextMessage and
 * then locks the button for five seconds. Visibility comes from isValid: either from flags pushed
 * in by the setters (sync, playing, permission, cloud bean, synchronous sound recording), or from
 * permission 123 alone when isYunKeTangApp() is true. The enabled state has two sources: the
 * teacher's switch through teaSetEnable, and the post-click lock tracked by isProgress. While the
 * lock is on, the teacher value is deferred until mAskAnswerRunnable clears it. clearAll cancels
 * that pending runnable on the shared main handler.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtnstu.view.KeepImageView;
import com.xh.hoverbtnstu.view.base.BaseBtnView;
import com.xh.smartclassstu.R;
import com.xh.wenda.stu.manager.StuWenDaModuleHelper;

public class CropBtnView extends BaseBtnView {

    private static final String TAG = "CropBtnView";

    private int height;
    private KeepImageView mKeepImageView;
    /**
     * Starts true; isValid reads it only outside the isYunKeTangApp case.
     */
    private boolean isPlaying = true;
    /**
     * Stored here and not in the base class; null until setStatus is first called.
     */
    private BtnStatus mBtnStatus;
    /**
     * Starts false, so outside the isYunKeTangApp case isValid is false until
     * setHasPermission(true) is called.
     */
    private boolean hasPermission;
    private boolean isSync;
    private boolean isCloudeBean;
    /**
     * True from a successful screenshot tap until mAskAnswerRunnable runs; while it is set,
     * teaSetEnable only records the teacher value.
     */
    private boolean isProgress;
    /**
     * Teacher's last enable request, read by mAskAnswerRunnable to decide whether to re-enable the
     * button.
     */
    private boolean isTeaSetEnable = true;
    private boolean isSynSoundRecord;


    public CropBtnView(Context context) {
        super(context);
        init(context);
    }

    public CropBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.d(TAG, "CropBtnView: ");
        init(context);
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setIsSynSoundRecord(boolean isSynSoundRecord) {
        this.isSynSoundRecord = isSynSoundRecord;
    }

    public void setIsCloudBean(boolean isCloudBean) {
        this.isCloudeBean = isCloudBean;
    }

    public void setIsLast(boolean isLast) {

    }

    public void setShowArray(int type, boolean showArray) {
    }

    public void setPlaying(boolean playing) {
        LLog.d(TAG, "setPlaying: isPlaying: " + playing);
        isPlaying = playing;
    }

    public void setHasPermission(boolean hasPermission) {
        LLog.d(TAG, "setHasPermission: hasPermission: " + hasPermission);
        this.hasPermission = hasPermission;
    }

    @Override
    public void setStatus(BtnStatus status) {
        mBtnStatus = status;
    }

    @Override
    public BtnStatus getStatus() {
        return mBtnStatus;
    }

    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_58);
        // height must be loaded on the line above, because getItemHeight returns that field and
        // would otherwise give 0 here.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context)));
        mKeepImageView = genContentView(context);
        addView(mKeepImageView);

        initListener();
    }

    @Override
    public void clearAll() {
        // Cancels a pending re-enable so it does not run on the shared main handler after
        // teardown.
        XHApplication.mMainHandler.removeCallbacks(mAskAnswerRunnable);
    }

    @Override
    public boolean isValid() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            // In this case the other flags are ignored: the button is valid only when not synced
            // and permission 123 is granted.
            boolean ret = !isSync && AppPermissionManager.getInstance().hasPermission(123);
            return ret;
        }
        // Example: synced, playing and permitted but with isSynSoundRecord true gives false for
        // the first clause, and the result is still true if isCloudeBean and hasPermission are
        // both set.
        return (isSync && isPlaying && hasPermission && !isSynSoundRecord) || (isCloudeBean && hasPermission);
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public int getLeft(Context context) {
        return 0;
    }

    @Override
    public void setEnable(boolean enable) {
        this.setEnabled(enable);
    }

    @Override
    public void teaSetEnable(boolean isTeaSetEnable) {
        this.isTeaSetEnable = isTeaSetEnable;
        // During the post-click lock the value is only stored, and mAskAnswerRunnable applies it
        // when the lock ends.
        if (!isProgress) {
            setEnable(isTeaSetEnable);
        }
    }

    @Override
    public void setValue(float value) {
        mKeepImageView.setTargetValue(value);
    }

    private void initListener() {
        setOnClickListener(v -> {
            // Uses interceptMiddleQuickClickEvent rather than interceptQuickClickEvent; an
            // intercepted tap only reaches the analytics call at the end.
            if (!QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                // When this returns true the tap is only tracked and no screenshot is requested.
                if (SuperRoleConfig.isInterceptInteractive(false)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    // This branch asks for a shared screenshot and skips both the notebook limit
                    // check and the five-second lock.
                    ContextMessage.sendMsg("stu_start_screen_shot_share", "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 笔记本页数达到上限时不允许截图
                boolean canAddNewNote = StuWenDaModuleHelper.getInstance().getStuWenDaCallback().canAddNewNote();
                if (!canAddNewNote) {
                    ToastUtils.showShortSafe("笔记本页数已达上限，不能截图!");
                    HLog.d(TAG, "笔记本页数已达上限");
                } else {
                    // On a successful request, the button is disabled and the lock is marked
                    // before the re-enable is scheduled 5000 ms later.
                    ContextMessage.sendMsg("stu_start_screen_shot", "");
                    setEnable(false);
                    isProgress = true;
                    XHApplication.mMainHandler.postDelayed(mAskAnswerRunnable, 5000);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private KeepImageView genContentView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int imageViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int keepImageViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, keepImageViewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, imageViewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(width, imageViewHeight);
        imageView.setLayoutParams(linearParams);
        imageView.setImageResource(R.drawable.hoverbtns_icon_crop);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public String getDescribe() {
        return "问答";
    }

    /**
     * Ends the lock. If the teacher disabled the button in the meantime it stays disabled;
     * otherwise it is re-enabled.
     */
    private Runnable mAskAnswerRunnable = new Runnable() {
        @Override
        public void run() {
            isProgress = false;
            if (isTeaSetEnable) {
                setEnabled(true);
            }
        }
    };
}
