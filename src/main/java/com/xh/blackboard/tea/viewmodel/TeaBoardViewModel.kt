/*
 * Acts as the teacher-side blackboard state centre. It keeps the in-memory list of boards, first
 * read from a local database, along with the chosen board and the latest gesture and lock state,
 * and pushes changes both to that database and, through TeaBoardSendViewModel, to connected
 * clients. start must run before the list-based methods, because it initialises the config, the
 * data model and the list once and then asks the server for the boards. startBlackboardList picks
 * the board to show from a fetched list. Edits mark boards isChanged, and checkUploadSendBoardList
 * and checkToAutoUpload upload those boards, save them and report them onward, while incoming page
 * messages are relayed to OnTeaPageInfoHelper, which notifies its listeners.
 */
package com.xh.blackboard.tea.viewmodel

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import com.xh.blackboard.common.BlackboardDataConfig
import com.xh.blackboard.common.bean.BlackboardBean
import com.xh.blackboard.common.task.BlackErrorUploadHelper
import com.xh.blackboard.common.task.DownStrokeTask
import com.xh.blackboard.tea.OnTeaPageInfoHelper
import com.xh.blackboard.tea.data.TeaBlackboardDataModel
import com.xh.blackboard.tea.viewmodel.config.TeaBlackboardConfig
import com.xh.blackboard.tea.viewmodel.task.GetTeaBlackboardTask
import com.xh.blackboard.tea.viewmodel.task.UpdateBlackboardTask
import com.xh.blackboard.tea.viewmodel.task.UploadBoardTask
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.comm.bean.channel.Ma
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.BaseActivity
import com.xh.common.convert.ConvertWebpTools
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig
import com.xh.tea.bean.ImageInfoBean
import com.xh.tea.bean.SingleImageInfoBean
import com.xh.xhcore.common.util.XHSPUtil
import frame.utils.FileUtil
import frame.utils.ListUtil
import frame.utils.MLog
import frame.utils.ScreenUtil
import frame.utils.TextUtil
import frame.utils.UuidUtil
import java.io.File

/**
 * description:教师端（黑板页面）黑板通信各种消息处理中心
 *
 */
object TeaBoardViewModel {

    private const val TAG = "TeaBoardViewModel"
    /**
     * Upper bound on boards: once the list holds 20, createBlackboard returns null and
     * canCreateNewBoard returns false.
     */
    const val MAX_BOARD_NUM = 20
    /**
     * Height multiplier used by start, so each board is three screen heights tall; for example, a
     * 1920 px screen gives 5760.
     */
    const val SCREEN_PAGE_NUM = 3
    /**
     * Images allowed on one board; checkImageNumOnBlack moves on to another board when the target
     * already holds this many.
     */
    const val MAX_IMAGE_NUM = 6

    /**
     * Guards the one-time setup in start; clearAll resets it, so the next start reloads the list
     * from the database.
     */
    private var isInit = false
    private var userId: Int = 0
    private var classroomId: String? = null
    val blackboardBeanList: List<BlackboardBean>?
        get() = mBlackboardBeanList
    /** 黑板数据列表  */
    private var mBlackboardBeanList: MutableList<BlackboardBean>? = null
    /**
     * Changed only by chooseBlackboard, startBlackboardList and clearAll; it is the payload of the
     * open, choose and refresh messages and the target of setUploadImageList.
     */
    var curBlackboardBean: BlackboardBean? = null
        private set
    private var mTeaBlackboardDataModel: TeaBlackboardDataModel? = null

    private var mOnTeaBlackboardGetListener: OnTeaBlackboardGetListener? = null
    private var mOnDownloadListener: OnDownloadListener? = null
    private val mOnPageInfoHelper = OnTeaPageInfoHelper()
    private var mImageAddObserver: IImageAddObserver? = null
    private var mGetNewStrokeListener: OnGetNewStrokeListener? = null
    /** 黑板默认宽高  */
    private var teaWidth: Int = 0
    private var teaHeight: Int = 0
    /** 手势信息  */
    var ratioX: Float = 0.toFloat()
        private set
    /**
     * Together with ratioX and scale, holds the last gesture passed to sendGestureInfo and is
     * repeated in every open, choose, refresh and board-list message.
     */
    var ratioY: Float = 0.toFloat()
        private set
    var scale: Float = 0.toFloat()
        private set

    /**
     * 是否可以添加图片
     */
    internal var addImage: Boolean = false

    /**
     * 需要添加图片但是没空间了
     */
    internal var needAddImageButNoArea: Boolean = false

    internal val PARENT_TAG = BlackboardDataConfig.PARENT_TAG
    /*上次退出黑板的索引的存储键*/
    @JvmField
    val BLACK_CURR_POSITION = ClassRoomConfig.getInstance().classRoomId + "_black_curr_position"

    /**锁屏状态*/
    var isLock = true
        private set


