/*
 * Tests baseHttpRequest against a StubServer that serves files from a temporary folder, where the
 * path "GET/api/v1/test/answer.json" answers a GET for /api/v1/test/answer. setUp writes that
 * answer and starts the server through setAsSetting. tearDown stops the server and clears the
 * xh.server and xh.box properties, so no test inherits the previous one's server. Callbacks arrive
 * through the main looper, so each test pumps it with waitFor until its AtomicReference is filled.
 */
package com.xh.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xh.common.base.BaseResBean;
import com.xh.networkclient.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/**
 * A request to a micro-service goes to the xh.server stand-in; the JSON answer reaches the
 * callback as its own type on the main thread, and a server error reaches failedCallBack.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpBaseReqTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File answer = new File(folder.getRoot(), "GET/api/v1/test/answer.json");
        answer.getParentFile().mkdirs();
        // The answer body carries code 200, msg "ok" and a null data field.
        Files.write(answer.toPath(), "{\"code\":200,\"msg\":\"ok\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(folder.getRoot()).setAsSetting();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("xh.server");
        System.clearProperty("xh.box");
    }

    /**
     * Runs up to 500 rounds of idling the main looper and then sleeping 10 ms, about 5 s in all.
     * If nothing arrives it just returns, and the asserts that follow fail on the empty reference.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            // Running the main looper's queued tasks is what delivers callbacks posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void answerIsReadIntoTheCallbackType() throws Exception {
        AtomicReference<BaseResBean> result = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        HttpBaseReq.baseHttpRequest("SA104009", HttpRequest.RequestMethod.GET, 0, "/api/v1/test/answer", null,
                new HashMap<>(), new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        // onMain is set before result, so once waitFor sees a result, onMain has
                        // already been filled in.
                        onMain.set(Looper.myLooper() == Looper.getMainLooper());
                        result.set(bean);
                    }
                });
        waitFor(result);
        // The JSON was parsed into the callback's own type, BaseResBean, with its code and msg
        // fields filled.
        assertEquals(200, result.get().getCode());
        assertEquals("ok", result.get().getMsg());
        assertTrue(onMain.get());
    }

    @Test
    public void serverErrorReachesFailedCallBack() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        // No file exists for /api/v1/test/missing, so the server answers 404.
        HttpBaseReq.baseHttpRequest("SA104009", HttpRequest.RequestMethod.GET, 0, "/api/v1/test/missing", null,
                new HashMap<>(), new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String body) {
                        // A success would store 0, which fails the assertion for 404 below.
                        code.set(0);
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        code.set(errorCode);
                    }
                });
        waitFor(code);
        // The HTTP status code reaches failedCallBack unchanged as errorCode.
        assertEquals(Integer.valueOf(404), code.get());
    }
}
