/*
 * Fragment dialog about low disk space, with a title, a message and up to two buttons whose texts
 * depend on the integer "type" argument and the current sync state. Its size comes from dimension
 * resources, and both cancel hooks return false. initView finds the views, fills the texts and
 * installs the click handlers. Each button dismisses the fragment and then reports the stored type
 * to OnFreeSpaceListener. The dialog also closes itself when the message
 * "close_Sdcard_free_space_dialog" arrives through onMsgEvent.
 */
package com.xh.common.dialog;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;

public class SdCardFreeSpaceDialog extends BaseDialogFragment {
    private TextView tvTitle;

    private TextView tvContent;

    private TextView tvFirstButton;

    private TextView tvSecButton;

    private View tvLine;

    private int type;

    private OnFreeSpaceListener onFreeSpaceListener;

    public void setOnFreeSpaceListener(OnFreeSpaceListener onFreeSpaceListener) {
        this.onFreeSpaceListener = onFreeSpaceListener;
    }

    /**
     * Both callbacks get the type the dialog was shown with, so one listener can tell the cases
     * apart.
     */
    public interface OnFreeSpaceListener {
        void onFirstClick(int type);

        void onSecondClick(int type);
    }

    /**
     * Width and height come from dimension resources, so the size does not depend on the content.
     */
    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.comm_alertdialog_width);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_210);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.sd_card_free_space_dialog_layout;
    }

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
        tvTitle = (TextView) generateFindViewById(R.id.tvDialogTitle);
        tvContent = (TextView) generateFindViewById(R.id.tvDialogContent);
        tvFirstButton = (TextView) generateFindViewById(R.id.tvFirstButton);
        tvSecButton = (TextView) generateFindViewById(R.id.tvSecButton);
        tvLine = generateFindViewById(R.id.tvLine);
        initData();
        initListener();
    }

    private void initData() {
        // The arguments must be set before the view is built. A missing "type" counts as 0, and
        // any type outside 0 to 2 leaves the layout's own texts.
        int type = getArguments().getInt("type", 0);
        this.type = type;
        switch (type) {
            case 0:
                tvTitle.setText("当前磁盘可用空间不足");
                tvContent.setText("为避免丢失录屏文件\n建议您开启\"精华录\"");
                tvFirstButton.setText("暂时不用");
                tvSecButton.setText("开启精华录");
                break;
            case 1:
                // For types 1 and 2, a sync state of NOT_SYN or COMMENT selects the same
                // review-related texts; any other state uses that type's own texts.
                if (OnSyncStatusHelper.getInstance().getSynState() == OnSyncStatusHelper.SynState.NOT_SYN ||
                        OnSyncStatusHelper.getInstance().getSynState() == OnSyncStatusHelper.SynState.COMMENT) {
                    tvTitle.setText("当前磁盘可用空间不足");
                    tvContent.setText("清理磁盘空间后才可继续录制\n若您继续\"点评\",则点评过程无法被录制");
                    tvFirstButton.setText("退出点评");
                    tvSecButton.setText("继续点评");
                } else {
                    tvTitle.setText("当前可用空间不足200M");
                    tvContent.setText("为避免丢失录屏文件\n建议您开启\"精华录\"");
                    tvFirstButton.setText("暂时不用");
                    tvSecButton.setText("开启精华录");
                }

                break;
            case 2:
                if (OnSyncStatusHelper.getInstance().getSynState() == OnSyncStatusHelper.SynState.NOT_SYN ||
                        OnSyncStatusHelper.getInstance().getSynState() == OnSyncStatusHelper.SynState.COMMENT) {
                    tvTitle.setText("当前磁盘可用空间不足");
                    tvContent.setText("清理磁盘空间后才可继续录制\n若您继续\"点评\",则点评过程无法被录制");
                    tvFirstButton.setText("退出点评");
                    tvSecButton.setText("继续点评");
                } else {
                    tvTitle.setText("当前可用空间不足100M");
                    tvContent.setText("无法继续使用完整录，继续\n使用将开启精华录");
                    // Here the first button and the divider are hidden, so only the second button
                    // and onSecondClick can be reached.
                    tvFirstButton.setVisibility(View.GONE);
                    tvLine.setVisibility(View.GONE);
                    tvSecButton.setText("继续同步上课");
                }

                break;
        }

    }

    private void initListener() {
        tvFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click caught as too quick is still tracked, but it neither dismisses the
                // dialog nor calls the listener.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);//代码埋点
                    return;
                }
                // Dismissed first, with state loss allowed, so the dialog closes even after the
                // host has saved its state and before the listener reacts.
                dismissAllowingStateLoss();
                if (onFreeSpaceListener != null) {
                    onFreeSpaceListener.onFirstClick(type);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);//代码埋点
            }
        });

        tvSecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);//代码埋点
                    return;
                }
                dismissAllowingStateLoss();
                if (onFreeSpaceListener != null) {
                    onFreeSpaceListener.onSecondClick(type);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);//代码埋点
            }
        });
    }


    @Override
    public void onMsgEvent(String msg, Object obj) {
        super.onMsgEvent(msg, obj);
        // Lets other code close the dialog by message, without holding a reference to it.
        if ("close_Sdcard_free_space_dialog".equals(msg)) {
            dismissAllowingStateLoss();
        }

    }
}