    /**
     * The setup block runs only while isInit is false, but the server request runs on every call,
     * so repeated calls fetch again without reloading the database.
     */
    fun start(activity: BaseActivity<*, *>?, isAddImage: Boolean, startBlackboardListener: OnStartBlackboardListener?) {
        if (!isInit) {
            isInit = true
            val screenWidth = ScreenUtil.getScreenWidth(activity)
            val screenHeight = ScreenUtil.getScreenTotalHeight(activity)
            // Every board created later gets these sizes: full screen width and SCREEN_PAGE_NUM
            // screen heights, for example 1080 x 5760 on a 1080 x 1920 screen.
            teaWidth = screenWidth
            // 提供给老师端黑板页面的可用高度
            teaHeight = screenHeight * SCREEN_PAGE_NUM
            TeaBoardIMViewModel.getInstance().init()
            classroomId = ClassRoomConfig.getInstance().classRoomId
            userId = ClassRoomConfig.getInstance().userId
            TeaBlackboardConfig.init(classroomId)
            mTeaBlackboardDataModel = TeaBlackboardDataModel(TeaBlackboardConfig.getDatabaseDir())
            // Boards stored for this classroom become the initial list; startBlackboardList
            // replaces it with whatever list it is given.
            mBlackboardBeanList = mTeaBlackboardDataModel!!.findBlackboardList(classroomId)
            Log.d(TAG, "checkInit: mBlackboardBeanList: $mBlackboardBeanList")
        }

        //请求黑板同步
        requestToGetBoard(isAddImage, startBlackboardListener)
    }

    /**彻底关闭黑板*/
    fun close() {
        //发送关闭消息
        HLog.d(TAG, "phoenix close: checkToAutoUpload 关闭时检验是否有需要自动上传的")
        // The close message goes out first, then changed boards are uploaded; the empty callback
        // replaces the default one, so no exit message is sent from here.
        TeaBoardSendViewModel.getInstance().sendCloseBoard(null)
        checkToAutoUpload(mBlackboardBeanList) { }
    }


    /**
     * 按 黑板创建的先后顺序【黑板位置，黑板id】，maybe【0，id1】【1，id2】【2, id3】
     */
    private val boardIndexArray = SparseArray<String>()

    /**
     * 记录最后一个黑板的位置和id
     */
    fun addBlackboardRecordIndex() {

        // Keys are added as 0, 1, 2…, so the current size is the next free key, and the id of the
        // last list entry (normally the board just created) is stored under it. An empty or null
        // list records nothing.
        mBlackboardBeanList?.let {
            if (it.size != 0) {
                val next = boardIndexArray.size()
                boardIndexArray.put(next, it[it.size - 1].id)
            }
        }


    }

    /**
     * Returns the slot holding id, or -1 if absent. SparseArray.indexOfValue compares with ==
     * rather than equals, so the same String instance that was stored must be passed. With keys
     * added in sequence, the slot equals the creation order.
     */
    fun getRecordPosition(id: String): Int {
        return boardIndexArray.indexOfValue(id)
    }


    /**
     * 校验新建黑板
     * @return
     */
    fun createBlackboard(): BlackboardBean? {
        // A null list counts as zero boards, so the first call always succeeds; the limit check
        // runs before any bean is built.
        val size = mBlackboardBeanList?.size ?: 0
        if (size >= MAX_BOARD_NUM) {
            MLog.d(PARENT_TAG, TAG, "createBlackboard: 已达上限")
            return null
        }
        // The new bean starts with isChanged set, so the next upload pass includes it even if
        // nothing is drawn on it.
        val blackboardBean = genBlackboardBean()
        blackboardBean.setTeaWidth(teaWidth)
        blackboardBean.setTeaHeight(teaHeight)
        if (mBlackboardBeanList == null) {
            mBlackboardBeanList = ArrayList()
        }
        mBlackboardBeanList!!.add(blackboardBean)
        // The bean goes into both the in-memory list and the local database; the record index is
        // not touched here, so callers call addBlackboardRecordIndex themselves.
        mTeaBlackboardDataModel?.insertBlackboard(blackboardBean)
        return blackboardBean
    }

    /**
     * 选择黑板
     * @param blackboardBean
     */
    fun chooseBlackboard(blackboardBean: BlackboardBean?) {
        MLog.d(PARENT_TAG, TAG, "chooseBlackboard: blackboardBean: $blackboardBean")
        // The choice is stored first so the choose broadcast carries the new board; sendChooseData
        // also starts checkUploadSendBoardList(0), and only then is the local listener told.
        curBlackboardBean = blackboardBean
        sendChooseData(null)
        mOnTeaBlackboardGetListener?.onChoose(blackboardBean)
    }

