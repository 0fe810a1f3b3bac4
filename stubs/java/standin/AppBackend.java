// Stand-in for the app's back end at https://api.example (not reachable here): a local HTTP
// server on the loopback address with an ephemeral port, working from data files:
//  POST /_featserverv2/main/features              feature flags from the features file, with a
//                                                  fresh request context token
//  POST /bundle-diff/v1/patches/<platform>/<ver>   patch metadata for <patches>/<platform>/<ver>/:
//                                                  bundleHash = SHA-256 of its index.android.bundle,
//                                                  changesDescription from changesDescription.txt
//  GET  /bundle-diff/v1/patches/<platform>/<ver>/patch   the BSDIFF40 patch from the base bundle
//                                                  to that bundle, made with Debian's bsdiff
// The app reaches it when the system property garritro.api.base is set to url().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppBackend {
    private static final String PATCHES = "/bundle-diff/v1/patches/";
    private final HttpServer server;
    private final Path features;
    private final Path patches;
    private final Path baseBundle;
    private final List<String> requests = new ArrayList<>();

    public AppBackend(Path features, Path patches, Path baseBundle) throws IOException {
        this.features = features;
        this.patches = patches;
        this.baseBundle = baseBundle;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getRequestBody().readAllBytes();
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path);
        }
        try {
            if (path.equals("/_featserverv2/main/features")) {
                JSONObject data = new JSONObject()
                        .put("features", new JSONObject(Files.readString(features)))
                        .put("requestContextToken", UUID.randomUUID().toString());
                send(exchange, 200, new JSONObject().put("success", true).put("data", data).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(PATCHES) && path.endsWith("/patch")) {
                Path dir = patches.resolve(path.substring(PATCHES.length(), path.length() - "/patch".length()));
                if (Files.isRegularFile(dir.resolve("index.android.bundle"))) {
                    send(exchange, 200, makePatch(dir.resolve("index.android.bundle")));
                } else {
                    send(exchange, 404, "no such patch".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith(PATCHES)) {
                Path dir = patches.resolve(path.substring(PATCHES.length()));
                JSONObject response = new JSONObject().put("success", Files.isRegularFile(dir.resolve("index.android.bundle")));
                if (response.getBoolean("success")) {
                    response.put("data", new JSONObject()
                            .put("patchPathURL", "https://api.example" + path + "/patch")
                            .put("bundleHash", sha256(Files.readAllBytes(dir.resolve("index.android.bundle"))))
                            .put("patchVersion", dir.getFileName().toString())
                            .put("changesDescription", Files.readString(dir.resolve("changesDescription.txt")).trim()));
                } else {
                    response.put("message", "No patch " + path.substring(PATCHES.length()));
                }
                send(exchange, 200, response.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] makePatch(Path newBundle) throws IOException, InterruptedException {
        Path patch = Files.createTempFile("patch-", ".bsdiff");
        try {
            Process bsdiff = new ProcessBuilder("bsdiff", baseBundle.toString(), newBundle.toString(), patch.toString())
                    .redirectErrorStream(true).start();
            String output = new String(bsdiff.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (bsdiff.waitFor() != 0) {
                throw new IOException("bsdiff failed: " + output);
            }
            return Files.readAllBytes(patch);
        } finally {
            Files.delete(patch);
        }
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
