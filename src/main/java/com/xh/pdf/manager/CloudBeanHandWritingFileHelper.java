/*
 * Turns stroke text into a local file whose name comes from the MD5 of that text, and returns the
 * file's path. One lazily created shared instance is reached through getInstance.
 */
package com.xh.pdf.manager;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.xhcore.common.http.archi.MD5Util;

import frame.utils.FileUtil;

public class CloudBeanHandWritingFileHelper {
    private static CloudBeanHandWritingFileHelper instance;
    private CloudBeanHandWritingFileHelper(){}

    public static CloudBeanHandWritingFileHelper getInstance(){
        if (instance == null) {
            synchronized (CloudBeanHandWritingFileHelper.class){
                if (instance == null) {
                    instance = new CloudBeanHandWritingFileHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 写入笔迹文件
     * @param strokesStr 笔迹内容
     * @return 本地文件路径
     */
    public String writeFile(String strokesStr){
        // Keying by a hash of the content means identical stroke strings always resolve to the
        // same path. A repeat write just replaces the file with the same text.
        String url = MD5Util.encode(strokesStr);
        String path = FilePathUtil.getCloudBeanStrokesPath(url);
        // The write result is not checked here. uploadHandWriting tests whether the file exists
        // before it uploads.
        FileUtil.writeFile(path,strokesStr);
        return path;
    }
}