    fun setLockStatus(isLock: Boolean) {
        this.isLock = isLock
        TeaBoardSendViewModel.getInstance().setLock(isLock)
        // Locking first lets the new-stroke listener inspect the current board, then sends a full
        // refresh; unlocking only sends the lock status with -1 and the default forward value.
        if (isLock) {
            checkNewBlackboard(curBlackboardBean)
            sendRefreshData(null)
        } else {
            TeaBoardSendViewModel.getInstance().sendLockStatus(false, -1, BlackboardDataConfig.DEFAULT_FORWARD)
        }
    }

    /**
     * 删除黑板涉及到最后一个删除后选择一个新的或者新建一个
     * @param blackboardBean 要删除的黑板
     */
    fun deleteBlackboard(blackboardBean: BlackboardBean?): BlackboardBean? {
        if (blackboardBean == null || mBlackboardBeanList == null) {
            return null
        }
        // Unknown beans return null without side effects; the index is kept so a neighbour can be
        // chosen after removal.
        var index = ListUtil.getIndexObject(mBlackboardBeanList!!, blackboardBean)
        if (index == -1) {
            return null
        }
        mBlackboardBeanList!!.remove(blackboardBean)
        // The database row, thumbnail file and stroke file are all removed; the bean itself is not
        // uploaded again.
        mTeaBlackboardDataModel?.deleteBlackboard(blackboardBean)
        // 删除本地生成的缩略图图片文件
        FileUtil.deleteFile(blackboardBean.thumbPath)
        // 删除本地生成的黑板笔迹文件
        FileUtil.deleteFile(blackboardBean.strokePath)
        var newChoosed: BlackboardBean?
        if (mBlackboardBeanList!!.size == 0) {
            // 当前 只有一板 且被删除 则新建 并选择 这个新黑板
            newChoosed = createBlackboard()
            // The replacement board is appended to the creation-order record like any other newly
            // created board.
            addBlackboardRecordIndex()
        } else {
            // 选择原位置上的黑板，没有则选择前一板
            newChoosed = ListUtil.getListObject(mBlackboardBeanList!!, index)
            if (newChoosed == null) {
                index--
                newChoosed = ListUtil.getListObject(mBlackboardBeanList!!, index)
            }
        }
        // A null result, such as from a failed create, is still passed on, which clears the
        // current board.
        chooseBlackboard(newChoosed)
        return newChoosed
    }

    fun getCurBlackboardBeanImageCount(): Int {
        // Returns 0 when there is no current board or it has no image list.
        val imageInfoBeanList = curBlackboardBean?.imageInfoBeanList ?: return 0
        return imageInfoBeanList.size ?: 0
    }

    fun getPosition(blackboardBean: BlackboardBean?): Int {
        // The list is dereferenced with !!, so these lookups require a loaded list; a missing bean
        // yields the value ListUtil.getIndexObject gives for absence.
        return ListUtil.getIndexObject(mBlackboardBeanList!!, blackboardBean)
    }

    fun getCurPosition(): Int {
        return ListUtil.getIndexObject(mBlackboardBeanList!!, curBlackboardBean)
    }

    fun getListSize(): Int {
        return mBlackboardBeanList?.size ?: 0
    }

    /**
     * 能否创建新的黑板
     */
    fun canCreateNewBoard(): Boolean {
        // Same limit test as createBlackboard, without side effects, so the UI can check before
        // trying.
        val size = mBlackboardBeanList?.size ?: 0
        return size < MAX_BOARD_NUM
    }

    fun checkNewBlackboard(blackboardBean: BlackboardBean?) {
        if (blackboardBean != null) {
            // Only a non-null board reaches the listener; nothing happens when no listener is
            // registered.
            mGetNewStrokeListener?.checkNewStroke(blackboardBean)
        }
    }

    fun sendOpenBlackboard(userIds: String?) {
        // All three send methods carry the current board, lock flag and gesture; a null userIds is
        // passed through as given by the caller.
        TeaBoardSendViewModel.getInstance().sendOpenBoard(curBlackboardBean, isLock, ratioX, ratioY, scale, userIds, BlackboardDataConfig.DEFAULT_FORWARD)

    }

    fun sendChooseData(userIds: String?) {
        TeaBoardSendViewModel.getInstance().sendChooseBoard(curBlackboardBean, isLock, ratioX, ratioY, scale, userIds, BlackboardDataConfig.DEFAULT_FORWARD)
        // Every choose broadcast is followed by an upload-and-send of the full board list to
        // receiver 0.
        checkUploadSendBoardList(0)
    }

    fun sendRefreshData(userIds: String?) {
        TeaBoardSendViewModel.getInstance().sendDataRefresh(curBlackboardBean, isLock, ratioX, ratioY, scale, userIds, BlackboardDataConfig.DEFAULT_FORWARD)
    }

