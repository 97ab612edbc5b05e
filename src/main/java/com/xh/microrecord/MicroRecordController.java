/*
 * Serves as the entry point for a micro-lesson recording session: each public method of the
 * controller forwards to the one MicroRecordModel created in the constructor, and the controller
 * keeps no other state. Callers create it through the nested Builder, which falls back to course
 * type "PDF" with no audio provider when no course type was set. After building, the caller
 * connects the scroll, handwriting, PDF and PowerPoint listeners returned by the obtain methods to
 * its views and sets a record listener. It then drives startRecord, pauseRecord, resumeRecord and
 * stopRecord, reports page, layer, image and stroke changes through the obtain, insert and create
 * methods, and ends with onDestroy.
 */
package com.xh.microrecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.xh.microrecord.audio.IAudioProvider;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.lisener.PowerPointJsListener;
import com.xh.microrecord.model.MicroRecordModel;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPdfListener;

public class MicroRecordController {
    private static final String TAG = "MicroRecordController";

    /**
     * Created once per controller and never replaced, so every call on one controller acts on the
     * same recording state.
     */
    private final MicroRecordModel microRecordModel;

    /**
     * The thumbnail, course-type and audio-provider settings are applied before init receives the
     * context and record path, and the resource path is set only after it; reordering these calls
     * changes what the model holds when init runs.
     */
    private MicroRecordController(final Context context, final String resourcePath, final String
            microRecordPath, final String courseType, final IAudioProvider audioProvider,
                                  String subCourseType, boolean isNeedThumbnailBitmap) {
        microRecordModel = new MicroRecordModel();
        microRecordModel.setNeedThumbnailBitmap(isNeedThumbnailBitmap);
        microRecordModel.setSubCourseType(subCourseType);
        microRecordModel.setCourseType(courseType);
        microRecordModel.setUpAudioProvider(audioProvider);
        microRecordModel.init(context, microRecordPath);
        microRecordModel.setResourcePath(resourcePath);
    }

    /**
     * Used by Builder when the course type is empty: it fixes the course type to "PDF" and passes
     * a null audio provider, so any provider set on the Builder is dropped in that case.
     */
    private MicroRecordController(final Context context, final String resourcePath, final String microRecordPath,
                                  String subCourseType,
                                  boolean isNeedThumbnailBitmap) {
        this(context, resourcePath, microRecordPath, "PDF", null, subCourseType, isNeedThumbnailBitmap);
    }

    public void setNoPathPenStatus() {
        microRecordModel.setNoPathPenStatus();
    }

    public void setPdfTypeIsNeedPaging(boolean isNeedPaging) {
        microRecordModel.setPdfTypeIsNeedPaging(isNeedPaging);
    }

    public void obtainPageCanvasMatrixAction(float scale, float scrollX, float scrollY) {
        microRecordModel.obtainPageCanvasMatrixAction(scale, scrollX, scrollY);
    }

    public void obtainPageChangeAction(int currentPageNumber) {
        microRecordModel.addPageChangeAction(currentPageNumber);
    }


    public void obtainHandwritingLayerAction(boolean visible) {
        microRecordModel.addHandwritingLayerAction(visible);
    }

    public void obtainExplainHandwritingLayerAction(boolean visible) {
        microRecordModel.addExplainHandwritingLayerAction(visible);
    }

    public boolean isRecording() {
        return microRecordModel.isRecording();
    }

    public boolean isPausing() {
        return microRecordModel.isPausing();
    }

    public void setRecordListener(final MicroRecordListener recordListener) {
        // Wraps the caller's listener in a new anonymous listener that passes each of the five
        // callbacks through unchanged; a null recordListener is accepted here, but each callback
        // then throws NullPointerException when the model fires it.
        microRecordModel.setMicroRecordListener(new MicroRecordListener() {
            @Override
            public void onRecordProgress(long recordTime) {
                recordListener.onRecordProgress(recordTime);
            }

            @Override
            public void onAmplitudeCallback(int amplitude) {
                recordListener.onAmplitudeCallback(amplitude);
            }

            @Override
            public void onPackageCourseStart() {
                recordListener.onPackageCourseStart();
            }

            @Override
            public void onPackageCourseProgress(int progress) {
                recordListener.onPackageCourseProgress(progress);
            }

            @Override
            public void onPackageCourseComplete(String micId, String coursePath, long courseDuration) {
                recordListener.onPackageCourseComplete(micId, coursePath, courseDuration);
            }
        });
    }

    public RecordScrollView.IScrollRecorder obtainScrollRecordListener() {
        return microRecordModel.obtainScrollRecordListener();
    }

    public PowerPointJsListener obtainPowerPointJsListener() {
        return microRecordModel.obtainPowerPointJsListener();
    }

    public RecordHandWritingListener obtainHandWritingListener() {
        return microRecordModel.obtainHandWritingListener();
    }

    public RecordHandWritingListener obtainExplainHandWritingListener() {
        return microRecordModel.obtainExplainHandWritingListener();
    }

    public RecordHandWritingListener obtainMinorHandWritingListener() {
        return microRecordModel.obtainMinorHandWritingListener();
    }

    public RecordPdfListener obtainPdfListener() {
        return microRecordModel.obtainPdfListener();
    }

