/*
 * Uploads the local answer files of a list of answer-sheet items and reports once, through
 * OnAllResultListener, when every started upload has answered. For item types 8, 7 and 10,
 * startFile starts one upload for the answer file when the answer field is empty and one for the
 * thumbnail when its URL is empty; findLocalPath picks the file and saveServicePath writes the
 * returned server URL back into the matching field. Each callback lowers the shared taskCount and
 * calls result, which fires the listener at zero with whether any upload failed. Because
 * successful uploads fill those fields, a later startFile on the same task re-sends only the parts
 * still empty.
 */
package com.xh.answersheet.student.manager;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.stu.answer.AnswerCardResBean;

import frame.utils.TextUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 需要上传的答题内容
 */

public class AnswerUpTask {

    /**
     * Counts uploads that have started but not yet answered, plus one while startFile is still
     * starting them. result() reports completion only when
     * this count is back at zero.
     */
    private AtomicInteger taskCount = new AtomicInteger(0);
    //需要上传的集合
    private List<MultiItemEntity> upFileList;
    /**
     * May be null; result() then reports nothing.
     */
    private OnAllResultListener listener;
    /**
     * Failed uploads in the current run; reset by startFile and turned into the listener's
     * hasFailed flag.
     */
    private int failed = 0;

    public AnswerUpTask(List<MultiItemEntity> upFileList, OnAllResultListener listener) {
        this.upFileList = upFileList;
        this.listener = listener;
    }

