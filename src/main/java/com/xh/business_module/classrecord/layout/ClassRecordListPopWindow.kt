/*
 * Shows a popup list of class records, where each row gives the size of the record's list followed
 * by "已交" and an icon chosen by event type. Construction inflates the layout, sizes the window and
 * fills the adapter once from the given list. Tapping a row passes that record to clickListener
 * and then dismisses the popup. show either drops the popup below an anchor, or on big screens
 * pins the popup's bottom-left corner to the anchor's top so it extends upward.
 */
package com.xh.business_module.classrecord.layout

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.R
import com.xh.business_module.classrecord.bean.ClassRecordBean
import com.xh.common.itemdecoration.CommonItemDecoration
import com.xh.xhcore.common.util.DensityUtil
import frame.utils.ScreenUtil

class ClassRecordListPopWindow(var list:ArrayList<ClassRecordBean>?, var context: Context): PopupWindow(context){
    var clickListener:((ClassRecordBean)-> Unit)? = null
    private var contentView: View? = null
    private var screenHeight: Int = 0
    init {
        initView()
    }

    private fun initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.common_list_pop_window,null)
        // 设置弹出窗体的View
        setContentView(contentView)
        // 设置弹出窗体的宽
        this.width = context.getResources().getDimension(R.dimen.dp_200).toInt()
        // 设置弹出窗体的高
        var height = ViewGroup.LayoutParams.WRAP_CONTENT
        //如果有多个item，修改高度
        if ((list?.size ?: 0) > 5){
            // More than five records caps the height at 320dp so the list scrolls; five or fewer,
            // or a null list, keep wrap content.
            height = DensityUtil.dp2px(320f)
        }
        this.height = height
        // 设置弹出窗体外部可点击
        this.isOutsideTouchable = true
        // 设置弹出窗体背景
        this.setBackgroundDrawable(BitmapDrawable())

        // Screen height is cached here so show can turn the anchor's top into a distance from the
        // screen bottom.
        screenHeight = ScreenUtil.getScreenHeight(context)

        var recycleView:RecyclerView? = contentView?.findViewById(R.id.recycleView)
        recycleView?.layoutManager = LinearLayoutManager(context)
        recycleView?.addItemDecoration(CommonItemDecoration(context))
        var mAdapter = MyAdapter(R.layout.item_class_record_list_pop)
        recycleView?.adapter = mAdapter
        // The adapter receives the list only here, so reassigning the list property later does not
        // change the rows.
        mAdapter.setNewData(list)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var item = adapter.data[position] as ClassRecordBean
            clickListener?.invoke(item)
            // The listener runs before dismiss, so the caller gets the record while the popup is
            // still showing.
            dismiss()
        }
    }

     inner class MyAdapter(layoutResId: Int) :
        BaseQuickAdapter<ClassRecordBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: ClassRecordBean) {
            var tvName = helper.getView<TextView>(R.id.tvName)
            var ivImage = helper.getView<ImageView>(R.id.ivImage)
            // The default text covers a null list, so a recycled row does not keep an earlier
            // count.
            tvName.text = "0已交"
            if (item.list != null){
                tvName.text = item.list!!.size.toString() + "已交"
            }
            // 按互动类型显示图标
            when(item.eventType){
                // Event types 0, 1 and 2 map to the answer, write and selected icons; other values
                // leave the icon as it is.
                0 ->{
                    ivImage.setImageResource(R.drawable.icon_record_answer)
                }
                1 ->{
                    ivImage.setImageResource(R.drawable.icon_record_write)
                }
                2 ->{
                    ivImage.setImageResource(R.drawable.icon_record_selected)
                }
            }

        }

    }

    fun show(view: View, xOffset: Int, yOffset: Int,bigScreen:Boolean) {
        if (isShowing) { // 如果已经在显示就直接返回
            return
        }
        // With BOTTOM gravity the y value is measured up from the screen bottom: an anchor top at
        // y=1500 on a 2000px screen gives 500, so the popup's bottom edge sits on the anchor's
        // top.
        if (bigScreen){
            var location = IntArray(2)
            view.getLocationInWindow(location)
            //围绕anchor view显示：弹窗向上伸展（展开方向由height决定）
            showAtLocation(view, Gravity.START or Gravity.BOTTOM, location[0],screenHeight - location[1])
        }else{
            // Otherwise the popup hangs below the anchor, shifted by the given offsets.
            showAsDropDown(view, xOffset, yOffset)
        }
    }
}
