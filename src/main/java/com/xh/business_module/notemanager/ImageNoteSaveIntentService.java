/*
 * Saves edited image annotations as an IntentService job: it takes an ImageNoteBean out of the
 * in-memory cache by the long key in the intent, writes each changed page's stroke data to local
 * files, and records those paths on the material entities and their database rows. It then chains
 * three asynchronous steps through ImageNoteManager callbacks: a batch upload of the written
 * files, doUploadFileSuc mapping the returned URLs back onto the entities, and updateImage, whose
 * success stores file MD5s and broadcasts the updated material over the socket. pathList,
 * mImageInfoList, mTaskId and mTaskType are set for each intent and read by those later callbacks.
 */
package com.xh.business_module.notemanager;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.FileMD5DaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.notemanager.bean.ImageNoteBean;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.XHLog;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片批注保存IntentService
 */

public class ImageNoteSaveIntentService extends IntentService implements ImageNoteManager.FileUploadProgress {

    public static final String SAVE_IMAGE_NOTE_VALUE_KEY = "save_image_note_value_key";
    public static final String SYN_IMAGE_NOTE_SAVE_ACTION = "syn_image_note_save_action";
    /**
     * Images of the material being saved; these entities get temp stroke paths, then uploaded
     * URLs, and are what updateImage sends.
     */
    List<MaterialInfoDetailEntity> mImageInfoList;
    ImageNoteManager model = null;
    /**
     * Local stroke files written for the current intent, in write order; the upload's URLs are
     * matched to this list by position.
     */
    List<String> pathList = new ArrayList<>();
    String mTaskId;
    int mTaskType;

    /**
     * Changed annotations keyed by page index, compared with each entity's urlIndex.
     */
    SparseArray<ImageNoteBean.ImgNoteDetail> imgNoteChangeArray;

