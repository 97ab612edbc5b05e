/*
 * Relays the classroom search result to a DocCallBack. It logs only failures, and it holds the URL
 * as a StringBuilder.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.responsebean.ClassRoomListResponseBean

class SearchClassRoomCallBack(private val callBack: DocReqManager.DocCallBack<ClassRoomListResponseBean>,
                              private val url:StringBuilder):BaseRequestCallBack<ClassRoomListResponseBean>(){
    /**
     * Unlike the sibling callbacks, success goes to onSuccess rather than onSuccessInner and is
     * not logged.
     */
    override fun successCallBack(bean: ClassRoomListResponseBean?) {
        callBack.onSuccess(bean)
    }

    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
        HLog.d("DocReqManager","url:${url} code:$code msg:$msg")
    }

}
