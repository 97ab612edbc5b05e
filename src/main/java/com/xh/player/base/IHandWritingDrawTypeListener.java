/*
 * Callback interface that receives the new DrawType whenever it changes.
 */
package com.xh.player.base;

import com.pelnotor.xh_handwriting.DrawType;

public interface IHandWritingDrawTypeListener {
    void onDrawTypeChange(DrawType drawType);
}
