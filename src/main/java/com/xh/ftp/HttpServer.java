/*
 * The constructor binds the port and starts a daemon accept thread, which hands each socket to a
 * fixed pool of workers. There, serve reads one request line, skips the headers, checks method,
 * path and size, then streams the file or a short plain-text error, closing the socket each time.
 * resolve keeps requests inside the canonical root, and throttle makes all workers share one
 * per-second byte window under a lock. stop sets the flag both loops read, closes the listening
 * socket so accept fails and the thread exits without reporting, and interrupts the workers.
 */
package com.xh.ftp;

import com.xh.common.log.HLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The teacher pad's file share: a small HTTP server that answers GET (and HEAD) with the files
 * under its root, so students download what the teacher shares (StuFtpManager builds the urls
 * http://host:port/bucket/name). All connections together are held to the speed limit, in KB/s.
 * It listens from construction until stop; an accept failure goes to the error listener.
 */
public class HttpServer {
    private static final String TAG = "HttpServer";
    private static final int BUFFER_SIZE = 8 * 1024;

    public interface OnErrorListener {
        void onError(IOException ioe);
    }

    private final File root;
    private final long maxFileSize;
    private final ServerSocket serverSocket;
    private final ExecutorService workers;
    private volatile OnErrorListener onErrorListener;
    private volatile boolean stopped;
    /** KB/s for all connections together; 0 or less means no limit. */
    private volatile int netSpeedLimit;
    private final Object throttleLock = new Object();
    /**
     * The current one-second window and the bytes counted in it across all connections; read and
     * written only under throttleLock.
     */
    private long windowStart;
    private long windowBytes;

    public HttpServer(int port, String rootPath, long maxFileSize, int threadNum, int limitSpeed,
                      OnErrorListener onErrorListener) throws IOException {
        // A canonical root lets resolve compare path prefixes after any ".." or links are
        // resolved.
        this.root = new File(rootPath).getCanonicalFile();
        this.maxFileSize = maxFileSize;
        this.netSpeedLimit = limitSpeed;
        this.onErrorListener = onErrorListener;
        this.serverSocket = new ServerSocket();
        // Must be set before bind so a restarted server can take the same port while old
        // connections linger.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(port));
        // At least one worker, even when threadNum is 0 or negative; beyond threadNum connections,
        // the rest wait in the pool's queue.
        this.workers = Executors.newFixedThreadPool(Math.max(1, threadNum));
        Thread acceptThread = new Thread(this::acceptLoop, "HttpServer-" + port);
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public void setNetSpeedLimit(int netSpeedLimit) {
        this.netSpeedLimit = netSpeedLimit;
    }

    public void clearOnErrorListener() {
        onErrorListener = null;
    }

    public void stop() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException e) {
            HLog.e(TAG, "stop: " + e);
        }
        // Interrupts the workers; one sleeping in throttle ends with InterruptedException, which
        // serve logs.
        workers.shutdownNow();
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                // After stop, the failure is only the closed socket, so nothing is reported.
                if (stopped) {
                    return;
                }
                OnErrorListener listener = onErrorListener;
                if (listener != null) {
                    listener.onError(e);
                }
                // Any other accept failure is reported once and ends the loop; the server accepts
                // no more connections after that.
                return;
            } catch (java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            // A client that sends nothing for 30 s times out with an IOException and frees its
            // worker.
            s.setSoTimeout(30_000);
            // ISO-8859-1 maps each byte to one char; percent escapes in the path are decoded later
            // by resolve.
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // headers are not needed
            }
            OutputStream out = s.getOutputStream();
            // For example, "GET /bucket/a.png HTTP/1.1" splits into method, path and version.
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                answer(out, 400, "Bad Request");
                return;
            }
            boolean head = "HEAD".equals(parts[0]);
            if (!head && !"GET".equals(parts[0])) {
                answer(out, 405, "Method Not Allowed");
                return;
            }
            File file = resolve(parts[1]);
            if (file == null || !file.isFile()) {
                answer(out, 404, "Not Found");
                return;
            }
            long length = file.length();
            // A maxFileSize of 0 or less means no size cap.
            if (maxFileSize > 0 && length > maxFileSize) {
                answer(out, 413, "Payload Too Large");
                return;
            }
            String header = "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + length
                    + "\r\nConnection: close\r\n\r\n";
            out.write(header.getBytes(StandardCharsets.ISO_8859_1));
            // HEAD gets the same header, with its Content-Length, but no body.
            if (!head) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    // stopped is checked before each 8 KB read, so stop also ends transfers in
                    // progress.
                    while (!stopped && (read = in.read(buffer)) != -1) {
                        throttle(read);
                        out.write(buffer, 0, read);
                    }
                }
            }
            out.flush();
        } catch (SocketException e) {
            HLog.d(TAG, "connection closed: " + e);
        } catch (IOException | InterruptedException e) {
            HLog.e(TAG, "serve: " + e);
        }
    }

    /** The file under root that the request path names; null when it leaves the root. */
    private File resolve(String rawPath) {
        try {
            int query = rawPath.indexOf('?');
            // The query is cut off first, and getPath decodes escapes; for example,
            // "/b/a%20b.png?x=1" becomes "/b/a b.png".
            String path = new URI(query >= 0 ? rawPath.substring(0, query) : rawPath).getPath();
            if (path == null) {
                return null;
            }
            File file = new File(root, path).getCanonicalFile();
            // The trailing separator keeps a sibling folder such as "share2" from matching a root
            // "share".
            String rootPath = root.getPath() + File.separator;
            return file.getPath().startsWith(rootPath) ? file : null;
        } catch (URISyntaxException | IOException e) {
            return null;
        }
    }

    private void answer(OutputStream out, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        String header = "HTTP/1.1 " + code + " " + text + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Holds the writers back so that all of them together stay under netSpeedLimit KB/s. */
    private void throttle(int bytes) throws InterruptedException {
        int limit = netSpeedLimit;
        if (limit <= 0) {
            return;
        }
        long wait;
        synchronized (throttleLock) {
            long now = System.currentTimeMillis();
            if (now - windowStart >= 1000) {
                windowStart = now;
                windowBytes = 0;
            }
            windowBytes += bytes;
            long allowed = limit * 1024L;
            // The writer waits until the bytes counted so far fit the rate. For example, at 512
            // KB/s, 640 KB counted 200 ms into the window gives 1250 - 200 = 1050 ms.
            wait = windowBytes > allowed ? windowStart + 1000 * windowBytes / allowed - now : 0;
        }
        if (wait > 0) {
            // It sleeps outside the lock so other connections can keep counting their bytes.
            Thread.sleep(wait);
        }
    }
}
