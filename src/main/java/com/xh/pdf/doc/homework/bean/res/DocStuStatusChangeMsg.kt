/*
 * Names the classroom, desktop, student, task and cloud item of a student status change, and every
 * field may be null.
 */
package com.xh.pdf.doc.homework.bean.res

data class DocStuStatusChangeMsg(
    var classroomId: String?,       //课堂ID
     var desktopId: String?,      //作业ID
     var userId: String?,         //学生ID
     var taskId: String?,      //任务ID
     var cloudBeanId: String?   //作业中的云详ID
)
