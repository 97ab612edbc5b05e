/*
 * Keeps the student-side blackboard state in one process-wide instance: the board list, the
 * current board, and two listeners. init must run first, because it reads the classroom and
 * student ids and sets up the storage paths that requestToGetBoard and downloadStroke use. Board
 * lists from the fetch task, from initial data and from refresh messages all go through
 * useBlackboardList, which stores the list and picks the current board. Stroke, gesture, lock and
 * image messages update the current board where there is one, and are passed on to
 * BlackboardStuManager. clearAll drops the list, the selection and both listeners.
 */
package com.xh.blackboard.stu.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.BlackboardStuManager;
import com.xh.blackboard.stu.viewmodel.config.StuBlackboardConfig;
import com.xh.blackboard.stu.viewmodel.task.GetStuBlackboardTask;
import com.xh.blackboard.stu.viewmodel.utils.DownStrokeStuTask;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.Utils;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.SingleImageInfoBean;

import frame.utils.FileUtil;
import frame.utils.ListUtil;
import frame.utils.MLog;

import java.util.List;

public class StuBoardViewModel {

    public static final int MAX_BOARD_NUM = 3;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    private static volatile StuBoardViewModel instance;
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    private static final String TAG = "StuBoardViewModel";
    /**
     * Null until a board is chosen: either an explicit bean, or the first entry of a non-empty
     * list. Reset to null by clearAll.
     */
    private BlackboardStuBean curBlackboardStuBean;
    private OnStuBlackboardGetListener mOnStuBlackboardGetListener;
    private OnStrokeDownloadListener mOnStrokeDownloadListener;
    /**
     * Stored as the same list object the caller passed, not a copy, so receivedDeleteBoard removes
     * from that caller's list.
     */
    private List<BlackboardStuBean> mBlackboardStuBeanList;
    private String classroomId;
    private int userId;

    /**
     * The first null check avoids locking once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static StuBoardViewModel getInstance() {
        if (instance == null) {
            synchronized (StuBoardViewModel.class) {
                if (instance == null) {
                    instance = new StuBoardViewModel();
                }
            }
        }
        return instance;
    }

    private StuBoardViewModel() {

    }

    /**
     * StuBlackboardConfig.init has to run before BlackboardDataConfig.init, because getDatabaseDir
     * builds its path from the base path that init sets.
     */
    public void init() {
        classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        userId = StudentClassRoomConfig.getInstance().getStudentId();

        Log.d(TAG, "checkInit: classroomId: " + classroomId);
        StuBlackboardConfig.init(classroomId);
        BlackboardDataConfig.init(Utils.getContext(), StuBlackboardConfig.getDatabaseDir());
    }

