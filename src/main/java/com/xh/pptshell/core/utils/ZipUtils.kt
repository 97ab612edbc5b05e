package com.xh.pptshell.core.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Unpacks a zip file into a folder.
 */
object ZipUtils {

    /**
     * Extracts every entry of [zipFilePath] under [destDirPath] and returns the files and folders
     * written. An entry that would land outside the folder is refused.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun unzipFile(zipFilePath: String, destDirPath: String): List<File> {
        // Canonical paths resolve "..", so the prefix check compares real locations.
        val destDir = File(destDirPath).canonicalFile
        if (!destDir.exists() && !destDir.mkdirs()) throw IOException("cannot create $destDirPath")
        val files = ArrayList<File>()
        // The zip is closed even when an entry fails. Files already written are kept.
        ZipFile(zipFilePath).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val target = File(destDir, entry.name).canonicalFile
                // Appending the separator keeps "dest2/x" from matching "dest", and it also
                // refuses an entry that names the folder itself.
                if (!target.path.startsWith(destDir.path + File.separator)) {
                    throw IOException("zip entry outside target folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input ->
                        FileOutputStream(target).use { input.copyTo(it) }
                    }
                }
                // Directories are returned as well, in entry order.
                files.add(target)
            }
        }
        return files
    }
}
