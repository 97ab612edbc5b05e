/*
 * Shows a non-cancelable dialog that hosts a WebView for a given URL, optionally over a blurred
 * snapshot of the owning activity. Callers set the URL with setContent before the first show,
 * because onCreate reads it to whitelist its domain and then load it. Navigation to a URL the
 * filter rejects dismisses the dialog. The back button and back key step through WebView history;
 * once it is empty they dismiss the dialog and fire CallBack.onSure. Page scripts can fetch a
 * bearer token through the "js" interface.
 */
package com.zalnerex.service.upgrade.view;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zalnerex.service.lib.R;
import com.zalnerex.service.webview.WebViewUrlFilter;

/**
 * 更新版本二次提醒的弹窗
 */
public class ReminderDialog extends Dialog {

    private static final String TAG = "ReminderDialog";

    private ImageView backView;

    private FrameLayout controlWindowBg;
    private CallBack callBack;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Read only in onCreate, so it has to be set before the dialog is first created; later changes
     * do not reload the page.
     */
    private String url;

    /**
     * Read by show and onCreate, so setIsBlur takes effect only if it is called before the first
     * show.
     */
    private boolean isBlur = false;

    /**
     * onCreate adds the start URL's domain to this filter, and the WebViewClient in handleSecure
     * checks every navigation against it.
     */
    private final WebViewUrlFilter urlFilter = new WebViewUrlFilter();

    /**
     * 高斯模糊弹窗构造器
     *
     * @param context context
     */
    public ReminderDialog(Context context, boolean isBlur, CallBack callBack) {
        // Not cancelable, so the back key and outside touches do not close the dialog through
        // Dialog's own cancel path; closing goes through goBackOrDismiss or a filtered navigation.
        super(context, R.style.XmDialog);
        this.isBlur = isBlur;
        setControlCallBack(callBack);
        setCancelable(false);
    }

    public ReminderDialog(Context context, CallBack callBack) {
        // Blur is off unless requested.
        this(context, false, callBack);
    }

    /**
     * Returns this so it can be chained with setIsBlur and show.
     */
    public ReminderDialog setContent(String url) {
        this.url = url;
        return this;
    }

    public void setControlCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void show() {
        // With blur on, the real show is posted to the activity's decor view, so it runs after
        // work already queued for that view. If no activity is found, the dialog shows at once.
        if (!this.isBlur) {
            super.show();
        } else {
            Activity activity = getAssociatedActivity();
            if (activity == null) {
                super.show();
            } else {
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        ReminderDialog.super.show();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.reminder_dialog_view, null);

        setContentView(view);
        webView = findViewById(R.id.webview);
        backView = findViewById(R.id.back_btn);
        progressBar = findViewById(R.id.web_view_progress_bar);
        controlWindowBg = findViewById(R.id.control_window_bg);
        // Despite its name, this is used as a minimum height of half the screen; a 1920 px tall
        // screen gives 960.
        int maxHeight = (int) (XHScreenUtil.getScreenHeight() * 0.5f);
        webView.setMinimumHeight(maxHeight);
        // Settings and both clients are installed before loadUrl, so the first page already
        // reports progress and its redirects are filtered.
        initSettings(webView);
        handleSecure(webView);
        handleProgress(webView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Whitelisting the start domain first lets navigations within that domain pass the check
        // in handleSecure.
        String domain = urlFilter.getDomainFromUrl(url);
        urlFilter.addSourceWhiteList(domain);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        // Blur is applied once, at creation, so the background shows the activity as it looked
        // when the dialog was first created.
        if (isBlur) {
            refreshBg();
        }
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, the super call does not close it; goBackOrDismiss
        // decides between going back and closing.
        super.onBackPressed();
        goBackOrDismiss();
    }

    /**
     * Shared by the back button and the back key. onSure fires only on this path, not when the URL
     * filter dismisses the dialog.
     */
    private void goBackOrDismiss() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
            if (callBack != null) {
                callBack.onSure();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        webView.stopLoading();
        // Clearing history means that after a re-show canGoBack starts false, so the first back
        // press closes the dialog.
        webView.clearHistory();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initSettings(WebView view) {
        WebSettings settings = view.getSettings();
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        // 设置自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 云控制不要用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript is needed for the page to call the "js" interface registered below.
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 去除长按WebView询问弹框
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes the long press, so the WebView never shows its own
                // long-press menu.
                return true;
            }
        });
        // Fixing zoom at 100 keeps page text at its authored size whatever the system font scale.
        settings.setTextZoom(100);
        // 安卓js交互
        view.addJavascriptInterface(new WebJsInterface(), "js");
    }

