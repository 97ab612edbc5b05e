/*
 * Loads the image file at a path as a PDFBox image XObject belonging to the given document.
 */
package com.xh.pdf.help;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;

class JPEGFactory {
    public static PDImageXObject createFromFile(PDDocument document, String path) throws IOException {
        return PDImageXObject.createFromFile(path, document);
    }
}
