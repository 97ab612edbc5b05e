package com.xh.microrecord.lisener;

import com.xh.player.util.UnZipCwpUtil;

/**
 * UnZipCwpObserver for callers that only need completion: progress and errors are ignored unless
 * overridden.
 */
public abstract class UnZipObserver implements UnZipCwpUtil.UnZipCwpObserver {

    @Override
    public void onUnZipCwpProcess(int progress) {
    }

    @Override
    public void onUnZipCwpError() {
    }
}