    fun sendGestureInfo(ratioX: Float, ratioY: Float, scale: Float) {
        // The values are stored before sending so that later open, choose and refresh messages
        // repeat the same gesture.
        this.ratioX = ratioX
        this.ratioY = ratioY
        this.scale = scale
        TeaBoardSendViewModel.getInstance().sendGestureInfo(ratioX, ratioY, scale, BlackboardDataConfig.DEFAULT_FORWARD)
    }

    fun downloadStroke(blackboardBean: BlackboardBean?) {
        // Calls the two-argument overload with no callback, so the result goes to
        // mOnDownloadListener.
        downloadStroke(blackboardBean, null)
    }

    fun downloadStroke2(blackboardBean: BlackboardBean?, localStrokesPath: String?) {
        if (blackboardBean != null) {
            // Only the path is recorded; the file is not read, and success is reported at once
            // through the global listener.
            blackboardBean.strokePath = localStrokesPath;
        }
        mOnDownloadListener?.onDownResult(true, blackboardBean, "");
    }

    /**
     * 下载笔迹
     * @param blackboardBean
     * @param onDownloadResult
     */
    fun downloadStroke(blackboardBean: BlackboardBean?, onDownloadResult: ((isSuccess: Boolean, blackboardBean: BlackboardBean?, msg: String?) -> Unit)? = null) {
        // Sources are tried in order: in-memory strokeStr, then the local strokePath file, then
        // strokeUrl; a board with none of them still reports success with no strokes. A supplied
        // callback replaces the global listener for this call.
        HLog.d(TAG, "downloadStroke: blackboardBean: $blackboardBean")
        if (blackboardBean == null) {
            return
        }
        // Strokes already in memory are reported immediately on the calling thread.
        if (!TextUtils.isEmpty(blackboardBean.strokeStr)) {
            if (onDownloadResult == null) {
                mOnDownloadListener?.onDownResult(true, blackboardBean, "")
            } else {
                onDownloadResult?.invoke(true, blackboardBean, "")
            }
            return
        }
        if (!TextUtil.isEmpty(blackboardBean.strokePath)) {
            // 读取文件也是IO操作，放到子线程执行
            Utils.mostExecutor.execute {
                val strokeStr = FileUtil.readFile(blackboardBean.strokePath)
                Log.d(TAG, "downloadStroke: strokeStr.length: ${strokeStr.length}")
                blackboardBean.strokeStr = strokeStr
                if (onDownloadResult == null) {
                    mOnDownloadListener?.onDownResult(true, blackboardBean, "")
                } else {
                    //成功
                    onDownloadResult?.invoke(true, blackboardBean, "")
                }
            }
            return
        }
        // A board without a URL has nothing to fetch, which counts as success with empty strokes.
        if (TextUtils.isEmpty(blackboardBean.strokeUrl)) {
            if (onDownloadResult == null) {
                mOnDownloadListener?.onDownResult(true, blackboardBean, "")
            } else {
                onDownloadResult?.invoke(true, blackboardBean, "")
            }
            return
        }
        // On success the bean, as returned by DownStrokeTask, is saved to the database before the
        // caller is told; the caller receives the original bean in both cases.
        DownStrokeTask.downStroke(blackboardBean, TeaBlackboardConfig.getPaintDir()) { isSuccess: Boolean, blackbaordBean1: BlackboardBean?, msg: String? ->
            if (isSuccess) {
                updateBlackboard(blackbaordBean1)
            }
            if (onDownloadResult == null) {
                mOnDownloadListener?.onDownResult(isSuccess, blackboardBean, msg)
            } else {
                onDownloadResult?.invoke(isSuccess, blackboardBean, msg)
            }
        }
    }

    /**
     * 在子线程从本地文件读取笔迹到内存，再通知笔迹下载监听
     */
    fun callbackUploadErrorCache(blackboardBean: BlackboardBean) {
        // Same as the local-file branch of downloadStroke, but the result always goes to
        // mOnDownloadListener, on an executor thread.
        Utils.mostExecutor.execute {
            val strokeStr = FileUtil.readFile(blackboardBean.strokePath)
            Log.d(TAG, "downloadStroke: strokeStr.length: ${strokeStr.length}")
            blackboardBean.strokeStr = strokeStr
            mOnDownloadListener?.onDownResult(true, blackboardBean, "")
        }
    }


    /**
     * 图片添加观察
     */
    fun initImageInfoList(imageInfoList: List<ImageInfoBean>?) {
        // An empty list is reported as null, so observers only need to handle null for "no
        // images".
        if (imageInfoList == null || imageInfoList.isEmpty()) {
            mImageAddObserver?.onAddImage(null)
        } else {
            mImageAddObserver?.onAddImage(imageInfoList)
        }
    }

    fun initImages(blackboardBean: BlackboardBean?) {
        // A null board is forwarded as a null list, which makes the observer clear its images.
        initImageInfoList(blackboardBean?.imageInfoBeanList)
    }

