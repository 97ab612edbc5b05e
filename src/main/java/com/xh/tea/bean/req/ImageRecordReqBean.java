/*
 * Request payload for uploading an image answer. It extends BaseTeaReqBean with an index, a
 * student id and a JSON string shaped like the example above. Its constructor passes taskId to the
 * base, so the classroom id, desktop id and user id come from ClassRoomConfig at construction. It
 * does not override writeToParcel, so parceling it carries only the base fields. The nested
 * ImageSmallClassInfo is a separate holder for one file's URL, local path, time and upload flag.
 */
package com.xh.tea.bean.req;

/**
 * 图片作答上传。
 */
public class ImageRecordReqBean extends BaseTeaReqBean {

    /**
     * index : 0
     * stuId : 0
     * wkJson : {"wkId":0,"wkData":[{"timeStamp":0,"stamps":[{"x":0,"y":0,"w":0,"h":0} ] },{"timeStamp":0,"addPages":[{"pageId":0,"canvasW":0,"canvasH":0,"elements":[{"eleId":0,"type":0,"rotation":0,"xScale":0,"yScale":0,"lineW":0,"url":"","left":0,"top":0,"txtSize":0,"txtFont":"","color":"","txt":""} ] } ] },{"timeStamp":0,"modifySteps":[{"pageId":0,"elements":[{"eleId":0,"type":0,"lineW":0,"color":"","txt":"","vertexs":[{"x":0,"y":0,"pressure":0} ] } ] } ] },{"timeStamp":0,"delSteps":[{"pageId":0,"elements":[{"eleId":0} ] } ] }]}
     */

    private int index;
    private int stuId;
    /**
     * Kept as a raw string; nothing here parses or checks it.
     */
    private String wkJson;

    public ImageRecordReqBean(String taskId, int index, int stuId, String wkJson) {
        super(taskId);
        this.index = index;
        this.stuId = stuId;
        this.wkJson = wkJson;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * This getter and setStudId read and write the stuId field.
     */
    public int getStudId() {
        return stuId;
    }

    public void setStudId(int stuId) {
        this.stuId = stuId;
    }

    public String getWkJson() {
        return wkJson;
    }

    public void setWkJson(String wkJson) {
        this.wkJson = wkJson;
    }

    @Override
    public String toString() {
        return "ImageRecordReqBean{" +
                "index=" + index +
                ", studId=" + stuId +
                ", wkJson='" + wkJson + '\'' +
                '}';
    }

    /**
     * A static nested class, so it holds no reference to an ImageRecordReqBean instance.
     */
    public static class ImageSmallClassInfo {

        private String fileUrl;
        private int time;
        private String filePath;
        /*本地的标签属性:是否是经过上传操作的*/
        private boolean isUnUpload;

        /**
         * Leaves every field null, 0 or false until the setters are called.
         */
        public ImageSmallClassInfo() {
        }

        /**
         * isUnUpload stays false unless setUnUpload is called.
         */
        public ImageSmallClassInfo(String fileUrl, int time, String filePath) {
            this.fileUrl = fileUrl;
            this.time = time;
            this.filePath = filePath;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public boolean isUnUpload() {
            return isUnUpload;
        }

        public void setUnUpload(boolean unUpload) {
            isUnUpload = unUpload;
        }

        @Override
        public String toString() {
            // The label differs from the class name, and the output omits isUnUpload.
            return "ImageRecordInfo{" +
                    "fileUrl='" + fileUrl + '\'' +
                    ", time=" + time +
                    ", filePath='" + filePath + '\'' +
                    '}';
        }
    }
}
