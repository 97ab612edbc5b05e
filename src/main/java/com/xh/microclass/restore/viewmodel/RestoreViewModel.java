/*
 * Keeps one process-wide in-memory cache of restore records (MicroRestoreEntity) for a classroom
 * and teacher, split into desk, prepare and begin lists and backed by MicroRestoreDaoHelper.
 * Database work is queued on one shared single-thread executor, so it runs in the order it was
 * submitted. List changes are posted to Utils.sHandler and passed on to registered listeners
 * through OnNeedRestoreListChangeHelper. Call init before anything else, because it creates the
 * helper and stores the ids written into records, then call setDeskId to load the prepare and
 * begin lists. updateRecordLesson moves recorded files into a shared external-storage folder and
 * attaches them to a record.
 */
package com.xh.microclass.restore.viewmodel;

import android.os.Environment;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.business_module.dbhelper.MicroRestoreDaoHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.microclass.config.RecordConfig;
import com.xh.microclass.restore.viewmodel.listener.OnInsertSuccessCallBack;
import com.xh.microclass.restore.viewmodel.listener.OnNeedRestoreListChangeHelper;
import com.xh.xhcore.common.util.XHAppUtil;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RestoreViewModel {
    /**
     * Shared by every call in this class, so tasks run one at a time in queue order; for example,
     * an insert queued before an update is applied first.
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * partly constructed instance.
     */
    private static volatile RestoreViewModel instance;
    private MicroRestoreDaoHelper microLessonHelper;
    /**
     * init fills this list by appending, so it keeps earlier entries until clearAll empties it.
     */
    private List<MicroRestoreEntity> deskEntityList = new ArrayList<>();
    /**
     * The same list objects are passed to listeners and returned by the getters, so edits made
     * here are visible through them.
     */
    private List<MicroRestoreEntity> beginEntityList = new ArrayList<>();
    private List<MicroRestoreEntity> prepareEntityList = new ArrayList<>();
    private String classRoomId;
    private String teacherId;
    private String prepareDeskId;
    private String beginDeskId;
    /**
     * Guards the append in findDeskAll.
     */
    final private Object mp4ScanLock = new Object();
    private OnNeedRestoreListChangeHelper onNeedRestoreListChangeHelper = new OnNeedRestoreListChangeHelper();

    /**
     * Computed once, when the class loads, from the external storage root; move2MicroFile moves
     * files here.
     */
    private static final String SHARE_PATH = Environment.getExternalStorageDirectory() +
            File.separator + "zalnerex" + File.separator + "microClass";

    /**
     * The single instance lasts for the whole process, and its state is reset through clearAll and
     * init rather than by creating a new object.
     */
    public static RestoreViewModel getInstance() {
        if (instance == null) {
            synchronized (RestoreViewModel.class) {
                if (instance == null) {
                    instance = new RestoreViewModel();
                }
            }
        }
        return instance;
    }

    private RestoreViewModel() {
    }


    /**
     * Each call creates a new helper and loads the desk records synchronously on the caller's
     * thread.
     */
    public void init(String classRoomId, String teacherId) {
        this.classRoomId = classRoomId;
        this.teacherId = teacherId;
        microLessonHelper = MicroRestoreDaoHelper.newInstance();
        microLessonHelper.init(classRoomId, teacherId);
        findDeskAll();
    }

    private void findDeskAll() {
        synchronized (mp4ScanLock) {
            deskEntityList.addAll(microLessonHelper.findDeskAll());
        }
    }

    /**
     * Queues the prepare query before the begin query; the executor is single-threaded, so they
     * run in that order. The method returns at once, and each list still holds its old contents
     * until the posted handler work runs.
     */
    public void setDeskId(String prepareDeskId, String beginDeskId) {
        this.prepareDeskId = prepareDeskId;
        this.beginDeskId = beginDeskId;
        findPrepareList();
        findBeginList();
    }

    /**
     * beginDeskId is read when the task runs, not when it is queued, so a later setDeskId call
     * made before then changes which desk is queried.
     */
    private void findBeginList() {
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The query runs on the executor thread; the list is cleared and refilled on
                // Utils.sHandler's thread, where listeners read it.
                final List<MicroRestoreEntity> found = microLessonHelper.findByDeskId(beginDeskId);
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HLog.d(getClass().getSimpleName(), "查找前上课桌面个数：" + beginEntityList.size());
                        beginEntityList.clear();
                        beginEntityList.addAll(found);
                        // This posts a second message, so listeners run after the current handler
                        // message finishes rather than inside it.
                        doRestoreClassListChange(false, beginEntityList);
                        HLog.d(getClass().getSimpleName(), "查找后上课桌面个数：" + beginEntityList.size());
                    }
                });
            }
        });
    }

    /**
     * Mirrors findBeginList for the prepare desk, with the same split between the executor and the
     * handler thread.
     */
    private void findPrepareList() {
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MicroRestoreEntity> found = microLessonHelper.findByDeskId(prepareDeskId);
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HLog.d(getClass().getSimpleName(), "查找前备课桌面个数：" + prepareEntityList.size());
                        prepareEntityList.clear();
                        prepareEntityList.addAll(found);
                        doRestoreClassListChange(true, prepareEntityList);
                        HLog.d(getClass().getSimpleName(), "查找后备课桌面个数：" + prepareEntityList.size());
                    }
                });
            }
        });
    }

    /**
     * The new record is built and inserted on the executor thread, then back, if not null,
     * receives it as Gson JSON on that same thread. It is not added to the prepare or begin list
     * here.
     */
    public void addRestoreAndReturnJson(String bussinessId, String imagePath, int vpPosition,
                                        boolean isPrepare, String name, int tag, long correctTaskId,
                                        int correctStuId, OnInsertSuccessCallBack back) {
        singleExecutor.execute(() -> {
            MicroRestoreEntity entity = new MicroRestoreEntity();
            entity.setUserId(teacherId);
            entity.setClassRoomId(classRoomId);
            // Null and empty ids are both stored as an empty string.
            entity.setBussinessId(TextUtils.isEmpty(bussinessId) ? "" : bussinessId);
            entity.setFilePath("");
            entity.setImagePath(!TextUtils.isEmpty(imagePath) ? imagePath : "");
            entity.setName(name);
            entity.setTag(tag);
            entity.setIsPrepare(isPrepare);
            // Marked as a picture only when an image path is given.
            entity.setIsPic(!TextUtils.isEmpty(imagePath));
            entity.setVpPosition(vpPosition);
            // The desk id is taken from the ids in place when the task runs.
            entity.setDeskId(isPrepare ? prepareDeskId : beginDeskId);
            entity.setCreateTime(System.currentTimeMillis());
            entity.setAnswerId(correctTaskId);
            entity.setStuId(correctStuId);
            entity.setPackageName(XHAppUtil.getPackageName());
            microLessonHelper.insert(entity);
            if (back != null) {
                back.insertSuccess(GsonUtil.toJsonStr(entity));
            }
        });
    }

    /**
     * The query runs on the caller's thread and the method returns quietly when nothing matches.
     * The names are changed in memory right away, and the database write is queued.
     */
    public void updateName(String taskId, String name) {
        List<MicroRestoreEntity> nodes = microLessonHelper.queryByTaskId(taskId);
        if (Utils.isListEmpty(nodes)) {
            return;
        }
        int nodeSize = nodes.size();
        for (int i = 0; i < nodeSize; i++) {
            MicroRestoreEntity node = nodes.get(i);
            String oldName = node.getName();
            String finalName;
            // Only the first separator-delimited segment is replaced. For example, old name
            // "A&&&&B&&&&C" with name "X" splits to [A, B, C] and becomes "X&&&&B&&&&C".
            if (oldName.contains("&&&&")) {
                StringBuilder stringBuilder = new StringBuilder();
                String[] split = oldName.split("&&&&");
                int splitLength = split.length;
                stringBuilder.append(name);
                for (int j = 1; j < splitLength; j++) {
                    stringBuilder.append("&&&&").append(split[j]);
                }
                finalName = stringBuilder.toString();
                node.setName(finalName);
            } else {
                node.setName(name);
            }
        }

        // nodes has already been changed in place, so the queued update writes the new names.
        singleExecutor.execute(() -> {
            microLessonHelper.updateList(nodes);
        });

        // All nodes are matched against the list chosen by the first node's prepare flag.
        boolean isPrepareClass = nodes.get(0).getIsPrepare();
        List<MicroRestoreEntity> tempList = isPrepareClass ? prepareEntityList : beginEntityList;
        // Matches use the snapshot and compare ids, then set the query result into the live list
        // at the same index, so the list holds the renamed objects. set does not change the size,
        // so indexes stay valid.
        List<MicroRestoreEntity> target = new ArrayList<>(tempList);
        int targetSize = target.size();
        for (int i = 0; i < nodeSize; i++) {
            MicroRestoreEntity node = nodes.get(i);
            Long nodeId = node.getId();
            for (int j = 0; j < targetSize; j++) {
                MicroRestoreEntity targetNode = target.get(j);
                Long targetId = targetNode.getId();
                if (nodeId.equals(targetId)) {
                    tempList.set(j, node);
                    break;
                }
            }
        }
        doRestoreClassListChange(isPrepareClass, tempList);
    }

    /**
     * Both files are moved before the record is chosen, so a moved path is stored even when an
     * existing record is reused. Returns the updated record.
     */
    public MicroRestoreEntity updateRecordLesson(String xcrPath, String recordPath, int time, String json) {
        HLog.d(this.getClass().getSimpleName(), "录课宝传过来的数据：" + json);

        String xcrSDPath = move2MicroFile(xcrPath);
        String mp4SDPath = move2MicroFile(recordPath);
        boolean isRecordLessonByThis;
        MicroRestoreEntity target;
        // With JSON, the record comes from it and counts as the current class only when its
        // classroom id equals this instance's.
        if (!TextUtils.isEmpty(json)) {
            MicroRestoreEntity fromJson = GsonUtil.fromJson(MicroRestoreEntity.class, json);
            isRecordLessonByThis = TextUtils.equals(classRoomId, fromJson.getClassRoomId());
            target = fromJson;
        } else {
            // Without JSON, the newest stored record is used, or a new one stamped with the
            // current time. In both cases it is flagged as old version and treated as the current
            // class.
            isRecordLessonByThis = true;
            MicroRestoreEntity newestEntity = queryNewestEntity();
            if (newestEntity == null) {
                newestEntity = null;
            }
            if (newestEntity == null) {
                newestEntity = new MicroRestoreEntity();
                newestEntity.setCreateTime(System.currentTimeMillis());
            }
            newestEntity.setOldVersion(true);
            target = newestEntity;
        }

        target.setFilePath(xcrSDPath);
        target.setMp4Path(mp4SDPath);
        target.setTime(time);
        target.setCurrentClass(isRecordLessonByThis);
        // Unnamed records get the fixed prefix plus a per teacher and classroom index. For
        // example, index 3 produces prefix+"3" and stores 4 for the next record. Long.parseLong
        // throws if teacherId is null or not numeric.
        if (TextUtils.isEmpty(target.getName())) {
            long teacherId = Long.parseLong(this.teacherId);
            String classRoomId = target.getClassRoomId();
            int recordIndex = RecordConfig.getRecordIndex(teacherId, classRoomId);
            String fileName = "微课" + recordIndex;
            RecordConfig.setRecordIndex(teacherId, classRoomId, recordIndex + 1);
            target.setName(fileName);
        }
        singleExecutor.execute(() -> microLessonHelper.update(target));
        // The list is left untouched for another classroom's record, or whenever the moved mp4
        // path is non-empty. That path is empty only when recordPath was empty.
        if (!isRecordLessonByThis || !TextUtils.isEmpty(target.getMp4Path())) {
            return target;
        }

        // The record is inserted at index 0 so the newest entry comes first, and then listeners
        // are notified.
        if (target.getIsPrepare()) {
            HLog.d(getClass().getSimpleName(), "更新前备课桌面个数：" + prepareEntityList.size());
            prepareEntityList.add(0, target);
            doRestoreClassListChange(true, prepareEntityList);
            HLog.d(getClass().getSimpleName(), "更新后备课桌面个数：" + prepareEntityList.size());
        } else {
            HLog.d(getClass().getSimpleName(), "更新前上课桌面个数：" + beginEntityList.size());
            beginEntityList.add(0, target);
            doRestoreClassListChange(false, beginEntityList);
            HLog.d(getClass().getSimpleName(), "更新后上课桌面个数：" + beginEntityList.size());
        }
        return target;
    }

    private MicroRestoreEntity queryNewestEntity() {
        return microLessonHelper.queryNewestEntity();
    }

    /**
     * Only the database delete is queued. Removing the record from the list and deleting the file
     * happen right away on the caller's thread, and only the path from getFilePath is deleted, not
     * the mp4 path.
     */
    public synchronized void deleteRestoreBean(MicroRestoreEntity node, boolean deleteGlobal,
                                               boolean isDelFile) {
        singleExecutor.execute(() -> microLessonHelper.delete(node));
        if (deleteGlobal) {
            boolean isPrepareClass = node.getIsPrepare();
            removeForList(isPrepareClass, isPrepareClass ? prepareEntityList : beginEntityList, node);

        }
        if (isDelFile) {
            FileUtil.deleteFile(node.getFilePath());
        }
    }

    /**
     * Removes the first entry whose id equals the node's, and notifies listeners only when one was
     * found. Nothing changes the list between the copy and the remove, so the snapshot index is
     * still valid.
     */
    private void removeForList(boolean isPrepareClass, List<MicroRestoreEntity> source, MicroRestoreEntity node) {
        List<MicroRestoreEntity> target = new ArrayList<>(source);
        Long nodeId = node.getId();
        int targetSize = target.size();
        int position = -1;
        for (int j = 0; j < targetSize; j++) {
            MicroRestoreEntity targetNode = target.get(j);
            Long targetId = targetNode.getId();
            //存入local list的是摘出来的数据，不能靠引用。
            if (targetId.equals(nodeId)) {
                position = j;
                break;
            }
        }
        if (position != -1) {
            source.remove(position);
            doRestoreClassListChange(isPrepareClass, source);
        }

    }

    /**
     * 删除订正的单个小题或综合的某个小题或订正综合的所有小题。
     *
     * @param correctTaskId
     * @param correctStuId
     * @param vpPosition
     */
    public void deleteSingleCorrectRestoreBean(String correctTaskId, int correctStuId, int vpPosition) {
        // The classroom id comes from ClassRoomConfig, not from init. Each match is removed from
        // the database and the in-memory list, and its files are kept.
        List<MicroRestoreEntity> beans = microLessonHelper.querySingleCorrect(correctTaskId,
                correctStuId, vpPosition, teacherId, ClassRoomConfig.getInstance().getClassRoomId());
        int length = beans.size();
        HLog.d(this.getClass().getSimpleName(), "要删除的涂鸦个数：" + length);
        for (int i = 0; i < length; i++) {
            MicroRestoreEntity node = beans.get(i);
            deleteRestoreBean(node, true, false);
        }
    }

    /**
     * 删除板块选择或综合或订正中删除已做题目。
     *
     * @param correctTaskId
     * @param correctStuId
     * @param vpPosition
     */
    public void deleteImageBlockOrQuestion(String correctTaskId, int correctStuId, int vpPosition) {
        // Same flow as deleteSingleCorrectRestoreBean, but it uses the task-and-position query.
        List<MicroRestoreEntity> beans = microLessonHelper.queryByTaskAndPosition(correctTaskId,
                correctStuId, vpPosition, teacherId, ClassRoomConfig.getInstance().getClassRoomId());
        int length = beans.size();
        for (int i = 0; i < length; i++) {
            MicroRestoreEntity node = beans.get(i);
            deleteRestoreBean(node, true, false);
        }
    }


    /**
     * Listeners always run on Utils.sHandler's thread, even when this is called from that thread.
     * They get the live list, not a copy.
     */
    public void doRestoreClassListChange(boolean isPrepare, List<MicroRestoreEntity> microClassList) {
        final boolean finalIsPrepare = isPrepare;
        final List<MicroRestoreEntity> finalMicroClassList = microClassList;
        Utils.sHandler.post(new Runnable() {
            @Override
            public void run() {
                onNeedRestoreListChangeHelper.doRestoreClassListChange(finalIsPrepare, finalMicroClassList);
            }
        });
    }

    public void addOnNeedRestoreListChangeListener(OnNeedRestoreListChangeHelper.OnNeedRestoreListChangeListener onMicroClassListChangeListener) {
        onNeedRestoreListChangeHelper.addOnNeedRestoreListChangeListener(onMicroClassListChangeListener);
    }

    public void removeOnNeedRestoreListChangeListener(OnNeedRestoreListChangeHelper.OnNeedRestoreListChangeListener onMicroClassListChangeListener) {
        onNeedRestoreListChangeHelper.removeOnNeedRestoreListChangeListener(onMicroClassListChangeListener);
    }

    /**
     * An empty source gives an empty path. The current time in milliseconds is put before the file
     * name to keep same-named files apart; for example, "/a/lesson.mp4" at time 12345 becomes
     * SHARE_PATH/12345lesson.mp4.
     */
    public String move2MicroFile(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String fileName = FileUtil.getFileNameWithExtension(source);
        String target = SHARE_PATH + File.separator + System.currentTimeMillis() + fileName;
        FileUtil.moveFile(source, target);
        return target;
    }


    /**
     * Returns the live list, so changes made by callers alter the cache without notifying
     * listeners.
     */
    public List<MicroRestoreEntity> getDeskEntityList() {
        return deskEntityList;
    }

    public List<MicroRestoreEntity> getBeginEntityList() {
        return beginEntityList;
    }

    public List<MicroRestoreEntity> getPrepareEntityList() {
        return prepareEntityList;
    }

    /**
     * Listeners are dropped before the lists are emptied, so clearing sends no notifications. The
     * ids and the helper are kept.
     */
    public void clearAll() {
        onNeedRestoreListChangeHelper.clearListenerList();
        if (prepareEntityList != null) {
            prepareEntityList.clear();
        }
        if (beginEntityList != null) {
            beginEntityList.clear();
        }
        if (deskEntityList != null) {
            deskEntityList.clear();
        }
    }
}
