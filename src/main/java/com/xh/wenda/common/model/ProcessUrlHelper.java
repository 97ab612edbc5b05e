/*
 * Two static asynchronous helpers for ask-answer strokes. generateLocalPath draws strokes over a
 * bitmap and saves it through ScreenshotViewUtil, then writes the raw strokes to a new text file
 * and reports both paths. loadStrokes returns the text of a stroke file, reading a local copy when
 * one exists and otherwise downloading it first. Results come back through the GenerateListerner
 * and LoadStrokesCallBack interfaces. Callbacks can arrive on different threads depending on the
 * path taken.
 */
package com.xh.wenda.common.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;
import com.xh.common.util.BitmapUtils;
import com.xh.common.util.ViewUtils;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;

import frame.utils.FileUtil;
import frame.utils.UuidUtil;

import java.io.File;

public class ProcessUrlHelper {

    static String TAG = "ProcessUrlHelper";

    /**
     * Failures go to listerner directly on whatever thread is running at that point. Only the
     * success call is posted to the main thread.
     */
    public static void generateLocalPath(Bitmap bitmap, String strokes, GenerateListerner listerner) {
        // A null bitmap fails at once, before strokes are drawn or anything is saved.
        if (null == bitmap) {
            listerner.generateFail();
            HLog.d(TAG, "\u622a\u56fe\u5931\u8d25");
            return;
        }
        // The bitmap passed to the save call is this stroke-merged copy, passed through
        // BitmapUtils.small, not the input bitmap.
        final Bitmap bitmapWithStrokes = SimpleHandWritingViewHelper.getBitmapWithStrokes(bitmap, strokes);

        ScreenshotViewUtil.getInstance().saveScreenBitmap(100,
                BitmapUtils.small(bitmapWithStrokes, 0.3f), new IScreenshotAndParseWebpResultObserver() {
                    @Override
                    public void onSuccessResult(final String webpUrl) {
                        ThreadManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Each call writes a new UUID-named .txt file in the "wenda"
                                // correct-stroke directory, so repeated calls do not overwrite
                                // earlier stroke files.
                                String correctStrokeFile = FilePathUtil.getCorrectStrokeFile("wenda",
                                        UuidUtil.genUUID() + ".txt");
                                if (FileUtil.writeFile(correctStrokeFile, strokes)) {
                                    // Success is posted to the main thread. It pairs the saved
                                    // image's webpUrl from the save step with the stroke file just
                                    // written.
                                    ViewUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != listerner) {
                                                listerner.generateSuccess(webpUrl, correctStrokeFile);
                                            }
                                        }
                                    });
                                } else {
                                    // In this branch generateFail runs on the ThreadManager
                                    // worker, not on the main thread.
                                    listerner.generateFail();
                                    HLog.d(TAG, "\u751f\u6210\u7b14\u8bb0\u8def\u5f84\u5931\u8d25");
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailedResult(String erroMsg) {
                        listerner.generateFail();
                        HLog.d(TAG, "\u751f\u6210\u622a\u56fe\u8def\u5f84\u5931\u8d25");
                    }
                });
    }

    /**
     * All work runs on a ThreadManager task, so none of the callbacks come on the calling thread.
     */
    public static void loadStrokes(String strokePath, String newHomeWorkId, LoadStrokesCallBack callBack) {
        ThreadManager.getInstance().execute(() -> {
            // An empty path, or one not ending in ".txt", fails with an empty message and starts
            // no download.
            if (TextUtils.isEmpty(strokePath) || !strokePath.endsWith(".txt")) {
                if (callBack != null) {
                    callBack.loadStrokesFail("");
                }
                return;
            }
            // The local name is the text after the last '/'. For example, "a/b/123.txt" gives
            // "123.txt" under newHomeWorkId's stroke directory. With no '/', lastIndexOf gives -1,
            // so the whole path is used.
            String fileName = strokePath.substring(strokePath.lastIndexOf("/") + 1);
            String path = FilePathUtil.getStrokeFile(newHomeWorkId, fileName);
            File file = new File(path);
            // A non-empty local file counts as cached and is read without downloading. A
            // zero-length file is treated as missing and downloaded again.
            if (file.exists() && file.length() > 0) {
                if (callBack != null) {
                    callBack.loadStrokesSuccess(FileUtil.readFile(path));
                }
                return;
            }
            DownloadFileManager.INSTANCE.downloadFile(strokePath, path, new DownloadFileManager.DownloadFileObserver() {
                @Override
                public void onDownloadProgress(int i) {
                }

                @Override
                public void onStartDownload(boolean b) {
                }

                @Override
                public void onDownloadSuccess(String localPath, Object[] params) {
                    HLog.d("StrokesUtil", "\u7b14\u8ff9\u4e0b\u8f7d\u5b8c\u6210\uff0clocalPath\uff1a" + localPath);
                    // The file is read in a new ThreadManager task rather than inside the download
                    // callback.
                    ThreadManager.getInstance().execute(() -> {
                        if (callBack != null) {
                            callBack.loadStrokesSuccess(FileUtil.readFile(localPath));
                        }
                    });
                }

                @Override
                public void onDownloadFailed(int code, String msg) {
                    // The download manager's message is passed straight through to the caller.
                    if (callBack != null) {
                        callBack.loadStrokesFail(msg);
                    }
                    HLog.e("StrokesUtil", "\u7b14\u8ff9\u4e0b\u8f7d\u5931\u8d25\uff1acode: " + code + "msg: " + msg);
                }
            });

        });
    }


    public interface GenerateListerner {
        void generateSuccess(String url, String strokeFilePath);

        void generateFail();
    }

    public interface LoadStrokesCallBack {
        void loadStrokesSuccess(String strokeJsonAll);

        void loadStrokesFail(String msg);
    }
}
