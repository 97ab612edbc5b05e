/*
 * Writes a section's text configuration files and then compresses the section into a courseware
 * archive on a background thread. onPreExecute asks the progress observer to reset. doInBackground
 * then calls packCourseWareCall.onPreparePackage and has initCwpEntity write the
 * LayerObjectFileName and tcwe files. It then runs ZhitongyunCwpTools.CompressCwp, forwarding
 * whole-percent progress to the observer. onPostExecute hands the archive path to
 * packCourseWareCall and reports saveSucceed. setPackCourseWareCall must be called before execute,
 * because both doInBackground and onPostExecute call that callback without a null check.
 */
package com.xh.microrecord.utils;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.xh.microrecord.entity.CwpPackEntity;
import com.xh.microrecord.entity.PowerPointEntity;
import com.xh.microrecord.entity.SectionEntity;
import com.xh.microrecord.utils.file.FileUtils;
import com.xh.player.constant.CourseConstant;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.zhitongyun7za.CwpCallback;
import com.zalnerex.zhitongyun7za.ZhitongyunCwpTools;

import java.io.File;
import java.util.HashMap;

/**
 * 业务：将圆笔、涂写轨迹等文件需要打包的文件压缩成cwp格式
 */

public class PackCwpFile extends AsyncTask<Void, Integer, CwpPackEntity> {

    private static final String TAG = "PackCwpFile";
    /**
     * Source of every name, path and metadata field written into the configuration files, and of
     * the archive path.
     */
    private SectionEntity sectionEntity;
    private PackCourseWareCall packCourseWareCall;
    /**
     * 保存进度回调
     */
    private SaveProgressObserver mProgressObserver;
    /**
     * Width and height go into both the ScaleInfo and Scale lines of the tcwe file; mFullHeight
     * appears only in ScaleInfo.
     */
    private int mBgImgWidth;//左侧图的宽
    private int mBgImgHeight;//左侧图高度
    private int mFullHeight;//合图的高度(左图+右图)
    /**
     * Read by key 0 to size()-1, so entries must use consecutive keys from 0; each key also
     * becomes the StandardPicture index.
     */
    private SparseArray<String> hashMap;//存放某节中插图的信息

    public void setPackCourseWareCall(PackCourseWareCall packCourseWareCall) {
        this.packCourseWareCall = packCourseWareCall;
    }

    /**
     * Only stores its arguments; nothing is read until doInBackground runs.
     */
    public PackCwpFile(SectionEntity sectionEntity,
                       int bgImgWidth,
                       int bgImgHeight,
                       int fullHeight, SparseArray<String> hashMap) {
        this.sectionEntity = sectionEntity;
        this.mBgImgWidth = bgImgWidth;
        this.mBgImgHeight = bgImgHeight;
        this.mFullHeight = fullHeight;
        this.hashMap = hashMap;
    }

    /**
     * Runs on the main thread before doInBackground, so an observer registered after execute
     * misses this reset.
     */
    @Override
    protected void onPreExecute() {
        if (null != mProgressObserver) {
            mProgressObserver.needInitProgress();
        }
    }

