/*
 * Uploads a batch of local files in the background and hands the finished list to
 * BatchUploadFileManager. startUploadAction packs the beans into an intent, and onHandleIntent
 * unpacks them and calls handleUploadAction. That method starts one upload per bean that still has
 * no online URL. A shared one-slot counter advances on every success, failure or bean that was
 * already uploaded. When the counter reaches the list size, checkIsAllUploadSuccess either reports
 * the list as done or shows a retry dialog.
 */
package com.xh.comm.manager;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.comm.bean.UploadFileBean;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import java.util.ArrayList;

public class UploadFileService extends IntentService {

	private static final String TAG = "UploadFileService";
	private static final String ACTION_UPLOAD_FILE = "action_upload_file";
	private static final String EXTRA_UPLOAD_LIST = "extra_upload_list";
	private static final String IS_CLEAR_FILE = "is_clear_file";

	public UploadFileService() {
		// The string passed to the IntentService constructor names its worker thread.
		super("DownloadTempStrokesService");
	}

	/**
	 * 批量上传文件
	 * @param isClearFile 是否批量删除
	 * @param localPathList 上传文件集合
	 */
	public static void startUploadAction(boolean isClearFile, ArrayList<UploadFileBean> localPathList) {
		// The list travels as a parcelable extra, so UploadFileBean must be Parcelable for the
		// intent to carry it.
		Intent intent = new Intent(Utils.getContext(), UploadFileService.class);
		intent.setAction(ACTION_UPLOAD_FILE);
		intent.putExtra(IS_CLEAR_FILE, isClearFile);
		intent.putParcelableArrayListExtra(EXTRA_UPLOAD_LIST, localPathList);
		Utils.getContext().startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// An intent that is null or carries any other action is ignored, and no upload starts.
		if (intent != null) {
			final String action = intent.getAction();
			if(ACTION_UPLOAD_FILE.equals(action)) {
				final boolean isClearFile = intent.getBooleanExtra(IS_CLEAR_FILE, false);
				final ArrayList<UploadFileBean> onlineUrlList = intent.getParcelableArrayListExtra(EXTRA_UPLOAD_LIST);
				handleUploadAction(isClearFile, onlineUrlList);
			}
		}
	}

	/**
	 * 处理上传批量上传文件
	 * @param isClearFile 是否批量删除
	 * @param localPathList 多张本地文件的路径
	 */
	private void handleUploadAction(boolean isClearFile, final ArrayList<UploadFileBean> localPathList) {
		// The counter is held in a one-element array so that the anonymous callbacks in
		// uploadSingleUploadFileBean can increment it. Each call, including a retry from the
		// dialog, starts it from zero.
		final int[] uploadSuccessNum = {0};
		for (UploadFileBean uploadFileBean : localPathList) {
			if(TextUtils.isEmpty(uploadFileBean.getOnlineUrl())) {
				//如果返回的网络地址是空的   就去上传
				uploadSingleUploadFileBean(uploadSuccessNum, uploadFileBean, isClearFile, localPathList);
			} else {
				// A bean that already has a URL counts as finished at once. For example, with 3
				// beans where 1 is already uploaded, the counter starts at 1 and the two callbacks
				// bring it to 3.
				uploadSuccessNum[0]++;
			}
		}
	}

	private void uploadSingleUploadFileBean(final int[] uploadSuccessNum, UploadFileBean uploadFileBean, boolean isClearFile, final ArrayList<UploadFileBean> uploadFileBeanArrayList) {
		final int totalSize = uploadFileBeanArrayList.size();
		final int index = uploadFileBean.getIndex();
		final String localPath = uploadFileBean.getLocalPath();
		HLog.d(TAG, "handleUploadAction: 一共几张=" + totalSize + "现在去上传文件: " + " index=" + index + " onlineUrl = " + localPath);
		BatchUploadFileManager.getInstance().singleUploadWithIndex(localPath, isClearFile, new BatchUploadFileManager.UploadFileResultWithIndexObserver() {
			@Override
			public void onSuccessCallBackWithIndex(String onlineUrl, Object[] indexObjs) {
				//上传成功了
				uploadSuccessNum[0]++;
				// The index passed to singleUploadWithIndex comes back as the first element of
				// indexObjs. It finds the bean whose URL is filled in, because callbacks may
				// arrive in any order.
				final int callIndex = (int) indexObjs[0];
				HLog.d(TAG, "singleUpload: 上传成功了 index=" + callIndex + " onlineFileUrl=" + onlineUrl);
				for (UploadFileBean uploadFileBean : uploadFileBeanArrayList) {
					if(uploadFileBean.getIndex() == callIndex) {
						uploadFileBean.setOnlineUrl(onlineUrl);
						break;
					}
				}
				// A completion check here and in onFailedCallBack means whichever callback arrives
				// last triggers the final check.
				if(uploadSuccessNum[0] == totalSize) {
					//全部都上传完了
					checkIsAllUploadSuccess(uploadFileBeanArrayList, isClearFile);
				}
			}

			@Override
			public void onFailedCallBack(String fileUrl, int failedCallBackIndex, String message, Object[] obj) {
				// A failure also advances the counter, so it counts finished uploads and not only
				// successful ones. The bean's URL stays empty, which checkIsAllUploadSuccess later
				// detects.
				uploadSuccessNum[0]++;
				HLog.d(TAG, "handleUploadAction: 有文件上传失败 index=" + index + " localPath=" + localPath + " code=" + failedCallBackIndex + " msg=" + message);
				if(uploadSuccessNum[0] == totalSize) {
					checkIsAllUploadSuccess(uploadFileBeanArrayList, isClearFile);
				}
			}
		}, index);
	}

	/**
	 * 判断是否所有文件文件上传成功
	 * @param uploadFileBeanArrayList
	 */
	private void checkIsAllUploadSuccess(final ArrayList<UploadFileBean> uploadFileBeanArrayList, final boolean isClearFile) {
		// true 表示有上传失败的文件
		boolean isAllUploadSuccess = false;
		if (uploadFileBeanArrayList != null) {
			for (UploadFileBean fileBean : uploadFileBeanArrayList) {
				if(TextUtils.isEmpty(fileBean.getOnlineUrl())) {
					//只要遇到一条网络地址是空的 就是有上传失败的
					isAllUploadSuccess = true;
					break;
				}
			}
		}
		// This branch is entered when at least one bean still has an empty online URL.
		if(isAllUploadSuccess) {
			//如果有上传失败的  弹窗提示
			CommonNewInstanceDialogHelper.getInstance()
					.setTitle("")
					.setMsgContent("有图片上传失败，是否重新上传？")
					.setFirstButtonText("取消")
					.setSecButtonText("确定")
					.setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
						@Override
						public void firstButtonClick() {
							// Passing null tells the manager that the batch ended without a
							// complete list.
							BatchUploadFileManager.getInstance().batchUploadSuccess(null);
							ToastUtils.showShort("有文件上传失败，请稍后重新上交");
						}

						@Override
						public void secButtonClick() {
							// Retrying reuses the same list: beans that got URLs are counted as
							// done, and only the empty ones are uploaded again.
							handleUploadAction(isClearFile, uploadFileBeanArrayList);
						}
					}).show();
		} else {
			//如果都上传成功了  去提交数据
			BatchUploadFileManager.getInstance().batchUploadSuccess(uploadFileBeanArrayList);
		}
	}


}
