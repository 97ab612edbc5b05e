/*
 * Downloads one resource per intent and holds the IntentService worker until the download flow
 * ends. It builds a PptProgressBean from the extras and registers a message listener, so a
 * "cancel_download" message naming the current resource stops the download. It then starts
 * ResourceHelper.downloadResourceOnly and sleeps in a loop while executeTag is true. Callbacks,
 * cancellation, downloadFail and onDestroy clear that flag. All dialog work is posted to the main
 * thread. ResourceHelper's downloading flag is true for the whole handling and set false after the
 * wait.
 */
package com.xh.common.service;

import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.commbean.MsgInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.DownloadSingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * 资源下载服务
 */
public class ResourceDownLoadIntentService extends IntentService {
	private static final String TAG = "ResourceDownLoadIntentService";

	/**
	 * Keeps the wait loop running; written by callbacks, by the listener and by onDestroy, and
	 * read by the worker thread.
	 */
	private boolean executeTag;

	public static final String DOWNLOAD_RESOURCE_ACTION="download_resource_action";
	public static final String DECODE_COMPLETE_ACTION="decode_complete_action";

	/**
	 * Read from preferences under "cur_resourceid"; it is matched against cancel ids and against
	 * the failing resource's id.
	 */
	public String curResourceId="";

	public ResourceDownLoadIntentService() {
		super("");
	}

	public ResourceDownLoadIntentService(String name) {
		super(name);
	}

	/**
	 * Kept in a field so that onDestroy can unregister it.
	 */
	private ContextMessage.IMessageListener mMessageListener = null;
	/**
	 * 是否已取消下载
	 */
	private boolean isCancel = false;
	/**
	 * Set by the retry button, so the dismiss that follows keeps the wait for the new download.
	 */
	private boolean isRetry = false;

	@Override
	protected void onHandleIntent(Intent intent) {
		HLog.d(TAG, "启动下载资源服务...");
		ResourceHelper.getInstance().setDownloading(true);
		executeTag = true;
		String taskId = intent.getStringExtra("taskId");
		String resourceId = intent.getStringExtra("resourceId");
		String desktopId = intent.getStringExtra("desktopId");
		int teaAreaWidth = intent.getIntExtra("teaAreaWidth", 0);
		int teaAreaHeight = intent.getIntExtra("teaAreaHeight", 0);
		boolean isSync = intent.getBooleanExtra("isSync", false);

		// Read again in downloadStart, so a retry compares against the value current at that time.
		curResourceId= XHSPUtil.getString("cur_resourceid");
		LLog.d("xhhyj","curResourceId: "+curResourceId);

		PptProgressBean pptProgressBean = new PptProgressBean();
		pptProgressBean.setTaskId(taskId);
		pptProgressBean.setSync(isSync);
		pptProgressBean.setResourceId(resourceId);
		pptProgressBean.setDeskTopId(desktopId);
		pptProgressBean.setTeaAreaHeight(teaAreaHeight);
		pptProgressBean.setTeaAreaWidth(teaAreaWidth);

		/**
		 * 下载时，点击"取消下载"后，取消下载
		 */
		isCancel=false;
		mMessageListener = (key, msgs) -> {

			if ("cancel_download".equals(key)){
					// The payload is cast to String; a cancel for any id other than the current
					// resource is ignored.
					String id = (String) msgs;
					if (!TextUtils.isEmpty(curResourceId)&&curResourceId.equals(id)){
						executeTag=false;
						isCancel=true;
						//下载中取消回调
						ViewHandler.runOnMain(()->{
							LLog.d("xhhyj","取消下载："+id);
							ResourceHelper.getInstance().stopDownLoad();
							PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
							DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
						});
					}
			}
		};
		// Registered before the download starts, so a cancel that arrives during start-up is still
		// seen.
		ContextMessage.addMessageListener(mMessageListener);
		// isCancel was just reset, so only a cancel arriving since registration skips the start.
		if (!isCancel){
			downloadStart(pptProgressBean);
		}

		// 等待下载流程结束
		while (executeTag) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ResourceHelper.getInstance().setDownloading(false);
	}


