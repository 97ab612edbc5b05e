/*
 * Displays a document's PDF file with a page counter, and passes a screenshot of the window to a
 * crop screen when the ask button is tapped. initView binds the views and hands the launching
 * intent to the presenter before wiring the button. loadPdfFile is the view callback that opens a
 * file in the PDF viewer. Subclasses decide whether the ask button is shown.
 */
package com.xh.simple.comm.ui.impl;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.xh.business_module.R;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.cropscreen.ui.impl.CropScreenActivity;
import com.xh.comm.simple.presenter.impl.PreviewOfficeWordPresenter;
import com.xh.comm.simple.ui.IPreviewOfficeWordView;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;

import java.io.File;

/**
 * 预览一个 Word 文档的 UI 处理类
 */

public abstract class BasePreviewOfficeWordActivity extends BaseActivity<IPreviewOfficeWordView, PreviewOfficeWordPresenter> implements IPreviewOfficeWordView, View.OnClickListener {

    private PDFView pdfView;
    private TextView tvNavInfo;
    protected ImageView mBtnDocAskQuestion;
    private FrameLayout flPreviewOfficeWord;
    private static final String TAG = "PreviewOfficeWord";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_preview_office_word;
    }

    @Override
    public void initView() {
        mBtnDocAskQuestion = findViewById(R.id.btn_doc_ask_question);
        tvNavInfo = findViewById(R.id.tv_page_num_preview_office_word);
        pdfView = findViewById(R.id.dpf_view_preview_office_word);

        // Runs after the views are found, so any view method the presenter calls from here has
        // them bound.
        presenter.initIntent(getIntent());

        mBtnDocAskQuestion.setOnClickListener(this);
        mBtnDocAskQuestion.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.doc_ask_question));
        setBtnDocAskQuestionVisibility();
    }

    /**
     * Called at the end of initView, once mBtnDocAskQuestion is bound; subclasses show or hide it.
     */
    protected abstract void setBtnDocAskQuestionVisibility();

    @Override
    public PreviewOfficeWordPresenter initPresenter() {
        return new PreviewOfficeWordPresenter();
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {

    }

    @Override
    public void loadPdfFile(String filePath) {
        // PDFView page numbers start at zero, so page 0 of 5 shows as "1 / 5". onLoad sets the
        // same first-page text before any page change. Each render fits the view to the width of
        // page 0.
        pdfView.fromFile(new File(filePath))
                .onPageChange((page, pageCount) -> tvNavInfo.setText(+(page + 1) + " / " + pageCount))
                .onLoad(pageCount -> tvNavInfo.setText("1 / " + pageCount))
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .onRender(nbPages -> pdfView.fitToWidth(0))
                .load();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_doc_ask_question) {
            showProgress();
            // The whole window is captured from the decor view's drawing cache, not only the PDF
            // view. The bitmap is created from the cache before destroyDrawingCache runs.
            final View decorView = getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            final Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache());
            decorView.destroyDrawingCache();
            // On success, both progress indicators are hidden before the crop screen opens with
            // the saved file path. On failure, only this activity's progress is hidden and the
            // message is shown in a toast.
            ScreenshotViewUtil.getInstance().saveScreenBitmap(bitmap, new IScreenshotAndParseWebpResultObserver() {
                @Override
                public void onSuccessResult(String filePath) {
                    hideProgress();
                    CommonDialogHelper.getInstance().hideProgress();
                    CropScreenActivity.launcherCropScreenActivity(filePath, 11, false);
                }

                @Override
                public void onFailedResult(String msg) {
                    hideProgress();
                    ToastUtils.showShort("截图失败 msg=" + msg);
                }
            });
        }
    }
}
