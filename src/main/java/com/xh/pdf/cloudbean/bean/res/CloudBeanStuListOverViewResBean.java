package com.xh.pdf.cloudbean.bean.res;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class CloudBeanStuListOverViewResBean extends BaseResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int toCorrectNum;
        private int toDoNum;
        private int allNum;
        /**
         * Not initialised, so getSubmits() returns null until setSubmits is called; iterate over
         * it only after a null check.
         */
        private List<SubmitsBean> submits;

        public int getToCorrectNum() {
            return toCorrectNum;
        }

        public void setToCorrectNum(int toCorrectNum) {
            this.toCorrectNum = toCorrectNum;
        }

        public int getToDoNum() {
            return toDoNum;
        }

        public void setToDoNum(int toDoNum) {
            this.toDoNum = toDoNum;
        }

        public int getAllNum() {
            return allNum;
        }

        public void setAllNum(int allNum) {
            this.allNum = allNum;
        }

        public List<SubmitsBean> getSubmits() {
            return submits;
        }

        public void setSubmits(List<SubmitsBean> submits) {
            this.submits = submits;
        }

        /**
         * Static nested type, so entries can be built without a DataBean and collected into a list
         * before setSubmits is called.
         */
        public static class SubmitsBean {

            private String desktopId;
            private int num;

            public String getDesktopId() {
                return desktopId;
            }

            public void setDesktopId(String desktopId) {
                this.desktopId = desktopId;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }

}
