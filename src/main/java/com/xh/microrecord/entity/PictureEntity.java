/*
 * Picture descriptor filled from a line-based KEY=value config file. The constructor only records
 * the file path; initEntity must be called to read the file. X1 and Y1 give the position, X2 and
 * Y2 minus that position give the size, and Graphic and ObjectFilename give the names. Keys
 * missing from the file leave the defaults, which are 21 for left and top. If the file cannot be
 * read, the error is logged and the fields stay partly filled.
 */
package com.xh.microrecord.entity;

import com.xh.xhcore.common.util.XHLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 图片实体，从图片配置文件中读取位置、尺寸等信息。<br/>
 */
public class PictureEntity {
    private static final String TAG = "PictureEntity";

    /**
     * Path of the config file that initEntity reads. It is not the picture itself.
     */
    private String imagePath = null;

    /** 对象文件名。 */
    private String objectFilename = null;

    /** 图片左边距。 */
    private float left = 21;
    /** 图片上边距。 */
    private float top = 21;
    /** 图片宽度。 */
    private float width;
    /** 图片高度。 */
    private float height;
    /** 图片相关信息。 */
    private String graphic;
    /** 图片名。 */
    private String image;

    /**
     * Each key is matched as a prefix of a trimmed line, and the text after the key is taken as
     * the value.
     */
    private static final String KEY_X1 = "X1=";
    private static final String KEY_Y1 = "Y1=";
    private static final String KEY_X2 = "X2=";
    private static final String KEY_Y2 = "Y2=";

    private static final String KEY_GRAPHIC = "Graphic=[";
    private static final String KEY_GRAPHIC_2 = "Graphic=";
    private static final String KEY_OBJECT_FILENAME = "ObjectFilename=";


    private final int NUMBER2 = 2;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    public PictureEntity(String objectFilename, String moduleRoot) {
        super();

        // For example, objectFilename "p1.cfg" and moduleRoot "/m" give imagePath "/m/p1.cfg".
        this.imagePath = moduleRoot + File.separator + objectFilename;

    }

