/*
 * Builds the dialog's view in code: a square card with a background drawable is centered in a root
 * RelativeLayout, with a circular progress view near the card's top and a message line near its
 * bottom. The constructor reads the card size before building the views, then makes the dialog
 * non-cancelable and passes false to setBackAble. The progress view and message view are kept in
 * fields, and the chained setters write text, color, image and animation flags into them.
 */
package com.xh.business_module.schoolmode.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.schoolmode.view.CircleProgressBar;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;

public class LanProgressDialog extends BaseDialog {

    private CircleProgressBar circleProgressBar;
    private TextView tvMsg;
    /**
     * Width and height of the square card in pixels. It is read in init before genView needs it.
     */
    private int dialogSize;

    public LanProgressDialog(BaseActivity baseActivity) {
        super(baseActivity);
        init(baseActivity);
    }

    private void init(Context context) {
        // This must run before genView. The card's layout params are built from this field, and an
        // unset int field would make the card 0 by 0.
        dialogSize = (int) context.getResources().getDimension(R.dimen.dp_180);
        setContentView(genView(context));
        setCancelable(false);
        setBackAble(false);
    }

    /**
     * The root gets no layout params of its own here. Only the card is sized (dialogSize square)
     * and centered in it, and both children are then added to the card.
     */
    private View genView(Context context){
        RelativeLayout rlRoot = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(dialogSize,dialogSize);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout rlContent = new RelativeLayout(context);
        rlContent.setBackgroundResource(R.drawable.comment_bg_corner_exit_group_white);
        rlRoot.addView(rlContent,layoutParams2);

        circleProgressBar = genCircleProgressBar(context);
        rlContent.addView(circleProgressBar);

        tvMsg = genMsgView(context);
        rlContent.addView(tvMsg);

        return rlRoot;
    }

    /**
     * A dp_72 square, centered horizontally and pushed dp_33 down from the card's top edge.
     */
    private CircleProgressBar genCircleProgressBar(Context context){
        int pbSize = (int) context.getResources().getDimension(R.dimen.dp_72);
        CircleProgressBar circleProgressBar =  new CircleProgressBar(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pbSize,pbSize);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0,(int) context.getResources().getDimension(R.dimen.dp_33),0,0);
        circleProgressBar.setLayoutParams(layoutParams);
        return circleProgressBar;
    }

    /**
     * Full card width with centered text, anchored to the card's bottom edge with a dp_37 bottom
     * margin, so it sits under the progress circle.
     */
    private TextView genMsgView(Context context){
        TextView textView =  new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0,0,0,(int) context.getResources().getDimension(R.dimen.dp_37));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF666666);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) context.getResources().getDimension(R.dimen.dp_22));
        return textView;
    }

    /**
     * The title goes to the circle view's own text and msg goes to the line below it. The method
     * returns this so calls can be chained before show.
     */
    public LanProgressDialog setText(String title, String msg) {
        if (circleProgressBar != null) circleProgressBar.setText(title);
        if (tvMsg != null) tvMsg.setText(msg);
        return this;
    }

    public LanProgressDialog setCircleColor(int color) {
        // The color is passed to the circle view's setTextColor.
        if (circleProgressBar != null) circleProgressBar.setTextColor(color);
        return this;
    }

    public LanProgressDialog setCircleImg(int circleImg) {
        if (circleProgressBar != null) circleProgressBar.setCircleImg(circleImg);
        return this;
    }

    public LanProgressDialog setAutoAnim(boolean autoAnim) {
        if (circleProgressBar != null)
            circleProgressBar.setAutoAnim(autoAnim);
        return this;
    }

}