    fun initImages(blackboardBean: BlackboardBean?,
                   onImageResult: ((imageList: List<ImageInfoBean>?) -> Unit)? = null) {
        // Unlike the single-argument version, a null board returns without notifying anyone.
        if (blackboardBean == null) {
            return
        }
        if (blackboardBean.imageInfoBeanList != null && blackboardBean.imageInfoBeanList.size != 0) {
            // A supplied callback replaces the registered image observer; empty or missing lists
            // are reported as null in both paths.
            if (onImageResult == null) {
                mImageAddObserver?.onAddImage(blackboardBean.imageInfoBeanList)
            } else {
                onImageResult?.invoke(blackboardBean.imageInfoBeanList)
            }
        } else {
            if (onImageResult == null) {
                mImageAddObserver?.onAddImage(null)
            } else {
                onImageResult?.invoke(null)
            }
        }
    }

    /**
     * 本地保存图片
     * @param saveBitmap
     * @param blackboardBean
     * @return
     */
    fun saveBitmap(saveBitmap: Bitmap?, blackboardBean: BlackboardBean): String? {
        val thumbnailPath: String
        // Null or recycled bitmaps yield null, and the bean is left unchanged.
        if (saveBitmap == null || saveBitmap.isRecycled) {
            return null
        }
        HLog.d(TAG, "saveBitmap: " + "width = " + saveBitmap.width + " height = " + saveBitmap.height)
        // One thumbnail per board id, so saving again overwrites the previous file.
        thumbnailPath = TeaBlackboardConfig.getThumbDir() + File.separator + blackboardBean.id + ".thumb"
        // 如果文件存在，先删除
        FileUtil.deleteFile(thumbnailPath)
        // 将Bitmap压缩成webp格式图
        ConvertWebpTools.getInstance().setConverListener(null).compress(saveBitmap, 100, thumbnailPath)
        // Only the in-memory bean is updated here; the database row changes when updateBlackboard
        // is called.
        blackboardBean.thumbPath = thumbnailPath
        blackboardBean.isChanged = true
        blackboardBean.updateTime = System.currentTimeMillis()
        return thumbnailPath
    }

    /**
     * 保存笔迹
     * @param strokeStr
     * @param blackboardBean
     * @return
     */
    fun saveStroke(strokeStr: String?, blackboardBean: BlackboardBean): String {
        var strokeStr = strokeStr
        // A null stroke is written as an empty file, so strokePath always points to an existing
        // file afterwards.
        if (strokeStr == null) {
            strokeStr = ""
        }
        HLog.d(TAG, "saveStroke: strokeStr = $strokeStr")
        // One stroke file per board id, so each save replaces the last one.
        var paintFilePath: String = TeaBlackboardConfig.getPaintDir() + File.separator + blackboardBean.id + ".stroke"
        //如果文件存在，先删除
        FileUtil.deleteFile(paintFilePath)
        FileUtil.writeFile(paintFilePath, strokeStr)
        blackboardBean.strokePath = paintFilePath
        // Marking the bean changed makes both upload passes pick it up.
        blackboardBean.isChanged = true
        blackboardBean.updateTime = System.currentTimeMillis()
        return paintFilePath
    }


    fun updateBlackboard(blackboardBean: BlackboardBean?) {
        // Does nothing until start has created the data model.
        mTeaBlackboardDataModel?.updateBlackboard(blackboardBean)
    }


    fun clearAll() {
        // Resets lock and init flags and drops the list, the current board and two listeners; the
        // image observer and new-stroke listener stay registered.
        isLock = true
        TeaBoardIMViewModel.getInstance().clearAll()
        TeaBoardSendViewModel.getInstance().clearAll()
        mOnPageInfoHelper.clearListenerList()
        isInit = false
        mBlackboardBeanList = null
        curBlackboardBean = null
        mTeaBlackboardDataModel?.clearAll()
        mOnTeaBlackboardGetListener = null
        mOnDownloadListener = null

        // The record index is emptied as well, so the next startBlackboardList rebuilds it from
        // key 0.
        boardIndexArray.clear()
    }


    /**
     * 服务器通信 请求获取 黑板
     */
    fun requestToGetBoard(isAddImage: Boolean, startBlackboardListener: OnStartBlackboardListener?) {
        // Uses the classroom and user ids cached by start; the reply is handled by
        // RequestToGetBoardCallback with the same arguments.
        GetTeaBlackboardTask.getBlackboardInfo(classroomId, userId, null,
                RequestToGetBoardCallback(isAddImage, startBlackboardListener))
    }

