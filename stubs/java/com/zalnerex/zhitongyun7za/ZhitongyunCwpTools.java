// Stand-in for the maker's native courseware packer com.zalnerex.zhitongyun7za (7-Zip based, not
// served): packs a folder into a .cwp (7z) archive, handed on to commons-compress, the same format
// the unpacker stand-in (com.hzy.lib7z) reads.
package com.zalnerex.zhitongyun7za;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Packs courseware folders. */
public final class ZhitongyunCwpTools {

    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 1;

    private ZhitongyunCwpTools() {
    }

    /**
     * Packs every file under srcDir (paths relative to it) into the archive outPath, blocking.
     * Returns 0, or 1 when the folder cannot be read or the archive cannot be written.
     */
    public static int CompressCwp(String outPath, String srcDir, CwpCallback callback) {
        File root = new File(srcDir);
        if (!root.isDirectory()) {
            return RESULT_ERROR;
        }
        if (callback != null) {
            callback.onScanBegin();
        }
        File out = new File(outPath);
        List<File> files = new ArrayList<>();
        collect(root, files);
        // the archive may be written inside the folder it packs
        files.remove(out.getAbsoluteFile());
        if (callback != null) {
            callback.onScanEnd(files.size());
        }
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        String rootPath = root.getAbsolutePath();
        byte[] buffer = new byte[64 * 1024];
        try (SevenZOutputFile archive = new SevenZOutputFile(out)) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String name = file.getAbsolutePath().substring(rootPath.length() + 1).replace(File.separatorChar, '/');
                SevenZArchiveEntry entry = archive.createArchiveEntry(file, name);
                archive.putArchiveEntry(entry);
                if (file.isFile()) {
                    try (InputStream in = new FileInputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            archive.write(buffer, 0, read);
                        }
                    }
                }
                archive.closeArchiveEntry();
                if (callback != null) {
                    callback.onHugeProgress(files.size(), i + 1);
                }
            }
        } catch (IOException e) {
            return RESULT_ERROR;
        }
        return RESULT_OK;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            out.add(child.getAbsoluteFile());
            if (child.isDirectory()) {
                collect(child, out);
            }
        }
    }
}
