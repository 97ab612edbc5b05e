package com.xh.simple.tea.bean;

/**
 * Query of the teacher's revision list (…/question/tasks/{}/modify_list): type 1 lists the
 * students who revised by the teacher's remarks, 2 the students who still have to.
 */
public class ModifyListReqParamBean {

    /**
     * The type is sent as given; nothing here limits it to 1 or 2.
     */
    private int type;

    public ModifyListReqParamBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ModifyListReqParamBean{type=" + type + "}";
    }
}
