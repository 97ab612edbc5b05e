/*
 * Holds one material page: its id, two position fields, an image URL, several handwriting and
 * stroke JSON strings with local image copies, an audio URL with length and local path, a title
 * and an extend string. It serves two roles: a list item for a multi-item adapter, where
 * getItemType always returns 0, and a Parcelable, where writeToParcel and the Parcel constructor
 * move every field in one fixed order. Four getters turn null into an empty string; the rest
 * return fields as stored.
 */
package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Implements MultiItemEntity so it can be fed to a multi-type adapter from the com.chad adapter
 * library, and Parcelable so instances can cross Android component boundaries.
 */
public class MaterialInfoDetailEntity implements MultiItemEntity, Parcelable {

    /**
     * Boxed Long so it can be null; writeToParcel marks that case with a leading byte.
     */
    private Long id;

    /**
     * Position not set by the full constructor, so it is 0 unless setIndex is called; unlike
     * urlIndex it appears in toString.
     */
    private int index;

    /**
     * 任务id materialId;
     */
    private String materialId;
    //材料配图画笔json
    private String draftHandwriting;
    //材料配图本地画笔图片
    private String draftHandwritingLocal;
    //当前材料配图地址
    private String imageUrl;
    //材料配图涂鸦json
    private String imgHandwriting;
    //材料配图本地涂鸦图片
    private String imgHandwritingLocal;
    //remark_stokes_urls 材料批注笔记画笔图json
    private String tempRemarkStokes;
    //scratch_paper_stokes_urls 材料草稿图 画笔图json
    private String tempScratchPaperStokes;
    //remark_wk_urls 材料批注笔记 wk json 保存哪些图可以进入编辑
    private String wkJson;
    //merocre_res_list_urls 文字微课音频答案
    private String microRecordResList;
    //audio_urls 材料音频
    private String audioUrl;
    //材料音频时长
    private long timeLength;
    //材料名称
    private String title;
    //材料音频 本地 下载保存路径
    private String localAudioPath;
    //需要的其他参数 扩展
    private String extend;

    /**
     * Set by the full constructor and parcelled right after index.
     */
    private int urlIndex;

    public String getMicroRecordResList() {
        return microRecordResList;
    }

