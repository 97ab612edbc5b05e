/*
 * Response of the student's task record list: BaseResBean supplies code and msg, and data holds
 * the events. An event bean can be made empty and filled through its setters, or rebuilt from a
 * Parcel through CREATOR. Its Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them. The list's selected flag travels in that Parcel but not in Java
 * serialization.
 */
package com.xh.newclassrecord.stu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.common.base.BaseResBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of …/tasks/{taskId}/stu_list: {code, msg, data}, data being the task's record events
 * (quick answer 0, quick write 1, quick choice 2) that the student took part in.
 */
public class StuTotalRecordListResBean extends BaseResBean {
    /**
     * Stays null until setData is called; getData hands back the same list object, not a copy.
     */
    private List<ClassRecordDataBean> data;

    public List<ClassRecordDataBean> getData() {
        return data;
    }

    public void setData(List<ClassRecordDataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StuTotalRecordListResBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }

    /**
     * One record event. otherStuIds are the classmates whose answers were made public; selected is
     * the list's own state, not sent by the server. Parcelable because the list goes to the detail
     * page in its intent.
     */
    public static class ClassRecordDataBean implements Parcelable {
        private String eventId;
        private int eventType;
        private String backgroudImgUrl;
        private boolean publicFlag;
        private List<Integer> otherStuIds;
        /**
         * transient keeps it out of Java serialization only. writeToParcel still writes it, so a
         * selection made in the list reaches the detail page.
         */
        private transient boolean selected;

        public ClassRecordDataBean() {
        }

        /**
         * Reads in writeToParcel's order: eventId, eventType, backgroudImgUrl, the publicFlag
         * byte, a presence byte and then the list, and finally the selected byte. A new field must
         * go in at the same position in both methods, or every later field is misread.
         */
        protected ClassRecordDataBean(Parcel in) {
            eventId = in.readString();
            eventType = in.readInt();
            backgroudImgUrl = in.readString();
            publicFlag = in.readByte() != 0;
            // The presence byte keeps null apart from empty. A null list is written as 0 with no
            // list after it and comes back null. An empty list is written as 1 followed by an
            // empty list and comes back empty.
            if (in.readByte() != 0) {
                otherStuIds = new ArrayList<>();
                in.readList(otherStuIds, Integer.class.getClassLoader());
            }
            selected = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(eventId);
            dest.writeInt(eventType);
            dest.writeString(backgroudImgUrl);
            // Booleans travel as one byte, 1 or 0, and are read back with != 0.
            dest.writeByte((byte) (publicFlag ? 1 : 0));
            dest.writeByte((byte) (otherStuIds != null ? 1 : 0));
            if (otherStuIds != null) {
                dest.writeList(otherStuIds);
            }
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 because none of the fields is a file descriptor.
            return 0;
        }

        /**
         * The platform rebuilds single beans and arrays of them from a Parcel through this object,
         * which is why it must be public, static, final and named CREATOR.
         */
        public static final Creator<ClassRecordDataBean> CREATOR = new Creator<ClassRecordDataBean>() {
            @Override
            public ClassRecordDataBean createFromParcel(Parcel in) {
                return new ClassRecordDataBean(in);
            }

            @Override
            public ClassRecordDataBean[] newArray(int size) {
                return new ClassRecordDataBean[size];
            }
        };

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public String getBackgroudImgUrl() {
            return backgroudImgUrl;
        }

        public void setBackgroudImgUrl(String backgroudImgUrl) {
            this.backgroudImgUrl = backgroudImgUrl;
        }

        public boolean isPublicFlag() {
            return publicFlag;
        }

        public void setPublicFlag(boolean publicFlag) {
            this.publicFlag = publicFlag;
        }

        public List<Integer> getOtherStuIds() {
            return otherStuIds;
        }

        public void setOtherStuIds(List<Integer> otherStuIds) {
            this.otherStuIds = otherStuIds;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String toString() {
            return "ClassRecordDataBean{eventId='" + eventId + "', eventType=" + eventType
                    + ", backgroudImgUrl='" + backgroudImgUrl + "', publicFlag=" + publicFlag
                    + ", otherStuIds=" + otherStuIds + ", selected=" + selected + "}";
        }
    }
}
