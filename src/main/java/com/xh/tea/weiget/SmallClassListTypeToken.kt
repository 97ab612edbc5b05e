package com.xh.tea.weiget

import com.google.gson.reflect.TypeToken
import com.xh.tea.bean.req.ImageRecordReqBean

/**
 * 获取List
 */
class SmallClassListTypeToken : TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {}
