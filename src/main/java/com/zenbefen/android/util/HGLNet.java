/*
 * request and upload both build a list of body parts, byte arrays or Files, and hand it to send.
 * send runs execute on a pool thread and passes the text or the error to deliver for the main
 * thread. execute streams the parts in order at a fixed length and posts upload progress to the
 * main thread as it goes. The public execute(url, body, contentType) runs the same request on the
 * calling thread and throws instead. A status of 400 or more counts as an error whose text is the
 * status code.
 */
package com.zenbefen.android.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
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

    public interface ProgressResponseListener {
        void progressResponse(int progress);
    }

    /**
     * At most four requests run at once; later ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Sends the request; a null body makes it a GET. A null listener drops that outcome.
     */
    public static void request(final String url, final byte[] body, final String contentType,
                               final SuccessResponseListener ok, final ErrorResponseListener err) {
        // The body goes out as a single part; with no body the request is a GET and contentType is
        // not sent.
        send(url, body == null ? null : Collections.<Object>singletonList(body), contentType, ok, err, null);
    }

    /**
     * Posts params as multipart/form-data: a File value is sent as a file part, any other value as
     * a text field. The share of the body sent goes to progress in steps of five percent.
     */
    public static void upload(String url, Map<String, Object> params, SuccessResponseListener ok,
                              ErrorResponseListener err, ProgressResponseListener progress) {
        // nanoTime makes the boundary differ from call to call.
        String boundary = "----HGLNet" + System.nanoTime();
        List<Object> parts = new ArrayList<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object value = e.getValue();
            // Each field is head, value and a line break; a File adds a filename and a binary
            // type, so key "photo" holding a.jpg gets filename="a.jpg".
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
            if (value instanceof File) {
                head += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream";
            }
            parts.add(bytes(head + "\r\n\r\n"));
            // A null value is sent as an empty text field.
            parts.add(value instanceof File ? value : bytes(value == null ? "" : String.valueOf(value)));
            parts.add(bytes("\r\n"));
        }
        parts.add(bytes("--" + boundary + "--\r\n"));
        send(url, parts, "multipart/form-data; boundary=" + boundary, ok, err, progress);
    }

    private static void send(final String url, final List<Object> parts, final String contentType,
                             final SuccessResponseListener ok, final ErrorResponseListener err,
                             final ProgressResponseListener progress) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error;
                try {
                    result = new String(execute(url, parts, contentType, progress), "UTF-8");
                    error = null;
                } catch (Exception e) {
                    // String.valueOf keeps error non-null even when the message is null, since a
                    // null error is what marks success.
                    error = String.valueOf(e.getMessage());
                }
                deliver(result, error, ok, err);
            }
        });
    }

    /**
     * Runs on the calling thread, with no progress; Android refuses network access on the main
     * thread, so call it from a worker.
     */
    public static byte[] execute(String url, byte[] body, String contentType) throws Exception {
        return execute(url, body == null ? null : Collections.<Object>singletonList(body), contentType, null);
    }

    /**
     * A GET when parts is null, else a POST of the parts (byte arrays and files) in order.
     */
    private static byte[] execute(String url, List<Object> parts, String contentType,
                                  final ProgressResponseListener progress) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(encode(url)).openConnection();
        // Ten seconds to connect, twenty to read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            if (parts != null) {
                long total = 0;
                for (Object part : parts) {
                    // The total must equal the bytes written below, since the length is fixed in
                    // advance.
                    total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
                }
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", contentType);
                // Streams the body with a known Content-Length instead of buffering it all.
                connection.setFixedLengthStreamingMode(total);
                OutputStream out = connection.getOutputStream();
                long sent = 0;
                int shown = 0;
                byte[] buffer = new byte[8192];
                for (Object part : parts) {
                    InputStream in = part instanceof File ? new FileInputStream((File) part)
                            : new ByteArrayInputStream((byte[]) part);
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        sent += n;
                        // Example: with total 1000, after 230 bytes 230*100/1000 is 23, so 5, 10,
                        // 15 and 20 are posted and the next step waits for 25.
                        for (; progress != null && shown + 5 <= sent * 100 / total; shown += 5) {
                            // A copy per step, so each posted task keeps its own value.
                            final int value = shown + 5;
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.progressResponse(value);
                                }
                            });
                        }
                    }
                    in.close();
                }
                out.close();
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                // A 404 reaches the error listener as "404".
                throw new Exception(String.valueOf(code));
            }
            return readAll(connection.getInputStream());
        } finally {
            // Disconnects on success and on failure.
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * The URL as Android's HTTP client sends it: spaces, control and non-ASCII characters are
     * percent-encoded in UTF-8.
     */
    private static String encode(String url) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            // Java bytes are signed, so every byte of a non-ASCII character is negative and caught
            // by b <= ' ', and b & 0xFF prints it unsigned: a space gives %20 and é gives %C3%A9.
            // All other ASCII, including %, passes unchanged.
            out.append(b <= ' ' || b == 127 ? String.format("%%%02X", b & 0xFF) : String.valueOf((char) b));
        }
        return out.toString();
    }

    private static void deliver(final String result, final String error,
                                final SuccessResponseListener ok, final ErrorResponseListener err) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // error, not result, decides which listener runs.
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

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
