/*
 * Posts a JSON body to a gateway endpoint on a shared cached thread pool. It delivers exactly one
 * result to a NetCallback, through a Handler on the context's main looper: the UTF-8 response text
 * on a 2xx status, or the thrown exception otherwise. execute does the blocking work and reads the
 * pay.gateway.url system property on every request, so setting or clearing it affects the next
 * post.
 */
package app.pay.sdk.net;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 向支付网关 POST JSON：在后台线程执行，应答文本交给 onResponse，连接失败或 HTTP 错误交给
 * onFailure，都回到主线程
 */
public final class HttpClient {
    /**
     * Unbounded cached pool shared by every post: idle threads are reused, and a new thread is
     * made whenever none is free.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void post(Context context, final String url, final String json, final NetCallback callback) {
        // Created on the calling thread before the task is queued. Binding it to the main looper
        // puts both callbacks on the main thread, though the request runs on a pool thread.
        final Handler mainHandler = new Handler(context.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                String response = execute(url, json);
                mainHandler.post(() -> callback.onResponse(response));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onFailure(e));
            }
        });
    }

    private static String execute(String url, String json) throws IOException {
        URL target = new URL(url);
        // 设置了 pay.gateway.url 时，请求发往该地址，路径不变
        String gateway = System.getProperty("pay.gateway.url");
        if (gateway != null) {
            // getFile keeps the path and query and drops the scheme, host and port. A property
            // value G and a url ending in /gateway/order/mixedpay give G/gateway/order/mixedpay.
            target = new URL(gateway + target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Closing the stream here finishes the request body before getResponseCode reads the
            // status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException whose message is "HTTP " plus
            // the code, e.g. "HTTP 404", and the body is left unread.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on every thrown path, including the status check above.
            connection.disconnect();
        }
    }
}
