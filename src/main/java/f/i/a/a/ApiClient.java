package f.i.a.a;

import android.os.Handler;
import android.os.Looper;

import com.garritro.native_utils.FileUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * JSON calls to the app's API.
 */
public class ApiClient {
    public interface RequestCallback {
        void onRequestComplete(String response);

        void onRequestError(Exception error);
    }

    /**
     * POSTs body as JSON with the given headers on a background thread and calls back on the main
     * thread with the response text, or with the error (an HTTP status of 400 or more is one).
     */
    public static void post(String url, JSONObject body, JSONObject headers, RequestCallback callback) {
        // Created before the thread, so callbacks always reach the main thread whichever thread
        // called post.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) apiUrl(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                // Custom headers are set after the defaults, so they can replace Content-Type or
                // Accept.
                for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    connection.setRequestProperty(key, headers.getString(key));
                }
                try (OutputStream out = connection.getOutputStream()) {
                    // The body is sent as UTF-8, and the stream is closed before the status is
                    // read.
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                // Statuses from 400 read the error stream, which can be null and then reads as
                // empty text.
                String response = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                if (status >= 400) {
                    // Caught below and handed to onRequestError like any other failure, with the
                    // status and body in the message.
                    throw new IOException("HTTP " + status + " from " + url + ": " + response);
                }
                mainHandler.post(() -> callback.onRequestComplete(response));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onRequestError(e));
            }
        }).start();
    }

    /**
     * The URL to call: the system property garritro.api.base, where set, replaces
     * https://api.example (this machine's local back end).
     */
    public static URL apiUrl(String url) throws IOException {
        String base = System.getProperty("garritro.api.base");
        // Every occurrence of the prefix is replaced; URLs without it pass through unchanged.
        return new URL(base == null ? url : url.replace("https://api.example", base));
    }

    private static String read(InputStream in) throws IOException {
        // A null stream, as getErrorStream can return, reads as an empty string.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(stream, out);
            // Decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }
}
