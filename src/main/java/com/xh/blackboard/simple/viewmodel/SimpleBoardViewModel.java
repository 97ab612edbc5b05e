/*
 * Holds the teacher-side whiteboard state in one process-wide instance: the board list, the
 * selected board, the lock flag and the last gesture ratios and scale. Incoming board lists, lock
 * changes and stroke, image and gesture messages update this state and are passed to the page-info
 * helper, and notifyData then pushes the result to the registered page listeners. Outgoing changes
 * go through SimpleBoardSendViewModel and are skipped when the role check reports an assistant. A
 * board's stroke text comes from memory, a local file or a remote URL, and the result is reported
 * through the download listener. saveBitmap and saveStroke write files under directories whose
 * base path is set by SimpleBlackboardConfig.init.
 */
package com.xh.blackboard.simple.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.task.DownStrokeTask;
import com.xh.blackboard.simple.viewmodel.config.SimpleBlackboardConfig;
import com.xh.blackboard.tea.OnTeaPageInfoHelper;
import com.xh.comm.bean.channel.Ma;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.signtip.SignTipTeaManager;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.SingleImageInfoBean;

import frame.utils.FileUtil;
import frame.utils.ListUtil;
import frame.utils.MLog;

import java.io.File;
import java.util.List;

/**
 * @Description: 电子白板的老师端页面的数据存储中心
 */
public class SimpleBoardViewModel {
    private static final String TAG = "TeaBoardViewModel";

    /**
     * 最多能开启几块单独的白板
     */
    public static final int MAX_BOARD_NUM = 3;

    /**
     * 一屏能够展示几页白板
     */
    public static final int SCREEN_PAGE_NUM = 3;
    /**
     * Passed as the first tag to MLog so that these log lines are grouped with the other
     * blackboard logs.
     */
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    private static volatile SimpleBoardViewModel instance = null;

    /**
     * Double-checked locking: the volatile field lets threads skip the lock once the instance
     * exists, and the second null check inside the lock stops two racing threads from each
     * creating one.
     */
    public static SimpleBoardViewModel getInstance() {
        if (instance == null) {
            synchronized (SimpleBoardViewModel.class) {
                if (instance == null) {
                    instance = new SimpleBoardViewModel();
                }
            }
        }
        return instance;
    }

    private SimpleBoardViewModel() {
    }

    /*********************以下为白板相关****************************/
    /**
     * 页面所有的白板列表，多块白板的情况
     */
    private List<BlackboardBean> mBlackboardBeanList;
    /**
     * 当前所有屏幕展示的白板
     */
    private BlackboardBean curBlackboardBean;

    /**
     * 行课id
     */
    private String classroomId;

    private boolean isInit;

    //请求用户id
    private int userId;

    /**
     * 是否锁定白板
     */
    private boolean isLock = true;
    /**
     * 比例 x 轴
     */
    private float ratioX;
    /**
     * 比例y轴
     */
    private float ratioY;

    /**
     * Last gesture scale, stored with ratioX and ratioY by sendGestureInfo so that sendRefreshData
     * can resend the current view.
     */
    private float scale;
    private int myWidth;
    private int myHeight;

    /**
     * 页面内设置信息。
     */
    private OnTeaPageInfoHelper mOnPageInfoHelper = new OnTeaPageInfoHelper();

    /**
     * Stores the caller's list as-is and selects the board at chooseIndex. The list must be
     * assigned before the lookup because getListObject reads mBlackboardBeanList. The sender gets
     * the class-in-progress flag and the current lock before the selection is announced, then page
     * listeners are refreshed.
     */
    public void receiverBlackboardList(List<BlackboardBean> blackboardBeanList, int chooseIndex) {
        MLog.d(PARENT_TAG, TAG, "useBlackboardList: blackboardBeanList: " + blackboardBeanList + " chooseIndex: " + chooseIndex);

        this.mBlackboardBeanList = blackboardBeanList;
        //设置信息到发送类中
        SimpleBoardSendViewModel.getInstance().setInfo(SignTipTeaManager.getInstance().isClassDoing(),
                isLock
                );
        curBlackboardBean = ListUtil.INSTANCE.getListObject(mBlackboardBeanList, chooseIndex);

        if (mOnTeaBlackboardGetListener != null) {
            mOnTeaBlackboardGetListener.onChoose(curBlackboardBean);
        }
        notifyData();
    }

