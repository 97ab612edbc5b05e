/*
 * Holds two width and height pairs as ints, one for each side, all 0 until set.
 */
package com.xh.pdf.http.bean.shared;

/**
 * 作答的扩展参数（以 json 存在作答的 extend 字段）：学生作答时和老师批改时书写区域的宽高，
 * 用于在另一端按比例还原笔迹。
 */
public class ExtendBean {

    /**
     * Student and teacher sizes are set separately, so one pair can be filled while the other is
     * still 0.
     */
    private int stuWidth;
    private int stuHeight;
    private int teaWidth;
    private int teaHeight;

    public int getStuWidth() {
        return stuWidth;
    }

    public void setStuWidth(int stuWidth) {
        this.stuWidth = stuWidth;
    }

    public int getStuHeight() {
        return stuHeight;
    }

    public void setStuHeight(int stuHeight) {
        this.stuHeight = stuHeight;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }
}
