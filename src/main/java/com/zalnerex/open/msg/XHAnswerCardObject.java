/*
 * Answer-card media payload that writes its fields into a Bundle twice: under prefixed keys that
 * fromBundle reads back, and under unprefixed homework-style keys with a fixed share type, which
 * fromBundle ignores. The optional data URI is held in an XHAppPageObject whose own key lands in
 * the same bundle.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;

/**
 * Desc:answerCard
 */
public class XHAnswerCardObject implements XHMediaMessage.IMediaObject {

    public String answerCardId; // 答题卡id
    public String answerCardTitle; // 答题卡标题
    public String answerCardCreator; //答题卡创建者的姓名
    public String answerCardCreatorId; //答题卡创建者的id
    public String answerCardDate; // 答题卡创建时间
    public XHAppPageObject answerCardUri; // 答题卡数据URI


    public XHAnswerCardObject() {

    }


    @Override
    public String getType() {
        return XHMediaMessage.IMediaObject.TYPE_ANSWER_CARD;
    }


    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("_xh_answerCard_object_answerCardId", answerCardId);
        bundle.putString("_xh_answerCard_object_answerCardTitle", answerCardTitle);
        bundle.putString("_xh_answerCard_object_answerCardCreator", answerCardCreator);
        bundle.putString("_xh_answerCard_object_answerCardCreatorId", answerCardCreatorId);
        bundle.putString("_xh_answerCard_object_answerCardDate", answerCardDate);

        // The nested page object writes its own prefixed key into this bundle, and fromBundle
        // later restores the URI from that key.
        if (answerCardUri != null) {
            answerCardUri.toBundle(bundle);
        }
        //另以不带前缀的作业键写入
        bundle.putString("homeWorkId", answerCardId);
        // dataUri is written only when a page object is set; with none, the key is left out of the
        // bundle rather than stored as null.
        if (answerCardUri != null) {
            bundle.putString("dataUri", answerCardUri.appPageDataUri);
        }
        bundle.putString("shareType", "HOME_ANSWER_SHEET");
        bundle.putString("homeWorkTitle", answerCardTitle);
        bundle.putString("homeWorkCreator", answerCardCreator);
        bundle.putString("userId", answerCardCreatorId);
        bundle.putString("homeWorkDate", answerCardDate);

    }

    @Override
    public void fromBundle(Bundle bundle) {
        answerCardId = bundle.getString("_xh_answerCard_object_answerCardId");
        answerCardTitle = bundle.getString("_xh_answerCard_object_answerCardTitle");
        answerCardCreator = bundle.getString("_xh_answerCard_object_answerCardCreator");
        answerCardCreatorId = bundle.getString("_xh_answerCard_object_answerCardCreatorId");
        answerCardDate = bundle.getString("_xh_answerCard_object_answerCardDate");

        // A page object is always created, even when the bundle had no URI, so answerCardUri is
        // never null after fromBundle; its appPageDataUri is null when the key was absent.
        answerCardUri = new XHAppPageObject();
        answerCardUri.fromBundle(bundle);
    }

    @Override
    public boolean checkArgs() {
        return true;
    }

    @Override
    public String toString() {
        return "XHAnswerCardObject{" +
                "answerCardId='" + answerCardId + '\'' +
                ", answerCardTitle='" + answerCardTitle + '\'' +
                ", answerCardCreator='" + answerCardCreator + '\'' +
                ", answerCardDate=" + answerCardDate +
                ", appPageObject=" + answerCardUri +
                '}';
    }
}
