/*
 * Stand-in for the survey API (its survey and respondent hosts), which cannot be had here. It
 * serves each workspace's config from a data file (stubs/data/survey-api/workspaces.json) with
 * "installing" true until the workspace's installed post arrives, and records and prints the
 * installed, seen and answers posts. It listens on the loopback address at a free port.
 */
package standin;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SurveyApiStandIn implements AutoCloseable {
    private static final Pattern CONFIG = Pattern.compile("/workspaces/([^/]+)/mobile_surveys_v2\\.json");
    private static final Pattern INSTALLED = Pattern.compile("/workspaces/([^/]+)/installed\\.json");
    private static final Pattern SURVEY_POST =
            Pattern.compile("/workspaces/([^/]+)/surveys/([^/]+)/(seen|answered_v3)\\.json");

    /** One post received: kind is "installed", "seen" or "answers"; surveyId is null for installed. */
    public static final class Post {
        public final String kind;
        public final String workspaceKey;
        public final String surveyId;
        public final String body;

        Post(String kind, String workspaceKey, String surveyId, String body) {
            this.kind = kind;
            this.workspaceKey = workspaceKey;
            this.surveyId = surveyId;
            this.body = body;
        }

        @Override
        public String toString() {
            return kind + " " + workspaceKey + (surveyId == null ? "" : " " + surveyId) + " " + body;
        }
    }

    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class).serializeNulls();
    private final Map<String, Object> workspaces;
    private final Set<String> installedWorkspaces = ConcurrentHashMap.newKeySet();
    private final List<Post> posts = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    @SuppressWarnings("unchecked")
    private SurveyApiStandIn(File dataFile) throws IOException {
        String data = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        workspaces = (Map<String, Object>) ((Map<String, Object>) json.fromJson(data)).get("workspaces");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving the workspaces of the data file. */
    public static SurveyApiStandIn start(File dataFile) throws IOException {
        return new SurveyApiStandIn(dataFile);
    }

    /** The base URL for both API hosts, ending in "/". */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The posts received so far, oldest first. */
    public List<Post> posts() {
        return new ArrayList<>(posts);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            String body = read(exchange.getRequestBody());
            Matcher config = CONFIG.matcher(path);
            Matcher installed = INSTALLED.matcher(path);
            Matcher surveyPost = SURVEY_POST.matcher(path);
            if (!post && config.matches() && workspaces.containsKey(config.group(1))) {
                String key = config.group(1);
                Map<String, Object> response = new LinkedHashMap<>();
                response.put("surveys", ((Map<?, ?>) workspaces.get(key)).get("surveys"));
                response.put("installing", !installedWorkspaces.contains(key));
                System.out.println("[survey API] config " + key + " (installing: " + response.get("installing") + ")");
                respond(exchange, 200, json.toJson(response));
            } else if (post && installed.matches() && workspaces.containsKey(installed.group(1))) {
                installedWorkspaces.add(installed.group(1));
                record(new Post("installed", installed.group(1), null, body));
                respond(exchange, 200, "{}");
            } else if (post && surveyPost.matches() && workspaces.containsKey(surveyPost.group(1))) {
                String kind = surveyPost.group(3).equals("seen") ? "seen" : "answers";
                record(new Post(kind, surveyPost.group(1), surveyPost.group(2), body));
                respond(exchange, 200, "{}");
            } else {
                respond(exchange, 404, "{\"error\":\"not found\"}");
            }
        } finally {
            exchange.close();
        }
    }

    private void record(Post post) {
        posts.add(post);
        System.out.println("[survey API] received " + post);
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
