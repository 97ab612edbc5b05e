/*
 * A popup menu that lets a teacher toggle a good-question mark and a good-answer mark, or start a
 * teacher answer. Each call to show inflates a fresh layout, sets the checkboxes from the given
 * tags, wires each row to the listener, and drops the popup centered below the anchor view.
 * setStatus later updates the checkboxes of the layout inflated most recently.
 */
package com.xh.wenda.tea.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.common.bean.WendaDetailBean;

public class GoodQualityMenu extends PopupWindow {
    CheckBox scbGoodQuestion;
    CheckBox scbGoodAnswer;
    LinearLayout llGoodQuestion;
    LinearLayout llGoodAnswer;
    TextView tvIAnswer;
    TextView tvGoodAnswer;
    public GoodQualityMenu(int i, int i1) {
        super(i, i1);
    }

    public void show(View view ,int questionTag, int answerTag, WendaDetailBean.Reply reply, boolean showTeacherAnswer, OnGoodQualityClickListener listener){

        View root= LayoutInflater.from(Utils.getContext()).
                inflate(R.layout.layout_good_quality,null);
        scbGoodQuestion=root.findViewById(R.id.scb_good_question);
        scbGoodAnswer=root.findViewById(R.id.scb_good_answer);
        // The checkboxes are not clickable, so a tap lands on the enclosing row, and the row's
        // handler reports the change to the listener before it toggles the box.
        scbGoodAnswer.setClickable(false);
        scbGoodQuestion.setClickable(false);
        llGoodQuestion=root.findViewById(R.id.ll_good_question);
        llGoodAnswer=root.findViewById(R.id.ll_good_answer);
        tvIAnswer=root.findViewById(R.id.tv_i_answer);
        tvGoodAnswer=root.findViewById(R.id.tv_good_answer);

        // The answer row is usable only when a reply exists and its role is not 1. For a question
        // with no reply (null) it is disabled, and a disabled view does not fire its click
        // listener.
        scbGoodAnswer.setEnabled(reply!=null&&reply.getRole()!=1);
        tvGoodAnswer.setEnabled(reply!=null&&reply.getRole()!=1);
        llGoodAnswer.setEnabled(reply!=null&&reply.getRole()!=1);

        scbGoodQuestion.setChecked(questionTag == 1);
        scbGoodAnswer.setChecked(answerTag == 1);
        tvIAnswer.setVisibility(showTeacherAnswer?View.VISIBLE:View.INVISIBLE);
        llGoodQuestion.setOnClickListener(v -> {
            // The listener gets the requested new state, which is the inverse of the current one,
            // before the box flips locally. For example, an unchecked box sends true and then
            // becomes checked.
            listener.onGoodQuestionClick(scbGoodQuestion,!scbGoodQuestion.isChecked());
            scbGoodQuestion.setChecked(!scbGoodQuestion.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        llGoodAnswer.setOnClickListener(v -> {
            listener.onGoodAnswerClick(scbGoodAnswer,!scbGoodAnswer.isChecked());
            scbGoodAnswer.setChecked(!scbGoodAnswer.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvIAnswer.setOnClickListener(v -> {
            listener.onTeacherAnswer();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setContentView(root);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // measure(0,0) uses unspecified specs to get the content's natural width before it is
        // shown. That width centers the popup under the anchor: an anchor 200 wide with content
        // 120 wide gives an x offset of 100-60=40.
        getContentView().measure(0,0);
        showAsDropDown(view,view.getWidth()/2-getContentView().getMeasuredWidth()/2,0);
    }

    public void setStatus( int target,int isGood){
        //0代表问题 1代表回答
        if (target==0&&scbGoodQuestion!=null){
            scbGoodQuestion.setChecked(isGood==1);
        }
        if (target==1&&scbGoodAnswer!=null){
            scbGoodAnswer.setChecked(isGood==1);
        }
    }

    public interface OnGoodQualityClickListener{
        void onGoodQuestionClick(CheckBox button, boolean checked);
        void onGoodAnswerClick(CheckBox button, boolean checked);
        void onTeacherAnswer();


    }
}
