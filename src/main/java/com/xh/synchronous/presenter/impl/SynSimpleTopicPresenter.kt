/*
 * Loads the data for a single-question exam screen: either one saved collection's student answers,
 * or one student's answer sheet together with its question-label material, and lets a teacher save
 * and send grading. Each public entry method first stores its context in fields (classroom,
 * desktop, task, student, first-load flag), shows a progress dialog and calls the model with
 * success and failure lambdas. Those callbacks hide the progress dialog, update the view and end
 * in notifyTeaOrStu, which handles syncing with the other side. On a failure, a reload dialog
 * repeats the same model call using the stored fields and request objects. saveThumbnailPath
 * stores the grading locally, renders a thumbnail, then drives the upload and the "can exit link"
 * signal through broadcast messages.
 */
package com.xh.synchronous.presenter.impl

import android.view.View
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.CollectAnswerBean
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.business_module.synchronous.manager.SynChannelManager2
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.comm.manager.DialogUnifiedManager
import com.xh.comm.manager.SaveThumbAndUploadManager
import com.xh.comm.manager.UploadReplyManager
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.synchronous.model.ISynSimpleTopicModel
import com.xh.synchronous.model.impl.SynSimpleTopicModel
import com.xh.synchronous.presenter.ISynSimpleTopicPresenter
import com.xh.synchronous.ui.ISynSimpleTopicView
import com.xh.tea.bean.req.CollectListReqBean
import com.xh.tea.bean.req.TeacherReplyReqBean
import com.xh.tea.bean.res.CollectionResBean
import com.xh.tea.image.image.presenter.impl.ImageNotePresenter

/**
 *  <pre>
 *  desc    : Simple 考试
 *
 * </pre>
 */
class SynSimpleTopicPresenter : ImageNotePresenter<ISynSimpleTopicView>(), ISynSimpleTopicPresenter {

    private val TAG: String = "SynSimpleTopicPresenter"

