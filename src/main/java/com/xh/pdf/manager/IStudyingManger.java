/*
 * Abstract base for study-screen managers that also take PDF events: subclasses handle message
 * interception and show, hide, refresh and dismiss, and calScale is a shared helper that sizes an
 * image to a container.
 */
package com.xh.pdf.manager;

import android.text.TextUtils;

import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.pdf.weiget.PdfListener;

import java.util.Map;

/**
 * description 处理跟学习界面相关的需求
 */
public abstract class IStudyingManger implements PdfListener {

    public abstract boolean interceptMsgEvent(String msgType, Object body);

    public abstract void hide();

    public abstract void show();

    public abstract void refreshStudentList();

    public abstract void dismiss();

    /**
     * 计算放大的倍数
     * @param path 图片path
     * @param vw 容器宽
     * @param vh 容器高
     */
    public static float calScale(String path,int vw, int vh) {
        // An empty path returns the neutral scale of 1.
        float scale = 1f;
        if (TextUtils.isEmpty(path)) {
            return scale;
        }
        Map<String, Integer> size = HandWritingViewHelperUtil.getWidthAndHeight(path);
        int pw = size.get("width");
        int ph = size.get("height");
        // A container wider in aspect than the image takes the larger ratio, so the image fills
        // it. For example, a 1000x500 container and an 800x800 image give max(1.25, 0.625) = 1.25.
        // Otherwise the smaller ratio fits the image inside: a 500x1000 container gives min(0.625,
        // 1.25) = 0.625.
        if (vw / (float) vh > pw / (float) ph) {
            scale = Math.max(vw / (float) pw, vh / (float) ph);
        } else {
            scale = Math.min(vw / (float) pw, vh / (float) ph);
        }
        return scale;
    }
}
