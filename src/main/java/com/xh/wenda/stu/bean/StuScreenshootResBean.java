/*
 * Holds the parsed reply of saving a student's screenshot: the BaseResBean code and message plus
 * one nested StuScreenshootBean with the picture's id, full url and thumbnail url, each a plain
 * getter and setter pair.
 */
package com.xh.wenda.stu.bean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of saving a student's screenshot (the picture a question is asked on): the saved picture's id
 * and urls.
 */
public class StuScreenshootResBean extends BaseResBean {

    /**
     * Null until set; toString then prints data=null rather than failing, since string
     * concatenation turns a null reference into "null".
     */
    private StuScreenshootBean data;

    public StuScreenshootBean getData() {
        return data;
    }

    public void setData(StuScreenshootBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StuScreenshootResBean{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }

    /**
     * The saved screenshot.
     */
    public static class StuScreenshootBean {
        private String picId;
        private String picUrl;
        private String thumbnailUrl;

        public String getPicId() {
            return picId;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        @Override
        public String toString() {
            // Any of the three fields may be null, and each then prints as null.
            return "StuScreenshootBean{picId=" + picId + ", picUrl=" + picUrl + ", thumbnailUrl=" + thumbnailUrl + "}";
        }
    }
}
