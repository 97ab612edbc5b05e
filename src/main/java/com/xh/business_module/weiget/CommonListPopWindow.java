/*
 * Shows a fixed-width popup holding a vertical RecyclerView of name/code items and reports which
 * one the user taps. The constructor stores the list, then initView inflates the layout, sizes the
 * window and binds an adapter whose rows read the shared curPos to colour the selected row. A tap
 * first asks the OnTypeClickListener whether to intercept that item's code. If it is not
 * intercepted, the tap moves curPos to that row, redraws the list, dismisses the popup and passes
 * the code and name back.
 */
package com.xh.business_module.weiget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.common.itemdecoration.CommonItemDecoration;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ScreenUtil;

import java.util.List;

public class CommonListPopWindow extends PopupWindow {

    /**
     * Screen size is captured in initView; show uses screenHeight to place the window above an
     * anchor view.
     */
    private int screenHeight,screenWidth;
    private List<Item> list;
    private View contentView;
    private RecyclerView recyclerView;
    /**
     * Index of the highlighted row, which is a list position and not an Item code. It defaults to
     * 0, so the first row is highlighted unless it is set.
     */
    private int curPos;
    public  static final int DEFAULT_TYPE = 0;  //默认的全部类型
    public static final int PUBLIC_TYPE = 1;  //公用时的类型

    public int getCurPos() {
        return curPos;
    }

    private OnShowListener showListener;

    public CommonListPopWindow(Context context, List<Item> list) {
        super(context);
        setData(list);
        initView(context);
    }

    public CommonListPopWindow(Context context, List<Item> list,int curPos) {
        super(context);
        setData(list);
        this.curPos = curPos;
        initView(context);
    }

    /**
     * Takes a row index despite the parameter name. The adapter only reads it on its next bind, so
     * call this before showing or before a refresh.
     */
    public void setCurPos(int type) {
        this.curPos = type;
    }

    public void setData(List<Item> list) {
        this.list = list;
    }

    private void initView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_200);
        contentView = LayoutInflater.from(context).inflate(R.layout.common_list_pop_window, null);
        setContentView(contentView);
        setWidth(width);
        // More than five items caps the height at 320dp and the list scrolls; five or fewer items
        // wrap to their content.
        if(list!=null && list.size()>5){
            setHeight(DensityUtil.dp2px(320));
        }else{
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Together with a non-null background drawable, this lets a touch outside the popup
        // dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        screenHeight = ScreenUtil.getScreenHeight(context);
        screenWidth = ScreenUtil.getScreenWidth(context);
        recyclerView = contentView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new CommonItemDecoration(context));
        MyAdapter myAdapter = new MyAdapter(R.layout.item_comment_list_pop);
        myAdapter.setNewData(list);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter, View view, int position) {
                Item entity = myAdapter.getData().get(position);
                // An intercepted code leaves curPos unchanged and keeps the popup open.
                if(clickListener!=null && clickListener.intercept(entity.code)){
                    return;
                }
                // notifyDataSetChanged rebinds every row, so the old and new selected rows repaint
                // before the window closes.
                curPos = position;
                adapter.notifyDataSetChanged();
                dismiss();
                if(clickListener!=null){
                    clickListener.onTypeClick(entity.code,entity.name);
                }
            }
        });
        recyclerView.setAdapter(myAdapter);
    }

    private class MyAdapter extends BaseQuickAdapter<Item, BaseViewHolder>{

        public MyAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert( BaseViewHolder helper, Item item) {
            TextView textView = helper.getView(R.id.tvName);
            textView.setText(item.name);
            // Compares the holder's adapter position with the outer curPos; every other row gets a
            // fixed grey.
            if(helper.getAdapterPosition() == curPos){
                textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }else{
                textView.setTextColor(0xff666666);
            }
        }
    }

    /**
     * @param relativeView 是否相对view的位置显示
     */
    public void show(View view,int offsetX,int offsetY,boolean relativeView){
        // Repeat calls while the popup is visible do nothing.
        if (isShowing()) {
            return;
        }
        if(relativeView){
            int[] location = new int[2];
            view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标，
            // With bottom-start gravity the y value is measured up from the screen bottom, so the
            // popup rises from the anchor's top edge. For example, screenHeight 1920 and an anchor
            // top at 1500 gives y 420. offsetX and offsetY are ignored on this branch.
            showAtLocation(view, Gravity.START | Gravity.BOTTOM, location[0],  screenHeight - location[1]);
        }else{
            // Otherwise the popup drops below the anchor, shifted by the given offsets.
            showAsDropDown(view, offsetX, offsetY);
        }
    }

    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnShowListener {
        void onShowAction(String name);
    }

    /**
     * Null until setOnTypeClickListener is called; both uses in the item click handler null-check
     * it.
     */
    private OnTypeClickListener clickListener;

    public interface OnTypeClickListener{

        /**
         * 点击回掉
         */
        void onTypeClick(int code, String itemName);

        /**
         * 拦截某些类型的点击
         * @return true拦截
         */
        default boolean intercept(int code){
            return false;
        }
    }

    /**
     * code is what the listener receives and can intercept on; name is the row text and is passed
     * back with it.
     */
    public static class Item{
        public String name;
        public int code;

        public Item(String name, int code) {
            this.name = name;
            this.code = code;
        }
    }
}
