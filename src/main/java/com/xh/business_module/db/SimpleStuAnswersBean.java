package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.greendao.DaoSession;
import com.xh.greendao.SimpleAnswerInfoBeanDao;
import com.xh.greendao.SimpleStuAnswersBeanDao;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class SimpleStuAnswersBean implements MultiItemEntity, Parcelable {
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    private int itemType;

    //TotalCorrectAnswerHeadBean
    private TotalCorrectAnswerHeadBean mTotalCorrectAnswerHeadBean;

    //AutoID(主关键字)
    @Id
    private Long id;

    @JSONField(serialize = false)
    @Property
    private Long answerSheetBeanId;

    //PaperID(试卷类型编号)
    private String homeworkId;
    //StuID(学生编号)
    private int stuId;
    //StuName(学员姓名)
    private String stuName;

    @Property
    private String className;
    @Property
    private String thumbnailUrl;
    @JSONField(serialize = false)
    private String localThumbnailPath;
    @JSONField(serialize = false)
    private long updateOn;

    @Property
    private int correctRole;
    @Property
    private int correctUserId;


    //CostTime(留卷时间)
    private int costTime;
    //IsCorrected(批阅标记，0表示未批阅)
    private int isCorrected;
    //IsCollected(收集标记，1表示已提交学生的答案，0表示未提交)
    private int isCollected;

    @Property(nameInDb = "is_comment")
    private int selfComment;

    @Property(nameInDb = "is_suggest")
    private int isModified;

    //IsTag(标记),1:标记
    @Property
    private int isTag;

    @Property
    private int isCorrecting;
    @Property
    private int isLike;
    @Property
    private int likeCount;
    //WriteType(答卷的写作方式,0表示传统手写作答)
    private int writeType;
    @Property
    private int finalScore;

    @JSONField(serialize = false)
    @Property
    private int localFinalScore;

    @Property(nameInDb = "modifying")
    @JSONField(serialize = false)
    private boolean modifyStart;

    @JSONField(serialize = false)
    private int singleModify;

    @Property
    private boolean hidden;

    @JSONField(serialize = false)
    @ToMany(referencedJoinProperty = "stuAnswersBeanId")
    private List<SimpleAnswerInfoBean> answers;

    public SimpleStuAnswersBean(TotalCorrectAnswerHeadBean totalCorrectAnswerHeadBean, int itemType){
        this.mTotalCorrectAnswerHeadBean = totalCorrectAnswerHeadBean;
        this.itemType = itemType;
    }

    public TotalCorrectAnswerHeadBean getTotalCorrectAnswerHeadBean() {
        return mTotalCorrectAnswerHeadBean;
    }

    public void setTotalCorrectAnswerHeadBean(TotalCorrectAnswerHeadBean totalCorrectAnswerHeadBean) {
        mTotalCorrectAnswerHeadBean = totalCorrectAnswerHeadBean;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAnswerSheetBeanId() {
        return this.answerSheetBeanId;
    }

    public void setAnswerSheetBeanId(Long answerSheetBeanId) {
        this.answerSheetBeanId = answerSheetBeanId;
    }

    public String getHomeworkId() {
        return this.homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getStuId() {
        return this.stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return this.stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getCostTime() {
        return this.costTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public int getIsCorrected() {
        return this.isCorrected;
    }

    public void setIsCorrected(int isCorrected) {
        this.isCorrected = isCorrected;
    }

    public int getIsCollected() {
        return this.isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public int getSelfComment() {
        return this.selfComment;
    }

    public void setSelfComment(int selfComment) {
        this.selfComment = selfComment;
    }

    public int getIsModified() {
        return this.isModified;
    }

    public void setIsModified(int isModified) {
        this.isModified = isModified;
    }

    public int getIsCorrecting() {
        return this.isCorrecting;
    }

    public void setIsCorrecting(int isCorrecting) {
        this.isCorrecting = isCorrecting;
    }

    public int getIsLike() {
        return this.isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getWriteType() {
        return this.writeType;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public int getFinalScore() {
        return this.finalScore;
    }

    public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
    }

    public int getLocalFinalScore() {
        return this.localFinalScore;
    }

    public void setLocalFinalScore(int localFinalScore) {
        this.localFinalScore = localFinalScore;
    }


    @Keep
    protected SimpleStuAnswersBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.answerSheetBeanId = (Long) in.readValue(Long.class.getClassLoader());
        this.homeworkId = in.readString();
        this.stuId = in.readInt();
        this.stuName = in.readString();
        this.costTime = in.readInt();
        this.isCorrected = in.readInt();
        this.isCollected = in.readInt();
        this.selfComment = in.readInt();
        this.isModified = in.readInt();
        this.isTag = in.readInt();
        this.isCorrecting = in.readInt();
        this.isLike = in.readInt();
        this.likeCount = in.readInt();
        this.writeType = in.readInt();
        this.finalScore = in.readInt();
        this.localFinalScore = in.readInt();
        this.answers = in.createTypedArrayList(SimpleAnswerInfoBean.CREATOR);
        this.mTotalCorrectAnswerHeadBean = in.readParcelable(TotalCorrectAnswerHeadBean.class.getClassLoader());
        this.itemType = in.readInt();
        this.className = in.readString();
        this.thumbnailUrl = in.readString();
        this.localThumbnailPath = in.readString();
        this.updateOn = in.readLong();
        this.correctRole = in.readInt();
        this.correctUserId = in.readInt();
        this.modifyStart = in.readByte() != 0;
        this.singleModify = in.readInt();
        this.hidden = in.readByte() != 0;
    }



    public static final Parcelable.Creator<SimpleStuAnswersBean> CREATOR = new Parcelable.Creator<SimpleStuAnswersBean>() {
        @Override
        public SimpleStuAnswersBean createFromParcel(Parcel source) {
            return new SimpleStuAnswersBean(source);
        }

        @Override
        public SimpleStuAnswersBean[] newArray(int size) {
            return new SimpleStuAnswersBean[size];
        }
    };
    @Generated(hash = 1903046917)
    private transient SimpleStuAnswersBeanDao myDao;
    @Generated(hash = 621088893)
    public SimpleStuAnswersBean() {
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Generated(hash = 1584203153)
    public List<SimpleAnswerInfoBean> getAnswers() {
        if (answers == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleAnswerInfoBeanDao targetDao = daoSession.getSimpleAnswerInfoBeanDao();
            List<SimpleAnswerInfoBean> answersNew = targetDao
                    ._querySimpleStuAnswersBean_Answers(id);
            synchronized (this) {
                if (answers == null) {
                    answers = answersNew;
                }
            }
        }
        return answers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 269811205)
    public synchronized void resetAnswers() {
        answers = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public int getIsTag() {
        return this.isTag;
    }

    public void setIsTag(int isTag) {
        this.isTag = isTag;
    }

    public void setAnswers(List<SimpleAnswerInfoBean> answers) {
        this.answers = answers;
    }
    public List<SimpleAnswerInfoBean> getAnswers2() {
        return answers;
    }


    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 420459693)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSimpleStuAnswersBeanDao() : null;
    }
    @Transient
    @Generated(hash = 1019120750)
    private transient DaoSession daoSession;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.answerSheetBeanId);
        dest.writeString(this.homeworkId);
        dest.writeInt(this.stuId);
        dest.writeString(this.stuName);
        dest.writeInt(this.costTime);
        dest.writeInt(this.isCorrected);
        dest.writeInt(this.isCollected);
        dest.writeInt(this.selfComment);
        dest.writeInt(this.isModified);
        dest.writeInt(this.isTag);
        dest.writeInt(this.isCorrecting);
        dest.writeInt(this.isLike);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.writeType);
        dest.writeInt(this.finalScore);
        dest.writeInt(this.localFinalScore);
        dest.writeTypedList(this.answers);
        dest.writeParcelable(this.mTotalCorrectAnswerHeadBean, flags);
        dest.writeInt(this.itemType);
        dest.writeString(this.className);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.localThumbnailPath);
        dest.writeLong(this.updateOn);
        dest.writeInt(this.correctRole);
        dest.writeInt(this.correctUserId);
        dest.writeByte(this.modifyStart ? (byte) 1 : (byte) 0);
        dest.writeInt(this.singleModify);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
    }


    public long getUpdateOn() {
        return this.updateOn;
    }

    public void setUpdateOn(long updateOn) {
        this.updateOn = updateOn;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getCorrectRole() {
        return this.correctRole;
    }

    public void setCorrectRole(int correctRole) {
        this.correctRole = correctRole;
    }




    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLocalThumbnailPath() {
        return this.localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public boolean getModifyStart() {
        return this.modifyStart;
    }

    public void setModifyStart(boolean modifyStart) {
        this.modifyStart = modifyStart;
    }

    public int getSingleModify() {
        return this.singleModify;
    }

    public void setSingleModify(int singleModify) {
        this.singleModify = singleModify;
    }

    public int getCorrectUserId() {
        return this.correctUserId;
    }

    public void setCorrectUserId(int correctUserId) {
        this.correctUserId = correctUserId;
    }

    @Generated(hash = 1952866296)
    public SimpleStuAnswersBean(Long id, Long answerSheetBeanId, String homeworkId,
            int stuId, String stuName, String className, String thumbnailUrl,
            String localThumbnailPath, int costTime, int isCorrected, int correctRole,
            int correctUserId, long updateOn, int isCollected, int selfComment,
            boolean modifyStart, int isModified, int isTag, int isCorrecting,
            int isLike, int likeCount, int writeType, int finalScore,
            int localFinalScore, int singleModify, boolean hidden) {
        this.id = id;
        this.answerSheetBeanId = answerSheetBeanId;
        this.homeworkId = homeworkId;
        this.stuId = stuId;
        this.stuName = stuName;
        this.className = className;
        this.thumbnailUrl = thumbnailUrl;
        this.localThumbnailPath = localThumbnailPath;
        this.costTime = costTime;
        this.isCorrected = isCorrected;
        this.correctRole = correctRole;
        this.correctUserId = correctUserId;
        this.updateOn = updateOn;
        this.isCollected = isCollected;
        this.selfComment = selfComment;
        this.modifyStart = modifyStart;
        this.isModified = isModified;
        this.isTag = isTag;
        this.isCorrecting = isCorrecting;
        this.isLike = isLike;
        this.likeCount = likeCount;
        this.writeType = writeType;
        this.finalScore = finalScore;
        this.localFinalScore = localFinalScore;
        this.singleModify = singleModify;
        this.hidden = hidden;
    }

    public boolean getHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


}
