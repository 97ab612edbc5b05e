package com.xh.microrecord.lisener;

import com.xh.common.convert.ConvertWebpTools;

/**
 * End of converting the recorded course's thumbnail to WebP, whether it worked or not: a failed
 * conversion ends with a null path, so the recording is still reported as packed.
 */
public abstract class ConvertWebpCallBack implements ConvertWebpTools.IConverListener {

    @Override
    public void beginConvert() {
    }

    @Override
    public void convertError(String message) {
        endConvert(null);
    }
}
