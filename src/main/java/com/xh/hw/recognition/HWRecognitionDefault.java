/*
 * Default OpenCV digit pipeline, shared as one eagerly created instance. locateBitmaps turns the
 * drawn bitmap into a grayscale matrix and marks pixels brighter than 1 as foreground. It takes
 * each outer contour's bounding box as one digit, optionally normalizes each crop to a centered
 * 28x28 black-and-white image, and sorts the results left to right. concatBitmaps tiles those
 * crops side by side, and recognize classifies every crop through DigitClassifier and joins the
 * labels in list order. init must have created the classifier before recognize is called.
 */
package com.xh.hw.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.xh.hw.recognition.digitclassifier.DigitBoundary;
import com.xh.hw.recognition.digitclassifier.DigitClassifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.Consumer;
import java8.util.function.Function;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class HWRecognitionDefault implements HWRecognition {

    /**
     * Created once by init and dereferenced by recognize without a check, so init must come first.
     */
    private DigitClassifier mDigitClassifier;

    /**
     * Built at class load. getInstance returns this same object, so every caller shares its
     * classifier.
     */
    private static volatile HWRecognitionDefault sInstance = new HWRecognitionDefault();

    public static HWRecognition getInstance() {
        return sInstance;
    }

    @Override
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context不能为Null！");
        }
        // Later init calls keep the first classifier. A failed initialize is only logged, and the
        // field stays set.
        if (mDigitClassifier == null) {
            mDigitClassifier = new DigitClassifier(context);
            mDigitClassifier
                    .initialize()
                    .exceptionally(
                            new Function<Throwable, Void>() {
                                @Override
                                public Void apply(Throwable e) {
                                    Log.e("HandWritingModel", "Error to setting up digit classifier.", e);
                                    return null;
                                }
                            });
        }
    }

    /**
     * 显示遍历过程中的debug图片
     */
    private boolean mShowDebugImage = false;

    @Override
    public List<DigitBoundary> locateBitmaps(Bitmap originBit, boolean isBinary) {
        Mat img = new Mat();
        // 先复制为RGB_565格式再转为Mat
        Bitmap rgb565Bit = originBit.copy(Bitmap.Config.RGB_565, true);
        Utils.bitmapToMat(rgb565Bit, img);
        // Utils.bitmapToMat copies the pixels into img, so the temporary copy can be recycled here
        // while originBit stays untouched.
        rgb565Bit.recycle();

        Mat imgGray = new Mat();
        Imgproc.cvtColor(img, imgGray, Imgproc.COLOR_RGB2GRAY);

        Mat kernel = Mat.ones(new Size(3, 3), CvType.CV_8U);
        Mat imgMorphGrad = new Mat();
        Imgproc.dilate(imgGray, imgMorphGrad, kernel);

        if (mShowDebugImage) {
            Bitmap bitmap = Bitmap.createBitmap(imgGray.width(), imgGray.height(), Bitmap.Config.RGB_565);
            Utils.matToBitmap(imgGray, bitmap);
            bitmap.recycle();
        }

        Mat binary = new Mat();
        int imgThresholdType = Imgproc.THRESH_BINARY;
        // Pixels above 1 become 255 and the rest become 0. For example, gray 0 or 1 maps to 0 and
        // gray 2 maps to 255, so only near-black pixels count as background for the contour
        // search.
        Imgproc.threshold(imgGray, binary, 1, 255, imgThresholdType);

        if (mShowDebugImage) {
            Bitmap bitmap = Bitmap.createBitmap(binary.width(), binary.height(), Bitmap.Config.RGB_565);
            Utils.matToBitmap(binary, bitmap);
            bitmap.recycle();
        }

        // Extract and Save Individual Bounding Rects
        List<DigitBoundary> rects = detectDigitBoundaries(isBinary, imgMorphGrad, imgGray, binary);

        // Sorting by left edge puts digits in left-to-right reading order. recognize later joins
        // labels in this list order, so the output string follows it.
        Collections.sort(rects, new Comparator<DigitBoundary>() {
            @Override
            public int compare(DigitBoundary o1, DigitBoundary o2) {
                //升序排序
                if (o1.bounding.x < o2.bounding.x) {
                    return -1;
                }
                return 1;
            }
        });

        return rects;
    }

    private List<DigitBoundary> detectDigitBoundaries(boolean isBinary,
                                                      Mat morphGrad,
                                                      Mat grey,
                                                      Mat binary) {
        List<DigitBoundary> rects = new ArrayList<>();
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        // RETR_CCOMP builds a two-level hierarchy of outer boundaries and the holes inside them.
        // Each hierarchy entry holds the next, previous, first-child and parent indices.
        Imgproc.findContours(binary, contours, hierarchy,
                Imgproc.RETR_CCOMP, Imgproc.CHAIN_APPROX_SIMPLE);

        for (int idx = 0; idx < contours.size(); idx++) {
            double[] floats = hierarchy.get(0, idx);
            // A parent index other than -1 marks a hole, such as the inside of a 0 or an 8, so
            // each written digit yields one boundary rather than two.
            int j = (int) floats[3];

            // 只处理没有父轮廓的外层轮廓
            if (j != -1) {
                continue;
            }

            Rect rect = Imgproc.boundingRect(contours.get(idx).t());

            // Regions 2 pixels or fewer in either direction are dropped, so a 2x10 mark is skipped
            // while a 3x3 dot is kept.
            if (rect.width > 2 && rect.height > 2) {
                Mat digit = new Mat(rect.width, rect.height, morphGrad.type());
                // The crop takes grayscale pixels, not thresholded ones. copyTo resizes digit to
                // match the submatrix.
                grey.submat(rect).copyTo(digit);

                if (mShowDebugImage) {
                    Bitmap bitmap = Bitmap.createBitmap(digit.width(), digit.height(), Bitmap.Config.RGB_565);
                    Utils.matToBitmap(digit, bitmap);
                    bitmap.recycle();
                }

                if (isBinary) {
                    // After normalization the rect keeps its original x and y, but its size
                    // becomes 28x28. Sorting therefore still uses the on-screen position, while
                    // concatBitmaps lays out 28-pixel-wide tiles.
                    digit = refineImage(digit, Imgproc.INTER_AREA);
                    rect.width = digit.width();
                    rect.height = digit.height();
                }

                if (mShowDebugImage) {
                    Bitmap bitmap = Bitmap.createBitmap(digit.width(), digit.height(), Bitmap.Config.RGB_565);
                    Utils.matToBitmap(digit, bitmap);
                    bitmap.recycle();
                }

                // 二值化
                Mat ranges = new Mat(digit.rows(), digit.cols(), 0);
                // Threshold 0 turns every nonzero pixel into 255, so gray edge values left by
                // resizing become solid foreground.
                Imgproc.threshold(digit, ranges, 0, 255, Imgproc.THRESH_BINARY);

                if (mShowDebugImage) {
                    Bitmap bitmap = Bitmap.createBitmap(ranges.width(), ranges.height(), Bitmap.Config.RGB_565);
                    Utils.matToBitmap(ranges, bitmap);
                    bitmap.recycle();
                }

                rects.add(new DigitBoundary(ranges, rect));
            }
        }

        return rects;
    }

    /**
     * Merges the axis-aligned box of a rotated rectangle with r2 into the smallest box covering
     * both, returned with angle 0. For example, (0,0,10,10) and (5,5,10,10) give corners (0,0) and
     * (15,15), so the center is (7,7) and the size is 15x15.
     */
    private RotatedRect unionRect(RotatedRect rect, Rect r2) {
        Rect r1 = toRect(rect);
        int left1 = r1.x;
        int right1 = left1 + r1.width;
        int bottom1 = r1.y;
        int top1 = bottom1 + r1.height;

        int left2 = r2.x;
        int right2 = left2 + r2.width;
        int bottom2 = r2.y;
        int top2 = bottom2 + r2.height;

        int newLeft = (Math.min(left1, left2));
        int newRight = (Math.max(right1, right2));
        int newTop = (Math.max(top1, top2));
        int newBottom = (Math.min(bottom1, bottom2));

        Rect r = new Rect(new Point(newLeft, newBottom), new Point(newRight, newTop));
        return toRotatedRect(r);
    }

    private RotatedRect toRotatedRect(Rect rect) {
        // The right shift halves the size and rounds down, so x 3 with width 5 gives center x 5.
        int x = rect.x + (rect.width >> 1);
        int y = rect.y + (rect.height >> 1);
        Point center = new Point(x, y);
        return new RotatedRect(center, rect.size(), 0);
    }

    /**
     * The int cast truncates toward zero, so center x 7 with width 15 gives x 0, not -1.
     */
    private Rect toRect(RotatedRect rect) {
        return new Rect((int) (rect.center.x - rect.size.width / 2),
                (int) (rect.center.y - rect.size.height / 2),
                (int) rect.size.width,
                (int) rect.size.height);
    }

    /**
     * Returns the index of the first rectangle that overlaps src at all, since any result other
     * than 0 (no intersection) counts, whether the overlap is partial or full. Returns -1 when no
     * rectangle overlaps.
     */
    int intersect(List<RotatedRect> rects, RotatedRect src) {
        Mat img = new Mat();
        for (int i = 0; i < rects.size(); i++) {
            RotatedRect dst = rects.get(i);
            int intersection = Imgproc.rotatedRectangleIntersection(dst, src, img);
            if (intersection != 0)
                return i;
        }
        return -1;
    }

    /**
     * Keeps the aspect ratio. A 44-row by 22-column crop scales to 11 wide by 22 high and sits at
     * left 9, top 3. A 10 by 40 crop becomes 22 wide by 6 high (5.5 rounds up) and sits at left 3,
     * top 11.
     */
    private Mat refineImage(Mat mat, int method) {
        // 等比缩放到最长边为22，再居中放入28x28的画布
        int rows = mat.rows();
        int cols = mat.cols();
        int refineSize = 22;
        int width;
        int height;
        if (rows > cols) {
            width = Math.round(cols * (refineSize * 1.0f / rows));
            height = refineSize;
        } else {
            width = refineSize;
            height = Math.round(rows * (refineSize * 1.0f / cols));
        }
        Mat refine = new Mat(width, height, mat.type());
        Imgproc.resize(mat, refine, new Size(width, height), 0, 0, method);

        Bitmap bitmap = Bitmap.createBitmap(refine.width(), refine.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(refine, bitmap);

        int left = (int) Math.ceil((28 - width) / 2D);
        int top = (int) Math.ceil((28 - height) / 2D);
        Mat sMat = new Mat(28, 28, mat.type(), new Scalar(0, 0, 0));

        refine.copyTo(sMat.submat(new Rect(left, top, refine.cols(), refine.rows())));

        return sMat;
    }

    @Override
    public Bitmap concatBitmaps(List<DigitBoundary> digitBoundaryList) {
        // With no digits there is nothing to tile, so callers get null rather than an empty image.
        if (digitBoundaryList.isEmpty()) {
            return null;
        }
        // Width is the sum of all tile widths and height is the tallest tile, starting from 1. For
        // example, tiles 28, 28 and 15 wide give a width of 71.
        int height = 1;
        int width = 0;
        int padding = 0;

        for (DigitBoundary bounding : digitBoundaryList) {
            width = width + padding + bounding.bounding.width;
            if (bounding.bounding.height > height) {
                height = bounding.bounding.height;
            }
        }

        // The canvas type comes from the first digit, so all digits are expected to share that
        // type.
        Mat allDigits = new Mat(height, width, digitBoundaryList.get(0).digit.type());
        Imgproc.rectangle(allDigits, new Rect(0, 0, width, height), new Scalar(0, 0, 0));

        int offset = 0;
        for (int i = 0; i < digitBoundaryList.size(); i++) {
            Mat digit = digitBoundaryList.get(i).digit;
            // Tiles are top-aligned: each starts at row 0, and the running offset advances by its
            // column count.
            digit.copyTo(allDigits.submat(new Rect(offset, 0, digit.cols(), digit.rows())));
            offset = offset + padding + digit.cols();
        }

        Bitmap allDigitsBit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Utils.matToBitmap(allDigits, allDigitsBit);
        return allDigitsBit;
    }

    @Override
    public CompletableFuture<String> recognize(List<DigitBoundary> digitBoundaryList) {
        // The counter counts outstanding classifications, and only the callback that brings it to
        // zero completes the task. An empty list completes at once with an empty string.
        CompletableFuture<String> task = new CompletableFuture<>();
        if (digitBoundaryList.isEmpty()) {
            task.complete("");
            return task;
        }

        // Wait until all the OCR operations to complete.
        AtomicInteger counter = new AtomicInteger(digitBoundaryList.size());

        // Run OCR on all digits found in the input
        for (DigitBoundary digitBoundary : digitBoundaryList) {
            mDigitClassifier.classifyAsync(digitBoundary)
                    .thenAccept(new Consumer<Character>() {
                        @Override
                        public void accept(Character answer) {
                            digitBoundary.label = answer;

                            // Join the labels when all OCR results come back.
                            if (counter.decrementAndGet() == 0) {
                                // Joining walks the list, not the completion order, so labels keep
                                // the left-to-right sort. Answers for digits 3 and 1 that arrive
                                // as 1 then 3 still give "31".
                                StringBuilder sb = new StringBuilder();
                                for (int j = 0; j < digitBoundaryList.size(); j++) {
                                    sb.append(digitBoundaryList.get(j).label);
                                }
                                task.complete(sb.toString());
                            }
                        }
                    }).exceptionally(new Function<Throwable, Void>() {
                @Override
                public Void apply(Throwable e) {
                    // Handle error.
                    if (counter.decrementAndGet() == 0) {
                        // A failure fails the task only when it is the last outstanding item. If a
                        // later success brings the counter to zero, that success completes the
                        // task instead.
                        task.completeExceptionally(e);
                    }

                    return null;
                }
            });
        }

        return task;

    }

}
