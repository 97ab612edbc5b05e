/*
 * Wraps the student-list response, whose data holds stuList, with one entry per student that can
 * also be put into a Parcel. Each entry keeps two derived fields, the name's pinyin and its first
 * letter, that are transient and not written to the parcel. They stay "" and 0 until
 * nameParseToPinyin runs. The parcel creator calls it itself, so any other entry needs it called
 * before sorting by those fields.
 */
package com.xh.studentlist.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.promeg.pinyinhelper.Pinyin;
import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The teacher's student list for a desktop (StudentListRequestManager): each student with the
 * class, interaction count and latest interaction, attention and online state.
 */
public class StudentListResBean extends BaseResBean {

    /**
     * Null when the answer has no data object; check it before calling getStuList.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * May be null or empty.
         */
        private List<StuListBean> stuList;

        public List<StuListBean> getStuList() {
            return stuList;
        }

        /**
         * Parcelable: the list hands its online students to RandomRollCallDialog in the arguments.
         */
        public static class StuListBean implements Parcelable {
            private int stuId;
            private String stuName;
            private String className;
            private int interactNum;//互动次数
            private int lastEventType;//最新互动类型
            private int attentionStatus;//1 关注, 2 未关注
            private boolean online;
            private boolean doingHomeWork;
            /**
             * Starts as "" rather than null, so reading it before nameParseToPinyin gives an empty
             * string.
             */
            private transient String namePinYin = "";
            /**
             * Stays 0 until nameParseToPinyin sets it; 0 also marks a name that gave no pinyin.
             */
            private transient char firstLetter;

            /**
             * Reads the fields in exactly the order writeToParcel writes them. Changing one order
             * without the other shifts every later value.
             */
            public static final Creator<StuListBean> CREATOR = new Creator<StuListBean>() {
                @Override
                public StuListBean createFromParcel(Parcel in) {
                    StuListBean bean = new StuListBean();
                    bean.stuId = in.readInt();
                    bean.stuName = in.readString();
                    bean.className = in.readString();
                    bean.interactNum = in.readInt();
                    bean.lastEventType = in.readInt();
                    bean.attentionStatus = in.readInt();
                    // Booleans travel as ints: 1 reads as true and any other value as false.
                    bean.online = in.readInt() == 1;
                    bean.doingHomeWork = in.readInt() == 1;
                    // The pinyin fields are not in the parcel, so they are rebuilt here from the
                    // name just read.
                    bean.nameParseToPinyin();
                    return bean;
                }

                @Override
                public StuListBean[] newArray(int size) {
                    return new StuListBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(stuId);
                dest.writeString(stuName);
                dest.writeString(className);
                dest.writeInt(interactNum);
                dest.writeInt(lastEventType);
                dest.writeInt(attentionStatus);
                // true is written as 1 and false as 0, matching the reader's == 1 test.
                dest.writeInt(online ? 1 : 0);
                dest.writeInt(doingHomeWork ? 1 : 0);
            }

            /**
             * Fills the name's pinyin and its first letter, which the list's comparators sort by.
             */
            public void nameParseToPinyin() {
                // A null name gives "". Otherwise the syllables are joined with no separator, so a
                // two-character name gives its two syllables run together.
                namePinYin = stuName == null ? "" : Pinyin.toPinyin(stuName, "");
                // An empty result gives char 0, which is below every letter in a char comparison,
                // so such students come before all named ones.
                firstLetter = namePinYin.isEmpty() ? 0 : namePinYin.charAt(0);
            }

            public int getStuId() {
                return stuId;
            }

            public String getStuName() {
                return stuName;
            }

            public String getClassName() {
                return className;
            }

            public int getInteractNum() {
                return interactNum;
            }

            public int getLastEventType() {
                return lastEventType;
            }

            public int getAttentionStatus() {
                return attentionStatus;
            }

            public void setAttentionStatus(int attentionStatus) {
                this.attentionStatus = attentionStatus;
            }

            public boolean isOnline() {
                return online;
            }

            public void setOnline(boolean online) {
                this.online = online;
            }

            public boolean isDoingHomeWork() {
                return doingHomeWork;
            }

            public void setDoingHomeWork(boolean doingHomeWork) {
                this.doingHomeWork = doingHomeWork;
            }

            public String getNamePinYin() {
                return namePinYin;
            }

            public char getFirstLetter() {
                return firstLetter;
            }
        }
    }
}
