/*
 * Builds a PDF with one A4 page per image, each image scaled to fit the page while keeping its
 * aspect ratio, and centred. convertImagesToPdf reads each image's pixel size, asks getImageWH for
 * the placement rectangle, and draws the image. It then saves to targetPath, returning that path,
 * or null if anything fails.
 */
package com.xh.pdf.help;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.xh.common.log.HLog;

import frame.utils.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PdfConverter {

    /**
     * 图片转pdf
     *
     * @param imagePaths 图片
     * @param targetPath pdf存储路径
     * @return 要生成的pdf文件位置
     */
    public static String convertImagesToPdf(List<String> imagePaths, String targetPath) throws IOException {

         PDDocument document = new PDDocument();
         try {
             for (String imagePath : imagePaths) {
                 // Every image gets a portrait A4 page, whatever its own orientation.
                 PDRectangle pdRectangle = PDRectangle.A4; // 一张图片一页，比例固定A4
                 PDPage page = new PDPage(pdRectangle);
                 int[] iWH = BitmapUtil.getImageWH(imagePath);//图片原来的宽高
                 // Returns x, y, width and height in PDF points for drawImage.
                 float[] iPWH = getImageWH(iWH, imagePath, page.getMediaBox());//图片宽、高转换后的值
                 document.addPage(page);
                 PDImageXObject image = JPEGFactory.createFromFile(document, imagePath);
                 // Each page gets its own content stream. It is closed before the next image so
                 // the drawing commands are written into that page.
                 PDPageContentStream contentStream = new PDPageContentStream(document, page);
                 contentStream.drawImage(image, iPWH[0], iPWH[1], iPWH[2], iPWH[3]);
                 contentStream.close();
             }
             document.save(new File(targetPath));
             HLog.d("PdfConverter","生产pdf路径： "+targetPath);
             document.close();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
            document.close();
        }
        return targetPath;
    }

    /**
     * The scale factor is the smaller of the two page-to-image ratios, so the image fits both
     * dimensions at once.
     */
    public static float[] getImageWH(int[] iWH, String imagePath, PDRectangle pdRectangle) {
        try{
            HLog.d("PdfConverter","图片宽高："+ iWH[0] +" 高: "+iWH[1]);
            HLog.d("PdfConverter","pdf宽高："+ pdRectangle.getWidth() +" 高: "+pdRectangle.getHeight());

            float width = iWH[0];
            float height = iWH[1];
            float mediaBoxWidth = pdRectangle.getWidth();
            float mediaBoxHeight = pdRectangle.getHeight();

            // 计算图片转换后的比例
            float wrate = mediaBoxWidth / width;
            float hrate = mediaBoxHeight / height;

            // 根据比例计算图片转换后的宽和高
            if (wrate <= hrate) {
                height = height * wrate;
                width = mediaBoxWidth;
            } else {
                width = width * hrate;
                height = mediaBoxHeight;
            }
            // Centring: the leftover space is split equally on both sides of each axis.
            float startX = (pdRectangle.getWidth() - width) / 2;
            float startY = (pdRectangle.getHeight() - height) / 2;

            HLog.d("PdfConverter","转换后的宽："+ width +" 高: "+height);
            return new float[]{startX, startY, width, height};
        } catch (Exception e) {
            e.printStackTrace();
            return new float[]{0, 0, 0, 0};
        }
    }
}
