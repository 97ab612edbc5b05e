/*
 * Runs a dialog in which the teacher enters custom choice options, keeping between two and six
 * entries. showDialog inflates the layout and builds an item list of three inputs plus an add
 * tile. It wires the adapter's add and delete callbacks to addSelection and deleteSelection, which
 * rewrite item types in mData and refresh the grid. Item type 1 is a plain input, 2 is an input
 * with a delete icon, and 3 is the add tile. Typed text lives in the adapter's SparseArray keyed
 * by adapter position; on confirm, the non-empty entries are collected and at least two are
 * required before clickSure fires. Any dismissal clears the data, reports a cancel unless
 * dismissDialog was used, and drops the keyboard listener, which lifts the dialog while the soft
 * keyboard is shown.
 */
package com.xh.tea.choice.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.itemdecoration.GridSpaceItemDecoration;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.InputFilterHelper;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.choice.choice.fragment.ChoiceArrangeDialogFragment;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class CustomSelectionManager implements View.OnClickListener, DialogInterface.OnDismissListener {

    private AlertDialog mAlertDialog;
    private Context mContext;
    private CustomSelectionAdapter mAdapter;
    private List<CustomItemBean> mData;
    private OnDialogListener mOnDialogListener;
    private KeyBoardListenerUtil boardListenerUtil;

    private final String TAG = "CustomSelectionManager";

    /**
     * Value that lastEditMarginBottom is reset to on every dismiss.
     */
    private int defaultMarginBottom = DisplayUtil.dp2px(XHApplication.mContext, 20.0F);
    /**
     * Holds 0 until the first dismiss sets it to the default.
     */
    private int lastEditMarginBottom;

    /**
     * 判断是否已经处理确定或取消事件， true 则不调用 监听处理cancel
     */
    private boolean isCreateDone = false;


    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    public CustomSelectionManager(Context context) {
        mContext = context;
    }

    /**
     * 设置对话框消失
     */
    public void dismissDialog() {
        // Set before dismissing so onDismiss skips clickCancel for this path.
        isCreateDone = true;
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * @return true 对话框正在显示, false 弹窗没有显示或为null
     */
    public boolean isDialogShowing() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    /**
     * 展示弹窗
     */
    public void showDialog(ChoiceArrangeDialogFragment dialogFragment) {
        // A second call while showing is ignored, so the current entries survive.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        // Reset for each new dialog, so closing it by Cancel reports clickCancel.
        isCreateDone = false;
        View view = LayoutInflater.from(mContext).inflate(R.layout.choice_custom_selection_layout, null);

        // The fragment's activity must be a BaseActivity for this cast.
        mAlertDialog = ((BaseActivity) dialogFragment.getActivity()).showDialog(view, Utils.getContext().getResources().getDimensionPixelSize(com.xh.ztkt.R.dimen.dp_420));
        // The dialog cannot be closed by tapping outside it.
        mAlertDialog.setCanceledOnTouchOutside(false);
        // Routes every dismissal through onDismiss so cleanup runs whichever way the dialog
        // closes.
        mAlertDialog.setOnDismissListener(this);

        TextView cancelTv = view.findViewById(R.id.choice_selection_cancel_tv);
        TextView sureTv = view.findViewById(R.id.choice_selection_sure_tv);
        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.custom_selection_recycler_view);
        // The list never exceeds six rows, so all of them stay cached with their EditTexts.
        recyclerView.setItemViewCacheSize(6);
        // Three options with the last one deletable: types [1, 1, 2, 3].
        mData = getData(3);
        mAdapter = new CustomSelectionAdapter(mData);
        recyclerView.setLayoutManager(new GridLayoutManager(Utils.getContext(), 3));
        // Three columns with 10 spacing and no outer edge spacing.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, 10, false));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setSelectionClickListener(new CustomSelectionClickListener() {
            @Override
            public void addSelectionClick() {
                addSelection();
            }

            @Override
            public void deleteSelectionClick(CustomItemBean itemBean) {
                deleteSelection(itemBean);
            }
        });


        // Clears the earlier listener so it no longer moves a previous dialog's window.
        if (null != boardListenerUtil) { //clear之前的注册
            boardListenerUtil.clearAll();
        }
        boardListenerUtil = new KeyBoardListenerUtil(dialogFragment.getActivity());
        boardListenerUtil.setOnSoftKeyBoardChangeListener(new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                if (mAlertDialog != null) {
                    Window mWindow = mAlertDialog.getWindow();
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    // A 600 px keyboard gives y = -300, moving the window up by half the keyboard
                    // height.
                    lp.y = (-height / 2);//将对话框上移键盘高度的一半
                    mWindow.setAttributes(lp);
                }

            }

            @Override
            public void keyBoardHide(int height) {
                if (mAlertDialog != null) {
                    Window mWindow = mAlertDialog.getWindow();
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    // Returns the window to its resting position.
                    lp.y = 0;
                    mWindow.setAttributes(lp);
                }
            }
        });

    }

    /**
     * Applies lastEditMarginBottom as the list's bottom margin and keeps the other three margins.
     */
    private void setMarginBottom(RecyclerView recyclerView) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        params.setMargins(params.leftMargin,
                params.topMargin,
                params.rightMargin,
                lastEditMarginBottom);
        recyclerView.setLayoutParams(params);
    }


    /**
     * Also replaces mData as a side effect. For 2 the result is [1, 1, 3], for 3 it is [1, 1, 2,
     * 3], and for 6 it is six inputs ending in a deletable one, with no add tile.
     */
    public List<CustomItemBean> getData(int selectionCount) {
        mData = new ArrayList<>();
        for (int i = 0; i < selectionCount; i++) {
            //多于两个选项时最后一个选项为可删除布局
            if (i == selectionCount - 1 && selectionCount > 2) {
                CustomItemBean bean = new CustomItemBean(2);
                mData.add(bean);
            } else {
                CustomItemBean bean = new CustomItemBean(1);
                mData.add(bean);
            }
        }
        //添加添加按钮
        if (selectionCount < 6) {
            CustomItemBean bean = new CustomItemBean(3);
            mData.add(bean);
        }
        return mData;
    }

    /**
     * 添加一个选项
     */
    private void addSelection() {
        //删除添加布局 变为可删除布局 和普通布局
        int count = mData.size();
        // Six rows means five options plus the add tile: [1, 1, 1, 1, 2, 3] becomes [1, 1, 1, 1,
        // 1, 2], so the add tile turns into the sixth, deletable option.
        if (count == 6) {
            mData.get(count - 2).setType(1);
            mData.get(count - 1).setType(2);
        } else { //数量小于6时
            // For example, [1, 1, 2, 3] becomes [1, 1, 1, 2, 3], with the new deletable option
            // inserted before the add tile.
            mData.get(count - 2).setType(1);
            CustomItemBean bean = new CustomItemBean(2);
            //最后一个为添加布局 在其之前添加
            mData.add(count - 1, bean);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除选项
     */
    private void deleteSelection(CustomItemBean bean) {
        // 数量为6且最后一个为可删除布局时，最后一个变为添加布局，前一个变为可删除布局
        int count = mData.size();
        // indexOf matches by identity, because CustomItemBean does not override equals.
        int index = mData.indexOf(bean);
        XHLog.d(TAG, "删除 index: " + index);

        CustomItemBean lastBean = mData.get(count - 1);
        // Six options and no add tile: [1, 1, 1, 1, 1, 2] becomes [1, 1, 1, 1, 2, 3], reusing the
        // deleted last row as the add tile and dropping its stored text.
        if (count == 6 && lastBean.getItemType() == 2) {
            mData.get(count - 2).setType(2); //变为可删除布局
            mData.get(count - 1).setType(3);
            XHLog.d(TAG, "删除 index: count-1 " + (count - 1));
            // 把原数据的最后一个删除
            mAdapter.removeIndex(count - 1);
        } else {
            // 获取删除当前元素的索引
            int deletePos = mData.indexOf(bean);
            // 移除该位置已输入的内容
            mAdapter.removeIndex(deletePos);

            // Only the last option shows a delete icon, so the deleted row is preceded by another
            // option that now becomes the last one.
            CustomItemBean preBean = mData.get(deletePos - 1);
            // Four rows means three options: [1, 1, 2, 3] becomes [1, 1, 3], so the two remaining
            // options lose their delete icon; from five rows, [1, 1, 1, 2, 3] becomes [1, 1, 2,
            // 3].
            if (count == 4) { //修改前一个元素布局 若删除后只剩两个选项则变为输入布局
                preBean.setType(1);
            } else {
                preBean.setType(2);
            }
            mData.remove(bean);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击确定和取消的接口
     */
    public interface OnDialogListener {

        void clickSure(List<String> list);

        void clickCancel();
    }

    /**
     * 自定义选项个数的点击事件接口
     */
    public interface CustomSelectionClickListener {
        void addSelectionClick();

        void deleteSelectionClick(CustomItemBean bean);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Empties the shared list so a stale list is never reused; showDialog builds a new one.
        mData.clear();
        if (null != mOnDialogListener && !isCreateDone) {
            mOnDialogListener.clickCancel();
        }
        if (null != boardListenerUtil) {
            boardListenerUtil.clearAll();
        }
        // Resets the margin that setMarginBottom applies.
        lastEditMarginBottom = defaultMarginBottom;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choice_selection_cancel_tv) {
            // Dismissing triggers onDismiss, which reports clickCancel because isCreateDone is
            // still false.
            mAlertDialog.dismiss();
        } else if (id == R.id.choice_selection_sure_tv) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {//判断断网
                // The click is still reported to the tracking helper before each early return.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SparseArray<String> sparseArray = mAdapter.getSparseArray();
            List<String> list = new ArrayList<>();
            // SparseArray iterates in ascending key order, so options keep their on-screen order;
            // with inputs "A", "" and "C", the result is [A, C].
            for (int i = 0; i < sparseArray.size(); i++) {
                int key = sparseArray.keyAt(i);
                String s = sparseArray.get(key);
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                list.add(s);
            }
            // Fewer than two non-empty entries shows a toast and does not call clickSure.
            if (Utils.isListEmpty(list) || list.size() < 2) {
                ToastUtils.showShort("请输入至少两个选择项！");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mOnDialogListener != null) {
                mOnDialogListener.clickSure(list);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 自定义 Adapter
     */
    public class CustomSelectionAdapter extends BaseMultiItemQuickAdapter<CustomItemBean, BaseViewHolder> {

        /**
         * ItemType 输入布局
         */
        private final int INPUT_TYPE = 1;
        /**
         * ItemType 可删除布局
         */
        private final int CAN_DELETE_TYPE = 2;
        /**
         * ItemType 添加布局
         */
        private final int ADD_TYPE = 3;

        /**
         * Text typed into each option, keyed by adapter position.
         */
        private SparseArray<String> mSparseArray;
        private CustomSelectionClickListener mSelecedClickListener;

        CustomSelectionAdapter(List<CustomItemBean> data) {
            super(data);
            mSparseArray = new SparseArray<>();
            // Both input types share one layout; convert shows or hides the delete icon.
            addItemType(INPUT_TYPE, R.layout.custom_selection_item_input_layout);
            addItemType(CAN_DELETE_TYPE, R.layout.custom_selection_item_input_layout);
            addItemType(ADD_TYPE, R.layout.custom_selection_item_add_layout);
        }


        SparseArray<String> getSparseArray() {
            return mSparseArray;
        }

        void setSelectionClickListener(CustomSelectionClickListener listener) {
            mSelecedClickListener = listener;
        }

        /**
         * Clears only the text at that position; keys for other positions are not shifted.
         */
        void removeIndex(int index) {
            mSparseArray.remove(index);
        }

        @Override
        protected void convert(@NonNull final BaseViewHolder helper, final CustomItemBean item) {

            switch (helper.getItemViewType()) {
                case INPUT_TYPE:
                    // fall through
                case CAN_DELETE_TYPE:
                    // Rows are recycled, so the text is restored from the stored value for this
                    // position.
                    String s = mSparseArray.get(helper.getAdapterPosition());
                    XHLog.d(TAG, "列表： index: " + helper.getAdapterPosition() + " s : " + s);
                    if (TextUtils.isEmpty(s)) {
                        // Sets empty text explicitly so a recycled EditText does not keep another
                        // row's text.
                        helper.setText(R.id.custom_selection_et, "");
                    } else {
                        helper.setText(R.id.custom_selection_et, s);
                    }
                    EditText editText = helper.getView(R.id.custom_selection_et);
                    editText.setFilters(InputFilterHelper.getInstance().editFilter( 4));
                    // The watcher is tied to the position at bind time.
                    final TextSwitcher switcher = new TextSwitcher(helper.getAdapterPosition());
                    // The watcher is attached only while the field has focus, so the setText calls
                    // above during binding do not write into the SparseArray.
                    editText.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            editText.addTextChangedListener(switcher);
                        } else {
                            editText.removeTextChangedListener(switcher);
                        }
                    });
                    if (helper.getItemViewType() == INPUT_TYPE) {
                        // Plain inputs hide the delete icon; deletable rows show it and report
                        // their own item when clicked.
                        helper.setGone(R.id.custom_delete_selection_tv, false);
                    } else {
                        helper.setGone(R.id.custom_delete_selection_tv, true);
                        ImageView deleteIv = helper.getView(R.id.custom_delete_selection_tv);
                        deleteIv.setOnClickListener(new BaseNoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View view) {
                                if (null != mSelecedClickListener) {
                                    mSelecedClickListener.deleteSelectionClick(item);
                                }
                            }
                        });
                    }
                    break;
                case ADD_TYPE:
                    Drawable bgDrawable = OneDrawable.createBgDrawableWithDarkMode(helper.itemView.getContext(), R.mipmap.choice_item_input_add_bg, 0.4f);
                    helper.itemView.setBackground(bgDrawable);
                    helper.itemView.setOnClickListener(new BaseNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            if (null != mSelecedClickListener) {
                                mSelecedClickListener.addSelectionClick();
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Writes the text of one row into mSparseArray under its fixed position.
         */
        class TextSwitcher implements TextWatcher {

            private int index;

            public TextSwitcher(int position) {
                index = position;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                XHLog.d(TAG, "index: " + index + " s : " + s.toString().trim());
                if (!TextUtils.isEmpty(s.toString())) {
                    // Spaces are removed before storing, so "A B" is saved as "AB".
                    mSparseArray.put(index, s.toString().replaceAll(" ", ""));
                } else {
                    // Empty text is stored as "", which the confirm handler skips.
                    mSparseArray.put(index, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }

    /**
     * One grid row whose type, 1 to 3, selects the adapter layout; addSelection and
     * deleteSelection change it in place.
     */
    public class CustomItemBean implements MultiItemEntity {

        private int type;

        @Override
        public int getItemType() {
            return type;
        }

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public CustomItemBean(int type) {
            this.type = type;
        }
    }

}