	/**
	 * 开始下载资源
	 */
	private void downloadStart(PptProgressBean pptProgressBean) {
		curResourceId=XHSPUtil.getString("cur_resourceid");
		LLog.d("xhhyj","downloadStart curResourceId:"+curResourceId);
		ResourceHelper.getInstance().downloadResourceOnly(null, pptProgressBean.getTaskId(), pptProgressBean.getResourceId(),"", 1, new ICommDownLoadResourceListener() {
			@Override
			public void getResourceSuccess(ResourceInfo resourceInfo) {
				HLog.d(TAG, "通过资源id获取资源成功，现在开始下载.....");
			}

			@Override
			public void showDownLoadDialog(int...args) {
				ViewHandler.runOnMain(new Runnable() {
					@Override
					public void run() {
						LLog.d("xhhyj","showDownLoadDialog---");
						// Stops the dialog from reopening after the user has cancelled.
						if (!isCancel){
							PrepareTaskDownLoadDialogHelper.getInstance().showDownLoadDialog(args);
						}
					}
				});

			}

			@Override
			public void setDecodeProgressMsg(MsgInfo msgInfo) {
			}

			@Override
			public void downLoadProgress(int progress) {

			}

			@Override
			public void resourceChangeUpdateSourceId(String sourceId) {

			}

			@Override
			public void showDecodeProgress() {

			}

			@Override
			public void downLoadSuccess(boolean isDecodeSuccess) {
				try {
					//下载成功
					ViewHandler.runOnMain(() -> {
						PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
						DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
					});
				}catch (Exception e){
					e.printStackTrace();
				}
				LLog.d("xhhyj","下载成功---");
				// With isDecodeSuccess false the flow ends here with status 4; otherwise the wait
				// continues until callBackDecodeSuccessOrFaild.
				if (!isDecodeSuccess) {
					pptProgressBean.setStatus(4);
					executeTag = false;
				}
			}

			@Override
			public void downLoadHasError(int errorCode, String hasError) {
				ToastUtils.showShort("下载失败：code: "+errorCode+" msg: "+hasError);
				// For this code on the teacher client, the record is deleted, the error is
				// broadcast and no retry dialog is shown.
				if (errorCode == 430 && RoleJudgmentHelper.getInstance().isTeacherClient()) {
					downloadFail(pptProgressBean.getResourceId());
					ContextMessage.sendMsg("syn_player_source_download_error", "");
					return;
				}
               if (!TextUtils.isEmpty(curResourceId)&&curResourceId.equals(pptProgressBean.getResourceId())){
				   // The failed record is deleted at once, so a retry downloads afresh; the wait
				   // goes on until the dialog is dismissed other than by the retry.
				   ResourceInfoDaoHelper.getInstance().deleteResourceById(pptProgressBean.getResourceId());
                   ViewHandler.runOnMain(() -> {
					   try {
						   //下载失败走这里
						   PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
						   DownloadSingleBtnDialogHelper.getInstance()
								   .setTitle("课件下载失败")
								   .setMsgContent("请检查网络连接后重试")
								   .setSecButtonText("重试")
								   .setCallBackListener(() -> {
									   // Retry restarts with the same bean. Dismissing the dialog
									   // any other way calls downloadFail.
									   isRetry = true;
									   // Runs from the dialog button with the same bean, starting
									   // a new download callback chain while the worker thread
									   // keeps waiting.
									   downloadStart(pptProgressBean);
								   })
								   .setDismissListener(new DialogInterface.OnDismissListener() {
									   @Override
									   public void onDismiss(DialogInterface dialog) {
										   if (!isRetry) {
											   downloadFail(pptProgressBean.getResourceId());
										   }
										   // Reset, so a later dismissal of a new failure dialog
										   // counts as giving up again.
										   isRetry = false;
									   }
								   }).show(false);
					   }catch (Exception e){
						   e.printStackTrace();
					   }
                   });
               } else {
				   // No dialog for other resources, so the record is deleted and the wait
				   // released here.
				   downloadFail(pptProgressBean.getResourceId());
               }

			}

			@Override
			public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {

                ViewHandler.runOnMain(() -> {
					PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                    DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
                });
				// The bean is marked with status 4 and broadcast before the wait is released.
				pptProgressBean.setStatus(4);
				ContextMessage.sendMsg(DECODE_COMPLETE_ACTION, pptProgressBean);
				executeTag = false;
				ZhLog.log("callBackDecodeSuccessOrFaild---" + GsonUtil.toJsonStr(msgInfo));
			}

			@Override
			public void callBackException(String msg) {
				// Ends the wait without deleting the stored resource record.
				executeTag = false;
				ZhLog.log("callBackException---" + msg);
			}

			@Override
			public void resourceFileHasExit(ResourceInfo synResourceInfo) {
				// A resource that is already present ends the wait without any download.
				executeTag = false;
				ZhLog.log("资源已经下载了");
			}
		});
	}

	/**
	 * 下载失败删除数据
	 */
	private void downloadFail(String resId) {
		// The record is deleted before the wait is released, so the worker moves on only once it
		// is gone.
		ResourceInfoDaoHelper.getInstance().deleteResourceById(resId);
		executeTag=false;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag lets a loop still sleeping exit, and removing the listener stops
		// cancel messages from reaching this destroyed instance.
		executeTag=false;
		ContextMessage.removeMessageListener(mMessageListener);
		mMessageListener=null;
		ZhLog.log("ppt下载服务停止了.................");
	}
}
