package com.xh.photoplus.camera.model.remote

import com.xh.photoplus.base.PPBaseRemoteDataSource
import com.xh.photoplus.common.http.LRequest
import com.xh.photoplus.common.http.LResponse
import com.xh.photoplus.net.HttpConst
import com.xh.photoplus.net.PPUploadHelper
import org.json.JSONObject

/**
 * Question cutting of a page photo: uploads the picture to the file server, then asks the photo
 * service (SB010005) to find the questions on it.
 */
class PPRecognizeCutDataSource : PPBaseRemoteDataSource() {

    /** Uploads [localFilePath]; the response body is the uploaded file's address. */
    fun reqUploadFile(localFilePath: String): LResponse {
        return PPUploadHelper.uploadSync(LRequest(HttpConst.UPLOAD_PHOTO_BASE_URL, LRequest.POST), localFilePath, emptyList())
    }

    /**
     * Recognises the questions on the uploaded picture at [imageUrl]; the body is
     * [com.xh.photoplus.bean.PPRecognizeCutData].
     */
    fun reqRecognizeCut(imageUrl: String): LResponse {
        val request = LRequest(url() + RECOGNIZE_CUT_PATH, LRequest.POST)
            .addHeader("Content-Type", "application/json")
            .setBody(JSONObject().put("imageUrl", imageUrl).toString())
        return requestWithRestfulSync(request)
    }

    companion object {
        const val RECOGNIZE_CUT_PATH = "/api/v1/photo/recognize/cut"
    }
}
