/*
 * Builds in code a dialog for editing a list of IP entries. Each entry has an editable address, a
 * sideways-scrolling row with one checkbox per tag, and a delete action. The list is followed by
 * add and restart actions. setInfo stores the lists and the listener, then refreshContent rebuilds
 * the whole panel from them. Apart from writing typed text into its IpBean, the dialog changes no
 * data itself, and each check, add, delete and restart is only reported to IItemViewListener.
 * ItemView and ItemCheckBox each keep an isFromUser flag so that values they set themselves while
 * binding are not reported as user changes.
 */
package com.xh.dns;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.log.LLog;
import com.xh.dns.bean.IpBean;
import com.xh.dns.bean.TagIpBean;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ViewUtil;

import java.util.List;

public class DnsDialog extends BaseDialog {
    /**
     * Held by reference from setInfo, and refreshContent reads both lists, so it needs setInfo to
     * have stored them first.
     */
    private List<IpBean> ipBeanList;
    private List<TagIpBean> tagIpBeanList;
    private IItemViewListener itemViewListener;
    private LinearLayout llContentLayout;

    public DnsDialog(BaseActivity ownerActivity) {
        super(ownerActivity);
        // Back presses and outside taps do not dismiss the dialog, so it closes only when the
        // owner dismisses it.
        setCancelable(false);
        View contentView = genView(ownerActivity);
        setContentView(contentView);

    }

    private View genView(Context context) {
        RelativeLayout rootView = new RelativeLayout(context);
        // Kept as a field because refreshContent empties and refills this panel on every call.
        llContentLayout = new LinearLayout(context);
        llContentLayout.setOrientation(LinearLayout.VERTICAL);


        // The panel is 300dp wide, wraps its height and is centred in the full-size root.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 300), LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        llContentLayout.setBackgroundResource(R.drawable.comment_bg_corner_exit_group_white);
        rootView.addView(llContentLayout, layoutParams);
        return rootView;
    }


