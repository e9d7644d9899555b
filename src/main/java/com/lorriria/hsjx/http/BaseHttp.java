/*
 * Minimal JSON POST client on HttpURLConnection. post starts one named thread per request, and
 * request sends the UTF-8 body. Any status other than 200 is treated as an IOException, and the
 * whole response is read as UTF-8. Success or failure goes to the optional callback on that worker
 * thread.
 */
package com.lorriria.hsjx.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class BaseHttp {

    public interface RequestCallback {
        void success(String msg);

        void fail(String msg);
    }

    // Posts the JSON body on a worker thread; the callback (may be null) runs on that thread.
    public static void post(final String url, final String body, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // Only IOException is caught; this covers malformed URLs, timeouts, connection
                    // errors and non-200 statuses.
                    result = request(url, body);
                } catch (IOException e) {
                    if (callback != null) {
                        // The message is a fixed prefix plus the exception text, for example
                        // ending in "HTTP 500" for a server error.
                        callback.fail("网络请求失败：" + e.getMessage());
                    }
                    return;
                }
                if (callback != null) {
                    callback.success(result);
                }
            }
        }, "BaseHttp").start();
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each of the connect and read phases may take up to 10 seconds before failing.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the stream sends the body before the response code is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Other success codes such as 201 or 204 also count as failures here.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // The connection is released on success and on every thrown error.
            conn.disconnect();
        }
    }
}
