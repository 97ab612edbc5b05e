/*
 * Binds a mixed list of ClassRoomDetail entries to four row layouts (classroom, folder, a spacer
 * row and a course row), with the layout picked by item type, and keeps the rows in step with
 * change events. convert fills each row. Classroom rows also go through setDateTip and
 * setItemEditCheckView, and folder rows through setItemEditCheckView. Edit-mode selection lives in
 * two LinkedHashMaps, keyed by classroom id or folder id; setItemEditCheckView reads them only
 * when a row is bound, so a row must be rebound after its map entry changes. Update and remove
 * methods find a row with getAdapterPosition, change the item in place, then notify that position.
 * setDateTip keeps the last bound date in itemLocalDate, so date headers depend on the order in
 * which rows are bound.
 */
package com.xh.smartclassstu.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.classtoomtime.ClassroomTimeOrColorHelper
import com.xh.comm.utils.TimeUtil
import com.xh.comm.utils.VerticalImageSpanUtils
import com.xh.commbean.MovePackageNotifyBean
import com.xh.commbean.UpdateSchoolModeBean
import com.xh.common.util.DateUtils
import com.xh.common.util.Utils
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.ClassListConfig
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity

import java.util.Date

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * isSubjectFilter only gates the first-tag label on classroom rows in collect mode; setNewData can
 * reassign it.
 */
