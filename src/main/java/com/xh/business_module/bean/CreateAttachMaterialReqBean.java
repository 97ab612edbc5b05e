/*
 * Adds a task id and a new material task id to the base request fields and appends both to the
 * base parcel layout.
 */
package com.xh.business_module.bean;

import android.os.Parcel;

public class CreateAttachMaterialReqBean extends BaseTaskReqBean {


    private String taskId;
    private String newMaterialTaskId;

    /**
     * Runs the base no-argument constructor first, so classroom, desktop, user id and screen size
     * come from the current config.
     */
    public CreateAttachMaterialReqBean(String taskId, String newMaterialTaskId) {
        this.taskId = taskId;
        this.newMaterialTaskId = newMaterialTaskId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must be written first, because the Parcel constructor calls super(in) before
        // reading taskId and newMaterialTaskId.
        super.writeToParcel(dest, flags);
        dest.writeString(this.taskId);
        dest.writeString(this.newMaterialTaskId);
    }

    protected CreateAttachMaterialReqBean(Parcel in) {
        super(in);
        this.taskId = in.readString();
        this.newMaterialTaskId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateAttachMaterialReqBean> CREATOR = new Creator<CreateAttachMaterialReqBean>() {
        @Override
        public CreateAttachMaterialReqBean createFromParcel(Parcel source) {
            return new CreateAttachMaterialReqBean(source);
        }

        @Override
        public CreateAttachMaterialReqBean[] newArray(int size) {
            return new CreateAttachMaterialReqBean[size];
        }
    };
}
