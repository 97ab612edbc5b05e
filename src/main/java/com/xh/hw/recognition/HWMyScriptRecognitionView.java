/*
 * Sends the view's touch input to an InputTouchController bound to the shared RecognitionEditor's
 * task queue, then turns each recognition result into a label string for the callback. The editor
 * comes from RecognitionUtils, which HWRecognitionEngine.init fills, so that init must run before
 * this view is built. If the editor is missing, no touch listener is installed, and strokes are
 * drawn but never recognized. After a result or an error, both the drawn strokes and the
 * controller's input are cleared.
 */
package com.xh.hw.recognition;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.xh.recognition.RecognitionEditor;
import com.xh.recognition.TaskQueue;
import com.xh.recognition.impl.InputTouchCallBack;
import com.xh.recognition.impl.InputTouchController;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;

import org.json.JSONObject;

/**
 * MyScript 识别引擎
 */
public class HWMyScriptRecognitionView extends HWBaseRecognitionView {

    private static final String TAG = "HWMyScriptRecognitionView";

    private InputTouchController inputController;

    public HWMyScriptRecognitionView(Context context) {
        this(context, null);
    }

    public HWMyScriptRecognitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWMyScriptRecognitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecognition();
    }

    private void initRecognition() {
        RecognitionEditor recognitionEditor = RecognitionUtils.getRecognitionEditor();
        if (recognitionEditor == null) {
            HWLogUtils.e(TAG, "MyScript 手写识别不可用，recognitionEditor == NULL!");
            return;
        }

        TaskQueue taskQueue = recognitionEditor.getTaskQueue();

        inputController = new InputTouchController(taskQueue);
        inputController.setCallBack(new InputTouchCallBack() {
            @Override
            protected void onInputTimeOut(Object context) {
                HWLogUtils.d(TAG, "手写打分识别中...");
            }

            @Override
            public void onRecognitionComplete(Object context, String resultString) {
                // This fallback is reported whenever parsing fails or the label is rejected.
                String resultStr = "未识别";
                try {
                    JSONObject jsonObject = new JSONObject(resultString);
                    String label = jsonObject.getString("label");
                    // Empty labels and labels beginning with any two-character mix of '+' and '-'
                    // are rejected. For example, "7" is passed on, while "+-7" becomes the
                    // fallback. A result without a "label" key makes getString throw, which also
                    // yields the fallback.
                    if (!TextUtils.isEmpty(label) && !label.startsWith("++") && !label.startsWith("-+")
                            && !label.startsWith("+-") && !label.startsWith("--")) {
                        resultStr = label;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mRecognitionCallback != null) {
                    mRecognitionCallback.onRecognitionCompleted(resultStr);
                }

                reset();
            }

            @Override
            public void onRecognitionError(Object context, String message) {
                if (mRecognitionCallback != null) {
                    mRecognitionCallback.onRecognitionError(new IllegalStateException(message));
                }

                reset();
            }

            // Clearing both the view and the controller keeps the drawn strokes and the pending
            // input in step, so the next stroke starts a new recognition.
            private void reset() {
                HWMyScriptRecognitionView.this.clear();
                inputController.clear();
            }
        });
        setOnTouchListener(inputController);
    }

}
