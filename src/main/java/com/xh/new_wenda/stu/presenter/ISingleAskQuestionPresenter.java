/*
 * Extends the shared ask-question callbacks with single-question actions: crop results, photo
 * permission, image scaling and placement, screenshot submission, stroke restore and relayed
 * messages.
 */
package com.xh.new_wenda.stu.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

public interface ISingleAskQuestionPresenter extends IStudentAskQuestionPresenter {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void getPermission();

    void scaleBitmap(String srcfilePath, int width, int height);

    void goToAskSingleQuestion(boolean isAnnoymous, View view, String answerStrokes);

    void downloadStrokesFile(String noteStrokesUrl);

    void addImageViewToContainer(Bitmap bitmap, int[] imageViewParam);

    void onMsgEvent(String action, Object value);
}
