package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task's material (type 2 / 3 / 27 images, 4 audio). Its images or audios are the MaterialInfoDetailEntity rows of the same materialId.
 */
public class MaterialInfoEntity implements Parcelable {

    /**
     * Null until it is set from the server answer or loaded through an attached session.
     */
    private java.util.List<MaterialInfoDetailEntity> images;
    private java.util.List<MaterialInfoDetailEntity> audios;
    private Long id;
    private String materialId;
    private int type;
    private String content;
    private int isFromPPT;

    /** Set when the entity is attached to a session; the to-many getters load through it. */
    private transient com.xh.greendao.DaoSession daoSession;

    public MaterialInfoEntity() {
    }

    public MaterialInfoEntity(Long id, String materialId, int type, String content, int isFromPPT) {
        this.id = id;
        this.materialId = materialId;
        this.type = type;
        this.content = content;
        this.isFromPPT = isFromPPT;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsFromPPT() {
        return isFromPPT;
    }

    public void setIsFromPPT(int isFromPPT) {
        this.isFromPPT = isFromPPT;
    }

    /**
     * A list already present is not reloaded; call reset first. Passing null detaches the entity,
     * so the getters stop loading.
     */
    public void __setDaoSession(com.xh.greendao.DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The image pages: as the server sent them, else the rows of this materialId. */
    public java.util.List<MaterialInfoDetailEntity> getImages() {
        // The query runs outside the lock, so two threads may both query. Only the first result,
        // or a list set in between, is kept.
        if (images == null && daoSession != null) {
            java.util.List<MaterialInfoDetailEntity> loaded = daoSession.getMaterialInfoDetailEntityDao()._queryMaterialInfoEntity_Details(materialId);
            synchronized (this) {
                if (images == null) {
                    images = loaded;
                }
            }
        }
        // Null when the entity is detached and the list was never set.
        return images;
    }

    public void setImages(java.util.List<MaterialInfoDetailEntity> images) {
        this.images = images;
    }

    /** Drops the loaded list so the next getImages() reads the table again. */
    public synchronized void resetImages() {
        images = null;
    }

    /** The audios: as the server sent them, else the rows of this materialId. */
    public java.util.List<MaterialInfoDetailEntity> getAudios() {
        // Same lazy load as getImages(): the query runs outside the lock, and the first non-null
        // value wins.
        if (audios == null && daoSession != null) {
            java.util.List<MaterialInfoDetailEntity> loaded = daoSession.getMaterialInfoDetailEntityDao()._queryMaterialInfoEntity_Details(materialId);
            synchronized (this) {
                if (audios == null) {
                    audios = loaded;
                }
            }
        }
        return audios;
    }

    public void setAudios(java.util.List<MaterialInfoDetailEntity> audios) {
        this.audios = audios;
    }

    /** Drops the loaded list so the next getAudios() reads the table again. */
    public synchronized void resetAudios() {
        audios = null;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Change both together.
     */
    protected MaterialInfoEntity(Parcel in) {
        // readValue pairs with writeValue, so a null id survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        materialId = in.readString();
        type = in.readInt();
        content = in.readString();
        isFromPPT = in.readInt();
        // A list written as null comes back null. The copy has no session, so its getters will not
        // load it.
        images = in.createTypedArrayList(MaterialInfoDetailEntity.CREATOR);
        audios = in.createTypedArrayList(MaterialInfoDetailEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(materialId);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeInt(isFromPPT);
        // Writes the fields, not the getters, so lists never loaded travel as null.
        dest.writeTypedList(images);
        dest.writeTypedList(audios);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaterialInfoEntity> CREATOR = new Creator<MaterialInfoEntity>() {
        @Override
        public MaterialInfoEntity createFromParcel(Parcel in) {
            return new MaterialInfoEntity(in);
        }

        @Override
        public MaterialInfoEntity[] newArray(int size) {
            return new MaterialInfoEntity[size];
        }
    };
}
