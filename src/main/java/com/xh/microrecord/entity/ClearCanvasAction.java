package com.xh.microrecord.entity;

import com.xh.player.action.pdf.PDFClearCanvasAction;

/**
 * The recorder's name for clearing a PDF page's handwriting; read back as a PDFClearCanvasAction.
 */
public class ClearCanvasAction extends PDFClearCanvasAction {
}
