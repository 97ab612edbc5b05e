/*
 * Shows a dialog where the user types free-text choice options in a three-column grid, from two up
 * to six inputs, and passes the non-empty ones to an OnDialogListener. showDialog builds the
 * dialog and a CustomSelectionAdapter over mData. The adapter's add and delete tiles call back
 * into addSelection and deleteSelection, which change the types of the CustomItemBean entries and
 * refresh the grid. Typed text lives in the adapter's SparseArray, keyed by adapter position, and
 * the sure button reads it. isCreateDone decides whether a close reports clickCancel:
 * dismissDialog sets it and showDialog clears it.
 */
package com.xh.choice.tea.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.ondrawable.OneDrawable;
import com.xh.choose_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.itemdecoration.GridSpaceItemDecoration;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.InputFilterHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.choice.choice.fragment.ChoiceArrangeDialogFragment;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class CustomSelectionManager implements View.OnClickListener, DialogInterface.OnDismissListener {
    private Context mContext;
    private OnDialogListener mOnDialogListener;
    /**
     * Null until the first showDialog call; afterwards it keeps the last dialog, even once that
     * dialog is dismissed.
     */
    private AlertDialog mAlertDialog;
    /**
     * Ordered tiles: plain inputs (type 1), at most one deletable input (type 2) placed as the
     * last input, and a trailing add tile (type 3) while fewer than six inputs exist.
     */
    private List<CustomItemBean> mData;
    private CustomSelectionAdapter mAdapter;
    private final String TAG = "CustomSelectionManager";

    /**
     * True when the dialog is closed through dismissDialog, so that onDismiss skips clickCancel.
     */
    private boolean isCreateDone = false;

    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    public CustomSelectionManager(Context context) {
        mContext = context;

    }

    /**
     * The flag is set before dismiss() because onDismiss runs from that call and checks the flag.
     */
    public void dismissDialog() {
        isCreateDone = true;
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * 是否显示弹窗
     */
    public boolean isDialogShowing() {
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }


    /**
     * 添加选择项 dialog
     */
    public void showDialog(ChoiceArrangeDialogFragment fragment) {
        // A second call while the dialog is visible does nothing, so the current list and typed
        // text are kept.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        isCreateDone = false;

        View view = LayoutInflater.from(mContext).inflate(R.layout.choice_custom_selection_layout, null);
        // The fragment's activity must be a BaseActivity, otherwise the cast throws
        // ClassCastException.
        mAlertDialog = ((BaseActivity) fragment.getActivity()).showDialog(view, Utils.getContext().getResources().getDimensionPixelSize(com.xh.ztkt.R.dimen.dp_420));
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setOnDismissListener(this);

        TextView cancelTv = view.findViewById(R.id.choice_selection_cancel_tv);
        TextView sureTv = view.findViewById(R.id.choice_selection_sure_tv);

        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.custom_selection_recycler_view);
        // Six is the most tiles the grid ever holds.
        recyclerView.setItemViewCacheSize(6);
        // Three inputs, the last one deletable, plus an add tile: types [1, 1, 2, 3].
        mData = getData(3);
        mAdapter = new CustomSelectionAdapter(mData);

        recyclerView.setLayoutManager(new GridLayoutManager(Utils.getContext(), 3));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, 10, false));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setSelectionClickListener(new CustomSelectionClickListener() {
            @Override
            public void addSelectionClick() {
                CustomSelectionManager.this.addSelection();
            }

            @Override
            public void deleteSelectionClick(CustomItemBean bean) {
                CustomSelectionManager.this.deleteSelection(bean);
            }
        });

    }

    /**
     * 初始化列表数据
     */
    public List<CustomItemBean> getData(int size) {
        // Also replaces mData. Builds size inputs and makes the last one deletable only when size
        // is above 2, then appends an add tile while size is below 6. For example, size 2 gives
        // [1,1,3] and size 6 gives [1,1,1,1,1,2] with no add tile.
        mData = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i == size - 1 && size > 2) {
                CustomItemBean item = new CustomItemBean(2);
                mData.add(item);
            } else {
                CustomItemBean tiem = new CustomItemBean(1);
                mData.add(tiem);
            }
        }
        if (size < 6) {
            CustomItemBean item = new CustomItemBean(3);
            mData.add(item);
        }

        return mData;
    }

    /**
     * add 一个 item
     */
    private void addSelection() {
        // Runs only from the add tile, so the last entry is the add tile and count-2 is the
        // current last input.
        int count = mData.size();

        // Five inputs plus the add tile: the add tile itself becomes the sixth, deletable input,
        // e.g. [1,1,1,1,2,3] becomes [1,1,1,1,1,2], leaving no add tile.
        if (count == 6) {
            mData.get(count - 2).setType(1);
            mData.get(count - 1).setType(2);
        } else {
            // The old last input becomes plain and a new deletable input is inserted just before
            // the add tile, e.g. [1,1,2,3] becomes [1,1,1,2,3].
            mData.get(count - 2).setType(1);
            CustomItemBean item = new CustomItemBean(2);
            mData.add(count - 1, item);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only a type 2 tile shows a delete button, so bean is always the last input.
     */
    private void deleteSelection(CustomItemBean bean) {
        int count = mData.size();

        int index = mData.indexOf(bean);
        XHLog.d(TAG, "删除 index: " + index);
        CustomItemBean last = mData.get(count - 1);
        // Six inputs and no add tile: instead of removing anything, the last tile turns back into
        // the add tile, the fifth input becomes deletable, and the text stored under key 5 is
        // dropped.
        if (count == 6 && last.getItemType() == 2) {
            mData.get(count - 2).setType(2);
            mData.get(count - 1).setType(3);
            XHLog.d(TAG, "删除 index: count-1 " + (count - 1));
            mAdapter.removeIndex(count - 1);
        } else {
            int position = mData.indexOf(bean);
            // Drops the stored text for the deleted position before the item leaves the list.
            mAdapter.removeIndex(position);
            CustomItemBean beforeLast = mData.get(position - 1);
            // From [1,1,2,3] only two inputs remain, and both become plain so no delete button is
            // left; from [1,1,1,2,3] the result is [1,1,2,3].
            if (count == 4) {
                beforeLast.setType(1);
            } else {
                beforeLast.setType(2);
            }

            mData.remove(bean);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs for every close, whether from the cancel button or from dismissDialog.
        mData.clear();
        if (mOnDialogListener != null && !isCreateDone) {
            mOnDialogListener.clickCancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choice_selection_cancel_tv) { //取消
            mAlertDialog.dismiss();
        } else if (id == R.id.choice_selection_sure_tv) { //确定
            // Stops when noNetWorkCheck returns true; the click is still tracked, as it is on
            // every return path.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            SparseArray<String> array = mAdapter.getSparseArray();
            List<String> list = new ArrayList<>();
            // Values are read in ascending key order, which is grid order, and empty strings left
            // by cleared inputs are skipped.
            for (int i = 0; i < array.size(); i++) {
                String value = array.get(array.keyAt(i));

                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
            // At least two non-empty options are required; this method never dismisses the dialog,
            // even when it succeeds.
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

    public interface OnDialogListener {
        void clickCancel();

        void clickSure(List<String> selectItems);

    }

    public interface CustomSelectionClickListener {
        void addSelectionClick();

        void deleteSelectionClick(CustomItemBean itemBean);
    }


    /**
     * Binds input and add tiles for mData and records the text typed in each input.
     */
    public class CustomSelectionAdapter extends BaseMultiItemQuickAdapter<CustomItemBean, BaseViewHolder> {
        private final int INPUT_TYPE = 1;  //可以输入
        private final int CAN_DELETE_TYPE = 2; // 可以输入可以删除
        private final int ADD_TYPE = 3;  //加号添加
        /**
         * Text per adapter position with spaces removed; TextSwitcher writes it and onClick reads
         * it.
         */
        private SparseArray<String> mSparseArray = new SparseArray<>();

        private CustomSelectionClickListener mSelecedClickListener;

        CustomSelectionAdapter(List<CustomItemBean> data) {
            super(data);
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
         * Removes only the stored text; the caller changes mData.
         */
        void removeIndex(int index) {
            mSparseArray.remove(index);
        }

        @Override
        protected void convert(BaseViewHolder helper, CustomItemBean item) {
            int itemViewType = helper.getItemViewType();

            switch (itemViewType) {
                case INPUT_TYPE:    //可以输入
                case CAN_DELETE_TYPE: //可选可删
                    EditText editText = helper.getView(R.id.custom_selection_et);
                    // A recycled view may still carry the watcher from its previous position;
                    // removing it first keeps the setText below from writing into that old key.
                    Object oldSwitcher = editText.getTag(R.id.custom_selection_et);
                    if (oldSwitcher instanceof TextSwitcher) {
                        editText.removeTextChangedListener((TextSwitcher) oldSwitcher);
                    }
                    String s = mSparseArray.get(helper.getAdapterPosition());
                    XHLog.d(TAG, "列表： index: " + helper.getAdapterPosition() + " s : " + s);
                    if (TextUtils.isEmpty(s)) {
                        helper.setText(R.id.custom_selection_et, "");
                    } else {
                        helper.setText(R.id.custom_selection_et, s);
                    }

                    editText.setFilters(InputFilterHelper.getInstance().editFilter(4));
                    TextSwitcher textSwitcher = new TextSwitcher(helper.getAdapterPosition());
                    editText.setTag(R.id.custom_selection_et, textSwitcher);
                    // The watcher is attached only while the field has focus, so text set during
                    // binding is never recorded; only the user's own edits are stored.
                    if (editText.hasFocus()) {
                        editText.addTextChangedListener(textSwitcher);
                    }

                    editText.setOnFocusChangeListener((view, b) -> {
                        if (b) {
                            editText.addTextChangedListener(textSwitcher);
                        } else {
                            editText.removeTextChangedListener(textSwitcher);
                        }
                    });
                    // setGone(id, false) hides the delete button; only type 2 shows it and routes
                    // its click to deleteSelectionClick with this item.
                    if (itemViewType == INPUT_TYPE) {
                        helper.setGone(R.id.custom_delete_selection_tv, false);
                    } else {
                        helper.setGone(R.id.custom_delete_selection_tv, true);
                        helper.getView(R.id.custom_delete_selection_tv).setOnClickListener(new BaseNoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                if (mSelecedClickListener != null) {
                                    mSelecedClickListener.deleteSelectionClick(item);
                                }
                            }
                        });
                    }
                    break;

                case ADD_TYPE: //添加
                    Drawable draw = OneDrawable.createBgDrawableWithDarkMode(helper.itemView.getContext(), R.mipmap.choice_item_input_add_bg, 0.4f);
                    helper.itemView.setBackground(draw);
                    // Only this tile triggers addSelection, through the listener set in
                    // showDialog.
                    helper.itemView.setOnClickListener(new BaseNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mSelecedClickListener != null) {
                                mSelecedClickListener.addSelectionClick();
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Writes one input's text into mSparseArray under the adapter position it was created
         * with.
         */
        class TextSwitcher implements TextWatcher {
            private int index;

            public TextSwitcher(int position) {
                index = position;
            }

            public void setIndex(int position) {
                index = position;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                XHLog.d(TAG, "index: " + index + " s : " + s.toString().trim());

                if (!TextUtils.isEmpty(s.toString())) {
                    // Every space is removed, so " a b " is stored as "ab"; an emptied input
                    // stores "", which onClick skips.
                    mSparseArray.put(index, s.toString().replaceAll(" ", ""));
                } else {
                    mSparseArray.put(index, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }

    /**
     * Holds the tile type (1 input, 2 deletable input, 3 add tile); getItemType returns it, so
     * after setType and notifyDataSetChanged the adapter binds the matching layout.
     */
    public class CustomItemBean implements MultiItemEntity {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public CustomItemBean(int type) {
            this.type = type;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }
}