    /**
     * 开始黑板列表
     * @param blackboardBeanList 黑板列表
     */
    internal fun startBlackboardList(isAddImage: Boolean, blackboardBeanList: MutableList<BlackboardBean>?) {
        // The given list replaces the current one and the no-space flag is reset before a board is
        // picked.
        mBlackboardBeanList = blackboardBeanList
        needAddImageButNoArea = false
        // An empty server list gets one fresh board, so the list is non-empty from here on.
        if (blackboardBeanList == null || blackboardBeanList.size == 0) {
            createBlackboard()
        }
        isLock = true
        // The saved index is clamped to the last board; for example, a saved 7 with 3 boards shows
        // index 2.
        val intPosition = XHSPUtil.getInt(BLACK_CURR_POSITION)
        var position = intPosition
        val size = mBlackboardBeanList!!.size
        HLog.d(TAG, "XHSPUtil.getInt:黑板页面 intPosition$intPosition")
        //上一次退出的位置
        position = if (size == 0) 0 else Math.min(size - 1, position)
        val msize = mBlackboardBeanList!!.size
        // The record index is refilled in list order, overwriting keys 0 to size-1.
        for (i in 0 until msize) {
            boardIndexArray.put(i, mBlackboardBeanList!![i].id)
        }
        // When entering with an image, the target may move to a board with room, which can also
        // create a board.
        if (isAddImage) {
            val checkImageNumOnBlack = checkImageNumOnBlack(position)
            curBlackboardBean = mBlackboardBeanList!!.get(checkImageNumOnBlack)
            HLog.d(TAG, "phoenix startBlackboardList: 携带图片进入 本来应该显示=" + position + " 现在应该显示=" + checkImageNumOnBlack + " curBlackboardBean:" + curBlackboardBean)
        } else {
            curBlackboardBean = mBlackboardBeanList!!.get(position)
            HLog.d(TAG, "phoenix startBlackboardList: 非携带图片进入 显示=" + position + " curBlackboardBean:" + curBlackboardBean)
        }
        // If no board has room for the image, the open message is skipped, but the local listener
        // is still told.
        if (!needAddImageButNoArea) {
            sendOpenBlackboard(null)
        }
        mOnTeaBlackboardGetListener?.onChoose(curBlackboardBean)
    }

    /**
     * 检查该位置黑板的图片数量，返回用来添加图片的黑板位置
     */
    private fun checkImageNumOnBlack(position: Int): Int {
        // Sets addImage when the image can be placed and needAddImageButNoArea when it cannot;
        // both flags are read by other code after the call.
        var position = position
        //黑板有几个
        val size = mBlackboardBeanList!!.size
        //该位置的黑板
        val bl = mBlackboardBeanList!!.get(position)
        //该黑板图片有几个
        val pb: Int = if (bl.imageInfoBeanList == null) 0 else bl.imageInfoBeanList.size
        // A board with fewer than 6 images is used as is; otherwise the next board is tried.
        if (pb >= MAX_IMAGE_NUM) {
            if (position == size - 1) {
                // On the last board: with 20 boards nothing can be added; with fewer, a new board
                // is created and recorded. For example, with 3 boards, position 2 becomes 3.
                if (size >= MAX_BOARD_NUM) {
                    HLog.d(TAG, "checkImageNumOnBlack:黑板一共" + size + "页，当前是第" + (position + 1) + "页黑板，有" + pb + "张图了，不能再加了...提示用户...")
                    needAddImageButNoArea = true
                } else {
                    createBlackboard()
                    addBlackboardRecordIndex()
                    ToastUtils.showShort("每页最多6张图哦~")
                    position++
                    HLog.d(TAG, "checkImageNumOnBlack: 黑板一共" + size + "页，当前是第" + (position) + "页黑板，有" + pb + "张图了，创建了一个新的黑板添加图片吧...")
                    addImage = true
                }
            } else {
                // On an earlier board, only the next board is checked; if it also has 6 images,
                // the no-space flag is set, yet that next position is still returned.
                position++
                HLog.d(TAG, "checkImageNumOnBlack: 黑板一共" + size + "页，当前是第" + (position) + "页黑板，有" + pb + "张图了，不能再加了...去看看下一页吧...")
                ToastUtils.showShort("每页最多6张图哦~")
                val nextPb = mBlackboardBeanList!!.get(position)
                val nextPbSize = nextPb.imageInfoBeanList?.size ?: 0

                if (nextPbSize >= MAX_IMAGE_NUM) {
                    needAddImageButNoArea = true
                }
            }
        } else {
            HLog.d(TAG, "checkImageNumOnBlack: 黑板一共" + size + "页，当前是第" + (position + 1) + "页黑板，有" + pb + "张图了，可以直接添加...")
            addImage = true
        }
        return position

    }

