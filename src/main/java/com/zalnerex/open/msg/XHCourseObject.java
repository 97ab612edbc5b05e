/*
 * Course media payload made of plain string fields. toBundle writes each field under a prefixed
 * key and again under an unprefixed key set with a fixed share type. fromBundle restores only from
 * the prefixed keys, so the unprefixed copies serve only readers of the raw bundle.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;

public class XHCourseObject implements XHMediaMessage.IMediaObject {


    public String courseId;
    public String courseTitle;
    public String courseSubTitle;
    public String courseDate;
    /**
     * 微课title
     **/
    public String microTitle;
    /**
     * 讲座id
     **/
    public String lectureId;
    /**
     * 课程url
     **/
    public String courseUrl;
    /**
     * 课程时长
     **/
    public String courseDuration;

    /**
     * 用户名
     */
    public String username;

    /**
     * topicId and workId are carried like the other fields: one prefixed key and one unprefixed
     * key each.
     */
    public String topicId;
    public String workId;

    public XHCourseObject() {
    }


    @Override
    public String getType() {

        return XHMediaMessage.IMediaObject.TYPE_COURSE;

    }


    @Override
    public void toBundle(Bundle bundle) {

        bundle.putString("_xh_course_object_courseId", courseId);
        bundle.putString("_xh_course_object_courseUrl", courseUrl);
        bundle.putString("_xh_course_object_courseTitle", courseTitle);
        bundle.putString("_xh_course_object_courseSubTitle", courseSubTitle);
        bundle.putString("_xh_course_object_courseDuration", courseDuration);
        bundle.putString("_xh_course_object_courseDate", courseDate);
        bundle.putString("_xh_course_object_microTitle", microTitle);
        bundle.putString("_xh_course_object_username", username);
        bundle.putString("_xh_course_object_lectureId", lectureId);
        bundle.putString("_xh_course_object_topicId", topicId);
        bundle.putString("_xh_course_object_workId", workId);
        //另以不带前缀的键写入
        bundle.putString("courseId", courseId);
        // courseUrl goes under url here and username under userName below; the other unprefixed
        // keys match the field names.
        bundle.putString("url", courseUrl);
        // The share type is the same for every course object, so it is not a field and is never
        // read back.
        bundle.putString("shareType", "MCRO_COURSE");
        bundle.putString("courseTitle", courseTitle);
        bundle.putString("courseSubTitle", courseSubTitle);
        bundle.putString("courseDuration", courseDuration);
        bundle.putString("courseDate", courseDate);
        bundle.putString("microTitle", microTitle);
        bundle.putString("userName", username);
        bundle.putString("lectureId", lectureId);
        bundle.putString("topicId", topicId);
        bundle.putString("workId", workId);

    }

    @Override
    public void fromBundle(Bundle bundle) {

        // Each field is read from its prefixed key; a missing key sets that field to null,
        // replacing any earlier value.
        courseId = bundle.getString("_xh_course_object_courseId");
        courseTitle = bundle.getString("_xh_course_object_courseTitle");
        courseSubTitle = bundle.getString("_xh_course_object_courseSubTitle");
        courseUrl = bundle.getString("_xh_course_object_courseUrl");
        courseDuration = bundle.getString("_xh_course_object_courseDuration");
        courseDate = bundle.getString("_xh_course_object_courseDate");
        microTitle = bundle.getString("_xh_course_object_microTitle");
        username = bundle.getString("_xh_course_object_username");
        lectureId = bundle.getString("_xh_course_object_lectureId");
        topicId = bundle.getString("_xh_course_object_topicId");
        workId = bundle.getString("_xh_course_object_workId");
    }

    @Override
    public boolean checkArgs() {
        // No field is checked, so any course object passes, even an empty one.
        return true;

    }


}
