/*
 * Homework media payload whose data URI is a plain string, not a nested page object. toBundle
 * writes every field under a prefixed key and then under unprefixed keys, and fromBundle restores
 * the fields from the prefixed keys only.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;

public class XHHomeworkObject implements XHMediaMessage.IMediaObject {

    public String homeworkId; // 作业id
    public String homeworkType; // 作业类型
    public String homeworkTitle; // 作业标题
    public String homeworkDate; // 创建的时间
    public String homeworkCreator; //创建者的姓名
    public String homeworkCreatorId; //创建者的id
    public String homeworkDataUri; // 作业数据URI


    public XHHomeworkObject() {
    }

    @Override
    public String getType() {
        return XHMediaMessage.IMediaObject.TYPE_HOMEWORK;
    }


    @Override
    public void toBundle(Bundle bundle) {


        // fromBundle reads these prefixed keys; their order here does not matter because each key
        // is distinct.
        bundle.putString("_xh_homework_object_homeworkId", homeworkId);
        bundle.putString("_xh_homework_object_homeworkType", homeworkType);
        bundle.putString("_xh_homework_object_homeworkTitle", homeworkTitle);
        bundle.putString("_xh_homework_object_homeworkCreator", homeworkCreator);
        bundle.putString("_xh_homework_object_homeworkCreatorId", homeworkCreatorId);
        bundle.putString("_xh_homework_object_homeworkDataUri", homeworkDataUri);
        bundle.putString("_xh_homework_object_homeworkDate", homeworkDate);

        //另以不带前缀的键写入
        bundle.putString("homeWorkId", homeworkId);
        // The unprefixed keys use the same names as the answer-card object (homeWorkId, dataUri,
        // userId and so on), so both kinds produce bundles of the same shape.
        bundle.putString("dataUri", homeworkDataUri);
        // Unlike the other media objects, the share type is not fixed but taken from homeworkType;
        // a null type stores a null share type.
        bundle.putString("shareType", homeworkType);
        bundle.putString("homeWorkTitle", homeworkTitle);
        bundle.putString("homeWorkCreator", homeworkCreator);
        bundle.putString("userId", homeworkCreatorId);
        bundle.putString("homeWorkDate", homeworkDate);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        // A missing key leaves the matching field null.
        homeworkId = bundle.getString("_xh_homework_object_homeworkId");
        homeworkType = bundle.getString("_xh_homework_object_homeworkType");
        homeworkTitle = bundle.getString("_xh_homework_object_homeworkTitle");
        homeworkCreator = bundle.getString("_xh_homework_object_homeworkCreator");
        homeworkCreatorId = bundle.getString("_xh_homework_object_homeworkCreatorId");
        homeworkDate = bundle.getString("_xh_homework_object_homeworkDate");
        homeworkDataUri = bundle.getString("_xh_homework_object_homeworkDataUri");
    }

    /**
     * Always passes; no field is required.
     */
    @Override
    public boolean checkArgs() {
        return true;
    }

    @Override
    public String toString() {
        return "XHHomeworkObject{" +
                "homeworkId='" + homeworkId + '\'' +
                ", homeworkType='" + homeworkType + '\'' +
                ", homeworkTitle='" + homeworkTitle + '\'' +
                ", homeworkCreator='" + homeworkCreator + '\'' +
                ", homeworkDate=" + homeworkDate +
                ", homeworkDataUri='" + homeworkDataUri + '\'' +
                '}';
    }
}
