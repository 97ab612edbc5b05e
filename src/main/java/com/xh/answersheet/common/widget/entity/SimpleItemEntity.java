/*
 * Extends the numbered item with image placement for a region of the sheet. It holds a nested
 * ImageInfo (page, url, size, offset and parent width), a separate raw imgInfo string, a teacher
 * comment url and a scan-topic index. ImageInfo can be set as an object or as a string, and the
 * string form goes through GsonUtil in both directions. getImageInfoStr and setImageInfoStr
 * therefore convert the same object to and from text.
 */
package com.xh.answersheet.common.widget.entity;

import com.xh.common.util.GsonUtil;

public class SimpleItemEntity extends NewItemEntity {
    /**
     * Position and size of an image. Each constructor sets only its own fields and leaves the rest
     * at 0 or null, so the url-only form has no geometry and the geometry form has no url.
     */
    public static class ImageInfo {
        private int page;
        private String url;
        private int width;
        private int height;
        private int left;
        private int top;
        private int parentWidth;
        public ImageInfo(int parentWidth) {
            this.parentWidth = parentWidth;
        }

        public ImageInfo(String url) {
            this.url = url;
        }

        public ImageInfo(int page, int width, int height, int left, int top, int parentWidth) {
            this.page = page;
            this.width = width;
            this.height = height;
            this.left = left;
            this.top = top;
            this.parentWidth = parentWidth;
        }

        public int getParentWidth() {
            return parentWidth;
        }

        public void setParentWidth(int parentWidth) {
            this.parentWidth = parentWidth;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * parentWidth is left out of this text, so two instances can print alike yet differ.
         */
        @Override
        public String toString() {
            return "ImageInfo{" +
                    "page=" + page +
                    ", url='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", left=" + left +
                    ", top=" + top +
                    '}';
        }
    }

    private ImageInfo imageInfo;

    /**
     * Kept apart from imageInfo; setting one never updates the other.
     */
    private String imgInfo;

    private int scanTopicIndex;

    public int getScanTopicIndex() {
        return scanTopicIndex;
    }

    public void setScanTopicIndex(int scanTopicIndex) {
        this.scanTopicIndex = scanTopicIndex;
    }

    /**
     * Leaves the inherited id, mark and number at their defaults; the longer constructor sets
     * them.
     */
    public SimpleItemEntity(boolean showSmallNumber, int[] numbers, int step, boolean subjective, String strokes, String bitmapPath) {
        this.showSmallNumber = showSmallNumber;
        this.numbers = numbers;
        this.step = step;
        this.subjective = subjective;
        this.strokes = strokes;
        this.bitmapPath = bitmapPath;
    }

    public SimpleItemEntity() {

    }

    public SimpleItemEntity(String id, float mark, int number, boolean showSmallNumber, int[] numbers, int step, boolean subjective, String strokes, String bitmapPath) {
        this.id = id;
        this.mark = mark;
        this.number = number;
        this.showSmallNumber = showSmallNumber;
        this.numbers = numbers;
        this.step = step;
        this.subjective = subjective;
        this.strokes = strokes;
        this.bitmapPath = bitmapPath;
    }

    private String teaCommentUrl;

    public String getTeaCommentUrl() {
        return teaCommentUrl;
    }

    public void setTeaCommentUrl(String teaCommentUrl) {
        this.teaCommentUrl = teaCommentUrl;
    }

    public String getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(String imgInfo) {
        this.imgInfo = imgInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /**
     * Converts the current imageInfo to text through GsonUtil, the reverse of setImageInfoStr.
     */
    public String getImageInfoStr() {
        return GsonUtil.toJsonStr(imageInfo);
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    /**
     * Replaces imageInfo with a new object parsed from the string instead of updating the old
     * instance.
     */
    public void setImageInfoStr(String imageInfoStr) {
        imageInfo = GsonUtil.fromJson(ImageInfo.class, imageInfoStr);
    }

    /**
     * Prints only these three fields; inherited id, numbers and strokes are not shown.
     */
    @Override
    public String toString() {
        return "SimpleItemEntity{" +
                "scanTopicIndex=" + scanTopicIndex +
                ", imageInfo=" + imageInfo +
                ", imgInfo='" + imgInfo + '\'' +
                '}';
    }

    /**
     * Type 7 gives this entity its own view type in a multi-type adapter.
     */
    @Override
    public int getItemType() {
        return 7;
    }
}