    public void setMicroRecordResList(String microRecordResList) {
        this.microRecordResList = microRecordResList;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * Returns "" when draftHandwriting is null, so callers can parse or compare without a null
     * check; the imgHandwriting, tempRemarkStokes and tempScratchPaperStokes getters do the same,
     * while getWkJson and the other getters return null as is.
     */
    public String getDraftHandwriting() {
        return draftHandwriting == null ? "" : draftHandwriting;
    }

    public void setDraftHandwriting(String draftHandwriting) {
        this.draftHandwriting = draftHandwriting;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImgHandwriting() {
        return imgHandwriting == null ? "" : imgHandwriting;
    }

    public void setImgHandwriting(String imgHandwriting) {
        this.imgHandwriting = imgHandwriting;
    }

    public String getTempRemarkStokes() {
        return tempRemarkStokes == null ? "" : tempRemarkStokes;
    }

    public void setTempRemarkStokes(String tempRemarkStokes) {
        this.tempRemarkStokes = tempRemarkStokes;
    }

    public String getTempScratchPaperStokes() {
        return tempScratchPaperStokes == null ? "" : tempScratchPaperStokes;
    }

    public void setTempScratchPaperStokes(String tempScratchPaperStokes) {
        this.tempScratchPaperStokes = tempScratchPaperStokes;
    }

    public String getWkJson() {
        return this.wkJson;
    }

    public void setWkJson(String wkJson) {
        this.wkJson = wkJson;
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalAudioPath() {
        return localAudioPath;
    }

    public void setLocalAudioPath(String localAudioPath) {
        this.localAudioPath = localAudioPath;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Always 0, so every item has the same view type and the adapter needs only one layout,
     * registered for type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public MaterialInfoDetailEntity() {
    }

    /**
     * Fills every field except index, which keeps 0; arguments are stored unchanged, so nulls stay
     * null in the fields even where a getter hides them.
     */
    public MaterialInfoDetailEntity(Long id, int urlIndex, String materialId,
                                    String draftHandwriting, String draftHandwritingLocal,
                                    String imageUrl, String imgHandwriting,
                                    String imgHandwritingLocal, String tempRemarkStokes,
                                    String tempScratchPaperStokes, String wkJson,
                                    String microRecordResList, String audioUrl, long timeLength,
                                    String title, String localAudioPath, String extend) {
        this.id = id;
        this.urlIndex = urlIndex;
        this.materialId = materialId;
        this.draftHandwriting = draftHandwriting;
        this.draftHandwritingLocal = draftHandwritingLocal;
        this.imageUrl = imageUrl;
        this.imgHandwriting = imgHandwriting;
        this.imgHandwritingLocal = imgHandwritingLocal;
        this.tempRemarkStokes = tempRemarkStokes;
        this.tempScratchPaperStokes = tempScratchPaperStokes;
        this.wkJson = wkJson;
        this.microRecordResList = microRecordResList;
        this.audioUrl = audioUrl;
        this.timeLength = timeLength;
        this.title = title;
        this.localAudioPath = localAudioPath;
        this.extend = extend;
    }

    /**
     * Prints only id, index, materialId and the two audio fields, leaving out the JSON strings.
     */
    @Override
    public String toString() {
        return "MaterialInfoDetailEntity{" +
                "id=" + id +
                ", index=" + index +
                ", materialId='" + materialId + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", localAudioPath='" + localAudioPath + '\'' +
                '}';
    }

    /**
     * No null-to-empty conversion here, unlike getDraftHandwriting.
     */
    public String getDraftHandwritingLocal() {
        return this.draftHandwritingLocal;
    }

    public void setDraftHandwritingLocal(String draftHandwritingLocal) {
        this.draftHandwritingLocal = draftHandwritingLocal;
    }

    public String getImgHandwritingLocal() {
        return this.imgHandwritingLocal;
    }





    public void setImgHandwritingLocal(String imgHandwritingLocal) {
        this.imgHandwritingLocal = imgHandwritingLocal;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable long, so a marker byte goes first: a null id writes just 0, while
        // an id of 42 writes 1 then 42.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // The order from here must match the Parcel constructor line by line; adding a field means
        // adding it at the same spot in both.
        dest.writeInt(this.index);
        dest.writeInt(this.urlIndex);
        dest.writeString(this.materialId);
        dest.writeString(this.draftHandwriting);
        dest.writeString(this.draftHandwritingLocal);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imgHandwriting);
        dest.writeString(this.imgHandwritingLocal);
        dest.writeString(this.tempRemarkStokes);
        dest.writeString(this.tempScratchPaperStokes);
        dest.writeString(this.wkJson);
        dest.writeString(this.microRecordResList);
        dest.writeString(this.audioUrl);
        // timeLength is a long, so it is written with writeLong to match readLong on the other
        // side.
        dest.writeLong(this.timeLength);
        dest.writeString(this.title);
        dest.writeString(this.localAudioPath);
        dest.writeString(this.extend);
    }

    // reads in the same order as writeToParcel
    protected MaterialInfoDetailEntity(Parcel in) {
        // Reads the marker byte: 0 gives null and skips readLong, anything else reads the long,
        // mirroring the 0 or 1 written above.
        this.id = in.readByte() == 0 ? null : in.readLong();
        this.index = in.readInt();
        this.urlIndex = in.readInt();
        this.materialId = in.readString();
        this.draftHandwriting = in.readString();
        this.draftHandwritingLocal = in.readString();
        this.imageUrl = in.readString();
        this.imgHandwriting = in.readString();
        this.imgHandwritingLocal = in.readString();
        this.tempRemarkStokes = in.readString();
        this.tempScratchPaperStokes = in.readString();
        this.wkJson = in.readString();
        this.microRecordResList = in.readString();
        this.audioUrl = in.readString();
        this.timeLength = in.readLong();
        this.title = in.readString();
        this.localAudioPath = in.readString();
        this.extend = in.readString();
    }

    /**
     * Static CREATOR that Parcelable requires; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MaterialInfoDetailEntity> CREATOR = new Parcelable.Creator<MaterialInfoDetailEntity>() {
        @Override
        public MaterialInfoDetailEntity createFromParcel(Parcel source) {
            return new MaterialInfoDetailEntity(source);
        }

        @Override
        public MaterialInfoDetailEntity[] newArray(int size) {
            return new MaterialInfoDetailEntity[size];
        }
    };
}
