// Stand-in for the maker's native courseware packer com.zalnerex.zhitongyun7za (7-Zip based, not
// served): the callback of CompressCwp.
package com.zalnerex.zhitongyun7za;

/** Told how packing a courseware folder goes. */
public interface CwpCallback {
    void onScanBegin();

    /** total files, files packed so far */
    void onHugeProgress(int total, int current);

    /** files found */
    void onScanEnd(int count);

    void onTinyProgress(int fileIndex, int done, int size);

    void onCleanBegin();

    void onCleanEnd();
}
