/*
 * Fetches secret info from the remote source, either as a direct call or as a flow. A successful
 * response body is parsed into PPSecretData. A failed response gives null rather than an
 * exception.
 */
package com.xh.photoplus.camera.model

import com.xh.photoplus.bean.PPSecretData
import com.xh.photoplus.camera.model.remote.PPSecretRemoteDataSource
import com.xh.xhcore.common.util.JsonUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PPSecretModel {

    private val secretRemote: PPSecretRemoteDataSource by lazy {
        PPSecretRemoteDataSource()
    }

    //1. 获取密钥信息
    fun reqSecret(): PPSecretData? {
        // Makes no dispatcher switch here, so the request runs in the caller's context.
        val responseResult = secretRemote.reqSecret()
        return if (responseResult.isSuccessful) {
            JsonUtil.parseObject(responseResult.responseBody, PPSecretData::class.java)
        } else null
    }

    //2. 获取密钥信息
    fun reqSecretByFlow(): Flow<PPSecretData?> {
        val secretFlow = secretRemote.reqSecretByFlow()
        // No flowOn is applied here, so this map runs in the context the collector or the remote
        // flow provides.
        return secretFlow.map { response ->
            if (response.isSuccessful) {
                JsonUtil.parseObject(response.responseBody, PPSecretData::class.java)
            } else null
        }
    }

}
