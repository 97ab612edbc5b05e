/*
 * Shows the device's local media in a four-column grid and lets the user switch folders from a
 * popup on the title bar. It then passes the picked images on to the next screen. Folders come
 * from a view model obtained under a named shared scope. Its folder flow is collected while the
 * screen is resumed, and the first folder is shown once the list is non-empty. Opening the preview
 * screen sets a refresh flag. On resume, that flag makes the adapter refresh and the next button
 * re-read the view model's saved selection.
 */
package com.xh.photoplus.album.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.photoplus.PPAction
import com.xh.photoplus.PPUserManager
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.album.adapter.PPAlbumImageAdapter
import com.xh.photoplus.album.entity.LocalMedia
import com.xh.photoplus.album.entity.LocalMediaFolder
import com.xh.photoplus.album.viewmodel.PPAlbumSelectViewModel
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.camerax.ui.PPCameraXActivity
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.shareViewModels
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.pop.MenuPopupWindow
import com.xh.photoplus.util.PPToastUtils
import com.xh.photoplus.widget.GridSpaceItemDecoration
import com.xh.photoplus.widget.PressEffectTextView
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHScreenUtil

/**
 * 本地相册列表
 */

class PPAlbumSelectActivity : PPAbsBaseActivity() {
    companion object {
        private const val ALBUM_SPAN_COUNT = 4
        const val ALBUM_SHARED_SCOPE_NAME = "album_share"
        
        /**
         * 启动相册
         */
        internal fun open(context: Context) {
            val intent = Intent(context, PPAlbumSelectActivity::class.java)
            // A context that is not an Activity has no task to join, so Android requires the
            // new-task flag to start an activity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
    
    /**
     * The selection saved here for the preview screen is read back from this same instance in
     * onResume.
     */
    private val mViewModel: PPAlbumSelectViewModel by shareViewModels<PPAlbumSelectViewModel>(ALBUM_SHARED_SCOPE_NAME)
    
    /**
     * Holds the folder now shown. Only this folder should carry isSelectTag, and changeMediaFolder
     * compares folders by name against it.
     */
    private var mCurMediaFolder: LocalMediaFolder? = null
    /**
     * The adapter starts empty until a folder arrives. The first callback opens the camera and
     * closes the album. The second reports the current selection list.
     */
    private val albumAdapter by lazy {
        PPAlbumImageAdapter(
            emptyList(),
            {
                PPCameraXActivity.open(this)
                finish()
            },
            {
                onSelectChange(it)
            }
        )
    }
    
    /**
     * The button is enabled only while something is picked. For example, with 3 picked and a limit
     * of 9, the label reads "下一步 3/9". With no config, the limit part prints as null.
     */
    private fun onSelectChange(selectList: ArrayList<LocalMedia>) {
        findViewById<PressEffectTextView>(R.id.albumNextTv)?.apply {
            isEnabled = selectList.isNotEmpty()
            text = if (selectList.isNotEmpty()) {
                "下一步 ${selectList.size}/${PhotoPlus.ppConfig()?.albumSelectNum()}"
            } else "下一步"
        }
    }
    
    override fun statusBarColor(): Int = R.color.color_f5f5f5
    override fun getLayoutResId() = R.layout.pp_act_album_select
    override fun initView() {
        // In non-production builds, a config is built from this activity when none exists, so the
        // album can be opened on its own.
        if (PPUserManager.isNotProduction() && PhotoPlus.ppConfig() == null) {
            PhotoPlus.initPPConfig(PPImageHelper.getPPConfigByAct(this, true))
        }
        val config = PhotoPlus.ppConfig()
        // When more than one image may be picked, any of the four recognize actions makes the
        // screen show a toast and finish.
        if (config != null && config.albumSelectNum() > 1) {
            val action = config.actions.firstOrNull {
                it.action == PPAction.PP_RECOGNIZE_EDU_CUT_ACTION
                        || it.action == PPAction.PP_RECOGNIZE_AUTO_ACTION
                        || it.action == PPAction.PP_RECOGNIZE_MANUAL_ACTION
                        || it.action == PPAction.PP_RECOGNIZE_CLEAR_ACTION
            }
            if (action != null) {
                PPToastUtils.showShort("多图模式暂不支持“框题”功能！")
                finish()
            }
        }
        findViewById<ImageView>(R.id.albumBackIv)?.onClick {
            // Releases the global config before leaving.
            PhotoPlus.releaseConfig()
            finish()
        }
        findViewById<TextView>(R.id.albumTitleTv)?.onClick {
            // The first tap opens the popup. changeMediaFolder, called with no folder, only
            // toggles the title's selected state, so the next tap just clears it.
            if (!it.isSelected) {
                showSelectFolderPopupWindow()
            }
            changeMediaFolder()
        }
        findViewById<PressEffectTextView>(R.id.albumNextTv)?.onClick {
            val selectedImageList = albumAdapter.selectedImageList()
            // Several images go to preview and this screen stays open. Exactly one goes straight
            // to the edit screen and closes the album. Zero does nothing.
            if (selectedImageList.size > 1) {
                mViewModel.saveSelectImages(selectedImageList)
                needRefresh = true
                PPAlbumPreviewActivity.open(this)
            } else if(selectedImageList.size == 1) {
                ppConfig.isShowReOpenCamera = false
                PPAbsBaseImageEditActivity.open(this, selectedImageList.first().realPath)
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.albumRv)?.apply {
            val gridLayoutManager = GridLayoutManager(
                this@PPAlbumSelectActivity,
                ALBUM_SPAN_COUNT
            )
            layoutManager = gridLayoutManager
            adapter = albumAdapter
            // The same 3dp gap is used horizontally and vertically.
            val space = DensityUtil.dp2px(3f)
            addItemDecoration(
                GridSpaceItemDecoration(ALBUM_SPAN_COUNT, space, space)
            )
        }
        // Collection pauses while the screen is not resumed. Each non-empty emission asks to show
        // the first folder, and this is a no-op if that folder's name is already shown.
        lifecycleScope.launchWhenResumed {
            mViewModel.localMediaFoldersFlow.collect {
                if (it.isNotEmpty()) changeMediaFolder(true, it.first())
            }
        }
        // Loading starts after the collector is launched.
        mViewModel.loadLocalAlbum()
    }
    
    private var needRefresh = false
    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            albumAdapter.refresh()
            mViewModel.selectedImageList?.apply { onSelectChange(this) }
            needRefresh = false
        }
    }
    
    private fun changeMediaFolder(
        isFirstUpdate: Boolean = false,
        mediaFolder: LocalMediaFolder? = null
    ) {
        val titleView = findViewById<TextView>(R.id.albumTitleTv)
        // A first update forces the title to the unselected state. Any other call flips it.
        titleView.isSelected = if (!isFirstUpdate) {
            !findViewById<TextView>(R.id.albumTitleTv).isSelected
        } else false
        // A null folder or name is treated as an empty name. Picking the folder already shown,
        // such as "Camera" while on "Camera", only flips the title and does not reload the list.
        val curFolderName = mCurMediaFolder?.folderName ?: ""
        val nextFolderName = mediaFolder?.folderName ?: ""
        if (curFolderName != nextFolderName && mediaFolder != null) {
            findViewById<TextView>(R.id.albumTitleTv).text = mediaFolder.folderName
            // The select tag is moved so that the popup marks only the new folder.
            mCurMediaFolder?.apply {
                isSelectTag = false
            }
            mediaFolder.apply {
                isSelectTag = true
            }
            mCurMediaFolder = mediaFolder
            refreshAlbumList(mediaFolder)
        }
    }
    
    private fun refreshAlbumList(mediaFolder: LocalMediaFolder) {
        albumAdapter.setDataList(mediaFolder.data)
    }
    
    private fun showSelectFolderPopupWindow() {
        val localMediaFolders = mViewModel.getLocalMediaFolders()
        // With no folders there is no popup, but the caller still flips the title.
        if (localMediaFolders.isNullOrEmpty()) return
        val menuList = mutableListOf<MenuPopupWindow.MenuItemSimple>()
        localMediaFolders.forEach { folder ->
            menuList.add(
                MenuPopupWindow.MenuItemSimple(
                    "${folder.folderName} (${folder.folderTotalNum})",
                    folder.isSelectTag,
                ) {
                    // Picking a folder flips the title back and swaps the grid's data.
                    changeMediaFolder(mediaFolder = folder)
                }
            )
        }
        val titleTv = findViewById<TextView>(R.id.albumTitleTv)
        // Dismissing the popup clears the title's selected state.
        val menuPopupWindow = MenuPopupWindow(this, menuList) {
            titleTv.isSelected = false
        }.apply {
            width = XHScreenUtil.getScreenWidth()
            // With more than 8 folders, the height is capped at 512dp. Otherwise the popup keeps
            // its default height.
            if (menuList.size > 8) height = DensityUtil.dp2px(512f)
            createPopup()
        }
        menuPopupWindow.showAtAnchorView(titleTv, 2, 0, 0, DensityUtil.dp2px(12f))
    }
}
