package com.xh.newclassrecord.tea.manager;

import android.content.Context;

import com.xh.business_module.response.MessageType;

/**
 * Bridge from the teacher's class record pages to the reply-message feature: the module that
 * offers replies sets the interface; while it is unset the record page offers no reply.
 */
public class TeaNewClassManager {
    private static TeaNewClassManager instance;

    private IResponseMessageInterface responseMessageInterface;

    private TeaNewClassManager() {
    }

    /**
     * Created lazily on first call under the class lock; the inner check stops two threads that
     * both saw null from creating two instances.
     */
    public static TeaNewClassManager getInstance() {
        if (instance == null) {
            synchronized (TeaNewClassManager.class) {
                if (instance == null) {
                    instance = new TeaNewClassManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the reply module sets it; check before calling.
     */
    public IResponseMessageInterface getResponseMessageInterface() {
        return responseMessageInterface;
    }

    public void setResponseMessageInterface(IResponseMessageInterface responseMessageInterface) {
        this.responseMessageInterface = responseMessageInterface;
    }

    public interface IResponseMessageInterface {
        void showResponseMessageDialog(Context context, MessageType messageType, int stuId, String stuName);
    }
}
