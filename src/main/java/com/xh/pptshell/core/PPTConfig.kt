/*
 * Holds the settings for fetching, unzipping and showing a slide deck: a download URL, the zip and
 * unpacked paths, a load URL, a progress listener and a touch flag. Instances come only from
 * ConfigBuilder, whose setters each return the builder for chaining. build copies the builder's
 * current values, so later builder changes do not reach a config already built.
 */
package com.xh.pptshell.core

/**
 * PPT 配置信息
 */
class PPTConfig private constructor(
    var downloadUrl: String?,
    var saveZipPath: String?,
    var savePPTPath: String?,
    var loadUrl: String? = null,
    var listener: ProcessListener?,
    val isUseTouchShow: Boolean,

    ) {
    /**
     * Receives progress as one of the STEP_ string constants below and receives failures as
     * exceptions.
     */
    interface ProcessListener {
        fun onProcess(step: String)
        fun onFail(e: Exception)

        companion object {
            /**
             * 开始播放
             */
            const val STEP_START = "Start"

            /**
             * 下载文件
             */
            const val STEP_DOWNLOAD = "Download"

            /**
             * 解压文件
             */
            const val STEP_UNZIP = "UnZip"

            /**
             * 展示数据
             */
            const val STEP_SHOW = "Show"
        }
    }

    /**
     * Every field defaults to null except isUseTouchShow, which defaults to true. build runs no
     * checks, so any value never set stays null in the config.
     */
    data class ConfigBuilder(
        var downloadUrl: String? = null,
        var saveZipPath: String? = null,
        var savePPTPath: String? = null,
        var loadUrl: String? = null,
        var listener: ProcessListener? = null,
        var isUseTouchShow: Boolean = true,
    ) {
        fun setDownloadUrl(downloadUrl: String) = apply { this.downloadUrl = downloadUrl }
        fun setSaveZipPath(saveZipPath: String) = apply { this.saveZipPath = saveZipPath }
        fun setSavePPTPath(savePPTPath: String) = apply { this.savePPTPath = savePPTPath }
        fun setLoadUrl(loadUrl: String) = apply { this.loadUrl = loadUrl }
        fun setOnListener(listener: ProcessListener) = apply { this.listener = listener }
        fun setUseTouchShow(isUseTouchShow: Boolean) = apply { this.isUseTouchShow = isUseTouchShow }
        fun build(): PPTConfig {
            return PPTConfig(
                downloadUrl,
                saveZipPath,
                savePPTPath,
                loadUrl,
                listener,
                isUseTouchShow
            )
        }
    }
}