    public void startFile() {
        HLog.e("cb", "需要上传的文件size:" + upFileList.size());
        // Resetting here lets the same task be started again after a failed run without carrying
        // the old failure count.
        failed = 0;
        // With nothing to send the count is still zero, so result() calls the listener at once
        // with hasFailed false.
        if (upFileList.isEmpty()) {
            HLog.e("cb", "没有需要上传的文件");
            //全部上传完成了
            result();
            return;
        }
        // The extra one keeps the count above zero while the loop runs, so an upload whose
        // callback returns before the loop ends cannot make result() report completion early; it
        // is removed after the loop.
        taskCount.incrementAndGet();
        for (int i = 0; i < upFileList.size(); i++) {
            MultiItemEntity multiItemEntity = upFileList.get(i);
            // Items of any other type match no case and start no upload.
            switch (multiItemEntity.getItemType()) {
                // Type 0 uploads the answer file and type 1 the thumbnail, each only when its
                // server field is still empty. Example: an item with an empty answer and a filled
                // thumbnail URL raises the count from 1 to 2; after the loop it drops to 1, and if
                // that upload has not answered yet result() stays silent until its callback brings
                // the count to 0.
                case 8:
                    AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus translateExerciseItem = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus) multiItemEntity;
                    if (TextUtil.isEmpty(translateExerciseItem.getAnswer())) {
                        taskCount.incrementAndGet();
                        upFile(multiItemEntity, 0);
                    }
                    if (TextUtil.isEmpty(translateExerciseItem.getStuAnswerThumbnailUrl())){
                        taskCount.incrementAndGet();
                        upFile(multiItemEntity, 1);
                    }
                    break;
                case 7:
                    AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem shortAnswerItem = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem) multiItemEntity;
                    if (TextUtil.isEmpty(shortAnswerItem.getAnswer())) {
                        taskCount.incrementAndGet();
                        upFile(multiItemEntity, 0);
                    }
                    if (TextUtil.isEmpty(shortAnswerItem.getStuAnswerThumbnailUrl())){
                        taskCount.incrementAndGet();
                        upFile(multiItemEntity, 1);
                    }
                    break;
                case 10:
                    AnswerCardResBean.TopicExerciseItemOneFloor exerciseItemOneFloor = (AnswerCardResBean.TopicExerciseItemOneFloor) multiItemEntity;
                    if (TextUtil.isEmpty(exerciseItemOneFloor.getAnswer())) {
                        taskCount.incrementAndGet();
                        upFile(multiItemEntity, 0);
                    }
                    if (TextUtil.isEmpty(exerciseItemOneFloor.getStuAnswerThumbnailUrl())){
                        taskCount.incrementAndGet();
                        upFile(multiItemEntity, 1);
                    }
                    break;
            }
        }
        // Drops the guard; if every upload has already answered, or none was started, this call is
        // the one that reports completion.
        taskCount.decrementAndGet();
        result();
    }

    private void upFile(final MultiItemEntity multiItemEntity, final int type) {
        // Posts the file found for this item and type to the upload endpoint; the callbacks close
        // over the item and type so the server URL lands in the matching field.
        HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004", findLocalPath(multiItemEntity, type), new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String week, String code, String serverUrl, String... obj) {
                // The URL is saved before the count drops so that, when this is the last upload,
                // the listener already sees the updated item.
                saveServicePath(multiItemEntity, serverUrl, type);
                taskCount.decrementAndGet();
                HLog.e("cb", "上传成功taskCount：" + taskCount.get());
                result();
            }

            @Override
            public void onFailed(String week, int code, String errorMsg) {
                taskCount.decrementAndGet();
                HLog.e("cb", "失败taskCount:" + taskCount + "异常：" + errorMsg);
                // A failure still counts as answered, so completion is reported even when uploads
                // fail, with hasFailed true.
                failed++;
                result();
            }

            @Override
            public void onProgress(double v) {
            }
        });
    }

    /**
     * 上传完成后回调
     */
    private void result() {
        HLog.e("cb", "result_taskCount:" + taskCount + "failed:" + failed);
        // Called after every callback, but only a call that sees zero reaches the listener.
        if (taskCount.get() == 0) {
            if (listener != null) {
                listener.allTaskCompletion(failed > 0);
            }
        }
    }

    /**
     * 找到本地文件路径
     *
     * @param multiItemEntity
     * @param type
     * @return
     */
    private String findLocalPath(MultiItemEntity multiItemEntity, int type) {
        // A null item or an item type other than 8, 7 and 10 gets an empty path.
        String path = "";
        if(multiItemEntity == null){
            return path;
        }
        if (multiItemEntity.getItemType() == 8) {
            AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus item = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus) multiItemEntity;
            if (type == 0) {
                path = item.getLocalAnswer();
            } else {
                path = item.getStuLocalAnswerThumbnailUrl();
            }
        }
        if (multiItemEntity.getItemType() == 7) {
            AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem item = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem) multiItemEntity;
            if (type == 0) {
                path = item.getLocalAnswer();
            } else {
                path = item.getStuLocalAnswerThumbnailUrl();
            }
        }
        if (multiItemEntity.getItemType() == 10) {
            AnswerCardResBean.TopicExerciseItemOneFloor item = (AnswerCardResBean.TopicExerciseItemOneFloor) multiItemEntity;
            if (type == 0) {
                path = item.getLocalAnswer();
            } else {
                path = item.getStuLocalAnswerThumbnailUrl();
            }
        }
        return path;
    }

    /**
     * 保存服务器路径
     *
     * @param multiItemEntity
     * @param serverUrl
     * @param type
     */
    private void saveServicePath(MultiItemEntity multiItemEntity, String serverUrl, int type) {
        // Mirrors findLocalPath: type 0 fills the answer field and any other type the thumbnail
        // URL, and items of other types are left unchanged.
        if(multiItemEntity == null){
            HLog.e("cb","为空了！！！");
            return;
        }
        HLog.e("cb","itemType:"+multiItemEntity.getItemType()+"__serverUrl:"+serverUrl+"___type:"+type);
        if (multiItemEntity.getItemType() == 8) {
            AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus item
                    = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus) multiItemEntity;
            if (type == 0) {
                item.setAnswer(serverUrl);
            } else {
                item.setStuAnswerThumbnailUrl(serverUrl);
            }
        }
        if (multiItemEntity.getItemType() == 7) {
            AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem item
                    = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem) multiItemEntity;
            if (type == 0) {
                item.setAnswer(serverUrl);
            } else {
                item.setStuAnswerThumbnailUrl(serverUrl);
            }
        }
        if (multiItemEntity.getItemType() == 10) {
            AnswerCardResBean.TopicExerciseItemOneFloor item
                    = (AnswerCardResBean.TopicExerciseItemOneFloor) multiItemEntity;
            if (type == 0) {
                item.setAnswer(serverUrl);
            } else {
                item.setStuAnswerThumbnailUrl(serverUrl);
            }
        }
    }

    public interface OnAllResultListener {

        /**
         * 答题卡有用到的文件都已经处理完成回调
         *
         * @param hasFailed 是否有文件上传失败
         */
        void allTaskCompletion(boolean hasFailed);

    }

}
