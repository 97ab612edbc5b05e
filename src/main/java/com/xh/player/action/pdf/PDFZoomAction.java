package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseCanvasZoomAction;

/**
 * The PDF zoomed to zoom around (pointX, pointY); same line as the canvas zoom.
 */
public class PDFZoomAction extends BaseCanvasZoomAction {
}
