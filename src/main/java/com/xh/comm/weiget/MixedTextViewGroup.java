/*
 * A text view whose setTextColor takes either a colour value or a colour resource id, plus
 * overloads for a formatted string resource and a colour string.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A label of the answer lists: plain or formatted text, a colour given either as a value or as a
 * colour resource, a size in sp.
 */
public class MixedTextViewGroup extends AppCompatTextView {

    public MixedTextViewGroup(Context context) {
        super(context);
    }

    public MixedTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixedTextViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text of string resource resId formatted with args. */
    public void setText(int resId, Object... args) {
        // args fill the format placeholders of the string resource.
        setText(getContext().getString(resId, args));
    }

    /** A colour value, or a colour resource id. */
    @Override
    public void setTextColor(int color) {
        // App resource ids start with the byte 0x7f, so only such values are looked up. A colour
        // value whose alpha byte is also 0x7f stays a value unless that number names a colour
        // resource.
        boolean isResource = (color >>> 24) == 0x7f && isColorResource(color);
        super.setTextColor(isResource ? ContextCompat.getColor(getContext(), color) : color);
    }

    private boolean isColorResource(int id) {
        try {
            return "color".equals(getResources().getResourceTypeName(id));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /** The colour as "#RRGGBB". */
    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        super.setTextColor(Color.parseColor(color));
    }
}
