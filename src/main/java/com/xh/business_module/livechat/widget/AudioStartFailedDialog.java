/*
 * Shows a centered dialog with an optional title, one tappable row per option string and a cancel
 * button, and reports the tapped row's index or the cancel through AudioDialogListener. Callers
 * chain setTitle, setSelectedStr and setDialogListener. initView then builds the rows and applies
 * the title from those fields, so values set after the view is built are not shown. Every click
 * first dismisses the dialog, then calls the listener if one is set, then records the click with
 * the analytics helper.
 */
package com.xh.business_module.livechat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;

public class AudioStartFailedDialog extends BaseDialogFragment {
    private String titleStr;
    /**
     * Option labels, where row i reports index i; null or empty leaves the option area without
     * rows.
     */
    private String[] selectedStr;

    private AudioDialogListener mDialogListener;

    private TextView mTitleTv;
    private LinearLayout mContentLl;
    private View       mFirstLineView;

    @Override
    protected boolean isNeedHeadView() {return false;}

    @Override
    protected void netWorkChange(boolean isNetWork, int netType) {

    }

    @Override
    protected int getDialogGravity() {return Gravity.CENTER;}

    @Override
    protected int getRootViewLayout() {
       return R.layout.audio_start_failed_layout;
    }

    @Override
    protected void initView() {
        //获取布局中控件
        mTitleTv=mRootView.findViewById(R.id.tv_title);
        mContentLl=mRootView.findViewById(R.id.ll_selected);
        TextView tv_cancel=mRootView.findViewById(R.id.tv_cancel);
        mFirstLineView=mRootView.findViewById(R.id.view_line1);

        // Dismissal is requested before the listener runs; allowing state loss keeps the dismiss
        // from throwing after the host has saved its state.
        tv_cancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mDialogListener!=null){
                mDialogListener.onClickCancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        initContentView();
        initData();

    }


    protected boolean getOnCancelEnable(){
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    /**
     * An empty or null title hides both the title view and the divider under it, so no blank
     * header line remains.
     */
    private void initData() {
        if (TextUtils.isEmpty(titleStr)){
            mTitleTv.setVisibility(View.GONE);
            mFirstLineView.setVisibility(View.GONE);
        }else{
            mTitleTv.setVisibility(View.VISIBLE);
            mFirstLineView.setVisibility(View.VISIBLE);
            mTitleTv.setText(titleStr);
        }


    }

    private void initContentView() {
        // Clearing first keeps rows from doubling if the view is built again.
        mContentLl.removeAllViews();
        if (selectedStr==null||selectedStr.length<=0){
            return;
        }
        // Each option is followed by a divider, the last one included; for {"Retry","Cancel"} the
        // container holds row, line, row, line.
        for (int i = 0; i <  selectedStr.length; i++) {
            TextView textView=getSelectedItem(getContext(),selectedStr[i],i);
            mContentLl.addView(textView);
            //添加line
            View lv=genLineView();
            mContentLl.addView(lv);
        }

    }

    /**
     * The divider is full width, and its height is the dp_1 dimension truncated to whole pixels.
     */
    private View genLineView(){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)getContext().getResources().getDimension(R.dimen.dp_1));
        View line=new View(getContext());
        line.setLayoutParams(params);
        line.setBackgroundColor(getResources().getColor(R.color.color_e4e4e4));
        return line;
    }

    /**
     * index is captured by the click lambda, so tapping the row built for selectedStr[1] calls
     * onClickIndex(1).
     */
    public TextView getSelectedItem(Context context, String content, final int index){
        TextView textView=new TextView(context);
        textView.setBackgroundResource(R.drawable.bg_chat_dialog_selector);
        textView.setTextColor(getResources().getColor(R.color.color_3FA9FD));
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Vertical padding is 20 raw pixels, while the text size is the dp_20 dimension truncated
        // to pixels and applied in px units.
        textView.setPadding(0,20,0,20);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int)context.getResources().getDimension(R.dimen.dp_20));
        textView.setText(content);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mDialogListener!=null){
                mDialogListener.onClickIndex(index);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return textView;
    }


    /**
     * 弹窗回调监听
     */
    public interface AudioDialogListener {
        void onClickIndex(int index);
        void onClickCancel();
    }

    /**
     * Each setter stores its value and returns this for chaining.
     */
    public AudioStartFailedDialog setDialogListener(AudioDialogListener mDialogListener) {
        this.mDialogListener = mDialogListener;
        return this;
    }

    public AudioStartFailedDialog setTitle(String titleStr) {
        this.titleStr = titleStr;
        return this;
    }


    public AudioStartFailedDialog setSelectedStr(String[] selectedStr) {
        this.selectedStr = selectedStr;
        return this;
    }
}
