package com.xh.smartclassstu.homepage.ui.impl.collection.label.manager

import com.xh.business_module.classroomconfig.StudentClassRoomConfig

/**
 * Holds the relative paths of the student tag, collection and note endpoints, together with their
 * request beans; none of the paths includes a host. Each path with one "%s" expects one value to
 * be filled in before the call. For example, String.format(STU_GET_NOTE_LIST, 42) gives
 * "/api/v1/classRoomNotes/userId/42/classrooms". The paths are vars, so reassigning one changes it
 * for every caller in the process. The id set fields (tagIds, classroomIds, taskIds) are single
 * comma-joined strings, not lists. Paging types differ by list: the class and note lists take
 * offset and size as String, while the task list takes page and size as Int.
 * CreateLabelReqBean.token defaults to the current time in milliseconds, taken each time an
 * instance is built. EditLabelBean.userId defaults to the student id read from
 * StudentClassRoomConfig at construction, so it follows whatever that config holds at that moment.
 */
object CollectHttpReqResources {
   //学生创建标签的地址
   public var STU_POST_CREATE_LABEL="/api/v1/tag/create"

   //学生查询自己标签列表的地址
   public var STU_GET_QUERY_MY_LABEL_LIST="/api/v1/tag/users/%s"

   //删除标签的地址
   public var STU_DELETE_DELETE_LABEL="/api/v1/tag/detele"
   //编辑标签的地址
   public var STU_PUT_EDIT_LABEL="/api/v1/tag/edit"

    //学生收藏列表-课堂收藏列表的地址
    public var STU_GET_COLLECT_CLASS_LIST="/api/v2/collectClass/student/%s/classrooms"
    //收藏课堂-设定标签地址
    public var STU_POST_SET_TAG_FOR_CLASS="/api/v2/collectClass/student/%s/tag"
    //收藏课堂-取消标签地址
    public var STU_POST_CANCEL_TAG_FOR_CLASS="/api/v2/collectClass/student/%s/tag/clean"
    //收藏课堂-设置置顶地址
    public var STU_POST_SET_TOP_FOR_CLASS="/api/v2/collectClass/student/%s/top"
    //收藏课堂-取消置顶地址
    public var STU_POST_SET_CANCEL_TOP_FOR_CLASS="/api/v2/collectClass/student/%s/top/cancel"





    //学生收藏列表-作业（任务）收藏的地址
    public var STU_GET_COLLECT_TASK_LIST="/api/v1/favorite/users/%s/getStuCollectList"
    //收藏作业-设定标签地址
    public var STU_POST_SET_TAG_FOR_TASK="/api/v1/favorite/users/%s/tag"
    //收藏作业-取消标签地址
    public var STU_POST_CANCEL_TAG_FOR_TASK="/api/v1/favorite/users/%s/tag/clean"
    //收藏作业-设置置顶地址
    public var STU_POST_SET_TOP_FOR_TASK="/api/v1/favorite/users/%s/top"
    //收藏作业-取消置顶地址
    public var STU_POST_CANCEL_SET_TOP_FOR_TASK="/api/v1/favorite/users/%s/top/cancel"


    //学生笔记列表的地址
    public var STU_GET_NOTE_LIST="/api/v1/classRoomNotes/userId/%s/classrooms"
    //笔记-置顶地址
    public var STU_POST_SET_TOP_FOR_NOTE="/api/v1/classRoomNotes/userId/%s/top"
    //笔记-取消置顶地址
    public var STU_POST_SET_CANCEL_TOP_FOR_NOTE="/api/v1/classRoomNotes/userId/%s/top/cancel"

    //笔记-设定标签地址
    public var STU_POST_SET_TAG_FOR_NOTE="/api/v1/classRoomNotes/userId/%s/tag"
    //笔记-取消设定标签地址
    public var STU_POST_CANCEL_TAG_FOR_NOTE="/api/v1/classRoomNotes/userId/%s/tag/clean"

    //取消隐藏笔记地址
    public var STU_CANCEL_HIDE_NOTE="/api/v1/classRoomNotes/userId/%s/unhide"
    //隐藏笔记地址
    public var STU_HIDE_NOTE="/api/v1/classRoomNotes/userId/%s/hide"


    //创建标签请求类
    data class CreateLabelReqBean(
        //必须标签的命名空间 CLASS-课堂收藏 TASK-作业收藏 NOTE-笔记收藏 ALL-全局标签
        val nameSpace:String,
        //必须标签的名称
        val tagName:String,
        //必须    用作业时用string,其他时用long
        val userId:Long,
        //标签的权重
        val weight:Int,
        //时间戳，默认取当前时间
        val token:String=System.currentTimeMillis().toString()
    )
    //删除标签请求类
    data class DeleteLabelReqBean(


        //用逗号分隔的标签id集合
        val tagIds:String,
        //   用作业时用string,其他时用long
        val userId:Long
    )
    //编辑标签信息请求类

    data class EditLabelReqBean(

        val tagDTOList:List<EditLabelBean>
    )

    //编辑标签信息详情请求类

    data class EditLabelBean(


        //操作选项，2-新增标签 3-编辑标签 4删除标签
        val opt:Int,
        //标签ID
        val tagId:String,
        //标签的名称
        var tagName:String,
        //用作业时用string,其他时用long
        val userId:Long=StudentClassRoomConfig.getInstance().studentId.toLong(),
        //标签的权重
        val weight:Int=0
    )
    //学生查询标签列表
    data class LabelListReqBean(
            //标签的命名空间 CLASS-课堂收藏 TASK-作业收藏 NOTE-笔记收藏
            val nameSpace:String,
            //用作业时用string,其他时用long
            val userId:Long
    )
    //查询收藏课堂列表
    data class GetCollectClassListReqBean(
        //当前页 从0开始
        var offset:String,
        //页码大小
        var size:String,
        //0 推荐排序 1 按课堂开始时间排序
        var order:String,
        //按课堂科目搜索，必须传
        var subject:String,
        //按课堂科目ID搜索

        var subjectId:Int?,
        //标签ID
        var tagId:String?
    )
    //收藏课堂-设定标签请求
    data class SetTagForClassReqBean(


        //必须 班级Id集合
        val classroomIds:String,
        //必须 标签Id集合
        val tagIds:String
    )

    //收藏课堂-取消标签请求
    data class CancelTagForClassReqBean(
        //必须 班级Id集合
        val classroomIds:String,

    )
    //收藏课堂-置顶请求
    data class SetTopForClassReqBean(
        //必须 班级Id集合
        val classroomIds:String,

        )
    //收藏作业-列表请求
    data class GetCollectTaskListReqBean(
        //当前页 从0开始
        val page:Int,
        //页码大小
        val size:Int,
        //搜索科目的名称,默认为全部
        val subject:String,
        //标签id，不同标签id用逗号分隔，默认首次为全部 收藏全部
        val tagIds:String
    )
    //收藏任务-设定标签请求
    data class SetTagForTaskReqBean(


        //必须 任务Id集合
        val taskIds:String,
        //必须 标签Id集合
        val tagIds:String
    )
    //收藏任务-取消设定标签请求
    data class CancelTagForTaskReqBean(
        //必须 任务Id集合
        val taskIds:String,

        )
    //收藏任务-置顶请求
    data class SetTopForTaskReqBean(
        //必须 任务Id集合
        val taskIds:String,

        )
    //笔记列表请求
    data class GetNoteListReqBean(
        //当前页 从0开始
        var offset:String,
        //页码大小
        var size:String,
        //科目ID
        var subjectId:Int?,
        //标签ID
        var tagId:String?
    )














}
