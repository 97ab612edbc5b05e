/*
 * Loads an unpacked courseware package into a list of section entities plus canvas size,
 * courseware type and handwriting mode. The constructor reads a properties index file to find the
 * name of the section description file, retrying with UTF-8 when the GBK reading points to no
 * file. initCourse then reads that description, either as a JSON header or in a keyword-per-line
 * format. initSections hands each section the package root and the action reader interceptor.
 * Callers must set the interceptor before initCourse and should check isInitError, which is set
 * when the index names no file.
 */
package com.xh.player.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.xh.player.util.CloseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class CwpEntity implements Serializable {

    /**
     * Equals the initial courseFullHeight, which the third ScaleInfo field can replace.
     */
    public static final int COURSE_DEFAULT_HEIGHT = 3968;

    public static final String PACKAGE_NAME = "CourseWare100FenPackage.tmp";

    /**
     * Index file read instead when PACKAGE_NAME is absent from the package root.
     */
    public static final String PACKAGE_NAME_COPY = "CourseWare100FenPackage.tmp.copy";

    private static final String TAG = "CWPEntity";

    private static final String COURSE_WARE_CWE_FILE_NAME = "CourseWarecweFileName";

    /**
     * Used for both the index and the description file; initFileName switches it to UTF-8 at most
     * once.
     */
    private String fileEncoding = "GBK";

    private List<BaseSectionEntity> mEntities = new ArrayList<>();

    private int courseCanvasWidth = 0;

    private int courseCanvasHeight = 0;

    /**
     * Full scrollable height; replaced by the third ScaleInfo field when that field is present.
     */
    private int courseFullHeight = 3968;

    private String courseWareType = "CWP";

    /**
     * 2 when a layer names compile_xh_hand_write or a JSON course is not PDF, 3 for
     * compile_pdf_hand_write or a PDF JSON course, otherwise 1.
     */
    private int handWritingType = 1;

    private boolean initError;

    private String packageRootPath;

    private Gson gson = new Gson();

    private String subCourseType = "";

    /**
     * Read from the index, then rewritten by getConfigFile so it ends in .tcwe.
     */
    private String mCourseWareCweFileName;

    private String name;

    private float courseOriginalDensity;

    private ActionReader.ActionReaderInterceptor actionReaderInterceptor;

    private CwpEntityInitError mCwpEntityInitError;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInitError() {
        return initError;
    }

    public void setInitError(boolean initError) {
        this.initError = initError;
    }

    public float getCourseOriginalDensity() {
        return courseOriginalDensity;
    }

    public int getHandWritingType() {
        return handWritingType;
    }

    private void setHandWritingType(int handWritingType) {
        this.handWritingType = handWritingType;
    }

    public String getCourseWareType() {
        return courseWareType;
    }

    private void setCourseWareType(String courseWareType) {
        this.courseWareType = courseWareType;
    }

    public String getSubCourseType() {
        return subCourseType;
    }

    public void setSubCourseType(String subCourseType) {
        this.subCourseType = subCourseType;
    }

    public int getCourseCanvasHeight() {
        return courseCanvasHeight;
    }

    private void setCourseCanvasHeight(int courseCanvasHeight) {
        this.courseCanvasHeight = courseCanvasHeight;
    }

    public int getCourseCanvasWidth() {
        return courseCanvasWidth;
    }

    private void setCourseCanvasWidth(int courseCanvasWidth) {
        this.courseCanvasWidth = courseCanvasWidth;
    }

    private void setFileEncoding(String fileEncoding) {
        this.fileEncoding = fileEncoding;
    }

    /**
     * Only resolves the description file name; sections are loaded later by initCourse.
     */
    public CwpEntity(String path, CwpEntityInitError cwpEntityInitError) {
        packageRootPath = path;
        mCwpEntityInitError = cwpEntityInitError;
        initFileName();
    }

    private void initFileName() {
        Properties properties = new Properties();
        // If reading fails, the properties stay empty, so the name lookup below yields nothing and
        // initError is set.
        try {
            initConfigFile(properties);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCourseWareCweFileName = properties.getProperty(COURSE_WARE_CWE_FILE_NAME);
        if (TextUtils.isEmpty(mCourseWareCweFileName)) {
            setInitError(true);
            return;
        }
        // retry once with UTF-8 when the GBK-decoded name points to no file
        if (!getConfigFile().exists() && !"UTF-8".equals(getFileEncoding())) {
            setFileEncoding("UTF-8");
            // After the switch the encoding check is false, so this recursion runs at most once;
            // if the UTF-8 name also points to no file, no error flag is set and initCourse later
            // returns early on the missing file.
            initFileName();
            return;
        }
    }

    private void initConfigFile(Properties properties) throws IOException {
        File file = new File(packageRootPath + File.separator + PACKAGE_NAME);
        if (!file.exists()) {
            // The copy is read only when the main index file is missing.
            file = new File(packageRootPath + File.separator + PACKAGE_NAME_COPY);
        }
        properties.load(new InputStreamReader(new FileInputStream(file), getFileEncoding()));
    }

    private String getFileEncoding() {
        return fileEncoding;
    }

    /**
     * 打开配置文件内容的读取流，文件不存在时返回null。
     *
     * @throws UnsupportedEncodingException
     * @throws FileNotFoundException
     */
    private BufferedReader initConfigFileContentReader() throws FileNotFoundException, UnsupportedEncodingException {
        File file = getConfigFile();
        if (!file.exists()) {
            return null;
        } else {
            Log.d(TAG, "file size: " + file.length());
            return new BufferedReader(new InputStreamReader(new FileInputStream(file), getFileEncoding()));
        }
    }

    /**
     * 获取配置文件
     *
     * @return tcwe 配置文件
     */
    private File getConfigFile() {
        // Replaces everything after the last dot, so lesson.cwe becomes lesson.tcwe; because the
        // field itself is overwritten, later calls return the same file.
        int dot = mCourseWareCweFileName.lastIndexOf(".");
        mCourseWareCweFileName = mCourseWareCweFileName.substring(0, dot) + ".tcwe";
        File file = new File(packageRootPath + File.separator + mCourseWareCweFileName);
        return file;
    }

    public void initCourse() {
        // Null when the constructor found no name in the index; the entity then stays empty.
        if (mCourseWareCweFileName == null) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = initConfigFileContentReader();
            if (reader == null) {
                // A missing description file returns here, skipping initSections; the finally
                // block still runs.
                return;
            }
            String line = reader.readLine();
            if (line == null) {
                CloseUtils.closeIOQuietly(reader);
                // An empty description file is not an IOException, so it reaches the caller
                // instead of the error callback.
                throw new NullPointerException("读取配置文件为空!");
            }
            // The first line selects the format: exactly JSON means a one-line JSON header
            // follows, and anything else is treated as the first line of the keyword format.
            switch (line) {
                case "JSON":
                    line = reader.readLine();
                    // The same line is parsed twice: first into the common header, then, for PDF
                    // courses, into the PDF section type that becomes the only section.
                    MicroSectionEntity microEntity = gson.fromJson(line, MicroSectionEntity.class);
                    courseCanvasWidth = microEntity.getCourseCanvasWidth();
                    courseCanvasHeight = microEntity.getCourseCanvasHeight();
                    name = microEntity.getName();
                    setCourseWareType(microEntity.getCourseType());
                    switch (microEntity.getCourseType()) {
                        case "PDF":
                            PDFSectionEntity pdfSectionEntity = gson.fromJson(line, PDFSectionEntity.class);
                            setHandWritingType(3);
                            mEntities.add(pdfSectionEntity);
                            break;
                        default:
                            // A non-PDF JSON course adds no section here.
                            setHandWritingType(2);
                            break;
                    }
                    break;
                default:
                    List<NewSectionEntity> entityList = new ArrayList<>();
                    // The first line is passed in because it has already been consumed by the
                    // reader.
                    initNewSectionEntity(reader, line, entityList);
                    mEntities.addAll(entityList);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mCwpEntityInitError != null) {
                mCwpEntityInitError.onError();
            }
        } finally {
            CloseUtils.closeIOQuietly(reader);
        }
        initSections();
    }

    /**
     * Fills a single NewSectionEntity from keyword lines, so every NewLayer line writes into that
     * same entity, while course-wide values such as canvas size and types are stored on this
     * object.
     */
    private void initNewSectionEntity(BufferedReader reader, String line, List<NewSectionEntity> entityList) throws IOException {
        NewSectionEntity entity = new NewSectionEntity();
        entityList.add(entity);
        while (line != null) {
            line = line.trim();
            // NewLayer fields are comma-separated and picked by position; StringTokenizer skips
            // empty fields, so consecutive commas do not count as positions.
            if (line.startsWith("NewLayer ")) {
                String layer = line.substring(9);
                StringTokenizer stringTokenizer = new StringTokenizer(layer, ",");
                int counter = 0;
                while (stringTokenizer.hasMoreElements()) {
                    switch (counter) {
                        case 0:
                            String title = stringTokenizer.nextToken();
                            String name[] = title.split("\\|");
                            // Sequence equals the number of sections already loaded, 0 on a fresh
                            // entity; the name is the part after the first bar, so 1|Intro gives
                            // Intro.
                            entity.setSequence(mEntities.size());
                            entity.setName(name[1]);
                            break;
                        case 3:
                            String audioName = stringTokenizer.nextToken();
                            // The audio extension is .amr when the name contains android_make or
                            // an .amr file exists in the package root, and .wma otherwise.
                            if (audioName.contains("android_make")) {
                                entity.setAudioFile(audioName + ".amr");
                            } else if (new File(packageRootPath + File.separator + audioName + ".amr").exists()) {
                                entity.setAudioFile(audioName + ".amr");
                            } else {
                                entity.setAudioFile(audioName + ".wma");
                            }
                            break;
                        case 4:
                            entity.setActionFile(stringTokenizer.nextToken());
                            break;
                        case 7:
                            entity.setDirectory(stringTokenizer.nextToken());
                            break;
                        case 10:
                            String handwriting = stringTokenizer.nextToken();
                            if ("compile_xh_hand_write".equals(handwriting)) {
                                setHandWritingType(2);
                            } else if ("compile_pdf_hand_write".equals(handwriting)) {
                                setHandWritingType(3);
                            } else {
                                setHandWritingType(1);
                            }
                            break;
                        case 11:
                            setCourseWareType(stringTokenizer.nextToken());
                            break;
                        case 12:
                            entity.setCourseVersionCode(Integer.parseInt(stringTokenizer.nextToken()));
                            break;
                        default:
                            stringTokenizer.nextToken();
                            break;
                    }
                    counter++;
                }
                line = reader.readLine();
                // Skips the readLine at the bottom because the next line has already been read.
                continue;
            }
            if (line.startsWith("ObjectName ")) {
                String picFileName = line.substring(11);
                for (NewSectionEntity sectionEntity : entityList) {
                    // The picture goes to the first section whose directory occurs in its path,
                    // with backslashes turned into forward slashes; a path matching no section is
                    // dropped.
                    if (picFileName.contains(sectionEntity.getDirectory())) {
                        String name = picFileName.replaceAll("\\\\", "/");
                        sectionEntity.addPicture(new PictureEntity(name));
                        break;
                    }
                }
            } else if (line.startsWith("ScaleInfo ")) {
                String info = line.replace("ScaleInfo ", "");
                // Spaces are stripped, so ScaleInfo 1024, 768, 3968, 2.0 sets width 1024, height
                // 768, full height 3968 and density 2.0; the last two fields are optional.
                info = info.replaceAll(" ", "");
                String[] properties = info.split(",");
                String courseCanvasWidth = properties[0];
                String courseCanvasHeight = properties[1];
                setCourseCanvasWidth(Integer.parseInt(courseCanvasWidth));
                setCourseCanvasHeight(Integer.parseInt(courseCanvasHeight));
                if (properties.length > 2) {
                    courseFullHeight = Integer.parseInt(properties[2]);
                }
                if (properties.length > 3) {
                    courseOriginalDensity = Float.parseFloat(properties[3]);
                }
            } else if (line.startsWith("PowerPointInfo ")) {
                String info = line.substring("PowerPointInfo ".length());
                PowerPointEntity powerPointEntity = new Gson().fromJson(info, PowerPointEntity.class);
                entity.setPowerPointEntity(powerPointEntity);
            } else if (line.startsWith("HandWritingInfo ")) {
                String info = line.replace("HandWritingInfo ", "");
                info = info.replaceAll(" ", "");
                String[] properties = info.split(",");
                // Only the first comma field is used, as the axis unit.
                entity.setAxisUnit(Integer.parseInt(properties[0]));
            } else if (line.startsWith("subCourseType ")) {
                String info = line.replace("subCourseType ", "");
                info = info.replaceAll(" ", "");
                setSubCourseType(info);
            }
            line = reader.readLine();
        }
    }

    private void initSections() {
        // The interceptor is set before init so each section has it while loading from the package
        // root.
        for (int i = 0; i < mEntities.size(); i++) {
            BaseSectionEntity base = mEntities.get(i);
            base.setActionReaderInterceptor(actionReaderInterceptor);
            base.init(packageRootPath);
        }
    }

    public List<BaseSectionEntity> getEntities() {
        return mEntities;
    }

    public boolean isEmpty() {
        return mEntities.isEmpty();
    }

    public BaseSectionEntity getSection(int p) {
        // Throws for an index outside the list, as ArrayList.get does.
        return mEntities.get(p);
    }

    public int getCourseFullHeight() {
        return courseFullHeight;
    }

    public void setActionReaderInterceptor(ActionReader.ActionReaderInterceptor actionReaderInterceptor) {
        this.actionReaderInterceptor = actionReaderInterceptor;
    }

    public interface CwpEntityInitError {
        void onError();
    }
}
