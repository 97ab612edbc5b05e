/*
 * Backs BaseAmrDecoder with native AMR-WB calls from the amr-codec library, keeping the handle
 * from initDecoder in state.
 */
package io.kvh.media.amr;

/**
 * Amr-WB 解码类
 */
public class AmrWBDecoder extends BaseAmrDecoder {
    static {
        System.loadLibrary("amr-codec");
    }
    /**
     * Package-private, so only code in this package creates it.
     */
    AmrWBDecoder() {

    }

    @Override
    public void initDecoder() {
        state = init();
    }

    @Override
    void exitDecoder() {
        exit(state);
    }

    @Override
    void decodeData(byte[] data, short[] out) {
        decode(state, data, out);
    }

    public native long init();

    public native void decode(long state, byte[] in, short[] out);

    public native void exit(long state);
}
