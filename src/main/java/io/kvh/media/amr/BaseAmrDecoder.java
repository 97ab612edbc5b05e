/*
 * Holds the native handle; call initDecoder before decodeData or exitDecoder.
 */
package io.kvh.media.amr;

/**
 * amr 解码基类
 */
public abstract class BaseAmrDecoder {

    long state = 0;
    abstract void initDecoder();

    abstract void exitDecoder();

    abstract void decodeData(byte[] data, short[] out);

}
