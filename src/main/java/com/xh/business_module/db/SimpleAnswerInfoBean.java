package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.greendao.DaoSession;
import com.xh.greendao.SimpleAnswerInfoBeanDao;
import com.xh.greendao.SimpleAnswerUrlBeanDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class SimpleAnswerInfoBean implements MultiItemEntity, Parcelable {
    @JSONField(serialize = false)
    @Id
    private Long id;

    //stuAnswers
    @Property
    private Long stuAnswersBeanId;

    //answer index
    //wk:1,2,3,4...
    @Property
    private int index;

    //picture location
    //default:0
    @Property
    private int urlIndex;

    //css 传入 css 排列信息
    @Property
    private String wkJson;

    //answer
    //css:
    //(1)没有 url -> 答案为空，需要拍照
    @ToMany(referencedJoinProperty = "answerInfoBeanId")
    @JSONField(serialize = false)
    private List<SimpleAnswerUrlBean> answers;

    @Override
    public int getItemType() {
        return 1;
    }
    @Generated(hash = 2048966733)
    private transient SimpleAnswerInfoBeanDao myDao;
    @Generated(hash = 1333228140)
    public SimpleAnswerInfoBean(Long id, Long stuAnswersBeanId, int urlIndex,
            String wkJson) {
        this.id = id;
        this.stuAnswersBeanId = stuAnswersBeanId;
        this.urlIndex = urlIndex;
        this.wkJson = wkJson;
    }

    @Generated(hash = 190790787)
    public SimpleAnswerInfoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStuAnswersBeanId() {
        return this.stuAnswersBeanId;
    }

    public void setStuAnswersBeanId(Long stuAnswersBeanId) {
        this.stuAnswersBeanId = stuAnswersBeanId;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getWkJson() {
        return this.wkJson;
    }

    public void setWkJson(String wkJson) {
        this.wkJson = wkJson;
    }



    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Generated(hash = 1640719201)
    public List<SimpleAnswerUrlBean> getAnswers() {
        if (answers == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleAnswerUrlBeanDao targetDao = daoSession.getSimpleAnswerUrlBeanDao();
            List<SimpleAnswerUrlBean> answersNew = targetDao
                    ._querySimpleAnswerInfoBean_Answers(id);
            synchronized (this) {
                if (answers == null) {
                    answers = answersNew;
                }
            }
        }
        return answers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 390652205)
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

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1294797894)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSimpleAnswerInfoBeanDao() : null;
    }

    public void setAnswers(List<SimpleAnswerUrlBean> answers) {
        this.answers = answers;
    }
    public List<SimpleAnswerUrlBean> getAnswers2() {
        return answers;
    }

    @Transient
    @Generated(hash = 304154676)
    private transient DaoSession daoSession;

    public int getUrlIndex() {
        return this.urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.stuAnswersBeanId);
        dest.writeInt(this.index);
        dest.writeInt(this.urlIndex);
        dest.writeString(this.wkJson);
        dest.writeTypedList(this.answers);
    }

    protected SimpleAnswerInfoBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.stuAnswersBeanId = (Long) in.readValue(Long.class.getClassLoader());
        this.index = in.readInt();
        this.urlIndex = in.readInt();
        this.wkJson = in.readString();
        this.answers = in.createTypedArrayList(SimpleAnswerUrlBean.CREATOR);
    }

    public static final Parcelable.Creator<SimpleAnswerInfoBean> CREATOR = new Parcelable.Creator<SimpleAnswerInfoBean>() {
        @Override
        public SimpleAnswerInfoBean createFromParcel(Parcel source) {
            return new SimpleAnswerInfoBean(source);
        }

        @Override
        public SimpleAnswerInfoBean[] newArray(int size) {
            return new SimpleAnswerInfoBean[size];
        }
    };
}
