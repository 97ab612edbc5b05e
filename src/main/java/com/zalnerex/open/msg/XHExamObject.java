/*
 * Exam media payload. toBundle writes the exam fields under prefixed keys and then under
 * unprefixed keys with a fixed share type, and fromBundle restores them from the prefixed keys
 * only. The exam link lives in an optional XHAppPageObject that writes its own key into the same
 * bundle.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;

/**
 * Desc:exam
 */
public class XHExamObject implements XHMediaMessage.IMediaObject {
    public String examId;
    public String examTitle;
    public String examCreator;
    public String examCreatorId;
    public String examDate;

    public XHAppPageObject examUri;

    public XHExamObject() {
    }


    @Override
    public String getType() {
        return XHMediaMessage.IMediaObject.TYPE_EXAM;
    }


    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("_xh_exam_object_examId", examId);
        bundle.putString("_xh_exam_object_examTitle", examTitle);
        // examCreator is stored under keys named for a creator name, both here and in the
        // unprefixed copy, and fromBundle reads the same prefixed key.
        bundle.putString("_xh_exam_object_examCreatorName", examCreator);
        bundle.putString("_xh_exam_object_examCreatorId", examCreatorId);
        bundle.putString("_xh_exam_object_examDate", examDate);
        if (examUri != null) {
            examUri.toBundle(bundle);
        }

        //另以不带前缀的键写入
        bundle.putString("examId", examId);
        bundle.putString("examTitle", examTitle);
        bundle.putString("examCreatorName", examCreator);
        bundle.putString("examCreatorId", examCreatorId);
        bundle.putString("examDate", examDate);
        // Without a page object, neither the page object's key nor dataUri is written.
        if (examUri != null) {
            bundle.putString("dataUri", examUri.appPageDataUri);
        }
        bundle.putString("shareType", "EXAM_LINK");


    }

    @Override
    public void fromBundle(Bundle bundle) {
        examId = bundle.getString("_xh_exam_object_examId");
        examTitle = bundle.getString("_xh_exam_object_examTitle");
        examCreator = bundle.getString("_xh_exam_object_examCreatorName");
        examCreatorId = bundle.getString("_xh_exam_object_examCreatorId");
        examDate = bundle.getString("_xh_exam_object_examDate");

        // A page object is always built, so examUri is non-null after fromBundle even when the
        // sender had none; its URI is then null.
        examUri = new XHAppPageObject();
        examUri.fromBundle(bundle);
    }

    @Override
    public boolean checkArgs() {
        return true;
    }

    @Override
    public String toString() {
        return "XHExamObject{" +
                "examId='" + examId + '\'' +
                ", examTitle='" + examTitle + '\'' +
                ", examCreatorId='" + examCreatorId + '\'' +
                ", examCreatorName='" + examCreator + '\'' +
                ", appPageObject=" + examUri +
                ", examDate=" + examDate +
                '}';
    }
}
