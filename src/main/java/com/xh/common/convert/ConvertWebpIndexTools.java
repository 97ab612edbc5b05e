/*
 * Encodes an Android Bitmap into a WebP file at a given path and reports progress to a listener
 * that also receives the caller's image index. convertToWebp stores the listener on the shared
 * instance, fires beginConvert right away, then runs compress inside an AbstractRxAsyncTask whose
 * result is ignored. compress picks an encoding path by bitmap config, writes the encoded bytes to
 * the file and posts endConvert or convertError through ViewUtils.runOnMain. The listener lives in
 * one field of the singleton and is read only when a callback is posted, so a later call with a
 * new listener redirects the callbacks of any conversion still running.
 */
package com.xh.common.convert;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.webp.libwebp;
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

public class ConvertWebpIndexTools {
    /**
     * Created lazily by getInstance and returned by setConverListener.
     */
    public static ConvertWebpIndexTools convertWebpTools;
    /**
     * Read when each callback is posted, not captured when a conversion starts.
     */
    private ConvertWebpIndexTools.IConverListener converListener;

    /**
     * Creates the instance on the first call under the class lock; every later call returns that
     * same object.
     */
    public static synchronized ConvertWebpIndexTools getInstance() {
        if (convertWebpTools == null) {
            synchronized (ConvertWebpIndexTools.class) {
                if (convertWebpTools == null) {
                    convertWebpTools = new ConvertWebpIndexTools();
                }
            }
        }
        return convertWebpTools;
    }

    /**
     * @param imageIndex         位置
     * @param mBitmap            要转换的mBitmap
     * @param quality            要转换的质量，0为最差，100为最好
     * @param outPath            要保存的webP文件绝对路径地址
     * @param ConvertWebpIndexTools 转换监听
     */
    public void convertToWebp(final int imageIndex, final Bitmap mBitmap, final int quality, final String
            outPath, ConvertWebpIndexTools.IConverListener ConvertWebpIndexTools) {
        // A null listener keeps whichever listener an earlier call set, so beginConvert and the
        // later callbacks go to that one.
        if (ConvertWebpIndexTools != null) {
            setConverListener(ConvertWebpIndexTools);
        }
        if (this.converListener != null) {
            // beginConvert fires on the calling thread before the task is started, ahead of
            // endConvert or convertError.
            this.converListener.beginConvert();
        }
        try {
            // The try only covers creating and starting the task; failures inside compress are
            // caught there and reported through convertError instead.
            new AbstractRxAsyncTask<String>() {
                @Override
                protected String call() {
                    compress(imageIndex, mBitmap, quality, outPath);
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
     * Can also be called directly, in which case it runs on the caller's thread and still posts
     * the callbacks. An empty or null path skips file creation, and opening the output stream then
     * fails, which sends the error to convertError.
     */
    public void compress(final int imageIndex, final Bitmap bitmap, int quality, String outPath) {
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

            // bitmap and mBitmap keep a strong reference for the whole method, so every get()
            // below returns the same bitmap; a null bitmap fails at getConfig and goes to the
            // error callback.
            SoftReference<Bitmap> mSoftReference = new SoftReference<Bitmap>(mBitmap);
            Bitmap softReferenceBitMap = mSoftReference.get();
            Bitmap.Config config = mSoftReference.get().getConfig();
            int width = mSoftReference.get().getWidth();
            int height = mSoftReference.get().getHeight();
            // ARGB_8888 pixels are copied in one bulk call; every other config is read pixel by
            // pixel in the else branch.
            if (config.equals(Bitmap.Config.ARGB_8888)) {
                // Fill the byte-buffer with the raw RGBA data we get from bitmap.
                int numBytes = softReferenceBitMap.getRowBytes() * softReferenceBitMap.getHeight();
                // Sized as rowBytes times height, e.g. a 100 by 50 bitmap with 400 row bytes gives
                // 20000 bytes; allocate returns a heap buffer, so array() is available.
                ByteBuffer byteBuffer = ByteBuffer.allocate(numBytes);
                softReferenceBitMap.copyPixelsToBuffer(byteBuffer);
                // Encode as a webp image.
                resut = libwebp.WebPEncodeRGBA(byteBuffer.array(), width, height, width * 4, quality);
            } else {
                // Four bytes per pixel in row-major order, e.g. with width 3 the pixel at (i=2,
                // j=1) starts at offset (1*3+2)*4 = 20.
                byte[] pixels = new byte[width * height * 4];
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        int pixel = softReferenceBitMap.getPixel(i, j);
                        int offset = (j * width + i) * 4;
                        // getPixel returns a packed ARGB int, so the low byte is blue and the high
                        // byte alpha; the bytes land as B, G, R, A, e.g. 0x80FF0000 becomes 00 00
                        // FF 80, the order WebPEncodeBGRA reads.
                        pixels[offset + 0] = (byte) (pixel & 0xff);
                        pixels[offset + 1] = (byte) ((pixel >> 8) & 0xff);
                        pixels[offset + 2] = (byte) ((pixel >> 16) & 0xff);
                        pixels[offset + 3] = (byte) ((pixel >> 24) & 0xff);
                    }
                }
                // Stride width*4 matches the tightly packed array; quality passes through
                // unchanged.
                resut = libwebp.WebPEncodeBGRA(pixels, width, height, width * 4, quality);
            }
            // Opening the stream truncates the file created above before the encoded bytes are
            // written.
            FileOutputStream outputStream = new FileOutputStream(new File(outPath));
            outputStream.write(resut);
            outputStream.close();
            // endConvert carries the caller's imageIndex with the path so the listener can tell
            // which image finished; the listener field is read at this moment.
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (ConvertWebpIndexTools.this.converListener != null) {
                        ConvertWebpIndexTools.this.converListener.endConvert(imageIndex,outPath);
                    }
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            // convertError carries only the exception message, which may be null, and no image
            // index.
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (ConvertWebpIndexTools.this.converListener != null) {
                        ConvertWebpIndexTools.this.converListener.convertError(e.getMessage());
                    }
                }
            });
        }
    }

    public ConvertWebpIndexTools.IConverListener getConverListener() {
        return this.converListener;
    }

    public ConvertWebpIndexTools setConverListener(ConvertWebpIndexTools.IConverListener converListener) {
        this.converListener = converListener;
        // Returns the shared instance for chaining, which is this object when it came from
        // getInstance.
        return convertWebpTools;
    }

    /**
     * beginConvert arrives on the caller's thread, then endConvert or convertError through
     * ViewUtils.runOnMain.
     */
    public interface IConverListener {

        void beginConvert();
        void endConvert(int imageIndex, String newPath);

        void convertError(String message);
    }

}
