package com.xh.photoplus.camera.model.remote

import com.xh.photoplus.base.PPBaseRemoteDataSource
import com.xh.photoplus.common.http.LRequest
import com.xh.photoplus.common.http.LResponse
import kotlinx.coroutines.flow.Flow

/**
 * Asks the photo service (SB010005) for the TextIn credentials ([com.xh.photoplus.bean.PPSecretData]).
 */
class PPSecretRemoteDataSource : PPBaseRemoteDataSource() {

    private fun secretRequest(): LRequest = LRequest(url() + SECRET_PATH, LRequest.GET).apply {
        needLog = false
    }

    fun reqSecret(): LResponse = requestWithRestfulSync(secretRequest())

    fun reqSecretByFlow(): Flow<LResponse> = requestByFlow(secretRequest())

    companion object {
        const val SECRET_PATH = "/api/v1/photo/secret"
    }
}
