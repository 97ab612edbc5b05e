package com.xh.smartclassstu.courseused.bean

/**
 * 课件夹详情
 */
data class FolderDataBean(
    var studentSize: Long,//学习人数
    var studentCompeleteSize: Long,//学完人数
    var endTime: Long,//截至时间
    var courseIntro: String,//简介
    var creatorName: String,//创建者
    var attachments: String,//课件附件
    var todayStudyStudentIds:java.util.ArrayList<Long>?,//今日学习的学生id
    var myCompeleteSize: Long,//我学完的课件个数
    var classroomCount: Long//	课件总数
)
