/*
 * Uploads a local image and then sends the upload result for question cutting and OCR recognition,
 * all through coroutine flows. reqUploadFile wraps the path in a one-element flow, and
 * reqRecognizeCutByFlowWithError maps that upload response into a recognition request. The final
 * result is parsed twice: once into a wrapper, then its inner data string into
 * RecognizeEduPaperDataBean. Both steps run on PPThreadPlugins.requestDispatcher through flowOn.
 */
package com.xh.photoplus.camera.model

import com.xh.photoplus.bean.PPRecognizeCutData
import com.xh.photoplus.bean.RecognizeEduPaperDataBean
import com.xh.photoplus.camera.model.remote.PPRecognizeCutDataSource
import com.xh.photoplus.common.http.LResponse
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.xhcore.common.util.JsonUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * 拍搜应用，框题、OCR识别 数据（  基础的）加载器
 */
class PPRecognizeCutModel {

    /**
     * Built lazily on first use and then reused by both request methods of this model.
     */
    internal val ppRecognizeCutDataSource: PPRecognizeCutDataSource by lazy {
        PPRecognizeCutDataSource()
    }

    fun reqUploadFile(localFilePath: String): Flow<LResponse> {
        return flowOf(localFilePath).map {
            ppRecognizeCutDataSource.reqUploadFile(it)
        }.flowOn(PPThreadPlugins.requestDispatcher)
    }

    fun reqRecognizeCutByFlowWithError(localFilePath: String): Flow<RecognizeEduPaperDataBean?> {
        val uploadFileFlow: Flow<LResponse> = reqUploadFile(localFilePath)
        return uploadFileFlow.map { uploadResponse ->
            //1. 图片上传
            if (!uploadResponse.isSuccessful) {
                // A failed step throws inside map, which ends the flow with this exception, so the
                // collector must catch it; the recognition request is never sent.
                throw IllegalArgumentException("图片上传失败！")
            }
            //2. 图片识别
            val recognizeResponse = ppRecognizeCutDataSource.reqRecognizeCut(uploadResponse.responseBody)
            if (!recognizeResponse.isSuccessful) {
                throw IllegalArgumentException("图片识别失败！")
            }
            val data = JsonUtil.parseObject(recognizeResponse.responseBody, PPRecognizeCutData::class.java)
            // A wrapper that fails to parse and a wrapper with an empty data string are both
            // treated as failure.
            if (data == null || data.data.isNullOrEmpty()) {
                throw IllegalArgumentException("智通平台转发成功，但是框题结果为空！")
            }
            // The inner data field is itself JSON, so it is parsed a second time.
            return@map JsonUtil.parseObject(data.data, RecognizeEduPaperDataBean::class.java)

        }.flowOn(PPThreadPlugins.requestDispatcher)
    }

}
