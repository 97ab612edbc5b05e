/*
 * Mirrors the reply only as deep as the records: data, then material, then three lists of
 * FilesBean, each holding a list of MicroRecordRes. A key of the reply with no matching field here
 * has nowhere to be stored. Each getter returns its field as it stands, so a missing level comes
 * back null and callers must check every step down.
 */
package com.xh.microrecord.bean.res;

import com.xh.common.base.BaseResBean;
import java.util.List;

/**
 * Reply of /api/v1/{tea,stu}/classroom/taskDetail as MicroRecordReqManager reads it.
 */
public class MicroRecordTaskDetailResEntity extends BaseResBean {

    private DataBean data;

    /**
     * data is never defaulted, so it is null when the reply carries none.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The task detail; only its material is read.
     */
    public static class DataBean {

        private MaterialBean material;

        public MaterialBean getMaterial() {
            return material;
        }

        public void setMaterial(MaterialBean material) {
            this.material = material;
        }

        /**
         * type 11 keeps its records under words, 14 under files, other types under images.
         */
        public static class MaterialBean {

            /**
             * All three lists are declared although only one is used for a given type, and the
             * lists not sent are null.
             */
            private int type;
            private List<FilesBean> words;
            private List<FilesBean> files;
            private List<FilesBean> images;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<FilesBean> getWords() {
                return words;
            }

            public void setWords(List<FilesBean> words) {
                this.words = words;
            }

            public List<FilesBean> getFiles() {
                return files;
            }

            public void setFiles(List<FilesBean> files) {
                this.files = files;
            }

            public List<FilesBean> getImages() {
                return images;
            }

            public void setImages(List<FilesBean> images) {
                this.images = images;
            }

                /**
                 * One word, file or image of the material with its micro records.
                 */
                public static class FilesBean {

                    /**
                     * Records are grouped per entry, so collecting all of a material's records
                     * means walking every entry's list, and an entry without records may have a
                     * null list.
                     */
                    private List<MicroRecordRes> microRecordList;

                    public List<MicroRecordRes> getMicroRecordList() {
                        return microRecordList;
                    }

                    public void setMicroRecordList(List<MicroRecordRes> microRecordList) {
                        this.microRecordList = microRecordList;
                    }
                }
        }
    }
}