    /**
     * V非定制APP 角色，默认教师端
     */
    var userRole: Int = if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
        // Computed once, when the presenter is built. For a teacher client, an assistant gets 5 on
        // the Simple app and 4 otherwise, and a teacher gets 2 or 1. Every non-teacher client gets
        // 3. In this class only role 1 is handled on its own, in the collection request and in
        // notifyTeaOrStu.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) 5 else 4  //助教： 助教端 、助教Simple端
        } else {
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) 2 else 1  //老师： 教师端 、Simple端
        }
    } else 3  // 学生端

    /**
     * Each model call dereferences this with !!, and nothing in this class sets it to null.
     */
    private var mModel: ISynSimpleTopicModel? = SynSimpleTopicModel()

    /**
     * Both IDs are read again on each query, from the teacher or the student classroom config
     * depending on the client type.
     */
    private var mClassRoomId: String? = null
    private var mDeskTopId: String? = null

    /**
     * Kept so that the reload dialog can send the same request again.
     */
    private var mCollectListReqBean: CollectListReqBean? = null
    private var mFavoId: String? = null
    /**
     * Filled only by a successful collection fetch. Later queries with another favoId are matched
     * against this cached page first.
     */
    private var mCollectionPageBeanList: List<CollectAnswerBean>? = null
    /**
     * The flag also decides whether queryMaterialTask2 runs and whether notifyTeaComeIn is sent.
     */
    private var mIsFirstGet = false // 不是第一次获取数据，则接收不到对方的信息，也不用发送自己的信息

    /**
     * Built on the first single-answer query only. Later calls change just stuId and next, so
     * classroom, desktop, task, filterType and sortTag keep the values from that first call.
     */
    private var mSingleAnswerReqBean: QuerySingleAnswerReqBean? = null
    private var mTaskId: String? = null
    private var mSynStuId = 0
    /**
     * When true, only material info is loaded and no answer sheet is queried.
     */
    private var mIsMaterial = false

    override fun queryCollectStudentAnswer(favoId: String?, isFirstGet: Boolean) {
        mClassRoomId = if (RoleJudgmentHelper.getInstance().isTeacherClient()
        ) ClassRoomConfig.getInstance().classRoomId else StudentClassRoomConfig.getInstance().classRoomId

        mDeskTopId = if (RoleJudgmentHelper.getInstance().isTeacherClient()
        ) ClassRoomConfig.getInstance().unDividerClassDesktopId
        else StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId

        mFavoId = favoId
        mIsFirstGet = isFirstGet

        CommonDialogHelper.getInstance().showProgress(false)

        // Returns true only if the cached page holds this favoId, and in that case it has already
        // initialised the view layout.
        var hasAcquirePage = getCollectListResBean()
        if (hasAcquirePage) {
            // 从本地获取到收藏夹，不走请求成功的回调，手动通知一次
            notifyTeaOrStu()

            CommonDialogHelper.getInstance().hideProgress();
        } else {
            // 本地没有对应的收藏夹，从服务器获取收藏夹列表
            mCollectListReqBean = if (userRole == 1) {
                CollectListReqBean(
                    0,
                    1000,
                    10 // 10:题签模式  1:手写批阅
                )
            } else {
                CollectListReqBean(
                    StudentClassRoomConfig.getInstance().teacherId,
                    mClassRoomId,
                    0,
                    1000,
                    10  // 10:题签模式  1:手写批阅
                )
            }

            mModel!!.getCollectListByTea(mCollectListReqBean!!,
                {
                    getTeaCollectListSuccessCallBack(it)
                },
                { errCode, msg ->
                    getTeaCollectListFailedCallBack(errCode, msg)
                }
            )
        }
    }

    /**
     * If the response or its data is null, nothing is updated and the view is not notified. When
     * data is present, notifyTeaOrStu runs even if the fetched page does not contain mFavoId,
     * because the Boolean result is ignored here.
     */
    private fun getTeaCollectListSuccessCallBack(collectionResBean: CollectionResBean?) {

        CommonDialogHelper.getInstance().hideProgress();

        collectionResBean?.data?.let {
            mCollectionPageBeanList = it.page
            getCollectListResBean()
            notifyTeaOrStu()
        }
    }

    /**
     * Confirming the dialog resends the stored mCollectListReqBean. Each retry that fails comes
     * back here and shows the dialog again.
     */
    private fun getTeaCollectListFailedCallBack(code: Int, msg: String) {

        CommonDialogHelper.getInstance().hideProgress()

        ToastUtils.showShort("msg: $msg code: $code")

        DialogUnifiedManager.getInstance()
            .showReLoadDataDialog(object : DialogUnifiedManager.ReLoadDataDialogClickObserver {

                override fun onConfirmClick() {
                    mModel!!.getCollectListByTea(mCollectListReqBean!!,
                        {
                            getTeaCollectListSuccessCallBack(it)
                        },
                        { errCode, errMsg ->
                            getTeaCollectListFailedCallBack(errCode, errMsg)
                        })
                }

                override fun onCancelClick() {
                    mView?.reLoadDataFailed()
                }
            })
    }

    /**
     * Without a view, nothing is saved and only the exit-link message is sent.
     */
    override fun saveThumbnailPath(
        isSaveAndSendReply: Boolean,
        nextTag: Int, thumbnailView: View?,
        finalScore: Int, indexesBeanList: List<TeacherReplyReqBean.ReplyListBean.IndexesBean>?,
        synStuId: Int,
    ) {

        if (thumbnailView != null) {

            // 先在本地保存批阅结果
            TeacherAnswerSheetDaoHelper.getInstance().updateLocalAnswerReply(
                mTaskId, synStuId, finalScore, indexesBeanList
            )

            // The score and indexes were written locally before the thumbnail is rendered, so they
            // stay in the database even if rendering fails.
            SaveThumbAndUploadManager.getInstance()
                .executeThumbnail(thumbnailView,
                    false,
                    object : SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver {
                        // The URL is stored under mTaskId, so this relies on a single-answer query
                        // having set the task first.
                        override fun onExecuteSuccess(thumbnailUrl: String) {
                            HLog.d(TAG, "去保存: ${synStuId}的临时批改笔迹")

                            // 缩略图保存成功后，需要将地址更新在本地数据库中
                            TeacherAnswerSheetDaoHelper.getInstance().upStuAnswersBeanThumbnailUrl(
                                mTaskId, synStuId, thumbnailUrl
                            )

                            // Sending first tells the strokes uploader about this student. It then
                            // looks up any replies still waiting to be sent for the student.
                            if (isSaveAndSendReply) {
                                // 通知上传评阅笔迹
                                ContextMessage.sendMsg(
                                    "action_tea_single_correct_up_strokes",
                                    synStuId
                                )

                                val sendReplyInfoBean = TeacherAnswerSheetDaoHelper.getInstance()
                                    .querySingleStudentAnswerReplies(mTaskId, synStuId)
                                // With nothing to send, the sequence ends at once. nextTag is
                                // passed on so the receiver can continue, and the exit link is
                                // released.
                                if (sendReplyInfoBean == null) {

                                    // 没有待发送的批阅数据
                                    ContextMessage.sendMsg(
                                        "action_teacher_syn_single_upload_reply_files_end",
                                        nextTag
                                    )
                                    ContextMessage.sendMsg("action_Can_exit_link", "")
                                    HLog.d(TAG, "onExecuteSuccess: 没有待发送的笔迹")
                                    ToastUtils.showShort("没有待发送的笔迹！")
                                } else {
                                    // In this branch no exit-link message is sent here.
                                    UploadReplyManager.getInstance()
                                        .start(mTaskId, nextTag, sendReplyInfoBean)
                                }
                            } else {
                                ContextMessage.sendMsg("action_Can_exit_link", "")
                            }
                        }

                        // Re-enables clicking and writing so the teacher can try again. The local
                        // reply saved earlier is kept.
                        override fun onExecuteFail(errorCode: Int, errorStr: String) {
                            mView?.setClickAndWriteEnable(clickEnable = true, writeEnable = true)
                            ContextMessage.sendMsg("action_Can_exit_link", "")

                            ToastUtils.showShort("errorCode=$errorCode errorStr=$errorStr")
                        }

                    })
        } else {
            ContextMessage.sendMsg("action_Can_exit_link", "")
        }

    }


    /**
     * Order matters: fields are stored, the material query may start, material mode returns early,
     * and only then is the answer request built and sent. In the non-material first load, both the
     * material query and the answer query run, and whichever callback comes first hides the
     * progress dialog.
     */
    override fun querySingleStudentAnswer(
        taskId: String?,
        stuId: Int,
        filterType: Int,
        sortTag: Int,
        isNext: Int,
        isFirstGet: Boolean,
        isMaterial: Boolean,
    ) {

        mClassRoomId = if (RoleJudgmentHelper.getInstance().isTeacherClient()
        ) ClassRoomConfig.getInstance().classRoomId else StudentClassRoomConfig.getInstance().classRoomId

        mDeskTopId = if (RoleJudgmentHelper.getInstance().isTeacherClient()
        ) ClassRoomConfig.getInstance().unDividerClassDesktopId
        else StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId

        // These must be set before queryMaterialTask2, which reads mTaskId with !! and mSynStuId.
        mTaskId = taskId
        mSynStuId = stuId
        mIsFirstGet = isFirstGet
        mIsMaterial = isMaterial

        CommonDialogHelper.getInstance().showProgress(false)

        // 只有第一次获取题签信息
        if (mIsFirstGet) {
            // When this runs, its callback hides the progress dialog.
            queryMaterialTask2()
        }

        // Example: if isMaterial is true and isFirstGet is false, no query is running, so the
        // dialog is hidden at once and the method returns.
        if (mIsMaterial) {
            if (!mIsFirstGet) {
                CommonDialogHelper.getInstance().hideProgress()
            }
            return
        }

        // These locals hold the requesting user's own IDs. The stuId parameter was already copied
        // into mSynStuId, and this local shadows it. On a teacher client the user ID is used for
        // both teacherId and stuId.
        var teacherId: Int
        var stuId: Int
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            teacherId = ClassRoomConfig.getInstance().userId
            stuId = ClassRoomConfig.getInstance().userId
        } else {
            teacherId = StudentClassRoomConfig.getInstance().teacherId
            stuId = StudentClassRoomConfig.getInstance().studentId
        }

        if (mSingleAnswerReqBean == null) {
            mSingleAnswerReqBean = QuerySingleAnswerReqBean(
                mClassRoomId, mDeskTopId,
                mTaskId, teacherId,
                mSynStuId, stuId,
                filterType,
                sortTag,
                isNext
            )
        } else {
            mSingleAnswerReqBean!!.stuId = mSynStuId
            mSingleAnswerReqBean!!.next = isNext
        }

        querySingleStudentAnswer2()
    }

    /**
     * A retry reads the current mTaskId and mSynStuId, so it uses whatever the latest query
     * stored.
     */
    private fun queryMaterialTask2() {
        mModel!!.queryMaterialTask(mTaskId!!, userRole, mSynStuId, {
            // 成功
            getMaterialTaskSuccess()
        }, { errCode, msg ->
            // 失败
            getMaterialTaskFailed(errCode, msg)
        })
    }

    /**
     * Three callbacks: success with the answers and their context, failure, and no answer found
     * for the student.
     */
    private fun querySingleStudentAnswer2() {
        mModel!!.querySingleStudentAnswer(userRole, mSingleAnswerReqBean!!,
            { isLocalDatabase: Boolean,
              answerInfoBeanList: List<SimpleAnswerInfoBean>?,
              stuId: Int, stuName: String,
              className: String?,
              scorePermission: Boolean,
              localFinalScore: Int,
              ->
                querySingleStudentAnswerSuccess(
                    isLocalDatabase, answerInfoBeanList,
                    stuId, stuName, className,
                    scorePermission, localFinalScore
                )
            }, { errCode, msg ->
                querySingleStudentAnswerFailed(errCode, msg)
            }, {
                canNotFoundStudentAnswerCallBack(it)
            })
    }

    /**
     * After the model succeeds, the entity for mTaskId is read from the local database and may be
     * null. In material mode this is the only load, so it also runs notifyTeaOrStu. Otherwise the
     * answer callback does that later.
     */
    private fun getMaterialTaskSuccess() {

        CommonDialogHelper.getInstance().hideProgress()

        val materialInfoEntity: MaterialInfoEntity? =
            MaterialInfoEntityDaoHelper.newInstance().query(mTaskId)

        if (mIsMaterial) {
            // 更新题签信息UI
            mView?.initTeaDataLayout(materialInfoEntity)

            notifyTeaOrStu()
        } else {
            // 通知题签信息UI
            mView?.showMaterialInfo(materialInfoEntity)
        }

    }

    /**
     * Confirming retries with the stored task and student.
     */
    private fun getMaterialTaskFailed(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort("msg: $msg code: $code")
        DialogUnifiedManager.getInstance()
            .showReLoadDataDialog(object : DialogUnifiedManager.ReLoadDataDialogClickObserver {

                override fun onConfirmClick() {
                    queryMaterialTask2()
                }

                override fun onCancelClick() {
                    mView?.reLoadDataFailed()
                }
            })
    }

    /**
     * Answers are shown with clicking on and writing off. The sync notice goes out after the view
     * is filled.
     */
    private fun querySingleStudentAnswerSuccess(
        isLocalDatabase: Boolean,
        answerInfoBeanList: List<SimpleAnswerInfoBean>?,
        stuId: Int, stuName: String, className: String?,
        scorePermission: Boolean,
        localFinalScore: Int,
    ) {

        CommonDialogHelper.getInstance().hideProgress()

        // 更新答卷和笔迹的 UI
        mView?.initStudentAnswer(
            isLocalDatabase, answerInfoBeanList, stuId, stuName, className, scorePermission, localFinalScore
        )

        notifyTeaOrStu()

        //加载学生卷后，隐藏锁屏状态
        mView?.setClickAndWriteEnable(clickEnable = true, writeEnable = false)
    }

    /**
     * A retry resends mSingleAnswerReqBean as it currently stands.
     */
    private fun querySingleStudentAnswerFailed(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort("msg: $msg code: $code")
        DialogUnifiedManager.getInstance()
            .showReLoadDataDialog(object : DialogUnifiedManager.ReLoadDataDialogClickObserver {

                override fun onConfirmClick() {
                    querySingleStudentAnswer2()
                }

                override fun onCancelClick() {
                    mView?.reLoadDataFailed()
                }
            })
    }

    /**
     * Both clicking and writing are unlocked, and the message is passed on through the sync
     * channel.
     */
    private fun canNotFoundStudentAnswerCallBack(msg: String?) {

        // 解锁屏幕的点击和书写
        mView?.setClickAndWriteEnable(clickEnable = true, writeEnable = true)

        SynChannelManager2.sendCanNotFoundStudentAnswerMsg(msg)
    }

    /**
     * Linear search in which the first matching favoId wins. The return inside forEach leaves the
     * whole method, and a null list gives false.
     */
    private fun getCollectListResBean(): Boolean {
        mCollectionPageBeanList?.let { pageBeans ->
            pageBeans.forEach { pageBean ->
                if (mFavoId == pageBean.favoId) {

                    mView?.initCollectDataLayoutByTea(pageBean)

                    return true
                }
            }
        }
        return false
    }

    /**
     * The view is always told to sync. Only roles other than 1, and only on the first load, also
     * ask the teacher for earlier strokes and the current position.
     */
    private fun notifyTeaOrStu() {
        mView?.notifyStuSyn(mIsFirstGet)
        if (userRole != 1) {
            // 只有第一次获取数据会发送
            if (mIsFirstGet) {
                HLog.d(TAG, "同步: 学生通知老师 我加载完了数据 给我发之前的笔迹还有当前的位置吧！")
                mView?.notifyTeaComeIn()
            }
        }
    }


}
