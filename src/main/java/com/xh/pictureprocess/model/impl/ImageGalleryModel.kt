/*
 * Queries the device media store for JPEG and PNG images above a size threshold and groups them by
 * parent folder. loadAllImage starts a CursorLoader on the activity. When the cursor arrives,
 * handlerAllImage walks it once and uses getImageFolderInfo to find or create each folder entry.
 * It then adds an extra entry holding every image, and sortFolder orders the list by image count
 * before loadComplete receives it. An empty or missing cursor yields null instead of a list.
 */
package com.xh.pictureprocess.model.impl

import android.app.LoaderManager
import android.content.CursorLoader
import android.content.Loader
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import com.xh.common.log.HLog
import com.xh.pictureprocess.bean.ImageFolderInfo
import com.xh.pictureprocess.model.IImageGalleryModel
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity
import java.io.File
import java.util.Collections

class ImageGalleryModel : IImageGalleryModel {
    private val TAG = "ImageGalleryModel"

    /**
     * Passed as the first selection argument, so only rows whose SIZE exceeds this value are
     * returned.
     */
    private val minSize: String = "5120"

    /**
     * Column 0, the path, is read for each row; column 2 orders the query.
     */
    private val IMAGE_PROJECTION = arrayOf(
            MediaStore.Images.Media.DATA,//图片路径
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE)
    override fun loadAllImage(activity: ImageGalleryActivity?, loadComplete: (MutableList<ImageFolderInfo>?) -> Unit) {
        // With a null activity nothing loads and loadComplete never runs.
        activity?.loaderManager?.initLoader<Cursor>(0, null, object : LoaderManager.LoaderCallbacks<Cursor> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                val selectionArgs: Array<String> = arrayOf(minSize, "image/jpeg", "image/png")
                // Rows come newest modification first, so each folder's first path, its cover, is
                // its most recently modified image.
                return CursorLoader(activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        MediaStore.Images.Media.SIZE + " > ?" + "and (" + MediaStore.Images.Media.MIME_TYPE + "=?"
                                + " or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                                + " or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                                + ") ",
                        selectionArgs,
                        IMAGE_PROJECTION[2] + " DESC")
            }

            override fun onLoaderReset(loader: Loader<Cursor>) {
                HLog.d(TAG, "图片查找  onLoaderReset ")
            }

            override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
                handlerAllImage(data, loadComplete)
            }
        })

    }

    private fun handlerAllImage(cursor: Cursor?,loadComplete: (MutableList<ImageFolderInfo>?) -> Unit,) {

        val imageFolderInfoList = mutableListOf<ImageFolderInfo>()
        val allImageFolderInfo = ImageFolderInfo()
        val allImageList = mutableListOf<String>()
        if (cursor != null) {
           // An empty cursor is treated like a missing one: loadComplete gets null, never an empty
           // list.
           if (cursor.count>0) {
                cursor.moveToFirst()
                do {
                    val localImagePath = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]))
                    // Finds or appends the folder entry, so each image lands in exactly one
                    // folder.
                    var imageFolderInfo = getImageFolderInfo(localImagePath, imageFolderInfoList)
                    imageFolderInfo?.localImageList?.add(localImagePath)
                    imageFolderInfo.imageCount = imageFolderInfo.imageCount + 1
                    allImageList.add(localImagePath)
                    allImageFolderInfo.imageCount = allImageFolderInfo.imageCount + 1
                } while (cursor.moveToNext())
                allImageFolderInfo.firstImagePath = allImageList.run { if (this.isEmpty()) "" else this[0] }
                allImageFolderInfo.folderName = "全部图片"
                allImageFolderInfo.localImageList = allImageList
                imageFolderInfoList.add(allImageFolderInfo)
                // Sorts by imageCount descending, so the all-images entry, which holds the total,
                // leads: folders of 3 and 5 give 8, 5, 3. With one folder of 4, the stable sort
                // keeps that folder first.
                sortFolder(imageFolderInfoList)
                loadComplete(imageFolderInfoList)

            } else{
               loadComplete(null)
               Log.e(TAG,"cursor date count is zero")
            }
        }else{
            loadComplete(null)
            Log.e(TAG,"cursor date count is zero")
        }
    }



    private fun sortFolder(imageFolderInfoList: MutableList<ImageFolderInfo>) {
        Collections.sort(imageFolderInfoList) { lhs, rhs ->
            if (lhs.localImageList != null && rhs.localImageList != null) {
                Integer.compare(rhs.imageCount, lhs.imageCount)
            } else {
                0
            }
        }
    }

    /**
     * Searches linearly for each image, keyed on folderName alone, so two directories with the
     * same last path component share one entry, whose folderPath is whichever was seen first.
     */
    private fun getImageFolderInfo(localImagePath: String, imageFolderInfoList: MutableList<ImageFolderInfo>): ImageFolderInfo {
        var parentFile: File = File(localImagePath).parentFile
        imageFolderInfoList?.forEach {
            if (it.folderName == parentFile.name) {
                return it
            }
        }
        val imageFolderInfo = ImageFolderInfo().apply {
            folderName = parentFile.name
            folderPath = parentFile.absolutePath
            firstImagePath = localImagePath
        }
        imageFolderInfoList.add(imageFolderInfo)
        return imageFolderInfo
    }

}
