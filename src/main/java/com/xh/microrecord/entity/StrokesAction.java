package com.xh.microrecord.entity;

import com.xh.player.action.pdf.PDFStrokesAction;

/**
 * The recorder's name for the PDF strokes note; read back as a PDFStrokesAction.
 */
public class StrokesAction extends PDFStrokesAction {
}
