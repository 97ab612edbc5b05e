/*
 * Serializable description of a recorded micro course: type, name, folder, action and audio files,
 * duration, canvas size and coordinate unit. serialize turns it into a Gson JsonObject with the
 * stored paths made relative. absoluteRootPath is not written out, so it has to be set again
 * before serialize, removeRootDir or getConfigFilePath is used. directory has to be set before
 * actionFile and audioFile can be stripped.
 */
package com.xh.microrecord.entity;

import com.google.gson.JsonObject;
import com.xh.player.constant.CourseConstant;

import java.io.File;
import java.io.Serializable;

public class MicroCourseEntity implements Serializable {

    // 小课文件版本Code
    private int courseVersionCode = CourseConstant.MAKER_VERSION_CODE;

    // 小课类型
    private String courseType;
    // 小课名称
    private String name;
    // 小课目录
    private String directory;
    // 动作文件
    private String actionFile;
    // 音频文件
    private String audioFile;
    // 小课总时间
    private long totalTime;
    // 课件画布宽度
    private int courseCanvasWidth = 0;
    // 课件画布高度
    private int courseCanvasHeight = 0;
    // 座标单位
    private int axisUnit = 0;
    // 子课件类型
    private String subCourseType;
    // 小课文件的绝对根目录（这个参数不用保存，动态设置即可）
    private String absoluteRootPath;


    public MicroCourseEntity() {
    }

    public String getAbsoluteRootPath() {
        return absoluteRootPath;
    }

    public void setAbsoluteRootPath(String absoluteRootPath) {
        this.absoluteRootPath = absoluteRootPath;
    }

    public String getSubCourseType() {
        return subCourseType;
    }
    public void setSubCourseType(String subCourseType) {
        this.subCourseType = subCourseType;
    }

    public int getAxisUnit() {
        return axisUnit;
    }

    public void setAxisUnit(int axisUnit) {
        this.axisUnit = axisUnit;
    }

    /**
     * Joins root, separator, name and the fixed extension, for example root "/r" and name "c1"
     * give "/r/c1.tcwe". A null root or name is concatenated as the text "null".
     */
    public String getConfigFilePath() {
        return absoluteRootPath + File.separator + getName() + ".tcwe";
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * An int argument selects this overload over setTotalTime(long); both overloads store the same
     * widened value.
     */
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getCourseCanvasWidth() {
        return courseCanvasWidth;
    }

    public void setCourseCanvasWidth(int courseCanvasWidth) {
        this.courseCanvasWidth = courseCanvasWidth;
    }

    public int getCourseCanvasHeight() {
        return courseCanvasHeight;
    }

    public void setCourseCanvasHeight(int courseCanvasHeight) {
        this.courseCanvasHeight = courseCanvasHeight;
    }

    public int getCourseVersionCode() {
        return courseVersionCode;
    }

    public void setCourseVersionCode(int courseVersionCode) {
        this.courseVersionCode = courseVersionCode;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirectory() {
        return directory;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getActionFile() {
        return actionFile;
    }

    public void setActionFile(String actionFile) {
        this.actionFile = actionFile;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public JsonObject serialize() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("courseVersionCode", this.courseVersionCode);
        jsonObject.addProperty("courseType", this.courseType);
        jsonObject.addProperty("name", this.name);
        // Each path is stripped using the absolute fields, not the already-stripped values. For
        // example, root "/r", directory "/r/c1" and actionFile "/r/c1/a.dat" give directory "/c1"
        // and actionFile "/a.dat", and the leading separator is kept.
        jsonObject.addProperty("directory", removeRootDir(this.directory));//不存储绝对路径
        jsonObject.addProperty("actionFile", removeDirectory(this.actionFile));//不存储绝对路径
        jsonObject.addProperty("audioFile", removeDirectory(this.audioFile));//不存储绝对路径
        jsonObject.addProperty("totalTime", this.totalTime);
        jsonObject.addProperty("courseCanvasWidth", this.courseCanvasWidth);
        jsonObject.addProperty("courseCanvasHeight", this.courseCanvasHeight);
        jsonObject.addProperty("axisUnit", this.axisUnit);
        jsonObject.addProperty("subCourseType", this.subCourseType);
        return jsonObject;
    }

    /**
     * String.replace removes every occurrence of the root, not only a leading one. A null argument
     * or a null absoluteRootPath throws NullPointerException.
     */
    public String removeRootDir(String dir) {
        return dir.replace(absoluteRootPath, "");
    }

    /**
     * Same stripping as removeRootDir, against directory. It needs directory to be non-null.
     */
    public String removeDirectory(String dir) {
        return dir.replace(directory, "");
    }

}