    public boolean isLock() {
        return isLock;
    }


    /**
     * Unlocking only sends lock status false. Locking asks the new-stroke listener to check the
     * current board, then sends a full refresh that carries the board, isLock true and the stored
     * ratios and scale together.
     */
    public void setLockStatus(boolean lockStatus) {
        isLock = lockStatus;
        SimpleBoardSendViewModel.getInstance().setLock(lockStatus);
        if (!lockStatus) {
            SimpleBoardSendViewModel.getInstance().sendLockStatus(false);
        } else {
            SimpleBoardViewModel.getInstance().checkNewBlackboard(curBlackboardBean);
            sendRefreshData();
        }

    }

    public BlackboardBean getCurBlackboardBean() {
        return curBlackboardBean;
    }

    public List<BlackboardBean> getBlackboardBeanList() {
        return mBlackboardBeanList;
    }

    public int getPosition(BlackboardBean blackboardBean) {
        return ListUtil.INSTANCE.getIndexObject(mBlackboardBeanList, blackboardBean);
    }

    public int getListSize() {
        return mBlackboardBeanList == null ? 0 : mBlackboardBeanList.size();
    }
    /**
     * A null list counts as zero boards. With MAX_BOARD_NUM at 3, sizes 0 to 2 allow a new board
     * and size 3 does not.
     */
    public boolean canCreateNewBoard() {
        int count = mBlackboardBeanList == null ? 0 : mBlackboardBeanList.size();
        return count < MAX_BOARD_NUM;
    }

    public interface OnTeaBlackboardGetListener {

        /**
         * 获取到白板信息的回调
         *
         * @param blackboardBean 获取到的当前白板信息
         */
        void onChoose(BlackboardBean blackboardBean);
    }

    private OnTeaBlackboardGetListener mOnTeaBlackboardGetListener;

    public interface OnGetNewStrokeListener {
        /**
         * 检查新的笔迹
         *
         * @param blackboardBean 新的白板
         */
        void checkNewStroke(BlackboardBean blackboardBean);
    }

    private OnGetNewStrokeListener mGetNewStrokeListener;

    public interface OnStartBlackboardListener {
        void onResult(boolean isSuc, String message);
    }

    public interface OnStrokeDownloadListener {
        /**
         * 下载笔迹文件
         *
         * @param isSuc          是否成功
         * @param blackboardBean 白板信息
         * @param result         结果
         */
        void onDownResult(boolean isSuc, BlackboardBean blackboardBean, String result);
    }

    private OnStrokeDownloadListener mOnStrokeDownloadListener;

    public void checkNewBlackboard(BlackboardBean currentBoardBean) {
        // A null board is ignored, so no listener is called when nothing is selected.
        if (currentBoardBean == null) return;
        if (mGetNewStrokeListener != null) {
            mGetNewStrokeListener.checkNewStroke(currentBoardBean);
        }

    }

