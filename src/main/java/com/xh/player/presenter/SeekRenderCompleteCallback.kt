/*
 * Runs after a seek finishes rendering. It decides, from the presenter's requested progress and
 * status, whether to seek again, resume the video and then slides and audio, pause, or only end
 * rendering. All state lives on the presenter, so the same instance is handed back to
 * seekToIndicator on every retry.
 */
package com.xh.player.presenter

/**
 * 恢复完成的播放
 * 1. 能顺利定位开始
 * 2. 不能定位导致的进入渲染中重新渲染的继续去定位
 * 3. 正常渲染,然后直接开始播放
 */
internal class SeekRenderCompleteCallback(private val presenter: PlayerPresenter) : Runnable {

    override fun run() {
        // If stateChange reports a change, this seeks again to the latest requestProgress and
        // passes itself as the callback. It therefore re-runs until the requested state stops
        // changing.
        if (presenter.stateChange()) {
            presenter.invalidateCanvas = false
            presenter.seekToIndicator(this, presenter.requestProgress.toLong())
            return
        }

        val model = presenter.playerModel
        // Read once before the resume, so slides and audio start from the preview point as it was
        // here, however long the resume takes.
        val previewTimePoint = model.previewTimePoint

        // Status 0 resumes the current video first and starts slides and audio only after that
        // resume completes. Status 1 pauses. Any other value only ends rendering.
        when (presenter.requestStatus) {
            0 -> {
                presenter.resetVideoHasPlayedStatus(previewTimePoint.toLong())
                presenter.mVideoPlayerManager.resumeCurrentVideo {
                    if (presenter.stateChange()) {
                        presenter.invalidateCanvas = false
                        // Inside the lambda, this still means the callback, so the retry re-enters
                        // run.
                        presenter.seekToIndicator(this, presenter.requestProgress.toLong())
                    } else {
                        // requestStatus is read again here because it may have changed while the
                        // video was resuming.
                        if (1 == (presenter.requestStatus)) {
                            presenter.pauseAll()
                        } else {
                            presenter.startPowerPointMedia(previewTimePoint)
                            presenter.startMediaPlayer()
                        }
                        presenter.callRenderingStop()
                    }
                }
            }
            1 -> {
                presenter.pauseInner()
                presenter.callRenderingStop()
            }
            else -> {
                presenter.callRenderingStop()
            }
        }
    }

}
