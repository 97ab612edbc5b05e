/*
 * Singleton that shows a spinning-icon "downloading" dialog over the current top activity and
 * dismisses it. Each show first dismisses and clears any existing dialog, then inflates a fresh
 * layout and builds a new dialog. The activity is held only through a weak reference. When no top
 * activity exists, nothing is shown and the dialog field stays null.
 */
package com.xh.common.service;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import java.lang.ref.WeakReference;

public class PrepareTaskDownLoadDialogHelper {

	private PrepareTaskDownLoadDialogHelper() {

	}

	private static PrepareTaskDownLoadDialogHelper prepareTaskDownLoadDialogHelper;

	/**
	 * Lazily creates the single instance, with the null check repeated inside the class lock so
	 * two threads can't both create it.
	 */
	public static PrepareTaskDownLoadDialogHelper getInstance() {
		if (prepareTaskDownLoadDialogHelper == null) {
			synchronized (PrepareTaskDownLoadDialogHelper.class) {
				if (prepareTaskDownLoadDialogHelper == null) {
					prepareTaskDownLoadDialogHelper = new PrepareTaskDownLoadDialogHelper();
				}
			}
		}
		return prepareTaskDownLoadDialogHelper;
	}

	/**
	 * 下载中布局
	 */
	protected CustomDialog downloadDialog;

	/**
	 * 下载中的圆圈
	 */
	private ImageView loading;
	/**
	 * Weak, so the long-lived singleton does not keep the top activity from being collected.
	 */
	private WeakReference<Activity> weakReference;

	/**
	 * 显示下载布局
	 */
	public void showDownLoadDialog(int... args) {
		LLog.d("xhhyj","showDownLoadDialog");
		// Clears downloadDialog whether or not it is showing, so a new dialog is built below.
		dissmisDownLoadDialog();
		// Always true here, because dissmisDownLoadDialog has just set the field to null.
		if (downloadDialog == null) {
			LayoutInflater layoutInflater2 = LayoutInflater.from(Utils.getContext());
			View vv = layoutInflater2.inflate(R.layout.preparetask_download_res_dialog, null);

			// Must be assigned before showDialog, because startRotate inside it animates this
			// view.
			loading = (ImageView) vv.findViewById(R.id.loading);

			// Null when no top activity is available; the next show then tries again.
			downloadDialog = showDialog(vv);
		}
	}

	private CustomDialog showDialog(View vv) {
		weakReference = new WeakReference<>(ContextMessage.getTopActivity());
		if (weakReference.get() == null) {
			return null;
		}
		CustomDialog dialog = new CustomDialog(weakReference.get());
		dialog.show();

		startRotate();

		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(vv);
		// A fully transparent background, so only the inflated layout is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));

		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = window.getAttributes();
		// 垂直方向偏移
		lp.y = -20;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);

		return dialog;

	}

	/**
	 * 隐藏下载布局
	 */
	public void dissmisDownLoadDialog() {
		// The field is cleared whether or not the dialog was showing, so the next show builds a
		// new dialog.
		if (downloadDialog != null && downloadDialog.getWindow() != null &&
				downloadDialog.isShowing()) {
			// Exceptions from dismiss are printed and swallowed, so the field below is still
			// cleared.
			try {
				downloadDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		downloadDialog = null;
	}

	/**
	 * 圆圈动画
	 */
	private void startRotate() {

		if (loading != null) {
			// The rotation animation is reloaded on each show, and a linear interpolator keeps the
			// spin at a constant speed.
			Animation operatingAnim = AnimationUtils.loadAnimation(Utils.getContext(), R.anim.rotate_anim);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			loading.startAnimation(operatingAnim);
		}
	}
}