    /**
     * 发送刷新数据
     */
    public void sendRefreshData() {

        // Assistants only receive updates and never send a refresh.
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            SimpleBoardSendViewModel.getInstance().sendDataRefresh(curBlackboardBean, isLock, ratioX, ratioY, scale);
        }
    }

    /**
     * 发送手势信息
     */
    public void sendGestureInfo(float ratioX, float ratioY, float scale) {
        // The values are stored before the role check, so the next sendRefreshData resends the
        // latest gesture.
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.scale = scale;
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            SimpleBoardSendViewModel.getInstance().sendGestureInfo(ratioX, ratioY, scale);
        }
    }

    /**
     * Tries sources in order: stroke text already in memory, then a local stroke file, then the
     * stroke URL. Only the file and URL paths report their result off the calling thread.
     */
    public void downloadStroke(BlackboardBean blackboardBean) {
        Log.d(TAG, "downloadStroke: blackboardBean: " + blackboardBean);

        if (blackboardBean == null) {
            return;
        }

        // Stroke text is already loaded, so success is reported at once with an empty result.
        if (!TextUtils.isEmpty(blackboardBean.getStrokeStr())) {
            if (mOnStrokeDownloadListener != null) {
                mOnStrokeDownloadListener.onDownResult(true, blackboardBean, "");
            }
            return;
        }
        if (!TextUtils.isEmpty(blackboardBean.getStrokePath())) {
            // The file is read on a background executor. The bean is filled in there, and the
            // listener is called on that worker thread.
            Utils.mostExecutor.execute(() -> {
                String bitmapStr = FileUtil.readFile(blackboardBean.getStrokePath());
                Log.d(TAG, "downloadStroke: strokeStr.length: " + bitmapStr.length());
                blackboardBean.setStrokeStr(bitmapStr);
                if (mOnStrokeDownloadListener != null) {
                    mOnStrokeDownloadListener.onDownResult(true, blackboardBean, "");
                }
            });

            return;
        }
        // A board with no stroke URL has nothing to fetch, so it is reported as a success with an
        // empty result.
        if (TextUtils.isEmpty(blackboardBean.getStrokeUrl())) {
            if (mOnStrokeDownloadListener != null) {
                mOnStrokeDownloadListener.onDownResult(true, blackboardBean, "");
            }
            return;
        }
        // Downloads into the same paint directory that saveStroke writes to. The listener gets the
        // task's own success flag and result, and updateBlackboard runs only on success.
        DownStrokeTask.downStroke(blackboardBean, SimpleBlackboardConfig.getPaintDir(), (isSuc, blackboardBean1, result) -> {
            if (isSuc) {
                updateBlackboard(blackboardBean1);
            }
            if (mOnStrokeDownloadListener != null) {
                mOnStrokeDownloadListener.onDownResult(isSuc, blackboardBean1, result);
            }
        });
    }

    public void updateBlackboard(BlackboardBean blackboardBean) {
    }

    /**
     * Returns null for a null or recycled bitmap. Otherwise it writes to thumbDir/<id>.thumb: for
     * id 7 that is "<base>/thumb/7.thumb". The old file is deleted first, the bitmap is compressed
     * at quality 100, and the bean is marked changed with the current time.
     */
    public String saveBitmap(Bitmap bitmap, BlackboardBean blackboardBean) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        HLog.d(TAG, "saveBitmap: width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
        String fileName = SimpleBlackboardConfig.getThumbDir() + File.separator
                + (blackboardBean.getId())
                + ".thumb";

        // 删除之前的文件
        FileUtil.deleteFile(fileName);

        ConvertWebpTools.getInstance()
                .setConverListener(null)
                .compress(bitmap, 100, fileName);

        blackboardBean.setThumbPath(fileName);
        blackboardBean.setChanged(true);
        blackboardBean.setUpdateTime(System.currentTimeMillis());
        return fileName;
    }

    public String saveStroke(String strokeStr, BlackboardBean blackboardBean) {
        // A null stroke becomes an empty string, so a stroke file is still written and strokePath
        // is set.
        if (strokeStr == null) {
            strokeStr = "";
        }
        HLog.d(TAG, "saveStroke: strokeStr = " + strokeStr);

        // Same naming as thumbnails but in the paint directory with a .stroke extension, so each
        // board keeps a single stroke file that is overwritten.
        String fileName = SimpleBlackboardConfig.getPaintDir() + File.separator
                + (blackboardBean.getId())
                + ".stroke";

        // 删除之前的文件
        FileUtil.deleteFile(fileName);
        //保存文件
        FileUtil.writeFile(fileName, strokeStr);

        blackboardBean.setStrokePath(fileName);
        blackboardBean.setChanged(true);
        blackboardBean.setUpdateTime(System.currentTimeMillis());

        return fileName;
    }


    /**
     * Restores the default locked state and drops the list, the selection and two listeners. The
     * new-stroke listener and the page-info helper's listeners stay registered.
     */
    public void clearAll() {
        isLock = true;
        SimpleBoardIMViewModel.getInstance().clearAll();
        isInit = false;
        mBlackboardBeanList = null;
        curBlackboardBean = null;
        mOnTeaBlackboardGetListener = null;
        mOnStrokeDownloadListener = null;
    }

    public void setOnTeaBlackboardGetListener(OnTeaBlackboardGetListener onTeaBlackboardGetListener) {
        mOnTeaBlackboardGetListener = onTeaBlackboardGetListener;
    }

    public void setOnStrokeDownloadListener(OnStrokeDownloadListener onStrokeDownloadListener) {
        mOnStrokeDownloadListener = onStrokeDownloadListener;
    }

    public void setGetNewStrokeListener(OnGetNewStrokeListener getNewStrokeListener) {
        mGetNewStrokeListener = getNewStrokeListener;
    }


    /********************** 消息的分发 ************************/

    /**
     * 增加单独的数据改变监听器。
     *
     * @param onPageInfoListener 回调监听
     */
    public void addPageInfoListener(OnTeaPageInfoHelper.OnPageInfoListener onPageInfoListener) {
        // Listeners added here are the ones reached by notifyData.
        mOnPageInfoHelper.addPageInfoListener(onPageInfoListener);
    }

    /**
     * 移除数据改变监听器。
     *
     * @param onPageInfoListener 回调监听
     */
    public void removePageInfoListener(OnTeaPageInfoHelper.OnPageInfoListener onPageInfoListener) {
        mOnPageInfoHelper.removePageInfoListener(onPageInfoListener);
    }

    /**
     * 接收到实时笔迹数据。
     *
     * @param strokeList
     */
    public void restoreRealTimeStrokes(List<Ma> strokeList) {
        // Each restore method hands its data to the helper first and then calls notifyData, so
        // listeners see the updated state.
        mOnPageInfoHelper.restoreRealTimeStrokes(strokeList);
        notifyData();
    }

    /**
     * 接收到几何图形数据
     *
     * @param geometryStrokes 几何图形数据
     */
    public void restoreGeometryStrokes(String geometryStrokes) {
        mOnPageInfoHelper.restoreGeometryStrokes(geometryStrokes);
        notifyData();
    }

    public void clearStokes() {
        mOnPageInfoHelper.clearStokes();
        notifyData();
    }


    /**
     * 接收到笔迹
     *
     * @param strokeStr
     */
    public void restoreTotalStrokes(String strokeStr) {
        mOnPageInfoHelper.restoreTotalStrokes(strokeStr);
        notifyData();
    }

    /**
     * 接收到之前的所有图片。
     *
     * @param list
     */
    public void restoreAddImage(List<ImageInfoBean> list) {
        mOnPageInfoHelper.restoreAddImage(list);
        notifyData();
    }

    /**
     * 增加或者删除一张图片
     *
     * @param singleImageInfoBean
     */
    public void receivedAddOrDeleteSingleImage(SingleImageInfoBean singleImageInfoBean) {
        mOnPageInfoHelper.receivedAddOrDeleteSingleImage(singleImageInfoBean);
        notifyData();
    }

    /**
     * 接收到手势信息
     *
     * @param ratioX
     * @param ratioY
     * @param scale
     */
    public void restoreGestureInfo(float ratioX, float ratioY, float scale) {
        mOnPageInfoHelper.restoreGestureInfo(ratioX, ratioY, scale);
        notifyData();
    }

    /**
     * 接收到锁定的消息
     *
     * @param islock
     */
    public void restoreLock(boolean islock) {
        // Unlike setLockStatus, sends nothing. It only syncs the local flag, the helper and the
        // sender's copy with the received value.
        isLock = islock;
        mOnPageInfoHelper.setLock(islock);
        SimpleBoardSendViewModel.getInstance().setLock(islock);
        notifyData();
    }


    public void restoreToolConfig(HandWritingToolMoreConfig toolConfig) {
        // No notifyData here, so the new tool config reaches listeners on the next notification.
        mOnPageInfoHelper.setToolConfig(toolConfig);
    }

    /**
     * 通知发布数据到监听列表中
     */
    public void notifyData() {
        mOnPageInfoHelper.notifyData();
    }

    public void close() {

    }
}
