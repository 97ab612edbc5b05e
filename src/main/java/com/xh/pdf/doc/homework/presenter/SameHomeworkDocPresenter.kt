/*
 * Shared presenter logic for the student and teacher clients that handles grading. It uploads a
 * local correction stroke file and passes back its online URL. It posts a grading result for one
 * student answer. It syncs the teacher's common annotations, which come as a comma-separated list
 * of online files: each file is resolved from the local cache or downloaded, and its local path is
 * added to mTeaCommonCorrectStrokesFile. The file's contents then go to the subclass through
 * restoreTeaCommonCorrectStroke. Cached files are handled at once and downloaded ones as they
 * finish, so restores may not follow the list order.
 */
package com.xh.pdf.doc.homework.presenter

import android.text.TextUtils
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.comm.manager.DownloadFileManager
import com.xh.comm.manager.UploadFileManager
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager.CorrectReqBean
import com.xh.pdf.doc.homework.ui.IHomeworkDocView
import frame.utils.FileUtil

/**
 * 学生端，老师端共同使用的父类
 **/
abstract class SameHomeworkDocPresenter(docBeanView: IHomeworkDocView) : HomeworkDocPresenter(docBeanView) {

	//老师评阅前共同的的批注
	var mTeaCommonCorrectStrokesFile: MutableList<String>? = null

	/**
	 * 上传评阅结果
	 */
	fun uploadCorrectStrokes(localPath: String, function: (onlineFileUrl: String) -> Unit) {
		// The callback is called only from this success override, so a failed upload never reaches
		// it.
		UploadFileManager.singleUpload(localPath, object : UploadFileManager.UploadFileResultObserver() {
			override fun onSingleSuccessCallBack(onlineFileUrl: String) {
				function(onlineFileUrl)
				// 文件上传成功
			}
		}, false)
	}

	/**
	 * 提交学生作业批改结果
	 */
	fun postCorrectStuHomework(stuHomeworkBean: StuHomeworkResBean.StuHomeworkBean, strokeUrl: String?,
	                                    score: Float?, correctSuccess: (StuHomeworkResBean.StuHomeworkBean) -> Unit) {
		// The grader id is the teacher's userId on a teacher client and the studentId otherwise. A
		// null strokeUrl is sent as an empty string.
		DocCorrectReqManager.startCorrectStudentHomework(stuHomeworkBean.answerId,
				CorrectReqBean(if (RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().userId else StudentClassRoomConfig.getInstance().studentId, strokeUrl
						?: "", score),
				{ correctSuccess(stuHomeworkBean) },
				{ errCode, errMsg ->
					if (errCode == 8410) {
						// 8410：仅提示，不重试
						mPdfDialogUtils.showConfirmDialog("", errMsg, "我知道了", false) {
						}
					} else {
						// Retry re-sends the same arguments, so a repeated failure shows this
						// dialog again.
						showFailDialog(errMsg, true) { postCorrectStuHomework(stuHomeworkBean, strokeUrl, score, correctSuccess) }
					}
				})
	}

	/**
	 * 同步所有学生批注
	 */
	fun downloadCopyToAllCorrectStrokes(stuId: Int?, copyHandWriting: String?) {
		// The list is emptied, not replaced. If it is still null, it is created on the first
		// arriving file.
		mTeaCommonCorrectStrokesFile?.clear()
		if (copyHandWriting != null) {
			// Each comma-separated piece is treated as one online URL; for example, "a,b" yields
			// two files.
			val copyHandWritingArray = copyHandWriting.split(",")
			copyHandWritingArray.forEach { onlineFileUrl ->
				val localFileUrl = FileUrlDaoHelper.getLocalPath(onlineFileUrl)
				// A cached copy is restored synchronously, inside this loop.
				if (FileUtil.isFileExist(localFileUrl)) {
					downloadCommonCorrectSuccess(stuId, localFileUrl!!)
				} else {
					DownloadFileManager.downloadFile(onlineFileUrl, object : DownloadFileManager.DownloadFileObserver() {
						override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
							// The URL passed as the extra download parameter is echoed back, so
							// only this file's own completion is accepted.
							if (objectParameter.isNotEmpty() && TextUtils.equals(objectParameter[0] as String, onlineFileUrl)) {
								if (FileUtil.isFileExist(localPath)) {
									// Records the mapping so a later sync finds the file locally
									// and skips the download.
									FileUrlDaoHelper.insertOrUpdate(onlineFileUrl, localPath)
									downloadCommonCorrectSuccess(stuId, localPath!!)
								}
							}
						}
					}, onlineFileUrl)
				}

			}
		}
	}

	/**
	 * Creates the list lazily, records the path, then hands the file's text to the subclass.
	 */
	private fun downloadCommonCorrectSuccess(stuId: Int?, localPath: String) {
		if (mTeaCommonCorrectStrokesFile == null) {
			mTeaCommonCorrectStrokesFile = mutableListOf()
		}
		mTeaCommonCorrectStrokesFile!!.add(localPath)
		restoreTeaCommonCorrectStroke(stuId,FileUtil.readFile(localPath))
	}

	abstract fun restoreTeaCommonCorrectStroke(stuId: Int?, strokes: String?)


}