    fun checkUploadSendBoardList(receiverId: Int) {
        val boardList = mBlackboardBeanList
        // The runnable sends the `boardList` snapshot. The current board's index is computed when the
        // runnable runs, after any upload.
        val runnable = {
            TeaBoardSendViewModel.getInstance().sendBlackboardListToSimple(receiverId, boardList, isLock, ratioX, ratioY, scale, ListUtil.getIndexObject(boardList, curBlackboardBean))
        }
        // Without a list nothing is uploaded or sent.
        if (boardList == null) {
            return
        }
        // Only boards flagged isChanged are uploaded here; local image paths are not checked.
        val needUploadList = ArrayList<BlackboardBean>()
        for (bean in boardList) {
            if (bean.isChanged) {
                needUploadList.add(bean)
            }
        }
        // With nothing changed, the list is sent at once.
        if (needUploadList.size == 0) {
            runnable.invoke()
            return
        }
        MLog.d(PARENT_TAG, TAG, "successCallBack: 开始上传文件，而后上传到业务服务")
        // After the upload each changed board is saved to the database, and the list is sent
        // whatever isSuccess reports.
        UploadBoardTask.uploadBlackboard(needUploadList, Utils.mostExecutor) { isSuccess: Boolean, msg2: String ->
            MLog.d(PARENT_TAG, TAG, "compareBoardList: 上传文件成功，开始更新业务服务，isSuccess: $isSuccess msg: $msg2")
            for (blackboardBean in needUploadList) {
                updateBlackboard(blackboardBean)
            }
            runnable.invoke()
        }
    }

    /**
     * 将所有已修改部分的黑板进行上传文件，并在文件上云后上传给业务服务器
     * 检测生成需要上传的数据，数据上传成功后写入本地数据库
     * @param blackboardBeanList
     * @param runnable
     */
    @JvmOverloads
    fun checkToAutoUpload(blackboardBeanList: List<BlackboardBean>? = mBlackboardBeanList
                          , runnable: Runnable = Runnable { ContextMessage.sendMsg("action_Can_exit_link", "") }) {

        // The default arguments upload the current list and, when finished, send the
        // action_Can_exit_link message.
        HLog.d(TAG, "phoenix checkToAutoUpload: blackboardBeanList.size()=" + (blackboardBeanList?.size ?: 0))
        // A null list skips all uploading but still runs the callback.
        if (blackboardBeanList == null) {
            runnable.run()
            return
        }

        // A board qualifies when isChanged is set or, if not, for each image whose URL
        // SimpleCommonUtils.isLocalPath reports as local.
        val needUploadList = ArrayList<BlackboardBean>()
        for (i in blackboardBeanList) {
            if (i.isChanged) {
                needUploadList.add(i)
            } else {
                i.imageInfoBeanList?.forEach {
                    if (SimpleCommonUtils.isLocalPath(it.imageUrl)) {
                        needUploadList.add(i)
                    }
                }
            }
            HLog.d(TAG, "phoenix checkToAutoUpload: imgJson=" + (i.imgJson))
        }

        // The upload task is started even when no board qualifies.
        MLog.d(PARENT_TAG, TAG, "successCallBack: 开始上传文件，而后上传到业务服务")
        //上传完成后，更新业务服务的数据
        UploadBoardTask.uploadBlackboard(needUploadList, Utils.mostExecutor) { isSuccess: Boolean, msg2: String ->
            MLog.d(PARENT_TAG, TAG, "compareBoardList: 上传文件成功，开始更新业务服务，isSuccess: $isSuccess msg: $msg2")
            // Each uploaded board is saved locally before the business service is updated with the
            // whole list.
            for (blackboardBean in needUploadList) {
                updateBlackboard(blackboardBean)
            }

            // 更新接口
            UpdateBlackboardTask.updateBlackboardInfo(classroomId, userId, blackboardBeanList) { isSuccess1: Boolean, msg1: String ->
                MLog.d(PARENT_TAG, TAG, "checkUploadResult: 业务服务更新结果 isSuccess: $isSuccess1 msg: $msg1")
                // The isChanged flags are cleared and saved on the main thread via Utils.sHandler,
                // based on the file upload result.
                if (isSuccess) {
                    // 切换到主线程更改黑板状态
                    Utils.sHandler.post {
                        for (blackboardBean in blackboardBeanList) {
                            blackboardBean.isChanged = false
                            updateBlackboard(blackboardBean)
                        }
                    }
                }
                // If either step fails, the whole list is stored through BlackErrorUploadHelper.
                if (!isSuccess || !isSuccess1) {
                    // 缓存失败的黑板记录
                    BlackErrorUploadHelper.insertErrorBlackboardBeanList(blackboardBeanList)
                }
                // The callback runs once, after the business service replies, whatever the result.
                runnable.run()
            }
        }
    }


    private fun genBlackboardBean(): BlackboardBean {
        val blackboardBean = BlackboardBean()
        blackboardBean.id = UuidUtil.genUUID()
        // New boards are marked changed, carry the cached classroom id and get equal create and
        // update times.
        blackboardBean.isChanged = true
        blackboardBean.classroomId = (classroomId)
        blackboardBean.createTime = (System.currentTimeMillis())
        blackboardBean.updateTime = (System.currentTimeMillis())
        return blackboardBean
    }


