/*
 * Fixed endpoint URLs for photo upload and three image-processing services.
 */
package com.xh.photoplus.net

object HttpConst {
    /**
     * Ends with a slash so a path code can be appended directly.
     */
    const val UPLOAD_BASE_URL = "https://files.example/XHFileServer/file/upload/"

    /**
     * 上传图片的URL地址
     */
    const val UPLOAD_PHOTO_BASE_URL = "${UPLOAD_BASE_URL}SB010005"

    const val PHOTO_ENHANCE_URL = "https://api.textin.com/ai/service/v1/dewarp"

    const val PHOTO_ERASER_URL = "https://api.textin.com/ai/service/v1/handwritten_erase"

    const val PHOTO_CROP_ENHANCE_URL = "https://api.textin.com/ai/service/v1/crop_enhance_image"


}