    public void setPdfHandWritingNoteDir(String pdfHandWritingNoteDir) {
        microRecordModel.setPdfHandWritingNoteDir(pdfHandWritingNoteDir);
    }

    public void setCoverListData(String coverListData) {
        microRecordModel.setCoverListData(coverListData);
    }

    public void updatePDFPageStroke(String pdfPageId, String pageStrokeData) {
        microRecordModel.updatePDFPageStroke(pdfPageId, pageStrokeData);
    }

    public void startRecord() {
        microRecordModel.startRecord();
    }

    public String insertImage(RectF rectF, String imagePath) {
        return microRecordModel.obtainImageInsertAction(rectF, imagePath);
    }

    /**
     * The path-based inserts call two separate model overloads, while the Bitmap inserts both end
     * in the model's rotate variant.
     */
    public String insertImage(RectF rectF, String imagePath, int rotate) {
        return microRecordModel.obtainImageInsertAction(rectF, imagePath, rotate);
    }

    public void onHandWritingParamChange(int penHandwritingSize, int eraserSize, int penHandwritingColor, int
            penHandwritingTransparency, int classShortcutTagOperationHandWrittenParam) {
        microRecordModel.onHandWritingParamChangeAction(penHandwritingSize, eraserSize,
                penHandwritingColor, penHandwritingTransparency, classShortcutTagOperationHandWrittenParam);
    }

    public void obtainPptDraftHandWritingParamAction(int penHandwritingSize, int penHandwritingColor, int penHandwritingTransparency) {
        microRecordModel.obtainPptDraftHandWritingParamAction(penHandwritingSize, penHandwritingColor, penHandwritingTransparency);
    }

    /**
     * Passing rotation 0 through the three-argument overload means both Bitmap entry points share
     * one model call.
     */
    public String insertImage(RectF rectF, Bitmap bitmap) {
        return insertImage(rectF, bitmap, 0);
    }

    public String insertImage(RectF rectF, Bitmap bitmap, int rotate) {
        return microRecordModel.obtainImageInsertAction(rectF, bitmap, rotate);
    }

    public void deleteImage(String imageId, int pageIndex) {
        microRecordModel.obtainImageDeleteAction(imageId, pageIndex);
    }

    public void createPowerPointStrokeAction(String pptPageId) {
        microRecordModel.obtainPowerPointStrokeAction(pptPageId);
    }

    public void createPowerPointStrokeAction(String pptPageId, int clearType) {
        microRecordModel.obtainPowerPointStrokeAction(pptPageId, clearType);
    }

    /**
     * Shorthand that always passes true as the model's stopRecord flag; what the flag does is
     * decided inside the model.
     */
    public void stopRecord() {
        this.stopRecord(true);
    }

    public void stopRecord(boolean flag) {
        microRecordModel.stopRecord(flag);
    }

    public void pauseRecord() {
        microRecordModel.pauseRecord();
    }

    public void resumeRecord() {
        microRecordModel.resumeRecord();
    }

    /**
     * Only forwards teardown; the controller keeps its model reference, so calls made after
     * onDestroy still reach the torn-down model.
     */
    public void onDestroy() {
        microRecordModel.onDestroy();
    }

    /**
     * Collects settings and picks a constructor in build. Each setter returns the same Builder so
     * calls can be chained, and any string that is not set stays null.
     */
    public static class Builder {
        private Context context;
        private IAudioProvider audioProvider;
        private String mResourcePath;
        private String mMicroRecordPath;
        private String courseType;
        private String subCourseType;
        /**
         * Defaults to true, so thumbnails are requested unless setNeedThumbnailBitmap(false) is
         * called.
         */
        private boolean isNeedThumbnailBitmap = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The only getter on the Builder; it returns the provider even when build will not use it
         * because courseType is empty.
         */
        public IAudioProvider getAudioProvider() {
            return audioProvider;
        }

        public Builder setAudioProvider(IAudioProvider audioProvider) {
            this.audioProvider = audioProvider;
            return this;
        }

        public Builder setResourcePath(String resourcePath) {
            this.mResourcePath = resourcePath;
            return this;
        }

        public Builder setMicroRecordPath(String microRecordPath) {
            this.mMicroRecordPath = microRecordPath;
            return this;
        }

        public Builder setCourseType(String courseType) {
            this.courseType = courseType;
            return this;
        }

        public Builder setSubCourseType(String subCourseType) {
            this.subCourseType = subCourseType;
            return this;
        }

        public Builder setNeedThumbnailBitmap(boolean needThumbnailBitmap) {
            isNeedThumbnailBitmap = needThumbnailBitmap;
            return this;
        }

        public MicroRecordController build() {
            // TextUtils.isEmpty treats both null and "" as empty, so setCourseType("") builds the
            // same controller as never setting a type: course type "PDF" and no audio provider.
            // Any non-empty value, including "PDF" itself, takes the second branch and passes the
            // stored audio provider through.
            if (TextUtils.isEmpty(courseType)) {
                return new MicroRecordController(context, mResourcePath, mMicroRecordPath, subCourseType, isNeedThumbnailBitmap);
            }
            return new MicroRecordController(context, mResourcePath, mMicroRecordPath
                    , courseType, audioProvider, subCourseType, isNeedThumbnailBitmap);
        }
    }
}
