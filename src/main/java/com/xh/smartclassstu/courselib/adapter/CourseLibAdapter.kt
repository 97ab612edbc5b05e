/*
 * Binds course library cards, each showing a type tag, the course name and a line of creator and
 * teacher names. Outside search mode, the tag comes from classifyList, matched against the ids
 * that the item stores under the property code "classify". In search mode, the tag comes from
 * courseType alone. classifyList and isSearch are plain fields read on every bind, so a change to
 * either shows only after the rows rebind.
 */
package com.xh.smartclassstu.courselib.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.util.OneDrawableUnits
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courselib.entity.CourseLibClassify
import com.xh.smartclassstu.courselib.entity.CourseLibEntity
import com.xh.smartclassstu.courselib.entity.PropertyItem

class CourseLibAdapter constructor(data: MutableList<CourseLibEntity>) :
    BaseQuickAdapter<CourseLibEntity, BaseViewHolder>(R.layout.item_stu_course_lib_layout, data) {

    /**
     * When this is null, no classify entry ever matches and every tag shows the fallback text.
     */
    var classifyList: ArrayList<CourseLibClassify>? = null
    var isSearch = false

    override fun convert(helper: BaseViewHolder, item: CourseLibEntity) {
        // The background drawable is rebuilt on every bind.
        helper.itemView.background = OneDrawableUnits.getInstance().createDrawable(
            R.drawable.course_lib_raduis_8_fffff_bg,
            0.1f
        )
        val tvType = helper.getView<TextView>(R.id.tvType)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val tvTeacherInfo = helper.getView<TextView>(R.id.tvTeacherInfo)

        if (!isSearch) {
            // The ids come back as one string, which is empty when no property has the classify
            // code.
            val propertyItemIds = getPropertyItemIds(item.propertyItemList)
            var classify = CourseLibClassify(0L, "")
            classifyList?.forEach {
                // Splits on runs of non-digits so any separator works; for example, "12,35" gives
                // 12 and 35. Whole ids are compared, so 3 does not match 35. If several entries
                // match, the last one in classifyList wins.
                if (propertyItemIds.split(Regex("\\D+")).contains(it.itemId.toString())) {
                    classify = it
                }
            }
            tvType.text = if (TextUtils.isEmpty(classify.itemName)) "无" else classify.itemName
            // The text color and background are picked by the tag text; an unknown or empty name
            // gets the default style.
            when (classify.itemName) {
                "专题" -> {
                    tvType.setTextColor(mContext.getColor(R.color.color_7487BE))
                    tvType.background =
                        mContext.getDrawable(R.drawable.course_lib_item_round_type_bg)
                }
                "同步" -> {
                    tvType.setTextColor(mContext.getColor(R.color.color_51ada7))
                    tvType.background =
                        mContext.getDrawable(R.drawable.course_lib_item_round_type_aaf3ef_bg)
                }
                "复习" -> {
                    tvType.setTextColor(mContext.getColor(R.color.color_ae8257))
                    tvType.background =
                        mContext.getDrawable(R.drawable.course_lib_item_round_type_f6ebbd_bg)
                }
                "竞赛" -> {
                    tvType.setTextColor(mContext.getColor(R.color.color_7487BE))
                    tvType.background =
                        mContext.getDrawable(R.drawable.course_lib_item_round_type_daddff_bg)
                }
                "预习" -> {
                    tvType.setTextColor(mContext.getColor(R.color.color_72AE57))
                    tvType.background =
                        mContext.getDrawable(R.drawable.course_lib_item_round_type__d6f6bd_bg)
                }
                else -> {
                    tvType.setTextColor(mContext.getColor(R.color.color_7487BE))
                    tvType.background =
                        mContext.getDrawable(R.drawable.course_lib_item_round_type_bg)
                }
            }
        } else {
            // courseType 0 gets one label and style; every other value gets the other.
            tvType.text = if (item.courseType == 0) "课程" else "讲次"
            tvType.setTextColor(
                mContext.getColor(
                    if (item.courseType == 0) R.color.color_7487BE else R.color.color_72AE57
                )
            )
            tvType.background = mContext.getDrawable(
                if (item.courseType == 0) R.drawable.course_lib_item_round_type_bg else R.drawable.course_lib_item_round_type__d6f6bd_bg
            )
        }

        tvName.text = item.name
        // The creator comes first, then every teacher, each followed by a space, so the text ends
        // with a trailing space.
        val sb = StringBuilder().append(item.creatorName).append(" ")
        item.teacherList?.forEach {
            sb.append(it.teacherName).append(" ")
        }
        tvTeacherInfo.text = sb.toString()
    }

    /**
     * Returns the ids of the first property whose code matches, or an empty string when the list
     * is null or nothing matches.
     */
    private fun getPropertyItemIds(
        propertyItemList: List<PropertyItem>?,
        propertyCode: String = "classify"
    ): String {
        propertyItemList?.forEach { property ->
            if (property.propertyCode == propertyCode) {
                return property.propertyItemIds
            }
        }
        return ""
    }
}
