// Stand-in for the support library's android.support.media.ExifInterface (com.android.support:exifinterface),
// which subsampling-scale-image-view 3.10.0 reads a picture's orientation with: an Android build rewrites that
// reference to androidx (Jetifier), this JVM build does not, so without it every large-image page fails to open.
// It is the androidx class under the old name (the constants are inlined by the caller).
package android.support.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {

    public ExifInterface(String filename) throws IOException {
        super(filename);
    }

    public ExifInterface(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
