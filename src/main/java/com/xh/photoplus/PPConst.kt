/*
 * Collects the shared keys, defaults and fixed values used across the photo-processing flow. Most
 * entries are string keys named after the PPConfig options they carry, such as the album pick
 * count, hide flags, orientation and completion text. Others are plain numbers: the default pick
 * count, editor version levels and tool-mode indexes. The remaining entries are tracking
 * identifiers and two text colors.
 */
package com.xh.photoplus

import android.graphics.Color

/**
 * The const values are compile-time constants copied into each use site. The two color values are
 * not const: Color.parseColor runs when the object is first initialized, and internal limits them
 * to this module.
 */
object PPConst{

    //*************PP Action埋点标识***************
    const val PP_ACTION_BURY_NAME = "10406"

    //*************PP相机埋点标识***************
    const val PP_CAMERA_BURY_NAME = "10405"

    //***************图片文件缓存文件夹
    const val PP_PARENT_CACHE_DIR = "pp_parent_cache_dir"

    //*****************图片编辑裁切数据回调**********
    const val IMAGE_URI = "pp_image_uri"
    /**
     * Key for an image path, sent next to IMAGE_URI and IMAGE_POSITION with the edited or cropped
     * image data.
     */
    const val IMAGE_PATH = "pp_image_path"
    /**
     * Key for the index of the image inside a multi-image set.
     */
    const val IMAGE_POSITION = "pp_image_position"

    //**********图片编辑结果回调***********
    const val PP_IMAGE_EDIT_FOR_RESULT = "pp_image_edit_for_result"
    //接收图片集合
    const val PP_BITMAPS_BINDER = "pp_bitmaps_binder"
    //接收单张图片
    const val PP_BITMAP_BINDER = "pp_bitmap_binder"

    //******************识别图片路径*******************
    const val PP_RECOGNIZE_IMG_PATH = "pp_recognize_img_path"

    //******************识别区域编辑页*******************
    const val PP_RECOGNIZE_EDIT_AREA = "pp_recognize_edit_area"

    //******************存在的区域集合*******************
    const val PP_RECOGNIZE_EXIST_AREAS = "pp_recognize_exist_areas"

    //****************PPConfig 关键字*******************
    //初始化选中的功能K
    const val PP_IMAGE_ACTIONS = "pp_image_actions"
    //初始化选中的功能K(传递对应枚举中的data)
    const val PP_IMAGE_ACTIONS_DATA = "pp_image_actions_data"
    //隐藏多拍按钮K
    const val PP_CAMERA_HIDE_MULTI = "pp_camera_hide_multi"
    //隐藏亮度调节条K
    const val PP_CAMERA_HIDE_EXPOSURE = "pp_camera_hide_exposure"
    //图片工具模块下，多图模式多选可选择数K
    const val PP_ALBUM_SELECT_NUM = "pp_album_select_num"

    /**
     * PPConfig uses this both as the default albumSelectNum and as the fallback for non-positive
     * values. MAX_PICTURE_COUNT is a separate constant that also equals 5, so changing one does
     * not change the other.
     */
    const val PP_ALBUM_DEF_SELECT_NUM = 5

    //是否使用自动裁边增强
    const val PP_IMAGE_AUTO_CROP_ENHANCE = "pp_image_auto_crop_enhance"

    //使用图片编辑版本
    const val PP_IMAGE_EDIT_VERSION = "pp_image_edit_version"
    //使用图片编辑版本,旋转、裁切
    const val PP_USED_VERSION_1 = 1
    //使用图片编辑版本,所有功能
    const val PP_USED_VERSION_2 = 2
    //使用图片编辑版本,无界面(仅透视矫正和图片质量增强)
    const val PP_USED_VERSION_3 = 3

    //场景描述(埋点)
    const val SCENE_DES = "拍照增强组件"

    //完成按钮文案K
    const val PP_IMAGE_COMPLETE_TEXT = "pp_image_complete_text"

    //最多选择5张图片
    const val MAX_PICTURE_COUNT = 5

    //CameraX 自动旋转K
    const val PP_CAMERAX_AUTO_ROTATION = "pp_camerax_auto_rotation"

    //屏幕方向K
    const val PP_SCREEN_ORIENTATION = "pp_screen_orientation"

    //CameraX 屏幕方向K
    const val PP_CAMERAX_SCREEN_ORIENTATION = "pp_camerax_screen_orientation"

    //功能普通模式index
    const val TOOL_MODE_NORMAL_INDEX = 0
    //功能矫正模式index
    const val TOOL_MODE_CLIP_INDEX = 1
    //关键字多图模式
    const val IMAGES = "pp_images"

    //功能文字普通颜色
    internal val ACTION_NOR_TEXT_COLOR = Color.parseColor("#333333")
    //功能文字选中颜色
    internal val ACTION_SEL_TEXT_COLOR = Color.parseColor("#3684F7")
}