    /**
     * 生成课件配置初始化信息
     */
    private void initCwpEntity() {
        CwpPackEntity cwpPackEntity = new CwpPackEntity();
        cwpPackEntity.setSuccess(false);


        // The layer file is one comma-separated NewLayer line followed by one Object Picture block
        // per image.
        StringBuilder cwpInfoStr = new StringBuilder();
        cwpInfoStr.append("NewLayer ")
                .append(sectionEntity.getNewLayerName())//所在层号
                .append("|")
                .append(sectionEntity.getName())//层名
                .append(",")
                .append("1").append(",")//是否可见  1＝可见
                .append("1")//是否可以移动
                .append(",")
                .append(sectionEntity.getAudioFile().substring(sectionEntity.getAudioFile().lastIndexOf("/") + 1, sectionEntity.getAudioFile().length() - 4))//音频名
                .append(",");

        // An action file name already ending in android_make is kept as is; otherwise the suffix
        // is added, so "/x/act" becomes "act-android_make". The else branch also dereferences
        // getActionFile(), so it must not be null.
        if (null != sectionEntity.getActionFile() && sectionEntity.getActionFile().endsWith("android_make")) {
            cwpInfoStr.append(sectionEntity.getActionFile().substring(sectionEntity.getActionFile().lastIndexOf("/") + 1))//动作文件名(不含后缀，开头不带路径)
                    .append(",");
        } else {
            cwpInfoStr.append(sectionEntity.getActionFile().substring(sectionEntity.getActionFile().lastIndexOf("/") + 1))
                    .append("-android_make").append(",");
        }
        // The section directory name fills the picture, template and ID fields alike.
        cwpInfoStr.append(sectionEntity.getSectionDirName()).append(",")//图片文件名(不含后缀，开头不带路径)
                .append(sectionEntity.getSectionDirName()).append(",")//模板文件名(不含后缀，开头不带路径)
                .append(sectionEntity.getSectionDirName()).append(",")//元学习ID(一个层的元学习ID不应该为空)
                .append(sectionEntity.getDuration()).append(",")//本层音频时长(本层时间长度)
                .append(CourseConstant.MAKER_VERSION_NAME).append(",")//制作工具版本号
                .append("LARGE_IMAGE".equals(sectionEntity.getSubCourseType()) ? "compile_pdf_hand_write" : "compile_xh_hand_write").append(",")//课件类型
                .append(sectionEntity.getCourseType())//课程类型
                .append("\n");

        //画笔信息
        HashMap<Integer, String> innerMaps = FileUtils.getImagesPath(sectionEntity.getDirectory() + File.separator + "ObjectFile");
        if (null != innerMaps && !innerMaps.isEmpty()) {
            final int size = innerMaps.size();
            XHLog.d(TAG, "目录下有图:" + size + "张");
            for (int i = 0; i < size; i++) {
                final String fileName = innerMaps.get(i);
                // A file name such as "12-ObjectPic" gives "12", written as
                // sectionDir\ObjectFile\12 with backslash separators.
                String objectName = FileUtils.getFileNameNoFormat(fileName).replace("-ObjectPic", "");
                String sectionDirName = sectionEntity.getSectionDirName();
                cwpInfoStr.append("Object Picture").append("\n")
                        .append("  ObjectName")
                        .append(" ")
                        .append(sectionDirName)
                        .append("\\ObjectFile\\")
                        .append(objectName)
                        .append("\n")
                        .append("End")
                        .append("\n");
            }
        } else {
            XHLog.d(TAG, "小节ObjectFile目录下无图");
        }

        FileUtils.writeFile(sectionEntity.getDirectory() + File.separator + "LayerObjectFileName", cwpInfoStr.toString(), false);
        cwpInfoStr.setLength(0);

        // The tcwe file sits in the root directory and is named after the section.
        String tcweFile = sectionEntity.getDirRoot() + File.separator + sectionEntity.getName() + ".tcwe";

        try {
            FileUtils.createFile(tcweFile);
            StringBuilder tcFileContent = new StringBuilder();
            // Header block: scale sizes, default pen, brush and line width, and a generated
            // animation name.
            tcFileContent.append("ScaleInfo ").append(mBgImgWidth)
                    .append(",")
                    .append(mBgImgHeight)
                    .append(",")
                    .append(mFullHeight)
                    .append("\n")
                    .append("Scale ").append(mBgImgWidth).append(",").append(mBgImgHeight).append(" ")
                    .append("\n")
                    .append("SetPenColor Blue").append(" ")
                    .append("\n")
                    .append("SetBrushColor White").append("\n")
                    .append("SetLineWidth 5").append("\n")
                    .append("SetStandardPictureAniGif ").append(DateUtils.randomFileName2("", "-"))
                    .append("\n");
            //1.配置层信息
            if (null != sectionEntity) {
                // Same fields as the layer line written earlier, plus MAKER_VERSION_CODE at the
                // end; change both together to keep their field order in step.
                tcFileContent.append("NewLayer ")
                        .append(sectionEntity.getNewLayerName())//所在层号
                        .append("|")
                        .append(sectionEntity.getName())//层名
                        .append(",")
                        .append(1).append(",")//是否可见  1＝可见
                        .append(1)//是否可以移动
                        .append(",")
                        .append(sectionEntity.getAudioFile().substring(sectionEntity.getAudioFile().lastIndexOf("/") + 1, sectionEntity.getAudioFile().length() - 4))//音频名
                        .append(",");

                if (null != sectionEntity.getActionFile() && sectionEntity.getActionFile().endsWith("android_make")) {
                    tcFileContent.append(sectionEntity.getActionFile().substring(sectionEntity.getActionFile().lastIndexOf("/") + 1))//动作文件名(不含后缀，开头不带路径)
                            .append(",");
                } else {
                    tcFileContent.append(sectionEntity.getActionFile().substring(sectionEntity.getActionFile().lastIndexOf("/") + 1))
                            .append("-android_make").append(",");
                }
                tcFileContent.append(sectionEntity.getSectionDirName()).append(",")//图片文件名(不含后缀，开头不带路径)
                        .append(sectionEntity.getSectionDirName()).append(",")//模板文件名(不含后缀，开头不带路径)
                        .append(sectionEntity.getSectionDirName()).append(",")//元学习ID(一个层的元学习ID不应该为空)
                        .append(sectionEntity.getDuration()).append(",")//本层音频时长(本层时间长度)
                        .append(CourseConstant.MAKER_VERSION_NAME).append(",")//制作工具版本号
                        .append("LARGE_IMAGE".equals(sectionEntity.getSubCourseType()) ? "compile_pdf_hand_write" : "compile_xh_hand_write").append(",")//课件类型
                        .append(sectionEntity.getCourseType()).append(",")//课程类型
                        .append(CourseConstant.MAKER_VERSION_CODE)//版本号
                        .append("\n");
            }
            //2.配置tcwe文件的资源库插图片信息
            if (null == this.hashMap || this.hashMap.size() == 0) {
                XHLog.d("PackCwpFile", "图库中无图，不需要在tcwe文件中添加记录");
            } else {
                final int count = this.hashMap.size();
                for (int i = 0; i < count; i++) {
                    // The picture name is the last path segment up to its first dot, so
                    // "/lib/cat.v2.png" with key 0 gives "StandardPicture
                    // 0,BMP,0,[StandardPicture\cat]".
                    String path = this.hashMap.get(i);
                    String[] split = path.split("/");
                    String fileName = split[split.length - 1].split("\\.")[0];
                    tcFileContent
                            .append("StandardPicture ")
                            .append(i)
                            .append(",")
                            .append("BMP")
                            .append(",")
                            .append("0")
                            .append(",")
                            .append("[")
                            .append("StandardPicture")
                            .append("\\")
                            .append(fileName)
                            .append("]")
                            .append("\n");
                }
            }
            //3.手写轨迹信息
            if (null != sectionEntity) {
                final String interFilePathDir = sectionEntity.getDirectory() + File.separator;
                innerMaps = FileUtils.getImagesPath(interFilePathDir + "objectFile");
                if (null != innerMaps) {
                    final int size = innerMaps.size();
                    for (int i = 0; i < size; i++) {
                        final String fileName = innerMaps.get(i);
                        // Removes the marker and the root prefix and turns slashes into
                        // backslashes; for example, with root "/r",
                        // "/r/s1/objectFile/3-ObjectPic.png" becomes "s1\objectFile\3.png". Unlike
                        // the layer file, the extension is kept here.
                        String path = fileName.replace("-ObjectPic", "").replace(sectionEntity.getDirRoot() + File.separator, "");
                        if (path.contains("/")) {
                            path = path.replace("/", "\\");
                        }
                        tcFileContent.append("Object Picture")
                                .append("\n")
                                .append("ObjectName")
                                .append(" ")
                                .append(path)
                                .append("\n")
                                .append("End")
                                .append("\n");
                    }
                }
            }

            //4.是否有PPT,如果有，写入PPT信息
            appendPptInfo(tcFileContent);

            //5.添加手写字迹坐标尺
            appendHandWritingInfo(tcFileContent);

            //6.添加子类型,增加大图教课件的生成
            appendSubTypeInfo(tcFileContent);

            // The finished text is written to the root-level tcwe file first, then copied to
            // getTcwePath by coverOldConfig.
            FileUtils.writeFile(tcweFile, tcFileContent.toString(), false);

            coverOldConfig(tcFileContent);
        } catch (Exception e) {
            cwpPackEntity.setDesc("生成预览课件失败");
        }
        cwpPackEntity.setSuccess(true);
        cwpPackEntity.setDesc("生成预览课件成功！");
    }

