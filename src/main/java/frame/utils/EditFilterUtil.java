/*
 * Caps text typed into an edit field by a weighted length: a char below 128 counts 1 and any other
 * counts 2. filter weighs the parts of dest kept outside the replaced range, then walks the new
 * source char by char. It returns the prefix that fits, or null to accept all. Every call also
 * goes through over, which tells the optional listener whether input was cut.
 */
package frame.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class EditFilterUtil {
    /**
     * Limits input length, counting a Chinese (non-ASCII) character as two.
     */
    public static class LengthFilter implements InputFilter {
        private final int mMax;
        private OnLengthOverListener mListener;

        public LengthFilter(int max) {
            mMax = max;
        }

        /** Told on each input whether it was cut at the limit. */
        public void setOnLengthOverListener(OnLengthOverListener listener) {
            mListener = listener;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the weight still free. For example, max 10 and dest "abc中" with nothing
            // replaced gives 10 - (3 + 2) = 5.
            int keep = mMax - (length(dest, 0, dstart) + length(dest, dend, dest.length()));
            if (keep <= 0) {
                // When no room is left, "" drops the whole source, and the listener hears true
                // only if source was non-empty.
                return over(start < end, "");
            }
            int count = 0;
            for (int i = start; i < end; i++) {
                count += weight(source.charAt(i));
                // For example, with keep 3 and source "a中b", the count runs 1, 3, 4, so at 'b' it
                // returns "a中".
                if (count > keep) {
                    return over(true, source.subSequence(start, i));
                }
            }
            // A null return tells the framework to insert source unchanged.
            return over(false, null);
        }

        private CharSequence over(boolean isOver, CharSequence result) {
            if (mListener != null) {
                mListener.onLengthOver(isOver);
            }
            return result;
        }

        private static int length(CharSequence text, int from, int to) {
            int count = 0;
            for (int i = from; i < to; i++) {
                count += weight(text.charAt(i));
            }
            return count;
        }

        private static int weight(char c) {
            return c < 128 ? 1 : 2;
        }
    }

    public interface OnLengthOverListener {
        void onLengthOver(boolean isOver);
    }
}
