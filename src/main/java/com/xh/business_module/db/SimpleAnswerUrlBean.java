package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class SimpleAnswerUrlBean implements Parcelable {
    @JSONField(serialize = false)
    @Id
    private Long id;

    //answerInfoBean
    @Property
    private Long answerInfoBeanId;

    //time
    @Property
    private long time;

    //answer image url
    @Property
    private String answer;

    //answer text url
    @Property
    private String textAnswer;

    //回批 replyremote.png
    @Property
    private String reply;

    //回批 reply.png
    //image url:替换[-d.png] 为 [.png]
    @Property
    private String localReply;
    //下载回批
    @JSONField(serialize = false)
    private String downloadReply;
    //拍照时间
    @JSONField(serialize = false)
    private long localTime;
    //压缩上传时间
    @JSONField(serialize = false)
    private long onlineTime;

    @Generated(hash = 1435399265)
    public SimpleAnswerUrlBean(Long id, Long answerInfoBeanId, long time, String answer,
            String textAnswer, long localTime, long onlineTime, String reply, String downloadReply,
        String localReply) {
    this.id = id;
    this.answerInfoBeanId = answerInfoBeanId;
    this.time = time;
    this.answer = answer;
    this.textAnswer = textAnswer;
  this.localTime = localTime;
  this.onlineTime = onlineTime;
  this.reply = reply;
  this.downloadReply = downloadReply;
    this.localReply = localReply;
    }

    @Generated(hash = 1796346603)
    public SimpleAnswerUrlBean() {
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAnswerInfoBeanId() {
        return this.answerInfoBeanId;
    }

    public void setAnswerInfoBeanId(Long answerInfoBeanId) {
        this.answerInfoBeanId = answerInfoBeanId;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTextAnswer() {
        return this.textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    public String getReply() {
        return this.reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }


    public String getLocalReply() {
        return this.localReply;
    }


    public void setLocalReply(String localReply) {
        this.localReply = localReply;
    }


    public long getLocalTime() {
        return this.localTime;
    }


    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }


    public long getOnlineTime() {
        return this.onlineTime;
    }


    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }


    public String getDownloadReply() {
        return this.downloadReply;
    }


    public void setDownloadReply(String downloadReply) {
        this.downloadReply = downloadReply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.answerInfoBeanId);
        dest.writeLong(this.time);
        dest.writeString(this.answer);
        dest.writeString(this.textAnswer);
        dest.writeLong(this.localTime);
        dest.writeLong(this.onlineTime);
        dest.writeString(this.reply);

        dest.writeString(this.localReply);
    }

    protected SimpleAnswerUrlBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.answerInfoBeanId = (Long) in.readValue(Long.class.getClassLoader());
        this.time = in.readLong();
        this.answer = in.readString();
        this.textAnswer = in.readString();
        this.localTime = in.readLong();
        this.onlineTime = in.readLong();
        this.reply = in.readString();
        this.localReply = in.readString();
    }

    public static final Parcelable.Creator<SimpleAnswerUrlBean> CREATOR = new Parcelable.Creator<SimpleAnswerUrlBean>() {
        @Override
        public SimpleAnswerUrlBean createFromParcel(Parcel source) {
            return new SimpleAnswerUrlBean(source);
        }

        @Override
        public SimpleAnswerUrlBean[] newArray(int size) {
            return new SimpleAnswerUrlBean[size];
        }
    };
}