    public void refreshContent() {
        // Every refresh starts from an empty panel, so the title is always child 0.
        llContentLayout.removeAllViews();
        llContentLayout.addView(genTitleView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        // One ItemView per IpBean in list order, placed between the title and the two action rows.
        for (int i = 0; i < ipBeanList.size(); i++) {
            IpBean ipBean = ipBeanList.get(i);
            View currentView = llContentLayout.getChildAt(i + 1);
            ItemView itemView;
            if (currentView instanceof ItemView) {
                itemView = (ItemView) currentView;
                ViewUtil.removeFromParent(currentView);
            } else {
                itemView = new ItemView(getContext());
                Log.d("DnsDialog", "refreshContent: new");
            }

            // Binds the bean, all tags and the listener before the row is attached.
            itemView.setListString(ipBean, tagIpBeanList, itemViewListener);
            llContentLayout.addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // The add and restart rows always come last, after every entry.
        llContentLayout.addView(genAddView(getContext(), itemViewListener), LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        llContentLayout.addView(genRestartView(getContext(), itemViewListener), LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        // setPadding takes raw pixels, so this inset does not scale with screen density.
        llContentLayout.setPadding(20, 20, 20, 20);
    }

    public void setInfo(List<IpBean> ipBeanList, List<TagIpBean> tagIpBeanList, IItemViewListener itemViewListener) {
        // If either list is null the whole call is ignored, and the previous lists, listener and
        // content stay as they were, whereas a null listener is accepted because every handler
        // checks for it.
        if (ipBeanList == null || tagIpBeanList == null) {
            return;
        }
        this.ipBeanList = ipBeanList;
        this.tagIpBeanList = tagIpBeanList;
        this.itemViewListener = itemViewListener;
        refreshContent();

    }

    private TextView genTitleView(Context context) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setText("修改IP");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        // Sizes are given in pixels through COMPLEX_UNIT_PX, so text does not scale with density
        // or the font setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23);
        return textView;
    }

    private TextView genAddView(Context context, IItemViewListener itemViewListener) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setText("新增Ip选项");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff999999);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        // Only reports the tap, and no row is added until setInfo or refreshContent runs again
        // with a longer list.
        textView.setOnClickListener(view -> {
            if (itemViewListener != null) {
                itemViewListener.onItemAdd();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        return textView;

    }


    private TextView genRestartView(Context context, IItemViewListener itemViewListener) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setText("重启生效");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        // The dialog only forwards this tap and does nothing else itself.
        textView.setOnClickListener(view -> {
            if (itemViewListener != null) {
                itemViewListener.onRestart();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        return textView;

    }

    /**
     * Callbacks receive the same IpBean and TagIpBean objects held by the dialog, so changes made
     * to them are seen on the next refresh.
     */
    public interface IItemViewListener {
        void onCheckChange(TagIpBean tagIpBean, IpBean ipBean, boolean isChecked);

        void onItemAdd();

        void onIpChange(IpBean ipBean);

        void onItemDelete(IpBean ipBean, List<TagIpBean> tagIpBeans);

        void onRestart();


    }


    /**
     * One editable entry: an address field, a 50dp-high scroll area holding a horizontal row of
     * tag checkboxes, and a delete action.
     */
    public static class ItemView extends LinearLayout {
        private LinearLayout mLinearLayout;
        private ScrollView mScrollView;
        private EditText mEditText;
        private IpBean mIpBean;
        List<TagIpBean> tagIpBeanList;
        private IItemViewListener itemViewListener;

        /**
         * Cleared by setListString just before setText, so the change event caused by that
         * programmatic text is not reported, and each afterTextChanged then sets it to true so
         * later edits are.
         */
        private boolean isFromUser;
        private TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = mEditText.getText().toString();
                // Writes the typed text into the shared bean before notifying, so the listener
                // sees the updated IP, and an empty field stores an empty string.
                if (isFromUser && itemViewListener != null) {
                    mIpBean.setIp(s);
                    itemViewListener.onIpChange(mIpBean);
                }
                isFromUser = true;
            }
        };

        public ItemView(Context context) {
            super(context);
            init(context);
        }


        private void init(Context context) {
            setOrientation(LinearLayout.VERTICAL);
            mEditText = genEditView(context);
            mEditText.addTextChangedListener(mTextWatcher);
            addView(mEditText);
            mScrollView = genScrollView(context);
            addView(mScrollView);
            mLinearLayout = genScrollContentView(context);
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
            // The horizontal scroller is nested inside the vertical one so that a long tag row can
            // scroll sideways within the fixed 50dp height.
            horizontalScrollView.addView(mLinearLayout);
            mScrollView.addView(horizontalScrollView);
            addView(genDeleteView(context));
            setPadding(0, 20, 0, 20);

        }

        public void setListString(IpBean ipBean, List<TagIpBean> tagIpBeanList, IItemViewListener itemViewListener) {
            this.mIpBean = ipBean;
            this.tagIpBeanList = tagIpBeanList;
            // Must be reset before setText below, otherwise the bound IP would be reported back as
            // a user edit.
            this.isFromUser = false;
            this.itemViewListener = itemViewListener;
            // Drops the checkboxes from the previous binding, because the tag row is fully rebuilt
            // on every bind.
            mLinearLayout.removeAllViews();
            String ip = ipBean.getIp();
            mEditText.setText(ip);
            int length = 0;
            if (!TextUtils.isEmpty(ip)) {
                length = ip.length();
            }
            // Puts the cursor at the end of the text, and the length stays 0 when the IP is null
            // or empty.
            mEditText.setSelection(length);
            for (TagIpBean tagIpBean : tagIpBeanList) {
                ItemCheckBox itemCheckBox = genCheckBox(getContext(), mIpBean, tagIpBean, itemViewListener);
                mLinearLayout.addView(itemCheckBox);
            }

        }

        private EditText genEditView(Context context) {
            EditText textView = new EditText(context);
            textView.setHint("输入Ip");
            textView.setLines(1);
            textView.setInputType(InputType.TYPE_CLASS_TEXT);
            textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return textView;
        }

        private ScrollView genScrollView(Context context) {
            ScrollView scrollView = new ScrollView(context);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50)));
            return scrollView;
        }

        private LinearLayout genScrollContentView(Context context) {
            LinearLayout scrollView = new LinearLayout(context);
            scrollView.setOrientation(LinearLayout.HORIZONTAL);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return scrollView;
        }

        private
        @NonNull
        ItemCheckBox genCheckBox(Context context, IpBean ipBean, TagIpBean tagIpBean, IItemViewListener itemViewListener) {
            ItemCheckBox itemCheckBox = new ItemCheckBox(context);
            itemCheckBox.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // A box starts checked when its tag position equals the bean's position, so with tag
            // positions 0, 1 and 2 and a bean position of 1, only the middle box is checked.
            itemCheckBox.setInfo(tagIpBean, tagIpBean.getPosition() == ipBean.getPosition());
            // Attached after setInfo, so the initial check state is never reported, and later
            // toggles report the tag together with this row's bean.
            itemCheckBox.setItemCheckedListener((TagIpBean tagIpBean1, boolean checked) -> {
                if (itemViewListener != null) {
                    itemViewListener.onCheckChange(tagIpBean1, ipBean, checked);
                }
            });
            return itemCheckBox;
        }

        private TextView genDeleteView(Context context) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            textView.setText("删除当前选项");
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xff888888);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15);
            textView.setOnClickListener(view -> {

                if (itemViewListener != null) {
                    // Passes the current bean and tag list, and removing the row is left to the
                    // listener and a later refresh.
                    itemViewListener.onItemDelete(mIpBean, tagIpBeanList);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            return textView;

        }

        public static class ItemCheckBox extends AppCompatCheckBox {

            private ICheckBoxListener itemCheckedListener;
            private TagIpBean tagIpBean;
            /**
             * Same pattern as ItemView: setInfo clears the flag and the overridden setChecked sets
             * it back to true, so only the binding call is silent and every later setChecked is
             * reported, whether from a tap or from code.
             */
            private boolean isFromUser;

            public ItemCheckBox(Context context) {
                super(context);
                init();
            }

            public void setInfo(TagIpBean tagIpBean, boolean isChecked) {
                LLog.d("ItemCheckBox", "setInfo: tagIpBean = " + tagIpBean + " isChecked = " + isChecked + " this = " + this);
                this.tagIpBean = tagIpBean;
                setText(tagIpBean.getTag());
                isFromUser = false;
                setChecked(isChecked);
            }

            @Override
            public void setChecked(boolean checked) {
                // The state is updated first, so the listener observes the new checked value.
                super.setChecked(checked);
                LLog.d("ItemCheckBox", "setChecked: checked = " + checked + " isFromUser = " + isFromUser + " this = " + this);
                if (isFromUser && itemCheckedListener != null) {
                    itemCheckedListener.onChecked(tagIpBean, checked);
                }
                isFromUser = true;
            }

            private void init() {
                setTextColor(0xff444444);
            }

            public void setItemCheckedListener(ICheckBoxListener itemCheckedListener) {
                this.itemCheckedListener = itemCheckedListener;
            }

            public interface ICheckBoxListener {
                void onChecked(TagIpBean tagIpBean, boolean isChecked);
            }
        }
    }
}
