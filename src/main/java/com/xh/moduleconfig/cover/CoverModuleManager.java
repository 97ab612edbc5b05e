/*
 * Holds the current CoverManager for the cover feature, forwarding its edit-mode and block-change
 * callbacks to PdfModuleManager. info builds a new manager on each call, and onDestroy clears it
 * only when no newer info call has replaced it.
 */
package com.xh.moduleconfig.cover;

import android.view.View;
import android.view.ViewGroup;

import com.xh.moduleconfig.pdf.PdfModuleManager;
import com.zalnerex.cover.CoverManager;
import com.zalnerex.cover.EmptyCoverManager;
import com.zalnerex.cover.ICoverManager;

public class CoverModuleManager {
    private static CoverModuleManager coverModuleManager;
    private CoverManager mCoverManager;
    private boolean needRelease = true;

    public ICoverManager getCoverManager(){
        // With no manager yet, or after one has been released, callers get a fresh
        // EmptyCoverManager instead of null.
        return mCoverManager != null ? mCoverManager : new EmptyCoverManager();
    }

    public static synchronized CoverModuleManager getInstance(){
        if (coverModuleManager == null){
            synchronized (CoverModuleManager.class){
                if (coverModuleManager == null){
                    coverModuleManager = new CoverModuleManager();
                }
            }
        }
        return coverModuleManager;
    }


    public void info(ViewGroup cover_root, View root_listener, boolean isStu){
        if (mCoverManager != null){
            // Example: info, info, onDestroy leaves the second manager in place and only resets
            // the flag; a further onDestroy then clears it.
            needRelease = false;
        }
        mCoverManager = new CoverManager(cover_root, root_listener, isStu, enable -> {
            PdfModuleManager.getInstance().onEditModeChanged(enable);
        });

        mCoverManager.setCoverChangeListener((cover_block_data, blockInfo) -> {
            PdfModuleManager.getInstance().onCoverBlockChange(cover_block_data, blockInfo);
        });

    }

    public void onDestroy(){
        if (needRelease){
            mCoverManager = null;
        }else {
            needRelease = true;
        }
    }

}