    fun registerImageAddObserver(imageAddObserver: IImageAddObserver?) {
        // Only one observer is kept; a later call replaces the earlier one.
        mImageAddObserver = imageAddObserver
    }

    fun restoreAddImage(imageInfoBeanList: List<ImageInfoBean>?) {
        // Like the other restore methods below, this forwards to the page helper and then has it
        // notify its listeners.
        mOnPageInfoHelper.restoreAddImage(imageInfoBeanList);
        notifyData()
    }

    fun receivedAddOrDeleteSingleImage(singleImageInfoBean: SingleImageInfoBean?) {
        mOnPageInfoHelper.receivedAddOrDeleteSingleImage(singleImageInfoBean)
        notifyData()
    }

    fun setUploadImageList(onlineUrlImageList: List<ImageInfoBean>?) {
        // Marking the board changed ensures the new image list is uploaded in the next pass;
        // nothing happens without a current board.
        curBlackboardBean?.isChanged = true
        curBlackboardBean?.imageInfoBeanList = onlineUrlImageList;
    }

    /**
     * 设置黑板接收监听
     * @param onTeaBlackboardGetListener
     */
    fun setOnTeaBlackboardGetListener(onTeaBlackboardGetListener: OnTeaBlackboardGetListener?) {
        // Receives onChoose from chooseBlackboard and startBlackboardList; clearAll sets it back
        // to null.
        mOnTeaBlackboardGetListener = onTeaBlackboardGetListener
    }

    /**
     * 设置笔迹下载监听
     * @param onStrokeDownloadListener
     */
    fun setOnDownloadListener(onStrokeDownloadListener: OnDownloadListener?) {
        // Receives download results whenever no per-call callback is given; clearAll sets it back
        // to null.
        mOnDownloadListener = onStrokeDownloadListener
    }

    fun addPageInfoListener(onPageInfoListener: OnTeaPageInfoHelper.OnPageInfoListener?) {
        mOnPageInfoHelper.addPageInfoListener(onPageInfoListener)
    }

    fun removePageInfoListener(onPageInfoListener: OnTeaPageInfoHelper.OnPageInfoListener?) {
        mOnPageInfoHelper.removePageInfoListener(onPageInfoListener)
    }

    fun restoreRealTimeStrokes(strokePoints: List<Ma>?) {
        mOnPageInfoHelper.restoreRealTimeStrokes(strokePoints)
        notifyData()
    }

    fun restoreGeometryStrokes(strokes: String?) {
        mOnPageInfoHelper.restoreGeometryStrokes(strokes)
        notifyData()
    }

    fun clearStokes() {
        mOnPageInfoHelper.clearStokes()
        notifyData()
    }

    fun restoreTotalStrokes(s: String?) {
        mOnPageInfoHelper.restoreTotalStrokes(s)
        notifyData()
    }

    fun restoreGestureInfo(x: Float, y: Float, zoom: Float) {
        mOnPageInfoHelper.restoreGestureInfo(x, y, zoom)
        notifyData()
    }

    fun restoreLock(isLock: Boolean) {
        mOnPageInfoHelper.setLock(isLock)
        notifyData()
    }

    fun receivedChooseBoard(blackboardBean: BlackboardBean?) {
        // The choice is made inside the helper's checkToSave callback, so it happens when the
        // helper runs it, while listeners are notified right away.
        mOnPageInfoHelper.checkToSave { chooseBlackboard(blackboardBean) }
        notifyData()
    }

    fun restoreToolConfig(toolMoreConfig: HandWritingToolMoreConfig?) {
        // Unlike the other restore methods, the tool config is stored without notifying listeners.
        mOnPageInfoHelper.setToolConfig(toolMoreConfig)
    }

    fun notifyData() {
        mOnPageInfoHelper.notifyData()
    }

    /**
     * Result of downloadStroke and related calls; on success, strokeStr or strokePath of the bean
     * has been filled.
     */
    interface OnDownloadListener {
        fun onDownResult(isSuccess: Boolean, blackboardBean: BlackboardBean?, msg: String?)
    }

    /**
     * 监听黑板选择
     */
    interface OnTeaBlackboardGetListener {
        fun onChoose(blackboardBean: BlackboardBean?)
    }

    interface IImageAddObserver {
        fun onAddImage(imageInfoList: List<ImageInfoBean>?)
    }

    /**
     * Handed to requestToGetBoard with the isAddImage flag for RequestToGetBoardCallback.
     */
    interface OnStartBlackboardListener {
        fun onResult(isSuccess: Boolean, addImage: Boolean, msg: String?)
    }

    fun setGetNewStrokeListener(getNewStrokeListener: OnGetNewStrokeListener?) {
        mGetNewStrokeListener = getNewStrokeListener
    }

    /**
     * Called by checkNewBlackboard, only with a non-null board, when the board is locked.
     */
    interface OnGetNewStrokeListener {
        fun checkNewStroke(blackboardBean: BlackboardBean?)
    }
}
