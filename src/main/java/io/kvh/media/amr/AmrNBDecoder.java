/*
 * Backs BaseAmrDecoder with native AMR-NB calls: initDecoder stores the native handle in state,
 * which decodeData and exitDecoder pass back.
 */
package io.kvh.media.amr;

/**
 * Amr-NB 解码类
 */
public class AmrNBDecoder extends BaseAmrDecoder {
    static {
        // Loaded once, when the class initializes.
        System.loadLibrary("amr-codec");
    }

    AmrNBDecoder() {

    }

    @Override
    public void initDecoder() {
        state = init();
    }

    @Override
    public void exitDecoder() {
        exit(state);
    }

    @Override
    public void decodeData(byte[] data, short[] out) {
        decode(state, data, out);
    }

    public native long init();

    public native void decode(long state, byte[] in, short[] out);

    public native void exit(long state);
}
