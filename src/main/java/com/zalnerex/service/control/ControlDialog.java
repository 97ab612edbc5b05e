/*
 * A non-cancelable dialog shows an image, an optional title, content text and one or two buttons.
 * Its chainable setters only store values, and onCreate reads them once when the dialog is first
 * shown. Each button click dismisses the dialog, calls the matching ControlCallBack method if one
 * is set, then reports the click to analytics. With blur on, show is posted to the owning
 * Activity's decor view. onCreate then snapshots that view, blurs it with RenderScript and uses it
 * as the window background, sized to the bitmap.
 */
package com.zalnerex.service.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zalnerex.service.lib.R;

public class ControlDialog extends Dialog {

    private ImageView controlDialogIv;
    private TextView controlDialogTitleTv;
    private TextView controlDialogContentTv;
    private TextView controlDialogSureBtn;
    private TextView controlDialogExitBtn;
    private View controlBottomDivider;
    private FrameLayout controlWindowBg;

    /**
     * This image is used when setImageView is never called.
     */
    private int drawableRes = R.mipmap.pic_time;
    private String title;
    private String content;
    private String sureText;
    private String exitText;
    private int exitBg;
    private int sureBg = R.drawable.control_dialog_btn;

    private ControlCallBack controlCallBack;
    /**
     * Stored for callers through setForward and isForward.
     */
    private boolean isForward = false;
    /**
     * Controls both the deferred show and the blurred background built in onCreate.
     */
    private boolean isBlur;

    public void setControlCallBack(ControlCallBack controlCallBack) {
        this.controlCallBack = controlCallBack;
    }

    public ControlDialog(Context context, ControlCallBack controlCallBack) {
        this(context, false, controlCallBack);
    }

    public ControlDialog(Context context, boolean isBlur, ControlCallBack controlCallBack) {
        super(context, R.style.XmDialog);
        this.isBlur = isBlur;
        setControlCallBack(controlCallBack);
        // Back presses and outside touches do not close it, so the user closes it through the
        // buttons.
        setCancelable(false);
    }

