/*
 * Lists question groups, each with an editable start number (behindIndex) and a derived end number
 * (frontIndex) equal to start plus the group's count minus one. Typing into a row's field clamps
 * the value to 1–100, writes both numbers back into the adapter's mData bean, refreshes the end
 * label and then notifies the IQuestionIndexCallback. setType(1, ...) instead renumbers every
 * group consecutively from 1 through continuousNumber, and its second argument decides whether
 * rows are redrawn to show the result.
 */
package com.xh.answersheet.teacher.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.answersheet.R;
import com.xh.answersheet.teacher.bean.QuestionIndexBean;
import com.xh.answersheet.teacher.widget.ExtendedEditText;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import java.util.List;

public class QuestionIndexAdapter extends BaseQuickAdapter<QuestionIndexBean, BaseViewHolder> {

    /**
     * Stays -1 until setType is called; only the value 1 triggers renumbering.
     */
    private int type = -1 ;

    public QuestionIndexAdapter(List<QuestionIndexBean> data) {
        super(R.layout.adapter_question_index, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final QuestionIndexBean item) {
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getTitle());

        final TextView tvFrontIndex = helper.getView(R.id.tv_front_index);
        tvFrontIndex.setText(item.getFrontIndex()+"");
        View view = helper.getView(R.id.v_split_bottom);
        // The bottom divider is hidden on the row whose position plus one equals the list size,
        // that is, the final row.
        view.setVisibility(mData != null && mData.size() == (helper.getAdapterPosition()+1)?View.GONE:View.VISIBLE);

        final ExtendedEditText backIndex = helper.getView(R.id.et_back_index);
        backIndex.setBackground(ContextCompat.getDrawable(AppManager.getAppManager().currentActivity(), R.drawable.bg_question_index_edit));
        backIndex.setEnabled(true);
        backIndex.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity(),R.color.color_333333));
        backIndex.clearTextChangedListeners();
        // The text is set before this bind adds its watcher, so the watcher added below does not
        // react to the bean's own value.
        backIndex.setText(item.getBehindIndex()+"");

        backIndex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               try {
                   String inputStr = s.toString();
                   int inputNumber;
                   if (!TextUtils.isEmpty(inputStr)) {
                       // Non-numeric text, or a number beyond int range, makes parseInt throw; the
                       // catch below logs it, and neither the bean update nor the callback
                       // happens.
                       inputNumber = Integer.parseInt(inputStr);

                       if (inputNumber > 100) {
                           inputNumber = 100;
                           // Clamping rewrites the field, which runs this watcher again with the
                           // clamped text; typing 150 leaves 100 both in the field and in the
                           // bean.
                           backIndex.setText(inputNumber + "");
                           backIndex.setSelection(backIndex.getText().length());  //将光标移至文字末尾
                       }

                       if (inputNumber < 1) {
                           inputNumber = 1;
                           backIndex.setText(inputNumber + "");
                           backIndex.setSelection(backIndex.getText().length());  //将光标移至文字末尾
                       }
                       int position = helper.getAdapterPosition();
                       // Writes into the adapter's bean looked up by current position; input 5
                       // with count 3 stores behindIndex 5 and frontIndex 7.
                       if (mData!=null&&mData.size()>position&&mData.get(position)!=null){
                           mData.get(position).setBehindIndex(inputNumber);
                           mData.get(position).setFrontIndex(inputNumber+mData.get(position).getCount()-1);
                           tvFrontIndex.setText(mData.get(position).getFrontIndex()+"");
                       }
                   }
                   // Also fires when the field is emptied, although the bean then keeps its
                   // previous numbers.
                   if (iQuestionIndexCallback!=null){
                       iQuestionIndexCallback.onTextChanged();
                   }
               }catch (Exception e){
                   e.printStackTrace();
                   HLog.d("xhhyj","强转错误,"+e.getMessage());
               }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        backIndex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Done or Next closes the keyboard and returns true, which consumes the action
                    // and skips the editor's default handling; other actions fall through.
                    XHKeyBoardUtil.closeKeybord(backIndex,mContext);
                    return true;
                }
                return false;
            }
        });
    }

    public int getType() {
        return type;
    }

    /**
     * Renumbering changes the beans at once, but rows only show the new numbers after a redraw,
     * which isResetData=true requests for the whole list.
     */
    public void setType(int type, boolean isResetData) {
        this.type = type;
        if (this.type == 1){
            continuousNumber();
        }
        if (isResetData){
          notifyDataSetChanged();
        }
    }

    /**
     * Gives each group the run of numbers right after the previous one: counts 2 and 3 give the
     * first group behindIndex 1, frontIndex 2 and the second behindIndex 3, frontIndex 5. A null
     * or empty list is left as is.
     */
    private void continuousNumber(){
        int front = 1;
        if (mData!=null&&mData.size()>0){
            for (int i = 0; i < mData.size(); i++) {
                QuestionIndexBean item = mData.get(i);
                item.setBehindIndex(front);
                item.setFrontIndex(front+item.getCount()-1);
                front += item.getCount();
            }
        }
    }

    private IQuestionIndexCallback iQuestionIndexCallback;

    public IQuestionIndexCallback getiQuestionIndexCallback() {
        return iQuestionIndexCallback;
    }

    public void setiQuestionIndexCallback(IQuestionIndexCallback iQuestionIndexCallback) {
        this.iQuestionIndexCallback = iQuestionIndexCallback;
    }

    public interface IQuestionIndexCallback {
        public void onTextChanged();
    }
}
