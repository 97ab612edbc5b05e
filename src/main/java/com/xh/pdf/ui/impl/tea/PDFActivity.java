/*
 * Shows one PDF from a local file path passed in the launching intent. The PDF is fitted to screen
 * width, with page spacing and a scroll handle. A close icon finishes the activity, and the viewer
 * is recycled when the activity is destroyed.
 */
package com.xh.pdf.ui.impl.tea;

import android.content.Intent;
import android.view.View;

import com.example.ppt_module.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;

public class PDFActivity extends BaseActivity {

    private PDFView pdfView;

    @Override
    protected void netWorkChange(boolean netWorkState, int netType) {

    }

    @Override
    public XhBasePresenter initPresenter() {
        // This presenter does nothing beyond the base attach, so the screen has no presenter logic
        // of its own.
        return new XhBasePresenter() {
            @Override
            public void attach(Object v) {
                super.attach(v);
            }

        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.act_pdf;
    }

    @Override
    public void initView() {
        pdfView = findViewById(R.id.pdfView);
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing comes first; the click is still reported to analytics afterwards.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Intent intent = getIntent();
        // Callers must supply the "pdfPath" extra, because a null path makes the File constructor
        // throw NullPointerException.
        String path = intent.getStringExtra("pdfPath");
        pdfView.fromFile(new File(path))
                .defaultPage(0)
                .pageFitPolicy(FitPolicy.WIDTH)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .load();
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Frees the viewer's rendered pages on teardown, which relies on initView having already
        // assigned pdfView.
        pdfView.recycle();
    }
}