    @Override
    public void show() {
        if (!isBlur) {
            super.show();
            return;
        }

        // With no Activity in the context chain there is no screen to snapshot, so the dialog
        // shows at once.
        Activity activity = getAssociatedActivity();
        if (activity == null) {
            super.show();
            return;
        }

        // The show is queued on the Activity's decor view and runs after work already queued
        // there, not right away.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ControlDialog.super.show();
            }
        });
    }

    private void refreshBg() {
        try {
            // Logs how many milliseconds the capture and blur took together.
            long start = System.currentTimeMillis();
            Bitmap bitmap = getBlurBitmap();
            LogUtils.d("耗时：" + (System.currentTimeMillis() - start));
            getWindow().setBackgroundDrawable(new BitmapDrawable(bitmap));
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window takes the snapshot's width and height so the blurred image fills it
            // without scaling.
            lp.width = bitmap.getWidth();
            lp.height = bitmap.getHeight();
            getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Bitmap getBlurBitmap() {
        try {
            Activity activity = getAssociatedActivity();
            View decorView = activity.getWindow().getDecorView();
            // The drawing cache is enabled and built first so getDrawingCache returns the decor
            // view's current contents to copy from.
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Bitmap bmp = Bitmap.createBitmap(decorView.getDrawingCache());
            // A radius of 20 stays within ScriptIntrinsicBlur's accepted range, which tops out at
            // 25.
            return blur(getContext(), 20, bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception inside the try, including a null activity, ends here with null.
        return null;
    }

    /**
     * Unwraps ContextWrapper base contexts until an Activity turns up. A theme wrapper around an
     * Activity resolves in one step. A context that is neither an Activity nor a wrapper ends the
     * loop with null.
     */
    private Activity getAssociatedActivity() {
        Activity mContext = null;
        Context context = getContext();
        while (mContext == null && context != null) {
            if (context instanceof Activity) {
                mContext = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                context = null;
            }
        }
        return mContext;
    }


    /**
     * 高斯模糊
     */
    private Bitmap blur(Context context, float r, Bitmap bmp) {
        // Every RenderScript object is declared outside the try, so the finally block can destroy
        // each one that was created even when a later step throws.
        RenderScript rsScript = null;
        Allocation alloc = null;
        Allocation ascript = null;
        Bitmap blurredBitmap = null;
        ScriptIntrinsicBlur blurScript = null;
        try {
            // Create a RenderScript context
            rsScript = RenderScript.create(context);
            // The output starts as a copy of the input. A failure after this line returns that
            // copy unblurred, while a failure before it returns null.
            blurredBitmap = Bitmap.createBitmap(bmp);
            // Create an Allocation with the in and out bitmaps
            alloc = Allocation.createFromBitmap(rsScript, blurredBitmap);
            // The output allocation reuses the input's type, so its size and format match.
            ascript = Allocation.createTyped(rsScript, alloc.getType());
            // Create an Intrinsic Blur Script using the Renderscript
            blurScript = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
            // Set the radius of the blur
            blurScript.setRadius(r);
            // Perform the Renderscript
            blurScript.setInput(alloc);
            // Runs the blur over every element of the input and writes the result into the output
            // allocation.
            blurScript.forEach(ascript);
            // Copy the final bitmap created by the out Allocation to the outBitmap
            ascript.copyTo(blurredBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (alloc != null) {
                alloc.destroy();
            }

            if (ascript != null) {
                ascript.destroy();
            }

            if (blurScript != null) {
                blurScript.destroy();
            }

            if (rsScript != null) {
                rsScript.destroy();
            }
        }
        return blurredBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here rather than in the constructor, and the view lookups below
        // depend on it.
        this.setContentView(View.inflate(getContext(), R.layout.control_dialog_view, null));
        controlDialogIv = (ImageView) this.findViewById(R.id.control_dialog_iv);
        controlDialogTitleTv = (TextView) this.findViewById(R.id.control_dialog_title_tv);


        controlDialogContentTv = (TextView) this.findViewById(R.id.control_dialog_content_tv);
        controlDialogSureBtn = (TextView) this.findViewById(R.id.control_dialog_sure_btn);
        controlDialogExitBtn = (TextView) this.findViewById(R.id.control_dialog_exit_btn);
        controlBottomDivider = this.findViewById(R.id.control_bottom_divider);
        controlWindowBg = (FrameLayout) this.findViewById(R.id.control_window_bg);

        controlDialogSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (controlCallBack != null) {
                    controlCallBack.onSure();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        controlDialogExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (controlCallBack != null) {
                    controlCallBack.onExit();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        controlDialogIv.setImageResource(drawableRes);


        // An empty or null title hides the title view entirely.
        if (TextUtils.isEmpty(title)) {
            controlDialogTitleTv.setVisibility(View.GONE);
        } else {
            controlDialogTitleTv.setVisibility(View.VISIBLE);
            controlDialogTitleTv.setText(title);
        }

        controlDialogContentTv.setText(content);

        // The blur runs here, after the views are bound and while the window exists, because
        // refreshBg resizes that window.
        if (isBlur) {
            refreshBg();
        }

        // Which texts were set decides the buttons. Neither set: the sure button keeps a built-in
        // label. Only exit text: sure is hidden and exit shows in blue. Only sure text: sure
        // stands alone. Both set: both buttons and the divider show.
        if (TextUtils.isEmpty(sureText) && TextUtils.isEmpty(exitText)) {
            controlDialogSureBtn.setText("我知道了");
        } else if (TextUtils.isEmpty(sureText)) {
            controlDialogSureBtn.setVisibility(View.GONE);
            controlDialogExitBtn.setVisibility(View.VISIBLE);
            controlDialogExitBtn.setTextColor(getContext().getResources().getColor(R.color.control_selector_blue));
            controlDialogExitBtn.setText(exitText);
        } else if (TextUtils.isEmpty(exitText)) {
            controlDialogSureBtn.setText(sureText);
        } else {
            controlDialogExitBtn.setVisibility(View.VISIBLE);
            controlBottomDivider.setVisibility(View.VISIBLE);
            controlDialogSureBtn.setText(sureText);
            controlDialogExitBtn.setText(exitText);
        }
    }


    /**
     * This and the following setters return this for chaining. Values set after the first show
     * stay unapplied, because onCreate does not run again.
     */
    public ControlDialog setImageView(int drawableRes) {
        this.drawableRes = drawableRes;
        return this;
    }

    public ControlDialog setTitle(String controlTitle) {
        title = controlTitle;
        return this;
    }

    public ControlDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ControlDialog setSureBtn(String sureBtn) {
        this.sureText = sureBtn;
        return this;
    }

    public ControlDialog setCancelBtn(String cancelBtn) {
        this.exitText = cancelBtn;
        return this;
    }

    /**
     * A change here affects the next show() call, but a blurred background is built only when
     * onCreate runs.
     */
    public ControlDialog setIsBlur(boolean isBlur) {
        this.isBlur = isBlur;
        return this;
    }

    public boolean isForward() {
        return isForward;
    }

    public ControlDialog setForward(boolean forward) {
        isForward = forward;
        return this;
    }

    /**
     * Implemented by callers. The dialog calls one of these methods after it has dismissed itself.
     */
    public interface ControlCallBack {
        void onSure();

        void onExit();
    }
}
