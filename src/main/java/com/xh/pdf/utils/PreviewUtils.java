/*
 * Opens a PDF file with Pdfium in the constructor and renders page thumbnails for ImageViews,
 * sized from the PDFView's page dimensions. loadBitmapFromPdf shows a cached bitmap at once or
 * queues genBitmap. genBitmap renders the page, closes its native page handle through reflection,
 * caches the result and posts it to the main thread. pdfiumCore acts as the shared switch: a
 * failed open leaves it or the document null and makes loading a no-op, and clear() closes the
 * document and nulls it. clear() and genBitmap lock the same instance, so a render in progress
 * finishes before the document closes.
 */
package com.xh.pdf.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.xh.common.util.ReflectUtil;
import com.xh.common.util.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders PDF pages into bitmaps on a single-thread executor owned by this instance and caches them by page
 * number.
 */
public class PreviewUtils {
    /**
     * Rendering runs on the executor, so finished bitmaps are posted through this main-thread
     * handler before they touch the ImageView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private PDFView pdfView;
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    private PreviewUtils.ImageCache imageCache;
    private ExecutorService executorService;
    /**
     * Page-handle map read from the document by hookPdf on the first render; removing a page's
     * entry is how genBitmap gets the handle it closes.
     */
    private Map<Integer, Long> mNativePagesPtr;
    private Method methodNativeClosePage;

    /**
     * A failure opening the file or document is only printed, leaving pdfiumCore or pdfDocument
     * null. The cache and executor are still created afterwards.
     */
    public PreviewUtils(String filePath, PDFView pdfView) {
        this.pdfView = pdfView;
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfiumCore = new PdfiumCore(pdfView.getContext());
            pdfDocument = pdfiumCore.newDocument(fd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageCache = new ImageCache();
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * A negative page, or an instance without a document, returns without touching the view.
     */
    public void loadBitmapFromPdf(ImageView imageView, final int pageNum, int viewHeight) {
        if (imageView == null || pdfiumCore == null || pdfDocument == null || pageNum < 0) {
            return;
        }
        try {
            String keyPage = pageNum + "";
            // The tag records the latest page requested for this view, and the posted result is
            // applied only if the tag still matches. This keeps a reused view from showing a page
            // it has moved away from.
            imageView.setTag(keyPage);
            // Keeps the page's aspect ratio at the given height and truncates to int. For example,
            // a 595 x 842 page at height 400 gives 400 * 595 / 842 = 282.66, so the width is 282.
            final int viewWidth = (int) (viewHeight * pdfView.getPageSize(pageNum).getWidth() / pdfView.getPageSize(pageNum).getHeight());
            Bitmap result = imageCache.getBitmapFromLruCache(keyPage);
            if (result != null) {
                imageView.setImageBitmap(result);
            } else {
                // Only one thread runs the tasks, so pages render one at a time in request order.
                // A task submitted after clear() is rejected by the shut-down executor, and the
                // exception is printed by the outer catch.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            genBitmap(pageNum, viewWidth, viewHeight, keyPage, imageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the instance lock with clear() and rechecks pdfiumCore, so a render that was queued
     * before clear() returns early once the document is closed.
     */
    private synchronized void genBitmap(int pageNum, int viewWidth, int viewHeight, final String keyPage, final ImageView imageView) {
        try {
            if (pdfiumCore == null)
                return;
            pdfiumCore.openPage(pdfDocument, pageNum);
            // RGB_565 uses 2 bytes per pixel, so a 282 x 400 thumbnail costs 225,600 bytes of
            // cache budget.
            final Bitmap bm = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            pdfiumCore.renderPageBitmap(pdfDocument, bm, pageNum, 0, 0, viewWidth, viewHeight);
            // The reflective handles are looked up lazily on the first render and reused
            // afterwards.
            if (mNativePagesPtr == null) {
                hookPdf();
            }
            // Removing the entry passes its handle to nativeClosePage and also drops it from the
            // document's own map.
            methodNativeClosePage.invoke(pdfiumCore, mNativePagesPtr.remove(pageNum));//关闭正在渲染的Page
            if (bm != null) {
                // Cached before the post, so a later request for this page is served from memory
                // even if this view has moved on.
                imageCache.addBitmapToLruCache(keyPage, bm);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageView.getTag().toString().equals(keyPage)) {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hookPdf() {
        mNativePagesPtr = (Map<Integer, Long>) ReflectUtil.getField(pdfDocument, "mNativePagesPtr");
        try {
            methodNativeClosePage = pdfiumCore.getClass().getDeclaredMethod("nativeClosePage", long.class);
            methodNativeClosePage.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    public ImageCache getImageCache() {
        return imageCache;
    }


    public synchronized void clear() {
        imageCache.clearCache();
        executorService.shutdown();
        if (pdfiumCore != null) {
            pdfiumCore.closeDocument(pdfDocument);
            pdfiumCore = null;
        }
    }

    /**
     * Shuts down the executor created by this instance, leaving other instances unaffected.
     */
    public void shutdownNow() {
        try {
            executorService.shutdownNow();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Bitmap cache keyed by the page number as text, limited by total bitmap bytes rather than by
     * entry count.
     */
    public class ImageCache {

        private LruCache<String, Bitmap> lruCache;

        public ImageCache() {
            // The budget is one eighth of the heap limit in bytes. A 256 MB heap allows 32 MB of
            // bitmaps, and beyond that the least recently used pages are evicted.
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            int cacheSize = maxMemory / 8;
            lruCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }

        public synchronized Bitmap getBitmapFromLruCache(String key) {
            if (lruCache != null) {
                return lruCache.get(key);
            }
            return null;
        }

        /**
         * Keeps the first bitmap stored for a key and ignores a second add for the same page. Null
         * bitmaps are never stored.
         */
        public synchronized void addBitmapToLruCache(String key, Bitmap bitmap) {
            if (getBitmapFromLruCache(key) == null) {
                if (lruCache != null && bitmap != null)
                    lruCache.put(key, bitmap);
            }
        }

        /**
         * Evicts every entry but leaves the cache usable for later adds.
         */
        public void clearCache() {
            if (lruCache != null) {
                lruCache.evictAll();
            }
        }
    }
}
