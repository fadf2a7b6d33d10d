package com.zenbefen.android.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP on a background thread; the answer, or the error, is handed to its listener on the main
 * thread.
 */
public class HGLNet {

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Sends the request; a null body makes it a GET. A null listener drops that outcome.
     */
    public static void request(final String url, final byte[] body, final String contentType,
                               final SuccessResponseListener ok, final ErrorResponseListener err) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error;
                try {
                    result = new String(execute(url, body, contentType), "UTF-8");
                    error = null;
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                deliver(result, error, ok, err);
            }
        });
    }

    public static byte[] execute(String url, byte[] body, String contentType) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(encode(url)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new Exception(String.valueOf(code));
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The URL as Android's HTTP client sends it: spaces, control and non-ASCII characters are
     * percent-encoded in UTF-8.
     */
    private static String encode(String url) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            out.append(b <= ' ' || b == 127 ? String.format("%%%02X", b & 0xFF) : String.valueOf((char) b));
        }
        return out.toString();
    }

    private static void deliver(final String result, final String error,
                                final SuccessResponseListener ok, final ErrorResponseListener err) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    if (ok != null) {
                        ok.successResponse(result);
                    }
                } else if (err != null) {
                    err.errorResponse(error);
                }
            }
        });
    }
}
