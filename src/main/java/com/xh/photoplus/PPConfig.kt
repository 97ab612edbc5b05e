/*
 * Carries the options for one run of the photo-processing flow: the chosen actions, the cache
 * folder, camera and editor settings, a listener and tracking data. Its methods turn the raw
 * values into effective ones. The cache folder falls back to a camera-specific folder, and the
 * album pick count falls back to a default. The companion object supplies default and full action
 * lists, each built lazily on first access. Unless it is passed in, ppBuryData is built from the
 * sceneDes value given to the same constructor.
 */
package com.xh.photoplus

import android.util.Size

import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.camerax.ui.PPCameraXActivity
import com.xh.photoplus.util.PPFileUtils

/**
 * @description 调用拍照图片加工功能传递参数包装类
 *
 * * param imgParentCacheDir 生成图片的保存路径，不填写或填写空字符时缓存到相机缓存文件夹。
 *
 * * param extra [extra] 为外部传递数据。
 * *note* [extra]  仅用于获取传递，内部不生效。可自行转成对应的数据类型再使用。
 *
 * * param albumSelectNum 多图模式可选择图片数量
 * *note* [albumSelectNum] <= 0时默认可选5张。
 *
 * @property actions 需要实现的功能
 *
 * @property isUseCameraX 使用CameraX拍照，默认取true，false时，使用拍照模块
 *
 * @property albumSelectNum 图片工具模块下，多图模式可选择图片数量
 *
 * @property completeTvText 完成按钮文字
 *
 * @property isHideCameraMulti 是否隐藏多拍按钮
 *
 * @property isHideCameraExposure 是否隐藏相机亮度调节条,true为隐藏，false为不隐藏(默认不隐藏)
 *
 * @property listener 监听接口
 *
 * @property sceneDes 埋点的场景描述
 *
 * @property screenOrientation 结果页图片编辑工具页面的屏幕方向，默认为1。
 * 和 cameraXScreenOrientation 是两个独立的参数。
 * */
data class PPConfig(
        val actions: List<PPActionData>,
        val imgParentCacheDir: String? = null,
        val isUseCameraX: Boolean = true,
        val isHideCameraMulti: Boolean = false,
        val isHideCameraExposure:Boolean = false,
        val extra: Any? = null,
        val completeTvText: String? = null,
        val albumSelectNum: Int = PPConst.PP_ALBUM_DEF_SELECT_NUM,
        val listener: PPListener? = null,
        val sceneDes: String = PPConst.SCENE_DES,
        val screenOrientation: Int = 1,
        val cameraXScreenOrientation: Int = 1,
        val cameraXIsAutoRotation: Boolean = true,
        val cameraXTargetResolution: Size? = PPCameraXActivity.DEFAULT_RESOLUTION,
        val cameraXTargetAspectRatio: Int? = null,
        val isAutoCropEnhance: Boolean = false,
        val usedVersion: Int = PPConst.PP_USED_VERSION_1,
        var isShowReOpenCamera: Boolean = true,
        /*PPBuryData 的所有字段都可以自定义传递，不传时使用 sceneDes 创建默认的 PPBuryData*/
        val ppBuryData: PPBuryData = PPBuryData(sceneDes)
) {
    /**
     * 获取功能列表中的值
     */
    fun getActionData(action: PPAction): PPActionData? {
        // Linear scan that returns the first entry whose action matches, so with duplicate actions
        // the earlier entry wins, and with an empty list the result is null.
        for (item in actions) {
            if (item.action == action) {
                return item
            }
        }
        return null
    }

    fun cameraDir(): String? {
        // A whitespace-only string such as " " is not empty, so it is returned unchanged as the
        // folder instead of the fallback.
        return if (imgParentCacheDir.isNullOrEmpty()) {
            // The fallback folder follows the camera choice, so changing isUseCameraX also changes
            // where images are cached when no folder is given.
            if (isUseCameraX) {
                PPFileUtils.getCameraXPictureDir()
            } else {
                PPFileUtils.getCameraPictureDir()
            }
        } else {
            imgParentCacheDir
        }
    }

    fun albumSelectNum(): Int{
        // Clamps non-positive counts, for example 0 or -3 gives 5, while 8 stays 8.
        return if (albumSelectNum <= 0) PPConst.PP_ALBUM_DEF_SELECT_NUM else albumSelectNum
    }

    companion object {
        /**
         * The lazy delegate shares one mutable ArrayList, so any change a caller makes to it is
         * seen by every later reader.
         */
        val DEF_ACTIONS: ArrayList<Int> by lazy { arrayListOf(0x01, 0x02) }

        /**
         * Holds the rotate entry first and the clip entry second, and getActionData returns
         * entries in that order of search.
         */
        val DEF_ACTIONS_DATA: ArrayList<PPActionData> by lazy {
            arrayListOf(
                    PPActionData(PPAction.PP_ROTATE_ACTION ),
                    PPActionData(PPAction.PP_CLIP_ACTION )
            )
        }

        /**
         * Six distinct single-bit values, each one a power of two.
         */
        val ALL_ACTIONS: ArrayList<Int> by lazy {
            arrayListOf(
                    0x01, 0x02, 0x04, 0x08, 0x10, 0x20
            )
        }
    }
}
