/*
 * Loads a picture's placement and attachment names from a plain-text key=value file at rootPath
 * joined with path. initEntity reads the file once, line by line, and fills left, top, width and
 * height plus the graphic, image and object file names. Callers then read these through the
 * getters and the hasGraphic/hasImage checks. Nothing is parsed until initEntity is called, so
 * before that the getters return the 21/21 origin defaults, zero sizes and nulls.
 */
package com.xh.microrecord.entity;

import com.xh.xhcore.common.util.XHLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class StandardPictureEntity {
    private static final String TAG = "StandardPicture";
    private final String path;
    private final String rootPath;

    private static final String KEY_X1 = "X1=";
    private static final String KEY_Y1 = "Y1=";
    private static final String KEY_X2 = "X2=";
    private static final String KEY_Y2 = "Y2=";
    private static final String KEY_GRAPHIC = "Graphic=[";
    private static final String KEY_GRAPHIC_2 = "Graphic=";//学生端图片色块文件文件名
    private static final String KEY_OBJECT_FILENAME = "ObjectFilename=";

    private final int NUMBER2 = 2;

    private String objectFilename;
    /**
     * Fallback origin kept when the file has no X1 or Y1 line; width and height are still computed
     * against it.
     */
    private float left = 21;
    private float top = 21;

    private float width;
    private float height;
    private String graphic;
    private String image; //学生端图片色块文件文件名

    private String name;

    public StandardPictureEntity(String path, String rootPath) {
        this.path = path;
        this.rootPath = rootPath;
    }

    /**
     * Builds the same path that initEntity opens.
     */
    public String getFilePath() {
        return rootPath + File.separator + path;
    }

    /**
     * Only IOException is caught and logged, and fields set before it stay in place. A number that
     * Float.parseFloat rejects throws NumberFormatException out of this method. Calling it again
     * reparses and overwrites values, but keys missing from the file keep their earlier values.
     */
    public void initEntity() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(rootPath + File.separator + path)));// 读取文件
            String line = reader.readLine();
            while (line != null) {
                // Lines are trimmed first, so spaces before a key do not stop it matching.
                String message = line.trim();
                if (message.startsWith(KEY_X1)) {
                    message = message.substring(KEY_X1.length());
                    if (message.length() > 0) {
                        setLeft(Float.parseFloat(message));
                    }
                } else if (message.startsWith(KEY_Y1)) {
                    message = message.substring(KEY_Y1.length());
                    if (message.length() > 0) {
                        setTop(Float.parseFloat(message));
                    }
                }
                // Width and height are stored as X2 minus the current left and Y2 minus the
                // current top, so X1 and Y1 must come earlier in the file. For example, X1=100
                // then X2=350 gives width 250, while X2=350 before any X1 gives 350 - 21 = 329.
                // This chain is separate from the X1/Y1 one and tests the already-stripped
                // message.
                if (message.startsWith(KEY_X2)) {
                    message = message.substring(KEY_X2.length());
                    if (message.length() > 0) {
                        setWidth(Float.parseFloat(message) - getLeft());
                    }
                } else if (message.startsWith(KEY_Y2)) {
                    message = message.substring(KEY_Y2.length());
                    if (message.length() > 0) {
                        setHeight(Float.parseFloat(message) - getTop());
                    }
                } else if (message.startsWith(KEY_GRAPHIC)) {
                    message = message.substring(KEY_GRAPHIC.length() - 1);
                    setGraphic(message);
                } else if (message.startsWith(KEY_GRAPHIC_2)) {
                    message = message.substring(KEY_GRAPHIC_2.length());
                    if (message.length() > 0) {
                        image = message;
                    }
                } else if (message.startsWith(KEY_OBJECT_FILENAME)) {
                    message = message.substring(KEY_OBJECT_FILENAME.length());
                    if (message.length() > 0) {
                        objectFilename = message;
                    }
                }
                line = reader.readLine();
            }
        } catch (IOException e) {
            XHLog.d("StandardPicture", "initEntity: " + e.getLocalizedMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                XHLog.d("StandardPicture", "initEntity: " + e.getLocalizedMessage());
            }
        }
    }

    public String getObjectFilename() {
        return objectFilename;
    }

    public void setObjectFilename(String objectFilename) {
        this.objectFilename = objectFilename;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getGraphic() {
        return graphic;
    }

    public String getImage() {
        return image;
    }

    public String getPath() {
        return path;
    }

    /**
     * Drops the first and last character and turns backslashes into forward slashes, so [a\b.png]
     * becomes a/b.png. Values of two characters or fewer are ignored, and the previous graphic
     * stays.
     */
    private void setGraphic(String graphic) {
        if (graphic != null && graphic.length() > 2) {
            String matrixStr = graphic.substring(1, graphic.length() - 1);
            matrixStr = matrixStr.replaceAll("\\\\", "/");
            this.graphic = matrixStr;
        }
    }

    public boolean hasGraphic() {
        return graphic != null && graphic.length() > 0;
    }

    public boolean hasImage() {
        return image != null && image.length() > 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