    /**
     * Writes the whole PowerPointEntity as one JSON line; nothing is written when the section or
     * its PPT entity is null.
     */
    private void appendPptInfo(StringBuilder tcFileContent) {
        if (null == sectionEntity) {
            return;
        }
        PowerPointEntity pptEntity = this.sectionEntity.getPowerPointEntity();
        if (null == pptEntity) {
            return;
        }
        tcFileContent.append("PowerPointInfo ")
                .append(new Gson().toJson(pptEntity))
                .append("\n");
    }

    private void appendHeightInfo(StringBuilder tcFileContent) {
    }

    /**
     * The axis unit is appended as is; a null value becomes the text "null" through StringBuilder.
     */
    private void appendHandWritingInfo(StringBuilder tcFileContent) {
        tcFileContent.append("HandWritingInfo ")
                .append(sectionEntity.getAxisUnit())
                .append("\n");
    }

    /**
     * The subtype is appended raw; a null value likewise becomes "null".
     */
    private void appendSubTypeInfo(StringBuilder tcFileContent) {
        tcFileContent.append("subCourseType ")
                .append(sectionEntity.getSubCourseType())
                .append("\n");
    }

    /**
     * Deletes the file first and then writes, so the file at getTcwePath ends up holding exactly
     * this content.
     */
    private void coverOldConfig(StringBuilder tcFileContent) {
        String tcwePath = sectionEntity.getTcwePath();
        FileUtils.deleteFileWithPath(tcwePath);
        FileUtils.writeFile(tcwePath, tcFileContent.toString(), false);
    }

