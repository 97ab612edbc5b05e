package com.xh.photoplus.camera.model

import android.graphics.Bitmap
import com.xh.photoplus.camera.model.remote.PPTextInRemoteDataSource
import com.xh.photoplus.common.thread.PPThreadPlugins
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class PPTextInModel {

    /**
     * Created on first request, so building this model does not build the secret model.
     */
    private val secretModel: PPSecretModel by lazy {
        PPSecretModel()
    }

    internal val textInRemote: PPTextInRemoteDataSource by lazy {
        PPTextInRemoteDataSource()
    }

    fun reqEnhance(localPath: String? = null, bitmap: Bitmap? = null, progressCallback: ((progress: Int) -> Unit)? = null): Bitmap? {
        // Runs entirely on the caller's thread. Without a secret it returns null and never calls
        // the remote source.
        val secretData = secretModel.reqSecret() ?: return null
        return textInRemote.reqEnhance(localPath, bitmap, secretData.getAppId(), secretData.getSecretKey(), progressCallback)
    }

    fun reqEnhanceByFlow(localPath: String? = null, bitmap: Bitmap? = null, progressCallback: ((progress: Int) -> Unit)? = null): Flow<Bitmap?> {
        // reqSecret() runs when the flow is collected, on requestDispatcher with the map step
        // below (flowOn), so a slow secret fetch does not block the caller.
        return flow { emit(secretModel.reqSecret()) }
            .map {
                // A null secret is emitted as null instead of throwing, so collectors must treat
                // null as "no secret or no result".
                it?.run {
                    textInRemote.reqEnhance(localPath, bitmap, getAppId(), getSecretKey(), progressCallback)
                }
            }
            .flowOn(PPThreadPlugins.requestDispatcher)
    }


    fun reqWipeStroke(localPath: String? = null, bitmap: Bitmap? = null, progressCallback: ((progress: Int) -> Unit)? = null): Bitmap? {
        val secretData = secretModel.reqSecret() ?: return null
        return textInRemote.reqWipeStroke(localPath, bitmap, secretData.getAppId(), secretData.getSecretKey(), progressCallback)
    }

    fun reqWipeStrokeByFlow(localPath: String? = null, bitmap: Bitmap? = null, progressCallback: ((progress: Int) -> Unit)? = null): Flow<Bitmap?> {
        // As in reqEnhanceByFlow, the secret is read on collection and, with the remote call,
        // runs on requestDispatcher.
        return flow { emit(secretModel.reqSecret()) }
            .map {
                it?.run {
                    textInRemote.reqWipeStroke(localPath, bitmap, getAppId(), getSecretKey(), progressCallback)
                }
            }
            .flowOn(PPThreadPlugins.requestDispatcher)
    }


    /**
     * 裁切增强请求，未取到密钥时返回 null
     *
     * @param localPath             本地图片绝对路径
     * @param bitmap                位图
     * @param enhanceMode           增强模式，默认为3
     * @param cropImage             是否返回裁切图片
     * @param cropScene             文本场景
     * @param onlyPosition          是否只返回识别文字的位置
     * @param roundImage            图片是否返回圆角
     * @param jpegQuality           压缩质量
     * @param sizeAndPosition       抠取区域，centerX;centerY;width;height;angle;
     * @param progressCallback      请求进度回调
     */
    fun reqCropEnhance(
        localPath: String? = null, bitmap: Bitmap? = null,
        enhanceMode: Int = 3,
        cropImage: Int = 1,
        cropScene: Int = 0,
        onlyPosition: Int = 0,
        roundImage: Int = 0,
        jpegQuality: Int = 100,
        sizeAndPosition: String = "",
        progressCallback: ((progress: Int) -> Unit)? = null
    ): Bitmap? {
        // A null secret short-circuits to null, the same as the other sync requests.
        return secretModel.reqSecret()?.run {
            textInRemote.reqTextInCropEnhance(
                localPath, bitmap, getAppId(), getSecretKey(),
                enhanceMode, cropImage, cropScene, onlyPosition, roundImage, jpegQuality, sizeAndPosition,
                progressCallback = progressCallback
            )
        }
    }

    /**
     * 以 Flow 形式发起裁切增强请求，未取到密钥时发出 null
     *
     * @param localPath             本地图片绝对路径
     * @param bitmap                位图
     * @param enhanceMode           增强模式，默认为3
     * @param cropImage             是否返回裁切图片
     * @param cropScene             文本场景
     * @param onlyPosition          是否只返回识别文字的位置
     * @param roundImage            图片是否返回圆角
     * @param jpegQuality           压缩质量
     * @param sizeAndPosition       抠取区域，centerX;centerY;width;height;angle;
     * @param progressCallback      请求进度回调
     */
    fun reqCropEnhanceByFlow(
        localPath: String? = null,
        bitmap: Bitmap? = null,
        enhanceMode: Int = 3,
        cropImage: Int = 1,
        cropScene: Int = 0,
        onlyPosition: Int = 0,
        roundImage: Int = 0,
        jpegQuality: Int = 100,
        sizeAndPosition: String = "",
        progressCallback: ((progress: Int) -> Unit)? = null
    ): Flow<Bitmap?> {
        // The secret is read when this flow is collected, on requestDispatcher, once per
        // collection.
        return flow { emit(secretModel.reqSecret()) }
            .map {
                it?.run {
                    textInRemote.reqTextInCropEnhance(
                        localPath, bitmap, getAppId(), getSecretKey(),
                        enhanceMode, cropImage, cropScene, onlyPosition, roundImage, jpegQuality, sizeAndPosition,
                        progressCallback = progressCallback
                    )
                }
            }
            .flowOn(PPThreadPlugins.requestDispatcher)
    }
}
