package com.xh.microrecord.entity;

/**
 * The recorder's name for a geometric shape on a PDF page; read back as the player's
 * PDFGeometricViewAction.
 */
public class PDFGeometricViewAction extends com.xh.player.action.pdf.PDFGeometricViewAction {
}