    private void handleSecure(WebView view) {
        // Both overloads apply the same rule. Returning true cancels the load and the dialog is
        // dismissed instead; returning false lets the WebView load the URL.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i(TAG, "shouldOverrideUrlLoading: " + url);
                if (!urlFilter.isUrlSupportingDomain(url)) {
                    dismiss();
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A null request leaves url null, and that null is passed to the filter unchanged.
                String url = null;
                if (request != null) {
                    url = request.getUrl().toString();
                }
                LogUtils.i(TAG, "shouldOverrideUrlLoading: " + url);
                if (!urlFilter.isUrlSupportingDomain(url)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void handleProgress(WebView view) {
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar fades out over 500 ms and is then set GONE. Any lower value, such
                // as 10 when a new page starts, makes it visible again.
                if (newProgress == 100) {
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(500);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    progressBar.startAnimation(animation);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        });
    }

    public ReminderDialog setIsBlur(boolean isBlur) {
        this.isBlur = isBlur;
        return this;
    }

    /**
     * A blurred snapshot becomes the window background, and the window is sized to match it. If
     * blurring fails, the window takes the activity decor view's size instead. Exceptions are
     * caught, so the dialog still shows without blur.
     */
    private void refreshBg() {
        try {
            long start = System.currentTimeMillis();
            Bitmap blur = getBlurBitmap();
            LogUtils.d("耗时：" + (System.currentTimeMillis() - start));
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            if (blur != null) {
                window.setBackgroundDrawable(new BitmapDrawable(blur));

                layoutParams.width = blur.getWidth();
                layoutParams.height = blur.getHeight();
                window.setAttributes(layoutParams);
            } else {
                Activity activity = getAssociatedActivity();
                if (activity != null) {
                    View view = activity.getWindow().getDecorView();

                    layoutParams.width = view.getWidth();
                    layoutParams.height = view.getHeight();
                    window.setAttributes(layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getBlurBitmap() {
        try {
            Activity activity = getAssociatedActivity();
            if (activity != null) {
                final View currentView = activity.getWindow().getDecorView();
                currentView.setDrawingCacheEnabled(true);
                currentView.buildDrawingCache();
                // The drawing cache can be null, for example before the decor view has been laid
                // out, and then no blur is attempted.
                final Bitmap bkg = currentView.getDrawingCache();
                if (bkg == null) {
                    return null;
                }
                final Bitmap overlay = Bitmap.createBitmap(bkg);
                // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so 20 is near the
                // strongest blur it allows.
                float radius = 20;

                return blur(getContext(), radius, overlay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. It returns null for a null context
     * or for a context that is neither an Activity nor a wrapper.
     */
    private Activity getAssociatedActivity() {
        Context context = getContext();
        while (true) {
            if (context == null) {
                return null;
            } else if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
    }

    /**
     * RenderScript 本地高斯模糊
     *
     * @param context 上下文
     * @param fRadius 模糊半径
     * @param bmpOriginal 原图
     */
    private Bitmap blur(Context context, float fRadius, Bitmap bmpOriginal) {
        // The blurred pixels are written into bmpReturn, a copy of the input. If an exception
        // happens after that copy is made, the unblurred copy is returned; if it happens before,
        // null is returned. The finally block releases every RenderScript object that was created,
        // on success or failure.
        Bitmap bmpReturn = null;

        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;

        try {
            rs = RenderScript.create(context);
            bmpReturn = Bitmap.createBitmap(bmpOriginal);
            input = Allocation.createFromBitmap(rs, bmpReturn);

            output = Allocation.createTyped(rs, input.getType());
            // U8_4 matches bitmaps with four 8-bit channels per pixel.
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(fRadius);
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(bmpReturn);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }

        return bmpReturn;
    }

    /**
     * Exposed to page script as window.js by initSettings.
     */
    class WebJsInterface {

        @JavascriptInterface()
        public String getToken() {
            // Returns "Bearer " followed by the access token, such as "Bearer abc" for token abc.
            // With no stored user, only the prefix is returned.
            CPVDUser user = CPVDUserData.getUser(getContext());
            String token = "Bearer ";
            if (user != null) {
                token = token + user.getAccessToken();
            }
            return token;
        }
    }

    /**
     * Its only caller is goBackOrDismiss, when the WebView has no history left.
     */
    public interface CallBack {
        /**
         * callback of click sure button
         */
        void onSure();
    }
}