open class HomeClassRoomAdapter constructor(var isSubjectFilter: Boolean = true,
                                            data: MutableList<ClassRoomDetail>? =null): BaseMultiItemQuickAdapter<ClassRoomDetail, BaseViewHolder>(data) {
    /**
     * Reference time for the date text in list view. The date colour always uses it, even in
     * calendar view.
     */
    var currentTimeMillions = 0L;
    /**
     * Date of the row bound just before, shared across every call to setDateTip; rebinding out of
     * order (for example when scrolling up) changes which headers show.
     */
    private var itemLocalDate:LocalDate? = null;
    var calendarTimeMillions = 0L;
    /**
     * The setter recomputes showDateTip. The initializer of showDateTip runs only at construction,
     * so a later change in week-calendar state is picked up only when this property is set again.
     */
    var isCalendarView = false
        set(value) {
            field= value
            showDateTip = field && HomePageActivity.isWeekCalendar()
        }
    var isEditMode =false;
    var isSupportEdit = false;
    var isInCollect =false;
    private var showDateTip = isCalendarView && HomePageActivity.isWeekCalendar()
    var isFromFilePackage=false;
    /**
     * Height given to the TYPE_NEXT_WEEK row's loading view in convert.
     */
    var loadMorePaddingTop = 0;
    /**
     * Selected classrooms keyed by classroomId. The LinkedHashMap keeps the order in which items
     * were checked.
     */
    protected val checkClassMap = LinkedHashMap<String,ClassRoomDetail>();
    /**
     * Selected folders keyed by folderId; every non-class item type goes here through getCheckMap.
     */
    protected val checkPackageMap = LinkedHashMap<String,ClassRoomDetail>();

    companion object{
        const val TYPE_CLASS =1;
        const val TYPE_FILE_PACKAGE =2;
        const val TYPE_NEXT_WEEK =4;
        const val TYPE_COURSE_ITEM =100;

    }

    /**
     * Each itemType value is tied to its layout here; convert branches on the same constants.
     */
    init {
        addItemType(TYPE_CLASS,  R.layout.student_home_page_list_item_layout)
        addItemType(TYPE_FILE_PACKAGE, R.layout.student_home_page_item_package_layout)
        addItemType(TYPE_NEXT_WEEK, R.layout.student_home_page_item_next_week)
        addItemType(TYPE_COURSE_ITEM, R.layout.student_home_page_item_course)
    }

    /**
     * The first branch tests the holder's view type, while the rest test item.itemType; both come
     * from the same registered type.
     */
    override fun convert(helper: BaseViewHolder, item: ClassRoomDetail) {
        when {
            helper.itemViewType == TYPE_CLASS -> {

                val ivStudyOrderMode = helper.getView<ImageView>(R.id.ivStudyOrderMode)
                helper.setVisible(
                    R.id.ivInOrOut,
                    item.classroomWhere == 2
                )
                // In this adapter library setGone(id, flag) shows the view when flag is true and
                // removes it (GONE) when false, so the lock icon shows only for locked items.
                helper.setGone(R.id.item_iv_lock, item.isLock)
                val tvName = helper.getView<TextView>(R.id.tvClassRoomName)
                helper.setText(R.id.tvClassId, item.classroomId)
                helper.setText(R.id.tvTeacherName, item.creator)
                // The avatar letter is the first character of creator, with "无" when creator is
                // null or empty.
                val nameLittle: String = if (!TextUtils.isEmpty(item.creator)) {
                    item.creator.substring(0, 1)
                } else "无"
                // In calendar view the date text is computed against calendarTimeMillions;
                // otherwise it uses currentTimeMillions.
                helper.setText(
                    R.id.tvCreateTime,
                    ClassroomTimeOrColorHelper.getInstance().getShowDateStr(
                        item, isCalendarView, if (isCalendarView) calendarTimeMillions else currentTimeMillions
                    )
                )
                helper.setText(R.id.tvMaterialNum, item.taskInAllDesktopWithCailiao.toString() + "")
                helper.setTextColor(
                    R.id.tvCreateTime,ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(item, isCalendarView,currentTimeMillions)
                )
                helper.setText(R.id.tvNameLittle, nameLittle)
                helper.setVisible(R.id.ivUpdate, item.classroomConsumeStatus == 2)
                // The stored position is only as fresh as the last bind; removals shift rows
                // without rebinding the rows below.
                item.adapterPosition = helper.adapterPosition
                // Kotlin's % keeps the sign of the dividend. creatorId 7 gives 1, but -4 gives -1,
                // which is clamped to 0, so every negative id uses the first colour.
                val index = item.creatorId % 3
                helper.setBackgroundRes(
                    R.id.tvNameLittle,
                    ClassListConfig.HEAD_BG_COLORS[if (index >= 0) index else 0]
                )
                setItemEditCheckView(helper,item)
                helper.setGone(R.id.item_tv_collected, item.isCollected)
                if (isSupportEdit) {
                    // The long-click target is registered only when editing is supported;
                    // item_rl_root is the id watched.
                    helper.addOnLongClickListener(R.id.item_rl_root)
                }
                setDateTip(helper,item)
                helper.setVisible(R.id.iv_more,isInCollect && !isEditMode)
                // The click is registered even while iv_more is hidden, whether in edit mode or
                // outside collect mode.
                helper.addOnClickListener(R.id.iv_more)
                // The label shows the first tag only in collect mode with subject filtering on;
                // otherwise it is hidden and cleared so recycled rows don't keep an old tag.
                if (isInCollect && isSubjectFilter && item.tags != null && item.tags.size > 0) {
                    helper.setVisible(R.id.tv_label_name, true)
                    helper.setText(R.id.tv_label_name, item.tags[0].tagName)
                } else {
                    helper.setVisible(R.id.tv_label_name, false)
                    helper.setText(R.id.tv_label_name, "")
                }
                // Form 6 rows are course classrooms. Inside a file package the name is shown
                // plain; elsewhere "1 " plus the name is passed with the from_course icon to
                // VerticalImageSpanUtils.
                if (item.classroomForm == 6){
                    if (isFromFilePackage){
                        tvName.text =item.classroomName
                    }else{
                        val stringBuilder = SpannableStringBuilder()
                        stringBuilder.append("1 ")
                        stringBuilder.append(item.classroomName)
                        tvName.text = VerticalImageSpanUtils.setUpClassSpannableImage(
                            stringBuilder, R.mipmap.from_course
                        )
                    }
                    // The order-mode icon shows only for course classrooms that are not
                    // order-free; other forms always hide it.
                    if (item.isOrderFree){
                        ivStudyOrderMode.visibility=View.GONE
                    }else{
                        ivStudyOrderMode.visibility=View.VISIBLE
                    }

                    // This block overwrites the date text set earlier, with a value of 0 or less
                    // meaning "no bound". Both unset gives the no-limit text and keeps the colour
                    // from getShowDateColorResId. Only an end time gives a deadline, only a start
                    // time gives a start date, and both give "start~end".
                    val courseCenterEndTime = item.courseCenterEndTime
                    val courseCenterStartTime = item.courseCenterStartTime
                    if (courseCenterEndTime <= 0 && courseCenterStartTime <= 0) {
                        helper.setText(R.id.tvCreateTime, "不" + "限制")
                    } else if (courseCenterStartTime <= 0) {
                        helper.setText(
                            R.id.tvCreateTime,
                            "截" + "止" + TimeUtil.getMonth2Day1FromDate(Date(courseCenterEndTime))
                        )
                        helper.setTextColor(R.id.tvCreateTime, Utils.getColor(R.color.comm_btn_menu_text_color))
                    } else if (courseCenterEndTime <= 0) {
                        helper.setText(
                            R.id.tvCreateTime,
                            TimeUtil.getMonth2Day1FromDate(Date(courseCenterStartTime)) + "开" + "始"
                        )
                        helper.setTextColor(R.id.tvCreateTime, Utils.getColor(R.color.comm_btn_menu_text_color))

                    } else {
                        helper.setText(
                            R.id.tvCreateTime,
                            TimeUtil.getMonth2Day1FromDate(Date(courseCenterStartTime)) + "~" + TimeUtil.getMonth2Day1FromDate(
                                Date(courseCenterEndTime)
                            )
                        )
                        helper.setTextColor(R.id.tvCreateTime, Utils.getColor(R.color.comm_btn_menu_text_color))
                    }
                }else{
                    tvName.text = item.classroomName
                    ivStudyOrderMode.visibility=View.GONE
                }
                //收藏时的课堂选中样式
                helper.getView<View>(R.id.rlitemLayout).
                setBackgroundResource(if (isInCollect && item.weight==100) R.drawable.bg_class_item_check else R.drawable.teacher_classroom_item_bg)
            }
            item.itemType == TYPE_FILE_PACKAGE -> {
                // The folder icon switches to the non-empty image when classroomNum is above 0.
                helper.setText(R.id.item_tv_num, item.classroomNum.toString() + "")
                helper.setImageResource(
                    R.id.item_iv_package,
                    if (item.classroomNum > 0) R.mipmap.ic_package_not_empty else R.mipmap.ic_package_empty
                )
                val tv = helper.getView<TextView>(R.id.item_tv_content)
                // Course folders take the same icon prefix as course classrooms, always hide the
                // today-count view and show creatorName, falling back to an empty string.
                if (item.isFromCourse) {
                    val stringBuilder = SpannableStringBuilder()
                    stringBuilder.append("1 ")
                    stringBuilder.append(item.folderName)
                    tv.text = VerticalImageSpanUtils.setUpClassSpannableImage(
                        stringBuilder, R.mipmap.from_course
                    )

                    helper.setGone(R.id.item_tv_ing, false)
                    helper.setText(
                        R.id.tvTeaName,
                        if (!TextUtils.isEmpty(item.creatorName)) item.creatorName else ""
                    )
                } else {
                    tv.text = item.folderName
                    // The today count shows only when above 0. With todayClassroomNum 3 the text
                    // reads "今3节".
                    helper.setGone(R.id.item_tv_ing, item.todayClassroomNum > 0)
                    helper.setText(R.id.item_tv_ing, "今" + item.todayClassroomNum + "节")
                    helper.setText(R.id.tvTeaName, item.creator)
                    // setVisible toggles between VISIBLE and INVISIBLE, so the in-class marker
                    // keeps its space when hidden.
                    helper.setVisible(R.id.rlclassrooming, item.classroomConsumeStatus == 2)
                }

                setItemEditCheckView(helper,item)
                helper.setGone(R.id.item_tv_collected, item.isCollected)

                if (isSupportEdit) {
                    helper.addOnLongClickListener(R.id.item_rl_root)
                }
            }
            item.itemType == TYPE_NEXT_WEEK -> {
                val params = helper.getView<LinearLayout>(R.id.load_more_loading_view)
                    .layoutParams
                // Only the height of the existing params object is changed; no layout request is
                // made here.
                params.height = loadMorePaddingTop
            }
            item.itemType == TYPE_COURSE_ITEM ->{

            }
            else -> {
            }
        }
    }

    /**
     * The header text is the week name of startTime followed by its yyyy.MM.dd date, with "今天"
     * appended when timeStatus is 1, and today's rows are drawn in full white. With showDateTip
     * on, the header shows for the first bound row, when the date differs from the previously
     * bound row, or on every fourth layout position. Rows 0 to 5 sharing one date bound in order
     * show it at 0 and 4. Hidden headers are INVISIBLE when showDateTip is on but GONE when it is
     * off.
     */
    private fun setDateTip(helper:BaseViewHolder, item:ClassRoomDetail){
        val today:Boolean = item.timeStatus == 1;
        var date= DateUtils.getWeek(Date(item.startTime)) +
                DateUtils.getDate2Str("yyyy.MM.dd", Date(item.startTime))
        if (today) date+= "今天"
        helper.setTextColor(R.id.item_tv_date,ContextCompat.getColor(mContext,if (today) R.color.white else R.color.color_white_opacity_50))
        helper.setBackgroundColor(R.id.item_date_line,ContextCompat.getColor(mContext,if (today) R.color.white else R.color.color_white_opacity_50))
        helper.setText(R.id.item_tv_date,date)
        if (showDateTip){
            val localDate: LocalDate = DateTime(item.startTime).toLocalDate();
            if (itemLocalDate == null) {
                helper.setVisible(R.id.item_ll_date,true);
            }else if(itemLocalDate != localDate){
                helper.setVisible(R.id.item_ll_date,true);
            }else if(helper.layoutPosition % 4 == 0){
                helper.setVisible(R.id.item_ll_date,true);
            } else {
                helper.setVisible(R.id.item_ll_date,false);
            }
            itemLocalDate = localDate;
        }else {
            helper.setGone(R.id.item_ll_date,false);
        }

    }

    /**
     * The check icon is present only in edit mode. checked is looked up in the map for the item's
     * type, and the alpha overlay shows only for checked rows. It is open so subclasses can change
     * the check look.
     */
    open fun setItemEditCheckView(helper: BaseViewHolder, item: ClassRoomDetail){
        helper.setGone(R.id.item_iv_check, isEditMode)
        var checked = false
        if (isEditMode) {
            checked = when (item.itemType) {
                TYPE_CLASS -> {
                    checkClassMap.containsKey(item.classroomId)
                }
                TYPE_FILE_PACKAGE -> {
                    checkPackageMap.containsKey(item.folderId)
                }
                else -> {
                    false
                }
            }
        }
        helper.setGone(R.id.item_view_alpha, checked)
        helper.getView<View>(R.id.item_iv_check).isSelected = checked
    }

    /**
     * Linear scan over itemCount. A string matches either classroomId or folderId, the first match
     * wins, null items are skipped, and -1 means not found.
     */
    fun getAdapterPosition(classId :String):Int{
        val len = itemCount;
        for(i in 0 until len){
            val item = getItem(i)
            if (item !=null){
                if (classId == item.classroomId || classId == item.folderId){
                    return i
                }
            }
        }
        return -1
    }

    /**
     * serverClassId is overwritten only when the event carries a non-zero id. classroomWhere
     * becomes 2 in school mode and 1 otherwise, and convert shows the in/out icon for 2.
     */
    fun updateSchoolMode(schoolModeBean: UpdateSchoolModeBean) {
        val classroomId = schoolModeBean.classroomId
        val adapterPosition =getAdapterPosition(classroomId)
        if (adapterPosition > -1) {
            val classRoomDetail = getItem(adapterPosition)
            if (classRoomDetail != null) {
                if (schoolModeBean.serverClassId!=0)classRoomDetail.serverClassId = "" +  schoolModeBean.serverClassId
                classRoomDetail.classroomWhere = if (schoolModeBean.isSchoolMode) 2 else 1
                notifyItemChanged(adapterPosition,"")
            }
        }
    }

    /**
     * Unlike updateSchoolMode, this always overwrites serverClassId, so an id of 0 becomes "0".
     * Any exception is caught and printed.
     */
    fun updateSchoolModeTag(updateSchoolModeBean: UpdateSchoolModeBean) {
        try {
            val classroomId = updateSchoolModeBean.classroomId
            val adapterPosition = getAdapterPosition(classroomId)
            if (adapterPosition > -1) {
                val item = getItem(adapterPosition)!!
                val classroomWhere =
                    if (updateSchoolModeBean.isSchoolMode) 2 else 1
                item.classroomWhere = classroomWhere
                item.serverClassId = "" + updateSchoolModeBean.serverClassId
                notifyItemChanged(adapterPosition,"")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Copies the changed fields onto the listed classroom. If the classroom has a folder in the
     * list, the folder is marked in-class only when the new status is 2 and is never set back.
     */
    fun updateClassRoom(bean: ClassRoomDetail) {
        val classroomId = bean.classroomId
        val adapterPosition =getAdapterPosition(classroomId)
        if (adapterPosition > -1) {
            val item = getItem(adapterPosition)!!
            item.classroomName = bean.classroomName
            item.isPublic = bean.isPublic
            item.serverClassId = bean.serverClassId
            item.classroomWhere = bean.classroomWhere
            item.stuNum = bean.stuNum
            item.taskNum = bean.taskNum
            item.classroomConsumeStatus = bean.classroomConsumeStatus
            item.lockStatus = bean.lockStatus
            notifyItemChanged(adapterPosition,"")
        }
        val folderId = bean.folderId
        if (!TextUtils.isEmpty(folderId)) {
            val adapterPosition =getAdapterPosition(folderId)
            if (adapterPosition > -1) {
                val item = getItem(adapterPosition)
                if (bean.classroomConsumeStatus == 2) {
                    item!!.classroomConsumeStatus = 2
                    notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    /**
     * No-op hook for subclasses.
     */
    open fun removeSingleCourseFolderId(folderId: String) {
    }


    /**
     * Both id lists go through removeClassRooms, since getAdapterPosition matches classroom and
     * folder ids alike; the empty checks here keep an empty string from being looked up as an id.
     */
    fun removePackageAndClassRooms(bean: MovePackageNotifyBean) {
        val classRoomIds = bean.classRoomIds
        val folderIds = bean.folderIds
        if (!TextUtils.isEmpty(classRoomIds)) {
            removeClassRooms(classRoomIds)
        }
        if (!TextUtils.isEmpty(folderIds)) {
            removeClassRooms(folderIds)
        }
    }

    fun updateClassRoomAndFolderCollected(bean: MovePackageNotifyBean){
        val classRoomIds  = bean.classRoomIds
        val folderIds  = bean.folderIds
        updateClassRoomAndFolderCollected(classRoomIds)
        updateClassRoomAndFolderCollected(folderIds)
    }

    /**
     * Marks the listed items as collected and never clears the flag. "a,b," splits to a, b and an
     * empty string, and dropLastWhile removes the trailing empty entry.
     */
    private fun updateClassRoomAndFolderCollected(classRoomIds:String){
        val split:MutableList<String>  = arrayListOf()
        if (!TextUtils.isEmpty(classRoomIds)){
            if (classRoomIds.contains(",")){
                split.addAll(classRoomIds.split(",").dropLastWhile { it.isEmpty() })
            } else{
                split.add(classRoomIds)
            }
            for (i in split.indices){
                val adapterPosition = getAdapterPosition(split[i])
                if (adapterPosition > -1) {
                    val item = getItem(adapterPosition)!!
                    item.isCollected =true
                    notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    /**
     * Each id is looked up again after earlier removals, so shifted positions are still correct.
     * Unknown ids are skipped. This method does not itself reject an empty string.
     */
    fun removeClassRooms(classroomIds:String){
        val split:MutableList<String>  = arrayListOf()
        if (classroomIds.contains(",")){
            split.addAll(classroomIds.split(",").dropLastWhile { it.isEmpty() })
        } else{
            split.add(classroomIds)
        }

        for (i in split.indices){
            val adapterPosition = getAdapterPosition(split[i])
            if (adapterPosition>-1){
                mData.removeAt(adapterPosition)
                notifyItemRemoved(adapterPosition)
            }
        }
    }

    /**
     * Subtracts the moved classrooms from the source folder's counts and does nothing when that
     * folder is not in the list. A moveMap of three entries, one with timeStatus 1, lowers
     * todayClassroomNum by 1 and classroomNum by 3.
     */
    fun deleteUpdatePackageInfo( bean: MovePackageNotifyBean) {
        val fromFolderId = bean.fromFolderId
        val fromAdapterPosition =getAdapterPosition(fromFolderId)
        if (fromAdapterPosition == -1) {
            return
        }
        val fromFolder = getItem(fromAdapterPosition)
        val values = getChangePackNum(bean)
        fromFolder!!.todayClassroomNum = fromFolder.todayClassroomNum - values[0]
        fromFolder.classroomNum = fromFolder.classroomNum- values[1]
        notifyItemChanged(fromAdapterPosition)
    }

    private fun getChangePackNum( bean: MovePackageNotifyBean): IntArray {
        // Index 0 counts today's classrooms, 1 counts all entries, and 2 is set to 1 if any entry
        // is in class.
        val result = intArrayOf(0, 0, 0)
        val entries = bean.moveMap.entries
        //moveMap 为文件夹中需要移动的课堂键值对的集合
        for ((_, value) in entries) {
            //今日开始的课堂数量
            if (value.timeStatus == 1) {
                result[0]++
            }
            //课堂正在上课
            if (value.classroomConsumeStatus == 2) {
                result[2] = 1
            }
            //课堂数量
            result[1]++
        }
        return result
    }

    fun getCheckMap(itemType:Int):LinkedHashMap<String,ClassRoomDetail>{
        return if (itemType == TYPE_CLASS) checkClassMap else checkPackageMap
    }

    /**
     * Sets or clears the item's check state explicitly, while the overload below toggles it;
     * neither rebinds the row.
     */
    fun putOrRemoveCheckMap( item:ClassRoomDetail,isCheck:Boolean){
        val mapKeyId = getMapKeyId(item)
        val checkMap = getCheckMap(item.itemType)
        if (isCheck){
            checkMap[mapKeyId] = item
        }else{
            checkMap.remove(mapKeyId)
        }
    }

    fun putOrRemoveCheckMap(  item:ClassRoomDetail){
        val mapKeyId = getMapKeyId(item)
        val checkMap = getCheckMap(item.itemType)
        if (checkMap.containsKey(mapKeyId)){
            checkMap.remove(mapKeyId)
        }else{
            checkMap[mapKeyId] = item
        }
    }

    /**
     * A null id becomes "", so every item with a missing id shares one map key.
     */
    private fun getMapKeyId( classDetail: ClassRoomDetail): String {
        val value = if (classDetail.itemType == TYPE_CLASS) classDetail.classroomId else classDetail.folderId
        return value ?: ""
    }

    fun getMapKeyId(position: Int):String{
        // "" is returned when getItem finds nothing at that position.
        val item = getItem(position) ?: return ""
        return getMapKeyId(item)
    }

    fun clearCheckMap() {
        checkPackageMap.clear()
        checkClassMap.clear()
    }

    fun setNewData(data: MutableList<out ClassRoomDetail> ?, isSubjectFilter: Boolean) {
        this.isSubjectFilter =isSubjectFilter
        // The out-projected list is cast and handed to the base adapter as its data, so later
        // removals such as removeClassRooms change the caller's list too.
        super.setNewData(data as MutableList<ClassRoomDetail>?)
    }

}
