package com.xh.common.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xh.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses a photo before it is uploaded: a photo larger than ignoreBy KB is scaled down (by a
 * power of two, so its long side stays above 1280 px) and written as JPEG at the given quality into
 * the target folder; smaller photos are passed on as they are.
 */
public class Luban {

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private static final int LONG_SIDE = 1280;
        private String mPath;
        private int mQuality = 80;
        /**
         * Files at or below this many KB are returned unchanged, with no copy.
         */
        private int mIgnoreKb = 100;
        private String mTargetDir;
        private OnCompressListener mListener;

        public Builder load(String path) {
            mPath = path;
            return this;
        }

        /** JPEG quality 1..100; 0 or less keeps the default 80. */
        public Builder setQuality(int quality) {
            if (quality > 0 && quality <= 100) {
                mQuality = quality;
            }
            return this;
        }

        public Builder ignoreBy(int kb) {
            mIgnoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        /** Compresses on a worker thread; the listener is called there. */
        public void launch() {
            // onStart runs on the calling thread before the work is queued.
            if (mListener != null) {
                mListener.onStart();
            }
            Utils.mostExecutor.execute(() -> {
                try {
                    File file = compress();
                    if (mListener != null) {
                        mListener.onSuccess(file);
                    }
                } catch (IOException | RuntimeException e) {
                    if (mListener != null) {
                        mListener.onError(e);
                    }
                }
            });
        }

        private File compress() throws IOException {
            File source = new File(mPath);
            if (!source.exists()) {
                throw new IOException("no file " + mPath);
            }
            // Compared in bytes: the default of 100 KB is 102400 bytes.
            if (source.length() <= mIgnoreKb * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPath, options);
            int sample = 1;
            // Doubles the sample while the halved long side stays at least 1280 px: 4000 gives 2
            // (2000 px), 5200 gives 4 (1300 px), and 2500 stays at 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= LONG_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
            // A file that is not a decodable image ends here as an IOException.
            if (bitmap == null) {
                throw new IOException("cannot decode " + mPath);
            }
            // Without a target folder, the result is written beside the source.
            File dir = new File(mTargetDir != null ? mTargetDir : source.getParent());
            dir.mkdirs();
            // Named after the current time in milliseconds.
            File target = new File(dir, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
            }
            return target;
        }
    }
}