    /**
     * Uses the classroomId and userId captured by the last init, and passes the current list to
     * the task. On success, local stroke paths are attached to the beans before anything is
     * posted. On failure, only the listener hears about it and the stored list is left as it was.
     */
    public void requestToGetBoard(OnStartBlackboardListener startBlackboardListener) {
        GetStuBlackboardTask.getBlackboardInfo(classroomId, userId, mBlackboardStuBeanList,
                new GetStuBlackboardTask.OnGetBlackboardListener() {
                    @Override
                    public void onSuccess(List<BlackboardStuBean> blackboardBeanList) {
                        MLog.d(PARENT_TAG, TAG, "requestToGetBoard onSuccess: ");
                        // 补充笔迹的本地存储路径
                        DownStrokeStuTask.attachLocalFile(blackboardBeanList, StuBlackboardConfig.getPaintDir());
                        // The list swap and the listener call both run on Utils.sHandler, in this
                        // order, so the listener sees the board already chosen.
                        Utils.sHandler.post(() -> {
                            // Passes no bean, so the first board in the list becomes current.
                            StuBoardViewModel.this.useBlackboardList(blackboardBeanList, null);

                            if (startBlackboardListener != null) {
                                startBlackboardListener.onResult(true, "");
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        MLog.d(PARENT_TAG, TAG, "requestToGetBoard onFail: msg: " + errorMsg);
                        Utils.sHandler.post(() -> {
                            if (startBlackboardListener != null) {
                                startBlackboardListener.onResult(false, errorMsg);
                            }
                        });
                    }
                });
    }

    /**
     * 通过初始化数据返回的列表
     */
    public void setBlackboardStuBeanList(List<BlackboardStuBean> blackboardBeanList, BlackboardStuBean curUseBean) {
        MLog.d(PARENT_TAG, TAG, "setBlackboardStuBeanList: ");
        useBlackboardList(blackboardBeanList, curUseBean);
    }

    /**
     * 选中了黑板对象
     * 多个地方会用到
     */
    public void chooseBlackboard(BlackboardStuBean blackboardBean, boolean isNeedCallback) {
        MLog.d(PARENT_TAG, TAG, "chooseBlackboard: blackboardBean: " + blackboardBean);
        // The bean is not checked against the list. onChoose receives the whole stored list
        // together with the chosen bean.
        curBlackboardStuBean = blackboardBean;
        if (isNeedCallback && mOnStuBlackboardGetListener != null) {
            mOnStuBlackboardGetListener.onChoose(mBlackboardStuBeanList, blackboardBean);
        }
    }

    public BlackboardStuBean getCurBlackboardStuBean() {
        return curBlackboardStuBean;
    }

    public List<BlackboardStuBean> getBlackboardStuBeanList() {
        return mBlackboardStuBeanList;
    }

    public int getPosition(BlackboardStuBean blackboardStuBean) {
        return ListUtil.INSTANCE.getIndexObject(mBlackboardStuBeanList, blackboardStuBean);
    }

    public int getListSize() {
        // Returns 0 for both a null list and an empty one.
        return mBlackboardStuBeanList == null ? 0 : mBlackboardStuBeanList.size();
    }

    /**
     * 黑板选中的笔迹下载
     *
     * @param blackboardBean
     */
    public void downloadStroke(BlackboardStuBean blackboardBean) {
        MLog.d(PARENT_TAG, TAG, "downloadStroke: mOnStrokeDownloadListener: " + mOnStrokeDownloadListener);
        if (!TextUtils.isEmpty(blackboardBean.getStrokeStr())) {
            MLog.d(PARENT_TAG, TAG, "downloadStroke: getStrokeStr");
            // 有本地笔迹的字符串缓存，直接返回
            if (mOnStrokeDownloadListener != null) {
                mOnStrokeDownloadListener.onDownResult(true, blackboardBean, "");
            }
        } else if (!TextUtils.isEmpty(blackboardBean.getStrokePath())) {
            MLog.d(PARENT_TAG, TAG, "downloadStroke: getStrokePath");
            // 有本地笔迹存储路径，输出字符串
            Utils.mostExecutor.execute(() -> {
                // Caching the file content on the bean means a later call for the same board takes
                // the first branch and skips the read.
                blackboardBean.setStrokeStr(FileUtil.readFile(blackboardBean.getStrokePath()));
                if (mOnStrokeDownloadListener != null) {
                    mOnStrokeDownloadListener.onDownResult(true, blackboardBean, "");
                }
            });
        } else if (!TextUtils.isEmpty(blackboardBean.getStrokeUrl())) {
            // 下载生成本地的笔迹文件
            DownStrokeStuTask.downStroke(blackboardBean, StuBlackboardConfig.getPaintDir(), (isSuccess, resultBean,
                                                                                             msg) -> {
                MLog.d(PARENT_TAG, TAG, "downloadStroke: down stroke isSuccess: " + isSuccess);
                if (mOnStrokeDownloadListener != null) {
                    mOnStrokeDownloadListener.onDownResult(isSuccess, resultBean, msg);
                }
            });
        } else {
            MLog.d(PARENT_TAG, TAG, "downloadStroke: 不需要下载");
            // 不需要下载，直接返回
            if (mOnStrokeDownloadListener != null) {
                // Reported as success with no stroke data, so callers treat an empty board the
                // same way as a loaded one.
                mOnStrokeDownloadListener.onDownResult(true, blackboardBean, "");
            }
        }
    }

    /**
     * 接收到老师端的刷新数据
     *
     * @param blackboardBeanList
     * @param curUseBean
     */
    public void receivedRefreshData(List<BlackboardStuBean> blackboardBeanList, BlackboardStuBean curUseBean) {
        MLog.d(PARENT_TAG, TAG, "receivedRefreshData: ");
        // Replaces the stored list as a whole, so boards missing from the new list drop out.
        useBlackboardList(blackboardBeanList, curUseBean);
    }

    /**
     * 黑板笔迹恢复功能
     *
     * @param totalStrokes
     */
    public void receivedAllStrokes(String totalStrokes) {
        MLog.d(PARENT_TAG, TAG, "receivedChooseBoard: ");
        //获取当前黑板信息
        if (curBlackboardStuBean != null) {
            // Keeping the strokes on the current board lets a later downloadStroke for it return
            // them from the cache.
            curBlackboardStuBean.setStrokeStr(totalStrokes);
        }
        //恢复笔迹
        BlackboardStuManager.getInstance().restoreTotalStrokes(totalStrokes);
    }

    /**
     * 接收到删除黑板通知
     *
     * @param uuid
     */
    public void receivedDeleteBoard(String uuid) {
        MLog.d(PARENT_TAG, TAG, "receivedDeleteBoard: ");
        // A delete message with no list to delete from triggers requestToGetData instead of a
        // removal.
        if (mBlackboardStuBeanList == null) {
            MLog.d(PARENT_TAG, TAG, "receivedDeleteBoard: 列表为空，数据异常");
            requestToGetData();
            return;
        }

        BlackboardStuBean delBean = null;
        for (BlackboardStuBean blackboardBean : mBlackboardStuBeanList) {
            // TextUtils.equals handles null ids. The loop stops at the first match, so only one
            // board per id is removed.
            if (TextUtils.equals(blackboardBean.getId(), uuid)) {
                delBean = blackboardBean;
                break;
            }
        }

        if (delBean == null) {
            MLog.d(PARENT_TAG, TAG, "receivedDeleteBoard: 找不到要删除的对象，数据异常");
            requestToGetData();
            return;
        }

        // curBlackboardStuBean is not touched here, even when the removed board was the current
        // one.
        mBlackboardStuBeanList.remove(delBean);
    }

    /**
     * 教师端操作黑板的手势通知
     *
     * @param ratioX
     * @param ratioY
     * @param scale
     */
    public void restoreGestureInfo(float ratioX, float ratioY, float scale) {
        if (curBlackboardStuBean != null) {
            // The values are stored on the bean before the call because the manager is handed the
            // bean, not the three floats. Without a current board, the message is ignored.
            curBlackboardStuBean.setRatioX(ratioX);
            curBlackboardStuBean.setRatioY(ratioY);
            curBlackboardStuBean.setScale(scale);
            BlackboardStuManager.getInstance().restoreGestureInfo(curBlackboardStuBean);
        }
    }

    /**
     * 教师端操作锁定屏幕
     *
     * @param isLock
     */
    public void receivedLockStatus(boolean isLock) {
        if (curBlackboardStuBean != null) {
            // Same pattern: the lock flag is set on the bean first and the bean is passed on.
            // Without a current board, nothing happens.
            curBlackboardStuBean.setLock(isLock);
            BlackboardStuManager.getInstance().setLock(curBlackboardStuBean);
        }
    }

    /**
     * classroomId and userId survive this call, so requestToGetBoard afterwards still uses the ids
     * from the last init.
     */
    public void clearAll() {
        mBlackboardStuBeanList = null;
        curBlackboardStuBean = null;
        mOnStuBlackboardGetListener = null;
        mOnStrokeDownloadListener = null;
    }

    private void requestToGetData() {
        MLog.d(PARENT_TAG, TAG, "requestToGetData: ");
    }

    /**
     * An explicit curUseBean wins, even if it is not in the list. Otherwise the first entry is
     * chosen. For example, a list of [A, B] with a null bean selects A. A null or empty list with
     * a null bean leaves the previous current board as it was, while the stored list is still
     * replaced.
     */
    private void useBlackboardList(List<BlackboardStuBean> blackboardBeanList, BlackboardStuBean curUseBean) {
        MLog.d(PARENT_TAG, TAG, "useBlackboardList: ");
        this.mBlackboardStuBeanList = blackboardBeanList;
        if (curUseBean != null) {
            // 选中指定对象
            chooseBlackboard(curUseBean, true);
        } else if (blackboardBeanList != null && blackboardBeanList.size() > 0) {
            // 默认使用第一个
            chooseBlackboard(mBlackboardStuBeanList.get(0), true);
        }
    }

    public void setOnStuBlackboardGetListener(OnStuBlackboardGetListener onStuBlackboardGetListener) {
        mOnStuBlackboardGetListener = onStuBlackboardGetListener;
    }

    /**
     * 插图回调
     *
     * @param imageList
     */
    public void restoreAddImage(List<ImageInfoBean> imageList) {
        MLog.d(PARENT_TAG, TAG, "restoreAddImage: ");
        if (curBlackboardStuBean != null) {
            // The image list is kept on the current board when there is one. The restore call goes
            // ahead either way.
            curBlackboardStuBean.setImageInfoBeanList(imageList);
        }
        //恢复
        BlackboardStuManager.getInstance().restoreAddImage(imageList);
    }

    /**
     * 添加或者删除单张图片
     *
     * @param singleImageInfoBean
     */
    public void receivedAddOrDeleteSingleImage(SingleImageInfoBean singleImageInfoBean) {
        MLog.d(PARENT_TAG, TAG, "receivedAddOrDeleteSingleImage: ");
        // Nothing is stored on the current board here; the change only goes to the manager.
        BlackboardStuManager.getInstance().receivedAddOrDeleteSingleImage(singleImageInfoBean);
    }

    public void setOnStrokeDownloadListener(OnStrokeDownloadListener onStrokeDownloadListener) {
        this.mOnStrokeDownloadListener = onStrokeDownloadListener;
    }

    public interface OnStuBlackboardGetListener {
        void onChoose(List<BlackboardStuBean> blackboardBeanList, BlackboardStuBean blackboardBean);
    }

    public interface OnStartBlackboardListener {
        void onResult(boolean isSuccess, String errorMsg);
    }

    /**
     * Called once per downloadStroke call, with the board the strokes belong to.
     */
    public interface OnStrokeDownloadListener {
        void onDownResult(boolean isSuccess, BlackboardStuBean resultBean, String msg);
    }
}