    /**
     * Runs on the background thread. The configuration files are written before CompressCwp, so
     * the tcwe file is already in the root directory passed to it.
     */
    @Override
    protected CwpPackEntity doInBackground(Void... params) {
        packCourseWareCall.onPreparePackage();
        //生成tcwe配置文件
        initCwpEntity();
        // 压缩
        final String destDir = sectionEntity.getDirRoot();
        // CompressCwp receives the archive path and the section root directory; a non-zero return
        // code is only logged.
        int code = ZhitongyunCwpTools.CompressCwp(sectionEntity.getCourseWareZipPath(), destDir, new CwpCallback() {
            @Override
            public void onScanBegin() {
                XHLog.i(TAG, "onScanBegin");
            }

            @Override
            public void onHugeProgress(int total, int current) {   //进度 total为总数  current为当前进度
                // Integer division rounds down, so 7 of 9 reports 77, and total must be non-zero.
                if (mProgressObserver != null) {
                    // A current count of 3 out of a total of 12 reports 25. The observer
                    // is called from the compression callback, not the main thread.
                    mProgressObserver.saveProgress(current * 100 / total);
                }
            }

            // Scan, tiny-progress and clean events are ignored; only onHugeProgress drives the
            // observer.
            @Override
            public void onScanEnd(int i) {
            }

            @Override
            public void onTinyProgress(int i, int i1, int i2) {
            }

            @Override
            public void onCleanBegin() {
            }

            @Override
            public void onCleanEnd() {
            }
        });
        Log.d(TAG, "打包结束 code:" + code);
        if (0 != code) {
            Log.e(TAG, "打包失败");
        }
        // onPostExecute therefore receives null and reads the archive path from sectionEntity
        // instead.
        return null;
    }

    /**
     * Runs on the main thread only if the task was not cancelled; File.length reports 0 for a
     * missing archive.
     */
    @Override
    protected void onPostExecute(CwpPackEntity cwpPackEntity) {
        XHLog.i(TAG, "onPostExecute");
        final String courseWareZipPath = sectionEntity.getCourseWareZipPath();
        Log.d(TAG, "打包成功，课件路径:" + courseWareZipPath + " 课件大小:" + new File(courseWareZipPath).length());
        packCourseWareCall.onPackSuccess(courseWareZipPath);
        if (null != mProgressObserver) {
            mProgressObserver.saveSucceed();
        }
    }

    /**
     * Left empty because publishProgress is never called; progress goes straight from the
     * compression callback to the observer.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    /**
     * 保存进度监听
     */
    public interface SaveProgressObserver {
        /**
         * Call order: needInitProgress on the main thread, then saveProgress with values 0 to 100
         * from the compression thread, then saveSucceed on the main thread.
         */
        void needInitProgress();

        void saveProgress(int progress);

        void saveSucceed();
    }

    public void unRegisterSaveObserver() {
        // Clearing the observer before cancel(true) stops later progress calls. Because the task
        // is cancelled, onPostExecute does not run, so onPackSuccess and saveSucceed are skipped.
        mProgressObserver = null;
        this.cancel(true);
    }

    public interface PackCourseWareCall {
        /**
         * onPackSuccess arrives on the main thread, while onPreparePackage is called on the
         * background thread before any file is written.
         */
        void onPackSuccess(String coursePath);

        void onPreparePackage();
    }

    public void registerSaveProgress(SaveProgressObserver mProgressObserver) {
        // Register before execute so that needInitProgress is received as well.
        this.mProgressObserver = mProgressObserver;
    }
}
