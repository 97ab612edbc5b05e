package com.xh.pictureprocess.inter;

/**
 * Progress of a long picture job (the black-and-white conversion), 0..100.
 */
public interface IProgress {
    /**
     * progress is a percentage, so 100 means the job is done.
     */
    void schedule(int progress);
}