    public ImageNoteSaveIntentService() {
        super("ImageNoteSaveIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            // A missing extra gives key 0; any key with no cached object ends the job without
            // work.
            Long valueKey = intent.getLongExtra(SAVE_IMAGE_NOTE_VALUE_KEY, 0);
            Object object = CacheHelper.getInstance().getDataFromMemCache(valueKey);
            if (null == object) {
                return;
            }
            // The bean is removed once taken, so handling the same key a second time finds nothing
            // and returns.
            CacheHelper.getInstance().removeDataFromMemory(valueKey);
            ImageNoteBean bean = (ImageNoteBean) object;
            mImageInfoList = bean.getMaterial().getImages();
            MaterialInfoEntityDaoHelper.newInstance().setIndex(mImageInfoList);
            imgNoteChangeArray = bean.getImageChangeNote();
            mTaskId = bean.getTaskId();
            mTaskType = bean.getMaterial().getType();

            // A fresh list and manager for each intent keep paths from an earlier intent out of
            // this upload.
            pathList = new ArrayList<>();
            model = new ImageNoteManager(this);
            for (int i = 0; i < imgNoteChangeArray.size(); i++) {
                int key = imgNoteChangeArray.keyAt(i);
                ImageNoteBean.ImgNoteDetail imgNoteDetail = imgNoteChangeArray.get(key);

                for (MaterialInfoDetailEntity entity : mImageInfoList) {
                    // Only entities whose urlIndex equals the page key get files; e.g. key 2
                    // writes files only for the entity with urlIndex 2.
                    if (key == entity.getUrlIndex()) {
                        String remarkPath = null;
                        if (imgNoteDetail.isHasStrokes()) {
                            remarkPath = FilePathUtil.getTeacherLocalImageStrokePath(entity.getMaterialId(), "remark_strokes_local", key);
                            // The path goes on the entity and into the upload list only when the
                            // write reports success.
                            if (FileUtil.writeFile(remarkPath, imgNoteDetail.getImgStrokes())) {
                                entity.setTempRemarkStokes(remarkPath);
                                pathList.add(remarkPath);
                            }
                        }
                        String draftPath = null;
                        if (imgNoteDetail.isHasDraftStrokes()) {
                            draftPath = FilePathUtil.getTeacherLocalImageStrokePath(entity.getMaterialId(), "paper_strokes_local", key);
                            if (FileUtil.writeFile(draftPath, imgNoteDetail.getImgDraftStrokes())) {
                                entity.setTempScratchPaperStokes(draftPath);
                                pathList.add(draftPath);
                            }
                        }
                        // The stored row for the same task and page also receives the temp paths,
                        // if such a row exists.
                        MaterialInfoDetailEntity entityDetail = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId, key);
                        if (null != entityDetail) {
                            if (null != remarkPath) {
                                entityDetail.setTempRemarkStokes(remarkPath);
                            }
                            if (null != draftPath) {
                                entityDetail.setTempScratchPaperStokes(draftPath);
                            }
                            MaterialInfoDetailEntityDaoHelper.newInstance().update(entityDetail);
                        }
                    }
                }
                // The update message is sent once per changed page, after that page's entities are
                // handled.
                ContextMessage.sendMsg("image_note_update", bean.getMaterial());
            }
            // All written files go up in one batch; the call is made even when nothing was written
            // and the list is empty.
            model.uploadStorkes(pathList);
        }
    }

    @Override
    public void updateImageSuccess(ImageCreateReqBean createReqBean) {
        // MD5 records for the local stroke files are inserted before the socket message is built.
        FileMD5DaoHelper.newInstance().insertFileMd5(pathList);
        if (null != createReqBean) {
            //发送素材信息
            SocketSendMaterialBean socketSendMaterialBean = new SocketSendMaterialBean();
            socketSendMaterialBean.setTaskId(mTaskId);
            // The material is re-read by task id and given the images from the request, so peers
            // receive the stored material with the new handwriting URLs; without a stored row no
            // message is sent.
            MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            XHLog.d("ImageNoteSaveIntentService", "材料信息：materialInfoEntity " + materialInfoEntity);
            if (null != materialInfoEntity) {
                materialInfoEntity.setImages(createReqBean.getImages());

                socketSendMaterialBean.setMaterialInfoEntity(materialInfoEntity);
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(socketSendMaterialBean);
                socketMessage.setMessageType(ISocketCode.CODE_ATTACH_MATERIAL_UPDATE);
                socketMessage.setMessageCreateByWwz();
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            }
        }
    }

    @Override
    public void getTaskFailed(int errorCode, String errorMsg, String httpMsg) {

    }


    @Override
    public void doUploadFileSuc(List<String> url) {
        // URLs pair with local paths by position, so the batch must return exactly one URL per
        // path; a null list or a size mismatch ends the save with no image update. Example:
        // pathList [remark of page 1, draft of page 1] and urls [a, b] set imgHandwriting a and
        // draftHandwriting b on that entity.
        if (null != url && null != pathList && url.size() == pathList.size()) {
            if (pathList.size() > 0) {
                for (int i = 0; i < pathList.size(); i++) {
                    String str = pathList.get(i);
                    for (MaterialInfoDetailEntity entity : mImageInfoList) {
                        // Each path is compared with both temp fields, since one entity can own
                        // both a remark file and a draft file.
                        if (!TextUtils.isEmpty(str)) {
                            if (str.equals(entity.getTempRemarkStokes())) {
                                entity.setImgHandwriting(url.get(i));
                            }
                            if (str.equals(entity.getTempScratchPaperStokes())) {
                                entity.setDraftHandwriting(url.get(i));
                            }

                        }
                    }
                }
            }
            ImageCreateReqBean imageCreateReqBean = new ImageCreateReqBean(mImageInfoList, mTaskId);
            // The material type read in onHandleIntent chooses which update endpoint is used.
            model.updateImage(imageCreateReqBean, mTaskType);
        }
    }

    @Override
    public void doUploadFileFailed(int i, String s1) {

    }
}
