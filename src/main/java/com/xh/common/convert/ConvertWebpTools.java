/*
 * Encodes an Android Bitmap into a WebP file and reports progress to a listener handed in with
 * each request. convertToWebp calls beginConvert at once, then runs compress inside an
 * AbstractRxAsyncTask whose string result is ignored. compress chooses a bulk RGBA copy for
 * ARGB_8888 bitmaps or a per-pixel BGRA fill otherwise, writes the encoded bytes and posts
 * endConvert or convertError through ViewUtils.runOnMain. The listener travels as a final
 * parameter captured by each posted Runnable, so overlapping conversions each report to their own
 * listener.
 */
package com.xh.common.convert;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.webp.libwebp;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;

import io.reactivex.exceptions.UndeliverableException;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

/**
 * 描述：利用开源工具把Bitmap对象压缩成WebP格式。
 */

public class ConvertWebpTools {
    /**
     * Tag for the HLog lines that trace each conversion.
     */
    private static final String TAG = "ConvertWebpTools";
    /**
     * Created lazily by getInstance and returned by setConverListener.
     */
    public static ConvertWebpTools convertWebpTools;

    /**
     * Creates the instance on the first call under the class lock; later calls return the same
     * object.
     */
    public static synchronized ConvertWebpTools getInstance() {
        if (convertWebpTools == null) {
            synchronized (ConvertWebpTools.class) {
                if (convertWebpTools == null) {
                    convertWebpTools = new ConvertWebpTools();
                }
            }
        }
        return convertWebpTools;
    }

    /**
     * @param mBitmap            要转换的mBitmap
     * @param quality            要转换的质量，0为最差，100为最好
     * @param outPath            要保存的webP文件绝对路径地址
     * @param convertListener 转换监听
     */
    public void convertToWebp(Bitmap mBitmap, final int quality, final String
            outPath, final IConverListener convertListener) {
        // setConverListener keeps nothing, so only the listener passed straight to compress below
        // hears back.
        if (convertListener != null) {
            setConverListener(convertListener);
        }
        if (convertListener != null) {
            // beginConvert fires on the calling thread before the task is started, ahead of
            // endConvert or convertError.
            convertListener.beginConvert();
        }
        HLog.d(TAG, "convertToWebp: outPath=" + outPath + " convertListener=" + convertListener);
        try {
            // The try only guards creating and starting the task; errors inside compress are
            // caught there and go to convertError.
            new AbstractRxAsyncTask<String>() {
                @Override
                protected String call() {
                    compress(mBitmap, quality, outPath, convertListener);
                    // Nothing reads this string; onResult is empty.
                    return "";
                }

                @Override
                protected void onResult(String s) {

                }
            }.execute();

        } catch (UndeliverableException e) {
            System.loadLibrary("webp");
            ToastUtils.showShort("转换失败，请重试");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant with no listener: the file is still written, but success and failure are reported
     * only through the printed stack trace.
     */
    public void compress(Bitmap bitmap, int quality, String outPath) {
        compress(bitmap, quality, outPath, null);
    }

    /**
     * Runs on whatever thread calls it. An empty or null outPath skips file creation and then
     * fails when the stream opens, ending in convertError.
     */
    public void compress(final Bitmap bitmap, int quality, final String outPath, final IConverListener convertListener) {
        HLog.d(TAG, "真的去转换了: outPath=" + outPath + " convertListener=" + convertListener);
        try {
            if (!TextUtils.isEmpty(outPath)) {
                File file = new File(outPath);
                if (!file.exists()) {
                    // Parent folders are made first so createNewFile works on a path whose
                    // directories do not exist yet.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
            }

            Bitmap mBitmap = bitmap;
            byte[] resut;
            // bitmap and mBitmap still hold the bitmap strongly, so each get() returns it; a null
            // bitmap fails at getConfig and is reported as an error.
            SoftReference<Bitmap> mSoftReference = new SoftReference<Bitmap>(mBitmap);
            Bitmap softReferenceBitMap = mSoftReference.get();
            Bitmap.Config config = mSoftReference.get().getConfig();
            int width = mSoftReference.get().getWidth();
            int height = mSoftReference.get().getHeight();
            // ARGB_8888 is copied in one bulk call; any other config goes through the per-pixel
            // loop in the else branch.
            if (config.equals(Bitmap.Config.ARGB_8888)) {
                // Fill the byte-buffer with the raw RGBA data we get from bitmap.
                int numBytes = softReferenceBitMap.getRowBytes() * softReferenceBitMap.getHeight();
                // Holds rowBytes times height bytes, e.g. 100 by 50 at 400 row bytes is 20000;
                // allocate gives a heap buffer, so array() is available.
                ByteBuffer byteBuffer = ByteBuffer.allocate(numBytes);
                softReferenceBitMap.copyPixelsToBuffer(byteBuffer);
                // Encode as a webp image.
                resut = libwebp.WebPEncodeRGBA(byteBuffer.array(), width, height, width * 4, quality);
            } else {
                // Row-major, four bytes per pixel: with width 3, the pixel at (i=2, j=1) starts at
                // (1*3+2)*4 = 20.
                byte[] pixels = new byte[width * height * 4];
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        int pixel = softReferenceBitMap.getPixel(i, j);
                        int offset = (j * width + i) * 4;
                        // getPixel packs color as ARGB, so taking the low byte first stores B, G,
                        // R, A; e.g. 0x80FF0000 becomes 00 00 FF 80, the order WebPEncodeBGRA
                        // reads.
                        pixels[offset + 0] = (byte) (pixel & 0xff);
                        pixels[offset + 1] = (byte) ((pixel >> 8) & 0xff);
                        pixels[offset + 2] = (byte) ((pixel >> 16) & 0xff);
                        pixels[offset + 3] = (byte) ((pixel >> 24) & 0xff);
                    }
                }
                // Stride width*4 matches the packed array; quality goes through as given.
                resut = libwebp.WebPEncodeBGRA(pixels, width, height, width * 4, quality);
            }
            // Opening the stream empties the file created above before writing.
            FileOutputStream outputStream = new FileOutputStream(new File(outPath));
            outputStream.write(resut);
            outputStream.close();
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // This is the listener passed to this call, captured when the Runnable was
                    // built.
                    HLog.d(TAG, "结束转换: outPath=" + outPath + " convertListener=" + convertListener);
                    if (convertListener != null) {
                        convertListener.endConvert(outPath);
                    }
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            // Only the exception message, possibly null, reaches the listener.
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (convertListener != null) {
                        convertListener.convertError(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Returns the shared instance without storing the argument; listeners reach compress only as
     * parameters.
     */
    public ConvertWebpTools setConverListener(IConverListener converListener) {
        return convertWebpTools;
    }

    /**
     * beginConvert comes from convertToWebp; endConvert or convertError comes from compress
     * through ViewUtils.runOnMain.
     */
    public interface IConverListener {

        void beginConvert();

        void endConvert(String newPath);

        void convertError(String message);
    }

}
