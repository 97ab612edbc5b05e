/*
 * Keeps one shared TeaPdfCallback so that one side can register handlers and another can fetch
 * them to open a PDF or image material, close the preparation task or report a reading status. The
 * helper instance is created on the first getInstance call inside a class lock. The callback is a
 * plain field: setTeaPdfCallback replaces it, and getTeaPdfCallback returns null until it has been
 * set.
 */
package com.xh.pdf.manager;

import com.xh.business_module.db.MaterialInfoDetailEntity;

import java.util.List;

/**
 * 前端Activity与老师备课Pdf界面通讯帮助类
 */
public class TeaPdfModuleHelper {
    private static TeaPdfModuleHelper instance;

    private TeaPdfModuleHelper() {}

    public static TeaPdfModuleHelper getInstance() {
        if (instance == null)
            synchronized (TeaPdfModuleHelper.class) {
                if (instance == null)
                    instance = new TeaPdfModuleHelper();
            }
        return instance;
    }

    //老师备课界面回调类
    public static class TeaPdfCallback {
        /**
         * Every method here has an empty body, so a subclass overrides only the events it handles
         * and any other call does nothing.
         */
        public void openTeaPdfMaterial(String taskId, String materialId, String materialName, String pdfPath, int type) {}

        public void openTeaImageMaterial(String taskId, String materialId, List<MaterialInfoDetailEntity> picList, int type) {}
        public void closePrepareTask() {}

        public void doReadingStatus(int status) {}
    }

    private TeaPdfCallback teaPdfCallback;

    public TeaPdfCallback getTeaPdfCallback() {
        return teaPdfCallback;
    }

    public void setTeaPdfCallback(TeaPdfCallback teaPdfCallback) {
        this.teaPdfCallback = teaPdfCallback;
    }
}
