package com.xh.pdf.cloudbean.manager

/**
 * @package com.xh.pdf.cloudbean.manager
 */
data class GetLockStateResBean(val lockCorrectUserId: Int,
// 锁定当前学生批改的用户id
                               val lockCorrectUserName: String,
// 锁定当前学生批改的用户名称
                               val lockExpiredTime: Long,
// 失效时间
                               val status: Int,
// 锁类型
                               val stuId: Int,
// 学生id
                               val stuName: String //    学生名称
)
