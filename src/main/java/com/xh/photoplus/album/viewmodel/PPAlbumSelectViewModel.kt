/*
 * Loads the device's media folders in the background and keeps the images picked on the selection
 * screen. loadLocalAlbum runs the loader on the IO dispatcher and emits the folder list into a
 * shared flow. Collectors and getLocalMediaFolders read the latest list from that flow.
 * saveSelectImages stores the picked list along with a parallel list of real paths.
 * onDeleteSelected removes the same index from both lists, so the two must stay aligned.
 */
package com.xh.photoplus.album.viewmodel

import androidx.lifecycle.viewModelScope
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.album.config.SelectorConfig
import com.xh.photoplus.album.entity.LocalMedia
import com.xh.photoplus.album.entity.LocalMediaFolder
import com.xh.photoplus.album.loader.IBridgeMediaLoader
import com.xh.photoplus.album.loader.LocalMediaLoader
import com.xh.photoplus.album.utils.SortUtils
import com.xh.photoplus.base.PPAbsViewModel
import com.xh.photoplus.common.thread.PPThreadPlugins
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class PPAlbumSelectViewModel : PPAbsViewModel() {
    private val bridgeMediaLoader: IBridgeMediaLoader by lazy {
        LocalMediaLoader(
            PhotoPlus.application(),
            SelectorConfig().apply { defaultAlbumName = "全部照片" }
        )
    }

    /**
     * A replay of 1 keeps only the newest folder list, so a later load replaces it and a collector
     * that subscribes late still receives it.
     */
    private val _localMediaFoldersFlow = MutableSharedFlow<List<LocalMediaFolder>>(1)

    val localMediaFoldersFlow: Flow<List<LocalMediaFolder>> = _localMediaFoldersFlow

    /**
     * Returns null until loadLocalAlbum has emitted at least once.
     */
    fun getLocalMediaFolders(): List<LocalMediaFolder>? {
        return _localMediaFoldersFlow.replayCache.getOrNull(0)
    }

    var selectedImageList: ArrayList<LocalMedia>? = null
        private set
    var selectedChangedImageList: ArrayList<String>? = null
        private set

    fun loadLocalAlbum() {
        viewModelScope.launch(PPThreadPlugins.ioDispatcher) {
            val localMediaFolders = bridgeMediaLoader.loadAllAlbum()
            _localMediaFoldersFlow.emit(localMediaFolders)
        }
    }

    fun saveSelectImages(selectedList: ArrayList<LocalMedia>) {
        // Sorting happens before the paths are built, so index i in selectedImageList and
        // selectedChangedImageList refers to the same media.
        SortUtils.sortLocalMediaAddedTime(selectedList)
        // Keeps the caller's list object itself, not a copy.
        selectedImageList = selectedList
        val selectedChangedImageList = ArrayList<String>(selectedList.size)
        for (i in selectedList.indices) {
            selectedChangedImageList.add(selectedList[i].getRealPath())
        }
        this.selectedChangedImageList = selectedChangedImageList
    }

    fun onDeleteSelected(deleteIndex: Int) {
        // An out-of-range index throws from the first removeAt before the path list is touched.
        // The removed media is also marked unchecked.
        selectedImageList?.removeAt(deleteIndex)?.setChecked(false)
        selectedChangedImageList?.removeAt(deleteIndex)
    }
}
