/*
 * Runs a minimal HTTP/1.1 server on a loopback port picked by the system, started from the
 * constructor. One pool thread loops on accept and hands each socket to another pooled thread.
 * That thread reads the request line and headers, lowercases the header names and passes the path
 * to the subclass's serve. Every reply carries Connection: close and each socket is closed after
 * one request. close shuts both the socket and the daemon pool.
 */
package com.yz.videocache;

import com.yz.base.util.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地代理的公共部分：在127.0.0.1的空闲端口上接收播放器的GET请求，每个连接一个线程，
 * 读出请求目标和请求头（名字转小写）交给serve，应答后关闭连接。
 */
abstract class LocalServer {
    private final ServerSocket serverSocket;
    /**
     * Daemon threads do not keep the process alive; the cached pool adds a thread per live
     * connection.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "video-cache");
        thread.setDaemon(true);
        return thread;
    });

    LocalServer() {
        try {
            serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("local video proxy cannot start", e);
        }
        // The accept loop takes one pool thread for the server's whole life.
        executor.execute(this::acceptLoop);
    }

    /** http://127.0.0.1:端口 */
    String baseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    boolean isRunning() {
        return !serverSocket.isClosed();
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            KLog.e(e);
        }
        // The closed socket has already made accept throw and ended acceptLoop; shutdownNow then
        // interrupts the serving threads.
        executor.shutdownNow();
    }

    /** target是请求行里的路径（含查询串），应答写入out。 */
    abstract void serve(String target, Map<String, String> headers, OutputStream out) throws IOException;

    private void acceptLoop() {
        while (isRunning()) {
            try {
                Socket socket = serverSocket.accept();
                executor.execute(() -> handle(socket));
            } catch (Exception e) {
                // After close, accept is expected to throw, so only errors while still running are
                // logged.
                if (isRunning()) KLog.e(e);
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            // Headers end at the first empty line; end of stream also yields an empty string, so a
            // truncated request stops here.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                // Lowercased names let serve look up range in any case; a repeated header keeps
                // its last value.
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            String[] parts = requestLine.split(" ");
            // A malformed request line gets no reply; the socket is just closed.
            if (parts.length < 2) return;
            OutputStream out = s.getOutputStream();
            serve(parts[1], headers, out);
            out.flush();
        } catch (IOException e) {
            // the player closed the connection (seek, stop): nothing to answer
            KLog.d("LocalServer", "connection closed: " + e.getMessage());
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Each byte is cast to char, so request heads are read as single-byte text; \r is dropped
        // and \n ends the line.
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    /** 写状态行和响应头；length小于0时不写Content-Length。 */
    static void writeHead(OutputStream out, int code, String reason, long length, Map<String, String> headers) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ').append(reason).append("\r\n");
        if (length >= 0) head.append("Content-Length: ").append(length).append("\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        // Connection: close matches handle closing the socket after each response.
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
    }
}