    public void initEntity() {
        String sValue;
        BufferedReader br = null;
        String sLine;
        try {
            br = new BufferedReader(new FileReader(new File(imagePath)));

            sLine = br.readLine();
            while (sLine != null) {
                sLine = sLine.trim();

                sValue = sLine;
                // The first chain handles only X1 and Y1. A separate chain then handles X2, Y2,
                // Graphic and ObjectFilename. A value that fails Float.parseFloat throws
                // NumberFormatException, which the IOException handler does not catch, but finally
                // still closes the reader.
                if (sValue.startsWith(KEY_X1)) {
                    sValue = sValue.substring(KEY_X1.length());
                    if (sValue.length() > 0) {
                        setLeft(Float.parseFloat(sValue));
                    }
                } else if (sValue.startsWith(KEY_Y1)) {
                    sValue = sValue.substring(KEY_Y1.length());
                    if (sValue.length() > 0) {
                        setTop(Float.parseFloat(sValue));
                    }
                }

                if (sValue.startsWith(KEY_X2)) {
                    sValue = sValue.substring(KEY_X2.length());
                    if (sValue.length() > 0) {
                        // Width is X2 minus the current left, so it depends on X1 appearing
                        // earlier in the file. For example, X1=10 then X2=110 gives width 100.
                        // Without X1, the default 21 is used instead.
                        setWidth(Float.parseFloat(sValue) - getLeft());
                    }
                } else if (sValue.startsWith(KEY_Y2)) {
                    sValue = sValue.substring(KEY_Y2.length());
                    if (sValue.length() > 0) {
                        // Same rule as width, against top: Y1=20 then Y2=80 gives height 60.
                        setHeight(Float.parseFloat(sValue) - getTop());
                    }
                } else if (sValue.startsWith(KEY_GRAPHIC)) {
                    // 保留方括号，由setGraphic去掉首尾字符
                    setGraphic(sValue.substring(KEY_GRAPHIC_2.length()));
                } else if (sValue.startsWith(KEY_GRAPHIC_2)) {
                    sValue = sValue.substring(KEY_GRAPHIC_2.length());
                    if (sValue.length() > 0) {
                        // An empty value leaves image as it was.
                        image = sValue;
                    }
                } else if (sValue.startsWith(KEY_OBJECT_FILENAME)) {
                    sValue = sValue.substring(KEY_OBJECT_FILENAME.length());
                    if (sValue.length() > 0) {
                        objectFilename = sValue;
                    }
                }

                sLine = br.readLine();



            }
        } catch (IOException e) {
            // A missing file also lands here as an IOException. In that case every field keeps its
            // default value.
            XHLog.d(TAG, "initEntity: " + e.getLocalizedMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    XHLog.d(TAG, "initEntity: " + e.getLocalizedMessage());
                }
            }
        }

    }

    /**
     * 得到对象根目录下的文件名称，不含路径。<br/>
     * 
     * @return 文件名称。
     */
    public String getObjectFilename() {
        return objectFilename;
    }

    /**
     * 设置对象根目录下的文件名称，不含路径。<br/>
     * 
     * @param objectFilename 要设置的文件名称。
     */
    public void setObjectFilename(String objectFilename) {
        this.objectFilename = objectFilename;
    }

    /**
     * 取得图片左边距。<br/>
     * 取自X1。<br/>
     * 
     * @return 左边距。
     */
    public float getLeft() {
        return left;
    }

    /**
     * 设置图片左边距。<br/>
     * 
     * @param left 要设置的左边距。
     */
    public void setLeft(float left) {
        this.left = left;
    }

    /**
     * 取得图片上边距。<br/>
     * 取自Y1。<br/>
     * 
     * @return 上边距。
     */
    public float getTop() {
        return top;
    }

    /**
     * 设置图片上边距。<br/>
     * 
     * @param top 要设置的上边距。
     */
    public void setTop(float top) {
        this.top = top;
    }

    /**
     * 取得图片的宽度。<br/>
     * 
     * @return 宽度。
     */
    public float getWidth() {
        return width;
    }

    /**
     * 设置图片的宽度。<br/>
     * 
     * @param width 要设置的宽度。
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * 取得图片的高度。<br/>
     * 
     * @return 高度。
     */
    public float getHeight() {
        return height;
    }

    /**
     * 设置图片的高度。<br/>
     * 
     * @param height 要设置的高度。
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * 取得图片相关信息。<br/>
     * 
     * @return 图片相关信息。
     */
    public String getGraphic() {
        return graphic;
    }

    /**
     * 取得图片名。<br/>
     * 
     * @return 图片名。
     */
    public String getImage() {
        return image;
    }

    /**
     * 设置图片相关信息。<br/>
     * 去掉首尾字符（方括号），并把反斜杠'\\'替换为正斜杠'/'。<br/>
     * 
     * @param aGraphic 要设置的图片相关信息。
     */
    private void setGraphic(String aGraphic) {
        int aGraphicLen;
        String sGraphic;

        if (null == aGraphic) {
            return;
        }


        aGraphicLen = aGraphic.length();
        // The value needs more than two characters. For example, "[a\b.png]" becomes "a/b.png",
        // while "[]" or "[x" leave graphic unchanged. The regex "\\\\" matches a single backslash.
        if (aGraphicLen > 2) {
            sGraphic = aGraphic.substring(1, aGraphicLen - 1);

            graphic = sGraphic.replaceAll("\\\\", "/");
        }

    }

    /**
     * 判断是否含有图片相关信息。<br/>
     * 
     * @return true:含有图片相关信息，graphic有值。 false:没有图片相关信息。
     */
    public boolean hasGraphic() {
        return graphic != null && graphic.length() > 0;
    }

    /**
     * 判断是否含有图片名。<br/>
     * 
     * @return true:含有图片名，image有值。 false:没有图片名。
     */
    public boolean hasImage() {
        return image != null && image.length() > 0;
    }

}
