package com.xh.microrecord.entity;

import com.xh.player.action.pdf.PDFZoomAction;

/**
 * The recorder's name for zooming the PDF; read back as a PDFZoomAction.
 */
public class PdfZoomAction extends PDFZoomAction {
}
