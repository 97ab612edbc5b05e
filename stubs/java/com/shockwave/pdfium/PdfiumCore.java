/*
 * Stand-in for PdfiumCore of pdfium-android (com.github.mhiew:pdfium-android), whose pages come from
 * the native pdfium library that cannot load on the JVM. It keeps the members that android-pdf-viewer
 * and the app call (the app reflects into nativeGetPageSizeByIndex, nativeClosePage and
 * PdfDocument.mNativeDocPtr) and hands the work on to the served pdfbox-android: documents are
 * parsed and pages drawn by pdfbox. Bookmarks, links and metadata other than the title are not read.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PdfiumCore {

    private static final Map<Long, PDDocument> DOCUMENTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Object lock = new Object();

    private final int mCurrentDpi;

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = open(PDDocument.load(new FileInputStream(fd.getFileDescriptor()), password == null ? "" : password));
        document.parcelFileDescriptor = fd;
        return document;
    }

    public PdfDocument newDocument(byte[] data) throws IOException {
        return newDocument(data, null);
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return open(PDDocument.load(data, password == null ? "" : password));
    }

    private static PdfDocument open(PDDocument pd) {
        PdfDocument document = new PdfDocument();
        document.mNativeDocPtr = NEXT.getAndIncrement();
        DOCUMENTS.put(document.mNativeDocPtr, pd);
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        return DOCUMENTS.get(doc.mNativeDocPtr).getNumberOfPages();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            // Unlike pdfium, no page is opened; the handle is docPtr * 100000 + pageIndex, so
            // document 3, page 7 gives 300007.
            long pagePtr = doc.mNativeDocPtr * 100000L + pageIndex;
            doc.mNativePagesPtr.put(pageIndex, pagePtr);
            return pagePtr;
        }
    }

    public Size getPageSize(PdfDocument doc, int index) {
        return nativeGetPageSizeByIndex(doc.mNativeDocPtr, index, mCurrentDpi);
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) {
        renderPageBitmap(doc, bitmap, pageIndex, startX, startY, drawSizeX, drawSizeY, false);
    }

    /** Draws the page scaled to drawSizeX x drawSizeY at (startX, startY) of the bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        // renderAnnot is not read here, while pdfium draws annotations only when it is true.
        synchronized (lock) {
            PDDocument pd = DOCUMENTS.get(doc.mNativeDocPtr);
            PDRectangle box = pd.getPage(pageIndex).getCropBox();
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(startX, startY);
            canvas.scale(drawSizeX / box.getWidth(), drawSizeY / box.getHeight());
            canvas.clipRect(0, 0, box.getWidth(), box.getHeight());
            // pdfbox fills the page with the paint it is given before it draws the content
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            try {
                new PDFRenderer(pd).renderPageToGraphics(pageIndex, paint, canvas);
            } catch (IOException e) {
                throw new IllegalStateException("page " + pageIndex + " cannot be drawn", e);
            }
        }
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            doc.mNativePagesPtr.clear();
            PDDocument pd = DOCUMENTS.remove(doc.mNativeDocPtr);
            try {
                if (pd != null) {
                    pd.close();
                }
                if (doc.parcelFileDescriptor != null) {
                    doc.parcelFileDescriptor.close();
                }
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = DOCUMENTS.get(doc.mNativeDocPtr).getDocumentInformation().getTitle();
        return meta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /** Maps a rectangle in page points to the device area (startX, startY, sizeX x sizeY) the page is drawn in. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        // rotate is ignored here, unlike pdfium. Page y grows upward, so it is flipped: on a
        // 792-point page, top 700 maps to startY + 92 * sy.
        PDRectangle box = DOCUMENTS.get(doc.mNativeDocPtr).getPage(pageIndex).getCropBox();
        float sx = sizeX / box.getWidth();
        float sy = sizeY / box.getHeight();
        return new RectF(startX + coords.left * sx, startY + (box.getHeight() - coords.top) * sy,
                startX + coords.right * sx, startY + (box.getHeight() - coords.bottom) * sy);
    }

    /** The page size in pixels at the given dpi (the app calls it by reflection). */
    private Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        PDRectangle box = DOCUMENTS.get(docPtr).getPage(pageIndex).getCropBox();
        return new Size(Math.round(box.getWidth() * dpi / 72f), Math.round(box.getHeight() * dpi / 72f));
    }

    /** Pages hold nothing native here (the app calls it by reflection). */
    private void nativeClosePage(long pagePtr) {
    }
}
