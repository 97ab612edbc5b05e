package com.xh.business_module.response.manager;

import android.content.Context;

import com.xh.business_module.response.MessageType;

/**
 * The teacher's reply messages: the reply dialog for a student (with the templates of the use
 * type, cloud bean or class record) and the template cache refresh.
 */
public interface IResponseMessageManager {

    /**
     * useType picks the template set (cloud bean or class record); stuId and stuName name the
     * receiving student.
     */
    void showResponseMessageDialog(Context context, MessageType messageType, int stuId, String stuName, int useType);

    void getResponseMessageTemplateFromServer();
}
