package com.xh.xhcore.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/**
 * A file upload to the code's fixed "*.example" URL goes, through the core upload proxy, to the
 * xh.server stand-in, and the listener gets the uploaded file's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedUploadUrlTest {
    private StubServer server;

    @After
    public void tearDown() {
        // Null when the test threw before the server started, such as when the temp folder could
        // not be made.
        if (server != null) {
            server.stop();
        }
        System.clearProperty("xh.server");
        System.clearProperty("xh.box");
    }

    @Test
    public void uploadToExampleHostReachesServerSetting() throws Exception {
        File data = Files.createTempDirectory("serverdata").toFile();
        server = StubServer.start(data).setAsSetting();
        File file = File.createTempFile("answer", ".txt");
        Files.write(file.toPath(), "strokes".getBytes(StandardCharsets.UTF_8));

        AtomicReference<String> url = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        HttpBaseUpload.httpUploadNative("http://files.example/XHFileServer/file/upload/CA104004", file.getPath(),
                new RequestCallBack.UploadListener() {
                    @Override
                    public void onSuccess(String tag, String msg, String onlineUrl, String... urls) {
                        url.set(onlineUrl);
                    }

                    @Override
                    public void onFailed(String tag, int code, String msg) {
                        error.set(code + " " + msg);
                    }
                });
        // Idles the main looper every 20 ms so that callbacks posted to it run. The loop stops on
        // the first result or at the deadline, and the assertions below then tell which case
        // happened.
        long end = System.currentTimeMillis() + 10000;
        while (url.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Checked first so that an onFailed code and message shows up as the failure text.
        assertEquals(null, error.get());
        assertTrue(String.valueOf(url.get()), url.get() != null && url.get().contains("/XHFileServer/file/download/"));
        assertTrue(server.requests().toString(), server.requests().toString().contains("/XHFileServer/file/upload/CA104004"));
    }
}
