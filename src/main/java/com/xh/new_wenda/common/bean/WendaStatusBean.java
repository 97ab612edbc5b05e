package com.xh.new_wenda.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of the like / favourite requests of a question or answer: the state after the request
 * (opResult, 1 on, 0 off) and the new count.
 */
public class WendaStatusBean extends BaseResBean {

    private WendaStatusData data;

    public WendaStatusData getData() {
        return data;
    }

    public void setData(WendaStatusData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WendaStatusBean{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }

    public static class WendaStatusData {

        /**
         * Both fields give the state after the request. The view can show them as they are
         * (setLikeStatus, setCollectStatus) instead of flipping its own copy.
         */
        private int opResult;
        private int num;

        public int getOpResult() {
            return opResult;
        }

        public void setOpResult(int opResult) {
            this.opResult = opResult;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        @Override
        public String toString() {
            return "{opResult=" + opResult + ", num=" + num + "}";
        }
    }
}
